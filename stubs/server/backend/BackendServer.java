/*
 * Stand-in for the app's backend (the news, user, tip and upload APIs), written from this project's callers
 * (SynUtil, MainActivity.checkMyAppUpdate, RegisterActivity, InviteActivity, BrokeActivity). One small HTTP
 * server (JDK com.sun.net.httpserver, bound to 127.0.0.1) over an in-memory H2 database in MySQL mode; each
 * start() is a fresh, seeded database. Every path of the code is served under the same path here, so the app
 * reaches it through the setting -Dhxnews.server=<url()>.
 *
 * Start it alone (port 8765, or the first argument; runs until killed, prints its url):
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test
 *
 * API (POST forms and GET query strings, UTF-8, are both read; JSON answers):
 * - /HX_API/{channel/getChannels, news/getNewss, channelNewsAssociate/getChannelNewsAssociates,
 *   newsAnnex/getNewsAnnexs, appSynLog/getAppSynLogs, appStartUpImage/getAppStartUpImages,
 *   appVersion/getAppVersions}.do (sql, whereStr, orderStr): runs sql + " " + whereStr + " " + orderStr as sent
 *   (that is this backend's protocol) and answers {"data":[rows]}, keys as the columns are spelt, the datetime
 *   columns (appearDate, editTime, lastTime, createTime) as epoch milliseconds. /HX_API/news/getNews.do (id):
 *   {"data":{row}}, or {"msg":"新闻不存在"} if there is none.
 * - /HX_EXT_API and /ZJWHYUN_EXT_API identifyingCode/getCode.do (mobile): a new random 6-digit code kept per
 *   mobile, {"data":{"code":"123456"}}. /HX_EXT_API/user/register.do (code, loginName, mobile, loginPwd,
 *   nickName): {"msg":"验证码错误"} unless code is the one last given to that mobile, {"msg":"用户名已存在"} if the
 *   loginName is taken, else stores the user and answers {"msg":"注册成功"}. inviteCode/isExists.do (unitId,
 *   uniqueId): {"data":"true"|"false"}; inviteCode/add.do (unitId, uniqueId, code, type) stores it,
 *   {"msg":"提交成功"}.
 * - /OMNIMEDIA_API/materialSort/getMaterialSorts.do (orderStr): {"data":[{"id","name","serialNumber"}]};
 *   material/add.do (title, content, author, mobile, userId) stores the tip, {"data":"<new id>"};
 *   materialAnnex/add.do (materialId, contextPath, saveUrl, newFileName) stores it, {"data":"<new id>"}.
 * - /net/updateFile.do: multipart POST (rootPath, one or more "file" parts), each file saved under a temp folder
 *   with a new name, {"data":{"saveUrl":"/upload/<yyyyMMdd>/","newFileName":"<new name of the last file>"}};
 *   GET /upload/... serves them back. GET /files/<any>.png is a generated one-colour PNG (colour from the
 *   name); GET /files/hxnews-update.apk is a small generated zip (not a real, signed APK).
 * Unknown paths answer 404, failing SQL 500 {"msg":...}.
 *
 * Tables: the app's seven (names and columns as DBOpenHelper spells them; the datetime columns are TIMESTAMP
 * here) plus `user`, identifyingCode, inviteCode, material, materialAnnex, materialSort. Null columns are left
 * out of the JSON rows.
 *
 * Seed (unitId 'YOUR_UNIT_ID' everywhere; times are fixed, in the JVM's time zone):
 * - channel (pid '0', releaseApp 1): ch1 要闻 (serialNumber 1), ch2 本地 (2), ch3 文化 (3); video channels
 *   (isVideo 1) ch4 今日丹徒 (4), ch5 关注 (5); ch6 旧闻 (6) has releaseApp 0.
 * - news n1..n31, all status 2, releaseApp 1, HTML content ("<p>...</p>"), title "<channel name>新闻<k>", author
 *   "记者<k>", transfer "丹徒新闻网"; appearDate of nK = 2024-06-01 12:00:00 minus (K-1) hours (so n1 is the
 *   newest), editTime = lastTime = appearDate. ch1 holds n1..n15 (one page of 10 plus a load-more), ch2
 *   n16..n19, ch3 n20..n23, ch4 n24..n27, ch5 n28..n31 (channelNewsAssociate id "cn<K>").
 *   n1: pinned (isTop 1), no annex; n2: 1 image; n3: 2 images; n4: 4 images plus one non-image annex
 *   (dirName 'file', serialNumber 0); n5: big image (isBigImage 1) with 1 image; n16, n20, n24, n28: 1 image
 *   each; the rest none. Image annex "a<K>_<j>" (serialNumber j, dirName 'image'): contextPath = url(),
 *   saveUrl "/files/", newFileName "n<K>_<j>.png" (the app's "s2_" thumbnails are served too).
 * - appVersion v2: appName 汇学新闻, versionCode 2, versionName "1.1", versionInfo notes,
 *   url = url() + "/files/hxnews-update.apk".
 * - appSynLog l1 (news update n2), l2 (news add n3), l3 (news delete n15), createTime 2024-06-01 13:00..13:02.
 *   The app asks for logs newer than its newest local log, or than now when it has none, so these are
 *   picked up only after a test inserts a local log older than them (or newer server rows), e.g.
 *   execute("insert into appSynLog(id, unitId, tableName, objId, operation, status, createTime) values
 *   (?,?,?,?,?,?,?)", "l9", "YOUR_UNIT_ID", "news", "n7", "delete", 0, new Timestamp(later)).
 * - appStartUpImage s1, s2 (serialNumber 1, 2; imageUrl url() + "/files/startup<n>.png").
 * - materialSort: 新闻线索 (1), 突发事件 (2), 民生诉求 (3), 其他 (4).
 * - user, identifyingCode, inviteCode, material, materialAnnex: empty.
 * rows()/execute() give tests the database: parameters as '?', a java.util.Date is bound as a timestamp, and
 * rows() answers datetime columns as epoch milliseconds (Long), like the API. requests() lists each request as
 * "<method> <path>?<query>", in the order they came.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final String UNIT = "YOUR_UNIT_ID";
    private static final List<String> LIST_PATHS = Arrays.asList("/HX_API/channel/getChannels.do",
            "/HX_API/news/getNewss.do", "/HX_API/channelNewsAssociate/getChannelNewsAssociates.do",
            "/HX_API/newsAnnex/getNewsAnnexs.do", "/HX_API/appSynLog/getAppSynLogs.do",
            "/HX_API/appStartUpImage/getAppStartUpImages.do", "/HX_API/appVersion/getAppVersions.do");

    private final Connection db;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Path uploadDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException, SQLException {
        db = new org.h2.Driver().connect("jdbc:h2:mem:hx" + UUID.randomUUID().toString().replace("-", "")
                + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
        uploadDir = Files.createTempDirectory("hxnews-upload");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a fresh, seeded server on the port (0 = any free port). */
    public static BackendServer start(int port) throws IOException, SQLException {
        BackendServer server = new BackendServer(port);
        server.createTables();
        server.seed();
        server.http.start();
        return server;
    }

    public List<String> requests() {
        return requests;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            db.close();
        } catch (SQLException ignored) {
        }
        deleteTree(uploadDir.toFile());
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("backend stand-in at " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- database

    public synchronized List<Map<String, Object>> rows(String sql, Object... params) {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> list = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    row.put(md.getColumnLabel(i), v instanceof Date ? (Object) ((Date) v).getTime() : v);
                }
                list.add(row);
            }
            return list;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public synchronized int execute(String sql, Object... params) {
        try (PreparedStatement st = prepare(sql, params)) {
            return st.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object v = params[i];
            st.setObject(i + 1, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
        }
        return st;
    }

    /** Inserts one row; cols is the column list as written in SQL, vals its values in order. */
    private void insert(String table, String cols, Object... vals) {
        String marks = String.join(",", Collections.nCopies(vals.length, "?"));
        execute("insert into " + table + "(" + cols + ") values (" + marks + ")", vals);
    }

    private void createTables() throws SQLException {
        String[] ddl = {
            "create table appStartUpImage(id varchar(40) primary key, unitId varchar(40), appName varchar(30),"
                + " serialNumber int default 0, imageUrl varchar(300))",
            "create table appSynLog(id varchar(40) primary key, unitId varchar(40), tableName varchar(40),"
                + " objId varchar(40), operation varchar(30), status int default 0, createTime timestamp)",
            "create table appVersion(id varchar(40) primary key, unitId varchar(40), appName varchar(30),"
                + " versionCode int, versionName varchar(10), url varchar(300), versionInfo varchar(20000),"
                + " createTime timestamp)",
            "create table channel(id varchar(40) primary key, unitId varchar(40), serialNumber int default 0,"
                + " name varchar(50), remark varchar(300), classifyId varchar(300), pid varchar(40),"
                + " releaseSite int default 0, releaseApp int default 0, releaseWx int default 0,"
                + " releaseMicroblog int default 0, isVideo int default 0)",
            "create table channelNewsAssociate(id varchar(40) primary key, channelId varchar(40),"
                + " newsId varchar(40))",
            "create table news(id varchar(40) primary key, unitId varchar(40), title varchar(300),"
                + " content varchar(1000000), status int, author varchar(30), transfer varchar(50),"
                + " editor varchar(20), editTime timestamp, appearDate timestamp, readTimes int,"
                + " appearUserId varchar(40), releaseSite int default 0, releaseApp int default 0,"
                + " releaseWx int default 0, releaseMicroblog int default 0, isTop int default 0,"
                + " type int default 0, linkUrl varchar(300), isBigImage int default 0, isReview int default 0,"
                + " isAutoAppear int default 0, isOriginal int default 0, lastTime timestamp)",
            "create table newsAnnex(id varchar(40) primary key, serialNumber int default 0, newsId varchar(40),"
                + " annexName varchar(300), fileType varchar(10), fileSize int default 0, dirName varchar(10),"
                + " content varchar(100000), isFirst int, status int, contextPath varchar(300),"
                + " saveUrl varchar(500), newFileName varchar(100), originalFileName varchar(100),"
                + " smallPicture varchar(100))",
            "create table `user`(id varchar(40) primary key, loginName varchar(50), loginPwd varchar(100),"
                + " mobile varchar(20), nickName varchar(50), createTime timestamp)",
            "create table identifyingCode(mobile varchar(20) primary key, code varchar(6), createTime timestamp)",
            "create table inviteCode(id varchar(40) primary key, unitId varchar(40), uniqueId varchar(100),"
                + " code varchar(50), type int, createTime timestamp)",
            "create table material(id varchar(40) primary key, title varchar(300), content varchar(100000),"
                + " author varchar(30), mobile varchar(20), userId varchar(40), createTime timestamp)",
            "create table materialAnnex(id varchar(40) primary key, materialId varchar(40),"
                + " contextPath varchar(300), saveUrl varchar(500), newFileName varchar(100), createTime timestamp)",
            "create table materialSort(id varchar(40) primary key, name varchar(50), serialNumber int default 0)",
        };
        try (Statement st = db.createStatement()) {
            for (String s : ddl) {
                st.execute(s);
            }
        }
    }

    private void seed() {
        String[][] channels = {{"ch1", "要闻", "0"}, {"ch2", "本地", "0"}, {"ch3", "文化", "0"},
            {"ch4", "今日丹徒", "1"}, {"ch5", "关注", "1"}, {"ch6", "旧闻", "0"}};
        for (int i = 0; i < channels.length; i++) {
            insert("channel", "id, unitId, serialNumber, name, remark, classifyId, pid, releaseSite, releaseApp,"
                    + " releaseWx, releaseMicroblog, isVideo", channels[i][0], UNIT, i + 1, channels[i][1],
                    channels[i][1] + "频道", null, "0", 1, i == 5 ? 0 : 1, 0, 0, Integer.valueOf(channels[i][2]));
        }
        long base = Timestamp.valueOf("2024-06-01 12:00:00").getTime();
        int[] lastOfChannel = {15, 19, 23, 27, 31};
        int ch = 0;
        for (int k = 1; k <= 31; k++) {
            if (k > lastOfChannel[ch]) {
                ch++;
            }
            String id = "n" + k;
            Timestamp t = new Timestamp(base - (k - 1) * 3600_000L);
            insert("news", "id, unitId, title, content, status, author, transfer, editor, editTime, appearDate,"
                    + " readTimes, appearUserId, releaseSite, releaseApp, releaseWx, releaseMicroblog, isTop, type,"
                    + " linkUrl, isBigImage, isReview, isAutoAppear, isOriginal, lastTime",
                    id, UNIT, channels[ch][1] + "新闻" + k,
                    "<p>这是" + channels[ch][1] + "的第" + k + "条新闻。</p><p><strong>正文</strong>第二段。</p>",
                    2, "记者" + k, "丹徒新闻网", "编辑", t, t, k * 10, "u1", 1, 1, 0, 0, k == 1 ? 1 : 0, 0, null,
                    k == 5 ? 1 : 0, 1, 0, 1, t);
            insert("channelNewsAssociate", "id, channelId, newsId", "cn" + k, channels[ch][0], id);
            int images = k == 2 || k == 5 || k == 16 || k == 20 || k == 24 || k == 28 ? 1
                    : k == 3 ? 2 : k == 4 ? 4 : 0;
            for (int j = 1; j <= images; j++) {
                String file = id + "_" + j + ".png";
                insert("newsAnnex", "id, serialNumber, newsId, annexName, fileType, fileSize, dirName, content,"
                        + " isFirst, status, contextPath, saveUrl, newFileName, originalFileName, smallPicture",
                        "a" + k + "_" + j, j, id, "图片" + j + ".png", "png", 2048, "image", null, j == 1 ? 1 : 0, 1,
                        url(), "/files/", file, "图片" + j + ".png", "s2_" + file);
            }
        }
        insert("newsAnnex", "id, serialNumber, newsId, annexName, fileType, fileSize, dirName, isFirst, status,"
                + " contextPath, saveUrl, newFileName, originalFileName", "a4_doc", 0, "n4", "附件.pdf", "pdf",
                4096, "file", 0, 1, url(), "/files/", "n4_doc.pdf", "附件.pdf");
        insert("appVersion", "id, unitId, appName, versionCode, versionName, url, versionInfo, createTime",
                "v2", UNIT, "汇学新闻", 2, "1.1", url() + "/files/hxnews-update.apk",
                "1. 新闻列表支持上拉加载更多\n2. 修复已知问题", new Timestamp(base));
        String[][] logs = {{"l1", "n2", "update"}, {"l2", "n3", "add"}, {"l3", "n15", "delete"}};
        for (int i = 0; i < logs.length; i++) {
            insert("appSynLog", "id, unitId, tableName, objId, operation, status, createTime", logs[i][0], UNIT,
                    "news", logs[i][1], logs[i][2], 0, new Timestamp(base + 3600_000L + i * 60_000L));
        }
        for (int i = 1; i <= 2; i++) {
            insert("appStartUpImage", "id, unitId, appName, serialNumber, imageUrl", "s" + i, UNIT, "汇学新闻", i,
                    url() + "/files/startup" + i + ".png");
        }
        String[] sorts = {"新闻线索", "突发事件", "民生诉求", "其他"};
        for (int i = 0; i < sorts.length; i++) {
            insert("materialSort", "id, name, serialNumber", "ms" + (i + 1), sorts[i], i + 1);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            List<String[]> files = new ArrayList<>();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/files/") || path.startsWith("/upload/")) {
                file(ex, path);
            } else if (LIST_PATHS.contains(path)) {
                json(ex, 200, data(rows(p.get("sql") + " " + orEmpty(p.get("whereStr")) + " " + orEmpty(p.get("orderStr")))));
            } else {
                Map<String, Object> answer = api(path, p, files);
                json(ex, answer == null ? 404 : 200, answer == null ? msg("no such path: " + path) : answer);
            }
        } catch (Exception e) {
            json(ex, 500, msg(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> api(String path, Map<String, String> p, List<String[]> files)
            throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        Timestamp now = new Timestamp(System.currentTimeMillis());
        switch (path) {
            case "/HX_API/news/getNews.do": {
                List<Map<String, Object>> news = rows("select * from news where id = ?", p.get("id"));
                return news.isEmpty() ? msg("新闻不存在") : data(news.get(0));
            }
            case "/HX_EXT_API/identifyingCode/getCode.do":
            case "/ZJWHYUN_EXT_API/identifyingCode/getCode.do": {
                String code = String.format("%06d", random.nextInt(1000000));
                execute("delete from identifyingCode where mobile = ?", p.get("mobile"));
                insert("identifyingCode", "mobile, code, createTime", p.get("mobile"), code, now);
                return data(Collections.singletonMap("code", code));
            }
            case "/HX_EXT_API/user/register.do": {
                List<Map<String, Object>> code = rows("select code from identifyingCode where mobile = ?", p.get("mobile"));
                if (code.isEmpty() || !code.get(0).get("code").equals(p.get("code"))) {
                    return msg("验证码错误");
                }
                if (!rows("select id from `user` where loginName = ?", p.get("loginName")).isEmpty()) {
                    return msg("用户名已存在");
                }
                insert("`user`", "id, loginName, loginPwd, mobile, nickName, createTime", id, p.get("loginName"),
                        p.get("loginPwd"), p.get("mobile"), p.get("nickName"), now);
                return msg("注册成功");
            }
            case "/HX_EXT_API/inviteCode/isExists.do":
                return data(String.valueOf(!rows("select id from inviteCode where unitId = ? and uniqueId = ?",
                        p.get("unitId"), p.get("uniqueId")).isEmpty()));
            case "/HX_EXT_API/inviteCode/add.do":
                insert("inviteCode", "id, unitId, uniqueId, code, type, createTime", id, p.get("unitId"),
                        p.get("uniqueId"), p.get("code"), p.get("type"), now);
                return msg("提交成功");
            case "/OMNIMEDIA_API/materialSort/getMaterialSorts.do":
                return data(rows("select * from materialSort " + orEmpty(p.get("orderStr"))));
            case "/OMNIMEDIA_API/material/add.do":
                insert("material", "id, title, content, author, mobile, userId, createTime", id, p.get("title"),
                        p.get("content"), p.get("author"), p.get("mobile"), p.get("userId"), now);
                return data(id);
            case "/OMNIMEDIA_API/materialAnnex/add.do":
                insert("materialAnnex", "id, materialId, contextPath, saveUrl, newFileName, createTime", id,
                        p.get("materialId"), p.get("contextPath"), p.get("saveUrl"), p.get("newFileName"), now);
                return data(id);
            case "/net/updateFile.do":
                return upload(files);
            default:
                return null;
        }
    }

    /** Saves each uploaded file (files: {file name, temp path}) under upload/yyyyMMdd/ with a new name. */
    private Map<String, Object> upload(List<String[]> files) throws IOException {
        if (files.isEmpty()) {
            return msg("没有上传文件");
        }
        String dir = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Path folder = Files.createDirectories(uploadDir.resolve("upload").resolve(dir));
        String name = null;
        for (String[] f : files) {
            int dot = f[0].lastIndexOf('.');
            name = System.currentTimeMillis() + "_" + fileCount.incrementAndGet() + (dot < 0 ? "" : f[0].substring(dot));
            Files.move(new File(f[1]).toPath(), folder.resolve(name));
        }
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("saveUrl", "/upload/" + dir + "/");
        saved.put("newFileName", name);
        return data(saved);
    }

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/files/hxnews-update.apk")) {
            bytes = apk();
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/files/") && name.endsWith(".png")) {
            bytes = png(240, 160, name.hashCode());
        } else if (path.startsWith("/upload/") && !path.contains("..")) {
            File f = new File(uploadDir.toFile(), path);
            bytes = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            type = "application/octet-stream";
        }
        if (bytes == null) {
            json(ex, 404, msg("no such file: " + path));
            return;
        }
        send(ex, 200, type, bytes);
    }

    private static Map<String, Object> data(Object data) {
        return Collections.singletonMap("data", data);
    }

    private static Map<String, Object> msg(String msg) {
        return Collections.singletonMap("msg", msg);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private void json(HttpExchange ex, int status, Object answer) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: fields go to params, file parts to temp files {file name, path}. */
    private void multipart(byte[] body, String boundary, Map<String, String> params, List<String[]> files)
            throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the CRLF after the boundary ("--" on the last one)
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Path tmp = Files.createTempFile(uploadDir, "part", ".tmp");
                Files.write(tmp, content);
                files.add(new String[] {fileName, tmp.toString()});
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- generated files

    /** A w x h PNG of one colour (the low 24 bits of rgb, kept mid-bright). */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = (rgb & 0x7F7F7F) + 0x404040;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The "update APK": a small zip with a note and 64 KB of filler, so a download shows progress. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("hxnews 1.1 (versionCode 2): generated by the backend stand-in, not a real APK\n"
                    .getBytes(StandardCharsets.UTF_8));
            ZipEntry filler = new ZipEntry("filler.bin");
            zip.putNextEntry(filler);
            byte[] bytes = new byte[65536];
            new Random(2).nextBytes(bytes);
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        f.delete();
    }
}
