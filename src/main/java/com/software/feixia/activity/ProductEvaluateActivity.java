/*
 * Inflates activity_product_evaluate as its content and nothing more; no data is loaded and no
 * listeners are set.
 */
package com.software.feixia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.software.feixia.R;

/**
 * 评价界面
 */
public class ProductEvaluateActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_evaluate);
    }
}
