/*
 * Shows a single image, loaded from the URL passed in the "imgageUrl" extra, in a zoomable
 * PhotoView. xUtils injects the views and binds the back button, and BitmapUtils fetches and
 * displays the picture.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.easemob.weight.photoview.PhotoView;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HomeShowPhotoActivity extends HomeBaseActivity {
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.image)
	private PhotoView image;



	@OnClick({R.id.cng_head_left_imgbt})
	public void onClick(View v) {
		// Ignores taps that follow the previous one too quickly, so the screen is not finished
		// twice.
		if (NetWorkUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()){
    	case R.id.cng_head_left_imgbt:
			this.finish();
			break;

		default:
			break;

		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_show_pic);
		ViewUtils.inject(this);
		// Only the back button and title are used in the shared header.
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_tx.setText("查看图片");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle.
		bitmapUtils.display(image, (this.getIntent().getExtras()).getString("imgageUrl"));
	}

}
