/*
 * Holds one scheduled review of a user's word in a notebook, linked by UserWordId and NoteId, with
 * planned and actual review times, review count and test result.
 */
package com.norbero.spirit4.model;

public class ReviewPlan {
    public  String ReviewId;
    public  String UserId;
    public  String CreateTime;
    public Integer SynchVersion;
    public  String UserWordId;
    public  String NoteId;
    public  String ReviewTime;//下次应该复习时间
    public  String FactReviewTime;//实际复习时间
    public Integer ReviewType;//复习类型
    public Integer ReviewCount;//复习次数
    public Integer Result;//课后测试
    public Boolean IsTest;//是否复习
    public  String Word;
    public  String SimpleDesc;
}
