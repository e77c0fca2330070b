/*
 * Builds a titled list dialog from a string array and reports the tapped entry's array index to a
 * callback. Each entry is a TextView followed by a 1 px grey divider. Each entry's id and tag are
 * set to its index, so onClick can pass v.getId() straight to the callback. The dialog closes
 * after a tap only when a callback is set.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.ScreenUtils;
import com.norbero.commom.ViewClickHelper;
import com.norbero.interfaces.EventCallBack;

public class MenuDialog extends AlertDialog implements  View.OnClickListener{
    static MenuDialog _this;

    LinearLayout layoutMenu = null;
    TextView    lbTitle = null;
    EventCallBack finishCallBack;

    protected MenuDialog(Context context) {
        super(context);
        initUI();
    }


    protected MenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected MenuDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_menu,null,false);
        setView(view);


        layoutMenu = view.findViewById(R.id.dialog_menu_layout);
        // Clears whatever children the layout file puts in the menu area before items are added.
        layoutMenu.removeAllViews();

        this.lbTitle= view.findViewById(R.id.dialog_menu_lb_title);
    }

    /**
     * Returns the shown dialog. Touch-outside dismissal is not changed here, and the width is the
     * screen width minus 100 px.
     */
    public static MenuDialog showDialog(Context context, String title, String[] menuItems, EventCallBack finishCallBack)
    {
        _this = new MenuDialog(context);
        _this.finishCallBack=finishCallBack;
        // A String argument picks this class's setTitle(String) over the AlertDialog overload, so
        // the text goes into lbTitle rather than the window title bar.
        _this.setTitle(title);
        _this.loadList(menuItems);
        _this.show();
        _this.getWindow().setLayout(ScreenUtils.getWidth(_this.getContext()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        return  _this;
    }

    void setTitle(String title)
    {
        this.lbTitle.setText(title);
    }
    void loadList(String[] menuItems)
    {
        this.layoutMenu.removeAllViews();

        // A single params object gives every entry a height of 40 dp, converted by DensityUtil,
        // centred vertically.
        ViewGroup.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),40));
        ((LinearLayout.LayoutParams)layoutParam).gravity= Gravity.CENTER_VERTICAL;

        // Divider rows are 1 px high, with 20 px margins on the left and right.
        LinearLayout.LayoutParams paramLine=   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        paramLine.leftMargin=20;
        paramLine.rightMargin=20;

        for (int c=0; c<menuItems.length; c++)
        {
            String item = menuItems[c];
            TextView menuItem = new TextView(getContext());
            menuItem.setText(item);
            menuItem.setPadding(DensityUtil.dip2px(getContext(),15),0,0,0);
            menuItem.setTextColor(getContext().getColor(R.color.colorBlack));
            menuItem.setTextSize(18);
            menuItem.setTag(c);
            // The id equals the array index; for {"Edit","Delete","Share"}, tapping "Share" gives
            // id 2, which onClick sends to the callback.
            menuItem.setId(c);

            TextView tvLine = new TextView(getContext());
            tvLine.setBackgroundColor(Color.parseColor("#cecece"));


            this.layoutMenu.addView(menuItem,layoutParam);
            this.layoutMenu.addView(tvLine,paramLine);

            ViewClickHelper.registerClickEvent(menuItem,this);
        }

    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap does nothing and the dialog stays open.
        if (this.finishCallBack!=null)
        {
            this.finishCallBack.onCallBack(v.getId());
            dismiss();
        }
    }
}
