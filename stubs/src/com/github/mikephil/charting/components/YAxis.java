// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): a value axis (left or right).
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class YAxis {
	private boolean enabled = true;
	private boolean startAtZero = true;
	private boolean drawLimitLinesBehindData;
	private DashPathEffect gridDashPathEffect;

	/** There is no way to add limit lines here, so there are none to remove. */
	public void removeAllLimitLines() {
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
		this.drawLimitLinesBehindData = drawLimitLinesBehindData;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isStartAtZeroEnabled() {
		return startAtZero;
	}

	public DashPathEffect getGridDashPathEffect() {
		return gridDashPathEffect;
	}
}
