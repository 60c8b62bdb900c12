// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): where and how the data set labels are shown.
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		BELOW_CHART_LEFT, RIGHT_OF_CHART_INSIDE
	}

	public enum LegendForm {
		SQUARE, LINE
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm form = LegendForm.SQUARE;
	private float textSize;

	public Legend(float textSize) {
		this.textSize = textSize;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public LegendForm getForm() {
		return form;
	}

	public float getTextSize() {
		return textSize;
	}
}
