/*
 * Plain holder of an example sentence in English and Chinese plus a sound value.
 */
package com.norbero.entity;

public class SentenceEntity {
    public String en;
    public String zh;
    public String sound;
}
