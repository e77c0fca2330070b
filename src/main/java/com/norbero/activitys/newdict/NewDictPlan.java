/*
 * Shows the word books as cards and saves each book's learn flag when a card reports a change.
 * onCreate builds the handler first, then the layout fields, then the data access object, and only
 * then calls loadData, because the loader thread reads bookInfoDAL and the handler writes into
 * linearLayout using layoutParams. The book list is read on a background thread and handed back
 * through myHandler, so the card views are created on the thread that owns the handler. Each card
 * gets this activity as its checkCallBack, which routes the user's changes to onCallBack.
 */
package com.norbero.activitys.newdict;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norbero.R;
import com.norbero.dao.BookInfoDAL;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdBookInfo;
import com.norbero.uicontrols.NewDictPlanItem;

import java.util.ArrayList;

public class NewDictPlan extends AppCompatActivity implements EventCallBack {

    //词本信息数据层接口
    BookInfoDAL bookInfoDAL=null;
    //词本视图布局
    LinearLayout linearLayout=null;
    //词本视图布局参数
    LinearLayout.LayoutParams layoutParams=null;

    //消息事件
    Handler myHandler=null;
    /**
     * Message code that tags the book list posted by the loader thread; handleMessage ignores any
     * other code.
     */
    static final int WHAT_JOIN_ITEM=4097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dict_plan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            //给左上角图标的左边加上一个返回的图标
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        InitHandle();

        initUI();

        bookInfoDAL=new BookInfoDAL(this);

        loadData();
    }

    void InitHandle() {
        // The handler is built during onCreate with no Looper argument, so it binds to the main
        // thread, where handleMessage is allowed to add views.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_JOIN_ITEM) {
                    ArrayList<MdBookInfo> list = (ArrayList<MdBookInfo>) msg.obj;
                    for (MdBookInfo bookInfo : list) {
                        NewDictPlanItem bookItem = new NewDictPlanItem(NewDictPlan.this);
                        // The card is added to the layout before bindModel runs, and every card
                        // shares the single layoutParams object with its 20 px margins.
                        linearLayout.addView(bookItem, layoutParams);
                        bookItem.checkCallBack = NewDictPlan.this;
                        bookItem.bindModel(bookInfo);
                    }
                }
            }
        };
    }

    void initUI()
    {
        linearLayout=findViewById(R.id.newdict_plan_linearyout);
        layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 20, 20, 20);
    }


    /**
     * 加载词本列表
     */
    void loadData()
    {
        // Old cards are cleared first so that a repeated load does not duplicate entries.
        linearLayout.removeAllViews();

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<MdBookInfo> bookInfoList=bookInfoDAL.getBookInfoList();
                        Message msg=new Message();
                        msg.what=WHAT_JOIN_ITEM;
                        msg.obj=bookInfoList;
                        myHandler.sendMessage(msg);
                    }
                }).start();

    }

    /**
     * 词本选择点击事件
     * @param o 被选择的词本
     */
    @Override
    public void onCallBack(Object o) {

        // The payload is the model the card was bound with, and its BookId and current IsLearn are
        // written straight to storage.
        MdBookInfo model = (MdBookInfo) o;

        //当前-》持久化
        bookInfoDAL.updateLearn(model.BookId, model.IsLearn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow enabled in onCreate arrives here as the home id and closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }
}
