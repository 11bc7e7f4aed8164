/*
 * Requests a single battery-saving location fix from the AMap SDK and reports it to one registered
 * callback. initLocation must run before startLocation, because start, stop and destroy do nothing
 * while the client is null. On success the listener writes the coordinates into static fields
 * shared by all instances, calls the callback with isSuccess true, then stops the client. On
 * failure it calls back with 0.0, 0.0 and false without calling stopLocation. destroyLocation
 * releases the client until initLocation runs again.
 */
package com.dy.njyp.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 地址定位工具类
 */

public class LocationManager {
    /**
     * Last successful fix from any instance; 0.0 until the first success, and left unchanged by
     * failures.
     */
    public static double longitude;
    public static double latitude;
    private Context mContext;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private onCallBackListener mOnCallBackListener = null;

    private LocationManager(Context context) {
        mContext = context;
    }

    /**
     * Not a singleton: each call makes a new object with its own client, so stop and destroy must
     * go through the instance that was started.
     */
    public static LocationManager getInstance(Context context) {
        return new LocationManager(context);
    }

    public void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(mContext);
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        // The timeout of 30000 ms is 30 seconds. setLocationProtocol below is static, so its HTTP
        // choice applies to every option object in the process, not just this one.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，这里使用低功耗模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //可选，设置定位请求超时时间，单位毫秒
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔，单位毫秒
        mOption.setInterval(2000);
        //可选，设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位
        mOption.setOnceLocation(true);
        //可选，设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        //可选，设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器
        mOption.setSensorEnable(true);
        //可选，设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            StringBuilder sb = new StringBuilder();
            // A null result and a nonzero error code both take the failure path; only error code 0
            // counts as success.
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    longitude = loc.getLongitude();
                    latitude = loc.getLatitude();
                    loc.getDistrict();
                    locationSuccess(longitude, latitude, true, loc);
                    // Runs after the callback returns, so the callback still sees an active
                    // client.
                    stopLocation();
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                    Log.e("---> 定位失败", sb.toString());
                    locationFarile(false, loc);
                }
            } else {
                locationFarile(false, null);
            }
        }
    };

    /**
     * The isSuccess argument is ignored; the callback always gets 0.0 coordinates and false, and
     * amapLocation may be null.
     */
    private void locationFarile(boolean isSuccess, AMapLocation amapLocation) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.onCallBack(0.0, 0.0, amapLocation, false);
        }
    }

    /**
     * Also ignores isSuccess and always passes true.
     */
    private void locationSuccess(double longitude, double latitude, boolean isSuccess, AMapLocation amapLocation) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.onCallBack(longitude, latitude, amapLocation, true);
        }
    }

    public void setOnCallBackListener(onCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
    }

    public interface onCallBackListener {
        public void onCallBack(double longitude, double latitude, AMapLocation amapLocation, boolean isSuccess);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        if (null != locationClient) {
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            // Nulling the client turns later start and stop calls into no-ops until initLocation
            // builds a new one.
            locationClient = null;
            locationOption = null;
        }
    }
}
