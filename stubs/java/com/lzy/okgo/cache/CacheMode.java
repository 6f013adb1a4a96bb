// Stand-in for OkGo's cache modes.
package com.lzy.okgo.cache;

/**
 * This stub has only NO_CACHE. OkGo also has DEFAULT and modes that read its cache.
 */
public enum CacheMode {
	NO_CACHE
}
