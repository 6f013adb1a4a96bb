/*
 * Static helpers for debug logging, reshaping product rows, formatting counts and prices,
 * validating mainland and Hong Kong phone numbers, dp/px conversion, setting margins, toasting a
 * server message and checking runtime permissions. The only state is the isLog flag, which toLo
 * reads. The parsing helpers catch errors and return a fixed fallback instead of throwing.
 */
package com.software.feixia.util.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MyUtils {
    /**
     * Gates toLo only; setting it false silences all toLo output.
     */
    private static boolean isLog = true;

    public static void toLo(String d){
        if (isLog) {
            // A null message is logged as an empty string, so callers can pass values that may be
            // null.
            if (null == d) {
                Log.i("zhao", "");
            }else {
                Log.i("zhao", d);
            }
        }
    }

    public static List<JsonMap<String, Object>> dealShoppingData(List<JsonMap<String, Object>> data){
        // Builds a new list of new maps and only reads the input maps. Empty input gives an empty
        // list, and missing source keys become null values.
        List<JsonMap<String, Object>> sdata = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < data.size(); i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            Map<String, Object> ObjectMap = data.get(i);
            // ProductSaleName is filled from the source's ProductSpecificationName, so both output
            // keys hold the same value.
            map.put("ProductSaleName", ObjectMap.get("ProductSpecificationName"));
            map.put("ProductSpecificationName", ObjectMap.get("ProductSpecificationName"));
            try {
            	// speStr is copied only when it is a non-empty String, and null or "" becomes "".
            	// A non-String value makes the cast throw; the exception is caught, and then no
            	// speStr key is put at all.
            	if(ObjectMap.get("speStr")!=null && !TextUtils.isEmpty((String)ObjectMap.get("speStr"))){
            		map.put("speStr", ObjectMap.get("speStr"));
            	}else{
            		map.put("speStr", "");
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("Amount", ObjectMap.get("Amount"));
            map.put("UserAccount", ObjectMap.get("UserAccount"));
            map.put("Id", ObjectMap.get("Id"));
            map.put("ProductId", ObjectMap.get("ProductId"));
            sdata.add(map);
        }
        return sdata;
    }

    public static String numberFormat(String number) {
        String overString = "0";
        try {
            try {
                // At 10000 and above, shows units of 10,000 with one truncated decimal: "123456"
                // gives wan 12 and decimal 123456/1000 = 123, then 123 % 10 = 3, so "12.3万".
                // Smaller values, negatives included, are returned as they are. Text that is not
                // an int, such as "1.5", leaves "0".
                int num = Integer.parseInt(number);
                if (num >= 10000) {
                    int wan = num/10000;
                    int decimal = num/1000;
                    decimal = decimal%10;
                    overString = wan + "." + decimal + "万";
                } else if (num < 10000) {
                    overString = "" + num;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return overString;
    }

    /**
     * 判断是否为合法的大陆或香港手机号码
     */
    public static boolean isPhoneLegal(String str)throws PatternSyntaxException {
        return isChinaPhoneLegal(str) || isHKPhoneLegal(str);
    }

    /**
     * 大陆手机号码11位数，匹配格式：前三位固定格式+后8位任意数
     * 此方法中前三位格式有：
     * 13+任意数
     * 15+除4的任意数
     * 18+除1和4的任意数
     * 17+除9的任意数
     * 147
     */
    public static boolean isChinaPhoneLegal(String str)throws PatternSyntaxException {
        // Exactly 11 digits: a prefix from the listed groups followed by 8 digits. "13812345678"
        // matches and "14812345678" does not.
        String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 香港手机号码8位数，5|6|8|9开头+7位任意数
     */
    public static boolean isHKPhoneLegal(String str)throws PatternSyntaxException {
        // Exactly 8 digits with 5, 6, 8 or 9 first: "51234567" matches and "41234567" does not.
        String regExp = "^(5|6|8|9)\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 功能:提示后台反馈的信息
     */
    public static String showMessageByData(Context c,String active_data) {
        // 提示后台反馈的信息
        JsonMap<String, Object> data = JsonParseHelper
                .getJsonMap(active_data);
        // Msg is read twice from the same parsed map, so the toast text equals the returned value.
        Toast.makeText(c, data.getString("Msg"), 0)
                .show();
        return data.getString("Msg");

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: at density 2.0, 21 px gives 10.5 + 0.5 = 11.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged. requestLayout makes the
        // new pixel margins apply on the next layout pass.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static String formatPrice(String price) {
        String marketPrice = "";
        try {
            // Always gives two decimals and at least one integer digit: "12.5" gives "12.50" and
            // ".5" gives "0.50". Text that Double.parseDouble rejects yields "".
            DecimalFormat df = new DecimalFormat("######0.00");
            marketPrice = df.format(Double.parseDouble(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marketPrice;
    }

    /**
     *功能：格式化浏览量等数字
     */
    public static String formatNumber(double numnber) {
        DecimalFormat df=new DecimalFormat("######0.0");
        String s;
        // Below 10000 this returns "", not the number. At or above 10000 it divides by 10000 and
        // keeps one decimal: 123456 becomes 12.3456, formatted as "12.3万".
        if (numnber < 10000) {
            s = "";
        }else {
            double numberww = numnber/10000;
            s = df.format(numberww)+"万";
        }
        return s;
    }

    public static boolean hasPermissions(Activity context, String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first permission not granted; an empty perms list returns true.
        for (String perm : perms) {
            boolean hasPerm = (context.checkSelfPermission(perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }
}
