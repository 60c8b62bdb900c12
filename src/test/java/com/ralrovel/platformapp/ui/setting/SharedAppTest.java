/*
 * Tests the invitation screen opened from settings: it shows the user's code, the number already
 * invited and a QR picture, shares the code by SMS, reports a missing chat app with a toast, and
 * opens the campaign rules in a dialog.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.SignedIn.dialog;
import static com.ralrovel.platformapp.SignedIn.waitForToast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedAppTest {

	@Before
	public void setUp() {
		backend();
		SignedIn.user();
	}

	@Test
	public void invitationShowsCodeRulesAndQrAndSharesBySms() {
		SharedAppActivity share = SignedIn.tap(SignedIn.settings(), R.id.share_app, SharedAppActivity.class);
		TextView code = (TextView) share.findViewById(R.id.shared_app_code);
		waitFor("the invitation code", () -> "Y0000001".equals(code.getText().toString()));
		assertEquals("已邀请3位", ((TextView) share.findViewById(R.id.shared_app_count)).getText().toString());
		ImageView qr = (ImageView) share.findViewById(R.id.shared_app_zxing);
		// The QR picture appears after the code, so the test waits until it is shown and has a
		// drawable.
		waitFor("the QR picture", () -> qr.isShown() && qr.getDrawable() != null);

		share.findViewById(R.id.shared_sms).performClick();
		// The SMS share starts an ACTION_VIEW intent whose sms_body begins with the invitation
		// code.
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith("这是我的邀请码：“Y0000001”"));

		share.findViewById(R.id.shared_qq).performClick();
		// That app is not installed in the test environment, so the screen shows its install toast
		// instead of sharing.
		waitForToast("你没有安装QQ ，请安装!");

		share.findViewById(R.id.shared_app_code_layout).performClick();
		// Tapping the code area opens the rules dialog, whose text names the campaign location.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("活动地点：廊坊"));
	}
}
