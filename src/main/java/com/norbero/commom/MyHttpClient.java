/*
 * Sends a method name and JSON data to one web service as Base64 text and decodes the reply. The
 * result is a JSONObject on success, a String message on a 400 or 500 code, the raw reply when it
 * has no '{', or a fixed network error string on any exception, so callers must check the returned
 * type.
 */
package com.norbero.commom;

import android.util.Base64;

import org.json.JSONObject;

public class MyHttpClient {

    /***
     * 通过WebApi调用
     * @param method
     * @param data
     * @return
     */
    public static Object postExcute(String method, JSONObject data) {

        JSONObject vo = new JSONObject();

        try {
            vo.put("method", method);
            vo.put("data", data);
        } catch (Exception e) {

        }

        String json = vo.toString();

        try {

            // The {method, data} envelope is encoded as UTF-8 bytes and then as Base64 before
            // posting.
            String result = HttpClient.httpPost("https://www.wordlookup.example:447/Service/Excute64", Base64.encodeToString((json.getBytes("utf-8")), Base64.DEFAULT));
            if (result.indexOf("{") == -1) {
                return result;
            }

            JSONObject jvo = new JSONObject(result);
            String code = jvo.getString("code");
            String info = jvo.getString("info");

            // The reply's info field is itself Base64 and is decoded before being returned as text
            // or parsed as JSON.
            info = new String(Base64.decode(info.getBytes("utf-8"), Base64.DEFAULT));
            if (code.equals("400")) {
                return info;
            }
            if (code.equals("500")) {
                return info;
            }
            return new JSONObject(info);

        } catch (Exception e) {
            return "网络连接错误";
        }

    }

}
