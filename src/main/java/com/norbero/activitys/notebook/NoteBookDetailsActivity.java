/*
 * Shows the words stored in one notebook as a list, lets the user filter them by review round, and
 * lets them mark a word as familiar with a long press. It also offers buttons to edit, delete,
 * clear or import into the notebook. onCreate reads the notebook id from the intent and loads the
 * notebook, initUI builds filter tabs from the notebook's ReviewPlan JSON array, and loadList
 * reads the words into listAllData and binds an adapter that shows listData. Tab clicks rebuild
 * listData from listAllData. Clearing the notebook and returning from the edit or import screens
 * both call loadList again.
 */
package com.norbero.activitys.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.bases.BaseActivity;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.LayoutUtils;
import com.norbero.commom.ListUtils;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.res.dao.EnglishLibDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;
import com.norbero.uicontrols.TabSelectorItem;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;

import org.json.JSONArray;

public class NoteBookDetailsActivity
        extends BaseActivity
        implements EventCallBack, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private LayoutInflater mInflater;
    String noteId = "";
    UserWordDAL userWordDAL = null;
    EnglishLibDAL englishLibDAL = null;
    /**
     * Every word of the notebook as read by loadList; tab filters always start from this list and
     * never change it.
     */
    ArrayList<UserWord> listAllData = null;
    /**
     * The list the adapter reads: a takeTop slice of listAllData for the "全部" tab, or the words of
     * one review round.
     */
    ArrayList<UserWord> listData = null;
    LinearLayout layoutFiltter = null;

    MyNoteBook noteBook = null;

    /**
     * Set only when ReviewPlan parses; loadList uses null here to skip reselecting a tab.
     */
    TabSelectorItem curSelector = null;

    MyDataAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_details);

        Intent intent = getIntent();
        noteId = intent.getStringExtra("noteId");
        String noteName = intent.getStringExtra("noteName");

        noteBook = new MyNoteBookDAL(this).getModel(noteId);

        TitleBar _topbar = findViewById(R.id.rw_title_bar);
        _topbar.setTitle(noteName);
        _topbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteBookDetailsActivity.this.finish();
            }
        });

        initUI();
        loadList();
    }

    void initUI() {
        LayoutUtils.RegisterClick(this, R.id.nb_detail_layout_edit, this);
        LayoutUtils.RegisterClick(this, R.id.nb_detail_layout_delete, this);
        LayoutUtils.RegisterClick(this, R.id.nb_detail_layout_clear, this);
        LayoutUtils.RegisterClick(this, R.id.nb_detail_layout_import, this);
        layoutFiltter = findViewById(R.id.nbd_header_filtter);

        try {
            // The JSONArray is built before any tab exists, so an unparsable ReviewPlan adds no
            // tabs and leaves curSelector null.
            JSONArray array = new JSONArray(noteBook.ReviewPlan);
            TabSelectorItem showAll = new TabSelectorItem(this);
            showAll.setText("全部");
            showAll.setSelected(true);
            showAll.setOnClickListener(this);
            curSelector = showAll;
            layoutFiltter.addView(showAll);

            // One tab per plan entry, tagged with its 1-based round; a three-entry plan gives tabs
            // 第1次 to 第3次 tagged 1 to 3, while the untagged "全部" tab means all words.
            for (int count = 0; count < array.length();count++){
                TabSelectorItem selectorItem = new TabSelectorItem(this);
                selectorItem.setText(String.format("第%d次", count+1));
                selectorItem.setOnClickListener(this);
                selectorItem.setTag(count+1);
                layoutFiltter.addView(selectorItem);
            }

        } catch (Exception ex) {
        }

    }

    void loadList() {
        this.englishLibDAL = new EnglishLibDAL(this);
        this.userWordDAL = new UserWordDAL(this);
        listAllData = userWordDAL.getUserWordListByNoteId(noteId);

        listData = ListUtils.takeTop(listAllData, 20000);
        // Fill descriptions of the first items right away, the rest in the background
        ArrayList<UserWord> topList = ListUtils.takeTop(listData, 100);
        // Runs on the calling thread before the adapter is set, so these rows have descriptions
        // when first drawn.
        englishLibDAL.fillUserWordDesc(topList);

        this.mInflater = LayoutInflater.from(this);
        ListView mListView = findViewById(R.id.rvls_listView);
        // The adapter must exist before selectorItemClick runs, since it calls
        // notifyDataSetChanged; loadList is also what assigns it after initUI.
        mListView.setAdapter(adapter = new MyDataAdapter());
        mListView.setOnItemLongClickListener(this);

        // The batches come from listData as it stands when the thread runs. No
        // notifyDataSetChanged follows, so rows show the new descriptions only when they are next
        // bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ArrayList<UserWord>> list = ListUtils.listToBatch(listData, 500);
                for (ArrayList<UserWord> list1 : list) {
                    englishLibDAL.fillUserWordDesc(list1);
                }
            }
        }).start();
        // The reloaded list holds every word, so the "全部" tab is selected again.
        if (curSelector != null)
            selectorItemClick((TabSelectorItem) layoutFiltter.getChildAt(0));
    }

    @Override
    public void onCallBack(Object sender) {
        // Receives the four buttons registered in initUI; the sender is the clicked view and its
        // id picks the action.
        View _clickView = (View) sender;
        int _viewId = _clickView.getId();

        switch (_viewId) {
            case R.id.nb_detail_layout_edit:
                Intent intent = new Intent(this, EditNoteBookActivity.class);
                intent.putExtra("noteId", noteId);
                // Request code 1 is not checked; onActivityResult reloads for any result.
                startActivityForResult(intent, 1);
                break;
            case R.id.nb_detail_layout_delete:
                MyAlertDialog.showQustion(this, "确认要删除单词本吗？", new EventCallBack() {
                    @Override
                    public void onCallBack(Object sender) {
                        Boolean result = (Boolean) sender;
                        if (result) {
                            // The server copy is removed first, then the local record, then the
                            // screen closes.
                            deleteServerObject("SP_NoteBook", noteId);
                            new MyNoteBookDAL(NoteBookDetailsActivity.this).delete(noteId);
                            NoteBookDetailsActivity.this.finish();
                        }
                    }
                });
                break;
            case R.id.nb_detail_layout_clear:
                MyAlertDialog.showQustion(this, "确认要清空单词本吗？", new EventCallBack() {
                    @Override
                    public void onCallBack(Object sender) {
                        Boolean result = (Boolean) sender;
                        if (result) {
                            deleteServerObject("Clear_SP_NoteBook", noteId);
                            new MyNoteBookDAL(NoteBookDetailsActivity.this).clearNote(noteId);
                            // Reloads so the emptied notebook shows and the "全部" tab is selected.
                            loadList();
                        }
                    }
                });
                break;
            case R.id.nb_detail_layout_import:
                Intent intent2 = new Intent(this, OnlineWordLibrary.class);
                intent2.putExtra("noteId", noteId);
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled edit or import, so the
        // list always reflects stored data.
        loadList();
    }

    @Override
    public void onClick(View v) {
        // An exact class match, so subclasses of TabSelectorItem are not treated as filter tabs.
        if (v.getClass().equals(TabSelectorItem.class)) {
            selectorItemClick((TabSelectorItem) v);
        }
    }

    void selectorItemClick(TabSelectorItem selectorItem) {
        if (curSelector != null) {
            curSelector.setSelected(false);
        }
        curSelector = selectorItem;
        curSelector.setSelected(true);

        // A null tag marks the "全部" tab. Any other tag is a round number; tab 2 keeps only words
        // whose ReviewCount equals 2.
        if (curSelector.getTag() == null) {
            listData = ListUtils.takeTop(listAllData, 20000);
            adapter.notifyDataSetChanged();
        } else {
            Integer reviewCount = Integer.valueOf(curSelector.getTag().toString());
            // listData is cleared and refilled in place, and the adapter reads it through the same
            // field.
            listData.clear();
            for (UserWord uw : listAllData) {
                if (uw.ReviewCount == reviewCount) {
                    listData.add(uw);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes listData, the filtered list on screen, not listAllData.
        UserWord word = listData.get(position);

        // Only the row's ReviewCount is copied from the record setWordSimilar returns; the refresh
        // then lets bindModel show the familiar-word flag.
        word.ReviewCount = UserWordBLL.setWordSimilar(this, word.UserWordId).ReviewCount;

        XToast.success(this, word.Word + " 已设置为熟词").show();
        this.adapter.notifyDataSetChanged();

        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Cached in each row view's tag so getView finds the row's child views without searching
     * again.
     */
    class ViewHolder {
        TextView lbWord;
        TextView lbDesc;
        TextView lbReviewCount;
        ImageView similarFlag;

        void bindModel(UserWord uw) {
            this.lbWord.setText(uw.Word);
            String desc = uw.Descript;
            // Example: a 45-character description shows its first 30 characters plus "...", 33 in
            // all.
            if (desc.length() > 30) {
                desc = desc.substring(0, 30) + "...";
            }
            this.lbDesc.setText(desc);
            this.lbReviewCount.setText(uw.ReviewCount + "");

            // At or above the notebook's MaxReviewCount the flag replaces the count; below it, the
            // count shows and the flag is hidden.
            if(uw.ReviewCount >= noteBook.MaxReviewCount){
                //是否显示熟词图标
                this.similarFlag.setVisibility(View.VISIBLE);
                this.lbReviewCount.setVisibility(View.GONE);
            }else{
                this.similarFlag.setVisibility(View.GONE);
                this.lbReviewCount.setVisibility(View.VISIBLE);
            }
        }
    }

    class MyDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size(); // 返回列表的长度
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in listData, not a stored word id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse; a recycled row keeps
            // its holder and is bound again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_item_library_word, null);
                holder.lbWord = view.findViewById(R.id.lv_item_lb_wordlib_word);
                holder.lbDesc = view.findViewById(R.id.lv_item_lb_wordlib_desc);
                holder.lbReviewCount = view.findViewById(R.id.uw_item_reviewcount);
                holder.similarFlag = view.findViewById(R.id.uw_item_similar_flag);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.bindModel(listData.get(position));
            return view;
        }
    }
}
