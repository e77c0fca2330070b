/*
 * Shows the words of one notebook, received as the MdNoteInfo "noteInfo" extra, in a ListView
 * filtered by a search box, with menu actions to make the notebook the default, clear it or delete
 * it, and a per-row delete. Each change is written through a DAL and then patched into the cached
 * notebook list under "KEY_LIST_NOTEINFO" in DictCache, so the cached default flag, word count or
 * notebook list match the database without a reload. loadList is the single refresh path: it
 * re-queries by notebook id, and by search text when the box is not empty, then hands the new list
 * to the adapter and sets the adapter on the ListView again. Every change ends by reloading with
 * the box's current text, so the active filter is kept.
 */
package com.norbero.notedict;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.commom.LogUtils;
import com.norbero.dao.NoteInfoDAL;
import com.norbero.dao.UserDictDAL;
import com.norbero.dialogs.MenuDialog;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdNoteInfo;
import com.norbero.model.MdUserDict;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;

public class NoteDetailsActivity extends AppCompatActivity implements View.OnKeyListener,AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before the first loadList, which depends on it.
     */
    UserDictDAL userDictDAL=null;
    private QMUIPopup mNormalPopup;
    EditText input = null;
    ListView listView = null;
    MdNoteInfo noteInfo = null;
    /**
     * Replaced on every loadList; the row-delete callback indexes into it, so it must be the same
     * list the adapter is showing.
     */
    ArrayList<MdUserDict> listUserDict = null ;

    UserDictAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_details);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true); //设置返回键可用
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Every later query and cache update keys off this record's NoteId.
        noteInfo = (MdNoteInfo)getIntent().getSerializableExtra("noteInfo");
        actionBar.setTitle(noteInfo.NoteName);
        input=findViewById(R.id.notedetails_textbox);
        input.setOnKeyListener(this);
        listView = findViewById(R.id.notedetail_listview);
        userDictDAL=new UserDictDAL(this);
        // The adapter starts on an empty list so the ListView has a valid adapter before the first
        // query.
        listUserDict = new ArrayList<>();
        adapter = new UserDictAdapter(listUserDict);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The empty string selects the unfiltered query.
        loadList("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.notebook_optiono_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Set-default breaks out of the switch and falls through to the log and super call; the
        // other handled items return true at once.
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_notebook_setDefault:
                setDefaultNote();
                break;
            case R.id.menu_notebook_clearNote:
                clearNoteBook();
                return true;
            case R.id.menu_notebook_deleteNote:
                deleteNoteBook();
                return true;


        }

        LogUtils.debug("onOptionsItemSelected",item.getItemId());
        return super.onOptionsItemSelected(item);

    }



    /**
     * Example: "" lists every word of the notebook, while "ab" uses the two-argument overload with
     * that search text. The adapter ignores data-set observers, so notifyDataSetChanged would not
     * reach the ListView; setting the adapter again is what makes the list redraw with the new
     * data.
     */
    void loadList(String searchText)
    {
        if(searchText.equals("")==true) {
            listUserDict = userDictDAL.getUserDictList(noteInfo.NoteId);
        }else{
            listUserDict = userDictDAL.getUserDictList(noteInfo.NoteId,searchText);
        }
        adapter.setList(listUserDict);
        listView.setAdapter(adapter);
    }

    void setDefaultNote()
    {

        // Persists the change first, then mirrors it in this screen's record and in the cache.
        NoteInfoDAL noteInfoDAL=new NoteInfoDAL(this);
        noteInfoDAL.setDefaultNote(noteInfo.NoteId);
        noteInfo.IsDefault = 1;
        // The cache entry must exist. Every cached notebook is rewritten so exactly the matching
        // one is default: with A default and B selected, A becomes 0 and B becomes 1.
        ArrayList<MdNoteInfo> list_notes = (ArrayList<MdNoteInfo> )DictCache.getInstance().get("KEY_LIST_NOTEINFO");
        for (MdNoteInfo item:list_notes) {
            if(item.NoteId.equals(noteInfo.NoteId))
                item.IsDefault=1;
            else
                item.IsDefault=0;
        }
        Toast.makeText(this,"设置默认单词本成功!",Toast.LENGTH_SHORT).show();
    }

    void clearNoteBook()
    {
        // The dialog's callback data is cast to boolean; only a confirmation clears anything.
        MyAlertDialog.showQustion(this,"确认要清空单词本吗？", new EventCallBack() {
            @Override
            public void onCallBack(Object data) {
                boolean isOK=(boolean)data;
                if(isOK){
                    // Empties the notebook in the database, then zeroes the cached word count of
                    // the first matching notebook only.
                    userDictDAL.clearNotebook(noteInfo.NoteId);
                    ArrayList<MdNoteInfo> list_notes = (ArrayList<MdNoteInfo> )DictCache.getInstance().get("KEY_LIST_NOTEINFO");
                    for (int i=0;i<list_notes.size();i++) {
                        if(list_notes.get(i).NoteId.equals(noteInfo.NoteId)) {
                            list_notes.get(i).DictNum = 0;
                            break;
                        }
                    }
                    // Reloads with the box's current text so the active filter survives.
                    loadList(input.getText().toString());
                }
            }
        });

    }

    /**
     * The notebook whose id is "defaultNote" is cleared instead of deleted, so it always remains.
     */
    void deleteNoteBook()
    {

        // 默认单词本不能删除，只清空
        if(noteInfo.NoteId.equals("defaultNote")==true)
        {
            clearNoteBook();
            return;
        }

        MyAlertDialog.showQustion(this,"确认要删除单词本吗？", new EventCallBack() {
            @Override
            public void onCallBack(Object data) {
                boolean isOK=(boolean)data;
                if(isOK){
                    NoteInfoDAL noteInfoDAL = new NoteInfoDAL(NoteDetailsActivity.this);
                    // After the database delete, the matching cache entry is removed by index and
                    // the loop stops at once, then the screen closes because its notebook no
                    // longer exists.
                    noteInfoDAL.deleteNoteInfo(noteInfo.NoteId);
                    ArrayList<MdNoteInfo> list_notes = (ArrayList<MdNoteInfo> )DictCache.getInstance().get("KEY_LIST_NOTEINFO");
                    for (int i=0;i<list_notes.size();i++) {
                        if(list_notes.get(i).NoteId.equals(noteInfo.NoteId)) {
                            list_notes.remove(i);
                            break;
                        }
                    }
                    finish();
                }
            }
        });
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for every key event, down and up alike, before the EditText handles the key: the
        // key-down query sees the text without the new character and the key-up query sees it with
        // it. Returning false lets the EditText still process the key.
        loadList(input.getText().toString());
        return false;
    }




    /**
     * List adapter for word rows, reusing row views through a holder stored in each view's tag.
     */
    class UserDictAdapter  extends BaseAdapter
    {
        ArrayList<MdUserDict> listUserDict = null;
        LayoutInflater inflater = null;
        /**
         * Overwritten in the constructor with the review-plan count taken from the cache.
         */
        int maxProgress = 5;
        public UserDictAdapter( ArrayList<MdUserDict> list)
        {
            listUserDict = list;
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The review-plan list must be cached under "KEY_REVIEW_PLANLIST"; its size is the bar
            // maximum, so with 5 plan steps a word's RememberNum shows as progress out of 5.
            ArrayList listPlan=(ArrayList)DictCache.getInstance().get("KEY_REVIEW_PLANLIST");
            maxProgress = listPlan.size();
        }

        /**
         * Only swaps the reference; the ListView sees the change when the adapter is set again, as
         * loadList does.
         */
        public void setList(ArrayList<MdUserDict> list)
        {
            listUserDict = list;
        }
        @Override
        public int getCount() {
            return listUserDict.size();
        }

        @Override
        public Object getItem(int i) {
            return listUserDict.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, which is why hasStableIds reports false.
            return i;
        }

        @Override
        public View getView(int position,  View convertView,  ViewGroup parent) {
            View rowView = convertView;
            final  ViewHolder holder ;
            // A new row is inflated only when there is nothing to recycle; its child lookups are
            // cached in a ViewHolder kept as the view's tag, and recycled rows read that holder
            // back.
            if (rowView== null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.listview_item_dictitem, null);
                holder.lbDictName=rowView.findViewById(R.id.lv_dictitem_dictname);
                holder.lbDesc=rowView.findViewById(R.id.lv_dictitem_desc);
                holder.lbNextReviewTime=rowView.findViewById(R.id.lv_dictitem_nextreviewtime);
                holder.progressBar=rowView.findViewById(R.id.lv_dictitem_progress);
                rowView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            MdUserDict item = listUserDict.get(position);
            holder.lbDictName.setText(item.DictName);
            holder.lbDesc.setText(item.Desc);
            holder.lbNextReviewTime.setText(item.NextReviewTime);
            // The maximum is set before the progress because ProgressBar clamps progress to the
            // current maximum.
            holder.progressBar.setMax(maxProgress);
            holder.progressBar.setProgress(item.RememberNum);

            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return listUserDict.size()==0;
        }

        /**
         * Both observer methods have empty bodies, so the ListView never hears of data changes
         * through this adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        class ViewHolder {

            TextView lbDictName;
            TextView lbDesc;
            TextView lbNextReviewTime;
            ProgressBar progressBar;
        }


    }
    //点击条目时弹出操作菜单
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The menu has one entry, so index 0 is the only action; the callback data is cast to int.
        MenuDialog.showDialog(this, "选择操作", new String[]{"删除单词"}, new EventCallBack() {
            @Override
            public void onCallBack(Object data) {
                int index=(int)data;
                if(index==0){
                    // Uses the position captured from the click against the activity's current
                    // list, which loadList also gave the adapter.
                    MdUserDict item = listUserDict.get(position);
                    // Deletes by word text, then decrements the cached word count of the first
                    // notebook whose id matches this one.
                    userDictDAL.deleteUserDict(item.DictName);
                    ArrayList<MdNoteInfo> list_notes = (ArrayList<MdNoteInfo> )DictCache.getInstance().get("KEY_LIST_NOTEINFO");
                    for (int i=0;i<list_notes.size();i++) {
                        if(list_notes.get(i).NoteId.equals(noteInfo.NoteId)) {
                            list_notes.get(i).DictNum--;
                            break;
                        }
                    }
                    // Reloads with the current search text so the filter stays applied.
                    loadList(input.getText().toString());
                }
            }
        });

    }

}
