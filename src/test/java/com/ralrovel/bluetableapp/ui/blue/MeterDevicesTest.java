/*
 * Drives the meter list, add, rename and delete screens under Robolectric against the stub backend
 * and, where a test switches one on, a stub Bluetooth gas meter. setUp takes the backend and seeds
 * the signed-in user before each test; tests that need the module's user or the stored meter 0188
 * add them through MeterSupport. Each test taps views as a user would, waits for the asynchronous
 * outcome, then checks the toast or dialog text, the phone's device store and the backend's
 * meterDevices list.
 */
package com.ralrovel.bluetableapp.ui.blue;

import static com.ralrovel.bluetableapp.MeterSupport.dialog;
import static com.ralrovel.bluetableapp.MeterSupport.enteredModule;
import static com.ralrovel.bluetableapp.MeterSupport.meter;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.bluetableapp.MeterSupport.toast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetoothtable.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeterDevicesTest {
	/**
	 * The stub backend whose meterDevices list the tests count after each change.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signedIn();
	}

	@Test
	public void homeTileListsTheUsersMeters() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The tap waits until the application's role list holds "I", which the test takes as the
		// city's roles having loaded.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("I"));
		GridView grid = (GridView) menu.findViewById(com.ralrovel.blueapp.R.id.home_index_gridview);
		// Position 2 of the home grid is the tile expected to start TableDeviceSelectActivity.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, waitForStarted(TableDeviceSelectActivity.class));
		// This test stores no meter on the phone itself, so the row for meter 0188 is expected to
		// come from the backend's answer.
		waitFor("the meter row", () -> texts(list.getWindow().getDecorView()).contains("蓝牙表0188"));
	}

	@Test
	public void manuallyAddedMeterIsReadOverBluetoothAndStored() {
		enteredModule();
		// meter() switches on 0199 at this MAC and binds the Bluetooth service, so the add screen
		// can reach it.
		meter("2016000000000199", "00:11:22:33:44:99");
		ManuallyAddActivity add = open(ManuallyAddActivity.class, new Intent());
		((EditText) add.findViewById(R.id.table_add_device_no)).setText(" 2016000000000199 ");
		// The number was typed with spaces around it, while the lookup below uses the bare number,
		// so the app must trim before reading and storing.
		add.findViewById(R.id.btn_table_save).performClick();

		// The add screen finishing is taken as the sign that the save is done.
		waitFor("the meter stored", () -> add.isFinishing());
		DeviceInfo stored = DeviceDataService.getInstance(add).readDeviceData("2016000000000199", "13800000001");
		// Name, MAC (kept in ext1) and feature info all match what meter() set up for 0199.
		assertEquals("蓝牙表0199", stored.getDevice_name());
		assertEquals("00:11:22:33:44:99", stored.getExt1());
		assertEquals("B1B2C3D4E5F7", stored.getFeatureInfo());
		// The backend holds one meter before the add, as the out-of-range test expects, so two
		// means 0199 was sent to it.
		assertEquals(2, backend.list("meterDevices").size());
	}

	@Test
	public void anEmptyNumberIsRefusedBeforeBluetooth() {
		ManuallyAddActivity add = open(ManuallyAddActivity.class, new Intent());
		// Nothing typed: the refusal comes as a toast before any Bluetooth work.
		add.findViewById(R.id.btn_table_save).performClick();
		assertEquals("请输入蓝牙表表号！", toast());
	}

	@Test
	public void aMeterNotInRangeEndsInTheScanTip() {
		ManuallyAddActivity add = open(ManuallyAddActivity.class, new Intent());
		// Bluetooth is on but no meter was switched on, so the scan finds nothing.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		((EditText) add.findViewById(R.id.table_add_device_no)).setText("2016000000000199");
		add.findViewById(R.id.btn_table_save).performClick();
		// Advances the main looper 21 seconds of virtual time so the scan period runs out without
		// a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
		waitFor("the tip", () -> dialog().contains("未扫描到蓝牙表"));
		// Still only the backend's starting meter: nothing was added.
		assertEquals(1, backend.list("meterDevices").size());
	}

	@Test
	public void renamedMeterKeepsTheNameTheServerReturns() {
		storedMeter();
		EditDeviceActivity edit = open(EditDeviceActivity.class, new Intent().putExtra("device_no", "2016000000000188")
				.putExtra("device_name", "蓝牙表0188"));
		EditText name = (EditText) edit.findViewById(R.id.dev_name);
		name.setText("厨房/燃气表");
		edit.findViewById(R.id.btn_save_devicename).performClick();
		// The slash makes the name invalid, so nothing is saved on this first try.
		assertEquals("请输入正确的名称！", toast());

		name.setText("厨房燃气表");
		edit.findViewById(R.id.btn_save_devicename).performClick();
		waitFor("the name saved", () -> edit.isFinishing());
		// Once the save ends, the phone's store holds the new name.
		assertEquals("厨房燃气表", DeviceDataService.getInstance(edit).readDeviceData("2016000000000188", "13800000001").getDevice_name());
	}

	@Test
	public void deletedMeterLeavesTheServerAndTheList() {
		storedMeter();
		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, new Intent());
		list.findViewById(R.id.table_device_delete).performClick();
		// The delete asks for confirmation in a dialog; only its confirm button sends the
		// deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm).performClick();

		waitFor("the empty list", () -> texts(list.getWindow().getDecorView()).contains("暂无蓝牙表"));
		// The phone's list and the backend both end up without the meter.
		assertEquals(0, backend.list("meterDevices").size());
	}

	@Test
	public void scannedMeterIsAddedAndAListedOneRefused() {
		storedMeter();
		meter("2016000000000199", "00:11:22:33:44:99");
		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, new Intent());
		list.findViewById(R.id.btn_table_device_add).performClick();
		DeviceTopRightDialog add = open(DeviceTopRightDialog.class, waitForStarted(DeviceTopRightDialog.class));
		add.findViewById(R.id.table_scan_add).performClick();
		// The scan button starts a scanner for a result; the test hands back results itself
		// instead of scanning.
		Intent scanner = shadowOf(add).getNextStartedActivityForResult().intent;
		// 0188 is already stored, and with its trailing space still refused, which shows the
		// scanned text is trimmed before the check.
		shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "2016000000000188 "));
		assertEquals(add.getString(R.string.table_devive_already_add), toast());

		// The same scanner intent carries a second result, 0199, which is switched on and
		// therefore gets stored.
		shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "2016000000000199"));
		waitFor("the meter stored", () -> add.getString(R.string.table_scan_add_success).equals(toast()));
		assertEquals("蓝牙表0199", DeviceDataService.getInstance(add).readDeviceData("2016000000000199", "13800000001").getDevice_name());
	}
}
