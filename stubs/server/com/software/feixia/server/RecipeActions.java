package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shop server replacement actions: recipes (LadyAndDiscover); opening one counts a read. */
final class RecipeActions {
    static void register(ShopServer s) {
        s.register("LadyAndDiscoverList", r -> {
            List<Object> rows = new ArrayList<>();
            for (JsonMap<String, Object> x : r.data().table("recipes")) {
                rows.add(CatalogActions.pick(x, "Id", "Title", "ReadCount", "Path"));
            }
            return Reply.ok(ShopData.page(rows, r.params().getInt("pageIndex"), r.params().getInt("pageSize")));
        });
        s.register("LadyAndDiscoverInfo", r -> {
            JsonMap<String, Object> x = r.data().find("recipes", "Id", r.params().getStringNoNull("discoverId"));
            if (x == null) return Reply.fail("该内容不存在");
            x.put("ReadCount", x.getInt("ReadCount") + 1);
            List<Object> products = new ArrayList<>();
            for (String id : x.getStringNoNull("ProductIds").split(",")) {
                JsonMap<String, Object> p = r.data().find("products", "Id", id.trim());
                if (p != null) {
                    products.add(CatalogActions.pick(p, "Id", "ProductName", "Path=ProductPic", "ShowPrice", "SaleNum=SalesNum",
                            "IsOnline", "ProductskuId=DefaultProductSKUId"));
                }
            }
            Map<String, Object> m = CatalogActions.pick(x, "Id", "Title", "Path", "Content", "ReadCount", "DiscoverStepList");
            m.put("DiscoverProductList", products);
            return Reply.ok(m);
        });
    }
}
