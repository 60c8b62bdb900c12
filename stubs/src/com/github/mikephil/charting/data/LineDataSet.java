// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): one line's entries, label and
// look (sizes in dp, as in the library).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

public class LineDataSet {
	private final List<Entry> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private boolean drawCircleHole = true;
	private float valueTextSize = 7f;
	private boolean drawValues = true;
	private DashPathEffect dashPathEffect;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	/**
	 * The width is kept as given here; MPAndroidChart clamps the line width to a small range of dp
	 * when it is set.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public void setDrawCircleHole(boolean drawCircleHole) {
		this.drawCircleHole = drawCircleHole;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public DashPathEffect getDashPathEffect() {
		return dashPathEffect;
	}
}
