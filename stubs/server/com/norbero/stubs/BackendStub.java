// Stand-in for the app's own backend (https://www.wordlookup.example:447/Service/Excute64, called by
// commom.MyHttpClient.postExcute) and its update file (https://www.appupdate.example/apkupdate.txt),
// which can't be had: users, tokens, recharge codes and the synced SP_ tables live in memory per instance.
package com.norbero.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BackendStub extends StubServer {

    // 每张同步表的主键（与各 DAL 的 ImportData 一致）
    static final Map<String, String> KEYS = new HashMap<>();
    static {
        KEYS.put("SP_NoteBook", "NoteId");
        KEYS.put("SP_LearnPlan", "PlanId");
        KEYS.put("SP_LearnPlanResult", "ResultId");
        KEYS.put("SP_ReviewPlan", "ReviewId");
        KEYS.put("SP_UserWord", "UserWordId");
        KEYS.put("SP_WordLibrary", "LibraryId");
        KEYS.put("SP_WordLibraryItem", "WordId");
    }
    // 删除时一并删除的从表行：{删除的表名, 从表, 关联字段}，与客户端本地删除一致
    static final String[][] CASCADE = {
            {"SP_NoteBook", "SP_UserWord", "NoteId"}, {"SP_NoteBook", "SP_ReviewPlan", "NoteId"},
            {"Clear_SP_NoteBook", "SP_UserWord", "NoteId"}, {"Clear_SP_NoteBook", "SP_ReviewPlan", "NoteId"},
            {"SP_LearnPlan", "SP_LearnPlanResult", "PlanId"},
            {"SP_WordLibrary", "SP_WordLibraryItem", "LibraryId"}, {"SP_WordLibrary", "SP_LearnPlan", "LibraryId"}};
    static final long DAY = 24L * 3600 * 1000;

    final Map<String, JSONObject> users = new LinkedHashMap<>();    // userName -> 用户
    final Map<String, String> tokens = new HashMap<>();              // token -> userName
    final Map<String, Map<String, JSONObject>> rows = new HashMap<>(); // userId/table -> 主键 -> 行
    final Map<String, Long> versions = new HashMap<>();              // userId/table -> 服务端最高版本
    final Set<String> validCodes = new HashSet<>();
    String apkVersion = "3.0.1";
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.listen();
        return stub;
    }

    // 测试用：让一个充值码生效（一次有效，充值 30 天 VIP）
    public synchronized void acceptCode(String code) {
        validCodes.add(code);
    }

    // 测试用：服务器上的 APK 版本，如 "3.0.2"
    public synchronized void setApkVersion(String version) {
        apkVersion = version;
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/Service/Excute64") && ex.getRequestMethod().equals("POST")) {
            send(ex, 200, "application/json; charset=utf-8", excute(new String(body, StandardCharsets.UTF_8)));
        } else if (path.equals("/apkupdate.txt")) {
            // 第一行为 APK 地址（文件名即版本号），其后为说明
            send(ex, 200, "text/plain; charset=utf-8", "https://www.appupdate.example/apk/" + apkVersion + ".apk\n"
                    + "新版本 " + apkVersion + "\n1. 修复已知问题\n2. 优化同步速度");
        } else if (path.equals("/apk/" + apkVersion + ".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", "PK\u0003\u0004norbero " + apkVersion);
        } else if (path.matches("/buy/[0-2]")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + option(path.charAt(5) - '0').getString("title")
                    + "</h3><p>本服务不收款，请使用充值码。</p></body></html>");
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        }
    }

    // 请求体为 Base64({"method":..,"data":..})，回复 {"code":..,"info":Base64(..)}
    String excute(String body) {
        String code = "200";
        String info;
        try {
            JSONObject vo = JSON.parseObject(new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8));
            JSONObject data = vo.getJSONObject("data");
            Object result = call(vo.getString("method"), data == null ? new JSONObject() : data);
            if (result instanceof String) {
                code = "400";
                info = (String) result;
            } else {
                info = JSON.toJSONString(result);
            }
        } catch (Exception e) {
            code = "500";
            info = "服务器错误：" + e.getMessage();
        }
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("info", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
        return reply.toJSONString();
    }

    // 返回 String 即错误文字，否则为回复的 JSON 对象
    Object call(String method, JSONObject data) throws IOException {
        switch (method) {
            case "User.Register": {
                String userName = data.getString("userName");
                if (users.containsKey(userName)) return "用户名已被注册";
                JSONObject user = new JSONObject();
                user.put("userId", UUID.randomUUID().toString());
                user.put("account", userName);
                user.put("password", data.getString("password"));
                user.put("nickName", data.getString("nickName"));
                user.put("userPic", "");
                user.put("grammerPoint", 0);
                user.put("vipExpire", System.currentTimeMillis());
                users.put(userName, user);
                JSONObject r = new JSONObject();
                r.put("userId", user.getString("userId"));
                return r;
            }
            case "User.Login": {
                JSONObject user = users.get(data.getString("userName"));
                if (user == null || !user.getString("password").equals(data.getString("password"))) return "用户名或密码错误";
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getString("account"));
                user.put("token", token);
                return userEntity(user, token);
            }
            case "User.TokenCheck": {
                String token = data.getString("token");
                String userName = token == null ? null : tokens.get(token);
                if (userName == null) return "登录已失效，请重新登录";
                JSONObject user = users.get(userName);
                JSONObject r = userEntity(user, token);
                JSONArray pool = new JSONArray();
                for (String noteId : table(user.getString("userId"), "SP_NoteBook").keySet()) {
                    JSONObject note = new JSONObject();
                    note.put("NoteId", noteId);
                    pool.add(note);
                }
                r.put("listRollerPool", pool);
                return r;
            }
            case "RechargeAPI.GetRechargeOption": {
                JSONArray options = new JSONArray();
                for (int i = 0; i < 3; i++) options.add(option(i));
                JSONObject config = new JSONObject();
                config.put("options", options);
                JSONObject r = new JSONObject();
                r.put("Config", config.toJSONString());
                return r;
            }
            case "RechargeAPI.UseCodeCharge": {
                JSONObject user = userById(data.getString("userId"));
                if (user == null) return "用户不存在";
                if (!validCodes.remove(data.getString("code"))) return "充值码无效或已使用";
                long now = System.currentTimeMillis();
                user.put("vipExpire", Math.max(now, user.getLongValue("vipExpire")) + 30 * DAY);
                return userInfo(user, user.getString("token"));
            }
            case "SynchroAPI.PullServerData": {
                String userId = data.getString("userId");
                if (userById(userId) == null) return "用户不存在";
                JSONArray result = new JSONArray();
                JSONArray tables = JSON.parseArray(data.getString("strTable"));
                for (int i = 0; i < tables.size(); i++) {
                    String name = tables.getJSONObject(i).getString("tableName");
                    long clientVersion = tables.getJSONObject(i).getLongValue("SynchVersion");
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject row : table(userId, name).values()) {
                        if (row.getLongValue("SynchVersion") > clientVersion) list.add(row);
                    }
                    list.sort(Comparator.comparingLong(r -> r.getLongValue("SynchVersion")));
                    JSONObject t = new JSONObject();
                    t.put("table", name);
                    // 服务端已有的最高版本：客户端据此推送比它新的本地行
                    t.put("version", versions.getOrDefault(userId + "/" + name, 0L));
                    t.put("listData", list);
                    result.add(t);
                }
                JSONObject r = new JSONObject();
                r.put("strData", gzip(result.toJSONString()));
                return r;
            }
            case "SynchroAPI.PushClientData": {
                String userId = data.getString("userId");
                if (userById(userId) == null) return "用户不存在";
                JSONArray tables = JSON.parseArray(gunzip(data.getString("strData")));
                int count = 0;
                for (int i = 0; i < tables.size(); i++) {
                    String name = tables.getJSONObject(i).getString("tableName");
                    if (!KEYS.containsKey(name)) return "未知的数据表：" + name;
                    JSONArray list = tables.getJSONObject(i).getJSONArray("listData");
                    for (int j = 0; j < list.size(); j++) {
                        JSONObject row = list.getJSONObject(j);
                        table(userId, name).put(row.getString(KEYS.get(name)), row);
                        versions.merge(userId + "/" + name, row.getLongValue("SynchVersion"), Math::max);
                        count++;
                    }
                }
                JSONObject r = new JSONObject();
                r.put("count", count);
                return r;
            }
            case "SynchroAPI.DeleteObject": {
                String userId = data.getString("userId");
                String name = data.getString("tableName");
                String key = data.getString("key");
                if (userById(userId) == null) return "用户不存在";
                if (!KEYS.containsKey(name) && !name.equals("Clear_SP_NoteBook")) return "未知的数据表：" + name;
                int count = 0;
                if (KEYS.containsKey(name) && table(userId, name).remove(key) != null) count++;
                for (String[] c : CASCADE) {
                    if (!c[0].equals(name)) continue;
                    Iterator<JSONObject> it = table(userId, c[1]).values().iterator();
                    while (it.hasNext()) {
                        if (key.equals(it.next().getString(c[2]))) {
                            it.remove();
                            count++;
                        }
                    }
                }
                JSONObject r = new JSONObject();
                r.put("count", count);
                return r;
            }
            default:
                return "未知的方法：" + method;
        }
    }

    // entity/UserEntity 的形状
    JSONObject userEntity(JSONObject user, String token) {
        JSONObject r = new JSONObject();
        r.put("userInfo", userInfo(user, token));
        r.put("rollerServiceCount", 1);
        return r;
    }

    // entity/UserInfo 的形状
    JSONObject userInfo(JSONObject user, String token) {
        long expire = user.getLongValue("vipExpire");
        JSONObject r = new JSONObject();
        r.put("userId", user.getString("userId"));
        r.put("userPic", user.getString("userPic"));
        r.put("nickName", user.getString("nickName"));
        r.put("account", user.getString("account"));
        r.put("token", token);
        r.put("isVip", expire > System.currentTimeMillis());
        r.put("grammerPoint", user.getIntValue("grammerPoint"));
        r.put("vipExpireDate", dateFormat.format(new Date(expire)));
        return r;
    }

    // uicontrols/RechargeOptionItem 读取的形状
    JSONObject option(int i) {
        String[] titles = {"VIP 一个月", "VIP 三个月", "VIP 一年"};
        String[] prices = {"30元", "80元", "288元"};
        JSONObject o = new JSONObject();
        o.put("title", titles[i]);
        o.put("price", prices[i]);
        o.put("buyLink", base() + "/buy/" + i);
        return o;
    }

    JSONObject userById(String userId) {
        for (JSONObject user : users.values()) {
            if (user.getString("userId").equals(userId)) return user;
        }
        return null;
    }

    Map<String, JSONObject> table(String userId, String name) {
        return rows.computeIfAbsent(userId + "/" + name, k -> new LinkedHashMap<>());
    }

    // 与 GZipUtils.compressCShape / uncompressCShape 相同：gzip 后 Base64，UTF-8
    static String gzip(String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    static String gunzip(String text) throws IOException {
        byte[] bytes = Base64.getMimeDecoder().decode(text);
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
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
