/*
 * Stand-in for the app's own backend server, which can't be had: the API under kuaibao/ (and its
 * backup under xs/) that ApiClient's ApiService calls, the log upload (POST kuaibao/sys/logsave with
 * a "sign" header), the update APK download, WeChat's sns/userinfo, and the web pages the app opens
 * under common/, xs/ and kuaibao/*.html. It keeps real state in memory, seeded from
 * backend-data.json beside this file, and checks each API call's sign as ApiClient.buildSignature
 * makes it. Run it with `main [port]` (default 18080, on 127.0.0.1), or start(port)/stop() from tests.
 */
package com.syrelia.rednews.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class BackendStub {
    /** Params every signed request carries; the rest are the call's own. */
    private static final List<String> COMMON = Arrays.asList("timestamp", "account", "version", "os", "openid");
    /** The API calls (under kuaibao/ or xs/); other paths there are pages. */
    private static final List<String> API = Arrays.asList("sys/config", "sys/logsave", "article/navTitles", "article/list",
            "article/detail", "article/share", "member/mobileLogin", "member/info", "member/register", "member/updateWxInfo",
            "member/autoMoney", "member/payInfo", "member/bindPay", "member/updatePay", "task/config", "task/saveConfig",
            "task/validate", "wx/accessToken");
    private static final byte[] APK = "rednews update package (stand-in)".getBytes(StandardCharsets.UTF_8);

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private final List<Map<String, String>> shares = new ArrayList<>();
    /** WeChat access token -> the login code it was issued for. */
    private final Map<String, String> wxTokens = new HashMap<>();
    /** API call -> the reply a test set for it, in place of the stand-in's own. */
    private final Map<String, JsonObject> answers = new HashMap<>();
    private HttpServer server;
    private String root;

    public BackendStub() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream("backend-data.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("BackendStub: http://127.0.0.1:" + port + "/kuaibao/");
    }

    /** Starts serving on 127.0.0.1:port (0: any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server.getAddress().getPort();
    }

    /** Stops outside the lock: stop waits for a request in hand, whose handler needs the lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** From now on answers the API call (e.g. "sys/config") with this JSON; null: as the stand-in does. */
    public synchronized void answer(String api, String json) {
        if (json == null) {
            answers.remove(api);
        } else {
            answers.put(api, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /** The log uploads received, each with all its params. */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The share reports received (article/share), each with all its params. */
    public synchronized List<Map<String, String>> shares() {
        return new ArrayList<>(shares);
    }

    /** Same algorithm as the app: MD5 hex of the key-sorted "key=value" pairs joined with '&'. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        // "/kuaibao/member/info" -> "member/info"; the backup service (xs/) answers the same calls
        String[] parts = path.split("/", 3);
        String api = parts.length == 3 && ("kuaibao".equals(parts[1]) || "xs".equals(parts[1])) ? parts[2] : "";

        if ("/kuaibao/download/rednews.apk".equals(path)) {
            send(ex, 200, "application/vnd.android.package-archive", APK);
            return;
        }
        JsonObject reply = null;
        if ("/sns/userinfo".equals(path)) {
            reply = wxUserInfo(params.get("access_token"), params.get("openid"));
        } else if (API.contains(api)) {
            Map<String, String> signed = new HashMap<>(params);
            if ("sys/logsave".equals(api)) {
                // the app's log upload sends type=1 but leaves it out of its sign
                signed.remove("type");
            }
            reply = sign(signed).equals(ex.getRequestHeaders().getFirst("sign")) ? call(api, params) : signError();
        }
        if (reply != null) {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(ex.getRequestMethod()) && (path.equals("/") || path.startsWith("/common/") || path.startsWith("/xs/") || path.endsWith(".html"))) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>RedNews</title></head><body><p>" + path + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply to an API call. */
    private JsonObject call(String api, Map<String, String> p) {
        if (answers.containsKey(api)) {
            return answers.get(api);
        }
        JsonObject user = findUser("openid", p.get("openid"));
        switch (api) {
            case "sys/config":
                return systemConfig();
            case "sys/logsave":
                uploads.add(p);
                return envelope(0, "上传成功");
            case "article/navTitles":
                return withData(envelope(0, ""), data.get("navTitles"));
            case "article/list":
                return articleList(p.get("categoryId"), toInt(p.get("page"), 1), toInt(p.get("pageSize"), 20));
            case "article/detail":
                return articleDetail(p.get("articleid"));
            case "article/share":
                shares.add(p);
                return envelope(0, "");
            case "member/mobileLogin": {
                JsonObject found = findUser("mobile", p.get("mobile"));
                if (found == null || !found.get("password").getAsString().equals(p.get("password"))) {
                    return envelope(0, "手机号或密码错误");
                }
                return userReply(found);
            }
            case "member/info":
                return user == null ? envelope(-1, "用户不存在") : userReply(user);
            case "member/register":
                return register(p);
            case "member/updateWxInfo":
                if (user == null) {
                    return state(0, "用户不存在");
                }
                info(user).addProperty("nickname", p.get("nickname"));
                info(user).addProperty("headimgurl", p.get("headimgurl"));
                return state(1, "");
            case "member/autoMoney":
                if (user == null) {
                    return state(0, "用户不存在");
                }
                info(user).addProperty("ifAutoMoney", toInt(p.get("state"), 0));
                return state(1, "");
            case "member/payInfo":
                if (user == null) {
                    return state(0, "用户不存在");
                }
                // 1: a payee is bound (the app offers to change it), 2: none yet (the app binds one)
                return user.has("payInfo") ? payInfoReply(user, 1, "") : state(2, "");
            case "member/bindPay":
            case "member/updatePay": {
                if (user == null) {
                    return state(0, "用户不存在");
                }
                JsonObject pay = new JsonObject();
                pay.addProperty("openid", p.get("tagOpenid"));
                pay.addProperty("nickname", p.get("nickname"));
                pay.addProperty("headimgurl", p.get("headimgurl"));
                user.add("payInfo", pay);
                return payInfoReply(user, 1, "绑定成功");
            }
            case "task/config":
                if (user == null) {
                    return state(0, "用户不存在");
                }
                JsonObject config = withData(state(1, ""), taskSettings(user));
                config.addProperty("ifConfigCont", "1");
                return config;
            case "task/saveConfig":
                if (user == null) {
                    return state(0, "用户不存在");
                }
                JsonObject settings = taskSettings(user);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    // the app sends the one changed choice and leaves the others empty
                    if (!COMMON.contains(e.getKey()) && !e.getValue().isEmpty()) {
                        settings.addProperty(e.getKey(), e.getValue());
                    }
                }
                return withData(state(1, ""), settings);
            case "task/validate":
                return envelope(user == null ? 0 : 1, "");
            case "wx/accessToken": {
                String code = p.get("code");
                JsonObject token = new JsonObject();
                if (code == null || code.isEmpty()) {
                    token.addProperty("errcode", 40029);
                    token.addProperty("errmsg", "invalid code");
                    return token;
                }
                String accessToken = UUID.randomUUID().toString();
                wxTokens.put(accessToken, code);
                token.addProperty("access_token", accessToken);
                token.addProperty("openid", "wx" + code);
                token.addProperty("unionid", "u" + code);
                return token;
            }
            default:
                throw new IllegalArgumentException(api);
        }
    }

    private JsonObject systemConfig() {
        JsonObject config = data.getAsJsonObject("systemConfig").deepCopy();
        config.addProperty("time", System.currentTimeMillis());
        config.addProperty("videoCourse", root + config.get("videoCourse").getAsString());
        config.addProperty("url", root + config.get("url").getAsString());
        JsonObject reply = withData(envelope(0, ""), config);
        reply.addProperty("status", "0");
        return reply;
    }

    private JsonObject articleList(String categoryId, int page, int pageSize) {
        JsonArray all = categoryId == null ? null : data.getAsJsonObject("articles").getAsJsonArray(categoryId);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; all != null && i >= 0 && i < all.size() && i < page * pageSize; i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.remove("closed");
            list.add(item);
        }
        JsonObject pageData = new JsonObject();
        pageData.add("list", list);
        return withData(envelope(0, ""), pageData);
    }

    private JsonObject articleDetail(String articleId) {
        for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("articles").entrySet()) {
            for (JsonElement e : category.getValue().getAsJsonArray()) {
                JsonObject article = e.getAsJsonObject();
                if (!article.get("id").getAsString().equals(articleId)) {
                    continue;
                }
                JsonObject detail = new JsonObject();
                String title = article.get("title").getAsString();
                String link = root + "common/article/infoData?articleid=" + articleId;
                detail.addProperty("title", title);
                detail.addProperty("desc", title);
                detail.addProperty("link", link);
                detail.addProperty("linkT", link);
                detail.addProperty("imgUrl", article.has("imgUrl") ? root + article.get("imgUrl").getAsString() : "");
                // a mini program article names its mini program and the page in it
                for (String mini : new String[]{"miniId", "miniLink"}) {
                    if (article.has(mini)) {
                        detail.add(mini, article.get(mini));
                    }
                }
                detail.addProperty("ifLink", "true");
                detail.addProperty("ifLinkT", "true");
                detail.addProperty("ifvideo", article.get("type").getAsInt() == 3 ? "1" : "0");
                // one price per VIP rank 1..4, from the list's low price up to its high price
                int low = article.get("viewPrice").getAsInt();
                int high = article.get("maxViewPrice").getAsInt();
                JsonArray prices = new JsonArray();
                for (int rank = 0; rank < 4; rank++) {
                    prices.add(String.valueOf(low + (high - low) * rank / 3));
                }
                detail.add("viewPriceList", prices);
                detail.add("appSecrets", data.get("shareKeys"));
                // status 1: the article can no longer be shared; the app shows the message
                return article.has("closed") ? withData(envelope(1, article.get("closed").getAsString()), detail)
                        : withData(envelope(0, ""), detail);
            }
        }
        return envelope(-1, "文章不存在");
    }

    /** Registers the WeChat user on first login (found again by unionid later). */
    private JsonObject register(Map<String, String> p) {
        JsonObject user = findUser("unionid", p.get("unionid"));
        if (user == null) {
            JsonArray users = data.getAsJsonArray("users");
            JsonObject info = new JsonObject();
            info.addProperty("id", 1001 + users.size());
            info.addProperty("openid", String.format("oStub%04d", users.size() + 1));
            info.addProperty("unionid", p.get("unionid"));
            info.addProperty("nickname", p.get("nickname"));
            info.addProperty("headimgurl", p.get("headimgurl"));
            info.addProperty("rank", 1);
            info.addProperty("state", 1);
            info.addProperty("goldStr", "0");
            info.addProperty("rankStr", "VIP1");
            info.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            user = new JsonObject();
            user.add("info", info);
            users.add(user);
        }
        JsonObject openid = new JsonObject();
        openid.addProperty("openid", info(user).get("openid").getAsString());
        JsonObject reply = withData(state(1, ""), openid);
        reply.addProperty("status", 1);
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    private JsonObject wxUserInfo(String accessToken, String openid) {
        // Tokens exist only in this process's memory and never expire here, whereas WeChat's OAuth
        // access tokens expire after a set time.
        String code = accessToken == null ? null : wxTokens.get(accessToken);
        JsonObject user = new JsonObject();
        if (code == null) {
            user.addProperty("errcode", 40001);
            user.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return user;
        }
        if (!("wx" + code).equals(openid)) {
            user.addProperty("errcode", 40003);
            user.addProperty("errmsg", "invalid openid");
            return user;
        }
        // Every valid token here yields the same fixed sex, province, city and country, an empty
        // headimgurl and a nickname built from the login code, whereas WeChat returns the
        // account's own profile.
        user.addProperty("openid", "wx" + code);
        user.addProperty("nickname", "微信用户" + code);
        user.addProperty("sex", 1);
        user.addProperty("province", "广东");
        user.addProperty("city", "深圳");
        user.addProperty("country", "中国");
        user.addProperty("headimgurl", "");
        user.addProperty("unionid", "u" + code);
        return user;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonElement v = info(e.getAsJsonObject()).get(field);
            if (value != null && v != null && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject info(JsonObject user) {
        return user.getAsJsonObject("info");
    }

    private JsonObject userReply(JsonObject user) {
        JsonObject reply = withData(envelope(1, ""), info(user));
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    private static JsonObject payInfoReply(JsonObject user, int state, String msg) {
        JsonObject reply = state(state, msg);
        JsonObject pay = user.getAsJsonObject("payInfo");
        reply.addProperty("openid", info(user).get("openid").getAsString());
        reply.add("nickname", pay.get("nickname"));
        reply.add("headimgurl", pay.get("headimgurl"));
        return reply;
    }

    private JsonObject taskSettings(JsonObject user) {
        if (!user.has("task")) {
            user.add("task", data.getAsJsonObject("taskDefaults").deepCopy());
        }
        return user.getAsJsonObject("task");
    }

    private static JsonObject envelope(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msgContent", msg);
        return reply;
    }

    /** For the beans whose result field is "state" (SettingTaskArgInfo, UploadUserInfo, UserPayInfo). */
    private static JsonObject state(int state, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("msgContent", msg);
        return reply;
    }

    private static JsonObject signError() {
        JsonObject reply = envelope(-1, "签名错误");
        reply.addProperty("state", -1);
        return reply;
    }

    private static JsonObject withData(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
