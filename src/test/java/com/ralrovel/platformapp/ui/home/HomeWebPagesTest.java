/*
 * Robolectric test that the menu's embedded web view loads its page, and that the join image opens
 * the web screen with its title and page. The URLs are read from Robolectric's record of the last
 * load request, so no network is used.
 */
package com.ralrovel.platformapp.ui.home;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.activity.HomeWebViewActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWebPagesTest {

	@Before
	public void setUp() {
		// Called only to set up the backend stub. No handle is kept.
		backend();
	}

	@Test
	public void homeShowsItsPageAndJoinUsOpensTheWebScreen() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		assertEquals("http://www.home.example/league.html",
				shadowOf((WebView) menu.findViewById(R.id.ecgf_webview)).getLastLoadedUrl());

		menu.findViewById(R.id.ecej_home_join_img).performClick();
		HomeWebViewActivity join = open(HomeWebViewActivity.class, waitForStarted(HomeWebViewActivity.class));
		assertEquals("加入我们", ((TextView) join.findViewById(R.id.message_name)).getText().toString());
		assertEquals("http://apply.home.example:81/join.html",
				shadowOf((WebView) join.findViewById(R.id.msg_datails)).getLastLoadedUrl());
	}
}
