package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shop server replacement actions: home page (banners, buttons, flash sale from "ads", product
 * sections from "plates"), the signed-in user's status and cart/message counts, adding to a cart.
 */
final class HomeActions {
    static final String SALE = "GetLimitTimeSeckill";
    /** A section item's fields, each followed by the product field it comes from. */
    static final String[] ITEM = {"ProductId", "Id", "Title", "ProductName", "Path", "ProductPic", "ShowPrice", "ShowPrice",
            "MarketingPrice", "MarketPrice", "IsOnline", "IsOnline", "IsImported", "IsImported", "ProductskuId", "DefaultProductSKUId"};

    static void register(ShopServer s) {
        ShopData d = s.data();
        List<JsonMap<String, Object>> sale = d.findAll("ads", "Code", SALE);
        if (!sale.isEmpty() && sale.get(0).containsKey("EndHours")) {
            sale.get(0).put("EventEnd", System.currentTimeMillis() + (long) (sale.get(0).getDouble("EndHours") * 3600000));
        }
        s.register("GetAdContentList", r -> {
            JsonMap<String, Object> home = new JsonMap<>();
            for (String code : new String[] {"GetMobileHomeMainActiveList", "GetHomeButton", SALE}) {
                List<JsonMap<String, Object>> list = new ArrayList<>();
                for (JsonMap<String, Object> ad : d.findAll("ads", "Code", code)) list.add(ad(s, ad));
                home.put(code, list);
            }
            List<JsonMap<String, Object>> ads = d.findAll("ads", "Code", SALE);
            if (!ads.isEmpty()) {
                long end = (long) ads.get(0).getDouble("EventEnd");
                JsonMap<String, Object> first = home.getList_JsonMap(SALE).get(0);
                first.put("Title2", ads.get(0).getStringNoNull("Title2"));
                first.put("EventEndTime", "/Date(" + end + ")/");
                if (end < System.currentTimeMillis()) home.put(SALE, new ArrayList<>());
            }
            return Reply.ok(List.of(home));
        });
        s.register("Activity.aspx", r -> {
            JsonMap<String, Object> ad = d.find("ads", "Id", r.form("id"));
            return ad == null ? Reply.fail("活动不存在") : Reply.page("text/html; charset=utf-8", "<html><body><h3>"
                    + ad.getStringNoNull("Title") + "</h3><p>" + ad.getStringNoNull("Content") + "</p></body></html>");
        });
        s.register("GetAdContentListProduct", r -> {
            List<Map<String, Object>> plates = new ArrayList<>();
            for (JsonMap<String, Object> plate : d.findAll("plates", "PlateKey", "HOME")) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (String id : plate.getStringNoNull("ProductIds").split(",")) {
                    JsonMap<String, Object> p = d.find("products", "Id", id.trim());
                    if (p == null) continue;
                    JsonMap<String, Object> item = new JsonMap<>();
                    for (int i = 0; i < ITEM.length; i += 2) item.put(ITEM[i], p.get(ITEM[i + 1]));
                    items.add(item);
                }
                plates.add(Map.of("BackGroudPath", plate.getStringNoNull("BackGroudPath"), "NAdContentList", items));
            }
            return Reply.ok(plates);
        });
        s.register("CheckUserStatus", r -> {
            String phone = r.params().getStringNoNull("phone");
            if (phone.isEmpty()) return Reply.ok(List.of());
            JsonMap<String, Object> u = d.find("users", "Phone", phone);
            if (u == null || !u.getStringNoNull("Password").equals(r.params().getStringNoNull("pass"))) {
                return Reply.fail("账号信息已变更，请重新登录");
            }
            return Reply.ok(List.of(Map.of("CStatus", u.getBoolean("CStatus"))));
        });
        s.register("GetMessageCount", r -> {
            Object id = r.params().get("UserInfoId");
            if (d.find("users", "Id", id) == null) return Reply.fail("用户不存在");
            int cart = 0, unread = 0;
            for (JsonMap<String, Object> row : d.findAll("cart", "UserId", id)) cart += row.getInt("Amount");
            for (JsonMap<String, Object> m : d.findAll("messages", "UserId", id)) if (!m.getBoolean("IsRead")) unread++;
            return Reply.ok(List.of(Map.of("ShoppingCartCount", cart, "MessageCount", unread)));
        });
        s.register("AddShoppingCart", r -> {
            JsonMap<String, Object> p = r.params();
            JsonMap<String, Object> u = d.find("users", "UserName", p.getStringNoNull("UserAccount"));
            if (u == null) return Reply.fail("请先登录");
            JsonMap<String, Object> pro = d.find("products", "Id", p.getStringNoNull("proId"));
            if (pro == null || !pro.getBoolean("IsOnline")) return Reply.fail("商品已下架");
            JsonMap<String, Object> sku = d.find("skus", "Id", p.getStringNoNull("skuId", pro.getString("DefaultProductSKUId")));
            if (sku == null || sku.getInt("ProductId") != pro.getInt("Id")) return Reply.fail("商品规格不存在");
            int n = p.getInt("Amount", 1);
            if (n < 1) return Reply.fail("数量有误");
            JsonMap<String, Object> row = null;
            for (JsonMap<String, Object> c : d.findAll("cart", "UserId", u.get("Id"))) {
                if (c.getInt("ProductId") == pro.getInt("Id") && c.getInt("SkuId") == sku.getInt("Id")) row = c;
            }
            int total = n + (row == null ? 0 : row.getInt("Amount"));
            if (total > sku.getInt("Stock")) return Reply.fail("库存不足");
            if (row == null) {
                row = new JsonMap<>();
                row.put("Id", d.nextId("cart"));
                row.put("UserId", u.get("Id"));
                row.put("ProductId", pro.get("Id"));
                row.put("SkuId", sku.get("Id"));
                d.table("cart").add(row);
            }
            row.put("Amount", total);
            return Reply.ok("加入购物车成功", "");
        });
    }

    /** A banner, button or flash-sale item as the home page reads it; a product link takes the product's state. */
    private static JsonMap<String, Object> ad(ShopServer s, JsonMap<String, Object> ad) {
        JsonMap<String, Object> m = new JsonMap<>();
        for (String k : new String[] {"Title", "Path", "URLType", "LinkUrl", "ShowPrice"}) if (ad.containsKey(k)) m.put(k, ad.get(k));
        String link = ad.getStringNoNull("LinkUrl");
        if (ad.getInt("URLType") == 3 && !link.startsWith("http")) m.put("LinkUrl", s.url() + link);
        JsonMap<String, Object> p = ad.getInt("URLType") == 1 ? s.data().find("products", "Id", link) : null;
        if (p != null && SALE.equals(ad.get("Code"))) {
            m.putIfAbsent("Path", p.get("ProductPic"));
            m.put("IsImported", p.get("IsImported"));
            m.put("IsOnline", p.get("IsOnline"));
        }
        return m;
    }
}
