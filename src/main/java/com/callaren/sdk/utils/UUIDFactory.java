/*
 * Returns a fresh random version 4 UUID as a 36-character string with hyphens.
 */
package com.callaren.sdk.utils;

import java.util.UUID;

/**
 * 生成随机 UUID（用作设备 id）.
 */
public class UUIDFactory {
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
