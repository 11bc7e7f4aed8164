/*
 * Event holding a list of LiveBean items, stored by reference as passed in.
 */
package com.dy.njyp.mvp.eventbus;

import com.dy.njyp.mvp.model.entity.LiveBean;

import java.util.List;

public class LiveListLoadMoreEvent {



    private List<LiveBean> liveBean;



    public LiveListLoadMoreEvent(List<LiveBean> liveBean) {
        this.liveBean = liveBean;
    }

    /**
     * Named getVideoData, yet it returns the liveBean list; setVideoData likewise replaces that
     * list.
     */
    public List<LiveBean> getVideoData() {
        return liveBean;
    }

    public void setVideoData(List<LiveBean> liveBean) {
        this.liveBean = liveBean;
    }

}
