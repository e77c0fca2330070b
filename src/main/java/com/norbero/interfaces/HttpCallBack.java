/*
 * Result callback: success carries an untyped result, failure carries a message string.
 */
package com.norbero.interfaces;

public interface HttpCallBack {
    void onSuccuss(Object result);
    void onError(String msg);
}
