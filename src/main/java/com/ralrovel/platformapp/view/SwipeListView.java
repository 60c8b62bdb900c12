/*
 * Tracks one gesture at a time: touch-down records the start point and row and closes any other
 * open row, and the first move past the touch slop fixes the direction. Horizontal gestures are
 * taken from the rows and scroll the row's content, which snaps open or shut on release.
 */
package com.ralrovel.platformapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.ralrovel.blueapp.R;

/**
 * 可左滑的列表：行内容左移 right_width 像素露出右侧按钮（item_right），再右滑或点其他行时收回
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private int mTouchSlop;
	private float mFirstX;
	private float mFirstY;
	// 手势方向：未定为null
	private Boolean mIsHorizontal;
	private View mCurrentItemView;
	// 已露出右侧按钮的行
	private View mShownItemView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// Defaults to 160 dp in pixels, e.g. 320 at density 2.
		mRightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width,
				160 * context.getResources().getDisplayMetrics().density);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 右侧按钮区宽度（像素）
	 */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFirstX = ev.getX();
			mFirstY = ev.getY();
			mIsHorizontal = null;
			int position = pointToPosition((int) mFirstX, (int) mFirstY);
			// Children index from the first visible row: position 12 with row 10 first is child 2.
			mCurrentItemView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mShownItemView != null && mShownItemView != mCurrentItemView) {
				mShownItemView.scrollTo(0, 0);
				mShownItemView = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalMove(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalMove(ev) && mCurrentItemView != null) {
				// Dragging an open row starts from the open offset. Example: width 320, open row,
				// finger 100 px right: scroll 320 - 100 = 220, clamped to 0..320.
				int start = mCurrentItemView == mShownItemView ? mRightViewWidth : 0;
				int scroll = (int) (start + mFirstX - ev.getX());
				mCurrentItemView.scrollTo(Math.max(0, Math.min(mRightViewWidth, scroll)), 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a gesture already judged horizontal settles the row; taps and vertical scrolls
			// fall to the base list. With width 320 the row stays open only when scrolled past
			// 160; exactly 160 closes it.
			if (mIsHorizontal != null && mIsHorizontal && mCurrentItemView != null) {
				// 过半则露出，否则收回
				if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
					mCurrentItemView.scrollTo(mRightViewWidth, 0);
					mShownItemView = mCurrentItemView;
				} else {
					mCurrentItemView.scrollTo(0, 0);
					mShownItemView = null;
				}
				// 滑动不算点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				// A copy set to ACTION_CANCEL clears the base list's pressed row; the copy is
				// recycled and the original event is left alone.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 移动超过触摸阈值时定下方向，横向多于纵向为左右滑
	 */
	private boolean isHorizontalMove(MotionEvent ev) {
		// Stays undecided, returning false, until either distance exceeds the slop; after that the
		// answer is fixed until the next touch-down.
		if (mIsHorizontal == null) {
			float dx = Math.abs(ev.getX() - mFirstX);
			float dy = Math.abs(ev.getY() - mFirstY);
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mIsHorizontal = dx > dy;
			}
		}
		return mIsHorizontal != null && mIsHorizontal;
	}
}
