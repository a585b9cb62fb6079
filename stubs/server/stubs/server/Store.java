package stubs.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the stand-in backend: the model, the seed loader (stubs/server/seed.json or
 * the class-path resource /seed.json), time helpers and the JSON shapes the app's beans read.
 * Paths that the app shows as full URLs are written as "{base}/..." and the server puts its own
 * address in place of "{base}" when it sends the reply.
 */
final class Store {

    // ---------------------------------------------------------------- model (field names = seed keys)
    static final class Area { int areaId; String areaName; }
    static final class City { int cityId; String cityName; List<Area> areas = new ArrayList<>(); }
    static final class Cuisine { int cid; String title; }
    static final class Banner { int bannerId; int cityId; String imgUrl, contentTitle, contentUrl; }
    static final class Icon { int iconId; String iconUrl, contentTitle, contentUrl; }
    static final class Combo { int comboId; String comboName, comboNum, combodescription; int comboPrice, ingredientsPrice; }
    static final class PlusCategory { String id, name, url; List<Integer> cityIds = new ArrayList<>(); }
    static final class PlusGood { String id, categoryId, name, price, imgUrl; int number, limited; }
    static final class Dish { int foodId, cid, foodType = 1, orderN, isSpeciality; String foodName, foodPicUrl, foodSummary; }
    static final class Chef {
        int chefId, cityId, rankName, baseReserveNum, baseScore = 5;
        String chefName, chefUrl, securityIDCode, serviceTime, approve;
        List<Integer> areaIds = new ArrayList<>(), cuisineIds = new ArrayList<>();
        List<Dish> dishes = new ArrayList<>();
    }
    static final class Comment {
        int chefId, userId, score, isVip;
        String orderId, userName, phone, content, commentTime;
        List<String> source = new ArrayList<>();
    }
    static final class User {
        int userId, userType;
        String phone, name = "", servicePassword = "", deviceToken = "";
        double money;
        Set<Integer> favorites = new LinkedHashSet<>();
        int shareRewards; // order shares that still earn a coupon
    }
    static final class Address { int uaid, userId, cityId, areaId; String name, phone, address; boolean deleted; }
    static final class Order {
        String orderId, orderStatus = "0", payType = "", chooseFoodType = "3", orderNote = "", coupon = "";
        String createTime, orderTime, updateTime;
        int userId, chefId, comboId, cuisineId, uaid, isFood, isComment, couponValue;
        List<Integer> greens = new ArrayList<>();
        List<String> plusGoods = new ArrayList<>();
        Address address; // copy taken when the order is made
    }
    static final class Coupon {
        String coupouNo, startTime, endTime, couponDesc, usedOrderId;
        int coupouValue, userId;
        boolean used;
    }
    static final class Activity {
        int activityId;
        String activityTitle, activityContent, activityUrl, startTime, endTime;
        Set<Integer> seenBy = new LinkedHashSet<>();
    }
    static final class Expense { int userId; String expenseTime, expenseMoney, serviceFee, ingredientsFee, expenseContent; }
    static final class VipLevel { int userType; String name; int money; }
    static final class Config {
        String appVersion = "1.0.0", updateDescribe = "", servicePhone = "", commercialTel = "";
        String adImgUrl = "", adUrl = "", adTitle = "", adEndTime = "now+30d";
        String pwdSalt = "", verificationCode = "";
        boolean pwdHexUpper;
        int shareMinPrice = 100, shareMoney = 10;
        int chefPageSize = 4, menuPageSize = 6, commentPageSize = 5, orderPageSize = 5;
        List<VipLevel> vipLevels = new ArrayList<>();
    }
    static final class Seed {
        Config config = new Config();
        List<City> cities = new ArrayList<>();
        List<Cuisine> cuisines = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Icon> icons = new ArrayList<>();
        List<Combo> combos = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        List<PlusCategory> plusCategories = new ArrayList<>();
        List<PlusGood> plusGoods = new ArrayList<>();
        List<Chef> chefs = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        CookApi.Data cook = new CookApi.Data();
    }
    /** A pending third-party payment: kind "order" or "recharge". */
    static final class Pending { String token, kind, orderId, payType; int userId, userType; double amount; boolean done; }
    static final class Upload { String contentType; byte[] bytes; }
    static final class Code { String code; long expires; }

    // ---------------------------------------------------------------- state
    final Config config;
    final List<City> cities;
    final List<Cuisine> cuisines;
    final List<Banner> banners;
    final List<Icon> icons;
    final List<Combo> combos;
    final List<String> notes;
    final List<PlusCategory> plusCategories;
    final List<PlusGood> plusGoods;
    final List<Chef> chefs;
    final List<Comment> comments;
    final List<User> users;
    final List<Address> addresses;
    final List<Order> orders;
    final List<Coupon> coupons;
    final List<Activity> activities;
    final CookApi.Data cook; // the cook family's own data (seed key "cook")
    final List<Expense> expenses = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Pending> pending = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    int nextUserId, nextUaid, nextOrderNo, nextUpload = 1, nextToken = 1;

    private Store(Seed s) {
        config = s.config == null ? new Config() : s.config;
        cities = s.cities; cuisines = s.cuisines; banners = s.banners; icons = s.icons; combos = s.combos;
        notes = s.notes; plusCategories = s.plusCategories; plusGoods = s.plusGoods; chefs = s.chefs;
        comments = s.comments; users = s.users; addresses = s.addresses; orders = s.orders;
        coupons = s.coupons; activities = s.activities;
        cook = s.cook == null ? new CookApi.Data() : s.cook;
        config.adEndTime = time(config.adEndTime);
        for (Chef c : chefs) {
            if (c.chefUrl == null) c.chefUrl = "/img/chef/" + c.chefId + ".png";
            for (Dish d : c.dishes) if (d.foodPicUrl == null) d.foodPicUrl = "/img/food/" + d.foodId + ".png";
        }
        for (PlusCategory p : plusCategories) if (p.url == null) p.url = "/img/plus/cat" + p.id + ".png";
        for (PlusGood g : plusGoods) if (g.imgUrl == null) g.imgUrl = "/img/plus/" + g.id + ".png";
        for (Comment c : comments) c.commentTime = time(c.commentTime);
        for (Coupon c : coupons) { c.startTime = time(c.startTime); c.endTime = time(c.endTime); }
        for (Activity a : activities) {
            a.startTime = time(a.startTime); a.endTime = time(a.endTime);
            if (a.activityUrl == null) a.activityUrl = "/page/activity/" + a.activityId;
        }
        nextUserId = 1; nextUaid = 1; nextOrderNo = 100001;
        for (User u : users) nextUserId = Math.max(nextUserId, u.userId + 1);
        for (Comment c : comments) nextUserId = Math.max(nextUserId, c.userId + 1);
        for (CookApi.CComment c : cook.comments) nextUserId = Math.max(nextUserId, c.userId + 1);
        for (Address a : addresses) nextUaid = Math.max(nextUaid, a.uaid + 1);
        for (Order o : orders) {
            o.createTime = time(o.createTime); o.orderTime = time(o.orderTime);
            o.updateTime = o.updateTime == null ? o.createTime : time(o.updateTime);
            if (o.address == null) o.address = copy(address(o.uaid));
            Coupon c = coupon(o.coupon);
            if (c != null) { c.used = true; c.usedOrderId = o.orderId; o.couponValue = c.coupouValue; }
            try { nextOrderNo = Math.max(nextOrderNo, Integer.parseInt(o.orderId) + 1); } catch (NumberFormatException ignored) { }
            if (!"0".equals(o.orderStatus) && !"500".equals(o.orderStatus) && !o.payType.isEmpty()) addExpense(o, o.createTime);
        }
    }

    static Store load() {
        try {
            File f = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
            if (f.isFile()) {
                try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) { return load(r); }
            }
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in == null) in = Store.class.getResourceAsStream("/stubs/server/seed.json");
            if (in == null) throw new IllegalStateException("seed.json not found (working dir or class path)");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return load(r); }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    static Store load(Reader r) { return new Store(new Gson().fromJson(r, Seed.class)); }

    // ---------------------------------------------------------------- time
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL = Pattern.compile("now(?:([+-]\\d+)([dhm]))?(?:@(\\d{1,2}):(\\d{2}))?");

    static LocalDateTime nowTime() { return LocalDateTime.now().withNano(0); }
    static String now() { return nowTime().format(TF); }
    static String fmt(LocalDateTime t) { return t.format(TF); }

    /** Seed times: plain "yyyy-MM-dd HH:mm:ss" or relative "now-3d@18:00", "now+2h", "now". */
    static String time(String s) {
        if (s == null) return null;
        Matcher m = REL.matcher(s.trim());
        if (!m.matches()) return s;
        LocalDateTime t = nowTime().withSecond(0);
        if (m.group(1) != null) {
            long n = Long.parseLong(m.group(1));
            t = m.group(2).equals("d") ? t.plusDays(n) : m.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
        }
        if (m.group(3) != null) t = t.withHour(Integer.parseInt(m.group(3))).withMinute(Integer.parseInt(m.group(4)));
        return fmt(t);
    }

    /** Accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMddHHmm"; null if none. */
    static LocalDateTime parse(String s) {
        if (s == null) return null;
        s = s.trim();
        String[] pats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss", "yyyyMMddHHmm"};
        for (String p : pats) {
            try { return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(p)); } catch (Exception ignored) { }
        }
        try { return java.time.LocalDate.parse(s).atStartOfDay(); } catch (Exception ignored) { }
        return null;
    }

    // ---------------------------------------------------------------- look-ups
    City city(int id) { for (City c : cities) if (c.cityId == id) return c; return null; }
    Area area(City c, int id) { if (c != null) for (Area a : c.areas) if (a.areaId == id) return a; return null; }
    Cuisine cuisine(int id) { for (Cuisine c : cuisines) if (c.cid == id) return c; return null; }
    Combo combo(int id) { for (Combo c : combos) if (c.comboId == id) return c; return null; }
    Chef chef(int id) { for (Chef c : chefs) if (c.chefId == id) return c; return null; }
    User user(int id) { for (User u : users) if (u.userId == id) return u; return null; }
    User userByPhone(String p) { for (User u : users) if (u.phone.equals(p)) return u; return null; }
    Order order(String id) { for (Order o : orders) if (o.orderId.equals(id)) return o; return null; }
    PlusGood plusGood(String id) { for (PlusGood g : plusGoods) if (g.id.equals(id)) return g; return null; }
    PlusCategory plusCategory(String id) { for (PlusCategory p : plusCategories) if (p.id.equals(id)) return p; return null; }
    Activity activity(int id) { for (Activity a : activities) if (a.activityId == id) return a; return null; }
    Coupon coupon(String no) { if (no != null) for (Coupon c : coupons) if (c.coupouNo.equalsIgnoreCase(no.trim())) return c; return null; }
    Address address(int uaid) { for (Address a : addresses) if (a.uaid == uaid) return a; return null; }
    Dish dish(int foodId) { for (Chef c : chefs) for (Dish d : c.dishes) if (d.foodId == foodId) return d; return null; }

    List<Address> addressesOf(int userId) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) if (a.userId == userId && !a.deleted) l.add(a);
        return l;
    }

    static Address copy(Address a) {
        if (a == null) return null;
        Address c = new Address();
        c.uaid = a.uaid; c.userId = a.userId; c.cityId = a.cityId; c.areaId = a.areaId;
        c.name = a.name; c.phone = a.phone; c.address = a.address;
        return c;
    }

    boolean couponExpired(Coupon c) {
        LocalDateTime end = parse(c.endTime);
        return end != null && end.isBefore(nowTime());
    }

    /** 0 usable, 1 used, 2 expired. */
    int couponStatus(Coupon c) { return c.used ? 1 : couponExpired(c) ? 2 : 0; }

    // ---------------------------------------------------------------- computed values
    /** Service fee + ingredients (when the chef buys them) + add-ons − coupon, never below 0. */
    double price(Order o) {
        Combo c = combo(o.comboId);
        double p = c == null ? 0 : c.comboPrice + (o.isFood == 1 ? c.ingredientsPrice : 0);
        for (String id : o.plusGoods) { PlusGood g = plusGood(id); if (g != null) p += num(g.price); }
        p -= o.couponValue;
        return Math.max(0, p);
    }

    int reserveNum(Chef c) {
        int n = c.baseReserveNum;
        for (Order o : orders) if (o.chefId == c.chefId && (o.orderStatus.equals("100") || o.orderStatus.equals("200") || o.orderStatus.equals("300"))) n++;
        return n;
    }

    List<Comment> commentsOf(Chef c) {
        List<Comment> l = new ArrayList<>();
        for (Comment m : comments) if (m.chefId == c.chefId) l.add(m);
        l.sort((a, b) -> b.commentTime.compareTo(a.commentTime));
        return l;
    }

    /** Whole-star average of the chef's comments (the app parses it with Integer.parseInt). */
    int score(Chef c) {
        List<Comment> l = commentsOf(c);
        if (l.isEmpty()) return c.baseScore;
        double s = 0;
        for (Comment m : l) s += m.score;
        return (int) Math.round(s / l.size());
    }

    /** A chef is busy when another live order of theirs is within 3 hours of the given time. */
    boolean busy(Chef c, LocalDateTime t, String exceptOrder) {
        if (t == null) return false;
        for (Order o : orders) {
            if (o.chefId != c.chefId || o.orderStatus.equals("500") || o.orderId.equals(exceptOrder)) continue;
            LocalDateTime ot = parse(o.orderTime);
            if (ot != null && Math.abs(java.time.Duration.between(ot, t).toMinutes()) < 180) return true;
        }
        return false;
    }

    /** Moves orders on with the clock: unpaid past service time → 500, paid → 200 two hours before, → 300 three hours after. */
    void advance() {
        LocalDateTime n = nowTime();
        for (Order o : orders) {
            LocalDateTime t = parse(o.orderTime);
            if (t == null) continue;
            String s = o.orderStatus;
            if (s.equals("0") && t.isBefore(n)) {
                cancel(o);
            } else if ((s.equals("100") || s.equals("200")) && !t.plusHours(3).isAfter(n)) {
                o.orderStatus = "300"; o.updateTime = now();
            } else if (s.equals("100") && !t.minusHours(2).isAfter(n)) {
                o.orderStatus = "200"; o.updateTime = now();
            }
        }
    }

    void cancel(Order o) {
        o.orderStatus = "500";
        o.updateTime = now();
        for (String id : o.plusGoods) { PlusGood g = plusGood(id); if (g != null) g.number++; }
        Coupon c = coupon(o.coupon);
        if (c != null && o.orderId.equals(c.usedOrderId)) { c.used = false; c.usedOrderId = null; }
    }

    void markPaid(Order o, String payType) {
        o.orderStatus = "100";
        o.payType = payType;
        o.updateTime = now();
        addExpense(o, now());
        User u = user(o.userId);
        if (u != null && price(o) >= config.shareMinPrice) u.shareRewards++;
    }

    void addExpense(Order o, String when) {
        Combo c = combo(o.comboId);
        Expense e = new Expense();
        e.userId = o.userId;
        e.expenseTime = when;
        e.expenseMoney = money(price(o));
        e.serviceFee = money(c == null ? 0 : c.comboPrice);
        e.ingredientsFee = money(c == null || o.isFood != 1 ? 0 : c.ingredientsPrice);
        StringBuilder sb = new StringBuilder(c == null ? "订单" : c.comboName);
        for (String id : o.plusGoods) { PlusGood g = plusGood(id); if (g != null) sb.append(" + ").append(g.name); }
        e.expenseContent = sb.toString();
        expenses.add(e);
    }

    String passwordHash(User u) {
        String p = u.servicePassword == null ? "" : u.servicePassword;
        if (p.isEmpty()) return "";
        if (p.matches("[0-9a-fA-F]{32}")) return p; // already a digest
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((config.pwdSalt + p).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format(config.pwdHexUpper ? "%02X" : "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newToken(String kind) { return "STUB-" + kind + "-" + (nextToken++) + "-" + Long.toHexString(System.nanoTime() & 0xffffff); }

    // ---------------------------------------------------------------- number helpers
    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }
    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static String plain(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : money(v); }
    static BigDecimal amount(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP); }
    static String abs(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : "{base}" + path; }

    // ---------------------------------------------------------------- JSON shapes (keys as the app's beans read them)
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> cuisineJson(Cuisine c) { return obj("cid", c.cid, "title", c.title); }

    Map<String, Object> cityJson(City c) {
        List<Object> areas = new ArrayList<>();
        for (Area a : c.areas) areas.add(obj("areaId", a.areaId, "areaName", a.areaName));
        return obj("cityId", c.cityId, "cityName", c.cityName, "AreaEntity", areas);
    }

    Map<String, Object> dishJson(Dish d) {
        return obj("foodId", d.foodId, "foodType", d.foodType, "foodName", d.foodName, "orderN", d.orderN, "cid", d.cid,
                "isSpeciality", d.isSpeciality, "foodPicUrl", d.foodPicUrl, "foodSummary", d.foodSummary == null ? "" : d.foodSummary);
    }

    /** CHEF; menus = the dishes to put under ChefMenuEntity (specialities first, at least one). */
    Map<String, Object> chefJson(Chef c, int userId, int menus) {
        List<Object> cs = new ArrayList<>();
        for (int id : c.cuisineIds) { Cuisine q = cuisine(id); if (q != null) cs.add(cuisineJson(q)); }
        List<Dish> ds = new ArrayList<>(c.dishes);
        ds.sort((a, b) -> b.isSpeciality != a.isSpeciality ? b.isSpeciality - a.isSpeciality : b.orderN - a.orderN);
        List<Object> ms = new ArrayList<>();
        for (int i = 0; i < ds.size() && i < Math.max(1, menus); i++) ms.add(dishJson(ds.get(i)));
        StringBuilder area = new StringBuilder();
        City city = city(c.cityId);
        for (int id : c.areaIds) { Area a = area(city, id); if (a != null) area.append(area.length() == 0 ? "" : " ").append(a.areaName); }
        User u = user(userId);
        return obj("chefId", c.chefId, "chefName", c.chefName, "chefUrl", c.chefUrl, "securityIDCode", c.securityIDCode,
                "CuisineEntity", cs, "serviceTime", c.serviceTime, "score", String.valueOf(score(c)),
                "reserveNum", String.valueOf(reserveNum(c)), "approve", c.approve, "rankName", c.rankName,
                "serviceArea", area.toString(), "commentItemCount", commentsOf(c).size(), "ChefMenuEntity", ms,
                "isFavor", u != null && u.favorites.contains(c.chefId) ? 1 : 0);
    }

    /** COMMENT; absolute = full picture URLs (ChefComment, MyComment) or paths (ChefDetail). */
    Map<String, Object> commentJson(Comment m, boolean absolute, boolean withChef) {
        List<String> src = new ArrayList<>();
        for (String s : m.source) src.add(absolute ? abs(s) : s);
        Map<String, Object> j = obj("userName", m.userName, "phone", m.phone, "score", m.score, "content", m.content,
                "commentTime", m.commentTime, "source", src);
        if (withChef) {
            j.put("isVip", m.isVip);
            j.put("orderId", m.orderId == null ? "" : m.orderId);
            Chef c = chef(m.chefId);
            if (c != null) j.put("ChefEntity", chefJson(c, 0, 1));
        }
        return j;
    }

    Map<String, Object> comboJson(Combo c) {
        return obj("comboId", c.comboId, "comboName", c.comboName, "comboNum", c.comboNum, "comboPrice", c.comboPrice,
                "combodescription", c.combodescription, "ingredientsPrice", c.ingredientsPrice);
    }

    Map<String, Object> addrJson(Address a) {
        return obj("uaid", a.uaid, "name", a.name, "phone", a.phone, "cityId", a.cityId, "areaId", a.areaId, "address", a.address);
    }

    Map<String, Object> plusGoodJson(PlusGood g) {
        String href = "{base}/page/plus/" + g.id;
        return obj("id", g.id, "goodsId", g.id, "categoryId", g.categoryId, "name", g.name, "price", g.price,
                "number", g.number, "remainCount", g.number, "limited", g.limited, "weeklyLimit", g.limited,
                "imgUrl", abs(g.imgUrl), "imageUrl", abs(g.imgUrl), "hrefUrl", href, "detailUrl", href);
    }

    Map<String, Object> couponJson(Coupon c) {
        return obj("coupouNo", c.coupouNo, "coupouValue", c.coupouValue, "startTime", c.startTime, "endTime", c.endTime,
                "couponStatus", couponStatus(c), "couponDesc", c.couponDesc);
    }

    Map<String, Object> orderJson(Order o) {
        Map<String, Object> j = obj("orderId", o.orderId, "orderStatus", o.orderStatus, "orderPrice", plain(price(o)),
                "payType", o.payType, "chooseFoodType", o.chooseFoodType, "isFood", o.isFood);
        Chef c = chef(o.chefId);
        if (c != null) j.put("ChefEntity", chefJson(c, o.userId, 1));
        Combo cb = combo(o.comboId);
        if (cb != null) j.put("ComboEntity", comboJson(cb));
        j.put("createTime", o.createTime);
        j.put("orderTime", o.orderTime);
        if (o.address != null) j.put("AddressEntity", addrJson(o.address));
        List<String> greens = new ArrayList<>();
        for (int id : o.greens) { Dish d = dish(id); if (d != null) greens.add(d.foodName); }
        j.put("greensName", greens);
        List<Object> plus = new ArrayList<>();
        for (String id : o.plusGoods) {
            PlusGood g = plusGood(id);
            if (g != null) plus.add(obj("name", g.name, "goodsId", g.id, "categoryId", g.categoryId, "price", g.price));
        }
        j.put("plusGoods", plus);
        Cuisine q = cuisine(o.cuisineId);
        j.put("tasteCombo", q == null ? "" : q.title);
        j.put("isComment", o.isComment);
        j.put("coupon", o.coupon);
        j.put("orderNote", o.orderNote);
        return j;
    }

    /** USER; countOrder = the user's orders changed after orderUpdateTime (the app's last look at its orders). */
    Map<String, Object> userJson(User u, String orderUpdateTime) {
        advance();
        LocalDateTime ot = parse(orderUpdateTime);
        int countOrder = 0;
        for (Order o : orders) {
            LocalDateTime t = parse(o.updateTime);
            if (o.userId == u.userId && ot != null && t != null && t.isAfter(ot)) countOrder++;
        }
        // activityChange: a running activity the user has not opened yet (CheckActivity marks it seen).
        LocalDateTime n = nowTime();
        int activityChange = 0;
        for (Activity a : activities) {
            LocalDateTime s = parse(a.startTime), e = parse(a.endTime);
            boolean running = (s == null || !s.isAfter(n)) && (e == null || !e.isBefore(n));
            if (running && !a.seenBy.contains(u.userId)) activityChange = 1;
        }
        int countCoupon = 0;
        for (Coupon c : coupons) if (c.userId == u.userId && couponStatus(c) == 0) countCoupon++;
        List<Address> as = addressesOf(u.userId);
        String addr = "";
        if (!as.isEmpty()) {
            Address a = as.get(0);
            addr = StubServer.GSON.toJson(obj("city", a.cityId, "area", a.areaId, "cityId", a.cityId, "areaId", a.areaId,
                    "name", a.name, "phone", a.phone, "address", a.address, "uaid", a.uaid));
        }
        return obj("userId", u.userId, "phone", u.phone, "name", u.name, "userType", u.userType, "money", amount(u.money),
                "password", passwordHash(u), "AddressEntity", addr, "orderChange", countOrder > 0 ? 1 : 0,
                "countOrder", countOrder, "countCoupon", countCoupon, "activityChange", activityChange);
    }
}
