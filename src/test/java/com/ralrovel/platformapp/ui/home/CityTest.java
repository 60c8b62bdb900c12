/*
 * Robolectric test of picking a city from the menu. It checks that the choice is stored in the
 * "cityinfor" preferences, that the menu reloads that city's roles from the backend stub, and that
 * a home tile whose business the new city lacks only shows a toast.
 */
package com.ralrovel.platformapp.ui.home;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Seeds a signed-in user.
		SignedIn.user();
	}

	@Test
	public void choosingACityStoresItAndReloadsTheGridsRoles() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The menu's first city has role "W". Its roles must load before the city change can be
		// seen as a change.
		waitFor("the first city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("W"));
		// "ONLINE" holds the letter of the IC-card business, which 石家庄 has not opened
		backend.list("cities").get(1).getAsJsonObject().getAsJsonArray("roles").add("ONLINE");
		menu.findViewById(R.id.btn_select_city).performClick();
		Intent asked = waitForStarted(CityActivity.class);
		CityActivity city = open(CityActivity.class, asked);
		((EditText) city.findViewById(R.id.search_edit)).setText("SJZ");
		ListView list = (ListView) city.findViewById(R.id.search_list);
		// The click below uses getChildAt(0), so the row must also be laid out, not just present
		// in the adapter.
		waitFor("the city found", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(city.isFinishing());
		assertEquals("石家庄", TestSupport.app().getSharedPreferences("cityinfor", Context.MODE_PRIVATE).getString("cityname", ""));

		// Robolectric doesn't route results between activities, so the city screen's result intent
		// is passed to the menu as the answer to its request.
		shadowOf(menu).receiveResult(asked, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		// The stored roles equal the new city's list exactly, including the "ONLINE" entry added
		// above.
		waitFor("the new city's roles", () -> ExitApplication.getInstance().getRoleDataList().equals(Arrays.asList("P", "C", "ONLINE")));
		assertTrue(texts(menu.findViewById(R.id.city_name)).contains("石家庄"));
		GridView grid = (GridView) menu.findViewById(R.id.home_index_gridview);
		// Tile 1's business is not among the new city's roles, so the tap only shows a toast.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("当前城市还未开通此业务!", ShadowToast.getTextOfLatestToast());
	}
}
