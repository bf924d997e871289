/*
 * Stand-in for the shop's HTTP server (api.shop.example, app-server.example, files.shop.example,
 * shop.example, img.shop.example). The app reaches it as an HTTP proxy, so requests carry the
 * absolute URL; the host is ignored, /…/index.php is routed on act and op (query, form and
 * multipart body merged), /item.htm?id=… is a goods' item page (its buy link), /files/… serves the
 * catalogue files, built zips and uploads.
 * State lives in memory; the catalogue is read from <dir>/data/catalog.json at start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A refused request: answered with resultCode = code and error = the message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final File dir;
    final Catalog cat;
    final Members mem;
    final Orders ord;
    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private ShopServer(File dir, int port) throws IOException {
        this.dir = dir;
        cat = new Catalog(this);
        mem = new Members(this);
        ord = new Orders(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // One request at a time, in the order they arrive, as the state is shared.
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
    }

    /** Starts the server on the port (0 = any free port); data from -Dstubserver.dir or ./stubs/server. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(new File(System.getProperty("stubserver.dir", "stubs/server")), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last SMS code sent to this phone (register or reset), as the SMS gateway would deliver it. */
    public synchronized String lastSmsCode(String phone) {
        return mem.lastCode.get(phone);
    }

    /** The seller's back office ships a paid order: state 20 becomes 30. False if the order is not paid. */
    public synchronized boolean ship(String orderId) {
        return ord.ship(orderId);
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stub server on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
    }

    void route(String actOp, Route r) {
        routes.put(actOp, r);
    }

    static void log(String s) {
        System.out.println("[shop] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = cat.file(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes());
                } else {
                    String ext = path.substring(path.lastIndexOf('.') + 1);
                    send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                            : ext.equals("zip") ? "application/zip" : "application/octet-stream", data);
                }
                return;
            }
            if (!path.endsWith("/index.php") && !path.equals("/item.htm")) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            Req r = new Req(this, ex);
            String key = path.equals("/item.htm") ? "item.htm" : r.raw("act") + "/" + r.raw("op");
            Route route = routes.get(key);
            Object out;
            synchronized (this) {
                try {
                    if (route == null) {
                        throw new ApiError(404, "未知的请求: " + key);
                    }
                    out = route.run(r);
                } catch (ApiError e) {
                    out = r.html ? Html.page("出错了", Html.esc(e.getMessage()))
                            : m("resultCode", e.code, "error", e.getMessage());
                }
            }
            if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** An ordered JSON object from name/value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    l.add(p.trim());
                }
            }
        }
        return l;
    }

    /** One request: the merged parameters and uploaded files, with the helpers the routes share. */
    static class Req {
        final ShopServer s;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        boolean html;
        Map<String, Object> pageInfo;

        Req(ShopServer s, HttpExchange ex) throws IOException {
            this.s = s;
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String q) {
            if (q == null) {
                return;
            }
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + boundary;
            int pos = all.indexOf(sep);
            while (pos >= 0) {
                int start = pos + sep.length();
                int next = all.indexOf("\r\n" + sep, start);
                if (next < 0 || all.startsWith("--", start)) {
                    break;
                }
                String part = all.substring(start + 2, next);
                int head = part.indexOf("\r\n\r\n");
                if (head > 0) {
                    String headers = part.substring(0, head);
                    String name = attr(headers, "name");
                    String fileName = attr(headers, "filename");
                    byte[] data = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
                    if (fileName != null) {
                        files.put(name, new Upload(fileName, data));
                    } else if (name != null) {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attr(String headers, String name) {
            int i = headers.indexOf(" " + name + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + name + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int from = i + name.length() + 3;
            return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String raw(String name) {
            return params.get(name);
        }

        /** The value, or null when absent, empty or the literal "null". */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        String need(String name, String message) {
            String v = p(name);
            if (v == null) {
                throw new ApiError(400, message);
            }
            return v;
        }

        /** A value that the app encodes once more before sending (cart_id, goods_items). */
        String twice(String name, String message) {
            String v = need(name, message);
            return v.contains("%") ? dec(v) : v;
        }

        int num(String name, int def) {
            try {
                return p(name) == null ? def : Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误: " + name);
            }
        }

        /** The member whose key the request carries. */
        Members.Member member() {
            String key = p("key");
            if (key == null) {
                throw new ApiError(401, "请先登录");
            }
            Members.Member m = s.mem.keys.get(key);
            if (m == null) {
                throw new ApiError(401, "登录已失效，请重新登录");
            }
            return m;
        }

        /** One page of the list after curpage (1-based) and page (size); no page parameter = all. */
        <T> List<T> page(List<T> all) {
            int cur = Math.max(1, num("curpage", 1));
            int size = Math.max(1, num("page", Math.max(1, all.size())));
            int total = all.size();
            int pages = total == 0 ? 0 : (int) ((total + (long) size - 1) / size);
            int from = (int) Math.min(total, (long) (cur - 1) * size);
            int to = (int) Math.min(total, (long) from + size);
            pageInfo = m("page", size, "currentCount", to - from, "totalCount", total, "currentPage", cur, "totalPage", pages);
            return new ArrayList<>(all.subList(from, to));
        }

        Map<String, Object> ok(Object datas) {
            Map<String, Object> res = m("resultCode", 0, "datas", datas);
            if (pageInfo != null) {
                res.put("pageInfo", pageInfo);
            }
            return res;
        }
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** The small pages the app's web views load. */
    static class Html {
        static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        static String page(String title, String body) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                    + esc(title) + "</h3>" + body + "</body></html>";
        }
    }
}
