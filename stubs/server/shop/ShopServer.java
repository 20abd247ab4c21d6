/*
 * Stand-in for the shop server's AppService (the real one can't be had here), for tests and the
 * start; it sits on the test class path, not in the app. It listens on 127.0.0.1 and answers each
 * endpoint from a data folder, one JSON file per endpoint (GetNav.json, GetUserInfo.json, ...):
 * GetTag gives the tags whose CategoryId is the one asked for. A request without a cookie gets 401.
 * SetRegistrationId records the posted registration ID as the account's current one, and
 * CheckRegistrationId answers "true" only for that ID. Every request is logged for the tests, and
 * hold() keeps all answers back until release(), as a slow network does.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class ShopServer {

    private final HttpServer mServer;
    private final Path mData;
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private volatile String mRegistrationId = "";
    private volatile CountDownLatch mHold = new CountDownLatch(0);

    public ShopServer(Path data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/AppService/", this::handle);
        mServer.start();
    }

    /** The address that the HTTP stand-in's setting "xutils.server" takes. */
    public String origin() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Each request so far as "METHOD /path?query body". */
    public List<String> requests() {
        return mRequests;
    }

    public void hold() {
        mHold = new CountDownLatch(1);
    }

    public void release() {
        mHold.countDown();
    }

    public void stop() {
        release();
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/AppService/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        fields.putAll(parse(body));
        mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        try {
            mHold.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || cookie.trim().isEmpty()) {
            answer(exchange, 401, "");
            return;
        }
        switch (endpoint) {
            case "SetRegistrationId":
                mRegistrationId = fields.getOrDefault("registrationId", "");
                answer(exchange, 200, "true");
                return;
            case "CheckRegistrationId":
                answer(exchange, 200, String.valueOf(mRegistrationId.equals(fields.get("registrationId"))));
                return;
            default:
                break;
        }
        Path file = mData.resolve(endpoint + ".json");
        if (!Files.isRegularFile(file)) {
            answer(exchange, 404, "");
            return;
        }
        String json = Files.readString(file);
        answer(exchange, 200, "GetTag".equals(endpoint) ? tagsOf(json, fields.get("CategoryId")) : json);
    }

    private static String tagsOf(String json, String categoryId) throws IOException {
        try {
            JSONArray all = new JSONArray(json);
            JSONArray tags = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (String.valueOf(all.getJSONObject(i).opt("CategoryId")).equals(categoryId)) {
                    tags.put(all.getJSONObject(i));
                }
            }
            return tags.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
