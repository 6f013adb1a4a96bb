/*
 * Draws a vertical selector of adapter texts centred on currentItem, with two divider lines around
 * the middle row and gradient fades above and below it. Dragging adds up a pixel offset. Each half
 * row of travel moves currentItem by one through setCurrentItem, which notifies the listeners, and
 * the remaining offset shifts the drawn rows. Measuring, drawing and touch handling all read the
 * same shared state: the adapter, the visible count and the cyclic flag. Lifting the finger drops
 * the offset, so the rows snap back to the grid.
 */
package com.software.feixia.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.software.feixia.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：当前条目在中间高亮，上下拖动按条目滚动，可循环
 */
public class WheelView extends View {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Listeners are called in the order they were added, on every index change, whether the change
	 * comes from a drag or from code; a listener added twice is called twice.
	 */
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Fixed at construction from the 16 sp text size, so it stays as it is if the paint's text
	 * size changes later.
	 */
	private final int itemHeight;
	/**
	 * Pixel shift of every drawn row from its resting place during a drag; after each move it is
	 * kept within plus or minus half a row.
	 */
	private float offset;
	private float lastY;
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		// For example, at scaledDensity 3 the text is 48 px and each row is (int) 115.2 = 115 px.
		itemHeight = (int) (textPaint.getTextSize() * 2.4f);
		// The default fades run from mostly opaque white at the outer edges to fully transparent
		// next to the middle row.
		setShadowColor(0xEFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Clamps the old index into the new adapter's range; with an empty adapter, count - 1 is
		// -1, so min gives -1 and max lifts the index to 0.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 不循环时越界的值不生效；改变时通知监听 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Java's % keeps the sign of the dividend, so count is added before the second %; with
			// count 5, -1 becomes 4 and 7 becomes 2.
			index = (index % count + count) % count;
		}
		// Setting the current index again does nothing: no listener call and no redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	/** 上下渐隐的颜色：边缘、中部、靠近当前条目 */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		// The width is the widest item text plus one row height of margin, and the height is one
		// row per visible item; resolveSize lets the parent's spec limit both.
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, textPaint.measureText(adapter.getItemText(i).toString()));
		}
		setMeasuredDimension(resolveSize((int) width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float cy = getHeight() / 2f;
		if (count > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Ascent is negative, so moving the baseline by half of ascent + descent centres the
			// glyphs on the row's centre line.
			float base = -(fm.ascent + fm.descent) / 2;
			// Draws one row beyond half the visible count on each side, so rows that a drag shifts
			// into view are already drawn; with visibleItems 5, half is 3 and i runs from -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = (index % count + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
						cy + i * itemHeight + offset + base, textPaint);
			}
		}
		// Top edge of the middle band; the two lines frame it, and the fades cover everything
		// outside it.
		float top = cy - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		topShadow.setBounds(0, 0, getWidth(), (int) top);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, (int) top + itemHeight, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		// With no items, touches are still consumed but nothing moves.
		if (count == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag once it has begun
				// here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// A drag down by more than half a row steps to the previous item and takes one row off
			// the offset; the loop handles fast moves that cross several rows. With itemHeight 100
			// and offset 130, the offset becomes 30 and the index drops by one. Without cycling,
			// it stops at item 0.
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At a non-cyclic end the loops stop stepping, so this clamp lets the rows be pulled
			// at most half a row past the edge.
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			break;
		default:
			// Up, cancel and any other action drop the offset, so the rows snap back to the grid
			// around the current item.
			offset = 0;
			invalidate();
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}
}
