/*
 * Reads the Code field of a server JSON reply, and each method applies its own rule for success;
 * several toast the reply's Msg when they report failure, and showNetError shows a fixed string
 * resource.
 */
package com.software.feixia.util.getdata;

import android.content.Context;
import android.util.Log;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import com.software.feixia.R;

/**
 * 功能：得到服务器数据，失败时的提示解析
 */
public class ShowGetDataError {
    private static final String TAG = ShowGetDataError.class.getSimpleName();

    /*
     * 功能:提示网络错误
	 */
    public static void showNetError(Context c) {
        Toast.makeText(c, c.getString(R.string.neterror), 0)
                .show();
    }
	/*
	 * 功能:判断是否正确请求，并提示错误原因
	 */

    public static boolean isOK(Context context, String data) {
        JsonMap<String, Object> dataJsonMap = JsonParseHelper.getJsonMap(data);

        // -1表示请求失败
        if (dataJsonMap.getInt("Code") != -1) {
            // Only Code -1 counts as failure; 0, 1 or any other value returns true with no toast.
            return true;
        } else {
            Toast.makeText(context, dataJsonMap.getString("Msg"), 0).show();
            return false;
        }
    }



	/*
	 * 功能:判断1是否正确请求，并提示错误原因
	 */

    public static boolean isOkAndCodeIsNot1(Context context, String data) {
        JsonMap<String, Object> dataJsonMap = JsonParseHelper.getJsonMap(data);
        // Logs the whole raw reply under the tag "data" before its code is checked.
        Log.i("data", data);

        // A missing Code defaults to -1, which returns false with no toast. Only 0 is success, and
        // any other code, such as 1, toasts Msg and returns false.
        int errorOrOk = dataJsonMap.getInt("Code", -1);
        // -1表示请求失败
        if (-1 == errorOrOk) {

            return false;
        } else if (0 == errorOrOk) {
            return true;
        } else {

            Toast.makeText(context, dataJsonMap.getString("Msg"),
                    0).show();
            return false;
        }
    }

    /*
     * 功能:判断是否正确请求 已处理
	 */
    public static boolean isError(Context c, String data) {
        JsonMap<String, Object> dataJsonMap = JsonParseHelper.getJsonMap(data);

        int errorOrOk = dataJsonMap.getInt("Code");
        // -1表示请求失败
        if (-1 == errorOrOk) {
            Toast.makeText(c, dataJsonMap.getString("Msg"), 0)
                    .show();
            // Gives the opposite result to isOK for the same reply: true, with a toast, only when
            // Code is -1.
            return true;
        } else {
            return false;
        }

    }

    /*
     * 功能:判断1是否正确请求
	 */
    public static boolean isCodeIsNot1(Context context, String data) {
        JsonMap<String, Object> dataJsonMap = JsonParseHelper.getJsonMap(data);

        int errorOrOk = dataJsonMap.getInt("Code");
        // 为1时提示后台信息
        if (1 == errorOrOk) {

            Toast.makeText(context, dataJsonMap.getString("Msg"),
                    0).show();
            return false;
        } else {
            return true;

        }

    }

}
