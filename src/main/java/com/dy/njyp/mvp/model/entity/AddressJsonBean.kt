package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 省市区 city.json 的根结构：data.list 为省份列表，省份的 sons 为城市，城市的 sons 为区县
 */
class AddressJsonBean : Serializable {
    var data: Data = Data()

    class Data : Serializable {
        var list: ArrayList<AddressBean> = ArrayList()
    }
}
