/*
 * Single-method callback passing one untyped value the receiver must cast.
 */
package com.norbero.interfaces;

public interface EventCallBack {
    void onCallBack(Object data);
}
