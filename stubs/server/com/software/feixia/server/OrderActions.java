package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Shop server replacement actions of "my orders": list, detail, cancel, receipt, delete, comments
 * and the shipping page. Orders follow the seed's shape (Status 1 待付款, 2 待发货, 4 待收货,
 * 5 已完成, 6 已取消); each status allows the buttons {@link #buttons} gives, and the server holds
 * to them. Paying and shipping are no screen's doing: {@link #markPaid} and {@link #ship} are for
 * tests only.
 */
public final class OrderActions {
    private static final Map<Integer, String> NAMES = Map.of(1, "待付款", 2, "待发货", 4, "待收货", 5, "已完成", 6, "已取消");
    private static final String[] FLAGS = {"IsCancel", "IsRefundMoney", "IsReturnGoods", "IsShowReject", "IsSeeLogistics",
            "IsBuyAgainButton", "IsPay", "IsCinfirmReceipt", "IsArefundDetails", "IsShowComment", "IsDeleteOrderButton", "IsCommentButton"};

    static void register(ShopServer s) {
        s.register("GetOrders", r -> {
            JsonMap<String, Object> p = r.params();
            int type = p.getInt("Type"), size = r.data().first("payConfig").getInt("PageSize", 10);
            List<JsonMap<String, Object>> mine = new ArrayList<>();
            for (JsonMap<String, Object> o : r.data().findAll("orders", "UserId", p.getString("userId"))) {
                if (type == 0 || o.getInt("Status") == type) mine.add(o);
            }
            mine.sort(Comparator.comparing((JsonMap<String, Object> o) -> o.getStringNoNull("CreateTimeStr"))
                    .thenComparing(o -> o.getInt("Id")).reversed());
            List<Object> page = new ArrayList<>();
            for (JsonMap<String, Object> o : ShopData.page(mine, p.getInt("pageIndex"), size)) {
                page.add(view(r.data(), o));
            }
            return Reply.ok(page);
        });
        s.register("GetOrderByOrderNum", r -> {
            JsonMap<String, Object> o = r.data().find("orders", "OrderNum", r.params().getString("orderNum"));
            return o == null ? Reply.fail("订单不存在") : Reply.ok(List.of(view(r.data(), o)));
        });
        s.register("CloseOrderByOrderNum", r -> {
            JsonMap<String, Object> o = mine(r, "OrderNum", "orderNum");
            if (o == null) return Reply.fail("订单不存在");
            int st = o.getInt("Status");
            if (st != 1) return Reply.fail(st == 6 ? "订单已取消" : "订单已付款，不能取消");
            o.put("Status", 6);
            int points = o.getInt("UsedPoint");
            if (points > 0) {
                JsonMap<String, Object> u = r.data().find("users", "Id", o.get("UserId"));
                u.put("TotalPoint", u.getInt("TotalPoint") + points);
                r.data().table("points").add(row("Id", r.data().nextId("points"), "UserId", o.get("UserId"),
                        "Reason", "取消订单退还积分", "Point", points, "DaysAgo", 0));
            }
            JsonMap<String, Object> c = r.data().find("coupons", "Id", o.getInt("CouponId"));
            if (c != null) c.put("IsUsed", false);
            return Reply.ok("取消订单成功", "");
        });
        s.register("UpdateOrdersbyOrderNum", r -> {
            JsonMap<String, Object> o = r.data().find("orders", "OrderNum", r.params().getString("orderNum"));
            if (o == null) return Reply.fail("订单不存在");
            int st = o.getInt("Status");
            if (st != 4) return Reply.fail(st < 4 ? "订单尚未发货，不能确认收货" : "该订单不能确认收货");
            o.put("Status", 5);
            return Reply.ok("确认收货成功", "");
        });
        s.register("DeleteOrderById", r -> {
            JsonMap<String, Object> o = mine(r, "Id", "orderId");
            if (o == null) return Reply.fail("订单不存在");
            if (o.getInt("Status") != 6) return Reply.fail("只能删除已取消的订单");
            r.data().table("orders").remove(o);
            return Reply.ok("删除订单成功", "");
        });
        s.register("AddProductComment", r -> {
            JsonMap<String, Object> p = r.params();
            JsonMap<String, Object> u = r.data().find("users", "UserName", p.getString("userName"));
            JsonMap<String, Object> o = r.data().find("orders", "OrderNum", p.getString("orderNum"));
            if (u == null || o == null || !u.getString("Id").equals(o.getString("UserId"))) return Reply.fail("订单不存在");
            if (o.getInt("Status") != 5) return Reply.fail("订单未完成，不能评价");
            if (p.getStringNoNull("CommentInfo").trim().isEmpty()) return Reply.fail("请填写评价内容");
            for (Map<String, Object> l : lines(o)) {
                if (String.valueOf(l.get("ProductId")).equals(p.getString("proId"))) {
                    l.put("Commented", true);
                    r.data().table("comments").add(row("Id", r.data().nextId("comments"), "ProductId", l.get("ProductId"),
                            "UserId", u.get("Id"), "OrderNum", o.get("OrderNum"), "CommentInfo", p.getString("CommentInfo").trim(),
                            "StrCreateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                            "ProductCommentPicList", new ArrayList<>()));
                    return Reply.ok("评价成功", "");
                }
            }
            return Reply.fail("订单中没有该商品");
        });
        s.register("GetProductCommentByOrderNum", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonMap<String, Object> c : r.data().findAll("comments", "OrderNum", r.params().getString("orderNum"))) {
                JsonMap<String, Object> u = r.data().find("users", "Id", c.get("UserId"));
                JsonMap<String, Object> m = row("Path", u.get("Photo"), "StrRealName", u.getStringNoNull("RealName", u.getString("UserName")));
                m.putAll(c);
                list.add(m);
            }
            return Reply.ok(row("comment", list));
        });
        s.register("Logistics.aspx", r -> {
            JsonMap<String, Object> o = r.data().find("orders", "OrderNum", r.form("OrderNum"));
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>查看物流</title></head><body>");
            if (o == null) {
                b.append("<p>订单不存在</p>");
            } else {
                int st = o.getInt("Status");
                b.append("<h3>订单号：").append(o.get("OrderNum")).append("</h3><p>状态：").append(NAMES.get(st))
                        .append("</p><p>收货人：").append(o.get("Consignee")).append(' ').append(o.get("Tel"))
                        .append("<br>").append(o.get("Address")).append("</p><ul><li>")
                        .append(o.get("CreateTimeStr")).append(" 订单已提交</li>");
                if (st == 6) b.append("<li>订单已取消</li>");
                if (st >= 2 && st != 6) b.append("<li>订单已付款，等待发货</li>");
                if (st >= 4 && st != 6) b.append("<li>商品已发货，配送时间 ").append(o.get("ExpectDeliveryTime")).append("</li>");
                if (st == 5) b.append("<li>已签收</li>");
                b.append("</ul>");
            }
            return Reply.page("text/html; charset=utf-8", b.append("</body></html>").toString());
        });
    }

    /** Test only: the unpaid order is paid (待付款 → 待发货). */
    public static void markPaid(ShopData d, String orderNum) {
        move(d, orderNum, 1, 2);
    }

    /** Test only: the paid order is shipped (待发货 → 待收货). */
    public static void ship(ShopData d, String orderNum) {
        move(d, orderNum, 2, 4);
    }

    private static void move(ShopData d, String orderNum, int from, int to) {
        synchronized (d) {
            JsonMap<String, Object> o = d.find("orders", "OrderNum", orderNum);
            if (o == null || o.getInt("Status") != from) throw new IllegalStateException(orderNum + " is not " + NAMES.get(from));
            o.put("Status", to);
        }
    }

    /** The buttons the order's status allows (all flags, as GetOrders and GetOrderByOrderNum send them). */
    public static JsonMap<String, Object> buttons(JsonMap<String, Object> o) {
        int st = o.getInt("Status");
        boolean toComment = false;
        for (Map<String, Object> l : lines(o)) toComment |= !Boolean.TRUE.equals(l.get("Commented"));
        JsonMap<String, Object> b = new JsonMap<>();
        for (String f : FLAGS) b.put(f, false);
        b.put("IsCancel", st == 1);
        b.put("IsPay", st == 1);
        b.put("IsSeeLogistics", st == 4);
        b.put("IsCinfirmReceipt", st == 4);
        b.put("IsBuyAgainButton", st == 2 || st == 5 || st == 6);
        b.put("IsShowComment", st == 5 && toComment);
        b.put("IsCommentButton", st == 5 && !toComment);
        b.put("IsDeleteOrderButton", st == 6);
        return b;
    }

    /** The order of the calling user (param userId) whose field equals the param, or null. */
    private static JsonMap<String, Object> mine(Request r, String field, String param) {
        JsonMap<String, Object> o = r.data().find("orders", field, r.params().getString(param));
        return o != null && o.getString("UserId").equals(r.params().getString("userId")) ? o : null;
    }

    /** An order as the list (GetOrders) and the detail (GetOrderByOrderNum) read it. */
    private static JsonMap<String, Object> view(ShopData d, JsonMap<String, Object> o) {
        JsonMap<String, Object> v = new JsonMap<>();
        v.putAll(o);
        v.remove("Lines");
        int st = o.getInt("Status"), total = 0;
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> l : lines(o)) {
            total += ((Number) l.get("Amount")).intValue();
            JsonMap<String, Object> m = row("Name", l.get("ProductName"), "SalePirce", l.get("Price"), "FactPrice", l.get("Price"),
                    "speStr", String.valueOf(l.get("SkuId")), "IsShowProductComment", Boolean.TRUE.equals(l.get("Commented")));
            m.putAll(l);
            lines.add(m);
        }
        JsonMap<String, Object> pay = d.find("payTypes", "Id", o.get("PayTypeId"));
        v.putAll(row("OrderStatusName", NAMES.get(st), "OrderStatus", NAMES.get(st), "TotalAmount", total,
                "PayTypeStr", pay == null ? "" : pay.get("Name"), "PayStatus", st == 1 || st == 6 ? "未付款" : "已付款",
                "Button", buttons(o), "Detail", lines, "OrderDetailVOList", lines));
        return v;
    }

    /** The order's lines (JsonMaps from the seed, plain maps from AddOrderDetail), live. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(JsonMap<String, Object> o) {
        return (List<Map<String, Object>>) o.get("Lines");
    }

    static JsonMap<String, Object> row(Object... kv) {
        JsonMap<String, Object> m = new JsonMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
