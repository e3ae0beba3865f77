// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 holding
// its state in memory, loaded from seed.json beside this file. Every reply is
// {"code","msg","data"}, code 1 being success. Run alone: java server.StubServer [port].
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /** The whole backend state, a fresh copy of the seed; tests may read and change it. */
    public JSONObject state;
    /** Tracking events received, plain or decrypted, in arrival order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private StubServer(HttpServer http) throws IOException {
        this.http = http;
        reset();
    }

    /** Back to a fresh copy of the seed, with no events received. */
    public synchronized void reset() throws IOException {
        events.clear();
        state = JSON.parseObject(readSeed());
        // Each sign page's days come from a short spec: how many, the first how many signed, and
        // which missed days can be re-signed.
        JSONObject rules = state.getJSONObject("sign_rules");
        for (String type : rules.keySet()) {
            JSONObject rule = rules.getJSONObject(type);
            JSONArray days = new JSONArray();
            int count = (Integer) rule.remove("days");
            for (int i = 1; i <= count; i++) {
                JSONObject day = new JSONObject(true);
                day.put("id", Integer.parseInt(type) * 100 + i);
                day.put("title", "第" + i + "天");
                day.put("sort", i);
                day.put("is_sign", i <= rule.getIntValue("signed") ? 1 : 0);
                day.put("can_resign", rule.getJSONArray("resign").contains(i) ? 1 : 0);
                day.put("reward_str", rule.getString("reward_str"));
                day.put("icon", "{base}/img/sign_day.png");
                days.add(day);
            }
            rule.keySet().removeAll(List.of("signed", "resign", "reward_str"));
            rule.put("sign_reward", days);
        }
    }

    /** Starts on 127.0.0.1 at the port, 0 taking a free one. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The config's is_encryption: 0 plain uploads, 1 encrypted posts to click_transit_path. */
    public void setEncryption(int value) {
        state.getJSONObject("config").getJSONObject("bury_point").put("is_encryption", value);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Paths.get("stubs/server/seed.json"));
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().startsWith("/api/")) {
            serveFile(ex, ex.getRequestURI().getPath());
            return;
        }
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        JSONObject reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("Cf-Ray-Xf"));
            }
            if (reply == null) {
                status = 404;
                reply = fail(404, "not found");
            }
        } catch (Exception e) {
            status = 500;
            reply = fail(500, String.valueOf(e));
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Pages and pictures from www/ beside the seed; every /img/ name is the one placeholder picture. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = Paths.get("stubs/server/www", path.startsWith("/img/") ? "img.png" : path.substring(1));
        byte[] out = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png");
        ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(String msg, Object data) {
        return reply(1, msg, data);
    }

    private static JSONObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private JSONObject user() {
        return state.getJSONObject("user");
    }

    /** Adds delta (may be negative) to the user's int field. */
    private void add(String field, int delta) {
        user().put(field, user().getIntValue(field) + delta);
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value != null && value.equals(list.getJSONObject(i).getString(field))) return list.getJSONObject(i);
        }
        return null;
    }

    /** The chat group that the request names by type and id. */
    private JSONObject chatGroup(Map<String, String> p) {
        JSONObject g = find(state.getJSONArray("chat_groups"), "group_id", p.get("group_id"));
        return g != null && g.getString("group_type").equals(p.get("group_type")) ? g : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject route(String path, Map<String, String> p, String authToken) throws Exception {
        JSONObject user = user();
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        switch (path) {
            case "/api/user/login": {
                String name = p.getOrDefault("name", "");
                if (name.isEmpty()) return fail(0, "请输入用户名");
                user.put("token", "tk-" + UUID.randomUUID());
                return ok("登录成功", user);
            }
            case "/api/user/info":
                return ok("", user);
            case "/api/user/points":
                return ok("", points());
            case "/api/system/config":
                return ok("", state.getJSONObject("config"));
            case "/api/sign/list_task": {
                if (page > 1) return ok("", null);
                JSONObject data = points();
                data.putAll(state.getJSONObject("welfare"));
                data.put("list", state.getJSONArray("tasks"));
                JSONArray days = state.getJSONArray("sign_days");
                int signed = 0;
                for (int i = 0; i < days.size(); i++) signed += days.getJSONObject(i).getIntValue("is_sign");
                JSONObject sign = new JSONObject(true);
                sign.put("sign_total", signed);
                sign.put("sign_rule", state.getString("sign_day_rule"));
                sign.put("infoList", days);
                data.put("sign", sign);
                return ok("", data);
            }
            case "/api/system/appcenter":
                return ok("", page > 1 ? null : state.getJSONObject("appcenter"));
            case "/api/sign/reward":
                return ok("", page > 1 ? null : state.getJSONArray("sign_rewards"));
            case "/api/task/claim": {
                JSONObject task = find(state.getJSONArray("tasks"), "id", p.get("id"));
                if (task == null) return fail(0, "任务不存在");
                if (task.getIntValue("progress_status") != 2) return fail(0, "任务未完成或已领取");
                task.put("progress_status", 3);
                add("benefit_points", task.getIntValue("score"));
                return ok("领取成功，获得" + task.getIntValue("score") + "积分", null);
            }
            case "/api/task/finish": {
                JSONObject task = find(state.getJSONArray("tasks"), "id", p.get("id"));
                if (task == null) return fail(0, "任务不存在");
                if (task.getIntValue("progress_status") == 3) return fail(0, "任务已完成");
                task.put("progress_status", 3);
                add("benefit_points", task.getIntValue("score"));
                return ok("", "任务完成，获得" + task.getIntValue("score") + "积分");
            }
            case "/api/task/receive": {
                JSONObject task = find(state.getJSONArray("tasks"), "id", p.get("id"));
                if (task == null) return fail(0, "任务不存在");
                if (task.getBooleanValue("is_gain")) return fail(0, "已领取");
                task.put("is_gain", true);
                add("benefit_points", task.getIntValue("score"));
                return ok("", "领取成功，获得" + task.getIntValue("score") + "积分");
            }
            case "/api/task/sign_in": {
                JSONObject day = find(state.getJSONArray("sign_days"), "key", p.get("key"));
                if (day == null || !day.getBooleanValue("can_click")) return fail(0, "当前天无法签到");
                day.put("is_sign", 1);
                day.put("can_click", false);
                return ok("", "签到成功");
            }
            case "/api/sign/rule": {
                JSONObject rule = state.getJSONObject("sign_rules").getJSONObject(p.get("type"));
                if (rule == null) return fail(0, "签到类型不存在");
                JSONObject data = new JSONObject(true);
                data.putAll(rule);
                data.put("retroactive_sign_coins", state.getString("retroactive_sign_coins"));
                return ok("", data);
            }
            case "/api/sign/prepare_resign": {
                int cost = state.getIntValue("retroactive_sign_coins");
                if (user.getIntValue("coins") < cost) return fail(0, "金币不足，补签需要" + cost + "金币");
                return ok("", user.getIntValue("coins"));
            }
            case "/api/sign/sign": {
                JSONObject rule = state.getJSONObject("sign_rules").getJSONObject(p.get("type"));
                JSONObject day = rule == null ? null : find(rule.getJSONArray("sign_reward"), "id", p.get("id"));
                if (day == null) return fail(0, "签到日不存在");
                if (day.getIntValue("is_sign") == 1) return fail(0, "已签到");
                if ("1".equals(p.get("flag"))) {
                    int cost = state.getIntValue("retroactive_sign_coins");
                    if (user.getIntValue("coins") < cost) return fail(0, "金币不足");
                    add("coins", -cost);
                    day.put("can_resign", 0);
                }
                day.put("is_sign", 1);
                JSONObject data = new JSONObject(true);
                data.put("msg", "签到成功，获得" + day.getString("reward_str"));
                data.put("result", "签到成功");
                return ok("签到成功", data);
            }
            case "/api/exchange/items": {
                JSONObject data = points();
                data.put("list", state.getJSONArray("exchange_items"));
                return ok("", data);
            }
            case "/api/exchange/records":
                return ok("", state.get("exchange_records"));
            case "/api/exchange/exchange": {
                JSONObject item = find(state.getJSONArray("exchange_items"), "id", p.get("id"));
                if (item == null) return fail(0, "兑换项目不存在");
                int cost = item.getIntValue("exp");
                if (user.getIntValue("benefit_points") < cost) return fail(0, "积分不足");
                add("benefit_points", -cost);
                JSONObject record = new JSONObject(true);
                record.put("title", item.getString("title"));
                record.put("exp", -cost);
                record.put("exp_str", "-" + cost);
                record.put("created_at", now());
                state.getJSONArray("exchange_records").add(0, record);
                return ok("兑换成功", null);
            }
            case "/api/ai/character": {
                JSONObject c = find(state.getJSONArray("characters"), "id", p.get("id"));
                return c == null ? fail(0, "角色不存在") : ok("", c);
            }
            case "/api/ai/unlock_free":
            case "/api/ai/unlock_coins": {
                JSONObject c = find(state.getJSONArray("characters"), "id", p.get("id"));
                if (c == null) return fail(0, "角色不存在");
                if (c.getIntValue("is_pay") == 1) return fail(0, "已解锁");
                if (path.endsWith("free")) {
                    if (c.getIntValue("free_unlock_num") <= 0) return fail(0, "免费解锁次数已用完");
                    c.put("free_unlock_num", c.getIntValue("free_unlock_num") - 1);
                } else {
                    int cost = c.getIntValue("character_create_coins");
                    if (user.getIntValue("coins") < cost) return fail(0, "金币不足");
                    add("coins", -cost);
                }
                c.put("is_pay", 1);
                return ok("解锁成功", null);
            }
            case "/api/ai/draw_delete": {
                JSONObject draw = find(state.getJSONArray("ai_draws"), "id", p.get("id"));
                if (draw == null) return fail(0, "记录不存在");
                state.getJSONArray("ai_draws").remove(draw);
                return ok("删除成功", null);
            }
            case "/api/chat/group_clear": {
                JSONObject g = chatGroup(p);
                if (g == null) return fail(0, "群聊不存在");
                g.put("history", new JSONArray());
                return ok("聊天记录已清空", null);
            }
            case "/api/chat/group_exit": {
                JSONObject g = chatGroup(p);
                if (g == null) return fail(0, "群聊不存在");
                state.getJSONArray("chat_groups").remove(g);
                return ok("已退出群聊", null);
            }
            case "/api/track/upload":
                store(p.get("data"));
                return ok("", null);
            case "/api/track/collect": {
                JSONObject bp = state.getJSONObject("config").getJSONObject("bury_point");
                if (!authTokens(bp).contains(String.valueOf(authToken))) return fail(401, "认证失败");
                String sign = hex("MD5", hex("SHA-256", "client=android&data=" + p.get("data")
                        + "&timestamp=" + p.get("timestamp") + bp.getString("sign_key")));
                if (!sign.equals(p.get("sign"))) return fail(403, "签名错误");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(bp.getString("encryption_key").getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(bp.getString("encryption_iv").getBytes(StandardCharsets.UTF_8)));
                store(new String(cipher.doFinal(Base64.getDecoder().decode(p.get("data"))), StandardCharsets.UTF_8));
                return ok("", null);
            }
            case "/api/track/events":
                return ok("", events);
            default:
                return null;
        }
    }

    private JSONObject points() {
        JSONObject o = new JSONObject(true);
        o.put("exp", user().getIntValue("benefit_points"));
        return o;
    }

    private void store(String json) {
        JSONArray list = JSON.parseArray(json);
        for (int i = 0; i < list.size(); i++) events.add(list.getJSONObject(i));
    }

    /**
     * The auth tokens of this period and the one before (a post may cross a boundary):
     * md5(sha1(key + sha1(key + index))) cut to 16 hex chars, index = seconds / period.
     */
    private static List<String> authTokens(JSONObject bp) throws Exception {
        String[] parts = (bp.getString("authentication_key") + "_" + bp.getString("authentication_time")).split("_");
        int expire;
        try {
            expire = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            expire = 3600;
        }
        long index = System.currentTimeMillis() / 1000 / expire;
        return List.of(authToken(parts[0], index - 1), authToken(parts[0], index));
    }

    private static String authToken(String key, long index) throws Exception {
        return hex("MD5", hex("SHA-1", key + hex("SHA-1", key + index))).substring(0, 16);
    }

    private static String hex(String algorithm, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
