/*
 * Lists the review plans from the list cached under "KEY_REVIEW_PLANLIST", with each row showing
 * its 1-based position and its delay in days, hours and minutes. Swiping a row reveals an edit
 * item and a delete item. Edit opens InputReviewPlanDialog and stores the result with
 * ReviewPlanDAL.update. Delete removes the plan from the database by ReviewName and from the list
 * by position. The new button opens the same dialog for a fresh plan, gives it a random name,
 * stores it and appends it. The adapter reads the cached list directly, so every change updates
 * the database and the list together and then calls notifyDataSetChanged.
 */
package com.norbero.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.DictCache;
import com.norbero.commom.LogUtils;
import com.norbero.dao.ReviewPlanDAL;
import com.norbero.dialogs.InputReviewPlanDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdReviewPlan;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 复习计划设置页面
 */
public class MyReviewPlanSetting extends AppCompatActivity implements View.OnClickListener {

    SwipeMenuListView listView = null;
    /**
     * The shared cached list; its order is the display order, and the menu positions index into
     * it.
     */
    ArrayList<MdReviewPlan> listReviewPlan = null;
    ReviewPlanDAL reviewPlanDAL = null;
    ReviewPlanAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_review_plan_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.myreviewplan_listview);
        // The cache entry must already exist; the adapter and the menu handlers use this list
        // without null checks.
        listReviewPlan = (ArrayList<MdReviewPlan>) DictCache.getInstance().get("KEY_REVIEW_PLANLIST");

        reviewPlanDAL = new ReviewPlanDAL(this);
        Button button = findViewById(R.id.myreviewplan_bnt_new);
        button.setOnClickListener(this);

        initListView();
        adapter = new ReviewPlanAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    void initListView() {
        //创建滚动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Runs for each row's menu. The order in which items are added fixes the indexes: edit
            // is 0 and delete is 1, which onMenuItemClick relies on.
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(DensityUtil.dip2px(MyReviewPlanSetting.this, 90));
                // set item title
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                openItem.setIcon(R.drawable.icon_edit);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(MyReviewPlanSetting.this, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.icon_delete1);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                LogUtils.debug("点击" + index);
                MdReviewPlan reviewPlan = null;
                switch (index) {
                    case 0://编辑
                        // Position 0 gives the dialog title "第1次复习". The callback stores whatever
                        // plan the dialog returns and redraws the list.
                        reviewPlan = listReviewPlan.get(position);

                        String desc = "第" + (position + 1) + "次复习";
                        InputReviewPlanDialog.showDialog(MyReviewPlanSetting.this,
                                desc,
                                reviewPlan, new EventCallBack() {
                                    @Override
                                    public void onCallBack(Object obj) {
                                        MdReviewPlan modifyReviewPlan = (MdReviewPlan) obj;
                                        reviewPlanDAL.update(modifyReviewPlan);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        break;
                    case 1://删除
                        reviewPlan = listReviewPlan.get(position);
                        // The database row is deleted by ReviewName, and then the same position is
                        // removed from the list, so both must still refer to the same plan.
                        reviewPlanDAL.delete(reviewPlan.ReviewName);
                        //重新加载
                        listReviewPlan.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Returning false lets the swipe menu close after either action.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myreviewplan_bnt_new:
                newMyReviewPlan();
                break;
        }
    }

    void newMyReviewPlan() {
        final MdReviewPlan plan = new MdReviewPlan();
        // Sort is one past the last plan's Sort (the list is in Sort order), so it stays above
        // every remaining plan after a delete. The title is one past the current count.
        plan.Sort = listReviewPlan.size() == 0 ? 1 : listReviewPlan.get(listReviewPlan.size() - 1).Sort + 1;
        InputReviewPlanDialog.showDialog(this,
                "第" + (listView.getAdapter().getCount() + 1) + "次复习",
                plan, new EventCallBack() {
                    @Override
                    public void onCallBack(Object obj) {
                        MdReviewPlan newReviewPlan = (MdReviewPlan) obj;
                        // Each confirmed new plan gets a random UUID as its ReviewName, which
                        // keeps names distinct for delete to use as its key.
                        newReviewPlan.ReviewName = UUID.randomUUID().toString();
                        reviewPlanDAL.addReviewPlan(newReviewPlan);

                        // Appending at the end keeps the list in Sort order, because the new Sort
                        // is one past the last plan's.
                        listReviewPlan.add(newReviewPlan);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    class ReviewPlanAdapter extends BaseAdapter {

        LayoutInflater inflater = null;

        ReviewPlanAdapter() {
            // The inflater comes from the activity and is created once per adapter.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listReviewPlan.size();
        }

        @Override
        public Object getItem(int position) {
            return listReviewPlan.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, which shifts after a delete, so hasStableIds returns
            // false.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout and caches its two TextViews in a ViewHolder on the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_reviewplan, null);
                viewHolder.lbReviewName = convertView.findViewById(R.id.lv_reviewplan_item_reviewname);
                viewHolder.lbDesc = convertView.findViewById(R.id.lv_reviewplan_item_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call because a recycled row still shows the previous plan's
            // text.
            viewHolder.bindModel(listReviewPlan.get(position), position);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return listReviewPlan.size() == 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        class ViewHolder {
            TextView lbReviewName;
            TextView lbDesc;

            void bindModel(MdReviewPlan reviewPlan, int index) {
                // The label comes from the position, not Sort: after the first plan is deleted,
                // the former second plan shows "第1次".
                lbReviewName.setText("第" + (index + 1) + "次");
                String desc = "";
                // Only positive parts are shown. AfterDay 1, AfterHour 0 and AfterMinute 30 give
                // "1天30分钟后复习", while all three at zero give just "后复习".
                if (reviewPlan.AfterDay > 0) {
                    desc += reviewPlan.AfterDay + "天";
                }
                if (reviewPlan.AfterHour > 0) {
                    desc += reviewPlan.AfterHour + "小时";
                }
                if (reviewPlan.AfterMinute > 0) {
                    desc += reviewPlan.AfterMinute + "分钟";
                }
                desc += "后复习";
                lbDesc.setText(desc);
            }
        }
    }
}
