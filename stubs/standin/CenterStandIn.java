package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Stand-in for the platform center (the maker's game server with its sign-in, billing, ad and
 * Facebook-bind parts, which is not rebuilt). It listens on loopback; the JVM's http.proxyHost /
 * http.proxyPort send the SDK's requests for the center's address here. Answers are plain JSON
 * computed from each request; lists come from center-data.json, files from files/ beside it.
 * Billing never answers paid.
 */
public class CenterStandIn {
    private static final String BASE = "/yxzh_center/";
    private final File root;
    private final HttpServer server;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Boolean> minors = new HashMap<>();
    private final Map<String, String> ads = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private int counter;

    private CenterStandIn(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves on 127.0.0.1:port, with its data under root (stubs/standin). */
    public static CenterStandIn start(File root, int port) throws IOException {
        return new CenterStandIn(root, port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        try {
            if (action.startsWith("files/")) {
                serveFile(exchange, new File(root, action));
                return;
            }
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            JSONObject answer;
            synchronized (this) {
                answer = answer(action, q, exchange);
            }
            if (answer == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", message);
    }

    private JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(root, "center-data.json").toPath()), StandardCharsets.UTF_8));
    }

    private JSONObject product(String id) throws Exception {
        JSONArray goods = data().getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("id").equals(id)) {
                return goods.getJSONObject(i);
            }
        }
        return null;
    }

    private static long crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private JSONObject answer(String action, Map<String, String> q, HttpExchange exchange) throws Exception {
        String uid = q.getOrDefault("uid", "");
        switch (action) {
            case "login": {
                String device = q.getOrDefault("deviceid", "");
                String type = q.getOrDefault("type", "");
                String id = String.valueOf(100000 + Math.floorMod(device.hashCode(), 900000));
                users.put(id, type + "_" + id);
                return new JSONObject().put("uid", id).put("account", users.get(id)).put("platform", "ixnevio")
                        .put("sid", q.get("sid")).put("type", type);
            }
            case "serverlist":
                return new JSONObject().put("servers", data().getJSONArray("servers"));
            case "notice":
                return new JSONObject().put("notice", data().getString("notice"));
            case "goods": {
                JSONArray goods = data().getJSONArray("goods");
                if ("1".equals(q.get("pro"))) {
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject item = goods.getJSONObject(i);
                        item.put("id_pro", item.getString("id") + "_pro");
                    }
                }
                return new JSONObject().put("goods", goods);
            }
            case "ad":
                if ("load".equals(q.get("op"))) {
                    String unit = q.getOrDefault("unit", "");
                    if (unit.isEmpty()) {
                        return error("no ad unit");
                    }
                    String ad = "ad-" + (++counter);
                    ads.put(ad, unit);
                    return new JSONObject().put("ad", ad).put("unit", unit);
                }
                String ad = q.getOrDefault("ad", "");
                if (ads.remove(ad) == null) {
                    return error("unknown ad " + ad);
                }
                return new JSONObject().put("ad", ad).put("result", "rewarded".equals(q.get("kind")) ? "rewarded" : "shown");
            case "update": {
                String key = q.getOrDefault("key", "");
                File dir = new File(root, "files/update/" + key);
                String[] names = dir.list();
                if (key.isEmpty() || names == null) {
                    return error("unknown key " + key);
                }
                Arrays.sort(names);
                CRC32 crc = new CRC32();
                for (String name : names) {
                    crc.update(Files.readAllBytes(new File(dir, name).toPath()));
                }
                return new JSONObject().put("key", key).put("version", Long.toHexString(crc.getValue()))
                        .put("files", new JSONArray(Arrays.asList(names)));
            }
            case "center_chat/chat_by_android": {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                return new JSONObject().put("type", q.get("type")).put("bytes", bytes.length)
                        .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE + "voice/"
                                + Long.toHexString(crc(bytes)) + ".amr");
            }
            default:
                break;
        }
        // the rest act for a signed-in user
        if (!Arrays.asList("loginServer", "logout", "userinfo", "bind", "pay", "role", "step", "realname").contains(action)) {
            return null;
        }
        if (!users.containsKey(uid)) {
            return error("unknown uid " + uid);
        }
        switch (action) {
            case "loginServer": {
                JSONArray servers = data().getJSONArray("servers");
                for (int i = 0; i < servers.length(); i++) {
                    if (servers.getJSONObject(i).getString("sid").equals(q.get("sid"))) {
                        return new JSONObject().put("uid", uid).put("server", servers.getJSONObject(i)).put("result", "entered");
                    }
                }
                return error("unknown server " + q.get("sid"));
            }
            case "logout":
                return new JSONObject().put("uid", uid).put("result", "logout");
            case "userinfo":
                return new JSONObject().put("uid", uid).put("account", users.get(uid))
                        .put("realname", minors.containsKey(uid));
            case "bind":
                return new JSONObject().put("uid", uid).put("type", q.get("type"))
                        .put("bindId", "fb_" + crc(uid.getBytes(StandardCharsets.UTF_8)));
            case "pay": {
                JSONObject product = product(q.getOrDefault("product", ""));
                if (product == null) {
                    return error("unknown product " + q.get("product"));
                }
                return new JSONObject().put("order", uid + "-" + (++counter)).put("product", product.getString("id"))
                        .put("product_pro", q.get("product_pro")).put("price", product.getString("price"))
                        .put("status", "unpaid");
            }
            case "realname": {
                String idcard = q.get("idcard");
                if (idcard == null) {
                    return new JSONObject().put("uid", uid).put("registered", minors.containsKey(uid))
                            .put("minor", minors.getOrDefault(uid, false));
                }
                LocalDate birth;
                try {
                    if (!idcard.matches("\\d{17}[\\dXx]")) {
                        throw new IllegalArgumentException();
                    }
                    birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return error("malformed id card");
                }
                minors.put(uid, Period.between(birth, LocalDate.now()).getYears() < 18);
                return new JSONObject().put("uid", uid).put("registered", true).put("minor", minors.get(uid));
            }
            default: {
                // role and step reports: recorded as sent
                JSONObject record = new JSONObject(q).put("action", action);
                records.add(record);
                return new JSONObject().put("recorded", record).put("count", records.size());
            }
        }
    }

    /** Serves a file, from the offset of a "Range: bytes=N-" header when one is sent. */
    private void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (range == null) {
            send(exchange, 200, bytes);
            return;
        }
        int start = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        byte[] rest = Arrays.copyOfRange(bytes, start, bytes.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
        send(exchange, 206, rest);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
