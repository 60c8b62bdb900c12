// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the easing of a chart animation.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
	public enum EasingOption {
		EaseInOutQuart
	}

	public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
		return new TimeInterpolator() {
			public float getInterpolation(float t) {
				if (t < 0.5f) {
					return 8f * t * t * t * t;
				}
				float u = t - 1f;
				return 1f - 8f * u * u * u * u;
			}
		};
	}
}
