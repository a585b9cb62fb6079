package stubs.server;

import stubs.server.Store.Activity;
import stubs.server.Store.Chef;
import stubs.server.Store.Combo;
import stubs.server.Store.Cuisine;
import stubs.server.Store.Order;
import stubs.server.Store.PlusGood;

/** The small web pages the data links to (banners, icons, activities, add-on details, shares, ad, download). */
final class Pages {
    private Pages() { }

    static String html(Store s, String path, Api.Req r) {
        synchronized (s) {
            String[] seg = path.replaceAll("\\.html?$", "").split("/");
            String kind = seg.length > 2 ? seg[2] : "", id = seg.length > 3 ? seg[3] : "";
            StringBuilder b = new StringBuilder();
            String title;
            switch (kind) {
                case "banner": {
                    Store.Banner banner = null;
                    for (Store.Banner x : s.banners) if (String.valueOf(x.bannerId).equals(id)) banner = x;
                    title = banner == null ? "活动" : banner.contentTitle;
                    b.append(p(banner == null ? "活动内容即将上线。" : banner.contentTitle + "：预约大厨上门，在家吃上好菜。"));
                    break;
                }
                case "icon":
                    if (id.equals("1")) {
                        title = "套餐介绍";
                        b.append("<ul>");
                        for (Combo c : s.combos)
                            b.append("<li>").append(esc(c.comboName)).append("：服务费 ").append(c.comboPrice).append(" 元，代买食材 ")
                                    .append(c.ingredientsPrice).append(" 元。").append(esc(c.combodescription)).append("</li>");
                        b.append("</ul>");
                    } else if (id.equals("2")) {
                        title = "口味推荐";
                        b.append("<ul>");
                        for (Cuisine c : s.cuisines) {
                            int n = 0;
                            for (Chef ch : s.chefs) if (ch.cuisineIds.contains(c.cid)) n++;
                            b.append("<li>").append(esc(c.title)).append("：").append(n).append(" 位大厨</li>");
                        }
                        b.append("</ul>");
                    } else {
                        title = "服务说明";
                        b.append(p("大厨按约定时间上门，自带调料，饭后收拾厨房。"))
                                .append("<p>客服电话：<a href=\"tel:").append(esc(s.config.servicePhone)).append("\">")
                                .append(esc(s.config.servicePhone)).append("</a></p>");
                    }
                    b.append(p("用户 " + r.str("userId") + "，城市 " + r.str("cityId")));
                    break;
                case "activity": {
                    Activity a = null;
                    try { a = s.activity(Integer.parseInt(id)); } catch (NumberFormatException ignored) { }
                    title = a == null ? "活动" : a.activityTitle;
                    if (a != null) b.append(p(a.activityContent)).append(p("活动时间：" + a.startTime.substring(0, 10) + " 至 " + a.endTime.substring(0, 10)));
                    break;
                }
                case "plus": {
                    PlusGood g = s.plusGood(r.str("goodsId").isEmpty() ? id : r.str("goodsId"));
                    title = g == null ? "加菜" : g.name;
                    if (g != null) {
                        b.append("<img src=\"").append(g.imgUrl).append("\" width=\"200\"/>")
                                .append(p("价格：" + g.price + " 元")).append(p(g.number > 0 ? "剩余 " + g.number + " 份" : "已售完"))
                                .append(p("每周限量 " + g.limited + " 份"));
                    }
                    break;
                }
                case "share":
                    if (id.equals("chef")) {
                        Chef c = null;
                        try { c = s.chef(Integer.parseInt(r.str("chefId"))); } catch (NumberFormatException ignored) { }
                        title = c == null ? "推荐大厨" : "推荐大厨：" + c.chefName;
                        if (c != null) b.append("<img src=\"").append(c.chefUrl).append("\" width=\"120\"/>")
                                .append(p("已服务 " + s.reserveNum(c) + " 家，评分 " + s.score(c)));
                    } else {
                        Order o = s.order(r.str("orderId"));
                        title = "我预约了大厨上门";
                        if (o != null) {
                            Combo c = s.combo(o.comboId);
                            b.append(p((c == null ? "" : c.comboName) + "，服务时间 " + o.orderTime.substring(0, 16)));
                        }
                        b.append(p("分享好友，领取 " + s.config.shareMoney + " 元现金券。"));
                    }
                    break;
                case "ad":
                    title = s.config.adTitle;
                    b.append("<img src=\"").append(s.config.adImgUrl).append("\" width=\"240\"/>").append(p(s.config.adTitle));
                    break;
                case "download":
                    title = "下载新版本";
                    b.append(p("最新版本 " + s.config.appVersion)).append(p(s.config.updateDescribe));
                    break;
                case "":
                    title = "stub server";
                    b.append("<ul><li><a href=\"/page/icon/1\">套餐</a></li><li><a href=\"/page/icon/2\">口味</a></li>")
                            .append("<li><a href=\"/page/icon/3\">服务</a></li><li><a href=\"/page/ad\">广告</a></li></ul>");
                    break;
                default:
                    title = "页面";
                    b.append(p(path));
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                    + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + b + "</body></html>";
        }
    }

    private static String p(String text) { return "<p>" + esc(text) + "</p>"; }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
