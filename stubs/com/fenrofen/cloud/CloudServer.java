/*
 * Stand-in for the app's cloud, which is not this project's to run: a small HTTP server on
 * 127.0.0.1 that answers every call the SDK makes (account, devices, shadows, firmware, app version,
 * push tokens, statistics) and the /ppstrongs/ relay to the cameras, which are a plain stand-in
 * here too (online ones answer, offline ones fail with 2001). Its state is loaded from
 * cloud-data.json and changed by the requests. An embedded Moquette broker carries the doorbell
 * calls that ring() publishes to the owner's topic.
 * Run: java com.fenrofen.cloud.CloudServer [httpPort] ; GET /admin/ring?deviceID=.. rings a device,
 * GET /admin/message?system=0|1 makes new device or system messages show.
 */
package com.fenrofen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class CloudServer {
    private static final String DATA = "cloud-data.json";
    private final HttpServer http;
    private final Server broker = new Server();
    private final int mqttPort;
    private JsonObject data;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> iotTokens = new HashMap<>();
    private final Set<String> apTokens = new HashSet<>();
    private final List<String> statistics = new ArrayList<>();
    private final Map<String, Integer> wakeUps = new HashMap<>();

    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cloud stand-in at " + server.url() + ", MQTT on port " + server.mqttPort);
    }

    /**
     * Port 0 takes a free port.
     */
    public static CloudServer start(int port) throws IOException {
        return new CloudServer(port);
    }

    private CloudServer(int port) throws IOException {
        reset();
        try (ServerSocket socket = new ServerSocket(0)) {
            mqttPort = socket.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        broker.startServer(new MemoryConfig(p), null, null,
                (clientId, user, password) -> password != null
                        && new String(password).equals(iotTokens.get(user)), null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    /**
     * Back to the data file's state; sessions end.
     */
    public synchronized void reset() throws IOException {
        InputStream in = CloudServer.class.getResourceAsStream("/" + DATA);
        if (in == null) in = Files.newInputStream(Paths.get("stubs", DATA));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tokens.clear();
        iotTokens.clear();
        apTokens.clear();
        statistics.clear();
        wakeUps.clear();
    }

    /*************************** hooks for tests and the admin URLs ***************************/

    /**
     * Publishes a doorbell call of the device to its owner's and sharers' topics.
     */
    public synchronized void ring(String deviceID) {
        JsonObject d = device(deviceID);
        JsonObject bell = new JsonObject();
        bell.addProperty("bellVoice", "default");
        bell.addProperty("timeStamp", System.currentTimeMillis());
        for (String key : new String[]{"devTypeID", "deviceID", "snNum", "deviceName", "deviceUUID"}) {
            bell.add(key, d.get(key));
        }
        byte[] payload = bell.toString().getBytes(StandardCharsets.UTF_8);
        for (long userID : users(d)) {
            broker.internalPublish(MqttMessageBuilders.publish().topicName("weeye/user/" + userID)
                    .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer(payload)).build(), "cloud");
        }
    }

    public synchronized void setNewMessages(boolean hasMsg, boolean hasSysMsg) {
        data.getAsJsonObject("messages").addProperty("hasMsg", hasMsg);
        data.getAsJsonObject("messages").addProperty("hasSysMsg", hasSysMsg);
    }

    public synchronized int deviceParam(String deviceID, String key) {
        JsonElement value = device(deviceID).getAsJsonObject("params").get(key);
        return value == null ? 0 : value.getAsInt();
    }

    public synchronized String pushToken(int pushType) {
        JsonElement t = user().getAsJsonObject("pushTokens").get(String.valueOf(pushType));
        return t == null ? null : t.getAsString();
    }

    /**
     * The log events received, one JSON text each.
     */
    public synchronized List<String> statistics() {
        return new ArrayList<>(statistics);
    }

    /**
     * How often the device was asked to wake up.
     */
    public synchronized int wakeUps(String deviceID) {
        return wakeUps.getOrDefault(deviceID, 0);
    }

    /**
     * Every session's token stops working (answers 1023).
     */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /**
     * The first account's stored record.
     */
    public synchronized JsonObject user() {
        return data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    public synchronized boolean hasDevice(String deviceID) {
        return device(deviceID) != null;
    }

    /*************************** HTTP ***************************/

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            q.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
        int status = 200;
        String body;
        synchronized (this) {
            try {
                body = answer(ex.getRequestURI().getPath(), q, base).toString();
            } catch (HttpError e) {
                status = e.status;
                body = "{\"http_code\":" + e.status + "}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1001);
        o.addProperty("msg", "ok");
        if (result != null) o.add("result", result);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    private JsonObject answer(String path, Map<String, String> q, String base) {
        switch (path) {
            case "/user/login": return login(q, base);
            case "/app/version": return ok(data.get("app"));
            case "/stat/report": return statReport(q);
            case "/admin/ring": ring(q.get("deviceID")); return ok(null);
            case "/admin/message":
                setNewMessages(!"1".equals(q.get("system")), "1".equals(q.get("system")));
                return ok(null);
            default:
                break;
        }
        Long userID = tokens.get(q.get("token"));
        if (userID == null) return fail(1023, "token expired");
        JsonObject user = userById(userID);
        if (path.startsWith("/ppstrongs/")) return relay(path.substring(11), q, userID);
        switch (path) {
            case "/user/logout":
                tokens.remove(q.get("token"));
                return ok(null);
            case "/user/redirect": return redirect(base);
            case "/user/configurations": return ok(copy(user, "timeType", "pushRingSwitch", "scoreRule"));
            case "/user/configurations/set": return update(user, q, "timeType", "pushRingSwitch");
            case "/user/info/update": return update(user, q, "nickName", "soundFlag");
            case "/user/push/token":
                user.getAsJsonObject("pushTokens").addProperty(q.get("pushType"), q.get("pushToken"));
                return ok(null);
            case "/user/migrate":
                user.addProperty("migrated", true);
                return ok(new JsonObject());
            case "/user/messages/status": return ok(data.get("messages"));
            case "/device/list": return deviceList(userID);
            case "/device/delete": return deleteDevice(q.get("deviceID"), userID, false);
            case "/device/chime/remove": return deleteDevice(q.get("deviceID"), userID, true);
            case "/device/shadow": return shadow(q.get("sn"), userID, null);
            case "/device/shadow/update": return shadow(q.get("sn"), userID, q.get("desired"));
            case "/device/token": return deviceToken();
            case "/device/firmware/check": return firmwareCheck(q, userID);
            case "/device/firmware/version": return firmwareVersion(q.get("deviceID"), userID);
            case "/device/visitor/list": return visitors(q.get("deviceID"), userID);
            default: return fail(1002, "unknown call " + path);
        }
    }

    /*************************** account ***************************/

    private JsonObject login(Map<String, String> q, String base) {
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userAccount").getAsString().equals(q.get("account"))) user = e.getAsJsonObject();
        }
        if (user == null || !user.get("password").getAsString().equals(q.get("password"))) {
            return fail(1010, "wrong account or password");
        }
        long userID = user.get("userID").getAsLong();
        String token = UUID.randomUUID().toString();
        tokens.put(token, userID);
        iotTokens.putIfAbsent(String.valueOf(userID), UUID.randomUUID().toString());
        JsonObject info = copy(user, "userID", "userAccount", "nickName", "imageUrl", "countryCode", "phoneCode",
                "soundFlag", "jpushAlias");
        JsonObject mqtt = new JsonObject();
        mqtt.addProperty("iotToken", iotTokens.get(String.valueOf(userID)));
        mqtt.addProperty("server", "tcp://" + base.replaceAll("^http://|:\\d+$", "") + ":" + mqttPort);
        mqtt.addProperty("clientId", "app-" + userID + "-" + token.substring(0, 8));
        mqtt.addProperty("topic", "weeye/user/" + userID);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("userInfo", info);
        result.add("mqttIotInfo", mqtt);
        return ok(result);
    }

    private JsonObject redirect(String base) {
        JsonObject r = new JsonObject();
        r.addProperty("apiServer", base);
        r.addProperty("logServer", base);
        r.addProperty("logConfig", data.get("logConfig").getAsString());
        r.addProperty("pushPriority", 0);
        return ok(r);
    }

    private JsonObject statReport(Map<String, String> q) {
        try {
            JsonElement events = JsonParser.parseString(q.getOrDefault("events", "[]"));
            if (!events.isJsonArray()) return fail(1002, "bad events");
            for (JsonElement e : events.getAsJsonArray()) statistics.add(e.toString());
        } catch (RuntimeException e) {
            return fail(1002, "bad events");
        }
        return ok(null);
    }

    private static JsonObject update(JsonObject record, Map<String, String> q, String... keys) {
        for (String key : keys) {
            String value = q.get(key);
            if (value == null) continue;
            if (key.equals("pushRingSwitch")) {
                record.addProperty(key, Integer.parseInt(value));
            } else {
                record.addProperty(key, value);
            }
        }
        return ok(null);
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) o.add(key, from.get(key));
        }
        return o;
    }

    private JsonObject userById(long userID) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userID").getAsLong() == userID) return e.getAsJsonObject();
        }
        return null;
    }

    /*************************** devices ***************************/

    private JsonObject device(String deviceID) {
        for (JsonElement e : data.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceID").getAsString().equals(deviceID)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Set<Long> users(JsonObject device) {
        Set<Long> set = new HashSet<>();
        set.add(device.get("userID").getAsLong());
        for (JsonElement e : device.getAsJsonArray("sharedWith")) set.add(e.getAsLong());
        return set;
    }

    /**
     * The device when the user owns it or it is shared with the user.
     */
    private JsonObject visible(String deviceID, long userID) {
        JsonObject d = deviceID == null ? null : device(deviceID);
        return d != null && users(d).contains(userID) ? d : null;
    }

    private static boolean owns(JsonObject device, long userID) {
        return device.get("userID").getAsLong() == userID;
    }

    private JsonObject deviceList(long userID) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!users(d).contains(userID)) continue;
            JsonObject item = d.deepCopy();
            for (Map.Entry<String, JsonElement> cap : d.getAsJsonObject("caps").entrySet()) {
                item.add(cap.getKey(), cap.getValue());
            }
            for (String internal : new String[]{"caps", "params", "shadow", "sharedWith", "visitors", "upgrade"}) {
                item.remove(internal);
            }
            item.addProperty("asFriend", !owns(d, userID));
            item.addProperty("userAccount", userById(d.get("userID").getAsLong()).get("userAccount").getAsString());
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("devices", list);
        return ok(r);
    }

    /**
     * The owner deletes the device; a user it is shared with only drops the share.
     */
    private JsonObject deleteDevice(String deviceID, long userID, boolean chime) {
        JsonObject d = visible(deviceID, userID);
        if (d == null || chime != (d.get("devTypeID").getAsInt() == 9)) return fail(1030, "unknown device");
        if (owns(d, userID)) {
            data.getAsJsonArray("devices").remove(d);
        } else {
            JsonArray shared = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("sharedWith")) {
                if (e.getAsLong() != userID) shared.add(e);
            }
            d.add("sharedWith", shared);
        }
        return ok(null);
    }

    /**
     * The shadow document; a desired state is merged into the reported one of an online device.
     */
    private JsonObject shadow(String sn, long userID, String desired) {
        JsonObject d = null;
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("snNum").getAsString().equals(sn) && users(o).contains(userID)) d = o;
        }
        if (d == null) return fail(1030, "unknown device");
        JsonObject reported = d.getAsJsonObject("shadow");
        JsonObject want = desired == null ? new JsonObject() : JsonParser.parseString(desired).getAsJsonObject();
        if (desired != null && !d.get("state").getAsBoolean()) return fail(2001, "device offline");
        for (Map.Entry<String, JsonElement> e : want.entrySet()) reported.add(e.getKey(), e.getValue());
        if (want.has("wakeup")) wakeUps.merge(d.get("deviceID").getAsString(), 1, Integer::sum);
        JsonObject state = new JsonObject();
        state.add("reported", reported.deepCopy());
        state.add("desired", want);
        JsonObject doc = new JsonObject();
        doc.add("state", state);
        doc.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return doc;
    }

    private JsonObject deviceToken() {
        String token = "ap-" + UUID.randomUUID().toString().substring(0, 12);
        apTokens.add(token);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("timeStamp", System.currentTimeMillis() / 1000);
        r.addProperty("expiresLeft", 3600);
        return ok(r);
    }

    private JsonObject firmwareCheck(Map<String, String> q, long userID) {
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("snNum").getAsString().equals(q.get("sn")) || !users(d).contains(userID)) continue;
            JsonObject fw = data.getAsJsonObject("firmware").getAsJsonObject(q.get("firmwareCode"));
            if (fw == null || fw.get("newVersion").getAsString().equals(d.get("firmwareVersion").getAsString())) break;
            return ok(copy(fw, "newVersion", "upgradeUrl", "desc"));
        }
        return fail(1002, "no new firmware");
    }

    private JsonObject firmwareVersion(String deviceID, long userID) {
        JsonObject d = visible(deviceID, userID);
        if (d == null) return fail(1030, "unknown device");
        if (!d.get("state").getAsBoolean()) return fail(2001, "device offline");
        JsonObject capability = new JsonObject();
        capability.add("ver", d.get("ver"));
        capability.addProperty("caps", d.getAsJsonObject("caps").toString());
        JsonObject r = new JsonObject();
        r.add("devVersion", d.get("firmwareVersion"));
        r.add("protocolVersion", d.get("protocolVersion"));
        r.add("capability", capability);
        return ok(r);
    }

    private JsonObject visitors(String deviceID, long userID) {
        JsonObject d = visible(deviceID, userID);
        if (d == null) return fail(1030, "unknown device");
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        if (d.has("visitors")) {
            for (JsonElement e : d.getAsJsonArray("visitors")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject item = copy(v, "msgType", "voiceDuration");
                item.addProperty("createDate", now - v.get("agoSeconds").getAsLong() * 1000);
                list.add(item);
            }
        }
        return ok(list);
    }

    /*************************** cameras, through the relay ***************************/

    private JsonObject relay(String command, Map<String, String> q, long userID) {
        if (command.equals("setap")) {
            // a device in AP mode is reached directly; it takes the settings with a distribution token
            return apTokens.contains(q.get("apToken")) ? ok(null) : fail(1002, "bad distribution token");
        }
        JsonObject d = visible(q.get("deviceID"), userID);
        if (d == null) return fail(1030, "unknown device");
        if (!d.get("state").getAsBoolean()) return fail(2001, "device offline");
        JsonObject params = d.getAsJsonObject("params");
        switch (command) {
            case "connect":
                return ok(d.get("deviceUUID"));
            case "reboot":
            case "disconnect":
                return ok(null);
            case "params":
                return ok(params);
            case "param":
                params.addProperty(q.get("key"), Integer.parseInt(q.get("value")));
                return ok(params);
            case "firmware":
                return ok(copy(d, "firmwareCode", "firmwareVersion"));
            case "upgrade":
                if (!owns(d, userID)) throw new HttpError(403);
                if (d.has("upgradeError")) throw new HttpError(d.get("upgradeError").getAsInt());
                JsonObject upgrade = new JsonObject();
                upgrade.addProperty("version", q.get("version"));
                upgrade.addProperty("percent", 0);
                d.add("upgrade", upgrade);
                return ok(null);
            case "upgradepercent":
                return upgradePercent(d);
            default:
                return fail(1002, "unknown command " + command);
        }
    }

    /**
     * Each query moves the upgrade on by 25%; at 100% the camera runs the new firmware, unless
     * the data file marks it as one that never comes back.
     */
    private JsonObject upgradePercent(JsonObject d) {
        JsonObject upgrade = d.getAsJsonObject("upgrade");
        if (upgrade == null) return fail(1002, "no upgrade running");
        int percent = Math.min(100, upgrade.get("percent").getAsInt() + 25);
        upgrade.addProperty("percent", percent);
        if (percent == 100 && !d.has("neverReturns")) {
            d.add("firmwareVersion", upgrade.get("version"));
            JsonObject fw = data.getAsJsonObject("firmware").getAsJsonObject(d.get("firmwareCode").getAsString());
            if (fw != null && fw.has("caps")) d.add("caps", fw.get("caps").deepCopy());
        }
        JsonObject r = new JsonObject();
        r.addProperty("percent", percent);
        return ok(r);
    }
}
