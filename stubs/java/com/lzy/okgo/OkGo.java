// Stand-in for the OkGo HTTP client: the app only configures it (its requests go through its own
// HTTP code), so the settings are accepted and nothing else is done.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import java.util.logging.Level;

public class OkGo {

	private static final OkGo INSTANCE = new OkGo();

	public static void init(Application app) {
	}

	public static OkGo getInstance() {
		return INSTANCE;
	}

	public OkGo debug(String tag, Level level, boolean isPrintException) {
		return this;
	}

	public OkGo setConnectTimeout(long millis) {
		return this;
	}

	public OkGo setReadTimeOut(long millis) {
		return this;
	}

	public OkGo setWriteTimeOut(long millis) {
		return this;
	}

	public OkGo setCacheMode(CacheMode mode) {
		return this;
	}

	public OkGo setCacheTime(long millis) {
		return this;
	}

	public OkGo setRetryCount(int count) {
		return this;
	}
}
