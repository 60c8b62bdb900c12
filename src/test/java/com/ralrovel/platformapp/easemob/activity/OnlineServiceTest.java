/*
 * Checks the home tab's chat entry for two cities. In a city whose roles include ONLINE, the tab
 * opens the chat screen and a message is sent. In a city without that role, the tab shows a toast
 * with a phone number instead. setUp resets the backend, writes the signed-in user and logs out of
 * the chat SDK, so each test starts without a chat session.
 */
package com.ralrovel.platformapp.easemob.activity;

import static com.ralrovel.platformapp.SignedIn.waitForToast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

	@Before
	public void setUp() {
		backend();
		SignedIn.user();
		// The logout result is ignored: the callbacks are empty because the tests only need any
		// earlier session ended.
		EMChatManager.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	@Test
	public void chatTabSignsInToTheServiceAndSends() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The home tab is tapped only after the roles have loaded, since the outcome of the tap
		// depends on that list.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("ONLINE"));
		menu.findViewById(R.id.rbhomepage).performClick();
		Intent chat = waitForStarted(LoginActivity.class);
		// The chat screen receives the stored phone number as its user id, the same value
		// SignedIn.user writes.
		assertEquals("13800000001", chat.getStringExtra("userId"));

		LoginActivity service = open(LoginActivity.class, chat);
		((EditText) service.findViewById(R.id.et_sendmessage)).setText("燃气卡充不进去");
		service.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) service.findViewById(R.id.list);
		waitFor("the message sent", () -> texts(list).contains("燃气卡充不进去"));
		// An emptied input box shows that the app's own send path ran, not just that the text
		// reached the list.
		assertEquals("", ((EditText) service.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void cityWithoutTheOnlineRoleOffersThePhone() {
		// The city is replaced before MenuActivity opens, so the roles it loads are that city's:
		// only P and C, with no ONLINE.
		TestSupport.app().getSharedPreferences("cityinfor", Context.MODE_PRIVATE).edit().putString("cityname", "石家庄").commit();
		MenuActivity menu = open(MenuActivity.class, new Intent());
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().equals(java.util.Arrays.asList("P", "C")));
		menu.findViewById(R.id.rbhomepage).performClick();
		waitForToast("该城市尚未开通在线客服，请拨打00000！");
		assertTrue(TestSupport.texts(menu.getWindow().getDecorView()).contains("石家庄"));
	}
}
