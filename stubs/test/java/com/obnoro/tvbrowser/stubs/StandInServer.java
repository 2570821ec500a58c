// Stand-in for the servers the app calls (its API, shopping, log, iQiyi, Sohu, plug-in, comments and QR hosts).
package com.obnoro.tvbrowser.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One local HTTP server that the app reaches as its JVM proxy (http.proxyHost/http.proxyPort), so it
 * gets "GET http://host/path?query" for every fixed host; the addresses it hands out point at it
 * directly. Its data are the files in standin/ on the class path: tabs.json (tab list), app.json
 * (splash images, upgrade, plug-ins), webconfig.json (per-site config and page-fit scripts),
 * shopping.json (categories, items, comments) and videos.json (iQiyi, Sohu and web-episode albums),
 * where "{base}" stands for http://127.0.0.1:port. Images, APKs, the plug-in zip, download files and
 * video streams are made when asked.
 */
public class StandInServer {

    private static final int SOHU_PAGE = 30;
    private static final int COMMENTS_PAGE = 3;

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket socket;
    private ExecutorService workers;
    private String base;
    private String tabsText;
    private Map<String, Object> app, webConfig, shop, videos;

    /** Starts listening on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        tabsText = data("tabs.json");
        app = map(Json.parse(data("app.json")));
        webConfig = map(Json.parse(data("webconfig.json")));
        shop = map(Json.parse(data("shopping.json")));
        videos = map(Json.parse(data("videos.json")));
        Json.parse(tabsText); // served as written, so checked here
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    workers.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /** Sets (true) or clears (false) http.proxyHost and http.proxyPort for this server. */
    public void useAsProxy(boolean on) {
        if (on) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Every URL asked so far, in order of arrival, as "http://host[:port]/path?query". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Request {
        String host, path, remote;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        List<String> segments;

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null ? fallback : v;
        }
    }

    private static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        boolean paced;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            // The request line's method is never read, so HEAD or POST gets the same reply as GET,
            // body included, and any request body stays unread. An HTTP server answers HEAD with
            // headers only.
            Request req = new Request();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            // "GET target HTTP/1.1"; the target may hold raw spaces (log values are not encoded)
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            String hostPort;
            if (target.regionMatches(true, 0, "http://", 0, 7)) {
                String rest = target.substring(7);
                int p = 0;
                while (p < rest.length() && rest.charAt(p) != '/' && rest.charAt(p) != '?') {
                    p++;
                }
                hostPort = rest.substring(0, p);
                target = p == rest.length() ? "/" : rest.charAt(p) == '?' ? "/" + rest.substring(p) : rest.substring(p);
            } else {
                hostPort = req.headers.getOrDefault("host", "127.0.0.1");
            }
            requests.add("http://" + hostPort + target);
            int colon = hostPort.lastIndexOf(':');
            req.host = (colon > 0 ? hostPort.substring(0, colon) : hostPort).toLowerCase(Locale.ROOT);
            req.remote = s.getInetAddress().getHostAddress();
            int qm = target.indexOf('?');
            req.path = qm < 0 ? target : target.substring(0, qm);
            if (qm >= 0) {
                for (String pair : target.substring(qm + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) {
                        req.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
            req.segments = new ArrayList<>();
            for (String seg : req.path.split("/")) {
                if (!seg.isEmpty()) {
                    req.segments.add(decode(seg.replace("+", "%2B")));
                }
            }
            Reply reply;
            try {
                reply = route(req);
            } catch (RuntimeException e) {
                reply = error(400, String.valueOf(e));
            }
            OutputStream out = s.getOutputStream();
            String reason = reply.status == 200 ? "OK" : reply.status == 206 ? "Partial Content" : reply.status == 404 ? "Not Found"
                    : reply.status == 416 ? "Range Not Satisfiable" : "Bad Request";
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ').append(reason)
                    .append("\r\nContent-Type: ").append(reply.type)
                    .append("\r\nContent-Length: ").append(reply.body.length)
                    .append("\r\nConnection: close\r\n");
            reply.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            // download files go out in 16 KB steps 10 ms apart (about 1.6 MB/s): a transfer can be watched and paused;
            // each step is due at its time from the start, so late wake-ups on a busy machine don't add up
            int step = reply.paced ? 16384 : Math.max(1, reply.body.length);
            long start = System.nanoTime();
            for (int at = 0; at < reply.body.length; at += step) {
                long wait = (start + at / step * 10_000_000L - System.nanoTime()) / 1_000_000;
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                out.write(reply.body, at, Math.min(step, reply.body.length - at));
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // client went away, or the server stops
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(Request req) {
        switch (req.host) {
            case "api.app.example":
                return api(req);
            case "shopping.app.example":
                return shopping(req);
            case "rate.taobao.com":
                return comments(req);
            case "www.liantu.com":
                return qrCode(req);
            case "pb.static.app.example":
                return req.path.equals("/browser.gif") || req.path.equals("/play.gif") ? new Reply("image/gif", GIF) : error(404, req.path);
            case "data.itv.iqiyi.com":
                return iqiyi(req);
            case "open.mb.hd.sohu.com":
                return sohu(req);
            case "api.plugin-host.example":
            case "dev.api.plugin-host.example":
                return pluginVersion(req);
            case "127.0.0.1":
            case "localhost":
                return local(req);
            default:
                if (req.host.equals(videos.get("pageHost")) || req.host.equals("www.app.example") || req.host.equals("video.app.example")) {
                    return page(req);
                }
                return error(404, "unknown host " + req.host);
        }
    }

    // ---------------------------------------------------------------- api.app.example:8888

    private Reply api(Request req) {
        switch (req.path) {
            case "/app/tags/v5":
                return new Reply("application/json; charset=utf-8", tabsText.getBytes(StandardCharsets.UTF_8));
            case "/app/launchimage": {
                // The client writes the image as <key>_<hash>.png and has no "not modified" answer:
                // a hash equal to its own simply names the copy it already holds.
                String name = (String) map(app.get("launchimage")).get(req.q("type", "0"));
                if (name == null) {
                    return error(404, "no launch image of type " + req.q("type", null));
                }
                return json(map("path", base + "/img/" + name + ".png", "hash", hash(image(name))));
            }
            case "/app/background": {
                Set<String> scenes = new LinkedHashSet<>();
                for (Object tab : list(map(Json.parse(tabsText)).get("tabList"))) {
                    scenes.add((String) map(tab).get("sceneName"));
                }
                List<Object> result = new ArrayList<>();
                for (String scene : scenes) {
                    result.add(map("tag", scene, "hashcode", hash(image("bg-" + scene)), "url", base + "/img/bg-" + scene + ".png"));
                }
                return json(map("result", result));
            }
            case "/data/upgrade": {
                Map<String, Object> version = new LinkedHashMap<>(map(app.get("upgrade")));
                version.put("url", base + "/files/TvBrowser-" + version.get("verName") + ".apk");
                return json(version);
            }
            case "/inject/config/v5": {
                Map<String, Object> config = map("ua", webConfig.get("ua"), "showWebViewTitle", webConfig.get("showWebViewTitle"),
                        "sites", webConfig.get("sites"));
                String hash = hash(Json.write(config).getBytes(StandardCharsets.UTF_8));
                if (hash.equals(req.q("hash", null))) {
                    return json(map("ret_code", 304, "hash", hash));
                }
                Map<String, Object> answer = map("ret_code", 200, "hash", hash);
                answer.putAll(config);
                return json(answer);
            }
            case "/inject/fit": {
                String host = hostOf(req.q("url", ""));
                Map<String, Object> fit = map(webConfig.get("fit"));
                Object script = fit.get("default");
                for (Map.Entry<String, Object> e : fit.entrySet()) {
                    if (!e.getKey().equals("default") && host.contains(e.getKey())) {
                        script = e.getValue();
                        break;
                    }
                }
                return json(map("content", script));
            }
            default:
                return error(404, req.path);
        }
    }

    // ---------------------------------------------------------------- shopping, comments, QR

    private Reply shopping(Request req) {
        List<String> seg = req.segments;
        if (seg.size() == 4 && seg.get(0).equals("api") && seg.get(1).equals("list")) {
            int page = Integer.parseInt(seg.get(2)), size = Integer.parseInt(seg.get(3));
            String category = req.q("category", "");
            List<Object> all = new ArrayList<>();
            for (Object item : list(shop.get("items"))) {
                if (category.equals(map(item).get("category"))) {
                    all.add(withCommentCount(map(item)));
                }
            }
            int from = Math.max(0, (page - 1) * size), to = Math.min(all.size(), page * size);
            Object name = map(shop.get("categories")).getOrDefault(category, category);
            return json(map("category", name,
                    "page", map("curr", page, "max", (all.size() + size - 1) / size, "pagesize", size, "ret", 0, "total", all.size()),
                    "results", page < 1 || from >= to ? List.of() : all.subList(from, to)));
        }
        if (seg.size() == 3 && seg.get(0).equals("api") && seg.get(1).equals("detail")) {
            for (Object item : list(shop.get("items"))) {
                if (seg.get(2).equals(map(item).get("_id"))) {
                    return json(map("ret_code", 200, "result", withCommentCount(map(item))));
                }
            }
            return json(map("ret_code", 404, "result", null));
        }
        return error(404, req.path);
    }

    private Map<String, Object> withCommentCount(Map<String, Object> item) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.put("comment_count", list(map(shop.get("comments")).getOrDefault(item.get("auction_id"), List.of())).size());
        return copy;
    }

    /** rate.taobao.com/feedRateList.htm: JSONP named by "callback", paged by currentPageNum. */
    private Reply comments(Request req) {
        if (!req.path.equals("/feedRateList.htm")) {
            return error(404, req.path);
        }
        String auction = req.q("auctionNumId", "");
        List<Object> all = List.of();
        for (Object item : list(shop.get("items"))) {
            if (auction.equals(map(item).get("auction_id")) && req.q("userNumId", "").equals(map(item).get("seller_id"))) {
                all = list(map(shop.get("comments")).getOrDefault(auction, List.of()));
            }
        }
        int page = Integer.parseInt(req.q("currentPageNum", "1"));
        int from = Math.max(0, (page - 1) * COMMENTS_PAGE), to = Math.min(all.size(), page * COMMENTS_PAGE);
        String body = Json.write(map("comments", from < to ? all.subList(from, to) : List.of(), "currentPageNum", page,
                "maxPage", (all.size() + COMMENTS_PAGE - 1) / COMMENTS_PAGE, "watershed", 100));
        String callback = req.q("callback", null);
        return new Reply("application/javascript; charset=utf-8",
                (callback == null ? body : callback + "(" + body + ")").getBytes(StandardCharsets.UTF_8));
    }

    /** www.liantu.com/api.php: a 21x21 module picture drawn from "text" in the colours bg/fg. */
    private Reply qrCode(Request req) {
        byte[] bits = sha(req.q("text", ""));
        int bg = Integer.parseInt(req.q("bg", "ffffff"), 16), fg = Integer.parseInt(req.q("fg", "000000"), 16);
        // The real api.php returns a QR code that a scanner reads back as the text. This picture
        // only copies the three corner squares of a 21x21 QR symbol. Each of its other 4-pixel
        // modules is one bit of the text's 160-bit SHA-1, so nothing can be scanned from it.
        return new Reply("image/png", png(84, 84, (x, y) -> {
            int mx = x / 4, my = y / 4, bit = (my * 21 + mx) % 160;
            boolean corner = (mx < 7 || mx > 13) && my < 7 || mx < 7 && my > 13;
            boolean dark = corner ? Math.max(Math.abs(mx % 14 - 3), Math.abs(my % 14 - 3)) != 2
                    : (bits[bit / 8] >> (bit % 8) & 1) == 1;
            return dark ? fg : bg;
        }));
    }

    // ---------------------------------------------------------------- video sites

    private Reply iqiyi(Request req) {
        List<String> seg = req.segments;
        if (seg.size() == 4 && seg.get(1).equals("devCheck")) {
            return json(map("data", map("apiKey", hash(seg.get(2).getBytes(StandardCharsets.UTF_8)), "ip", req.remote)));
        }
        if (seg.size() == 6 && seg.get(1).equals("pushAlbumAction")) {
            String[] ids = seg.get(4).split("/");
            long albumId = Long.parseLong(ids[0]), tvId = Long.parseLong(ids[1]);
            Map<String, Object> album = find("iqiyi", "albumId", albumId);
            if (album == null || order(album, "firstTvId", tvId) < 0) {
                return json(map("data", null));
            }
            List<Object> versions = new ArrayList<>();
            for (Object def : list(album.get("definitions"))) {
                versions.add(map("version", def, "m3u8Url", stream("iqiyi", albumId, tvId, def)));
            }
            return json(map("data", map("base", map("versions", versions))));
        }
        if (seg.size() == 5 && seg.get(1).equals("vrsVideoList")) {
            long albumId = Long.parseLong(seg.get(4));
            Map<String, Object> album = find("iqiyi", "albumId", albumId);
            if (album == null) {
                return json(map("data", null));
            }
            List<Object> data = new ArrayList<>();
            for (int ep = 1; ep <= num(album.get("episodes")); ep++) {
                long tvId = num(album.get("firstTvId")) + ep - 1;
                data.add(map("vrsAlbumId", albumId, "vrsTvId", tvId, "title", album.get("title") + " 第" + ep + "集",
                        "videoOrder", ep, "playUrl", "http://" + videos.get("pageHost") + "/iqiyi/" + tvId + ".html"));
            }
            return json(map("data", data));
        }
        return error(404, req.path);
    }

    /**
     * open.mb.hd.sohu.com: /v4/album/videos/<aid>.json by page (30 a page) or by the page holding vid;
     * /v4/video/info/<vid>.json gives one video's ep and definition streams (for the plug-in stand-in).
     */
    private Reply sohu(Request req) {
        List<String> seg = req.segments;
        if (seg.size() == 4 && seg.get(0).equals("v4") && seg.get(1).equals("album") && seg.get(2).equals("videos")) {
            Map<String, Object> album = find("sohu", "aid", Long.parseLong(seg.get(3).replace(".json", "")));
            if (album == null) {
                return json(map("status", 404, "data", null));
            }
            long count = num(album.get("episodes"));
            long page = Long.parseLong(req.q("page", "1"));
            if (req.query.containsKey("vid")) {
                long ep = order(album, "firstVid", Long.parseLong(req.q("vid", "")));
                if (ep < 0) {
                    return json(map("status", 404, "data", null));
                }
                page = (ep - 1) / SOHU_PAGE + 1;
            }
            List<Object> list = new ArrayList<>();
            for (long ep = (page - 1) * SOHU_PAGE + 1; page > 0 && ep <= Math.min(count, page * SOHU_PAGE); ep++) {
                list.add(sohuVideo(album, num(album.get("firstVid")) + ep - 1));
            }
            return json(map("status", 200, "data", map("count", count, "page", page, "videos", list)));
        }
        if (seg.size() == 4 && seg.get(0).equals("v4") && seg.get(1).equals("video") && seg.get(2).equals("info")) {
            long vid = Long.parseLong(seg.get(3).replace(".json", ""));
            for (Object o : list(videos.get("sohu"))) {
                Map<String, Object> album = map(o);
                if (order(album, "firstVid", vid) > 0 && req.q("aid", String.valueOf(album.get("aid"))).equals(String.valueOf(album.get("aid")))) {
                    Map<String, Object> video = sohuVideo(album, vid);
                    Map<String, Object> defs = new LinkedHashMap<>();
                    for (Object def : list(album.get("definitions"))) {
                        defs.put(String.valueOf(def), stream("sohu", album.get("aid"), vid, def));
                    }
                    video.put("ep", video.get("video_order"));
                    video.put("definitions", defs);
                    return json(map("status", 200, "data", video));
                }
            }
            return json(map("status", 404, "data", null));
        }
        return error(404, req.path);
    }

    private Map<String, Object> sohuVideo(Map<String, Object> album, long vid) {
        long ep = order(album, "firstVid", vid);
        return map("vid", vid, "aid", album.get("aid"), "site", album.get("site"), "video_name", album.get("title") + " 第" + ep + "集",
                "video_order", ep, "url_PC", "http://" + videos.get("pageHost") + "/sohu/" + vid + ".html");
    }

    /** One page of a web-episode album, in the shape of bean.Episode. */
    private Map<String, Object> webEpisodes(Map<String, Object> album, long page) {
        long total = num(album.get("episodes")), size = num(album.get("pageSize"));
        String site = "http://" + videos.get("pageHost");
        List<Object> eps = new ArrayList<>();
        for (long ep = (page - 1) * size + 1; page > 0 && ep <= Math.min(total, page * size); ep++) {
            eps.add(map("ep", ep, "title", album.get("title") + " 第" + ep + "集", "url", site + "/play/" + album.get("id") + "/" + ep + ".html"));
        }
        return map("eps", eps, "total", total, "pageSize", size, "page", page,
                "listApi", site + "/api/episodes/" + album.get("id") + "?page=");
    }

    /**
     * Web pages (www.app.example, video.app.example and the video site): a plain page naming the
     * request; a web-episode page (/play/<album>/<ep>.html) hands its episode to the app's "wpa" bridge.
     */
    private Reply page(Request req) {
        List<String> seg = req.segments;
        if (req.host.equals(videos.get("pageHost")) && seg.size() == 3 && seg.get(0).equals("api") && seg.get(1).equals("episodes")) {
            Map<String, Object> album = find("web", "id", seg.get(2));
            return album == null ? json(map("data", null)) : json(map("data", webEpisodes(album, Long.parseLong(req.q("page", "1")))));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(req.host + req.path)).append("</title></head><body><h1>").append(escape(req.host + req.path)).append("</h1><ul>");
        req.query.forEach((k, v) -> html.append("<li>").append(escape(k)).append(" = ").append(escape(v)).append("</li>"));
        html.append("</ul>");
        if (req.host.equals(videos.get("pageHost")) && seg.size() == 3 && seg.get(0).equals("play")) {
            Map<String, Object> album = find("web", "id", seg.get(1));
            long ep = Long.parseLong(seg.get(2).replace(".html", ""));
            if (album == null || ep < 1 || ep > num(album.get("episodes"))) {
                return error(404, req.path);
            }
            Map<String, Object> defs = new LinkedHashMap<>();
            for (Object def : list(album.get("definitions"))) {
                defs.put(String.valueOf(def), stream("web", album.get("id"), ep, def));
            }
            Map<String, Object> item = map("action", 3, "ep", ep, "videoTitle", album.get("title") + " 第" + ep + "集",
                    "baseUrl", "http://" + req.host + req.path, "skipPage", "true".equals(req.q("__qiguo_tv_skip_page", null)),
                    "preload", "true".equals(req.q("__qiguo_tv_preload", null)), "definitions", defs,
                    "episode", webEpisodes(album, (ep - 1) / num(album.get("pageSize")) + 1));
            html.append("<script>if (window.wpa) { wpa.execute(JSON.stringify(").append(Json.write(item)).append(")); }</script>");
        }
        return new Reply("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- plug-in host

    private Reply pluginVersion(Request req) {
        if (!req.path.equals("/video/fitjar")) {
            return error(404, req.path);
        }
        String id = req.q("identifier", "");
        Object plugin = map(app.get("plugins")).get(id);
        if (plugin == null) {
            return json(map("ret_code", 1, "msg", "no plugin " + id));
        }
        String version = (String) map(plugin).get("version");
        return json(map("ret_code", 0, "msg", "ok", "version", version, "url", base + "/plugins/" + id + "-" + version + ".zip"));
    }

    // ---------------------------------------------------------------- 127.0.0.1: images, files, plug-ins, streams

    private Reply local(Request req) {
        List<String> seg = req.segments;
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        String kind = seg.isEmpty() ? "" : seg.get(0);
        if (kind.equals("img") && seg.size() == 2 && last.endsWith(".png")) {
            return new Reply("image/png", image(last.substring(0, last.length() - 4)));
        }
        if (kind.equals("files") && (seg.size() == 2 || seg.size() == 3)) {
            // /files/<name> or /files/<size>/<name>; APKs are small zips, other files filler bytes
            byte[] file;
            if (last.endsWith(".apk")) {
                // A real APK holds a binary AndroidManifest.xml, compiled dex code and a
                // signature, and Android installs only signed packages. This zip has a one-line
                // text manifest naming the file plus the DEX filler, so an installer rejects it.
                file = zip("AndroidManifest.xml", ("<manifest package=\"" + last + "\"/>\n").getBytes(StandardCharsets.UTF_8),
                        "classes.dex", DEX);
            } else {
                file = new byte[seg.size() == 3 ? Integer.parseInt(seg.get(1)) : 65536];
                for (int i = 0; i < file.length; i++) {
                    file[i] = (byte) (last.hashCode() + i * 31);
                }
            }
            Reply reply = new Reply(last.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", file);
            reply.headers.put("Content-Disposition", "attachment; filename=\"" + last + "\"");
            reply.headers.put("Accept-Ranges", "bytes");
            reply.paced = true;
            String range = req.headers.get("range");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", 2);
                // HTTP also allows a suffix range such as "bytes=-500", meaning the last 500
                // bytes, and a comma-separated list of ranges. Here only "bytes=first-[last]" is
                // understood: for the other two forms parseInt fails and the request comes back as
                // 400.
                int from = Integer.parseInt(se[0].trim());
                int to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(file.length - 1, Integer.parseInt(se[1].trim())) : file.length - 1;
                if (from > to) {
                    Reply none = error(416, range);
                    none.headers.put("Content-Range", "bytes */" + file.length);
                    return none;
                }
                reply.status = 206;
                reply.body = Arrays.copyOfRange(file, from, to + 1);
                reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            return reply;
        }
        if (kind.equals("plugins") && seg.size() == 2 && last.endsWith(".zip")) {
            String name = last.substring(0, last.length() - 4);
            int dash = name.lastIndexOf('-');
            Object plugin = dash < 0 ? null : map(app.get("plugins")).get(name.substring(0, dash));
            if (plugin == null || !name.substring(dash + 1).equals(map(plugin).get("version"))) {
                return error(404, req.path);
            }
            String config = Json.write(map("identifier", name.substring(0, dash), "version", map(plugin).get("version"),
                    "bootstrapClass", map(plugin).get("bootstrapClass")));
            return new Reply("application/zip", zip("config.json", config.getBytes(StandardCharsets.UTF_8), "plugin.dex", DEX));
        }
        if (kind.equals("video") && seg.size() == 5 && playable(seg.get(1), seg.get(2), Long.parseLong(seg.get(3)))) {
            // /video/<source>/<album>/<episode key>/<definition>.m3u8, and its two segments <definition>-<n>.ts
            if (last.endsWith(".m3u8") && list(album(seg.get(1), seg.get(2)).get("definitions")).contains(Long.parseLong(last.replace(".m3u8", "")))) {
                String def = last.replace(".m3u8", "");
                return new Reply("application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                        + "#EXTINF:10.0,\n" + def + "-0.ts\n#EXTINF:10.0,\n" + def + "-1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            }
            // Real segments carry the ten seconds of audio and video that the playlist claims for
            // each. These are 16 MPEG-TS packets of 188 bytes whose only set byte is the 0x47 sync
            // byte. They hold no program tables and no picture, so a player finds nothing to
            // decode.
            if (last.endsWith(".ts")) {
                byte[] ts = new byte[188 * 16];
                for (int i = 0; i < ts.length; i += 188) {
                    ts[i] = 0x47;
                }
                return new Reply("video/mp2t", ts);
            }
        }
        return error(404, req.path);
    }

    private String stream(String source, Object album, long episodeKey, Object def) {
        return base + "/video/" + source + "/" + album + "/" + episodeKey + "/" + def + ".m3u8";
    }

    /** Whether the album of the source holds the episode: tv id (iQiyi), vid (Sohu) or episode number (web). */
    private boolean playable(String source, String albumKey, long episodeKey) {
        Map<String, Object> album = album(source, albumKey);
        if (album == null) {
            return false;
        }
        switch (source) {
            case "iqiyi":
                return order(album, "firstTvId", episodeKey) > 0;
            case "sohu":
                return order(album, "firstVid", episodeKey) > 0;
            default:
                return episodeKey >= 1 && episodeKey <= num(album.get("episodes"));
        }
    }

    private Map<String, Object> album(String source, String albumKey) {
        switch (source) {
            case "iqiyi":
                return find("iqiyi", "albumId", Long.parseLong(albumKey));
            case "sohu":
                return find("sohu", "aid", Long.parseLong(albumKey));
            case "web":
                return find("web", "id", albumKey);
            default:
                return null;
        }
    }

    private Map<String, Object> find(String source, String key, Object value) {
        for (Object album : list(videos.get(source))) {
            if (value.equals(map(album).get(key))) {
                return map(album);
            }
        }
        return null;
    }

    /** 1-based order of an episode id in an album whose ids run on from first; -1 when outside. */
    private static long order(Map<String, Object> album, String first, long id) {
        long ep = id - num(album.get(first)) + 1;
        return ep >= 1 && ep <= num(album.get("episodes")) ? ep : -1;
    }

    // ---------------------------------------------------------------- made on request

    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    private static final byte[] DEX = "dex\n035\0 stand-in plug-in code: the JVM cannot load a dex\n".getBytes(StandardCharsets.UTF_8);

    /** A 96x54 picture in two colours taken from the name, so each name has its own image and hash. */
    private static byte[] image(String name) {
        byte[] h = sha(name);
        int back = (h[0] & 0xff) << 16 | (h[1] & 0xff) << 8 | h[2] & 0xff, band = back ^ 0x808080;
        return png(96, 54, (x, y) -> y > 20 && y < 34 ? band : back);
    }

    private interface Pixels {
        int rgb(int x, int y);
    }

    private static byte[] png(int w, int h, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = pixels.rgb(x, y);
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
            chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static byte[] zip(Object... namesAndBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndBytes.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndBytes[i]));
                zip.write((byte[]) namesAndBytes[i + 1]);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private String data(String file) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + file)) {
            if (in == null) {
                throw new IOException("standin/" + file + " is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        }
    }

    private static Reply json(Object value) {
        return new Reply("application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        Reply reply = json(map("error", message));
        reply.status = status;
        return reply;
    }

    private static byte[] sha(String text) {
        return sha(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] sha(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 12 hex digits of the data's SHA-1: no "_" or ".", as the splash and background file names need. */
    private static String hash(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, 12);
    }

    private static String hostOf(String url) {
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#:".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(start < 3 ? 0 : start, end).toLowerCase(Locale.ROOT);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The least JSON reader and writer the data files need: objects, arrays, strings, numbers, literals. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("JSON: text after the value at " + json.i);
            }
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char next(String allowed) {
            space();
            char c = s.charAt(i++);
            if (allowed.indexOf(c) < 0) {
                throw new IllegalArgumentException("JSON: '" + c + "' at " + (i - 1) + ", expected one of " + allowed);
            }
            return c;
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    space();
                    String key = string();
                    next(":");
                    m.put(key, value());
                } while (next(",}") == ',');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                } while (next(",]") == ',');
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private String string() {
            next("\"");
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                        default: break;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            write(b, value);
            return b.toString();
        }

        private static void write(StringBuilder b, Object value) {
            if (value instanceof Map) {
                b.append('{');
                String comma = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    b.append(comma);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    comma = ",";
                }
                b.append('}');
            } else if (value instanceof Collection) {
                b.append('[');
                String comma = "";
                for (Object o : (Collection<?>) value) {
                    b.append(comma);
                    write(b, o);
                    comma = ",";
                }
                b.append(']');
            } else if (value instanceof String) {
                quote(b, (String) value);
            } else {
                b.append(value);
            }
        }

        private static void quote(StringBuilder b, String text) {
            b.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c == '\n') {
                    b.append("\\n");
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
