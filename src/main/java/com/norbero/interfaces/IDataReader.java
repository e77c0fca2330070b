/*
 * Single-method reader that receives a database Cursor to read rows from.
 */
package com.norbero.interfaces;

import android.database.Cursor;

public interface IDataReader {
    public void onRead(Cursor cursor);
}
/**
 * 数据库查询，用于在不同的DAL提供不同的数据表格到上层调用方法进行读取
 */
