/*
 * Stand-in for the app's chatbook server, used by the tests and the start command. It is NOT the
 * real server: it runs on 127.0.0.1, answers the requests ChatBookClass sends (README: "The
 * protocol") for one book whose data ships beside it (/chatbook/book5737.json and the files in
 * /chatbook/res/ on the class path), and keeps each device's state in memory only, keyed by the
 * Z-BOOKPAL-COMICS-DEVICEID header. Every reply is computed from that data and that state.
 */
package com.brivirio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ChatBookStubServer {
    /** The app's AES key: must equal com.brivirio.util.Util.SECRET_KEY. */
    static final String SECRET_KEY = "YOUR_32_BYTE_AES_SECRET_KEY_HERE";
    static final String DEVICE_HEADER = "Z-BOOKPAL-COMICS-DEVICEID";
    private static final String[] BADGES = {"tel", "voice", "asmr", "adtel", "advoice", "adasmr"};

    /** What the server keeps for one device. */
    private static final class Device {
        final String changeEnc = UUID.randomUUID().toString().replace("-", "");
        boolean agreed;
        String agreementDate = "";
        boolean consent;
        String pushToken;
        int tickets;
        final Set<Integer> unlocked = new HashSet<>();
        /** A chapter is read once request 4 has served its page to the device. */
        final Set<Integer> read = new HashSet<>();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject book;
    private final Map<String, Device> devices = new HashMap<>();
    private final List<Map<String, String>> csPosts = new ArrayList<>();
    private final AtomicInteger served = new AtomicInteger();

    private ChatBookStubServer(HttpServer http, ExecutorService pool, JSONObject book) {
        this.http = http;
        this.pool = pool;
        this.book = book;
    }

    /** Starts the server on 127.0.0.1 at a free port. */
    public static ChatBookStubServer start() throws IOException {
        return start(0);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
    public static ChatBookStubServer start(int port) throws IOException {
        JSONObject book;
        try {
            book = new JSONObject(new String(resource("/chatbook/book5737.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) { // checked on Android's org.json
            throw new IOException("bad book data", e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "chatbook-stub");
            t.setDaemon(true);
            return t;
        });
        ChatBookStubServer server = new ChatBookStubServer(http, pool, book);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- read-only views of the kept state, for tests ----

    /** How many requests have been answered. */
    public int served() {
        return served.get();
    }

    public synchronized String pushToken(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : d.pushToken;
    }

    public synchronized boolean agreed(String deviceId) {
        Device d = devices.get(deviceId);
        return d != null && d.agreed;
    }

    /** Tickets the device holds; 0 for a device the server does not know (yet, or after leave). */
    public synchronized int tickets(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? 0 : d.tickets;
    }

    /** Each kept CS post: name, phone, email, text, device, and "image" (byte count) if one came. */
    public synchronized List<Map<String, String>> csPosts() {
        return csPosts.stream().map(Map::copyOf).toList();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST");
            if (post && path.equals("/chatbook/api.php")) {
                Map<String, String> form = parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject reply;
                try {
                    reply = api(ex.getRequestHeaders().getFirst(DEVICE_HEADER), form.get("code"), decryptParam(form.get("param")));
                } catch (IllegalArgumentException bad) {
                    reply = state("error");
                }
                send(ex, 200, "text/plain; charset=utf-8", encryptReply(reply));
            } else if (post && path.equals("/chatbook/cs.php")) {
                JSONObject reply = cs(ex.getRequestHeaders().getFirst(DEVICE_HEADER),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                send(ex, 200, "text/plain; charset=utf-8", encryptReply(reply));
            } else if (path.startsWith("/chatbook/res/")) {
                String name = path.substring("/chatbook/res/".length());
                InputStream in = name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")
                        ? ChatBookStubServer.class.getResourceAsStream("/chatbook/res/" + name) : null;
                if (in == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    try (in) {
                        send(ex, 200, contentType(name), in.readAllBytes());
                    }
                }
            } else if (path.equals("/chatbook/agreement/init.php")) {
                consentPage(ex, parseQuery(ex.getRequestURI().getRawQuery()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            served.incrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request a connection: a kept-alive connection to the JDK's server answers late at times.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- api.php: one method per request number ----

    private synchronized JSONObject api(String deviceId, String code, String param) throws JSONException {
        if (deviceId == null || deviceId.isEmpty() || code == null) return state("error");
        Device d = devices.computeIfAbsent(deviceId, id -> newDevice());
        switch (code.trim()) {
            case "38": return init(d);
            case "13": return chapterList(d);
            case "1":
                if (param.isEmpty()) return state("error");
                d.pushToken = param;
                return state("success");
            case "35": return state(d.consent ? "success" : "fail");
            case "36":
                if (!d.agreed) {
                    d.agreed = true;
                    d.agreementDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                }
                return state("success").put("agreement", "Y").put("agreement_date", d.agreementDate);
            case "37":
                devices.remove(deviceId);
                return state("success");
            case "41": return state("success").put("user_ticket", d.tickets);
            case "4": return chapter(d, param);
            case "12": return voiceEvent(param);
            case "39": return appLinks();
            default: return state("error");
        }
    }

    private Device newDevice() {
        Device d = new Device();
        d.tickets = book.optInt("start_tickets", 1);
        return d;
    }

    private JSONObject init(Device d) throws JSONException {
        JSONObject r = state("success")
                .put("change_enc", d.changeEnc)
                .put("agreement", d.agreed ? "Y" : "N")
                .put("booktitle", book.optString("booktitle"))
                .put("adshow", book.optInt("adshow"))
                .put("charge_index", book.optInt("charge_index"));
        for (String key : new String[] {"is_jp", "isvoice", "isfullvoice", "isvoiceevent", "isadult", "isinapptest"}) {
            r.put(key, book.optString(key, "N"));
        }
        JSONArray countries = new JSONArray();
        JSONArray src = book.getJSONArray("country");
        for (int i = 0; i < src.length(); i++) {
            JSONObject c = src.getJSONObject(i);
            countries.put(new JSONObject().put("country", c.optString("country"))
                    .put("title", c.optString("title")).put("image", resUrl(c.optString("image"))));
        }
        // Nothing can be bought from the stub, so every in-app item answers "N".
        JSONArray codes = book.getJSONArray("chargecodes");
        JSONArray charges = new JSONArray();
        for (int i = 0; i < codes.length(); i++) charges.put("N");
        return r.put("country", countries).put("chargecodes", codes).put("appcharges", charges);
    }

    private JSONObject chapterList(Device d) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray chapters = book.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject c = chapters.getJSONObject(i);
            int id = c.optInt("chapter_id");
            JSONObject row = new JSONObject().put("chapter_id", id).put("no", i + 1).put("use", 1)
                    .put("rating", c.optInt("rating")).put("title", c.optString("title"))
                    .put("charge", d.unlocked.contains(id) ? "Y" : "N").put("open_time", "")
                    .put("read", d.read.contains(id) ? "Y" : "N");
            // Badges come from the chapter's event lines: type 100..600 = tel..adasmr.
            Set<Integer> types = new HashSet<>();
            JSONArray page = c.getJSONArray("page");
            for (int p = 0; p < page.length(); p++) {
                JSONObject event = page.getJSONObject(p).optJSONObject("event");
                if (event != null) types.add(event.optInt("type"));
            }
            for (int b = 0; b < BADGES.length; b++) row.put(BADGES[b], types.contains((b + 1) * 100) ? "Y" : "N");
            list.put(row);
        }
        return state("success").put("user_ticket", d.tickets).put("ad_ncnt", book.optInt("ad_ncnt")).put("chapter", list);
    }

    private JSONObject chapter(Device d, String param) throws JSONException {
        JSONArray chapters = book.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject c = chapters.getJSONObject(i);
            int id = c.optInt("chapter_id");
            if (!String.valueOf(id).equals(param.trim())) continue;
            if (i >= book.optInt("charge_index") && !d.unlocked.contains(id)) {
                if (d.tickets <= 0) return state("lock").put("user_ticket", 0);
                d.tickets--;
                d.unlocked.add(id);
            }
            d.read.add(id);
            JSONArray page = new JSONArray();
            JSONArray src = c.getJSONArray("page");
            for (int p = 0; p < src.length(); p++) {
                JSONObject line = src.getJSONObject(p);
                JSONObject out = new JSONObject();
                for (String key : new String[] {"name", "cter", "script", "bg", "sound"}) out.put(key, line.optString(key, ""));
                JSONObject event = line.optJSONObject("event");
                if (event != null) {
                    out.put("event", new JSONObject().put("id", event.optInt("id")).put("type", event.optInt("type")));
                }
                page.put(out);
            }
            return state("success").put("chapter_id", id).put("user_ticket", d.tickets).put("page", page);
        }
        return state("error");
    }

    private JSONObject voiceEvent(String param) throws JSONException {
        JSONArray events = book.getJSONArray("voice_events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (String.valueOf(e.optInt("id")).equals(param.trim())) {
                return state("success").put("voice", new JSONArray(e.getJSONArray("voice").toString()));
            }
        }
        return state("error");
    }

    private JSONObject appLinks() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray src = book.getJSONArray("applink");
        for (int i = 0; i < src.length(); i++) {
            JSONObject a = src.getJSONObject(i);
            out.put(new JSONObject().put("title", a.optString("title")).put("package", a.optString("package"))
                    .put("icon", resUrl(a.optString("icon"))).put("thumb", resUrl(a.optString("thumb")))
                    .put("banner", a.optString("banner", "N")));
        }
        return state("success").put("applink", out);
    }

    // ---- cs.php and the consent page ----

    private JSONObject cs(String deviceId, String contentType, byte[] body) throws JSONException {
        Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (m == null || !m.find()) return state("error");
        Map<String, String> post = new LinkedHashMap<>();
        post.put("device", deviceId == null ? "" : deviceId);
        for (Part part : parseMultipart(body, m.group(1))) {
            if (part.filename != null) {
                if (part.name.equals("image") && part.data.length > 0) post.put("image", String.valueOf(part.data.length));
            } else {
                post.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        if (post.getOrDefault("email", "").isEmpty() || post.getOrDefault("text", "").isEmpty()) return state("error");
        synchronized (this) {
            csPosts.add(post);
        }
        return state("success");
    }

    private void consentPage(HttpExchange ex, Map<String, String> query) throws IOException {
        String enc = query.getOrDefault("device_enc", "");
        boolean found = false;
        synchronized (this) {
            for (Device d : devices.values()) {
                if (!enc.isEmpty() && d.changeEnc.equals(enc) && String.valueOf(book.optInt("bid")).equals(query.get("bid"))) {
                    d.consent = true;
                    found = true;
                }
            }
        }
        String msg = found ? "보호자 동의가 완료되었습니다." : "동의할 기기를 찾을 수 없습니다.";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>보호자 동의</title></head>"
                + "<body><p>" + msg + "</p></body></html>";
        send(ex, found ? 200 : 400, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One part of a multipart/form-data body; filename is null for a text field. */
    private record Part(String name, String filename, byte[] data) { }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, blank, pos);
            if (headEnd < 0) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int start = headEnd + blank.length;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] data = new byte[end - start];
                System.arraycopy(body, start, data, 0, data.length);
                parts.add(new Part(name.group(1), file.find() ? file.group(1) : null, data));
            }
            pos = end + 2; // at the next "--boundary"
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private String resUrl(String name) {
        return baseUrl() + "chatbook/res/" + name;
    }

    private static JSONObject state(String state) throws JSONException {
        return new JSONObject().put("state", state);
    }

    private static Map<String, String> parseQuery(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The request's param: Base64 of the AES bytes, as the app's Util.getByteEncrypt makes them. */
    private static String decryptParam(String param) {
        if (param == null || param.isEmpty()) return "";
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(param)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("param is not Base64 + AES", e);
        }
    }

    private static byte[] encryptReply(JSONObject json) throws Exception {
        return Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** AES/CBC/PKCS5Padding with a zero IV, the same as Util.getByteEncrypt/getByteDecrypt. */
    static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = ChatBookStubServer.class.getResourceAsStream(path)) {
            if (in == null) throw new IOException("missing class path resource " + path);
            return in.readAllBytes();
        }
    }
}
