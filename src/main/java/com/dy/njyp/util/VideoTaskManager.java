/*
 * Keeps process-wide video-task state in static fields and adds up watch time per video id in a
 * static map keyed by "saveVideoTime" plus the id; these values last until the process ends or
 * clearKV is called.
 */
package com.dy.njyp.util;

import com.dy.njyp.mvp.model.entity.VideoTaskBean;

import java.util.HashMap;

public class VideoTaskManager {

    public static boolean mVideoPlay;
    public static int mTotalTime;
    public static VideoTaskBean videoTaskBean; //任务信息
    public static boolean mOpenLive;
    public static boolean mOpenRecommend; //是否跳转到推荐频道来播放视频
    public static boolean mOpenLiveWithRecruitment; //是否跳转到招聘频道来播放视频
    public static int mState = 1; //初始化状态
    public static boolean mTaskShow = true; //任务引导弹窗展示第一次
    private static HashMap kv=new HashMap();

    public VideoTaskManager() {
    }

    /**
     * 清理缓存
     * */
    public static void clearKV(){
        kv.clear();
    }
    /**
     * 累加某个视频的播放时长
     * */
    public static void saveVideoTime(int videoId , int time){
        // Reads the running total through getVideoTime, so the first save for an id stores time as
        // it is; e.g. saving 5 and then 7 for video 3 leaves 12.
        kv.put("saveVideoTime"+videoId,getVideoTime(videoId)+time);
    }


    /**
     * 获取某个视频的播放时长
     * */
    public static Integer getVideoTime(int videoId ){
        // Returns 0 for ids never saved or saved before clearKV; the cast to int is needed because
        // the map is raw.
        return kv.get("saveVideoTime"+videoId)==null?0:(int)kv.get("saveVideoTime"+videoId);
    }


}
