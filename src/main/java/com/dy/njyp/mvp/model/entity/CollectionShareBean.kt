/*
 * Holds only a share link string, empty until assigned.
 */
package com.dy.njyp.mvp.model.entity

class CollectionShareBean {
    /**
     * url : http://news.baidu.com/
     */
    var url: String=""
}
