/*
 * A ListView that wraps each row from the caller's adapter in a MenuRow: a FrameLayout holding the
 * row content plus a right-aligned strip of buttons built by the SwipeMenuCreator. A sideways drag
 * on a row is taken over by the list and slides the content left to uncover the strip; on release
 * the row opens if it was slid past half the menu width. At most one row stays open, because
 * touching another row closes it and recycled rows are closed when rebound. Button taps go to
 * OnMenuItemClickListener with the row position, the menu and the button index.
 */
package com.software.feixia.view.slidedelete;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows, dragged to the left, uncover a menu of buttons made by the
 * SwipeMenuCreator at their right end. A tap on a button reports row, menu and button index and
 * closes the menu.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * index is the button's place in menu.items, counting from 0.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Called once for each new MenuRow. Rows built before it is set keep an empty menu.
	 */
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * Position of the ACTION_DOWN that began the current gesture; drags are measured from here.
	 */
	private float downX, downY;
	/**
	 * touchRow is the row under the current gesture, or null outside any row. openRow is the row
	 * whose menu is open, or null.
	 */
	private MenuRow touchRow, openRow;
	/**
	 * True from the moment a drag is recognised as a sideways swipe until the finger lifts or the
	 * gesture is cancelled.
	 */
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wrapping gives every row a MenuRow. As a result, getAdapter no longer returns the
		// caller's adapter itself.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Inside a ScrollView (no height limit) every row is shown. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only an UNSPECIFIED height, as inside a ScrollView, is replaced by the largest AT_MOST
		// size so that all rows get measured; other specs pass through unchanged.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
						? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
						: heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// Off the rows, pointToPosition gives -1, so getChildAt gets a negative index and
			// returns null, which makes touchRow null.
			int pos = pointToPosition((int) downX, (int) downY);
			// The child index is position minus the first visible position, for example position
			// 12 with first visible 10 is child 2.
			View child = getChildAt(pos - getFirstVisiblePosition());
			touchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// Touching any other row, or empty space, closes the open menu while the list's normal
			// touch handling continues.
			if (openRow != null && openRow != touchRow) {
				openRow.setOpen(false);
			}
		} else if (isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// The swipe is also checked here because moves reach onTouchEvent without passing through
		// onInterceptTouchEvent when no child holds the touch.
		if (action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			// touchRow is non-null here because isSwipe requires it. dx is negative for a leftward
			// drag.
			touchRow.drag(ev.getX() - downX);
			return true;
		}
		// super already received a CANCEL when the swipe began, so the lift is kept from it and no
		// item click fires; the row instead snaps open or closed.
		if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			swiping = false;
			touchRow.settle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a swipe once a drag on a row with a menu is more sideways than up or down. */
	private boolean isSwipe(MotionEvent ev) {
		// Only a row with a menu (menuWidth > 0) can swipe. Once swiping is set, further calls
		// simply return true.
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchRow != null
				&& touchRow.menuWidth > 0) {
			float dx = Math.abs(ev.getX() - downX);
			// Past the touch slop, the sideways distance must also exceed the vertical one: dx 30
			// with dy 10 swipes, while dx 30 with dy 40 leaves the list to scroll.
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// Stops any parent, such as a ScrollView, from taking over the gesture.
				requestDisallowInterceptTouchEvent(true);
				// A copy of the event turned into CANCEL ends the list's own press, scroll and
				// click tracking for this gesture; recycle returns the copy to the pool.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return swiping;
	}

	/**
	 * Row wrapper: the content fills the width, and the menu strip is laid over the right edge but
	 * kept INVISIBLE until the content moves left. The menu is built once per MenuRow and reused
	 * when the row is recycled.
	 */
	private class MenuRow extends FrameLayout {
		final View content;
		final LinearLayout menuView;
		final SwipeMenu menu = new SwipeMenu();
		/**
		 * position is the adapter position the row was last bound to, reported to the click
		 * listener. menuWidth is the sum of the item widths in px.
		 */
		int position, menuWidth;
		boolean open;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			menuView = new LinearLayout(getContext());
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT));
			// Without a creator the menu stays empty and menuWidth stays 0, so the row never
			// swipes.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				View button = item.createView();
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
						// Any button tap closes the menu after the listener has run.
						setOpen(false);
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			// Starts closed: drag(menuWidth) clamps to translation 0 and hides the strip.
			setOpen(false);
		}

		void drag(float dx) {
			// The offset is the drag plus the starting place (-menuWidth if open, else 0), clamped
			// to [-menuWidth, 0]. With menuWidth 200, an open row dragged +50 sits at -150, and a
			// closed row dragged -300 stops at -200.
			float x = Math.max(-menuWidth, Math.min(0, dx - (open ? menuWidth : 0)));
			content.setTranslationX(x);
			// The strip is visible only while the content is shifted left.
			menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		}

		void settle() {
			// Opens past half the menu: with menuWidth 200, -120 opens and -80 closes. Integer
			// division makes the threshold -100 for a width of 201 as well.
			setOpen(content.getTranslationX() < -menuWidth / 2);
		}

		void setOpen(boolean open) {
			this.open = open;
			// Opening makes this row openRow. Closing clears openRow only if it is this row, so
			// closing a recycled row does not lose track of another open one.
			openRow = open ? this : openRow == this ? null : openRow;
			// When open, drag(0) gives -menuWidth, fully open; when closed, drag(menuWidth) clamps
			// to 0.
			drag(open ? 0 : menuWidth);
		}
	}

	/**
	 * Forwards every adapter call to the caller's adapter except getView, which wraps each row in
	 * a MenuRow. Observers are registered on the inner adapter so its notifyDataSetChanged reaches
	 * the list.
	 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// The inner adapter gets the old row's content view to recycle, or null when there is
			// no MenuRow, so that it inflates a new one.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new MenuRow is needed when the adapter returned a different view, since content is
			// final; the new row creates its menu afresh.
			if (row == null || row.content != content) {
				row = new MenuRow(content);
			} else if (row.open) {
				row.setOpen(false);
			}
			// The position is updated on every bind so button taps report the current item.
			row.position = position;
			return row;
		}
	}
}
