/*
 * Holds one process-wide key-to-object map behind a singleton; the synchronized wrapper serializes
 * each get and put, and a stored null looks the same to get as a missing key.
 */
package com.norbero.commom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 进程内全局缓存，多个线程共用（可以存 null）
 */
public class DictCache {
    private static final DictCache instance = new DictCache();

    private final Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());

    private DictCache() {
    }

    public static DictCache getInstance() {
        return instance;
    }

    //不存在时返回 null
    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }
}
