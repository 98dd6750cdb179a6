/*
 * Stands in for the app's REST backend (TestFragmentService, BASE_URL https://api.birdapp.example/),
 * which cannot be had here. It answers every path the app posts to (user/*, common/*, bbs/*, atlas/*,
 * article/*, shiniao/*, observation/*) in the app's envelope {code, msg, data}, with JSON keys equal to
 * the app's bean field names. Everything is kept in memory: accounts, posts, likes, reviews,
 * collections, follows, observation records and recognitions, plus the seed data (birdseed.json: the
 * atlas taxonomy, species with a picture each, a seed user, two featured posts of theirs and some
 * observation records). Uploaded images are kept in memory and served back at <base>uploads/<name>,
 * seed pictures at <base>birdimg/<name>.png. Recognition is a plain stand-in: it compares the average
 * colour of the picture with the atlas pictures and answers the nearest species.
 *
 * Run alone: java -cp <gson.jar>:<classes>:stubs/server/seed birdserver.BirdServer [port]
 * Settings (system properties): birdserver.port, birdserver.publicUrl (base of image URLs),
 * birdserver.codeLength (verification code digits, 4), birdserver.recommendMinLikes (1).
 */
package birdserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Runs an HTTP server on the loopback address that sends each request path to a route lambda and
 * wraps the lambda's result in the {code, msg, data} envelope. All state lives in the plain maps
 * and counters below. Construction registers the routes first and then loads the seed data. Ids
 * come from the next* counters, so every restart begins from the same numbers.
 */
public class BirdServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * These are the per-bird count and behaviour fields that bird() copies from the form. A blank
     * value becomes "1" for count and "0" for every other key.
     */
    static final String[] BIRD_KEYS = {"observation_way", "count_male", "count_female", "count_pregnant",
            "count_not_pregnant", "count_adult", "count_young", "count", "behavior"};
    /**
     * These are the record-level fields stored in Obs.f by fillObs and by seed(). During seeding,
     * every seed observation must carry each of these keys, or o.get(k) is null and loading
     * throws.
     */
    static final String[] OBS_KEYS = {"address", "lat", "lng", "province", "province_code", "city",
            "city_code", "start_time", "end_time"};

    /** An application error: answered with HTTP 200 and this code and message in the envelope. */
    static class Fail extends RuntimeException {
        /**
         * The code is a string and is written as "code" in the envelope. handle() catches Fail and
         * still replies with HTTP 200, so clients must read this code rather than the HTTP status.
         */
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** One request: its form or multipart text fields, and the first file part if any. */
    static class Req {
        /**
         * Keys keep insertion order. parse() fills this map from the query first and from the body
         * second, so a body field overwrites a query field with the same name.
         */
        final Map<String, String> p = new LinkedHashMap<>();
        /**
         * This holds the bytes of the first multipart part that has a filename; later file parts
         * are dropped. It stays null when no file was sent.
         */
        byte[] file;
        /**
         * A missing key reads as "", so has() treats an absent field and an empty field alike.
         */
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        boolean has(String k) { return !s(k).isEmpty(); }
        /**
         * The default is returned both when the key is missing and when it was sent empty.
         * Non-numeric text gives Fail 400 naming the key, so for example page=abc is reported
         * rather than silently using 1.
         */
        int i(String k, int def) {
            if (!has(k)) return def;
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { throw new Fail("400", "参数错误: " + k); }
        }
    }

    static class User {
        /**
         * pw holds hash(id, password), never the plain text. phone stays "" for seed users, and
         * recommend is "1" for them.
         */
        int id; String phone = "", pw = "", nickname, introduce = "", sex = "0", avatar = "", recommend = "0";
        /**
         * This is in Unix seconds, because now() divides milliseconds by 1000.
         */
        long created = now();
        final Map<String, Map<String, Object>> oauth = new LinkedHashMap<>(); // oauthtype -> {oauthtype, openid, info}
    }

    static class Post {
        /**
         * status 1 means visible, 0 is what getPosts lists as the viewer's own status-0 posts, and
         * 3 means deleted. post() treats 3 as not found. hits is raised by getPostDetail.
         */
        int id, userid, status = 1, hits; long date = now();
        String title = "", address = "", lat = "", lng = "", shooting_time = "";
        /**
         * Each entry holds url, desc and exif. The first entry supplies the cover and desc shown
         * in lists.
         */
        List<Map<String, String>> imgs = new ArrayList<>();
    }

    static class Review { int id, postid, userid, status = 1; String content; long date = now(); }

    /**
     * The name fields of idae, form and kind and their ids are resolved from the taxonomy tables
     * during seeding. rgb is the packed average colour of the seed picture, which recognition
     * compares against. raw keeps the seed JSON for the extra fields that atlas/detail reads.
     */
    static class Species {
        int id, idae_id, form_id, kind_id, genus_id, rgb;
        String cn, en, lt, py, genus, img, idae, form, kind;
        JsonObject raw;
    }

    /**
     * status "1" is visible and ob_edit can set other values ("0" hides the record from
     * ob_detail). f holds the OBS_KEYS values as text; start_time is Unix seconds.
     */
    static class Obs {
        int id, userid; String status = "1"; long created = now();
        final Map<String, String> f = new LinkedHashMap<>();
        List<Map<String, Object>> birds = new ArrayList<>();
    }

    /**
     * ranked holds up to three species nearest in average colour, and scores is the parallel list
     * of percentages. resultid is a random token that zhiniao_check must receive back. w and h are
     * the image size, used as the box.
     */
    static class Recog {
        int up_id, userid; String resultid, img_id, url, sys; long created = now();
        int w, h; List<Species> ranked = new ArrayList<>(); List<Integer> scores = new ArrayList<>();
    }

    final HttpServer http;
    final ExecutorService pool;
    /**
     * This is the base of every image URL handed out. It may differ from baseUrl() when
     * birdserver.publicUrl is set, and it always ends with "/".
     */
    String pub;
    /**
     * This is the number of digits in a verification code; with 4, codes run from 0000 to 9999.
     */
    final int codeLength = Integer.getInteger("birdserver.codeLength", 4);
    /**
     * A post with at least this many likes counts as recommended, in listings and in postJson.
     */
    final int recommendMinLikes = Integer.getInteger("birdserver.recommendMinLikes", 1);
    /**
     * Keys are paths without a leading slash. The handler's return value becomes the envelope's
     * data.
     */
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /**
     * This is a concurrent map because handle() serves these bytes outside the lock. Keys are
     * uploads/<name> and birdimg/<img>.png.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Keys are ids from nextUser, starting at 10000. Creation order is kept and used as a sort
     * tie-break and for iteration.
     */
    final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * A new code for the same phone and type replaces the old one. The expiry is ten minutes after
     * sending.
     */
    final Map<String, String[]> codes = new HashMap<>(); // phone|type -> {code, expiry millis}
    /**
     * fansOf() gets the inverse direction by scanning every follower's map.
     */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>(); // follower -> followee -> time
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    /**
     * likes is keyed by post first and collects by user first, so the lookups below read them in
     * opposite orders.
     */
    final Map<Integer, Map<Integer, Long>> likes = new HashMap<>(); // postid -> userid -> time
    final Map<Integer, Map<Integer, Long>> collects = new HashMap<>(); // userid -> postid -> time
    final List<Review> reviews = new ArrayList<>();
    /**
     * Each entry is {sender id, receiver id, content, seconds}.
     */
    final List<String[]> messages = new ArrayList<>();
    final Map<Integer, Obs> obs = new LinkedHashMap<>();
    final Map<Integer, Recog> recogs = new LinkedHashMap<>();
    final Map<Integer, Species> species = new LinkedHashMap<>();
    /**
     * These are rows of the three-level taxonomy. A species links to an idae, the idae to a form
     * through form_id, and the form to a kind through kind_id.
     */
    final List<JsonObject> kinds = new ArrayList<>(), forms = new ArrayList<>(), idaes = new ArrayList<>();
    /**
     * Keys look like atlas|heron, counting how often each term was searched in each scope.
     */
    final Map<String, Integer> searches = new HashMap<>(); // scope|term -> count
    /**
     * hotUserCalls counts user/hot_keys calls, so each call shows the next batch of eight names.
     */
    int nextUser = 10000, nextPost = 1, nextReview = 1, nextObs = 1, nextUp = 1, nextImg = 1, hotUserCalls;

    private BirdServer(int port) throws IOException {
        // The server binds to loopback only; a backlog of 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The worker threads are daemons, so they alone do not keep the JVM running.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "birdserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // The port is read after binding, so port 0 resolves here to the port the system actually
        // gave.
        pub = System.getProperty("birdserver.publicUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        if (!pub.endsWith("/")) pub += "/";
        // pub must be set before seed(), because seed posts build their image URLs from it.
        routes();
        seed();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static BirdServer start(int port) throws IOException {
        // The server starts only after the constructor has finished seeding, so no request sees
        // half-loaded data.
        BirdServer s = new BirdServer(port);
        s.http.start();
        return s;
    }

    /**
     * This always uses loopback and the bound port, whatever birdserver.publicUrl says.
     */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /**
     * stop(0) closes at once, without waiting for exchanges in progress.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, else from birdserver.port, else 8080. A
        // non-numeric argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("birdserver.port", 8080);
        System.out.println("birdserver at " + start(port).baseUrl());
    }

    // ------------------------------------------------------------------ transport

    void handle(HttpExchange ex) throws IOException {
        try {
            // Leading slashes are stripped, so /user/addUser and //user/addUser both become the
            // route key user/addUser.
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            // Image paths are answered before any routing and outside the lock, with Content-Type
            // chosen by mime() from the leading bytes.
            if (path.startsWith("uploads/") || path.startsWith("birdimg/")) {
                byte[] b = files.get(path);
                // A length of -1 tells HttpServer that no body follows.
                if (b == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", mime(b));
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Function<Req, Object> route = routes.get(path);
                // An unknown path becomes a 404 envelope sent with HTTP 200, and the body is never
                // parsed.
                if (route == null) throw new Fail("404", "接口不存在: " + path);
                Req r = parse(ex);
                Object data;
                // Every route runs while holding this server's monitor, so the plain HashMaps and
                // counters change for one request at a time. Parsing and writing the reply happen
                // outside the lock.
                synchronized (this) { data = route.apply(r); }
                env.put("code", "200");
                env.put("msg", "ok");
                env.put("data", data);
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("code", "500");
                env.put("msg", "服务器错误: " + e);
            }
            byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            // The exchange is closed in finally, so it is released even when writing the reply
            // throws.
            ex.close();
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        // String.valueOf turns a missing header into the text "null", so the startsWith check
        // below cannot throw.
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        // Only a multipart content type is parsed as parts. Any other non-empty body is decoded as
        // url-encoded form text, whatever its declared type.
        if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    /** Decodes x-www-form-urlencoded text; bracket keys such as imgs[0][url] stay flat, see indexed(). */
    static void form(String s, Map<String, String> p) {
        // Empty segments are skipped, so a=1&&b=2 gives just a and b.
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            // URLDecoder turns + into a space. A segment without = is stored with the value "".
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String ct, Req r) {
        // The regex keeps only the boundary value, with surrounding quotes dropped. When the
        // header has no boundary=, replaceAll leaves the whole header text in place.
        String b = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each character to one byte, so the delimiter can be compared with the
        // raw body bytes.
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            // The loop stops at the closing delimiter, which is followed by --, or when fewer than
            // two bytes remain after a delimiter.
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            // The part's headers end at the first blank line after the delimiter. If that line is
            // not found before the next delimiter, the part is skipped.
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                // The content ends two bytes before the next delimiter, dropping the CRLF that
                // precedes it. Math.max keeps the range from going negative: with headEnd+4 = 100
                // and next = 101, the result is the empty range 100..100.
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                // \b stops filename=" from matching, because the e before name is a word character
                // and leaves no word boundary there. (?s) lets the pattern cross the header's line
                // breaks.
                String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                // Any part with filename= counts as a file, and only the first file part is kept.
                // A later text part with the same name overwrites an earlier one.
                if (head.contains("filename=")) { if (r.file == null) r.file = content; }
                else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /**
     * This is a plain byte search. It returns -1 when the needle is longer than the remaining
     * haystack, and a negative start is clamped to 0.
     */
    static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The entries name[i][rest] as one flat map per index i (keys rest, e.g. url or imgs[0][url]), by index. */
    static List<Map<String, String>> indexed(Map<String, String> p, String name) {
        // The TreeMap orders entries by numeric index. For example, imgs[0][url]=a,
        // imgs[0][desc]=b, imgs[5][url]=c give [{url=a, desc=b}, {url=c}], so gaps collapse.
        TreeMap<Integer, Map<String, String>> out = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            int close = k.indexOf(']');
            // A key needs a second bracket group to count. imgs[0] alone is skipped, and a
            // non-numeric index is skipped on the next check.
            if (!k.startsWith(name + "[") || close < 0 || !k.substring(close + 1).startsWith("[")) continue;
            String idx = k.substring(name.length() + 1, close), rest = k.substring(close + 1);
            if (!idx.matches("\\d+")) continue;
            int c2 = rest.indexOf(']');
            // Deeper brackets are kept in the inner key. For example, birds[0][imgs][1][url]
            // becomes key imgs[1][url] of entry 0, which bird() splits again with indexed(f,
            // "imgs").
            out.computeIfAbsent(Integer.parseInt(idx), x -> new LinkedHashMap<>()).put(rest.substring(1, c2) + rest.substring(c2 + 1), e.getValue());
        }
        return new ArrayList<>(out.values());
    }

    /**
     * The type is chosen by the leading signature bytes of PNG, JPEG, GIF, WEBP (RIFF header with
     * WEB at offset 8) and BMP. Anything else gives null, which store() rejects.
     */
    static String mime(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "image/webp";
        if (b.length > 1 && b[0] == 'B' && b[1] == 'M') return "image/bmp";
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static long now() { return System.currentTimeMillis() / 1000; }

    /**
     * null gives "", so JSON fields built from optional values never read null.
     */
    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    /**
     * Any parse failure, including null text, gives 0. Post, observation and recognition ids start
     * at 1 and user ids at 10000, so an id of 0 matches nothing.
     */
    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; } }

    /**
     * Keys go at even positions and values at odd ones, so the argument count must be even. A null
     * value becomes "", keeping the key in Gson's output, which skips null map values.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** DataList: {list, total, next, page, size}; pages are 1-based, next is the next page or 0. */
    static <T> Map<String, Object> page(Req r, List<T> all, Function<T, Object> f) {
        // size and page are at least 1. With page=3 and size=20, the first 40 items are skipped
        // and items 41 to 60 are returned.
        int size = Math.max(1, r.i("size", 20)), page = Math.max(1, r.i("page", 1)), from = (page - 1) * size;
        List<Object> list = all.stream().skip(from).limit(size).map(f).collect(Collectors.toList());
        // next is 0 on the last page. For example, with total 45, page 3 and size 20, from+size =
        // 60 is not below 45, so next is 0.
        return obj("list", list, "total", all.size(), "next", from + size < all.size() ? page + 1 : 0, "page", page, "size", size);
    }

    /**
     * The user id is part of the digest input, so two users with the same password get different
     * hashes. A check must hash with the same id as when the password was set.
     */
    static String hash(int uid, String pw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((uid + ":" + pw).getBytes(StandardCharsets.UTF_8));
            // HexFormat needs Java 17 or later. The result is 64 lowercase hex characters.
            return HexFormat.of().formatHex(d);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    User user(Req r, String key) {
        // The id comes from the named field. A missing field gives 401 with a login prompt, and a
        // present but unknown or non-numeric id gives 404.
        User u = users.get(num(r.s(key)));
        if (u == null) throw new Fail(r.has(key) ? "404" : "401", r.has(key) ? "用户不存在" : "请先登录");
        return u;
    }

    Post post(Req r) {
        // A deleted post (status 3) is reported as not found, but status 0 posts are still
        // returned.
        Post p = posts.get(num(r.s("postid")));
        if (p == null || p.status == 3) throw new Fail("404", "鸟片不存在");
        return p;
    }

    /**
     * This is true when a follows b. Viewer 0 has no entry, so it follows nobody.
     */
    boolean follows(int a, int b) { return follows.getOrDefault(a, Map.of()).containsKey(b); }

    /**
     * Fans are found by scanning every follower's map, in the follows map's iteration order.
     */
    List<Integer> fansOf(int uid) {
        return follows.entrySet().stream().filter(e -> e.getValue().containsKey(uid)).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /**
     * Empty terms are not counted, so browsing without a search term leaves the statistics
     * unchanged.
     */
    void logSearch(String scope, String term) { if (!term.isEmpty()) searches.merge(scope + "|" + term, 1, Integer::sum); }

    /** Terms searched in a scope, most frequent first. */
    List<String> searched(String scope) {
        // Terms are sorted by count, highest first. Ties come in HashMap order.
        return searches.entrySet().stream().filter(e -> e.getKey().startsWith(scope + "|"))
                .sorted((a, b) -> b.getValue() - a.getValue()).map(e -> e.getKey().substring(scope.length() + 1)).collect(Collectors.toList());
    }

    /** Stores an image, returns its name under uploads/. A thumbnail (<= 300 px) is stored as name_t.jpg. */
    String store(byte[] b) {
        // Names run img1.png, img2.jpg and so on; the counter moves only once the bytes pass the
        // type check.
        String type = mime(b);
        if (b == null || type == null) throw new Fail("400", "请上传图片");
        // substring(6) drops the image/ prefix, and jpeg is shortened to jpg. For example,
        // image/jpeg gives img7.jpg.
        String name = "img" + (nextImg++) + "." + type.substring(6).replace("jpeg", "jpg");
        files.put("uploads/" + name, b);
        BufferedImage img = read(b), t = null;
        if (img != null) {
            // The scale factor is capped at 1, so a 1200x800 image gets k = 0.25 and a 300x200
            // thumbnail, while a 200x100 image keeps its size.
            double k = Math.min(1, 300.0 / Math.max(img.getWidth(), img.getHeight()));
            // The thumbnail is RGB without alpha, which JPEG cannot store. Math.max keeps each
            // side at least one pixel for very thin images.
            t = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
            g.dispose();
        }
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // A thumbnail entry is always stored. When the image can't be decoded or no JPEG
            // writer accepts it, the original bytes are stored under the _t.jpg name.
            if (t != null && ImageIO.write(t, "jpg", o)) files.put("uploads/" + thumbOf(name), o.toByteArray());
            else files.put("uploads/" + thumbOf(name), b);
        } catch (IOException e) { files.put("uploads/" + thumbOf(name), b); }
        return name;
    }

    /**
     * The last extension is replaced: img7.png becomes img7_t.jpg.
     */
    static String thumbOf(String name) { return name.replaceFirst("\\.\\w+$", "_t.jpg"); }

    static BufferedImage read(byte[] b) {
        // Undecodable data, and any exception ImageIO throws on it, give null, so callers must
        // handle a missing image.
        try { return ImageIO.read(new ByteArrayInputStream(b)); } catch (IOException | RuntimeException e) { return null; }
    }

    static int avgColour(BufferedImage img) {
        long r = 0, g = 0, b = 0, n = 0;
        // The step keeps roughly 64 samples along the longer side. A 640x480 image uses step 10
        // and averages a 64 by 48 grid.
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 64);
        for (int y = 0; y < img.getHeight(); y += step)
            for (int x = 0; x < img.getWidth(); x += step) {
                int c = img.getRGB(x, y);
                r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
            }
        // The channel means are packed as 0xRRGGBB without alpha, the layout dist() expects.
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    // ------------------------------------------------------------------ seed

    InputStream seedFile(String name) throws IOException {
        // The classpath root is searched first, then the directory in birdserver.seedDir (default
        // stubs/server/seed).
        InputStream in = BirdServer.class.getResourceAsStream("/" + name);
        if (in != null) return in;
        File f = new File(System.getProperty("birdserver.seedDir", "stubs/server/seed"), name);
        if (!f.isFile()) throw new IOException("seed file not found: " + name);
        return new FileInputStream(f);
    }

    /**
     * The order of loading is needed. The taxonomy must come before species, for find(). Species
     * must come before observations, because bird() looks them up. Users must come before posts,
     * whose userid values must match the ids newUser hands out from 10000. Any missing key or
     * picture aborts construction.
     */
    void seed() throws IOException {
        JsonObject s;
        try (InputStream in = seedFile("birdseed.json")) {
            s = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        s.getAsJsonArray("kinds").forEach(e -> kinds.add(e.getAsJsonObject()));
        s.getAsJsonArray("forms").forEach(e -> forms.add(e.getAsJsonObject()));
        s.getAsJsonArray("idaes").forEach(e -> idaes.add(e.getAsJsonObject()));
        for (JsonElement e : s.getAsJsonArray("species")) {
            JsonObject o = e.getAsJsonObject();
            Species sp = new Species();
            sp.raw = o;
            sp.id = o.get("id").getAsInt(); sp.cn = o.get("cn").getAsString(); sp.en = o.get("en").getAsString();
            sp.lt = o.get("lt").getAsString(); sp.py = o.get("py").getAsString(); sp.img = o.get("img").getAsString();
            sp.genus = o.get("genus").getAsString(); sp.genus_id = o.get("genus_id").getAsInt(); sp.idae_id = o.get("idae_id").getAsInt();
            // Each species is resolved from idae to form to kind. find() throws
            // IllegalStateException naming the key when a link is missing.
            JsonObject idae = find(idaes, "idae_id", sp.idae_id), form = find(forms, "form_id", idae.get("form_id").getAsInt());
            JsonObject kind = find(kinds, "kind_id", form.get("kind_id").getAsInt());
            sp.idae = idae.get("idae").getAsString(); sp.form_id = form.get("form_id").getAsInt(); sp.form = form.get("form").getAsString();
            sp.kind_id = kind.get("kind_id").getAsInt(); sp.kind = kind.get("kind").getAsString();
            byte[] png;
            try (InputStream in = seedFile("birdimg/" + sp.img + ".png")) { png = in.readAllBytes(); }
            files.put("birdimg/" + sp.img + ".png", png);
            // An undecodable seed picture fails here with its img name, instead of failing later
            // in avgColour.
            sp.rgb = avgColour(Objects.requireNonNull(read(png), sp.img));
            species.put(sp.id, sp);
        }
        for (JsonElement e : s.getAsJsonArray("users")) {
            // Seed users get ids in file order from 10000. Their phone stays "", and the password
            // login filters out empty phones, so they can't log in.
            User u = newUser();
            JsonObject o = e.getAsJsonObject();
            u.nickname = o.get("nickname").getAsString(); u.introduce = o.get("introduce").getAsString();
            u.sex = o.get("sex").getAsString(); u.recommend = "1";
        }
        for (JsonElement e : s.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = nextPost++; p.userid = o.get("userid").getAsInt();
            p.title = o.get("title").getAsString(); p.address = o.get("address").getAsString();
            p.shooting_time = o.get("shooting_time").getAsString();
            // The caption is the post title, so speciesIn() finds the species named in the title
            // for both the kind field and userJson's shot-kind count.
            p.imgs.add(Map.of("url", pub + "birdimg/" + o.get("img").getAsString() + ".png", "desc", p.title, "exif", ""));
            posts.put(p.id, p);
            // The listed user ids like the post, all stamped with the load time.
            for (JsonElement l : o.getAsJsonArray("likes")) likes.computeIfAbsent(p.id, k -> new LinkedHashMap<>()).put(l.getAsInt(), now());
        }
        for (JsonElement e : s.getAsJsonArray("observations")) {
            JsonObject o = e.getAsJsonObject();
            Obs ob = new Obs();
            ob.id = nextObs++; ob.userid = o.get("userid").getAsInt();
            for (String k : OBS_KEYS) ob.f.put(k, o.get(k).getAsString());
            for (JsonElement b : o.getAsJsonArray("birds")) {
                JsonArray a = b.getAsJsonArray();
                // Each seed bird is an [id, count] pair and goes through bird(), so an unknown
                // species id fails the seeding.
                ob.birds.add(bird(Map.of("id", a.get(0).getAsString(), "count", a.get(1).getAsString())));
            }
            obs.put(ob.id, ob);
        }
    }

    static JsonObject find(List<JsonObject> l, String key, int id) {
        // This returns the first row whose key equals id, or throws IllegalStateException naming
        // the key and id.
        return l.stream().filter(o -> o.get(key).getAsInt() == id).findFirst().orElseThrow(() -> new IllegalStateException(key + " " + id));
    }

    User newUser() {
        User u = new User();
        u.id = nextUser++;
        // The default nickname is a fixed prefix followed by the id, so a new account is never
        // left without a name.
        u.nickname = "鸟友" + u.id;
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ JSON views (keys = bean fields)

    String pic(Species s) { return pub + "birdimg/" + s.img + ".png"; }

    /** The first species whose Chinese name occurs in the text (a post title or an image caption). */
    Species speciesIn(String text) {
        // Species are tried in map order, and a match is by substring. When a title holds two
        // names, the earlier species wins. Null text gives null.
        return species.values().stream().filter(s -> text != null && text.contains(s.cn)).findFirst().orElse(null);
    }

    boolean visible(Post p) { return p.status == 1; }

    List<Post> postsOf(int uid) { return posts.values().stream().filter(p -> p.userid == uid && visible(p)).collect(Collectors.toList()); }

    List<Obs> obsOf(int uid) { return obs.values().stream().filter(o -> o.userid == uid && o.status.equals("1")).collect(Collectors.toList()); }

    /**
     * Every count is computed afresh from the maps on each call. shoot_time_count counts visible
     * posts, while shoot_time_count_all also counts status 0. Several fields are fixed constants.
     */
    Map<String, Object> userJson(User u, boolean withPhone) {
        List<Post> mine = postsOf(u.id);
        List<Obs> ob = obsOf(u.id);
        Set<Integer> shotKinds = new HashSet<>(), obKinds = new HashSet<>();
        int shots = 0, obBirds = 0;
        // Each image counts as a shot. Its species is found from the caption, so an image with no
        // recognised name adds to shoot_amount but not to shoot_kind_count.
        for (Post p : mine) for (Map<String, String> i : p.imgs) { shots++; Species s = speciesIn(i.get("desc")); if (s != null) shotKinds.add(s.id); }
        // Bird counts are summed through num(), so a non-numeric count adds 0. Kinds are distinct
        // species ids across visible records.
        for (Obs o : ob) for (Map<String, Object> b : o.birds) { obBirds += num(str(b.get("count"))); obKinds.add(num(str(b.get("id")))); }
        int likesGot = mine.stream().mapToInt(p -> likes.getOrDefault(p.id, Map.of()).size()).sum();
        // Only reviews on this user's visible posts are counted.
        long reviewsGot = reviews.stream().filter(r -> mine.stream().anyMatch(p -> p.id == r.postid)).count();
        long allPosts = posts.values().stream().filter(p -> p.userid == u.id && p.status != 3).count();
        return obj("userid", String.valueOf(u.id), "nickname", u.nickname, "introduce", u.introduce, "sex", u.sex,
                "avatar", u.avatar, "phone", withPhone ? u.phone : "", "email", "", "url", "", "birthday", "", "status", "1",
                "recommend", u.recommend, "agent_type", "0", "agent_data", "", "atlas_used_count", "0", "purchased", "0",
                "shoot_time_count", String.valueOf(mine.size()), "shoot_kind_count", String.valueOf(shotKinds.size()),
                "shoot_amount", String.valueOf(shots), "shoot_time_count_all", String.valueOf(allPosts),
                "observat_time_count", String.valueOf(ob.size()), "observat_bird_amount", String.valueOf(obBirds),
                "observat_kind_count", String.valueOf(obKinds.size()), "purchase_data", "", "purchase_time", "", "purchase_orderid", "",
                "count_fans", String.valueOf(fansOf(u.id).size()), "count_attention", String.valueOf(follows.getOrDefault(u.id, Map.of()).size()),
                "count_like", String.valueOf(likesGot), "count_collect", String.valueOf(collects.getOrDefault(u.id, Map.of()).size()),
                "count_review", String.valueOf(reviewsGot),
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.created * 1000)),
                "oauthinfos", new ArrayList<>(u.oauth.values()));
    }

    /**
     * With the default threshold of 1, any post with at least one like is recommended.
     */
    boolean recommended(Post p) { return likes.getOrDefault(p.id, Map.of()).size() >= recommendMinLikes; }

    /** PostBean / PostDetailBean fields; viewer 0 = nobody. */
    Map<String, Object> postJson(Post p, int viewer, boolean detail) {
        // The author must exist in users, or building the JSON throws and the request gets code
        // 500.
        User u = users.get(p.userid);
        Species s = speciesIn(p.title);
        String cover = p.imgs.isEmpty() ? "" : p.imgs.get(0).get("url");
        Map<String, Object> m = obj("postid", p.id, "userid", p.userid, "nickname", u.nickname, "avatar", u.avatar,
                "title", p.title, "cover", cover, "desc", p.imgs.isEmpty() ? "" : str(p.imgs.get(0).get("desc")),
                "date", (int) p.date, "shooting_time", p.shooting_time, "address", p.address, "lng", p.lng, "lat", p.lat,
                "count_hit", p.hits, "count_like", likes.getOrDefault(p.id, Map.of()).size(),
                "count_review", reviews.stream().filter(r -> r.postid == p.id).count(),
                "count_collect", collects.values().stream().filter(c -> c.containsKey(p.id)).count(),
                "status", p.status, "kind", s == null ? "" : s.cn, "kind_id", s == null ? 0 : s.id,
                "is_follow", follows(viewer, p.userid) ? 1 : 0, "is_collected", collects.getOrDefault(viewer, Map.of()).containsKey(p.id) ? 1 : 0,
                "is_liked", likes.getOrDefault(p.id, Map.of()).containsKey(viewer) ? 1 : 0, "recommended", recommended(p) ? 1 : 0);
        if (detail) {
            m.put("imgs", p.imgs.stream().map(i -> obj("url", i.get("url"), "exif", i.get("exif"), "desc", i.get("desc"))).collect(Collectors.toList()));
            // next_postid is the largest visible id below this post, that is the next older post,
            // or 0 when none is left.
            m.put("next_postid", posts.values().stream().filter(q -> q.id < p.id && visible(q)).mapToInt(q -> q.id).max().orElse(0));
        }
        return m;
    }

    Map<String, Object> reviewJson(Review r) {
        Post p = posts.get(r.postid);
        // to is the post's author, the user the review was addressed to.
        User u = users.get(r.userid), to = users.get(p.userid);
        return obj("review_id", String.valueOf(r.id), "review", r.content, "date", (int) r.date, "postid", String.valueOf(p.id),
                "status", String.valueOf(r.status), "userid", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar,
                "to_userid", String.valueOf(to.id), "to_nickname", to.nickname, "to_avatar", to.avatar,
                "title", p.title, "desc", p.imgs.isEmpty() ? "" : str(p.imgs.get(0).get("desc")), "cover", p.imgs.isEmpty() ? "" : p.imgs.get(0).get("url"));
    }

    /** LikeBean: the liker and the liked post. */
    Map<String, Object> likeJson(Post p, int uid, long date) {
        User u = users.get(uid);
        return obj("userid", String.valueOf(uid), "nickname", u.nickname, "avatar", u.avatar, "postid", String.valueOf(p.id),
                "title", p.title, "desc", p.imgs.isEmpty() ? "" : str(p.imgs.get(0).get("desc")),
                "cover", p.imgs.isEmpty() ? "" : p.imgs.get(0).get("url"), "shooting_time", p.shooting_time,
                "status", String.valueOf(p.status), "date", String.valueOf(date));
    }

    Map<String, Object> birdfilm(Species s) { return obj("id", s.id, "name", s.cn, "en_name", s.en, "thumb", pic(s)); }

    /** ObservationPostDetail.Bird from form fields (id, counts..., imgs[j][url|desc]). */
    Map<String, Object> bird(Map<String, String> f) {
        Species s = species.get(num(str(f.get("id"))));
        if (s == null) throw new Fail("400", "未知鸟种: " + f.get("id"));
        Map<String, Object> b = obj("id", String.valueOf(s.id), "name", s.cn, "tmp_bird_thumb", pic(s));
        // Values are kept as strings. For example, a bird sent with only an id gets count "1" and
        // "0" for every other count and behaviour key.
        for (String k : BIRD_KEYS) b.put(k, str(f.get(k)).isEmpty() ? (k.equals("count") ? "1" : "0") : f.get(k));
        // Photos come from the imgs[j][url] and imgs[j][desc] keys left by the outer indexed()
        // call, in index order.
        b.put("imgs", indexed(f, "imgs").stream().map(i -> obj("url", i.get("url"), "desc", i.get("desc"))).collect(Collectors.toList()));
        return b;
    }

    Map<String, Object> obsJson(Obs o) {
        User u = users.get(o.userid);
        Map<String, Object> m = obj("id", String.valueOf(o.id), "userid", String.valueOf(o.userid), "username", u == null ? "" : u.nickname,
                "avatar", u == null ? "" : u.avatar, "status", o.status);
        // The stored OBS_KEYS fields are copied to the top level next to id, userid and status.
        m.putAll(o.f);
        m.put("birds", o.birds);
        return m;
    }

    // ------------------------------------------------------------------ observation statistics

    static int month(String t) {
        Calendar c = Calendar.getInstance();
        // num() turns bad text into 0, which gives the month of the epoch. The month is read in
        // the JVM's default time zone.
        c.setTimeInMillis(num(t) * 1000L);
        return c.get(Calendar.MONTH) + 1;
    }

    /** start_time_start/end: months 1-12 (inclusive, may wrap), or Unix seconds when above 12. */
    static Predicate<Obs> inTime(Req r) {
        // Months wrap: a=11 and b=2 select November, December, January and February. If either
        // bound is above 12, both are treated as seconds, and b caps the range only when it too is
        // above 12.
        int a = r.i("start_time_start", 1), b = r.i("start_time_end", 12);
        if (a > 12 || b > 12) return o -> num(o.f.get("start_time")) >= a && (b <= 12 || num(o.f.get("start_time")) <= b);
        return o -> { int m = month(o.f.get("start_time")); return a <= b ? m >= a && m <= b : m >= a || m <= b; };
    }

    /** Visible records filtered by province (2-digit prefix), city code or name, status and time. */
    List<Obs> obsWhere(Req r) {
        // The province is matched on the code's first two digits, so 440300 selects every code
        // starting with 44. The city may be a code or a name. status defaults to "1".
        String prov = r.s("province_code"), city = r.has("city_code") ? r.s("city_code") : r.s("city"), st = r.has("status") ? r.s("status") : "1";
        Predicate<Obs> t = inTime(r);
        return obs.values().stream().filter(o -> o.status.equals(st)
                && (prov.isEmpty() || o.f.get("province_code").startsWith(prov.substring(0, Math.min(2, prov.length()))))
                && (city.isEmpty() || city.equals(o.f.get("city_code")) || city.equals(o.f.get("city"))) && t.test(o)).collect(Collectors.toList());
    }

    /** {count_birds, count_times, familiar_month} of the given (record, bird) pairs. */
    static Map<String, Object> stats(List<Object[]> hits) {
        // familiar_month is the month with the most hits; a tie keeps the earlier month, and an
        // empty list gives 1. count_birds sums the bird counts, while count_times counts the
        // entries.
        int birds = 0;
        int[] months = new int[13];
        for (Object[] h : hits) { birds += num(str(((Map<?, ?>) h[1]).get("count"))); months[month(((Obs) h[0]).f.get("start_time"))]++; }
        int best = 1;
        for (int m = 1; m <= 12; m++) if (months[m] > months[best]) best = m;
        return obj("count_birds", birds, "count_times", hits.size(), "familiar_month", best);
    }

    /** NeabyBirdBean per species seen in the records, most often seen first. */
    List<Map<String, Object>> bySpecies(List<Obs> l) {
        Map<Integer, List<Object[]>> g = new LinkedHashMap<>();
        // Species are grouped in first-seen order. The stable sort below then keeps that order
        // among species with equal count_times.
        for (Obs o : l) for (Map<String, Object> b : o.birds) g.computeIfAbsent(num(str(b.get("id"))), k -> new ArrayList<>()).add(new Object[]{o, b});
        List<Map<String, Object>> out = new ArrayList<>();
        g.forEach((sid, hits) -> {
            Species s = species.get(sid);
            // bird() only stores known species ids, so this lookup finds every stored id.
            Map<String, Object> m = obj("id", sid, "name", s.cn, "thumb", pic(s));
            m.putAll(stats(hits));
            out.add(m);
        });
        out.sort((a, b) -> (int) b.get("count_times") - (int) a.get("count_times"));
        return out;
    }

    /** BirdRecordBean per province where species sid was seen, with its cities. */
    List<Map<String, Object>> byProvince(List<Obs> l, int sid) {
        Map<String, List<Object[]>> prov = new LinkedHashMap<>();
        for (Obs o : l) for (Map<String, Object> b : o.birds)
            if (num(str(b.get("id"))) == sid) prov.computeIfAbsent(o.f.get("province_code"), k -> new ArrayList<>()).add(new Object[]{o, b});
        List<Map<String, Object>> out = new ArrayList<>();
        prov.forEach((code, hits) -> {
            Map<String, List<Object[]>> cities = new LinkedHashMap<>();
            for (Object[] h : hits) cities.computeIfAbsent(((Obs) h[0]).f.get("city_code"), k -> new ArrayList<>()).add(h);
            List<Map<String, Object>> citys = new ArrayList<>();
            cities.forEach((cc, ch) -> {
                Map<String, Object> c = obj("city", ((Obs) ch.get(0)[0]).f.get("city"), "city_code", cc);
                // Province and city values are sent as strings here, which is why the sort below
                // reads them through num().
                stats(ch).forEach((k, v) -> c.put(k, String.valueOf(v)));
                citys.add(c);
            });
            Map<String, Object> m = obj("province", ((Obs) hits.get(0)[0]).f.get("province"), "province_code", code, "citys", citys);
            stats(hits).forEach((k, v) -> m.put(k, String.valueOf(v)));
            out.add(m);
        });
        out.sort((a, b) -> num(str(b.get("count_times"))) - num(str(a.get("count_times"))));
        return out;
    }

    /** Species ordered by how often they were observed and recognised. */
    List<Species> popular() {
        Map<Integer, Integer> n = new HashMap<>();
        // Each bird entry of a visible record counts once, whatever its count. Each recognition
        // adds one for its top species.
        for (Obs o : obs.values()) if (o.status.equals("1")) for (Map<String, Object> b : o.birds) n.merge(num(str(b.get("id"))), 1, Integer::sum);
        for (Recog r : recogs.values()) if (!r.ranked.isEmpty()) n.merge(r.ranked.get(0).id, 1, Integer::sum);
        // The sort is stable, so species seen equally often keep their map order.
        return species.values().stream().sorted((a, b) -> n.getOrDefault(b.id, 0) - n.getOrDefault(a.id, 0)).collect(Collectors.toList());
    }

    boolean matches(Species s, String q) {
        String l = q.toLowerCase().replace(" ", "");
        // Initials take the first letter of each pinyin word, so py hui que gives hq, which a
        // query of h or hq matches.
        String initials = Arrays.stream(s.py.split(" ")).map(w -> w.substring(0, 1)).collect(Collectors.joining());
        // The Chinese name is matched with the raw query. English and Latin names are lowercased
        // with spaces removed, and pinyin is matched with spaces removed.
        return s.cn.contains(q) || s.en.toLowerCase().replace(" ", "").contains(l) || s.lt.toLowerCase().replace(" ", "").contains(l)
                || s.py.replace(" ", "").contains(l) || initials.startsWith(l);
    }

    // ------------------------------------------------------------------ endpoints

    void routes() {
        // ---- user
        routes.put("common/sentVerifyCode", r -> {
            String phone = r.s("phone");
            int type = r.i("type", 0);
            // The phone must be 1 followed by ten digits.
            if (!phone.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
            boolean known = users.values().stream().anyMatch(u -> u.phone.equals(phone));
            // Type 2 (registration) needs an unknown phone, and type 3 (reset) needs a known one.
            // Other types are not checked.
            if (type == 2 && known) throw new Fail("409", "该手机号已注册");
            if (type == 3 && !known) throw new Fail("404", "该手机号未注册");
            // The code is zero-padded to codeLength digits: 42 with length 4 becomes 0042. The int
            // cast holds 10^codeLength up to nine digits.
            String code = String.valueOf(new Random().nextInt((int) Math.pow(10, codeLength))), padded = "0".repeat(codeLength - code.length()) + code;
            // 600000 ms gives a ten-minute lifetime, checked by useCode.
            codes.put(phone + "|" + type, new String[]{padded, String.valueOf(System.currentTimeMillis() + 600_000)});
            System.out.println("birdserver: code " + padded + " for " + phone + " (type " + type + ")");
            // The code is returned in data as well as printed.
            return padded;
        });
        routes.put("user/addUser", r -> {
            String phone = r.s("phone");
            // The code is used up before the duplicate and length checks, so it is gone even if
            // those checks then reject the request.
            useCode(phone, r.s("safecode"), "2");
            if (users.values().stream().anyMatch(u -> u.phone.equals(phone))) throw new Fail("409", "该手机号已注册");
            if (r.s("password").length() < 6) throw new Fail("400", "密码至少6位");
            User u = newUser();
            u.phone = phone;
            // The hash uses the id newUser just assigned, which later logins must match.
            u.pw = hash(u.id, r.s("password"));
            return userJson(u, true);
        });
        routes.put("user/changePassword", r -> {
            User u = users.values().stream().filter(x -> x.phone.equals(r.s("phone")) && !x.phone.isEmpty()).findFirst()
                    .orElseThrow(() -> new Fail("404", "该手机号未注册"));
            // A code sent with type 3 or type 1 is accepted.
            useCode(u.phone, r.s("safecode"), "3", "1");
            if (r.s("new_password").length() < 6) throw new Fail("400", "密码至少6位");
            u.pw = hash(u.id, r.s("new_password"));
            return "密码已修改";
        });
        routes.put("user/getUserInfo", r -> {
            // Lookups run in a fixed order: password login, then userid, then oauth type with
            // openid, then phone alone. The first parameter present decides the path.
            if (r.has("password")) {
                User u = users.values().stream().filter(x -> x.phone.equals(r.s("phone")) && !x.phone.isEmpty()).findFirst()
                        .orElseThrow(() -> new Fail("404", "该手机号未注册"));
                if (!u.pw.equals(hash(u.id, r.s("password")))) throw new Fail("401", "密码错误");
                return userJson(u, true);
            }
            if (r.has("userid")) {
                User u = user(r, "userid");
                // The phone is included only when the request repeats it correctly or carries an
                // openid.
                return userJson(u, r.s("phone").equals(u.phone) || r.has("openid"));
            }
            if (r.has("oauthtype") && r.has("openid")) {
                User u = users.values().stream().filter(x -> x.oauth.containsKey(r.s("oauthtype"))
                        && x.oauth.get(r.s("oauthtype")).get("openid").equals(r.s("openid"))).findFirst()
                        .orElseThrow(() -> new Fail("404", "该微信未绑定账号，请先用手机号登录后绑定"));
                return userJson(u, true);
            }
            // A lookup by phone alone never includes the phone in the reply.
            if (r.has("phone")) return userJson(users.values().stream().filter(x -> x.phone.equals(r.s("phone"))).findFirst()
                    .orElseThrow(() -> new Fail("404", "该手机号未注册")), false);
            throw new Fail("400", "缺少用户参数");
        });
        routes.put("user/updateUser", r -> {
            User u = user(r, "userid");
            if (r.has("nickname")) u.nickname = r.s("nickname");
            if (r.has("introduce")) u.introduce = r.s("introduce"); // a field sent empty stays unchanged
            if (r.has("avatar")) u.avatar = r.s("avatar");
            if (r.has("sex")) u.sex = r.s("sex");
            return "保存成功";
        });
        routes.put("user/bindThirtParty", r -> {
            User u = user(r, "userid");
            String type = r.s("oauthtype"), openid = r.s("openid");
            if (type.isEmpty() || openid.isEmpty()) throw new Fail("400", "缺少绑定参数");
            // An openid may belong to only one user per oauth type. Binding again the same type
            // for the same user replaces the earlier entry.
            if (users.values().stream().anyMatch(x -> x != u && x.oauth.containsKey(type) && x.oauth.get(type).get("openid").equals(openid)))
                throw new Fail("409", "该账号已绑定其他用户");
            Map<String, String> info = new HashMap<>();
            // Fields sent as info[key] are collected. info(Map) then keeps just its eight known
            // keys and leaves missing ones blank.
            r.p.forEach((k, v) -> { if (k.startsWith("info[") && k.endsWith("]")) info.put(k.substring(5, k.length() - 1), v); });
            u.oauth.put(type, obj("oauthtype", type, "openid", openid, "info", info(info)));
            return "绑定成功";
        });
        routes.put("user/unBindThirtParty", r -> {
            // Unbinding a type that isn't bound gives 404.
            if (user(r, "userid").oauth.remove(r.s("oauthtype")) == null) throw new Fail("404", "未绑定");
            return "解绑成功";
        });
        routes.put("user/attention", r -> {
            User me = user(r, "userid"), to = user(r, "to_userid");
            if (me == to) throw new Fail("400", "不能关注自己");
            // putIfAbsent keeps the first follow time when the same follow is repeated.
            follows.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).putIfAbsent(to.id, now());
            return "关注成功";
        });
        routes.put("user/unAttention", r -> {
            User me = user(r, "userid"), to = user(r, "to_userid");
            // A fresh empty map stands in when the user follows nobody, so unfollowing then
            // changes nothing.
            follows.getOrDefault(me.id, new HashMap<>()).remove(to.id);
            return "已取消关注";
        });
        routes.put("user/getAttentions", r -> {
            User me = user(r, "userid");
            // Splitting an empty string gives [""], so this list filters only when userids was
            // sent.
            List<String> only = Arrays.asList(r.s("userids").split(","));
            List<Map.Entry<Integer, Long>> l = follows.getOrDefault(me.id, Map.of()).entrySet().stream()
                    .filter(e -> (!r.has("userids") || only.contains(String.valueOf(e.getKey()))) && users.get(e.getKey()).nickname.contains(r.s("search")))
                    .sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).collect(Collectors.toList());
            // Newest follows come first. is_follow is 2 when the followed user follows back,
            // otherwise 1.
            return page(r, l, e -> fanJson(users.get(e.getKey()), e.getValue(), follows(e.getKey(), me.id) ? 2 : 1));
        });
        routes.put("user/getFans", r -> {
            User me = user(r, "userid");
            // date is a lower bound in seconds on the follow time. Non-numeric text throws and is
            // answered as code 500.
            long since = r.has("date") ? Long.parseLong(r.s("date")) : 0;
            List<Integer> l = fansOf(me.id).stream().filter(f -> users.get(f).nickname.contains(r.s("search")) && follows.get(f).get(me.id) >= since)
                    .sorted((a, b) -> Long.compare(follows.get(b).get(me.id), follows.get(a).get(me.id))).collect(Collectors.toList());
            // is_follow is 2 when this user follows the fan back, otherwise 0.
            return page(r, l, f -> fanJson(users.get(f), follows.get(f).get(me.id), follows(me.id, f) ? 2 : 0));
        });
        routes.put("user/getUserList", r -> {
            logSearch("user", r.s("nickname"));
            int viewer = num(r.s("userid"));
            List<User> l = users.values().stream().filter(u -> u.nickname.contains(r.s("nickname")) && (!r.has("phone") || u.phone.equals(r.s("phone")))
                    && (!r.has("recommend") || u.recommend.equals(r.s("recommend"))))
                    .sorted(Comparator.comparingInt((User u) -> -fansOf(u.id).size()).thenComparingInt(u -> u.id)).collect(Collectors.toList());
            return page(r, l, u -> { Map<String, Object> m = userJson(u, false); m.put("is_follow", follows(viewer, u.id) ? 1 : 0); return m; });
        });
        routes.put("user/hot_keys", r -> {
            List<String> names = new ArrayList<>();
            // Names matching frequently searched terms come first, then every user by fan count.
            // distinct() keeps each name's first position.
            for (String t : searched("user")) users.values().stream().filter(u -> u.nickname.contains(t)).forEach(u -> names.add(u.nickname));
            users.values().stream().sorted(Comparator.comparingInt(u -> -fansOf(u.id).size())).forEach(u -> names.add(u.nickname));
            List<String> all = names.stream().distinct().collect(Collectors.toList());
            // The unary minus binds before %, so with 20 names the fourth call rotates by -24 % 20
            // = -4 and the batch starts at the fifth name.
            if (all.size() > 0) Collections.rotate(all, -(hotUserCalls++ * 8) % all.size()); // "next batch" turns the list
            return all.subList(0, Math.min(8, all.size()));
        });
        routes.put("user/sendMsg", r -> {
            User me = user(r, "userid"), to = user(r, "to_userid");
            if (!r.has("content")) throw new Fail("400", "内容不能为空");
            // Messages are only appended to the list.
            messages.add(new String[]{String.valueOf(me.id), String.valueOf(to.id), r.s("content"), String.valueOf(now())});
            return "发送成功";
        });

        // ---- common
        routes.put("common/getSlideData", r -> popular().stream().limit(5)
                .map(s -> obj("img", pic(s), "sid", s.id, "title", s.cn)).collect(Collectors.toList()));
        routes.put("common/uploadImg", r -> {
            String name = store(r.file);
            // img_id is the digits of the stored name: img7.png gives 7.
            return obj("file", obj("img_url", pub + "uploads/" + name, "img_id", name.replaceAll("\\D", ""), "img_url_thumb", pub + "uploads/" + thumbOf(name)));
        });

        // ---- bbs
        routes.put("bbs/post", r -> {
            if (r.has("postid")) { // BbsModel.deletePost: postid + status 3
                Post p = post(r);
                // With a postid, the route only changes status, and 3 (deleted) is the default.
                p.status = r.i("status", 3);
                return "操作成功";
            }
            Post p = new Post();
            p.userid = user(r, "userid").id;
            fillPost(p, r);
            // The id is assigned only after fillPost has validated the images, so a rejected post
            // uses no id.
            p.id = nextPost++;
            posts.put(p.id, p);
            return String.valueOf(p.id);
        });
        routes.put("bbs/updatePostDetail", r -> {
            Post p = post(r);
            if (p.userid != user(r, "userid").id) throw new Fail("403", "只能修改自己的鸟片");
            fillPost(p, r);
            return "修改成功";
        });
        routes.put("bbs/getPosts", r -> {
            int viewer = num(r.s("userid")), st = r.i("status", 1);
            List<String> authors = Arrays.asList(r.s("userids").split(","));
            String q = r.s("search");
            logSearch("bbs", q);
            // status 0 lists only the viewer's own status-0 posts. The default status 1 lists
            // visible posts, and status 2 lists visible recommended ones. recommended=1 narrows
            // either further.
            List<Post> l = posts.values().stream().filter(p -> (st == 0 ? p.status == 0 && p.userid == viewer : visible(p) && (st != 2 || recommended(p)))
                    && (r.i("recommended", 0) != 1 || recommended(p)) && (!r.has("userids") || authors.contains(String.valueOf(p.userid)))
                    && (q.isEmpty() || p.title.contains(q) || p.address.contains(q) || users.get(p.userid).nickname.contains(q)
                    || p.imgs.stream().anyMatch(i -> str(i.get("desc")).contains(q)))).collect(Collectors.toList());
            // Insertion order reversed means newest first, because ids grow with creation.
            Collections.reverse(l);
            return page(r, l, p -> postJson(p, viewer, false));
        });
        routes.put("bbs/getAttentionsPosts", r -> {
            User me = user(r, "userid");
            List<Post> l = posts.values().stream().filter(p -> visible(p) && follows(me.id, p.userid)).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, p -> postJson(p, me.id, false));
        });
        routes.put("bbs/getCollects", r -> {
            User me = user(r, "userid");
            List<Map.Entry<Integer, Long>> l = collects.getOrDefault(me.id, Map.of()).entrySet().stream()
                    .filter(e -> posts.get(e.getKey()).status == r.i("status", 1) && posts.get(e.getKey()).status != 3)
                    .sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).collect(Collectors.toList());
            return page(r, l, e -> postJson(posts.get(e.getKey()), me.id, false));
        });
        routes.put("bbs/getPostDetail", r -> {
            Post p = post(r);
            // The hit is counted before the JSON is built, so count_hit includes this view.
            p.hits++;
            return postJson(p, num(r.s("userid")), true);
        });
        // post() runs before user(), so a missing post is reported before a missing user.
        // putIfAbsent keeps the first like time.
        routes.put("bbs/like", r -> { likes.computeIfAbsent(post(r).id, k -> new LinkedHashMap<>()).putIfAbsent(user(r, "userid").id, now()); return "点赞成功"; });
        routes.put("bbs/unLike", r -> { likes.getOrDefault(post(r).id, new HashMap<>()).remove(user(r, "userid").id); return "已取消点赞"; });
        // Here the user is checked before the post, the reverse of bbs/like.
        routes.put("bbs/collect", r -> { collects.computeIfAbsent(user(r, "userid").id, k -> new LinkedHashMap<>()).putIfAbsent(post(r).id, now()); return "收藏成功"; });
        routes.put("bbs/unCollect", r -> { collects.getOrDefault(user(r, "userid").id, new HashMap<>()).remove(post(r).id); return "已取消收藏"; });
        routes.put("bbs/review", r -> {
            Review v = new Review();
            v.postid = post(r).id;
            v.userid = user(r, "userid").id;
            v.content = r.s("content");
            // The post and user are checked before the content, so an empty review on a deleted
            // post gives 404, not 400.
            if (v.content.trim().isEmpty()) throw new Fail("400", "评论内容不能为空");
            v.id = nextReview++;
            reviews.add(v);
            return String.valueOf(v.id);
        });
        routes.put("bbs/getReviews", r -> {
            List<Review> l = reviews.stream().filter(v -> posts.get(v.postid).status != 3
                    && (!r.has("postid") || v.postid == num(r.s("postid"))) && (!r.has("userid") || v.userid == num(r.s("userid")))
                    && (!r.has("to_userid") || posts.get(v.postid).userid == num(r.s("to_userid")) && (r.has("userid") || v.userid != num(r.s("to_userid"))))
                    && (!r.has("status") || String.valueOf(v.status).equals(r.s("status")))).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, this::reviewJson);
        });
        routes.put("bbs/getLikes", r -> {
            List<Object[]> l = new ArrayList<>();
            likes.forEach((pid, m) -> m.forEach((uid, t) -> {
                Post p = posts.get(pid);
                if (p.status != 3 && (!r.has("post_userid") || p.userid == num(r.s("post_userid"))) && (!r.has("userid") || uid == num(r.s("userid"))))
                    l.add(new Object[]{p, uid, t});
            }));
            Collections.reverse(l);
            // Likes are sorted newest first. The reversal before the stable sort puts
            // later-inserted likes first within the same second.
            l.sort((a, b) -> Long.compare((long) b[2], (long) a[2]));
            return page(r, l, o -> likeJson((Post) o[0], (int) o[1], (long) o[2]));
        });
        routes.put("bbs/getPostLikes", r -> {
            Post p = post(r);
            // The liked-by list is in reverse insertion order, newest first.
            List<Map.Entry<Integer, Long>> l = new ArrayList<>(likes.getOrDefault(p.id, Map.of()).entrySet());
            Collections.reverse(l);
            return page(r, l, e -> likeJson(p, e.getKey(), e.getValue()));
        });

        // ---- atlas
        routes.put("atlas/search", r -> {
            logSearch("atlas", r.s("search"));
            return species.values().stream().filter(s -> (!r.has("form_id") || s.form_id == num(r.s("form_id")))
                    && (!r.has("idae_id") || s.idae_id == num(r.s("idae_id"))) && (!r.has("kind_id") || s.kind_id == num(r.s("kind_id")))
                    && (!r.has("search") || matches(s, r.s("search")))).limit(200).map(this::birdfilm).collect(Collectors.toList());
        });
        routes.put("atlas/detail", r -> {
            Species s = species.get(r.i("id", 0));
            if (s == null) throw new Fail("404", "图鉴不存在");
            JsonObject o = s.raw;
            // The distribution text lists the distinct provinces of visible records that contain
            // this species. The raw JSON must carry compares, IUCN, PROT and the other keys read
            // below.
            String where = obs.values().stream().filter(x -> x.status.equals("1") && x.birds.stream().anyMatch(b -> num(str(b.get("id"))) == s.id))
                    .map(x -> x.f.get("province")).distinct().collect(Collectors.joining("、"));
            List<String> compares = new ArrayList<>();
            o.getAsJsonArray("compares").forEach(e -> compares.add(e.getAsString()));
            return obj("name", obj("cn", s.cn, "en", s.en, "lt", s.lt, "py", s.py), "genus", s.genus, "genus_id", s.genus_id,
                    "kind", s.kind, "kind_id", s.kind_id, "form", s.form, "form_id", s.form_id, "idae", s.idae, "idae_id", s.idae_id,
                    "pictures", List.of(obj("author", "图鉴", "img", pic(s))), "protection", obj("IUCN", o.get("IUCN").getAsString(), "PROT", o.get("PROT").getAsString()),
                    "body_length", o.get("body_length").getAsString(), "video", "", "voice", "",
                    "scattergram", obj("desc", where.isEmpty() ? "暂无观测记录" : "观测于" + where, "img", pic(s)),
                    "live_type", o.get("live_type").getAsString(), "desc", o.get("desc").getAsString(), "compares", compares,
                    "birdcall", o.get("birdcall").getAsString(), "habit", o.get("habit").getAsString());
        });
        // Form and kind ids are sent as strings here.
        routes.put("atlas/getForms", r -> forms.stream().filter(f -> !r.has("kind_id") || f.get("kind_id").getAsInt() == num(r.s("kind_id")))
                .map(f -> obj("form", f.get("form").getAsString(), "kind", find(kinds, "kind_id", f.get("kind_id").getAsInt()).get("kind").getAsString(),
                        "form_id", f.get("form_id").getAsString(), "kind_id", f.get("kind_id").getAsString())).collect(Collectors.toList()));
        // form_id filters the idaes before mapping. kind_id is checked after mapping, as a string
        // comparison against the derived kind.
        routes.put("atlas/getIdaes", r -> idaes.stream().filter(i -> !r.has("form_id") || i.get("form_id").getAsInt() == num(r.s("form_id"))).map(i -> {
            JsonObject f = find(forms, "form_id", i.get("form_id").getAsInt());
            int kid = f.get("kind_id").getAsInt();
            List<Map<String, Object>> inner = species.values().stream().filter(s -> s.idae_id == i.get("idae_id").getAsInt()).map(this::birdfilm).collect(Collectors.toList());
            return obj("kind_id", String.valueOf(kid), "kind", find(kinds, "kind_id", kid).get("kind").getAsString(), "form_id", f.get("form_id").getAsString(),
                    "form", f.get("form").getAsString(), "idae", i.get("idae").getAsString(), "idae_id", i.get("idae_id").getAsString(),
                    "count", inner.size(), "innerBeans", inner);
        }).filter(m -> !r.has("kind_id") || m.get("kind_id").equals(r.s("kind_id"))).collect(Collectors.toList()));
        // Without a search term the list is empty. num caps it (default 10), with entries written
        // as Chinese name (English name).
        routes.put("atlas/getMindkeys", r -> species.values().stream().filter(s -> r.has("search") && matches(s, r.s("search")))
                .limit(r.i("num", 10)).map(s -> s.cn + "(" + s.en + ")").collect(Collectors.toList()));
        routes.put("atlas/hot_keys", r -> {
            // Only logged terms that still match some species are kept. Popular species names
            // follow, trimmed to ten distinct entries.
            List<String> l = searched("atlas").stream().filter(t -> species.values().stream().anyMatch(s -> matches(s, t))).collect(Collectors.toList());
            popular().forEach(s -> l.add(s.cn));
            return l.stream().distinct().limit(10).collect(Collectors.toList());
        });
        routes.put("atlas/uncommon_keys", r -> {
            Map<String, List<String>> m = new LinkedHashMap<>();
            // This maps each uncommon character to the names of the species that contain it, in
            // first-seen order.
            for (Species s : species.values())
                s.cn.codePoints().mapToObj(Character::toString).filter(BirdServer::uncommon).distinct()
                        .forEach(c -> m.computeIfAbsent(c, k -> new ArrayList<>()).add(s.cn));
            return m;
        });

        // ---- article (atlas entries as articles)
        routes.put("article/listArticle", r -> page(r, species.values().stream().filter(s -> !r.has("search") || matches(s, r.s("search")))
                .collect(Collectors.toList()), s -> obj("id", s.id, "title", s.cn, "cover", pic(s), "url", "", "desc", s.raw.get("desc").getAsString(),
                "cateid", String.valueOf(s.idae_id), "place", "", "date", "")));

        // ---- shiniao (recognition)
        routes.put("shiniao/zhiniao_upload", r -> {
            Recog g = new Recog();
            g.userid = user(r, "userid").id;
            // store() runs before the counters move, so a non-image is rejected without using an
            // up_id.
            String name = store(r.file);
            g.up_id = nextUp++;
            g.resultid = UUID.randomUUID().toString().replace("-", "");
            g.img_id = name.replaceAll("\\D", "");
            g.url = pub + "uploads/" + name;
            g.sys = r.s("sys");
            BufferedImage img = read(r.file);
            // Bytes that pass the type check but cannot be decoded leave ranked empty, and
            // zhiniao_check then reports that no bird was recognised.
            if (img != null) { // nearest atlas pictures by average colour
                int c = avgColour(img);
                g.w = img.getWidth(); g.h = img.getHeight();
                g.ranked = species.values().stream().sorted(Comparator.comparingDouble(s -> dist(c, s.rgb))).limit(3).collect(Collectors.toList());
                // The score is 100 × (1 − d / dmax), where dmax is the black-to-white distance,
                // about 441.67. A distance of 44.2 gives 90.
                g.ranked.forEach(s -> g.scores.add((int) Math.round(100 * (1 - dist(c, s.rgb) / dist(0, 0xffffff)))));
            }
            recogs.put(g.up_id, g);
            return obj("up_id", g.up_id, "img_id", g.img_id, "img_url", g.url, "img_url_thumb", pub + "uploads/" + thumbOf(name), "resultid", g.resultid);
        });
        routes.put("shiniao/zhiniao_check", r -> {
            Recog g = recogs.get(r.i("up_id", 0));
            // Both the up_id and the matching resultid are needed, so a guessed up_id alone finds
            // nothing.
            if (g == null || !g.resultid.equals(r.s("resultid"))) throw new Fail("404", "识别记录不存在");
            if (g.ranked.isEmpty()) throw new Fail("404", "未识别出鸟");
            List<Map<String, Object>> res = new ArrayList<>();
            for (int i = 0; i < g.ranked.size(); i++) {
                Species s = g.ranked.get(i);
                res.add(obj("species_id", s.id, "score", g.scores.get(i) + "%", "py_name", s.py, "name", s.cn, "en_name", s.en, "pic", pic(s), "sci_name", s.lt));
            }
            // The answer is a list of one element holding the ranked results and the box info.
            return List.of(obj("res", res, "info", info(g)));
        });
        routes.put("shiniao/getUploads", r -> {
            User u = user(r, "userid");
            List<Recog> l = recogs.values().stream().filter(g -> g.userid == u.id).collect(Collectors.toList());
            Collections.reverse(l);
            // Each upload is listed newest first. Fields taken from the top species stay blank
            // when nothing was recognised.
            return page(r, l, g -> obj("id", String.valueOf(g.up_id), "resultid", g.resultid, "uid", String.valueOf(g.userid),
                    "species_id", g.ranked.isEmpty() ? "" : String.valueOf(g.ranked.get(0).id), "from", g.sys, "pic_id", g.img_id,
                    "pic_points", g.ranked.isEmpty() ? "" : "0,0," + g.w + "," + g.h, "create_time", String.valueOf(g.created),
                    "score", g.ranked.isEmpty() ? "" : g.scores.get(0) + "%", "name", g.ranked.isEmpty() ? "" : g.ranked.get(0).cn,
                    "address", "", "lat", "", "lng", "", "desc", "", "exif", "", "bird_counts", g.ranked.isEmpty() ? "0" : "1",
                    "pic_path", g.url, "birds", g.ranked.isEmpty() ? List.of() : List.of(info(g))));
        });
        // A sid, or mode 2, gives the province breakdown for one species. Otherwise the answer is
        // the per-species summary of the filtered records.
        routes.put("shiniao/searchByMonth", r -> r.has("sid") || r.s("mode").equals("2")
                ? page(r, byProvince(obsWhere(r), r.i("sid", 0)), m -> m) : page(r, bySpecies(obsWhere(r)), m -> m));

        // ---- observation
        routes.put("observation/ob_post", r -> {
            Obs o = new Obs();
            o.userid = user(r, "userid").id;
            fillObs(o, r);
            // The id is assigned after fillObs succeeds, so a rejected record uses no id.
            o.id = nextObs++;
            obs.put(o.id, o);
            return String.valueOf(o.id);
        });
        routes.put("observation/ob_edit", r -> {
            Obs o = obs.get(r.i("id", 0));
            if (o == null) throw new Fail("404", "观测记录不存在");
            // No birds with a status is treated as a status-only change. Any other edit refills
            // every field, blanking OBS_KEYS that were not sent.
            if (indexed(r.p, "birds").isEmpty() && r.has("status")) o.status = r.s("status"); // ObservationModel.delete: id + status 0
            else fillObs(o, r);
            return "保存成功";
        });
        routes.put("observation/ob_detail", r -> {
            Obs o = obs.get(r.i("id", 0));
            // Only status "0" is hidden here. Other status values are still shown.
            if (o == null || o.status.equals("0")) throw new Fail("404", "观测记录不存在");
            return obsJson(o);
        });
        routes.put("observation/searchDetail", r -> {
            // Records are sorted by start_time, newest first, after the shared filters of
            // obsWhere.
            List<Obs> l = obsWhere(r).stream().filter(o -> (!r.has("bird_id") || o.birds.stream().anyMatch(b -> str(b.get("id")).equals(r.s("bird_id"))))
                    && (!r.has("userid") || o.userid == num(r.s("userid")))).sorted((a, b) -> num(b.f.get("start_time")) - num(a.f.get("start_time")))
                    .collect(Collectors.toList());
            return page(r, l, this::obsJson);
        });
        routes.put("observation/searchByUser", r -> {
            User u = user(r, "userid");
            List<Obs> l = obsWhere(r).stream().filter(o -> o.userid == u.id).sorted((a, b) -> num(b.f.get("start_time")) - num(a.f.get("start_time")))
                    .collect(Collectors.toList());
            return page(r, l, o -> {
                // The cover is the first photo of any bird, or else the first bird's atlas
                // picture.
                String cover = o.birds.stream().flatMap(b -> ((List<?>) b.get("imgs")).stream()).map(i -> str(((Map<?, ?>) i).get("url")))
                        .findFirst().orElse(o.birds.isEmpty() ? "" : str(o.birds.get(0).get("tmp_bird_thumb")));
                return obj("id", String.valueOf(o.id), "cover", cover, "count_birds", String.valueOf(o.birds.stream().mapToInt(b -> num(str(b.get("count")))).sum()),
                        "count_kinds", String.valueOf(o.birds.stream().map(b -> b.get("id")).distinct().count()),
                        "start_time", o.f.get("start_time"), "end_time", o.f.get("end_time"), "address", o.f.get("address"));
            });
        });
        routes.put("observation/nearbyBirds", r -> page(r, bySpecies(obsWhere(r)), m -> m));
        routes.put("observation/searchByProvince", r -> page(r, bySpecies(obsWhere(r)), m -> m));
        // sid is preferred, with bird_id as the fallback name for the species id.
        routes.put("observation/searchByBird", r -> page(r, byProvince(obsWhere(r), r.has("sid") ? r.i("sid", 0) : r.i("bird_id", 0)), m -> m));
        // These are the ten most popular species names, with no search history involved.
        routes.put("observation/hot_keys", r -> popular().stream().limit(10).map(s -> s.cn).collect(Collectors.toList()));
    }

    void useCode(String phone, String code, String... types) {
        for (String t : types) {
            String[] c = codes.get(phone + "|" + t);
            // The code must match and be unexpired. A match removes it, so each code works once;
            // the first listed type that matches is used.
            if (c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis()) { codes.remove(phone + "|" + t); return; }
        }
        throw new Fail("400", "验证码错误或已过期");
    }

    static Map<String, Object> info(Map<String, String> i) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The eight known keys are always present in the result, blank when not sent.
        for (String k : new String[]{"nickname", "headimgurl", "sex", "country", "province", "city", "language", "unionid"}) m.put(k, str(i.get(k)));
        return m;
    }

    static Map<String, Object> info(Recog g) {
        // This needs a non-empty ranking; both callers check that before calling. The box covers
        // the whole image.
        return obj("box", obj("x1", 0, "y1", 0, "x2", g.w, "y2", g.h), "score", g.scores.get(0) + "%", "sid", g.ranked.get(0).id);
    }

    static Map<String, Object> fanJson(User u, long date, int isFollow) {
        return obj("avatar", u.avatar, "userid", String.valueOf(u.id), "nickname", u.nickname, "introduce", u.introduce,
                "date", String.valueOf(date), "is_follow", isFollow);
    }

    static double dist(int a, int b) {
        // This is Euclidean distance over the packed 0xRRGGBB channels. Black against white gives
        // √(3 × 255²), about 441.67.
        int dr = ((a >> 16) & 255) - ((b >> 16) & 255), dg = ((a >> 8) & 255) - ((b >> 8) & 255), db = (a & 255) - (b & 255);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** Outside GB2312 level 1 (lead byte above 0xD7) or not in GB2312 at all. */
    static boolean uncommon(String c) {
        Charset gb = Charset.forName("GB2312");
        // Characters GB2312 cannot encode count as uncommon. Single-byte ASCII gives false,
        // because of the length test below.
        if (!gb.newEncoder().canEncode(c)) return true;
        byte[] b = c.getBytes(gb);
        return b.length == 2 && (b[0] & 0xff) > 0xd7;
    }

    void fillPost(Post p, Req r) {
        List<Map<String, String>> imgs = indexed(r.p, "imgs");
        // Each image needs a url. Otherwise the whole update is rejected and the post is left
        // unchanged.
        if (imgs.isEmpty() || imgs.stream().anyMatch(i -> str(i.get("url")).isEmpty())) throw new Fail("400", "请添加图片");
        p.imgs = imgs.stream().map(i -> Map.of("url", i.get("url"), "desc", str(i.get("desc")).trim(), "exif", str(i.get("exif")))).collect(Collectors.toList());
        // Without a title, the first image's trimmed caption becomes the title.
        p.title = r.has("title") ? r.s("title").trim() : p.imgs.get(0).get("desc");
        p.address = r.s("address"); p.lat = r.s("lat"); p.lng = r.s("lng");
        // Address, lat and lng become "" when not sent. shooting_time defaults to the current time
        // in seconds.
        p.shooting_time = r.has("shooting_time") ? r.s("shooting_time") : String.valueOf(now());
    }

    void fillObs(Obs o, Req r) {
        List<Map<String, String>> birds = indexed(r.p, "birds");
        if (birds.isEmpty()) throw new Fail("400", "请添加观测到的鸟");
        // All birds are converted before anything is assigned, so an unknown species leaves the
        // record unchanged.
        o.birds = birds.stream().map(this::bird).collect(Collectors.toList());
        for (String k : OBS_KEYS) o.f.put(k, r.s(k));
        // Every OBS_KEYS field is overwritten, and a blank start_time becomes the current time in
        // seconds, which time filters and month statistics rely on.
        if (o.f.get("start_time").isEmpty()) o.f.put("start_time", String.valueOf(now()));
    }
}
