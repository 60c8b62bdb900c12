/*
 * Shows a vertical scrolling list of strings as a picker three rows tall, with the middle row
 * selected. setItems pads the data with one empty row at each end and builds a TextView for each
 * row. The first row's measured height sets itemHeight, which fixes the view height and drives the
 * scroll math. After the finger lifts, scrollerTask polls the scroll position every 50 ms until it
 * stops, then snaps to the nearest row and reports the selection. selectedIndex counts padded
 * rows, so data index i is reported as i + 1.
 */
package com.ralrovel.platformapp.homeserver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：一次显示三项，中间为选中项。上下各补一个空项，所以选中的下标比数据下标大1
 */
public class WheelView extends ScrollView {

	/** 选中后的回调，按需覆写onSelected */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/** 上下补的空项数 */
	private static final int OFFSET = 1;
	/**
	 * Three rows are visible: the padding row above, the selected row and the padding row below.
	 */
	private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = OFFSET;
	private int itemHeight;
	private int initialY;
	private OnWheelViewListener onWheelViewListener;

	/** 滚动停下后对齐到最近的一项并回调 */
	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			// Still moving, so the new position is recorded and checked again later; this repeats
			// until two reads match.
			if (initialY != newY) {
				initialY = newY;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (itemHeight == 0) {
				return;
			}
			// Rounds to the nearest row: with 40-pixel rows, scrollY 95 gives 2 remainder 15 and
			// stays at 2, selecting padded index 3, while scrollY 105 gives remainder 25 and
			// rounds up to 3.
			int remainder = initialY % itemHeight;
			int divided = initialY / itemHeight;
			if (remainder > itemHeight / 2) {
				divided++;
			}
			selectedIndex = divided + OFFSET;
			if (remainder != 0) {
				// The snap scroll changes scrollY again, but no new check is posted, so the index
				// reported below is the one computed here.
				smoothScrollTo(0, divided * itemHeight);
			}
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/**
	 * 设置数据，选中第一项
	 */
	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		for (int i = 0; i < OFFSET; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < OFFSET; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		selectedIndex = OFFSET;
		// Scroll 0 puts the first data row in the middle, which matches selectedIndex being
		// OFFSET.
		scrollTo(0, 0);
		refreshItemView(0);
		// Requested so that onMeasure applies the fixed height taken from itemHeight.
		requestLayout();
	}

	/**
	 * 选中数据下标为position的一项
	 */
	public void setSeletion(int position) {
		selectedIndex = position + OFFSET;
		// Data row position sits in the middle when scrollY is position times itemHeight, because
		// one padding row lies above it.
		final int y = position * itemHeight;
		// Posted so the scroll runs after pending layout, when the content is tall enough to
		// scroll that far.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, y);
			}
		});
		refreshItemView(y);
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		// Only the first row created is measured; every row gets the same text size and padding,
		// so all rows are treated as that height.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	/** 中间一项为黑色，其余为灰色 */
	private void refreshItemView(int y) {
		int position = OFFSET;
		if (itemHeight > 0) {
			// Adding half a row before dividing rounds to the nearest row: with 40-pixel rows, y
			// 25 gives (25 + 20) / 40 = 1, so padded index 2 turns black.
			position = (y + itemHeight / 2) / itemHeight + OFFSET;
		}
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == position ? Color.BLACK : Color.parseColor("#BBBBBB"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			// The view is exactly three rows tall, whatever height the layout asks for, once a row
			// has been measured.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	@Override
	public void fling(int velocityY) {
		// Flings run at a third of the requested velocity, so a flick moves fewer rows.
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The check starts at lift, because a fling can keep scrolling after UP; scrollerTask
			// waits for it to stop.
			initialY = getScrollY();
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
