// Stand-in for every outside server the app contacts (they cannot be had here): the SOAP backend,
// the media upload and file host, the region WFS, the weather query, the map tiles and the geocoder.
// It keeps what it is sent (users, codes, reports, likes) and answers from it; seed content comes
// from seed.json beside this file. Hosts fixed in the app's code reach it through the JVM's proxy
// setting (useAsProxy); the backend through ServerPreference's ip/port.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    private static final int PAGE = 10;
    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    /** The seed's text, read once, for the file names it holds. */
    private final String seedText;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<JsonObject> cases = new CopyOnWriteArrayList<>();
    private final List<JsonObject> oacases = new CopyOnWriteArrayList<>();
    private final List<JsonObject> square = new CopyOnWriteArrayList<>();
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int nextId = 100;

    private StandInServer(int port, String seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/jkqservice";
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        seedText = text.replace("{base}", base);
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("callphone").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement c : seed.getAsJsonArray("cases")) {
            cases.add(caseOf(c.getAsJsonObject()));
        }
        for (JsonElement c : seed.getAsJsonArray("oacases")) {
            oacases.add(caseOf(c.getAsJsonObject()));
        }
        for (JsonElement s : seed.getAsJsonArray("square")) {
            square.add(s.getAsJsonObject());
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port, with the seed file of the source tree. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, "stubs/server/standin/seed.json");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sends the JVM's plain http traffic for other hosts (those fixed in the app) here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to a phone, as the phone would read it in its SMS. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    public JsonObject user(String phone) {
        return users.get(phone);
    }

    public List<JsonObject> cases() {
        return cases;
    }

    public List<JsonObject> oacases() {
        return oacases;
    }

    public List<JsonObject> square() {
        return square;
    }

    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    /** "HOST PATH" of every request received, in order. */
    public List<String> requests() {
        return requests;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath();
            requests.add(host + " " + path);
            if (path.equals("/jkqservice/webservice")) {
                soap(ex);
            } else if (path.equals("/jkqservice/upload")) {
                upload(ex);
            } else if (path.startsWith("/jkqservice/files/")) {
                file(ex, path.substring("/jkqservice/files/".length()));
            } else if (path.startsWith("/jkqservice/pages/") || path.endsWith("service.html") || path.endsWith("business.html")) {
                page(ex, path);
            } else if (path.startsWith("/geoserver/")) {
                // The query is ignored: every seed region comes back as one GeoJSON
                // FeatureCollection, where a WFS answers only the layer and filter that the
                // request names.
                send(ex, 200, "application/json", regions().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/wmts")) {
                send(ex, 200, "image/png", tile(path, String.valueOf(ex.getRequestURI().getQuery())));
            } else if (path.equals("/query.shtml")) {
                send(ex, 200, "application/json", geocode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/weather/query")) {
                send(ex, 200, "application/json", weather(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void soap(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String op = arg(body, 2);
        String json = arg(body, 3);
        JsonObject data = json.trim().startsWith("{") ? JsonParser.parseString(json).getAsJsonObject() : new JsonObject();
        JsonObject reply = operation(op, data);
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:getServiceResponse xmlns:ns2=\"http://webservice.service.example/\"><return>"
                + escape(reply.toString()) + "</return></ns2:getServiceResponse></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
    }

    private static String arg(String body, int n) {
        Matcher m = Pattern.compile("<arg" + n + ">(.*?)</arg" + n + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\"file\"")) {
                continue;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            String fileName = (nextId++) + "_" + (name.find() ? name.group(1) : "file");
            String content = part.substring(split + 4, part.length() - 2);
            uploads.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(base + "/files/" + fileName);
        }
        send(ex, 200, "text/plain; charset=utf-8", String.join(",", urls).getBytes(StandardCharsets.UTF_8));
    }

    public byte[] uploaded(String url) {
        return uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Puts a file on the file host under name, as its owner would. */
    public void hold(String name, byte[] data) {
        uploads.put(name, data);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data != null) {
            send(ex, 200, "application/octet-stream", data);
        } else if (name.endsWith(".png") && seedText.contains("/files/" + name + "\"")) {
            // A picture named in the seed but never uploaded comes back as a 64 by 48 solid PNG
            // whose colour channels, taken from the name's hash, lie between 0x40 and 0xBF, where
            // a real file host returns the stored picture.
            send(ex, 200, "image/png", png(64, 48, 0xFF000000 | (name.hashCode() & 0x7F7F7F) + 0x404040));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange ex, String path) throws IOException {
        String html;
        if (path.endsWith("service.html") || path.endsWith("business.html")) {
            String kind = path.endsWith("business.html") ? "商贸" : "政务";
            html = "<html><body><h3>" + kind + "查询</h3><a href=\"#\" onclick=\"Android.openActivity('1','" + kind
                    + "服务@#@" + base + "/pages/" + (path.endsWith("business.html") ? "business" : "service") + "1.html')\">" + kind
                    + "服务</a></body></html>";
        } else {
            html = "<html><body><h3>" + path.substring(path.lastIndexOf('/') + 1) + "</h3></body></html>";
        }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid-colour PNG, for seed pictures and map tiles. */
    public static byte[] png(int w, int h, int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(argb >> 16 & 0xFF);
                raw.write(argb >> 8 & 0xFF);
                raw.write(argb & 0xFF);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            z.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---------------------------------------------------------------- other hosts

    private String regions() {
        JsonArray features = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("regions")) {
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "MultiPolygon");
            geometry.add("coordinates", r.getAsJsonObject().get("coordinates"));
            JsonObject properties = new JsonObject();
            properties.add("name", r.getAsJsonObject().get("name"));
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            feature.add("geometry", geometry);
            feature.add("properties", properties);
            features.add(feature);
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return collection.toString();
    }

    /** A placeholder map tile: base tiles in a checkerboard of two light colours, annotation tiles clear. */
    private static byte[] tile(String path, String query) throws IOException {
        if (path.contains("ANNO") || path.contains("cva")) {
            return png(256, 256, 0);
        }
        Matcher row = Pattern.compile("(?i)tilerow=(\\d+)").matcher(query);
        Matcher col = Pattern.compile("(?i)tilecol=(\\d+)").matcher(query);
        // The zoom level is ignored and the colour follows only the parity of row plus column, so
        // row 3 and column 4 sum to 7 and take the second colour, where a real tile service draws
        // the map of that tile.
        long parity = (row.find() ? Long.parseLong(row.group(1)) : 0) + (col.find() ? Long.parseLong(col.group(1)) : 0);
        return png(256, 256, parity % 2 == 0 ? 0xFFE8F0E0 : 0xFFD8E4F0);
    }

    /** Reverse geocoding: the seed place nearest to the posted lon/lat. */
    private String geocode(String form) throws IOException {
        JsonObject query = new JsonObject();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("postStr")) {
                query = JsonParser.parseString(java.net.URLDecoder.decode(kv[1], "UTF-8")).getAsJsonObject();
            }
        }
        double lon = query.get("lon").getAsDouble();
        double lat = query.get("lat").getAsDouble();
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double d = meters(lon, lat, place.get("lon").getAsDouble(), place.get("lat").getAsDouble());
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        JsonObject component = new JsonObject();
        component.addProperty("poi", str(nearest, "name"));
        // All three distances reuse the one distance to the nearest seed place, however far that
        // place is, and the city is the same fixed name for any point, where a real reverse
        // geocoder measures road and address separately and names the city the point lies in.
        component.addProperty("poi_distance", (int) best);
        component.addProperty("poi_position", "附近");
        component.addProperty("road", str(nearest, "road"));
        component.addProperty("road_distance", (int) best);
        component.addProperty("city", "金华市");
        component.addProperty("address", str(nearest, "address"));
        component.addProperty("address_distance", (int) best);
        component.addProperty("address_position", "附近");
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", str(nearest, "address") + str(nearest, "road") + str(nearest, "name"));
        result.add("addressComponent", component);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.add("result", result);
        return reply.toString();
    }

    private static double meters(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The map SDK's service-URL table, with the geocoder on this server. */
    public String mapServiceTable() {
        JsonObject table = new JsonObject();
        for (String key : new String[]{"jsonURL", "vecMapService", "tileService", "layerService", "offlinemapService", "categoryService",
                "updateService", "feedbackService", "searchService", "drivingService", "uploadService", "noticeService", "weathercityService"}) {
            // Each URL except searchService names a path that handle answers with 404, so those
            // map services return nothing here, while the SDK's own table points at working
            // services.
            table.addProperty(key, "http://127.0.0.1:" + port() + "/" + key);
        }
        table.addProperty("searchService", "http://127.0.0.1:" + port() + "/query.shtml");
        return table.toString();
    }

    /** The weather of the city and province asked (the query's city=…&province=…), from the seed. */
    private String weather(String query) {
        Map<String, String> asked = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                asked.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JsonObject reply = new JsonObject();
        for (JsonElement record : seed.getAsJsonArray("weather")) {
            JsonObject known = record.getAsJsonObject();
            if (str(known, "city").equals(asked.get("city"))
                    && (!asked.containsKey("province") || str(known, "province").equals(asked.get("province")))) {
                JsonObject today = known.deepCopy();
                today.addProperty("updateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                JsonArray result = new JsonArray();
                result.add(today);
                reply.addProperty("retCode", "200");
                reply.addProperty("msg", "success");
                reply.add("result", result);
                return reply.toString();
            }
        }
        // A city absent from the seed gets this not-found reply, where a real weather service
        // covers far more cities; with no province given, the first seed record for the city wins.
        reply.addProperty("retCode", "20402");
        reply.addProperty("msg", "city not found");
        return reply.toString();
    }

    // ---------------------------------------------------------------- backend operations

    private static JsonObject msg(String code, String text, Object obj) {
        JsonObject m = new JsonObject();
        m.addProperty("code", code);
        m.addProperty("msg", text);
        if (obj instanceof JsonElement) {
            m.add("obj", (JsonElement) obj);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int page(JsonObject query) {
        return query.has("currentPage") ? Math.max(1, query.get("currentPage").getAsInt()) : 1;
    }

    private static JsonArray slice(List<? extends JsonElement> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    synchronized JsonObject operation(String op, JsonObject d) {
        switch (op) {
            case "reportUserLogin": {
                JsonObject user = users.get(str(d, "callphone"));
                if (user == null || !str(user, "password").equals(str(d, "password"))) {
                    return msg("0", "用户名或密码错误", null);
                }
                return msg("1", "登录成功", user);
            }
            case "verificationCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(str(d, "callphone"), code);
                System.out.println("SMS to " + str(d, "callphone") + ": " + code);
                return msg("1", "验证码已发送", null);
            }
            case "reportUserRegister":
            case "reportUserChangePwd": {
                String phone = str(d, "callphone");
                if (str(d, "txt1").isEmpty() || !str(d, "txt1").equals(codes.get(phone))) {
                    return msg("0", "验证码错误", null);
                }
                JsonObject user = users.get(phone);
                if (op.equals("reportUserRegister")) {
                    if (user != null) {
                        return msg("0", "该手机号已注册", null);
                    }
                    user = new JsonObject();
                    user.addProperty("id", "u" + nextId++);
                    user.addProperty("callphone", phone);
                    users.put(phone, user);
                } else if (user == null) {
                    return msg("0", "该手机号未注册", null);
                }
                user.addProperty("password", str(d, "password"));
                codes.remove(phone);
                return msg("1", op.equals("reportUserRegister") ? "注册成功" : "密码修改成功", user);
            }
            case "changeUserInfo": {
                for (JsonObject user : users.values()) {
                    if (str(user, "id").equals(str(d, "id"))) {
                        for (String key : new String[]{"name", "txt2", "sex", "txt3", "usericon"}) {
                            if (d.has(key)) {
                                user.add(key, d.get(key));
                            }
                        }
                        return msg("1", "修改成功", user);
                    }
                }
                return msg("0", "用户不存在", null);
            }
            case "pubSoftUpdate": {
                JsonObject newest = null;
                for (JsonElement v : seed.getAsJsonArray("versions")) {
                    JsonObject version = v.getAsJsonObject();
                    if (str(version, "name").equals(str(d, "name")) && str(version, "type").equals(str(d, "type"))
                            && version.get("vcode").getAsInt() > d.get("vcode").getAsInt()
                            && (newest == null || version.get("vcode").getAsInt() > newest.get("vcode").getAsInt())) {
                        newest = version;
                    }
                }
                return newest == null ? msg("1", "已是最新版本", null) : msg("1", "有新版本", newest);
            }
            case "bannerList":
                return msg("1", "", seed.getAsJsonArray("banners"));
            case "messageList": {
                List<JsonElement> all = new ArrayList<>();
                seed.getAsJsonArray("messages").forEach(all::add);
                return msg("1", "", slice(all, page(d), d.has("number") ? d.get("number").getAsInt() : PAGE));
            }
            case "getPubSight": {
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement s : seed.getAsJsonArray("sights")) {
                    if (str(s.getAsJsonObject(), "type").equals(str(d, "type"))) {
                        all.add(s);
                    }
                }
                return msg("1", "", slice(all, page(d), PAGE));
            }
            case "addCase":
            case "addOaCase": {
                JsonObject event = d.getAsJsonObject("event");
                JsonObject stored = new JsonObject();
                for (String key : new String[]{"userid", "title", "eventdesc", "x", "y", "place"}) {
                    if (event.has(key)) {
                        stored.add(key, event.get(key));
                    }
                }
                stored.addProperty("taskcode", (op.equals("addCase") ? "T" : "OA") + System.currentTimeMillis() % 100000000 + nextId++);
                stored.addProperty("state", op.equals("addCase") ? "CITY2" : "0");
                stored.addProperty("createtime", System.currentTimeMillis());
                JsonArray files = new JsonArray();
                if (d.has("files")) {
                    for (JsonElement f : d.getAsJsonArray("files")) {
                        files.add(str(f.getAsJsonObject(), "newpath"));
                    }
                }
                stored.add("files", files);
                (op.equals("addCase") ? cases : oacases).add(0, caseOf(stored));
                return msg("1", "上报成功", null);
            }
            case "caseHistoryList":
            case "oaCaseHistoryList": {
                boolean oa = op.equals("oaCaseHistoryList");
                List<JsonObject> mine = filter(oa ? oacases : cases, d, oa);
                JsonArray page = slice(mine, page(d), PAGE);
                if (oa) {
                    int done = 0;
                    for (JsonObject c : mine) {
                        done += state(c, true) == 3 ? 1 : 0;
                    }
                    for (JsonElement e : page) {
                        e.getAsJsonObject().addProperty("slz", String.valueOf(mine.size()));
                        e.getAsJsonObject().addProperty("bj", String.valueOf(done));
                    }
                }
                return msg("1", "", page);
            }
            case "UseAndReport": {
                JsonObject counts = new JsonObject();
                counts.addProperty("reportNumMonth", String.valueOf(count(d, Calendar.MONTH, false)));
                counts.addProperty("useNumMonth", String.valueOf(count(d, Calendar.MONTH, true)));
                counts.addProperty("reportNumYear", String.valueOf(count(d, Calendar.YEAR, false)));
                counts.addProperty("useNumYear", String.valueOf(count(d, Calendar.YEAR, true)));
                return msg("1", "", counts);
            }
            case "reportUserCaseCount": {
                int[] byState = new int[4];
                for (JsonObject c : cases) {
                    if (str(c.getAsJsonObject("mEvent"), "userid").equals(str(d, "id"))) {
                        byState[0]++;
                        byState[state(c, false)]++;
                    }
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("allnum", String.valueOf(byState[0]));
                counts.addProperty("dclnum", String.valueOf(byState[1]));
                counts.addProperty("clznum", String.valueOf(byState[2]));
                counts.addProperty("yclnum", String.valueOf(byState[3]));
                return msg("1", "", counts);
            }
            case "pubWillSquareList":
                return msg("1", "", slice(square, page(d), PAGE));
            case "squareLike": {
                String id = str(d.getAsJsonObject("event"), "id");
                for (JsonObject post : square) {
                    if (str(post, "eventid").equals(id)) {
                        post.addProperty("likecount", String.valueOf(Integer.parseInt(str(post, "likecount")) + 1));
                        return msg("1", "点赞成功", null);
                    }
                }
                return msg("0", "问题不存在", null);
            }
            case "feedback":
                feedbacks.add(d);
                return msg("1", "反馈成功", null);
            default:
                return msg("0", "未知的操作: " + op, null);
        }
    }

    /** A stored report in the shape the history lists read: mEvent, files and files3. */
    private static JsonObject caseOf(JsonObject c) {
        JsonObject event = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().startsWith("files")) {
                event.add(e.getKey(), e.getValue());
            }
        }
        event.addProperty("id", "e" + Math.abs(str(c, "taskcode").hashCode()));
        JsonObject info = new JsonObject();
        info.add("mEvent", event);
        for (String key : new String[]{"files", "files3"}) {
            JsonArray files = new JsonArray();
            if (c.has(key)) {
                for (JsonElement f : c.getAsJsonArray(key)) {
                    JsonObject file = new JsonObject();
                    file.addProperty("newpath", f.getAsString());
                    files.add(file);
                }
            }
            info.add(key, files);
        }
        return info;
    }

    /** 1 not handled, 2 in progress, 3 done (the history screens' state codes). */
    private static int state(JsonObject c, boolean oa) {
        String s = str(c.getAsJsonObject("mEvent"), "state");
        if (oa) {
            return s.equals("3") ? 3 : s.equals("0") ? 1 : 2;
        }
        return s.matches("END|CITY99|CITY100|discard") ? 3 : s.equals("CITY2") ? 1 : 2;
    }

    private List<JsonObject> filter(List<JsonObject> all, JsonObject q, boolean oa) {
        List<JsonObject> out = new ArrayList<>();
        int days = new int[]{0, 7, 31, 92}[Integer.parseInt(str(q, "timeType").isEmpty() ? "0" : str(q, "timeType"))];
        String wantedState = str(q, "eventState").isEmpty() ? "0" : str(q, "eventState");
        for (JsonObject c : all) {
            JsonObject event = c.getAsJsonObject("mEvent");
            if (!str(event, "userid").equals(str(q, "userId"))) {
                continue;
            }
            if (!wantedState.equals("0") && (oa ? !str(event, "state").equals(wantedState) : state(c, false) != Integer.parseInt(wantedState))) {
                continue;
            }
            if (days > 0 && event.get("createtime").getAsLong() < System.currentTimeMillis() - days * 86400000L) {
                continue;
            }
            if (!str(q, "taskcode").isEmpty() && !str(event, "taskcode").contains(str(q, "taskcode"))) {
                continue;
            }
            out.add(c.deepCopy());
        }
        return out;
    }

    private int count(JsonObject q, int field, boolean doneOnly) {
        Calendar now = Calendar.getInstance();
        int n = 0;
        for (JsonObject c : cases) {
            JsonObject event = c.getAsJsonObject("mEvent");
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(event.get("createtime").getAsLong());
            boolean sameTime = at.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && (field == Calendar.YEAR || at.get(Calendar.MONTH) == now.get(Calendar.MONTH));
            if (str(event, "userid").equals(str(q, "userId")) && sameTime && (!doneOnly || state(c, false) == 3)) {
                n++;
            }
        }
        return n;
    }
}
