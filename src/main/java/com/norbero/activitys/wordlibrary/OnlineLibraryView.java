/*
 * Lists the downloadable word libraries for one language, serving as a page of OnlineWordLibrary's
 * ViewPager. InitUI inflates the list into this view, loads library info for the language and
 * marks entries whose name matches a local library with status 2. Tapping a row button with status
 * 0 sets status 1 and starts a worker thread. The worker fetches the words, imports them into the
 * note book and the local library store, sets status 2 and posts a message to mHandler. On the
 * thread that built this view, mHandler refreshes the list and shows a toast. language and
 * noteBook must be assigned before InitUI runs, which only the four-argument constructor does.
 */
package com.norbero.activitys.wordlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.res.dao.WordLibraryInfoDAL;
import com.norbero.res.model.WordLibraryDetails;
import com.norbero.res.model.WordLibraryInfo;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.WordLibrary;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;

public class OnlineLibraryView extends ConstraintLayout {



    private LayoutInflater mInflater;
    /**
     * Filter passed to getWordlibraryList; the three standard constructors leave it empty.
     */
    String language="";
    /**
     * Each item's status field is shared by the adapter, the row holders and the download thread.
     */
    ArrayList<WordLibraryInfo> listData=null;
    Handler mHandler=null;
    MyDataAdapter myDataAdapter=null;
    /**
     * Field initializers run after super(context) returns, so getContext() is already available
     * here.
     */
    WordLibraryInfoDAL wordLibraryInfoDAL=new WordLibraryInfoDAL(getContext());
    WordLibraryDAL wordLibraryDAL=new WordLibraryDAL(getContext());
    /**
     * Note book that downloaded words are imported into; only the four-argument constructor sets
     * it.
     */
    MyNoteBook noteBook=null;
    UserWordDAL userWordDAL=null;

    public OnlineLibraryView(Context context) {
        super(context);
        InitUI();
    }

    public OnlineLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public OnlineLibraryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitUI();
    }

    public OnlineLibraryView(Context context,String language,MyNoteBook noteBook) {
        super(context);
        this.language=language;
        this.noteBook=noteBook;
        InitUI();
    }

    void InitUI(){

        mInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as root attaches the layout to this view and returns this, which is why the
        // cast to ConstraintLayout works.
        ConstraintLayout mainView= (ConstraintLayout) mInflater.inflate(R.layout.online_wordlibrary_listlayout,this);

        ListView listView=mainView.findViewById(R.id.rvls_listView);

        WordLibraryInfoDAL wordLibraryInfoDAL=new WordLibraryInfoDAL(getContext());

        listData=wordLibraryInfoDAL.getWordlibraryList(this.language);

        ArrayList<WordLibrary> localLibrarys= wordLibraryDAL.getLocalWordlibraryList();


        // Mark libraries that already exist locally as downloaded
        for(WordLibraryInfo item:listData )
        {
            for(WordLibrary wordLibrary:localLibrarys){
                if(wordLibrary.LibraryName.equals(item.LibraryName)){
                    item.status=2;
                    break;
                }
            }
        }


        myDataAdapter = new MyDataAdapter();

        listView.setAdapter(myDataAdapter);

        userWordDAL=new UserWordDAL(getContext());

        initHandle();
    }

    void initHandle(){
        // A Handler made with no Looper argument binds to the current thread's looper, here the
        // thread constructing the view, so handleMessage can touch the list.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 291 is the code the download thread sets; any other message is ignored.
                if (msg.what==291){
                    myDataAdapter.notifyDataSetChanged();
                    // msg.obj carries the completion text built by the worker.
                    XToast.success(getContext(),msg.obj.toString()).show();
                }
            }
        };
    }

    /**
     * Caches a row's views and its current item; the button's tag points back to this holder so
     * onClick can reach the item.
     */
    class ViewHolder{
        TextView  lbWordraryName;
        TextView   lbWordNum;
        RoundButton   bntDown;

        WordLibraryInfo model;

        void bindModel(WordLibraryInfo model){
            this.model=model;

            lbWordraryName.setText(model.LibraryName);
            lbWordNum.setText("词汇数："+this.model.WordNum);

            // 0 shows a blue button, and 1 and 2 show yellow ones with their own labels. Any other
            // value leaves the button as a recycled row last had it.
            if(this.model.status==0)
            {
                bntDown.setBackgroundColor(getResources().getColor(R.color.colorBlueButton));
                bntDown.setText("下载");
            }
            else if(this.model.status==1)
            {
                bntDown.setBackgroundColor(getResources().getColor(R.color.colorYellowButton));
                bntDown.setText("下载中");
            }
            else if(this.model.status==2)
            {
                bntDown.setBackgroundColor(getResources().getColor(R.color.colorYellowButton));
                bntDown.setText("已下载");
            }
        }
    }

    /**
     * The adapter also serves as the click listener for every row's button.
     */
    class MyDataAdapter extends BaseAdapter implements  View.OnClickListener {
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

            if (convertView == null) {
                viewHolder = new ViewHolder();

                view = mInflater.inflate(R.layout.listview_item_online_libraryitem, null);

                viewHolder.lbWordraryName=view.findViewById(R.id.lv_item_lb_review_word);

                viewHolder.lbWordNum =view.findViewById(R.id.lb_item_lb_item_lb_review_count);

                viewHolder.bntDown=view.findViewById(R.id.lv_online_library_bnt_down);
                // The listener is attached only when a row view is first created; recycled rows
                // keep it.
                viewHolder.bntDown.setOnClickListener(this);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view=convertView;
            }

            viewHolder.bntDown.setTag(viewHolder);

            // Rebinding on every call makes a recycled holder point at this position's item, which
            // onClick later reads.
            viewHolder.bindModel(listData.get(position));

            return view;
        }

        @Override
        public void onClick(View view) {
            ViewHolder viewHolder=(ViewHolder) view.getTag();

            // The worker holds the item itself, not the holder, so a row recycled during the
            // download cannot redirect the result to another item.
            WordLibraryInfo libraryInfo= viewHolder.model;


            // Status 1 matches neither branch, so a second tap during a download only rebinds the
            // row.
            if(viewHolder.model.status==0)
            {
                // Set before the thread starts, so the in-progress state guards against a second
                // download.
                viewHolder.model.status=1;
                // Download the word list and import it into the note book off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread: fetches the library's words, then imports their
                        // Word strings into the note book before saving the library locally.
                        ArrayList<WordLibraryDetails> detailsList=wordLibraryInfoDAL.getWordlibraryDetails(libraryInfo.LibraryId);
                        ArrayList<String> arrayList=new ArrayList<>();
                        for (WordLibraryDetails details:detailsList) {
                            arrayList.add(details.Word);
                        }

                        userWordDAL.importUserWord(arrayList,noteBook.NoteId);
                        wordLibraryDAL.ImportLibrary(libraryInfo,detailsList);

                        // Written on the worker thread; the list shows it when the handler calls
                        // notifyDataSetChanged.
                        libraryInfo.status=2;

                        Message message=new Message();
                        message.what=291;
                        message.obj=libraryInfo.LibraryName+" 下载完成";
                        mHandler.sendMessage(message);
                    }
                }).start();


            }
            else if(viewHolder.model.status==2)
            {
               XToast.normal(getContext(),"词库已下载!").show();
            }


            // Rebinding right away shows the in-progress button as soon as the tap happens, before
            // the download ends.
            viewHolder.bindModel(viewHolder.model);

        }
    }
}
