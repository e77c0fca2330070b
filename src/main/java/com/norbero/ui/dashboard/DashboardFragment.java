/*
 * Shows the user's notebooks as a colored grid and lets the user add notebooks and open one. The
 * list under "KEY_LIST_NOTEINFO" in DictCache is the shared source for the grid: loadNoteBook
 * rebuilds every view from it. A new notebook is saved through NoteInfoDAL and also appended to
 * that list, and returning from the details screen triggers another rebuild. Each NoteBookView
 * reports its click to this fragment, whose onCallBack opens NoteDetailsActivity for that
 * notebook.
 */
package com.norbero.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbero.R;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.dao.NoteInfoDAL;
import com.norbero.dialogs.InputNoteInfoDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdNoteInfo;
import com.norbero.notedict.NoteDetailsActivity;
import com.norbero.uicontrols.NoteBookView;

import java.util.ArrayList;
import java.util.UUID;

public class DashboardFragment extends Fragment implements View.OnClickListener , View.OnLongClickListener, PopupMenu.OnMenuItemClickListener, EventCallBack {


    GridLayout gridLayout = null;
    int[] colors = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        gridLayout = root.findViewById(R.id.note_grid_layout);
        root.findViewById(R.id.note_bnt_newbook).setOnClickListener(this);
        // 单词本方块依次取这几种颜色
        colors = new int[]{
                getResources().getColor(R.color.colorPie1),
                getResources().getColor(R.color.colorPie6),
                getResources().getColor(R.color.colorPie10),
                getResources().getColor(R.color.colorPie14)};
        // colors must be filled before this call, because loadNoteBook indexes into it for every
        // notebook.
        loadNoteBook();

        return root;
    }


    /**
     * Clears the grid first so repeated calls do not stack duplicate views, then adds one view per
     * cached notebook; the cached list must already be present in DictCache when this runs.
     */
    void loadNoteBook() {
        gridLayout.removeAllViews();
        ArrayList<MdNoteInfo> noteInfoArrayList = (ArrayList<MdNoteInfo>) DictCache.getInstance().get("KEY_LIST_NOTEINFO");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance with 20-pixel top and bottom margins is shared by every
        // notebook view added below.
        layoutParams.setMargins(0, 20, 0, 20);
        int i = 0;
        for (MdNoteInfo model : noteInfoArrayList) {
            NoteBookView bookView = new NoteBookView(getContext());
            bookView.onItemClick = this;
            bookView.bindModel(model);
            // The index wraps at colors.length, so with four colors the books take colors 0, 1, 2,
            // 3, 0, 1 and so on in list order.
            if (i >= colors.length) {
                i = 0;
            }
            bookView.setNoteColor(colors[i]);

            gridLayout.addView(bookView, layoutParams);
            // Because i restarts at 0 after 3, an 80-pixel spacer follows books at index 0 and 2
            // of each cycle, i.e. the 1st, 3rd, 5th book; three books lay out as book, spacer,
            // book, book, spacer.
            if ((i % 2) == 0) {
                TextView spacer = new TextView(getContext());
                spacer.setWidth(80);
                gridLayout.addView(spacer);
            }
            i++;
        }
        // a single notebook gets an invisible placeholder beside it
        if (noteInfoArrayList.size() == 1) {
            NoteBookView placeholderView = new NoteBookView(getContext());
            placeholderView.setVisibility(View.INVISIBLE);
            gridLayout.addView(placeholderView, layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.note_bnt_newbook) {
            newNoteInfo();
        }
    }

    void newNoteInfo() {
        InputNoteInfoDialog.showDialog(getContext(), new EventCallBack() {
            @Override
            public void onCallBack(Object result) {
                // Builds the new notebook from the dialog's result text, with a random UUID as id,
                // IsReview 1 and Sort 1.
                MdNoteInfo noteInfo = new MdNoteInfo();
                noteInfo.CreateTime = DateTime.now().toString();
                noteInfo.IsReview = 1;
                noteInfo.NoteId = UUID.randomUUID().toString();
                noteInfo.NoteName = result.toString();
                noteInfo.Sort = 1;
                NoteInfoDAL noteInfoDAL = new NoteInfoDAL(getContext());
                // The row is written to the database and the same object is appended to the cached
                // list, because loadNoteBook reads only the cache and would otherwise not show it.
                noteInfoDAL.AddNoteInfo(noteInfo);
                ArrayList<MdNoteInfo> noteInfoArrayList = (ArrayList<MdNoteInfo>) DictCache.getInstance().get("KEY_LIST_NOTEINFO");
                noteInfoArrayList.add(noteInfo);
                loadNoteBook();
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // Shows the notebook options menu anchored to the pressed view, with this fragment
        // handling item clicks; returning false leaves the long press unconsumed.
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.notebook_optiono_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.d("NorbeRo","菜单点击_"+item.getItemId());
        switch (item.getItemId()) {
        }
        return false;
    }

    @Override
    public void onCallBack(Object result) {
        // Called by a NoteBookView with its bound notebook, so result must be an MdNoteInfo; it is
        // passed as the "noteInfo" extra under request code 1.
        MdNoteInfo noteInfo = (MdNoteInfo) result;
        Intent intent = new Intent(getContext(), NoteDetailsActivity.class);
        intent.putExtra("noteInfo", noteInfo);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid from the cache on every return, whatever the request or result code.
        loadNoteBook();
    }
}
