/*
 * Shows a web page inside the app. onCreate loads the URL from the "msg1" extra and uses "msg2" as
 * the title, so a subclass can put those extras on the intent before calling super to reuse it for
 * a fixed page.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.software.feixia.AymActivity;
import com.software.feixia.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the web page "msg1" under the title "msg2".
 */
public class PublicWebViewActivity extends AymActivity {

	@ViewInject(id = R.id.public_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_web_view);
		initActivityTitle(getIntent().getStringExtra("msg2"), true);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("msg1"));
	}
}
