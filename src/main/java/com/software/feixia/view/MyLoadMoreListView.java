/*
 * Extends the library list view with one-time setup and forwards its load-more callback to a
 * simpler listener. Setup runs lazily on the first setAdapter call, so setLoadMoreDataListener
 * must be called before that for the load-more footer and auto-loading to be attached. Page size
 * is fixed to Confing.PageSize whatever value callers pass.
 */
package com.software.feixia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import com.software.feixia.R;
import com.software.feixia.util.Confing;

/**
 * 名称：MyLoadMoreListView.java
 * 描述:自定义加载更多列表
 */
public class MyLoadMoreListView extends LoadMoreListView implements LoadMoreListView.OnLoadMoreDataListener {
	private LoadMoreDataListener loadMoreDataListener;
	private Context context;

	/**
	 * Set after the first init, so later setAdapter calls do not add the footer or the listener
	 * again.
	 */
	private boolean isInited;

	public MyLoadMoreListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void init() {
		// Scroll bars and the background drawable are cleared even when no listener is set; only
		// the footer and auto-load depend on the listener.
		if (!isInited) {
			if (loadMoreDataListener != null) {
				setLoadMoreView(LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null));
				setAutoLoadMore(true);
				setOnLoadMoreDataListener(this);
			}
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
			setBackgroundDrawable(null);

			isInited = true;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		init();
		super.setAdapter(adapter);
	}

	@Override
	public void loadMore(View view) {
		// With no listener nothing loads; with one, the library's view argument is dropped.
		if (loadMoreDataListener != null)
			loadMoreDataListener.loadMore();
	}

	@Override
	public void loadMoreFinish(View view) {

	}

	public void setLoadMoreDataListener(LoadMoreDataListener loadMoreDataListener) {
		this.loadMoreDataListener = loadMoreDataListener;
	}

	public interface LoadMoreDataListener {
		public void loadMore();
	}

	@Override
	public void setPageSize(int pageSize) {
		// The argument is ignored and Confing.PageSize is always used; the same holds for
		// openAutoCorrectCurrentPage below.
		super.setPageSize(Confing.PageSize);
	}

	@Override
	public void openAutoCorrectCurrentPage(int pageSize) {
		super.openAutoCorrectCurrentPage(Confing.PageSize);
	}

}
