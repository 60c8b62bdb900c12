/*
 * Robolectric tests of registration. A new phone gets a texted code, registers, lands in the menu
 * and can later sign in with its password. A phone already registered gets no code, and a wrong
 * code adds no user. setUp stores a city before every test. The backend's smsCodes map and users
 * list show what the app sent and stored, and the type helper is shared with ForgetPasswordTest.
 */
package com.ralrovel.platformapp.ui.login;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.login.SignInTest.prefs;
import static com.ralrovel.platformapp.ui.login.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Backend rebuilt before each test; its smsCodes and data are read to check what the app
	 * requested.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Each test starts with a city already chosen in the cityinfor preferences.
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
	}

	@Test
	public void aNewUserRegistersWithTheTextedCodeAndCanThenSignIn() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		tap(login.findViewById(R.id.quick_register));
		RegisterActivity register = open(RegisterActivity.class, waitForStarted(RegisterActivity.class));
		// The wait lets the screen finish its start-up loading before anything is typed.
		waitFor("the invitation-code field", () -> register.findViewById(R.id.app_code_layout).getVisibility() == View.VISIBLE);

		register.findViewById(R.id.btn_user_agreement).performClick();
		// The agreement screen is only opened to check that the button starts it; the form is then
		// filled in on the same register screen.
		open(UserAgreementActivity.class, waitForStarted(UserAgreementActivity.class));

		type(register, R.id.phone_number, "13700000002");
		register.findViewById(R.id.get_checkcode).performClick();
		waitFor("the countdown", () -> ((Button) register.findViewById(R.id.get_checkcode)).getText().toString().endsWith("秒"));
		// No other code has been sent at this point, so the first value in smsCodes is the one for
		// this phone.
		type(register, R.id.check_code, backend.smsCodes.values().iterator().next());
		type(register, R.id.password, "pass1234");
		type(register, R.id.confirm_password, "pass1234");
		register.findViewById(R.id.btn_register).performClick();
		Intent menu = waitForStarted(MenuActivity.class);
		assertEquals(register.getString(R.string.regist_sucess), ShadowToast.getTextOfLatestToast());
		// After registering, the phone is stored in the user preferences.
		assertEquals("13700000002", prefs("user").getString("phonenumber", ""));
		// the Me page asks the new user's avatar by the plain phone; the sign-in below waits behind that task
		open(MenuActivity.class, menu);

		// Set before the second login screen opens, as ForgetPasswordTest also does.
		Constants.fragmentmark = 100;
		LoginActivity again = open(LoginActivity.class, new Intent());
		signIn(again, "13700000002", "pass1234");
		tap(again.findViewById(R.id.btn_login));
		waitForStarted(MenuActivity.class);
		// U10001 belongs to the seeded account, so U10002 shows that the newly registered account
		// is the one signed in.
		assertEquals("U10002", prefs("user").getString("userId", ""));
		// showedToast checks every toast of the run, so this also covers the Me page request made
		// while the menu was open.
		assertFalse(ShadowToast.showedToast(register.getString(R.string.socket_error)));
	}

	@Test
	public void aKnownPhoneGetsNoCodeAndAWrongCodeRegistersNobody() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		type(register, R.id.phone_number, "13800000001");
		register.findViewById(R.id.get_checkcode).performClick();
		waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// An empty smsCodes map shows the known phone was refused before any code was sent.
		assertTrue(backend.smsCodes.isEmpty());

		type(register, R.id.phone_number, "13900000003");
		register.findViewById(R.id.get_checkcode).performClick();
		// Waits until the backend has recorded a code for the new phone; a different code is typed
		// below.
		waitFor("the code", () -> !backend.smsCodes.isEmpty());
		type(register, R.id.check_code, "12345");
		type(register, R.id.password, "pass1234");
		type(register, R.id.confirm_password, "pass1234");
		register.findViewById(R.id.btn_register).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The users list still holds its single seeded entry, so the refused registration stored
		// nobody.
		assertEquals(1, backend.data.getAsJsonArray("users").size());
	}

	/**
	 * Sets the field's text directly, without key events; ForgetPasswordTest imports it
	 * statically.
	 */
	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
