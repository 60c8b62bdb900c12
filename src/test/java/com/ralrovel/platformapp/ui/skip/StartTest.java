/*
 * Tests app start from the launch screen. On first run the guide pager is shown, the default city
 * is stored, and the start button opens the menu on its home tab with the city's roles loaded. On
 * a later run with auto login stored, the launch screen signs in by itself and writes the
 * signed-in state to the "user" preferences before the menu opens.
 */
package com.ralrovel.platformapp.ui.skip;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomeTabWithTheCityRoles() {
		SkipActivity skip = open(SkipActivity.class, new Intent());
		((ViewPager) skip.findViewById(R.id.viewPager)).setCurrentItem(3);
		// The default city is written to "cityinfor" while the guide is showing.
		waitFor("the default city", () -> "廊坊".equals(prefs("cityinfor").getString("cityname", "")));

		skip.findViewById(R.id.btn_now_use).performClick();
		MenuActivity menu = open(MenuActivity.class, waitForStarted(MenuActivity.class));
		// The home fragment must be the visible one right after the menu opens.
		assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_homepage).isVisible());
		// Roles arrive after the menu opens, so "W" is awaited before the city name is checked on
		// screen.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("W"));
		assertTrue(TestSupport.texts(menu.getWindow().getDecorView()).contains("廊坊"));
	}

	@Test
	public void laterRunSignsInWhenAutoLoginIsOn() {
		// isFirstRun false skips the guide; the stored username and password with auto login "YES"
		// let the launch screen sign in.
		prefs("share").edit().putBoolean("isFirstRun", false).commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", "13800000001")
				.putString("password", "abc123").commit();

		open(SkipActivity.class, new Intent());
		waitForStarted(MenuActivity.class);
		// The state "true" and smartId come from the sign-in the launch screen made.
		assertEquals("true", prefs("user").getString("userstate", ""));
		assertEquals("S10001", prefs("user").getString("smartId", ""));
	}

	private static SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
