/*
 * Stores the login phone number and password as two string entries in the app-private preferences
 * file "sp_logininfo" and reads them back. The setters take an Activity and the getters take any
 * Context.
 */
package com.software.feixia.util.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DataUtil {

    /**
     * 保存账号
     * @param mainact
     * @param phone
     */
    public static void setSaveLoginPhone(Activity mainact, String phone) {
        SharedPreferences sp=mainact.getSharedPreferences("sp_logininfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        // commit() writes synchronously before returning. Phone and password use different keys,
        // so saving one leaves the other stored.
        sp.edit().putString("LoginPhone", phone).commit();
    }

    public static String getSaveLoginPhone(Context context) {
        String loginPhone = "";
        SharedPreferences sp = context.getSharedPreferences("sp_logininfo", Context.MODE_PRIVATE);

        // getString falls back to "" when the key was never written, so callers receive "" rather
        // than null for an absent entry.
        loginPhone = sp.getString("LoginPhone", "");
        if ("".equals(loginPhone)) {
            loginPhone = "";
        }

        return loginPhone;
    }

    public static void setSaveLoginPassword(Activity mainact, String password) {
        SharedPreferences sp=mainact.getSharedPreferences("sp_logininfo", Context.MODE_PRIVATE);
        sp.edit().clear();
        sp.edit().putString("LoginPassword", password).commit();
    }

    public static String getSaveLoginPassword(Context context) {
        String loginPassword = "";
        SharedPreferences sp = context.getSharedPreferences("sp_logininfo", Context.MODE_PRIVATE);

        loginPassword = sp.getString("LoginPassword", "");
        if ("".equals(loginPassword)) {
            loginPassword = "";
        }

        return loginPassword;
    }

}
