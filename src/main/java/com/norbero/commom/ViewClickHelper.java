/*
 * Gives any view press feedback and click handling through a touch listener. The view is dimmed to
 * half opacity on touch down and restored on release or cancel, and the supplied listener is
 * called on release.
 */
package com.norbero.commom;

import android.view.MotionEvent;
import android.view.View;

public class ViewClickHelper
{
    public static void registerClickEvent(final View view, final View.OnClickListener onClickListener)
    {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN://点击
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP://松开
                        view.setAlpha(1.0f);
                        // This fires on every ACTION_UP, including a release after the finger has
                        // slid off the view.
                        onClickListener.onClick(view);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1.0f);
                        break;
                }
                // Consuming every event stops the view's own onTouchEvent from running, so this
                // listener replaces normal click and long-click handling.
                return true;
            }
        });
    }
}
