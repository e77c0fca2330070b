// Stand-in for the XUI library's ShadowButton (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.button.shadowbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ShadowButton extends Button {

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
