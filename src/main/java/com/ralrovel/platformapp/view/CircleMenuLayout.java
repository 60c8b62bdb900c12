/*
 * Lays out a circular menu. setMenuItemIconsAndTexts inflates one item per entry and wires each
 * item's click to the listener with its position. onFinishInflate wires a center child declared in
 * the layout to itemCenterClick. onMeasure makes the view square and sizes every child as a fixed
 * fraction of that side. onLayout puts the center child in the middle and the other children on a
 * circle in child order.
 */
package com.ralrovel.platformapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

/**
 * A round menu: its items (icon and text, layout circle_menu_item) sit evenly on a circle, the
 * first at the top, and the child with id id_circle_menu_item_center sits in the middle.
 */
public class CircleMenuLayout extends ViewGroup {

	/** An item's size as a part of the menu's diameter. */
	private static final float ITEM_SIZE = 1 / 4f;
	/** The center item's size as a part of the menu's diameter. */
	private static final float CENTER_SIZE = 1 / 3f;

	private int[] mItemImgs;
	private String[] mItemTexts;
	/**
	 * Read at click time, so a listener set after the items are built still takes effect; while it
	 * is null, clicks do nothing.
	 */
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public CircleMenuLayout(Context context) {
		super(context);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only a center child present in the inflated layout is found here; one added later from
		// code gets no click handler.
		View center = findViewById(R.id.id_circle_menu_item_center);
		if (center != null) {
			center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemCenterClick(v);
					}
				}
			});
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** Builds one item per icon (and text, where given). */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		mItemImgs = resIds;
		mItemTexts = texts;
		// The count comes from the icons when given, otherwise from the texts; if both are null
		// this throws, and a texts array shorter than resIds throws when indexed.
		int count = resIds != null ? resIds.length : texts.length;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			final int pos = i;
			// Inflated with this group as parent but not attached, so the item gets this group's
			// layout params; addView below attaches it.
			View item = inflater.inflate(R.layout.circle_menu_item, this, false);
			ImageView iv = (ImageView) item.findViewById(R.id.id_circle_menu_item_image);
			TextView tv = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
			if (iv != null && mItemImgs != null) {
				iv.setImageResource(mItemImgs[i]);
			}
			if (tv != null && mItemTexts != null) {
				tv.setText(mItemTexts[i]);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemClick(v, pos);
					}
				}
			});
			// Items are appended, so calling this again adds a second set instead of replacing the
			// first.
			addView(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With no height limit the width decides the size; otherwise the smaller side does. For
		// example, 1080 wide by 900 high gives a 900×900 menu.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		setMeasuredDimension(size, size);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float part = child.getId() == R.id.id_circle_menu_item_center ? CENTER_SIZE : ITEM_SIZE;
			// For a size of 900, ring items are 225 px square and the center child is 300 px
			// square.
			int spec = MeasureSpec.makeMeasureSpec((int) (size * part), MeasureSpec.EXACTLY);
			child.measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = getMeasuredWidth();
		float center = size / 2f;
		// The radius keeps half an item inside the edge, so items reach the border without
		// crossing it: a size of 900 gives centre 450 and radius 450−112.5=337.5.
		float radius = center - size * ITEM_SIZE / 2f;
		int items = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Only ring items are counted, so the angle step ignores the center child.
			if (getChildAt(i).getId() != R.id.id_circle_menu_item_center) {
				items++;
			}
		}
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (child.getId() == R.id.id_circle_menu_item_center) {
				// One value serves as both left and top because the view is square.
				int left = (int) (center - w / 2f);
				child.layout(left, left, left + w, left + w);
				continue;
			}
			// Clockwise from the top.
			double angle = Math.toRadians(-90 + 360.0 * n / items);
			// Example with 4 items at size 900: n=0 gives angle −90, left 337 and top 0; n=1 gives
			// angle 0, left 450+337.5−112.5=675 and top 337.
			int left = (int) (center + radius * Math.cos(angle) - w / 2f);
			int top = (int) (center + radius * Math.sin(angle) - w / 2f);
			child.layout(left, top, left + w, top + w);
			// n advances only for ring items, so a center child anywhere among the children leaves
			// no gap in the ring.
			n++;
		}
	}
}
