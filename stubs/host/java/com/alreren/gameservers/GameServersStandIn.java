package com.alreren.gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (not rebuilt here), on the loopback: HTTPS on 443 and HTTP on
 * 80, reached through the hosts file and trust store that surefire's argLine sets. It serves the
 * app version check, the subscriber check and the payment consume, and keeps each payment body
 * it receives.
 */
public class GameServersStandIn {
    public static final String VERSION_PATH = "/v1/api/server/android/version/";
    public static final String PAYMENT_PATH = "/v1/payment/android/";
    private static final Pattern SUB_INFO_PATH = Pattern.compile("/user/(\\d+)/sub-info/");

    private final int version;
    private final int minVersion;
    private final Map<Integer, String> users = new ConcurrentHashMap<>();
    public final List<String> receivedPayments = new CopyOnWriteArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public GameServersStandIn(int version, int minVersion) {
        this.version = version;
        this.minVersion = minVersion;
    }

    public GameServersStandIn addUser(int id, String username, boolean isSubscriber) throws JSONException {
        users.put(id, new JSONObject().put("username", username).put("is_subscriber", isSubscriber).toString());
        return this;
    }

    public GameServersStandIn start(boolean https, boolean http) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (https) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            servers.add(server);
        }
        if (http) {
            servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
        }
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.start();
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The certificate for the servers' names, from the key store the tests trust. */
    private static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher subInfo = SUB_INFO_PATH.matcher(path);
        int status = 404;
        String body = "{\"error\": \"not found\"}";
        if ("GET".equals(exchange.getRequestMethod()) && VERSION_PATH.equals(path)) {
            status = 200;
            body = "{\"version\": " + version + ", \"minVersion\": " + minVersion + "}";
        } else if ("GET".equals(exchange.getRequestMethod()) && subInfo.matches() && users.containsKey(Integer.valueOf(subInfo.group(1)))) {
            status = 200;
            body = users.get(Integer.valueOf(subInfo.group(1)));
        } else if ("POST".equals(exchange.getRequestMethod()) && PAYMENT_PATH.equals(path)) {
            String payment = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            receivedPayments.add(payment);
            boolean accepted = isPayment(payment);
            status = accepted ? 200 : 400;
            body = accepted ? "{\"status\": \"consumed\"}" : "{\"error\": \"purchaseData with a purchaseToken and a signature expected\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isPayment(String payment) {
        try {
            JSONObject request = new JSONObject(payment);
            return new JSONObject(request.getString("purchaseData")).has("purchaseToken")
                    && !request.optString("signature").isEmpty();
        } catch (JSONException e) {
            return false;
        }
    }
}
