/*
 * A plain row holder that pairs a library id with a word and its id.
 */
package com.norbero.res.model;

public class WordLibraryDetails {
    public String LibraryId;
    public String WordId;
    public String Word;
    public Integer SynchVersion;
}
