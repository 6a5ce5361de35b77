package com.callaren.sdk.utils;

import java.util.HashMap;

/**
 * 请求参数表.<br/>
 * put 时 null 值会变成 ""，这样签名用的文本和发送的 JSON 一致。
 */
public class MrRequestMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }
}
