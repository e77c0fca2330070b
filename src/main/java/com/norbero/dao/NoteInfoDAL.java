/*
 * Manages word notebooks in NoteInfo and their words in UserDict through the shared BaseDAL
 * handle. It lists notebooks with a word count, adds a notebook, deletes a notebook along with its
 * words, and marks a single notebook as the default.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbero.model.MdNoteInfo;

import java.util.ArrayList;

public class NoteInfoDAL extends BaseDAL{
    public NoteInfoDAL(Context context) {
        super(context);
    }
    public ArrayList<MdNoteInfo> getNoteInfoList(){
        // DictNum is counted per notebook from UserDict rows with the same NoteId, so a notebook
        // holding 12 words gets 12; oldest CreateTime comes first.
        Cursor cursor = db.rawQuery("Select *,(select count(1) from UserDict where NoteId = NI.NoteId) as DictNum from NoteInfo as NI Order by CreateTime "
                , null);
        ArrayList<MdNoteInfo> lst = new ArrayList<>();
        while (cursor.moveToNext()){
            MdNoteInfo noteInfo = new MdNoteInfo();
            noteInfo.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
            noteInfo.IsReview = cursor.getInt(cursor.getColumnIndex("IsReview"));
            noteInfo.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            noteInfo.NoteName = cursor.getString(cursor.getColumnIndex("NoteName"));
            noteInfo.Sort = cursor.getInt(cursor.getColumnIndex("Sort"));
            noteInfo.DictNum = cursor.getInt(cursor.getColumnIndex("DictNum"));
            noteInfo.IsDefault = cursor.getInt(cursor.getColumnIndex("IsDefault"));
            lst.add(noteInfo);
        }
        cursor.close();
        return lst;
    }
    public void AddNoteInfo(MdNoteInfo noteInfo){
        ContentValues cv = new ContentValues();
        cv.put("NoteId",noteInfo.NoteId);
        cv.put("NoteName",noteInfo.NoteName);
        cv.put("IsReview",noteInfo.IsReview);
        cv.put("Sort",noteInfo.Sort);
        cv.put("CreateTime",noteInfo.CreateTime);
        // A new notebook never starts as the default; only setDefaultNote sets this flag.
        cv.put("IsDefault",0);
        db.insert("NoteInfo","",cv);
    }
    //删除单词本
    public void deleteNoteInfo(String noteId){
        // UserDict rows are removed first, so no words are left pointing at the deleted notebook.
        db.delete("UserDict","NoteId=?",new String[]{noteId});
        db.delete("NoteInfo","NoteId=?",new String[]{noteId});
    }
    //设置默认的单词本
    public void setDefaultNote(String noteId){
        // Clearing every flag before setting one keeps at most one notebook marked default; an
        // unknown noteId leaves none marked.
        db.execSQL("Update NoteInfo set IsDefault = 0 ");
        db.execSQL("Update NoteInfo set IsDefault = 1 where NoteId=? ",new Object[]{noteId});
    }

}
