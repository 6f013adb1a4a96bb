/*
 * Builds a five-tab bottom navigation screen in which each tab hosts its own activity under an
 * indicator made by composeLayout, an icon above a label. composeLayout appends each indicator to
 * layoutList in tab order and records the fourth tab's icon, so onCreate can attach a count badge
 * to it and onTabChanged can find a tab's label by index. On every tab switch the selected label
 * turns the main color and all others turn gray. The instance registers itself with the
 * application, and flushShoppingCatrProCount refreshes the badge from the application's shopping
 * count.
 */
package com.software.feixia;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.software.feixia.activity.HomePageActivity;
import com.software.feixia.activity.MyUserActivity;
import com.software.feixia.activity.ProductActivity;
import com.software.feixia.activity.ShoppingActivity;
import com.software.feixia.activity.TimeActivity;
import com.software.feixia.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements
        TabHost.OnTabChangeListener {

    // 定义TabHost
    private TabHost tabHost;
    // 定义布局
    private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

    /**
     * Count badge on the shopping tab icon; it stays null if that icon was never recorded, and
     * then flushShoppingCatrProCount does nothing.
     */
    private BadgeView bv;
    private ImageView iv_shopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        tabHost = getTabHost();
        /* 建立第一个Tab的内容 */
        TabHost.TabSpec tab1Spec = tabHost.newTabSpec("tab_1");
        // composeLayout is called in tab order, so layoutList index i holds the indicator of tab
        // "tab_" + (i + 1), which onTabChanged relies on.
        tab1Spec.setIndicator(composeLayout(getString(R.string.main_tab1), R.drawable.main_tab1));
        tab1Spec.setContent(new Intent(this, HomePageActivity.class));
        tabHost.addTab(tab1Spec);
        /* 建立第二个Tab的内容 */

        TabHost.TabSpec tab2Spec = tabHost.newTabSpec("tab_2");
        tab2Spec.setIndicator(composeLayout(getString(R.string.main_tab2), R.drawable.main_tab2));
        tab2Spec.setContent(new Intent(this, ProductActivity.class));
        tabHost.addTab(tab2Spec);

        TabHost.TabSpec tab3Spec = tabHost.newTabSpec("tab_3");
        tab3Spec.setIndicator(composeLayout(getString(R.string.main_tab3), R.drawable.main_tab3));
        tab3Spec.setContent(new Intent(this, TimeActivity.class));
        tabHost.addTab(tab3Spec);

        TabHost.TabSpec tab4Spec = tabHost.newTabSpec("tab_4");
        tab4Spec.setIndicator(composeLayout(getString(R.string.main_tab4), R.drawable.main_tab4));
        tab4Spec.setContent(new Intent(this, ShoppingActivity.class));
        tabHost.addTab(tab4Spec);

        TabHost.TabSpec tab5Spec = tabHost.newTabSpec("tab_5");
        tab5Spec.setIndicator(composeLayout(getString(R.string.main_tab5), R.drawable.main_tab5));
        tab5Spec.setContent(new Intent(this, MyUserActivity.class));
        tabHost.addTab(tab5Spec);

        // 绑定监听事件
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(0);

        ((MyApplication) this.getApplicationContext()).setMain(this);

        // By this point composeLayout has already run for the fourth tab and recorded its icon, so
        // the badge can be attached to it.
        if (iv_shopping != null) {
            bv = new BadgeView(this, iv_shopping);
            bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            bv.setBadgeMargin(35, 0);
            bv.setGravity(Gravity.CENTER);
            bv.setSingleLine();
            bv.setBadgeBackgroundColor(Color.parseColor("#ff6408"));
            bv.setTextSize(10);
        }
    }

    /**
     * Handles three inputs: "yes" reads the count from the application and shows it, so a count of
     * 3 displays "3", while a count of 0 or less hides the badge; "no" always hides it; any other
     * value leaves it unchanged.
     */
    public void flushShoppingCatrProCount(String isReflush) {// 刷新购物车商品数量显示
        if (bv != null) {
            if ("yes".equals(isReflush)) {
                int count = ((MyApplication) this.getApplicationContext()).getShoppingNumber();
                if (count > 0) {
                    bv.setText(count + "");
                    bv.show();
                } else {
                    bv.hide();
                }
            } else if ("no".equals(isReflush)) {
                bv.hide();
            }
        }
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    public View composeLayout(String text, int id) {
        // The icon is added first and the label second, and onTabChanged reads the label as child
        // 1, so this order must be kept.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv = new ImageView(this);
        iv.setImageResource(id);
        if (id == R.drawable.main_tab4) {// 记录购物车图标
            iv_shopping = iv;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // When the manufacturer is reported as HUAWEI, the shopping icon gets a 12 px top margin
        // instead of the 15 px used for the other icons; on other devices every icon uses 15 px.
        if (Build.MANUFACTURER.equals("HUAWEI")) {// 华为手机
            if (iv_shopping != iv) {
                lp.setMargins(0, 15, 0, 3);
            }
            if (iv_shopping == iv) {// 购物车图标
                lp.setMargins(0, 12, 0, 3);
            }
        } else {
            lp.setMargins(0, 15, 0, 3);
        }

        // Gathers the device's build properties into one line and logs it under a fixed tag; the
        // result does not affect the layout.
        String ss = "";
        ss += "Product: " + Build.PRODUCT;
        ss += ", CPU_ABI: " + Build.CPU_ABI;
        ss += ", TAGS: " + Build.TAGS;
        ss += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        ss += ", MODEL: " + Build.MODEL;
        ss += ", SDK: " + Build.VERSION.SDK;
        ss += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        ss += ", DEVICE: " + Build.DEVICE;
        ss += ", DISPLAY: " + Build.DISPLAY;
        ss += ", BRAND: " + Build.BRAND;
        ss += ", BOARD: " + Build.BOARD;
        ss += ", FINGERPRINT: " + Build.FINGERPRINT;
        ss += ", ID: " + Build.ID;
        ss += ", MANUFACTURER: " + Build.MANUFACTURER;
        ss += ", USER: " + Build.USER;

        MyLog.logMessage("AAAAAAAAA", ss);

        layout.addView(iv, lp);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // Only the first tab's label starts in the main color, matching the tab selected in
        // onCreate; the white set just above is always overwritten.
        if (getString(R.string.main_tab1).equals(text)) {
            tv.setTextColor(getResources().getColor(R.color.AppMainColor));
        } else {
            tv.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
        }
        tv.setTextSize(10);
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding(0, 0, 0, 5);
        layout.setBackgroundResource(R.drawable.bottom);
        layoutList.add(layout);
        return layout;
    }

    /**
     * Walks every indicator, giving the main color to the one whose index matches the tab id (for
     * example "tab_3" matches i = 2) and gray to the rest; ids are compared case-insensitively.
     */
    @Override
    public void onTabChanged(String tabId) {
        TextView tView;
        int tabCount = layoutList.size();
        for (int i = 0; i < tabCount; i++) {
            if (tabId.equalsIgnoreCase("tab_" + (i + 1))) {
                tView = (TextView) layoutList.get(i).getChildAt(1);
                tView.setTextColor(getResources().getColor(R.color.AppMainColor));
                // Index 1 is the second tab; selecting it also sets the application's bottom flag
                // to true, and nothing in this class sets it back.
                if (i == 1) {
                    ((MyApplication) getApplicationContext()).setBottom(true);
                }
            } else {
                tView = (TextView) layoutList.get(i).getChildAt(1);
                tView.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
            }
        }
    }

}
