package com.ralrovel.bluetableapp.ui.base;

import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothtable.R;

/** Base of the meter module's screens: platformapp's, with this module's loading dialogs. */
public class BaseActivity extends com.ralrovel.platformapp.ui.base.BaseActivity {
	private CustomDialog mCustomDialog = new CustomDialog(this);

	@Override
	public void showProgressDialog(String text) {
		super.dismissProgressDialog();
		mCustomDialog.loadProgressDialog(text);
	}

	/** The meter-filling prompt, with its own animation. */
	@Override
	public void showTableProgressDialog(String text) {
		showFrameDialog(R.layout.pretable_progress_dialog, R.anim.pretable_progress_bar, text);
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
		mCustomDialog.dismissProgressDialog();
	}
}
