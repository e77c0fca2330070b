/*
 * Plain data holder tying one word to a book by id, with an int learned flag.
 */
package com.norbero.model;

public class MdBookDict {
    public int IndexId;
    public int BookId;
    public String DictName;
    public int IsLearned;
}
