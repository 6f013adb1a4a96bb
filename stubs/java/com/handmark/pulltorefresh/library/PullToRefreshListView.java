// Working replacement for the PullToRefresh library's ListView variant. Like the library, the
// ListView gets one (empty) header row, so data row 0 arrives at item clicks as position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
