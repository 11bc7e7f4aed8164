package com.dy.njyp.mvp.http;

/**
 * Server envelope {code, message, data}. code 0 is success; other codes the server uses: 2002 token
 * invalid, 1400 account frozen, 1401 coins not enough, 10000 third-party account not registered.
 * A reply without a code reads as -1 (not a success).
 */
public class BaseResponse<T> {
    private Integer code;
    private String message;
    private T data;

    public BaseResponse() {
    }

    public int getCode() {
        return code == null ? -1 : code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code != null && code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
