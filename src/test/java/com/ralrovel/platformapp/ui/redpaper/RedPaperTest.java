/*
 * Robolectric tests of red packets reached from the settings page. The claimed and unclaimed tabs
 * list packets, and opening one credits the wallet and offers the wallet screen. A packet the
 * backend marks claimed before the tap is refused. setUp builds the backend and signs the seeded
 * user in with GasBillTest.signIn. fromSettings goes from the menu through settings to the
 * red-packet screen and waits for the unclaimed list.
 */
package com.ralrovel.platformapp.ui.redpaper;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.meter.GasBillTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.setting.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RedPaperTest {
	/**
	 * Backend rebuilt before each test; its redPapers and wallets lists are changed or read by the
	 * tests.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signIn("1");
	}

	/**
	 * Goes from the menu's settings tab to the red-packet entry and returns once the unclaimed
	 * list shows its packet.
	 */
	private RedPaperActivity fromSettings() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		tap(menu.findViewById(R.id.rbsetting));
		tap(menu.findViewById(R.id.red_paper_title));
		RedPaperActivity red = open(RedPaperActivity.class, waitForStarted(RedPaperActivity.class));
		waitFor("the unclaimed packets", () -> texts(red.getWindow().getDecorView()).contains("新用户红包"));
		return red;
	}

	@Test
	public void settingsListPacketsAndClaimingOnePutsItInTheWallet() {
		RedPaperActivity red = fromSettings();
		tap(red.findViewById(R.id.rb_already_done));
		// The claimed tab lists the registration packet with its amount.
		waitFor("the claimed packets", () -> texts(red.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("注册红包", "+10.00元")));
		tap(red.findViewById(R.id.rb_prepare));
		waitFor("the unclaimed packets", () -> texts(red.getWindow().getDecorView()).contains("新用户红包"));

		tap(red.findViewById(R.id.open_redpaper_linearlayout));
		OpenRedPaperActivity opened = open(OpenRedPaperActivity.class, waitForStarted(OpenRedPaperActivity.class));
		assertTrue(texts(opened.getWindow().getDecorView()).contains("5.00"));
		// The 5.00 packet adds 500 to the usable 20000, giving 20500.
		assertEquals(20500, wallet().get("usable").getAsInt());
		tap(opened.findViewById(R.id.btn_open_wallet));
		waitForStarted(WalletActivity.class);
	}

	@Test
	public void aPacketClaimedMeanwhileIsRefused() {
		RedPaperActivity red = fromSettings();
		// The backend marks the second packet claimed after the list has loaded, so the screen
		// still offers it.
		backend.list("redPapers").get(1).getAsJsonObject().addProperty("claimed", true);
		tap(red.findViewById(R.id.open_redpaper_linearlayout));
		waitFor("the refusal", () -> "红包不存在或已领取".equals(ShadowToast.getTextOfLatestToast()));
		// The refused claim leaves the wallet at 20000.
		assertEquals(20000, wallet().get("usable").getAsInt());
	}

	private JsonObject wallet() {
		return backend.list("wallets").get(0).getAsJsonObject();
	}
}
