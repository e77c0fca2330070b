/*
 * Page contract: implementers fill their views from the given DictInfo.
 */
package com.norbero.interfaces;

import com.norbero.entity.DictInfo;

public interface IDictInfoPage {
    public void loadDict(DictInfo info);
}
/**
 * 单词页面切换时调用loadDict来加载当前页面的单词数据
 */
