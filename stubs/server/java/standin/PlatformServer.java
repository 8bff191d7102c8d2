/*
 * Stand-in for the platform's servers that the SDK (com.ralnevan.android) talks to: the web pages
 * (sign-in, logout, dashboard, bank, dialogs), the JSON-RPC API /social/api/jsonrpc/v2.03, the
 * in-app purchase verification /_api_currency_purchase, the remote logger /_api_currency_tr, the
 * analytics pipe /pipes/r.2/bulk_record_stats and the community button badge. One HTTPS server on
 * 127.0.0.1 (port of its own choosing) with a certificate made at start, which this JVM is told to
 * trust (TestTls). The SDK reaches it through its own debug host config (writeHostConfig).
 *
 * It keeps a plain platform: accounts, users, the web session with its access and remember-me
 * tokens, the app's currency (name and unit, which the sign-in pages hand on in app_info), a bank
 * (balances, items, debits) that is unpaid until a test's own call gives a balance, and the social
 * stores. Purchase receipts pass only when signed by the Play key a test names
 * (trustPlayKey). The session check names 127.0.0.1 as the platform's own host (allowed_hosts); a
 * dialog page carries the ngcore:/// link its page answers with once the user is done, and a close
 * link. The SDK has no host setting for its analytics URL: a caller hands url() to the SDK there.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    public static final String API_PATH = "/social/api/jsonrpc/v2.03";

    private final HttpsServer server;
    public final int port;

    // accounts: login id -> {password, user id}; users: user id -> profile
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, List<String>> friends = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // access token -> user id
    private final Map<String, String> remembered = new HashMap<>(); // remember-me token -> user id
    private String webUser;                                      // user signed in on the web pages
    private final JSONObject appInfo = new JSONObject();
    private int tokenLifetime = 3600; // seconds

    // bank
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    private final Map<String, JSONObject> debits = new LinkedHashMap<>();
    private final Map<String, Integer> products = new LinkedHashMap<>(); // Play SKU -> unit price
    private PublicKey playKey;
    private final Map<String, String> receipts = new HashMap<>();     // purchase token -> user id

    // social stores
    private final Map<String, JSONObject> leaderboards = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> scores = new HashMap<>();
    private final Map<String, JSONObject> appdata = new HashMap<>();
    private final Map<String, List<String>> blacklists = new HashMap<>();
    private final List<String> profanities = new ArrayList<>();
    private final Map<String, Boolean> notificationConfig = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, JSONObject> textdata = new LinkedHashMap<>();
    private final Map<String, String> verifiers = new HashMap<>();
    private int badge;

    /** What reached the stand-in, for the tests to read. */
    public final List<JSONObject> rpcCalls = Collections.synchronizedList(new ArrayList<>());
    public final List<String> pipeLines = Collections.synchronizedList(new ArrayList<>());
    public final List<String> loggerBodies = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> sentNotifications = Collections.synchronizedList(new ArrayList<>());
    public final List<String> pages = Collections.synchronizedList(new ArrayList<>());

    private PlatformServer() throws IOException {
        server = TestTls.server();
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "https://127.0.0.1:" + port;
    }

    /**
     * Writes the SDK's debug host config (/sdcard/.ralnevan.debug.internal.json) into dir, the
     * device's external storage, pointing every host it can set here. The API domain is given as
     * "@127.0.0.1:port": the SDK puts "ssl." or "ssl-" before it in some modes, which then lands in
     * the URL's user part.
     */
    public File writeHostConfig(File dir) throws IOException, JSONException {
        JSONObject hosts = new JSONObject()
                .put("spWebDomain", "127.0.0.1:" + port)
                .put("spWebSSLUrl", url())
                .put("pfApiDomain", "@127.0.0.1:" + port)
                .put("iapApiUrl", url());
        JSONObject config = new JSONObject().put("regions",
                new JSONObject().put("JP", new JSONObject().put("hostConfig", hosts)));
        File file = new File(dir, ".ralnevan.debug.internal.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write(config.toString());
        }
        return file;
    }

    // ---- what a test's own call sets (the platform's data) ----

    public synchronized void addAccount(String loginId, String password, String userId, String nickname)
            throws JSONException {
        accounts.put(loginId, new String[] {password, userId});
        users.put(userId, new JSONObject().put("id", userId).put("nickname", nickname)
                .put("displayName", nickname).put("hasApp", true));
    }

    public synchronized void addFriend(String userId, String friendId) {
        friends.computeIfAbsent(userId, k -> new ArrayList<>()).add(friendId);
    }

    /** Signs userId in on the web pages, as the login page does. */
    public synchronized void signInOnWeb(String userId) {
        webUser = userId;
    }

    public synchronized String webUser() {
        return webUser;
    }

    public synchronized boolean hasToken(String token) {
        return tokens.containsKey(token);
    }

    /** How long the access tokens issued by the sign-in pages last. */
    public synchronized void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    /** The app's virtual currency: its name and unit, as the sign-in pages hand them on. */
    public synchronized void setCurrency(String name, String unit) throws JSONException {
        appInfo.put("vc_name", name).put("vc_unit_name", unit);
    }

    public synchronized void setBalance(String userId, int balance) {
        balances.put(userId, balance);
    }

    public synchronized int balance(String userId) {
        return balances.getOrDefault(userId, 0);
    }

    public synchronized void addItem(String id, String name, int price) throws JSONException {
        items.put(id, new JSONObject().put("id", id).put("name", name).put("price", price)
                .put("description", "").put("imageUrl", url() + "/img/" + id + ".png"));
    }

    /** A debit in state "new" for one item, as the game's server opens it for userId. */
    public synchronized String openDebit(String userId, String itemId, int quantity) throws JSONException {
        JSONObject t = newDebit(userId, itemId, quantity, "", "new");
        return t.getString("id");
    }

    /** The verifier accesstoken.authorizeToken gave for a token, as the game's server checks it. */
    public synchronized String verifierOf(String token) {
        return verifiers.get(token);
    }

    public synchronized JSONObject debit(String id) {
        return debits.get(id);
    }

    /** A product the bank page offers through Google Play. */
    public synchronized void addProduct(String sku, int unitPrice) {
        products.put(sku, unitPrice);
    }

    /** The key that Play signs receipts with; without it no receipt is accepted. */
    public synchronized void trustPlayKey(PublicKey key) {
        playKey = key;
    }

    public synchronized void addLeaderboard(String id, String title) throws JSONException {
        leaderboards.put(id, new JSONObject().put("id", id).put("title", title).put("appId", "@app"));
    }

    public synchronized void addProfanity(String word) {
        profanities.add(word);
    }

    public synchronized void block(String userId, String targetId) {
        blacklists.computeIfAbsent(userId, k -> new ArrayList<>()).add(targetId);
    }

    /** The push token registered for userId. */
    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    public synchronized void setBadge(int count) {
        badge = count;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (API_PATH.equals(path)) {
                rpc(ex, body);
            } else if (path.equals("/_api_currency_purchase")) {
                send(ex, 200, "application/json", purchase(new JSONObject(body)).toString());
            } else if (path.equals("/_api_currency_tr")) {
                loggerBodies.add(body);
                send(ex, 200, "application/json", "{}");
            } else if (path.equals("/pipes/r.2/bulk_record_stats")) {
                for (String line : body.split("\r\n")) {
                    if (!line.isEmpty()) pipeLines.add(line);
                }
                send(ex, 200, "application/json", "{}");
            } else if (path.equals("/_get_community_button_badge")) {
                send(ex, 200, "application/json", new JSONObject().put("result",
                        new JSONObject().put("badge", badgeFor(q.get("uid")))).toString());
            } else if (path.equals("/_sdk_debug_auth")) {
                debugAuth(ex, q);
            } else if (path.equals("/_sdk_chk_and_auth") || path.equals("/_sdk_chk2")) {
                pages.add(ex.getRequestURI().toString());
                redirect(ex, "ngcore:///session_callback#" + sessionState());
            } else if (path.equals("/_sdk_auth")) {
                rememberedSignIn(q.get("remember_me_token"));
                redirect(ex, q.getOrDefault("oauth_callback", "ngcore:///oauth_callback") + "?" + tokenReply());
            } else if (path.equals("/_sdk_logout") || path.equals("/_logout")) {
                signOut();
                redirect(ex, "ngcore:///logout_complete");
            } else {
                page(ex, path, q);
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private synchronized int badgeFor(String uid) {
        return uid != null && users.containsKey(uid) ? badge : 0;
    }

    private synchronized void debugAuth(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String[] account = accounts.get(q.get("debug_login_id"));
        if (account == null || !account[0].equals(q.get("debug_login_pw"))) {
            send(ex, 401, "application/json", new JSONObject().put("error", "invalid login").toString());
            return;
        }
        webUser = account[1];
        String token = issueToken(webUser);
        send(ex, 200, "application/json", new JSONObject().put("user_id", webUser)
                .put("oauth_token", token).put("oauth_token_secret", secretOf(token)).toString());
    }

    /** The web session as the session check tells it, with the hosts the platform's pages are on. */
    private synchronized String sessionState() {
        return (webUser == null ? "please_login=1" : "already_login=1&user_id=" + enc(webUser))
                + "&allowed_hosts=127.0.0.1";
    }

    /** A fresh access token for the web session's user, or please_login when nobody is signed in. */
    private synchronized String tokenReply() {
        if (webUser == null) {
            return "please_login=1";
        }
        String token = issueToken(webUser);
        String remember = UUID.randomUUID().toString();
        remembered.put(remember, webUser);
        return "user_id=" + enc(webUser) + "&remember_me_token=" + remember + "&oauth_token=" + token + "&oauth_token_secret=" + secretOf(token)
                + "&oauth_expires_in=" + tokenLifetime + "&app_info=" + enc(appInfo.toString());
    }

    /** A remember-me token the platform gave out signs its user in on the web again. */
    private synchronized void rememberedSignIn(String rememberMeToken) {
        if (webUser == null && rememberMeToken != null) {
            webUser = remembered.get(rememberMeToken);
        }
    }

    public synchronized String rememberedUser(String rememberMeToken) {
        return remembered.get(rememberMeToken);
    }

    private String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    private static String secretOf(String token) {
        return new StringBuilder(token).reverse().toString();
    }

    private synchronized void signOut() {
        if (webUser != null) {
            tokens.values().removeIf(webUser::equals);
            remembered.values().removeIf(webUser::equals);
        }
        webUser = null;
    }

    /** Pages: a plain HTML page per path; the bank pages link each product through Play. */
    private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        pages.add(ex.getRequestURI().toString());
        StringBuilder html = new StringBuilder("<html><head><title>").append(path)
                .append("</title></head><body><h1>").append(path).append("</h1>");
        if (path.equals("/_dashboard")) {
            html.append("<a href=\"").append(url()).append("/_u?u=").append(enc(String.valueOf(webUser())))
                    .append("\">profile</a>");
        }
        String done = pageAction(path, q);
        if (done != null) {
            html.append("<a href=\"").append(done).append("\">done</a>");
        }
        if (path.equals("/_vc_iab_t") || path.equals("/_coin_t")) {
            synchronized (this) {
                html.append("<p>balance ").append(webUser == null ? 0 : balance(webUser)).append("</p>");
                for (Map.Entry<String, Integer> p : products.entrySet()) {
                    html.append("<a href=\"ngcore:///iab_purchase?order_id=").append(UUID.randomUUID())
                            .append("&product_id=").append(enc(p.getKey())).append("&type=1&unit_price=")
                            .append(p.getValue()).append("\">").append(p.getKey()).append("</a>");
                }
            }
        }
        html.append("<a href=\"ngcore:///dismiss_window\">close</a></body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString());
    }

    /** What the dialog pages answer when the user finishes them (their "done" link). */
    private synchronized String pageAction(String path, Map<String, String> q) {
        JSONObject me = webUser == null ? null : users.get(webUser);
        switch (path) {
        case "/_sdk_nm_reg":
            return "ngcore:///dismiss_window#nickname_already_registered="
                    + (me != null && !me.optString("nickname").isEmpty());
        case "/_quick_upgrade_sdk_pf":
            return "ngcore:///upgrade_callback?status=" + (me == null ? "error" : "success");
        case "/_player_inviter":
            return "ngcore:///invitation_sent#inv_list="
                    + String.join(",", friends.getOrDefault(webUser, Collections.emptyList()));
        case "/_pf_friend_request_sender":
            return "ngcore:///friend_request_sent#user_ids=" + q.getOrDefault("user_ids", "");
        case "/_pf_share_message":
            return "ngcore:///share_message_sent";
        default:
            return null;
        }
    }

    /** Receipt check: status 0 accepted, 200 already done, 103 bad signature, 100 bad request. */
    private synchronized JSONObject purchase(JSONObject req) throws JSONException {
        int status;
        try {
            String data = req.getString("signed_data");
            Signature sig = Signature.getInstance("SHA1withRSA");
            boolean valid = false;
            if (playKey != null) {
                sig.initVerify(playKey);
                sig.update(data.getBytes(StandardCharsets.UTF_8));
                valid = sig.verify(Base64.getDecoder().decode(req.getString("signature")));
            }
            String token = new JSONObject(data).getString("purchaseToken");
            if (!valid) {
                status = 103;
            } else if (receipts.containsKey(token)) {
                status = 200;
            } else {
                receipts.put(token, req.optString("user_id"));
                status = 0;
            }
        } catch (JSONException | IllegalArgumentException | java.security.GeneralSecurityException e) {
            status = 100;
        }
        return new JSONObject().put("status", status);
    }

    // ---- JSON-RPC ----

    private void rpc(HttpExchange ex, String body) throws IOException, JSONException {
        JSONObject req = new JSONObject(body);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        rpcCalls.add(new JSONObject(body).put("authorization", auth == null ? "" : auth));
        JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", req.opt("id"));
        String me = userOf(auth);
        try {
            if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_signature=")) {
                throw new RpcError(401, "unsigned request");
            }
            if (me == null) {
                throw new RpcError(401, "invalid access token");
            }
            reply.put("result", call(me, req.getString("method"), req.optJSONObject("params")));
        } catch (RpcError e) {
            reply.put("error", new JSONObject().put("code", e.code).put("message", e.getMessage()));
        }
        send(ex, 200, "application/json", reply.toString());
    }

    private synchronized String userOf(String auth) {
        if (auth == null) return null;
        int i = auth.indexOf("oauth_token=\"");
        if (i < 0) return null;
        String token = auth.substring(i + 13, auth.indexOf('"', i + 13));
        return tokens.get(URLDecoder.decode(token, StandardCharsets.UTF_8));
    }

    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized Object call(String me, String method, JSONObject p) throws JSONException, RpcError {
        if (p == null) p = new JSONObject();
        switch (method) {
        case "bankstatus.get":
            return new JSONObject().put("enabled", true);
        case "bankbalance.get":
            return new JSONObject().put("state", "enabled").put("balance", balance(me)).put("limitation", 0);
        case "bankinventory.get": {
            JSONObject item = items.get(p.optString("itemId"));
            if (item == null) throw new RpcError(404, "no such item");
            return item;
        }
        case "bankdebit.create": {
            JSONObject t = p.getJSONObject("transaction");
            JSONObject line = t.getJSONArray("items").getJSONObject(0);
            String itemId = line.getJSONObject("item").getString("id");
            if (!items.containsKey(itemId)) throw new RpcError(404, "no such item");
            JSONObject d = newDebit(me, itemId, line.optInt("quantity", 1), t.optString("comment"), "new");
            authorize(me, d);
            return d.getString("id");
        }
        case "bankdebit.get":
            return ownDebit(me, p.optString("transactionId"));
        case "bankdebit.update": {
            JSONObject d = ownDebit(me, p.optString("transactionId"));
            String to = p.getJSONObject("transaction").getString("state");
            String from = d.getString("state");
            if (to.equals("authorized") && from.equals("new")) {
                authorize(me, d);
            } else if (to.equals("open") && from.equals("authorized")) {
                d.put("state", "open");
            } else if (to.equals("closed") && (from.equals("authorized") || from.equals("open"))) {
                balances.put(me, balance(me) - cost(d));
                d.put("state", "closed");
            } else if (to.equals("canceled") && !from.equals("closed")) {
                d.put("state", "canceled");
            } else {
                throw new RpcError(409, "cannot go from " + from + " to " + to);
            }
            return d.put("updated", now());
        }
        case "accesstoken.authorizeToken": {
            String verifier = UUID.randomUUID().toString();
            verifiers.put(p.getString("token"), verifier);
            return new JSONObject().put("verifier", verifier);
        }
        case "app.fireCustomEvent":
            return new JSONObject();
        case "people.get":
            return people(me, p);
        case "leaderboards.get": {
            Object id = p.opt("leaderboardId");
            if (id instanceof String) {
                JSONObject l = leaderboards.get(id);
                if (l == null) throw new RpcError(404, "no such leaderboard");
                return l;
            }
            JSONArray entry = new JSONArray();
            for (JSONObject l : leaderboards.values()) {
                if (!(id instanceof JSONArray) || id.toString().contains("\"" + l.getString("id") + "\"")) entry.put(l);
            }
            return paged(entry, p);
        }
        case "scores.update": {
            long value = p.getJSONObject("score").getLong("value");
            scoreboard(p).put(me, value);
            return score(p, me);
        }
        case "scores.delete":
            scoreboard(p).remove(me);
            return new JSONObject();
        case "scores.get": {
            String group = p.optString("groupId");
            if (group.equals("@self")) {
                String user = userId(me, p.optString("userId"));
                if (!scoreboard(p).containsKey(user)) throw new RpcError(404, "no score");
                return score(p, user);
            }
            List<String> who = new ArrayList<>(scoreboard(p).keySet());
            if (group.equals("@friends")) who.retainAll(friends.getOrDefault(me, Collections.emptyList()));
            final Map<String, Long> board = scoreboard(p);
            who.sort((a, b) -> Long.compare(board.get(b), board.get(a)));
            JSONArray entry = new JSONArray();
            for (String u : who) entry.put(score(p, u));
            return paged(entry, p);
        }
        case "appdata.get": {
            JSONObject mine = appdata.computeIfAbsent(me, k -> new JSONObject());
            JSONObject out = new JSONObject();
            JSONArray keys = p.optJSONArray("keys");
            for (int i = 0; keys != null && i < keys.length(); i++) {
                if (mine.has(keys.getString(i))) out.put(keys.getString(i), mine.get(keys.getString(i)));
            }
            return new JSONObject().put("entry", new JSONObject().put(me, out));
        }
        case "appdata.update": {
            JSONObject mine = appdata.computeIfAbsent(me, k -> new JSONObject());
            JSONObject data = p.getJSONObject("data");
            for (java.util.Iterator<String> it = data.keys(); it.hasNext();) {
                String k = it.next();
                mine.put(k, data.get(k));
            }
            return new JSONObject();
        }
        case "appdata.delete": {
            JSONObject mine = appdata.computeIfAbsent(me, k -> new JSONObject());
            JSONArray keys = p.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) mine.remove(keys.getString(i));
            return new JSONObject();
        }
        case "blacklist.get": {
            List<String> list = blacklists.getOrDefault(userId(me, p.optString("userId")), Collections.emptyList());
            JSONArray entry = new JSONArray();
            for (String t : list) {
                if (!p.has("personId") || t.equals(p.getString("personId"))) {
                    entry.put(new JSONObject().put("userId", me).put("targetId", t));
                }
            }
            return paged(entry, p);
        }
        case "profanity.check": {
            String text = p.optString("text");
            boolean valid = true;
            for (String w : profanities) valid &= !text.contains(w);
            return new JSONObject().put("valid", valid);
        }
        case "remotenotification.getConfig":
            return new JSONObject().put("state", notificationConfig.getOrDefault(me, true));
        case "remotenotification.updateConfig":
            notificationConfig.put(me, p.getJSONObject("config").getBoolean("state"));
            return new JSONObject().put("state", notificationConfig.get(me));
        case "remotenotification.updateToken":
            pushTokens.put(me, p.getString("token"));
            return new JSONObject();
        case "remotenotification.send": {
            String to = p.getString("recipientId");
            if (!users.containsKey(to)) throw new RpcError(404, "no such user");
            if (!notificationConfig.getOrDefault(to, true)) throw new RpcError(403, "notifications off");
            JSONObject sent = new JSONObject().put("senderId", me).put("recipientId", to).put("published", now())
                    .put("payload", p.getJSONObject("remoteNotification").optJSONObject("payload"));
            sentNotifications.add(sent);
            return sent;
        }
        case "textdata.create": {
            JSONObject e = new JSONObject(p.getJSONObject("textdata").toString());
            String id = String.valueOf(textdata.size() + 1);
            e.put("id", id).put("groupName", p.getString("textdataGroupName")).put("writerId", me)
                    .put("ownerId", me).put("status", 0).put("published", now()).put("updated", now());
            textdata.put(id, e);
            return e;
        }
        case "textdata.get": {
            JSONArray entry = new JSONArray();
            JSONArray ids = p.optJSONArray("textdataId");
            for (JSONObject e : textdata.values()) {
                if (e.getString("groupName").equals(p.getString("textdataGroupName"))
                        && (ids == null || ids.toString().contains("\"" + e.getString("id") + "\""))) entry.put(e);
            }
            return paged(entry, p);
        }
        case "textdata.update": {
            JSONObject e = ownText(me, p);
            JSONObject given = p.getJSONObject("textdata");
            if (given.has("data")) e.put("data", given.getString("data"));
            return e.put("updated", now());
        }
        case "textdata.delete":
            textdata.remove(ownText(me, p).getString("id"));
            return new JSONObject();
        default:
            throw new RpcError(-32601, "method not found: " + method);
        }
    }

    private JSONObject newDebit(String userId, String itemId, int quantity, String comment, String state)
            throws JSONException {
        String id = "debit-" + (debits.size() + 1);
        JSONObject item = items.get(itemId);
        JSONObject d = new JSONObject().put("id", id).put("userId", userId).put("comment", comment)
                .put("state", state).put("published", now()).put("updated", now())
                .put("items", new JSONArray().put(new JSONObject().put("item", item).put("quantity", quantity)));
        debits.put(id, d);
        return d;
    }

    private void authorize(String me, JSONObject d) throws JSONException, RpcError {
        if (balance(me) < cost(d)) {
            d.put("state", "canceled");
            throw new RpcError(409, "balance short");
        }
        d.put("state", "authorized");
    }

    private static int cost(JSONObject d) throws JSONException {
        JSONObject line = d.getJSONArray("items").getJSONObject(0);
        return line.getJSONObject("item").getInt("price") * line.getInt("quantity");
    }

    private JSONObject ownDebit(String me, String id) throws RpcError {
        JSONObject d = debits.get(id);
        if (d == null || !me.equals(d.optString("userId"))) throw new RpcError(404, "no such transaction");
        return d;
    }

    private JSONObject ownText(String me, JSONObject p) throws JSONException, RpcError {
        JSONObject e = textdata.get(p.optString("textdataId"));
        if (e == null || !e.getString("groupName").equals(p.optString("textdataGroupName"))) {
            throw new RpcError(404, "no such textdata");
        }
        if (!me.equals(e.getString("writerId"))) throw new RpcError(403, "not the writer");
        return e;
    }

    private Object people(String me, JSONObject p) throws JSONException, RpcError {
        Object ids = p.opt("userId");
        if ("@friends".equals(p.optString("groupId"))) {
            JSONArray entry = new JSONArray();
            for (String f : friends.getOrDefault(userId(me, String.valueOf(ids)), Collections.emptyList())) {
                if (users.containsKey(f)) entry.put(users.get(f));
            }
            return paged(entry, p);
        }
        if (ids instanceof JSONArray) {
            JSONArray entry = new JSONArray();
            for (int i = 0; i < ((JSONArray) ids).length(); i++) {
                JSONObject u = users.get(userId(me, ((JSONArray) ids).getString(i)));
                if (u != null) entry.put(u);
            }
            return paged(entry, p);
        }
        JSONObject u = users.get(userId(me, String.valueOf(ids)));
        if (u == null) throw new RpcError(404, "no such user");
        return u;
    }

    private Map<String, Long> scoreboard(JSONObject p) throws JSONException, RpcError {
        String id = p.getString("leaderboardId");
        if (!leaderboards.containsKey(id)) throw new RpcError(404, "no such leaderboard");
        return scores.computeIfAbsent(id, k -> new HashMap<>());
    }

    private JSONObject score(JSONObject p, String user) throws JSONException, RpcError {
        Map<String, Long> board = scoreboard(p);
        long value = board.get(user);
        int rank = 1;
        for (long v : board.values()) if (v > value) rank++;
        return new JSONObject().put("userId", user).put("value", value)
                .put("displayValue", String.valueOf(value)).put("rank", rank);
    }

    private static String userId(String me, String id) {
        return id == null || id.equals("@me") || id.isEmpty() || id.equals("null") ? me : id;
    }

    private static JSONObject paged(JSONArray all, JSONObject p) throws JSONException {
        int start = Math.max(p.optInt("startIndex", 1), 1);
        int count = p.optInt("count", all.length());
        JSONArray entry = new JSONArray();
        for (int i = start - 1; i < all.length() && entry.length() < count; i++) entry.put(all.get(i));
        return new JSONObject().put("entry", entry).put("startIndex", start)
                .put("itemsPerPage", entry.length()).put("totalResults", all.length());
    }

    private static String now() {
        return java.time.Instant.now().toString();
    }

    // ---- plumbing ----

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", "");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
