/*
 * Gives a ViewGroup found by id a pressed look and a click callback. The view is dimmed to 70%
 * opacity on touch down and restored to full opacity on up or cancel, and the callback fires only
 * on up. The two overloads differ only in where the layout is looked up, an Activity or a root
 * View.
 */
package com.norbero.commom;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norbero.interfaces.EventCallBack;

public class LayoutUtils {

    public static void RegisterClick(Activity activity, int layoutId, final EventCallBack callBack) {
        ViewGroup layout = activity.findViewById(layoutId);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a click wherever the finger ends up, since the UP
                    // position is not checked; a null callback leaves only the dimming effect.
                    v.setAlpha(1f);
                    if (callBack != null) {
                        callBack.onCallBack(v);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }

                // Returning true claims the gesture from ACTION_DOWN on, which lets the later UP
                // or CANCEL reach this listener; the view's own onTouchEvent, and so any
                // OnClickListener set on it, is not called.
                return true;
            }
        });
    }

    public static void RegisterClick(View rootView, int layoutId, final EventCallBack callBack) {
        ViewGroup layout = rootView.findViewById(layoutId);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                    if (callBack != null) {
                        callBack.onCallBack(v);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }

                return true;
            }
        });
    }
}
