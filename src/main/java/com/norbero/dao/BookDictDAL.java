/*
 * Reads and updates BookDict rows, which link a book to its dictionary entries, through the shared
 * BaseDAL handle. It lists the unlearned entries of one book and marks entries learned, either one
 * name at a time or in bulk from UserDict.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbero.model.MdBookDict;

import java.util.ArrayList;

public class BookDictDAL extends BaseDAL {
    public BookDictDAL(Context context) {
        super(context);
    }

    public ArrayList<MdBookDict> getBookDictList(int BookId) {
        // Returns at most 200 entries whose IsLearned is NULL or 0, with no ORDER BY; an unknown
        // BookId gives an empty list.
        Cursor cursor = db.rawQuery("Select * From BookDict Where BookId = ? and (IsLearned is null or IsLearned =0) limit 200 "
                , new String[]{String.valueOf(BookId)});
        ArrayList<MdBookDict> listBookDict = new ArrayList<MdBookDict>();
        while (cursor.moveToNext()) {
            MdBookDict bookDict = new MdBookDict();
            bookDict.BookId = cursor.getInt(cursor.getColumnIndex("BookId"));
            bookDict.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            bookDict.IndexId = cursor.getInt(cursor.getColumnIndex("IndexId"));
            bookDict.IsLearned = cursor.getInt(cursor.getColumnIndex("IsLearned"));
            listBookDict.add(bookDict);
        }
        cursor.close();
        return listBookDict;
    }

    public void setBookDictLearn(String DictName) {
        ContentValues values = new ContentValues();
        values.put("IsLearned", 1);
        String[] parameters = {DictName};
        // Updates every BookDict row with this name, across all books, not just one book.
        db.update("BookDict", values, "DictName=?", parameters);
    }

    //如果用户已经学过的词典，则更新书籍的已学习标记
    public void updateLearnBookDict() {
        // Marks each unlearned entry whose DictName also appears in UserDict; the IsLearned filter
        // leaves rows already at 1 untouched.
        db.execSQL("Update BookDict set IsLearned=1 where DictName in " +
                "(Select DictName From UserDict ) " +
                "and (IsLearned is null or IsLearned =0 )");
    }
}
