package com.dy.njyp.common

import com.dy.njyp.mvp.model.api.Api

/**
 * <p/>类描述：云引擎配置
 */

/**混合云引擎 是否状态*/
val IS_BY_TC_ENGINE by lazy {
    true
}
/**直播播放 AppID，按接口域名区分*/
val TX_PLAY_APP_ID by lazy { if (Api.APP_DOMAIN == "https://api.example") 1000000001 else 1000000002 }
