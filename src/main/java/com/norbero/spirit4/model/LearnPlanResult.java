/*
 * Records one word of a learning plan for a user, linked to the plan by PlanId and to the word by
 * WordId.
 */
package com.norbero.spirit4.model;

public class LearnPlanResult {
    public String ResultId;
    public  String PlanId;
    public  String UserId;
    public Integer SynchVersion;
    public  String CreateTime;
    public  String WordId;
    public  String Word;
}
