// Stand-in for the magazine server (base URL http://localhost:8731). It serves the issue list and covers
// to Splash, device authorizations to DeviceAuthTask, issue and section zips to InstallDownloadTask and
// ProductDownloadTask, and redeem codes and records to RedeemCodeTask and ExchangeRecordsTask, all from a
// data folder (stubs/data):
//   mags.json                  the issue list (Mag objects without coverUrl; the server adds it)
//   codes.json                 {"code": "productId"}: redeem codes, each usable once per server instance
//   covers/<magId>.jpg         issue covers
//   issues/<magId>/install/    content of the install zip (unzipped into files/mag<magId>/)
//   issues/<magId>/S<n>/       content of section n's zip (unzipped into files/mag<magId>/S<n>/)
// The mag id is the part of the productId after its last dot. Used codes, device authorizations and
// exchange records live in memory, so each started instance begins with a fresh state.
// Start: java -cp <gson-2.10.1.jar> stubs/server/stubserver/MagazineServer.java [dataDir] (port 8731).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MagazineServer {
    static final String APP_ID = "com.dorlavel.mgz.jpn";

    /** The fields of the app's ExchangeResponse. */
    static class Exchange {
        String status, message, details, name, exchangeTime;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final JsonArray mags;
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Set<String>> authorized = new HashMap<>();   // deviceId -> productIds
    private final Map<String, List<Exchange>> records = new HashMap<>();  // deviceId -> redeemed records
    private final Map<String, File> links = new HashMap<>();              // download link id -> folder
    private HttpServer server;
    private ExecutorService pool;

    private MagazineServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        mags = JsonParser.parseString(read(new File(dataDir, "mags.json"))).getAsJsonArray();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(read(new File(dataDir, "codes.json"))).getAsJsonObject().entrySet()) {
            codes.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public static MagazineServer start(int port, File dataDir) throws IOException {
        MagazineServer s = new MagazineServer(dataDir);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "magazine-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        start(8731, dir);
        System.out.println("Magazine server on http://localhost:8731, data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
            String appInfo = "/AppInfo/Android/" + APP_ID;
            if (get && path.equals(appInfo)) list(ex);
            else if (get && path.equals(appInfo + "/DeviceAuthorize")) deviceAuthorize(ex);
            else if (get && path.startsWith("/covers/")) cover(ex, path.substring(8));
            else if (post && path.equals("/Download")) download(ex);
            else if (get && path.startsWith("/files/")) file(ex, path.substring(7));
            else if (post && path.equals("/Exchange")) exchange(ex);
            else if (get && path.equals("/Exchange/Records")) records(ex);
            else send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** GET /AppInfo/Android/<appId>: the issue list, one line, each Mag with the URL of its cover. */
    private void list(HttpExchange ex) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : mags) {
            JsonObject mag = e.getAsJsonObject().deepCopy();
            mag.addProperty("coverUrl", base(ex) + "/covers/" + magId(mag.get("productId").getAsString()) + ".jpg");
            out.add(mag);
        }
        sendJson(ex, 200, out);
    }

    /** GET .../DeviceAuthorize?deviceId=X: the product ids authorized for X, e.g. ["p1","p2"]. */
    private synchronized void deviceAuthorize(HttpExchange ex) throws IOException {
        String deviceId = query(ex).get("deviceId");
        if (deviceId == null) {
            send(ex, 400, "text/plain", "deviceId missing");
            return;
        }
        sendJson(ex, 200, authorized.getOrDefault(deviceId, new LinkedHashSet<>()));
    }

    private void cover(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, "covers/" + name);
        if (!name.matches("[\\w.-]+") || !f.isFile()) {
            send(ex, 404, "text/plain", "no such cover");
            return;
        }
        send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    /**
     * POST /Download {"AppId","PurchaseToken","ProductId","SectionId"}: checks the token ("Free" for free
     * issues, "Device" for products authorized to a device) and answers 302 to the zip of "Install" or
     * "S<n>". Unknown app, product or section: 404; a token the product does not accept: 403.
     */
    private synchronized void download(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(read(ex)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad request body");
            return;
        }
        String productId = str(req, "ProductId"), token = str(req, "PurchaseToken"), section = str(req, "SectionId");
        JsonObject mag = findMag(productId);
        if (!APP_ID.equals(str(req, "AppId")) || mag == null) {
            send(ex, 404, "text/plain", "unknown product");
            return;
        }
        boolean accepted = "Free".equals(token) ? mag.get("isFree").getAsBoolean()
                : "Device".equals(token) && authorized.values().stream().anyMatch(p -> p.contains(productId));
        if (!accepted) {
            send(ex, 403, "text/plain", "purchase token not accepted for " + productId);
            return;
        }
        String folder = "Install".equals(section) ? "install" : section;
        File dir = folder == null ? null : new File(dataDir, "issues/" + magId(productId) + "/" + folder);
        if (dir == null || !folder.matches("install|S\\d+") || !dir.isDirectory()) {
            send(ex, 404, "text/plain", "unknown section " + section);
            return;
        }
        String id = UUID.randomUUID().toString();
        links.put(id, dir);
        ex.getResponseHeaders().set("Location", base(ex) + "/files/" + id + "/" + folder + ".zip");
        ex.sendResponseHeaders(302, -1);
    }

    /** GET /files/<id>/<name>.zip: the zip built from the folder a /Download answer pointed at. */
    private void file(HttpExchange ex, String rest) throws IOException {
        File dir;
        synchronized (this) {
            dir = links.get(rest.split("/")[0]);
        }
        if (dir == null) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String name = prefix + f.getName();
            zip.putNextEntry(new ZipEntry(f.isDirectory() ? name + "/" : name));
            if (f.isFile()) Files.copy(f.toPath(), zip);
            zip.closeEntry();
            if (f.isDirectory()) addToZip(zip, f, name + "/");
        }
    }

    /**
     * POST /Exchange (form appId, os, deviceModel, deviceId, code): a known unused code authorizes its
     * product for deviceId and answers {"status":"Success",...}; otherwise {"status":"Failed","message":...}.
     */
    private synchronized void exchange(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(read(ex));
        String code = form.get("code"), deviceId = form.get("deviceId");
        String productId = code == null ? null : codes.get(code.trim());
        Exchange r = new Exchange();
        r.status = "Failed";
        if (!APP_ID.equals(form.get("appId")) || deviceId == null) {
            r.message = "兌換要求不完整。";
        } else if (productId == null) {
            r.message = "兌換碼錯誤，請確認後重新輸入。";
        } else if (!usedCodes.add(code.trim())) {
            r.message = "此兌換碼已經使用過。";
        } else {
            JsonObject mag = findMag(productId);
            String title = mag == null ? productId : mag.get("title").getAsString();
            r.status = "Success";
            r.message = "兌換成功！";
            r.name = mag == null ? title : mag.get("year").getAsInt() + "年" + mag.get("month").getAsInt() + "月 第"
                    + mag.get("num").getAsInt() + "期 " + title;
            r.details = "本裝置已開通《" + title + "》，請回到雜誌列表下載安裝。<br>兌換碼：" + code.trim();
            r.exchangeTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            authorized.computeIfAbsent(deviceId, k -> new LinkedHashSet<>()).add(productId);
            records.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(r);
        }
        sendJson(ex, 200, r);
    }

    /** GET /Exchange/Records?appId=..&os=Android&deviceId=X: X's successful exchanges, oldest first. */
    private synchronized void records(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!APP_ID.equals(q.get("appId")) || q.get("deviceId") == null) {
            send(ex, 400, "text/plain", "appId or deviceId missing");
            return;
        }
        sendJson(ex, 200, records.getOrDefault(q.get("deviceId"), new ArrayList<>()));
    }

    private JsonObject findMag(String productId) {
        for (JsonElement e : mags) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String magId(String productId) {
        return productId.substring(productId.lastIndexOf('.') + 1);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort());
    }

    private static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return parseForm(q == null ? "" : q);
    }

    /** The app leaves some values unencoded, so a value that does not decode is taken as it is. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String v = pair.substring(i + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw value
            }
            map.put(pair.substring(0, i), v);
        }
        return map;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + (type.contains("charset") ? "" : "; charset=utf-8"), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
