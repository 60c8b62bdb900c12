// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the view a chart shows at a
// highlighted entry, filled from the given layout.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	public abstract int getXOffset();

	public abstract int getYOffset();
}
