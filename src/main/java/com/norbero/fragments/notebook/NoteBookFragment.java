/*
 * Shows the user's notebooks as a vertical list of MyNoteBookView rows loaded through
 * MyNoteBookDAL, and opens either the edit screen (from a button or a title-bar action) or the
 * details screen (when a row reports a click through EventCallBack). Every screen is started for a
 * result with request code 1, and any returning result rebuilds the list so changes made there
 * appear. loadList depends on mView, so it can only run after onCreateView has inflated the
 * layout.
 */
package com.norbero.fragments.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.norbero.R;
import com.norbero.activitys.notebook.EditNoteBookActivity;
import com.norbero.activitys.notebook.MyNoteBookView;
import com.norbero.activitys.notebook.NoteBookDetailsActivity;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NoteBookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoteBookFragment extends Fragment implements EventCallBack , View.OnClickListener{
    /**
     * Bundle keys used by newInstance to store its two strings and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View mView = null;

    public NoteBookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoteBookFragment.
     */
    public static NoteBookFragment newInstance(String param1, String param2) {
        // Storing the values in the arguments bundle rather than fields lets them survive when the
        // system re-creates the fragment through the empty constructor.
        NoteBookFragment fragment = new NoteBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance, so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.fragment_note_book, container, false);
        // The button's clicks go to onClick below, which opens the edit screen.
        Button newReviewPlan = mView.findViewById(R.id.myreviewplan_bnt_new);
        newReviewPlan.setOnClickListener(this);


        TitleBar titleBar = mView.findViewById(R.id.rw_title_bar);
        titleBar.disableLeftView();
        // The title-bar text action opens the same edit screen as the button, with the same
        // request code, so both paths trigger the same reload on return.
        titleBar.addAction(new TitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(getContext(), EditNoteBookActivity.class);
                startActivityForResult(intent,1);
            }
        });

        // Runs after mView is assigned, because loadList finds its container through mView.
        loadList();
        return mView;
    }

     /**
      * Rebuilds the list from storage on every call: all child views are removed first so repeated
      * calls do not stack duplicate rows, then one row view is added per notebook with this
      * fragment set as its callback.
      */
     void loadList()
    {
        ArrayList<MyNoteBook> listNoteBook = new MyNoteBookDAL(getContext()).getNotebookList();
        LinearLayout listView=mView.findViewById(R.id.mw_grid_layout);
        listView.removeAllViews();
        // An empty result leaves the container cleared and adds nothing.
        if(listNoteBook.size()==0)
            return;
        for (MyNoteBook noteBook: listNoteBook) {

            MyNoteBookView newNoteBook = new MyNoteBookView(getContext());
            newNoteBook.bindModel(noteBook);
            // onCallBack casts whatever it receives to MyNoteBook, so the row must pass its bound
            // model through this callback.
            newNoteBook.onItemClick = this;
            listView.addView(newNoteBook);
        }
    }

    @Override
    public void onCallBack(Object o) {
        // Any object other than a MyNoteBook would throw ClassCastException here.
        MyNoteBook noteBook=(MyNoteBook)o;
        Intent intent = new Intent(getContext(), NoteBookDetailsActivity.class);
        // The details screen receives the notebook's id and name as the "noteId" and "noteName"
        // extras.
        intent.putExtra("noteId",noteBook.NoteId);
        intent.putExtra("noteName",noteBook.NoteName);
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so even a cancelled edit re-queries the
        // list.
        loadList();
    }

    @Override
    public void onClick(View view) {
        // Does not check the view id, so any view given this listener opens the edit screen.
        Intent intent = new Intent(getContext(), EditNoteBookActivity.class);
        startActivityForResult(intent,1);
    }
}
