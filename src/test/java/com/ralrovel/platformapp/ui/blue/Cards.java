package com.ralrovel.platformapp.ui.blue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.database.DataBaseUtil;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.BluetoothService;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.reader.BlePeripheral;
import stubs.reader.CardReader;

/** What the IC-card tests share: the signed-in user, the phone's Bluetooth, the seeded cards and their readers. */
public final class Cards {
	public static final String PHONE = "13800000001";
	public static final String CARD1_DEVICE = "0000000000A10001", CARD2_DEVICE = "0000000000A10002";

	private Cards() {
	}

	/** The seeded user signed in, as LoginActivity.synlogin leaves it, on a phone with Bluetooth LE. */
	public static void signedIn() {
		try {
			java.lang.reflect.Field tool = DataBaseUtil.class.getDeclaredField("tool");
			tool.setAccessible(true);
			tool.set(null, null);
			java.lang.reflect.Field lastClick = NetWorkUtils.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			lastClick.set(null, 0L);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Constants.ORDER_COUNT = 0;
		Constants.GAS_AMOUNT_DATA = "";
		Constants.BLUE_STATUE = "";
		prefs("user").edit().putString("nickname", "").putString("userstate", "true").putString("phonenumber", PHONE)
				.putString("password", "abc123").putString("activity_no", "0").putString("userId", "U10001")
				.putString("smartId", "S10001").commit();
		prefs("userinfor").edit().putString("username", PHONE).putString("password", "abc123").commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", PHONE).putString("password", "abc123").commit();
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
		BlePeripheral.phone(BluetoothService.class);
	}

	/** The first seeded card in the local database, as the home tile's sync stores it. */
	public static void cardStored(String device) {
		DeviceInfo d = new DeviceInfo();
		boolean first = device.equals(CARD1_DEVICE);
		d.setDevice_no(device);
		d.setDevice_name(first ? "廊坊市广阳区新华路8号" : "廊坊市安次区银河南路12号");
		d.setUser_name(PHONE);
		d.setCard_no(first ? "20160001" : "20160002");
		d.setIc_remark("01");
		d.setCard_count(first ? "03" : "01");
		d.setCompany_code("0316");
		d.setBank_code("AI0001");
		d.setFeatureInfo(first ? "5A3C9E01B27D4F68" : "7B11D0C4E98A2356");
		DeviceDataService.getInstance(TestSupport.app()).updateDeviceData(d);
	}

	/** The reader holding the given seeded card, switched on and in range. */
	public static CardReader reader(String device) {
		boolean first = device.equals(CARD1_DEVICE);
		return BlePeripheral.reader(first
				? new CardReader("00:11:22:33:A1:01", device, "20160001", "01", "03", "0316", "5A3C9E01B27D4F68", "00112233445566778899AABBCCDDEEFF")
				: new CardReader("00:11:22:33:A1:02", device, "20160002", "01", "01", "0316", "7B11D0C4E98A2356", "0F1E2D3C4B5A69788796A5B4C3D2E1F0"));
	}

	public static List<DeviceInfo> stored() {
		return DeviceDataService.getInstance(TestSupport.app()).readDeviceDataList(PHONE);
	}

	/** NetWorkUtils.isFastDoubleClick refuses a tap within half a second of the last one. */
	public static void pastDoubleClick() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a toast with this text was shown. */
	public static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	/** Waits for the app to show a dialog holding the given view, and returns it. */
	public static Dialog dialogWith(int id) {
		final Dialog[] found = new Dialog[1];
		TestSupport.waitFor("a dialog with " + TestSupport.app().getResources().getResourceEntryName(id), () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			found[0] = d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
			return found[0] != null;
		});
		return found[0];
	}

	public static void click(Dialog d, int id) {
		View v = d.findViewById(id);
		v.performClick();
	}

	static android.content.SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
