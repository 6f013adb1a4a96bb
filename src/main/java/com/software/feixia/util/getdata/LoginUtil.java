/*
 * Keeps the logged-in user's profile and a few app settings as string values in two private
 * SharedPreferences files: "sp_userinfo" for most user fields and "sp_info" for level, user code
 * and GongYunUserId. Each setter writes one key and commits it synchronously, and most getters
 * read the same key back with "" as the fallback, so callers get "" rather than null for anything
 * never stored. isLogin and getUserId both depend on the "Id" key that setUserId writes and
 * deleteUserId removes, so the login state lasts across restarts until deleteUserId runs. Key
 * names are repeated as literals in each method, so a setter and its getter must be changed
 * together.
 */
package com.software.feixia.util.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtil {


    /*
     * 功能:如果用户已经登陆则返回true
     *
     */
    public static boolean isLogin(Context c) {
        // Login state comes only from the "Id" key: any non-empty stored id, even " ", counts as
        // logged in, while a missing key or "" gives false.
        SharedPreferences sp = c.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String userid = sp.getString("Id", "");
        if ("".equals(userid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 功能:记住用户id
     */
    public static void setUserId(Activity a, String userid) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // "Id" is the key isLogin and getUserId read, so storing "" here makes isLogin return
        // false. commit() writes before returning, and its boolean result is not checked.
        sp.edit().putString("Id", userid).commit();
    }

    /**
     * 功能:得到记住的用户id
     */
    public static String getUserId(Context c) {
        SharedPreferences sp = c.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        // The "" fallback and the explicit check both lead to "", so a missing key and a stored
        // empty string look the same to callers.
        String userid = sp.getString("Id", "");
        if ("".equals(userid)) {
            return "";
        }
        return userid;
    }

    /**
     * 功能:记住用户name
     */
    public static void setUserName(Activity a, String userName) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // "name" is a separate key from "nickname" and "realname"; deleteUserId removes all three.
        sp.edit().putString("name", userName).commit();
    }

    /**
     * 功能:得到记住的用户name
     */
    public static String getUserName(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String userName = sp.getString("name", "");
        if ("".equals(userName)) {
            return "";
        }
        return userName;
    }

    /**
     * 功能:记住用户性别
     */
    public static void setUserSex(Activity a, String usersex) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // Sex is stored under "StrSex" exactly as passed; deleteUserId does not remove this key,
        // so the value stays after logout.
        sp.edit().putString("StrSex", usersex).commit();
    }

    /**
     * 功能:得到记住的用户性别
     */
    public static String getUserSex(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String userSex = sp.getString("StrSex", "");
        if ("".equals(userSex)) {
            return "";
        }
        return userSex;
    }

    /**
     * 功能:记住用户phone
     */
    public static void setUserPhone(Activity a, String userPhone) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // "phone" is a different key from "sp_rememberphone" written by setLoginPhone;
        // deleteUserId removes "phone" but leaves "sp_rememberphone".
        sp.edit().putString("phone", userPhone).commit();
    }

    /**
     * 功能:得到记住的用户phone
     */
    public static String getUserPhone(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String userPhone = sp.getString("phone", "");
        if ("".equals(userPhone)) {
            return "";
        }
        return userPhone;
    }

    /**
     * 功能:记住用户photo
     */
    public static void setUserPhoto(Activity a, String userPhoto) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("photo", userPhoto).commit();
    }

    /**
     * 功能:得到记住的用户photo
     */
    public static String getUserPhoto(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String userPhoto = sp.getString("photo", "");
        if ("".equals(userPhoto)) {
            return "";
        }
        return userPhoto;
    }

    /**
     * 功能:记住用户真实姓名
     */
    public static void setUserRealName(Activity a, String realName) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // setUserRealName and setRealName both write "realname", so whichever ran last wins, and
        // getUserRealName and getRealName return the same value.
        sp.edit().putString("realname", realName).commit();
    }

    /**
     * 功能:得到记住的用户真实姓名
     */
    public static String getUserRealName(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String realName = sp.getString("realname", "");
        if ("".equals(realName)) {
            return "";
        }
        return realName;
    }

    /**
     * 功能:记住用户姓名
     */
    public static void setRealName(Activity a, String RealName) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // Same key as setUserRealName, so the two setters overwrite each other.
        sp.edit().putString("realname", RealName).commit();
    }

    /**
     * 功能:得到记住的用户姓名
     */
    public static String getRealName(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String realName = sp.getString("realname", "");
        if ("".equals(realName)) {
            return "";
        }
        return realName;
    }

    /**
     * 功能:记住用户昵称
     */
    public static void setNickName(Activity a, String NickName) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // Nickname has its own key, "nickname", independent of "name" and "realname".
        sp.edit().putString("nickname", NickName).commit();
    }

    /**
     * 功能:得到记住的用户昵称
     */
    public static String getNickName(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String nickName = sp.getString("nickname", "");
        if ("".equals(nickName)) {
            return "";
        }
        return nickName;
    }


    /**
     * 功能:注销删除记住的用户数据
     */
    public static void deleteUserId(Activity a) {
        // Each remove is committed on its own, giving seven separate writes, so a stop partway
        // leaves some keys in place. Keys not listed here, such as StrSex, StrBirthday,
        // sp_remembersign, sp_rememberpwd, sp_rememberphone and jpush, and LevelId, LevelName and
        // UserCode in "sp_info", keep their values. Once "Id" is gone, isLogin returns false.
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().remove("Id").commit();
        sp.edit().remove("name").commit();
        sp.edit().remove("phone").commit();
        sp.edit().remove("photo").commit();
        sp.edit().remove("realname").commit();
        sp.edit().remove("nickname").commit();
        // "GongYunUserId" is removed from "sp_info", where setGongYunUserId writes it.
        a.getSharedPreferences("sp_info", Context.MODE_PRIVATE).edit().remove("GongYunUserId").commit();
    }
    //*****************************==========神奇的分割线，以上是用户信息======*******************************************
    //*****************************==========神奇的分割线，以下是杂七杂八的存储信息======*******************************************

    /**
     * 功能:得到记住的用户生日
     */
    public static String getUserBirthday(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        // Birthday is stored under "StrBirthday", which deleteUserId does not remove.
        String userBirthday = sp.getString("StrBirthday", "");
        if ("".equals(userBirthday)) {
            return "";
        }
        return userBirthday;
    }

    /**
     * 功能:记住用户生日
     */
    public static void setUserBirthday(Activity a, String userBirthday) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("StrBirthday", userBirthday).commit();
    }

    /**
     * 功能:记住用户凭据
     */
    public static void setRememberSign(Activity a, String strSign) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // The sign is kept under "sp_remembersign" in the same file as the profile and stays after
        // deleteUserId.
        sp.edit().putString("sp_remembersign", strSign).commit();
    }

    /**
     * 功能:得到记住的用户凭据
     */
    public static String getRememberSign(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String rememberSign = sp.getString("sp_remembersign", "");
        if ("".equals(rememberSign)) {
            return "";
        }
        return rememberSign;
    }

    /**
     * 功能:记住用户密码
     */
    public static void setUserPassword(Activity a, String password) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // The password is stored as passed under "sp_rememberpwd"; deleteUserId leaves it in
        // place.
        sp.edit().putString("sp_rememberpwd", password).commit();
    }

    /**
     * 功能:得到记住的用户密码
     */
    public static String getUserPassword(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String password = sp.getString("sp_rememberpwd", "");
        if ("".equals(password)) {
            return "";
        }
        return password;
    }

    /**
     * 功能:记住登录手机号
     */
    public static void setLoginPhone(Activity a, String loginPhone) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // "sp_rememberphone" is separate from the profile's "phone" key and is not removed by
        // deleteUserId.
        sp.edit().putString("sp_rememberphone", loginPhone).commit();
    }

    /**
     * 功能:得到记住的登录手机号
     */
    public static String getLoginPhone(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        String loginPhone = sp.getString("sp_rememberphone", "");
        if ("".equals(loginPhone)) {
            return "";
        }
        return loginPhone;
    }

    /**
     * 功能:记住等级
     */
    public static void setLevelId(Activity a, String levelId) {
        // Level, level name, user code and GongYunUserId live in "sp_info", not "sp_userinfo";
        // reading one of them from the other file gives "".
        SharedPreferences sp = a.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("LevelId", levelId).commit();
    }

    /**
     * 功能:得到记住的等级
     */
    public static String getLevelId(Context c) {
        // The "sp_info" getters accept any Context, unlike most "sp_userinfo" getters, which
        // require an Activity.
        SharedPreferences sp = c.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        String levelId = sp.getString("LevelId", "");
        if ("".equals(levelId)) {
            return "";
        }
        return levelId;
    }

    /**
     * 功能:记住级别
     */
    public static void setLevelName(Activity a, String levelName) {
        SharedPreferences sp = a.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("LevelName", levelName).commit();
    }

    /**
     * 功能:得到记住的级别
     */
    public static String getLevelName(Context c) {
        SharedPreferences sp = c.getSharedPreferences("sp_info",
                Context.MODE_PRIVATE);
        String levelName = sp.getString("LevelName", "");
        if ("".equals(levelName)) {
            return "";
        }
        return levelName;
    }

    /**
     * 功能:记住用户编号userCode
     */
    public static void setUserCode(Activity a, String userCode) {
        SharedPreferences sp = a.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("UserCode", userCode).commit();
    }

    /**
     * 功能:得到记住的用户编号userCode
     */
    public static String getUserCode(Context c) {
        SharedPreferences sp = c.getSharedPreferences("sp_info",
                Context.MODE_PRIVATE);
        String userCode = sp.getString("UserCode", "");
        if ("".equals(userCode)) {
            return "";
        }
        return userCode;
    }

    /**
     * 功能:记住功云用户的id
     */
    public static void setGongYunUserId(Activity a, String userId) {
        SharedPreferences sp = a.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        sp.edit().clear();
        // Written to "sp_info"; deleteUserId removes this key from that file.
        sp.edit().putString("GongYunUserId", userId).commit();
    }

    /**
     * 功能:得到记住的功云用户的id
     */
    public static String getGongYunUserId(Context c) {
        SharedPreferences sp = c.getSharedPreferences("sp_info",
                Context.MODE_PRIVATE);
        String userid = sp.getString("GongYunUserId", "");
        if ("".equals(userid)) {
            return "";
        }
        return userid;
    }

    /**
     * 功能:得到记住的jpush推送，是否打开/关闭
     */
    public static String getUserJPush(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo",
                Context.MODE_PRIVATE);
        // Unlike the other getters, a missing or empty "jpush" value yields "true", so push counts
        // as on until setUserJPush stores something else. The value is text, so callers compare
        // strings such as "false".
        String IsMsg = sp.getString("jpush", "");
        if ("".equals(IsMsg)) {
            return "true";
        }
        return IsMsg;
    }

    /**
     * 功能:记住jpush推送，是否打开/关闭
     */
    public static void setUserJPush(Activity a, String str) {
        SharedPreferences sp = a.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // Any string is stored; getUserJPush returns it unchanged unless it is "".
        sp.edit().putString("jpush", str).commit();
    }
}
