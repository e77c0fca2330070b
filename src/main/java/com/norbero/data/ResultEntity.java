/*
 * Holds a result object, a success flag that starts false, and a message.
 */
package com.norbero.data;

public class ResultEntity {
    public Object obj;
    public boolean isOk = false;
    public  String msg = "";
}
