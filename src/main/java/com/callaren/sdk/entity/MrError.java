/*
 * Pairs an SDK error code with its message. The no-argument constructor leaves code at 0 and msg
 * null until the setters run, and toString prints both for logs.
 */
package com.callaren.sdk.entity;

/**
 * SDK 错误信息：错误码和错误描述.
 */
public class MrError {
    private int code;
    private String msg;

    public MrError() {
    }

    public MrError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "MrError{code=" + code + ", msg='" + msg + "'}";
    }
}
