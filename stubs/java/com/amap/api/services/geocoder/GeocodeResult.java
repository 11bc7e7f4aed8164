/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> list;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> list) {
        this.query = query;
        this.list = list;
    }

    public GeocodeQuery getGeocodeQuery() { return query; }

    public List<GeocodeAddress> getGeocodeAddressList() { return list; }
}
