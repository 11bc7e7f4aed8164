/*
 * Forms a tree of regions for a picker, where each node lists its children in sons.
 */
package com.dy.njyp.mvp.model.entity

import com.contrarywind.interfaces.IPickerViewData
import java.util.ArrayList

class AddressBean: IPickerViewData {
    var id: Int = 0
    var pid: Int = 0
    var name: String = ""
    var adcode: String = ""
    var p_adcode: String = ""
    var sons: ArrayList<AddressBean> = ArrayList()

    /**
     * The picker shows only the name.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
