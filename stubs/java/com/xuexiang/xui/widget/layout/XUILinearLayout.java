// Stand-in for the XUI library's XUILinearLayout (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XUILinearLayout extends LinearLayout {

    public XUILinearLayout(Context context) {
        super(context);
    }

    public XUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
