/*
 * Holds one word a user saved to a notebook, with its description and counters for tests, reviews,
 * forgetting and errors.
 */
package com.norbero.spirit4.model;

public class UserWord {
    public  String UserWordId;
    public  String UserId;
    public  String NoteId;
    public  String AddTime;
    public Integer SynchVersion;
    public  String Word;
    public  String Descript;
    public Integer TestCount;
    public Integer RollerCount;
    public Integer ForgetConut;
    public Integer ReviewCount;
    public Integer ErrorCount;

}
