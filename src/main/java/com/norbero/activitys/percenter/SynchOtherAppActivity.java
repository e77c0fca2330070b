/*
 * Gathers word lists from three other sources through SynchHelper, shows their counts, and imports
 * their union into a chosen notebook. onCreate creates the notebook DAL and a SynchroServer tied
 * to this activity's handler, asks for storage read permission, then runs initUI. initUI picks a
 * notebook and, only with permission, loads the first two lists directly and the third on a
 * background thread that reports through handler messages 256 and 257. A permission result runs
 * initUI again. Importing merges the lists without duplicates, stores them in the notebook,
 * refreshes the screen and then pushes client data to the server on a background thread. Tapping a
 * source row opens WordListActivity with that list.
 */
package com.norbero.activitys.percenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norbero.R;
import com.norbero.activitys.commom.WordListActivity;
import com.norbero.bases.BaseActivity;
import com.norbero.commom.AppUtils;
import com.norbero.commom.LayoutUtils;
import com.norbero.commom.SynchroServer;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.synch.SynchHelper;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;
import java.util.HashSet;

public class SynchOtherAppActivity extends BaseActivity implements View.OnClickListener,EventCallBack {
    /**
     * Request code passed to AppUtils.requireRight and matched again in
     * onRequestPermissionsResult.
     */
    static int REQUIRE_STORAGE_RIGHT=16;
    final static int WHAT_UPDATE_BCZ=769;
    final static int WHAT_UPDATE_BBDC=770;
    final static int WHAT_UPDATE_PC=771;

    MyNoteBookDAL myNoteBookDAL =null;
    TextView lbNoteBook=null;

    TextView lbMomoNum=null;
    /**
     * Each list stays null until its read succeeds, and is passed on as it is, null or not, to
     * importData and to the word list screen.
     */
    ArrayList<String> listBczWord =null;
    ArrayList<String> listBbWord =null;
    ArrayList<String> listMomoWord =null;

    SynchroServer synchroServer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synch_other_app);
        TitleBar titleBar=findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myNoteBookDAL =new MyNoteBookDAL(this);
        // mHandler comes from the base class; the server is given it together with this activity.
        synchroServer=new SynchroServer(this,mHandler);
        // The permission check comes first, but initUI runs either way; without permission it only
        // sets up the notebook label.
        checkRight();
        initUI();
    }

    void initUI(){
        Button bntSave=findViewById(R.id.soa_button_save);
        bntSave.setOnClickListener(this);

        lbNoteBook=findViewById(R.id.soa_lb_notebookName);
        TextView lbBczNum=findViewById(R.id.soa_lb_bczNum);
        TextView lbBbdcNum=findViewById(R.id.soa_lb_bubeiNum);
        lbMomoNum=findViewById(R.id.soa_lb_momoNum);

        LayoutUtils.RegisterClick(this,R.id.soa_layout_select_note,this);
        LayoutUtils.RegisterClick(this,R.id.soa_layout_bcz,this);
        LayoutUtils.RegisterClick(this,R.id.soa_layout_bubei,this);
        LayoutUtils.RegisterClick(this,R.id.soa_layout_momo,this);

        // The first notebook flagged IsDefault wins; if none is flagged, the first in the list is
        // used, and with no notebooks the tag stays null so importData refuses. Every run of
        // initUI repeats this, so a notebook picked in selectNoteBook is replaced by the default
        // one after an import or a permission result.
        ArrayList<MyNoteBook> listNoteBook= myNoteBookDAL.getNotebookList();
        for(MyNoteBook note:listNoteBook){
            if(note.IsDefault){
                lbNoteBook.setText(note.NoteName);
                lbNoteBook.setTag(note);
                break;
            }
        }
        if(lbNoteBook.getTag()==null && listNoteBook.size()>0){
            lbNoteBook.setText(listNoteBook.get(0).NoteName);
            lbNoteBook.setTag(listNoteBook.get(0));
        }

        // Without read permission the method returns here, and the word lists and counts keep
        // whatever values they had before.
        if(!AppUtils.checkStorageReadRight(this)){
            return;
        }

        try {
            listBczWord = SynchHelper.getSynchBaicizanData(this);
            // The count is shown as decimal text, so a list of 42 words displays "42".
            lbBczNum.setText(""+ listBczWord.size());
        }catch (Exception err){
            err.printStackTrace();
        }

        try {
            listBbWord=SynchHelper.getSynchBubeiDanciData(this);
            lbBbdcNum.setText(""+ listBbWord.size());
        }catch (Exception err){
            err.printStackTrace();
        }

        // The Momo list is read off the UI thread. Message 256 marks the start and 257 the end,
        // and onHandleMessage updates the label. If reading throws, 257 is still sent and the
        // label shows the previous list's count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendMessage(256);
                    listMomoWord=SynchHelper.getSynchMomoData(SynchOtherAppActivity.this);
                    sendMessage(256+1);
                }catch (Exception err){
                    err.printStackTrace();
                    sendMessage(256+1);
                }
            }
        }).start();
    }

    void checkRight(){
        if(!AppUtils.checkStorageReadRight(this)){
            MyAlertDialog.showDialog(this,"未授予存储空间访问权限，请先授权!", new EventCallBack() {
                @Override
                public void onCallBack(Object content) {
                    // The permission is requested only after the user dismisses the dialog.
                    AppUtils.requireRight(SynchOtherAppActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,REQUIRE_STORAGE_RIGHT);
                }
            });
            return;
        }else{
            // on the LeiDian emulator, open up the read rights of the app's own package file; no
            // one but its owner may write it
            if(AppUtils.isLeiDianEmulator()){
                AppUtils.RootCommand("chmod 755 "+getPackageCodePath());
            }
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // 256: momo words are being read, 257: momo words have been read
        switch (msg.what){
            case 256:
                lbMomoNum.setText("读取中");
                break;
            case 257:
                // After a failed read listMomoWord keeps its previous value, null on the first run.
                lbMomoNum.setText((listMomoWord==null?0:listMomoWord.size())+"");
                break;
        }
        // The base class still sees every message after the Momo label is updated.
        return super.onHandleMessage(msg);
    }

    void updateLayoutRight(){
        // Re-reads every source and resets the notebook label.
        initUI();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.soa_button_save){
            importData();
        }
    }

    void importData(){
        // The tag holds the selected MyNoteBook, set either by initUI or by selectNoteBook.
        if(lbNoteBook.getTag()==null){
            XToast.warning(this,"未选择单词本!").show();
            return;
        }

        MyNoteBook myNoteBook=(MyNoteBook) lbNoteBook.getTag();
        HashSet<String> hashSet = new HashSet<>();

        // The HashSet keeps one copy of each word across all sources: with lists [a, b], [b, c]
        // and a null third list, three words are imported. A null list is skipped.
        if(listBczWord!=null){
            for(String word: listBczWord){
                if(!hashSet.contains(word))
                    hashSet.add(word);
            }
        }

        if(listBbWord!=null){
            for(String word: listBbWord){
                if(!hashSet.contains(word))
                    hashSet.add(word);
            }
        }

        if(listMomoWord!=null){
            for(String word: listMomoWord){
                if(!hashSet.contains(word))
                    hashSet.add(word);
            }
        }

        if(hashSet.size()==0){
            XToast.warning(this,"没有检测到单词!").show();
            return;
        }

        UserWordDAL userWordDAL=new UserWordDAL(this);
        // HashSet order is not defined, so the words reach addWord in no particular order.
        Object[] objWord=hashSet.toArray();
        ArrayList<String> listWord=new ArrayList<>();
        for(Object obj:objWord){
            listWord.add(obj.toString());
        }
        userWordDAL.addWord(listWord,myNoteBook);

        // The count shown is the number of distinct words handed to addWord.
        XToast.success(this,"成功导入"+listWord.size()+"个单词!").show();
        // Re-reads the sources so the counts shown match their current state after the import.
        initUI();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server push runs off the UI thread, and its returned count is reported
                // through sendToastMessage.
                int num = synchroServer.pushClientData();
                sendToastMessage("本次成功同步"+num+"条数据");
            }
        }).start();
    }

    void requireRight(){
        AppUtils.requireRight(this, Manifest.permission.READ_EXTERNAL_STORAGE,REQUIRE_STORAGE_RIGHT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initUI runs again whether or not the permission was granted; without it, the early
        // return leaves the lists untouched.
        if(requestCode==REQUIRE_STORAGE_RIGHT){
            updateLayoutRight();
        }
    }

    @Override
    public void onCallBack(Object content) {
        // The content is the clicked row, since the four layouts were registered with this
        // activity as their callback in initUI.
        View view=(View)content;
        switch (view.getId()){
            case R.id.soa_layout_bcz:
                Intent intent =new Intent(this, WordListActivity.class);
                intent.putStringArrayListExtra("listWord",listBczWord);
                startActivity(intent);
                break;
            case R.id.soa_layout_bubei:
                Intent intent1 =new Intent(this, WordListActivity.class);
                intent1.putStringArrayListExtra("listWord",listBbWord);
                startActivity(intent1);
                break;
            case R.id.soa_layout_momo:
                Intent intent2 =new Intent(this, WordListActivity.class);
                intent2.putStringArrayListExtra("listWord",listMomoWord);
                startActivity(intent2);
                break;
            case R.id.soa_layout_select_note:
                selectNoteBook();
                break;
        }
    }

    void selectNoteBook(){
        // The list is queried again here, and the sheet items are added in the same order, so the
        // clicked position indexes the matching notebook.
        final ArrayList<MyNoteBook> listNoteBook= myNoteBookDAL.getNotebookList();
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this)
                .setTitle("请选择词库");

        for(MyNoteBook note:listNoteBook){
            builder.addItem(note.NoteName, note.NoteId);
        }
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();
                MyNoteBook selectNote=listNoteBook.get(position);
                lbNoteBook.setText(selectNote.NoteName);
                lbNoteBook.setTag(selectNote);
            }
        }).build().show();
    }
}
