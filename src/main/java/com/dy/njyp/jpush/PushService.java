/*
 * Empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.dy.njyp.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
