/*
 * Shows the amount passed in the launching intent under a looping frame animation. Tapping the
 * wallet text opens WalletActivity and closes this screen. onDestroy stops the animation and
 * clears the image view's background, as GetRedPaperActivity does.
 */
package com.ralrovel.platformapp.ui.redpaper;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.setting.WalletActivity;

public class OpenRedPaperActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView open_redpaper_imageview = null;
	private AnimationDrawable frameAnim = null;

	private TextView price;
	private TextView btn_open_wallet;

	private String amount = "";

	public OpenRedPaperActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_redpaper);
		initView();
		// initView must run before intiData, which sets text on the price view looked up there.
		intiData();
	}

	private void initView() {

		ExitApplication.getInstance().addActivity(this);

		open_redpaper_imageview = (ImageView) findViewById(R.id.open_redpaper_imageview);
		open_redpaper_imageview
				.setBackgroundResource(R.anim.open_redpaper_progress);
		// The cast holds only while the background comes from the animation resource set just
		// above.
		frameAnim = (AnimationDrawable) open_redpaper_imageview.getBackground();
		frameAnim.start();

		price = (TextView) findViewById(R.id.price);
		btn_open_wallet = (TextView) findViewById(R.id.btn_open_wallet);
		btn_open_wallet.setOnClickListener(this);

	}

	private void intiData() {
		// The amount is shown as given, and it is null if the extra is missing.
		amount = getIntent().getStringExtra("amount");
		price.setText(amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_wallet:
			Intent bak = new Intent(OpenRedPaperActivity.this,
					WalletActivity.class);
			startActivity(bak);
			// Finishing after startActivity takes this screen off the back stack, so leaving the
			// wallet does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (open_redpaper_imageview != null) {
			if (frameAnim != null && frameAnim.isRunning()) {
				frameAnim.stop();
				frameAnim = null;
			}
			// Clearing the background with id 0 releases the frames once the animation has
			// stopped.
			open_redpaper_imageview.setBackgroundResource(0);
			open_redpaper_imageview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
