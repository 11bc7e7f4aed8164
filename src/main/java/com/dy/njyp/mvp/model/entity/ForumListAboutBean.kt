/*
 * Wraps a single ForumListData under the field name data.
 */
package com.dy.njyp.mvp.model.entity

data class ForumListAboutBean(
    var data: ForumListData
)
