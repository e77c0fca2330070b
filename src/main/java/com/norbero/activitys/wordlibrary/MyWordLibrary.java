/*
 * Shows the locally stored word libraries in a two-column grid and routes the user to the screens
 * that change them. The add action opens the online library browser for the default note book, and
 * tapping a library opens its detail screen. Both child screens are started for result.
 * onActivityResult reloads the grid whatever the result, so downloads or deletions made there show
 * up on return. loadList rebuilds the whole grid from the DAL on every call.
 */
package com.norbero.activitys.wordlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit4.model.WordLibrary;
import com.norbero.uicontrols.LibraryItemView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class MyWordLibrary extends AppCompatActivity implements EventCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_word_library);

        TitleBar titleBar=findViewById(R.id.rw_title_bar);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        })
        .addAction(new TitleBar.ImageAction(R.drawable.icon_add_24) {
            @Override
            public void performAction(View view) {


                Intent intent =new Intent(MyWordLibrary.this, OnlineWordLibrary.class);
                // The default note book's id travels as the "noteId" extra, which
                // OnlineWordLibrary reads to pick the note book that downloaded words are imported
                // into.
                intent.putExtra("noteId",new MyNoteBookDAL(MyWordLibrary.this).getDefaultNoteBook().NoteId);
                // Request code 1 is also used for the detail screen; onActivityResult does not
                // tell them apart.
                startActivityForResult(intent,1);

            }
        });

        loadList();
    }

    /**
     * Clearing the grid first lets this run again on return without stacking duplicate items.
     */
    void loadList(){

        WordLibraryDAL wordLibraryDAL=new WordLibraryDAL(this);
        ArrayList<WordLibrary> libraryList= wordLibraryDAL.getLocalWordlibraryList();

        LinearLayout notEmpty=findViewById(R.id.mw_not_empty);
        GridLayout gridLayout=findViewById(R.id.mw_grid_layout);

        gridLayout.removeAllViews();

        // With no libraries the empty-state layout is shown and the grid stays empty, since it was
        // already cleared above.
        if( libraryList.size()==0)
        {
            notEmpty.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            notEmpty.setVisibility(View.GONE);
        }

        // Two libraries per row, separated by a spacer; an odd last item gets an invisible filler
        for (int i=0;i<libraryList.size();i=i+2)
        {
            // Example with 3 libraries: i=0 adds item0, spacer, item1; i=2 adds item2, spacer, an
            // invisible filler and breaks, so the grid gets 6 children.
            LibraryItemView libraryItemView=new LibraryItemView(this);
            libraryItemView.bindModel(libraryList.get(i));
            // Taps on the item are delivered to onCallBack with the WordLibrary bound to that
            // item.
            libraryItemView.onItemClick=this;
            gridLayout.addView(libraryItemView);


            TextView textView=new TextView(this);
            // The spacer is an empty TextView whose width is 30dp converted to pixels for this
            // screen.
            textView.setWidth(DensityUtil.dip2px(this,30));
            gridLayout.addView(textView);


            if(i+1>=libraryList.size())
            {
                LibraryItemView itemView2=new LibraryItemView(this);
                // INVISIBLE rather than GONE keeps the filler's space, so a lone last item lines
                // up with the items above it.
                itemView2.setVisibility(View.INVISIBLE);
                gridLayout.addView(itemView2);
                break;
            }

            LibraryItemView libraryItemView2=new LibraryItemView(this);
            libraryItemView2.bindModel(libraryList.get(i+1));
            libraryItemView2.onItemClick=this;
            gridLayout.addView(libraryItemView2);

        }
    }

    @Override
    public void onCallBack(Object model) {
        // The cast holds because every item wired to this callback was bound to a WordLibrary in
        // loadList.
        WordLibrary wordLibrary=(WordLibrary)model;

        Intent intent=new Intent(this,WordLibraryDetail.class);
        intent.putExtra("libraryId",wordLibrary.LibraryId);
        intent.putExtra("libraryName",wordLibrary.LibraryName);

        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Reloads after any child screen closes, regardless of requestCode or resultCode.
        loadList();
    }
}
