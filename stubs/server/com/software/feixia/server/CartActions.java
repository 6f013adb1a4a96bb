package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop server replacement actions: cart, "you may need", freight notice, order preview, delivery
 * times, coupons for an order, placing an order (in the seed's order shape), WeChat pay config and
 * prepay id. Prices: goods total = Σ sku Price × Amount; a coupon (its user's, unused, not expired,
 * MinAmount ≤ goods total) takes DiscountMoney or (1 − DiscountPercent) of the goods total; points
 * (PointsPerYuan to 1 yuan) pay at most the rest; freight unless goods total ≥ FreeFreightOver.
 */
final class CartActions {
    static void register(ShopServer s) {
        s.register("GetShoppingCartListByUserAccount", r -> {
            JsonMap<String, Object> u = r.data().find("users", "UserName", r.params().getString("userName"));
            if (u == null) return Reply.fail("请先登录");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonMap<String, Object> c : r.data().findAll("cart", "UserId", u.get("Id"))) {
                JsonMap<String, Object> p = r.data().find("products", "Id", c.get("ProductId"));
                JsonMap<String, Object> k = r.data().find("skus", "Id", c.get("SkuId"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", c.get("Id"));
                m.put("ProductId", c.get("ProductId"));
                m.put("ProductPic", p.get("ProductPic"));
                m.put("ProductSpecificationName", p.get("ProductName"));
                m.put("speStrName", k.get("SpecName") + "：" + k.get("Name"));
                m.put("speStr", String.valueOf(k.get("Id")));
                m.put("ProductPrice", k.get("Price"));
                m.put("LastPrice", k.get("Price"));
                m.put("Amount", c.get("Amount"));
                m.put("Stock", k.get("Stock"));
                m.put("ProductStatus", p.getBoolean("IsOnline") ? "online" : "offline");
                m.put("TypeOrder", p.getStringNoNull("TypeOrder"));
                m.put("TypeProduct", p.getStringNoNull("TypeProduct"));
                m.put("IsImported", p.get("IsImported"));
                m.put("UserAccount", u.get("UserName"));
                rows.add(m);
            }
            return Reply.ok(rows);
        });
        s.register("UpdateShoppingCartAmountById", r -> {
            JsonMap<String, Object> c = r.data().find("cart", "Id", r.params().getInt("Id"));
            int n = r.params().getInt("Amount");
            if (c == null) return Reply.fail("购物车中没有该商品");
            if (n < 1) return Reply.fail("购买数量必须大于0");
            if (n > r.data().find("skus", "Id", c.get("SkuId")).getInt("Stock")) return Reply.fail("库存不足");
            c.put("Amount", n);
            return Reply.ok("修改成功", "");
        });
        s.register("DeleteShoppingCart", r -> {
            List<JsonMap<String, Object>> rows = cartRows(r, "SptrId");
            if (rows.isEmpty()) return Reply.fail("购物车中没有该商品");
            r.data().table("cart").removeAll(rows);
            return Reply.ok("删除成功", "");
        });
        s.register("AddAttention", r -> {
            List<JsonMap<String, Object>> rows = cartRows(r, "ShoppingCartId");
            if (rows.isEmpty()) return Reply.fail("请先选择商品");
            for (JsonMap<String, Object> c : rows) {
                boolean has = false;
                for (JsonMap<String, Object> a : r.data().findAll("attentions", "UserId", c.get("UserId"))) {
                    has |= String.valueOf(a.get("ProductId")).equals(String.valueOf(c.get("ProductId")));
                }
                if (!has) {
                    JsonMap<String, Object> a = new JsonMap<>();
                    a.put("Id", r.data().nextId("attentions"));
                    a.put("UserId", c.get("UserId"));
                    a.put("ProductId", c.get("ProductId"));
                    r.data().table("attentions").add(a);
                }
            }
            r.data().table("cart").removeAll(rows);
            return Reply.ok("移入收藏成功", "");
        });
        s.register("GetAdContentByPage", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonMap<String, Object> pl : r.data().findAll("plates", "PlateKey", r.params().getString("PlateKey"))) {
                for (String id : pl.getStringNoNull("ProductIds").split(",")) {
                    JsonMap<String, Object> p = r.data().find("products", "Id", id.trim());
                    if (p == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("BackGroudPath", pl.get("BackGroudPath"));
                    m.put("ProductId", p.get("Id"));
                    m.put("Title", p.get("ProductName"));
                    m.put("Path", p.get("ProductPic"));
                    m.put("ShowPrice", p.get("ShowPrice"));
                    m.put("MarketingPrice", p.get("MarketPrice"));
                    m.put("isOnline", p.getBoolean("IsOnline"));
                    m.put("IsImported", p.get("IsImported"));
                    m.put("ProductskuId", p.get("DefaultProductSKUId"));
                    items.add(m);
                }
            }
            return Reply.ok(ShopData.page(items, r.params().getInt("PageIndex", 1), Math.max(1, r.params().getInt("PageSize", 10))));
        });
        s.register("FreightInfo", r -> Reply.ok(r.data().first("settings").getStringNoNull("FreightNotice"), ""));
        s.register("GetAvailabilityTime", r -> Reply.ok(r.data().table("deliveryDays")));
        s.register("AddOrderInformation", r -> {
            Priced o = new Priced(r, r.params().getString("userAccount"));
            if (o.fail != null) return Reply.fail(o.fail);
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("ActualPayPrice", o.pay);
            head.put("TotalPrice", o.total);
            head.put("OrderEventDiscountMoney", 0);
            head.put("CouponDiscountMoney", o.couponOff);
            head.put("FreightPrice", o.freight);
            head.put("PointDiscountMoney", o.pointOff);
            List<Map<String, Object>> lines = new ArrayList<>();
            int count = 0;
            for (Map<String, Object> l : o.lines) {
                lines.add(Map.of("ProductSaleName", l.get("ProductName"), "ProductPic", l.get("Path"),
                        "ProductPrice", l.get("Price"), "Amount", l.get("Amount"), "ProductId", l.get("ProductId")));
                count += (Integer) l.get("Amount");
            }
            Map<String, Object> addr = new LinkedHashMap<>();
            if (o.address != null) {
                for (String k : new String[] {"id", "consignee", "phone", "consigneeAddress"}) addr.put(k, o.address.get(k));
            }
            boolean haveCoupon = false;
            for (JsonMap<String, Object> c : r.data().findAll("coupons", "UserId", o.user.get("Id"))) haveCoupon |= usable(c, o.total);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ShoppingCartHeaderInfo", head);
            info.put("TotalCash", o.user.getDouble("TotalCash"));
            info.put("ShoppingCartList", lines);
            info.put("DeliveryAddress", addr);
            info.put("CanUsePoint", o.canPoint);
            info.put("TotalUsePoint", o.user.getInt("TotalPoint"));
            info.put("TotalShoppingCartCount", count);
            info.put("GetpayType", r.data().first("payTypes"));
            info.put("HaveCoupon", haveCoupon);
            return Reply.ok(info);
        });
        s.register("GetShoppingCartCouponInfoVO", r -> {
            Priced o = new Priced(r, r.params().getString("userAccount"));
            if (o.fail != null) return Reply.fail(o.fail);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonMap<String, Object> c : r.data().findAll("coupons", "UserId", o.user.get("Id"))) {
                if (!usable(c, o.total)) continue;
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("IsEffective", true);
                list.add(m);
            }
            return Reply.ok(list);
        });
        s.register("AddOrderDetail", r -> {
            JsonMap<String, Object> p = r.params();
            Priced o = new Priced(r, p.getString("userName"));
            if (o.fail != null) return Reply.fail(o.fail);
            if (o.address == null) return Reply.fail("请选择收货地址");
            if (p.getStringNoNull("TimeString").isEmpty()) return Reply.fail("请选择配送时间");
            ShopData d = r.data();
            String num = "FX" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            int seq = 1;
            for (JsonMap<String, Object> x : d.table("orders")) if (x.getStringNoNull("OrderNum").startsWith(num)) seq++;
            num += String.format("%03d", seq);
            JsonMap<String, Object> row = new JsonMap<>();
            row.put("Id", d.nextId("orders"));
            row.put("OrderNum", num);
            row.put("UserId", o.user.get("Id"));
            row.put("Status", o.pay > 0 ? 1 : 2);
            row.put("CreateTimeStr", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            row.put("ExpectDeliveryTime", LocalDate.now().plusDays(Math.max(0, p.getInt("TimeTpye", 1) - 1)) + " " + p.getString("TimeString"));
            row.put("Consignee", o.address.get("consignee"));
            row.put("Tel", o.address.get("phone"));
            row.put("Address", o.address.get("consigneeAddress"));
            row.put("PayTypeId", p.getInt("payTypeId", 1));
            row.put("Remark", p.getStringNoNull("remark"));
            row.put("ProTotalMoney", o.total);
            row.put("OrderTypeDiscount", 0);
            row.put("CouponDiscount", o.couponOff);
            row.put("PointDiscount", o.pointOff);
            row.put("Freight", o.freight);
            row.put("RealTotal", o.pay);
            row.put("UsedPoint", o.usedPoint);
            row.put("CouponId", o.coupon == null ? 0 : o.coupon.get("Id"));
            row.put("Lines", o.lines);
            d.table("orders").add(row);
            d.table("cart").removeAll(o.cartRows);
            if (o.coupon != null) o.coupon.put("IsUsed", true);
            if (o.usedPoint > 0) {
                o.user.put("TotalPoint", o.user.getInt("TotalPoint") - o.usedPoint);
                JsonMap<String, Object> pt = new JsonMap<>();
                pt.put("Id", d.nextId("points"));
                pt.put("UserId", o.user.get("Id"));
                pt.put("Reason", "订单" + num + "积分抵扣");
                pt.put("Point", -o.usedPoint);
                pt.put("DaysAgo", 0);
                d.table("points").add(pt);
            }
            return Reply.ok(List.of(Map.of("OrderNum", num, "ActualPayPrice", o.pay, "IsGoToPay", o.pay > 0)));
        });
        s.register("GetWebWeiXinConfig", r -> Reply.ok(r.data().table("wxPayConfig")));
        s.register("GetWeiXinPrePayNum", r -> {
            JsonMap<String, Object> o = r.data().find("orders", "OrderNum", r.params().getString("OrderNum"));
            if (o == null || o.getInt("Status") != 1) return Reply.fail("订单不存在或无需支付");
            return Reply.ok(List.of(Map.of("WeiXinPrePayOrderNum", "wx" + Long.toHexString(System.nanoTime()) + o.get("Id"))));
        });
    }

    /** The cart rows whose Ids are listed (comma-separated) in the parameter. */
    private static List<JsonMap<String, Object>> cartRows(Request r, String key) {
        List<JsonMap<String, Object>> rows = new ArrayList<>();
        for (JsonMap<String, Object> c : r.data().table("cart")) {
            if (Arrays.asList(r.params().getStringNoNull(key).split(",")).contains(String.valueOf(c.get("Id")))) rows.add(c);
        }
        return rows;
    }

    /** The user's own coupon, unused, not expired, whose least goods total is reached. */
    private static boolean usable(JsonMap<String, Object> c, double total) {
        return !c.getBoolean("IsUsed") && c.getStringNoNull("StrValidateEnd").compareTo(LocalDate.now().toString()) >= 0
                && c.getDouble("MinAmount") <= total;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * An order priced from the request: ShoppingCartList (cart rows by Id, or ProductId + speStr
     * for lines not in the cart), addressId ("0" = the default address), couponItemId, UsePoint.
     */
    private static final class Priced {
        JsonMap<String, Object> user, address, coupon;
        final List<Map<String, Object>> lines = new ArrayList<>();
        final List<JsonMap<String, Object>> cartRows = new ArrayList<>();
        double total, couponOff, pointOff, freight, pay;
        int canPoint, usedPoint;
        String fail;

        Priced(Request r, String userName) {
            ShopData d = r.data();
            JsonMap<String, Object> p = r.params();
            user = d.find("users", "UserName", userName);
            if (user == null) {
                fail = "请先登录";
                return;
            }
            for (JsonMap<String, Object> e : p.getList_JsonMap("ShoppingCartList")) {
                JsonMap<String, Object> c = d.find("cart", "Id", e.getStringNoNull("Id", "-"));
                if (c != null && !String.valueOf(c.get("UserId")).equals(String.valueOf(user.get("Id")))) c = null;
                JsonMap<String, Object> pr = d.find("products", "Id", c != null ? c.get("ProductId") : e.get("ProductId"));
                JsonMap<String, Object> k = d.find("skus", "Id", c != null ? c.get("SkuId") : e.getStringNoNull("speStr",
                        pr == null ? "" : pr.getString("DefaultProductSKUId")));
                int n = e.getInt("Amount", c == null ? 1 : c.getInt("Amount"));
                if (pr == null || k == null) fail = "商品不存在";
                else if (!pr.getBoolean("IsOnline")) fail = pr.get("ProductName") + "已下架";
                else if (n < 1 || n > k.getInt("Stock")) fail = pr.get("ProductName") + "库存不足";
                if (fail != null) return;
                if (c != null) cartRows.add(c);
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("ProductId", pr.get("Id"));
                l.put("SkuId", k.get("Id"));
                l.put("ProductName", pr.get("ProductName"));
                l.put("Path", pr.get("ProductPic"));
                l.put("Price", k.getDouble("Price"));
                l.put("Amount", n);
                l.put("Commented", false);
                lines.add(l);
                total += k.getDouble("Price") * n;
            }
            if (lines.isEmpty()) {
                fail = "请至少选择一个商品";
                return;
            }
            total = money(total);
            String a = p.getStringNoNull("addressId", "0");
            for (JsonMap<String, Object> x : d.findAll("addresses", "UserId", user.get("Id"))) {
                if ("0".equals(a) ? address == null || x.getBoolean("isDefault") : a.equals(x.getString("id"))) address = x;
            }
            String cid = p.getStringNoNull("couponItemId", "0");
            if (!"0".equals(cid)) {
                coupon = d.find("coupons", "Id", cid);
                if (coupon == null || !String.valueOf(coupon.get("UserId")).equals(String.valueOf(user.get("Id")))
                        || !usable(coupon, total)) {
                    fail = "该优惠券不能用于本订单";
                    return;
                }
                couponOff = money(Math.min(total, coupon.getInt("DiscountType") == 0 ? coupon.getDouble("DiscountMoney")
                        : total * (1 - coupon.getDouble("DiscountPercent"))));
            }
            JsonMap<String, Object> set = d.first("settings");
            int per = Math.max(1, set.getInt("PointsPerYuan", 100));
            canPoint = (int) Math.max(0, Math.min(user.getInt("TotalPoint"), Math.floor((total - couponOff) * per)));
            usedPoint = Math.max(0, Math.min(canPoint, p.getInt("UsePoint", 0)));
            pointOff = money((double) usedPoint / per);
            freight = total >= set.getDouble("FreeFreightOver") ? 0 : set.getDouble("Freight");
            pay = money(total - couponOff - pointOff + freight);
        }
    }
}
