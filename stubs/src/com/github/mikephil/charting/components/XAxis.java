// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the label axis, at the top or the bottom.
package com.github.mikephil.charting.components;

public class XAxis {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}
}
