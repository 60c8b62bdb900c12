/*
 * A horizontal tab strip that builds one clickable two-line item per title and draws a small
 * filled triangle under the selected item. Titles come from one of two sources. An ordered map
 * puts every entry in view at once. A list of TableTitle is split into pages, and flipNextPage and
 * flipPreviousPage step through them. Each item's view id encodes its overall index, and the
 * shared click listener decodes it to report the choice, recolor the texts and move the triangle.
 * onSizeChanged sets the tab and triangle sizes from the view width and from mTabVisibleCount at
 * that moment.
 */
package com.ralrovel.platformapp.homeserver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndicatorLinearLayout extends LinearLayout {
	private Paint mPaint;
	private Path mPath;
	private int mTriangleHeight;
	private float mTranslationX;
	/**
	 * The triangle is this fraction of one tab's width.
	 */
	private float RADIO_TRIANGLE = 1.0f / 6;
	private int mInitTranslationX;
	private int mTabWidth;
	/**
	 * Items per page. It splits the width into tabs and an overall index into page and position.
	 * The map overload replaces it with the map size.
	 */
	private int mTabVisibleCount = 5;
	private int mTriangleWidth;
	private static final int COUNT_DEFAULT_TAB = 5;
	/**
	 * Each item's id is BASE_ID times its overall index, so integer division by BASE_ID gives the
	 * index back. For example, 7 gives 99491, and 99491 / 14213 = 7. Index 0 gives id 0.
	 */
	private static final int BASE_ID = 14213;
	/**
	 * Position of the selected item within the current page. -1 means no item is selected.
	 */
	private int selectPosition = -1;
	private int pageIndex;
	private int pageCount;
	private static final int COLOR_TEXT_NORMAL = 0x99222222;
	private static final int COLOR_TEXT_PRESS = 0xffffffff;
	private onIndicatorItemSelectedLinstener itemSelectedLinstener;

	private static final int MAIN_TILE_TEXTSIZE = 18;
	private static final int SUB_TILE_TEXTSIZE = 14;
	private static final int MAIN_ITEM_PADDING_TOP = 10;
	private static final int SUB_ITEM_PADDING_TOP = 0;
	private static final int SUB_ITEM_PADDING_BUTTON = 20;

	public interface onIndicatorItemSelectedLinstener {
		void onItemSelectedLinstener(View itemView, int layoutNum);

	}

	public void setonIndicatorItemSelectedLinstener(
			onIndicatorItemSelectedLinstener itemSelectedLinstener) {
		this.itemSelectedLinstener = itemSelectedLinstener;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With pageIndex 1 and 5 items per page, overall index 7 is position 2 on the page.
			// Clicking the item that is already selected does nothing.
			int layoutNum = v.getId() / BASE_ID;
			int selectItemNum = layoutNum - pageIndex * mTabVisibleCount;
			if(layoutNum>-1&&selectPosition != selectItemNum){
				if(null!=itemSelectedLinstener){
					// The callback gets the overall index, while coloring and the triangle use the
					// position within the page.
					itemSelectedLinstener.onItemSelectedLinstener(v, layoutNum);
				}
				resetTextViewColor(selectItemNum);
				translationMove(selectItemNum);
				selectPosition = selectItemNum;
			}
		}
	};

	public IndicatorLinearLayout(Context context) {
		this(context, null);
	}

	public IndicatorLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#FFFFFF"));
		mPaint.setStyle(Paint.Style.FILL);
		// Rounds the triangle's corners with a radius of 3 pixels.
		mPaint.setPathEffect(new CornerPathEffect(3));
	}

	// 添加指示器
	public void setTabItemTitles(LinkedHashMap<String, String> tabTitles) {
		// Numbering starts at 0, as in the list overload, and each number becomes part of the
		// item's view id.
		int i = 0;
		if (null == tabTitles || tabTitles.size() <= 0)
			return;
		// All entries appear together, so the tab count becomes the map size. tabList, pageIndex
		// and pageCount are not touched.
		mTabVisibleCount = tabTitles.keySet().size();
		this.removeAllViews();
		mTabTitles = tabTitles;
		for (Map.Entry<String, String> entry : tabTitles.entrySet()) {
			// The LinkedHashMap iterates in insertion order, so tabs follow the order the entries
			// were put. The key is the main title and the value is the sub title.
			addView(creatItemLayout(entry.getKey(), entry.getValue(), i));
			i++;
		}
	}

	ArrayList<TableTitle> tabList;

	/**
	 * An inner, non-static class, so each instance needs an enclosing IndicatorLinearLayout.
	 * newTableTitle supplies one.
	 */
	public class TableTitle {
		public TableTitle(String mainTitle, String subTitle) {
			this.mainTitle = mainTitle;
			this.subTitle = subTitle;
		}

		public String mainTitle;
		private String subTitle;

		public String getMainTitle() {
			return mainTitle;
		}

		public void setMainTitle(String mainTitle) {
			this.mainTitle = mainTitle;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

	}

	// 添加指示器
	public void setTabItemTitles(ArrayList<TableTitle> list) {
		if (null == list || list.size() <= 0)
			return;
		tabList = list;
		// pageCount bounds flipNextPage. The strip then starts on page 0.
		getPageCount();
		pageIndex = 0;
		setPageIndex();
	}

	HashMap<String, String> mTabTitles;

	// 设置当前页
	private void setCurrentPageData(List<TableTitle> tempList, int page) {
		if (null == tempList || tempList.size() <= 0)
			return;
		// Clearing the selection lets the click below pass the listener's check, since 0 differs
		// from -1. So each new page selects its first item and fires the callback.
		selectPosition = -1;
		removeAllViews();

		for (int i = 0; i < tempList.size(); i++) {
			// For example, page 2 with 5 items per page gives overall indexes 10, 11 and so on.
			int layoutNum = (page * mTabVisibleCount) + i;
			addView(creatItemLayout(tempList.get(i).getMainTitle(), tempList
					.get(i).getSubTitle(), layoutNum));
		}
		getChildAt(0).performClick();
	}

	// 设置选中指示器

	public void setSelectItemTable(int item) {
		// Selects by position within the page without calling the callback.
		selectPosition = item;
		resetTextViewColor(item);
		translationMove(item);
	}

	// 翻到下一页
	public void flipNextPage() {
		if (pageIndex < pageCount - 1) {
			pageIndex++;
			setPageIndex();
		}
	}

	// 翻到上一页
	public void flipPreviousPage() {
		if (pageIndex > 0) {
			pageIndex--;
			setPageIndex();
		}
	}

	/**
	 * Needs tabList set by the list overload. Example: 12 titles, 5 per page, page 2. Start is 10
	 * and end is 15, which is past 12, so the slice is 10 to 12 and the page holds two items.
	 */
	public void setPageIndex() {
		int startIndex = pageIndex * mTabVisibleCount;
		int endIndex = startIndex + mTabVisibleCount;
		List<TableTitle> tempList;
		if (endIndex <= tabList.size()) {
			tempList = tabList.subList(startIndex, endIndex);
		} else {
			tempList = tabList.subList(startIndex, tabList.size());
		}
		setCurrentPageData(tempList, pageIndex);
	}

	private void getPageCount() {
		if (null == tabList || tabList.size() <= 0)
			return;
		int orderCount = tabList.size();
		// Rounds up: 10 titles give 2 pages, and 12 give 2 + 1 = 3.
		if (orderCount % COUNT_DEFAULT_TAB == 0) {
			pageCount = orderCount / COUNT_DEFAULT_TAB;
		} else {
			pageCount = (orderCount / COUNT_DEFAULT_TAB) + 1;
		}
	}

	// 设置布局中的一个单项，参数为此单项布局的主标题、副标题和序号
	private LinearLayout creatItemLayout(String mainTitle, String subTitle,
			int layoutNum) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		TextView tv_main_title = new TextView(getContext());
		tv_main_title.setGravity(Gravity.CENTER);
		tv_main_title.setTextColor(COLOR_TEXT_NORMAL);
		tv_main_title.setText(mainTitle);
		tv_main_title.setPadding(0, MAIN_ITEM_PADDING_TOP, 0,
				SUB_ITEM_PADDING_TOP);
		tv_main_title.setTextSize(MAIN_TILE_TEXTSIZE);

		linearLayout.addView(tv_main_title);

		TextView tv_sub_title = new TextView(getContext());
		tv_sub_title.setGravity(Gravity.CENTER);
		tv_sub_title.setTextColor(COLOR_TEXT_NORMAL);
		tv_sub_title.setText(subTitle);
		tv_sub_title.setTextSize(SUB_TILE_TEXTSIZE);
		tv_sub_title.setPadding(0, 0, 0, SUB_ITEM_PADDING_BUTTON);
		linearLayout.addView(tv_sub_title);

		// set layoutparams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				mTabWidth, LayoutParams.WRAP_CONTENT);
		// Width is fixed to mTabWidth as it is at creation. onSizeChanged does not resize items
		// that already exist.
		linearLayout.setLayoutParams(lp);
		linearLayout.setId(BASE_ID * layoutNum);
		linearLayout.setOnClickListener(clickListener);
		return linearLayout;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Moves the origin to just below the bottom edge at the selected tab, and the path rises
		// from there. Drawing before super.dispatchDraw lets the children paint over the triangle.
		canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
		canvas.drawPath(mPath, mPaint);
		canvas.restore();

		super.dispatchDraw(canvas);
	}

	// 设置指示三角的滚动
	protected void translationMove(int position) {
		// Offset in whole tab widths from the first tab. For example, 144 px tabs at position 2
		// give 288.
		mTranslationX = mTabWidth * position;
		invalidate();
	}

	// 设置文字的颜色
	private void resetTextViewColor(int selectPosition) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof LinearLayout) {
				LinearLayout childLayout = (LinearLayout) view;
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					View child = childLayout.getChildAt(j);
					if (child instanceof TextView) {
						// i is the child index within the current page, so the argument must be a
						// page position. Both texts of the chosen item change color.
						if (selectPosition == i) {
							((TextView) child).setTextColor(COLOR_TEXT_PRESS);
						} else {
							((TextView) child).setTextColor(COLOR_TEXT_NORMAL);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a width of 720 with 5 tabs gives 144 px tabs and a 24 px triangle. The start
		// offset is 72 - 12 = 60, which centers the triangle under the first tab.
		mTabWidth = w / mTabVisibleCount;
		mTriangleWidth = (int) (mTabWidth * RADIO_TRIANGLE);
		initTriangle();
		mInitTranslationX = mTabWidth / 2 - mTriangleWidth / 2;

	}

	// 初始化指示三角，并为其设置大小
	private void initTriangle() {
		mPath = new Path();
		// Integer division comes first: 24 / 2 = 12. Then 12 / √2 ≈ 8.49, which truncates to 8.
		mTriangleHeight = (int) (mTriangleWidth / 2 / Math.sqrt(2));

		mPath.moveTo(0, 0);
		mPath.lineTo(mTriangleWidth, 0);
		// The apex has a negative y, so it points up from the base at y 0.
		mPath.lineTo(mTriangleWidth / 2, -mTriangleHeight);

		mPath.close();

	}

	public TableTitle newTableTitle(String title1, String title2) {
		return new TableTitle(title1, title2);
	}

}
