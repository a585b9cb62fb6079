/*
 * Answers the cook family of app requests from in-memory state: call() locks the shared Store,
 * runs advance() so that unpaid orders past limitSecond close and paid ones step through their
 * statuses by meal time, then dispatches on the path. Kitchen carts go through price(), which
 * fills a COrder with fees, free rice and either the first-order discount or a coupon; the
 * confirm, price and submit calls all reuse it. Submitting numbers the order from nextNo and ties
 * the coupon to it, then returns either a salt for balance payment or a Pending entry that
 * confirmPay() completes later. balancePay() checks MD5(password hash + salt), deducts the balance
 * and writes a Record, while cancel() refunds balance payments and releases the coupon through
 * close(). The constructor normalises seed times, lifts the id counters above the seed ids,
 * reprices seed kitchen orders (throwing on any error) and marks coupons used by seed orders.
 */
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stubs.server.Api.Req;
import stubs.server.Store.Area;
import stubs.server.Store.City;
import stubs.server.Store.Pending;
import stubs.server.Store.User;

import static stubs.server.Store.obj;

/**
 * The "data-wrapped" family the cook tree calls: {@code POST|GET {base}/api/cook/<path>}, form,
 * multipart or query fields in, {@code {"code":0,"message":"成功","data":{...}}} out. 0 is success,
 * 401 "not logged in"; the login token travels in the {@code token} field. State lives in
 * {@link Data} (seed key "cook") next to what the App300 family shares: users (by phone, balance,
 * pay password), cities and areas, verification codes, pending third-party payments and uploads.
 * Every answer is worked out from the request and that state.
 */
final class CookApi {

    // ---------------------------------------------------------------- model (field names = seed keys)
    static final class Flavor { String flavorId, flavorName; }
    static final class Pkg { String packageId, packageName; int price; }
    static final class KDish { String cuisineId, cuisineName, category = "common", cuisineType = "3"; double price; int stock, taste; }
    static final class Kitchen {
        String kitchenId, kitchenName, chefId, chefName, chefPhone, hometown = "", seniority = "", summary = "", announce = "";
        int cityId, districtId, range = 5000;
        double lng, lat, shippingFee, freeShipOver, baseScore = 4.5;
        boolean closed;
        List<String> tags = new ArrayList<>(), sendTimes = new ArrayList<>();
        List<KDish> dishes = new ArrayList<>();
    }
    static final class OChef {
        String chefId, name, phone = "", summary = "";
        int cityId, baseServiceNum;
        double baseScore = 4.5;
        List<Integer> areaIds = new ArrayList<>();
        List<String> flavorIds = new ArrayList<>(), times = new ArrayList<>(), busy = new ArrayList<>();
    }
    static final class CAddr { String addrId, userName, phone, address; int userId, cityId, districtId; double lng, lat; boolean isDefault, deleted; }
    static final class CCoupon { String couponId, title, type, code, startDate, endDate, usedOrder; int userId, money, useMoney; }
    static final class CComment { String kitchenId, chefId, orderId, nickname, content, createTime; int userId; float rank; List<String> imgs = new ArrayList<>(); }
    static final class MsgCat { String categoryType, categoryName; }
    static final class Msg { String msgId, categoryType, title, content, loadUrl, createTime, extraId; int userId, extraType; Set<Integer> readBy = new LinkedHashSet<>(); }
    /** A kitchen ("xz") or on-site ("sm") order; status = the statusIndex the screens switch on. */
    static final class COrder {
        String orderId, kind, status = "1", payType = "", orderTime, mealTime, remark = "", couponId = "", salt = "";
        String kitchenId, chefId, packageId, flavorId = "0", prepareType = "0", addrId;
        int userId, riceNum, freeRice, couponType, distance;
        double dishFee, riceFee, shippingFee, couponAmount, actual, refund;
        Map<String, Integer> goods = new LinkedHashMap<>();
        CAddr addr;
    }
    static final class Record { int userId; String desc, date; double change, balance; }
    static final class Recharge { int index, cash, fan; }
    static final class Data {
        String onsitePhone = "", xzPhone = "", weibo = "";
        int ricePrice = 2, xzRiceNum = 1, xzCuisineNum = 10, minDishCount = 1, limitSecond = 900, firstOrderOff = 5, pageSize = 10;
        Map<String, Integer> tokens = new LinkedHashMap<>();
        List<Flavor> flavors = new ArrayList<>();
        List<Pkg> packages = new ArrayList<>();
        List<String> onsiteTags = new ArrayList<>();
        Map<String, double[]> districtGeo = new LinkedHashMap<>();
        List<Kitchen> kitchens = new ArrayList<>();
        List<OChef> chefs = new ArrayList<>();
        List<CAddr> addresses = new ArrayList<>();
        List<CCoupon> coupons = new ArrayList<>();
        List<CComment> comments = new ArrayList<>();
        List<MsgCat> messageCategories = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        List<COrder> orders = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
        Map<String, List<String>> favKitchens = new LinkedHashMap<>(), favChefs = new LinkedHashMap<>();
        List<Map<String, Object>> applications = new ArrayList<>();
        Map<String, Integer> rechargeOrders = new LinkedHashMap<>();
        int nextNo = 100100, nextAddr = 1, nextMsg = 1;
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Set<String> XZ_LIVE = Set.of("1", "2", "3", "4", "5", "11"), SM_LIVE = Set.of("1", "2", "3", "4", "5");

    private final Store s;
    private final Api api;
    private final Data d;
    private final Random random = new Random();

    CookApi(Store s, Api api) {
        this.s = s;
        this.api = api;
        this.d = s.cook;
        for (OChef c : d.chefs) c.busy.replaceAll(Store::time);
        for (CCoupon c : d.coupons) { c.startDate = Store.time(c.startDate); c.endDate = Store.time(c.endDate); }
        for (CComment c : d.comments) c.createTime = Store.time(c.createTime);
        for (Msg m : d.messages) m.createTime = Store.time(m.createTime);
        for (Record x : d.records) x.date = Store.time(x.date);
        for (CAddr a : d.addresses) d.nextAddr = Math.max(d.nextAddr, digits(a.addrId) + 1);
        for (Msg m : d.messages) d.nextMsg = Math.max(d.nextMsg, digits(m.msgId) + 1);
        for (COrder o : d.orders) {
            o.orderTime = Store.time(o.orderTime);
            o.mealTime = Store.time(o.mealTime);
            d.nextNo = Math.max(d.nextNo, digits(o.orderId) + 1);
            if (o.addr == null) o.addr = copy(addr(o.addrId));
            User u = s.user(o.userId);
            if ("xz".equals(o.kind)) {
                Map<String, Object> e = price(u, o.goods, o.couponId, false, o);
                if (e != null) throw new IllegalStateException("seed order " + o.orderId + ": " + e.get("message"));
            } else {
                Pkg p = pkg(o.packageId);
                CCoupon c = coupon(o.couponId);
                o.couponAmount = c == null ? 0 : c.money;
                o.couponType = c == null ? 0 : 2;
                o.dishFee = p == null ? 0 : p.price;
                o.actual = Math.max(0.01, o.dishFee - o.couponAmount);
            }
            CCoupon c = coupon(o.couponId);
            if (c != null) c.usedOrder = o.orderId;
        }
    }

    private static int digits(String id) {
        String n = id == null ? "" : id.replaceAll("\\D", "");
        try { return n.isEmpty() ? 0 : Integer.parseInt(n); } catch (NumberFormatException e) { return 0; }
    }

    // ---------------------------------------------------------------- envelope
    static Map<String, Object> ok(Object data) { return obj("code", 0, "message", "成功", "data", data); }
    static Map<String, Object> err(int code, String msg) { return obj("code", code, "message", msg); }
    /** An error that still carries an empty payload, for screens that read data without checking. */
    static Map<String, Object> err(int code, String msg, Object data) { return obj("code", code, "message", msg, "data", data); }
    private static Map<String, Object> notLogin(Object data) { return err(401, "请先登录", data); }

    /** Returns null for an unknown path (path = the part after /api/cook/). */
    Map<String, Object> call(String path, Req r) {
        synchronized (s) {
            advance();
            switch (path) {
                case "config": return config(r);
                case "serverTime": return ok(obj("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
                case "advertise": return advertise(r);
                case "banners": return banners(r);
                case "user/verificationCode": return verificationCode(r);
                case "user/checkVerificationCode": return checkCode(r);
                case "user/login": return login(r);
                case "user/logout": return logout(r);
                case "user/setPassword": return setPassword(r);
                case "user/deviceInfo": return deviceInfo(r);
                case "user/becomePrivateKitchen": return becomePrivateKitchen(r);
                case "user/info": return userInfo(r);
                case "user/comments": return myComments(r);
                case "message/main": return mainMessage(r);
                case "message/categories": return messageCategories(r);
                case "message/list": return messages(r);
                case "message/read": return readMessage(r);
                case "kitchen/list": return kitchens(r, "all");
                case "kitchen/eaten": return kitchens(r, "eaten");
                case "kitchen/collected": return kitchens(r, "collected");
                case "kitchen/search": return kitchens(r, "search");
                case "kitchen/screenKeys": return screenKeys(r);
                case "kitchen/info": return kitchenInfo(r);
                case "kitchen/dishes": return dishes(r);
                case "kitchen/favorite/add": return favorite(r, true, true);
                case "kitchen/favorite/remove": return favorite(r, true, false);
                case "kitchen/comments": return comments(r, true);
                case "kitchen/comment/publish": return publishComment(r, "xz");
                case "xzOrder/confirm": return xzConfirm(r);
                case "xzOrder/price": return xzPrice(r);
                case "xzOrder/submit": return xzSubmit(r);
                case "xzOrder/list": return orderList(r, "xz");
                case "xzOrder/details": return orderDetails(r, "xz");
                case "xzOrder/cancel": return cancel(r, "xz");
                case "xzOrder/confirmReceive": return finish(r, "xz");
                case "xzOrder/pay": return pay(r, "xz");
                case "balance/balancePayXzOrder": return balancePay(r, "xz");
                case "chef/list": return chefs(r, "all");
                case "chef/search": return chefs(r, "search");
                case "chef/collected": return chefs(r, "collected");
                case "chef/detail": return chefDetail(r);
                case "chef/comments": return comments(r, false);
                case "chef/schedule": return schedule(r);
                case "chef/favorite/add": return favorite(r, false, true);
                case "chef/favorite/remove": return favorite(r, false, false);
                case "chef/comment/publish": return publishComment(r, "sm");
                case "smOrder/confirm": return smConfirm(r);
                case "smOrder/submit": return smSubmit(r);
                case "smOrder/list": return orderList(r, "sm");
                case "smOrder/details": return orderDetails(r, "sm");
                case "smOrder/checkCancel": return checkCancel(r);
                case "smOrder/cancel": return cancel(r, "sm");
                case "smOrder/confirmComplete": return finish(r, "sm");
                case "smOrder/pay": return pay(r, "sm");
                case "balance/balancePaySmOrder": return balancePay(r, "sm");
                case "balance/info": return balanceInfo(r);
                case "balance/records": return balanceRecords(r);
                case "recharge/list": return rechargeList(r);
                case "recharge/submit": return rechargeSubmit(r);
                case "address/list": return addresses(r);
                case "address/add": return saveAddress(r, null);
                case "address/edit": return editAddress(r);
                case "address/delete": return deleteAddress(r);
                case "address/default": return defaultAddress(r);
                case "coupon/list": return couponList(r);
                case "coupon/exchange": return exchangeCoupon(r);
                default: return null;
            }
        }
    }

    // ---------------------------------------------------------------- look-ups and helpers
    private User me(Req r) { Integer id = d.tokens.get(r.str("token")); return id == null ? null : s.user(id); }
    private Kitchen kitchen(String id) { for (Kitchen k : d.kitchens) if (k.kitchenId.equals(id)) return k; return null; }
    private Kitchen kitchenOfChef(String chefId) { for (Kitchen k : d.kitchens) if (k.chefId.equals(chefId)) return k; return null; }
    private OChef chef(String id) { for (OChef c : d.chefs) if (c.chefId.equals(id)) return c; return null; }
    private Pkg pkg(String id) { for (Pkg p : d.packages) if (p.packageId.equals(id)) return p; return null; }
    private CAddr addr(String id) { for (CAddr a : d.addresses) if (a.addrId.equals(id)) return a; return null; }
    private CCoupon coupon(String id) { if (id != null) for (CCoupon c : d.coupons) if (c.couponId.equals(id)) return c; return null; }
    private COrder order(String id) { for (COrder o : d.orders) if (o.orderId.equals(id)) return o; return null; }
    private Flavor flavor(String id) { for (Flavor f : d.flavors) if (f.flavorId.equals(id)) return f; return null; }

    private KDish dish(String id) {
        for (Kitchen k : d.kitchens) for (KDish x : k.dishes) if (x.cuisineId.equals(id)) return x;
        return null;
    }

    private Kitchen kitchenOf(KDish x) {
        for (Kitchen k : d.kitchens) if (k.dishes.contains(x)) return k;
        return null;
    }

    private static CAddr copy(CAddr a) {
        if (a == null) return null;
        CAddr c = new CAddr();
        c.addrId = a.addrId; c.userName = a.userName; c.phone = a.phone; c.address = a.address; c.userId = a.userId;
        c.cityId = a.cityId; c.districtId = a.districtId; c.lng = a.lng; c.lat = a.lat;
        return c;
    }

    private static String hm(LocalDateTime t) { return t.format(HM); }
    private static String minute(String t) { LocalDateTime x = Store.parse(t); return x == null ? t : x.format(MIN); }
    private static boolean flag(Req r, String k) { return r.str(k).equals("1") || r.str(k).equalsIgnoreCase("true"); }
    private static boolean none(String v) { return v.isEmpty() || v.equals("0"); }
    private static String nick(User u) { return u.name == null || u.name.isEmpty() ? "用户" + u.phone.substring(u.phone.length() - 4) : u.name; }
    private static String masked(String phone) { return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone; }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int pageSize(Req r) { int n = r.num("pageSize", d.pageSize); return n > 0 ? n : d.pageSize; }

    private <T> List<T> page(List<T> all, Req r) {
        int size = pageSize(r), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private int hasMore(List<?> all, Req r) { return all.size() > Math.max(1, r.num("page", 1)) * pageSize(r) ? 1 : 0; }

    /** The request's {longitude, latitude}, or null when it sends none (or zeros). */
    private static double[] loc(Req r) {
        double lng = Store.num(r.str("longitude")), lat = Store.num(r.str("latitude"));
        return lng == 0 || lat == 0 ? null : new double[] {lng, lat};
    }

    /** Great-circle distance in metres. */
    static int meters(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private void notify(COrder o, String title, String content) {
        Msg m = new Msg();
        m.msgId = "m" + d.nextMsg++;
        m.categoryType = "2"; m.userId = o.userId; m.title = title; m.content = content;
        m.extraId = o.orderId; m.extraType = o.kind.equals("sm") ? 1 : 2; m.createTime = Store.now();
        d.messages.add(m);
    }

    private void record(User u, String desc, double change) {
        Record x = new Record();
        x.userId = u.userId; x.desc = desc; x.date = Store.now(); x.change = change; x.balance = u.money;
        d.records.add(x);
    }

    // ---------------------------------------------------------------- order clock
    /** Unpaid orders past limitSecond close; paid orders move on with the meal time. */
    private void advance() {
        LocalDateTime n = Store.nowTime();
        for (COrder o : d.orders) {
            LocalDateTime made = Store.parse(o.orderTime), meal = Store.parse(o.mealTime);
            if (made == null || meal == null) continue;
            boolean xz = o.kind.equals("xz");
            if (o.status.equals("1") && made.plusSeconds(d.limitSecond).isBefore(n)) { close(o, xz ? "9" : "8"); continue; }
            if (xz) {
                if (o.status.equals("2") && !n.isBefore(meal.minusMinutes(60))) o.status = "3";
                if (o.status.equals("3") && !n.isBefore(meal.minusMinutes(30))) o.status = "4";
                if (o.status.equals("4") && !n.isBefore(meal.plusHours(1))) o.status = "5";
            } else {
                if (o.status.equals("2") && !n.isBefore(meal.minusHours(24))) o.status = "3";
                if (o.status.equals("3") && !n.isBefore(meal.plusHours(4))) o.status = "4";
            }
        }
    }

    private void close(COrder o, String status) {
        o.status = status;
        o.salt = "";
        CCoupon c = coupon(o.couponId);
        if (c != null && o.orderId.equals(c.usedOrder)) c.usedOrder = null;
    }

    private boolean live(COrder o) { return (o.kind.equals("xz") ? XZ_LIVE : SM_LIVE).contains(o.status); }

    private int limitSecond(COrder o) { return o.status.equals("1") ? d.limitSecond : 0; }

    // ---------------------------------------------------------------- start-up, config, banners
    private Map<String, Object> config(Req r) {
        User u = me(r);
        List<Object> cities = new ArrayList<>(), flavors = new ArrayList<>(), pkgs = new ArrayList<>(), xzTags = new ArrayList<>(), smTags = new ArrayList<>();
        for (City c : s.cities) {
            List<Object> ds = new ArrayList<>();
            for (Area a : c.areas) ds.add(obj("districtName", a.areaName, "districtId", a.areaId));
            cities.add(obj("cityName", c.cityName, "cityId", c.cityId, "district", ds));
        }
        for (Flavor f : d.flavors) flavors.add(obj("flavorName", f.flavorName, "flavorId", f.flavorId));
        for (Pkg p : d.packages) pkgs.add(obj("packageId", p.packageId, "packageName", p.packageName, "price", String.valueOf(p.price)));
        for (String t : kitchenTags()) xzTags.add(obj("tagName", t));
        for (String t : d.onsiteTags) smTags.add(obj("tagName", t));
        String version = r.str("appVersion").isEmpty() ? r.str("versionName") : r.str("appVersion");
        boolean newer = !version.isEmpty() && Api.compareVersions(s.config.appVersion, version) > 0;
        Map<String, Object> update = obj("update", newer ? 0 : 1, "title", newer ? "发现新版本 " + s.config.appVersion : "",
                "content", newer ? s.config.updateDescribe : "", "url", "{base}/page/download");
        // the district nearest to the coordinates sent (the user's located position)
        double[] at = loc(r);
        String cityId = r.str("cityId"), districtId = "";
        if (at != null) {
            int best = Integer.MAX_VALUE;
            for (Map.Entry<String, double[]> e : d.districtGeo.entrySet()) {
                int m = meters(at[0], at[1], e.getValue()[0], e.getValue()[1]);
                if (m < best) { best = m; districtId = e.getKey(); }
            }
            for (City c : s.cities) if (!districtId.isEmpty() && s.area(c, Integer.parseInt(districtId)) != null) cityId = String.valueOf(c.cityId);
        }
        return ok(obj("onsitePhone", d.onsitePhone, "xzPhone", d.xzPhone, "apiVersion", "1", "city", cities, "flavor", flavors,
                "package", pkgs, "xzFlavorTag", xzTags, "onsiteFlavorTag", smTags, "weibo", d.weibo,
                "commercialPhone", s.config.commercialTel, "chefAppAvailable", 1, "xzRiceNum", d.xzRiceNum,
                "xzCuisineNum", d.xzCuisineNum, "minDishCount", d.minDishCount, "update", update,
                "shareLink", "{base}/page/share/app", "ricePrice", d.ricePrice, "register_protocol", "{base}/page/protocol",
                "serveNum", s.config.servicePhone, "memberLevel", u == null ? 0 : u.userType,
                "cityId", cityId, "districtId", districtId));
    }

    private List<String> kitchenTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (Kitchen k : d.kitchens) tags.addAll(k.tags);
        return new ArrayList<>(tags);
    }

    private Map<String, Object> advertise(Req r) {
        String img = s.config.adImgUrl == null ? "" : s.config.adImgUrl;
        int size = r.num("screenSize", 7);
        if (!img.isEmpty()) img = Store.abs(img) + (img.contains("?") ? "&" : "?") + "w=" + (size * 90) + "&h=" + (size * 160);
        return ok(obj("imgUrl", img, "loadUrl", Store.abs(s.config.adUrl), "endTime", s.config.adEndTime, "title", s.config.adTitle));
    }

    private Map<String, Object> banners(Req r) {
        int cityId = r.num("cityId", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Banner b : s.banners)
            if (b.cityId == 0 || cityId == 0 || b.cityId == cityId)
                out.add(obj("imgUrl", Store.abs(b.imgUrl), "loadUrl", Store.abs(b.contentUrl), "type", String.valueOf(b.bannerId), "title", b.contentTitle));
        return ok(obj("banner", out));
    }

    // ---------------------------------------------------------------- users
    private Map<String, Object> verificationCode(Req r) {
        String phone = r.str("phone");
        if (!Api.validPhone(phone)) return err(400, "请输入正确的手机号");
        Store.Code c = new Store.Code();
        String fixed = s.config.verificationCode;
        c.code = fixed != null && !fixed.isEmpty() ? fixed : String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        s.codes.put(phone, c);
        System.out.println("[stub-server] verification code for " + phone + ": " + c.code);
        return ok(obj("captcha", c.code, "expireSeconds", 600));
    }

    /** null when the code is right; the error reply otherwise. */
    private Map<String, Object> codeError(String phone, String code) {
        Store.Code c = s.codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis()) return err(400, "验证码已失效，请重新获取");
        return c.code.equals(code) ? null : err(400, "验证码错误");
    }

    private Map<String, Object> checkCode(Req r) {
        String phone = r.str("phone"), code = r.str("code");
        if (!Api.validPhone(phone)) return err(400, "请输入正确的手机号");
        if (code.isEmpty()) return err(400, "验证码不能为空");
        Map<String, Object> e = codeError(phone, code);
        return e != null ? e : ok(obj("phone", phone, "registered", s.userByPhone(phone) == null ? 0 : 1));
    }

    /** Phone + verification code (creates the user when new) or phone + password (plain or MD5(salt + password)). */
    private Map<String, Object> login(Req r) {
        String phone = r.str("phone"), code = r.str("code").isEmpty() ? r.str("captcha") : r.str("code"), pwd = r.str("password");
        if (!Api.validPhone(phone)) return err(400, "请输入正确的手机号");
        User u = s.userByPhone(phone);
        if (!code.isEmpty()) {
            Map<String, Object> e = codeError(phone, code);
            if (e != null) return e;
            s.codes.remove(phone);
            if (u == null) {
                u = new User();
                u.userId = s.nextUserId++;
                u.phone = phone;
                s.users.add(u);
            }
        } else if (!pwd.isEmpty()) {
            if (u == null) return err(404, "该手机号尚未注册");
            if (!passwordMatches(u, pwd)) return err(400, "密码错误");
        } else {
            return err(400, "验证码不能为空");
        }
        if (!r.str("deviceToken").isEmpty()) u.deviceToken = r.str("deviceToken");
        String token = "CK" + u.userId + "-" + Long.toHexString(random.nextLong() & 0xffffffffffL);
        d.tokens.put(token, u.userId);
        return ok(userJson(u, token));
    }

    private boolean passwordMatches(User u, String pwd) {
        String hash = s.passwordHash(u).toLowerCase();
        return !hash.isEmpty() && (pwd.equalsIgnoreCase(hash) || md5(s.config.pwdSalt + pwd).equals(hash));
    }

    private Map<String, Object> userJson(User u, String token) {
        return obj("token", token, "userId", u.userId, "nickname", nick(u), "phone", u.phone,
                "headimgurl", "{base}/img/head/" + u.userId + ".png", "vip", u.userType > 0 ? 0 : 1, "memberLevel", u.userType,
                "balance", Store.money(u.money), "hasPwd", s.passwordHash(u).isEmpty() ? "0" : "1");
    }

    private Map<String, Object> logout(Req r) {
        if (me(r) == null) return notLogin(null);
        d.tokens.remove(r.str("token"));
        return ok(obj());
    }

    /** Sets the pay password: MD5(PASSWORD_SALT + pwd) as the app sends it (6 plain digits also accepted). */
    private Map<String, Object> setPassword(Req r) {
        User u = me(r);
        if (u == null && r.str("token").isEmpty()) u = s.user(r.num("userId", 0));
        if (u == null) return notLogin(null);
        String pwd = r.str("password");
        if (!pwd.matches("\\d{6}") && !pwd.matches("[0-9a-fA-F]{32}")) return err(400, "支付密码须为6位数字");
        u.servicePassword = pwd.matches("\\d{6}") ? pwd : pwd.toLowerCase();
        return ok(obj("hasPwd", "1"));
    }

    private Map<String, Object> deviceInfo(Req r) {
        String id = r.str("deviceId");
        if (id.isEmpty()) return err(400, "缺少设备标识");
        User u = me(r);
        Map<String, String> info = new LinkedHashMap<>(r.p);
        info.put("userId", u == null ? "0" : String.valueOf(u.userId));
        info.put("time", Store.now());
        s.devices.put(id, info);
        return ok(obj("deviceId", id, "userId", u == null ? 0 : u.userId));
    }

    private Map<String, Object> becomePrivateKitchen(Req r) {
        String name = r.str("name"), phone = r.str("phone");
        if (name.isEmpty()) return err(400, "请输入姓名");
        if (!Api.validPhone(phone)) return err(400, "请输入正确的手机号");
        City c = s.city(r.num("cityId", 0));
        if (c == null) return err(400, "请选择城市");
        Area a = s.area(c, r.num("areaId", 0));
        if (a == null) return err(400, "请选择区域");
        for (Map<String, Object> x : d.applications) if (phone.equals(x.get("phone"))) return err(403, "该手机号已提交过申请，请耐心等待审核");
        User u = me(r);
        Map<String, Object> x = obj("applyId", "AP" + (d.applications.size() + 1), "name", name, "phone", phone, "cityId", c.cityId,
                "areaId", a.areaId, "area", c.cityName + a.areaName, "userId", u == null ? 0 : u.userId, "time", Store.now(), "status", "审核中");
        d.applications.add(x);
        return ok(x);
    }

    /** "Me": the login fields plus counters for the "mine" page. */
    private Map<String, Object> userInfo(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        int unread = 0, coupons = 0, unpaid = 0;
        for (Msg m : d.messages) if (visible(m, u) && !m.readBy.contains(u.userId)) unread++;
        for (CCoupon c : d.coupons) if (c.userId == u.userId && couponState(c).equals("0")) coupons++;
        for (COrder o : d.orders) if (o.userId == u.userId && o.status.equals("1")) unpaid++;
        Map<String, Object> j = userJson(u, r.str("token"));
        j.putAll(obj("unreadMessages", unread, "couponCount", coupons, "unpaidOrders", unpaid));
        return ok(j);
    }

    // ---------------------------------------------------------------- messages
    private static boolean visible(Msg m, User u) { return m.userId == 0 || m.userId == u.userId; }

    private List<Msg> messagesOf(User u, String type) {
        List<Msg> l = new ArrayList<>();
        for (Msg m : d.messages) if (visible(m, u) && (type == null || type.equals(m.categoryType))) l.add(0, m); // newest first on equal times
        l.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return l;
    }

    private Map<String, Object> mainMessage(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("dot", 1));
        for (Msg m : messagesOf(u, null)) if (!m.readBy.contains(u.userId)) return ok(obj("dot", 0));
        return ok(obj("dot", 1));
    }

    private Map<String, Object> messageCategories(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("categoryList", new ArrayList<>()));
        List<Object> out = new ArrayList<>();
        for (MsgCat c : d.messageCategories) {
            List<Msg> l = messagesOf(u, c.categoryType);
            boolean unread = false;
            for (Msg m : l) unread |= !m.readBy.contains(u.userId);
            out.add(obj("createTime", l.isEmpty() ? "" : minute(l.get(0).createTime), "dot", unread ? 0 : 1,
                    "imgUrl", "{base}/img/icon/msg" + c.categoryType + ".png", "categoryName", c.categoryName,
                    "categoryType", c.categoryType, "content", l.isEmpty() ? "暂无消息" : l.get(0).title));
        }
        return ok(obj("categoryList", out));
    }

    private Map<String, Object> messages(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("msgs", new ArrayList<>()));
        List<Msg> all = messagesOf(u, r.str("categoryType").isEmpty() ? null : r.str("categoryType"));
        List<Object> out = new ArrayList<>();
        for (Msg m : page(all, r)) {
            boolean web = m.loadUrl != null && !m.loadUrl.isEmpty();
            out.add(obj("msgId", m.msgId, "title", m.title, "content", m.content, "msgStatus", m.readBy.contains(u.userId) ? "1" : "0",
                    "loadUrl", web ? Store.abs(m.loadUrl) : "", "loadType", web ? "1" : m.extraId != null ? "2" : "0",
                    "extra", obj("id", m.extraId == null ? "" : m.extraId, "type", m.extraType), "createTime", minute(m.createTime)));
        }
        return ok(obj("msgs", out, "hasMore", hasMore(all, r)));
    }

    /** msgId = one message, or "all" with categoryType (or none) for every message in it. */
    private Map<String, Object> readMessage(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        String id = r.str("msgId");
        int n = 0;
        for (Msg m : messagesOf(u, r.str("categoryType").isEmpty() ? null : r.str("categoryType")))
            if ((id.equals("all") || m.msgId.equals(id)) && m.readBy.add(u.userId)) n++;
        if (!id.equals("all") && n == 0) {
            boolean known = false;
            for (Msg m : messagesOf(u, null)) known |= m.msgId.equals(id);
            if (!known) return err(404, "消息不存在");
        }
        return ok(obj("read", n));
    }

    // ---------------------------------------------------------------- kitchens
    private List<CComment> commentsOf(String kitchenId, String chefId, int userId) {
        List<CComment> l = new ArrayList<>();
        for (CComment c : d.comments)
            if ((kitchenId == null || kitchenId.equals(c.kitchenId)) && (chefId == null || chefId.equals(c.chefId)) && (userId == 0 || c.userId == userId)) l.add(0, c);
        l.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return l;
    }

    /** Average comment rank with one decimal (the base score while there are none). */
    private double score(List<CComment> l, double base) {
        if (l.isEmpty()) return base;
        double t = 0;
        for (CComment c : l) t += c.rank;
        return Math.round(t / l.size() * 10) / 10.0;
    }

    private Map<String, Object> kitchenJson(Kitchen k, double[] at) {
        List<CComment> cs = commentsOf(k.kitchenId, null, 0);
        int dist = at == null ? 0 : meters(at[0], at[1], k.lng, k.lat);
        List<String> special = new ArrayList<>();
        for (KDish x : k.dishes) if (x.category.equals("special")) special.add(x.cuisineName);
        return obj("kitchenId", k.kitchenId, "kitchenName", k.kitchenName, "openStatus", k.closed ? "1" : "0", "chefId", k.chefId,
                "subHeadImg", "{base}/img/chef/" + k.chefId + ".png", "hometown", k.hometown,
                "score", String.format("%.1f", score(cs, k.baseScore)), "commentNum", cs.size(), "distance", dist,
                "imgUrl", "{base}/img/banner/" + k.kitchenId + ".png", "special", String.join("、", special),
                "nearby", at != null && dist > k.range ? 1 : 0, "tags", k.tags);
    }

    private boolean servesMeal(Kitchen k, boolean lunch) {
        for (String t : k.sendTimes) if (t.compareTo("15:00") < 0 == lunch) return true;
        return false;
    }

    /** kind: all (lunch/dinner filters), eaten (kitchens the user ordered from), collected, search (screen keys). */
    private Map<String, Object> kitchens(Req r, String kind) {
        User u = me(r);
        if (u == null && (kind.equals("eaten") || kind.equals("collected"))) return notLogin(obj("kitchens", new ArrayList<>()));
        double[] at = loc(r);
        List<Kitchen> hits = new ArrayList<>();
        String sort = at != null ? "3" : "1";
        if (kind.equals("collected")) {
            for (String id : d.favKitchens.getOrDefault(String.valueOf(u.userId), new ArrayList<>())) if (kitchen(id) != null) hits.add(kitchen(id));
            sort = "";
        } else if (kind.equals("eaten")) {
            List<COrder> os = ordersOf(u, "xz");
            for (COrder o : os) if (paid(o) && !hits.contains(kitchen(o.kitchenId))) hits.add(kitchen(o.kitchenId));
            sort = "";
        } else {
            String cat = r.str("categoryId"), key = r.str("searchId");
            List<String> tags = kitchenTags();
            int cityId = r.num("cityId", 0), districtId = r.num("districtId", 0);
            for (Kitchen k : d.kitchens) {
                if (flag(r, "isLunchTime") && !servesMeal(k, true)) continue;
                if (flag(r, "isDinnerTime") && !servesMeal(k, false)) continue;
                if (r.str("orderStatus").equals("1") && k.closed) continue;
                if (cityId != 0 && k.cityId != cityId) continue;
                if (districtId != 0 && k.districtId != districtId) continue;
                if (cat.equals("1") && !key.isEmpty()) {
                    int i = r.num("searchId", 0) - 1;
                    if (i < 0 || i >= tags.size() || !k.tags.contains(tags.get(i))) continue;
                }
                if (cat.equals("2") && !key.isEmpty() && k.districtId != r.num("searchId", -1)) continue;
                hits.add(k);
            }
            if (cat.equals("3") && !key.isEmpty()) sort = key;
        }
        Comparator<Kitchen> byScore = Comparator.comparingDouble(k -> -score(commentsOf(k.kitchenId, null, 0), k.baseScore));
        if (sort.equals("1")) hits.sort(byScore);
        if (sort.equals("2")) hits.sort(Comparator.comparingInt(k -> -commentsOf(k.kitchenId, null, 0).size()));
        if (sort.equals("3") && at != null) hits.sort(Comparator.comparingInt(k -> meters(at[0], at[1], k.lng, k.lat)));
        hits.sort(Comparator.comparing(k -> k.closed)); // closed kitchens last
        List<Object> out = new ArrayList<>();
        for (Kitchen k : page(hits, r)) out.add(kitchenJson(k, at));
        return ok(obj("kitchens", out, "hasMore", hasMore(hits, r), "total", hits.size()));
    }

    /** Filter keys worked out from the data: 1 taste tags of the kitchens, 2 districts that have kitchens, 3 sort orders. */
    private Map<String, Object> screenKeys(Req r) {
        List<Object> taste = new ArrayList<>(), area = new ArrayList<>();
        List<String> tags = kitchenTags();
        for (int i = 0; i < tags.size(); i++) taste.add(obj("searchId", String.valueOf(i + 1), "searchName", tags.get(i)));
        Set<Integer> seen = new LinkedHashSet<>();
        for (Kitchen k : d.kitchens) {
            Area a = s.area(s.city(k.cityId), k.districtId);
            if (a != null && seen.add(a.areaId)) area.add(obj("searchId", String.valueOf(a.areaId), "searchName", a.areaName));
        }
        List<Object> sort = List.of(obj("searchId", "1", "searchName", "评分最高"), obj("searchId", "2", "searchName", "评论最多"),
                obj("searchId", "3", "searchName", "距离最近"));
        return ok(obj("search", List.of(obj("categoryId", "1", "categoryName", "口味", "searchKeys", taste),
                obj("categoryId", "2", "categoryName", "区域", "searchKeys", area), obj("categoryId", "3", "categoryName", "排序", "searchKeys", sort))));
    }

    private Kitchen kitchenOf(Req r) {
        Kitchen k = kitchen(r.str("kitchenId"));
        return k != null ? k : kitchenOfChef(r.str("chefId"));
    }

    private Map<String, Object> kitchenInfo(Req r) {
        Kitchen k = kitchenOf(r);
        if (k == null) return err(404, "厨房不存在");
        User u = me(r);
        List<CComment> cs = commentsOf(k.kitchenId, null, 0);
        boolean fav = u != null && d.favKitchens.getOrDefault(String.valueOf(u.userId), List.of()).contains(k.kitchenId);
        return ok(obj("kitchenInfo", obj("kitchenId", k.kitchenId, "kitchenName", k.kitchenName, "annouceContent", k.announce,
                        "commentNum", String.valueOf(cs.size()), "favorite", fav ? "0" : "1", "openStatus", k.closed ? "1" : "0",
                        "sendTimes", k.sendTimes, "shippingFee", Store.plain(k.shippingFee), "freeShipOver", Store.plain(k.freeShipOver)),
                "chefInfo", obj("name", k.chefName, "subHeadImg", "{base}/img/chef/" + k.chefId + ".png", "workingSeniority", k.seniority,
                        "summary", k.summary, "hometown", k.hometown, "score", String.format("%.1f", score(cs, k.baseScore)),
                        "headImg", List.of("{base}/img/banner/" + k.kitchenId + "-1.png", "{base}/img/banner/" + k.kitchenId + "-2.png"),
                        "isHealth", "0", "isAuth", "0", "chefId", k.chefId)));
    }

    /** Portions of the dish in live orders for that meal day. */
    private int sold(KDish x, LocalDate day) {
        int n = 0;
        for (COrder o : d.orders) {
            LocalDateTime m = Store.parse(o.mealTime);
            if (o.kind.equals("xz") && live(o) && m != null && m.toLocalDate().equals(day)) n += o.goods.getOrDefault(x.cuisineId, 0);
        }
        return n;
    }

    private Map<String, Object> dishJson(KDish x, LocalDate day) {
        int rest = Math.max(0, x.stock - sold(x, day));
        return obj("cuisineId", x.cuisineId, "price", x.price, "stock", x.stock, "restStock", rest, "cuisineType", x.cuisineType,
                "cuisineCategory", x.category, "cuisineName", x.cuisineName, "coverImg", "{base}/img/food/" + x.cuisineId + ".png",
                "taste", x.taste, "stockDesc", rest > 0 ? "今日剩" + rest + "份" : "今日售罄");
    }

    /** Dishes by category with today's stock left (restStock = stock − portions in live orders for today). */
    private Map<String, Object> dishes(Req r) {
        Kitchen k = kitchenOf(r);
        if (k == null) return err(404, "厨房不存在", obj("package", List.of(), "special", List.of(), "common", List.of()));
        Map<String, Object> out = obj("package", new ArrayList<>(), "special", new ArrayList<>(), "common", new ArrayList<>());
        LocalDate today = LocalDate.now();
        for (KDish x : k.dishes) {
            @SuppressWarnings("unchecked") List<Object> l = (List<Object>) out.get(out.containsKey(x.category) ? x.category : "common");
            l.add(dishJson(x, today));
        }
        return ok(out);
    }

    private Map<String, Object> favorite(Req r, boolean isKitchen, boolean add) {
        User u = me(r);
        if (u == null) return notLogin(null);
        String id = isKitchen ? r.str("kitchenId") : r.str("chefId");
        if (isKitchen ? kitchen(id) == null : chef(id) == null) return err(404, isKitchen ? "厨房不存在" : "厨师不存在");
        List<String> l = (isKitchen ? d.favKitchens : d.favChefs).computeIfAbsent(String.valueOf(u.userId), x -> new ArrayList<>());
        if (add && !l.contains(id)) l.add(0, id);
        if (!add) l.remove(id);
        return ok(obj("favorite", l.contains(id) ? "0" : "1", "count", l.size()));
    }

    private Map<String, Object> commentJson(CComment c) {
        Kitchen k = c.kitchenId == null ? null : kitchen(c.kitchenId);
        OChef ch = c.chefId == null ? null : chef(c.chefId);
        List<String> big = new ArrayList<>(), thumb = new ArrayList<>();
        for (String p : c.imgs) { big.add(Store.abs(p)); thumb.add(Store.abs(p) + "?w=120&h=120"); }
        return obj("headImg", "{base}/img/head/" + c.userId + ".png", "nickname", c.nickname, "content", c.content, "rank", c.rank,
                "createTime", minute(c.createTime), "imgUrl", big, "thumbImgUrl", thumb, "orderId", c.orderId == null ? "" : c.orderId,
                "storeName", k == null ? "" : k.kitchenName, "chefName", ch == null ? "" : ch.name);
    }

    private Map<String, Object> commentPage(List<CComment> all, Req r) {
        List<Object> out = new ArrayList<>();
        for (CComment c : page(all, r)) out.add(commentJson(c));
        return ok(obj("hasMore", hasMore(all, r), "comment", out, "total", all.size()));
    }

    private Map<String, Object> comments(Req r, boolean isKitchen) {
        String id = isKitchen ? r.str("kitchenId") : r.str("chefId");
        if (isKitchen ? kitchen(id) == null : chef(id) == null) return err(404, isKitchen ? "厨房不存在" : "厨师不存在", obj("hasMore", 0, "comment", List.of()));
        return commentPage(commentsOf(isKitchen ? id : null, isKitchen ? null : id, 0), r);
    }

    private Map<String, Object> myComments(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("hasMore", 0, "comment", List.of()));
        return commentPage(commentsOf(null, null, u.userId), r);
    }

    /** Comment on a served kitchen order (5 → 11) or a completed on-site order (4 → 5); photos are kept as uploads. */
    private Map<String, Object> publishComment(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = order(r.str("orderId"));
        if (o == null || o.userId != u.userId || !o.kind.equals(kind)) return err(404, "订单不存在");
        String want = kind.equals("xz") ? "5" : "4";
        if (!o.status.equals(want)) return err(403, o.status.equals(kind.equals("xz") ? "11" : "5") ? "该订单已评价" : "订单完成后才能评价");
        String content = r.str("content");
        if (content.isEmpty()) return err(400, "请添加评论");
        double rank = r.str("rank").isEmpty() ? 5 : Store.num(r.str("rank"));
        if (rank < 1 || rank > 5) return err(400, "请为本次服务打分");
        CComment c = new CComment();
        c.userId = u.userId; c.orderId = o.orderId; c.content = content; c.rank = (float) rank; c.createTime = Store.now();
        c.nickname = r.str("nickname").isEmpty() ? nick(u) : r.str("nickname");
        if (kind.equals("xz")) c.kitchenId = o.kitchenId; else c.chefId = o.chefId;
        for (StubServer.Part f : r.files) {
            if (f.bytes.length == 0) continue;
            String ext = f.contentType != null && f.contentType.contains("png") ? "png" : "jpg";
            String path = "/img/upload/" + (s.nextUpload++) + "." + ext;
            Store.Upload up = new Store.Upload();
            up.contentType = f.contentType == null ? "image/jpeg" : f.contentType;
            up.bytes = f.bytes;
            s.uploads.put(path, up);
            c.imgs.add(path);
        }
        d.comments.add(c);
        o.status = kind.equals("xz") ? "11" : "5";
        List<CComment> all = kind.equals("xz") ? commentsOf(o.kitchenId, null, 0) : commentsOf(null, o.chefId, 0);
        double base = kind.equals("xz") ? kitchen(o.kitchenId).baseScore : chef(o.chefId).baseScore;
        return ok(obj("commentNum", all.size(), "score", String.format("%.1f", score(all, base)), "images", c.imgs.size()));
    }

    // ---------------------------------------------------------------- coupons, balance, addresses (shared by both order kinds)
    private String couponState(CCoupon c) {
        if (c.usedOrder != null) return "1";
        LocalDateTime end = Store.parse(c.endDate);
        return end != null && end.isBefore(Store.nowTime()) ? "2" : "0";
    }

    private Map<String, Object> couponJson(CCoupon c) {
        return obj("couponId", c.couponId, "title", c.title, "couponName", c.title, "money", String.valueOf(c.money),
                "couponValue", String.valueOf(c.money), "amount", String.valueOf(c.money), "useMoney", String.valueOf(c.useMoney),
                "state", couponState(c), "type", c.type, "startDate", c.startDate.substring(0, 10), "endDate", c.endDate.substring(0, 10));
    }

    /** The user's unused coupons of this type (1 kitchen, 2 on-site) that the amount reaches, best first. */
    private List<CCoupon> usable(User u, String type, double amount) {
        List<CCoupon> l = new ArrayList<>();
        LocalDateTime n = Store.nowTime();
        for (CCoupon c : d.coupons) {
            LocalDateTime st = Store.parse(c.startDate);
            if (c.userId == u.userId && c.type.equals(type) && couponState(c).equals("0") && (st == null || !st.isAfter(n)) && amount + 1e-9 >= c.useMoney) l.add(c);
        }
        l.sort((a, b) -> b.money - a.money);
        return l;
    }

    private List<Object> couponsJson(List<CCoupon> l) {
        List<Object> out = new ArrayList<>();
        for (CCoupon c : l) out.add(couponJson(c));
        return out;
    }

    /** BALANCE: canBalance "1" when the balance covers the amount (or is positive when there is none). */
    private Map<String, Object> balanceJson(User u, double amount) {
        boolean can = amount > 0 ? u.money + 1e-9 >= amount : u.money > 0;
        return obj("canBalance", can ? "1" : "0", "balance", Store.money(u.money), "hasPwd", s.passwordHash(u).isEmpty() ? "0" : "1");
    }

    private List<CAddr> addressesOf(User u) {
        List<CAddr> l = new ArrayList<>();
        for (CAddr a : d.addresses) if (a.userId == u.userId && !a.deleted) l.add(a);
        l.sort(Comparator.comparing(a -> !a.isDefault));
        return l;
    }

    private Map<String, Object> addrJson(CAddr a) {
        if (a == null) return obj("addrId", "", "proviceName", "", "cityId", "", "cityName", "", "districtId", "", "districtName", "",
                "address", "", "longitude", "", "latitude", "", "phone", "", "userName", "");
        City c = s.city(a.cityId);
        Area ar = s.area(c, a.districtId);
        return obj("addrId", a.addrId, "proviceName", c == null ? "" : c.cityName, "cityId", String.valueOf(a.cityId),
                "cityName", c == null ? "" : c.cityName, "districtId", String.valueOf(a.districtId), "districtName", ar == null ? "" : ar.areaName,
                "address", a.address, "longitude", String.format("%.6f", a.lng), "latitude", String.format("%.6f", a.lat),
                "phone", a.phone, "userName", a.userName, "isDefault", a.isDefault ? "1" : "0");
    }

    private String addrText(CAddr a) {
        if (a == null) return "";
        City c = s.city(a.cityId);
        Area ar = s.area(c, a.districtId);
        return (c == null ? "" : c.cityName) + (ar == null ? "" : ar.areaName) + a.address;
    }

    /** An address is available to a kitchen within its delivery range, to a chef in the districts the chef serves. */
    private boolean available(CAddr a, Kitchen k, OChef c) {
        if (k != null) return meters(a.lng, a.lat, k.lng, k.lat) <= k.range;
        return c == null || (a.cityId == c.cityId && c.areaIds.contains(a.districtId));
    }

    /** The default address when available, else the first available one, else null. */
    private CAddr bestAddress(User u, Kitchen k, OChef c) {
        for (CAddr a : addressesOf(u)) if (available(a, k, c)) return a;
        return null;
    }

    // ---------------------------------------------------------------- kitchen orders
    /**
     * Prices a cart: goods = {dishId: portions, "rice": n}. Dishes must come from one kitchen. One free rice per dish
     * portion (xzRiceNum), shipping free from freeShipOver, then the first-order discount (no paid kitchen order yet) or
     * the coupon (couponId, or the best usable one when auto). Fills o; returns an error reply or null.
     */
    private Map<String, Object> price(User u, Map<String, Integer> goods, String couponId, boolean auto, COrder o) {
        Kitchen k = null;
        int portions = 0, rice = 0;
        double dishFee = 0;
        for (Map.Entry<String, Integer> e : goods.entrySet()) {
            int n = e.getValue() == null ? 0 : e.getValue();
            if (n < 0) return err(400, "份数不正确");
            if (e.getKey().equals("rice")) { rice += n; continue; }
            KDish x = dish(e.getKey());
            if (x == null) return err(404, "菜品不存在：" + e.getKey());
            Kitchen kx = kitchenOf(x);
            if (k != null && k != kx) return err(400, "一次只能在一家厨房下单");
            k = kx;
            portions += n;
            dishFee += x.price * n;
        }
        if (k == null || portions == 0) return err(400, "请选择菜品");
        if (portions < d.minDishCount) return err(400, "最少选择" + d.minDishCount + "份菜品");
        if (portions > d.xzCuisineNum) return err(400, "最多只能选择" + d.xzCuisineNum + "份菜品");
        o.kitchenId = k.kitchenId;
        o.chefId = k.chefId;
        o.goods = new LinkedHashMap<>(goods);
        o.riceNum = rice;
        o.freeRice = Math.min(rice, portions * d.xzRiceNum);
        o.dishFee = dishFee;
        o.riceFee = (rice - o.freeRice) * d.ricePrice;
        o.shippingFee = dishFee >= k.freeShipOver ? 0 : k.shippingFee;
        double sum = o.dishFee + o.riceFee + o.shippingFee;
        o.couponType = 0; o.couponAmount = 0; o.couponId = "";
        boolean first = u != null;
        if (u != null) for (COrder x : d.orders) if (x.userId == u.userId && x.kind.equals("xz") && x != o && paid(x)) first = false;
        if (first) {
            o.couponType = 1;
            o.couponAmount = Math.min(d.firstOrderOff, sum);
        } else if (u != null) {
            CCoupon c = coupon(couponId);
            if (!couponId.isEmpty() && !couponId.equals("0")) {
                if (c == null || c.userId != u.userId || !c.type.equals("1")) return err(404, "优惠券不存在");
                if (!couponState(c).equals("0") && !o.orderId.equals(c.usedOrder)) return err(403, couponState(c).equals("1") ? "优惠券已使用" : "优惠券已过期");
                if (dishFee + 1e-9 < c.useMoney) return err(403, "菜品满" + c.useMoney + "元才能使用该优惠券");
            } else {
                List<CCoupon> l = usable(u, "1", dishFee);
                c = auto && !l.isEmpty() ? l.get(0) : null;
            }
            if (c != null) { o.couponType = 2; o.couponAmount = Math.min(c.money, sum); o.couponId = c.couponId; }
        }
        o.actual = Math.max(0.01, Math.round((sum - o.couponAmount) * 100) / 100.0);
        return null;
    }

    /** Paid at some point: any state but unpaid and the unpaid-closed ones. */
    private static boolean paid(COrder o) {
        return o.kind.equals("xz") ? !Set.of("1", "6", "9").contains(o.status) : !Set.of("1", "6", "8").contains(o.status);
    }

    private Map<String, Integer> goods(Req r, Map<String, Object>[] error) {
        String text = r.str("goodsList");
        try {
            Map<String, Object> raw = StubServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
            Map<String, Integer> g = new LinkedHashMap<>();
            if (raw != null) for (Map.Entry<String, Object> e : raw.entrySet()) g.put(e.getKey(), (int) Store.num(String.valueOf(e.getValue())));
            return g;
        } catch (RuntimeException e) {
            error[0] = err(400, "goodsList 须为 {\"菜品id\":份数}");
            return null;
        }
    }

    private Map<String, Object> feeJson(COrder o) {
        return obj("shippingFee", o.shippingFee, "freeShip", o.shippingFee == 0 ? 1 : 0, "couponType", o.couponType,
                "couponAmount", Store.plain(o.couponAmount), "totalAmount", o.actual, "totalCouponAmount", o.couponAmount,
                "dishFee", o.dishFee, "riceFee", o.riceFee, "riceNum", o.riceNum, "freeRiceNum", o.freeRice, "couponId", o.couponId);
    }

    /** Send times left: today's after now + 30 min, all of tomorrow's. */
    private Map<String, Object> selectDate(Kitchen k) {
        LocalDateTime n = Store.nowTime().plusMinutes(30);
        List<String> today = new ArrayList<>();
        for (String t : k.sendTimes) if (LocalTime.parse(t).isAfter(n.toLocalTime()) && n.toLocalDate().equals(LocalDate.now())) today.add(t);
        return obj("today", obj("mealDate", LocalDate.now().format(DAY), "data", today),
                "tomorrow", obj("mealDate", LocalDate.now().plusDays(1).format(DAY), "data", new ArrayList<>(k.sendTimes)));
    }

    private Map<String, Object> xzConfirm(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        Kitchen k = kitchen(r.str("kitchenId"));
        if (k == null) return err(404, "厨房不存在");
        if (k.closed) return err(403, k.kitchenName + "暂停营业，请选择其他厨房");
        @SuppressWarnings("unchecked") Map<String, Object>[] e = new Map[1];
        Map<String, Integer> g = goods(r, e);
        if (g == null) return e[0];
        COrder o = new COrder();
        o.orderId = "";
        Map<String, Object> pe = price(u, g, "", true, o);
        if (pe != null) return pe;
        if (!o.kitchenId.equals(k.kitchenId)) return err(400, "菜品不属于该厨房");
        return ok(obj("balance", balanceJson(u, o.actual), "feeInfo", feeJson(o), "selectDate", selectDate(k),
                "addrInfo", addrJson(bestAddress(u, k, null)), "couponInfo", couponsJson(o.couponType == 1 ? List.of() : usable(u, "1", o.dishFee))));
    }

    private Map<String, Object> xzPrice(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        @SuppressWarnings("unchecked") Map<String, Object>[] e = new Map[1];
        Map<String, Integer> g = goods(r, e);
        if (g == null) return e[0];
        COrder o = new COrder();
        o.orderId = "";
        Map<String, Object> pe = price(u, g, r.str("couponId"), false, o);
        return pe != null ? pe : ok(feeJson(o));
    }

    private Map<String, Object> xzSubmit(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        @SuppressWarnings("unchecked") Map<String, Object>[] e = new Map[1];
        Map<String, Integer> g = goods(r, e);
        if (g == null) return e[0];
        COrder o = new COrder();
        o.orderId = "XZ" + d.nextNo;
        o.kind = "xz";
        o.userId = u.userId;
        Map<String, Object> pe = price(u, g, r.str("couponId"), false, o);
        if (pe != null) return pe;
        Kitchen k = kitchen(o.kitchenId);
        if (!none(r.str("chefId")) && !r.str("chefId").equals(k.chefId)) return err(400, "菜品不属于该厨房");
        if (k.closed) return err(403, k.kitchenName + "暂停营业");
        CAddr a = addr(r.str("addrId"));
        if (a == null || a.deleted || a.userId != u.userId) return err(400, "请添加送餐地址");
        if (!available(a, k, null)) return err(403, "该地址超出" + k.kitchenName + "的配送范围");
        LocalDate day;
        try { day = LocalDate.parse(r.str("mealDate"), DAY); } catch (RuntimeException ex) { return err(400, "请选择送餐日期"); }
        String time = r.str("mealTime");
        @SuppressWarnings("unchecked") List<String> slots = (List<String>) ((Map<String, Object>) selectDate(k).get(day.equals(LocalDate.now()) ? "today" : "tomorrow")).get("data");
        if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(1)) || !slots.contains(time)) return err(400, "该送餐时间不可选，请重新选择");
        for (Map.Entry<String, Integer> x : g.entrySet()) {
            KDish dish = dish(x.getKey());
            if (dish == null) continue;
            int rest = dish.stock - sold(dish, day);
            if (x.getValue() > rest) return err(405, dish.cuisineName + (rest <= 0 ? "已售罄" : "库存不足，仅剩" + rest + "份"));
        }
        int payType = r.num("payType", -1);
        if (payType < 0 || payType > 2) return err(400, "请选择支付方式");
        d.nextNo++;
        o.addrId = a.addrId;
        o.addr = copy(a);
        o.distance = meters(a.lng, a.lat, k.lng, k.lat);
        o.orderTime = Store.now();
        o.mealTime = Store.fmt(day.atTime(LocalTime.parse(time)));
        o.remark = r.str("note");
        CCoupon c = coupon(o.couponId);
        if (c != null) c.usedOrder = o.orderId;
        d.orders.add(o);
        return ok(submitJson(o, payType));
    }

    /** SUBMIT: balance → a fresh salt for the pay-password digest; WeChat/Alipay → a token the SDK stand-ins refuse. */
    private Map<String, Object> submitJson(COrder o, int payType) {
        Map<String, Object> j = obj("orderId", o.orderId, "payType", payType, "amount", Store.plain(o.actual));
        o.payType = String.valueOf(payType);
        if (payType == 2) {
            o.salt = Long.toHexString(random.nextLong() & 0xffffffffffffL);
            j.put("blPay", obj("salt", o.salt));
        } else {
            j.put(payType == 1 ? "aliPay" : "wxPay", obj("payToken", pending("cook-" + o.kind, o.orderId, o.userId, o.actual, payType,
                    (o.kind.equals("xz") ? "小灶订单" : "上门订单") + o.orderId)));
        }
        return j;
    }

    private String pending(String kind, String orderId, int userId, double amount, int payType, String subject) {
        Pending p = new Pending();
        p.token = s.newToken(kind.toUpperCase().replace("COOK-", "COOK"));
        p.kind = kind; p.orderId = orderId; p.userId = userId; p.amount = amount; p.payType = payType == 1 ? "A" : "W";
        s.pending.put(p.token, p);
        return api.payPackage(p, subject);
    }

    private List<COrder> ordersOf(User u, String kind) {
        List<COrder> l = new ArrayList<>();
        for (COrder o : d.orders) if (o.userId == u.userId && o.kind.equals(kind)) l.add(0, o);
        l.sort((a, b) -> b.orderTime.compareTo(a.orderTime));
        return l;
    }

    private static final String[] XZ_TEXT = {"", "待支付", "已支付", "备餐中", "配送中", "已送达", "已取消", "已取消", "商家拒单", "超时未支付", "已关闭", "已评价"};
    private static final String[] SM_TEXT = {"", "待支付", "已支付", "待服务", "已完成", "已评价", "已取消", "已取消", "超时未支付"};

    private Map<String, Object> orderJson(COrder o, boolean detail) {
        int st = Integer.parseInt(o.status);
        if (o.kind.equals("xz")) {
            Kitchen k = kitchen(o.kitchenId);
            List<Object> cuisines = new ArrayList<>();
            for (Map.Entry<String, Integer> e : o.goods.entrySet()) {
                KDish x = dish(e.getKey());
                boolean rice = e.getKey().equals("rice");
                if (x == null && !rice) continue;
                double amount = rice ? o.riceFee : x.price * e.getValue();
                cuisines.add(obj("cuisineName", rice ? "米饭" : x.cuisineName, "num", String.valueOf(e.getValue()), "amount", Store.plain(amount)));
            }
            Map<String, Object> j = obj("orderId", o.orderId, "statusIndex", o.status, "statusText", XZ_TEXT[st], "actualAmount", Store.plain(o.actual),
                    "preArriveTime", minute(o.mealTime), "orderTime", o.orderTime, "storeName", k.kitchenName, "limitSecond", limitSecond(o),
                    "cuisineList", cuisines, "chefId", o.chefId, "kitchenId", o.kitchenId, "dmPhone", d.xzPhone, "chefPhone", k.chefPhone,
                    "payType", o.payType);
            if (detail) j.putAll(obj("riceFee", Store.plain(o.riceFee), "shippingFee", Store.plain(o.shippingFee), "remark", o.remark,
                    "riceNum", String.valueOf(o.riceNum), "freeRiceNum", String.valueOf(o.freeRice), "userName", o.addr == null ? "" : o.addr.userName,
                    "phone", o.addr == null ? "" : o.addr.phone, "userAddress", addrText(o.addr), "couponType", String.valueOf(o.couponType),
                    "couponAmount", Store.plain(o.couponAmount), "dishFee", Store.plain(o.dishFee), "distance", o.distance, "refund", Store.plain(o.refund)));
            return j;
        }
        OChef c = chef(o.chefId);
        Pkg p = pkg(o.packageId);
        Map<String, Object> j = obj("statusIndex", o.status, "chefId", o.chefId, "packageName", p == null ? "" : p.packageName,
                "chefName", c == null ? "" : c.name, "orderTime", o.orderTime, "orderId", o.orderId, "orderStatus", SM_TEXT[st],
                "actualAmount", Store.plain(o.actual), "userAddressStr", addrText(o.addr), "mealTime", minute(o.mealTime),
                "chefPhone", c == null ? "" : c.phone, "payType", o.payType, "limitSecond", limitSecond(o));
        if (detail) {
            Flavor f = flavor(o.flavorId);
            j.putAll(obj("remark", o.remark, "packagePrice", Store.plain(o.dishFee), "couponAmount", Store.plain(o.couponAmount),
                    "userName", o.addr == null ? "" : o.addr.userName, "userPhone", o.addr == null ? "" : o.addr.phone,
                    "couponType", String.valueOf(o.couponType), "flavorName", f == null ? "" : f.flavorName,
                    "prepareType", o.prepareType, "refund", Store.plain(o.refund)));
        }
        return j;
    }

    private Map<String, Object> orderList(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(obj("orderList", List.of()));
        List<COrder> all = ordersOf(u, kind);
        List<Object> out = new ArrayList<>();
        double most = 0;
        for (COrder o : page(all, r)) {
            out.add(orderJson(o, false));
            if (o.status.equals("1")) most = Math.max(most, o.actual);
        }
        return ok(obj("orderList", out, "balance", balanceJson(u, most), "hasMore", hasMore(all, r)));
    }

    /** The caller's order of this kind, or null. */
    private COrder mine(Req r, User u, String kind) {
        COrder o = order(r.str("orderId"));
        return o == null || o.userId != u.userId || !o.kind.equals(kind) ? null : o;
    }

    private Map<String, Object> orderDetails(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, kind);
        if (o == null) return err(404, "订单不存在");
        return ok(obj("orderDetail", orderJson(o, true), "balance", balanceJson(u, o.status.equals("1") ? o.actual : 0)));
    }

    /** Pays an unpaid order again (payType 0 WeChat, 1 Alipay, 2 balance). */
    private Map<String, Object> pay(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, kind);
        if (o == null) return err(404, "订单不存在");
        if (!o.status.equals("1")) return err(403, "订单已支付或已取消");
        int payType = r.num("payType", -1);
        if (payType < 0 || payType > 2) return err(400, "请选择支付方式");
        if (payType == 2 && s.passwordHash(u).isEmpty()) return err(403, "请先设置支付密码");
        return ok(submitJson(o, payType));
    }

    /** password = MD5(MD5(PASSWORD_SALT + pwd) + salt), salt = the one SUBMIT gave out for this order. */
    private Map<String, Object> balancePay(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, kind);
        if (o == null) return err(404, "订单不存在");
        if (!o.status.equals("1")) return err(403, "订单已支付或已取消");
        if (o.salt.isEmpty()) return err(400, "请重新选择余额支付");
        double amount = Store.num(r.str("amount"));
        if (Math.abs(amount - o.actual) > 0.01) return err(400, "支付金额与订单金额不符，应付" + Store.plain(o.actual) + "元");
        String hash = s.passwordHash(u).toLowerCase();
        if (hash.isEmpty()) return err(403, "请先设置支付密码");
        if (!md5(hash + o.salt).equalsIgnoreCase(r.str("password"))) return err(400, "支付密码错误");
        if (u.money + 1e-9 < o.actual) return err(402, "余额不足，当前余额" + Store.money(u.money) + "元");
        u.money = Math.round((u.money - o.actual) * 100) / 100.0;
        record(u, (kind.equals("xz") ? "小灶订单" : "上门订单") + o.orderId, -o.actual);
        markPaid(o, "2");
        return ok(obj("orderId", o.orderId, "balance", Store.money(u.money), "statusIndex", o.status));
    }

    private void markPaid(COrder o, String payType) {
        o.status = "2";
        o.payType = payType;
        o.salt = "";
        advance();
        notify(o, "订单支付成功", "订单" + o.orderId + "已支付" + Store.plain(o.actual) + "元。");
    }

    /**
     * Kitchen: unpaid → 6, paid (not yet cooking) → 7 with a full refund. On-site: unpaid → 6, paid → 7, refunding all
     * from 24 h before the meal, 80 % inside it. Balance payments go back to the balance; others are refunded outside.
     */
    private Map<String, Object> cancel(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, kind);
        if (o == null) return err(404, "订单不存在");
        if (o.status.equals("1")) {
            close(o, "6");
        } else if (o.status.equals("2") || (kind.equals("sm") && o.status.equals("3"))) {
            o.refund = Math.round((o.actual - penalty(o)) * 100) / 100.0;
            close(o, "7");
            if (o.payType.equals("2")) {
                u.money = Math.round((u.money + o.refund) * 100) / 100.0;
                record(u, "订单" + o.orderId + "取消退款", o.refund);
            }
        } else {
            return err(403, kind.equals("xz") ? "商家已开始备餐，不能取消" : "订单已完成或已取消，不能取消");
        }
        notify(o, "订单已取消", "订单" + o.orderId + "已取消" + (o.refund > 0 ? "，退款" + Store.plain(o.refund) + "元" : "") + "。");
        return ok(obj("orderId", o.orderId, "statusIndex", o.status, "refund", Store.plain(o.refund)));
    }

    private double penalty(COrder o) {
        LocalDateTime meal = Store.parse(o.mealTime);
        boolean late = o.kind.equals("sm") && meal != null && Store.nowTime().plusHours(24).isAfter(meal);
        return late ? Math.round(o.actual * 20) / 100.0 : 0;
    }

    /** Code 0: may cancel freely; 1: may cancel with a deduction (the message says how much); 2: cannot. */
    private Map<String, Object> checkCancel(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, "sm");
        if (o == null) return err(404, "订单不存在");
        if (o.status.equals("1")) return obj("code", 0, "message", "确认取消订单?");
        if (!o.status.equals("2") && !o.status.equals("3")) return err(2, "订单已完成或已取消，不能取消");
        double p = penalty(o);
        if (p == 0) return obj("code", 0, "message", "确认取消订单? 将全额退款" + Store.plain(o.actual) + "元");
        return err(1, "距离服务开始不足24小时，取消将扣除" + Store.plain(p) + "元，退还" + Store.plain(o.actual - p) + "元，确认取消?");
    }

    /** Kitchen: confirm receipt (3/4 → 5). On-site: confirm the service is done (3 → 4). */
    private Map<String, Object> finish(Req r, String kind) {
        User u = me(r);
        if (u == null) return notLogin(null);
        COrder o = mine(r, u, kind);
        if (o == null) return err(404, "订单不存在");
        boolean xz = kind.equals("xz");
        if (xz ? !o.status.equals("3") && !o.status.equals("4") : !o.status.equals("3")) return err(403, xz ? "订单尚未配送" : "服务尚未开始");
        o.status = xz ? "5" : "4";
        notify(o, xz ? "订单已送达" : "服务已完成", "订单" + o.orderId + (xz ? "已确认收货" : "已确认完成") + "，欢迎评价。");
        return ok(obj("orderId", o.orderId, "statusIndex", o.status));
    }

    // ---------------------------------------------------------------- on-site chefs
    private boolean taken(OChef c, LocalDateTime t) {
        if (t.isBefore(Store.nowTime().plusHours(2))) return true;
        for (String b : c.busy) if (t.equals(Store.parse(b))) return true;
        for (COrder o : d.orders) if (o.kind.equals("sm") && c.chefId.equals(o.chefId) && live(o) && t.equals(Store.parse(o.mealTime))) return true;
        return false;
    }

    /** A bookable slot: one of the chef's times, within the next 7 days, not taken. */
    private boolean free(OChef c, LocalDateTime t) {
        return t != null && c.times.contains(hm(t)) && t.toLocalDate().isBefore(LocalDate.now().plusDays(7)) && !taken(c, t);
    }

    private int serviceNum(OChef c) {
        int n = c.baseServiceNum;
        for (COrder o : d.orders) if (o.kind.equals("sm") && c.chefId.equals(o.chefId) && (o.status.equals("4") || o.status.equals("5"))) n++;
        return n;
    }

    private List<Object> flavorsOf(OChef c) {
        List<Object> l = new ArrayList<>();
        for (String id : c.flavorIds) { Flavor f = flavor(id); if (f != null) l.add(obj("flavorName", f.flavorName, "flavorId", f.flavorId)); }
        return l;
    }

    private Map<String, Object> chefJson(OChef c) {
        List<CComment> cs = commentsOf(null, c.chefId, 0);
        int good = 0;
        for (CComment x : cs) if (x.rank >= 4) good++;
        return obj("name", c.name, "chefId", c.chefId, "chefHeadImg", "{base}/img/chef/" + c.chefId + ".png",
                "score", String.format("%.1f", score(cs, c.baseScore)), "flavorArr", flavorsOf(c), "haveServiceNum", String.valueOf(serviceNum(c)),
                "goodCommentNum", String.valueOf(good));
    }

    /** all: by city, area, flavour and a free slot at mealTime (yyyyMMddHHmm); search: keyword in name, summary or flavours. */
    private Map<String, Object> chefs(Req r, String kind) {
        User u = me(r);
        if (u == null && kind.equals("collected")) return notLogin(obj("chefList", List.of()));
        List<OChef> hits = new ArrayList<>();
        if (kind.equals("collected")) {
            for (String id : d.favChefs.getOrDefault(String.valueOf(u.userId), List.of())) if (chef(id) != null) hits.add(chef(id));
        } else {
            String key = r.str("keyword"), flavorId = r.str("flavorId");
            int cityId = r.num("cityId", 0), areaId = r.num("areaId", 0);
            LocalDateTime at = Store.parse(r.str("mealTime"));
            for (OChef c : d.chefs) {
                if (kind.equals("search")) {
                    StringBuilder text = new StringBuilder(c.name + c.summary);
                    for (String id : c.flavorIds) { Flavor f = flavor(id); if (f != null) text.append(f.flavorName); }
                    if (!key.isEmpty() && !text.toString().contains(key)) continue;
                } else {
                    if (cityId != 0 && c.cityId != cityId) continue;
                    if (areaId != 0 && !c.areaIds.contains(areaId)) continue;
                    if (!none(flavorId) && !c.flavorIds.contains(flavorId)) continue;
                    if (at != null && !free(c, at)) continue;
                }
                hits.add(c);
            }
            hits.sort(Comparator.comparingDouble(c -> -score(commentsOf(null, c.chefId, 0), c.baseScore)));
        }
        List<Object> out = new ArrayList<>();
        for (OChef c : page(hits, r)) out.add(chefJson(c));
        return ok(obj("chefList", out, "hasMore", hasMore(hits, r), "total", hits.size()));
    }

    private Map<String, Object> chefDetail(Req r) {
        OChef c = chef(r.str("chefId"));
        if (c == null) return err(404, "厨师不存在");
        User u = me(r);
        List<CComment> cs = commentsOf(null, c.chefId, 0);
        boolean fav = u != null && d.favChefs.getOrDefault(String.valueOf(u.userId), List.of()).contains(c.chefId);
        return ok(obj("chefInfo", obj("name", c.name, "chefId", c.chefId, "chefHeadImg", "{base}/img/chef/" + c.chefId + ".png",
                "coverImgList", List.of("{base}/img/banner/" + c.chefId + "-1.png", "{base}/img/banner/" + c.chefId + "-2.png"),
                "score", score(cs, c.baseScore), "flavorArr", flavorsOf(c), "haveServiceNum", String.valueOf(serviceNum(c)),
                "favorite", fav ? "0" : "1", "summary", c.summary, "commentNum", cs.size())));
    }

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** Seven days from today; a slot is taken (status 1) when past or within 2 h, blocked, or booked by a live order. */
    private Map<String, Object> schedule(Req r) {
        OChef c = chef(r.str("chefId"));
        if (c == null) return err(404, "厨师不存在", obj("scheduleList", List.of()));
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            List<Object> slots = new ArrayList<>();
            for (String t : c.times) slots.add(obj("time", t, "status", taken(c, day.atTime(LocalTime.parse(t))) ? 1 : 0));
            String label = i == 0 ? "今天" : i == 1 ? "明天" : WEEK[day.getDayOfWeek().getValue() - 1];
            days.add(obj("date", day.format(DAY), "dateStr", label + " " + day.format(DateTimeFormatter.ofPattern("MM-dd")), "schedule", slots));
        }
        return ok(obj("scheduleList", days));
    }

    private Map<String, Object> smConfirm(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        OChef c = chef(r.str("chefId"));
        if (c == null) return err(404, "厨师不存在");
        Pkg p = pkg(r.str("packageId"));
        if (p == null) return err(400, "请选择套餐");
        List<CCoupon> l = usable(u, "2", p.price);
        int off = l.isEmpty() ? 0 : Math.min(l.get(0).money, p.price);
        return ok(obj("feeInfo", obj("totalAmount", p.price - off, "totalCouponAmount", off, "packagePrice", p.price),
                "addrInfo", addrJson(bestAddress(u, null, c)), "balance", balanceJson(u, p.price - off), "couponInfo", couponsJson(l)));
    }

    private Map<String, Object> smSubmit(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        OChef c = chef(r.str("chefId"));
        if (c == null) return err(404, "厨师不存在");
        Pkg p = pkg(r.str("packageId"));
        if (p == null) return err(400, "请选择套餐");
        LocalDateTime at = Store.parse(r.str("mealTime"));
        if (at == null) return err(400, "请选择用餐时间");
        if (!free(c, at)) return err(403, c.name + "在该时段不可预约，请重新选择");
        CAddr a = addr(r.str("addrId"));
        if (a == null || a.deleted || a.userId != u.userId) return err(400, "请添加服务地址");
        if (!available(a, null, c)) return err(403, "该地址不在" + c.name + "的服务范围内");
        String flavorId = r.str("flavorId");
        if (!none(flavorId) && !c.flavorIds.contains(flavorId)) return err(400, c.name + "不提供该口味");
        String prepare = r.str("prepareType").isEmpty() ? "0" : r.str("prepareType");
        if (!prepare.equals("0") && !prepare.equals("1")) return err(400, "请选择食材准备方式");
        CCoupon cp = null;
        if (!none(r.str("couponId"))) {
            cp = coupon(r.str("couponId"));
            if (cp == null || !usable(u, "2", p.price).contains(cp)) return err(403, "该优惠券不可用");
        }
        int payType = r.num("payType", -1);
        if (payType < 0 || payType > 2) return err(400, "请选择支付方式");
        COrder o = new COrder();
        o.orderId = "SM" + d.nextNo++;
        o.kind = "sm"; o.userId = u.userId; o.chefId = c.chefId; o.packageId = p.packageId;
        o.flavorId = none(flavorId) ? "0" : flavorId; o.prepareType = prepare; o.remark = r.str("note");
        o.addrId = a.addrId; o.addr = copy(a); o.orderTime = Store.now(); o.mealTime = Store.fmt(at);
        o.dishFee = p.price;
        if (cp != null) { o.couponId = cp.couponId; o.couponType = 2; o.couponAmount = Math.min(cp.money, p.price); cp.usedOrder = o.orderId; }
        o.actual = Math.max(0.01, p.price - o.couponAmount);
        d.orders.add(o);
        return ok(submitJson(o, payType));
    }

    // ---------------------------------------------------------------- balance and recharge
    private Map<String, Object> balanceInfo(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        String hash = s.passwordHash(u).toLowerCase();
        return ok(obj("balance", Store.money(u.money), "hasPwd", hash.isEmpty() ? "0" : "1", "pwd", hash));
    }

    private Map<String, Object> balanceRecords(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("recordList", List.of()));
        List<Record> all = new ArrayList<>();
        for (Record x : d.records) if (x.userId == u.userId) all.add(0, x);
        all.sort((a, b) -> b.date.compareTo(a.date));
        List<Object> out = new ArrayList<>();
        for (Record x : page(all, r))
            out.add(obj("desc", x.desc, "date", minute(x.date), "balance", Store.money(x.balance), "change", (x.change >= 0 ? "+" : "-") + Store.plain(Math.abs(x.change))));
        return ok(obj("recordList", out, "hasMore", hasMore(all, r)));
    }

    private Map<String, Object> rechargeList(Req r) {
        if (me(r) == null) return notLogin(obj("list", List.of()));
        List<Object> out = new ArrayList<>();
        for (Recharge x : d.recharges) out.add(obj("cash", String.valueOf(x.cash), "fan", String.valueOf(x.fan), "index", x.index));
        return ok(obj("list", out));
    }

    private Map<String, Object> rechargeSubmit(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        Recharge x = null;
        for (Recharge y : d.recharges) if (y.index == r.num("index", -1)) x = y;
        if (x == null) return err(400, "请选择充值金额");
        int payType = r.num("payType", -1);
        if (payType != 0 && payType != 1) return err(400, "请选择微信或支付宝充值");
        String id = "RC" + d.nextNo++;
        d.rechargeOrders.put(id, x.index);
        String token = pending("cook-recharge", id, u.userId, x.cash, payType, "余额充值" + x.cash + "元");
        return ok(obj("orderId", id, "payType", payType, "amount", String.valueOf(x.cash), payType == 1 ? "aliPay" : "wxPay", obj("payToken", token)));
    }

    // ---------------------------------------------------------------- addresses
    /** With kitchenId or chefId: addrList = the addresses that kitchen delivers to / that chef serves, the rest in unavailableList. */
    private Map<String, Object> addresses(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("addrList", List.of()));
        Kitchen k = kitchen(r.str("kitchenId"));
        OChef c = chef(r.str("chefId"));
        List<Object> ok = new ArrayList<>(), not = new ArrayList<>();
        for (CAddr a : addressesOf(u)) (available(a, k, c) ? ok : not).add(addrJson(a));
        return ok(obj("addrList", ok, "unavailableList", not));
    }

    private Map<String, Object> saveAddress(Req r, CAddr a) {
        User u = me(r);
        if (u == null) return notLogin(null);
        String name = r.str("userName").isEmpty() ? r.str("name") : r.str("userName"), phone = r.str("phone"), text = r.str("address");
        if (name.isEmpty()) return err(400, "请输入联系人");
        if (!Api.validPhone(phone) && !phone.matches("[0-9-]{7,13}")) return err(400, "请输入正确的联系电话");
        if (text.isEmpty()) return err(400, "请输入详细地址");
        City city = s.city(r.num("cityId", 0));
        if (city == null) return err(400, "请选择城市");
        int districtId = r.num("districtId", r.num("areaId", 0));
        if (s.area(city, districtId) == null) return err(400, "请选择区域");
        if (a == null) {
            a = new CAddr();
            a.addrId = "a" + d.nextAddr++;
            a.userId = u.userId;
            a.isDefault = addressesOf(u).isEmpty();
            d.addresses.add(a);
        }
        a.userName = name; a.phone = phone; a.address = text; a.cityId = city.cityId; a.districtId = districtId;
        double lng = Store.num(r.str("longitude")), lat = Store.num(r.str("latitude"));
        if (lng == 0 || lat == 0) { // the district centre, moved a little by the address text
            double[] c = d.districtGeo.getOrDefault(String.valueOf(districtId), new double[] {0, 0});
            int h = text.hashCode();
            lng = c[0] + ((h & 0xff) - 128) / 128.0 * 0.01;
            lat = c[1] + (((h >> 8) & 0xff) - 128) / 128.0 * 0.01;
        }
        a.lng = lng; a.lat = lat;
        if (flag(r, "isDefault")) for (CAddr x : addressesOf(u)) x.isDefault = x == a;
        return ok(addrJson(a));
    }

    private CAddr myAddress(Req r, User u) {
        CAddr a = addr(r.str("addrId"));
        return a == null || a.deleted || a.userId != u.userId ? null : a;
    }

    private Map<String, Object> editAddress(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        CAddr a = myAddress(r, u);
        return a == null ? err(404, "地址不存在") : saveAddress(r, a);
    }

    private Map<String, Object> deleteAddress(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        CAddr a = myAddress(r, u);
        if (a == null) return err(404, "地址不存在");
        a.deleted = true;
        if (a.isDefault) {
            a.isDefault = false;
            List<CAddr> rest = addressesOf(u);
            if (!rest.isEmpty()) rest.get(0).isDefault = true;
        }
        return ok(obj("addrId", a.addrId, "count", addressesOf(u).size()));
    }

    private Map<String, Object> defaultAddress(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        CAddr a = myAddress(r, u);
        if (a == null) return err(404, "地址不存在");
        for (CAddr x : addressesOf(u)) x.isDefault = x == a;
        return ok(addrJson(a));
    }

    // ---------------------------------------------------------------- coupons
    /** All the user's coupons (unused first); optional state (0 unused, 1 used, 2 expired) and type (1 kitchen, 2 on-site). */
    private Map<String, Object> couponList(Req r) {
        User u = me(r);
        if (u == null) return notLogin(obj("couponList", List.of()));
        List<CCoupon> all = new ArrayList<>();
        for (CCoupon c : d.coupons)
            if (c.userId == u.userId && (r.str("state").isEmpty() || r.str("state").equals(couponState(c))) && (r.str("type").isEmpty() || r.str("type").equals(c.type)))
                all.add(c);
        all.sort(Comparator.comparing((CCoupon c) -> couponState(c)).thenComparing(c -> c.endDate));
        return ok(obj("couponList", couponsJson(page(all, r)), "hasMore", hasMore(all, r)));
    }

    private Map<String, Object> exchangeCoupon(Req r) {
        User u = me(r);
        if (u == null) return notLogin(null);
        String code = r.str("code");
        if (code.isEmpty()) return err(400, "请输入兑换码");
        for (CCoupon c : d.coupons) {
            if (c.code == null || !c.code.equalsIgnoreCase(code)) continue;
            if (c.userId != 0) return err(403, c.userId == u.userId ? "您已兑换过该券" : "兑换码已被使用");
            if (couponState(c).equals("2")) return err(403, "兑换码已过期");
            c.userId = u.userId;
            return ok(obj("couponList", List.of(couponJson(c))));
        }
        return err(404, "兑换码无效");
    }

    // ---------------------------------------------------------------- test hooks
    /** Completes a cook-family WeChat/Alipay payment; null when token/orderId belong to the App300 family. */
    Map<String, Object> confirmPay(String token, String orderId) {
        synchronized (s) {
            Pending p = token == null ? null : s.pending.get(token);
            if (p != null && !p.kind.startsWith("cook-")) return null;
            if (p == null && orderId != null)
                for (Pending q : s.pending.values()) if (q.kind.startsWith("cook-") && orderId.equals(q.orderId) && !q.done) p = q;
            if (p == null) return orderId != null && (order(orderId) != null || d.rechargeOrders.containsKey(orderId)) ? err(404, "没有待支付记录") : null;
            if (p.done) return err(403, "已支付");
            User u = s.user(p.userId);
            if (p.kind.equals("cook-recharge")) {
                p.done = true;
                Recharge x = null;
                for (Recharge y : d.recharges) if (y.index == d.rechargeOrders.get(p.orderId)) x = y;
                double add = x == null ? p.amount : x.cash + x.fan;
                u.money = Math.round((u.money + add) * 100) / 100.0;
                record(u, "余额充值" + Store.plain(p.amount) + "元" + (x != null && x.fan > 0 ? "（赠" + x.fan + "元）" : ""), add);
                return ok(obj("orderId", p.orderId, "balance", Store.money(u.money)));
            }
            advance();
            COrder o = order(p.orderId);
            if (o == null || !o.status.equals("1")) return err(403, "订单已支付或已取消");
            p.done = true;
            markPaid(o, p.payType.equals("A") ? "1" : "0");
            return ok(orderJson(o, true));
        }
    }

    /** Moves a cook order to a statusIndex (1..11 kitchen, 1..8 on-site); null when the id is not a cook order. */
    Map<String, Object> setStatus(String orderId, String status) {
        synchronized (s) {
            COrder o = order(orderId);
            if (o == null) return null;
            int st = Store.num(status) == 0 ? -1 : (int) Store.num(status);
            if (st < 1 || st >= (o.kind.equals("xz") ? XZ_TEXT : SM_TEXT).length) return err(400, "状态只能是 1.." + ((o.kind.equals("xz") ? XZ_TEXT : SM_TEXT).length - 1));
            if (!live(o)) return err(403, "订单已取消");
            if (st >= 6 && st <= 10) close(o, String.valueOf(st));
            else o.status = String.valueOf(st);
            return ok(orderJson(o, true));
        }
    }
}
