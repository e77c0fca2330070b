/*
 * Plain data holder for one review-plan step: ordering, a name, and day, hour and minute fields.
 */
package com.norbero.model;

public class MdReviewPlan {
    public int Sort;
    public String ReviewName;
    public int AfterDay;
    public int AfterHour;
    public int AfterMinute;
}
