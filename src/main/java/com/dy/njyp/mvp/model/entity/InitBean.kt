/*
 * Groups the app's start-up settings; the nested share, version, protocol and platform objects
 * stay null until filled, so callers must null-check them.
 */
package com.dy.njyp.mvp.model.entity

class InitBean {
    /**
     * Unlike the other fields here, this and the four objects below are nullable, so reads need
     * safe calls.
     */
    var hqchip_host: String? = null
    var share: ShareBean? = null
    var version: AppVersionBean? = null
    var protocol: Protocol? = null
    var platform: Platform? = null
    /**
     * Plain integer flag defaulting to 0 when absent.
     */
    var ab_switch = 0
    var helper_uid: String = ""

    class ShareBean {
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var image: String? = null
    }

    /**
     * Protocol strings default to empty rather than null, so reads need no null-check.
     */
    class Protocol {
        var service: String = ""
        var privacy: String = ""
        var person_auth: String = ""
        var company_auth: String = ""
        var lecturer_auth: String = ""
    }

    class Platform {
        var service_time: String = ""
        var service_telephone: String = ""
    }

}
