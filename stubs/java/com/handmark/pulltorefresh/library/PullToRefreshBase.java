// Working replacement for the PullToRefresh library's base view: a vertical LinearLayout holding the
// refreshable view T. A drag from the start edge (T scrolled to its top, finger moving down) or the
// end edge (T at its bottom, finger moving up) past a threshold, released, calls the listener for
// that end as the mode allows; a text line shows at that end until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub has fewer modes than the library, which also has BOTH and MANUAL_REFRESH_ONLY. A
	 * single view here cannot refresh from both ends.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshable;
	private final TextView mHeader, mFooter;
	private final int mSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing, mDragging, mFromStart;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = hint("正在刷新...");
		// T takes the XML attributes of this view (numColumns, divider...), not its id, state or padding
		mRefreshable = createRefreshableView(context, attrs);
		mRefreshable.setId(NO_ID);
		mRefreshable.setVisibility(VISIBLE);
		mRefreshable.setPadding(0, 0, 0, 0);
		super.addView(mRefreshable, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = hint("正在加载...");
	}

	private TextView hint(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, mSlop, 0, mSlop);
		t.setVisibility(GONE);
		super.addView(t, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return t;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshable;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		if (!allows(true)) {
			mHeader.setVisibility(GONE);
		}
		if (!allows(false)) {
			mFooter.setVisibility(GONE);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private boolean allows(boolean fromStart) {
		return mMode == (fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	/** A pull from the start (top) or end (bottom): calls the listener if the mode allows that end. */
	void pull(boolean fromStart) {
		if (!allows(fromStart) || mRefreshing || (mListener == null && mListener2 == null)) {
			return;
		}
		mRefreshing = true;
		(fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (fromStart) {
			mListener2.onPullDownToRefresh(this);
		} else {
			mListener2.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		return true;
	}

	private boolean track(MotionEvent e) {
		float dy = e.getY() - mDownY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean down = dy > 0;
			if (!mDragging && Math.abs(dy) > mSlop && !mRefreshing && allows(down)
					&& !mRefreshable.canScrollVertically(down ? -1 : 1)) {
				mDragging = true;
				mFromStart = down;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && (mFromStart ? dy : -dy) > mThreshold) {
				pull(mFromStart);
			}
			// falls through: the drag ends
		case MotionEvent.ACTION_CANCEL:
			boolean was = mDragging;
			mDragging = false;
			return was;
		}
		return mDragging;
	}
}
