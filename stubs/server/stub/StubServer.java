/*
 * Stand-in for the servers the app talks to, for tests and local runs: the complaint server
 * (list, detail, submit, picture upload, comments and the comment page, validation-code image),
 * the car catalogue (brand/series/model script, model picture list), the inbox, recommendation,
 * feedback and share service, and the download server (update record and file).
 * Every host name the app uses reaches it through an HTTP proxy setting; requests are dispatched
 * on the path alone. Its starting data is read from stubs/server/data.json; all later state
 * lives in memory. Run from the repository root: java stubs/server/stub/StubServer.java [port]
 */
package stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * A single-class HTTP server. The accept thread gives each connection its own thread, serve parses
 * one request, handle dispatches it while holding LOCK, and the reply goes out with Connection:
 * close. All data lives in the static fields below. load fills them once, and after that only
 * handlers and addMessage change them, both while holding LOCK.
 */
public class StubServer {

    /** The version the update record (complain.json) reports; tests may change it, e.g. to "2.7". */
    public static volatile String releaseVersion;

    /** Every feedback received, one map of its parameters (plus "time") each. */
    public static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());

    /** Host of the URLs this server hands out (pictures, pages, files); the proxy brings them here. */
    private static final String HOST = "http://mobile.carportal.example";
    /**
     * Charset of the catalogue script and model list replies.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Held around every handle call and by addMessage, so the plain collections below are never
     * used by two threads at once.
     */
    private static final Object LOCK = new Object();
    /**
     * Source of the validation codes and of their session tokens.
     */
    private static final Random RANDOM = new Random();
    /** 3x5 digit glyphs for the validation-code image, row by row. */
    private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };

    /**
     * Set once by start; once it is non-null, later start calls return at once.
     */
    private static ServerSocket server;
    /**
     * Lists read from the data file; messages also grows through addMessage.
     */
    private static List<Map<String, Object>> brands, problems, provinces, messages, recommends;
    private static Map<String, Object> release;
    private static String share;
    /**
     * Keyed by numeric id, so lastKey is the highest id and descendingMap lists the newest first.
     */
    private static final TreeMap<Long, Map<String, Object>> complaints = new TreeMap<>();
    /**
     * Bytes served by request path: the release file, generated pictures and uploads.
     */
    private static final Map<String, byte[]> files = new HashMap<>();
    /**
     * Session token mapped to the code drawn in that session's image.
     */
    private static final Map<String, String> validateCodes = new HashMap<>();
    /**
     * Highest comment id so far across all complaints, so each new comment id is unique among
     * them.
     */
    private static long lastCommentId;

    /** Starts the server once per JVM on 127.0.0.1 (port 0 = any free port) and returns its port. */
    public static synchronized int start(int port) {
        // Later calls skip this block and return the first port, whatever port they pass.
        if (server == null) {
            try {
                // Data is loaded before the socket is bound, so no request can arrive while the
                // tables are still empty.
                load(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
                server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread accept = new Thread(StubServer::accept, "stub-server");
            // A daemon thread never keeps the JVM alive by itself; main joins its own thread for
            // that.
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on 127.0.0.1:" + port);
        // Blocks forever; without this, main would return and the daemon accept thread would end
        // with the JVM.
        Thread.currentThread().join();
    }

    /** Adds a message to inbox column 31 as the newest one and returns its id. */
    public static int addMessage(String title) {
        // Takes LOCK because connection threads may be serving column requests at the same time.
        synchronized (LOCK) {
            long id = 0;
            for (Map<String, Object> m : messages) {
                // The new id is one above the largest id in any column: ids 3, 5 and 8 give 9.
                id = Math.max(id, num(m.get("id")));
            }
            messages.add(obj("id", id + 1, "cid", "31", "title", title, "author", "汽车投诉平台",
                    "pubdate", now().substring(0, 10), "body", title));
            return (int) id + 1;
        }
    }

    // ---------------------------------------------------------------- data

    @SuppressWarnings("unchecked")
    private static void load(String text) {
        // The data file must be a JSON object; json advances the one-element position array as it
        // reads.
        Map<String, Object> data = (Map<String, Object>) json(text, new int[1]);
        brands = list(data, "brands");
        problems = list(data, "problems");
        provinces = list(data, "provinces");
        messages = list(data, "messages");
        recommends = list(data, "recommends");
        release = (Map<String, Object>) data.get("release");
        share = str(data, "share");
        // releaseVersion starts from the file's value and may later change independently of
        // release.
        releaseVersion = str(release, "version");
        // The update file is served as the UTF-8 bytes of its content field.
        files.put("/download/" + str(release, "file"), str(release, "content").getBytes(UTF_8));
        for (Map<String, Object> brand : brands) {
            for (Map<String, Object> series : list(brand, "series")) {
                for (Map<String, Object> model : list(series, "models")) {
                    // Each model gets a plain 150x100 picture in its color, at the URL that
                    // modelList hands out.
                    files.put("/pic/model/" + str(model, "id") + ".png", png(150, 100, solid(model)));
                }
            }
        }
        for (Map<String, Object> rec : recommends) {
            // Each recommendation gets a 72x72 icon at the IMAGE_URL that recommendList sends.
            files.put("/pic/app/" + str(rec, "ID") + ".png", png(72, 72, solid(rec)));
        }
        for (Map<String, Object> c : list(data, "complaints")) {
            List<Object> urls = new ArrayList<>();
            for (Map<String, Object> pic : list(c, "pics")) {
                String path = "/upload/" + str(pic, "file");
                // Every seeded complaint picture is served at 640x480 and also as a 480x360
                // rendition under the _480 name.
                files.put(path, png(640, 480, solid(pic)));
                files.put(rendition(path), png(480, 360, solid(pic)));
                urls.add(HOST + path);
            }
            // cPicList is replaced by full URLs, the form the detail reply sends.
            c.put("cPicList", urls);
            for (Map<String, Object> comment : list(c, "comments")) {
                // Tracks the largest seeded comment id, so addComment continues above it.
                lastCommentId = Math.max(lastCommentId, num(comment.get("id")));
            }
            complaints.put(num(c.get("id")), c);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static Reply handle(Request r) {
        // Exact paths are matched first. Article pages, app pages and stored files are then
        // matched by prefix or by lookup, and anything else gets a 404.
        switch (r.path) {
        case "/download/complain.json":
            return json(updateRecord());
        case "/attachment/js/new_model_sas.js":
            return new Reply("application/javascript; charset=GBK", brandScript().getBytes(GBK));
        case "/attachment/data/model_list_pub.dat":
            return new Reply("text/plain; charset=GBK", modelList().getBytes(GBK));
        case "/mobile/complaintsListServer.ac":
            return json(complaintList(r));
        case "/mobile/complaintDetailServer.ac":
            return json(complaintDetail(r.params.get("id")));
        case "/mobile/androidUploadPic.ac":
            return json(uploadPicture(r.parts.get("complaintPics")));
        case "/mobile/recieveComplaintServer.ac":
            return json(submitComplaint(r.params));
        case "/view/validateCode.ac":
            return validateCode();
        case "/mobile/recieveCommenServert.ac":
            return json(addComment(r.params));
        case "/mobile/commentReplyServer.ac":
            return json(addReply(r.params));
        case "/mobile/complaintCommentsList.ac":
            return html("网友评论", commentPage(r.params.get("complaintId")));
        case "/column/list.at":
            return json(messageList(r.params));
        case "/column/updateinfo.at":
            return json(messageCounts(r.params));
        case "/admin/recommendArticle/freebackRecommendArticles.at":
            return json(recommendList(r.params));
        case "/column/feedback.at":
            return json(feedback(r.params));
        case "/mobile/background/getShareDescription.at":
            return json(obj("RESULT", share));
        default:
            break;
        }
        if (r.path.startsWith("/column/article/")) {
            // All non-digits are dropped from the path, so /column/article/12.html is message 12.
            Map<String, Object> m = find(messages, "id", r.path.replaceAll("\\D", ""));
            if (m != null) {
                return html(str(m, "title"), "<h3>" + esc(str(m, "title")) + "</h3><p>" + esc(str(m, "author")) + " "
                        + esc(str(m, "pubdate")) + "</p><p>" + esc(str(m, "body")) + "</p>");
            }
        } else if (r.path.startsWith("/app/")) {
            Map<String, Object> rec = find(recommends, "ID", r.path.replaceAll("\\D", ""));
            if (rec != null) {
                return html(str(rec, "TITLE"), "<h3>" + esc(str(rec, "TITLE")) + "</h3><p>" + esc(str(rec, "DESCRIPT")) + "</p>");
            }
        } else if (files.containsKey(r.path)) {
            String p = r.path;
            // The content type comes from the extension; anything other than png, gif or apk is
            // sent as JPEG.
            String type = p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                    : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            return new Reply(type, files.get(p));
        }
        Reply notFound = new Reply("text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
        notFound.status = "404 Not Found";
        return notFound;
    }

    // ---------------------------------------------------------------- endpoints

    private static Map<String, Object> updateRecord() {
        // version is the live releaseVersion, not the file's, so a test's change shows up in the
        // next update check.
        return obj("INFO", obj("productName", release.get("productName"), "pubDate", release.get("pubDate"),
                "version", releaseVersion, "desc", release.get("desc"), "versionDesc", release.get("versionDesc"),
                "updateContent", release.get("updateContent"), "url", HOST + "/download/" + str(release, "file"),
                "mustUpdate", release.get("mustUpdate")));
    }

    /** The catalogue as the script the app reads: exactly "var brandMods = [...]", GBK. */
    private static String brandScript() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> brand : brands) {
            List<Object> series = new ArrayList<>();
            for (Map<String, Object> s : list(brand, "series")) {
                List<Object> models = new ArrayList<>();
                for (Map<String, Object> m : list(s, "models")) {
                    models.add(obj("i", m.get("id"), "n", m.get("name")));
                }
                series.add(obj("n", s.get("name"), "b", models));
            }
            // A brand's name is sent as its letter, a space, then its name.
            out.add(obj("i", brand.get("id"), "n", str(brand, "letter") + " " + str(brand, "name"), "s", series));
        }
        StringBuilder b = new StringBuilder("var brandMods = ");
        // ascii is false because the script is sent as GBK bytes, so characters are written as
        // they are instead of escaped.
        write(b, out, false);
        return b.append("\n").toString();
    }

    /** One "modelId;name;picUrl;|" entry per model. */
    private static String modelList() {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> brand : brands) {
            for (Map<String, Object> s : list(brand, "series")) {
                for (Map<String, Object> m : list(s, "models")) {
                    // Each line ends in the URL of the picture that load generated for that model.
                    b.append(str(m, "id")).append(';').append(str(m, "name")).append(';')
                            .append(HOST).append("/pic/model/").append(str(m, "id")).append(".png;|\n");
                }
            }
        }
        return b.toString();
    }

    private static Map<String, Object> complaintList(Request r) {
        String brandId = r.params.get("brandId"), modelId = r.params.get("modelId"), group = r.params.get("mainProId");
        // pagesize defaults to 10; with no lastid the page has no upper bound on ids.
        long pagesize = num(r.params.getOrDefault("pagesize", "10"));
        long lastid = r.params.containsKey("lastid") ? num(r.params.get("lastid")) : Long.MAX_VALUE;
        int unfinished = 0, finished = 0;
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> c : complaints.descendingMap().values()) {
            // Closed complaints are neither listed nor counted; a null or empty brand, model or
            // group filter matches everything.
            if (Boolean.TRUE.equals(c.get("closed")) || !matches(brandId, str(c, "brandId"))
                    || !matches(modelId, str(c, "modelId"))
                    || !(group == null || group.isEmpty() || groupsOf(str(c, "minorProId")).contains(group))) {
                continue;
            }
            // A complaint counts as finished once its createTime6 is set, and as unfinished
            // otherwise.
            if (str(c, "createTime6").isEmpty()) {
                unfinished++;
            } else {
                finished++;
            }
            // The counts cover every match, while the page takes only ids below lastid, at most
            // pagesize of them. With 21 matches at ids 101 to 121 and pagesize 20, the first page
            // holds 121 down to 102, and lastid 102 then brings 101.
            if (num(c.get("id")) < lastid && page.size() < pagesize) {
                // The date is the first ten characters of createTime1, its yyyy-MM-dd part.
                page.add(obj("brandId", c.get("brandId"), "brandName", find(brands, "id", str(c, "brandId")).get("name"),
                        "id", str(c, "id"), "title", c.get("title"), "city", zone(c),
                        "date", str(c, "createTime1").substring(0, 10)));
            }
        }
        return obj("COUNT", unfinished, "COUNTFINISH", finished, "complaintList", page);
    }

    private static Map<String, Object> complaintDetail(String id) {
        // Unknown, malformed and closed ids all give the same 1002 error.
        Map<String, Object> c = visibleComplaint(id);
        if (c == null) {
            return error(1002, "投诉单号不存在");
        }
        Map<String, Object> brand = find(brands, "id", str(c, "brandId"));
        Map<String, Object> states = obj();
        // All six state times are sent, each empty until that step has happened.
        for (int i = 1; i <= 6; i++) {
            states.put("createTime" + i, str(c, "createTime" + i));
        }
        return obj("title", c.get("title"), "mainProName", problemNames(str(c, "minorProId")), "detail", c.get("detail"),
                "cPicList", c.get("cPicList"), "name", c.get("createName"), "BuyTime", c.get("buyTime"), "zone", zone(c),
                "brandName", brand.get("name"), "brandId", c.get("brandId"),
                "modelName", model(brand, str(c, "modelId")).get("name"), "modelId", c.get("modelId"),
                "complaintStateList", states, "stringField3", str(c, "stringField3"), "field3Time", str(c, "field3Time"),
                "stringField4", str(c, "stringField4"), "field4Time", str(c, "field4Time"),
                "field4Author", str(c, "field4Author"), "commentListTotal", list(c, "comments").size());
    }

    /** Stores one picture and its 480-wide rendition; answers the picture's URL. */
    private static Map<String, Object> uploadPicture(byte[] pic) {
        // Fewer than four bytes are treated as no picture.
        if (pic == null || pic.length < 4) {
            return error(1001, "没有收到图片");
        }
        // The type is guessed from magic bytes: PNG files have PNG at bytes 1 to 3, GIF files
        // start with GIF, and anything else is taken as JPEG.
        String ext = pic[1] == 'P' && pic[2] == 'N' ? "png" : pic[0] == 'G' && pic[1] == 'I' ? "gif" : "jpg";
        // A random name, so each upload gets its own path apart from the seeded pictures.
        String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        files.put(path, pic);
        // The rendition is stored beside it, under the _480 name that rendition gives.
        files.put(rendition(path), scaled(pic, ext));
        return obj("LOCATION", HOST + path);
    }

    private static Map<String, Object> submitComplaint(Map<String, String> params) {
        Map<String, Object> c = obj();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Form names such as complaint.brandId are stored without the prefix, as brandId.
            c.put(e.getKey().replace("complaint.", ""), e.getValue());
        }
        Map<String, Object> brand = find(brands, "id", str(c, "brandId"));
        // Checks run in this order: brand and model, then place, then problems; only the first
        // failure is reported.
        if (brand == null || model(brand, str(c, "modelId")) == null) {
            return error(1001, "品牌或车型不存在");
        }
        if (zone(c) == null) {
            return error(1001, "省份或城市不存在");
        }
        if (problemNames(str(c, "minorProId")) == null) {
            return error(1001, "投诉问题不存在");
        }
        // One above the highest id. lastKey throws on an empty map, so the data file must hold at
        // least one complaint.
        long id = complaints.lastKey() + 1;
        String now = now();
        List<Object> pics = new ArrayList<>();
        // mobilepic is a comma list of uploaded URLs; empty pieces, such as one after a trailing
        // comma, are dropped.
        for (String url : str(c, "mobilepic").split(",")) {
            if (!url.isEmpty()) {
                pics.add(url);
            }
        }
        // These values overwrite any the client sent, so a new complaint always starts open, with
        // only its first state time set and no comments.
        c.putAll(obj("id", id, "cPicList", pics, "createTime1", now, "createTime2", "", "createTime3", "", "createTime4", "",
                "createTime5", "", "createTime6", "", "stringField3", "", "field3Time", now, "stringField4", "",
                "field4Time", "", "field4Author", "", "closed", false, "comments", new ArrayList<>()));
        complaints.put(id, c);
        return obj("id", String.valueOf(id));
    }

    private static Reply validateCode() {
        // Four digits, 1000 to 9999; the token is a non-negative long in hex that names the
        // session.
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        validateCodes.put(token, code);
        // Width is a 4 px margin plus 16 px per digit, 68 px for four digits; height is 28 px.
        Reply reply = new Reply("image/png", png(4 + 16 * code.length(), 28, (x, y) -> {
            // Each glyph cell is 4x4 px, and each digit takes four cell columns, three for the
            // glyph and one gap. For x = 24 and y = 8, gx is 5, so digit 1, glyph column 1; gy is
            // 1, so the character read is index 1 * 3 + 1 = 4 of that digit's glyph.
            int gx = (x - 4) / 4, gy = (y - 4) / 4;
            // The x >= 4 and y >= 4 tests are needed because Java division truncates toward zero,
            // so for x from 1 to 3, (x - 4) / 4 is 0 as well.
            boolean on = x >= 4 && y >= 4 && gy < 5 && gx / 4 < code.length() && gx % 4 < 3
                    && FONT[code.charAt(gx / 4) - '0'].charAt(gy * 3 + gx % 4) == '1';
            return on ? 0x203060 : 0xe8eef8;
        }));
        // The cookie ties this code to the client's later requests in the same session.
        reply.cookie = "JSESSIONID=" + token + "; path=/";
        return reply;
    }

    private static Map<String, Object> addComment(Map<String, String> params) {
        Map<String, Object> c = visibleComplaint(params.get("id"));
        if (c == null) {
            return error(1002, "投诉单号不存在");
        }
        // The counter is shared by all complaints, so comment ids never repeat between them.
        list(c, "comments").add(obj("id", ++lastCommentId, "content", params.get("content"), "time", now(),
                "replies", new ArrayList<>()));
        return obj("id", String.valueOf(lastCommentId));
    }

    private static Map<String, Object> addReply(Map<String, String> params) {
        Map<String, Object> c = visibleComplaint(params.get("complaintId"));
        if (c == null) {
            return error(1002, "投诉单号不存在");
        }
        // commentId must name a comment of this same complaint; otherwise the reply is refused.
        Map<String, Object> comment = find(list(c, "comments"), "id", params.get("commentId"));
        if (comment == null) {
            return error(1001, "评论不存在");
        }
        list(comment, "replies").add(obj("content", params.get("content"), "time", now()));
        // Answers the id of the comment replied to, since replies get no id of their own.
        return obj("id", String.valueOf(comment.get("id")));
    }

    /** The comments and replies of a complaint; each comment links to the reply form the app intercepts. */
    private static String commentPage(String complaintId) {
        Map<String, Object> c = visibleComplaint(complaintId);
        // An unknown or closed complaint gets the same no-comments page as one that has no
        // comments.
        List<Map<String, Object>> comments = c == null ? new ArrayList<>() : list(c, "comments");
        StringBuilder b = new StringBuilder();
        if (comments.isEmpty()) {
            b.append("<p>暂无网友评论</p>");
        }
        for (Map<String, Object> comment : comments) {
            b.append("<div class=\"comment\"><p>").append(esc(str(comment, "content"))).append("</p><p>")
                    .append(esc(str(comment, "time"))).append(" <a href=\"sohuauto://complaint/comment/")
                    .append(str(comment, "id")).append("\">回复</a></p>");
            for (Map<String, Object> reply : list(comment, "replies")) {
                b.append("<p class=\"reply\">回复：").append(esc(str(reply, "content"))).append(" ")
                        .append(esc(str(reply, "time"))).append("</p>");
            }
            b.append("</div>");
        }
        return b.toString();
    }

    /** Per requested column: up to ps messages, newest first, with id <= lastid (0 = newest). */
    private static Map<String, Object> messageList(Map<String, String> params) {
        // Three parallel comma lists with one entry per column: cid_str=31,32, lastid_str=0,7 and
        // ps_str=5,3 ask for the newest 5 of column 31 and up to 3 of column 32 with id <= 7.
        String[] cids = params.getOrDefault("cid_str", "").split(","), lastids = params.getOrDefault("lastid_str", "").split(","),
                sizes = params.getOrDefault("ps_str", "").split(",");
        List<Object> out = new ArrayList<>();
        boolean any = false;
        for (int i = 0; i < cids.length; i++) {
            List<Map<String, Object>> column = column(cids[i]);
            // A column with no messages is left out of the reply altogether.
            if (column.isEmpty()) {
                continue;
            }
            // A missing lastid means newest and a missing size means 5; num reads an empty piece
            // as 0.
            long last = i < lastids.length ? num(lastids[i]) : 0, size = i < sizes.length ? num(sizes[i]) : 5;
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> m : column) {
                if ((last == 0 || num(m.get("id")) <= last) && info.size() < size) {
                    info.add(obj("id", m.get("id"), "url", HOST + "/column/article/" + str(m, "id") + ".html",
                            "title", m.get("title"), "author", m.get("author"), "pubdate", m.get("pubdate")));
                }
            }
            any |= !info.isEmpty();
            out.add(obj("cid", cids[i], "INFO", info));
        }
        // Error 100005 comes only when every requested column came back empty.
        return any ? obj("LIST", out) : error(100005, "没有新消息");
    }

    /** Per requested column: the newest id and how many messages are newer than the client's lastid. */
    private static Map<String, Object> messageCounts(Map<String, String> params) {
        String[] cids = params.getOrDefault("cid_str", "").split(","), lastids = params.getOrDefault("lastid_str", "").split(",");
        List<Object> info = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < cids.length; i++) {
            List<Map<String, Object>> column = column(cids[i]);
            if (column.isEmpty()) {
                continue;
            }
            long last = i < lastids.length ? num(lastids[i]) : 0;
            int count = 0;
            for (Map<String, Object> m : column) {
                // Counts messages above the client's lastid: ids 3, 5 and 8 with lastid 5 give
                // count 1, and the reply's lastid is 8.
                count += num(m.get("id")) > last ? 1 : 0;
            }
            total += count;
            // column is sorted newest first, so its first id is the newest.
            info.add(obj("cid", cids[i], "lastid", column.get(0).get("id"), "count", count));
        }
        return total > 0 ? obj("INFO", info) : error(100005, "没有新消息");
    }

    private static Map<String, Object> recommendList(Map<String, String> params) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rec : recommends) {
            // Both cid and productCatalog must match exactly; if either parameter is missing,
            // nothing matches.
            if (str(rec, "COLUMN_ID").equals(params.get("cid")) && str(rec, "productCatalog").equals(params.get("productCatalog"))) {
                out.add(obj("ID", rec.get("ID"), "TITLE", rec.get("TITLE"), "IMAGE_URL", HOST + "/pic/app/" + str(rec, "ID") + ".png",
                        "DOWNLOAD_URL", HOST + "/app/" + str(rec, "ID") + ".html", "DESCRIPT", rec.get("DESCRIPT"),
                        "SIZE", rec.get("SIZE"), "CREATOR_ID", rec.get("CREATOR_ID"), "CREATOR_NAME", rec.get("CREATOR_NAME"),
                        "CREATOR_DATE", rec.get("CREATOR_DATE"), "COLUMN_ID", rec.get("COLUMN_ID")));
            }
        }
        return obj("LIST", out);
    }

    private static Map<String, Object> feedback(Map<String, String> params) {
        // A copy of the parameters, with the time of receipt added.
        Map<String, String> f = new LinkedHashMap<>(params);
        f.put("time", now());
        feedbacks.add(f);
        return obj("content", "谢谢您的反馈！");
    }

    // ---------------------------------------------------------------- tables

    private static Map<String, Object> visibleComplaint(String id) {
        // Only ids of 1 to 9 digits are looked up; letters, a null or empty id, or longer numbers
        // give null without any parsing.
        Map<String, Object> c = id != null && id.matches("\\d{1,9}") ? complaints.get(Long.valueOf(id)) : null;
        return c == null || Boolean.TRUE.equals(c.get("closed")) ? null : c;
    }

    private static Map<String, Object> model(Map<String, Object> brand, String modelId) {
        for (Map<String, Object> s : list(brand, "series")) {
            Map<String, Object> m = find(list(s, "models"), "id", modelId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** "Province-City", or the province alone for a municipality; null if a code is unknown. */
    private static String zone(Map<String, Object> c) {
        Map<String, Object> p = find(provinces, "code", str(c, "provinceId"));
        if (p == null) {
            return null;
        }
        // A province with no cities, whose cityId equals its own code, is shown by its name alone.
        if (str(c, "cityId").equals(str(p, "code")) && list(p, "cities").isEmpty()) {
            return str(p, "name");
        }
        Map<String, Object> city = find(list(p, "cities"), "code", str(c, "cityId"));
        // An unknown city gives null, which submitComplaint reports as a bad province or city.
        return city == null ? null : str(p, "name") + "-" + str(city, "name");
    }

    /** "group(child、child)\n" per group, as the app writes it; null if empty or an id is unknown. */
    private static String problemNames(String ids) {
        StringBuilder b = new StringBuilder();
        int known = 0, given = 0;
        for (String id : ids.split(",")) {
            // Only non-empty pieces count, so a trailing comma adds nothing to given.
            given += id.isEmpty() ? 0 : 1;
        }
        for (Map<String, Object> group : problems) {
            String names = "";
            for (Map<String, Object> child : list(group, "child")) {
                // Each id needs a comma after it. With ids 52,11, the text becomes ,52,11, and
                // contains both ,52, and ,11,. With ids 52 alone, ,52 never matches, and the
                // result is null.
                if (("," + ids).contains("," + str(child, "id") + ",")) {
                    names += (names.isEmpty() ? "" : "、") + str(child, "name");
                    known++;
                }
            }
            if (!names.isEmpty()) {
                b.append(str(group, "parent")).append('(').append(names).append(")\n");
            }
        }
        // Null if no id was given or any id is unknown; a repeated id also gives null, since given
        // counts it twice but known counts it once.
        return given == 0 || known != given ? null : b.toString();
    }

    /** The 1-based group numbers (mainProId values) of the given problem ids. */
    private static List<String> groupsOf(String ids) {
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < problems.size(); g++) {
            for (Map<String, Object> child : list(problems.get(g), "child")) {
                if (("," + ids).contains("," + str(child, "id") + ",")) {
                    // A group is added once per matching child, so it can appear twice; the caller
                    // only tests contains.
                    groups.add(String.valueOf(g + 1));
                }
            }
        }
        return groups;
    }

    /** Messages of a column, newest first. */
    private static List<Map<String, Object>> column(String cid) {
        List<Map<String, Object>> column = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (str(m, "cid").equals(cid)) {
                column.add(m);
            }
        }
        // Sorted on a copy, so messages keeps its own order.
        column.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        return column;
    }

    private static boolean matches(String filter, String value) {
        // A null or empty filter matches every value.
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String rendition(String path) {
        int dot = path.lastIndexOf('.');
        // Inserts _480 before the last dot: /upload/a.png becomes /upload/a_480.png.
        return path.substring(0, dot) + "_480" + path.substring(dot);
    }

    /** The picture scaled to 480 pixels wide, or the picture itself if it is no wider or not decodable. */
    private static byte[] scaled(byte[] pic, String ext) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(pic));
            if (img != null && img.getWidth() > 480) {
                // Nearest-neighbour scaling that keeps the aspect ratio: 1280x960 gives 480x360,
                // and each target pixel takes source pixel (x * 1280 / 480, y * 960 / 360). The
                // height is at least 1 because a very wide picture, such as 4800x5, would round to
                // 0.
                int h = Math.max(1, img.getHeight() * 480 / img.getWidth());
                // TYPE_INT_RGB drops any alpha channel.
                BufferedImage small = new BufferedImage(480, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < 480; x++) {
                        small.setRGB(x, y, img.getRGB(x * img.getWidth() / 480, y * img.getHeight() / h));
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // ImageIO calls the JPEG format jpeg. write returns false when it has no writer
                // for the format, and the unscaled picture is returned then.
                if (ImageIO.write(small, ext.equals("jpg") ? "jpeg" : ext, out)) {
                    return out.toByteArray();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pic;
    }

    private static IntBinaryOperator solid(Map<String, Object> row) {
        // The row's color field is a hex RGB string, and every pixel gets that color.
        int rgb = Integer.parseInt(str(row, "color"), 16);
        return (x, y) -> rgb;
    }

    /** An RGB PNG of the given size. */
    private static byte[] png(int w, int h, IntBinaryOperator rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // PNG needs a filter type at the start of each scanline; 0 means no filtering.
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb.applyAsInt(x, y);
                // write keeps only the low 8 bits, so these three calls give red, green and blue.
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // DeflaterOutputStream writes a zlib stream, the format that IDAT data must have.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        // IHDR holds width, height, 8 bits per channel and color type 2 (RGB), then the default
        // compression and filter methods and no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        // Under the PNG format the CRC covers the type and the data but not the length.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- values

    private static String now() {
        // Minute precision; its first ten characters are the date that addMessage keeps.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Map<String, Object> error(int code, String msg) {
        return obj("errorCode", code, "errorMsg", msg);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments alternate key and value; LinkedHashMap keeps their order, so JSON output
            // lists keys in the order given.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // A missing or null value reads as the empty string, so callers can compare without null
        // checks.
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Object v) {
        try {
            // Anything that is not a whole number, including null or a Double such as 1.5, reads
            // as 0.
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        // & is replaced first, so the entities added after it are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />");
    }

    /** Minimal JSON reader for the data file: objects, arrays, strings, numbers, true/false/null. */
    private static Object json(String s, int[] p) {
        // p is a one-element array, so recursive calls share and advance the same position.
        while (Character.isWhitespace(s.charAt(p[0]))) {
            p[0]++;
        }
        char c = s.charAt(p[0]);
        // Objects and arrays share one loop, and c remembers which one was opened.
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            p[0]++;
            while (true) {
                // Commas are skipped like whitespace, so a trailing comma before the closer is
                // accepted.
                while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') {
                    p[0]++;
                }
                if (s.charAt(p[0]) == '}' || s.charAt(p[0]) == ']') {
                    p[0]++;
                    return c == '{' ? m : l;
                }
                if (c == '[') {
                    l.add(json(s, p));
                } else {
                    String key = (String) json(s, p);
                    // Moves to just past the colon after the key.
                    p[0] = s.indexOf(':', p[0]) + 1;
                    m.put(key, json(s, p));
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (p[0]++; (c = s.charAt(p[0]++)) != '"';) {
                if (c == '\\') {
                    c = s.charAt(p[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16);
                        p[0] += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                b.append(c);
            }
            return b.toString();
        }
        int start = p[0];
        // A bare token runs up to a comma, a closer or whitespace.
        while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) {
            p[0]++;
        }
        String t = s.substring(start, p[0]);
        if (t.equals("true") || t.equals("false")) {
            return Boolean.valueOf(t);
        }
        if (t.equals("null")) {
            return null;
        }
        // Whole numbers become Long and everything else becomes Double.
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }

    /** JSON writer; with ascii every non-ASCII character is written as a \\u escape. */
    private static void write(StringBuilder b, Object v, boolean ascii) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, e.getKey(), ascii);
                b.append(':');
                write(b, e.getValue(), ascii);
                sep = ",";
            }
            // An empty map leaves sep at its opener, so {} is written instead of a lone }.
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) {
                b.append(sep);
                write(b, o, ascii);
                sep = ",";
            }
            // An empty list likewise gives [].
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20 || ascii && c > 0x7e) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        } else {
            // Numbers, booleans and null are appended as their string forms.
            b.append(v);
        }
    }

    private static Reply json(Map<String, Object> value) {
        StringBuilder b = new StringBuilder();
        // With ascii, JSON replies contain only ASCII, so their UTF-8 bytes do not depend on how a
        // client decodes non-ASCII text.
        write(b, value, true);
        return new Reply("application/json; charset=UTF-8", b.toString().getBytes(UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Reply("text/html; charset=UTF-8", page.getBytes(UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private static class Request {
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        /**
         * Multipart parts by name, as raw bytes.
         */
        final Map<String, byte[]> parts = new HashMap<>();
    }

    private static class Reply {
        String status = "200 OK";
        final String type;
        final byte[] body;
        /**
         * Sent as a Set-Cookie header when set.
         */
        String cookie;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                // One thread per connection, a daemon like the accept thread.
                Thread t = new Thread(() -> serve(socket), "stub-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // A failed accept, as when the socket has been closed, ends the loop.
                return;
            }
        }
    }

    /** One request per connection; the request line may be in origin form or absolute (proxy) form. */
    private static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            // The target is the second word of the request line.
            String target = line.split(" ")[1];
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            Request r = new Request();
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                // Header names are lowercased, so lookups below use lowercase keys; a repeated
                // header keeps its last value.
                r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            OutputStream out = socket.getOutputStream();
            // A client that sent Expect: 100-continue waits for this interim reply before it sends
            // its body, so the reply has to come before readBody.
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, r.headers);
            String type = r.headers.getOrDefault("content-type", "");
            Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(type);
            // The charset comes from the Content-Type parameter, else from a charset header, else
            // it is UTF-8.
            Charset charset = Charset.forName(cs.find() ? cs.group(1) : r.headers.getOrDefault("charset", "UTF-8"));
            // Query parameters go in first, so a body parameter with the same name replaces its
            // query value.
            if (q >= 0) {
                parseForm(target.substring(q + 1), charset, r.params);
            }
            if (type.contains("boundary=")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), charset, r);
            } else if (body.length > 0) {
                // The body is read as ISO-8859-1, one char per byte, so that URLDecoder applies
                // the request charset to its percent escapes.
                parseForm(new String(body, ISO_8859_1), charset, r.params);
            }
            Reply reply;
            // Handlers run one at a time under LOCK, since the tables are plain collections.
            synchronized (LOCK) {
                reply = handle(r);
            }
            String head = "HTTP/1.1 " + reply.status + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: "
                    + reply.body.length + "\r\n" + (reply.cookie != null ? "Set-Cookie: " + reply.cookie + "\r\n" : "")
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // Any failure is printed and the connection is closed, with no reply if it happened
            // before the head was written.
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        // Reads up to \n; ISO-8859-1 maps each byte to one char.
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        // Null only at the end of the stream with nothing read; an empty line gives an empty
        // string.
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString(ISO_8859_1).replaceAll("\r$", "");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Each chunk is a hex size line, which may carry ;extensions, then the data, then a
            // CRLF that the loop's readLine consumes; a size of 0 ends the body.
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                b.write(in.readNBytes(n));
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailer lines
            }
            return b.toByteArray();
        }
        // Without a Content-Length header the body is taken as empty.
        return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
    }

    private static void parseForm(String text, Charset charset, Map<String, String> params) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                // A name without = gets an empty value; empty pairs, as from &&, are skipped.
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
    }

    /** multipart/form-data: each part's bytes by name, and its text (in the request charset) as a parameter. */
    private static void parseMultipart(byte[] body, String boundary, Charset charset, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
        for (int pos = indexOf(body, delimiter, 0); pos >= 0;) {
            int start = pos + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            // The closing --boundary-- has no header end after it, so headEnd is -1 there and
            // parsing stops.
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) {
                return;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, charset));
            if (name.find()) {
                // The value ends 2 bytes before the next delimiter, leaving out the CRLF before
                // it; Math.max keeps an empty part from giving a negative range.
                byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                // Each part is kept both as bytes, which uploads such as complaintPics read, and
                // as text in the request charset.
                r.parts.put(name.group(1), value);
                r.params.put(name.group(1), new String(value, charset));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        // A plain byte search that returns -1 if the pattern does not occur at or after from.
        outer: for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
