/* Stand-in for AMap location SDK (needs the AMap service and a device fix): only what the app calls. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
