/*
 * Builds one horizontal card: a title on the left that takes all spare width and a price on the
 * right at its natural width, on a white rounded background with a thin grey border. The texts
 * stay empty and buyLink stays null until bindModel copies the three JSON fields in.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个充值选项：左边标题，右边价格。点击由 RechargeActivity 处理（打开 buyLink）。
 * 选项 JSON：{"title":"VIP月卡","price":"9.9元","buyLink":"https://..."}
 */
public class RechargeOptionItem extends LinearLayout {

    public String buyLink = null;

    TextView lbTitle = null;
    TextView lbPrice = null;

    public RechargeOptionItem(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Padding is 15 dp converted to pixels and truncated, so at density 2.0 it comes to 30 px.
        int pad = (int) (15 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The border is 1 dp truncated to whole pixels, so at density 1.5 it is 1 px.
        bg.setStroke((int) density, Color.parseColor("#DDDDDD"));
        bg.setCornerRadius(6 * density);
        setBackground(bg);

        lbTitle = new TextView(context);
        lbTitle.setTextSize(16);
        lbTitle.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 gives the title all the width the price leaves, which pushes the
        // price to the right edge.
        addView(lbTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        lbPrice = new TextView(context);
        lbPrice.setTextSize(18);
        lbPrice.setTextColor(Color.parseColor("#FF5722"));
        addView(lbPrice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    //缺少任一字段时抛出 JSONException
    public void bindModel(JSONObject option) throws JSONException {
        lbTitle.setText(option.getString("title"));
        lbPrice.setText(option.getString("price"));
        // buyLink is read last, so if price is missing the title text has already changed while
        // buyLink keeps its old value.
        buyLink = option.getString("buyLink");
    }
}
