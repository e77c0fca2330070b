/*
 * Axis formatter that labels chart positions with recent days.
 */
package com.norbero.entity;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.norbero.commom.DateTime;

import java.util.ArrayList;

public class DictGradeAxisValueFormatter extends ValueFormatter {

    ArrayList<String> listItem=null;
    public DictGradeAxisValueFormatter()
    {
        // Built once when the formatter is created. The loop adds a month/day label for each day
        // from seven days back, stepping one day at a time while the day count stays below
        // today's. The today label is added last, so with seven earlier days the today label sits
        // at index 7.
        listItem =new ArrayList<String>();
        DateTime start = DateTime.now().addDay(-7);
        DateTime end = DateTime.now();
        for(;start.getTotalDay()<end.getTotalDay();)
        {
            listItem.add(start.getMonth()+"/"+start.getDay());
            start = start.addDay(1);
        }
        listItem.add("今日");
    }

    @Override
    public String getFormattedValue(float value) {
        // Positions at or past the last label show a dash. Casting truncates, so 3.9 reads label
        // 3.
        int intValue =(int)value;
        if(intValue>=listItem.size())
        {
            return "-";
        }
        return listItem.get(intValue);
    }
}
