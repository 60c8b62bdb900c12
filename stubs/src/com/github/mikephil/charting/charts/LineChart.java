// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): a plain View that draws each data
// set's points as a polyline over its x labels, with the axis values, legend and description the calls
// set. There is no touch handling here: the touch, drag, scale, zoom and highlight settings are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
	private static final int Y_LABELS = 5;

	private final float dp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final XAxis xAxis = new XAxis();
	private final Legend legend;
	private LineData data;
	private String description = "Description";
	private String noDataTextDescription;
	private boolean drawGridBackground = true;
	private boolean highlightEnabled = true, touchEnabled = true, dragEnabled = true, scaleEnabled = true;
	private boolean doubleTapToZoomEnabled = true, pinchZoom;
	private MarkerView markerView;
	private float phaseX = 1f;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = getResources().getDisplayMetrics().density;
		legend = new Legend(10f * dp);
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoomEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/**
	 * The marker view is only kept and never drawn here, whereas MPAndroidChart shows it at a
	 * highlighted entry.
	 */
	public void setMarkerView(MarkerView v) {
		markerView = v;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	/** Reveals the points from left to right over the given time. */
	public void animateX(int durationMillis, Easing.EasingOption option) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(Easing.getEasingFunctionFromOption(option));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseX = 0f;
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(10f * dp);
		paint.setPathEffect(null);
		// With no data this draws only the description text, and nothing when that is null;
		// MPAndroidChart also draws its own no-data message.
		if (data == null) {
			if (noDataTextDescription != null) {
				paint.setColor(Color.BLACK);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		// the value range over every data set, with 10% room above and below
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max) {
			min = 0f;
			max = 1f;
		}
		// Only the left axis's start-at-zero setting is read, and both sides show the same labels;
		// in MPAndroidChart each axis reads its own setting.
		if (axisLeft.isStartAtZeroEnabled()) {
			min = Math.min(min, 0f);
			max = Math.max(max, 0f);
		}
		float space = max == min ? 1f : (max - min) * 0.1f;
		min -= axisLeft.isStartAtZeroEnabled() && min == 0f ? 0f : space;
		max += space;

		float textHeight = paint.getFontSpacing();
		float yLabelWidth = Math.max(paint.measureText(format(min)), paint.measureText(format(max))) + 8f * dp;
		boolean legendBelow = legend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT;
		float left = axisLeft.isEnabled() ? yLabelWidth : 8f * dp;
		float right = getWidth() - (axisRight.isEnabled() ? yLabelWidth : 8f * dp);
		float top = 8f * dp;
		float bottom = getHeight() - 8f * dp - (legendBelow ? legend.getTextSize() * 1.5f : 0f);
		if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
			top += textHeight;
		} else {
			bottom -= textHeight;
		}

		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// value labels and horizontal grid lines
		paint.setColor(Color.GRAY);
		// Five evenly spaced labels are always drawn; MPAndroidChart picks the label count and
		// rounds the steps between labels to readable values.
		for (int i = 0; i < Y_LABELS; i++) {
			float value = min + (max - min) * i / (Y_LABELS - 1);
			float y = bottom - (bottom - top) * i / (Y_LABELS - 1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(axisLeft.getGridDashPathEffect());
			canvas.drawLine(left, y, right, y, paint);
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			if (axisLeft.isEnabled()) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(format(value), left - 4f * dp, y + textHeight / 3f, paint);
			}
			if (axisRight.isEnabled()) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(format(value), right + 4f * dp, y + textHeight / 3f, paint);
			}
		}

		// x labels
		List<String> xVals = data.getXVals();
		float inset = 0f;
		for (String label : xVals) {
			inset = Math.max(inset, paint.measureText(label) / 2f);
		}
		float x0 = left + inset;
		float step = xVals.size() > 1 ? (right - left - 2f * inset) / (xVals.size() - 1) : 0f;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - 4f * dp : bottom + textHeight;
		// Every x label is drawn, even where neighbours overlap; MPAndroidChart skips labels to
		// keep them apart.
		for (int i = 0; i < xVals.size(); i++) {
			canvas.drawText(xVals.get(i), x0 + step * i, labelY, paint);
		}

		// each data set: the points revealed so far, joined by a line, with their circles
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getYVals();
			int count = (int) Math.ceil(entries.size() * phaseX);
			Path path = new Path();
			for (int i = 0; i < count; i++) {
				Entry e = entries.get(i);
				float x = x0 + step * e.getXIndex();
				float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * dp);
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(set.getDashPathEffect());
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < count; i++) {
				Entry e = entries.get(i);
				float x = x0 + step * e.getXIndex();
				float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize() * dp, paint);
				if (set.isDrawCircleHoleEnabled()) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, set.getCircleSize() * dp / 2f, paint);
				}
				if (set.isDrawValuesEnabled()) {
					paint.setColor(Color.BLACK);
					paint.setTextSize(set.getValueTextSize() * dp);
					canvas.drawText(format(e.getVal()), x, y - set.getCircleSize() * dp - 2f * dp, paint);
					paint.setTextSize(10f * dp);
				}
			}
		}

		// legend: one form and label per data set
		paint.setTextSize(legend.getTextSize());
		paint.setTextAlign(Paint.Align.LEFT);
		float formSize = legend.getTextSize();
		float lx = legendBelow ? left : right;
		float ly = legendBelow ? getHeight() - 4f * dp : top + legend.getTextSize();
		for (LineDataSet set : data.getDataSets()) {
			float width = formSize + 4f * dp + paint.measureText(set.getLabel());
			if (!legendBelow) {
				lx -= width + 8f * dp;
			}
			paint.setColor(set.getColor());
			if (legend.getForm() == Legend.LegendForm.LINE) {
				paint.setStrokeWidth(set.getLineWidth() * dp);
				canvas.drawLine(lx, ly - formSize / 3f, lx + formSize, ly - formSize / 3f, paint);
			} else {
				canvas.drawRect(lx, ly - formSize * 0.8f, lx + formSize * 0.8f, ly, paint);
			}
			paint.setColor(Color.BLACK);
			canvas.drawText(set.getLabel(), lx + formSize + 4f * dp, ly, paint);
			if (legendBelow) {
				lx += width + 8f * dp;
			}
		}

		if (description != null) {
			paint.setTextSize(10f * dp);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right - 4f * dp, bottom - 4f * dp, paint);
		}
	}

	private static String format(float value) {
		return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
	}
}
