// Stand-in for the XUI library's SwitchButton (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.button.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（CompoundButton，setChecked/isChecked/setOnCheckedChangeListener 照常使用）
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
