// Stand-in for the SwipeMenuListView library's SwipeMenuListView (not served by any registry): only what this app calls, written from its calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 左滑某一行，在这一行右边显示菜单按钮；右滑关上。点按钮回调 OnMenuItemClickListener，
 * 回调返回 false 时菜单关上。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** 每行外面包一层 MenuRow，右边留给菜单按钮 */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuRow row = convertView == null ? new MenuRow(getContext()) : (MenuRow) convertView;
                // 行被重新绑定时菜单关上
                if (row == mOpenRow) {
                    closeMenu();
                }
                row.setContent(adapter.getView(position, row.content, row));
                return row;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // 横向滑动：左滑打开按下那一行的菜单，右滑关上
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    View row = getChildAt(position - getFirstVisiblePosition());
                    closeMenu();
                    if (dx < 0 && row instanceof MenuRow) {
                        openMenu((MenuRow) row, position);
                    }
                    mSwiping = true;
                    // 这次触摸不再当成点击或滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This stub calls the creator afresh every time a row opens and shows the buttons at once,
     * whereas the library builds each row's menu when the row view is made and slides it open with
     * the finger.
     */
    void openMenu(MenuRow row, final int position) {
        final SwipeMenu menu = new SwipeMenu();
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
        row.menuLayout.removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            button.setImageResource(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        closeMenu();
                    }
                }
            });
            row.menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        row.menuLayout.setVisibility(VISIBLE);
        mOpenRow = row;
    }

    void closeMenu() {
        if (mOpenRow != null) {
            // Closing only hides the buttons here, while the library scrolls the row back
            // smoothly.
            mOpenRow.menuLayout.setVisibility(GONE);
            mOpenRow = null;
        }
    }

    /** 一行：左边是适配器给的行视图，右边是打开时才显示的菜单按钮 */
    static class MenuRow extends LinearLayout {

        View content;
        final LinearLayout menuLayout;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuLayout = new LinearLayout(context);
            menuLayout.setVisibility(GONE);
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
