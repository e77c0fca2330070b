/*
 * Plain data holder for a book: name, ordering, word count and learning counters.
 */
package com.norbero.model;

public class MdBookInfo {
    public int BookId;
    public String BookName;
    public int Seq;
    public int DictNum;
    public int IsLearn;
    public int LearnNum;
}
