/*
 * Lists every review plan returned by ReviewPlanDAL.getNeedReviewPlan("0") in a ListView. onCreate
 * loads the list once, then MyDataAdapter gives its size and items to the ListView. The adapter
 * hands each row to a ViewHolder, which writes the plan's word, review count and review time into
 * the row's labels. The title bar's left button closes the screen.
 */
package com.norbero.activitys.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.bases.BaseActionBarActicity;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit4.model.ReviewPlan;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class ReviewListActivity extends BaseActionBarActicity {


    /**
     * Filled once in onCreate and never reloaded, so rows reflect the data at creation. It is
     * assigned before setAdapter because getCount reads its size directly.
     */
    ArrayList<ReviewPlan> listData = null;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);

        listData = new ReviewPlanDAL(this).getNeedReviewPlan("0");
        mInflater = LayoutInflater.from(this);

        //设置适配器
        ListView listView = findViewById(R.id.rvls_listView);
        listView.setAdapter(new MyDataAdapter());


        TitleBar titleBar = findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //自定义适配器
    class MyDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }
        //获取数据集中与指定索引对应的数据项
        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }
        //取在列表中与指定索引对应的行 id
        @Override
        public long getItemId(int position) {
            // The row id is just the position, not an id taken from the plan.
            return position;
        }

        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A null convertView means there is no recycled row: inflate one and cache its three
            // labels in a holder stored as the view's tag. A recycled row reuses that holder, so
            // the findViewById lookups run only once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                // 根据自定义的item布局加载布局
                convertView = mInflater.inflate(R.layout.listview_item_review_word, null);
                holder.lbWord = convertView.findViewById(R.id.lv_item_lb_review_word);
                holder.lbCount = convertView.findViewById(R.id.lb_item_lb_item_lb_review_count);
                holder.lbReviewTime = convertView.findViewById(R.id.lb_item_lb_item_lb_review_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindModel(listData.get(position));
            return convertView;
        }
    }

    // ViewHolder类
    class ViewHolder {
        TextView lbWord;
        TextView lbCount;
        TextView lbReviewTime;

        void bindModel(ReviewPlan model) {
            this.lbWord.setText(model.Word);

            // ReviewCount is inserted as text, e.g. a count of 3 gives "第3次".
            this.lbCount.setText(String.format("第%s次",model.ReviewCount));

            this.lbReviewTime.setText(model.ReviewTime);
        }
    }

}
