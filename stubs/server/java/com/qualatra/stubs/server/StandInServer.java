/* Stand-in for the app's own HTTP server (its hosts cannot be reached here): answers the m4 .json and m2 .jsp calls the
 * app makes, checking each request's key, date and session, keeps users, sessions, scores, cards and cert photos in
 * memory (loaded from data/data.json), and serves the APK, icon and picture files of that folder under /files/. */
package com.qualatra.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    /** The server's state (users, plugins, news, app version); tests may change it between requests. */
    public static JSONObject data;
    /** Identity photos received per user id. */
    public static final Map<Integer, List<byte[]>> certPhotos = new HashMap<>();
    static File dataDir = new File("stubs/server/data");
    private static final String M4 = "/m4/server/interface/";
    private static final List<String> OPEN = Arrays.asList("register.json", "login.json", "forgetpwd.json",
            "appversion.json", "pluginappversion.json");
    private static final List<String> SESSION = Arrays.asList("logout.json", "upadteuserbankcard.json",
            "uploadusercert.json", "user_score.json", "user_score_exchange.json", "user_commit_record.json");
    private static final Random random = new Random();
    private static HttpServer server;
    private static ExecutorService executor;

    public static void main(String[] args) throws Exception {
        if (args.length > 1)
            dataDir = new File(args[1]);
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        System.out.println("Stand-in server on port " + server.getAddress().getPort() + ", data " + dataDir);
    }

    public static synchronized void start(int port) throws Exception {
        stop();
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        certPhotos.clear();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StandInServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
        server = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String files = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            byte[] post = "POST".equals(ex.getRequestMethod()) ? ex.getRequestBody().readAllBytes() : null;
            File f = new File(dataDir, path.replaceFirst("^/files/", ""));
            if (path.startsWith("/files/") && !path.contains("..") && f.isFile()) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                        Files.readAllBytes(f.toPath()));
                return;
            }
            JSONObject reply;
            synchronized (StandInServer.class) {
                reply = answer(path, query == null ? "" : query, post, ex.getRequestHeaders().getFirst("Content-Type"), files);
            }
            if (reply == null)
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static JSONObject answer(String path, String raw, byte[] post, String type, String files) throws Exception {
        int k = raw.indexOf("&key=");
        String query = k < 0 ? raw : raw.substring(0, k), key = k < 0 ? "" : raw.substring(k + 5);
        Map<String, String> p = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        if (path.equals("/m2/picnews.jsp")) {
            JSONArray rows = new JSONArray(), news = data.getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                JSONObject n = news.getJSONObject(i);
                rows.put(new JSONObject().put("pic", files + n.getString("pic")).put("title", n.getString("title"))
                        .put("url", n.getString("url")));
            }
            return new JSONObject().put("status", 0).put("rows", rows);
        }
        if (path.equals("/m2/updateuseremail.jsp")) {
            int status = check(query, key, "hello", "MD5", p.get("date"));
            JSONObject user = session(p.get("userid"), p.get("sessionid"));
            String email = p.get("email");
            if (status == 0 && user == null)
                status = 117;
            else if (status == 0 && (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
                status = 109;
            else if (status == 0 && findUser(email) != null && findUser(email) != user)
                status = 122;
            if (status == 0)
                user.put("email", email);
            return new JSONObject().put("status", status).put("message", message(status));
        }
        String name = path.startsWith(M4) ? path.substring(M4.length()) : "";
        if (!OPEN.contains(name) && !SESSION.contains(name))
            return null;
        JSONObject body = new JSONObject();
        int status = check(query, key, "", name.equals("pluginappversion.json") ? "MD5" : "SHA-1", p.get("date"));
        if (status == 0)
            status = OPEN.contains(name) ? open(name, p, body, files) : withSession(name, p, body, post, type);
        return new JSONObject().put("head", new JSONObject().put("status", status).put("message", message(status)))
                .put("body", body);
    }

    static int open(String name, Map<String, String> p, JSONObject body, String files) throws Exception {
        String p1 = p.get("param1"), p2 = p.get("param2");
        JSONObject user = findUser(p1);
        switch (name) {
        case "register.json":
            if (p1 == null || p2 == null || p2.isEmpty())
                return 112;
            if (!p1.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return 109;
            if (user != null)
                return 120;
            JSONArray users = data.getJSONArray("users");
            int id = 1001;
            for (int i = 0; i < users.length(); i++)
                id = Math.max(id, users.getJSONObject(i).getInt("userid") + 1);
            users.put(new JSONObject().put("userid", id).put("username", p1).put("password", p2).put("userlevel", 1)
                    .put("sex", 0).put("mobile", "").put("address", "").put("email", p1)
                    .put("cert", new JSONObject().put("status", 0).put("name", "").put("idno", ""))
                    .put("bankcard", new JSONObject().put("bankname", "").put("bankcardno", "").put("name", "")
                            .put("idno", "").put("status", 0))
                    .put("score", new JSONObject().put("award_score", 0).put("can_exchange_score", 0)
                            .put("cannot_exchange_score", 0).put("plugins", new JSONObject()))
                    .put("records", new JSONArray()));
            return 0;
        case "login.json":
            if (user == null || p2 == null || !hex("SHA-256", user.getString("password") + p.get("date")).equals(p2))
                return 101;
            user.put("sessionid", 1 + random.nextInt(999999));
            for (String k : new String[] { "userid", "sessionid", "userlevel", "sex", "username", "mobile", "address",
                    "email", "cert", "bankcard" })
                body.put(k, user.get(k));
            return 0;
        case "forgetpwd.json":
            return user != null && p2 != null && !p2.isEmpty() && p2.equalsIgnoreCase(user.getString("email")) ? 0 : 123;
        case "appversion.json":
            JSONObject app = data.getJSONObject("app");
            try {
                if (Integer.parseInt(p1) >= app.getInt("version"))
                    return 800;
            } catch (NumberFormatException e) {
                return 109;
            }
            body.put("version", app.getInt("version")).put("updatestate", app.getInt("updatestate"))
                    .put("apkurl", files + app.getString("apk"));
            return 0;
        default: // pluginappversion.json
            JSONArray list = new JSONArray(), plugins = data.getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject pl = plugins.getJSONObject(i);
                String apk = pl.getString("apk");
                list.put(new JSONObject().put("name", pl.getString("name")).put("pkgname", pl.getString("pkgname"))
                        .put("descp", pl.getString("descp")).put("enable", pl.getInt("enable"))
                        .put("version", pl.getInt("version")).put("apkurl", apk.isEmpty() ? "" : files + apk)
                        .put("iconurl", files + pl.getString("icon")));
            }
            body.put("list", list);
            return 0;
        }
    }

    static int withSession(String name, Map<String, String> p, JSONObject body, byte[] post, String type) throws Exception {
        JSONObject user = session(p.get("param1"), p.get("param2"));
        if (user == null)
            return 117;
        String p3 = p.get("param3"), p4 = p.get("param4"), p5 = p.get("param5"), p6 = p.get("param6");
        JSONObject score = user.getJSONObject("score");
        switch (name) {
        case "logout.json":
            user.put("sessionid", -1);
            return 0;
        case "upadteuserbankcard.json":
            for (String v : new String[] { p3, p4, p5, p6 })
                if (v == null || v.isEmpty())
                    return 112;
            user.put("bankcard", new JSONObject().put("bankname", p3).put("bankcardno", p4).put("name", p5)
                    .put("idno", p6).put("status", 1));
            return 0;
        case "uploadusercert.json":
            if (p3 == null || p4 == null || p3.isEmpty() || p4.isEmpty())
                return 112;
            List<byte[]> photos = photos(post, type);
            if (photos.size() < 3)
                return 114;
            certPhotos.put(user.getInt("userid"), photos);
            user.put("cert", new JSONObject().put("status", 1).put("name", p4).put("idno", p3));
            return 0;
        case "user_score.json":
            JSONArray list = new JSONArray(), plugins = data.getJSONArray("plugins");
            JSONObject own = score.getJSONObject("plugins");
            double total = score.getDouble("award_score");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject pl = plugins.getJSONObject(i);
                if (own.has(pl.getString("pkgname"))) {
                    double s = own.getDouble(pl.getString("pkgname"));
                    total += s;
                    list.put(new JSONObject().put("name", pl.getString("name")).put("score", s)
                            .put("pkgname", pl.getString("pkgname")));
                }
            }
            body.put("score", total).put("can_exchange_score", score.getDouble("can_exchange_score"))
                    .put("cannot_exchange_score", score.getDouble("cannot_exchange_score"))
                    .put("award_score", score.getDouble("award_score")).put("list", list);
            return 0;
        case "user_score_exchange.json":
            if (p3 == null)
                return 112;
            double amount, can = score.getDouble("can_exchange_score");
            try {
                amount = Double.parseDouble(p3);
            } catch (NumberFormatException e) {
                return 109;
            }
            if (amount <= 0 || amount > can)
                return 109;
            score.put("can_exchange_score", can - amount)
                    .put("cannot_exchange_score", score.getDouble("cannot_exchange_score") + amount);
            return 0;
        default: // user_commit_record.json
            JSONArray records = user.getJSONArray("records"), page = new JSONArray();
            int pageNo, size;
            try {
                pageNo = Math.max(1, p3 == null ? 1 : Integer.parseInt(p3));
                size = p4 == null ? 10 : Integer.parseInt(p4);
            } catch (NumberFormatException e) {
                return 109;
            }
            for (int i = (pageNo - 1) * size; i < Math.min(records.length(), pageNo * size); i++)
                page.put(records.getJSONObject(i));
            body.put("total", records.length()).put("pageno", pageNo).put("list", page);
            return 0;
        }
    }

    static int check(String query, String key, String prefix, String alg, String date) throws Exception {
        if (!key.equals(hex(alg, prefix + query)) && !key.equals(hex(alg, prefix + decode(query))))
            return 106;
        try {
            return Math.abs(System.currentTimeMillis() - Long.parseLong(date)) > 3600000L ? 102 : 0;
        } catch (NumberFormatException e) {
            return 102;
        }
    }

    static JSONObject findUser(String name) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; name != null && !name.isEmpty() && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (name.equalsIgnoreCase(u.getString("username")) || name.equalsIgnoreCase(u.getString("email")))
                return u;
        }
        return null;
    }

    static JSONObject session(String userId, String sessionId) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            int sid = u.optInt("sessionid", -1);
            if (String.valueOf(u.getInt("userid")).equals(userId) && sid != -1 && String.valueOf(sid).equals(sessionId))
                return u;
        }
        return null;
    }

    static List<byte[]> photos(byte[] post, String type) {
        List<byte[]> files = new ArrayList<>();
        if (post == null || type == null || !type.contains("boundary="))
            return files;
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(post, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("filename="))
                continue;
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (!content.isEmpty())
                files.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return files;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String hex(String alg, String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String message(int status) {
        switch (status) {
        case 0: return "正常";
        case 101: return "无效的用户名/口令";
        case 102: return "时间戳异常，服务器端的时间戳与上传的时间戳差值大于一个小时";
        case 106: return "Key非法:非法调用";
        case 109: return "非法参数值:参数值不是指定的类型";
        case 112: return "无所需的参数值";
        case 114: return "照片上传失败。";
        case 117: return "登录状态已失效，请退出重新登录。";
        case 120: return "注册失败，该邮箱已注册。";
        case 122: return "邮箱已被占用。";
        case 123: return "账号或邮箱不正确。";
        case 800: return "当前已是最新版本";
        default: return "请求失败";
        }
    }
}
