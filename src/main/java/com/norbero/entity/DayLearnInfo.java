/*
 * Plain record of one date string and how many words were learned on it.
 */
package com.norbero.entity;

public class DayLearnInfo {
    public String Date;
    public int LearnNum;
}
