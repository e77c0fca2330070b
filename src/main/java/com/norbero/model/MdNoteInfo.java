/*
 * Plain notebook record; Serializable so NoteDetailsActivity can receive it as an Intent extra.
 */
package com.norbero.model;

import java.io.Serializable;

public class MdNoteInfo implements Serializable {
    public String NoteId;
    public String NoteName;
    public String CreateTime;
    public int IsReview;
    public int DictNum;
    public int IsDefault;
    public int Sort;
}
