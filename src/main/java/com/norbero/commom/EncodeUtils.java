/*
 * Base64-encodes UTF-8 text with DEFAULT flags, which break lines every 76 characters and add a
 * trailing newline.
 */
package com.norbero.commom;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtils {

    //文本按 UTF-8 转成 Base64（Base64.DEFAULT 可解）
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
