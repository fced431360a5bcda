// Stand-in for the game's server: an HTTP server on this machine answering the requests network/SlotApi sends.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Paths are the ones GameServerApi builds: &lt;v&gt;/&lt;name&gt;/&lt;deviceId&gt;, &lt;v&gt;/version,
 * &lt;v&gt;/login/&lt;deviceId&gt;/&lt;abtest&gt; and xx/register/&lt;token&gt;/&lt;type&gt;/&lt;abtest&gt;; bodies are
 * the JSON envelope of SlotApi.buildCommonParams. Replies are JSON on 200; refusals carry
 * {"error_code": n} with a non-200 status, as SlotApi reads them. Downloads are answered by the
 * download host beside it (getCdnUrl) from the files directory, if one is given.
 */
public class GameServerStub {
    /** The newest client version; LoadingScreen asks for an update above 35. */
    static final int LATEST_VERSION = 35;

    private final HttpServer server;
    /** The download host (AssetDownloader): plain HTTP/1.1 with the header names spelled as a CDN sends them. */
    private final ServerSocket cdn;
    private final File assets;
    private final File files;
    private final File dataFile;
    private final PythonDict players;
    private final Map<Integer, ThemeMath> themes = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Random random = new Random();
    /** Request names answered with a refusal (503), as a server that is down answers them. */
    private final Set<String> refused = new HashSet<>(Arrays.asList(System.getProperty("slot.server.refuse", "").split(",")));

    static class Refusal extends Exception {
        final int status;
        final int errorCode;

        Refusal(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    /**
     * Theme files come from the slot.server.assets directory (default src/main/assets), players
     * are kept in the slot.server.data file if set, and downloads are served from
     * slot.server.files if set; the requests named in slot.server.refuse (comma separated) are refused.
     */
    public static GameServerStub start(int port) throws IOException {
        String data = System.getProperty("slot.server.data");
        String files = System.getProperty("slot.server.files");
        return start(port, new File(System.getProperty("slot.server.assets", "src/main/assets")),
                files == null ? null : new File(files), data == null ? null : new File(data));
    }

    public static GameServerStub start(int port, File assets, File files, File dataFile) throws IOException {
        GameServerStub stub = new GameServerStub(port, assets, files, dataFile);
        stub.server.start();
        return stub;
    }

    private GameServerStub(int port, File assets, File files, File dataFile) throws IOException {
        this.assets = assets;
        this.files = files;
        this.dataFile = dataFile;
        this.players = dataFile != null && dataFile.isFile()
                ? new Json().fromJson(PythonDict.class, new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                : new PythonDict();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        cdn = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress());
        Thread downloads = new Thread(this::serveDownloads, "cdn");
        downloads.setDaemon(true);
        downloads.start();
    }

    /**
     * The address of the download host (the slot.cdn.url system property), without a trailing slash as
     * AssetDownloader joins it with "/" and the file's path.
     */
    public String getCdnUrl() {
        return "http://" + cdn.getInetAddress().getHostAddress() + ":" + cdn.getLocalPort();
    }

    private void serveDownloads() {
        while (!cdn.isClosed()) {
            try (Socket socket = cdn.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                int c;
                while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
                    head.append((char) c);
                }
                String[] requestLine = head.toString().split("\r\n")[0].split(" ");
                String path = requestLine.length > 1 ? requestLine[1].replaceAll("^/+", "/") : "/";
                byte[] built = ThemeDownloads.serve(assets, path);
                File file = fileFor(path, built != null);
                byte[] body = file == null ? new byte[0] : built != null ? built : Files.readAllBytes(file.toPath());
                String status = file == null ? (refused.contains(path.substring(1)) ? "503 Service Unavailable" : "404 Not Found") : "200 OK";
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                if (!cdn.isClosed()) e.printStackTrace();
            }
        }
    }

    /**
     * The file that a GET of this path answers with (for a built answer, a handle on the path itself), logged; null when
     * there is none under the files directory, or when slot.server.refuse names the path (without its leading slash).
     */
    private File fileFor(String path, boolean built) throws IOException {
        File file = built ? new File(path) : files == null ? null : new File(files, path);
        boolean found = file != null && (built || file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator) && file.isFile())
                && !refused.contains(path.substring(1));
        synchronized (this) {
            requestLog.add("GET " + path + " " + (found ? 200 : refused.contains(path.substring(1)) ? 503 : 404));
        }
        return found ? file : null;
    }

    /**
     * The address to give GameServerApi (the slot.server.url system property).
     */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        if (address.getAddress() instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            cdn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry per request answered: its name and the status sent.
     */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] segments = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
            String name = segments.length > 1 ? segments[1] : segments[0];
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            PythonDict request = body.trim().isEmpty() ? new PythonDict() : new Json().fromJson(PythonDict.class, body);
            int status = 200;
            String reply;
            synchronized (this) {
                try {
                    reply = BiCollector.collects(name) ? BiCollector.answer(name, request) : answer(name, segments, request).toJsonStr();
                    save();
                } catch (Refusal refusal) {
                    status = refusal.status;
                    PythonDict error = new PythonDict();
                    error.put("error_code", refusal.errorCode);
                    error.put("message", refusal.getMessage());
                    reply = error.toJsonStr();
                }
                requestLog.add(name + " " + status);
            }
            send(exchange, status, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"error_code\":500}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void save() throws IOException {
        if (dataFile != null) {
            Files.write(dataFile.toPath(), players.toJsonStr().getBytes(StandardCharsets.UTF_8));
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private PythonDict answer(String name, String[] segments, PythonDict request) throws Refusal, IOException {
        if (refused.contains(name)) {
            throw new Refusal(503, 503, name + " refused");
        }
        switch (name) {
            case "version":
                return reply("version", LATEST_VERSION);
            case "register":
                return register(segments, request);
            case "login":
                return login(player(segments, request, false));
            case "facebook_bind":
                return facebookBind(segments, request);
        }
        PlayerRecord player = player(segments, request, true);
        switch (name) {
            case "themeenter":
                return themeEnter(player, request);
            case "spin":
                return spin(player, request);
            case "themespecial":
                return themeSpecial(player, request);
            case "reward_collect":
                return rewardCollect(player, request.getInteger("type", 0));
            case "free_coin_collect":
                return freeCoinCollect(player, request.getInteger("type", 0));
            case "login_reward_collect":
                return loginRewardCollect(player);
            case "get_link_reward_status":
                return linkReward(player, request.getString("linkid"));
            case "shop_open":
                return shopOpen(player);
            case "shop_time_bonus":
                return timedBonus(player, "time_shop_bonus", 4 * 3600L, 3);
            case "quest_start":
                return questStart(player);
            case "mission_update":
                player.add("mission_updates", 1);
                if ("quest".equals(request.getString("type"))) {
                    questUpdate(player, request);
                }
                return withCharacter(player, new PythonDict());
            case "mission_collect":
                if ("daily".equals(request.getString("type"))) {
                    return dailyMissionCollect(player);
                }
                if ("quest".equals(request.getString("type"))) {
                    return questCollect(player, request.getString("mission", ""));
                }
                player.add("mission_points", 10);
                return grant(player, PlayerRecord.lobbyBonus(player.level()) * 3);
            case "obtain_vip_point":
                player.data.put("vip_exp", player.data.getInteger("vip_exp", 0) + player.level());
                return withCharacter(player, vipRoom(player));
            case "change_name":
                player.data.put("name", request.getString("name", player.data.getString("name")));
                return withCharacter(player, new PythonDict());
            case "delete_info":
                player.data.put("time_delete", request.getInteger("type", 0) == 0 ? now() : -1L);
                return withCharacter(player, new PythonDict());
            case "card_enter":
                return cardEnter(player);
            case "open_chest":
                return openChest(player, request.getInteger("group", 0));
            case "wild_exchange":
                return wildExchange(player, request.getInteger("cardid", 0));
            case "collect_card_reward":
                return collectCardReward(player, request.getInteger("group", 0));
            case "collect_stars_reward":
                return collectStarsReward(player);
            case "back_collect":
                return backCollect(player);
            case "obtain_novice_guide":
                return noviceGuide(player);
            case "enter_newplayer_levelup":
                return withCharacter(player, gradingState(player, new PythonDict()));
            case "get_newplayer_levelupreward":
                return gradingCollect(player, request.getInteger("level", 0), request.getInteger("type", 0));
            case "shop_purchase_bonus_collect":
                return purchaseBonusCollect(player);
            case "event_collect":
                return timedBonus(player, "time_" + name, 24 * 3600L, 5);
            case "mail_open":
                return withCharacter(player, reply("couponlist", coupons(player)));
            case "activity_start":
                return levelRushStart(player);
            case "activity_update":
                return levelRushUpdate(player);
            case "activity_collect":
                return levelRushCollect(player);
        }
        throw new Refusal(404, 404, "unknown request " + name);
    }

    /**
     * A finished daily mission pays its coins and mission points and is followed by the next one. Its popup opens
     * while the spin that finished it still runs, so the profile leaves out that spin's win, which the client credits
     * itself when it shows it.
     */
    private PythonDict dailyMissionCollect(PlayerRecord player) throws Refusal {
        PythonDict mission = player.dailyMission();
        if (mission == null || mission.getLong("arg1") < mission.getLong("para1")) {
            throw new Refusal(400, 130, "daily mission not finished");
        }
        player.add("mission_points", mission.getLong("reward_missionpoint"));
        player.add("missions_done", 1);
        player.data.removeKey("daily_mission");
        player.addCoins(mission.getLong("reward_coins"));
        PythonDict reply = reply("coins", mission.getLong("reward_coins"));
        reply.put("daily_mission", player.dailyMission());
        reply.put("character", player.characterBefore(player.getLong("unshown_win")));
        return reply;
    }

    private static PythonDict reply(String key, Object value) {
        PythonDict dict = new PythonDict();
        dict.put(key, value);
        return dict;
    }

    private PythonDict withCharacter(PlayerRecord player, PythonDict reply) {
        reply.put("character", player.character(now()));
        return reply;
    }

    private PythonDict grant(PlayerRecord player, long coins) {
        player.addCoins(coins);
        return withCharacter(player, reply("coins", coins));
    }

    /**
     * The player named by the path; the session token from login must match once one was given.
     */
    private PlayerRecord player(String[] segments, PythonDict request, boolean checkToken) throws Refusal {
        String id = segments.length > 2 ? segments[2] : null;
        PythonDict data = id == null ? null : players.getd(id);
        if (data == null) {
            throw new Refusal(400, 101, "unknown player " + id);
        }
        PlayerRecord player = new PlayerRecord(data);
        String token = request.getString("token", "");
        if (checkToken && !token.isEmpty() && !token.equals(data.getString("token", ""))) {
            throw new Refusal(403, 103, "stale session");
        }
        return player;
    }

    private PlayerRecord findByFacebook(String fbid) {
        for (int i = 0; i < players.size; i++) {
            PythonDict data = players.getd(players.getKeyAt(i));
            if (fbid.equals(data.getString("fbid"))) {
                return new PlayerRecord(data);
            }
        }
        return null;
    }

    private PlayerRecord newPlayer(String id, int type, PythonDict request) {
        PlayerRecord player = PlayerRecord.create(id, newSecret(), type, request.getInteger("revision", 0), now());
        players.put(id, player.data);
        return player;
    }

    /**
     * xx/register/&lt;access token or null&gt;/&lt;type&gt;/&lt;abtest&gt;: a new account per call, unless the
     * token belongs to an account already bound.
     */
    private PythonDict register(String[] segments, PythonDict request) throws Refusal {
        if (segments.length < 4) {
            throw new Refusal(400, 100, "bad register path");
        }
        String accessToken = segments[2];
        int type = Integer.parseInt(segments[3]);
        String fbid = type == 0 || "null".equals(accessToken) ? null : accessToken;
        PythonDict reply = new PythonDict();
        PlayerRecord player = fbid == null ? null : findByFacebook(fbid);
        if (player == null) {
            String id;
            do {
                id = String.valueOf(100000 + players.size + random.nextInt(900000));
            } while (players.containsKey(id));
            player = newPlayer(id, type, request);
            player.addCoins(PlayerRecord.WELCOME_COINS);
            reply.put("coin_welcome", PlayerRecord.WELCOME_COINS);
            if (fbid != null) {
                player.data.put("fbid", fbid);
                player.addCoins(PlayerRecord.FACEBOOK_COINS);
                reply.put("coin_facebook", PlayerRecord.FACEBOOK_COINS);
            }
        }
        reply.put("id", player.id());
        reply.put("psd", player.data.getString("psd"));
        if (player.data.containsKey("fbid")) {
            reply.put("fbid", player.data.getString("fbid"));
        }
        return reply;
    }

    /**
     * Binds a Facebook id to the device's account (created on first sight); the first bind pays.
     */
    private PythonDict facebookBind(String[] segments, PythonDict request) throws Refusal {
        String id = segments.length > 2 ? segments[2] : "null";
        String fbid = request.getString("facebook", "");
        if (fbid.isEmpty() || "null".equals(id) || id.isEmpty()) {
            throw new Refusal(400, 100, "nothing to bind");
        }
        PythonDict data = players.getd(id);
        PlayerRecord player = data != null ? new PlayerRecord(data) : newPlayer(id, 1, request);
        PythonDict reply = new PythonDict();
        if (!player.data.containsKey("fbid") && findByFacebook(fbid) == null) {
            player.data.put("fbid", fbid);
            player.data.put("register_type", 1);
            player.addCoins(PlayerRecord.FACEBOOK_COINS);
            reply.put("reward", PlayerRecord.FACEBOOK_COINS);
        }
        return withCharacter(player, reply);
    }

    /** The login days (of every 30) whose reward comes on top of the day's. */
    static final int[] LOGIN_MILESTONES = {8, 15, 22, 30};

    /**
     * Orders 1..7: the rewards of the days in a row (the seventh adds a wild card); orders 8, 15, 22, 30: the milestones of the login-day count.
     */
    private PythonDict loginRewards(int level) {
        PythonDict rewards = new PythonDict();
        for (int day = 1; day <= 30; day++) {
            boolean milestone = Arrays.binarySearch(LOGIN_MILESTONES, day) >= 0;
            if (day > 7 && !milestone) {
                continue;
            }
            PythonDict reward = new PythonDict();
            reward.put("id", "day" + day);
            reward.put("type", 0);
            reward.put("order", day);
            reward.put("award_coin", loginReward(level, day));
            reward.put("vip_point", day);
            reward.put("wildcard", day == 7 ? 1 : 0);
            rewards.put(String.valueOf(day), reward);
        }
        return rewards;
    }

    private static long loginReward(int level, int day) {
        return PlayerRecord.lobbyBonus(level) * 2L * day;
    }

    /**
     * The reply LoadingScreen.applyLoginData reads: the profile at top level and under
     * "character", plus the tables and states it loads.
     */
    private PythonDict login(PlayerRecord player) {
        long now = now();
        long today = now / 86400L;
        long lastDay = player.getLong("login_day");
        if (lastDay != today) {
            player.data.put("days_in_row", lastDay == today - 1 ? player.data.getInteger("days_in_row", 0) + 1 : 1);
            player.add("login_days", 1);
            player.data.put("login_day", today);
            player.data.put("free_piggy_collected", false);
        }
        long lastLogin = player.getLong("time_login");
        PythonDict back = backBoard(player, lastLogin, now);
        player.data.put("time_login", now);
        player.data.put("token", newSecret());
        int level = player.level();

        PythonDict character = player.character(now);
        PythonDict reply = new PythonDict();
        for (int i = 0; i < character.size; i++) {
            reply.put(character.getKeyAt(i), character.getValueAt(i));
        }
        reply.put("character", character);
        // At top level "piggy_bank" is the table of piggy bank levels (PlayerProfile.loadPiggyBanks), one here; the balance
        // stays in "character".
        PythonDict piggyLevel = new PythonDict();
        piggyLevel.put("key", "piggy_bank1");
        piggyLevel.put("sale_type", 0);
        piggyLevel.put("productid", "coin_pack1");
        piggyLevel.put("limit_ratio", 1.0);
        piggyLevel.put("limit_ratio2", 0.5);
        PythonArray piggyLevels = new PythonArray();
        piggyLevels.add(piggyLevel);
        reply.put("piggy_bank", piggyLevels);
        reply.put("leveldata", PlayerRecord.levelData(level));
        reply.put("psd", player.data.getString("psd"));
        reply.put("token", player.data.getString("token"));
        reply.put("betGroupDic", PlayerRecord.betGroupDic(level));
        long totalBet = player.getLong("total_bet");
        reply.put("lifeTime_RTP", totalBet == 0 ? 0.0 : (double) player.getLong("total_win") / totalBet);
        reply.put("yesterday_Rtp", 0.0);
        if (lastLogin > 0) {
            reply.put("time_last_login", lastLogin);
        }
        reply.put("couponlist", coupons(player));
        reply.put("viproom", vipRoom(player));
        PythonDict dailyMission = player.dailyMission();
        if (dailyMission != null) {
            reply.put("daily_mission", dailyMission);
            reply.put("points_mission", player.pointsMission());
        }
        gradingState(player, reply);
        PythonDict newPlayer = new PythonDict();
        newPlayer.put("NewPlayerLevelUpReward", gradingRunning(player) ? gradingTiers() : new PythonArray());
        reply.put("DataNewPlayer", newPlayer);
        reply.put("bonanza", bonanza(player));
        reply.put("back", back);
        reply.put("quest", player.data.containsKey("quest") ? player.data.getd("quest") : reply("index", ""));
        // loadProfile reads the spin totals and applyLoginData the feature count from the same DDNA.
        PythonDict ddna = new PythonDict();
        PythonDict totals = character.getd("DDNA");
        for (int i = 0; i < totals.size; i++) {
            ddna.put(totals.getKeyAt(i), totals.getValueAt(i));
        }
        ddna.put("totalFeatureTimes", player.data.getInteger("features", 0));
        reply.put("DDNA", ddna);
        reply.put("shop_no_coins", noCoinItems());
        reply.put("Card_Start", level >= 10);
        reply.put("Viproom_Start", player.getLong("vip_time") > now);
        reply.put("shop", shopItems());
        reply.put("purchase_special", specialItems());
        // The day's login reward is offered until it is collected.
        if (player.getLong("login_reward_day") != today) {
            reply.put("login_days", player.data.getInteger("login_days", 1));
        }
        reply.put("login_reward", loginRewards(level));
        reply.put("chest_count", chestTotal(player));
        return reply;
    }

    /**
     * One shop entry per coin pack (sku coin_pack*) of data/PurchaseData.json, the table the client prices them by; its
     * other products (the VIP lounge's pig money) are sold by their own dialogs. A pack's ratio (the level's shop_coin
     * times it is the pack's coins) is its price over the cheapest pack's.
     */
    private PythonArray shopItems() {
        PythonArray shop = new PythonArray();
        File purchaseData = new File(assets, "data/PurchaseData.json");
        if (purchaseData.isFile()) {
            try {
                PythonDict products = new Json(JsonWriter.OutputType.json).fromJson(PythonDict.class,
                        new String(Files.readAllBytes(purchaseData.toPath()), StandardCharsets.UTF_8));
                double cheapest = Double.MAX_VALUE;
                for (int i = 0; i < products.size; i++) {
                    if (products.getd(products.getKeyAt(i)).getString("sku_id").startsWith("coin_pack")) {
                        cheapest = Math.min(cheapest, products.getd(products.getKeyAt(i)).getDouble("price"));
                    }
                }
                for (int i = 0; i < products.size; i++) {
                    if (!products.getd(products.getKeyAt(i)).getString("sku_id").startsWith("coin_pack")) {
                        continue;
                    }
                    PythonDict item = new PythonDict();
                    item.put("id", products.getKeyAt(i));
                    item.put("name", products.getKeyAt(i));
                    item.put("order", i);
                    item.put("productid", products.getKeyAt(i));
                    item.put("ratio", products.getd(products.getKeyAt(i)).getDouble("price") / cheapest);
                    shop.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shop;
    }

    /** Days away after which a login starts the returning player's board, and the board's multiplier per day. */
    static final int BACK_AWAY_DAYS = 7;
    static final int[] BACK_MULTIPLIERS = {1, 1, 2, 2, 3, 3, 5};

    /**
     * The returning player's board as OldRewardDialog.RewardData reads it ("back"): a login BACK_AWAY_DAYS or more after
     * the last one starts it (ts); one card a day, collectArr marking the days collected. Empty when none runs.
     */
    private PythonDict backBoard(PlayerRecord player, long lastLogin, long now) {
        if (lastLogin > 0 && now - lastLogin >= BACK_AWAY_DAYS * 86400L) {
            PythonArray collected = new PythonArray();
            for (int i = 0; i < BACK_MULTIPLIERS.length; i++) {
                collected.add(0);
            }
            player.data.put("back_ts", now);
            player.data.put("back_collected", collected);
        }
        if (player.data.containsKey("back_collected") && (now - player.getLong("back_ts")) / 86400L >= BACK_MULTIPLIERS.length) {
            player.data.removeKey("back_collected");
        }
        PythonDict back = new PythonDict();
        if (player.data.containsKey("back_collected")) {
            back.put("ts", player.getLong("back_ts"));
            back.put("base", PlayerRecord.lobbyBonus(player.level()) * 10);
            back.put("collectArr", player.data.geta("back_collected"));
            back.put("multi", ThemeMath.array(BACK_MULTIPLIERS));
        }
        return back;
    }

    /**
     * Today's card of the returning player's board: base * 1.5 per day so far, or on the last day base times the
     * multipliers of the days collected.
     */
    private PythonDict backCollect(PlayerRecord player) throws Refusal {
        PythonArray collected = player.data.geta("back_collected");
        int day = (int) ((now() - player.getLong("back_ts")) / 86400L);
        if (collected == null || day >= collected.size || ((Number) collected.get(day)).intValue() == 1) {
            throw new Refusal(400, 202, "back reward already collected");
        }
        collected.set(day, 1);
        long base = PlayerRecord.lobbyBonus(player.level()) * 10;
        long coins = (long) (base * 1.5 * (day + 1));
        if (day == collected.size - 1) {
            int total = 0;
            for (int i = 0; i < collected.size; i++) {
                total += ((Number) collected.get(i)).intValue() * BACK_MULTIPLIERS[i];
            }
            coins = base * total;
        }
        return grant(player, coins);
    }

    /**
     * The out-of-coins offer (NoCoinDialog): the shop's products under the 7xx shop ids that a paid consume reports as
     * bought from it.
     */
    private PythonArray noCoinItems() {
        PythonArray items = shopItems();
        for (int i = 0; i < items.size; i++) {
            items.getd(i).put("id", String.valueOf(701 + i));
        }
        return items;
    }

    /**
     * The coupons a player is offered: a player who never paid gets the first-purchase offer, shown on the shop's
     * billboard (group 1), whose dialog comes in its insert pack and sells purchase_special's "purchase_00"; a returning
     * player's board (backBoard) is offered there too while it runs; then the mail coupons the player's record holds.
     */
    private PythonArray coupons(PlayerRecord player) {
        PythonArray coupons = new PythonArray();
        if (player.getLong("consumemoney") == 0) {
            PythonDict coupon = billboardCoupon("101", 1, "main/billboard/1st_special.zip", "hyperlink_1stpurchase", 1);
            coupon.put("insert", "main/ActivityNewPlayer_1.zip");
            coupon.put("arg2", "401");
            coupons.add(coupon);
        }
        if (player.data.containsKey("back_collected")) {
            coupons.add(billboardCoupon("102", 2, "main/billboard/old_reward.zip", "hyperlink_old_reward", 0));
        }
        coupons.addAll(player.coupons());
        return coupons;
    }

    /** A coupon shown on the shop's billboard (group 1), in the given place, opening its hyperlink. */
    private static PythonDict billboardCoupon(String id, int order, String billboard, String hyperlink, int rechargeLimit) {
        PythonDict coupon = new PythonDict();
        coupon.put("id", id);
        coupon.put("type", 1);
        coupon.put("priority", order);
        coupon.put("player_level", new PythonArray());
        coupon.put("order", order);
        coupon.put("group_billboard", 1);
        coupon.put("billboard", billboard);
        coupon.put("hyperlink", hyperlink);
        coupon.put("arg1", 0);
        coupon.put("recharge_limit", rechargeLimit);
        return coupon;
    }

    /**
     * The special products, by name: "purchase_00" is the first-purchase pack (shop id 4xx, which a paid consume
     * reports as the first package), priced by the first product of data/PurchaseData.json; "wheel_daily" the golden
     * wheel (2xx) at the second product's price (rewardinfo gold_price), "lotto_01" the super lotto (10xx);
     * "bonanza_1".."bonanza_5" are the pay-and-free tiers (shop ids 901-905), priced by the products in turn.
     */
    private PythonDict specialItems() {
        PythonDict items = new PythonDict();
        PythonArray shop = shopItems();
        if (shop.size > 0) {
            PythonDict item = new PythonDict();
            item.put("id", "401");
            item.put("name", "purchase_00");
            item.put("order", 0);
            item.put("productid", shop.getd(0).getString("productid"));
            items.put("purchase_00", item);
            items.put("wheel_daily", special("201", "wheel_daily", shop.getd(shop.size > 1 ? 1 : 0).getString("productid")));
            items.put("lotto_01", special("1001", "lotto_01", shop.getd(shop.size - 1).getString("productid")));
        }
        for (int i = 0; i < 5 && shop.size > 0; i++) {
            PythonDict item = new PythonDict();
            item.put("id", String.valueOf(901 + i));
            item.put("name", "bonanza_" + (i + 1));
            item.put("order", i);
            item.put("productid", shop.getd(i % shop.size).getString("productid"));
            items.put("bonanza_" + (i + 1), item);
        }
        return items;
    }

    /**
     * The pay-and-free bundle ladder (PayAndFreeData): its end time and which of its five tiers (shop ids 901-905, in
     * purchase_special) the player bought; it runs while the record's bonanza_end lies ahead.
     */
    private static PythonDict bonanza(PlayerRecord player) {
        PythonDict bonanza = new PythonDict();
        bonanza.put("end_time", player.getLong("bonanza_end"));
        PythonArray bought = player.data.geta("bonanza_bought");
        if (bought == null) {
            bought = new PythonArray();
            for (int i = 0; i < 5; i++) {
                bought.add(0);
            }
        }
        bonanza.put("purchase_arr", bought);
        return bonanza;
    }

    /** A special product: its shop id (the hundreds tell the client which offer a paid consume reports), name and product. */
    private static PythonDict special(String id, String name, String productId) {
        PythonDict item = new PythonDict();
        item.put("id", id);
        item.put("name", name);
        item.put("order", 0);
        item.put("productid", productId);
        return item;
    }

    private PythonDict shopOpen(PlayerRecord player) {
        PythonDict reply = reply("shop", shopItems());
        reply.put("purchase", purchases(player));
        return withCharacter(player, reply);
    }

    /** The player's paid purchases (time, coins), oldest first, as the shop's stamp card reads them. */
    private static PythonArray purchases(PlayerRecord player) {
        PythonArray purchases = player.data.geta("purchases");
        return purchases == null ? new PythonArray() : purchases;
    }

    /**
     * The stamp card: four purchases since the bonus period began (within its 30 days) pay their average coins, and the
     * period ends.
     */
    private PythonDict purchaseBonusCollect(PlayerRecord player) throws Refusal {
        long start = player.getLong("time_purchase_bonus");
        PythonArray purchases = purchases(player);
        int stamps = 0;
        long average = 0;
        for (int i = purchases.size - 1; i >= 0 && stamps < 4 && start != 0 && now() - start < 30 * 86400L; i--) {
            PythonDict purchase = purchases.getd(i);
            if (purchase.getLong("time") >= start) {
                stamps++;
                average = (average * (stamps - 1) + purchase.getLong("coins")) / stamps;
            }
        }
        if (stamps < 4) {
            throw new Refusal(400, 204, "stamp card not full");
        }
        player.data.put("time_purchase_bonus", 0L);
        return grant(player, average);
    }

    private ThemeMath theme(int themeId) throws IOException {
        if (!themes.containsKey(themeId)) {
            themes.put(themeId, ThemeMath.load(assets, themeId));
        }
        return themes.get(themeId);
    }

    private PythonDict themeEnter(PlayerRecord player, PythonDict request) throws IOException {
        int themeId = request.getInteger("themeid", 0);
        ThemeMath math = theme(themeId);
        PythonDict stats = player.theme(themeId);
        stats.put("enter", stats.getInteger("enter", 0) + 1);
        int lines = math == null ? 1 : math.lines;
        PythonDict reply = new PythonDict();
        reply.put("betGroup", PlayerRecord.betGroup(player.level(), lines));
        reply.put("expGroup", PlayerRecord.expGroup(player.level()));
        BetTierUnlock.put(reply, themeId, lines);
        CollectBonus.enter(reply, themeId, stats, PlayerRecord.betGroup(player.level(), lines));
        if (ScatterBonus.plays(math)) ScatterBonus.enter(math, stats, player, PlayerRecord.betGroup(player.level(), lines));
        PythonDict ddna = new PythonDict();
        ddna.put("ifThemeFirstPlay", stats.getInteger("spins", 0) == 0);
        ddna.put("themeSpin", stats.getInteger("spins", 0));
        ddna.put("themeFreeSpin", stats.getInteger("free_spins", 0));
        ddna.put("themeRetrigger", stats.getInteger("retriggers", 0));
        ddna.put("themeEnterTimes", stats.getInteger("enter", 0));
        reply.put("DDNA", ddna);
        if (math != null && MysteryReels.plays(math)) reply.put("mystery_symbol", MysteryReels.roll(math.weightTables.get("BaseGame_Clump"), random));
        JackpotPools pools = math == null ? null : JackpotPools.of(assets, themeId);
        if (pools != null) {
            reply.put("jackpot", pools.kept(stats));
        }
        LanternPicks.enter(math, stats, reply);
        // Free spins left from an earlier visit are handed back with the table they stopped on, as freetable and as the
        // stoptable a spin sends (the restored screens read both); freecount is the free spins left (the client's count
        // of free spins to go), freeall all that were awarded; with none of them played, that table is the scatter
        // spin's (isscatter), whose start the screen opens again.
        if (stats.getInteger("free_left", 0) > 0 && stats.containsKey("table")) {
            reply.put("restore", 2);
            if (stats.getInteger("free_left", 0) == stats.getInteger("free_all", 0)) reply.put("isscatter", 1);
            reply.put("freecount", stats.getInteger("free_left", 0));
            reply.put("freeall", stats.getInteger("free_all", 0));
            if (BingoBoard.plays(math)) reply.put("bingofreeall", stats.getInteger("free_all", 0));
            reply.put("freewin", stats.getLong("free_win", 0L));
            reply.put("freetable", stats.geta("table"));
            reply.put("stoptable", stats.geta("table"));
            reply.put("betlevel", stats.getInteger("betlevel", 0));
        } else {
            reply.put("restore", 0);
        }
        if (ExplodeCascade.plays(themeId)) ExplodeCascade.enter(stats, reply);
        if (BonusWilds.plays(themeId)) BonusWilds.enter(math, stats, PlayerRecord.betGroup(player.level(), lines), reply);
        if (ModeWheel.plays(themeId)) ModeWheel.enter(stats, reply);
        HeartBoard hearts = HeartBoard.of(assets, math);
        if (hearts != null) hearts.enter(stats, reply);
        BoardRound board = BoardRound.of(assets, math);
        if (board != null) board.enter(stats, reply, player, PlayerRecord.betGroup(player.level(), lines));
        if (BellRespins.plays(math)) BellRespins.enter(stats, reply);
        HoldAndSpin hold = HoldAndSpin.of(assets, math);
        if (hold != null) hold.enter(stats, reply);
        FeatureReels.enter(math, stats, reply);
        RapidClover.enter(math, stats, reply);
        CashVault.enter(math, stats, reply);
        if (TopUpBoard.plays(math)) TopUpBoard.enter(math, stats, reply);
        if (BattleBoard.plays(themeId)) BattleBoard.enter(reply, stats);
        if (TrainMap.plays(themeId)) TrainMap.enter(math, stats, reply);
        if (MapTrail.plays(themeId)) MapTrail.enter(stats, reply);
        if (SplitReels.plays(themeId)) SplitReels.enter(stats, reply);
        if (ExtendReels.plays(themeId)) ExtendReels.enter(stats, reply);
        // A slot coupon of this theme, named by the client, is played from here: the theme's next spins are its free
        // spins, their wins summed as couponwin, and the reels start on the table they stopped on last.
        PythonDict coupon = math == null ? null : player.slotCoupon(request.getString("coupon", ""), themeId);
        if (coupon != null) {
            if (!coupon.getString("id").equals(player.data.getString("coupon_play"))) {
                player.data.put("coupon_play", coupon.getString("id"));
                player.data.put("coupon_win", 0L);
            }
            int[][] strips = math.reelSet(false, false);
            reply.put("stoptable", stats.containsKey("table") ? stats.geta("table") : ThemeMath.table(math.window(strips, math.stops(strips, random, -1, 0))));
            reply.put("couponwin", player.getLong("coupon_win"));
        } else {
            player.data.removeKey("coupon_play");
        }
        return withCharacter(player, reply);
    }

    /**
     * One spin on the theme's reels: the bet is charged unless the spin is free, a bonus round or a coupon's,
     * wins and scatter pays are credited, experience may raise the level.
     */
    private PythonDict spin(PlayerRecord player, PythonDict request) throws Refusal, IOException {
        int themeId = request.getInteger("themeid", 0);
        ThemeMath math = theme(themeId);
        if (math == null) {
            throw new Refusal(601, 601, "no theme " + themeId);
        }
        PythonDict stats = player.theme(themeId);
        String mode = request.getString("mode", "Normal");
        boolean bonusMode = "Bonus".equals(mode);
        boolean free = !bonusMode && request.getBoolean("free", false) && stats.getInteger("free_left", 0) > 0;
        if (free && MedusaPick.plays(math)) MedusaPick.award(stats, request.getInteger("extra", 0));
        if (free && CashVault.plays(math)) CashVault.pick(stats, request.getInteger("setindex", 0));
        int level = player.level();
        long bet = request.getLong("bet", 0L);
        PythonArray bets = PlayerRecord.betGroup(level, math.lines);
        int betIndex = bets.indexOf(bet, false);
        if (betIndex < 0) {
            throw new Refusal(400, 124, "bet " + bet + " is not open at level " + level);
        }
        long lineBet = Math.max(1L, bet / math.lines);
        PythonDict reply = new PythonDict();
        reply.put("mode", mode);
        player.add("spin_code", 1);
        reply.put("spincode", player.getLong("spin_code"));
        reply.put("restore", 0);

        PythonDict coupon = free || bonusMode ? null : player.slotCoupon(player.data.getString("coupon_play", ""), themeId);
        int levelsGained = 0;
        boolean respin = !free && !bonusMode && HotSpin.appliesTo(math) && HotSpin.respin(stats);
        HeartBoard hearts = HeartBoard.of(assets, math);
        boolean lock = hearts != null && hearts.chosen(stats, free, bonusMode);
        if (!free && !bonusMode && coupon == null && !respin && !lock) {
            if (player.coins() < bet) {
                throw new Refusal(400, 123, "not enough coins");
            }
            player.addCoins(-bet);
            player.add("spins", 1);
            player.add("total_bet", bet);
            player.add("free_piggy", bet / 200L);
            if (player.level() >= 10) {
                player.data.put("piggy_bank", Math.min(player.getLong("piggy_bank") + bet / 100L, PlayerRecord.levelData(player.level()).getLong("piggy_max")));
            }
            stats.put("spins", stats.getInteger("spins", 0) + 1);
            levelsGained = player.addExp(PlayerRecord.BET_UNITS[betIndex] * 100L);
            if (levelsGained > 0) {
                passLevelRush(player);
            }
            if (player.getLong("spins") % 50 == 0) {
                player.add("chests", 1);
                reply.put("chest", 1); // the level of the chest earned (chestKey)
            }
        }

        boolean roundInFreeGame = request.getBoolean("free", false) && stats.getInteger("free_all", 0) > 0;
        if (bonusMode && DynamiteHold.plays(math)) {
            return DynamiteHold.spin(player, math, stats, request, roundInFreeGame, random, reply);
        }
        if (bonusMode && LockedRows.plays(math)) {
            if (request.getBoolean("free", false) && stats.getInteger("free_left", 0) > 0) stats.put("free_left", stats.getInteger("free_left", 0) - 1); // as GameServerApi.spin counts it
            return LockedRows.spin(player, math, stats, bet, roundInFreeGame, random, reply);
        }
        if (bonusMode && TopUpBoard.plays(math)) {
            return TopUpBoard.spin(player, math, stats, bet, random, reply);
        }
        HoldAndSpin hold = HoldAndSpin.of(assets, math);
        if (bonusMode && hold != null) {
            return hold.spin(stats, reply, player, bet, lineBet, random);
        }
        if (bonusMode && MapTrail.plays(themeId)) MapTrail.put(reply, stats, new int[0][], math, bet);
        BoardRound board = BoardRound.of(assets, math);
        if (bonusMode && board != null) {
            return board.spin(stats, reply, player, bet, random);
        }
        CoinRespins respins = CoinRespins.of(assets, math);
        if (bonusMode && respins != null) {
            if (request.getBoolean("free", false) && stats.getInteger("free_left", 0) > 0) stats.put("free_left", stats.getInteger("free_left", 0) - 1); // as GameServerApi.spin counts it
            return respins.spin(stats, reply, player, bet, lineBet, random);
        }
        if (bonusMode && hearts != null) {
            return hearts.spin(stats, reply, player, bet, lineBet, random, request.getBoolean("forcebonus", false));
        }
        if (lock) {
            return hearts.lock(stats, reply, player, random);
        }
        if (bonusMode && BellRespins.plays(math)) return BellRespins.spin(player, math, stats, bet, request.getBoolean("forcescatter", false), random, reply);
        if (bonusMode && WickedReels.plays(math)) {
            return WickedReels.spin(math, stats, reply, player, lineBet, request.getInteger("setindex", 3), request.getBoolean("free", false), random);
        }
        if (bonusMode) {
            int[][] strips = math.reelSet(false, true);
            int cells = math.rowBonus * math.colBonus;
            int[] stops = new int[cells];
            int[] symbols = new int[cells];
            for (int i = 0; i < cells; i++) {
                int[] strip = strips[i % strips.length];
                stops[i] = random.nextInt(strip.length);
                symbols[i] = strip[(stops[i] + 1) % strip.length];
            }
            reply.put("stop", ThemeMath.array(stops));
            reply.put("stoptable", ThemeMath.array(symbols));
            reply.put("spintotalwin", 0L);
            return withCharacter(player, reply);
        }

        boolean forceBonus = request.getBoolean("forcebonus", false);
        boolean forceScatter = request.getBoolean("forcescatter", false);
        int forced = -1;
        int forcedCount = 0;
        if (forceBonus && math.bonus >= 0) {
            forced = math.bonus;
            forcedCount = math.triggerBonusCount;
        } else if (forceBonus || forceScatter) {
            forced = math.scatter;
            forcedCount = math.triggerScatterCount;
        }
        int[][] strips = math.reelSet(free, false);
        if (BonusWilds.plays(themeId)) strips = BonusWilds.strips(math, stats, free, strips);
        if (BattleBoard.plays(themeId)) strips = BattleBoard.strips(math, stats, bet, free, strips);
        strips = FeatureReels.strips(math, stats, free, strips, random, reply);
        strips = RapidClover.strips(math, stats, free, strips);
        lineBet = RapidClover.lineBet(math, stats, free, lineBet);
        int[] stops = BingoBoard.plays(math) ? BingoBoard.stops(math, strips, random, forced, forcedCount) : math.stops(strips, random, forced, forcedCount);
        if (forceBonus && hearts != null) hearts.force(strips, stops);
        int[][] grid = BingoBoard.plays(math) ? BingoBoard.window(math, strips, stops) : math.window(strips, stops);
        if (free && ModeWheel.plays(themeId)) grid = ModeWheel.window(math, stats, stops, grid);
        if (free && SplitReels.plays(themeId)) grid = SplitReels.tables(math, stats, strips, stops, random);
        if (free && TrainMap.golden(themeId, stats)) grid = TrainMap.window(math, stats, stops, random);
        MysteryReels.apply(math, free, grid, random, reply);
        if (!free && CashVault.plays(math)) CashVault.hold(stats, bet, grid);
        LanternPicks.clump(math, grid, random);
        int multiplier = free ? math.freeSpinMulti : 1;
        int[][] paid = Lightning.strike(math, grid, random, reply);
        if (RevealWilds.plays(themeId)) paid = RevealWilds.reveal(math, paid, random, reply);
        paid = LanternPicks.wilds(math, stats, bet, free, paid, reply);
        PythonDict paylines = math.cascades() ? new PythonDict() : math.paylines(paid, lineBet, multiplier);
        if (free && SplitReels.plays(themeId)) paylines = SplitReels.paylines(math, grid, lineBet, multiplier);
        if (free && TrainMap.golden(themeId, stats)) paylines = TrainMap.paylines(math, stats, grid, lineBet);
        if (free && ModeWheel.plays(themeId)) paylines = ModeWheel.paylines(math, grid, lineBet, multiplier, paylines);
        if (BonusWilds.plays(themeId)) paylines = BonusWilds.paylines(math, stats, free, paid, lineBet, multiplier, bet, random, reply, paylines);
        int[][] columns = math.cascades() ? math.cascade(strips, stops, lineBet, paylines) : grid;
        JackpotPools pools = JackpotPools.of(assets, themeId);
        if (pools != null) {
            reply.put("jackpot", pools.spin(stats, bet, paylines));
        }
        ExplodeCascade explode = ExplodeCascade.plays(themeId) ? new ExplodeCascade(math, strips, stops, random, free ? stats.getInteger("free_multi", 1) : 1) : null;
        if (explode != null) {
            paylines = explode.settle(math, bet, free, reply);
            columns = explode.columns;
            grid = explode.shown;
            stats.put("free_multi", explode.multiplier);
            explode.keep(stats);
        }
        long win = paylines.getLong("win");
        // In free spins the cascading boards' client settles every fall itself into the free game's win
        // (SpinLogic.settleWins, ExplodeReelTable.settleSpin), so the chain's win is not sent as the reply's line win too.
        if ((math.cascades() || explode != null) && free) paylines.removeKey("win");
        win += RapidClover.spin(math, grid, bet, random, reply, stats, free);
        if (RapidClover.ladders(math)) win += RapidClover.ladder(math, grid, request, reply);
        win += BonusWilds.jackpot(themeId, reply);
        if (!free) win += StarBells.spin(math, grid, bet, reply);
        if (!free && CashVault.plays(math)) win += CashVault.spin(math, stats, bet, grid, reply);
        if (free && CashVault.plays(math)) win += CashVault.free(math, bet, grid, reply);
        if (TrainMap.plays(themeId)) win += TrainMap.spin(math, stats, grid, bet, random, reply);
        if (free && ModeWheel.plays(themeId)) win += ModeWheel.collect(math, stats, grid, bet, reply);
        int scatters = ThemeMath.count(grid, math.scatter);
        if (themeId == 3 || themeId == 10) scatters = math.scatterReels(grid);
        if (ExtendReels.plays(themeId)) scatters = ThemeMath.count(ExtendReels.shown(math, grid, stats, free, reply), math.scatter);
        if (free && SplitReels.plays(themeId)) scatters = SplitReels.scatters(math, grid);
        if (!free && BellRespins.plays(math)) scatters = BellRespins.scatters(math, stats, grid, scatters, reply);
        boolean scatterHit = scatters >= math.triggerScatterCount;
        boolean bonusHit = BingoBoard.plays(math) ? BingoBoard.spin(player, math, grid, bet, random, reply) : math.bonus >= 0 && ThemeMath.count(grid, math.bonus) >= math.triggerBonusCount;
        if (!free && BellRespins.plays(math)) bonusHit = BellRespins.start(math, stats, grid, reply);
        if (CollectBonus.handles(themeId)) bonusHit = false;
        if (board != null) board.drawPrizes(grid, random);
        if (scatterHit) {
            win += bet * math.scatterMulti(free ? 1 : 0);
            int awarded = LanternPicks.plays(math) ? LanternPicks.pick(math, scatters, random, reply) : math.freeSpinsFor(scatters);
            if (free) {
                stats.put("retriggers", stats.getInteger("retriggers", 0) + 1);
            } else {
                stats.put("free_left", 0);
                stats.put("free_all", 0);
                stats.put("free_win", 0L);
            }
            stats.put("free_left", stats.getInteger("free_left", 0) + awarded);
            stats.put("free_all", stats.getInteger("free_all", 0) + awarded);
            player.add("features", 1);
        }
        if (scatterHit && ScatterBonus.plays(math)) ScatterBonus.start(math, stats, grid, free, reply);
        if (scatterHit && !free) FeatureReels.count(math, stats);
        if (scatterHit && SplitReels.plays(themeId)) SplitReels.start(stats, random, reply, free);
        if (bonusHit && DynamiteHold.plays(math)) {
            DynamiteHold.start(math, stats, grid);
        }
        if (bonusHit && LockedRows.plays(math)) {
            LockedRows.start(math, stats, grid);
        }
        if (bonusHit) {
            player.add("features", 1);
        }
        if (bonusHit && hold != null) {
            hold.start(stats, grid);
        }
        if (bonusHit && board != null) {
            board.start(stats, grid);
        }
        if (bonusHit && hearts != null) {
            hearts.start(stats, grid, reply, bet);
        }
        if (bonusHit && WickedReels.plays(math)) WickedReels.start(math, stats, grid, reply);
        if (respins != null) {
            respins.value(stats, grid, bonusHit, random);
        }
        if (BattleBoard.plays(themeId)) win += BattleBoard.spin(math, stats, bet, free, scatterHit, grid);
        if (free) {
            stats.put("free_left", stats.getInteger("free_left", 0) - 1);
            stats.put("free_spins", stats.getInteger("free_spins", 0) + 1);
            player.add("free_spins", 1);
        }
        // A retrigger of the Medusa select's theme opens the select again (MedusaFreeSelectState.resetSideBar), whose pick
        // starts the free spins anew (FreeSpinIntro.enterFreeMode): none of them played, the panel the next free spin carries is the award (MedusaPick.award).
        if (free && scatterHit && MedusaPick.plays(math)) stats.put("free_all", stats.getInteger("free_left", 0));
        if (RapidClover.ladders(math)) RapidClover.collect(stats, bet, free, scatterHit, reply);
        player.addCoins(win);
        player.add("total_win", win);
        if (coupon != null) {
            // One of the coupon's free spins is used; the coupon goes once none is left.
            coupon.put("arg2", String.valueOf(coupon.getInteger("arg2", 0) - 1));
            player.add("coupon_win", win);
            reply.put("couponlist", coupon);
            reply.put("couponwin", player.getLong("coupon_win"));
            if (coupon.getInteger("arg2", 0) <= 0) {
                player.coupons().removeValue(coupon, true);
                player.data.removeKey("coupon_play");
                player.data.removeKey("coupon_win");
            }
        }
        if (free || scatterHit) {
            stats.put("free_win", stats.getLong("free_win", 0L) + win - BonusWilds.jackpot(themeId, reply));
            reply.put("freecount", stats.getInteger("free_left", 0));
            reply.put("freeall", stats.getInteger("free_all", 0));
            reply.put("spintotalwin", stats.getLong("free_win", 0L));
            reply.put("freewin", stats.getLong("free_win", 0L));
            if (free && CashVault.plays(math)) reply.put("scatterwin", stats.getLong("free_win", 0L));
        } else {
            reply.put("spintotalwin", win);
        }
        if (!free && HotSpin.appliesTo(math)) HotSpin.settle(stats, grid, respin, reply);
        if (BattleBoard.plays(themeId)) BattleBoard.count(stats, free, scatterHit, reply);
        if (hearts != null) hearts.trigger(stats, grid, reply, random);
        PythonArray table = ThemeMath.table(columns);
        stats.put("table", table);
        stats.put("betlevel", request.getInteger("betlevel", betIndex));

        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.table(columns));
        FeatureReels.put(math, reply, columns, paylines);
        reply.put("paylines", paylines);
        if (scatterHit) reply.put("isscatter", 1);
        if (bonusHit) reply.put("isbonus", 1);
        if (BingoBoard.plays(math)) reply.put("bingofreeall", free || scatterHit ? stats.getInteger("free_all", 0) : 0);
        if (bonusHit && !free && TopUpBoard.plays(math)) TopUpBoard.coinPrize(math, stats, random, reply);
        if (CasinoWheel.plays(themeId)) {
            CasinoWheel.spin(math, stats, reply, bet, random, scatterHit, bonusHit);
        }
        if (BigWinWheel.plays(themeId)) BigWinWheel.spin(player, math, stats, reply, bet, random, scatterHit);
        if (ModeWheel.plays(themeId)) ModeWheel.spin(math, stats, reply, random, scatterHit, free);
        if (RevealLocks.plays(themeId)) RevealLocks.spin(stats, reply, grid, free);
        reply.put("leveldata", PlayerRecord.levelData(player.level()));
        BetTierUnlock.put(reply, themeId, math.lines);
        long jackpotWin = CollectBonus.put(reply, themeId, stats, bet, grid, math, random);
        player.addCoins(jackpotWin);
        if (MapTrail.plays(themeId) && !free) MapTrail.put(reply, stats, grid, math, bet);
        if (levelsGained > 0) {
            reply.put("update", PlayerRecord.levelData(player.level()));
            reply.put("betGroup", PlayerRecord.betGroup(player.level(), math.lines));
            reply.put("expGroup", PlayerRecord.expGroup(player.level()));
        }
        reply.put("character", player.characterBefore(reply.getLong("spintotalwin") + jackpotWin));
        return reply;
    }

    /**
     * A theme feature (wheel, pick, jackpot tier): a weighted multiple of the bet, credited.
     */
    private PythonDict themeSpecial(PlayerRecord player, PythonDict request) throws Refusal, IOException {
        int themeId = request.getInteger("themeid", 0);
        if (theme(themeId) == null) {
            throw new Refusal(601, 601, "no theme " + themeId);
        }
        if (BingoBoard.plays(theme(themeId)) && !request.containsKey("type")) {
            return withCharacter(player, BingoBoard.collect(player, theme(themeId), request.getLong("bet", 0L)));
        }
        if (ScatterBonus.plays(theme(themeId))) return withCharacter(player, new PythonDict());
        if (CasinoWheel.plays(themeId)) {
            return withCharacter(player, CasinoWheel.special(player, player.theme(themeId)));
        }
        if (CollectBonus.handles(themeId)) {
            return withCharacter(player, CollectBonus.turntable(theme(themeId), player.theme(themeId)));
        }
        if (BigWinWheel.plays(themeId)) {
            return withCharacter(player, BigWinWheel.special(theme(themeId), player.theme(themeId)));
        }
        if (TopUpBoard.plays(theme(themeId)) && player.theme(themeId).containsKey("coin_tier")) {
            return TopUpBoard.jackpot(player, player.theme(themeId), request.getLong("bet", 0L), theme(themeId).numberMulti);
        }
        if (ModeWheel.plays(themeId)) {
            return withCharacter(player, ModeWheel.special(player, theme(themeId), player.theme(themeId), request.getLong("bet", 0L)));
        }
        if (MapTrail.plays(themeId)) {
            return withCharacter(player, MapTrail.classic(theme(themeId), player, request, random));
        }
        if (TrainMap.plays(themeId)) return withCharacter(player, TrainMap.special(player, theme(themeId), player.theme(themeId)));
        int[] multiples = {2, 3, 5, 8, 10, 15, 20, 50};
        int[] weights = {30, 25, 18, 10, 8, 5, 3, 1};
        int pick = random.nextInt(100);
        int index = 0;
        while (pick >= weights[index]) {
            pick -= weights[index];
            index++;
        }
        long win = Math.max(0L, request.getLong("bet", 0L)) * multiples[index];
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict stats = player.theme(themeId);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        reply.put("wheelwin", win);
        reply.put("classindex", index);
        reply.put("spintotalwin", stats.getInteger("free_left", 0) > 0 ? stats.getLong("free_win", 0L) + win : win);
        return withCharacter(player, reply);
    }

    /**
     * 1 and 2: lobby bonuses (every 15 minutes / every 3 hours, BonusCenter.resetInterval); 3: daily wheel; 4: golden
     * wheel; 5 and 6: lotto draws.
     */
    private PythonDict rewardCollect(PlayerRecord player, int type) throws Refusal {
        long now = now();
        int level = player.level();
        long base;
        switch (type) {
            case 1:
            case 2: {
                String key = type == 1 ? "lobby_ts0" : "lobby_ts1";
                long wait = type == 1 ? 900L : 3 * 3600L;
                if (now - player.getLong(key) < wait) {
                    throw new Refusal(400, 201, "bonus not ready");
                }
                player.data.put(key, now);
                player.add("lobbycount", 1);
                base = lobbyBonusCard(level, type);
                break;
            }
            case 3:
            case 4:
                base = wheelSpin(player, type == 4 ? "wheel_stop_purchase" : "wheel_stop");
                break;
            default:
                return lottoDraw(player, type == 6);
        }
        // The lounge's pass pays half again, as the client shows it (VipManager's multiplier 1.5 while vip_time runs;
        // the game fever, spin_multi and VIP level 1 terms it adds stay 1 here).
        PythonDict reply = grant(player, player.getLong("vip_time") > now ? (long) (base * 1.5) : base);
        reply.put("base", base);
        return reply;
    }

    /**
     * A lobby bonus as its bonus center card shows it: the level's free_coin times the base_factor of
     * data/bonusCenterLocal.json at the card's index (card - 2); type 1 is card 4's collect, type 2 card 3's.
     */
    private long lobbyBonusCard(int level, int type) {
        try {
            JsonValue locals = new JsonReader().parse(
                    new String(Files.readAllBytes(new File(assets, "data/bonusCenterLocal.json").toPath()), StandardCharsets.UTF_8));
            return (long) (PlayerRecord.levelData(level).getLong("free_coin") * locals.get(3 - type).getDouble("base_factor"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The segment rewardinfo announced under stopKey (1-based), in coinwin units; the next stop is drawn. The daily wheel
     * (wheel_stop) opens after five lobby bonuses (lobbycount) and uses them up; the golden wheel is bought. Each spin
     * counts toward the lotto (wheelcount).
     */
    private long wheelSpin(PlayerRecord player, String stopKey) throws Refusal {
        if (stopKey.equals("wheel_stop")) {
            if (player.getLong("lobbycount") < 5) {
                throw new Refusal(400, 202, "wheel not ready");
            }
            player.add("lobbycount", -5);
        }
        PythonArray wheel = PlayerRecord.wheel();
        long segment = ((Number) wheel.get(player.data.getInteger(stopKey, 1) - 1)).longValue();
        player.data.put(stopKey, 1 + random.nextInt(wheel.size));
        player.add("wheelcount", 1);
        return segment * PlayerRecord.lobbyBonus(player.level());
    }

    /** The lotto's balls: the free round's 20 and the bought super round's 11, as its machine holds them. */
    static final int[] LOTTO_BALLS = {4, 4, 5, 5, 6, 6, 10, 10, 20, 80, 4, 4, 5, 5, 6, 10, 20, 20, 100, 200};
    static final int[] SUPER_LOTTO_BALLS = {200, 100, 80, 20, 10, 10, 20, 80, 100, 100, 500};

    /**
     * Type 5, the free round, opens after three wheel spins (wheelcount) and uses them up: two balls drawn; type 6, the
     * bought super round: three. Pays the level's lotto prize (shop_coin / 12000 * 1000) times the balls' sum, as
     * "lottoArr".
     */
    private PythonDict lottoDraw(PlayerRecord player, boolean paid) throws Refusal {
        if (!paid) {
            if (player.getLong("wheelcount") < 3) {
                throw new Refusal(400, 202, "lotto not ready");
            }
            player.add("wheelcount", -3);
        }
        int[] balls = paid ? SUPER_LOTTO_BALLS : LOTTO_BALLS;
        PythonArray drawn = new PythonArray();
        long sum = 0;
        for (int i = 0; i < (paid ? 3 : 2); i++) {
            int ball = balls[random.nextInt(balls.length)];
            drawn.add(ball);
            sum += ball;
        }
        long coins = PlayerRecord.levelData(player.level()).getLong("shop_coin") / 12000 * 1000 * sum;
        PythonDict reply = grant(player, coins);
        reply.put("lottoArr", drawn);
        return reply;
    }

    /**
     * 3: the piggy bank's free coins; 1: a watched video; other types: the level's free coins.
     */
    private PythonDict freeCoinCollect(PlayerRecord player, int type) {
        long coins;
        if (type == 3) {
            coins = player.getLong("free_piggy");
            player.data.put("free_piggy", 0L);
            player.data.put("free_piggy_collected", true);
        } else if (type == 1) {
            coins = 2000L * player.level();
        } else {
            coins = 1000L * player.level();
        }
        return grant(player, coins);
    }

    private PythonDict loginRewardCollect(PlayerRecord player) throws Refusal {
        long today = now() / 86400L;
        if (player.getLong("login_reward_day") == today) {
            throw new Refusal(400, 202, "login reward already collected");
        }
        player.data.put("login_reward_day", today);
        long coins = loginReward(player.level(), (player.data.getInteger("days_in_row", 1) - 1) % 7 + 1);
        if ((player.data.getInteger("days_in_row", 1) - 1) % 7 + 1 == 7) {
            addWildCard(player);
        }
        int count = (player.data.getInteger("login_days", 1) - 1) % 30 + 1;
        if (Arrays.binarySearch(LOGIN_MILESTONES, count) >= 0) {
            coins += loginReward(player.level(), count);
        }
        return grant(player, coins);
    }

    /**
     * linkreward 1: paid now; 3: this link was already collected; 2: no open link (unknown or ended).
     */
    private PythonDict linkReward(PlayerRecord player, String linkId) {
        PythonDict links = player.data.getd("links");
        if (links == null) {
            links = new PythonDict();
            player.data.put("links", links);
        }
        PythonDict reply = new PythonDict();
        if (!RewardLinks.open(linkId)) {
            reply.put("linkreward", 2);
            reply.put("linkcoins", 0);
        } else if (links.containsKey(linkId)) {
            reply.put("linkreward", 3);
            reply.put("linkcoins", 0);
        } else {
            long coins = PlayerRecord.lobbyBonus(player.level()) * 5;
            links.put(linkId, now());
            player.addCoins(coins);
            reply.put("linkreward", 1);
            reply.put("linkcoins", coins);
        }
        return withCharacter(player, reply);
    }

    private PythonDict timedBonus(PlayerRecord player, String key, long wait, int factor) throws Refusal {
        long now = now();
        if (now - player.getLong(key) < wait) {
            throw new Refusal(400, 201, key + " not ready");
        }
        player.data.put(key, now);
        return grant(player, PlayerRecord.lobbyBonus(player.level()) * factor);
    }

    private PythonDict onceOnly(PlayerRecord player, String key, long coins) throws Refusal {
        PythonDict done = player.data.getd("collected");
        if (done == null) {
            done = new PythonDict();
            player.data.put("collected", done);
        }
        if (done.containsKey(key)) {
            throw new Refusal(400, 202, key + " already collected");
        }
        done.put(key, now());
        return grant(player, coins);
    }

    /** The new player's level-up ladder runs for a week from registration; its tiers' levels. */
    static final long GRADING_TIME = 7 * 86400L;
    static final int[] GRADING_LEVELS = {5, 10, 15, 20, 25};

    private static boolean gradingRunning(PlayerRecord player) {
        return now() < player.getLong("time_register") + GRADING_TIME;
    }

    /** The ladder's tiers as LevelUpData.Tier reads them: the level, the free coins and the coins of the paid track. */
    private static PythonArray gradingTiers() {
        PythonArray tiers = new PythonArray();
        for (int level : GRADING_LEVELS) {
            PythonDict tier = new PythonDict();
            tier.put("level", level);
            tier.put("coin_reward", PlayerRecord.awardCoin(level));
            tier.put("pay_coin_reward", PlayerRecord.awardCoin(level) * 5);
            tiers.add(tier);
        }
        return tiers;
    }

    /**
     * The ladder's state as LevelUpData.loadFromDict reads it: its end time (-1 once over), and per tier 0 (not
     * reached), 1 (to collect) or 2 (collected) on the free track and on the paid one, which opens once bought.
     */
    private PythonDict gradingState(PlayerRecord player, PythonDict reply) {
        boolean running = gradingRunning(player);
        boolean payed = player.data.getBoolean("levelup_payed", false);
        PythonDict collected = player.data.getd("collected");
        PythonArray free = new PythonArray();
        PythonArray paid = new PythonArray();
        for (int i = 0; running && i < GRADING_LEVELS.length; i++) {
            int reached = player.level() >= GRADING_LEVELS[i] ? 1 : 0;
            free.add(collected != null && collected.containsKey("levelup_" + GRADING_LEVELS[i]) ? 2 : reached);
            paid.add(collected != null && collected.containsKey("levelup_pay_" + GRADING_LEVELS[i]) ? 2 : payed ? reached : 0);
        }
        reply.put("levelup_endtime", running ? player.getLong("time_register") + GRADING_TIME : -1L);
        reply.put("LevelUpReward", free);
        reply.put("pay_LevelUpReward", paid);
        reply.put("levelup_payed", payed);
        return reply;
    }

    /** A reached tier's coins, once, on the free track (type 0) or the bought paid track (type 1). */
    private PythonDict gradingCollect(PlayerRecord player, int level, int type) throws Refusal {
        int tier = Arrays.binarySearch(GRADING_LEVELS, level);
        if (!gradingRunning(player) || tier < 0 || player.level() < level || type == 1 && !player.data.getBoolean("levelup_payed", false)) {
            throw new Refusal(400, 160, "level-up reward not open");
        }
        long coins = ((PythonDict) gradingTiers().get(tier)).getLong(type == 1 ? "pay_coin_reward" : "coin_reward");
        return onceOnly(player, (type == 1 ? "levelup_pay_" : "levelup_") + level, coins);
    }

    /** A level rush run lasts two hours; a player runs it at most four times, from level 31. */
    static final long LEVEL_RUSH_TIME = 2 * 3600L;

    /**
     * A new level rush run: three checkpoints 2, 4 and 6 levels above the player's level, each paying more coins.
     */
    private PythonDict levelRushStart(PlayerRecord player) throws Refusal {
        PythonDict rush = player.levelRush();
        long now = now();
        if (player.level() < 31 || rush.getInteger("activity_times", 0) >= 4 || rush.getLong("time", 0L) > now) {
            throw new Refusal(400, 150, "no level rush to start");
        }
        int level = player.level();
        rush.put("id", rush.getInteger("id", 0) + 1);
        rush.put("time", now + LEVEL_RUSH_TIME);
        rush.put("time_last", now);
        rush.put("player_level", level);
        rush.put("activity_times", rush.getInteger("activity_times", 0) + 1);
        rush.put("stage_now", 1);
        rush.put("stage_paid", 0);
        for (int i = 1; i <= 3; i++) {
            rush.put("level_" + i, level + 2 * i);
            rush.put("award_coin" + i, PlayerRecord.lobbyBonus(level + 2 * i) * 10 * i);
        }
        player.data.put("level_rush", rush);
        return withCharacter(player, new PythonDict());
    }

    /**
     * A running level rush passes each checkpoint whose level the player has reached and pays its coins.
     */
    private PythonDict levelRushUpdate(PlayerRecord player) {
        PythonDict rush = passLevelRush(player);
        if (rush != null) {
            payLevelRush(player, rush);
        }
        return withCharacter(player, new PythonDict());
    }

    /** The running level rush, with stage_now past each checkpoint the player's level has reached; null if none runs. */
    private PythonDict passLevelRush(PlayerRecord player) {
        PythonDict rush = player.data.getd("level_rush");
        if (rush == null || rush.getLong("time", 0L) <= now()) {
            return null;
        }
        int stage = rush.getInteger("stage_now", 1);
        while (stage <= 3 && player.level() >= rush.getInteger("level_" + stage, 0)) {
            stage++;
        }
        rush.put("stage_now", stage);
        return rush;
    }

    /**
     * The in-slot guide's step reward, as NoviceGuideDialog shows it: step 1 ends after 3 spins and pays 100000 coins,
     * step 2 after 15 and pays 200000 (TutorialState counts the steps from the same spin total); each step pays once.
     */
    private PythonDict noviceGuide(PlayerRecord player) throws Refusal {
        long spins = player.getLong("spins");
        int step = spins >= 15 ? 2 : spins >= 3 ? 1 : 0;
        if (step <= player.data.getInteger("novice_step", 0)) {
            throw new Refusal(400, 202, "novice guide step not reached");
        }
        player.data.put("novice_step", step);
        return grant(player, 100000L * step);
    }

    /**
     * Ends a level rush run whose checkpoints are all passed or whose time is over; a passed checkpoint not yet paid
     * is paid.
     */
    private PythonDict levelRushCollect(PlayerRecord player) throws Refusal {
        PythonDict rush = player.data.getd("level_rush");
        if (rush == null || rush.getInteger("stage_now", 1) <= 3 && rush.getLong("time", 0L) > now()) {
            throw new Refusal(400, 151, "level rush still running");
        }
        payLevelRush(player, rush);
        rush.put("time", 0L);
        return withCharacter(player, new PythonDict());
    }

    private void payLevelRush(PlayerRecord player, PythonDict rush) {
        for (int i = rush.getInteger("stage_paid", 0) + 1; i < rush.getInteger("stage_now", 1); i++) {
            player.addCoins(rush.getLong("award_coin" + i, 0L));
            rush.put("stage_paid", i);
        }
    }

    /** A quest round has seven stages, one slot each; the push map shows the round for a week from its start. */
    static final int QUEST_STAGES = 7;

    /**
     * Quest as model/Quest reads it: in each stage's slot, spin a number of times, then bet a total; time_quest is the
     * round's start.
     */
    private PythonDict questStart(PlayerRecord player) {
        player.data.put("quest", questRound(player, 1));
        player.data.put("time_quest", now());
        return withCharacter(player, reply("quest", player.data.getd("quest")));
    }

    /**
     * The quest's stage 1 of the given round, its targets and rewards scaled by the player's level; rewards1 holds one
     * reward per stage, the last the round's final prize.
     */
    private PythonDict questRound(PlayerRecord player, int round) {
        int level = player.level();
        PythonDict quest = new PythonDict();
        quest.put("index", "new");
        player.add("quests", 1);
        quest.put("id", String.valueOf(100 + player.getLong("quests")));
        quest.put("quest1_type", 1);
        quest.put("quest2_type", 2);
        quest.put("quest1_para1", 50L + 10L * level);
        quest.put("quest2_para1", PlayerRecord.betGroup(level, 1).size * 100000L);
        quest.put("quest1_arg1", 0L);
        quest.put("quest2_arg1", 0L);
        quest.put("stage", 1);
        quest.put("round", round);
        quest.put("quest_rounds", round);
        PythonArray rewards = new PythonArray();
        for (int stage = 1; stage <= QUEST_STAGES; stage++) {
            rewards.add(PlayerRecord.lobbyBonus(level) * 10 * stage * (stage == QUEST_STAGES ? 5 : 1));
        }
        quest.put("rewards1", rewards);
        quest.put("slotid", questSlots(rewards.size));
        return quest;
    }

    /** The client sends the progress of one target of the running quest (quest1_arg1 or quest2_arg1). */
    private void questUpdate(PlayerRecord player, PythonDict request) {
        PythonDict quest = player.data.getd("quest");
        if (quest == null || !quest.getString("id", "").equals(request.getString("mission", ""))) {
            return;
        }
        for (String key : new String[] {"quest1_arg1", "quest2_arg1"}) {
            if (request.containsKey(key)) {
                quest.put(key, request.getLong(key));
            }
        }
    }

    /**
     * A quest stage whose targets are reached pays the stage's reward and opens the next stage with its targets at
     * zero; after the last stage a new round starts.
     */
    private PythonDict questCollect(PlayerRecord player, String id) throws Refusal {
        PythonDict quest = player.data.getd("quest");
        if (quest == null || !quest.getString("id", "").equals(id) || quest.getLong("quest1_arg1") < quest.getLong("quest1_para1")
                || quest.getLong("quest2_arg1") < quest.getLong("quest2_para1")) {
            throw new Refusal(400, 140, "quest stage not finished");
        }
        int stage = quest.getInteger("stage");
        long reward = ((Number) quest.geta("rewards1").get(stage - 1)).longValue();
        player.addCoins(reward);
        if (stage < QUEST_STAGES) {
            quest.put("stage", stage + 1);
            quest.put("quest1_arg1", 0L);
            quest.put("quest2_arg1", 0L);
        } else {
            player.data.put("quest", questRound(player, quest.getInteger("round", 1) + 1));
            player.data.put("time_quest", now());
        }
        PythonDict reply = reply("coins", reward);
        reply.put("quest", player.data.getd("quest"));
        return withCharacter(player, reply);
    }

    /**
     * One theme per quest stage, in the order of data/slotlist.json, skipping themes under renovation or coming soon.
     */
    private PythonArray questSlots(int stages) {
        PythonArray themes = new PythonArray();
        try {
            PythonDict list = new Json(JsonWriter.OutputType.json).fromJson(PythonDict.class,
                    new String(Files.readAllBytes(new File(assets, "data/slotlist.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.size; i++) {
                int fix = list.getd(list.getKeyAt(i)).getInteger("isFix", 0);
                if (fix != 1 && fix != 2) themes.add(list.getd(list.getKeyAt(i)).getInteger("id"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PythonArray slots = new PythonArray();
        for (int i = 0; i < stages && themes.size > 0; i++) {
            slots.add(themes.get(i % themes.size));
        }
        return slots;
    }

    /**
     * The VIP lounge as VipInfo.update reads it: lounge points (vip_exp) and the pass's end time; every 15000 points
     * (the room's goal, VipManager.getTimeoutMillis) buy a 7-day pass. The other counters are kept as the record holds them
     * (the converted days once).
     */
    private PythonDict vipRoom(PlayerRecord player) {
        long now = now();
        int points = player.data.getInteger("vip_exp", 0);
        if (points >= 15000) {
            player.data.put("vip_exp", points % 15000);
            player.data.put("vip_time", Math.max(now, player.getLong("vip_time")) + points / 15000 * 7 * 86400L);
            player.add("vip_privilege_num", points / 15000);
        }
        convertExtraPassDays(player, now);
        PythonDict room = new PythonDict();
        room.put("vippoint", player.data.getInteger("vip_exp", 0));
        room.put("viptime", player.getLong("vip_time"));
        for (String key : new String[] {"vip_privilege_num", "vip_privilege_day", "vip_privilege_money", "piggy_time", "piggy_money", "total_num", "time_span"}) {
            room.put(key, player.getLong(key));
        }
        player.data.removeKey("vip_privilege_day");
        player.data.removeKey("vip_privilege_money");
        return room;
    }

    /**
     * The lounge keeps at most 2 passes (14 days, as the room's tip tells): pass days beyond 14 from now are turned into
     * coins, the level's lobby bonus a day, paid at once and reported in this lounge reply only (vip_privilege_day,
     * vip_privilege_money; VipRoomRewardDialog shows them).
     */
    private void convertExtraPassDays(PlayerRecord player, long now) {
        long extra = (player.getLong("vip_time") - now) / 86400L - 14;
        if (extra <= 0) {
            return;
        }
        player.data.put("vip_time", player.getLong("vip_time") - extra * 86400L);
        player.data.put("vip_privilege_num", Math.min(2L, player.getLong("vip_privilege_num")));
        player.data.put("vip_privilege_day", extra);
        player.data.put("vip_privilege_money", extra * PlayerRecord.lobbyBonus(player.level()));
        player.addCoins(extra * PlayerRecord.lobbyBonus(player.level()));
    }

    /**
     * The card book as CardBookData.loadFromDict reads it, under "card": the cards the player holds (ids
     * 10000 + theme * 100 + number, ten themes of ten cards) grouped by theme in "collection", a set's reward
     * collected as its "iscollected", the stars kept, the spins counted toward the next chest, the chests
     * ("chest": level -> count) not yet opened, the wild cards' ending times, and the rewards of each set, of the
     * whole book and of the stars. A player with no card yet is new to the book.
     */
    private PythonDict cardEnter(PlayerRecord player) {
        PythonDict cards = player.data.getd("cards");
        PythonDict book = new PythonDict();
        PythonDict collection = new PythonDict();
        for (int i = 0; cards != null && i < cards.size; i++) {
            String id = cards.getKeyAt(i);
            String theme = String.valueOf(Integer.parseInt(id) / 100 % 100);
            if (!collection.containsKey(theme)) {
                PythonDict set = new PythonDict();
                set.put("cards", new PythonArray());
                set.put("iscollected", cardRewardCollected(player, Integer.parseInt(theme)));
                collection.put(theme, set);
            }
            collection.getd(theme).geta("cards").add(id);
        }
        book.put("collection", collection);
        book.put("star", player.data.getInteger("stars", 0));
        book.put("star_target", 100);
        book.put("spintimes", player.data.getInteger("spins", 0) % 50);
        book.put("spin_target", 50);
        book.put("final_reward_collected", cardRewardCollected(player, 0));
        PythonArray rewards = new PythonArray();
        for (int set = 1; set <= 10; set++) {
            rewards.add(cardReward(player, set));
        }
        book.put("rewards", rewards);
        book.put("rewards_total", cardReward(player, 0));
        book.put("star_reward", PlayerRecord.lobbyBonus(player.level()) * 10);
        book.put("isNew", cards == null);
        PythonDict chest = new PythonDict();
        for (int level = 1; level <= 5; level++) {
            chest.put(String.valueOf(level), player.data.getInteger(chestKey(level), 0));
        }
        book.put("chest", chest);
        PythonArray wild = new PythonArray();
        for (long end : wildCards(player)) {
            wild.add(end);
        }
        book.put("wildcard", wild);
        return withCharacter(player, reply("card", book));
    }

    /**
     * The record's count of unopened chests of a level (1 to 5); spins earn level 1 chests.
     */
    private static String chestKey(int level) {
        return level == 1 ? "chests" : "chests_" + level;
    }

    private static int chestTotal(PlayerRecord player) {
        int total = 0;
        for (int level = 1; level <= 5; level++) {
            total += player.data.getInteger(chestKey(level), 0);
        }
        return total;
    }

    /**
     * A set's reward (set 1 to 10), growing with the set's number; the whole book's reward (set 0) is ten times the
     * last set's.
     */
    private static long cardReward(PlayerRecord player, int set) {
        return PlayerRecord.lobbyBonus(player.level()) * (set == 0 ? 150 : 5 + set);
    }

    private static boolean cardRewardCollected(PlayerRecord player, int set) {
        PythonDict done = player.data.getd("collected");
        return done != null && done.containsKey("card_" + set);
    }

    private static boolean setComplete(PlayerRecord player, int set) {
        PythonDict cards = player.data.getd("cards");
        for (int number = 1; number <= 10; number++) {
            if (cards == null || cards.getInteger(String.valueOf(10000 + set * 100 + number), 0) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The wild cards' ending times (seconds) still ahead, earliest first; the ended ones leave the record.
     */
    private static long[] wildCards(PlayerRecord player) {
        PythonArray kept = player.data.geta("wildcards");
        long[] ends = kept == null ? new long[0] : kept.asLongArray();
        PythonArray ahead = new PythonArray();
        Arrays.sort(ends);
        for (long end : ends) {
            if (end > now()) ahead.add(end);
        }
        player.data.put("wildcards", ahead);
        return ahead.asLongArray();
    }

    /**
     * Opens the player's chests of one level (group 1 to 5), of every level (group 0), or, for a player with no card
     * yet, the first pack the card book's tutorial opens (group -1: the first cards of the second set). Each chest
     * holds three random cards; a card already held adds a star. The card ids go back as strings.
     */
    private PythonDict openChest(PlayerRecord player, int group) throws Refusal {
        PythonDict cards = player.data.getd("cards");
        PythonArray opened = new PythonArray();
        if (group == -1) {
            if (cards != null) {
                throw new Refusal(400, 302, "first pack already opened");
            }
            for (int number = 1; number <= 3; number++) {
                opened.add(String.valueOf(10200 + number));
            }
        } else {
            int packs = 0;
            for (int level = 1; level <= 5; level++) {
                if (group == 0 || group == level) {
                    packs += player.data.getInteger(chestKey(level), 0);
                    player.data.put(chestKey(level), 0);
                }
            }
            if (packs <= 0) {
                throw new Refusal(400, 301, "no chest to open");
            }
            for (int i = 0; i < packs * 3; i++) {
                opened.add(String.valueOf(10000 + (1 + random.nextInt(10)) * 100 + 1 + random.nextInt(10)));
            }
        }
        if (cards == null) {
            cards = new PythonDict();
            player.data.put("cards", cards);
        }
        for (int i = 0; i < opened.size; i++) {
            String card = opened.getString(i);
            if (cards.getInteger(card, 0) > 0) {
                player.add("stars", 1);
            }
            cards.put(card, cards.getInteger(card, 0) + 1);
        }
        return withCharacter(player, reply("card", opened));
    }

    /**
     * A wild card the player is given lasts seven days.
     */
    private static void addWildCard(PlayerRecord player) {
        PythonArray kept = player.data.geta("wildcards");
        if (kept == null) {
            kept = new PythonArray();
            player.data.put("wildcards", kept);
        }
        kept.add(now() + 7 * 86400L);
    }

    /**
     * Spends the wild card that ends first on the card asked for.
     */
    private PythonDict wildExchange(PlayerRecord player, int cardId) throws Refusal {
        long[] ends = wildCards(player);
        if (ends.length == 0) {
            throw new Refusal(400, 303, "no wild card");
        }
        if (cardId / 100 % 100 < 1 || cardId / 100 % 100 > 10 || cardId % 100 < 1 || cardId % 100 > 10) {
            throw new Refusal(400, 304, "no card " + cardId);
        }
        player.data.geta("wildcards").removeIndex(0);
        PythonDict cards = player.data.getd("cards");
        if (cards == null) {
            cards = new PythonDict();
            player.data.put("cards", cards);
        }
        cards.put(String.valueOf(cardId), cards.getInteger(String.valueOf(cardId), 0) + 1);
        return withCharacter(player, new PythonDict());
    }

    /**
     * Pays a finished set's reward (group 1 to 10) or, once every set is finished, the whole book's (group 0); each
     * once.
     */
    private PythonDict collectCardReward(PlayerRecord player, int group) throws Refusal {
        for (int set = 1; set <= 10; set++) {
            if ((group == 0 || group == set) && !setComplete(player, set)) {
                throw new Refusal(400, 305, "set " + set + " not finished");
            }
        }
        if (group < 0 || group > 10) {
            throw new Refusal(400, 305, "no set " + group);
        }
        return onceOnly(player, "card_" + group, cardReward(player, group));
    }

    /**
     * Pays the stars' reward once the stars reach the target; the stars over it are kept.
     */
    private PythonDict collectStarsReward(PlayerRecord player) throws Refusal {
        if (player.data.getInteger("stars", 0) < 100) {
            throw new Refusal(400, 306, "not enough stars");
        }
        player.add("stars", -100);
        return grant(player, PlayerRecord.lobbyBonus(player.level()) * 10);
    }
}
