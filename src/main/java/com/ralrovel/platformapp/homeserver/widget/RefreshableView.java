/*
 * Adds a pull-to-refresh header above a content view in a vertical LinearLayout. The header is
 * inflated and measured once, inserted as child 0 and collapsed to height 0, so the content is
 * child 1. onInterceptTouchEvent takes over a downward drag only when the content is at its top,
 * and onTouchEvent then grows the header and switches between normal, ready and refreshing. The
 * listener runs once per release in the ready state, and the header stays open until the caller
 * calls finishRefresh.
 */
package com.ralrovel.platformapp.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新布局：在内容（第一个子控件）顶部下拉，拉过头部高度后松开即刷新，刷新完调用finishRefresh
 */
public class RefreshableView extends LinearLayout {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private View header;
	private View progress;
	private TextView hint;
	private TextView time;
	private int headerHeight;
	private int state = STATE_NORMAL;
	private int touchSlop;
	private float downY;
	private RefreshListener refreshListener;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		progress = header.findViewById(R.id.progress);
		hint = (TextView) header.findViewById(R.id.refresh_hint);
		time = (TextView) header.findViewById(R.id.refresh_time);
		// Measured unspecified before it is attached, so headerHeight holds its natural height,
		// which is the pull distance needed to trigger a refresh.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		addView(header, 0);
		setHeaderHeight(0);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束：收起头部，记下刷新时间
	 */
	public void finishRefresh() {
		state = STATE_NORMAL;
		progress.setVisibility(View.GONE);
		hint.setText(R.string.refresh_down_text);
		time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only past the touch slop and while not refreshing, so taps and upward
			// scrolls still reach the content.
			if (state != STATE_REFRESHING && ev.getY() - downY > touchSlop && isContentAtTop()) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches go to the default handling, so the header cannot be pulled or
		// released again before finishRefresh.
		if (state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance becomes the header height, which gives resistance: with a
			// 60-pixel header, a 130-pixel drag shows 65 pixels and reaches ready.
			int visible = (int) Math.max(0, (ev.getY() - downY) / 2);
			setHeaderHeight(visible);
			state = visible >= headerHeight ? STATE_READY : STATE_NORMAL;
			hint.setText(state == STATE_READY ? R.string.refresh_release_text : R.string.refresh_down_text);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so an interrupted gesture still triggers a refresh or
			// collapses the header instead of leaving it half open.
			if (state == STATE_READY) {
				state = STATE_REFRESHING;
				setHeaderHeight(headerHeight);
				progress.setVisibility(View.VISIBLE);
				hint.setText(R.string.syn_loading);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 内容是否已滚到顶（没有内容时也算） */
	private boolean isContentAtTop() {
		// Index 1, because the header occupies index 0.
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}
}
