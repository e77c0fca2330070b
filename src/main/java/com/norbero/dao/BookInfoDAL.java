/*
 * Lists books from BookInfo and tracks which ones are being learned through the IsLearn flag,
 * using the shared BaseDAL handle. The list query adds a LearnNum per book, counted from BookDict
 * rows with IsLearned = 1, so it reflects progress that BookDictDAL records. Single-book lookup,
 * flag update and a check for any learning book round it out.
 */
package com.norbero.dao;

import android.content.Context;
import android.database.Cursor;

import com.norbero.model.MdBookInfo;

import java.util.ArrayList;

public class BookInfoDAL extends BaseDAL {


    public BookInfoDAL(Context context) {
        super(context);
    }

    public ArrayList<MdBookInfo> getBookInfoList() {
        // Books with IsLearn 1 sort before those with 0, then by Seq ascending. The correlated
        // subquery runs once per book, so a book with 3 learned BookDict rows gets LearnNum 3.
        Cursor cursor = db.rawQuery("Select *,(Select count(1) from BookDict where BookId = bi.BookId and IsLearned = 1) as LearnNum From BookInfo as bi\n" +
                "ORDER BY IsLearn desc,Seq\n", null);
        ArrayList<MdBookInfo> lstBookInfo = new ArrayList<>();
        while (cursor.moveToNext()) {
            MdBookInfo bookInfo = new MdBookInfo();
            bookInfo.BookId = cursor.getInt(cursor.getColumnIndex("BookId"));
            bookInfo.BookName = cursor.getString(cursor.getColumnIndex("BookName"));
            bookInfo.DictNum = cursor.getInt(cursor.getColumnIndex("DictNum"));
            bookInfo.IsLearn = cursor.getInt(cursor.getColumnIndex("IsLearn"));
            bookInfo.Seq = cursor.getInt(cursor.getColumnIndex("Seq"));
            bookInfo.LearnNum = cursor.getInt(cursor.getColumnIndex("LearnNum"));
            lstBookInfo.add(bookInfo);
        }
        cursor.close();
        return lstBookInfo;
    }

    //获取第一本正在学习的书籍
    public MdBookInfo getFirstLearnBookInfo() {
        MdBookInfo bookInfo = null;
        // Without ORDER BY, SQLite decides which learning book comes first. Returns null when no
        // book has IsLearn = 1, and LearnNum is not read here, so it stays at its default.
        Cursor cursor = db.rawQuery("Select * From BookInfo where IsLearn = 1 limit 1 ", null);
        if (cursor.moveToNext()) {
            bookInfo = new MdBookInfo();
            bookInfo.BookId = cursor.getInt(cursor.getColumnIndex("BookId"));
            bookInfo.BookName = cursor.getString(cursor.getColumnIndex("BookName"));
            bookInfo.DictNum = cursor.getInt(cursor.getColumnIndex("DictNum"));
            bookInfo.IsLearn = cursor.getInt(cursor.getColumnIndex("IsLearn"));
            bookInfo.Seq = cursor.getInt(cursor.getColumnIndex("Seq"));
        }
        cursor.close();

        return bookInfo;
    }

    /**
     * 更新书籍已学标志
     *
     * @param BookId
     * @param isLearn
     */
    public void updateLearn(int BookId, int isLearn) {
        // Order follows the placeholders: IsLearn first, then BookId.
        Object[] parameters = {isLearn, BookId};
        db.execSQL("Update BookInfo set IsLearn = ? where BookId = ? ", parameters);
    }

    //检查是否有学习词典
    public boolean checkHasNewDictShow() {
        // count(1) yields a single row, so num ends as that count; true when at least one book has
        // IsLearn = 1.
        Cursor cursor = db.rawQuery("select count(1) from BookInfo where IsLearn = 1", null);
        int num = 0;
        while (cursor.moveToNext()) {
            num = cursor.getInt(0);
        }
        cursor.close();
        return num > 0;
    }
}
