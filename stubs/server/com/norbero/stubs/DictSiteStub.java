// Stand-in for the two dictionary sites commom.KingDict reads (http://www.iciba.com/word?w=<word> and
// http://dict.cn/<word>, parsed there and by commom.HDict), which can't be had: both pages are built from
// this stub's own few words; one server answers both path shapes, plus the sound files its pages link to.
package com.norbero.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DictSiteStub extends StubServer {

    // 词库：音标、词性释义、词形变化、例句、词根、考试分布、英文释义
    static final JSONObject WORDS = JSON.parseObject("{"
            + "'transport':{'ph_en':'træn\u02c8sp\u0254\u02d0t','ph_am':'træn\u02c8sp\u0254\u02d0rt',"
            + "'parts':[{'part':'n.','means':['运输','交通工具']},{'part':'vt.','means':['运送','使陶醉']}],"
            + "'exchanges':['transports','transported','transporting'],"
            + "'sentences':[{'en':'The town has good public transport.','cn':'这个镇的公共交通很好。'},"
            + "{'en':'Boats transport the goods across the lake.','cn':'船把货物运过湖。'}],"
            + "'roots':[{'type':'词根','type_value':'port','type_exp':'搬运，携带',"
            + "'word_parts':[{'word_part':'trans','stems_affixes':[{'value_en':'trans-','value_cn':'越过，转移','word_buile':'trans 越过 + port 搬运 → 运送'}]},"
            + "{'word_part':'port','stems_affixes':[{'value_en':'port','value_cn':'搬运','word_buile':'export 出口，import 进口'}]}]}],"
            + "'pie':[{'sense':'n. 运输','percent':65},{'sense':'vt. 运送','percent':35}],"
            + "'english':[{'type':'Noun','desc':['the act of moving people or goods from one place to another','a vehicle used to carry people or goods']},"
            + "{'type':'Verb','desc':['to move people or goods in a vehicle']}]},"
            + "'rewrite':{'ph_en':'\u02ccri\u02d0\u02c8ra\u026at','ph_am':'\u02ccri\u02d0\u02c8ra\u026at',"
            + "'parts':[{'part':'vt.','means':['重写','改写']},{'part':'n.','means':['改写稿']}],"
            + "'exchanges':['rewrites','rewrote','rewritten','rewriting'],"
            + "'sentences':[{'en':'Please rewrite this letter in plain words.','cn':'请用浅显的话重写这封信。'}],"
            + "'roots':[{'type':'前缀','type_value':'re-','type_exp':'再，重新',"
            + "'word_parts':[{'word_part':'re','stems_affixes':[{'value_en':'re-','value_cn':'再，重新','word_buile':'re 重新 + write 写 → 重写'}]}]}],"
            + "'pie':[{'sense':'vt. 重写','percent':80},{'sense':'n. 改写稿','percent':20}],"
            + "'english':[{'type':'Verb','desc':['to write something again in a different way']}]},"
            + "'lantern':{'ph_en':'\u02c8lænt\u0259n','ph_am':'\u02c8lænt\u0259rn',"
            + "'parts':[{'part':'n.','means':['灯笼','提灯']}],"
            + "'exchanges':['lanterns'],"
            + "'sentences':[{'en':'She carried a lantern along the dark road.','cn':'她提着灯笼走在黑暗的路上。'},"
            + "{'en':'Red lanterns hung over the gate.','cn':'门上挂着红灯笼。'}],"
            + "'roots':[],"
            + "'pie':[{'sense':'n. 灯笼','percent':100}],"
            + "'english':[{'type':'Noun','desc':['a lamp in a case with a handle, so it can be carried']}]}"
            + "}");


    public static DictSiteStub start() throws IOException {
        DictSiteStub stub = new DictSiteStub();
        stub.listen();
        return stub;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.equals("/word") && query != null && query.startsWith("w=")) {
            // 金山词霸：http://www.iciba.com/word?w=<word>
            send(ex, 200, "text/html; charset=utf-8", iciba(URLDecoder.decode(query.substring(2), "UTF-8")));
        } else if (path.startsWith("/mp3/")) {
            // 页面里的发音文件：/mp3/<word>_uk.mp3、_us.mp3、_s<n>.mp3
            String name = path.substring(5);
            if (name.contains("_") && WORDS.containsKey(name.substring(0, name.indexOf('_'))) && name.endsWith(".mp3")) {
                send(ex, 200, "audio/mpeg", "ID3\u0003" + name);
            } else {
                send(ex, 404, "text/plain", "Not Found");
            }
        } else if (path.length() > 1 && path.indexOf('/', 1) < 0) {
            // 海词：http://dict.cn/<word>
            send(ex, 200, "text/html; charset=utf-8", dictCn(path.substring(1)));
        } else {
            send(ex, 404, "text/plain", "Not Found");
        }
    }

    // iciba 的页面：数据在一行的 __NEXT_DATA__ 脚本里；没有的词 wordInfo 为空，KingDict 返回 null
    String iciba(String word) {
        JSONObject data = WORDS.getJSONObject(word.toLowerCase());
        JSONObject wordInfo = new JSONObject();
        if (data != null) {
            String mp3 = "http://127.0.0.1:" + port() + "/mp3/" + word.toLowerCase();
            JSONObject symbol = new JSONObject();
            symbol.put("ph_en", data.getString("ph_en"));
            symbol.put("ph_am", data.getString("ph_am"));
            symbol.put("ph_en_mp3", mp3 + "_uk.mp3");
            symbol.put("ph_am_mp3", mp3 + "_us.mp3");
            symbol.put("parts", data.getJSONArray("parts"));
            JSONObject baesInfo = new JSONObject();
            baesInfo.put("word_name", word);
            baesInfo.put("symbols", new JSONArray().fluentAdd(symbol));
            wordInfo.put("baesInfo", baesInfo);
            wordInfo.put("exchanges", data.getJSONArray("exchanges"));
            JSONArray newSentence = new JSONArray();
            JSONArray sentences = data.getJSONArray("sentences");
            for (int i = 0; i < sentences.size(); i++) {
                JSONObject s = new JSONObject();
                s.put("en", sentences.getJSONObject(i).getString("en"));
                s.put("cn", sentences.getJSONObject(i).getString("cn"));
                s.put("ttsUrl", mp3 + "_s" + i + ".mp3");
                JSONObject group = new JSONObject();
                group.put("tag", "例句");
                group.put("sentences", new JSONArray().fluentAdd(s));
                newSentence.add(group);
            }
            wordInfo.put("new_sentence", newSentence);
            if (data.getJSONArray("roots").size() > 0) {
                wordInfo.put("stems_affixes", data.getJSONArray("roots"));
            }
        }
        JSONObject next = new JSONObject();
        next.put("props", new JSONObject().fluentPut("initialDvaState",
                new JSONObject().fluentPut("word", new JSONObject().fluentPut("wordInfo", wordInfo))));
        next.put("page", "/word");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(word) + "</title></head>\n"
                + "<body><div id=\"__next\"></div>\n"
                + "<script id=\"__NEXT_DATA__\" type=\"application/json\">" + next.toJSONString() + "</script>\n"
                + "</body></html>";
    }

    // 海词的页面：HDict 顶部注释所述的 data-pie、<div class="sort">、<div class="en">；没有的词三者皆无
    String dictCn(String word) {
        JSONObject data = WORDS.getJSONObject(word.toLowerCase());
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(word) + "</title></head>\n<body>\n");
        if (data == null) {
            sb.append("<p class=\"nfo\">抱歉，没有找到“").append(esc(word)).append("”的释义</p>\n");
        } else {
            sb.append("<h1 class=\"keyword\">").append(esc(word)).append("</h1>\n");
            sb.append("<div class=\"chart\" data-pie='").append(data.getJSONArray("pie").toJSONString()).append("'></div>\n");
            sb.append("<div class=\"sort\"><ol>");
            JSONArray sentences = data.getJSONArray("sentences");
            for (int i = 0; i < sentences.size(); i++) {
                sb.append("<li>").append(esc(sentences.getJSONObject(i).getString("en"))).append("</li>");
            }
            sb.append("</ol></div>\n");
            JSONArray english = data.getJSONArray("english");
            for (int i = 0; i < english.size(); i++) {
                sb.append("<div class=\"en\"><h3>").append(esc(english.getJSONObject(i).getString("type"))).append("</h3><ol>");
                JSONArray desc = english.getJSONObject(i).getJSONArray("desc");
                for (int j = 0; j < desc.size(); j++) {
                    sb.append("<li>").append(esc(desc.getString(j))).append("</li>");
                }
                sb.append("</ol></div>\n");
            }
        }
        return sb.append("</body></html>").toString();
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
