/*
 * Holds one learning plan built on a word library, with its settings and counters as public
 * fields; getLearnSeqName turns the numeric LearnSeq into a display label.
 */
package com.norbero.spirit4.model;

public class LearnPlan {
    public String PlanId;
    public  String UserId;
    public  String CreateTime;
    public Integer SynchVersion;
    public  String LibraryId;
    public  String LibraryName;

    public Integer LearnNum;
    public Integer DayGoalNum;
    public Integer LearnSeq;
    public Integer TodayLearnNum;
    public Integer WordNum;
    public  String PlanName;
    //是否启用
    public Boolean IsEnable;
    public  String ShowTimes;

    /**
     * Maps LearnSeq 0, 1 and 2 to the random, A-to-Z and word-length labels, and any other value
     * keeps the default label. The switch unboxes LearnSeq, so it must be set before calling.
     */
    public  String getLearnSeqName(){
        String value="默认";
        switch (LearnSeq){
            case 0:
                value="随机顺序";
                break;
            case 1:
                value="从A到Z";
                break;
            case 2:
                value="单词长度";
                break;
        }
        return  value;
    }
}
