package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.SignedIn.slowClick;
import static com.ralrovel.platformapp.SignedIn.waitForToast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.skip.SkipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer's version and URL are decrypted with a placeholder private key, so the check ends in
 * its own error branch: a toast, the app goes on, nothing is stored, and settings has no update.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void checkOnStartFailsOnThePlaceholderKeyAndSettingsHasNoUpdate() {
		TestSupport.app().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		open(SkipActivity.class, new Intent());
		waitForToast("检查版本更新失败！");
		waitForStarted(MenuActivity.class);
		assertEquals("", TestSupport.app().getSharedPreferences("newVersion", Context.MODE_PRIVATE).getString("newVersion", ""));

		MenuActivity menu = SignedIn.settings();
		slowClick(menu.findViewById(R.id.app_update_title));
		waitForToast("已经是最新版本！");
	}
}
