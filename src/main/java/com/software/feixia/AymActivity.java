/*
 * Builds the common title bar of a screen: a title, an optional back button that finishes the
 * screen, and an optional right icon with its own click listener. The two shorter overloads fall
 * through to the full one with no right icon.
 */
package com.software.feixia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base screen with the shared title bar (top_iv_back, top_tv_title, top_iv_function).
 */
public class AymActivity extends MyActivity {

    /**
     * The title must be set after setContentView with a layout that has all three title views;
     * otherwise findViewById returns null.
     */
    protected void initActivityTitle(int titleRes, boolean showBack) {
        initActivityTitle(getString(titleRes), showBack);
    }

    protected void initActivityTitle(String title, boolean showBack) {
        initActivityTitle(title, showBack, 0, null);
    }

    /**
     * rightIconRes 0 hides the right icon; any other value shows it as the view's background.
     */
    protected void initActivityTitle(String title, boolean showBack, int rightIconRes,
                                     View.OnClickListener rightClick) {
        ImageView ivBack = (ImageView) findViewById(R.id.top_iv_back);
        ImageView ivFun = (ImageView) findViewById(R.id.top_iv_function);
        ((TextView) findViewById(R.id.top_tv_title)).setText(title);
        if (showBack) {// 返回
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back simply closes this screen; nothing is passed back to the caller.
                    finish();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
            ivBack.setVisibility(View.GONE);
        }
        if (rightIconRes != 0) {// 右上角图标
            ivFun.setVisibility(View.VISIBLE);
            ivFun.setBackgroundResource(rightIconRes);
            // rightClick may be null, which leaves the icon shown but not clickable.
            ivFun.setOnClickListener(rightClick);
        } else {
            ivFun.setVisibility(View.GONE);
        }
    }
}
