/*
 * Subclasses platformapp's PullDownView only to place it in this package; the three standard view
 * constructors pass straight through, and the two-argument one serves XML inflation.
 */
package com.ralrovel.bluetableapp.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The meter module's name for platformapp's PullDownView. */
public class PullDownView extends com.ralrovel.platformapp.widget.PullDownView {

	public PullDownView(Context context) {
		super(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
