/*
 * Wraps a Date in an immutable value with factories for now and for two text formats, passing
 * parsing, arithmetic and formatting to TimeUtils. Calendar fields are read through a fresh
 * Calendar in the default time zone on each call.
 */
package com.norbero.commom;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间，不可变：addDay/addTime 返回新对象
 */
public class DateTime {
    private final Date date;

    private DateTime(Date date) {
        this.date = date;
    }

    public static DateTime now() {
        return new DateTime(TimeUtils.getToday());
    }

    //当前时间戳（秒）
    public static int getTimestamp() {
        // Integer division drops the milliseconds.
        return (int) (System.currentTimeMillis() / 1000);
    }

    //解析 yyyy-MM-dd HH:mm:ss，失败返回 null
    public static DateTime parserDateTime(String source) {
        Date dt = TimeUtils.parseDateTime(source);
        return dt == null ? null : new DateTime(dt);
    }

    //解析 yyyy-MM-dd，失败返回 null
    public static DateTime parserDate(String source) {
        Date dt = TimeUtils.parseDate(source);
        return dt == null ? null : new DateTime(dt);
    }

    public DateTime addDay(int day) {
        return addTime(day, 0, 0);
    }

    public DateTime addTime(int day, int hour, int minute) {
        return new DateTime(TimeUtils.DateAddTime(date, day, hour, minute));
    }

    //星期几：周一为 1，周日为 7
    public int getWeek() {
        int dayOfWeek = calendar().get(Calendar.DAY_OF_WEEK); //周日为1，周六为7
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Sunday 1 gives 6%7+1=7,
        // Monday 2 gives 7%7+1=1, Saturday 7 gives 12%7+1=6.
        return (dayOfWeek + 5) % 7 + 1;
    }

    //从 1970-01-01 起的天数（本地时区）
    public int getTotalDay() {
        Calendar ca = calendar();
        // Adding the zone and daylight offsets makes days split at local midnight; floor keeps
        // instants before 1970 on the earlier day, e.g. -1 ms in UTC gives -1.
        long local = date.getTime() + ca.get(Calendar.ZONE_OFFSET) + ca.get(Calendar.DST_OFFSET);
        return (int) Math.floor(local / 86400000.0);
    }

    //毫秒
    public long getTime() {
        return date.getTime();
    }

    //月份 1-12
    public int getMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    //月中的第几天
    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    public String toString(String pattern) {
        return TimeUtils.getDateTimeString(date, pattern);
    }

    @Override
    public String toString() {
        return toString("yyyy-MM-dd HH:mm:ss");
    }

    private Calendar calendar() {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        return ca;
    }
}
