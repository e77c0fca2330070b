/*
 * Plain data holder for one word in a user notebook, with timestamps kept as strings and counters
 * as ints.
 */
package com.norbero.model;

public class MdUserDict {
    public String DictName;
    public String Desc;
    public String NoteId;
    public String AddTime;
    public String UpdateTime;
    public String NextReviewTime;
    public String PracticeTime;
    public int ErrorCount;
    public int ShowNum;
    public int ViewNum;
    public int RememberNum;
    public int PracticeCount;

    public String Extend1;
    public String Extend2;
    public String Extend3;
    public String Extend4;

    /**
     * Starts false on every new record; the other fields keep Java defaults, null for strings and
     * 0 for ints.
     */
    public boolean IsThisReview = false;
}
