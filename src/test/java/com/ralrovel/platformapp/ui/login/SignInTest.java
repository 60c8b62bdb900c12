/*
 * Robolectric tests of the login screen. Signing in from a home tile stores the user and goes on
 * to that tile's screen. A short password is refused before any request, and a wrong one shows the
 * server's message without signing anyone in. The signIn and prefs helpers fill the two login
 * fields and open a named preferences file; the other login tests import them.
 */
package com.ralrovel.platformapp.ui.login;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.water.WaterIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() {
		// Only the fresh backend is needed here; each test seeds its own preferences.
		backend();
	}

	@Test
	public void signInFromAHomeTileStoresTheUserAndGoesOnToThatTile() {
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// Clicks only after the role list for the stored city contains W, so the grid item at
		// position 4 is in place.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("W"));
		GridView grid = (GridView) menu.findViewById(R.id.home_index_gridview);
		grid.performItemClick(null, 4, 4);
		// While signed out, the tile raises a dialog, and confirming it starts LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		LoginActivity login = open(LoginActivity.class, waitForStarted(LoginActivity.class));

		signIn(login, "13800000001", "abc123");
		// With save-password ticked, the plain password is expected in userinfor below.
		login.findViewById(R.id.save_password).performClick();
		tap(login.findViewById(R.id.btn_login));
		// After login the app goes on to the tile's screen, WaterIndexActivity, not to the menu.
		waitForStarted(WaterIndexActivity.class);
		assertEquals("true", prefs("user").getString("userstate", ""));
		assertEquals("U10001", prefs("user").getString("userId", ""));
		assertEquals("13800000001", prefs("user").getString("nickname", ""));
		assertEquals("abc123", prefs("userinfor").getString("password", ""));
		// Auto-login was not ticked in this test, so its entry reads empty.
		assertEquals("", prefs("autologin").getString("autologin", ""));
	}

	@Test
	public void aShortPasswordIsRefusedBeforeAnyRequest() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		signIn(login, "13800000001", "abc");
		tap(login.findViewById(R.id.btn_login));
		// No wait is needed: the toast is already there after the tap, because the length check
		// runs before any request.
		assertEquals(login.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndSignsNobodyIn() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// Auto-login is ticked so the last assertion can show that a refused sign-in stores
		// nothing for it.
		login.findViewById(R.id.automatic_login).performClick();
		signIn(login, "13800000001", "abc124");
		tap(login.findViewById(R.id.btn_login));
		waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal userstate reads false, not empty.
		assertEquals("false", prefs("user").getString("userstate", ""));
		assertFalse(prefs("autologin").contains("autologin"));
	}

	/**
	 * Fills both login fields without pressing the button, so each caller chooses when to tap
	 * btn_login.
	 */
	static void signIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
	}

	/**
	 * Opens the named preferences file of the test application in private mode.
	 */
	static SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
