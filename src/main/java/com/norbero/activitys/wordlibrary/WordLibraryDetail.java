/*
 * Shows the words of one local library, named by the "libraryId" and "libraryName" extras, and
 * lets the user delete it. onCreate loads the full word list once into listData, which the adapter
 * reads by position. The delete action asks for confirmation. On yes, it calls the inherited
 * deleteServerObject with "SP_WordLibrary" and the id, deletes the library locally and finishes.
 * MyWordLibrary then reloads its grid in onActivityResult.
 */
package com.norbero.activitys.wordlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.bases.BaseActivity;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit.dao.WordLibraryItemDAL;
import com.norbero.spirit4.model.WordLibraryItem;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class WordLibraryDetail extends BaseActivity {

    private LayoutInflater mInflater;
    ArrayList<WordLibraryItem> listData=null;
    /**
     * Kept in a field because the delete callback needs the id after onCreate has returned.
     */
    String libraryId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_library_detail);

        Intent intent=getIntent();
        libraryId=intent.getStringExtra("libraryId");
        String libraryName=intent.getStringExtra("libraryName");

        WordLibraryItemDAL wordLibraryItemDAL=new WordLibraryItemDAL(this);

        listData=wordLibraryItemDAL.getWordList(libraryId);

        // Assigned before the adapter is attached, since getView inflates rows with it.
        mInflater = LayoutInflater.from(this);

        ListView listView=findViewById(R.id.rvls_listView);

        listView.setAdapter(new MyDataAdapter());

        TitleBar titleBar=findViewById(R.id.rw_title_bar);

        titleBar.setTitle(libraryName);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordLibraryDetail.this.finish();
            }
        });

        titleBar.addAction(new TitleBar.TextAction("删除") {
            @Override
            public void performAction(View view) {
                // The dialog reports the user's answer through the callback's model as a boolean.
                MyAlertDialog.showQustion(WordLibraryDetail.this, "确认要删除此词库？", new EventCallBack() {
                    @Override
                    public void onCallBack(Object model) {
                        // Only a true answer deletes; any other answer leaves the library and the
                        // screen as they are.
                        if((boolean)model){
                            deleteServerObject("SP_WordLibrary",libraryId);
                            WordLibraryDAL wordLibraryDAL=new WordLibraryDAL(WordLibraryDetail.this);
                            wordLibraryDAL.deleteLibrary(libraryId);
                            // Finishing without a result still makes MyWordLibrary reload, since
                            // it refreshes on any returning result.
                            WordLibraryDetail.this.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches the word label of a row so recycled views skip findViewById.
     */
    class ViewHolder{
        TextView lbWord;

        void bindModel(WordLibraryItem item){
            this.lbWord.setText(item.Word);
        }
    }

    class MyDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder=null;

            View  view;

            // A new row is inflated only when ListView has no view to recycle; otherwise the
            // holder comes from the recycled view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                view = mInflater.inflate(R.layout.listview_item_library_word, null);

                viewHolder.lbWord=view.findViewById(R.id.lv_item_lb_wordlib_word);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view=convertView;
            }

            // Rebinding on every call replaces the word a recycled row showed for its previous
            // position.
            viewHolder.bindModel(listData.get(position));

            return view;
        }
    }
}
