/*
 * State of one roller window: its view, window layout parameters, size, roller kind, and touching,
 * stopped, fixed and hidden flags.
 */
package com.norbero.entity;

import android.view.View;
import android.view.WindowManager;

public class RollerEntity {
    public View roller;
    public WindowManager.LayoutParams wmParams;
    public int width;
    public int height;
    public boolean isTouching = false;
    public boolean isStop = false;//停留不动
    public boolean isFixed = false;
    public RollerType rollerType;
    public boolean isHide = false;//是否隐藏
}
