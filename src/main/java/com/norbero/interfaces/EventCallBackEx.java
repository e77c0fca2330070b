/*
 * Two-argument callback: a string flag accompanies an untyped value the receiver casts.
 */
package com.norbero.interfaces;

public interface EventCallBackEx {
    void onCallBack(String flag,Object data);
}
/**
 * EventCallBack同样是回调函数，但是EventCallBackEx方法中带有flag=value参数，方便辨认
 */
