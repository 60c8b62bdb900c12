package com.ralrovel.bluetableapp;

import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.ui.buygas.BuyGasActivity;
import com.ralrovel.bluetoothsdk.BluetoothSDKService;
import com.ralrovel.bluetoothtable.R;
import com.ralrovel.platformapp.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.meter.GasMeter;

/** What the meter module's tests share: the signed-in user, the meter in range, what a dialog says. */
public final class MeterSupport {
	public static final String USER = "13800000001";

	private MeterSupport() {
	}

	/** Forgets what the app's statics kept from an earlier test: its databases, its last tap. */
	private static void freshDatabases() {
		try {
			for (Class<?> c : new Class<?>[] { com.ralrovel.bluetableapp.database.DataBaseUtil.class,
					com.ralrovel.platformapp.database.DataBaseUtil.class }) {
				java.lang.reflect.Field tool = c.getDeclaredField("tool");
				tool.setAccessible(true);
				tool.set(null, null);
			}
			// the time of the last tap, kept by the app across tests (whose clocks start anew)
			java.lang.reflect.Field last = com.ralrovel.platformapp.tools.NetWorkUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.set(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The state LoginActivity.synlogin leaves behind for the seeded user, on a phone with Bluetooth LE. */
	public static void signedIn() {
		freshDatabases();
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		prefs("user").edit().putString("nickname", "").putString("userstate", "true").putString("phonenumber", USER)
				.putString("password", "abc123").putString("activity_no", "0").putString("userId", "U10001")
				.putString("smartId", "S10001").commit();
		prefs("userinfor").edit().putString("username", USER).putString("password", "abc123").commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", USER).putString("password", "abc123").commit();
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
	}

	/** The phone binds the app's Bluetooth service as Android would. */
	public static void bluetoothService() {
		BluetoothSDKService service = Robolectric.setupService(BluetoothSDKService.class);
		shadowOf(TestSupport.app()).setComponentNameAndServiceForBindService(
				new ComponentName(TestSupport.app(), BluetoothSDKService.class), service.onBind(null));
	}

	/** The seeded meter 2016000000000188 (or 0199), as the backend knows it, switched on. */
	public static GasMeter meter(String number, String mac) {
		GasMeter meter = new GasMeter(number, mac);
		meter.featureInfo = number.endsWith("188") ? "A1B2C3D4E5F6" : "B1B2C3D4E5F7";
		meter.gas = 12345;
		meter.money = 30862;
		meter.tiers.add(new int[] { 250, 200 });
		meter.history.add(new int[] { java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), 1, 15000 });
		meter.history.add(new int[] { java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), 2, 10000 });
		bluetoothService();
		return meter.switchOn(TestSupport.app());
	}

	/** The module's user, as DeviceInfoTasks "2" saves it on the way in. */
	public static void enteredModule() {
		prefs("tableuserinfor").edit().putString("username", USER).putString("smartId", "S10001").putString("activity_no", "0").commit();
	}

	/** The seeded meter 0188 in the phone's store and the module's user, as DeviceInfoTasks "2" leaves them. */
	public static DeviceInfo storedMeter() {
		DeviceInfo d = new DeviceInfo();
		d.setDevice_no("2016000000000188");
		d.setDevice_name("蓝牙表0188");
		d.setUsername(USER);
		d.setCard_no("2016000000000188");
		d.setIc_remark("1");
		d.setCard_count("1");
		d.setCompany_code("0001");
		d.setBank_code("AI0001");
		d.setFeatureInfo("A1B2C3D4E5F6");
		d.setExt1("00:11:22:33:44:88");
		DeviceDataService.getInstance(TestSupport.app()).updateDeviceData(d);
		enteredModule();
		return d;
	}

	/** The extras that TableDeviceSelectActivity and BuyGasHistoryActivity give the meter screens. */
	public static android.content.Intent meterIntent(DeviceInfo d) {
		return new android.content.Intent().putExtra("device_no", d.getDevice_no()).putExtra("featureinfo", d.getFeatureInfo())
				.putExtra("company_code", d.getCompany_code()).putExtra("mDeviceAddress", d.getExt1());
	}

	/** Taps the meter's row, then "buy gas" in its popup, opens the buy screen the app starts, and its amounts. */
	public static BuyGasActivity buyScreen() {
		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.table_device_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		popupButton(R.id.btn_table_buy_gas).performClick();
		BuyGasActivity buy = open(BuyGasActivity.class, waitForStarted(BuyGasActivity.class));
		// the "other amount" box tells the range once the pay limits are known
		waitFor("the pay limits", () -> {
			pause();
			buy.findViewById(R.id.btn_table_buy_gas_price).performClick();
			ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
			amounts.getAdapter().getView(4, null, amounts).performClick();
			Dialog other = ShadowDialog.getLatestDialog();
			boolean known = String.valueOf(((android.widget.EditText) other.findViewById(R.id.table_other_price_edt)).getHint()).contains("-1000");
			other.dismiss();
			return known;
		});
		pause();
		buy.findViewById(R.id.btn_table_buy_gas_price).performClick();
		return buy;
	}

	/** A button of the popup window on the screen (the window manager holds its views). */
	static android.view.View popupButton(int id) {
		try {
			Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
			views.setAccessible(true);
			for (Object v : (java.util.List<?>) views.get(global)) {
				android.view.View found = ((android.view.View) v).findViewById(id);
				if (found != null) {
					return found;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new AssertionError("no popup");
	}

	/** An order of the seeded meter 0188 in the backend's data, bought for 50 yuan (20 from the balance). */
	public static com.google.gson.JsonObject order(stubs.backend.Backend backend, String tradeId, String status) {
		com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString("{customer: '张三', cardId: '2016000000000188', tradeId: '"
				+ tradeId + "', payment: '50.00', payable: '30.00', balance: '20.00', paymentCalculate: '20.00', postDate: 1765843200000,"
				+ " gas: 20, price: '2.50', jtFlag: false, paymentType: '', status: {code: '" + status + "'}}").getAsJsonObject();
		backend.list("meterOrders").add(o);
		return o;
	}

	/** A person's pause between two taps (the app drops a tap within half a second of the last). */
	public static void pause() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest dialog shown, or "". */
	public static String dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		TextView msg = (TextView) d.findViewById(R.id.table_dialog_msg);
		return msg == null ? "" : msg.getText().toString();
	}

	public static Context app() {
		return TestSupport.app();
	}

	static android.content.SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
