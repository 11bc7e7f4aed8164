/*
 * Serializable push data whose fields each default to an empty string or a new JobBean.
 */
package com.dy.njyp.jpush

import com.dy.njyp.mvp.model.entity.JobBean
import java.io.Serializable

data class DataBean(
    var title : String = "",
    var sub_text : String = "",
    var content : String = "",
    var icon : String = "",
    var id : String = "",
    var job : JobBean = JobBean(),
    var source : String = ""
):Serializable
