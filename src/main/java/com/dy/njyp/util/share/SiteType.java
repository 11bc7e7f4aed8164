/*
 * Enumerates share-panel and action entries, each pairing a numeric id with a string resource for
 * its label and a drawable resource for its icon. Ids run from 1001 to 1013 in declaration order,
 * after the ALL entry.
 */
package com.dy.njyp.util.share;

import com.dy.njyp.R;

public enum SiteType {

    /**
     * ALL carries 0 for its id, label and icon, so it holds no resource of its own.
     */
    ALL(0, 0, 0),

    /*******************************三方分享begin*****************************/
    /**
     * 微信
     */
    WEIXIN_FRIEND(1001, R.string.site_weixin_friend, R.drawable.ic_site_share_wx_friend),
    WEIXIN_FRIEND_CIRCLE(1002, R.string.site_weixin_circle, R.drawable.ic_site_share_wx_circle),
    /**
     * QQ
     */
    QQ_FRIEND(1003, R.string.site_qq_friend, R.drawable.ic_site_share_qq),
    QQ_ZONE(1004, R.string.site_qq_zone, R.drawable.ic_site_share_qq_zone),

    /**
     * 微博
     */
    SINA_WEIBO(1005, R.string.site_sina_weibo, R.drawable.ic_site_share_sina),
    URL_INVITE(1006, R.string.site_copy_url, R.drawable.ic_site_share_copy_url),
    /*******************************三方分享end*****************************/

    /**
     * 举报
     */
    REPORT(1007, R.string.site_report, R.drawable.ic_site_report),
    //保存到本地
    SAVE(1008, R.string.site_save, R.drawable.ic_site_save),

    INTEREST(1009, R.string.not_interest, R.drawable.ic_not_interest),

    FACE_INVITE(1010, R.string.face_invite, R.drawable.ic_face_invite),

    /**
     * Shares its label with SAVE but has its own icon; URL_INVITE_YELLOW likewise repeats
     * URL_INVITE's label with a different icon.
     */
    PIC_SAVE(1011, R.string.site_save, R.drawable.ic_share_pic_save),

    URL_INVITE_YELLOW(1012, R.string.site_copy_url, R.drawable.ic_copy_url_yellow),

    //播放速度
    SPEED(1013, R.string.speed, R.drawable.ic_speed),

    ;
    public final int id;
    public final int nameRes;
    public final int iconRes;

    SiteType(int id, int nameRes, int iconRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }
}
