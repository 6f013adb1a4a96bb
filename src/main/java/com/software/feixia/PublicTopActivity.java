/*
 * Base screen for pages with the shared top bar. It removes the window title before the parent
 * onCreate runs, and subclasses call setAllTitle after their layout is set to show or hide the
 * back arrow, title and right-hand icon or text. Pause and resume are reported to MobclickAgent,
 * and setWindowAlpa animates the window alpha to dim or restore the background.
 */
package com.software.feixia;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class PublicTopActivity extends MyActivity {
    protected TextView tvTitle;
    protected TextView tvFun;
    public ImageView ivBack, ivFun;

    // 返回事件
    private View.OnClickListener goBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before any content is added, so it runs ahead of the
        // parent onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据需求设置标题
     */
    protected void setAllTitle(boolean isgoBack, int title, boolean isgoFunction, int functionIcon,
                               boolean isFunction, int functionName,
                               View.OnClickListener funcitonListener) {
        // The views are looked up on each call, so the layout with these four ids must already be
        // set. A title of 0 keeps the layout's own text, and the same listener serves both the
        // icon and the text action.
        ivBack = findViewById(R.id.top_iv_back);
        ivFun = findViewById(R.id.top_iv_function);
        tvTitle = findViewById(R.id.top_tv_title);
        tvFun = findViewById(R.id.top_tv_function);
        if (isgoBack) { // 是否显示返回图标
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(goBackListener);
        } else {
            ivBack.setVisibility(View.GONE);
        }
        if (title != 0) {
            tvTitle.setText(getString(title));
        }
        if (isgoFunction) {// 右上角是否显示图标
            ivFun.setVisibility(View.VISIBLE);
            ivFun.setBackgroundResource(functionIcon);
            ivFun.setOnClickListener(funcitonListener);
        } else {
            ivFun.setVisibility(View.GONE);
        }
        if (isFunction) {// 右上角是否显示文字
            tvFun.setVisibility(View.VISIBLE);
            tvFun.setText(getString(functionName));
            tvFun.setOnClickListener(funcitonListener);
        } else {
            tvFun.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent expects onResume and onPause in pairs to measure each visit.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void setWindowAlpa(boolean showLight) {
        // ValueAnimator exists only from API 11 (Honeycomb), so older devices keep the window
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        final Window window = PublicTopActivity.this.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // lp is the window's own attribute object, and each animation frame writes its alpha and
        // reapplies it with FLAG_DIM_BEHIND already set.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final ValueAnimator animator;
        // true fades alpha from 1 to 0.5 over 400 ms, and false runs from 0.5 back to 1.
        if (showLight) {
            animator = ValueAnimator.ofFloat(1f, 0.5f);// 将背景设置为暗色
        } else {
            animator = ValueAnimator.ofFloat(0.5f,
                    1f);// 将背景设置为亮色
        }
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        });
        animator.start();
    }

}
