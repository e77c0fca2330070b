/*
 * Hosts one OnlineLibraryView per language tab in a ViewPager, all importing into the note book
 * named by the "noteId" extra. The indicator shows arrayTitles. The page at the same index is
 * built with the matching entry of arrayValues as its language. A title action opens
 * SynchOtherAppActivity for the same note book. initPageAdapter must run before setViewPager,
 * because the adapter is handed over there.
 */
package com.norbero.activitys.wordlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norbero.R;
import com.norbero.activitys.percenter.SynchOtherAppActivity;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.EasyIndicator;

public class OnlineWordLibrary extends AppCompatActivity {

    EasyIndicator easyIndicator=null;
    ViewPager viewPager=null;
    /**
     * arrayTitles and arrayValues are parallel: getCount uses the titles' length while
     * instantiateItem indexes the values, so both must stay the same length.
     */
    String[] arrayTitles= {"英语","日语","韩语","法语","西语","其他"};
    String[] arrayValues= {"English","Japanese","韩语","法语","西语","其他"};


    PagerAdapter pagerAdapter=null;

    MyNoteBook noteBook=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_word_library);

        MyNoteBookDAL myNoteBookDAL=new MyNoteBookDAL(this);
        // The note book loaded here supplies the title and is passed to every page.
        noteBook= myNoteBookDAL.getModel(getIntent().getStringExtra("noteId"));


        TitleBar titleBar=findViewById(R.id.rw_title_bar);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).addAction(new TitleBar.TextAction("其他APP") {
            @Override
            public void performAction(View view) {
                Intent intent=new Intent(OnlineWordLibrary.this, SynchOtherAppActivity.class);
                intent.putExtra("noteId",noteBook.NoteId);
                startActivityForResult(intent,1);
            }
        });

        titleBar.setTitle(noteBook.NoteName);

        initPageAdapter();

        easyIndicator=findViewById(R.id.easy_indicator1);
        viewPager=findViewById(R.id.view_pager);

        easyIndicator.setTabTitles(this.arrayTitles);
        easyIndicator.setViewPager(viewPager,this.pagerAdapter);
    }

    void initPageAdapter(){
        pagerAdapter=new PagerAdapter() {
            @Override
            public int getCount() {
                return arrayTitles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds its list in its constructor, so re-instantiating a page queries
                // its language's libraries again.
                OnlineLibraryView onlineLibraryView=new OnlineLibraryView(OnlineWordLibrary.this,arrayValues[position],noteBook);
                container.addView(onlineLibraryView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,100));

                return onlineLibraryView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages removed here are rebuilt from scratch if the user pages back to them.
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
               // instantiateItem returns the page view itself as the key, so an identity check is
               // enough.
               return view==o;
            }
        };
    }
}
