/*
 * Shows a read-only list of words handed over by the caller in the intent extra "listWord", with a
 * title bar whose left button closes the screen. onCreate stores the list in listData before the
 * adapter is attached, and MyDataAdapter reads that field for its count and rows. Each row is
 * inflated once and reused, with a ViewHolder kept in the view's tag.
 */
package com.norbero.activitys.commom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class WordListActivity extends AppCompatActivity {
    private LayoutInflater mInflater;
    /**
     * Set once in onCreate and never changed afterwards, so the adapter's count stays fixed for
     * the life of the screen.
     */
    ArrayList<String> listData=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);

        //读取参数
        listData = getIntent().getStringArrayListExtra("listWord");

        mInflater = LayoutInflater.from(this);

        //设置Adapter
        ListView ls = findViewById(R.id.rvls_listView);
        ls.setAdapter(new MyDataAdapter());

        //标题栏
        TitleBar tb = findViewById(R.id.rw_title_bar);
        tb.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Caches the row's TextView so that a recycled row skips the findViewById lookup.
     */
    class ViewHolder {
        TextView lbWord;

        void bindModel(String strWord) {
            lbWord.setText(strWord);
        }
    }

    class MyDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because the words carry no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A null convertView means the ListView has no row to recycle. A new row is inflated
            // and its holder is stored in the tag. Later calls then only need to rebind the text.
            if (view == null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_item_simple_word, null);

                holder.lbWord=view.findViewById(R.id.lv_item_lb_review_word);
                view.setTag(holder);
            } else {
                holder =(ViewHolder)view.getTag();
            }

            holder.bindModel(listData.get(position));

            return view;
        }
    }
}
