/*
 * Converts text to and from the gzip-then-Base64 exchange format; both directions return an empty
 * string on any failure, so callers see "" rather than an exception.
 */
package com.norbero.commom;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 与服务端(C#)交换的压缩文本：UTF-8 文本 gzip 压缩后再 Base64（不换行）
 */
public class GZipUtils {

    public static String compressCShape(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // close() must come before toByteArray so the gzip trailer is written into the buffer;
            // reading earlier would give an incomplete stream.
            gzip.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String uncompressCShape(String base64Text) {
        try {
            byte[] data = Base64.decode(base64Text, Base64.DEFAULT);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time until -1 so output of any size is collected; corrupt or
            // non-gzip data throws and yields an empty string.
            while ((n = gzip.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            gzip.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
