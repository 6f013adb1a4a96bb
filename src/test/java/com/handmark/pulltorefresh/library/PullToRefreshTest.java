package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	private final Context c = RuntimeEnvironment.getApplication();

	private static void layout(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void dragFromAnEdgeCallsThatEndOfListener2() {
		PullToRefreshScrollView ptr = new PullToRefreshScrollView(c, null);
		View content = new View(c);
		content.setMinimumHeight(2000);
		ptr.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		assertSame(ptr.getRefreshableView(), content.getParent());
		layout(ptr);
		List<String> calls = new ArrayList<>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> v) { calls.add("down"); }
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> v) { calls.add("up"); }
		});
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(ptr, 100, 400);
		ptr.pull(true); // still refreshing
		assertEquals(List.of("down"), calls);

		ptr.onRefreshComplete();
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.getRefreshableView().scrollTo(0, 5000);
		drag(ptr, 400, 100);
		assertEquals(List.of("down", "up"), calls);

		ptr.onRefreshComplete();
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(ptr, 100, 400); // not scrolled to the top: the content scrolls instead
		assertEquals(2, calls.size());
	}

	@Test
	public void modeDecidesWhichEndCallsOnRefresh() {
		PullToRefreshGridView ptr = new PullToRefreshGridView(c, null);
		int[] n = {0};
		ptr.setOnRefreshListener((PullToRefreshBase<GridView> v) -> n[0]++);
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.pull(true);
		assertEquals(0, n[0]);
		ptr.pull(false);
		assertEquals(1, n[0]);

		ptr.onRefreshComplete();
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		ptr.pull(true);
		ptr.pull(false);
		assertEquals(1, n[0]);
	}

	@Test
	public void lastItemListenerFiresWhenScrollingStopsWithTheLastRowShown() {
		PullToRefreshListView ptr = new PullToRefreshListView(c, null);
		int[] n = {0};
		ptr.setOnLastItemVisibleListener(() -> n[0]++);
		ListView lv = ptr.getRefreshableView();
		List<String> rows = new ArrayList<>(List.of("a", "b", "c"));
		for (int i = 0; i < 100; i++) rows.add("r" + i);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, rows);
		ptr.setAdapter(adapter);
		layout(ptr);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, n[0]);

		ptr.onScroll(lv, 95, 8, 103);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals(0, n[0]);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, n[0]);

		rows.subList(3, rows.size()).clear();
		adapter.notifyDataSetChanged();
		layout(ptr); // the list reports its rows; all 3 show
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, n[0]);
	}
}
