/* Stand-in for AMap location SDK (needs the AMap service and a device fix): only what the app calls. */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.PlaceData;

/**
 * Location from this machine's setting instead of a device fix: system property app.location =
 * "lat,lng,city[,province]" (default "30.0,120.0,示例市,示例省", a placeholder). The address and
 * district come from the nearest place in the map stand-in's place data (within 2 km). As the SDK
 * does, it fails with code 12 when the app holds no location permission. Fixes reach the listener
 * on the main thread: once, or every interval until stopLocation.
 */
public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "30.0,120.0,示例市,示例省";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation loc = locate();
            if (option.isOnceLocation()) started = false;
            else main.postDelayed(this, Math.max(1000, option.getInterval()));
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(loc);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption o) {
        if (o != null) option = o;
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean permitted() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation locate() {
        AMapLocation loc = new AMapLocation("lbs");
        if (!permitted()) {
            loc.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            loc.setErrorInfo("缺少定位权限");
            loc.setLocationDetail("no ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION permission granted");
            return loc;
        }
        // A malformed setting, such as fewer than three comma-separated parts or a non-numeric
        // latitude, falls to the catch below and reports code 1, the SDK's invalid-parameter code,
        // though the SDK itself never reads this property.
        String setting = System.getProperty("app.location", DEFAULT_LOCATION);
        String[] parts = setting.split(",");
        try {
            if (parts.length < 3) throw new NumberFormatException("need lat,lng,city");
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            String city = parts[2].trim();
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setTime(System.currentTimeMillis());
            // Accuracy is always a fixed 30 m and the time is the moment of the call, where the
            // SDK reports the estimate and time of its own fix.
            loc.setAccuracy(30f);
            loc.setCity(city);
            PlaceData.City known = PlaceData.city(city);
            String province = parts.length > 3 ? parts[3].trim() : known != null ? known.province : "";
            loc.setProvince(province);
            if (option.isNeedAddress()) {
                PlaceData.Place nearest = null;
                int best = Integer.MAX_VALUE;
                for (PlaceData.Place p : PlaceData.places()) {
                    int d = PlaceData.distance(lat, lng, p.lat, p.lng);
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
                if (nearest != null && best <= 2000) {
                    loc.setDistrict(nearest.district);
                    // The address is only the province, city and nearest place's snippet joined
                    // together, not a geocoded street address as the SDK returns.
                    loc.setAddress(province + city + nearest.snippet + "附近");
                } else {
                    loc.setAddress(province + city);
                }
            }
            loc.setLocationDetail("from app.location");
        } catch (NumberFormatException e) {
            loc.setErrorCode(AMapLocation.ERROR_CODE_INVALID_PARAMETER);
            loc.setErrorInfo("app.location is not 'lat,lng,city': " + setting);
            loc.setLocationDetail(String.valueOf(e));
        }
        return loc;
    }
}
