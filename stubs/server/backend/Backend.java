// Stands in for the app's server (the routes of http/AddressApi.kt and the update host's apks/app_version.json):
// a local HTTP server whose state lives in memory, loaded from seed.json beside this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final String AES_KEY = "AES_KEY_16_BYTES";
    private static final Map<Long, String[]> ROLES = Map.of(62L, new String[]{"cfqy", "产废企业"},
            185L, new String[]{"jyqy", "经营单位"}, 186L, new String[]{"ysqy", "运输企业"}, 226L, new String[]{"yssj", "运输司机"});
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final HttpServer server;
    private Map<String, List<Map<String, Object>>> db;
    private volatile String versionName;
    /** The last request's path and query, as sent. */
    public volatile String lastUri;
    /** A route (its last path segment) that answers with HTTP status 500 until cleared. */
    public volatile String failing;
    private int seq;
    private Map<String, String> query;
    private Map<String, Object> body;

    private Backend(HttpServer server) {
        this.server = server;
        reset();
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start(int port) {
        try {
            return new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    private static final String APK_PATH = "apks/app.apk";

    public String apkUrl() { return baseUrl() + APK_PATH; }

    public void stop() { server.stop(0); }

    public void setVersionName(String v) { versionName = v; }

    public synchronized void reset() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), UTF_8)) {
            db = GSON.fromJson(r, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seq = 100;
        versionName = "1.1.9.7";
        failing = null;
        fillAll();
    }

    public synchronized List<Map<String, Object>> table(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

    private void serve(HttpExchange ex) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes(), out;
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
        int status = 200;
        if (failing != null && path.endsWith("/" + failing)) {
            status = 500;
            out = GSON.toJson(err("服务暂不可用")).getBytes(UTF_8);
        } else if (path.equals("/" + APK_PATH)) {
            out = APK;
            type = "application/vnd.android.package-archive";
        } else {
            Object res;
            synchronized (this) {
                try {
                    query = new HashMap<>();
                    String raw = ex.getRequestURI().getRawQuery(), ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    lastUri = ex.getRequestURI().toString();
                    if (ct.contains("x-www-form-urlencoded")) raw = (raw == null ? "" : raw + "&") + new String(in, UTF_8);
                    if (raw != null) for (String kv : raw.split("&")) {
                        int i = kv.indexOf('=');
                        query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                    }
                    body = ct.contains("json") && in.length > 0 ? GSON.fromJson(new String(in, UTF_8), new TypeToken<Map<String, Object>>() {}.getType()) : new HashMap<>();
                    res = route(path, in, ct);
                } catch (RuntimeException e) {
                    res = err("服务器错误: " + e);
                }
            }
            if (res == null) { status = 404; res = map("code", 404, "msg", "无此接口"); }
            out = GSON.toJson(res).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String path, byte[] in, String ct) {
        String uid = p("userId").isEmpty() ? p("userid") : p("userId");
        Map<String, Object> user = one("user", "userId", uid);
        String corp = s(user, "corpId"), ryid = s(user, "ryid");
        fillAll();
        switch (path) {
            case "/apks/app_version.json":
                return List.of(map("appanme", "yagf", "appurl", apkUrl(), "updatesm", "修复已知问题",
                        "updatetime", "2024-12-01 10:00:00", "versionCode", 4, "versionName", versionName));
            case "/gfwf/gis/vlidLocus": {
                Map<String, Object> car = one("car", "cphm", p("cphm"));
                return ok("isLocus", car != null && Boolean.TRUE.equals(car.get("gps")));
            }
        }
        if (!path.startsWith("/gfwf/gfwfApp/")) return null;
        switch (path.substring(14)) {
            case "getSysUserByLoginName": {
                Map<String, Object> u = one("user", "loginName", p("userName"));
                String pw;
                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
                    pw = new String(c.doFinal(Base64.getDecoder().decode(p("password"))), UTF_8);
                } catch (Exception e) {
                    pw = null;
                }
                if (u == null || !s(u, "password").equals(pw) || !"0".equals(s(u, "status")))
                    return map("code", "500", "msg", "用户名或密码错误");
                return map("code", "0", "msg", "登录成功", "data", loginData(u));
            }
            case "getQyDb":
                return ok("dclldsl", count(r -> eq(r, "cfcorpid", corp) && in(r, "2")), "kszybbhsl", count(r -> eq(r, "cfcorpid", corp) && in(r, "3", "4")));
            case "getJyQyDb":
                return ok("dbjldsl", count(r -> eq(r, "jscorpid", corp) && in(r, "5")), "ybjldsl", count(r -> eq(r, "jscorpid", corp) && in(r, "6", "7")));
            case "getSjDb":
                return ok("dysldsl", count(r -> eq(r, "sjid", ryid) && in(r, "3")), "djsldsl", count(r -> eq(r, "sjid", ryid) && in(r, "4")));
            case "getZxGgtz": {
                Map<String, Object> n = table("notice").stream().max(Comparator.comparing(r -> s(r, "createtime"))).orElse(null);
                return n == null ? ok("bt", "", "content", "暂无公告", "createtime", "") : ok("bt", s(n, "bt"), "content", s(n, "content"), "createtime", s(n, "createtime"));
            }
            case "getLdList": {
                String t = p("type"), st = p("status"), f = Map.of("1", "cfcorpid", "2", "jscorpid", "3", "yscorpid", "4", "sjid").get(t);
                String v = "4".equals(t) ? ryid : corp;
                return page(all("ld", r -> f != null && eq(r, f, v) && (st.isEmpty() || st.equals("0") || in(r, st))
                        && has(r, p("key"), "ldbm", "fwmc", "cphm")), "rows");
            }
            case "getWsldList": {
                String t = p("type"), st = p("status"), f = Map.of("1", "cfcorpid", "3", "yscorpid", "4", "sjid").get(t);
                String v = "4".equals(t) ? ryid : corp;
                return page(all("wsld", r -> f != null && eq(r, f, v) && (st.isEmpty() || in(r, st))
                        && has(r, p("key"), "ldbm", "fwmc", "cphm", "ysdwmc")), "ldList");
            }
            case "getLdtlList":
                return data(all("plan", r -> eq(r, "cfcorpid", corp)));
            case "getLdtlFwList":
                return data(all("item", r -> eq(r, "zyjhbh", p("zyjhbh"))));
            case "getJyqyYsdwList": {
                Map<String, Object> plan = plan(p("zyjhbh"));
                List<Map<String, Object>> rows = new ArrayList<>();
                if (plan != null) for (Object id : (List<?>) plan.get("ysCorpIds")) {
                    Map<String, Object> c = one("corp", "id", id);
                    if (c != null) rows.add(map("yscorpid", s(c, "id"), "dwmc", s(c, "dwmc"), "lxr", s(c, "lxr"), "sj", s(c, "lxdh"), "sfgdys", "0", "yscsbh", "", "ysdwbh", s(c, "id"), "params", map()));
                }
                return data(rows);
            }
            case "xqtltjycl": {
                List<Map<String, Object>> rows = all("zcrktz", r -> eq(r, "fwid", p("fwid")) && dbl(r.get("kcl")) > 0);
                rows.sort(Comparator.comparing(r -> s(r, "rksj")));
                return data(rows);
            }
            case "getZcssList":
                return data(all("zcss", r -> eq(r, "corpid", corp)));
            case "getWxfwList":
                return ok("corpid", corp.isEmpty() ? 0 : Long.parseLong(corp), "data", all("waste", r -> eq(r, "corpid", corp)), "total", count("waste", r -> eq(r, "corpid", corp)));
            case "getJyqyGlssList":
                return data(all("glss", r -> eq(r, "corpid", p("jscorpid"))));
            case "getWszczYsqy":
                return data(all("corp", r -> eq(r, "kind", "ys") && has(r, p("name"), "dwmc")).stream()
                        .map(r -> map("id", Long.parseLong(s(r, "id")), "name", s(r, "dwmc"))).collect(Collectors.toList()));
            case "getWszczDw": {
                Map<String, Object> c = one("corp", "id", corp);
                String zq = p("zyqid");
                List<Map<String, Object>> rows = "2".equals(p("type")) ? all("xsd", r -> has(r, p("name"), "name"))
                        : all("ssd", r -> eq(one("zyq", "zyqid", r.get("zyqid")), "corpid", corp) && (zq.isEmpty() || eq(r, "zyqid", zq)) && has(r, p("name"), "name"));
                return ok("corp", c != null ? c : map("dwmc", "", "dwdz", "", "lxr", "", "lxdh", ""), "wslx", table("wslx"), "data", rows, "total", rows.size());
            }
            case "getWszczZyq":
                return ok("data", all("zyq", r -> eq(r, "corpid", corp)));
            case "getSjAndCl":
                return ok("driverInfoList", all("person", r -> eq(r, "corpid", corp) && eq(r, "type", "1") && has(r, p("sjkey"), "ryname")).stream()
                                .map(r -> map("id", s(r, "id"), "name", s(r, "ryname"))).collect(Collectors.toList()),
                        "carInfoList", all("car", r -> eq(r, "corpid", corp) && has(r, p("clkey"), "cphm")).stream()
                                .map(r -> map("carId", s(r, "carid"), "carNum", s(r, "cphm"))).collect(Collectors.toList()));
            case "yssjjd": {
                String ys = p("yscorpid"), dw = s(one("corp", "id", ys), "dwmc");
                return ok("driverInfoList", people(ys, "1", p("sjkey"), dw), "yyyList", people(ys, "2", p("yyykey"), dw),
                        "carInfoList", all("car", r -> eq(r, "corpid", ys) && has(r, p("clkey"), "cphm")).stream()
                                .map(r -> with(r, "dwmc", dw, "createTime", "", "updateTime", "")).collect(Collectors.toList()));
            }
            case "getYsqyAndYscl": {
                Map<String, Object> ld = one("ld", "ldbm", p("ldbm"));
                if (ld == null || s(ld, "clid").isEmpty()) return err("未找到已派遣的联单");
                return ok("cphm", s(ld, "cphm"), "ldbm", s(ld, "ldbm"), "ysdwmc", s(ld, "ysdwmc"));
            }
            case "ldtlSave": return ldtlSave();
            case "saveyssjjd": return saveyssjjd(corp);
            case "ldzyck": return ldzyck(corp, in, ct);
            case "sjKszy": return move(p("ldid"), "3", "4", "yssj", "zysj");
            case "jyqyJsys": return move(p("ldid"), "4", "5", "jssj");
            case "jyqyLdBj": return jyqyLdBj();
            case "zcrktzSave": return zcrktzSave(user, corp);
            case "addWszczLd": return addWszczLd(corp);
            case "wsldpq": return wsldpq();
            case "getWsldStartEnd": return wsldStartEnd();
        }
        return null;
    }

    private Map<String, Object> loginData(Map<String, Object> u) {
        Map<String, Object> c = one("corp", "id", u.get("corpId"));
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Object id : (List<?>) u.get("roleIds")) {
            String[] r = ROLES.getOrDefault(((Number) id).longValue(), new String[]{"role" + id, "角色" + id});
            roles.add(map("roleId", id, "roleKey", r[0], "roleName", r[1], "roleSort", "1", "status", "0", "dataScope", "1", "flag", false, "params", map()));
        }
        int dept = c == null ? 0 : Integer.parseInt(s(c, "id"));
        return map("userId", u.get("userId"), "loginName", s(u, "loginName"), "userName", s(u, "userName"), "corpId", s(u, "corpId"),
                "deptId", dept, "dept", map("deptId", dept, "deptName", s(c, "dwmc"), "parentId", 0, "areacode", "610600", "orderNum", "1", "status", "0", "params", map()),
                "roleIds", u.get("roleIds"), "roles", roles, "phonenumber", s(u, "phonenumber"), "password", "", "salt", "",
                "status", "0", "delFlag", "0", "admin", false, "params", map());
    }

    private Object ldtlSave() {
        Map<String, Object> plan = plan(p("zyjhid")), item = one("item", "zyfwid", p("zyfwid")), led = one("zcrktz", "id", p("zcrktzid"));
        double zyl = dbl(p("zyl"));
        if (plan == null || item == null || !eq(item, "zyjhbh", s(plan, "zyjhbh"))) return err("转移计划不存在");
        if (!(zyl > 0)) return err("请输入正确的转移量");
        if (led == null || zyl > dbl(led.get("kcl"))) return err("移出量超过库存量");
        if (zyl > dbl(item.get("jhlyczl")) - dbl(item.get("yzcl"))) return err("移出量超过计划剩余量");
        if (!((List<?>) plan.get("ysCorpIds")).contains(p("yscorpid"))) return err("请选择运输单位");
        String id = "L" + (++seq);
        Map<String, Object> ld = map("ldid", id, "ldbm", "LD" + now("yyyyMMdd") + seq, "status", "1", "zyjhid", s(plan, "zyjhbh"), "zyjhbh", s(plan, "jhbh"),
                "zyfwid", s(item, "zyfwid"), "fwid", s(item, "fwbh"), "cfcorpid", s(plan, "cfcorpid"), "jscorpid", s(plan, "jydwcorpid"),
                "tlsj", now(null), "createTime", now(null));
        for (String k : "yscorpid zyl ckl bzsl bzlx fxtx wlxz ckdz zcrktzid".split(" ")) ld.put(k, p(k));
        table("ld").add(ld);
        fillLd(ld);
        led.put("kcl", dbl(led.get("kcl")) - zyl);
        if (dbl(led.get("kcl")) <= 0) led.put("status", 1);
        item.put("yzcl", s(dbl(item.get("yzcl")) + zyl));
        return ok();
    }

    private Object saveyssjjd(String corp) {
        Map<String, Object> ld = one("ld", "ldid", p("ldid"));
        if (ld == null || !in(ld, "1", "2")) return err("当前状态不允许该操作");
        String ys = s(ld, "yscorpid");
        if (!corp.equals(ys)) return err("无权派遣该联单");
        if (!eq(one("person", "id", p("sjid")), "corpid", ys) || !eq(one("person", "id", p("sjid")), "type", "1")
                || !eq(one("person", "id", p("yyyid")), "corpid", ys) || !eq(one("person", "id", p("yyyid")), "type", "2")
                || !eq(one("car", "carid", p("clid")), "corpid", ys)) return err("请选择本单位的司机、押运员和车辆");
        for (String k : "sjid yyyid clid".split(" ")) ld.put(k, p(k));
        ld.put("status", "2");
        fillLd(ld);
        return ok();
    }

    private Object ldzyck(String corp, byte[] in, String ct) {
        Map<String, Object> ld = one("ld", "ldid", p("ldid"));
        if (ld == null || !in(ld, "2")) return err("当前状态不允许该操作");
        if (!eq(ld, "cfcorpid", corp)) return err("无权操作该联单");
        List<Map<String, Object>> files = parts(in, ct);
        if (files.size() < 3) return err("图片不能为空");
        for (Map<String, Object> f : files) { f.put("ldid", s(ld, "ldid")); table("photo").add(f); }
        for (String k : "ycsj ckbzlx ckbzsl".split(" ")) ld.put(k, p(k));
        ld.put("sjckl", s(ld, "zyl"));
        ld.put("status", "3");
        return ok();
    }

    private Object move(String ldid, String from, String to, String... times) {
        Map<String, Object> ld = one("ld", "ldid", ldid);
        if (ld == null || !in(ld, from)) return err("当前状态不允许该操作");
        for (String t : times) ld.put(t, now(null));
        ld.put("status", to);
        return ok();
    }

    private Object jyqyLdBj() {
        Map<String, Object> ld = one("ld", "ldid", p("ldid"));
        if (ld == null || !in(ld, "5")) return err("当前状态不允许该操作");
        for (String k : "jszclyj jsmd jsl sfczzdcy cyms ssid sslx bjbzlx bjbzsl zdyfwmc".split(" ")) ld.put(k, p(k));
        ld.put("sjjsl", p("jsl"));
        ld.put("lyczss", s(one("glss", "id", p("ssid")), "ssmc"));
        ld.put("bjsj", now(null));
        ld.put("status", "接收".equals(p("jszclyj")) && "无".equals(p("sfczzdcy")) ? "6" : "7");
        return ok();
    }

    private Object zcrktzSave(Map<String, Object> user, String corp) {
        Map<String, Object> w = one("waste", "wfcsgkbh", p("fwid"));
        double rkl = dbl(p("rkl")), csl = dbl(p("csl")), bzgs = dbl(p("bzgs"));
        if (!eq(w, "corpid", corp)) return err("危险废物不存在");
        if (!(rkl > 0)) return err("请输入正确的入库量");
        String id = "Z" + (++seq);
        Map<String, Object> z = map("id", id, "zcrktzid", id, "corpid", corp, "fwid", s(w, "wfcsgkbh"), "fwmc", s(w, "fwname"), "fwdm", s(w, "fwdm"),
                "fwlb", s(w, "fwlb"), "rkpc", "RK" + now("yyyyMMdd") + seq, "rkl", rkl, "csl", Double.isNaN(csl) ? rkl : csl, "kcl", rkl,
                "bzgs", Double.isNaN(bzgs) ? 0 : bzgs, "zcss", s(one("zcss", "zcssxzbh", p("zcssid")), "ssname"), "lrr", s(user, "userName"),
                "userid", s(user, "userId"), "status", 0, "createTime", now(null), "updateTime", now(null));
        for (String k : "rksj cssj bzlx jsr lycj cjfzr zckw zcssid sfcz".split(" ")) z.put(k, p(k));
        table("zcrktz").add(z);
        for (String k : "nzcl ndzcl ndljzcl".split(" ")) w.put(k, (Double.isNaN(dbl(w.get(k))) ? 0 : dbl(w.get(k))) + rkl);
        return ok();
    }

    private Object addWszczLd(String corp) {
        double zyl = dbl(p("zyl"));
        if (p("fwmc").isEmpty()) return err("请输入废物名称");
        if (!(zyl > 0)) return err("请输入正确的转移量");
        if (!eq(one("corp", "id", p("yscorpid")), "kind", "ys")) return err("请选择运输单位");
        for (String id : p("ssdid").split(",")) if (!id.isEmpty() && one("ssd", "id", id) == null) return err("收水点不存在");
        for (String id : p("xsdid").split(",")) if (!id.isEmpty() && one("xsd", "id", id) == null) return err("卸水点不存在");
        if (!p("wslxid").isEmpty() && one("wslx", "id", p("wslxid")) == null) return err("污水类型不存在");
        if (!p("zyqid").isEmpty() && one("zyq", "zyqid", p("zyqid")) == null) return err("作业区不存在");
        Map<String, Object> w = map("id", "W" + (++seq), "ldbm", "WS" + now("yyyyMMdd") + seq, "status", "0", "cfcorpid", corp, "tlsj", now(null));
        for (String k : "yscorpid zyqid ssdid xsdid wslxid fwmc zyl dw".split(" ")) w.put(k, p(k));
        table("wsld").add(w);
        fillWsld(w);
        return ok();
    }

    private Object wsldpq() {
        Map<String, Object> w = one("wsld", "id", p("id"));
        if (w == null) return err("联单不存在");
        if (!in(w, "0", "1")) return err("当前状态不允许该操作");
        String ys = s(w, "yscorpid");
        Map<String, Object> sj = one("person", "id", p("sjid"));
        if (!eq(sj, "corpid", ys) || !eq(sj, "type", "1") || !eq(one("car", "carid", p("clid")), "corpid", ys)) return err("请选择本单位的司机和车辆");
        w.put("sjid", p("sjid"));
        w.put("clid", p("clid"));
        w.put("status", "1");
        fillWsld(w);
        return ok();
    }

    private Object wsldStartEnd() {
        Map<String, Object> w = one("wsld", "id", p("id"));
        if (w == null) return err("联单不存在");
        String t = s(w, "status") + ">" + p("status");
        if (t.equals("1>2")) w.put("yssj", now(null));
        else if (t.equals("2>5")) {
            w.put("jssj", now(null));
            if (!p("xssl").isEmpty()) w.put("xssl", p("xssl"));
        } else if (t.equals("5>3")) {
            if (p("jsfzr").isEmpty() || p("fzrdh").isEmpty() || Double.isNaN(dbl(p("xssl")))) return err("请填写接收负责人、电话和接收量");
            for (String k : "jsfzr fzrdh xssl".split(" ")) w.put(k, p(k));
            w.put("bjsj", now(null));
        } else if (!t.equals("0>4") && !t.equals("1>4")) return err("当前状态不允许该操作");
        w.put("status", p("status"));
        return ok();
    }

    private void fillAll() {
        table("ld").forEach(this::fillLd);
        table("wsld").forEach(this::fillWsld);
        for (String t : "item zcrktz zcss waste glss person car".split(" ")) table(t).forEach(r -> r.putIfAbsent("params", map()));
        for (Map<String, Object> p : table("plan")) {
            Map<String, Object> cf = one("corp", "id", p.get("cfcorpid")), jy = one("corp", "id", p.get("jydwcorpid"));
            set(p, "cfdwmc", cf, "dwmc"); set(p, "cfdwdz", cf, "dwdz"); set(p, "cflxr", cf, "lxr"); set(p, "cflxdh", cf, "lxdh");
            set(p, "jydwmc", jy, "dwmc"); set(p, "jydwdz", jy, "dwdz"); set(p, "jylxr", jy, "lxr"); set(p, "jylxdh", jy, "lxdh");
            set(p, "jycorpid", p, "jydwcorpid");
            List<Map<String, Object>> items = all("item", r -> eq(r, "zyjhbh", s(p, "zyjhbh")));
            p.put("bndjhl", items.stream().mapToDouble(r -> dbl(r.get("jhlyczl"))).sum());
            p.put("bndyzcl", items.stream().mapToDouble(r -> dbl(r.get("yzcl"))).sum());
        }
        for (Map<String, Object> i : table("item")) {
            Map<String, Object> p = plan(s(i, "zyjhbh")), w = one("waste", "wfcsgkbh", i.get("fwbh"));
            set(i, "jhbh", p, "jhbh"); set(i, "jhid", p, "jhid"); set(i, "xkzbh", p, "xkzbh");
            set(i, "dwmc", p == null ? null : one("corp", "id", p.get("jydwcorpid")), "dwmc");
            set(i, "fwname", w, "fwname"); set(i, "fwdm", w, "fwdm"); set(i, "fwlb", w, "fwlb"); set(i, "wxfw", w, "wxfw");
            i.put("sjlyczl", dbl(i.get("yzcl")));
            for (String k : "lyczfs lyczfsname type updateTime".split(" ")) i.putIfAbsent(k, "");
        }
    }

    private void fillLd(Map<String, Object> r) {
        Map<String, Object> w = one("waste", "wfcsgkbh", r.get("fwid")), p = plan(s(r, "zyjhid")), sj = one("person", "id", r.get("sjid"));
        set(r, "cfdwmc", one("corp", "id", r.get("cfcorpid")), "dwmc");
        set(r, "jydwmc", one("corp", "id", r.get("jscorpid")), "dwmc");
        set(r, "ysdwmc", one("corp", "id", r.get("yscorpid")), "dwmc");
        set(r, "yscorpname", r, "ysdwmc");
        set(r, "fwmc", w, "fwname"); set(r, "fwdm", w, "fwdm"); set(r, "fwlb", w, "fwlb"); set(r, "wxfw", w, "wxfw");
        set(r, "jhbh", p, "jhbh"); set(r, "xkzbh", p, "xkzbh");
        set(r, "sjmc", sj, "ryname"); set(r, "sjsjhm", sj, "sjhm");
        set(r, "yyymc", one("person", "id", r.get("yyyid")), "ryname");
        set(r, "cphm", one("car", "carid", r.get("clid")), "cphm");
        for (String k : "jscorpid yscorpid jsl ldid ldbm status tlsj zyl ckdz ckzd".split(" ")) r.putIfAbsent(k, "");
        r.putIfAbsent("ldlx", "1");
        r.putIfAbsent("ldfl", 1);
        r.put("params", map());
    }

    private void fillWsld(Map<String, Object> r) {
        set(r, "dwmc", one("corp", "id", r.get("cfcorpid")), "dwmc");
        set(r, "ysdwmc", one("corp", "id", r.get("yscorpid")), "dwmc");
        set(r, "sjmc", one("person", "id", r.get("sjid")), "ryname");
        set(r, "cphm", one("car", "carid", r.get("clid")), "cphm");
        r.put("ssdname", names("ssd", s(r, "ssdid")));
        r.put("xsdname", names("xsd", s(r, "xsdid")));
        for (String k : "dw id ldbm status zyl tlsj yssj jssj fwmc".split(" ")) r.putIfAbsent(k, "");
    }

    private String names(String t, String ids) {
        return Arrays.stream(ids.split(",")).map(id -> s(one(t, "id", id), "name")).filter(n -> !n.isEmpty()).collect(Collectors.joining(","));
    }

    private static void set(Map<String, Object> r, String k, Map<String, Object> src, String sk) {
        if (src != null && src.get(sk) != null) r.put(k, src.get(sk));
        r.putIfAbsent(k, "");
    }

    private List<Map<String, Object>> people(String corp, String type, String key, String dw) {
        return all("person", r -> eq(r, "corpid", corp) && eq(r, "type", type) && has(r, key, "ryname", "sjhm")).stream()
                .map(r -> with(r, "dwmc", dw, "createTime", "", "updateTime", "")).collect(Collectors.toList());
    }

    private Map<String, Object> page(List<Map<String, Object>> rows, String key) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> s(r, "tlsj")).reversed());
        int n = Math.max(1, num(p("pageNum"), 1)), size = Math.max(1, num(p("pageSize"), 20));
        int from = Math.min((n - 1) * size, rows.size());
        return ok(key, new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))), "total", rows.size());
    }

    private static List<Map<String, Object>> parts(byte[] in, String ct) {
        List<Map<String, Object>> out = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return out;
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!fn.find()) continue;
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            out.add(map("name", nm.find() ? nm.group(1) : "", "filename", fn.group(1), "size", data.length, "bytes", data));
        }
        return out;
    }

    private Map<String, Object> plan(String k) {
        return k.isEmpty() ? null : table("plan").stream().filter(r -> eq(r, "zyjhbh", k) || eq(r, "jhid", k) || eq(r, "jhbh", k)).findFirst().orElse(null);
    }

    private List<Map<String, Object>> all(String t, Predicate<Map<String, Object>> f) { return table(t).stream().filter(f).collect(Collectors.toList()); }

    private int count(Predicate<Map<String, Object>> f) { return count("ld", f); }

    private int count(String t, Predicate<Map<String, Object>> f) { return (int) table(t).stream().filter(f).count(); }

    private Map<String, Object> one(String t, String k, Object v) {
        String sv = s(v);
        return sv.isEmpty() ? null : table(t).stream().filter(r -> sv.equals(s(r.get(k)))).findFirst().orElse(null);
    }

    private String p(String k) {
        String v = query.containsKey(k) ? query.get(k) : s(body.get(k));
        return "null".equals(v) ? "" : v;
    }

    private static boolean eq(Map<String, Object> r, String k, String v) { return r != null && !v.isEmpty() && v.equals(s(r.get(k))); }

    private static boolean in(Map<String, Object> r, String... st) { return Arrays.asList(st).contains(s(r, "status")); }

    private static boolean has(Map<String, Object> r, String key, String... fields) {
        return key.isEmpty() || Arrays.stream(fields).anyMatch(f -> s(r, f).contains(key));
    }

    private static Map<String, Object> data(List<Map<String, Object>> rows) { return ok("data", rows, "total", rows.size()); }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", 0, "msg", "操作成功");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> err(String msg) { return map("code", 500, "msg", msg); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> r, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>(r);
        m.putAll(map(kv));
        return m;
    }

    private static String s(Map<String, Object> r, String k) { return r == null ? "" : s(r.get(k)); }

    private static String s(Object v) {
        if (v == null) return "";
        return v instanceof Double ? BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString() : v.toString();
    }

    private static double dbl(Object v) {
        try {
            return Double.parseDouble(s(v));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String dec(String v) { return URLDecoder.decode(v, UTF_8); }

    private static String now(String f) { return new SimpleDateFormat(f == null ? "yyyy-MM-dd HH:mm:ss" : f).format(new Date()); }
}
