/*
 * Draws a vertical wheel of strings and lets a drag move the highlighted row. Each touch move adds
 * the finger's travel to offsetY, and onTouchEvent turns every half row of travel into a step of
 * selected while keeping the remainder. onDraw places each item relative to selected plus that
 * remainder. The listener hears selecting on every move and endSelect on release, after the offset
 * snaps back to zero; setData and setDefault also reset the offset and redraw.
 */
package com.ralrovel.platformapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrovel.blueapp.R;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直拖动选择一项，居中一项为选中项，拖动中回调 selecting，松手后回调 endSelect
 */
public class ScrollerNumberPicker extends View {
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Index into dataList of the centred row; setDefault stores its argument as given, and
	 * getSelectedText reads dataList at it.
	 */
	private int selected = 0;
	// 拖动中未满一行的偏移
	private float offsetY = 0;
	/**
	 * Finger y of the previous event, so each move adds only the travel since then.
	 */
	private float lastY;
	private float unitHeight;
	private int itemNumber;
	private float normalTextSize;
	private float selectedTextSize;
	private int normalTextColor;
	private int selectedTextColor;
	private int lineColor;
	private boolean isEnable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		// Defaults are in dp: at density 2 a row is 80 px, and five rows make the view 400 px
		// high.
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 22 * density);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		dataList = data;
		selected = 0;
		offsetY = 0;
		invalidate();
	}

	public void setDefault(int index) {
		selected = index;
		offsetY = 0;
		invalidate();
	}

	public String getItemText(int index) {
		return dataList.get(index);
	}

	public String getSelectedText() {
		return dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is not consulted; the view is always exactly itemNumber rows high, e.g.
		// 40 * 5 = 200 px at density 1.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (unitHeight * itemNumber));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(lineColor);
		// The two lines frame the centre row, half a row above and below the middle.
		canvas.drawLine(0, center - unitHeight / 2, getWidth(), center - unitHeight / 2, paint);
		canvas.drawLine(0, center + unitHeight / 2, getWidth(), center + unitHeight / 2, paint);
		for (int i = 0; i < dataList.size(); i++) {
			// With center 200, unitHeight 80, selected 3 and offsetY -10, item 5 lands at 200 + 2
			// * 80 - 10 = 350.
			float y = center + (i - selected) * unitHeight + offsetY;
			// The one-row margin lets a row that is partly inside the view still draw.
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			boolean isSelected = i == selected;
			paint.setColor(isSelected ? selectedTextColor : normalTextColor);
			paint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			// 文字基线下移半个字高，使文字在行内居中
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(dataList.get(i), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed, so a disabled or empty wheel takes drags without moving.
		if (!isEnable || dataList.size() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offsetY += event.getY() - lastY;
			lastY = event.getY();
			// 偏移过半行即换到上一项或下一项；两端不再越过
			while (offsetY > unitHeight / 2 && selected > 0) {
				// A fast move can cross several rows: offsetY 200 with unitHeight 80 steps twice,
				// leaving 40.
				selected--;
				offsetY -= unitHeight;
			}
			while (offsetY < -unitHeight / 2 && selected < dataList.size() - 1) {
				selected++;
				offsetY += unitHeight;
			}
			// At the first or last item the loops cannot step, so the clamp stops the end row from
			// sliding more than half a row off centre.
			offsetY = Math.max(-unitHeight / 2, Math.min(unitHeight / 2, offsetY));
			// Called on every move, whether or not selected changed.
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the partial offset settles the wheel on selected, which the last move left
			// at the row nearest the centre.
			offsetY = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		default:
			break;
		}
		// Returning true for ACTION_DOWN is what makes Android deliver the later move and up
		// events to this view.
		return true;
	}

	public interface OnSelectListener {
		/**
		 * id is the item's index in dataList.
		 */
		public void selecting(int id, String text);

		public void endSelect(int id, String text);
	}
}
