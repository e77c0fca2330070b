/*
 * Joins list items into one string, formatting each with a String.format pattern and putting the
 * separator only between items. The generic overload reads a public field by name through
 * reflection and doubles single quotes, the SQL literal escape. isEmptyOrNull treats null and a
 * zero-length string alike.
 */
package com.norbero.commom;

import java.util.ArrayList;

public class StringUtils {

	/***
	 * 
	 * @param list 列表
	 * @param format 格式
	 * @param line 分隔符
	 * @return
	 */
	public static String  megerLine(ArrayList<String> list, String format, String line) {
		StringBuilder builder = new StringBuilder();
		for(String value : list) {
			if (builder.length() > 0) {
				builder.append(line);
			}
			// For example values [a, b] with format "'%s'" and separator "," give "'a','b'".
			builder.append(String.format(format, value));		
		}
		return builder.toString();
	}

	public static <T>  String megerLine(ArrayList<T> list, String field, String format, String line) {
		StringBuilder builder = new StringBuilder();
		for (T vo : list) {
			if (builder.length() > 0) {
				builder.append(line);
			}
			String text = "";
			try {
				Class<?> clazz = vo.getClass();
				// getField finds only public fields; a missing field or a null value ends in the
				// catch, and the item is still written using an empty string.
				java.lang.reflect.Field clazzFiled = clazz.getField(field);
				Object value = clazzFiled.get(vo);
				text = value.toString();
				text = text.replace("'", "''");
			} catch (Exception e) {
				
			}
			builder.append(String.format(format, text));
		}
		return builder.toString();
	}


	/**
	 * 判断空字符
	 * @param text
	 * @return
	 */
	public static boolean isEmptyOrNull(String text) {
        if (text == null) {
            return true;
        }
        return text.length() == 0 ? true : false;
    }

}
