/*
 * An ImageView drawn through a matrix made of two parts. baseMatrix is refitted whenever the
 * picture or the view's size changes. suppMatrix gathers pinch zoom, drags and double-tap zoom.
 * Every change goes through applyMatrix, which combines the two, shifts suppMatrix so the picture
 * stays in view, and sets the result as the image matrix. The zoom level is read back from
 * suppMatrix, so it is relative to the fitted size.
 */
package com.ralrovel.platformapp.easemob.weight.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable ImageView: the picture is fitted to the view, pinching zooms it (1x to 3x),
 * dragging moves a zoomed picture, and a double tap zooms to 2x at the tap or back to fit.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** Fits the picture into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and move on top of baseMatrix. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Working matrix holding base followed by supp, rebuilt on every apply.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused buffer for Matrix.getValues in getScale.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Skips the gesture when already at 3x and zooming in, or at 1x and zooming out.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					// Clamps the factor so the result stays within 1x to 3x: at 2.5x a factor of
					// 1.5 becomes min(3/2.5, 1.5) = 1.2, ending at exactly 3x.
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are ignored while a pinch is under way, so the two gestures don't fight
				// over the matrix.
				if (!scaleDetector.isInProgress()) {
					// distanceX and distanceY are the previous position minus the new one, so they
					// are negated to move the picture with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x it zooms to 2x, otherwise back to fit: from 2.5x a double tap goes to
				// 1x.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets android:src before this class's fields exist.
		if (suppMatrix != null) {
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Each new picture starts unzoomed and is refitted to the view.
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Refits only when the frame really changed, so a layout pass with the same bounds keeps
		// the current zoom.
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		// While zoomed, the parent may not take over the touch, so drags pan the picture; at fit
		// size the parent can still scroll.
		getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// Only the x scale is read; suppMatrix only gets uniform scales and translations, so that
		// value is the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the size is 0, and a drawable without an intrinsic size can't be fitted;
		// the next setFrame with a real size fits it.
		if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 view becomes 1000x500,
		// centred vertically.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	/** Keeps the picture on screen: centred when smaller than the view, edge to edge otherwise. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		if (rect.width() <= w) {
			// With a view 1000 wide, a picture 800 wide at left 0 gets dx 100, which centres it; a
			// picture 2000 wide at left 50 gets dx -50 on the next branch, which closes the gap.
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		// The correction goes into suppMatrix so it carries into the next gesture, and drawMatrix
		// is rebuilt to include it.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/** Zooms step by step, one step per animation frame. */
	private class AnimatedZoom implements Runnable {
		private static final long DURATION = 200;
		private final long start = System.currentTimeMillis();
		private final float from, to, focusX, focusY;

		AnimatedZoom(float from, float to, float focusX, float focusY) {
			this.from = from;
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over 200 ms after creation and is capped at 1, so the last step
			// lands exactly on the target.
			float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) DURATION);
			float scale = from + (to - from) * t;
			// The factor is relative to the current zoom, so each step sets the zoom to the
			// interpolated value.
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			applyMatrix();
			// Re-posts itself until t reaches 1.
			if (t < 1f) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
