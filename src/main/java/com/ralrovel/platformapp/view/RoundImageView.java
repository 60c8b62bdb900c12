/*
 * Draws the drawable as a circle inscribed in the view, with up to two stroke rings set from XML.
 * onDraw makes a bitmap from the drawable and paints it through a scaled shader inside a circle
 * shrunk to leave room for the rings. It then strokes the inner ring round the picture and the
 * outer one at the view's edge.
 */
package com.ralrovel.platformapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrovel.blueapp.R;

/**
 * An ImageView that shows its picture cut to a circle, with up to two rings around it
 * (attributes border_thickness, border_inside_color, border_outside_color; no ring by default).
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		// A colour of 0 disables its ring, so only rings that are drawn take space. Example: a
		// 200x150 view, thickness 4 and both colours set give diameter 150 and radius 75 - 8 = 67.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		int diameter = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = diameter / 2f - rings * borderThickness;
		drawCircleBitmap(canvas, bitmap, cx, cy, radius);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderThickness);
		if (insideColor != 0) {
			borderPaint.setColor(insideColor);
			// The stroke is centred on its path, so radius 67 + 2 = 69 covers 67 to 71, right
			// around the picture.
			canvas.drawCircle(cx, cy, radius + borderThickness / 2f, borderPaint);
		}
		if (outsideColor != 0) {
			borderPaint.setColor(outsideColor);
			// The outer path at 75 - 2 = 73 covers 71 to 75, touching the view edge.
			canvas.drawCircle(cx, cy, diameter / 2f - borderThickness / 2f, borderPaint);
		}
	}

	private void drawCircleBitmap(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
		// The picture is scaled to cover the circle and centred on it.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 100x50 bitmap with radius 67 gives scale 2.68, so the short side spans the
		// full diameter and the long side is cropped.
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	/**
	 * Bitmap drawables give their own bitmap; any other drawable is rendered into a new ARGB_8888
	 * bitmap of its intrinsic size, falling back to the view size when the drawable reports none.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
