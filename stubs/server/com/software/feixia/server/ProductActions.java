package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shop server replacement actions: product detail (and its HTML page), specs, comments, favourites. */
final class ProductActions {
    static void register(ShopServer s) {
        s.register("GetProductById", r -> {
            ShopData d = r.data();
            JsonMap<String, Object> p = d.find("products", "Id", r.params().get("proId"));
            if (p == null) return Reply.fail("商品不存在");
            JsonMap<String, Object> u = d.find("users", "UserName", r.params().get("userName"));
            JsonMap<String, Object> sku = d.find("skus", "Id", p.get("DefaultProductSKUId"));
            JsonMap<String, Object> o = new JsonMap<>();
            o.putAll(p);
            o.put("HelpInfoId", d.first("settings").get("DeliveryHelpId"));
            o.put("ShowPrice", sku.get("Price"));
            o.put("Stock", sku.get("Stock"));
            o.put("userAttentionCount", u == null ? 0 : favourite(d, u, p) == null ? 0 : 1);
            int n = 0;
            for (JsonMap<String, Object> c : u == null ? List.<JsonMap<String, Object>>of() : d.findAll("cart", "UserId", u.get("Id"))) {
                n += c.getInt("Amount");
            }
            o.put("ShoppingCardNum", n);
            List<Object> groups = new ArrayList<>();
            for (JsonMap<String, Object> k : d.findAll("skus", "ProductId", p.get("Id"))) {
                Map<String, Object> g = null;
                for (Object x : groups) if (((Map<?, ?>) x).get("Name").equals(k.get("SpecName"))) g = (Map<String, Object>) x;
                if (g == null) groups.add(g = Map.of("Name", k.get("SpecName"), "svLst", new ArrayList<>()));
                ((List<Object>) g.get("svLst")).add(Map.of("Id", k.get("Id"), "Name", k.get("Name"),
                        "IsChecked", k.get("Id").equals(sku.get("Id"))));
            }
            o.put("SpecLst", groups);
            List<Object> more = new ArrayList<>();
            for (JsonMap<String, Object> q : d.table("products")) {
                if (more.size() < 6 && q != p && q.getBoolean("IsOnline") && group(d, q) == group(d, p)) {
                    more.add(Map.of("Id", q.get("Id"), "ProductName", q.get("ProductName"), "Path", q.get("ProductPic"),
                            "ShowPrice", q.get("ShowPrice"), "IsOnline", true, "ProductskuId", q.get("DefaultProductSKUId")));
                }
            }
            o.put("YouNeedProductList", more);
            return Reply.ok(List.of(o));
        });
        s.register("GetProductByproidandSpec", r -> {
            JsonMap<String, Object> p = r.data().find("products", "Id", r.params().get("proId"));
            JsonMap<String, Object> k = r.data().find("skus", "Id", r.params().getStringNoNull("Spec").split(",")[0]);
            if (p == null || k == null || !k.getString("ProductId").equals(p.getString("Id"))) return Reply.fail("该规格暂无商品");
            return Reply.ok(List.of(Map.of("ShowPrice", String.format("%.2f", k.getDouble("Price")),
                    "DefaultProductSKUId", k.get("Id"), "Stock", k.get("Stock"), "ProductPic", p.get("ProductPic"))));
        });
        s.register("GetProductTopComment", r -> {
            List<JsonMap<String, Object>> all = r.data().findAll("comments", "ProductId", r.params().get("proId"));
            List<Object> top = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && top.size() < 3; i--) {
                JsonMap<String, Object> u = r.data().find("users", "Id", all.get(i).get("UserId"));
                String name = u == null ? "匿名用户" : u.getStringNoNull("RealName",
                        u.getString("UserName").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
                top.add(Map.of("Avator", u == null ? "" : u.getStringNoNull("Photo"), "StrRealName", name,
                        "CommentInfo", all.get(i).get("CommentInfo")));
            }
            return Reply.ok(List.of(Map.of("amount", all.size(), "comment", top)));
        });
        s.register("AddUserAttention", r -> {
            ShopData d = r.data();
            JsonMap<String, Object> u = d.find("users", "UserName", r.params().get("userName"));
            JsonMap<String, Object> p = d.find("products", "Id", r.params().get("proId"));
            if (u == null) return Reply.fail("请先登录");
            if (p == null) return Reply.fail("商品不存在");
            JsonMap<String, Object> f = favourite(d, u, p);
            if (f != null) {
                d.table("attentions").remove(f);
                return Reply.ok("取消收藏成功", "");
            }
            f = new JsonMap<>();
            f.put("Id", d.nextId("attentions"));
            f.put("UserId", u.get("Id"));
            f.put("ProductId", p.get("Id"));
            d.table("attentions").add(f);
            return Reply.ok("收藏成功", "");
        });
        s.register("GetUserAttentionByUsername", r -> {
            ShopData d = r.data();
            JsonMap<String, Object> u = d.find("users", "UserName", r.params().get("userName"));
            List<JsonMap<String, Object>> fs = u == null ? List.of() : d.findAll("attentions", "UserId", u.get("Id"));
            int size = r.params().getInt("pageSize", 10), from = (r.params().getInt("pageIndex", 1) - 1) * size;
            List<Object> page = new ArrayList<>();
            for (int i = fs.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                JsonMap<String, Object> p = d.find("products", "Id", fs.get(i).get("ProductId"));
                page.add(Map.of("ProductId", p.get("Id"), "ProductName", p.get("ProductName"), "Path", p.get("ProductPic"),
                        "IsImported", p.get("IsImported"), "price", p.get("ShowPrice"), "marketPice", p.get("MarketPrice"),
                        "SaleNum", p.get("SalesNum"), "IsOnline", p.get("IsOnline"), "ProductSKUId", p.get("DefaultProductSKUId")));
            }
            return page.isEmpty() ? Reply.fail(from == 0 ? "暂无收藏" : "没有更多了") : Reply.ok(page);
        });
        s.register("ProductDetail.aspx", r -> {
            JsonMap<String, Object> p = r.data().find("products", "Id", r.params().get("proId"));
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            if (p == null) b.append("<p>商品不存在</p>");
            else {
                b.append("<h3>").append(html(p.getString("ProductName"))).append("</h3><p>")
                        .append(html(p.getString("Describe"))).append("</p>");
                for (JsonMap<String, Object> i : p.getList_JsonMap("productPicList")) {
                    b.append("<img width=\"100%\" src=\"").append(r.data().img(i.getString("Path"))).append("\">");
                }
            }
            return Reply.page("text/html; charset=utf-8", b.append("</body></html>").toString());
        });
    }

    private static JsonMap<String, Object> favourite(ShopData d, JsonMap<String, Object> u, JsonMap<String, Object> p) {
        for (JsonMap<String, Object> f : d.findAll("attentions", "UserId", u.get("Id"))) {
            if (String.valueOf(f.get("ProductId")).equals(String.valueOf(p.get("Id")))) return f;
        }
        return null;
    }

    /** Top-level category of a product. */
    private static int group(ShopData d, JsonMap<String, Object> p) {
        JsonMap<String, Object> c = d.find("categories", "id", p.get("CategoryId"));
        return c == null ? 0 : c.getInt("ParentId") == 0 ? c.getInt("id") : c.getInt("ParentId");
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
