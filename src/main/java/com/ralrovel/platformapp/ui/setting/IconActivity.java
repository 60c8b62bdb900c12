/*
 * Prepares the user's avatar. onCreate decodes the source picture at a reduced sample size, cuts
 * out its centred square, scales that down and shows it. Confirm writes the bitmap as JPEG over
 * the file named by SettingActivity and finishes with RESULT_OK, or with RESULT_CANCELED on a
 * write error. Cancel and any load failure finish with RESULT_CANCELED. The source is opened
 * twice, once for its size and once for its pixels, so it has to be readable twice.
 */
package com.ralrovel.platformapp.ui.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪: shows the square middle of the picture just taken (SettingActivity.path/imageSDname)
 * or of the one picked from the gallery (extras type "uri", uri), and on confirm writes it, at
 * most AVATAR_SIZE pixels wide, to SettingActivity.path/imageSDname, where SettingActivity reads it.
 */
public class IconActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Target edge in pixels, used both to choose the decode reduction and to set the final scale.
	 */
	private static final int AVATAR_SIZE = 300;

	private ImageView src_pic;
	private Button btn_ok, btn_cancel;
	/**
	 * Set only when loading succeeded; otherwise onCreate has already finished the screen.
	 */
	private Bitmap avatar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadbook_crop_pic);
		src_pic = (ImageView) findViewById(R.id.src_pic);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		try {
			// Failures to open or decode end up here; decodeStream gives null for unreadable data,
			// and cropSquare then throws on it.
			avatar = cropSquare(loadPicture());
			src_pic.setImageBitmap(avatar);
		} catch (Exception e) {
			showToast(getString(R.string.gethead_error));
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private Bitmap loadPicture() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = openPicture();
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Decoded at the smallest power-of-two reduction that still covers the avatar.
		int side = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Example: a 4000×3000 photo has side 3000. 3000/2=1500, 3000/4=750 and 3000/8=375 are all
		// at least 300, but 3000/16=187 is not, so inSampleSize is 8 and the decode is 500×375.
		while (side / (options.inSampleSize * 2) >= AVATAR_SIZE) {
			options.inSampleSize *= 2;
		}
		// Switches to a real decode, from a fresh stream, because the bounds pass has already
		// consumed the first one.
		options.inJustDecodeBounds = false;
		in = openPicture();
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	private InputStream openPicture() throws IOException {
		// A missing or different type reads the camera file.
		if ("uri".equals(getIntent().getStringExtra("type"))) {
			return getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("uri")));
		}
		return new FileInputStream(new File(SettingActivity.path, SettingActivity.imageSDname));
	}

	private Bitmap cropSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: a 500×375 bitmap gives side 375, x offset (500−375)/2=62
		// and y offset 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// Smaller pictures keep their own size and are never scaled up.
		if (side > AVATAR_SIZE) {
			square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
		}
		return square;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			File file = new File(SettingActivity.path, SettingActivity.imageSDname);
			File parent = file.getParentFile();
			// Creates the folder in case this is the first save.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 90 JPEG, written over the previous avatar file.
				avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				setResult(RESULT_OK);
			} catch (IOException e) {
				showToast("保存头像异常!");
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
