/*
 * Reads word-library metadata and membership rows from "resource.db". getWordlibraryList returns
 * WordLibraryInfo rows sorted by LibraryName, optionally limited to one language.
 * getWordlibraryDetails returns the WordLibraryDetails rows of one library. Both map each row
 * through readModel and append it to a new list, so they return an empty list when nothing
 * matches.
 */
package com.norbero.res.dao;

import android.content.Context;
import android.database.Cursor;

import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.res.model.WordLibraryDetails;
import com.norbero.res.model.WordLibraryInfo;

import java.util.ArrayList;

public class WordLibraryInfoDAL extends BaseDAL {
    public WordLibraryInfoDAL(Context context) {
        super(context, "resource.db");
    }

    public ArrayList<WordLibraryInfo> getWordlibraryList(String lang) {
        // "1=1" lets optional conditions be appended as " And ..." without checking whether a
        // WHERE clause already has a term.
        String sql = "Select * From WordLibraryInfo " +
                "        Where 1=1 ";
        String[] args = null;
        // An empty lang means all languages, and args stays null so no parameters are bound.
        if (!lang.equals("")) {
            sql += " And Language = ? ";
            args = new String[]{lang};
        }
        sql += " Order by LibraryName " ;
        final ArrayList<WordLibraryInfo> listData = new ArrayList<>();
        excuteSql(sql, args, new IDataReader()
        {
            @Override
            public void onRead(Cursor cursor) {
                WordLibraryInfo model = readModel(WordLibraryInfo.class, cursor);
                listData.add(model);
            }
        });
        return listData;
    }

    public ArrayList<WordLibraryDetails> getWordlibraryDetails(String libId) {

        final ArrayList<WordLibraryDetails> listData = new ArrayList<>();
        // No ORDER BY is given here, so the rows come back in whatever order the database returns
        // them.
        excuteSql("Select * From WordLibraryDetails "+
                        " Where LibraryId = ? "
                , new String[]{libId}, new IDataReader() {
                    @Override
                    public void onRead(Cursor cursor) {
                        WordLibraryDetails model = readModel(WordLibraryDetails.class, cursor);
                        listData.add(model);
                    }
                });
        return listData;
    }
}
