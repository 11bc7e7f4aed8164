package com.dy.njyp.mvp.model.entity

import android.graphics.Bitmap

/**
 *
 * des: 图片列表默认封面消息的数据结构
 */
data class CoverBean(var bitmap: Bitmap,var isSel:Boolean = false)
