/*
 * Gives every screen toasts and two kinds of loading dialog: a spinner held by CustomDialog and a
 * frame-animated Dialog built here. Showing either kind first dismisses the other, so they never
 * overlap, and dismissProgressDialog closes both. Callers therefore need one dismiss call whatever
 * they showed. The startActivity overloads open a screen, optionally with string extras.
 */
package com.ralrovel.platformapp.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.widget.CustomDialog;

/** Base of the screens: toasts (from any thread), the loading dialogs and plain start helpers. */
public class BaseActivity extends FragmentActivity {
	protected Activity mContext = this;
	/**
	 * Created together with the activity at field initialisation, and holds the spinner dialog for
	 * the activity's whole life.
	 */
	private CustomDialog mCustomDialog = new CustomDialog(this);
	/**
	 * Non-null only while a frame dialog may be up; dismissFrameDialog sets it back to null.
	 */
	private Dialog mFrameDialog;

	public void showToast(final String text) {
		// Posting through runOnUiThread lets request threads call this directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Closes any frame dialog first, so only the spinner is up afterwards.
	 */
	public void progressDialog(String text) {
		dismissFrameDialog();
		mCustomDialog.loadProgressDialog(text);
	}

	public void showProgressDialog(String text) {
		progressDialog(text);
	}

	/** The card-to-meter prompt, with its own animation. */
	public void showTableProgressDialog(String text) {
		showFrameDialog(R.layout.table_progress_dialog, R.anim.table_progress_bar, text);
	}

	/** A non-cancelable dialog with a frame animation (ids table_progressImg, table_progressMsg). */
	protected void showFrameDialog(int layout, int anim, String text) {
		// Closes the spinner and any earlier frame dialog before building a new one, so repeated
		// calls never stack dialogs.
		dismissProgressDialog();
		View view = View.inflate(this, layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.table_progressImg);
		// The animation drawable has to be set as the background before it can be cast and
		// started; anim must be an animation-list resource or the cast throws.
		image.setBackgroundResource(anim);
		((AnimationDrawable) image.getBackground()).start();
		((TextView) view.findViewById(R.id.table_progressMsg)).setText(text);
		mFrameDialog = new Dialog(this, R.style.dialog_progress);
		mFrameDialog.setContentView(view);
		// Because it is not cancelable, the back key can't close it; only dismissProgressDialog or
		// another show call removes it.
		mFrameDialog.setCancelable(false);
		mFrameDialog.show();
	}

	public void dismissProgressDialog() {
		mCustomDialog.dismissProgressDialog();
		dismissFrameDialog();
	}

	private void dismissFrameDialog() {
		// When no dialog is showing, this only clears the field.
		if (mFrameDialog != null && mFrameDialog.isShowing()) {
			mFrameDialog.dismiss();
		}
		mFrameDialog = null;
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(this, cls);
		// Each keys[i] goes out with values[i] as a string extra; values must be at least as long
		// as keys.
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		startActivity(intent);
	}
}
