/*
 * Plain string pair. The home chart reads key as a date and value as a number.
 */
package com.norbero.entity;

public class KeyValueEntity {
    public String key;
    public String value;
}
