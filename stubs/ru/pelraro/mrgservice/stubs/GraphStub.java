package ru.pelraro.mrgservice.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for Facebook's Graph and login servers, on loopback at a free port. Users, friendships,
 * app requests and issued tokens are held in memory and set up through its methods. The Graph is
 * served under /facebook and /gaming (the gaming Graph, for tokens of a game login); dialog() plays
 * the browser's login and game request dialogs.
 */
public class GraphStub {
    /**
     * Friend lists come in pages of two, far smaller than the Graph's default page, so even short
     * lists span several pages.
     */
    private static final int PAGE_SIZE = 2;

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, List<String>> friends = new HashMap<>();
    private final Map<String, JSONObject> requests = new LinkedHashMap<>();
    private final Map<String, Issued> tokens = new HashMap<>();
    private int nextId = 1000;

    private static class Issued {
        String userId;
        Set<String> scopes;
        long expiresAt;
        boolean gaming;
    }

    public GraphStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String host(final boolean gaming) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + (gaming ? "/gaming" : "/facebook");
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(final String id, final String firstName, final String lastName) throws JSONException {
        users.put(id, new JSONObject().put("id", id).put("name", firstName + " " + lastName)
            .put("first_name", firstName).put("last_name", lastName));
        friends.put(id, new ArrayList<>());
    }

    public synchronized void addFriends(final String userId, final String... friendIds) {
        for(String friendId : friendIds) {
            friends.get(userId).add(friendId);
            friends.get(friendId).add(userId);
        }
    }

    public synchronized String issueToken(final String userId, final boolean gaming, final long expiresInSeconds, final String... scopes) {
        final Issued issued = new Issued();
        issued.userId = userId;
        issued.scopes = new LinkedHashSet<>(Arrays.asList(scopes));
        issued.scopes.add("public_profile");
        issued.expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000;
        issued.gaming = gaming;
        final String token = "T" + (nextId++);
        tokens.put(token, issued);
        return token;
    }

    public synchronized void revoke(final String token) {
        tokens.remove(token);
    }

    public synchronized String addRequest(final String fromId, final String toId, final String message) throws JSONException {
        final String id = String.valueOf(nextId++);
        requests.put(id, new JSONObject().put("id", id).put("message", message)
            .put("from", users.get(fromId)).put("to", users.get(toId)));
        return id;
    }

    public synchronized int requestCount() {
        return requests.size();
    }

    /**
     * The redirect that Facebook would send to the dialog opened at this address, when the given
     * user accepts it (null: the user cancels).
     */
    public synchronized String dialog(final String address, final String userId) throws JSONException {
        final URI uri = URI.create(address);
        final Map<String, String> query = query(uri.getRawQuery());
        final String redirect = query.get("redirect_uri");
        if(userId == null) {
            return redirect + "?error_code=4201&error_message=User+canceled+the+Dialog+flow";
        }
        if(uri.getPath().endsWith("/dialog/oauth")) {
            final String[] scopes = query.get("scope").isEmpty() ? new String[0] : query.get("scope").split(",");
            final String token = issueToken(userId, false, 3600, scopes);
            return redirect + "#access_token=" + token + "&expires_in=3600&granted_scopes="
                + encode(String.join(",", tokens.get(token).scopes)) + "&denied_scopes=&graph_domain=facebook";
        }
        final StringBuilder result = new StringBuilder(redirect).append("?request=");
        final String[] to = query.get("to").split(",");
        for(int i = 0; i < to.length; i++) {
            final String id = addRequest(userId, to[i], query.get("message"));
            result.append(i == 0 ? id : "").append("&to%5B").append(i).append("%5D=").append(to[i]);
        }
        return result.toString();
    }

    private static String encode(final String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(final String raw) {
        final Map<String, String> query = new HashMap<>();
        for(String part : raw == null ? new String[0] : raw.split("&")) {
            final String[] pair = part.split("=", 2);
            query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String[] path = exchange.getRequestURI().getPath().split("/");
            final boolean gaming = "gaming".equals(path[1]);
            final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // Pictures come back here as a PNG body with status 200, while the Graph's picture
            // edge answers with a redirect to the image unless asked not to.
            if(path.length == 4 && "picture".equals(path[3])) {
                final int width = Integer.parseInt(query.getOrDefault("width", "200"));
                final int height = Integer.parseInt(query.getOrDefault("height", "200"));
                final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, Color.BLUE.getRGB());
                final ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, png.toByteArray());
                return;
            }
            final JSONObject answer;
            synchronized(this) {
                answer = answer(exchange.getRequestMethod(), Arrays.copyOfRange(path, 2, path.length), query, gaming);
            }
            send(exchange, answer.has("error") ? 400 : 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch(RuntimeException | JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(final String method, final String[] path, final Map<String, String> query, final boolean gaming) throws JSONException {
        final Issued token = tokens.get(query.get("access_token"));
        if(token == null || token.expiresAt < System.currentTimeMillis() || token.gaming != gaming) {
            return error(190, "Invalid OAuth access token.");
        }
        final String object = "me".equals(path[0]) ? token.userId : path[0];
        if(path.length == 2 && "oauth".equals(path[0])) {
            final String refreshed = issueToken(token.userId, token.gaming, 7200, token.scopes.toArray(new String[0]));
            return new JSONObject().put("access_token", refreshed).put("expires_at", tokens.get(refreshed).expiresAt / 1000);
        }
        if(path.length == 2 && "permissions".equals(path[1])) {
            final JSONArray data = new JSONArray();
            for(String scope : token.scopes) {
                data.put(new JSONObject().put("permission", scope).put("status", "granted"));
            }
            return new JSONObject().put("data", data);
        }
        if(path.length == 2 && "friends".equals(path[1])) {
            final List<String> all = friends.get(object);
            final int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            final JSONArray data = new JSONArray();
            for(String id : all.subList(offset, Math.min(all.size(), offset + PAGE_SIZE))) {
                data.put(users.get(id));
            }
            final JSONObject paging = new JSONObject();
            if(offset + PAGE_SIZE < all.size()) {
                // The next link pages by an offset, where the Graph's friends edge pages by
                // cursors.
                paging.put("next", host(gaming) + "/me/friends?access_token=" + query.get("access_token") + "&offset=" + (offset + PAGE_SIZE));
            }
            return new JSONObject().put("data", data).put("paging", paging);
        }
        if(path.length == 2 && "apprequests".equals(path[1])) {
            final JSONArray data = new JSONArray();
            for(JSONObject request : requests.values()) {
                if(object.equals(request.getJSONObject("to").getString("id"))) {
                    data.put(request);
                }
            }
            return new JSONObject().put("data", data);
        }
        if(path.length == 1 && "DELETE".equals(method) && requests.containsKey(object)) {
            requests.remove(object);
            return new JSONObject().put("success", true);
        }
        if(path.length == 1 && users.containsKey(object)) {
            return users.get(object);
        }
        return error(803, "Some of the aliases you requested do not exist: " + object);
    }

    private static JSONObject error(final int code, final String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code));
    }

    private static void send(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try(OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
