/*
 * Holds two string lists inside a nested CertInfo that is never null.
 */
package com.dy.njyp.mvp.model.entity

import java.util.ArrayList

class CertGategoryBean {
    var data: CertInfo = CertInfo()
    /**
     * As an inner class, CertInfo is created through a CertGategoryBean instance.
     */
    inner class CertInfo {
        var technical: List<String> = ArrayList()
        var application: List<String> = ArrayList()

    }
}
