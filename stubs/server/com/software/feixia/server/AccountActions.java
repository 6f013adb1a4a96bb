package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shop server replacement actions: login, register, SMS codes, passwords, phone, agreement page. */
final class AccountActions {
    private static final String WRONG_CODE = "验证码错误或已过期";

    static void register(ShopServer s) {
        // user Id -> time its password-change code was checked (ModifyPasswordCheck), used once by ModifyPassword
        Map<Object, Long> pwdChecked = new HashMap<>();
        s.register("SendRegisterCode", r -> {
            String phone = r.params().getStringNoNull("Phone");
            if (r.data().find("users", "Phone", phone) != null) return Reply.fail("该手机号已注册");
            r.data().sendCode(phone);
            return Reply.ok("验证码已发送", "");
        });
        s.register("CheckRegister", r -> {
            JsonMap<String, Object> p = r.params();
            String phone = p.getStringNoNull("UserPhone");
            ShopData d = r.data();
            if (d.find("users", "Phone", phone) != null || d.find("users", "UserName", phone) != null) {
                return Reply.fail("该手机号已注册");
            }
            if (!d.checkCode(phone, p.getString("Code"))) return Reply.fail(WRONG_CODE);
            JsonMap<String, Object> u = new JsonMap<>();
            u.put("Id", d.nextId("users"));
            u.put("UserName", phone);
            u.put("Phone", phone);
            u.put("Password", p.getStringNoNull("Password"));
            u.put("RealName", "");
            u.put("Photo", "");
            u.put("StrSex", "");
            u.put("StrBirthday", "");
            u.put("UserSignature", "");
            u.put("TotalPoint", 0);
            u.put("CStatus", true);
            u.put("ReferrerPhone", p.getStringNoNull("ReferrerPhone"));
            u.put("Tag", p.getStringNoNull("tag"));
            d.table("users").add(u);
            return Reply.ok("注册成功", List.of(u));
        });
        s.register("CheckLogin", r -> {
            JsonMap<String, Object> p = r.params();
            JsonMap<String, Object> u = r.data().find("users", "Phone", p.getStringNoNull("Phone"));
            if (u == null || !u.getStringNoNull("Password").equals(p.getString("Password"))) {
                return Reply.fail("手机号或密码错误");
            }
            if (!u.getBoolean("CStatus")) return Reply.fail("该账号已被禁用");
            u.put("Tag", p.getStringNoNull("tag"));
            return Reply.ok("登录成功", List.of(u));
        });
        s.register("SendMessages", r -> {
            String phone = r.params().getStringNoNull("phone");
            if (r.data().find("users", "Phone", phone) == null) return Reply.fail("该手机号未注册");
            r.data().sendCode(phone);
            return Reply.ok("验证码已发送", "");
        });
        s.register("UpdatePassword", r -> {
            JsonMap<String, Object> p = r.params();
            String phone = p.getStringNoNull("phone");
            JsonMap<String, Object> u = r.data().find("users", "Phone", phone);
            if (u == null) return Reply.fail("该手机号未注册");
            if (!r.data().checkCode(phone, p.getString("code"))) return Reply.fail(WRONG_CODE);
            u.put("Password", p.getStringNoNull("password"));
            return Reply.ok("密码重置成功，请用新密码登录", "");
        });
        s.register("SendMessage", r -> {
            JsonMap<String, Object> u = owner(r, "Phone");
            if (u == null) return Reply.fail("手机号与账号不符");
            r.data().sendCode(u.getString("Phone"));
            return Reply.ok("验证码已发送", "");
        });
        s.register("ModifyPasswordCheck", r -> {
            JsonMap<String, Object> u = owner(r, "Phone");
            if (u == null) return Reply.fail("手机号与账号不符");
            if (!r.data().checkCode(u.getString("Phone"), r.params().getString("Code"))) return Reply.fail(WRONG_CODE);
            pwdChecked.put(u.get("Id"), System.currentTimeMillis());
            return Reply.ok("验证成功", "");
        });
        s.register("ModifyPassword", r -> {
            JsonMap<String, Object> p = r.params();
            JsonMap<String, Object> u = owner(r, "Phone");
            if (u == null) return Reply.fail("手机号与账号不符");
            Long t = pwdChecked.get(u.get("Id"));
            if (t == null || System.currentTimeMillis() - t > 10 * 60 * 1000) return Reply.fail("请先验证手机验证码");
            String pwd = p.getStringNoNull("Password");
            if (pwd.isEmpty() || !pwd.equals(p.getString("Passwords"))) return Reply.fail("两次输入的密码不一致");
            pwdChecked.remove(u.get("Id"));
            u.put("Password", pwd);
            return Reply.ok("密码修改成功", "");
        });
        s.register("SendMessagePhone", r -> {
            String phone = r.params().getStringNoNull("phone");
            if (r.data().find("users", "Phone", phone) != null) return Reply.fail("该手机号已被绑定");
            r.data().sendCode(phone);
            return Reply.ok("验证码已发送", "ok");
        });
        s.register("ModifyPhone", r -> {
            JsonMap<String, Object> p = r.params();
            String phone = p.getStringNoNull("Phone");
            JsonMap<String, Object> u = r.data().find("users", "UserName", p.getStringNoNull("userName"));
            if (u == null) return Reply.fail("用户不存在");
            if (r.data().find("users", "Phone", phone) != null) return Reply.fail("该手机号已被绑定");
            if (!r.data().checkCode(phone, p.getString("Code"))) return Reply.fail(WRONG_CODE);
            u.put("Phone", phone);
            return Reply.ok("手机号修改成功", "ok");
        });
        s.register("RegisterProtocol.aspx", r -> Reply.page("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册协议</title></head><body>"
                        + "<h3>飞虾用户注册协议</h3>"
                        + "<p>1. 用户以本人手机号注册，凭手机号和密码登录，并妥善保管密码。</p>"
                        + "<p>2. 用户应提供真实的收货信息，因信息有误造成的损失由用户承担。</p>"
                        + "<p>3. 本平台依法保护用户个人信息，未经用户同意不向第三方提供。</p>"
                        + "<p>4. 用户不得利用本平台从事违法活动，违者本平台有权停用其账号。</p>"
                        + "</body></html>"));
    }

    /** The user named by userName whose phone is the given param, or null. */
    private static JsonMap<String, Object> owner(Request r, String phoneKey) {
        JsonMap<String, Object> u = r.data().find("users", "UserName", r.params().getStringNoNull("userName"));
        return u != null && u.getStringNoNull("Phone").equals(r.params().getString(phoneKey)) ? u : null;
    }
}
