/*
 * Robolectric tests of password recovery. One test goes from the login screen to the user check
 * and sees it end in its error toast for a known name and in a refusal for an unknown one. The
 * other opens the reset screen with a bound phone, asks for a texted code and resets the password,
 * then signs in with the new password. Both tests work against the backend built in setUp. They
 * reuse the typing, preference and sign-in helpers of the other login tests.
 */
package com.ralrovel.platformapp.ui.login;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.login.RegisterTest.type;
import static com.ralrovel.platformapp.ui.login.SignInTest.prefs;
import static com.ralrovel.platformapp.ui.login.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	/**
	 * Backend from TestSupport.backend(), built fresh before each test; the reset test reads the
	 * code sent to the phone from its smsCodes map.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
	}

	/** The bound phone comes back encrypted, and the app's private key is a placeholder: the code's error branch. */
	@Test
	public void theUserCheckEndsInItsErrorBranchAndAnUnknownNameIsRefused() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		tap(login.findViewById(R.id.forget_password));
		CheckUsernameActivity check = open(CheckUsernameActivity.class, waitForStarted(CheckUsernameActivity.class));
		type(check, R.id.username, "13800000001");
		check.findViewById(R.id.btn_next).performClick();
		waitFor("the error", () -> check.getString(R.string.checkusername_error).equals(ShadowToast.getTextOfLatestToast()));
		// The error branch leaves the check screen open, so the same activity takes the second
		// name below.
		assertFalse(check.isFinishing());

		type(check, R.id.username, "13800000009");
		check.findViewById(R.id.btn_next).performClick();
		waitFor("the refusal", () -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theTextedCodeResetsThePasswordForTheNextSignIn() {
		// A saved password is seeded first so the later check shows that the reset removed it, not
		// that there was never one.
		prefs("userinfor").edit().putString("username", "13800000001").putString("password", "abc123").commit();
		Intent intent = new Intent(TestSupport.app(), ForgetPasswordActivity.class);
		intent.putExtra("username", "13800000001");
		intent.putExtra("phonenumber", "13800000001");
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, intent);
		// The phone from the extras is shown masked, with its middle digits replaced by stars.
		assertTrue(TestSupport.texts(forget.getWindow().getDecorView()).contains("138 **** 0001"));

		forget.findViewById(R.id.get_checkcode).performClick();
		// The countdown text shows that the code request went through, so smsCodes holds this
		// phone's code before it is read.
		waitFor("the countdown", () -> ((Button) forget.findViewById(R.id.get_checkcode)).getText().toString().endsWith("秒"));
		type(forget, R.id.check_code, backend.smsCodes.get("13800000001"));
		type(forget, R.id.new_password, "newpass1");
		forget.findViewById(R.id.reset_login).performClick();
		waitFor("the reset", forget::isFinishing);
		assertEquals(forget.getString(R.string.change_pwd_sucess), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("userinfor").contains("password"));

		// Set before the login screen opens again, as RegisterTest also does; reaching
		// MenuActivity with newpass1 shows that the reset took effect on the backend.
		Constants.fragmentmark = 100;
		LoginActivity login = open(LoginActivity.class, new Intent());
		signIn(login, "13800000001", "newpass1");
		tap(login.findViewById(R.id.btn_login));
		waitForStarted(MenuActivity.class);
	}
}
