/*
 * Shows a short toast centred on screen with a custom layout, taking the text as a string or as a
 * string resource id. Both overloads share one static Toast, and each call cancels the previous
 * toast first, so rapid calls replace the message instead of queueing it.
 */
package com.software.feixia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.software.feixia.R;

/**
 *
 * 内容摘要：自定义Toast
 */
public class MyToast {
    /**
     * Holds the last toast shown so the next call can cancel it; it also keeps a reference to the
     * context it was built with.
     */
    private static Toast mToast = null;

    /**
     * @param context
     * @param content 要显示的内容
     */
    public static void show(Context context, String content){
        LayoutInflater inflater = LayoutInflater.from(context);// 加载布局文件
        // Inflated with no parent, because the view is handed to the toast rather than attached to
        // a view hierarchy.
        View layout_toast = inflater.inflate(R.layout.toast_public_item,null);
        TextView toast_tv_content = (TextView) layout_toast.findViewById(R.id.toast_tv_content);
        toast_tv_content.setText(content);

        if(mToast == null){
            // The text passed to makeText is not what shows; the custom view set next replaces the
            // default view, and the visible text comes from toast_tv_content.
            mToast = Toast.makeText(context,content, Toast.LENGTH_SHORT);
            mToast.setView(layout_toast);
        }else {
            // Cancelling removes a toast still on screen, so the new one appears at once instead
            // of after it.
            mToast.cancel();
            mToast = Toast.makeText(context,content, Toast.LENGTH_SHORT);
            mToast.setView(layout_toast);
        }
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();
    }

    /**
     * @param context
     * @param id R.String 的id
     */
    public static void show(Context context, int id){
        LayoutInflater inflater = LayoutInflater.from(context);// 加载布局文件
        View layout_toast = inflater.inflate(R.layout.toast_public_item,null);
        TextView toast_tv_content = (TextView) layout_toast.findViewById(R.id.toast_tv_content);
        // setText(int) looks the id up in resources, so an id that is not a string resource throws
        // here.
        toast_tv_content.setText(id);

        if(mToast == null){
            mToast = Toast.makeText(context,id, Toast.LENGTH_SHORT);
            mToast.setView(layout_toast);
        }else {
            mToast.cancel();
            mToast = Toast.makeText(context,id, Toast.LENGTH_SHORT);
            mToast.setView(layout_toast);
        }

        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();

    }

}
