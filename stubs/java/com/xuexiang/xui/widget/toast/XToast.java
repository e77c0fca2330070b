// Stand-in for the XUI library's XToast (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

import com.xuexiang.xui.XUI;

/**
 * 带颜色的提示，用 XUI.init 保存的应用上下文弹出，界面关闭后也能显示
 */
public class XToast {

    public static Toast success(Context context, CharSequence message) {
        return make(message, Color.rgb(0x38, 0x8e, 0x3c));
    }

    public static Toast error(Context context, CharSequence message) {
        return make(message, Color.rgb(0xd5, 0x00, 0x00));
    }

    public static Toast info(Context context, CharSequence message) {
        return make(message, Color.rgb(0x3f, 0x51, 0xb5));
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(message, Color.rgb(0xff, 0xa9, 0x00));
    }

    public static Toast normal(Context context, CharSequence message) {
        return make(message, Color.rgb(0x35, 0x3a, 0x3e));
    }

    private static Toast make(CharSequence message, int color) {
        // The context argument passed to success, error and the others is ignored, and every toast
        // is built on XUI.getContext(), whereas XUI's XToast builds the toast on the context
        // passed in.
        Context context = XUI.getContext();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(20 * density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackground(background);
        view.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        toast.setView(view);
        return toast;
    }
}
