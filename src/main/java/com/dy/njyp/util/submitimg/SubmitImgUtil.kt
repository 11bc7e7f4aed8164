/*
 * Keeps a list of SelectImgData shown in a 4-column grid, where image items of type VH_submit_img
 * sit before one "add" placeholder item of type VH_submit_img_add. initSubmitAdpater sets the
 * grid's adapter, layout and spacing. insertImgSubmitAdapter places each new image before the
 * placeholder. notifReportAdapter restores the placeholder when there is room and hands the list
 * to the adapter, so it is called after the list changes. isExitImg tells whether any real image
 * is present.
 */
package com.dy.njyp.util.submitimg

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.mvp.adapter.SubmitImgAdapter
import com.dy.njyp.mvp.adapter.SubmitImgAdapter.Companion.VH_submit_img
import com.dy.njyp.mvp.adapter.SubmitImgAdapter.Companion.VH_submit_img_add
import com.dy.njyp.mvp.model.entity.SelectImgData
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

object SubmitImgUtil {

    /**
     * 初始化提交图片数据
     */
    fun initSubmitAdpater(
        activity: Activity,
        rvSubmit: RecyclerView,
        submitImgsAdapter: SubmitImgAdapter,
        submitImgs: MutableList<SelectImgData>,
        selectPhotos: ArrayList<Photo>,
        imgCallback: SelectCallback,
        maxImg: Int = 9
    ) {
        rvSubmit.adapter = submitImgsAdapter
        rvSubmit.layoutManager = GridLayoutManager(activity, 4)
        // Each call adds another decoration, so repeated setup on the same RecyclerView stacks
        // margins.
        rvSubmit.addItemDecoration(
            GridItemDecor().apply {
                setMargin(ComExt.dp2px(2))
            })
    }


    /**
     * 刷新提交图片数据
     */
    fun notifReportAdapter(
        submitImgsAdapter: SubmitImgAdapter,
        submitImgs: MutableList<SelectImgData>,
        maxImg: Int = 9
    ) {
        // Stays -1 when no placeholder exists; if several exist, the last one wins.
        var addIndex = -1
        for (index in 0 until submitImgs.size) {
            if (submitImgs[index].itemType == VH_submit_img_add) {
                addIndex = index
            }
        }
        // The size includes any placeholder, so with maxImg 9 a list of 8 images gains a
        // placeholder (9 items) while 9 images gain none.
        if (submitImgs.size < maxImg && addIndex == -1) {
            val data = SelectImgData()
            data.itemType = VH_submit_img_add
            submitImgs.add(data)
        }
        submitImgsAdapter.setList(submitImgs)
    }


    /**
     * 插入提交图片数据
     */
    fun insertImgSubmitAdapter(
        submitImgs: MutableList<SelectImgData>,
        imgLocalPath: String,
        imgLocalFile: File
    ) {
        // Defaults to 0, so with no placeholder the new image goes to the front; with [img, img,
        // add] it is 2, giving [img, img, new, add].
        var addIndex = 0
        for (index in 0 until submitImgs.size) {
            if (submitImgs[index].itemType == VH_submit_img_add) {
                addIndex = index
            }
        }
        val data = SelectImgData()
        data.imgLocalPath = imgLocalPath
        data.imgLocalFile = imgLocalFile
        data.itemType = VH_submit_img
        submitImgs.add(addIndex, data)
    }

    /**
     * 检查是否有需要上传文件
     * @return true 有文件 false 没有文件
     */
    fun isExitImg(submitImgs: MutableList<SelectImgData>): Boolean {
        var exitImg = false
        for (index in 0 until submitImgs.size) {
            // An empty list or one holding only the placeholder returns false.
            if (submitImgs[index].itemType != VH_submit_img_add) {
                exitImg = true
            }
        }
        return exitImg
    }


}
