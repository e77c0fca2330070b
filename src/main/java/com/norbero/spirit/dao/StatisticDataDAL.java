/*
 * Produces one entry per day for the last lastDaysNum days, ending today and oldest first, each
 * holding the number of UserWord rows added that day. Days with no words are pre-filled with "0",
 * and the grouped query then overwrites the days that have rows.
 */
package com.norbero.spirit.dao;

import android.content.Context;
import android.database.Cursor;

import com.norbero.commom.DateTime;
import com.norbero.dao.BaseDAL;
import com.norbero.entity.KeyValueEntity;
import com.norbero.interfaces.IDataReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StatisticDataDAL extends BaseDAL {

    public StatisticDataDAL(Context context) {
        super(context);
    }

    //统计最近几天的学习数据
    public  ArrayList<KeyValueEntity> getLatelyLearnData(int lastDaysNum) {
        // The query starts at midnight lastDaysNum days ago, one day earlier than the first map
        // key. Rows from that extra day are ignored by the containsKey check.
        String startTimeStr = DateTime.now().addDay(-lastDaysNum).toString("yyyy-MM-dd 00:00:00");
        final LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();

        // Keys run from lastDaysNum−1 days ago through today, stopping when the cursor reaches
        // tomorrow. lastDaysNum must be at least 1: with 0, the first key is already tomorrow and
        // the stop test never matches. With 7 on the 10th, the keys are the 4th through the 10th.
        DateTime tatketDay = DateTime.now().addDay(-(lastDaysNum - 1));
        String endDateStr = DateTime.now().addDay(1).toString("yyyyMMdd");
        do {
            hashMap.put(tatketDay.toString("yyyy-MM-dd"), "0");
            tatketDay = tatketDay.addDay(1);
        } while (!tatketDay.toString("yyyyMMdd").equals(endDateStr));

        // In SQLite, SUBSTR(AddTime,0,11) yields the first ten characters, the "yyyy-MM-dd" day
        // that matches the map keys.
        String sql = "Select SUBSTR(AddTime,0,11),Count(UserWordId) as Num From UserWord\n"
                + " where AddTime >= ? \n"
                + " GROUP BY SUBSTR(AddTime,0,11)\n"
                + " ORDER BY AddTime ";
        excuteSql(sql, new String[]{startTimeStr}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                String dayTimeStr = cursor.getString(0);
                Integer newWordNum = cursor.getInt(1);
                if (hashMap.containsKey(dayTimeStr)) {
                    hashMap.put(dayTimeStr, String.valueOf(newWordNum));
                }
            }
        });
        ArrayList<KeyValueEntity> listDateDiff = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so entries come out oldest day first with their
        // counts as strings.
        for (String dayTimeStr : hashMap.keySet()) {
            KeyValueEntity model = new KeyValueEntity();
            model.key = dayTimeStr;
            model.value = hashMap.get(dayTimeStr);
            listDateDiff.add(model);
        }
        return listDateDiff;
    }
}
