/*
 * Plain holder for one dictionary word. It carries root forms, use case, shape, UK and US
 * phonetics and sounds, descriptions and source, plus parsed meanings and same/different word
 * lists.
 */
package com.norbero.entity;

import java.util.ArrayList;

public class DictInfo {
    public String FullRoot;
    public String DictRoot;
    public String UseCase;
    public String Shape;
    public String PhoneticUK;
    public String PhoneticUS;
    public String SoundUS; //美式发音
    public String SoundUK; //英式发音
    public String Distribution;
    public String EnglishDescript;
    public String SortSentence;
    public String DictSource; //网址来源

    /**
     * These two start as empty strings. The other text fields start as null.
     */
    public String Dict2 = "";
    public String Dict1 = "";

    //parser value
    public ArrayList<Mean> ListMeans=new ArrayList<>();
    public SameDict SameDict;
}
