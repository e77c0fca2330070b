/*
 * Holds one WordDescribe row, whose FullyContent carries JSON that is parsed on demand into a
 * cached DictInfo.
 */
package com.norbero.res.model;

import com.alibaba.fastjson.JSONObject;
import com.norbero.entity.DictInfo;

public class WordDescribe {
    DictInfo _dictInfo;
    public String Word;
    public String Describe;
    public String FullyContent;
    public Integer SynchVersion;

    // Parsed lazily from FullyContent; stays null if parsing fails
    public DictInfo getDictInfo() {
        // A failed parse leaves the cache null, so each later call parses FullyContent again.
        if (_dictInfo == null)
            try {
                _dictInfo = JSONObject.parseObject(FullyContent, DictInfo.class);
            } catch (Exception ex) {
            }
        return _dictInfo;
    }
}
