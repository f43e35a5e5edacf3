// Stand-in for the app's servers (app-server.example, api.example, not reachable here): one small
// HTTP and HTTPS server on loopback with in-memory state and the reference data of data.json. Runs
// reach it through the JVM's proxy settings (http.proxyHost/http.proxyPort, and https.proxyHost/
// https.proxyPort for a tunnel to the HTTPS side), so the app's host names stay. The HTTPS side
// shows the self-signed certificate of backend.p12 (password "backend"), which the test JVM trusts
// (javax.net.ssl.trustStore in the pom's surefire argLine).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** One endpoint: the request's query and form fields in, the answer's body out. */
    public interface Endpoint {
        String answer(Map<String, String> params, Request request) throws Exception;
    }

    /** What an endpoint may need beyond the fields: the raw body and its type (multipart uploads). */
    public static class Request {
        public final String contentType;
        public final byte[] body;

        Request(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static BackendServer running;

    public final JSONObject data;
    /** Members by their bound mobile, first those of data.json. */
    public final Map<String, JSONObject> members = new LinkedHashMap<>();
    /** The barcodes bound to each mobile, in the order they were bound. */
    public final Map<String, List<String>> bindings = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The paths asked for over plain HTTP. */
    public final Set<String> plain = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;

    private BackendServer() throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray seeded = data.getJSONArray("members");
        for (int i = 0; i < seeded.length(); i++) {
            members.put(seeded.getJSONObject(i).getString("BindMobile"), seeded.getJSONObject(i));
        }
        JSONObject bound = data.getJSONObject("bindings");
        for (java.util.Iterator<String> it = bound.keys(); it.hasNext(); ) {
            String mobile = it.next();
            List<String> barcodes = new ArrayList<>();
            for (int i = 0; i < bound.getJSONArray(mobile).length(); i++) {
                barcodes.add(bound.getJSONArray(mobile).getString(i));
            }
            bindings.put(mobile, barcodes);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        CityApi.register(this);
        AccountApi.register(this);
        CenterApi.register(this);
        ServiceApi.register(this);
        DeviceApi.register(this);
        WaterApi.register(this);
        http.start();
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::tunnel, "backend-tunnel");
        accepting.setDaemon(true);
        accepting.start();
    }

    private static SSLContext tls() throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.p12")) {
            keys.load(in, "backend".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "backend".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Answers each CONNECT with 200 and joins the connection to the HTTPS side. */
    private void tunnel() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> join(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void join(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // the CONNECT request's head ends with an empty line
            for (int tail = 0; tail != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                tail = (tail << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction closed both sockets
                }
            }).start();
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // either end went away
        }
    }

    /** Starts the server once and points the JVM's HTTP and HTTPS proxies at it; later calls return the same one. */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            running = new BackendServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The member with this ID or bound mobile, or null. */
    public synchronized JSONObject member(String idOrMobile) throws JSONException {
        for (JSONObject member : members.values()) {
            if (member.getString("ID").equals(idOrMobile) || member.getString("BindMobile").equals(idOrMobile)) {
                return member;
            }
        }
        return null;
    }

    /** The device of data.json with this barcode, or null. */
    public JSONObject device(String barcode) throws JSONException {
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("barcode").equals(barcode)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** Serves fixed bytes under a path as they are (stored photos, product pictures). */
    public void file(String path, String contentType, byte[] bytes) {
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext(path, exchange -> {
                exchange.getRequestBody().readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
        }
    }

    /** Registers an endpoint under its path, such as "/WebApi/Member/login", and returns the one it replaces. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!(exchange instanceof HttpsExchange)) {
            plain.add(path);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String answer;
        if (endpoint == null) {
            status = 404;
            answer = "<html><body>404 " + path + "</body></html>";
        } else {
            try {
                answer = endpoint.answer(params, new Request(contentType, body));
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = "<html><body>500 " + e + "</body></html>";
            }
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " " + params + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The WebApi answer: {"result":{"success":1,"errorMsg":"","recordCount":n},"rows":[..],"entity":{..}}. */
    public static String answer(boolean success, String errorMsg, JSONArray rows, JSONObject entity) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("success", success ? 1 : 0);
        result.put("errorMsg", errorMsg == null ? "" : errorMsg);
        result.put("recordCount", rows == null ? 0 : rows.length());
        JSONObject all = new JSONObject();
        all.put("result", result);
        all.put("rows", rows == null ? new JSONArray() : rows);
        all.put("entity", entity == null ? new JSONObject() : entity);
        return all.toString();
    }

    public static String fail(String errorMsg) throws JSONException {
        return answer(false, errorMsg, null, null);
    }

    public static String ok(JSONArray rows) throws JSONException {
        return answer(true, "", rows, null);
    }

    /** Reads a whole stream, for endpoints that take a raw body. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
