package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop server replacement actions: categories, category product lists, search. A page past the
 * last product answers Code "1" (the screens end paging on it).
 */
final class CatalogActions {
    static final String NO_MORE = "没有更多商品了";

    static void register(ShopServer s) {
        s.register("GetProudctCategroyList", r -> {
            List<Object> groups = new ArrayList<>();
            for (JsonMap<String, Object> c : r.data().findAll("categories", "ParentId", 0)) {
                List<Object> subs = new ArrayList<>();
                for (JsonMap<String, Object> sc : r.data().findAll("categories", "ParentId", c.get("id"))) {
                    subs.add(pick(sc, "id", "name"));
                }
                Map<String, Object> g = pick(c, "id", "name", "CategotyMobilePic");
                g.put("SubCategoryList", subs);
                groups.add(g);
            }
            return Reply.ok(Map.of("Procategroylist", groups));
        });
        s.register("GetProductListByCategoryWithPage", r -> {
            JsonMap<String, Object> p = r.params();
            String id = p.getStringNoNull("CategoryId");
            List<Object> rows = new ArrayList<>();
            for (JsonMap<String, Object> x : r.data().table("products")) {
                JsonMap<String, Object> c = r.data().find("categories", "id", x.get("CategoryId"));
                if (id.equals(x.getStringNoNull("CategoryId")) || c != null && id.equals(c.getStringNoNull("ParentId"))) {
                    rows.add(pick(x, "Id", "ProductName", "Path=ProductPic", "IsImported", "ShowPrice", "IsOnline",
                            "ProductskuId=DefaultProductSKUId"));
                }
            }
            return page(rows, p.getInt("pageIndex"), p.getInt("pageSize"));
        });
        // OrderType 0 / Sequence false (all the screen sends): the shop's own order.
        s.register("GetProductList", r -> {
            JsonMap<String, Object> p = r.params();
            String key = p.getStringNoNull("KeyWords").trim();
            List<Object> rows = new ArrayList<>();
            for (JsonMap<String, Object> x : r.data().table("products")) {
                if (x.getStringNoNull("ProductName").contains(key)) {
                    rows.add(pick(x, "ProductId=Id", "SalesName=ProductName", "ProductPic", "IsImported", "Price=ShowPrice",
                            "marketPice=MarketPrice", "IsOnline", "ProductskuId=DefaultProductSKUId"));
                }
            }
            return page(rows, p.getInt("PageIndex"), p.getInt("PageSize"));
        });
    }

    private static Reply page(List<Object> rows, int index, int size) {
        List<Object> l = ShopData.page(rows, index, size);
        return l.isEmpty() ? Reply.fail(NO_MORE) : Reply.ok(l);
    }

    /** The named fields of a row; "Out=In" sends field In as Out. */
    static Map<String, Object> pick(Map<String, Object> row, String... names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String n : names) {
            String[] a = n.split("=");
            m.put(a[0], row.get(a[a.length - 1]));
        }
        return m;
    }
}
