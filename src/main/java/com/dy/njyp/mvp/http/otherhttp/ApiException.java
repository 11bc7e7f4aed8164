/*
 * Defines an unchecked exception for request failures, together with numeric result codes and
 * user-facing message strings that Callbackbserver reads when it turns errors into toasts. The
 * two-argument constructor passes its code and text through getApiExceptionMessage and hands the
 * result to RuntimeException.
 */
package com.dy.njyp.mvp.http.otherhttp;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.R;

public class ApiException extends RuntimeException {
    /**
     * These are the numeric codes callers can pass as resultCode; only CODE_TIMEOUT has its own
     * case in getApiExceptionMessage.
     */
    public static final int CODE_OTHER = 1003;
    public static final int CODE_TIMEOUT = 1000;
    public static final int CODE_UNCONNECTED = 1001;
    public static final int CODE_MALFORMJSON = 1020;

    BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_theme) {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    };
    /**
     * Callbackbserver.onError toasts SOCKET_TIMEOUT_EXCEPTION, CONNECT_EXCEPTION,
     * MALFORMED_JSON_EXCEPTION and SERVER_ERROR, choosing one by the type of each failure.
     */
    public static final String SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试";
    public static final String ACCOUNT_BOUND_OR_REGISTERED ="账号已绑定或者账号已经注册";
    public static final String CONNECT_EXCEPTION = "网络连接超时，请检查您的网络状";
    public static final String MALFORMED_JSON_EXCEPTION = "访问失败，稍后重试";
    public static final String LOGIN_EXPIRED = "你的登录状态失效，请重新登录";
    public static final String SERVER_ERROR = "500服务器异常";
    public static final String DATA_PARSE_FAILED = "数据解析失败";
    public static final String NETWORK_UNAVAILABLE = "您的网络不可用，请连接网络后重试";
    public static final String DATA_PROCESSING_ERROR = "数据处理报错";


    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(int resultCode, String detailMessage) {
        this(getApiExceptionMessage(resultCode, detailMessage));
    }

    /**
     * Both switch branches assign detailMessage, so the result is detailMessage for every code.
     * For example, (1000, "x") and (1003, "x") both give "x", and a null detailMessage comes back
     * as null.
     */
    public static String getApiExceptionMessage(int resultCode, String detailMessage) {
        String message = "";
        switch (resultCode) {
            case CODE_TIMEOUT:
                message = detailMessage;
                break;
            default:
                message = detailMessage;
                break;
        }
        return message;
    }
}
