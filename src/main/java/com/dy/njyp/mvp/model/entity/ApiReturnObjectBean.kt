/*
 * Wraps one topic detail under data, starting as an empty TopicDetailBean.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class ApiReturnObjectBean<T>: Serializable {
    var data: TopicDetailBean = TopicDetailBean()
}
