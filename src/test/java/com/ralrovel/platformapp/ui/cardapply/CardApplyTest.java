/*
 * Covers the card application flow reached from the settings tab, which shows the form when the
 * user has no application and the list of applications otherwise. Setup resets the backend stub,
 * signs in through GasBillTest.signIn and makes the phone report Bluetooth LE. The form helper
 * removes the seeded application so that settings opens the form, waits for the companies to load,
 * and fills in the name and address. The tests then vary the mobile number and read what the
 * backend stub received.
 */
package com.ralrovel.platformapp.ui.cardapply;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.meter.GasBillTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardApplyTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signIn("0");
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** Settings' card application item: the form when there is no application yet, else the list. */
	private void fromSettings() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The card application item is on the settings tab, so that tab is tapped first.
		tap(menu.findViewById(R.id.rbsetting));
		tap(menu.findViewById(R.id.card_apply_title));
	}

	private CardApplyActivity form() {
		// Removing the only seeded application makes settings open the form rather than the list.
		backend.list("cardApplies").remove(0);
		fromSettings();
		CardApplyActivity apply = open(CardApplyActivity.class, waitForStarted(CardApplyActivity.class));
		waitFor("the companies", () -> texts(apply.getWindow().getDecorView()).contains("廊坊新奥燃气"));
		((EditText) apply.findViewById(R.id.customer_name)).setText("张三");
		((EditText) apply.findViewById(R.id.install_address)).setText("廊坊市广阳区新华路1号");
		return apply;
	}

	@Test
	public void applicationIsSentAndListed() {
		CardApplyActivity apply = form();
		((EditText) apply.findViewById(R.id.phone_number)).setText("13900000001");
		tap(apply.findViewById(R.id.btn_submit));
		// Submitting asks for confirmation first, and the application is sent only after the
		// confirm tap.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		waitFor("the accepted tip", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("业务已成功受理！"));
		// Dismissing the accepted tip opens the list of the user's applications.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_know));
		MyCardApplyActivity mine = open(MyCardApplyActivity.class, waitForStarted(MyCardApplyActivity.class));
		waitFor("the application", () -> texts(mine.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("张三", "已受理", "廊坊市广阳区新华路1号")));
		// The sent application is the only entry in the backend list, and it holds the chosen
		// company's code and the entered mobile number.
		JsonObject sent = backend.list("cardApplies").get(0).getAsJsonObject();
		assertEquals("1001", sent.get("company").getAsString());
		assertEquals("13900000001", sent.get("mobile").getAsString());
	}

	@Test
	public void wrongMobileIsMarkedAndNothingIsSent() {
		CardApplyActivity apply = form();
		((EditText) apply.findViewById(R.id.phone_number)).setText("2390000000");
		tap(apply.findViewById(R.id.btn_submit));
		assertEquals("请输入正确的手机号码！", ((EditText) apply.findViewById(R.id.phone_number)).getError().toString());
		assertEquals(0, backend.list("cardApplies").size());
	}

	@Test
	public void receivedApplicationIsCompleted() {
		// The seeded application is kept, so settings opens the list, where its row offers the
		// completion button.
		fromSettings();
		MyCardApplyActivity mine = open(MyCardApplyActivity.class, waitForStarted(MyCardApplyActivity.class));
		assertTrue(texts(mine.getWindow().getDecorView()).contains("王师傅"));
		tap(mine.findViewById(R.id.btn_get_redpaper));
		// Completion is confirmed in a dialog. Afterward the row reads as completed and the
		// backend holds the completed status code.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		waitFor("the completed row", () -> texts(mine.getWindow().getDecorView()).contains("完成"));
		assertEquals("PROPOSER_STATUS_COMPLETED", backend.list("cardApplies").get(0).getAsJsonObject().getAsJsonObject("result").get("code").getAsString());
	}
}
