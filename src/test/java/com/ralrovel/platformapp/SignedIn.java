package com.ralrovel.platformapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings-page tests' shared steps: the signed-in state, the settings tab, dialogs and toasts. */
public final class SignedIn {
	private SignedIn() {
	}

	/** Writes what sign-in writes for the seeded user 13800000001 / abc123, in the city 廊坊. */
	public static void user() {
		TestSupport.app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("nickname", "13800000001")
				.putString("userstate", "true").putString("phonenumber", "13800000001").putString("password", "abc123")
				.putString("activity_no", "0").putString("userId", "U10001").putString("smartId", "S10001").commit();
		TestSupport.app().getSharedPreferences("userinfor", Context.MODE_PRIVATE).edit()
				.putString("username", "13800000001").putString("password", "abc123").commit();
		TestSupport.app().getSharedPreferences("cityinfor", Context.MODE_PRIVATE).edit().putString("cityname", "廊坊").commit();
	}

	/** MenuActivity on its settings tab ("我的"). */
	public static MenuActivity settings() {
		MenuActivity menu = TestSupport.open(MenuActivity.class, new android.content.Intent());
		menu.findViewById(R.id.rbsetting).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return menu;
	}

	/** Taps an item of the settings page and opens the screen it starts. */
	public static <T extends Activity> T tap(MenuActivity menu, int id, Class<T> cls) {
		slowClick(menu.findViewById(id));
		return TestSupport.open(cls, TestSupport.waitForStarted(cls));
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a row of the list that the latest dialog shows. */
	public static void pick(int listId, int position) {
		TestSupport.waitFor("a dialog's list", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(listId) != null
				&& ((ListView) dialog().findViewById(listId)).getAdapter().getCount() > position);
		ListView list = (ListView) dialog().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static void waitForToast(String text) {
		TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void waitForRows(final ListView list, final int n) {
		TestSupport.waitFor(n + " rows", () -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == n
				&& list.getChildCount() == n);
	}

	/** A tap after a pause: NetWorkUtils.isFastDoubleClick ignores a second tap within 500 ms. */
	public static void slowClick(View v) {
		pause();
		v.performClick();
	}

	/** Lets the double-tap guard's 500 ms pass. */
	public static void pause() {
		try {
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
