/*
 * Shows a review timetable of 24 hourly rows across four days starting today, plus a bottom list
 * of the plans in a chosen slot. initUI fills a time column with ReviewElementTime labels and each
 * day column with one ReviewElementCell per hour, built from a ReviewPlanDAL query for that hour's
 * range. The activity is the click callback for every cell and for the list title. A cell click
 * swaps the adapter's data to that cell's plans and shows the bottom panel; a title click hides
 * it.
 */
package com.norbero.activitys.review;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DateTime;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.LayoutUtils;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit4.model.ReviewPlan;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class ReviewPreviewActivity extends AppCompatActivity implements EventCallBack {

    LinearLayout layoutTime=null;

    LinearLayout layoutDay1=null;
    LinearLayout layoutDay2=null;
    LinearLayout layoutDay3=null;
    LinearLayout layoutDay4= null;

    ReviewPlanDAL reviewPlanDAL=null;

    LinearLayout layoutBottom=null;

    /**
     * Starts empty so the adapter can be attached before any cell is picked. loadListShow later
     * points it at a cell's own list rather than a copy.
     */
    ArrayList<ReviewPlan> listData=new ArrayList<>();
    MyDataAdapter myDataAdapter=null;
    //声明布局填充器
    private LayoutInflater mInflater;
    //声明列表视图
    ListView listView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_preview);

        reviewPlanDAL=new ReviewPlanDAL(this);

        mInflater = LayoutInflater.from(this);
        myDataAdapter = new MyDataAdapter();

        TitleBar titleBar = findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after myDataAdapter and reviewPlanDAL are created, since initUI uses both.
        initUI();
    }

    void initUI(){
        layoutTime=findViewById(R.id.rwp_layout_time);

        layoutDay1=findViewById(R.id.rwp_layout_day1);
        layoutDay2=findViewById(R.id.rwp_layout_day2);
        layoutDay3=findViewById(R.id.rwp_layout_day3);
        layoutDay4=findViewById(R.id.rwp_layout_day4);

        layoutBottom=findViewById(R.id.rwp_layout_bottom);

        LayoutUtils.RegisterClick(this,R.id.rwp_layout_list_title, this);

        listView=findViewById(R.id.rwp_listview);

        listView.setAdapter(myDataAdapter);

        // Date strings for today and the next three days; each is joined with an hour time and
        // parsed back into a query bound.
        String today = DateTime.now().toString("yyyy-MM-dd");
        String day1 = DateTime.now().addDay(1).toString("yyyy-MM-dd");
        String day2 = DateTime.now().addDay(2).toString("yyyy-MM-dd");
        String day3 = DateTime.now().addDay(3).toString("yyyy-MM-dd");


        // One shared LayoutParams, full width and 50dp high, is used for every label and cell, so
        // each row in every column gets the same height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this,50.0F));
        lp.gravity=Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

        for (int i=0;i<24;i++){
            String leftTitle = i+"";
            String qstTime = i+"";
            // Single-digit hours get a leading zero. For example, i=7 gives the label "07:00" and
            // the range "07:00:00" to "07:59:59"; i=15 needs no padding.
            if (leftTitle.length() == 1) {
                leftTitle = "0"+leftTitle;
                qstTime="0"+qstTime;
            }

            leftTitle = leftTitle+":00";
            String endTime=qstTime+":59:59";
            qstTime=qstTime+":00:00";

            ReviewElementTime time = new ReviewElementTime(this,leftTitle);
            layoutTime.addView(time,lp);

            // Each cell runs its own range query, so the loop makes 96 queries, four per hour. The
            // cell receives the result list and this activity as its click callback.
            ReviewElementCell cellDay1=new ReviewElementCell(this,reviewPlanDAL.getTimeRangeReviewList(DateTime.parserDateTime(today+" "+qstTime),DateTime.parserDateTime(today+" "+endTime)),this);
            layoutDay1.addView(cellDay1,lp);

            ReviewElementCell cellDay2=new ReviewElementCell(this,reviewPlanDAL.getTimeRangeReviewList(DateTime.parserDateTime(day1+" "+qstTime),DateTime.parserDateTime(day1+" "+endTime)),this);
            layoutDay2.addView(cellDay2,lp);

            ReviewElementCell cellDay3=new ReviewElementCell(this,reviewPlanDAL.getTimeRangeReviewList(DateTime.parserDateTime(day2+" "+qstTime),DateTime.parserDateTime(day2+" "+endTime)),this);
            layoutDay3.addView(cellDay3,lp);

            ReviewElementCell cellDay4=new ReviewElementCell(this,reviewPlanDAL.getTimeRangeReviewList(DateTime.parserDateTime(day3+" "+qstTime),DateTime.parserDateTime(day3+" "+endTime)),this);
            layoutDay4.addView(cellDay4,lp);
        }
    }

    @Override
    public void onCallBack(Object obj) {
        View srcView=(View)obj;
        // obj is cast to View. A title click hides the list panel; only an object whose class is
        // exactly ReviewElementCell, not a subclass, opens the list for that cell.
        if(srcView.getId()==R.id.rwp_layout_list_title){
            layoutBottom.setVisibility(View.GONE);
        }else if(srcView.getClass().equals(ReviewElementCell.class)){
           loadListShow((ReviewElementCell)obj);
        }
    }


    void loadListShow(ReviewElementCell elem){
        // The adapter reads listData on every call, so reassigning the field and then notifying is
        // enough to show the new rows. The panel is made visible after the data changes.
        listData=elem.listReviewPlan;
        myDataAdapter.notifyDataSetChanged();
        layoutBottom.setVisibility(View.VISIBLE);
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
            return position;
        }

        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The same recycling as in the list screen: the labels are looked up once per inflated
            // row and kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // 根据自定义的item布局加载布局
                convertView = mInflater.inflate(R.layout.listview_item_rwp_word, null);
                holder.lbWord = convertView.findViewById(R.id.lv_item_lb_review_word);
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
        TextView lbReviewTime;

        void bindModel(ReviewPlan model) {
            this.lbWord.setText(model.Word);
            this.lbReviewTime.setText(model.ReviewTime);
        }
    }
}
