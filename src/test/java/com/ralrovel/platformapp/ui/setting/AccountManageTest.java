/*
 * Drives the account management screen through its gas, CNG and device tabs against the stub
 * backend, with a user signed in before each test. Adding a gas account chains three screens: the
 * add screen starts a contract query, whose result intent is handed back by hand, and the saved
 * account then appears in a fresh account list. Other tests change a gas account's group, delete a
 * gas account and a device, and check that a missing or mismatched owner name is refused.
 * Assertions read the views, the backend's lists and, for devices, the local device store.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.SignedIn.dialog;
import static com.ralrovel.platformapp.SignedIn.pick;
import static com.ralrovel.platformapp.SignedIn.slowClick;
import static com.ralrovel.platformapp.SignedIn.waitForRows;
import static com.ralrovel.platformapp.SignedIn.waitForToast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.cng.CNG_DetailActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.service.DeviceDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
	/**
	 * Kept from setUp so tests can inspect the stored lists, such as "gasAccounts" and
	 * "icDevices", after the screens act.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		// Each test starts from the backend's seeded data, which the row counts below expect: one
		// gas account, two CNG cards and one device.
		backend = backend();
		SignedIn.user();
	}

	@Test
	public void gasAccountIsAddedWithTheContractFoundByAddress() {
		AccountManageActivity accounts = SignedIn.tap(SignedIn.settings(), R.id.account_manage_title, AccountManageActivity.class);
		// The gas tab is selected before the list is read, since one ListView shows whichever tab
		// is active.
		accounts.findViewById(R.id.textViewgas).performClick();
		ListView list = (ListView) accounts.findViewById(R.id.listView_acount);
		waitForRows(list, 1);
		assertTrue(texts(list).contains("1000000101"));

		accounts.findViewById(R.id.btn_account_add).performClick();
		// The add button opens a dialog asking which kind of account to add; only the gas choice
		// is exercised.
		dialog().findViewById(R.id.btn_gas_account).performClick();
		// open builds the new screen from the intent the account screen started, so it runs with
		// the extras the app gave it.
		AddAccountNumberActivity add = open(AddAccountNumberActivity.class, waitForStarted(AddAccountNumberActivity.class));
		TextView company = (TextView) add.findViewById(R.id.textView_gasCompany);
		// The company field is filled from the chosen city rather than typed, so the test waits
		// for it before going on.
		waitFor("the city's company", () -> "廊坊新奥燃气".equals(company.getText().toString()));

		add.findViewById(R.id.textView_contract).performClick();
		// The intent is kept because it is needed later to deliver the query's result back to the
		// add screen.
		Intent asked = waitForStarted(QueryContractActivity.class);
		QueryContractActivity query = open(QueryContractActivity.class, asked);
		((EditText) query.findViewById(R.id.input_address)).setText("幸福");
		// Each select button opens a list dialog and pick taps a row by index, so the choices are
		// address 0, building 1, unit 0 and room 0.
		slowClick(query.findViewById(R.id.btn_select_address));
		pick(R.id.listview_dialog, 0);
		slowClick(query.findViewById(R.id.btn_select_bancode));
		pick(R.id.listview_dialog, 1);
		slowClick(query.findViewById(R.id.btn_select_unitcode));
		pick(R.id.listview_dialog, 0);
		slowClick(query.findViewById(R.id.btn_select_roomcode));
		pick(R.id.listview_dialog, 0);
		// Row 1 of the building list is the second building, confirmed here before submitting.
		assertEquals("2号楼", ((TextView) query.findViewById(R.id.bancode)).getText().toString());
		slowClick(query.findViewById(R.id.btn_ok));
		// Confirming finishes the query screen with its result; waiting on isFinishing makes sure
		// the result intent is set.
		waitFor("the contract number", query::isFinishing);
		// Robolectric does not pass results between activities by itself, so the query's result is
		// delivered to the add screen against the intent that started the query.
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, shadowOf(query).getResultIntent());
		// The contract number found from address, building, unit and room fills the contract
		// field.
		assertEquals("1000000502", ((EditText) add.findViewById(R.id.editText_contract)).getText().toString());

		((EditText) add.findViewById(R.id.editText_username)).setText("李四");
		add.findViewById(R.id.btn_ok).performClick();
		// Saving starts a new account list screen, which is why the rows are read from this
		// activity and not the first one.
		AccountManageActivity again = open(AccountManageActivity.class, waitForStarted(AccountManageActivity.class));
		waitForToast("添加成功");
		ListView rows = (ListView) again.findViewById(R.id.listView_acount);
		// Two rows now: the seeded account and the one just added, shown by its address.
		waitForRows(rows, 2);
		assertTrue(texts(rows).contains("幸福小区2号楼3单元502"));
	}

	@Test
	public void gasAccountChangesGroupThenIsDeleted() {
		// Opened directly instead of through the settings tab; the signed-in state from setUp is
		// in place.
		AccountManageActivity accounts = open(AccountManageActivity.class, new Intent());
		accounts.findViewById(R.id.textViewgas).performClick();
		ListView list = (ListView) accounts.findViewById(R.id.listView_acount);
		waitForRows(list, 1);
		// The settings icon inside the row, not the row itself, opens the details screen.
		list.getChildAt(0).findViewById(R.id.imageView_set).performClick();
		// Kept so the same account's details can be reopened for the delete step.
		Intent details = waitForStarted(GasDetailsActivity.class);
		GasDetailsActivity gas = open(GasDetailsActivity.class, details);
		assertEquals("我家", ((TextView) gas.findViewById(R.id.textView_group)).getText().toString());
		gas.findViewById(R.id.layout_group).performClick();
		// Row 1 of the group list is picked; the backend's first gas account then holds the new
		// group name.
		pick(R.id.listView_builder, 1);
		waitForToast("修改分组成功");
		// A successful group change closes the details screen, hence the reopen from the same
		// intent for the delete.
		assertTrue(gas.isFinishing());
		assertEquals("亲友家", backend.list("gasAccounts").get(0).getAsJsonObject().get("groupType").getAsString());

		gas = open(GasDetailsActivity.class, details);
		gas.findViewById(R.id.btn_ok).performClick();
		// Deletion is confirmed in a dialog; afterwards the backend's gas list is empty.
		dialog().findViewById(R.id.btn_confirm).performClick();
		waitForToast("删除成功");
		assertEquals(0, backend.list("gasAccounts").size());
	}

	@Test
	public void addingWithoutTheOwnersNameAsksForIt() {
		AddAccountNumberActivity add = open(AddAccountNumberActivity.class, new Intent());
		TextView company = (TextView) add.findViewById(R.id.textView_gasCompany);
		waitFor("the city's company", () -> company.getText().length() > 0);
		((EditText) add.findViewById(R.id.editText_contract)).setText("1000000502");
		add.findViewById(R.id.btn_ok).performClick();
		// The owner's name is checked on the screen itself: the toast is there right after the
		// click, with no wait, and the backend still holds only its seeded account.
		assertEquals("请输入房主姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.list("gasAccounts").size());
	}

	@Test
	public void ownerNotOnTheContractIsRefused() {
		AddAccountNumberActivity add = open(AddAccountNumberActivity.class, new Intent());
		TextView company = (TextView) add.findViewById(R.id.textView_gasCompany);
		waitFor("the city's company", () -> company.getText().length() > 0);
		((EditText) add.findViewById(R.id.editText_contract)).setText("1000000502");
		((EditText) add.findViewById(R.id.editText_username)).setText("张三");
		add.findViewById(R.id.btn_ok).performClick();
		// Here a name is given but does not match the contract, so the toast is awaited, the
		// screen stays open and no account is added.
		waitForToast("房主姓名与合同不符");
		assertFalse(add.isFinishing());
		assertEquals(1, backend.list("gasAccounts").size());
	}

	@Test
	public void cngRowOpensTheBoundCardsDetail() {
		MenuActivity menu = SignedIn.settings();
		// The city's role list is awaited from the menu first, so the account screen opens once it
		// contains "C".
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("C"));
		AccountManageActivity accounts = SignedIn.tap(menu, R.id.account_manage_title, AccountManageActivity.class);
		accounts.findViewById(R.id.textViewcng).performClick();
		ListView list = (ListView) accounts.findViewById(R.id.listView_acount);
		waitForRows(list, 2);
		// Unlike gas rows, tapping a CNG row itself opens the card's detail; row 1 is the second
		// card.
		list.getChildAt(1).performClick();
		CNG_DetailActivity detail = open(CNG_DetailActivity.class, waitForStarted(CNG_DetailActivity.class));
		// The detail must show the second card's balance, name and bound plate together.
		waitFor("the card", () -> texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("56.00元", "卡2", "关联车牌号：冀R67890")));
	}

	@Test
	public void cngAndDeviceTabsListThenADeviceIsRenamedAndDeleted() {
		AccountManageActivity accounts = open(AccountManageActivity.class, new Intent());
		ListView list = (ListView) accounts.findViewById(R.id.listView_acount);
		accounts.findViewById(R.id.textViewcng).performClick();
		// The tabs share one ListView; waiting on a known card number confirms the CNG rows
		// replaced the gas rows.
		waitFor("the CNG card", () -> texts(list).contains("6225000011112222"));

		accounts.findViewById(R.id.textViewbluetooth).performClick();
		// On the device tab a row shows the device's address and its number.
		waitFor("the device", () -> texts(list).contains("廊坊市广阳区新华路8号"));
		assertTrue(texts(list).contains("A10001"));
		list.getChildAt(0).findViewById(R.id.imageView_set).performClick();
		Intent details = waitForStarted(BlueDetailsActivity.class);
		BlueDetailsActivity blue = open(BlueDetailsActivity.class, details);
		((EditText) blue.findViewById(R.id.textview_nickname)).setText("客厅卡");
		blue.findViewById(R.id.btn_Preservation).performClick();
		waitFor("the rename", blue::isFinishing);
		// The rename is checked in the local device store, keyed by the full device id and the
		// user's number.
		assertEquals("客厅卡", DeviceDataService.getInstance(blue).readDeviceData("0000000000A10001", "13800000001").getDevice_name());

		blue = open(BlueDetailsActivity.class, details);
		blue.findViewById(R.id.btn_ok).performClick();
		dialog().findViewById(R.id.btn_confirm).performClick();
		waitForToast("设备删除成功！");
		assertEquals(0, backend.list("icDevices").size());
		// Deleting removes the device from both the backend and the local store for that user.
		assertEquals(0, DeviceDataService.getInstance(blue).readDeviceDataList("13800000001").size());
	}
}
