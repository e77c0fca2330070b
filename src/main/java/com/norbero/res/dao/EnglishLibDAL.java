/*
 * Fills in the Descript field of a list of UserWord objects from the EnglishLib table in
 * "resource.db". The words are first indexed in a map by lowercase spelling. They are then queried
 * in batches, and each returned row is matched back by its lowercased word so that its mean_cn
 * text is written into that object.
 */
package com.norbero.res.dao;

import android.content.Context;
import android.database.Cursor;

import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.UserWord;

import java.util.ArrayList;
import java.util.HashMap;

public class EnglishLibDAL extends BaseDAL {
    public EnglishLibDAL(Context context) {
        super(context, "resource.db");
    }

    public void fillUserWordDesc(ArrayList<UserWord> words) {
        HashMap<String, UserWord> hashMap = new HashMap<>();
        for (UserWord word : words) {
            // Only the first object for each lowercase spelling goes into the map, so for "Apple"
            // and "apple" only the first one receives a description.
            if (!hashMap.containsKey(word.Word.toLowerCase()))
                hashMap.put(word.Word.toLowerCase(), word);
        }

        IDataReader reader = new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                String word = cursor.getString(0).toLowerCase();
                String desc = cursor.getString(1);
                UserWord modle = hashMap.get(word);
                modle.Descript = desc;
            }
        };

        // Query in batches to stay within SQLite's bound-parameter limit
        final int batchSize = 500;
        int start = 0;
        do {
            // The batches are half-open ranges, so 1200 words give 0–500, 500–1000 and 1000–1200;
            // with an empty list the do-while still runs once with no placeholders.
            int end = Math.min(start + batchSize, words.size());
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[end - start];
            for (int i = start; i < end; i++) {
                if (i > start) placeholders.append(",");
                placeholders.append("?");
                // The bound arguments keep their original spelling, while the reader matches rows
                // by lowercase.
                args[i - start] = words.get(i).Word;
            }
            String sql = "Select word,mean_cn From EnglishLib Where word In(" + placeholders + ") ";
            excuteSql(sql, args, reader);
            start = end;
        } while (start < words.size());
    }
}
