package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop server replacement actions: user centre, profile and photo, addresses, points, coupons,
 * messages, help, contact phone. Addresses: a user has at most one default; saving with isDefault
 * true makes the address the default, false leaves it as it was (the editor's toggle starts as
 * the loaded address is). Points: a row's date is today minus its DaysAgo; period num "1" = the last month, "2" = the
 * last three. Uploaded photos are kept in "userPhotos" (UserId, Path, Content = Base64 bytes).
 * Lists are paged by pageIndex (from 1) and pageSize (10 when absent).
 */
final class MeActions {
    static void register(ShopServer s) {
        ShopData d = s.data();
        s.register("GetUserCentent", r -> {
            JsonMap<String, Object> u = d.find("users", "Id", r.params().get("userId"));
            if (u == null) return Reply.fail("用户不存在");
            Map<String, Object> m = CatalogActions.pick(u, "Id", "UserName", "RealName", "Photo", "TotalPoint");
            int[] n = new int[7];
            for (JsonMap<String, Object> o : d.findAll("orders", "UserId", u.get("Id"))) n[o.getInt("Status")]++;
            m.put("UserUnPaymentOrderCount", n[1]);
            m.put("UserUnDeliverGoodsOrderCount", n[2]);
            m.put("UserUnGoodsReceiptOrderCount", n[4]);
            m.put("GetattentionCount", d.findAll("attentions", "UserId", u.get("Id")).size());
            int coupons = 0;
            for (JsonMap<String, Object> c : d.findAll("coupons", "UserId", u.get("Id"))) if (effective(c)) coupons++;
            m.put("CouponCount", coupons);
            return Reply.ok(m);
        });
        s.register("MemberSecurityByuserName", r -> {
            JsonMap<String, Object> u = byName(r);
            if (u == null) return Reply.fail("用户不存在");
            return Reply.ok(List.of(CatalogActions.pick(u, "Id", "UserName", "Phone", "RealName", "Photo", "StrSex", "StrBirthday", "UserSignature")));
        });
        s.register("ModifyUserInfo", r -> {
            JsonMap<String, Object> p = r.params();
            JsonMap<String, Object> u = d.find("users", "Id", p.get("id"));
            if (u == null) return Reply.fail("用户不存在");
            String name = p.getStringNoNull("userName").trim(), birthday = p.getStringNoNull("birthday");
            if (name.length() > 8) return Reply.fail("昵称的长度不能超过8");
            try {
                if (!birthday.isEmpty() && LocalDate.parse(birthday).isAfter(LocalDate.now())) return Reply.fail("生日不能晚于今天");
            } catch (DateTimeParseException e) {
                return Reply.fail("生日格式不正确");
            }
            u.put("RealName", name);
            u.put("StrSex", p.getInt("sex") == 1 ? "男" : "女");
            u.put("StrBirthday", birthday);
            u.put("UserSignature", p.getStringNoNull("signature"));
            return Reply.ok("修改成功", "");
        });
        s.register("UpdateUserHeaderPic", r -> {
            JsonMap<String, Object> u = byName(r);
            if (u == null) return Reply.fail("用户不存在");
            byte[] b;
            try {
                b = Base64.getMimeDecoder().decode(r.params().getStringNoNull("headerPicContent"));
            } catch (IllegalArgumentException e) {
                b = new byte[0];
            }
            String sig = new String(b, 0, Math.min(b.length, 4), StandardCharsets.ISO_8859_1);
            if (!sig.equals("\u0089PNG") && !sig.startsWith("\u00FF\u00D8")) return Reply.fail("头像图片有误");
            List<JsonMap<String, Object>> photos = d.table("userPhotos");
            String path = "img/head/" + u.get("Id") + "-" + (photos.size() + 1) + "." + r.params().getStringNoNull("headerPicType", "png");
            photos.add(OrderActions.row("UserId", u.get("Id"), "Path", path, "Content", Base64.getEncoder().encodeToString(b)));
            u.put("Photo", path);
            return Reply.ok("头像修改成功", path);
        });
        s.register("GetAddresslistByUsername", r -> {
            JsonMap<String, Object> u = byName(r);
            return u == null ? Reply.fail("用户不存在") : Reply.ok(d.findAll("addresses", "UserId", u.get("Id")));
        });
        s.register("GetAddressById", r -> {
            JsonMap<String, Object> a = d.find("addresses", "id", r.params().get("Id"));
            return a == null ? Reply.fail("地址不存在") : Reply.ok(List.of(a));
        });
        s.register("InserAddressById", r -> save(r, new JsonMap<>()));
        s.register("UpdateAddressById", r -> {
            JsonMap<String, Object> a = d.find("addresses", "id", r.params().get("id"));
            JsonMap<String, Object> u = byName(r);
            if (a == null || u == null || !a.getString("UserId").equals(u.getString("Id"))) return Reply.fail("地址不存在");
            return save(r, a);
        });
        s.register("DeleteAddressById", r -> {
            JsonMap<String, Object> a = d.find("addresses", "id", r.params().get("Id"));
            if (a == null) return Reply.fail("地址不存在");
            d.table("addresses").remove(a);
            return Reply.ok("删除成功", "");
        });
        s.register("GetCouponListByOwnUser", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonMap<String, Object> c : d.findAll("coupons", "UserId", r.params().get("userInfoId"))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("IsEffective", effective(c));
                list.add(m);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("HelpInfoId", d.first("settings").get("CouponHelpId"));
            info.put("CouponList", page(r, list));
            return Reply.ok(List.of(info));
        });
        s.register("SelectMemberInfoCredit", r -> {
            JsonMap<String, Object> p = r.params();
            if (d.find("users", "Id", p.get("userInfoId")) == null) return Reply.fail("用户不存在");
            LocalDate today = LocalDate.now(), from = today.minusMonths("2".equals(p.getString("num")) ? 3 : 1);
            List<JsonMap<String, Object>> rows = new ArrayList<>();
            for (JsonMap<String, Object> pt : d.findAll("points", "UserId", p.get("userInfoId"))) {
                if (!today.minusDays(pt.getInt("DaysAgo")).isBefore(from)) rows.add(pt);
            }
            rows.sort(Comparator.comparing((JsonMap<String, Object> pt) -> pt.getInt("DaysAgo")).thenComparing(pt -> -pt.getInt("Id")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonMap<String, Object> pt : rows) {
                int n = pt.getInt("Point");
                list.add(OrderActions.row("Id", pt.get("Id"), "Point", n, "Reason", pt.getStringNoNull("Reason") + " " + (n > 0 ? "+" : "") + n,
                        "StrCreatetime", today.minusDays(pt.getInt("DaysAgo")).toString()));
            }
            return Reply.ok(page(r, list));
        });
        s.register("UserInfoPointTotalCashrealName", r -> {
            JsonMap<String, Object> u = byName(r);
            if (u == null) return Reply.fail("用户不存在");
            Map<String, Object> m = CatalogActions.pick(u, "TotalPoint", "RealName");
            m.put("HelpInfoId", d.first("settings").get("PointHelpId"));
            return Reply.ok(List.of(m));
        });
        s.register("UserMsgShowList", r -> {
            List<JsonMap<String, Object>> list = d.findAll("messages", "UserId", r.params().get("userInfoId"));
            list.sort(Comparator.comparing((JsonMap<String, Object> m) -> m.getStringNoNull("CreateTimeStr"))
                    .thenComparing(m -> m.getInt("Id")).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonMap<String, Object> m : list) rows.add(CatalogActions.pick(m, "Id", "Title", "CreateTimeStr", "IsRead"));
            return Reply.ok(page(r, rows));
        });
        s.register("UserMsgShowInfo", r -> {
            JsonMap<String, Object> m = d.find("messages", "Id", r.params().get("msgId"));
            if (m == null) return Reply.fail("消息不存在");
            m.put("IsRead", true);
            return Reply.ok(CatalogActions.pick(m, "Id", "Title", "Content", "CreateTimeStr"));
        });
        s.register("GetQuestionAndAnswerList", r -> Reply.ok(d.findAll("help", "QuestionTypeName", r.params().getStringNoNull("QuestionTypeName"))));
        s.register("GetQuestionAndAnswerById", r -> {
            JsonMap<String, Object> q = d.find("help", "Id", r.params().get("QuestionId"));
            return q == null ? Reply.fail("问题不存在") : Reply.ok(q);
        });
        s.register("GetContactphone", r -> Reply.ok(List.of(CatalogActions.pick(d.first("settings"), "Contactphone"))));
    }

    /** Adds (a new row) or changes an address of userName from the editor's fields. */
    private static Reply save(Request r, JsonMap<String, Object> a) {
        JsonMap<String, Object> p = r.params();
        JsonMap<String, Object> u = byName(r);
        if (u == null) return Reply.fail("请先登录");
        String name = p.getStringNoNull("Consignee").trim(), phone = p.getStringNoNull("Phone"), detail = p.getStringNoNull("detail").trim();
        if (name.isEmpty()) return Reply.fail("请填写收货人的姓名！");
        if (!phone.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号！");
        if (detail.isEmpty()) return Reply.fail("请输入街道地址！");
        JsonMap<String, Object> pr = null, ci = null, di = null;
        for (JsonMap<String, Object> x : r.data().table("regions")) if (x.getString("ProviceId").equals(p.getString("province"))) pr = x;
        if (pr != null) for (JsonMap<String, Object> x : pr.getList_JsonMap("AdressCVOList")) if (x.getString("CityId").equals(p.getString("city"))) ci = x;
        if (ci != null) for (JsonMap<String, Object> x : ci.getList_JsonMap("AdressDVOList")) if (x.getString("DistrictId").equals(p.getString("district"))) di = x;
        if (di == null) return Reply.fail("请选择配送区域");
        boolean added = a.isEmpty();
        if (added) {
            a.put("id", r.data().nextId("addresses"));
            a.put("UserId", u.get("Id"));
            a.put("isDefault", false);
            r.data().table("addresses").add(a);
        }
        a.put("consignee", name);
        a.put("phone", phone);
        a.put("province", pr.get("ProviceId"));
        a.put("city", ci.get("CityId"));
        a.put("district", di.get("DistrictId"));
        a.put("provinceName", pr.get("ProviceName"));
        a.put("cityName", ci.get("CityName"));
        a.put("districtName", di.get("DistrictName"));
        a.put("detail", detail);
        a.put("consigneeAddress", pr.get("ProviceName") + " " + ci.get("CityName") + " " + di.get("DistrictName") + " " + detail);
        if (p.getBoolean("isDefault")) {
            for (JsonMap<String, Object> x : r.data().findAll("addresses", "UserId", u.get("Id"))) x.put("isDefault", x == a);
        }
        return Reply.ok(added ? "添加地址成功" : "修改地址成功", "");
    }

    private static JsonMap<String, Object> byName(Request r) {
        return r.data().find("users", "UserName", r.params().getStringNoNull("userName"));
    }

    /** Unused and not past its last day. */
    private static boolean effective(JsonMap<String, Object> c) {
        return !c.getBoolean("IsUsed") && c.getStringNoNull("StrValidateEnd").compareTo(LocalDate.now().toString()) >= 0;
    }

    private static <T> List<T> page(Request r, List<T> all) {
        return ShopData.page(all, r.params().getInt("pageIndex", 1), Math.max(r.params().getInt("pageSize", 10), 1));
    }

}
