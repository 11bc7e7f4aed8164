/*
 * Holds static live-session timing and login-popup flags, and forwards the live task time string
 * to and from SPURecordUtil.
 */
package com.dy.njyp.util;

public class LiveStateManager {
    public static int totalTime = 600;
    public static int currentTime;
    public static boolean loginPopShow = false;

    public static void setLiveTaskTime(String info) {
        SPURecordUtil.setLiveTaskTime(info);
    }

    public static String getLiveTaskTime() {
        return SPURecordUtil.getLiveTaskTime();
    }

}
