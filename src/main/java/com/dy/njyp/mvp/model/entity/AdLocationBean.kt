/*
 * Groups the ads for three locations, each starting as an empty AdBean.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class AdLocationBean: Serializable {
    var location_A: AdBean = AdBean()
    var location_B: AdBean = AdBean()
    var location_C: AdBean = AdBean()
}
