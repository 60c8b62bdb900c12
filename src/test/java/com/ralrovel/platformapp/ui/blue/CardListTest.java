/*
 * Covers the card list, reached from the home grid, and its per-row edit and delete actions. Each
 * test resets the backend stub and signs in the seeded user. The first test goes from the menu
 * tile through the sync that fills the local card store. The second seeds one local card and works
 * on its row, waiting for the asynchronous saves and deletes before it checks local and backend
 * state.
 */
package com.ralrovel.platformapp.ui.blue;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
	}

	@Test
	public void homeTileSyncsTheUsersCardsAndShowsThePendingOrderCount() {
		// A deep copy of the first seeded order, given its own trade id and the unpaid status, is
		// the one order the pending count should show.
		JsonObject unpaid = backend.list("icOrders").get(0).getAsJsonObject().deepCopy();
		unpaid.addProperty("tradeId", "I201612020002");
		unpaid.addProperty("status", "ORDER_STATUS_NOPAY");
		backend.list("icOrders").add(unpaid);
		Cards.prefs("share").edit().putBoolean("isFirstRun", false).commit();

		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The role list is filled asynchronously after the menu opens, so the test waits for it
		// before tapping the grid's second tile.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("I"));
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.home_index_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		DeviceSelectActivity list = open(DeviceSelectActivity.class, waitForStarted(DeviceSelectActivity.class));
		// The pending-order badge becomes visible only once the count arrives, so its text is read
		// after this wait.
		waitFor("the order count", () -> list.findViewById(R.id.order_count).getVisibility() == View.VISIBLE);
		assertTrue(texts(list.getWindow().getDecorView()).contains("廊坊市广阳区新华路8号"));
		assertEquals("1", ((android.widget.TextView) list.findViewById(R.id.order_count)).getText().toString());
		// The sync stores exactly one card locally for this user.
		assertEquals(1, Cards.stored().size());
	}

	@Test
	public void renamingKeepsTheNewNameAndSwipeDeleteRemovesTheCard() {
		Cards.cardStored(Cards.CARD1_DEVICE);
		DeviceSelectActivity list = open(DeviceSelectActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.device_list);
		rows.getChildAt(0).findViewById(R.id.device_edit).performClick();

		EditDeviceActivity edit = open(EditDeviceActivity.class, waitForStarted(EditDeviceActivity.class));
		((EditText) edit.findViewById(R.id.dev_name)).setText("");
		edit.findViewById(R.id.btn_save_devicename).performClick();
		assertTrue(Cards.toasted(edit.getString(R.string.devicename_null)));
		((EditText) edit.findViewById(R.id.dev_name)).setText("家里的卡");
		edit.findViewById(R.id.btn_save_devicename).performClick();
		waitFor("the new name", () -> "家里的卡".equals(Cards.stored().get(0).getDevice_name()));

		DeviceSelectActivity back = open(DeviceSelectActivity.class, new Intent());
		assertTrue(texts(back.getWindow().getDecorView()).contains("家里的卡"));
		// NetWorkUtils' double-click guard refuses a tap within half a second of the last one, and
		// the rename taps came just before this delete tap, so the test sleeps past the guard
		// first.
		Cards.pastDoubleClick();
		((ListView) back.findViewById(R.id.device_list)).getChildAt(0).findViewById(R.id.device_delete).performClick();
		// Deleting asks for confirmation in a dialog. Tapping its confirm button removes the card
		// from the local store and from the backend list.
		Cards.click(Cards.dialogWith(R.id.btn_confirm), R.id.btn_confirm);
		waitFor("the card deleted", () -> Cards.stored().isEmpty());
		assertEquals(0, backend.list("icDevices").size());
	}
}
