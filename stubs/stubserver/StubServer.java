// Stand-in for the app's own backend API, the server behind network/ApiService.kt. Own code written
// from the app's calls: every endpoint the app calls, in memory, with the catalogue read from
// stubs/stubserver/seed.json (system property "laidian.seed" overrides the path). Paying is a billing
// stand-in: it answers WeChat prepay fields or an Alipay order string and leaves everything unpaid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers in the app's envelope {code, message, data}: code 0 on success, 1 for a refused request,
 * 10003 for a missing or unknown token. The state below is public so tests can read what it holds.
 * Requests are handled one at a time on the server's dispatcher thread.
 */
public class StubServer implements HttpHandler {
    /**
     * Serves the app's HTTP API from memory on 127.0.0.1. handle merges the query string and the
     * form or multipart body into one parameter map, finds the user for the Authorization token,
     * and gives both to route. route switches on the path and returns a JSON envelope, or null,
     * which becomes a 404. The endpoints share the public lists and maps, and every record they
     * create takes its id from the one counter nextId. The catalogue is the seed JSON with {base}
     * replaced by this server's own URL, and paths under files/ are served from the files map or
     * drawn as PNGs on request.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;
    /** Paths answered without a login. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/user/register", "api/user/login",
            "api/user/login/pw", "api/weixin/login", "api/sms/get", "api/user/resetpassword", "api/banner/get",
            "api/goods/categories", "api/goods/list", "api/goods/detail", "api/goods/comments", "api/goods/search",
            "api/article/info", "api/article/get", "api/notice/get", "api/config/get", "api/video/category",
            "api/video/list", "api/file/upload"));

    /** Last verification code sent per mobile; used up by the request that checks it. */
    public final Map<String, String> codes = new HashMap<>();
    /** Token -> user id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final List<JsonObject> carts = new ArrayList<>(), orders = new ArrayList<>(),
            addresses = new ArrayList<>(), collects = new ArrayList<>(), invoices = new ArrayList<>(),
            records = new ArrayList<>(), recharges = new ArrayList<>(), withdraws = new ArrayList<>(),
            userVideos = new ArrayList<>(), callLogs = new ArrayList<>(), coupons = new ArrayList<>(),
            messages = new ArrayList<>();
    /** Uploaded and generated files by path ("files/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final JsonObject seed;

    private final HttpServer http;
    private final Random random = new Random();
    private int nextId = 1;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        String path = System.getProperty("laidian.seed", "stubs/stubserver/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(text.replace("{base}", url())).getAsJsonObject();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                byte[] file = file(path);
                send(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                        file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<Object[]> parts = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type, p, parts);
            else form(new String(body, StandardCharsets.UTF_8), p);
            JsonObject user = user(ex.getRequestHeaders().get("Authorization"));
            JsonObject out = !OPEN.contains(path) && user == null ? err(10003, "登录已过期，请重新登录")
                    : route(path, p, user, parts);
            if (out == null) send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> p, JsonObject u, List<Object[]> parts) throws Exception {
        switch (path) {
            // ---- accounts ----
            case "api/sms/get": {
                String m = p.get("mobile");
                if (!isMobile(m)) return err("手机号格式错误");
                String c = String.format("%06d", random.nextInt(1000000));
                codes.put(m, c);
                System.out.println("code for " + m + ": " + c);
                return ok("");
            }
            case "api/user/register": {
                String m = p.get("mobile");
                if (!isMobile(m)) return err("手机号格式错误");
                if (find(users.values(), "mobile", m) != null) return err("该手机号已注册");
                if (empty(p.get("password"))) return err("请输入密码");
                JsonObject inviter = empty(p.get("invite_code")) ? null : find(users.values(), "invite_code", p.get("invite_code"));
                if (!empty(p.get("invite_code")) && inviter == null) return err("邀请码不存在");
                if (!useCode(m, p.get("code"))) return err("验证码错误");
                JsonObject nu = newUser(m);
                nu.addProperty("password", p.get("password"));
                for (String k : new String[]{"province", "city", "area"}) nu.addProperty(k, nz(p.get(k)));
                if (inviter != null) nu.addProperty("parent_id", i(inviter, "id"));
                return ok(login(nu));
            }
            case "api/user/login": {
                JsonObject x = find(users.values(), "mobile", p.get("mobile"));
                if (x == null || empty(p.get("mobile"))) return err("该手机号未注册");
                if (!useCode(p.get("mobile"), p.get("code"))) return err("验证码错误");
                return ok(login(x));
            }
            case "api/user/login/pw": {
                JsonObject x = find(users.values(), "mobile", p.get("mobile"));
                if (x == null || empty(p.get("mobile")) || empty(s(x, "password")) || !s(x, "password").equals(p.get("password")))
                    return err("手机号或密码错误");
                return ok(login(x));
            }
            case "api/user/resetpassword": {
                JsonObject x = find(users.values(), "mobile", p.get("mobile"));
                if (x == null || empty(p.get("mobile"))) return err("该手机号未注册");
                if (empty(p.get("password"))) return err("请输入密码");
                if (!useCode(p.get("mobile"), p.get("code"))) return err("验证码错误");
                x.addProperty("password", p.get("password"));
                return ok(login(x));
            }
            case "api/weixin/login": {
                // No WeChat to exchange the code with here, so the code itself names the WeChat account.
                if (empty(p.get("code"))) return err("授权失败");
                JsonObject x = find(users.values(), "wx_openid", p.get("code"));
                if (x == null) {
                    x = newUser("");
                    x.addProperty("wx_openid", p.get("code"));
                    x.addProperty("name", "微信用户");
                }
                return ok(login(x));
            }
            case "api/user/bindmobile": {
                String m = p.get("mobile");
                if (!isMobile(m)) return err("手机号格式错误");
                if (!empty(s(u, "mobile"))) return err("已绑定手机号");
                if (!useCode(m, p.get("code"))) return err("验证码错误");
                JsonObject owner = find(users.values(), "mobile", m);
                if (owner != null) { // the phone already has an account: the WeChat login moves onto it
                    owner.addProperty("wx_openid", s(u, "wx_openid"));
                    users.remove(i(u, "id"));
                    u = owner;
                } else {
                    u.addProperty("mobile", m);
                    for (String k : new String[]{"province", "city", "area"}) u.addProperty(k, nz(p.get(k)));
                }
                return ok(login(u));
            }
            case "api/user/mobile/update": {
                String m = p.get("mobile");
                if (!isMobile(m)) return err("手机号格式错误");
                if (find(users.values(), "mobile", m) != null) return err("该手机号已被使用");
                if (!useCode(m, p.get("code"))) return err("验证码错误");
                u.addProperty("mobile", m);
                return ok("");
            }
            case "api/user/info":
                return ok(info(u));
            case "api/user/info/update": {
                if (p.containsKey("gender") && !p.get("gender").matches("\\d*")) return err("性别错误");
                for (String k : new String[]{"name", "desc", "avatar", "pay_password"})
                    if (p.containsKey(k)) u.addProperty(k, p.get(k));
                if (!empty(p.get("gender"))) u.addProperty("gender", Integer.parseInt(p.get("gender")));
                return ok(info(u));
            }
            case "api/file/upload": {
                JsonArray urls = new JsonArray();
                for (Object[] part : parts) {
                    String name = ((String) (part[1] != null ? part[1] : part[0])).replaceAll("[^A-Za-z0-9._-]", "_");
                    String filePath = "files/up/" + (nextId++) + "_" + name;
                    files.put(filePath, (byte[]) part[2]);
                    urls.add(url() + filePath);
                }
                return urls.size() == 0 ? err("没有上传文件") : ok(urls);
            }
            // ---- catalogue ----
            case "api/banner/get":
                return ok(arr(where(seedList("banners"), "location", p.get("location"))));
            case "api/goods/categories":
                return ok(seed.get("categories"));
            case "api/goods/list": {
                List<JsonObject> l = seedList("goods");
                if (p.containsKey("goods_categories_id")) l = where(l, "goods_categories_id", p.get("goods_categories_id"));
                return ok(page(l, p.get("page")));
            }
            case "api/goods/search": {
                List<JsonObject> l = new ArrayList<>();
                String k = nz(p.get("keyword")).trim();
                for (JsonObject g : seedList("goods"))
                    if (!k.isEmpty() && (s(g, "title").contains(k) || s(g, "short_title").contains(k))) l.add(g);
                return ok(page(l, p.get("page")));
            }
            case "api/goods/detail": {
                JsonObject g = find(seedList("goods"), "id", p.get("id"));
                if (g == null) return err("商品不存在");
                g = g.deepCopy();
                g.addProperty("is_collect", u != null && collect(u, "1", p.get("id")) != null ? 1 : 0);
                return ok(g);
            }
            case "api/goods/comments":
                return ok(page(where(seedList("comments"), "goods_id", p.get("id")), p.get("page")));
            case "api/notice/get":
                return ok(seed.get("notices"));
            case "api/article/get":
                return ok(arr(where(seedList("articles"), "name", p.get("name"))));
            case "api/article/info": {
                JsonObject a = p.containsKey("title") ? find(seedList("articles"), "title", p.get("title"))
                        : find(seedList("articles"), "id", p.get("id"));
                return a == null ? err("文章不存在") : ok(a);
            }
            case "api/config/get": {
                JsonElement c = seed.getAsJsonObject("config").get(nz(p.get("field")));
                return c == null ? err("配置不存在") : ok(c);
            }
            case "api/video/category":
                return ok(seed.get("video_categories"));
            case "api/video/list": {
                List<JsonObject> l = seedList("videos");
                if (!empty(p.get("category_id"))) l = where(l, "category_id", p.get("category_id"));
                for (String flag : new String[]{"is_hot", "is_recommend", "is_good"})
                    if (p.containsKey(flag)) l = where(l, flag, p.get(flag));
                return ok(page(l, p.get("page")));
            }
            // ---- shopping ----
            case "api/goods/cart": {
                JsonObject g = find(seedList("goods"), "id", p.get("goods_id"));
                String bad = checkLine(g, p.get("attribute_key"), p.get("num"));
                if (bad != null) return err(bad);
                JsonObject line = null;
                for (JsonObject c : mine(carts, u))
                    if (s(c, "goods_id").equals(p.get("goods_id")) && s(c, "attr").equals(p.get("attribute_key"))) line = c;
                if (line == null) {
                    line = o("id", nextId++, "user_id", i(u, "id"), "goods_id", i(g, "id"), "attr", p.get("attribute_key"), "num", 0);
                    carts.add(line);
                }
                line.addProperty("num", i(line, "num") + Integer.parseInt(p.get("num")));
                return ok(o("id", i(line, "id")));
            }
            case "api/goods/cart/list": {
                JsonArray a = new JsonArray();
                for (JsonObject c : mine(carts, u)) {
                    JsonObject g = find(seedList("goods"), "id", s(c, "goods_id"));
                    JsonObject v = c.deepCopy();
                    v.add("goods", g);
                    v.addProperty("price", money(money(s(g, "discount_price")).multiply(new BigDecimal(i(c, "num")))));
                    v.addProperty("checked", false);
                    a.add(v);
                }
                return ok(a);
            }
            case "api/goods/cart/delete": {
                List<JsonObject> del = cartLines(u, p.get("cart_id"));
                if (del == null) return err("购物车商品不存在");
                carts.removeAll(del);
                return ok(o("id", p.get("cart_id")));
            }
            case "api/goods/order": {
                JsonArray items = new JsonArray();
                BigDecimal total = BigDecimal.ZERO;
                List<JsonObject> lines = new ArrayList<>();
                if (p.containsKey("cart_id")) {
                    lines = cartLines(u, p.get("cart_id"));
                    if (lines == null) return err("购物车商品不存在");
                } else {
                    JsonObject g = find(seedList("goods"), "id", p.get("goods_id"));
                    String bad = checkLine(g, p.get("attribute_key"), p.get("num"));
                    if (bad != null) return err(bad);
                    lines.add(o("goods_id", i(g, "id"), "attr", p.get("attribute_key"), "num", Integer.parseInt(p.get("num"))));
                }
                for (JsonObject c : lines) {
                    JsonObject g = find(seedList("goods"), "id", s(c, "goods_id"));
                    BigDecimal price = money(s(g, "discount_price")).multiply(new BigDecimal(i(c, "num")));
                    total = total.add(price);
                    items.add(o("goods_id", i(g, "id"), "goods", g, "attr", s(c, "attr"), "num", i(c, "num"), "price", money(price)));
                }
                carts.removeAll(lines);
                int id = nextId++;
                JsonObject order = o("id", id, "user_id", i(u, "id"), "order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                        "pay_status", 0, "order_status", 0, "pay_way", 0, "address_id", 0, "total_price", money(total),
                        "created_at", now(), "goods_list", items);
                orders.add(order);
                message(u, "订单已提交", "订单 " + s(order, "order_no") + " 待付款，合计 ¥" + money(total));
                return ok(o("id", id));
            }
            case "api/goods/order/list": {
                List<JsonObject> l = mine(orders, u);
                for (String k : new String[]{"order_status", "pay_status"})
                    if (!empty(p.get(k)) && !"-1".equals(p.get(k))) l = where(l, k, p.get(k));
                Collections.reverse(l);
                return ok(page(l, p.get("page")));
            }
            case "api/goods/order/detail": {
                JsonObject order = find(mine(orders, u), "id", p.get("id"));
                return order == null ? err("订单不存在") : ok(order);
            }
            case "api/goods/order/pay": {
                JsonObject order = find(mine(orders, u), "id", p.get("order_id"));
                if (order == null) return err("订单不存在");
                if (i(order, "pay_status") == 1) return err("订单已支付");
                JsonObject address = find(mine(addresses, u), "id", p.get("address_id"));
                if (address == null) return err("收货地址不存在");
                if (!"1".equals(p.get("pay_way")) && !"2".equals(p.get("pay_way"))) return err("支付方式错误");
                order.addProperty("address_id", i(address, "id"));
                order.add("address", address.deepCopy());
                order.addProperty("pay_way", Integer.parseInt(p.get("pay_way")));
                return pay(p.get("pay_way"), s(order, "order_no"), s(order, "total_price"), "订单" + s(order, "order_no"));
            }
            case "api/goods/order/invoice": {
                JsonObject order = find(mine(orders, u), "order_no", p.get("order_id"));
                if (order == null) return err("订单不存在");
                if (find(invoices, "order_id", p.get("order_id")) != null) return err("该订单已申请发票");
                if (empty(p.get("header"))) return err("请填写发票抬头");
                JsonObject inv = o("id", nextId++, "user_id", i(u, "id"));
                for (String k : new String[]{"type", "order_id", "header_type", "header", "tax_number", "bank_name",
                        "bank_number", "address", "mobile", "is_default"}) inv.addProperty(k, nz(p.get(k)));
                invoices.add(inv);
                order.addProperty("invoice_id", i(inv, "id"));
                return ok("");
            }
            case "api/recharge": {
                BigDecimal amount = money(p.get("amount"));
                if (amount == null || amount.signum() <= 0) return err("金额错误");
                if (!"1".equals(p.get("type")) && !"2".equals(p.get("type"))) return err("充值类型错误");
                if (!"1".equals(p.get("pay_way")) && !"2".equals(p.get("pay_way"))) return err("支付方式错误");
                String no = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId;
                recharges.add(o("id", nextId++, "user_id", i(u, "id"), "type", Integer.parseInt(p.get("type")),
                        "pay_way", Integer.parseInt(p.get("pay_way")), "amount", money(amount), "pay_status", 0,
                        "out_trade_no", no, "created_at", now()));
                return pay(p.get("pay_way"), no, money(amount), "1".equals(p.get("type")) ? "余额充值" : "代理充值");
            }
            // ---- addresses, collects ----
            case "api/goods/address/list":
                return ok(arr(mine(addresses, u)));
            case "api/goods/address":
            case "api/goods/address/update": {
                JsonObject a;
                if (path.endsWith("update")) {
                    a = find(mine(addresses, u), "id", p.get("address_id"));
                    if (a == null) return err("地址不存在");
                } else a = o("id", nextId, "user_id", i(u, "id"));
                for (String k : new String[]{"user_name", "mobile", "province", "city", "area", "address"})
                    if (empty(p.get(k))) return err("请填写完整地址信息");
                for (String k : new String[]{"user_name", "mobile", "province", "city", "area", "address"})
                    a.addProperty(k, p.get(k));
                boolean def = "1".equals(p.get("is_default")) || mine(addresses, u).isEmpty();
                if (def) for (JsonObject x : mine(addresses, u)) x.addProperty("is_default", 0);
                a.addProperty("is_default", def ? 1 : 0);
                if (!path.endsWith("update")) {
                    nextId++;
                    addresses.add(a);
                }
                return ok(o("id", i(a, "id")));
            }
            case "api/collect": {
                String type = empty(p.get("type")) ? "1" : p.get("type");
                if (!type.matches("\\d{1,3}")) return err("收藏类型错误");
                if (find(seedList("goods"), "id", p.get("source_id")) == null) return err("商品不存在");
                JsonObject c = collect(u, type, p.get("source_id"));
                if ("1".equals(p.get("status")) && c == null)
                    collects.add(o("id", nextId++, "user_id", i(u, "id"), "type", Integer.parseInt(type),
                            "source_id", Integer.parseInt(p.get("source_id")), "created_at", now()));
                else if (!"1".equals(p.get("status")) && c != null) collects.remove(c);
                return ok(o("id", Integer.parseInt(p.get("source_id"))));
            }
            case "api/collect/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : where(mine(collects, u), "type", p.get("type"))) {
                    JsonObject v = c.deepCopy();
                    v.add("source", find(seedList("goods"), "id", s(c, "source_id")));
                    l.add(v);
                }
                return ok(page(l, p.get("page")));
            }
            // ---- money and team ----
            case "api/user/amouunt": {
                BigDecimal income = BigDecimal.ZERO, out = BigDecimal.ZERO;
                List<JsonObject> l = mine(records, u);
                for (JsonObject r : l) {
                    if (i(r, "type") == 1) income = income.add(money(s(r, "amount")));
                    if (i(r, "type") == 2) out = out.add(money(s(r, "amount")).negate());
                }
                Collections.reverse(l);
                JsonObject a = page(l, p.get("page"));
                a.addProperty("amount", s(u, "amount"));
                a.addProperty("income_amount", money(income));
                a.addProperty("withdraw_amount", money(out));
                return ok(a);
            }
            case "api/user/withdraw": {
                BigDecimal amount = money(p.get("amount"));
                if (amount == null || amount.signum() <= 0) return err("提现金额错误");
                if (empty(p.get("pay_name")) || empty(p.get("pay_no")) || empty(p.get("mobile"))) return err("请填写完整收款信息");
                if (amount.compareTo(money(s(u, "amount"))) > 0) return err("余额不足");
                BigDecimal rate = money(seed.getAsJsonObject("config").getAsJsonArray("withdraw_rate").get(0).getAsString());
                BigDecimal fee = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
                spend(u, amount, 2, "提现");
                JsonObject w = o("id", nextId++, "user_id", i(u, "id"), "amount", money(amount), "fee", money(fee),
                        "actual_amount", money(amount.subtract(fee)), "pay_name", p.get("pay_name"), "pay_no", p.get("pay_no"),
                        "mobile", p.get("mobile"), "status", 0, "created_at", now());
                withdraws.add(w);
                message(u, "提现申请已提交", "提现 ¥" + money(amount) + "，到账 ¥" + s(w, "actual_amount"));
                return ok(w);
            }
            case "api/user/team": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject sub : where(new ArrayList<>(users.values()), "parent_id", s(u, "id"))) {
                    BigDecimal paid = BigDecimal.ZERO;
                    for (JsonObject r : where(mine(recharges, sub), "pay_status", "1")) paid = paid.add(money(s(r, "amount")));
                    l.add(o("sub_user", o("id", i(sub, "id"), "avatar", s(sub, "avatar"), "name", s(sub, "name"), "mobile", s(sub, "mobile")),
                            "num", where(new ArrayList<>(users.values()), "parent_id", s(sub, "id")).size(), "recharge", money(paid)));
                }
                return ok(page(l, p.get("page")));
            }
            case "api/user/poster": {
                String from = nz(p.get("url"));
                byte[] bg = from.startsWith(url()) ? file(from.substring(url().length())) : null;
                if (bg == null) return err("海报不存在");
                BufferedImage img = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.drawImage(ImageIO.read(new ByteArrayInputStream(bg)), 0, 0, 540, 960, null);
                g.drawImage(ImageIO.read(new ByteArrayInputStream(qr(s(u, "invite_code"), 200))), 170, 720, null);
                g.dispose();
                String filePath = "files/poster/" + i(u, "id") + "_" + (nextId++) + ".png";
                files.put(filePath, png(img));
                return ok(url() + filePath);
            }
            // ---- videos, call log, coupons, messages ----
            case "api/video/user/list": {
                List<JsonObject> l = mine(userVideos, u);
                if (!empty(p.get("status"))) l = where(l, "status", p.get("status"));
                return ok(page(l, p.get("page")));
            }
            case "api/video/pay": {
                JsonObject v = find(seedList("videos"), "id", p.get("video_id"));
                if (v == null) return err("视频不存在");
                BigDecimal amount = money(p.get("amount"));
                if (amount == null || amount.signum() <= 0) return err("请输入投放金额");
                if (amount.compareTo(money(s(u, "amount"))) > 0) return err("余额不足");
                spend(u, amount, 3, "购买广告视频");
                userVideos.add(o("id", nextId++, "user_id", i(u, "id"), "video_id", i(v, "id"), "video", v,
                        "amount", money(amount), "status", 0, "created_at", now()));
                return ok("");
            }
            case "api/video/bind": {
                JsonObject r = find(mine(userVideos, u), "id", p.get("id"));
                if (r == null) return err("广告不存在");
                if (i(r, "status") == 1) return err("广告已在投放中");
                BigDecimal amount = money(p.get("amount"));
                if (p.containsKey("amount") && (amount == null || amount.signum() <= 0)) return err("投放金额错误");
                if (amount == null && i(r, "status") != 2) return err("请输入投放金额");
                if (amount != null) {
                    if (amount.compareTo(money(s(u, "amount"))) > 0) return err("余额不足");
                    spend(u, amount, 3, "投放广告");
                    r.addProperty("amount", money(money(s(r, "amount")).add(amount)));
                }
                for (String k : new String[]{"distance", "location_x", "location_y", "gender"}) r.addProperty(k, nz(p.get(k)));
                r.addProperty("status", 1);
                return ok(o("id", i(r, "id")));
            }
            case "api/video/stop": {
                JsonObject r = find(where(mine(userVideos, u), "status", "1"), "video_id", p.get("video_id"));
                if (r == null) return err("没有投放中的广告");
                r.addProperty("status", 2);
                return ok("");
            }
            case "api/video/user/list/log": {
                deliver(u);
                List<JsonObject> l = mine(callLogs, u);
                Collections.reverse(l);
                return ok(page(l, p.get("page")));
            }
            case "api/user/coupon": {
                deliver(u);
                for (JsonObject c : where(mine(coupons, u), "status", "0"))
                    if (s(c.getAsJsonObject("video_coupon"), "end_at").compareTo(now()) < 0) c.addProperty("status", 2);
                return ok(page(mine(coupons, u), p.get("page")));
            }
            case "api/user/coupon/use": {
                JsonObject c = find(coupons, "code", p.get("code"));
                if (c == null || empty(p.get("code"))) return err("核销码不存在");
                if (i(c, "issuer_id") != i(u, "id")) return err("不是本店的优惠券");
                if (i(c, "status") == 1) return err("优惠券已使用");
                if (s(c.getAsJsonObject("video_coupon"), "end_at").compareTo(now()) < 0) return err("优惠券已过期");
                c.addProperty("status", 1);
                c.addProperty("used_at", now());
                JsonObject holder = users.get(i(c, "user_id"));
                if (holder != null) message(holder, "优惠券已使用", s(c.getAsJsonObject("video_coupon"), "title") + " 已核销");
                return ok(o("id", i(c, "id")));
            }
            case "api/user/coupon/use/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : where(where(coupons, "issuer_id", s(u, "id")), "status", "1")) {
                    JsonObject h = users.get(i(c, "user_id"));
                    l.add(o("id", i(c, "id"), "code", s(c, "code"), "created_at", s(c, "used_at"), "video_coupon", c.get("video_coupon"),
                            "user", o("avatar", h == null ? "" : s(h, "avatar"), "name", h == null ? "" : s(h, "name"))));
                }
                Collections.reverse(l);
                return ok(page(l, p.get("page")));
            }
            case "message/list": {
                List<JsonObject> l = mine(messages, u);
                if (!empty(p.get("type")) && !"0".equals(p.get("type"))) l = where(l, "type", p.get("type"));
                Collections.reverse(l);
                return ok(page(l, p.get("page")).get("list"));
            }
            default:
                return null;
        }
    }

    // ---- domain helpers ----

    private JsonObject newUser(String mobile) {
        int id = nextId++;
        String invite = String.format("%06X", 0x1A2B3C + id * 7919);
        JsonObject x = o("id", id, "mobile", mobile, "name", mobile.length() == 11 ? "用户" + mobile.substring(7) : "",
                "avatar", "", "gender", 0, "desc", "", "amount", "0.00", "is_agent", 0, "invite_code", invite,
                "qrcode_url", url() + "files/qr/" + invite + ".png", "parent_id", 0, "province", "", "city", "", "area", "",
                "password", "", "pay_password", "", "wx_openid", "", "created_at", now());
        users.put(id, x);
        return x;
    }

    private JsonObject login(JsonObject x) {
        String token = hex(32);
        tokens.put(token, i(x, "id"));
        return o("access_token", token, "id", i(x, "id"), "mobile", s(x, "mobile"));
    }

    private JsonObject info(JsonObject x) {
        JsonObject v = x.deepCopy();
        for (String k : new String[]{"password", "pay_password", "wx_openid"}) v.remove(k);
        return v;
    }

    private JsonObject user(List<String> auth) {
        if (auth != null) for (String a : auth) for (String t : a.split(",")) {
            t = t.trim();
            if (t.regionMatches(true, 0, "bearer ", 0, 7)) t = t.substring(7).trim();
            Integer id = tokens.get(t);
            if (id != null && users.containsKey(id)) return users.get(id);
        }
        return null;
    }

    private boolean useCode(String mobile, String code) {
        if (empty(code) || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    /** Why a goods line cannot be bought, or null when goods, attribute key and count are fine. */
    private String checkLine(JsonObject g, String key, String num) {
        if (g == null) return "商品不存在";
        if (num == null || !num.matches("[1-9]\\d{0,4}")) return "数量错误";
        for (JsonElement a : g.getAsJsonArray("attributes"))
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("child"))
                if (s(c.getAsJsonObject(), "attribute_key").equals(key)) return null;
        return "规格不存在";
    }

    /** The user's cart lines named in a comma-joined id list, or null if any is not theirs. */
    private List<JsonObject> cartLines(JsonObject u, String ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : nz(ids).split(",")) {
            JsonObject c = find(mine(carts, u), "id", id.trim());
            if (c == null) return null;
            l.add(c);
        }
        return l;
    }

    private JsonObject collect(JsonObject u, String type, String sourceId) {
        return find(where(mine(collects, u), "type", type), "source_id", sourceId);
    }

    private void spend(JsonObject u, BigDecimal amount, int type, String title) {
        u.addProperty("amount", money(money(s(u, "amount")).subtract(amount)));
        records.add(o("id", nextId++, "user_id", i(u, "id"), "type", type, "title", title,
                "amount", money(amount.negate()), "created_at", now()));
    }

    private void message(JsonObject u, String title, String content) {
        messages.add(o("id", nextId++, "user_id", i(u, "id"), "type", 1, "title", title, "content", content, "created_at", now()));
    }

    /**
     * Plays every other user's running ad to this user once: a call-log row, a coupon when the
     * seed has one for that video, and the video's price taken from the ad's amount (an ad whose
     * amount no longer covers the price ends, status 3). Ads aimed at one gender (1 male, 2 female)
     * skip the other.
     */
    private void deliver(JsonObject u) {
        for (JsonObject r : userVideos) {
            if (i(r, "status") != 1 || i(r, "user_id") == i(u, "id") || find(mine(callLogs, u), "user_video_id", s(r, "id")) != null) continue;
            String gender = s(r, "gender");
            if ("1".equals(gender) && i(u, "gender") != 1 || "2".equals(gender) && i(u, "gender") != 0) continue;
            JsonObject v = r.getAsJsonObject("video"), owner = users.get(i(r, "user_id"));
            BigDecimal price = money(s(v, "price")), left = money(s(r, "amount"));
            if (owner == null || left.compareTo(price) < 0) {
                r.addProperty("status", 3);
                continue;
            }
            r.addProperty("amount", money(left.subtract(price)));
            if (left.subtract(price).compareTo(price) < 0) r.addProperty("status", 3);
            JsonObject template = find(seedList("video_coupons"), "video_id", s(r, "video_id")), coupon = null;
            if (template != null) {
                String code;
                do code = String.format("%08d", random.nextInt(100000000)); while (find(coupons, "code", code) != null);
                coupon = o("id", nextId++, "user_id", i(u, "id"), "issuer_id", i(owner, "id"), "code", code, "status", 0,
                        "video_coupon", template, "created_at", now());
                coupons.add(coupon);
            }
            callLogs.add(o("id", nextId++, "user_id", i(u, "id"), "user_video_id", i(r, "id"), "title", s(v, "name"),
                    "cover", s(v, "cover"), "mobile", s(owner, "mobile"),
                    "address", s(owner, "province") + s(owner, "city") + s(owner, "area"), "price", s(v, "price"),
                    "coupon_id", coupon == null ? 0 : i(coupon, "id"), "coupon", coupon, "created_at", now()));
        }
    }

    /** WeChat (1): the bare prepay fields; Alipay (2): an order string. Nothing is marked paid. */
    private JsonObject pay(String way, String tradeNo, String amount, String subject) throws Exception {
        JsonObject conf = seed.getAsJsonObject("pay");
        if ("1".equals(way)) {
            // The prepayid is made from the trade number, where WeChat Pay's app flow takes it
            // from its unified-order call. The sign is WeChat's MD5 form: keys in sorted order as
            // key=value&, then key= and the merchant key, MD5'd and upper-cased.
            JsonObject w = o("appid", s(conf, "wx_appid"), "partnerid", s(conf, "wx_partnerid"), "prepayid", "wx" + tradeNo,
                    "package", "Sign=WXPay", "noncestr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (String k : new TreeSet<>(w.keySet())) text.append(k).append('=').append(s(w, k)).append('&');
            w.addProperty("sign", md5(text + "key=" + s(conf, "sign_key")).toUpperCase());
            return w;
        }
        String biz = GSON.toJson(o("out_trade_no", tradeNo, "total_amount", amount, "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
        String q = "app_id=" + enc(s(conf, "alipay_app_id")) + "&biz_content=" + enc(biz)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
        // The string claims sign_type RSA2 but is signed with an MD5 over the encoded query plus
        // sign_key. Alipay reads RSA2 as an SHA-256 RSA signature made with the merchant's private
        // key over the sorted, unencoded parameters, so it would reject this order string.
        return ok(o("content", q + "&sign=" + enc(md5(q + s(conf, "sign_key")))));
    }

    // ---- files ----

    /** A stored file, a generated seed placeholder (files/seed/<name>.png) or an invite QR code (files/qr/<code>.png). */
    private byte[] file(String path) throws Exception {
        if (files.containsKey(path)) return files.get(path);
        if (path.startsWith("files/seed/") && path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            return png(img);
        }
        if (path.startsWith("files/qr/") && path.endsWith(".png"))
            return qr(path.substring(9, path.length() - 4), 300);
        return null;
    }

    private static byte[] qr(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- wire helpers ----

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Each part goes to parts as {name, filename or null, bytes}; parts without a filename also go to p as text. */
    private static void multipart(byte[] body, String type, Map<String, String> p, List<Object[]> parts) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        byte[] mark = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2, next = indexOf(body, mark, start);
            if (next < 0) return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String n = name.find() ? name.group(1) : "file", f = file.find() ? file.group(1) : null;
            parts.add(new Object[]{n, f, content});
            if (f == null) p.put(n, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k < kv.length; k += 2)
            j.add((String) kv[k], kv[k + 1] == null ? JsonNull.INSTANCE
                    : kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : GSON.toJsonTree(kv[k + 1]));
        return j;
    }

    static JsonObject ok(Object data) {
        return o("code", 0, "message", "success", "data", data);
    }

    static JsonObject err(String message) {
        return err(1, message);
    }

    static JsonObject err(int code, String message) {
        return o("code", code, "message", message);
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject j, String k) {
        String v = s(j, k);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private List<JsonObject> seedList(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> where(List<JsonObject> l, String k, String v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : l) if (s(j, k).equals(v)) out.add(j);
        return out;
    }

    static JsonObject find(Iterable<JsonObject> l, String k, String v) {
        for (JsonObject j : l) if (v != null && s(j, k).equals(v)) return j;
        return null;
    }

    static List<JsonObject> mine(List<JsonObject> l, JsonObject u) {
        return where(l, "user_id", s(u, "id"));
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject j : l) a.add(j);
        return a;
    }

    /** One page of ten as {list, total, page}; page 0 or none is the first. */
    static JsonObject page(List<JsonObject> l, String page) {
        int n = page == null || !page.matches("\\d{1,6}") ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min((n - 1) * PAGE_SIZE, l.size());
        return o("list", arr(l.subList(from, Math.min(from + PAGE_SIZE, l.size()))), "total", l.size(), "page", n);
    }

    static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    static String enc(String v) throws IOException {
        return URLEncoder.encode(v, "UTF-8");
    }

    static String md5(String v) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
