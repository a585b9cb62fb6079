package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend: a plain JDK HTTP server on 127.0.0.1 with in-memory state seeded
 * from stubs/server/seed.json (see {@link Store}).
 *
 * <ul>
 * <li>{@code POST|GET /api/App300/<Name>}: the API ({@link Api}); urlencoded, multipart or query fields.</li>
 * <li>{@code POST|GET /api/cook/<path>}: the data-wrapped family of the cook tree ({@link CookApi}), same encodings.</li>
 * <li>{@code GET /page/...}: small HTML pages for the web links in the data (banners, icons,
 *     activities, add-on details, share pages, ad, download).</li>
 * <li>{@code GET /img/...}: generated PNG pictures (query w, h change the size) and uploaded comment photos.</li>
 * <li>{@code /debug/code?phone=}, {@code /debug/confirmPay?token=|orderId=},
 *     {@code /debug/orderStatus?orderId=&status=}: test hooks (read a code, stand in for a
 *     provider's payment confirmation, move an order on).</li>
 * </ul>
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final CookApi cook;
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    private volatile boolean verbose = Boolean.getBoolean("stub.verbose");

    /** One uploaded file of a multipart request. */
    static final class Part { String field, filename, contentType; byte[] bytes; }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        this.api = new Api(store);
        this.cook = new CookApi(store, api);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port with the seed from the working directory (or the class path). */
    public static StubServer start() { return start(0); }

    /** Starts on the given port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.load());
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash; the API is at baseUrl() + "/api/App300/". */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Logs each request to stdout. */
    public StubServer verbose(boolean on) { verbose = on; return this; }

    /** The verification code last issued by GetVerificationCode for this phone, or null. */
    public String verificationCode(String phone) { return api.pendingCode(phone); }

    /**
     * Completes a WeChat/Alipay payment that PayOrder2/OrderRePay2/MemberRecharge or a cook-family submit, pay or
     * recharge left pending (token = the pay token, or null with an orderId).
     */
    public boolean confirmPayment(String token, String orderId) {
        Map<String, Object> r = cook.confirmPay(token, orderId);
        if (r != null) return Integer.valueOf(0).equals(r.get("code"));
        return Integer.valueOf(200).equals(api.confirmPay(token, orderId).get("code"));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port).verbose(true);
        System.out.println("stub server: " + s.baseUrl() + "  (API " + s.baseUrl() + "/api/App300/ and " + s.baseUrl() + "/api/cook/)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            Api.Req req = read(ex);
            if (verbose) System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " " + req.p);
            if (path.startsWith("/api/App300/")) {
                String name = path.substring("/api/App300/".length()).replace("/", "");
                Map<String, Object> reply = api.call(name, req);
                if (reply == null) reply = Api.err(404, "未知接口: " + name);
                json(ex, reply, base);
            } else if (path.startsWith("/api/cook/")) {
                String name = path.substring("/api/cook/".length()).replaceAll("/+$", "");
                Map<String, Object> reply = cook.call(name, req);
                json(ex, reply == null ? CookApi.err(404, "未知接口: " + name) : reply, base);
            } else if (path.startsWith("/img/")) {
                image(ex, path, req);
            } else if (path.startsWith("/page/") || path.equals("/")) {
                send(ex, 200, "text/html; charset=UTF-8", Pages.html(store, path, req).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/debug/code")) {
                String code = api.pendingCode(req.str("phone"));
                json(ex, code == null ? Api.err(404, "没有验证码") : Api.ok("phone", req.str("phone"), "codeNum", code), base);
            } else if (path.equals("/debug/confirmPay")) {
                String token = req.str("token").isEmpty() ? req.str("out_trade_no") : req.str("token");
                String t = token.isEmpty() ? null : token, o = req.str("orderId").isEmpty() ? null : req.str("orderId");
                Map<String, Object> r = cook.confirmPay(t, o);
                json(ex, r != null ? r : api.confirmPay(t, o), base);
            } else if (path.equals("/debug/orderStatus")) {
                Map<String, Object> r = cook.setStatus(req.str("orderId"), req.str("status"));
                json(ex, r != null ? r : api.setOrderStatus(req.str("orderId"), req.str("status")), base);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, Api.err(500, "服务器错误: " + e), "");
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, Map<String, Object> reply, String base) throws IOException {
        String body = GSON.toJson(reply).replace("{base}", base);
        if (verbose) System.out.println("[stub-server]   -> " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
        send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ------------------------------------------------------------------ request parsing
    private static Api.Req read(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, StandardCharsets.UTF_8, r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        if (body.length == 0) return r;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Charset cs = StandardCharsets.UTF_8;
        String charset = param(type, "charset");
        if (charset != null) try { cs = Charset.forName(charset); } catch (Exception ignored) { }
        if (type.toLowerCase().startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            if (boundary != null) multipart(body, boundary, r);
        } else if (type.toLowerCase().contains("json")) {
            try {
                Map<?, ?> m = GSON.fromJson(new String(body, cs), Map.class);
                if (m != null) for (Map.Entry<?, ?> e : m.entrySet()) r.p.put(String.valueOf(e.getKey()), jsonText(e.getValue()));
            } catch (Exception ignored) { }
        } else {
            form(new String(body, cs), cs, r);
        }
        return r;
    }

    private static String jsonText(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v instanceof String ? (String) v : GSON.toJson(v);
    }

    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            String[] kv = p.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(name)) return kv[1].trim().replace("\"", "");
        }
        return null;
    }

    private static void form(String s, Charset cs, Api.Req r) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                r.p.put(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
            } catch (IllegalArgumentException e) {
                r.p.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null, ctype = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    name = param(line.substring(line.indexOf(':') + 1), "name");
                    filename = param(line.substring(line.indexOf(':') + 1), "filename");
                } else if (l.startsWith("content-type:")) {
                    ctype = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            if (name != null) {
                if (filename != null || (ctype != null && !ctype.startsWith("text/"))) {
                    Part p = new Part();
                    p.field = name; p.filename = filename; p.contentType = ctype; p.bytes = data;
                    r.files.add(p);
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        r.files.sort((a, b) -> a.field.compareTo(b.field));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ pictures
    private void image(HttpExchange ex, String path, Api.Req req) throws IOException {
        Store.Upload up;
        synchronized (store) { up = store.uploads.get(path); }
        if (up != null) { send(ex, 200, up.contentType, up.bytes); return; }
        String[] seg = path.split("/");
        String kind = seg.length > 2 ? seg[2] : "";
        int w, h;
        switch (kind) {
            case "banner": w = 720; h = 320; break;
            case "ad": w = 540; h = 960; break;
            case "icon": w = 96; h = 96; break;
            case "chef": w = 160; h = 160; break;
            case "food": w = 400; h = 300; break;
            default: w = 200; h = 200;
        }
        int fw = Math.min(2000, Math.max(1, req.num("w", w))), fh = Math.min(2000, Math.max(1, req.num("h", h)));
        byte[] png = pngCache.computeIfAbsent(path + "@" + fw + "x" + fh, k -> png(fw, fh, path.hashCode()));
        send(ex, 200, "image/png", png);
    }

    /** A PNG built by hand: a colour picked from the path, with a lighter frame and centre block. */
    static byte[] png(int w, int h, int seed) {
        float hue = ((seed & 0x7fffffff) % 360) / 60f;
        int base = hsv(hue, 0.45f, 0.80f), light = hsv(hue, 0.20f, 0.97f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream(h * (w * 3 + 1));
        int frame = Math.max(2, Math.min(w, h) / 16);
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean edge = x < frame || y < frame || x >= w - frame || y >= h - frame;
                boolean centre = Math.abs(x - w / 2) < w / 6 && Math.abs(y - h / 2) < h / 6;
                int c = edge || centre ? light : base;
                raw.write((c >> 16) & 0xff);
                raw.write((c >> 8) & 0xff);
                raw.write(c & 0xff);
            }
        }
        Deflater d = new Deflater(Deflater.BEST_SPEED);
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        int32(ihdr, 0, w);
        int32(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** hue in [0,6), saturation and value in [0,1] to 0xRRGGBB. */
    private static int hsv(float hue, float sat, float val) {
        int i = (int) hue;
        float f = hue - i, p = val * (1 - sat), q = val * (1 - sat * f), t = val * (1 - sat * (1 - f));
        float[][] rgb = {{val, t, p}, {q, val, p}, {p, val, t}, {p, q, val}, {t, p, val}, {val, p, q}};
        float[] c = rgb[i % 6];
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    private static void int32(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24); b[off + 1] = (byte) (v >>> 16); b[off + 2] = (byte) (v >>> 8); b[off + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4], crcb = new byte[4];
        int32(len, 0, data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(crcb, 0, (int) crc.getValue());
        out.writeBytes(len);
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(crcb);
    }
}
