/*
 * Touch callback carrying only an int position; the implementer maps it to an entry.
 */
package com.norbero.interfaces;

public interface IFloatMenu {
    public void onTouchIn(int position);
}
/**
 * 单词漫游时悬浮菜单的触摸回调
 */
