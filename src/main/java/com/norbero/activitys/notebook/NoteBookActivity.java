/*
 * Lists the note books as cards in two columns, opens the editor to add a book, and opens the
 * details screen when a card is tapped. loadList rebuilds the grid from storage in onCreate and
 * again whenever a started activity returns. Each card calls back into onCallBack, which passes
 * the book's id and name on to the details screen.
 */
package com.norbero.activitys.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class NoteBookActivity extends AppCompatActivity implements EventCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book);

        TitleBar titleBar=findViewById(R.id.rw_title_bar);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.addAction(new TitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(NoteBookActivity.this,EditNoteBookActivity.class);
                // Request code 1 is not checked on return; any return triggers a reload.
                startActivityForResult(intent, 1);
            }
        });

        loadList();
    }

    /**
     * 加载词本列表
     */
    void loadList()
    {
        ArrayList<MyNoteBook> noteBookList=new MyNoteBookDAL(this).getNotebookList();

        GridLayout gridLayout=findViewById(R.id.mw_grid_layout);
        // The grid is emptied first because loadList runs again after each child screen returns.
        gridLayout.removeAllViews();

        // With no books the grid stays empty.
        if(noteBookList.size() == 0) return;

        // The index steps by two, so each pass adds a left card, a 30 dp spacer and a right card.
        // For example, 3 books give the pairs (0, 1) and then (2, placeholder).
        for(int i = 0; i< noteBookList.size(); i=i+2)
        {
            MyNoteBookView noteCardView = new MyNoteBookView(this);
            noteCardView.bindModel(noteBookList.get(i));
            noteCardView.onItemClick=this;

            gridLayout.addView(noteCardView);

            TextView middle=new TextView(this);
            middle.setWidth(DensityUtil.dip2px(this,30));
            gridLayout.addView(middle);

            int rightLoc=i+1;
            if(rightLoc >= noteBookList.size())
            {
                MyNoteBookView noteCardView2 = new MyNoteBookView(this);
                // For an odd count, an invisible card with no model keeps the last row at three
                // children. Its onItemClick stays null, so tapping it calls nothing.
                noteCardView2.setVisibility(View.INVISIBLE);
                gridLayout.addView(noteCardView2);

                break; //只有一个
            }

            MyNoteBookView noteCardView2 = new MyNoteBookView(this);
            noteCardView2.bindModel(noteBookList.get(rightLoc));
            noteCardView2.onItemClick=this;

            gridLayout.addView(noteCardView2);
        }
    }


    @Override
    public void onCallBack(Object o) {

        //进入词本详情
        MyNoteBook noteInfo=(MyNoteBook)o;

        Intent intent = new Intent(this,NoteBookDetailsActivity.class);
        // The details screen receives the book's id and name as the "noteId" and "noteName"
        // extras.
        intent.putExtra("noteId", noteInfo.NoteId);
        intent.putExtra("noteName", noteInfo.NoteName);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads on every return so that the grid reflects any changes made in the editor or
        // details screen.
        loadList();
    }
}
