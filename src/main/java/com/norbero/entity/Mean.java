/*
 * Plain key and value pair stored in a word's parsed meaning list.
 */
package com.norbero.entity;

public class Mean {
    public String Key;
    public String Value;
}
