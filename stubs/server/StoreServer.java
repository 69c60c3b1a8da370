// Stand-in server for the app (not the real backend): HTTP on 127.0.0.1:80 and framed sockets on 127.0.0.1:9527-9531.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Start: main() (blocks) or start() (once per JVM, returns at once).
 * HTTP: POST form field "data" to "/" -> Dispatcher; POST /upload (multipart "act", "file");
 * GET /upload/name, GET /image/...png (solid placeholder), GET /product/detail?id=N (HTML).
 * Socket frame: 4-byte big-endian length (counting the 4 bytes) + UTF-8 JSON; one answer frame, then close.
 */
public class StoreServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int[] SOCKET_PORTS = {9527, 9528, 9529, 9530, 9531};

    private static Store store;
    private static boolean started;
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        }
    });

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StoreServer running: http://" + HOST + ":" + HTTP_PORT + ", sockets "
                + SOCKET_PORTS[0] + "-" + SOCKET_PORTS[SOCKET_PORTS.length - 1]);
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /** Starts the listeners once per JVM; later calls return at once. A port already in use is skipped. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        store();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 50);
            http.createContext("/", new Http());
            http.setExecutor(pool);
            http.start();
        } catch (BindException e) {
            System.err.println("StoreServer: port " + HTTP_PORT + " in use, assuming a server runs there");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (int port : SOCKET_PORTS) {
            try {
                final ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(HOST, port));
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        accept(server);
                    }
                });
            } catch (BindException e) {
                System.err.println("StoreServer: port " + port + " in use, assuming a server runs there");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        started = true;
    }

    /** The store of this JVM (loaded from stubs/server/store.json on first use). */
    public static synchronized Store store() {
        if (store == null) {
            try {
                store = Store.load(Store.FILE);
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + Store.FILE + " (run from the project root)", e);
            }
        }
        return store;
    }

    // ---- sockets ----

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serveSocket(socket);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private static void serveSocket(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int total = in.readInt();
            byte[] body = new byte[Math.max(0, total - 4)];
            in.readFully(body);
            byte[] answer = Dispatcher.handle(new String(body, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(answer.length + 4);
            out.write(answer);
            out.flush();
            socket.shutdownOutput();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    // ---- HTTP ----

    static class Http implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                if (path == null || path.length() == 0) {
                    path = "/";
                }
                if (path.startsWith("/image/")) {
                    send(ex, 200, "image/png", image(path));
                } else if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
                    sendJson(ex, upload(ex));
                } else if (path.startsWith("/upload/")) {
                    byte[] bytes;
                    synchronized (store()) {
                        bytes = store().uploads.get(path.substring("/upload/".length()));
                    }
                    if (bytes == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, contentType(path), bytes);
                    }
                } else if (path.equals("/product/detail")) {
                    String id = form(ex.getRequestURI().getRawQuery()).get("id");
                    send(ex, 200, "text/html; charset=UTF-8",
                            productPage(id).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/")) {
                    Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                    form.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                    String data = form.get("data");
                    if (data == null) {
                        sendJson(ex, Dispatcher.fail(2, "missing form field data").toJSONString());
                    } else {
                        sendJson(ex, Dispatcher.handle(data));
                    }
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes a=b&c=d (URL-encoded, UTF-8). */
    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.length() == 0) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- upload (multipart/form-data with fields "act" and "file") ----

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static String upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] body = readAll(ex.getRequestBody());
        if (b < 0) {
            return Dispatcher.fail(2, "not multipart").toJSONString();
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String act = null;
        String ext = ".jpg";
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher fn = FILENAME.matcher(head);
            Matcher nm = NAME.matcher(head);
            if (fn.find()) {
                file = content;
                String filename = fn.group(1);
                if (filename.lastIndexOf('.') >= 0) {
                    ext = filename.substring(filename.lastIndexOf('.'));
                }
            } else if (nm.find() && "act".equals(nm.group(1))) {
                act = new String(content, StandardCharsets.UTF_8);
            }
            pos = end + 2;
        }
        if (file == null) {
            return Dispatcher.fail(2, "no file").toJSONString();
        }
        String url;
        synchronized (store()) {
            url = store().addUpload(act, ext, file);
        }
        JSONObject ret = new JSONObject(true);
        ret.put("code", 0);
        JSONArray data = new JSONArray();
        data.add(url);
        ret.put("data", data);
        return ret.toJSONString();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- product page ----

    static String productPage(String id) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        synchronized (store()) {
            Store s = store();
            JSONObject p = null;
            try {
                p = s.product(Long.parseLong(String.valueOf(id).trim()));
            } catch (NumberFormatException e) {
                p = null;
            }
            if (p == null) {
                html.append("Not found</title></head><body><p>No product ").append(esc(id)).append("</p></body></html>");
                return html.toString();
            }
            JSONObject brand = s.find("brands", p.getLongValue("brandId"));
            JSONObject warehouse = s.find("warehouses", p.getLongValue("warehouseId"));
            html.append(esc(p.getString("name"))).append("</title></head><body>");
            html.append("<h1>").append(esc(p.getString("name"))).append("</h1>");
            html.append("<img src=\"").append(esc(p.getString("pic"))).append("\" width=\"200\">");
            if (brand != null) {
                html.append("<p>Brand: ").append(esc(brand.getString("name"))).append("</p>");
            }
            html.append("<p>Price: ").append(esc(p.getString("price")))
                    .append(" (market price ").append(esc(p.getString("market_price"))).append(")</p>");
            if (warehouse != null) {
                html.append("<p>Ships from: ").append(esc(warehouse.getString("name"))).append("</p>");
            }
            html.append("<p>").append(esc(p.getString("description"))).append("</p>");
            html.append("<table border=\"1\"><tr><th>Colour</th><th>Size</th><th>Stock</th><th>Price</th></tr>");
            JSONArray skus = p.getJSONArray("skus");
            for (int i = 0; skus != null && i < skus.size(); i++) {
                JSONObject sku = skus.getJSONObject(i);
                html.append("<tr><td>").append(esc(sku.getString("color")))
                        .append("</td><td>").append(esc(sku.getString("size")))
                        .append("</td><td>").append(esc(sku.getString("stock")))
                        .append("</td><td>").append(esc(sku.getString("price"))).append("</td></tr>");
            }
            html.append("</table></body></html>");
        }
        return html.toString();
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- placeholder images: a solid-colour PNG, colour from the file name ----

    static byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        synchronized (images) {
            byte[] png = images.get(name);
            if (png == null) {
                int h = name.hashCode();
                int rgb = ((80 + (h & 0x7f)) << 16) | ((80 + ((h >> 8) & 0x7f)) << 8) | (80 + ((h >> 16) & 0x7f));
                png = png(200, 200, rgb);
                images.put(name, png);
            }
            return png;
        }
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(header);
        ih.writeInt(width);
        ih.writeInt(height);
        ih.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
