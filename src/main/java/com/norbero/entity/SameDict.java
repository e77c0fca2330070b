/*
 * Holds two word lists, same and different, each created empty.
 */
package com.norbero.entity;

import java.util.ArrayList;

public class SameDict {
    //汉语中的相同词
    public ArrayList<String> ListSame = new ArrayList<>();
    //汉语中的不同词
    public ArrayList<String> ListUnsame=new ArrayList<>();
}
