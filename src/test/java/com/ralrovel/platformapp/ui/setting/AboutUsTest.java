/*
 * Checks that the about screen, reached from the settings tab while signed out, loads the server's
 * page into its web view.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrovel.blueapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import com.ralrovel.platformapp.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Before
	public void setUp() {
		// Only the backend is prepared; no user is signed in, so the screen is opened signed out.
		backend();
	}

	@Test
	public void aboutShowsTheServersPageEvenSignedOut() {
		AboutUsActivity about = SignedIn.tap(SignedIn.settings(), R.id.about_us_title, AboutUsActivity.class);
		ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.webView_about));
		// The page arrives as data loaded with a base URL, so the shadow's last such load is
		// polled until it holds the service phone line.
		waitFor("the page", () -> web.getLastLoadDataWithBaseURL() != null
				&& web.getLastLoadDataWithBaseURL().data.contains("客服电话：400-000-0000"));
	}
}
