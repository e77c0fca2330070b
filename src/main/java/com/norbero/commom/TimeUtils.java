/*
 * Static date helpers that format and parse with a caller-supplied pattern, return the current
 * time, and shift a date by days, hours and minutes through Calendar.
 */
package com.norbero.commom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String getDateTimeString(Date dt, String pattern) {
        // A new formatter is built for each call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(dt);
    }

    public static Date getToday() {
        return new Date();
    }
    /**
     * Negative amounts subtract, and Calendar carries overflow into larger fields. For example,
     * 23:50 shifted by 0, 0, 20 gives 00:10 on the next day.
     */
    public static Date DateAddTime(Date dt, int iDay, int iHour, int iMiniute) {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(dt); //设置为传入的时间
        ca.add(Calendar.DATE, iDay); //加天数
        ca.add(Calendar.HOUR_OF_DAY, iHour); //加小时
        ca.add(Calendar.MINUTE, iMiniute); //加分钟
        return ca.getTime(); //结果
    }

    public static Date parseDate(String source, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            return df.parse(source);
        } catch (Exception exx) {
            // Unparseable input yields null, so callers must check the result.
            return null;
        }
    }

    public static Date parseDateTime(String source) {
        return parseDate(source, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parseDate(String source) {
        return parseDate(source, "yyyy-MM-dd");
    }
}
