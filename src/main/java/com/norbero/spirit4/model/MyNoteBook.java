/*
 * Holds a user's notebook with its review settings and word counts as public fields, plus a label
 * lookup for its review order.
 */
package com.norbero.spirit4.model;

public class MyNoteBook {
    public  String NoteId;
    public  String UserId;
    public  String CreateTime;
    public Integer SynchVersion;
    public  String NoteName;
    public Boolean IsDefault;
    public Boolean IsReview;
    public Integer ReviewSeq;
    public Integer DayLearnTarget;
    public Integer WordNum;
    public Integer LearnNum;
    public Integer TodayLearnNum;
    public Integer MaxReviewCount;
    public Integer NeedReviewCount;
    public Integer ReadyReviewCount;
    public  String ReviewPlan;

    /**
     * Reads ReviewSeq, not a LearnSeq field: 1, 2 and 3 give the random, A-Z and by-length labels,
     * and 0 or any other value keeps the default-order label. Unlike LearnPlan, 0 here means
     * default rather than random. The switch unboxes ReviewSeq, so it must be non-null.
     */
    public  String getLearnSeqName(){
        String value="默认顺序";
        switch (ReviewSeq){
            case 1:
                value="随机顺序";
                break;
            case 2:
                value="A-Z排序";
                break;
            case 3:
                value="按长度";
                break;
        }
        return value;
    }
}
