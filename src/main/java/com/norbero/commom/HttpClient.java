/*
 * Performs blocking GET and POST calls over HttpURLConnection and returns the body decoded as
 * UTF-8. Before connecting, mapHost may replace scheme, host and port with a base address taken
 * from a system property. Failures of any kind, including timeouts and malformed URLs, end as an
 * empty string.
 */
package com.norbero.commom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求，返回响应文本（UTF-8），任何失败都返回空串
 */
public class HttpClient {

    public static String httpGet(String url) {
        return request("GET", url, null);
    }

    public static String httpPost(String url, String body) {
        return request("POST", url, body);
    }

    static String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mapHost(url)).openConnection();
            conn.setRequestMethod(method);
            // 15 s to connect and 30 s per read; going over either throws and ends in the
            // empty-string result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A null body means no output at all; POST with an empty string still opens the output
            // stream and sends zero bytes.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("utf-8"));
                os.close();
            }
            // 非 2xx 时 getInputStream 抛出异常，按失败处理
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            is.close();
            return new String(bos.toByteArray(), "utf-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                // disconnect() in finally runs on success and failure alike.
                conn.disconnect();
            }
        }
    }

    /**
     * 系统属性 norbero.host.<主机名> 可把该主机指向本机的基地址（如 http://127.0.0.1:43123），
     * 请求发往 基地址 + 原路径和查询串
     */
    public static String mapHost(String url) throws Exception {
        URL u = new URL(url);
        String base = System.getProperty("norbero.host." + u.getHost());
        if (base == null || base.equals("")) {
            return url;
        }
        // getFile() is path plus query, so a base B and a URL with path /x and query q=1 give
        // B/x?q=1; the original scheme, host and port are dropped.
        return base + u.getFile();
    }
}
