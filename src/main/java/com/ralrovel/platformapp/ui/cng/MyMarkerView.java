/*
 * A chart marker that labels the highlighted point with its value plus 元. The two offsets move it
 * so that its bottom centre sits on the point.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Context;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * The summary chart's marker: shows the value of the highlighted point, centred above it.
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// getVal is a float, so a value of 12 shows as "12.0元".
		tvContent.setText(e.getVal() + "元");
	}

	@Override
	public int getXOffset() {
		// Moving left by half the width centres the marker over the point.
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// Moving up by the full height puts the marker's bottom edge at the point.
		return -getHeight();
	}
}
