/*
 * A floating menu whose visible buttons are hit-tested against raw touch coordinates instead of
 * receiving their own touch events. show records each visible button's position as the window
 * layout offset plus its location in the window. matchFloatMenuHolder maps a point to the last
 * recorded button whose fixed-size box holds it, highlights that button, restores the previous one
 * and tells the IFloatMenu listener once per change. getSelectedMenuId reports the current match,
 * or -1 after a miss.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.LogUtils;
import com.norbero.interfaces.IFloatMenu;

import java.util.ArrayList;

//浮动菜单的交互控件
public class FloatMenuView extends LinearLayout {

    public FloatMenuView(Context context) {
        super(context);
        initUI();
    }
    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }
    public FloatMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    LinearLayout mView =  null;
    LinearLayout layoutView =  null;
    void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (LinearLayout) inflater.inflate( R.layout.layout_fast_floatmenu,  this);
        layoutView = mView.findViewById(R.id.fast_floatmenu_layout);

    }
    /**
     * One recorded button, holding its view, its id and its top-left corner in the same
     * coordinates the match test receives.
     */
    public class FloatMenuHolder
    {
        int menuId;//使用View.getId() 绑定

        View floatMenu;
        int x;//动态计算的，在屏幕窗口里面的坐标与父窗体偏移。
        int y;

        FloatMenuHolder() {}
    }
    public void show()
    {
        this.setVisibility(VISIBLE);
        // The cast assumes this view was added through WindowManager, so the params' x and y are
        // the window's offset.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // The list is rebuilt on every show, so positions follow the current layout, and hidden
        // buttons are left out and cannot match.
        listFloatMenu = new ArrayList<FloatMenuHolder>();
        for(int i=0;i<layoutView.getChildCount();i++)
        {
            View child = layoutView.getChildAt(i);
            if(child.getVisibility() == View.VISIBLE) {

                int[] location = new int[2];

                child.getLocationInWindow(location);

                LogUtils.debug("getLocationOnScreen", location[0], location[1]);

                FloatMenuHolder floatMenuHolder = new FloatMenuHolder();
                floatMenuHolder.x = layoutParams.x + location[0];
                floatMenuHolder.y = layoutParams.y + location[1];
                floatMenuHolder.floatMenu = child;
                floatMenuHolder.menuId = child.getId();
                listFloatMenu.add(floatMenuHolder);
            }
        }
    }

    public void hide()
    {
        this.setVisibility(GONE);
    }

    ArrayList<FloatMenuHolder> listFloatMenu = null;
    public FloatMenuHolder matchFloatMenuHolder(int x,int y)
    {
        // Before the first show no positions exist, so nothing matches.
        if(listFloatMenu== null)
        {
            return null;
        }
        int FastFloateWidth = DensityUtil.dip2px(getContext(),120.0F); // 转换dp 为 像素。

        int FastFloateHeight = DensityUtil.dip2px(getContext(),60.0F); // 转换dp 为 像素。
        // Scanning from the end means the later child wins where boxes overlap. The box has a
        // fixed size, not the child's own size: if dip2px gives 240 and 120, a holder at (100,
        // 300) matches x from 100 to 339 and y from 300 to 419.
        for(int i=listFloatMenu.size() - 1;i > -1;i--)
        {
            FloatMenuHolder item = listFloatMenu.get(i);
            if(x >= item.x && y>=item.y)
            {
                //匹配到了
                if(x < (item.x + FastFloateWidth)&& y < (item.y + FastFloateHeight) )
                {
                    LogUtils.debug("matchFloatMenuHolder",i);
                    //判断是否是重复匹配
                    if(lastMatch!=null && lastMatch.equals(item) )
                    {
                        return item;
                    }
                    if(lastMatch!=null) {
                        lastMatch.floatMenu.setBackground(getResources().getDrawable(R.drawable.floatmenu_shape1));
                    }
                    //换成新的按钮对象
                    lastMatch = item;
                    item.floatMenu.setBackground(getResources().getDrawable(R.drawable.floatmenu_shape2));
                    if(floatMenuBack!=null)
                    {
                        floatMenuBack.onTouchIn(lastMatch.menuId);
                    }
                    return item;
                }
            }
        }
        // A miss clears the highlight and the selection, so getSelectedMenuId then returns -1.
        if(lastMatch!=null) {
            lastMatch.floatMenu.setBackground(getResources().getDrawable(R.drawable.floatmenu_shape1));
            lastMatch = null;
        }
        LogUtils.debug("matchFloatMenuHolder","无匹配");
        return null;
    }

    FloatMenuHolder lastMatch =null;
    IFloatMenu floatMenuBack = null;
    public void setOnFloatMenuEvent(IFloatMenu floatMenuBack)
    {
        this.floatMenuBack = floatMenuBack;
    }
    public void setFloatMenuMode(int mode)
    {
        mView.postInvalidate();
    }

    public int getSelectedMenuId()
    {
        return lastMatch == null ? -1: lastMatch.menuId ;
    }
}
