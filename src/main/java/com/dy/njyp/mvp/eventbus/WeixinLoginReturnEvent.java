/*
 * Event carrying an OpenSDK SendAuth response. The constructor takes no argument, so resp stays
 * null until setResp is called.
 */
package com.dy.njyp.mvp.eventbus;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WeixinLoginReturnEvent {

    private SendAuth.Resp resp;

    public WeixinLoginReturnEvent() {
    }

    public SendAuth.Resp getResp() {
        return resp;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }
}
