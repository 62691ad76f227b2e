// Stand-in for the app's backend (https://backend.example/... and https://swipeserver.example/...,
// paths under tikplus/public/api/), which can't be had here. A small working HTTPS server on
// 127.0.0.1:443, JDK only: it keeps users, swipes, listings, prices and offers in memory, seeded from
// stubs/backend-data.txt, and computes every answer from that state. Both host names reach it through
// the test JVM's hosts file (stubs/hosts) and trust store, set in the pom. follow() plays a follow
// made in the TikTok app, which is a host here; only tests and tries call it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {
    private static final String API = "/tikplus/public/api/";
    private static BackendStub running;

    public static class User {
        public String id, cover;
        public int following, fans, hearts, stars;
        public int listingWanted, listingFollows;
        public boolean hasOffer;

        boolean listingOpen() {
            return listingFollows < listingWanted;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<int[]> prices = new ArrayList<>();
    private final List<String[]> offers = new ArrayList<>();
    private final Set<String> swipes = new HashSet<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final HttpsServer server;

    /** Starts the server once for this JVM, or resets the running one to the seed data. */
    public static synchronized BackendStub start() throws Exception {
        if (running == null) {
            running = new BackendStub();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> running.server.stop(0)));
        }
        running.reset();
        return running;
    }

    private BackendStub() throws Exception {
        char[] password = System.getProperty("stub.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void reset() throws IOException {
        users.clear();
        prices.clear();
        offers.clear();
        swipes.clear();
        calls.clear();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.data")))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user")) {
                User u = new User();
                u.id = f[1];
                u.cover = f[2];
                u.following = Integer.parseInt(f[3]);
                u.fans = Integer.parseInt(f[4]);
                u.hearts = Integer.parseInt(f[5]);
                u.stars = Integer.parseInt(f[6]);
                if (f.length > 7) {
                    u.listingWanted = Integer.parseInt(f[7]);
                    u.hasOffer = true;
                }
                users.put(u.id, u);
            } else if (f[0].equals("price")) {
                prices.add(new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])});
            } else if (f[0].equals("offer")) {
                offers.add(new String[]{f[1], f[2], f[3], f[4]});
            }
        }
    }

    /** Plays a follow made in the TikTok app: the follower follows one more, the followed has one more fan. */
    public synchronized void follow(String follower, String followed) {
        users.get(follower).following++;
        users.get(followed).fans++;
    }

    /** Plays an account closed on TikTok: the backend no longer finds it. */
    public synchronized void remove(String id) {
        users.remove(id);
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    public synchronized boolean hasSwiped(String swiper, String swiped) {
        return swipes.contains(swiper + "\n" + swiped);
    }

    /** How many calls an endpoint (login, swipe, ...) has answered since the last reset. */
    public synchronized int calls(String endpoint) {
        return calls.getOrDefault(endpoint, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (!path.startsWith(API)) {
            status = 404;
            body = "{\"success\":\"0\",\"message\":\"Not found\"}";
        } else {
            String endpoint = path.substring(API.length());
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                body = answer(endpoint, params);
                calls.merge(endpoint, 1, Integer::sum);
            }
            if (body == null) {
                status = 404;
                body = "{\"success\":\"0\",\"message\":\"Unknown endpoint\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String endpoint, Map<String, String> params) {
        User user = users.get(params.get("username"));
        switch (endpoint) {
            case "login":
                if (user == null) {
                    return fail("No TikTok account named " + params.get("username") + " was found");
                }
                return "{\"success\":\"1\",\"data\":[{\"tiktok_unique_id\":" + quote(user.id) + ",\"cover\":" + quote(user.cover)
                        + ",\"following\":" + user.following + ",\"fans\":" + user.fans + ",\"hearts\":" + user.hearts
                        + ",\"stars\":" + user.stars + ",\"has_offer\":" + user.hasOffer + "}]}";
            case "get_users": {
                StringBuilder data = new StringBuilder();
                for (User other : users.values()) {
                    if (other.listingOpen() && other != user && !swipes.contains(params.get("username") + "\n" + other.id)) {
                        data.append(data.length() == 0 ? "" : ",").append("{\"tiktok_unique_id\":").append(quote(other.id))
                                .append(",\"cover\":").append(quote(other.cover)).append("}");
                    }
                }
                return "{\"data\":[" + data + "]}";
            }
            case "swipe": {
                User swiper = users.get(params.get("swiper"));
                User swiped = users.get(params.get("swiped"));
                if (swiper == null || swiped == null) {
                    return fail("Unknown account");
                }
                swipes.add(swiper.id + "\n" + swiped.id);
                if (!params.containsKey("has_followed")) {
                    return "{\"success\":\"1\"}";
                }
                swiper.stars++;
                if (swiped.listingOpen()) {
                    swiped.listingFollows++;
                }
                return "{\"success\":\"1\",\"stars\":" + swiper.stars + "}";
            }
            case "update_stars":
                if (user == null) {
                    return fail("Unknown account");
                }
                user.stars += Integer.parseInt(params.get("stars"));
                return "{\"success\":\"1\",\"stars\":" + user.stars + "}";
            case "prices": {
                StringBuilder data = new StringBuilder();
                for (int[] p : prices) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(p[0])
                            .append(",\"price\":").append(p[1]).append(",\"stars\":").append(p[2]).append("}");
                }
                return "{\"data\":[" + data + "]}";
            }
            case "offers": {
                StringBuilder data = new StringBuilder();
                for (String[] o : offers) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(o[0]).append(",\"type\":").append(quote(o[1]))
                            .append(",\"value\":").append(o[2]).append(",\"stars\":").append(o[3]).append("}");
                }
                return "{\"data\":[" + data + "]}";
            }
            case "store":
                for (String[] o : offers) {
                    if (user != null && o[0].equals(params.get("offer_id"))) {
                        int cost = Integer.parseInt(o[3]);
                        if (user.stars < cost) {
                            return fail("You need " + cost + " stars for this offer");
                        }
                        user.stars -= cost;
                        user.listingWanted = user.listingFollows + Integer.parseInt(o[2]);
                        user.hasOffer = true;
                        return "{\"success\":\"1\",\"stars\":" + user.stars + "}";
                    }
                }
                return fail("Unknown account or offer");
            default:
                return null;
        }
    }

    private static String fail(String message) {
        return "{\"success\":\"0\",\"message\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
