/*
 * Describes a word library with its language, author and word count; getLanguageStr gives a
 * Chinese display name for the language.
 */
package com.norbero.spirit4.model;

public class WordLibrary {
    public  String LibraryId;
    public  String LibraryName;
    public Integer WordNum;
    public  String Descript;
    public  String Language;
    public  String Author;
    public  String UserId;
    public  String CreateTime;
    public Integer SynchVersion;

    /**
     * Compares Language exactly and case-sensitively against six English language names; for
     * example "French" gives the French label, while "french" or any unlisted value keeps the
     * default label. Switching on a null String throws, so Language must be set.
     */
    public  String getLanguageStr(){
        String value="其他";
        switch (Language){
            case "English":
                value="英语";
                break;
            case "French":
                value="法语";
                break;
            case "German":
                value="德语";
                break;
            case "Korean":
                value="韩语";
                break;
            case "Spanish":
                value="西语";
                break;
            case "Japanese":
                value="日语";
        }
        return  value;
    }
}
