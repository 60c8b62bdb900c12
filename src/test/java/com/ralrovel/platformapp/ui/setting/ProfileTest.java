/*
 * Covers the profile screen reached from the settings tab: it shows the server's profile, saves a
 * nickname into the "user" preferences, and logs out. setUp writes a signed-in state straight into
 * the "user" and "autologin" preferences instead of signing in, so each test starts signed in.
 * Logout is checked against those same stores, the chat library's login state and the sign-in
 * screen being started.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		backend();
		// These keys make up the stored signed-in user; the nickname starts as the phone number so
		// the save test can see it change.
		prefs("user").edit().putString("nickname", "13800000001").putString("userstate", "true")
				.putString("phonenumber", "13800000001").putString("password", "abc123")
				.putString("userId", "U10001").putString("smartId", "S10001").commit();
		// Auto login is switched on so the logout test can see it removed.
		prefs("autologin").edit().putString("autologin", "YES").putString("username", "13800000001").commit();
	}

	@Test
	public void theMePageShowsTheProfileAndSavesANewNickname() throws Exception {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		menu.findViewById(R.id.rbsetting).performClick();
		// The tab switch is given 510 ms before the profile header is tapped.
		Thread.sleep(510);
		menu.findViewById(R.id.layout_white_bg).performClick();
		BasicActivity basic = open(BasicActivity.class, waitForStarted(BasicActivity.class));
		// The profile is awaited by a date from the server's answer appearing on screen.
		waitFor("the profile", () -> TestSupport.texts(basic.getWindow().getDecorView()).contains("2026-01-05"));
		assertTrue(TestSupport.texts(basic.getWindow().getDecorView()).contains("13800000001"));
		// the user has no avatar: the server's answer clears it without a message
		assertFalse(ShadowToast.showedToast(menu.getString(R.string.socket_error)));

		((EditText) basic.findViewById(R.id.textview_nickname)).setText("小王");
		basic.findViewById(R.id.btn_Preservation).performClick();
		waitFor("the save", basic::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The new nickname is written to the local "user" preferences, not only shown.
		assertEquals("小王", prefs("user").getString("nickname", ""));
	}

	@Test
	public void logoutClearsTheStoresLeavesTheChatAndOpensSignIn() {
		// Logs in to the chat first so the test can show logout ends it; the callbacks are empty
		// because the login result is not checked.
		EMChatManager.getInstance().login("13800000001", "abc123", new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		});
		Intent intent = new Intent(TestSupport.app(), BasicActivity.class);
		intent.putExtra("username", "13800000001");
		BasicActivity basic = open(BasicActivity.class, intent);
		basic.findViewById(R.id.btn_ok).performClick();
		// Logout asks for confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitForStarted(LoginActivity.class);
		assertFalse(EMChat.getInstance().isLoggedIn());
		assertEquals("", prefs("user").getString("phonenumber", "-"));
		assertEquals("false", prefs("user").getString("userstate", ""));
		// Logout empties the phone number, sets the state to "false" and drops auto login, but
		// keeps smartId, so not every key is cleared.
		assertEquals("S10001", prefs("user").getString("smartId", ""));
		assertFalse(prefs("autologin").contains("autologin"));
	}

	/**
	 * Opens the app's private preference file of that name, the same file the screens use through
	 * the application context.
	 */
	private static SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
