/*
 * Data class holding a name, phone, theme and description.
 */
package com.dy.njyp.mvp.model.entity

data class ApplyBroadBean (var name:String,var phone:String,var theme:String,var desc:String)
