/*
 * Shows the red-paper name passed in the launching intent under a looping frame animation. Tapping
 * the open button checks for a network, shows a progress dialog, reads the saved user values from
 * the "user" preferences and starts OpenRedPaperTasks with the phone number and the uuid extra.
 * onDestroy stops the animation and drops the image view's background. A first press of the back
 * key finishes the screen.
 */
package com.ralrovel.platformapp.ui.redpaper;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.tasks.OpenRedPaperTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;

public class GetRedPaperActivity extends BaseActivity implements View.OnClickListener {

	private ImageView get_redpaper_imageview = null;
	private AnimationDrawable frameAnim = null;
	private Button btn_open_redpaper;
	private TextView get_redpaper_name;
	private PushSharedPreferences statuePreferences;
	/**
	 * The order of these keys sets the index of each value in the returned array, so reordering
	 * them would change which value is sent as the phone number.
	 */
	private final String[] state = new String[] { "nickname", "userstate",
			"phonenumber", "password", "activity_no" };
	private String uuid = "";
	private String redpaper_name = "";

	public GetRedPaperActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_redpaper);
		initView();
		// initView has to run first, because intiData writes into get_redpaper_name, which is only
		// found there.
		intiData();

	}

	private void initView() {

		ExitApplication.getInstance().addActivity(this);
		get_redpaper_imageview = (ImageView) findViewById(R.id.get_redpaper_imageview);
		get_redpaper_imageview
				.setBackgroundResource(R.anim.get_redpaper_progress);
		// The cast relies on the resource set just above giving an AnimationDrawable background.
		frameAnim = (AnimationDrawable) get_redpaper_imageview.getBackground();
		frameAnim.start();
		get_redpaper_name = (TextView) findViewById(R.id.get_redpaper_name);
		btn_open_redpaper = (Button) findViewById(R.id.btn_open_redpaper);
		btn_open_redpaper.setOnClickListener(this);

	}

	private void intiData() {
		// If an extra is absent these fields become null in place of their "" defaults.
		uuid = getIntent().getStringExtra("uuid");
		redpaper_name = getIntent().getStringExtra("redpaper_name");

		get_redpaper_name.setText(redpaper_name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_redpaper:
			// With no network only a toast is shown and no task is started.
			if (NetWorkUtils.isNetworkAvailable(GetRedPaperActivity.this)) {
				progressDialog(getString(R.string.syn_loading));
				statuePreferences = new PushSharedPreferences(
						GetRedPaperActivity.this, "user");
				String loginStates[] = statuePreferences
						.getStringValuesByKeys(state);
				// loginStates[2] is the stored phone number
				OpenRedPaperTasks getredpapertasks = new OpenRedPaperTasks(
						GetRedPaperActivity.this);
				// The arguments go in the order phone number, then uuid.
				getredpapertasks.execute(loginStates[2], uuid);

			} else {
				showToast(getString(R.string.no_network));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (get_redpaper_imageview != null) {
			// The animation is stopped only if it is still running.
			if (frameAnim != null && frameAnim.isRunning()) {
				frameAnim.stop();
				frameAnim = null;
			}
			// Resource id 0 clears the background, so the view stops holding the animation frames.
			get_redpaper_imageview.setBackgroundResource(0);
			get_redpaper_imageview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held-down key finishes the screen once, and
		// returning true consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
