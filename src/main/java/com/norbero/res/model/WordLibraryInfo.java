/*
 * A row holder for one WordLibraryInfo entry, filled column by column through readModel.
 */
package com.norbero.res.model;

public class WordLibraryInfo {

    public String LibraryId;
    public String LibraryName;
    public String Descript;
    public String Language;
    public String SourceUser;
    public String CreateTime;
    public Integer WordNum;

    public int status;

    public Integer SynchVersion;
}
