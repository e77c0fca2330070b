/*
 * Turns objects into JSON text with fastjson, passing org.json objects through their own toString,
 * and parses text back into a requested class.
 */
package com.norbero.commom;

import com.alibaba.fastjson.JSON;

/**
 * JSON 序列化（fastjson），实体类用 public 字段
 */
public class JsonSerializer {

    public static String getJson(Object obj) {
        // org.json 的对象自己输出 JSON
        if (obj instanceof org.json.JSONObject || obj instanceof org.json.JSONArray) {
            return obj.toString();
        }
        return JSON.toJSONString(obj);
    }

    //格式错误时抛出 com.alibaba.fastjson.JSONException（运行时异常）
    public static <T> T parseJson(Class<T> classz, String json) {
        return JSON.parseObject(json, classz);
    }
}
