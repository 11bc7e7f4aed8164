/*
 * Serializable pair of a name and a URL, with data-class equality.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

data class EnterpriseData(var name:String,var url:String): Serializable
