/*
 * Thin wrappers over java.util.regex that compile the pattern on each call: matchGroup1 returns
 * group 1 of the first match, matchAll the whole first match, and matchList group 1 of every
 * match. The first two return an empty string when nothing matches.
 */
package com.norbero.commom;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexEx {

    //正则表达式返回第一个匹配的第一个分组
    public static String matchGroup1(String strExp, String strHtml) {
        Pattern pernpoly = Pattern.compile(strExp);
        Matcher mcpoly = pernpoly.matcher(strHtml);
        if (mcpoly.find()) {
            // Throws if the pattern has no capturing group; a group that did not take part in the
            // match gives null.
            return mcpoly.group(1);
        }
        return "";
    }

    //返回第一个完整匹配的文本
    public static String matchAll(String regEx, String strHtml) {
        Pattern pernpoly = Pattern.compile(regEx);
        Matcher mcpoly = pernpoly.matcher(strHtml);
        if (mcpoly.find()) {
            return mcpoly.group();
        }
        return "";
    }

    //返回所有匹配的第一个分组
    public static ArrayList<String> matchList(String regEx, String strHtml) {
        Pattern pern = Pattern.compile(regEx);
        Matcher mch = pern.matcher(strHtml);
        ArrayList<String> matchList = new ArrayList<>();
        while (mch.find()) {
            // Entries follow match order, and an empty list means no match.
            matchList.add(mch.group(1));
        }
        return matchList;
    }

}
