/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding over PlaceData: a city name gives the city's centre, a place name the place. Names
 * not in the data give an empty list (code 1000). Results on the main thread.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (query == null || query.getLocationName() == null || query.getLocationName().trim().isEmpty()) {
                    l.onGeocodeSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETERS);
                    return;
                }
                l.onGeocodeSearched(new GeocodeResult(query, lookup(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static List<GeocodeAddress> lookup(GeocodeQuery q) {
        String name = q.getLocationName().trim();
        List<GeocodeAddress> out = new ArrayList<>();
        PlaceData.City c = PlaceData.city(name);
        if (c != null) {
            out.add(new GeocodeAddress(c.province + c.name, c.province, c.name, "", new LatLonPoint(c.lat, c.lng)));
            return out;
        }
        for (PlaceData.Place p : PlaceData.places()) {
            if (p.title.equals(name) || p.snippet.equals(name)) {
                out.add(new GeocodeAddress(p.province + p.city + p.snippet, p.province, p.city, p.district, new LatLonPoint(p.lat, p.lng)));
            }
        }
        return out;
    }
}
