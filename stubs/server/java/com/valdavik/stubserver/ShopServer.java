// Stand-in for the shop backend (not part of the app): a small in-memory server for runs and tests.
package com.valdavik.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 商城后台的替身: 数据来自 shop.json, 状态都在内存里。短信验证码打印在控制台上。
 * 会话: 请求头 session_id (或参数 session_id)。
 */
public class ShopServer implements HttpHandler {

    static final long DAY = 24L * 3600 * 1000;
    static final int PAGE = 10;

    // ---- 数据 (字段名与 shop.json 对应, 下划线风格) ----
    static class Named { String id; String name; String region; String country; String intro; List<Named> item = new ArrayList<>(); }
    static class Goods {
        String id, name, brief, brand, category;
        List<String> effects = new ArrayList<>();
        double price, originalPrice, domesticPrice, weight;
        int stock, buyCount;
        boolean isNew, picked, offShelf;
    }
    static class Banner { String id, title; List<String> goods = new ArrayList<>(); }
    static class Promotion { String goods, id, title, type; }
    static class Activity { int id; String name, key, autoOpen; int layoutType; List<String> goods = new ArrayList<>(); }
    static class Flash { String goods; double price; int count, sold; }
    static class Article { String id, title, tags, summary, type, body; }
    static class CouponSet { String id, name, code; double faceValue, minPrice; int days; }
    static class MyCoupon { String id, set, status; int startDays, endDays; long start, end; }
    static class Address { String addressId, collectPerson, collectTel, area, collectAddress, isDefault; }
    static class CartLine { String id, goodsId; int count; }
    static class OrderLine { String goodsId, hasCommented = "0"; int count; double price; }
    static class Order {
        String id, member, status, company = "", waybill = "", couponId = "";
        int daysAgo, shippedDaysAgo = -1, finishedDaysAgo = -1;
        long created, shipped, finished;
        Address address;
        List<OrderLine> goods = new ArrayList<>();
        double goodsPrice, deliverCost, couponValue, promotion, price;
    }
    static class Member {
        String id, telephone, password, name, sex, birthday, level = "1", avatar = "", social;
        List<String> favorites = new ArrayList<>();
        List<String> redeemed = new ArrayList<>();
        List<CartLine> cart = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<MyCoupon> coupons = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }
    static class Comment { String goodsId, memberName, title, content, avatar = ""; int score, photos; boolean essence; List<String> photoUrls = new ArrayList<>(); }
    static class Freight { double cost, freeOver; String limitWeight; }
    static class Shop {
        Freight freight;
        int inviterCouponSum;
        String registerCouponSet;
        List<Named> countries, effects, brands, groups;
        List<Goods> goods;
        List<Banner> banners;
        List<Promotion> promotions;
        List<Activity> activities, marketing;
        List<Flash> flashToday, flashTomorrow;
        List<Article> articles;
        List<Map<String, String>> hotKeywords;
        List<CouponSet> couponSets;
        List<Member> members;
        List<Comment> comments;
    }

    /** 一次请求: 参数 (查询串与表单合并), 当前会员, 本服务的地址 */
    static class Req {
        String path, base, method, session;
        Map<String, String> p = new HashMap<>();
        Member member;
        byte[] body;
        String contentType;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    /** 回应里的错误: 以 200 + status/message 返回, app 会提示 message */
    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final Shop shop;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final java.util.Set<Member> fresh = new java.util.HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** 后台发布的新版本 (version_name, version_code, new_version_intro, apk_url, apk_md5); 没有则为空 */
    private final Map<String, String> release = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    ShopServer() {
        Gson seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        InputStream in = ShopServer.class.getResourceAsStream("/shop.json");
        shop = seed.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Shop.class);
        long now = System.currentTimeMillis();
        for (Member m : shop.members) {
            for (Address a : m.addresses) a.addressId = next();
            for (CartLine c : m.cart) c.id = next();
            for (MyCoupon c : m.coupons) {
                c.id = next();
                c.start = now + c.startDays * DAY;
                c.end = now + c.endDays * DAY;
            }
            for (Order o : m.orders) {
                o.id = next();
                o.member = m.id;
                o.address = m.addresses.get(0);
                o.created = now - o.daysAgo * DAY;
                o.shipped = o.shippedDaysAgo < 0 ? 0 : now - o.shippedDaysAgo * DAY;
                o.finished = o.finishedDaysAgo < 0 ? 0 : now - o.finishedDaysAgo * DAY;
                for (OrderLine l : o.goods) l.price = goods(l.goodsId).price;
                price(o, "0");
            }
        }
    }

    /** 启动, 返回实际端口 (port 为 0 时由系统分配); 只监听本机 */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ShopServer());
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in on http://127.0.0.1:" + port);
    }

    String next() {
        return String.valueOf(++seq);
    }

    // ---- HTTP ----
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            if (r.path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(r.path));
            } else if (r.path.startsWith("/uploads/") && uploads.containsKey(r.path)) {
                send(ex, 200, "image/jpeg", uploads.get(r.path));
            } else if (r.path.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", page(r.path).getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith("/mlg/") || r.path.matches("/(inviter|invitee|about-rule)")) {
                send(ex, 200, "text/html; charset=utf-8", html(r).getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith("/shop/") || r.path.startsWith("/market/")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(legacyGoods(r)).getBytes(StandardCharsets.UTF_8));
            } else {
                Object reply;
                try {
                    reply = route(r);
                } catch (Fail f) {
                    reply = fail(f.status, f.getMessage());
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.method = ex.getRequestMethod();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        r.body = bytes.toByteArray();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        r.session = ex.getRequestHeaders().getFirst("session_id");
        if (r.session == null) r.session = r.p.get("session_id");
        String memberId = r.session == null ? null : sessions.get(r.session);
        for (Member m : shop.members) {
            if (m.id.equals(memberId)) r.member = m;
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Date", f.format(new Date()));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "success");
        m.put("message", "");
        return m;
    }

    static Map<String, Object> fail(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Member login(Req r) {
        if (r.member == null) throw new Fail("session_error", "请先登录");
        return r.member;
    }

    Object route(Req r) throws IOException {
        switch (r.path) {
            // 首页
            case "/v1/home/ads": return homeAds(r);
            case "/v1/home/activities": return activities(r, shop.activities);
            case "/v1/home/marketing": return activities(r, shop.marketing);
            case "/v1/home/limited_goods": return limited(r);
            case "/v1/home/picked_goods": return goodsReply(r, select(r, "picked", ""), "goods");
            case "/v1/home/new_goods": return goodsReply(r, select(r, "cates_new", ""), "goods");
            // 购物车
            case "/v1/carts": return r.p.containsKey("cart_info") ? guestCart(r, r.get("cart_info"), "\\|") : cart(r, login(r));
            case "/v1/carts/check": return guestCart(r, r.get("cart_info"), "#");
            case "/v1/carts/insert": return insertCart(r);
            case "/v1/carts/update": return updateCart(r);
            case "/v1/carts/sync": return syncCart(r);
            // 订单
            case "/v1/orders/check": return checkOrder(r);
            case "/v1/orders/create": return createOrder(r);
            case "/v1/orders/detail": return orderDetail(r, order(r));
            case "/v1/orders/cancel": return cancelOrder(r);
            case "/v1/orders/finish": return finishOrder(r);
            case "/v1/orders/pay_info": return payInfo(r);
            case "/v1/orders": return myOrders(r);
            case "/v1/logistics": return logistics(order(r));
            // 优惠券
            case "/v1/coupons": return coupons(r);
            case "/v1/coupons/avail": return availCoupons(r);
            case "/v1/coupons/exchange": return exchange(r);
            // 地址
            case "/v1/addresses": return addresses(login(r), "");
            case "/v1/addresses/create": return saveAddress(r, new Address());
            case "/v1/addresses/update": return saveAddress(r, address(r));
            case "/v1/addresses/delete": return deleteAddress(r);
            case "/v1/addresses/default": return defaultAddress(r, address(r));
            // 会员
            case "/v1/users/login": return passwordLogin(r);
            case "/v1/users/login_code": return codeLogin(r);
            case "/v1/users/social_login": return socialLogin(r);
            case "/v1/users/code": return sendCode(r);
            case "/v1/users/register": return register(r);
            case "/v1/users/find_password_code": return findPasswordCode(r);
            case "/v1/users/find_password": return findPassword(r);
            case "/v1/users/change_password_code": return changePasswordCode(r);
            case "/v1/users/change_password": return changePassword(r);
            case "/v1/users/change_telephone_code": return changeTelephoneCode(r);
            case "/v1/users/change_telephone_verify": return changeTelephoneVerify(r);
            case "/v1/users/change_telephone": return changeTelephone(r);
            case "/v1/users/bind_telephone": return bindTelephone(r);
            case "/v1/users/set_password": return setPassword(r);
            case "/v1/users/info": return "POST".equals(r.method) ? postUserInfo(r) : userInfo(r, login(r), r.session);
            case "/v1/status": return status(r);
            case "/v1/upload/avatar": return uploadAvatar(r);
            case "/v1/upload/comment_photo": return uploadCommentPhoto(r);
            // 商品
            case "/v1/goods/detail": return goodsDetail(r);
            case "/v1/goods/comments": return comments(r);
            case "/v1/goods/banner": return bannerGoods(r);
            case "/v1/goods/type": return goodsReply(r, page(select(r, r.get("type"), ""), r.get("start")), "goods");
            case "/v1/goods/search": return goodsReply(r, pageFrom(sort(r, search(r.get("search"))), (Integer.parseInt(r.get("page_num")) - 1) * PAGE), "goods");
            case "/v1/goods/category": return categoryGoods(r);
            case "/v1/favorites": return favorites(r);
            case "/v1/favorites/update": return updateFavorites(r);
            case "/v1/comments/create": return createComment(r);
            case "/v1/feedbacks": return feedback(r);
            // 运营后台: 发布新版本 (表单字段同 status 回应里的版本字段)
            case "/admin/release": release.putAll(r.p); return ok();
            case "/v1/categories": return categories(r);
            case "/v1/hot_keywords": return map("status", "success", "message", "", "keywords", shop.hotKeywords);
            case "/v1/articles": return articles(r);
            default: return null;
        }
    }

    // ---- 目录 ----
    Goods goods(String id) {
        for (Goods g : shop.goods) {
            if (g.id.equals(id)) return g;
        }
        throw new Fail("error", "商品不存在");
    }

    Named find(List<Named> list, String id) {
        for (Named n : list) {
            if (n.id.equals(id)) return n;
        }
        return null;
    }

    Flash flash(Goods g) {
        for (Flash f : shop.flashToday) {
            if (f.goods.equals(g.id) && f.sold < f.count) return f;
        }
        return null;
    }

    /** 当前售价: 今日限时抢购未抢完时按抢购价 */
    double price(Goods g) {
        Flash f = flash(g);
        return f == null ? g.price : f.price;
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(t));
    }

    String img(Req r, String name) {
        return r.base + "/img/" + name + ".png";
    }

    Named country(Goods g) {
        return find(shop.countries, find(shop.brands, g.brand).country);
    }

    Map<String, Object> homeItem(Req r, Goods g) {
        Flash f = flash(g);
        Named c = country(g);
        return map("goods_id", g.id, "country_img_url", img(r, "country_" + c.id), "goods_img_url", img(r, "goods_" + g.id),
                "goods_name", g.name, "goods_limited_intro", g.brief, "goods_limited_price", money(price(g)),
                "goods_left_count", f == null ? g.stock : Math.min(g.stock, f.count - f.sold),
                "goods_original_price", money(g.originalPrice), "is_sold_out", g.stock == 0 ? 1 : 0,
                "price", money(price(g)), "goods_brief_intro", g.brief, "country_intro", c.name,
                "buy_count", String.valueOf(g.buyCount), "domestic_price", money(g.domesticPrice));
    }

    Map<String, Object> productItem(Req r, Goods g) {
        Named c = country(g);
        return map("goods_id", g.id, "goods_img_url", img(r, "goods_" + g.id), "goods_title", g.name,
                "goods_brief_intro", g.brief, "country_name", c.name, "country_img_url", img(r, "country_" + c.id),
                "buy_count", g.buyCount, "price", money(price(g)), "foreign_price", money(g.originalPrice),
                "domestic_price", money(g.domesticPrice), "overseas_price", money(g.originalPrice), "symbol", "￥",
                "stock_count", g.stock);
    }

    Map<String, Object> brandItem(Req r, Named b) {
        Named c = find(shop.countries, b.country);
        return map("brand_img_url", img(r, "brand_" + b.id), "brand_id", b.id, "country_img_url", img(r, "country_" + c.id),
                "country_name", c.name, "brand_name", b.name, "background_img_url", img(r, "brandbg_" + b.id + "_750x300"),
                "brand_intro", b.intro);
    }

    Map<String, Object> goodsReply(Req r, List<Goods> list, String key) {
        List<Object> items = new ArrayList<>();
        for (Goods g : list) items.add(homeItem(r, g));
        Map<String, Object> m = ok();
        m.put(key, items);
        return m;
    }

    /** picked / cates_new / cates_asia / cates_eu_us, 或按分类 (effects / brands / categories) */
    List<Goods> select(Req r, String type, String id) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : shop.goods) {
            boolean in;
            switch (type) {
                case "picked": in = g.picked; break;
                case "cates_new": in = g.isNew; break;
                case "cates_asia": in = "asia".equals(country(g).region); break;
                case "cates_eu_us": in = "eu_us".equals(country(g).region); break;
                case "effects": in = g.effects.contains(id); break;
                case "brands": in = g.brand.equals(id); break;
                case "categories": in = g.category.equals(id); break;
                default: throw new Fail("error", "没有这个分类");
            }
            if (in) out.add(g);
        }
        return out;
    }

    List<Goods> search(String word) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : shop.goods) {
            StringBuilder text = new StringBuilder(g.name + " " + g.brief + " " + find(shop.brands, g.brand).name);
            for (String e : g.effects) text.append(' ').append(find(shop.effects, e).name);
            for (Named group : shop.groups) {
                Named c = find(group.item, g.category);
                if (c != null) text.append(' ').append(c.name).append(' ').append(group.name);
            }
            if (text.toString().toLowerCase(Locale.US).contains(word.trim().toLowerCase(Locale.US))) out.add(g);
        }
        return out;
    }

    /** sort_name: hot / price / rating / new; sort_type: asc / desc */
    List<Goods> sort(Req r, List<Goods> list) {
        final String name = r.get("sort_name");
        final int sign = "asc".equals(r.get("sort_type")) ? 1 : -1;
        Collections.sort(list, new Comparator<Goods>() {
            @Override
            public int compare(Goods a, Goods b) {
                double d;
                if ("price".equals(name)) d = price(a) - price(b);
                else if ("rating".equals(name)) d = score(a.id) - score(b.id);
                else if ("new".equals(name)) d = a.id.compareTo(b.id);
                else d = a.buyCount - b.buyCount;
                return sign * (int) Math.signum(d);
            }
        });
        return list;
    }

    /** 分页: 按 start (偏移) 或 page_num (从 1 起) */
    static List<Goods> page(List<Goods> list, String pos) {
        return pageFrom(list, pos.isEmpty() ? 0 : Integer.parseInt(pos));
    }

    static List<Goods> pageFrom(List<Goods> list, int from) {
        return from >= list.size() ? new ArrayList<Goods>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    Object homeAds(Req r) {
        List<Object> ads = new ArrayList<>();
        for (Banner b : shop.banners) ads.add(map("id", b.id, "adv_img_url", img(r, "banner_" + b.id + "_750x300")));
        Map<String, Object> m = ok();
        m.put("ads", ads);
        return m;
    }

    Object activities(Req r, List<Activity> list) {
        List<Object> out = new ArrayList<>();
        for (Activity a : list) {
            List<Object> goods = new ArrayList<>();
            for (String id : a.goods) {
                Goods g = goods(id);
                goods.add(map("goods_img_url", img(r, "goods_" + g.id), "goods_id", g.id, "goods_name", g.name,
                        "goods_limited_price", money(price(g)), "goods_domestic_price", money(g.domesticPrice)));
            }
            String size = a.layoutType == 1 ? "750x300" : "375x300";
            out.add(map("activity_id", a.id, "activity_name", a.name, "activity_img_url", img(r, "activity_" + a.id + "_" + size),
                    "activity_url", r.base + "/activity_" + a.id + ".html", "layout_type", a.layoutType,
                    "activity_key", a.key == null ? "" : a.key, "auto_open", a.autoOpen == null ? "N" : a.autoOpen,
                    "resolution", size.replace('x', '*'), "activity_type", "url", "highlight_goods", goods));
        }
        Map<String, Object> m = ok();
        m.put("activities", out);
        return m;
    }

    Object limited(Req r) {
        Map<String, Object> m = ok();
        m.put("today_limited_goods", flashItems(r, shop.flashToday));
        m.put("tomorrow_limited_goods", flashItems(r, shop.flashTomorrow));
        return m;
    }

    List<Object> flashItems(Req r, List<Flash> list) {
        List<Object> out = new ArrayList<>();
        for (Flash f : list) {
            Map<String, Object> item = homeItem(r, goods(f.goods));
            item.put("goods_limited_price", money(f.price));
            item.put("goods_left_count", Math.max(0, f.count - f.sold));
            out.add(item);
        }
        return out;
    }

    Object bannerGoods(Req r) {
        for (Banner b : shop.banners) {
            if (b.id.equals(r.get("parent_id"))) {
                List<Goods> list = new ArrayList<>();
                for (String id : b.goods) list.add(goods(id));
                Map<String, Object> m = goodsReply(r, page(list, r.get("start")), "goods");
                m.put("adv_img_url", img(r, "banner_" + b.id + "_750x300"));
                m.put("adv_title", b.title);
                return m;
            }
        }
        throw new Fail("error", "活动不存在");
    }

    Object categoryGoods(Req r) {
        List<Goods> list = sort(r, select(r, r.get("type"), r.get("id")));
        int page = r.get("page_num").isEmpty() ? 1 : Integer.parseInt(r.get("page_num"));
        Map<String, Object> m = goodsReply(r, pageFrom(list, (page - 1) * PAGE), "goods");
        if ("brands".equals(r.get("type"))) m.put("brand", brandItem(r, find(shop.brands, r.get("id"))));
        return m;
    }

    Object categories(Req r) {
        List<Object> effects = new ArrayList<>(), brands = new ArrayList<>(), others = new ArrayList<>();
        for (Named e : shop.effects) effects.add(map("id", e.id, "name", e.name, "img_url", img(r, "effect_" + e.id)));
        for (Named b : shop.brands) brands.add(map("id", b.id, "name", b.name, "img_url", img(r, "brand_" + b.id)));
        for (Named g : shop.groups) {
            List<Object> items = new ArrayList<>();
            for (Named c : g.item) items.add(map("id", c.id, "name", c.name, "img_url", img(r, "category_" + c.id)));
            others.add(map("name", g.name, "item", items));
        }
        return map("status", "success", "message", "", "effects", effects, "brands", brands, "others", others);
    }

    Object articles(Req r) {
        int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
        List<Object> out = new ArrayList<>();
        for (int i = start; i < shop.articles.size() && i < start + PAGE; i++) {
            Article a = shop.articles.get(i);
            out.add(map("title", a.title, "explore_url", r.base + "/article_" + a.id + ".html", "tags", a.tags,
                    "header_img_url", img(r, "article_" + a.id + "_750x400"), "explore_id", a.id, "resolution", "750*400",
                    "summary", a.summary, "type", a.type));
        }
        Map<String, Object> m = ok();
        m.put("contents", out);
        return m;
    }

    /** 网页: 邀请页 (mhs://inviter 分享链接), 被邀请页, 规则说明; 支付平台 (com.miteto.mlg) 的替身只答未支付, 从不转到 /mlg/pay/success */
    String html(Req r) {
        int sum = shop.inviterCouponSum;
        String body;
        if (r.path.equals("/inviter")) {
            body = "<h3>邀请好友</h3><p>好友注册即得 " + sum + " 元优惠券</p><a href=\"mhs://inviter?share_title=送你" + sum
                    + "元优惠券&share_content=注册即可领取&share_path=" + r.base + "/invitee&share_img_url=" + r.base + "/img/invite.png\">立即邀请</a>";
        } else if (r.path.equals("/invitee")) {
            body = "<h3>注册即领 " + sum + " 元优惠券</h3>";
        } else if (r.path.equals("/about-rule")) {
            body = "<h3>规则说明</h3><p>优惠与活动以商品页说明为准。</p>";
        } else if (r.path.equals("/mlg/protocol")) {
            body = "<h3>支付服务协议</h3>";
        } else {
            body = "<h3>订单 " + r.get("p2_Order") + " 未支付</h3>";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    String page(String path) {
        String name = path.substring(1, path.length() - 5);
        String title = name, body = "";
        for (Article a : shop.articles) {
            if (name.equals("article_" + a.id)) {
                title = a.title;
                body = a.body;
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
    }

    double score(String goodsId) {
        double sum = 0;
        int n = 0;
        for (Comment c : shop.comments) {
            if (c.goodsId.equals(goodsId)) {
                sum += c.score;
                n++;
            }
        }
        return n == 0 ? 5 : sum / n;
    }

    Object goodsDetail(Req r) {
        Goods g = goods(r.get("goods_id"));
        int count = 0, high = 0;
        for (Comment c : shop.comments) {
            if (c.goodsId.equals(g.id)) {
                count++;
                if (c.score >= 4) high++;
            }
        }
        List<Object> imgs = new ArrayList<>(), details = new ArrayList<>(), keywords = new ArrayList<>(), promotions = new ArrayList<>();
        imgs.add(map("goods_img_url", img(r, "goods_" + g.id + "_750x750"), "goods_img_type", 1, "resolution", "750*750"));
        imgs.add(map("goods_img_url", img(r, "goods_" + g.id + "_b_750x750"), "goods_img_type", 1, "resolution", "750*750"));
        imgs.add(map("goods_img_url", img(r, "goods_" + g.id + "_intro_750x500"), "goods_img_type", 2, "resolution", "750*500"));
        Named brand = find(shop.brands, g.brand);
        details.add(map("goods_title", "品牌", "value", brand.name));
        details.add(map("goods_title", "产地", "value", country(g).name));
        details.add(map("goods_title", "重量", "value", g.weight + "kg"));
        for (String e : g.effects) keywords.add(map("id", e, "name", find(shop.effects, e).name));
        for (Promotion p : shop.promotions) {
            if (p.goods.equals(g.id)) promotions.add(map("id", p.id, "title", p.title, "url", "", "type", p.type));
        }
        Member m = r.member;
        Map<String, Object> d = ok();
        d.putAll(map("goods_title", g.name, "goods_id", g.id, "price", money(price(g)), "original_price", money(g.originalPrice),
                "domestic_price", money(g.domesticPrice), "overseas_price", money(g.originalPrice), "goods_intro", g.brief,
                "goods_brief_intro", g.brief, "discount", String.format(Locale.US, "%.1f", price(g) * 10 / g.domesticPrice),
                "type_intro", "海外直邮", "share_url", r.base + "/goods_" + g.id + ".html", "share_title", g.name,
                "share_image", img(r, "goods_" + g.id), "share_content", g.brief, "buy_count", g.buyCount,
                "stock_count", g.stock, "score", String.format(Locale.US, "%.1f", score(g.id)), "score_count", count,
                "comment_count", count, "high_score_rate", count == 0 ? "100%" : (high * 100 / count) + "%",
                "is_favorite", m != null && m.favorites.contains(g.id) ? 1 : 0, "is_not_avail", g.offShelf ? 1 : 0,
                "is_sold_out", g.stock == 0 ? 1 : 0, "goods_imgs", imgs, "goods_details", details, "keywords", keywords,
                "articles", new ArrayList<>(), "promotions", promotions, "brand", brandItem(r, brand)));
        return d;
    }

    Object comments(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = shop.comments.size() - 1; i >= 0; i--) {
            Comment c = shop.comments.get(i);
            if (!c.goodsId.equals(r.get("goods_id"))) continue;
            List<String> photos = new ArrayList<>();
            for (int k = 0; k < c.photos; k++) photos.add(img(r, "comment_" + i + "_" + k));
            for (String u : c.photoUrls) photos.add(r.base + u);
            out.add(map("title", c.title, "content", c.content, "member_name", c.memberName, "is_essence", c.essence ? "1" : "0",
                    "score", (double) c.score, "icon_avatar_url", c.avatar.isEmpty() ? img(r, "avatar") : r.base + c.avatar,
                    "photo_urls", photos, "large_photo_urls", photos));
        }
        Map<String, Object> m = ok();
        m.put("comments", out);
        return m;
    }

    // ---- 购物车 ----
    /** 解析 "a,b|a,b" 这类串为 (a, b) 对 */
    static List<String[]> pairs(String s, String itemSep, String pairSep) {
        List<String[]> out = new ArrayList<>();
        for (String item : s.split(itemSep)) {
            String[] kv = item.trim().split(pairSep);
            if (kv.length == 2) out.add(new String[]{kv[0].trim(), kv[1].trim()});
        }
        return out;
    }

    Map<String, Object> cartItem(Req r, String cartId, Goods g, int count) {
        return map("cart_item_id", cartId, "goods_id", g.id, "goods_img_url", img(r, "goods_" + g.id), "goods_title", g.name,
                "goods_count", count, "price", money(price(g)), "weight", String.valueOf(g.weight),
                "country_img_url", img(r, "country_" + country(g).id), "domestic_price", money(g.domesticPrice),
                "is_not_avail", g.offShelf ? 1 : 0, "goods_brief_intro", g.brief, "is_sold_out", g.stock == 0 || count > g.stock ? 1 : 0);
    }

    Object cart(Req r, Member m) {
        List<Object> items = new ArrayList<>();
        for (CartLine c : m.cart) items.add(cartItem(r, c.id, goods(c.goodsId), c.count));
        return map("status", "success", "message", "", "shopping_cart_item_count", cartCount(m), "goods", items);
    }

    static int cartCount(Member m) {
        int n = 0;
        for (CartLine c : m.cart) n += c.count;
        return n;
    }

    /** 游客的本地购物车 "goodsId,count" 由服务器计价、查库存 */
    Object guestCart(Req r, String info, String sep) {
        List<Object> items = new ArrayList<>();
        int n = 0;
        for (String[] kv : pairs(info, sep, ",")) {
            int count = Integer.parseInt(kv[1]);
            items.add(cartItem(r, kv[0], goods(kv[0]), count));
            n += count;
        }
        return map("status", "success", "message", "", "shopping_cart_item_count", n, "goods", items);
    }

    CartLine line(Member m, String goodsId) {
        for (CartLine c : m.cart) {
            if (c.goodsId.equals(goodsId)) return c;
        }
        CartLine c = new CartLine();
        c.id = next();
        c.goodsId = goodsId;
        m.cart.add(c);
        return c;
    }

    Object insertCart(Req r) {
        Member m = login(r);
        Goods g = goods(r.get("goods_id"));
        CartLine c = line(m, g.id);
        if (c.count + 1 > g.stock) {
            if (c.count == 0) m.cart.remove(c);
            throw new Fail("sold_out", "库存不足");
        }
        c.count++;
        return ok();
    }

    /** "cartId,count#cartId,count", 数量 0 为删除 */
    Object updateCart(Req r) {
        Member m = login(r);
        for (String[] kv : pairs(r.get("cart_info"), "#", ",")) {
            CartLine c = null;
            for (CartLine x : m.cart) {
                if (x.id.equals(kv[0])) c = x;
            }
            if (c == null) throw new Fail("error", "购物车里没有这件商品");
            int count = Integer.parseInt(kv[1]);
            if (count > goods(c.goodsId).stock) throw new Fail("sold_out", "库存不足");
            if (count <= 0) m.cart.remove(c);
            else c.count = count;
        }
        return ok();
    }

    /** 登录后把本地购物车 "goodsId,count#goodsId,count" 合并进来 (不超过库存) */
    Object syncCart(Req r) {
        Member m = login(r);
        for (String[] kv : pairs(r.get("cart_info"), "#", ",")) {
            Goods g = goods(kv[0]);
            CartLine c = line(m, g.id);
            c.count = Math.min(g.stock, c.count + Integer.parseInt(kv[1]));
            if (c.count == 0) m.cart.remove(c);
        }
        return cart(r, m);
    }

    // ---- 优惠券 ----
    CouponSet set(String id) {
        for (CouponSet s : shop.couponSets) {
            if (s.id.equals(id)) return s;
        }
        throw new Fail("error", "优惠券不存在");
    }

    static boolean usable(MyCoupon c) {
        long now = System.currentTimeMillis();
        return "unused".equals(c.status) && c.start <= now && now < c.end;
    }

    Map<String, Object> couponItem(MyCoupon c, int avail) {
        if (c == null) {
            return map("coupon_id", "", "face_value", "0.00", "coupon_set_name", "", "use_condition", "",
                    "avail_start_at", 0, "avail_end_at", 0, "avail", 0);
        }
        CouponSet s = set(c.set);
        return map("coupon_id", c.id, "face_value", money(s.faceValue), "coupon_set_name", s.name,
                "use_condition", String.valueOf((int) s.minPrice),
                "avail_start_at", c.start / 1000, "avail_end_at", c.end / 1000, "avail", avail);
    }

    MyCoupon myCoupon(Member m, String id) {
        for (MyCoupon c : m.coupons) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    Object coupons(Req r) {
        Member m = login(r);
        String want = r.get("status");
        List<Object> out = new ArrayList<>();
        for (MyCoupon c : m.coupons) {
            String state = "unused".equals(c.status) && c.end <= System.currentTimeMillis() ? "expired" : c.status;
            if (state.equals(want)) out.add(couponItem(c, usable(c) ? 1 : 0));
        }
        return map("status", "success", "message", "", "coupon_id", "", "coupons", out);
    }

    Object availCoupons(Req r) {
        Member m = login(r);
        double price = r.get("price").isEmpty() ? 0 : Double.parseDouble(r.get("price"));
        List<Object> out = new ArrayList<>();
        for (MyCoupon c : m.coupons) {
            if (usable(c)) out.add(couponItem(c, price >= set(c.set).minPrice ? 1 : 0));
        }
        return map("status", "success", "message", "", "coupon_id", r.get("coupon_id"), "coupons", out);
    }

    Object exchange(Req r) {
        Member m = login(r);
        String code = r.get("coupon_code").trim();
        for (CouponSet s : shop.couponSets) {
            if (code.length() > 0 && code.equalsIgnoreCase(s.code)) {
                if (m.redeemed.contains(s.code)) throw new Fail("error", "该兑换码已使用");
                m.redeemed.add(s.code);
                give(m, s);
                return ok();
            }
        }
        throw new Fail("error", "兑换码无效");
    }

    MyCoupon give(Member m, CouponSet s) {
        MyCoupon c = new MyCoupon();
        c.id = next();
        c.set = s.id;
        c.status = "unused";
        c.start = System.currentTimeMillis();
        c.end = c.start + s.days * DAY;
        m.coupons.add(c);
        return c;
    }

    // ---- 订单 ----
    /** 计算合计: 商品金额、运费 (满额包邮)、优惠券; couponId 为 null 时挑最优的券, "0" 为不用券 */
    MyCoupon price(Order o, String couponId) {
        o.goodsPrice = 0;
        o.promotion = 0;
        for (OrderLine l : o.goods) {
            o.goodsPrice += l.price * l.count;
            o.promotion += (goods(l.goodsId).domesticPrice - l.price) * l.count;
        }
        o.deliverCost = o.goodsPrice >= shop.freight.freeOver ? 0 : shop.freight.cost;
        MyCoupon coupon = null;
        Member m = member(o.member);
        if (couponId == null) {
            for (MyCoupon c : m.coupons) {
                if (usable(c) && o.goodsPrice >= set(c.set).minPrice
                        && (coupon == null || set(c.set).faceValue > set(coupon.set).faceValue)) coupon = c;
            }
        } else if (!couponId.isEmpty() && !"0".equals(couponId)) {
            coupon = myCoupon(m, couponId);
            if (coupon == null || !usable(coupon)) throw new Fail("error", "优惠券不可用");
            if (o.goodsPrice < set(coupon.set).minPrice) throw new Fail("error", "未达到优惠券的使用条件");
        }
        o.couponId = coupon == null ? "" : coupon.id;
        o.couponValue = coupon == null ? 0 : Math.min(set(coupon.set).faceValue, o.goodsPrice);
        o.price = o.goodsPrice + o.deliverCost - o.couponValue;
        return coupon;
    }

    Member member(String id) {
        for (Member m : shop.members) {
            if (m.id.equals(id)) return m;
        }
        throw new Fail("error", "会员不存在");
    }

    Order order(Req r) {
        Member m = login(r);
        for (Order o : m.orders) {
            if (o.id.equals(r.get("order_id"))) return o;
        }
        throw new Fail("error", "订单不存在");
    }

    /** 由 (goodsId, count) 建订单草稿, 查库存 */
    Order draft(Member m, List<String[]> goodsCounts) {
        Order o = new Order();
        o.member = m.id;
        for (String[] gc : goodsCounts) {
            Goods g = goods(gc[0]);
            OrderLine l = new OrderLine();
            l.goodsId = g.id;
            l.count = Integer.parseInt(gc[1]);
            l.price = price(g);
            if (l.count <= 0) continue;
            if (l.count > g.stock) throw new Fail("sold_out", g.name + " 库存不足");
            o.goods.add(l);
        }
        if (o.goods.isEmpty()) throw new Fail("error", "请选择商品");
        return o;
    }

    Map<String, Object> orderDetail(Req r, Order o) {
        Map<String, Object> d = ok();
        List<Object> goods = new ArrayList<>();
        int count = 0;
        for (OrderLine l : o.goods) {
            Map<String, Object> item = cartItem(r, "", goods(l.goodsId), l.count);
            item.put("price", money(l.price));
            item.put("is_sold_out", 0);
            goods.add(item);
            count += l.count;
        }
        Address a = o.address;
        d.putAll(map("order_status", o.status == null ? "" : o.status, "order_id", o.id == null ? "" : o.id,
                "collect_address", a == null ? "" : a.area + " " + a.collectAddress,
                "collect_person", a == null ? "" : a.collectPerson, "collect_tel", a == null ? "" : a.collectTel,
                "deliver_cost", money(o.deliverCost), "goods_price", money(o.goodsPrice), "price", money(o.price),
                "deliver_time", o.shipped == 0 ? "" : time(o.shipped), "create_time", o.created == 0 ? "" : time(o.created),
                "distribution", "3", "distribution_name", "海外直邮", "deliver_type", "3", "goods", goods,
                "promotion_value", money(o.promotion), "coupon", couponItem(myCoupon(member(o.member), o.couponId), 1),
                "default_address", addressItem(a), "count", String.valueOf(count), "limit_weight", shop.freight.limitWeight,
                "free_cost", money(shop.freight.freeOver), "free", o.deliverCost == 0 ? "Y" : "N", "coupon_unavail_reason", ""));
        return d;
    }

    /** 下单前核对: goods 为 "count,goodsId#count,goodsId" */
    Object checkOrder(Req r) {
        Member m = login(r);
        List<String[]> gc = new ArrayList<>();
        for (String[] kv : pairs(r.get("goods"), "#", ",")) gc.add(new String[]{kv[1], kv[0]});
        Order o = draft(m, gc);
        price(o, r.p.get("coupon_id"));
        for (Address a : m.addresses) {
            if ("Y".equals(a.isDefault)) o.address = a;
        }
        Map<String, Object> d = orderDetail(r, o);
        for (MyCoupon c : m.coupons) {
            if (usable(c)) return d;
        }
        d.put("coupon_unavail_reason", "暂无可用优惠券");
        return d;
    }

    /** 下单: goods 为 "goodsId@count,goodsId@count"; 新订单待付款 */
    Object createOrder(Req r) {
        Member m = login(r);
        Order o = draft(m, pairs(r.get("goods"), ",", "@"));
        for (Address a : m.addresses) {
            if (a.addressId.equals(r.get("address_id"))) o.address = a;
        }
        if (o.address == null) throw new Fail("error", "请选择收货地址");
        MyCoupon coupon = price(o, r.get("coupon_id").isEmpty() ? "0" : r.get("coupon_id"));
        o.id = next();
        o.status = "1";
        o.created = System.currentTimeMillis();
        for (OrderLine l : o.goods) {
            Goods g = goods(l.goodsId);
            g.stock -= l.count;
            g.buyCount += l.count;
            Flash f = flash(g);
            if (f != null) f.sold = Math.min(f.count, f.sold + l.count);
            if (!"Y".equals(r.get("is_direct_order"))) {
                for (CartLine c : new ArrayList<>(m.cart)) {
                    if (c.goodsId.equals(g.id)) m.cart.remove(c);
                }
            }
        }
        if (coupon != null) coupon.status = "used";
        m.orders.add(0, o);
        return orderDetail(r, o);
    }

    Object cancelOrder(Req r) {
        Order o = order(r);
        if (!"1".equals(o.status)) throw new Fail("error", "只能取消待付款的订单");
        o.status = "99";
        for (OrderLine l : o.goods) goods(l.goodsId).stock += l.count;
        MyCoupon c = myCoupon(member(o.member), o.couponId);
        if (c != null) c.status = "unused";
        return ok();
    }

    Object finishOrder(Req r) {
        Order o = order(r);
        if (!"3".equals(o.status)) throw new Fail("error", "订单尚未发货");
        o.status = "4";
        o.finished = System.currentTimeMillis();
        return ok();
    }

    /** 支付参数; 支付结果不由替身确认, 订单保持待付款 */
    Object payInfo(Req r) {
        Order o = order(r);
        if (!"1".equals(o.status)) throw new Fail("error", "订单不是待付款状态");
        String pay = r.get("payment");
        Map<String, Object> m = ok();
        String subject = "订单 " + o.id;
        if ("alipay".equals(pay)) {
            // These are fixed placeholder partner, seller and sign values, not a signature that
            // Alipay's service would accept, so no real payment can complete with them.
            m.putAll(map("alipay_partner", "stand-in-partner", "alipay_seller_id", "stand-in-seller", "subject", subject,
                    "body", money(o.price), "sign", "stand-in"));
        } else if ("weixin".equals(pay)) {
            // The prepay id is built from the order id and the sign is fixed, so the WeChat app
            // could not pay with these. With the WeChat SDK stub, sendReq answers at once with its
            // preset error code instead.
            m.putAll(map("alipay_partner", "", "wx_appid", "stand-in-appid", "wx_partnerid", "stand-in-partner",
                    "wx_prepayid", "prepay-" + o.id, "wx_package", "Sign=WXPay",
                    "wx_noncestr", Long.toHexString(random.nextLong()),
                    "wx_timestamp", String.valueOf(System.currentTimeMillis() / 1000), "subject", subject, "sign", "stand-in"));
        } else {
            throw new Fail("error", "不支持的支付方式");
        }
        return m;
    }

    /** order_status: 0 全部, 1 待付款, 2 待发货, 3 待收货, 4 已完成 (含待评价) */
    Object myOrders(Req r) {
        Member m = login(r);
        String want = r.get("order_status");
        List<Object> out = new ArrayList<>();
        for (Order o : m.orders) {
            if (!"0".equals(want) && !o.status.equals(want)) continue;
            List<Object> goods = new ArrayList<>();
            for (OrderLine l : o.goods) {
                Goods g = goods(l.goodsId);
                goods.add(map("goods_id", g.id, "goods_img_url", img(r, "goods_" + g.id), "price", money(l.price),
                        "goods_name", g.name, "has_commented", l.hasCommented, "order_id", o.id,
                        "goods_count", String.valueOf(l.count)));
            }
            out.add(map("order_status", o.status, "order_id", o.id, "price", money(o.price),
                    "deliver_cost", money(o.deliverCost), "create_date", time(o.created), "goods", goods));
        }
        Map<String, Object> reply = ok();
        reply.put("orders", out);
        return reply;
    }

    /** 物流信息由订单的时间推出, 新的在前 */
    Object logistics(Order o) {
        List<Object> steps = new ArrayList<>();
        if (o.finished > 0) steps.add(map("content", "已签收, 感谢您的购买", "handling_time", time(o.finished)));
        if (o.shipped > 0) {
            steps.add(map("content", "快件已到达本地转运中心, 正在派送", "handling_time", time(o.shipped + DAY / 2)));
            steps.add(map("content", o.company + " 已揽件, 运单号 " + o.waybill, "handling_time", time(o.shipped)));
        }
        if (!"1".equals(o.status) && !"99".equals(o.status)) {
            steps.add(map("content", "订单已付款, 等待发货", "handling_time", time(o.created + 3600 * 1000)));
        }
        steps.add(map("content", "订单已提交", "handling_time", time(o.created)));
        return map("status", "success", "message", "", "company_name", o.company, "waybill", o.waybill, "logistics", steps);
    }

    // ---- 地址 ----
    static Map<String, Object> addressItem(Address a) {
        if (a == null) {
            return map("address_id", "", "collect_person", "", "collect_address", "", "collect_tel", "", "area", "", "is_default", "N");
        }
        return map("address_id", a.addressId, "collect_person", a.collectPerson, "collect_address", a.collectAddress,
                "collect_tel", a.collectTel, "area", a.area, "is_default", a.isDefault);
    }

    Object addresses(Member m, String id) {
        List<Object> out = new ArrayList<>();
        for (Address a : m.addresses) out.add(addressItem(a));
        return map("status", "success", "message", "", "address_id", id, "addresses", out);
    }

    Address address(Req r) {
        for (Address a : login(r).addresses) {
            if (a.addressId.equals(r.get("address_id"))) return a;
        }
        throw new Fail("error", "地址不存在");
    }

    Object saveAddress(Req r, Address a) {
        Member m = login(r);
        if (r.get("collect_person").trim().isEmpty() || r.get("collect_address").trim().isEmpty()
                || r.get("area").trim().isEmpty()) throw new Fail("error", "请填写完整的收货信息");
        if (!r.get("collect_tel").matches("1\\d{10}")) throw new Fail("error", "手机号格式不正确");
        a.collectPerson = r.get("collect_person");
        a.collectAddress = r.get("collect_address");
        a.collectTel = r.get("collect_tel");
        a.area = r.get("area");
        if (a.addressId == null) {
            a.addressId = next();
            a.isDefault = m.addresses.isEmpty() ? "Y" : "N";
            m.addresses.add(a);
        }
        return addresses(m, a.addressId);
    }

    Object deleteAddress(Req r) {
        Member m = login(r);
        Address a = address(r);
        m.addresses.remove(a);
        if ("Y".equals(a.isDefault) && !m.addresses.isEmpty()) m.addresses.get(0).isDefault = "Y";
        return ok();
    }

    Object defaultAddress(Req r, Address a) {
        for (Address x : login(r).addresses) x.isDefault = x == a ? "Y" : "N";
        return ok();
    }

    // ---- 收藏、评论、反馈 ----
    Object favorites(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : login(r).favorites) out.add(productItem(r, goods(id)));
        Map<String, Object> m = ok();
        m.put("goods", out);
        return m;
    }

    /** collection_info: {"collection_type":"1" 收藏 / "2" 取消, "related_id":"a,b"} */
    Object updateFavorites(Req r) {
        Member m = login(r);
        @SuppressWarnings("unchecked")
        Map<String, String> info = gson.fromJson(r.get("collection_info"), Map.class);
        if (info == null || info.get("related_id") == null) throw new Fail("error", "参数错误");
        for (String id : info.get("related_id").split(",")) {
            Goods g = goods(id.trim());
            if ("1".equals(info.get("collection_type"))) {
                if (!m.favorites.contains(g.id)) m.favorites.add(g.id);
            } else {
                m.favorites.remove(g.id);
            }
        }
        return ok();
    }

    /** 评论已完成订单里未评论的商品; Key1 为 "评分项id,星数", photo_ids 为上传过的图片 */
    Object createComment(Req r) {
        Member m = login(r);
        String goodsId = r.get("GoodsID");
        if (r.get("Content").trim().isEmpty()) throw new Fail("error", "请填写评论内容");
        OrderLine target = null;
        for (Order o : m.orders) {
            for (OrderLine l : o.goods) {
                if (target == null && "4".equals(o.status) && l.goodsId.equals(goodsId) && "0".equals(l.hasCommented)) target = l;
            }
        }
        if (target == null) throw new Fail("error", "没有可评论的订单商品");
        Comment c = new Comment();
        c.goodsId = goodsId;
        c.memberName = m.name;
        c.avatar = m.avatar;
        c.title = r.get("Title");
        c.content = r.get("Content");
        String[] key = r.get("Key1").split(",");
        c.score = key.length == 2 ? Integer.parseInt(key[1]) : 5;
        for (String id : r.get("photo_ids").split(",")) {
            if (uploads.containsKey("/uploads/" + id.trim() + ".jpg")) c.photoUrls.add("/uploads/" + id.trim() + ".jpg");
        }
        shop.comments.add(c);
        target.hasCommented = "1";
        return ok();
    }

    Object feedback(Req r) {
        if (r.get("content").trim().isEmpty()) throw new Fail("error", "请填写反馈内容");
        Map<String, String> f = new HashMap<>(r.p);
        feedbacks.add(f);
        System.out.println("[反馈] " + f);
        return ok();
    }

    // ---- 上传 ----
    /** 原始图片字节, 或 multipart 里的第一个文件 */
    String store(Req r) {
        byte[] data = r.body;
        int b = r.contentType.indexOf("boundary=");
        if (r.contentType.startsWith("multipart/") && b > 0) {
            String text = new String(data, StandardCharsets.ISO_8859_1);
            String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "");
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            data = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (data.length == 0) throw new Fail("error", "图片为空");
        String id = next();
        uploads.put("/uploads/" + id + ".jpg", data);
        return id;
    }

    Object uploadAvatar(Req r) {
        Member m = login(r);
        m.avatar = "/uploads/" + store(r) + ".jpg";
        return map("status", "success", "message", "", "icon_avatar_url", r.base + m.avatar, "large_avatar_url", r.base + m.avatar);
    }

    Object uploadCommentPhoto(Req r) {
        login(r);
        String id = store(r);
        String url = r.base + "/uploads/" + id + ".jpg";
        return map("status", "success", "message", "", "photo_id", id, "photo_url", url, "large_photo_url", url);
    }

    // ---- 会员与短信验证码 ----
    Member byPhone(String phone) {
        for (Member m : shop.members) {
            if (phone.equals(m.telephone)) return m;
        }
        return null;
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("error", "手机号格式不正确");
    }

    /** 短信网关的替身: 验证码打印在控制台 */
    Object sms(String purpose, String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        System.out.println("[短信] " + phone + " 验证码 " + code + " (" + purpose + ")");
        return ok();
    }

    void checkCode(String purpose, String phone, String code, boolean consume) {
        String key = purpose + ":" + phone;
        if (code.isEmpty() || !code.equals(codes.get(key))) throw new Fail("error", "验证码错误");
        if (consume) codes.remove(key);
    }

    static void checkPassword(String password) {
        if (password.length() < 6) throw new Fail("error", "密码至少 6 位");
    }

    Map<String, Object> userInfo(Req r, Member m, String session) {
        double sum = 0;
        for (MyCoupon c : m.coupons) {
            if (usable(c)) sum += set(c.set).faceValue;
        }
        return map("status", "success", "message", "", "member_id", m.id, "member_name", m.name,
                "member_avatar", m.avatar.isEmpty() ? "" : r.base + m.avatar, "member_level", m.level,
                "session_id", session, "cart_item_count", cartCount(m),
                "coupon_sum_value", money(sum), "birthday", m.birthday == null ? "" : m.birthday, "sex", m.sex == null ? "" : m.sex);
    }

    /** 登录: 开一个新会话; coupon_sum_value 只给刚注册的会员 (新人券) */
    Object signIn(Req r, Member m) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, m.id);
        Map<String, Object> info = userInfo(r, m, session);
        if (!fresh.remove(m)) info.put("coupon_sum_value", "");
        return info;
    }

    Object passwordLogin(Req r) {
        Member m = byPhone(r.get("login_name"));
        if (m == null || m.password == null || !m.password.equals(r.get("password"))) throw new Fail("error", "账号或密码错误");
        return signIn(r, m);
    }

    Object codeLogin(Req r) {
        Member m = byPhone(r.get("telephone"));
        if (m == null) throw new Fail("error", "该手机号未注册");
        checkCode("auth", m.telephone, r.get("code"), true);
        return signIn(r, m);
    }

    Object socialLogin(Req r) {
        String key = r.get("social_type") + ":" + r.get("social_openid");
        if (r.get("social_openid").isEmpty()) throw new Fail("error", "授权失败");
        for (Member m : shop.members) {
            if (key.equals(m.social)) return signIn(r, m);
        }
        Member m = newMember(null, null);
        m.social = key;
        m.name = r.get("screen_name").isEmpty() ? "会员" + m.id : r.get("screen_name");
        m.sex = "1".equals(r.get("gender")) || "男".equals(r.get("gender")) ? "男" : "女";
        m.avatar = "";
        return signIn(r, m);
    }

    Member newMember(String phone, String password) {
        Member m = new Member();
        m.id = "m" + next();
        m.telephone = phone;
        m.password = password;
        m.name = phone == null ? "" : "会员" + phone.substring(7);
        shop.members.add(m);
        fresh.add(m);
        give(m, set(shop.registerCouponSet));
        return m;
    }

    /** type: 空 注册, auth 验证码登录, bind_telephone 绑定手机, set_pass 设置密码 (发到当前手机) */
    Object sendCode(Req r) {
        String type = r.get("type").isEmpty() ? "register" : r.get("type");
        String phone = r.get("telephone");
        switch (type) {
            case "register":
                checkPhone(phone);
                if (byPhone(phone) != null) throw new Fail("error_telephone_exists", "该手机号已注册");
                break;
            case "auth":
                checkPhone(phone);
                if (byPhone(phone) == null) throw new Fail("error", "该手机号未注册");
                break;
            case "bind_telephone":
                login(r);
                checkPhone(phone);
                if (byPhone(phone) != null) throw new Fail("error_telephone_exists", "该手机号已被使用");
                break;
            case "set_pass":
                phone = login(r).telephone;
                if (phone == null) throw new Fail("error", "请先绑定手机号");
                break;
            default:
                throw new Fail("error", "参数错误");
        }
        return sms(type, phone);
    }

    Object register(Req r) {
        String phone = r.get("telephone");
        checkPhone(phone);
        checkPassword(r.get("password"));
        if (byPhone(phone) != null) throw new Fail("error_telephone_exists", "该手机号已注册");
        checkCode("register", phone, r.get("code"), true);
        return signIn(r, newMember(phone, r.get("password")));
    }

    Object findPasswordCode(Req r) {
        if (byPhone(r.get("telephone")) == null) throw new Fail("error", "该手机号未注册");
        return sms("find_password", r.get("telephone"));
    }

    Object findPassword(Req r) {
        Member m = byPhone(r.get("telephone"));
        if (m == null) throw new Fail("error", "该手机号未注册");
        checkPassword(r.get("password"));
        checkCode("find_password", m.telephone, r.get("code"), true);
        m.password = r.get("password");
        return ok();
    }

    Object changePasswordCode(Req r) {
        Member m = login(r);
        if (m.password == null || !m.password.equals(r.get("password"))) throw new Fail("error", "原密码错误");
        return sms("change_password", m.telephone);
    }

    Object changePassword(Req r) {
        Member m = login(r);
        checkPassword(r.get("password"));
        checkCode("change_password", m.telephone, r.get("code"), true);
        m.password = r.get("password");
        return ok();
    }

    /** telephone 为空: 发到当前手机; 否则发到新号码 */
    Object changeTelephoneCode(Req r) {
        Member m = login(r);
        String phone = r.get("telephone");
        if (phone.isEmpty()) return sms("change_telephone_old", m.telephone);
        checkPhone(phone);
        if (byPhone(phone) != null) throw new Fail("error_telephone_exists", "该手机号已被使用");
        return sms("change_telephone_new", phone);
    }

    Object changeTelephoneVerify(Req r) {
        Member m = login(r);
        checkCode("change_telephone_old", m.telephone, r.get("code"), false);
        return ok();
    }

    Object changeTelephone(Req r) {
        Member m = login(r);
        String phone = r.get("new_telephone");
        checkCode("change_telephone_old", m.telephone, r.get("old_code"), false);
        checkCode("change_telephone_new", phone, r.get("new_code"), true);
        codes.remove("change_telephone_old:" + m.telephone);
        m.telephone = phone;
        return ok();
    }

    Object bindTelephone(Req r) {
        Member m = login(r);
        checkCode("bind_telephone", r.get("telephone"), r.get("code"), true);
        m.telephone = r.get("telephone");
        return ok();
    }

    Object setPassword(Req r) {
        Member m = login(r);
        checkPassword(r.get("password"));
        checkCode("set_pass", m.telephone, r.get("code"), true);
        m.password = r.get("password");
        return ok();
    }

    Object postUserInfo(Req r) {
        Member m = login(r);
        String name = r.get("member_name").trim();
        if (name.isEmpty() || name.length() > 15) throw new Fail("error", "昵称为 1 到 15 个字");
        m.name = name;
        m.sex = r.get("sex");
        m.birthday = r.get("birthday");
        return ok();
    }

    /** "我的" 页: 未登录时 signin_status 为 none */
    Object status(Req r) {
        Member m = r.member;
        Map<String, Object> s = ok();
        int pay = 0, send = 0, confirm = 0, review = 0, coupons = 0;
        if (m != null) {
            for (Order o : m.orders) {
                if ("1".equals(o.status)) pay++;
                if ("2".equals(o.status)) send++;
                if ("3".equals(o.status)) confirm++;
                if ("4".equals(o.status)) {
                    for (OrderLine l : o.goods) {
                        if ("0".equals(l.hasCommented)) {
                            review++;
                            break;
                        }
                    }
                }
            }
            for (MyCoupon c : m.coupons) {
                if (usable(c)) coupons++;
            }
        }
        String avatar = m == null || m.avatar.isEmpty() ? "" : r.base + m.avatar;
        s.putAll(map("shopping_cart_item_count", m == null ? 0 : cartCount(m), "avail_coupon_count", coupons,
                "wait_pay_order_count", pay, "wait_confirm_order_count", confirm, "wait_review_order_count", review,
                "wait_send_order_count", send, "inviter_coupon_sum", shop.inviterCouponSum,
                "register_coupon_sum", (int) set(shop.registerCouponSet).faceValue, "icon_avatar_url", avatar,
                "large_avatar_url", avatar, "can_set_pwd", m != null && m.password == null ? "Y" : "N",
                "can_change_pwd", m != null && m.password != null ? "Y" : "N",
                "telephone", m == null || m.telephone == null ? "" : m.telephone, "has_new_version", release.isEmpty() ? "N" : "Y",
                "signin_status", m == null ? "none" : "signin"));
        for (String k : new String[]{"new_version_intro", "version_name", "version_code", "apk_md5", "apk_url"}) {
            s.put(k, release.containsKey(k) ? release.get(k) : "");
        }
        return s;
    }

    // ---- 旧版 Volley 页面的商品列表与图片 (顶层数组) ----
    List<Object> legacyGoods(Req r) {
        List<Object> out = new ArrayList<>();
        if (r.path.endsWith("appShopHome.do") || r.path.endsWith("findGrouponMiddleList.do")) {
            // 商城首页轮播 (团购) 与团购详情图: {Id, ImgView, IfMiddlePage, CommodityText}
            for (Banner b : shop.banners) {
                if (r.path.endsWith("appShopHome.do")) {
                    out.add(map("Id", b.id, "ImgView", img(r, "banner_" + b.id + "_750x300"), "IfMiddlePage", "1", "CommodityText", b.title));
                } else if (b.id.equals(r.get("GrouponId"))) {
                    for (String id : b.goods) out.add(map("Id", id, "ImgView", img(r, "goods_" + id + "_750x533"), "IfMiddlePage", "0", "CommodityText", goods(id).name));
                }
            }
            return out;
        }
        List<Goods> list;
        if (r.path.endsWith("appShopGoodsList.do")) list = select(r, "brands", r.get("ShopId"));
        else if (r.path.endsWith("appEffectGoodsList.do")) list = select(r, "effects", r.get("EffectId"));
        else if (r.path.endsWith("appGrounpGoodsList.do")) {
            list = new ArrayList<>();
            for (Banner b : shop.banners) {
                if (b.id.equals(r.get("GrouponId"))) for (String id : b.goods) list.add(goods(id));
            }
        } else if (r.path.endsWith("appTypeGoodsList.do")) {
            list = r.get("TypeId").isEmpty() ? search(r.get("search")) : select(r, "categories", r.get("TypeId"));
        } else {
            return out;
        }
        String order = r.get("OrderName");
        r.p.put("sort_name", "price".equals(order) ? "price" : "score".equals(order) ? "rating" : "time".equals(order) ? "new" : "hot");
        r.p.put("sort_type", r.get("OrderType").toLowerCase(Locale.US));
        int page = r.get("PageNum").isEmpty() ? 1 : Integer.parseInt(r.get("PageNum"));
        for (Goods g : pageFrom(sort(r, list), (page - 1) * PAGE)) {
            Named c = country(g);
            out.add(map("GoodsId", g.id, "CountryImg", img(r, "country_" + c.id), "CountryName", c.name,
                    "ImgView", img(r, "goods_" + g.id), "BuyCount", String.valueOf(g.buyCount), "Title", g.name,
                    "ForeignPrice", money(g.originalPrice), "Price", money(price(g)), "OtherPrice", money(g.domesticPrice),
                    "RestTime", "", "Discount", String.format(Locale.US, "%.1f", price(g) * 10 / g.domesticPrice),
                    "FormetDate", "", "Stock", String.valueOf(g.stock), "DomesticPrice", money(g.domesticPrice),
                    "Abbreviation", g.brief, "Alert", ""));
        }
        return out;
    }

    // ---- 占位图: /img/<名字>[_<宽>x<高>].png, 纯色 PNG, 颜色由名字决定 ----
    static byte[] image(String path) throws IOException {
        String name = path.substring(5).replace(".png", "");
        int w = 200, h = 200;
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(name);
        if (size.find()) {
            w = Integer.parseInt(size.group(1));
            h = Integer.parseInt(size.group(2));
        }
        int hash = name.replaceAll("_\\d+x\\d+$", "").hashCode();
        // 偏浅的颜色, 上面的深色文字仍然清楚
        int rgb = ((0x80 | (hash & 0x7f)) << 16) | ((0x80 | ((hash >> 8) & 0x7f)) << 8) | (0x80 | ((hash >> 16) & 0x7f));
        return png(w, h, rgb);
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row);
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
