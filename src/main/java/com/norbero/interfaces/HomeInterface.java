package com.norbero.interfaces;

/**
 * Two refresh hooks that callers may invoke independently of each other.
 */
public interface HomeInterface {
    public void onLoadLearnNum();
    public void onLoadTimeLine();
}
/**
 * 用于刷新主界面
 * onLoadLearnNum刷新今天学习进度
 * onLoadTimeLine 用于刷新时间轴
 */
