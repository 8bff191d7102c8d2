/*
 * Stand-in for the game's API server (<scheme>://<host>/game00/game.fcgi?nid=...), which is not
 * rebuilt. It answers each nid the app sends in the line format the app's parsers read, keeping a
 * small per-player state (seat, balls, dollars, counts, game data, tutorial chapter, items, error
 * reports) from what the app sends. HTTPS on 127.0.0.1 (the certificate of TestTls, which the
 * run trusts), port chosen by the system.
 *
 * Start: run main (prints the host). Point the app at it with its own host setting: type
 * 127.0.0.1:<port> in the debug host picker of a debuggable build, or store it as the locked host
 * (COMMIT prefs CF=true, CHN=127.0.0.1:<port>). Tests set unavailable to make the next requests
 * fail with HTTP 503.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GameServerStandIn {

    /** One player's data on the server. */
    static final class Player {
        int ball = 500;
        long dollar = 10000;
        int purchasedBall;
        String gameData = "";
        String slump = "";
        int totalCount;
        int bonusCount;
        int subBonusCount;
        int atCount;
        int chapter;
        String credential;
        final Map<Integer, Integer> items = new LinkedHashMap<>();

        Player() {
            items.put(99, 3);
            items.put(103, 1);
        }
    }

    /** Item catalogue: id, name, description, function id, limit, duration, price, fever, icon. */
    private static final String[][] ITEMS = {
        {"99", "ｽｷｯﾌﾟｶｰﾄﾞ", "大当りﾗｳﾝﾄﾞorﾎﾞｰﾅｽ演出を省略します。", "2000", "99", "00:15:00", "100", "0", "icon13_bbcut.png"},
        {"103", "ﾉﾝｽﾄｯﾌﾟｶｰﾄﾞ", "ｵｰﾄplay機能終了条件に達してもｽﾄｯﾌﾟしません", "1000", "99", "00:15:00", "100", "0", "icon20_auto.png"},
    };

    public final HttpServer server;
    private final Map<String, Player> players = new HashMap<>();
    /** Every request received, as its parameters, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** Error reports (nid 9999) received. */
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<>());
    /** The platform whose bank the shop's purchases go through (AUTH, CREATE/CLOSE_TRANSACTION). */
    public volatile PlatformServer platform;
    /** Number of coming requests to answer with HTTP 503, as an unreachable server would. */
    public volatile int unavailable;

    private GameServerStandIn() throws IOException {
        server = TestTls.server();
        server.createContext("/game00/game.fcgi", this::handle);
        server.start();
    }

    public static GameServerStandIn start() throws IOException {
        return new GameServerStandIn();
    }

    /** host[:port] to give the app's host setting. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        GameServerStandIn standIn = start();
        System.out.println("game server stand-in on https://" + standIn.host() + "/game00/game.fcgi");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        requests.add(params);
        if (unavailable > 0) {
            unavailable--;
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        List<String> lines;
        synchronized (this) {
            lines = answer(params, exchange);
        }
        byte[] body = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private List<String> answer(Map<String, String> p, HttpExchange exchange) {
        String nid = p.getOrDefault("nid", "");
        String uid = p.get("m_uid");
        if (uid == null) {
            // a request without m_uid (the shop's AUTH) is known by the session that seating set
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            uid = cookie == null || !cookie.contains("m7sid=") ? null : cookie.replaceAll(".*m7sid=([^;]*).*", "$1");
        }
        List<String> r = new ArrayList<>();
        if (nid.equals("9999")) {
            errorReports.add(p.get("stacktrace"));
            r.add("00");
            return r;
        }
        // Every game API needs a seated player.
        if (uid == null || uid.isEmpty() || uid.equals("null")) {
            return error("30", "着席エラー", "着席していません");
        }
        Player player = players.computeIfAbsent(uid, k -> new Player());
        switch (nid) {
        case "0000":
            r.add("00");
            r.add("ご来店ありがとうございます");
            r.add("本日もごゆっくりお楽しみください");
            r.add("/game00/game.fcgi");
            for (int i = 0; i < 5; i++) {
                r.add("");
            }
            r.add(now());
            r.add(player.chapter == 0 ? "1" : "0");
            r.add(player.totalCount == 0 ? "1" : "0");
            r.add("0");
            r.add("0");
            r.add("0");
            r.add(String.valueOf(player.chapter));
            r.add("0");
            return r;
        case "0002":
            exchange.getResponseHeaders().add("Set-Cookie", "m7sid=" + uid + "; Path=/");
            if (exchange.getRequestMethod().equals("POST")) {
                r.add("00");
                return r;
            }
            r.add("[0,1,\"スタンドイン\"," + p.get("hall_id") + ",\"スタンドイン店\",1,1," + p.get("case_id") + ","
                    + p.get("aid") + ",\"スタンドイン台\",\"jp.obdelor.a" + p.get("aid") + "\",null,\"05:00-25:00\","
                    + "\"通常\",\"1メダル = 20モバドル\",\"20\",\"20\",0]");
            return r;
        case "0008":
            // The footer: the menu with its pages, the item list, auto play and the machine's PUSH button.
            r.add("[0,[{\"act\":\"NODE\",\"name\":\"メニュー\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/menu.png\",\"node\":["
                    + "{\"act\":\"OPTION\",\"name\":\"オプション\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/others/option.png\"},"
                    + "{\"act\":\"HOWTOPLAY\",\"name\":\"遊び方\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/others/howtoplay.png\"}]},"
                    + "{\"act\":\"ITEM\",\"name\":\"アイテム\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/item.png\"},"
                    + "{\"act\":\"AUTO\",\"name\":\"オートON/OFF\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/auto.png\"},"
                    + "{\"act\":\"PUSH\",\"name\":\"PUSH!\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/push.png\"}]]");
            return r;
        case "1001":
            r.add("00");
            r.add(p.get("hall_id"));
            r.add(p.get("case_id"));
            r.add("1");
            r.add(String.valueOf(player.ball));
            r.add("01");
            r.add(String.valueOf(player.dollar));
            r.add(player.gameData);
            r.add(player.slump);
            r.add(String.valueOf(player.purchasedBall));
            r.add(String.valueOf(player.totalCount));
            r.add(String.valueOf(player.bonusCount));
            r.add(String.valueOf(player.subBonusCount));
            r.add(String.valueOf(player.atCount));
            r.add("0");
            return r;
        case "1002":
        case "1009":
            keepGame(player, p);
            if (nid.equals("1009")) {
                r.add("00");
                r.add("https://" + host() + "/_game_result?game_id=" + p.get("case_id") + "&m_uid=" + uid);
                return r;
            }
            boolean rest = "1".equals(p.get("sleep"));
            r.add("00");
            r.add("1");
            r.add(rest ? "休憩しました。" : "総回転数 " + player.totalCount);
            r.add("-1,0,0");
            r.add(now());
            r.add("0");
            return r;
        case "1003":
            player.chapter = Integer.parseInt(p.getOrDefault("chapter", "0"));
            r.add("00");
            r.add(String.valueOf(player.chapter));
            return r;
        case "8000":
        case "9001":
            r.add("00");
            return r;
        case "9000": {
            keepGame(player, p);
            long price = Long.parseLong(p.getOrDefault("coin", "0"));
            if (player.dollar < price) {
                return error("55", "購入エラー", "モバドルが足りません");
            }
            int pack = Integer.parseInt(p.getOrDefault("pch_id", "1"));
            int balls = pack > 10 ? 50 : 250;
            player.dollar -= price;
            player.ball += balls;
            player.purchasedBall += balls;
            r.add("00");
            r.add("11");
            r.add(String.valueOf(player.dollar));
            r.add(String.valueOf(balls));
            return r;
        }
        case "9002":
            r.add("00");
            r.add(String.valueOf(ITEMS.length));
            for (String[] item : ITEMS) {
                for (int i = 0; i < 8; i++) {
                    r.add(item[i]);
                }
                r.add("");
                r.add(String.valueOf(player.items.getOrDefault(Integer.parseInt(item[0]), 0)));
                r.add(item[8]);
            }
            return r;
        case "9003":
        case "9005": {
            keepGame(player, p);
            int id = Integer.parseInt(p.getOrDefault("item_id", "-1"));
            int owned = player.items.getOrDefault(id, 0);
            if (owned <= 0) {
                return error("12", "アイテムエラー", "このアイテムは持っていません");
            }
            player.items.put(id, owned - 1);
            r.add("00");
            r.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(new Date(System.currentTimeMillis() + 15 * 60 * 1000)));
            r.add("-1,0,0");
            return r;
        }
        case "9004":
            r.add("00");
            return r;
        case "0004":
            // The shop's sign-in: a temporary credential, then the verifier the platform gave for it.
            if (!p.containsKey("verifier")) {
                player.credential = "tc-" + uid + "-" + System.nanoTime();
                r.add("['00',{'temporary_credential':'" + player.credential + "','response_code':'00_OK'}]");
            } else {
                boolean verified = platform != null && player.credential != null
                        && p.get("verifier").equals(platform.verifierOf(player.credential));
                r.add("['00',{'response_code':'" + (verified ? "00_OK" : "02_require_authorized_key") + "'}]");
            }
            return r;
        case "3007":
        case "3008":
            try {
                return transaction(nid, uid, player, p);
            } catch (org.json.JSONException e) {
                return error("99", "エラー", e.getMessage());
            }
        default:
            return error("99", "エラー", "このリクエストには対応していません");
        }
    }

    /** CREATE_TRANSACTION and CLOSE_TRANSACTION, on the platform's bank. */
    private List<String> transaction(String nid, String uid, Player player, Map<String, String> p)
            throws org.json.JSONException {
        List<String> r = new ArrayList<>();
        if (nid.equals("3007")) {
            // A debit opened on the platform's bank for the item, which the app then asks the user to pay.
            String id = platform.openDebit(uid, p.get("pf_item_id"), Integer.parseInt(p.getOrDefault("quantity", "1")));
            r.add("['00',{'transaction_id':'" + id + "','response_code':'00_OK'}]");
            return r;
        }
        // Closes the debit the user authorised: the coins leave the bank and become dollars here.
        org.json.JSONObject debit = platform.debit(p.get("transaction_id"));
        if (debit == null || !uid.equals(debit.optString("userId"))) {
            r.add("['00',{'response_code':'01_invalid_transaction_id'}]");
        } else if (!"authorized".equals(debit.optString("state"))) {
            r.add("['00',{'response_code':'05_require_cancel'}]");
        } else {
            org.json.JSONObject line = debit.getJSONArray("items").getJSONObject(0);
            int cost = line.getJSONObject("item").getInt("price") * line.getInt("quantity");
            platform.setBalance(uid, platform.balance(uid) - cost);
            debit.put("state", "closed");
            player.dollar += cost;
            r.add("['00',{'mobadollar':" + player.dollar + ",'transaction_id':'" + debit.getString("id")
                    + "','response_code':'00_OK'}]");
        }
        return r;
    }

    /** Keeps the game state that a game request carries. */
    private static void keepGame(Player player, Map<String, String> p) {
        if (p.containsKey("u_coin")) {
            player.ball = Integer.parseInt(p.get("u_coin"));
        }
        if (p.containsKey("data")) {
            player.gameData = p.get("data");
        }
        if (p.containsKey("slump")) {
            player.slump = p.get("slump");
        }
        if (p.containsKey("pch_rotate")) {
            player.totalCount = Integer.parseInt(p.get("pch_rotate"));
            player.bonusCount = Integer.parseInt(p.getOrDefault("bns_cnt", "0"));
            player.subBonusCount = Integer.parseInt(p.getOrDefault("cbns_cnt", "0"));
            player.atCount = Integer.parseInt(p.getOrDefault("at_cnt", "0"));
        }
    }

    private static List<String> error(String code, String title, String message) {
        List<String> r = new ArrayList<>();
        r.add(code);
        r.add(title);
        r.add(message);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(new Date());
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
