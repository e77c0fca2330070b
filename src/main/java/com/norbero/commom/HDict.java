package com.norbero.commom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 海词(dict.cn)单词页解析：考试分布、例句、英文释义。
 *
 * 解析的页面结构（UTF-8 HTML，各部分均可缺省）：
 *
 * 1. 释义分布：任意标签上的 data-pie 属性，用单引号括起，值为 JSON 数组，每项 {"sense":文本,"percent":整数}
 *      <div class="chart" data-pie='[{"sense":"n. 苹果","percent":70},{"sense":"n. 苹果树","percent":30}]'></div>
 *    取第一个 data-pie。
 *
 * 2. 例句：第一个 <div class="sort"> ... </div>（内部不再嵌套 div），其中每个 <li>...</li> 为一句
 *      <div class="sort"><ol><li>I ate an apple.</li><li>An apple a day.</li></ol></div>
 *
 * 3. 英文释义：每个 <div class="en"> ... </div>（内部不再嵌套 div）为一种词性，
 *    其中 <h3>...</h3> 为词性名称，每个 <li>...</li> 为一条释义
 *      <div class="en"><h3>Noun</h3><ol><li>fruit with red or green skin</li></ol></div>
 *
 * class 属性必须恰好是上面的值，标签名小写；<li>/<h3> 内的标签会被去掉，首尾空白去掉，
 * 实体 &amp; &lt; &gt; &quot; &#39; 还原。
 */
public class HDict {

    //释义分布：[{sense, percent}]
    public static JSONArray GetDictPieData(String strHtml) {
        JSONArray result = new JSONArray();
        String strJson = RegexEx.matchGroup1("data-pie='([^']*)'", strHtml);
        if (strJson.equals("")) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(strJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject pie = new JSONObject();
                pie.put("sense", item.getString("sense"));
                pie.put("percent", item.getInt("percent"));
                result.put(pie);
            }
        } catch (Exception e) {
            return new JSONArray();
        }
        return result;
    }

    //例句：["句子", ...]
    public static JSONArray MatchSortSentence(String strHtml) {
        JSONArray result = new JSONArray();
        String block = RegexEx.matchGroup1("(?s)<div class=\"sort\">(.*?)</div>", strHtml);
        for (String li : RegexEx.matchList("(?s)<li>(.*?)</li>", block)) {
            result.put(plainText(li));
        }
        return result;
    }

    //英文释义：[{DictType, ListDesc:[{Master}]}]
    public static JSONArray MatchDescriptEnglish(String strHtml) {
        JSONArray result = new JSONArray();
        ArrayList<String> blocks = RegexEx.matchList("(?s)<div class=\"en\">(.*?)</div>", strHtml);
        try {
            for (String block : blocks) {
                JSONObject type = new JSONObject();
                type.put("DictType", plainText(RegexEx.matchGroup1("(?s)<h3>(.*?)</h3>", block)));
                JSONArray listDesc = new JSONArray();
                for (String li : RegexEx.matchList("(?s)<li>(.*?)</li>", block)) {
                    JSONObject desc = new JSONObject();
                    desc.put("Master", plainText(li));
                    listDesc.put(desc);
                }
                type.put("ListDesc", listDesc);
                result.put(type);
            }
        } catch (Exception e) {
            return new JSONArray();
        }
        return result;
    }

    //去掉标签、还原常见实体
    static String plainText(String html) {
        return html.replaceAll("<[^>]*>", "")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&")
                .trim();
    }
}
