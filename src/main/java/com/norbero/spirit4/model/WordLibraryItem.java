/*
 * Holds one word of a library as used by a plan, with its short description and the CardInfo,
 * UserDesc and WordMind text fields.
 */
package com.norbero.spirit4.model;

public class WordLibraryItem {
    public  String PlanId;
    public  String UserId;
    public  String LibraryId;
    public Integer SynchVersion;
    public  String WordId;
    public  String Word;
    public  String SimpleDesc;
    public  String CardInfo;
    public  String UserDesc;
    public  String WordMind;
}
