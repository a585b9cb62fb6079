/*
 * Answers the app's App300 calls from an in-memory Store. call() holds the Store's lock, advances
 * it, picks the handler by endpoint name and returns the reply map, or null for an unknown name.
 * WeChat and Alipay payments stay pending until confirmPay marks them done. confirmPay is reached
 * from this program rather than by the asynchronous payment notifications that the real providers
 * send from their own servers.
 */
package stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.server.Store.Activity;
import stubs.server.Store.Address;
import stubs.server.Store.Chef;
import stubs.server.Store.City;
import stubs.server.Store.Combo;
import stubs.server.Store.Comment;
import stubs.server.Store.Coupon;
import stubs.server.Store.Cuisine;
import stubs.server.Store.Dish;
import stubs.server.Store.Expense;
import stubs.server.Store.Order;
import stubs.server.Store.Pending;
import stubs.server.Store.PlusCategory;
import stubs.server.Store.PlusGood;
import stubs.server.Store.User;
import stubs.server.Store.VipLevel;

import static stubs.server.Store.obj;

/**
 * The "App300" endpoints the march tree calls: {@code POST {base}/api/App300/<Name>}, form fields
 * in, flat envelope {@code {"code":200,"message":"...", <payload keys>}} out. Every answer is worked
 * out from the request and the {@link Store}; nothing is canned.
 */
final class Api {
    private final Store s;
    private final Random random = new Random();

    Api(Store s) { this.s = s; }

    /** Form values and uploaded files of one request. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final List<StubServer.Part> files = new ArrayList<>();

        String str(String k) {
            String v = p.get(k);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }

        int num(String k, int def) {
            try { return Integer.parseInt(str(k)); } catch (NumberFormatException e) {
                try { return (int) Double.parseDouble(str(k)); } catch (NumberFormatException e2) { return def; }
            }
        }
    }

    static Map<String, Object> ok(Object... kv) { return reply(200, "成功", kv); }
    static Map<String, Object> err(int code, String msg, Object... kv) { return reply(code, msg, kv); }

    private static Map<String, Object> reply(int code, String msg, Object... kv) {
        Map<String, Object> m = obj("code", code, "message", msg);
        m.putAll(obj(kv));
        return m;
    }

    /** Returns null for an unknown name. */
    Map<String, Object> call(String name, Req r) {
        synchronized (s) {
            s.advance();
            switch (name) {
                case "BaseQuest": return baseQuest(r);
                case "CheckUpdate": return checkUpdate(r);
                case "GetAdvertising": return advertising(r);
                case "GetAreaEntiyByCityId": return areas(r);
                case "GetVerificationCode": return verificationCode(r);
                case "UserLogin": return login(r);
                case "GetUserEntityByUserId": return userInfo(r);
                case "MemberSetPassword": return setPassword(r);
                case "GetChefList": return chefList(r);
                case "ChefDetail": return chefDetail(r);
                case "FavorChef": return favorChef(r);
                case "GetMenu": return menu(r);
                case "ChefComment": return chefComments(r);
                case "MyComment": return myComments(r);
                case "AddComment": return addComment(r);
                case "AppointmentOrder": return appointment(r);
                case "SubmitOrder2": case "SubmitOrder": return submitOrder(r);
                case "plusGoodsList": return plusGoodsList(r);
                case "AddPlusForVip": return addPlusForVip(r);
                case "PayOrder2": case "PayOrder": return payOrder(r);
                case "OrderRePay2": case "OrderRePay": return rePay(r);
                case "GetOrderList2": case "GetOrderList": return orderList(r);
                case "GetOrderDetail2": case "GetOrderDetail": return orderDetail(r);
                case "GetAddr": return addresses(r);
                case "AddAddr": return saveAddress(r, null);
                case "UpdateAddr": return updateAddress(r);
                case "DelAddr": return deleteAddress(r);
                case "UserFeedback": return feedback(r);
                case "GetCouponlList": return couponList(r);
                case "BindCoupon": return bindCoupon(r);
                case "GetActivityList": return activityList(r);
                case "CheckActivity": return checkActivity(r);
                case "MemberCenter": return memberCenter(r);
                case "MemberRecharge": return recharge(r);
                case "ShareHaoChuShi": return share(r);
                default: return null;
            }
        }
    }

    // ------------------------------------------------------------------ start-up data
    private Map<String, Object> baseQuest(Req r) {
        int cityId = r.num("cityId", 1);
        String device = r.str("deviceIdenitifer").isEmpty() ? r.str("deviceName") : r.str("deviceIdenitifer");
        if (!device.isEmpty()) s.devices.put(device, new LinkedHashMap<>(r.p));
        List<Object> cities = new ArrayList<>(), cuisines = new ArrayList<>(), banners = new ArrayList<>(), icons = new ArrayList<>(), plus = new ArrayList<>();
        for (City c : s.cities) {
            cities.add(s.cityJson(c));
            List<Object> cats = new ArrayList<>();
            for (PlusCategory p : s.plusCategories)
                if (p.cityIds.isEmpty() || p.cityIds.contains(c.cityId)) cats.add(obj("id", p.id, "name", p.name, "url", Store.abs(p.url)));
            plus.add(obj("cityId", String.valueOf(c.cityId), "plus", cats));
        }
        for (Cuisine c : s.cuisines) cuisines.add(s.cuisineJson(c));
        for (Store.Banner b : s.banners)
            if (b.cityId == 0 || b.cityId == cityId)
                banners.add(obj("bannerId", b.bannerId, "imgUrl", Store.abs(b.imgUrl), "contentTitle", b.contentTitle, "contentUrl", Store.abs(b.contentUrl)));
        for (Store.Icon i : s.icons)
            icons.add(obj("iconId", i.iconId, "iconUrl", Store.abs(i.iconUrl), "contentTitle", i.contentTitle, "contentUrl", Store.abs(i.contentUrl)));
        Store.Config c = s.config;
        return ok("advertisingImgUrl", Store.abs(adImage(r)), "advertisingUrl", Store.abs(c.adUrl), "advertisingTitle", c.adTitle,
                "appVersion", c.appVersion, "servicePhone", c.servicePhone, "commercialTel", c.commercialTel,
                "CityEntity", cities, "CuisineEntity", cuisines, "BannerEntity", banners, "IconEntity", icons,
                "categoryPlusEntity", plus);
    }

    /** The launch picture, sized for the screenSize class (5..9) the app sends. */
    private String adImage(Req r) {
        String img = s.config.adImgUrl;
        if (img == null || img.isEmpty()) return "";
        int size = r.num("screenSize", 7);
        return img + (img.contains("?") ? "&" : "?") + "w=" + (size * 90) + "&h=" + (size * 160);
    }

    private Map<String, Object> checkUpdate(Req r) {
        String latest = s.config.appVersion;
        int update = compareVersions(latest, r.str("appVersion")) > 0 ? 1 : 0;
        return ok("update", update, "version", latest, "updateLink", "{base}/page/download",
                "describe", update == 1 ? s.config.updateDescribe : "当前已是最新版本");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0, q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseOr0(String v) {
        try { return Integer.parseInt(v.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    private Map<String, Object> advertising(Req r) {
        String img = Store.abs(adImage(r));
        return ok("advertisingImgUrl", img, "advertisingUrl", Store.abs(s.config.adUrl), "advertisingTitle", s.config.adTitle,
                "data", obj("imgUrl", img, "loadUrl", Store.abs(s.config.adUrl), "endTime", s.config.adEndTime));
    }

    private Map<String, Object> areas(Req r) {
        City c = s.city(r.num("cityId", -1));
        if (c == null) return err(404, "城市不存在", "AreaEntity", new ArrayList<>());
        return ok("cityId", c.cityId, "cityName", c.cityName, "AreaEntity", s.cityJson(c).get("AreaEntity"));
    }

    // ------------------------------------------------------------------ users
    static boolean validPhone(String p) { return p.matches("1[3578]\\d{9}"); }

    private Map<String, Object> verificationCode(Req r) {
        String phone = r.str("phone");
        if (!validPhone(phone)) return err(400, "请输入有效的手机号码");
        String fixed = s.config.verificationCode;
        Store.Code c = new Store.Code();
        c.code = fixed != null && !fixed.isEmpty() ? fixed : String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        s.codes.put(phone, c);
        System.out.println("[stub-server] verification code for " + phone + ": " + c.code);
        return ok();
    }

    /** The code last issued for the phone (null when none is pending). */
    String pendingCode(String phone) {
        synchronized (s) {
            Store.Code c = s.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    private Map<String, Object> login(Req r) {
        String phone = r.str("phone"), code = r.str("codeNum");
        if (!validPhone(phone)) return err(400, "请输入有效的手机号码");
        Store.Code c = s.codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis()) return err(401, "验证码已失效，请重新获取");
        if (!c.code.equals(code)) return err(401, "验证码错误");
        s.codes.remove(phone);
        User u = s.userByPhone(phone);
        if (u == null) {
            u = new User();
            u.userId = s.nextUserId++;
            u.phone = phone;
            s.users.add(u);
        }
        if (!r.str("deviceToken").isEmpty()) u.deviceToken = r.str("deviceToken");
        return ok("UserEntity", s.userJson(u, r.str("orderUpdateTime")));
    }

    private Map<String, Object> userInfo(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        return ok("UserEntity", s.userJson(u, r.str("orderUpdateTime")));
    }

    private Map<String, Object> setPassword(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        String pwd = r.str("password");
        if (!pwd.matches("\\d{6}") && !pwd.matches("[0-9a-fA-F]{32}")) return err(400, "服务密码须为6位数字");
        u.servicePassword = pwd; // kept as sent; USER.password carries MD5(salt + password)
        return ok();
    }

    // ------------------------------------------------------------------ chefs, menus, comments
    private static int pageCount(int total, int size) { return (total + size - 1) / size; }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private int pageSize(Req r, int def) {
        int n = r.num("pageSize", r.num("rows", def));
        return n > 0 ? n : def;
    }

    private Map<String, Object> chefList(Req r) {
        int cuisine = r.num("chefType", 0), cityId = r.num("cityId", 0), areaId = r.num("areaId", 0), userId = r.num("userId", 0);
        boolean mine = r.num("isMyChef", 0) == 1;
        String name = r.str("chefName");
        LocalDateTime at = Store.parse(r.str("orderTime"));
        User u = s.user(userId);
        List<Chef> hits = new ArrayList<>();
        for (Chef c : s.chefs) {
            if (mine) {
                if (u == null || !u.favorites.contains(c.chefId)) continue;
            } else if (cityId != 0 && c.cityId != cityId) continue;
            if (areaId != 0 && !c.areaIds.contains(areaId)) continue;
            if (cuisine != 0 && !c.cuisineIds.contains(cuisine)) continue;
            if (!name.isEmpty() && !c.chefName.contains(name)) continue;
            if (at != null && s.busy(c, at, null)) continue;
            hits.add(c);
        }
        hits.sort((a, b) -> s.score(b) != s.score(a) ? s.score(b) - s.score(a) : s.reserveNum(b) - s.reserveNum(a));
        int size = pageSize(r, s.config.chefPageSize);
        List<Object> out = new ArrayList<>();
        for (Chef c : page(hits, r.num("page", 1), size)) out.add(s.chefJson(c, userId, 3));
        return ok("ChefEntity", out, "pageCount", pageCount(hits.size(), size), "itemCount", hits.size(),
                "shareChefUrl", "{base}/page/share/chef");
    }

    private Map<String, Object> chefDetail(Req r) {
        Chef c = s.chef(r.num("chefId", 0));
        if (c == null) return err(404, "大厨不存在");
        List<Object> cs = new ArrayList<>();
        for (Comment m : page(s.commentsOf(c), 1, 3)) cs.add(s.commentJson(m, false, false));
        return ok("ChefEntity", s.chefJson(c, r.num("userId", 0), 5), "CommentEntity", cs, "shareChefUrl", "{base}/page/share/chef");
    }

    private Map<String, Object> favorChef(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(401, "请先登录");
        Chef c = s.chef(r.num("chefId", 0));
        if (c == null) return err(404, "大厨不存在");
        if (r.num("isFavor", 1) == 1) u.favorites.add(c.chefId); else u.favorites.remove(c.chefId);
        return ok("isFavor", u.favorites.contains(c.chefId) ? 1 : 0);
    }

    private Map<String, Object> menu(Req r) {
        Chef c = s.chef(r.num("chefId", 0));
        if (c == null) return err(404, "大厨不存在", "ChefMenuEntity", new ArrayList<>(), "menuPageCount", 0);
        int cid = r.num("cid", 0);
        List<Dish> ds = new ArrayList<>();
        for (Dish d : c.dishes) if (cid == 0 || d.cid == cid) ds.add(d);
        ds.sort((a, b) -> b.isSpeciality != a.isSpeciality ? b.isSpeciality - a.isSpeciality : b.orderN - a.orderN);
        int size = pageSize(r, s.config.menuPageSize);
        List<Object> out = new ArrayList<>();
        for (Dish d : page(ds, r.num("page", 1), size)) out.add(s.dishJson(d));
        return ok("ChefMenuEntity", out, "menuPageCount", pageCount(ds.size(), size), "itemCount", ds.size());
    }

    private Map<String, Object> chefComments(Req r) {
        Chef c = s.chef(r.num("chefId", 0));
        if (c == null) return err(404, "大厨不存在", "CommentEntity", new ArrayList<>(), "pageCount", 0, "itemCount", 0);
        List<Comment> all = s.commentsOf(c);
        int size = pageSize(r, s.config.commentPageSize);
        List<Object> out = new ArrayList<>();
        for (Comment m : page(all, r.num("page", 1), size)) out.add(s.commentJson(m, true, false));
        return ok("CommentEntity", out, "pageCount", pageCount(all.size(), size), "itemCount", all.size());
    }

    private Map<String, Object> myComments(Req r) {
        int userId = r.num("userId", 0);
        if (s.user(userId) == null) return err(404, "用户不存在", "CommentEntity", new ArrayList<>(), "pageCount", 0, "itemCount", 0);
        List<Comment> all = new ArrayList<>();
        for (Comment m : s.comments) if (m.userId == userId) all.add(m);
        all.sort((a, b) -> b.commentTime.compareTo(a.commentTime));
        int size = pageSize(r, s.config.commentPageSize);
        List<Object> out = new ArrayList<>();
        for (Comment m : page(all, r.num("page", 1), size)) out.add(s.commentJson(m, true, true));
        return ok("CommentEntity", out, "pageCount", pageCount(all.size(), size), "itemCount", all.size());
    }

    private Map<String, Object> addComment(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(401, "请先登录");
        Order o = s.order(r.str("orderId"));
        if (o == null || o.userId != u.userId) return err(404, "订单不存在");
        if (!o.orderStatus.equals("300")) return err(403, "服务完成后才能评价");
        if (o.isComment != 0) return err(403, "该订单已评价");
        String content = r.str("content");
        if (content.isEmpty()) return err(400, "请输入评论内容");
        int level = r.num("level", 0);
        if (level < 1 || level > 5) return err(400, "请为大厨打分");
        int chefId = r.num("chefId", 0);
        if (chefId == 0) chefId = o.chefId;
        if (chefId != 0 && s.chef(chefId) == null) return err(404, "大厨不存在");
        Comment m = new Comment();
        m.chefId = chefId; m.userId = u.userId; m.orderId = o.orderId; m.score = level; m.content = content;
        m.isVip = u.userType > 0 ? 1 : 0;
        m.userName = u.name == null || u.name.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.name;
        m.phone = u.phone.substring(0, 3) + "****" + u.phone.substring(7);
        m.commentTime = Store.now();
        for (StubServer.Part f : r.files) {
            if (f.bytes.length == 0) continue;
            String ext = f.contentType != null && f.contentType.contains("png") ? "png" : f.contentType != null && f.contentType.contains("gif") ? "gif" : "jpg";
            String path = "/img/upload/" + (s.nextUpload++) + "." + ext;
            Store.Upload up = new Store.Upload();
            up.contentType = f.contentType == null ? "image/jpeg" : f.contentType;
            up.bytes = f.bytes;
            s.uploads.put(path, up);
            m.source.add(path);
        }
        s.comments.add(m);
        o.isComment = 1;
        o.updateTime = Store.now();
        Chef c = s.chef(chefId);
        return c == null ? ok() : ok("commentCount", s.commentsOf(c).size(), "score", String.valueOf(s.score(c)));
    }

    // ------------------------------------------------------------------ booking and orders
    private Map<String, Object> appointment(Req r) {
        if (s.user(r.num("userId", 0)) == null) return err(401, "请先登录");
        List<Object> combos = new ArrayList<>(), cuisines = new ArrayList<>();
        for (Combo c : s.combos) combos.add(s.comboJson(c));
        for (Cuisine c : s.cuisines) cuisines.add(s.cuisineJson(c));
        return ok("ComboEntity", combos, "CuisineEntity", cuisines, "NoteEntity", new ArrayList<>(s.notes));
    }

    private Map<String, Object> submitOrder(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(401, "请先登录");
        Address a = s.address(r.num("uaid", 0));
        if (a == null || a.deleted || a.userId != u.userId) return err(400, "请添加常用地址");
        Combo combo = s.combo(r.num("packageId", 0));
        if (combo == null) return err(400, "请选择套餐");
        Cuisine cuisine = s.cuisine(r.num("cuisineId", 0));
        if (cuisine == null) return err(400, "请选择菜系");
        LocalDateTime at = Store.parse(r.str("orderTime"));
        if (at == null) return err(400, "请选择服务时间");
        if (at.isBefore(Store.nowTime())) return err(400, "服务时间已过，请重新选择");
        Chef chef = null;
        if (!r.str("chefId").isEmpty() && r.num("chefId", 0) != 0) {
            chef = s.chef(r.num("chefId", 0));
            if (chef == null) return err(404, "大厨不存在");
            if (s.busy(chef, at, null)) return err(403, chef.chefName + "在该时段已有预约，请选择其他时间");
        } else {
            for (Chef c : s.chefs)   // the server matches a free chef for the address and cuisine
                if (c.cityId == a.cityId && c.areaIds.contains(a.areaId) && c.cuisineIds.contains(cuisine.cid) && !s.busy(c, at, null)) {
                    if (chef == null || s.score(c) > s.score(chef)) chef = c;
                }
        }
        Order o = new Order();
        o.orderId = String.valueOf(s.nextOrderNo++);
        o.userId = u.userId;
        o.chefId = chef == null ? 0 : chef.chefId;
        o.comboId = combo.comboId;
        o.cuisineId = cuisine.cid;
        o.uaid = a.uaid;
        o.address = Store.copy(a);
        o.isFood = r.num("isFood", 0) == 1 ? 1 : 0;
        o.orderNote = r.str("orderNote");
        o.chooseFoodType = r.str("chooseFoodType").isEmpty() ? "3" : r.str("chooseFoodType");
        for (String id : r.str("greensIdStr").split("[;,]")) {
            try { if (!id.trim().isEmpty() && s.dish(Integer.parseInt(id.trim())) != null) o.greens.add(Integer.parseInt(id.trim())); } catch (NumberFormatException ignored) { }
        }
        o.createTime = Store.now();
        o.updateTime = o.createTime;
        o.orderTime = Store.fmt(at);
        s.orders.add(o);
        return ok("orderId", o.orderId, "orderPrice", Store.plain(s.price(o)));
    }

    private Map<String, Object> plusGoodsList(Req r) {
        String cat = r.str("categoryId");
        if (s.plusCategory(cat) == null) return err(404, "分类不存在", "goodsPlusEntity", new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (PlusGood g : s.plusGoods) if (g.categoryId.equals(cat)) out.add(s.plusGoodJson(g));
        return ok("goodsPlusEntity", out);
    }

    /** Parses plusGoodsIdStr; returns null (and fills error) when an id is unknown. */
    private List<String> plusIds(Req r, Map<String, Object>[] error) {
        List<String> ids = new ArrayList<>();
        for (String id : r.str("plusGoodsIdStr").split("[,;]")) {
            id = id.trim();
            if (id.isEmpty() || ids.contains(id)) continue;
            if (s.plusGood(id) == null) { error[0] = err(400, "加菜不存在：" + id); return null; }
            ids.add(id);
        }
        return ids;
    }

    /** Add-ons newly asked for that have no stock left (those already on the order keep theirs). */
    private List<Object> shortOf(Order o, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            PlusGood g = s.plusGood(id);
            if (!o.plusGoods.contains(id) && g.number <= 0) out.add(obj("name", g.name, "categoryId", g.categoryId, "goodsId", g.id));
        }
        return out;
    }

    /** Checks the coupon the pay call names; returns an error reply or null. out[0] = coupon to add. */
    private Map<String, Object> checkCoupon(Order o, String code, Coupon[] out) {
        if (code.isEmpty() || code.equals("0")) return null;
        if (!o.coupon.isEmpty()) return o.coupon.equalsIgnoreCase(code) ? null : err(406, "该订单已使用过现金券");
        Coupon c = s.coupon(code);
        if (c == null || c.userId != o.userId) return err(406, "现金券不存在");
        if (c.used) return err(406, "现金券已使用");
        if (s.couponExpired(c)) return err(406, "现金券已过期");
        out[0] = c;
        return null;
    }

    private Map<String, Object> addPlusForVip(Req r) {
        Order o = s.order(r.str("orderId"));
        if (o == null) return err(404, "订单不存在");
        if (!o.orderStatus.equals("0")) return err(403, "订单已支付或已取消");
        @SuppressWarnings("unchecked") Map<String, Object>[] e = new Map[1];
        List<String> ids = plusIds(r, e);
        if (ids == null) return e[0];
        List<Object> lack = shortOf(o, ids);
        if (!lack.isEmpty()) return err(405, "加菜库存不足", "emptyPlus", lack);
        Coupon[] c = new Coupon[1];
        Map<String, Object> ce = checkCoupon(o, r.str("couponCode"), c);
        if (ce != null) return ce;
        return ok("emptyPlus", new ArrayList<>(), "orderPrice", Store.plain(quote(o, ids, c[0])));
    }

    /** The price the order would have with this add-on set and coupon. */
    private double quote(Order o, List<String> ids, Coupon c) {
        List<String> keep = o.plusGoods;
        int keepValue = o.couponValue;
        o.plusGoods = ids;
        if (c != null) o.couponValue = c.coupouValue;
        double p = s.price(o);
        o.plusGoods = keep;
        o.couponValue = keepValue;
        return p;
    }

    private Map<String, Object> payOrder(Req r) {
        Order o = s.order(r.str("orderId"));
        if (o == null) return err(404, "订单不存在");
        if (!o.orderStatus.equals("0")) return err(403, "订单已支付或已取消");
        String payType = r.str("payType").toUpperCase();
        if (!payType.equals("W") && !payType.equals("A") && !payType.equals("S")) return err(400, "请选择支付方式");
        @SuppressWarnings("unchecked") Map<String, Object>[] e = new Map[1];
        List<String> ids = plusIds(r, e);
        if (ids == null) return e[0];
        List<Object> lack = shortOf(o, ids);
        if (!lack.isEmpty()) return err(405, "加菜库存不足", "emptyPlus", lack);
        Coupon[] c = new Coupon[1];
        Map<String, Object> ce = checkCoupon(o, r.str("couponCode"), c);
        if (ce != null) return ce;
        double price = quote(o, ids, c[0]);
        User u = s.user(o.userId);
        if (payType.equals("S")) {
            Map<String, Object> short402 = balanceCheck(u, price);
            if (short402 != null) return short402;
        }
        // apply: add-on stock moves with the selection, the coupon is spent on this order
        for (String id : o.plusGoods) if (!ids.contains(id)) s.plusGood(id).number++;
        for (String id : ids) if (!o.plusGoods.contains(id)) s.plusGood(id).number--;
        o.plusGoods = ids;
        if (c[0] != null) { c[0].used = true; c[0].usedOrderId = o.orderId; o.coupon = c[0].coupouNo; o.couponValue = c[0].coupouValue; }
        o.updateTime = Store.now();
        return payReply(o, u, payType, price, true);
    }

    private Map<String, Object> balanceCheck(User u, double price) {
        if (u == null) return err(404, "用户不存在");
        if (u.userType == 0) return err(402, "非会员不能使用余额支付");
        if (u.money + 1e-9 < price) return err(402, "余额不足，当前余额" + Store.money(u.money) + "元，需支付" + Store.money(price) + "元");
        return null;
    }

    private Map<String, Object> payReply(Order o, User u, String payType, double price, boolean withOrder) {
        String pkg = "";
        if (payType.equals("S")) {
            u.money -= price;
            s.markPaid(o, "S");
        } else {
            Pending p = new Pending();
            p.token = s.newToken("ORDER");
            p.kind = "order"; p.orderId = o.orderId; p.userId = o.userId; p.amount = price; p.payType = payType;
            s.pending.put(p.token, p);
            pkg = payPackage(p, "订单" + o.orderId);
        }
        boolean share = price >= s.config.shareMinPrice;
        Map<String, Object> m = ok("package", pkg, "isShare", share ? 1 : 0, "shareUrl", "{base}/page/share/order",
                "shareMoney", share ? s.config.shareMoney : 0, "orderPrice", Store.plain(price));
        if (withOrder) {
            m.put("OrderEntity", s.orderJson(o));
            m.put("emptyPlus", new ArrayList<>());
        }
        return m;
    }

    /** The string handed to the pay SDK: an Alipay order string or WeChat pay-request JSON; both carry the token. */
    String payPackage(Pending p, String subject) {
        if (p.payType.equals("A")) {
            // The sign field holds a fixed value, not an RSA signature over the order parameters,
            // which Alipay checks before it accepts the order. Real Alipay would refuse this
            // string.
            return "partner=\"stub-partner\"&seller_id=\"stub-seller\"&out_trade_no=\"" + p.token + "\"&subject=\"" + subject
                    + "\"&body=\"" + subject + "\"&total_fee=\"" + Store.money(p.amount) + "\"&notify_url=\"{base}/debug/confirmPay\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""
                    + "&sign=\"stub-unsigned\"&sign_type=\"RSA\"";
        }
        // Here too, sign is a fixed value rather than a signature computed with the merchant key
        // over the request fields, which WeChat Pay verifies. Only this program's own confirmPay
        // completes such a payment.
        return StubServer.GSON.toJson(obj("appid", "stub-app", "partnerid", "stub-partner", "prepayid", p.token,
                "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub-unsigned",
                "total_fee", Store.money(p.amount), "body", subject));
    }

    private Map<String, Object> rePay(Req r) {
        Order o = s.order(r.str("orderId"));
        if (o == null) return err(404, "订单不存在");
        if (!o.orderStatus.equals("0")) return err(403, "订单已支付或已取消");
        String payType = r.str("payType").toUpperCase();
        if (!payType.equals("W") && !payType.equals("A") && !payType.equals("S")) return err(400, "请选择支付方式");
        double price = s.price(o);
        User u = s.user(o.userId);
        if (payType.equals("S")) {
            Map<String, Object> short402 = balanceCheck(u, price);
            if (short402 != null) return short402;
        }
        return payReply(o, u, payType, price, false);
    }

    private Map<String, Object> orderList(Req r) {
        int userId = r.num("userId", 0);
        if (s.user(userId) == null) return err(404, "用户不存在", "OrderEntity", new ArrayList<>(), "pageCount", 0);
        List<Order> all = new ArrayList<>();
        for (Order o : s.orders) if (o.userId == userId) all.add(o);
        all.sort((a, b) -> b.createTime.compareTo(a.createTime));
        int size = pageSize(r, s.config.orderPageSize);
        List<Object> out = new ArrayList<>();
        for (Order o : page(all, r.num("page", 1), size)) out.add(s.orderJson(o));
        return ok("OrderEntity", out, "pageCount", pageCount(all.size(), size), "itemCount", all.size());
    }

    private Map<String, Object> orderDetail(Req r) {
        Order o = s.order(r.str("orderId"));
        if (o == null) return err(404, "订单不存在");
        return ok("OrderEntity", s.orderJson(o));
    }

    // ------------------------------------------------------------------ addresses
    private Map<String, Object> addresses(Req r) {
        int userId = r.num("userId", 0);
        if (s.user(userId) == null) return err(404, "用户不存在", "AddressEntity", new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (Address a : s.addressesOf(userId)) out.add(s.addrJson(a));
        if (out.isEmpty()) return err(404, "暂无常用地址", "AddressEntity", out);
        return ok("AddressEntity", out);
    }

    private Map<String, Object> saveAddress(Req r, Address a) {
        String name = r.str("name"), phone = r.str("phone"), address = r.str("address");
        if (name.isEmpty()) return err(400, "请输入联系人");
        if (!validPhone(phone) && !phone.matches("[0-9-]{7,13}")) return err(400, "请输入有效的联系电话");
        if (address.isEmpty()) return err(400, "请输入详细地址");
        City city = s.city(r.num("cityId", 0));
        if (city == null) return err(400, "请选择城市");
        if (s.area(city, r.num("areaId", 0)) == null) return err(400, "请选择区域");
        if (a == null) {
            User u = s.user(r.num("userId", 0));
            if (u == null) return err(404, "用户不存在");
            a = new Address();
            a.uaid = s.nextUaid++;
            a.userId = u.userId;
            s.addresses.add(a);
        }
        a.name = name; a.phone = phone; a.address = address; a.cityId = city.cityId; a.areaId = r.num("areaId", 0);
        return ok("AddressEntity", s.addrJson(a));
    }

    private Map<String, Object> updateAddress(Req r) {
        Address a = s.address(r.num("uaid", 0));
        if (a == null || a.deleted) return err(404, "地址不存在");
        return saveAddress(r, a);
    }

    private Map<String, Object> deleteAddress(Req r) {
        Address a = s.address(r.num("uaid", 0));
        if (a == null || a.deleted) return err(404, "地址不存在");
        a.deleted = true;
        return ok();
    }

    private Map<String, Object> feedback(Req r) {
        if (s.user(r.num("userId", 0)) == null) return err(404, "用户不存在");
        if (r.str("content").isEmpty()) return err(400, "请输入反馈内容");
        s.feedback.add(obj("userId", r.str("userId"), "content", r.str("content"), "time", Store.now()));
        return ok("feedbackCount", s.feedback.size());
    }

    // ------------------------------------------------------------------ coupons, activities, member
    private Map<String, Object> couponList(Req r) {
        int userId = r.num("userId", 0);
        if (s.user(userId) == null) return err(404, "用户不存在", "CouponEntity", new ArrayList<>());
        // the app sends only userId and gets the usable coupons; couponStatus/state 0|1|2|all picks others
        String key = r.str("couponStatus").isEmpty() ? "state" : "couponStatus";
        int want = r.str(key).isEmpty() ? 0 : r.str(key).equalsIgnoreCase("all") ? -1 : r.num(key, 0);
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : s.coupons) if (c.userId == userId && (want < 0 || s.couponStatus(c) == want)) l.add(c);
        l.sort((a, b) -> a.endTime.compareTo(b.endTime));
        List<Object> out = new ArrayList<>();
        for (Coupon c : l) out.add(s.couponJson(c));
        return ok("CouponEntity", out);
    }

    private Map<String, Object> bindCoupon(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        Coupon c = s.coupon(r.str("couponCode"));
        if (c == null) return ok("bindCoupon", 4);
        if (c.used) return ok("bindCoupon", 2);
        if (c.userId != 0) return ok("bindCoupon", 3);
        if (s.couponExpired(c)) return ok("bindCoupon", 5);
        c.userId = u.userId;
        return ok("bindCoupon", 1, "CouponEntity", s.couponJson(c));
    }

    private Map<String, Object> activityList(Req r) {
        int userId = r.num("userId", 0);
        if (s.user(userId) == null) return err(404, "用户不存在", "AcitivityEntity", new ArrayList<>());
        LocalDateTime n = Store.nowTime();
        List<Activity> l = new ArrayList<>();
        for (Activity a : s.activities) { LocalDateTime st = Store.parse(a.startTime); if (st == null || !st.isAfter(n)) l.add(a); }
        l.sort((a, b) -> b.startTime.compareTo(a.startTime));
        List<Object> out = new ArrayList<>();
        for (Activity a : l)
            out.add(obj("activityId", a.activityId, "activityTitle", a.activityTitle, "activityContent", a.activityContent,
                    "activityUrl", Store.abs(a.activityUrl), "startTime", a.startTime, "endTime", a.endTime,
                    "checkActivity", a.seenBy.contains(userId) ? 1 : 0));
        return ok("AcitivityEntity", out);
    }

    private Map<String, Object> checkActivity(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        Activity a = s.activity(r.num("activityId", 0));
        if (a == null) return err(404, "活动不存在");
        a.seenBy.add(u.userId);
        return ok();
    }

    private Map<String, Object> memberCenter(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        List<Expense> l = new ArrayList<>();
        for (Expense e : s.expenses) if (e.userId == u.userId) l.add(e);
        l.sort((a, b) -> b.expenseTime.compareTo(a.expenseTime));
        List<Object> out = new ArrayList<>();
        for (Expense e : l)
            out.add(obj("expenseTime", e.expenseTime, "expenseMoney", e.expenseMoney, "serviceFee", e.serviceFee,
                    "ingredientsFee", e.ingredientsFee, "expenseContent", e.expenseContent));
        return ok("balance", Store.money(u.money), "userType", u.userType, "XpenseTrackerEntity", out);
    }

    private Map<String, Object> recharge(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        int type = r.num("userType", 0), money = r.num("money", 0);
        VipLevel level = null;
        for (VipLevel v : s.config.vipLevels) if (v.userType == type) level = v;
        if (level == null) return err(400, "会员等级不存在");
        if (money != level.money) return err(400, level.name + "需充值" + level.money + "元");
        String payType = r.str("payType").toUpperCase();
        if (!payType.equals("W") && !payType.equals("A")) return err(400, "请选择支付方式");
        Pending p = new Pending();
        p.token = s.newToken("RECHARGE");
        p.kind = "recharge"; p.userId = u.userId; p.userType = type; p.amount = money; p.payType = payType;
        s.pending.put(p.token, p);
        return ok("package", payPackage(p, level.name + "会员充值"));
    }

    private Map<String, Object> share(Req r) {
        User u = s.user(r.num("userId", 0));
        if (u == null) return err(404, "用户不存在");
        int type = r.num("type", 0), platform = r.num("platform", 0);
        if (type < 1 || type > 3 || platform < 1 || platform > 2) return err(400, "参数错误");
        s.shares.add(obj("userId", String.valueOf(u.userId), "platform", String.valueOf(platform), "type", String.valueOf(type), "time", Store.now()));
        if (type == 2 && u.shareRewards > 0) {   // a share after a paid order earns a coupon
            u.shareRewards--;
            Coupon c = new Coupon();
            c.coupouNo = String.format("SH%04d%04d", u.userId, s.coupons.size() + 1);
            c.coupouValue = s.config.shareMoney;
            c.startTime = Store.now();
            c.endTime = Store.fmt(Store.nowTime().plusDays(30));
            c.couponDesc = "分享订单奖励";
            c.userId = u.userId;
            s.coupons.add(c);
            return ok("coupouNo", c.coupouNo, "coupouValue", c.coupouValue);
        }
        return ok();
    }

    // ------------------------------------------------------------------ stand-ins for the pay callbacks
    /** Completes a pending WeChat/Alipay payment as if the provider had confirmed it. */
    Map<String, Object> confirmPay(String token, String orderId) {
        synchronized (s) {
            Pending p = token == null ? null : s.pending.get(token);
            if (p == null && orderId != null)
                for (Pending q : s.pending.values()) if (orderId.equals(q.orderId) && !q.done) p = q;
            if (p == null) return err(404, "没有待支付记录");
            if (p.done) return err(403, "已支付");
            p.done = true;
            User u = s.user(p.userId);
            if (p.kind.equals("order")) {
                Order o = s.order(p.orderId);
                if (o == null || !o.orderStatus.equals("0")) return err(403, "订单已支付或已取消");
                s.markPaid(o, p.payType);
                return ok("OrderEntity", s.orderJson(o));
            }
            u.money += p.amount;
            u.userType = Math.max(u.userType, p.userType);
            return ok("UserEntity", s.userJson(u, null));
        }
    }

    Map<String, Object> setOrderStatus(String orderId, String status) {
        synchronized (s) {
            Order o = s.order(orderId);
            if (o == null) return err(404, "订单不存在");
            if (!status.matches("0|100|200|300|500")) return err(400, "状态只能是 0/100/200/300/500");
            if (status.equals("500") && !o.orderStatus.equals("500")) s.cancel(o);
            o.orderStatus = status;
            o.updateTime = Store.now();
            return ok("OrderEntity", s.orderJson(o));
        }
    }
}
