/*
 * Holds today's review counts and reports finished over planned as a rounded percentage. For
 * example, 3 of 4 finished gives 75.
 */
package com.norbero.entity;

public class ReviewProgress {
    public int TodayNotReviewNum; //今日未复习
    public int TodayFinishNum; //今日已完成
    public int TodayTotalNum; //今日计划复习

    public int getProgress() {
        return Math.round((float) TodayFinishNum / TodayTotalNum * 100.0F);
    }
}
