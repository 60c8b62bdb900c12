/*
 * Checks the meter screens that talk to meter 0188 over Bluetooth. setUp seeds the user, stores
 * the meter on the phone and switches on the stub meter at the same MAC, so meterIntent(stored)
 * points each screen at a reachable meter. Tests read what the screen shows and what the stub
 * meter recorded: its tiers, its unlock flag, its close-valve value and the commands it got.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import static com.ralrovel.bluetableapp.MeterSupport.meter;
import static com.ralrovel.bluetableapp.MeterSupport.meterIntent;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.bluetableapp.MeterSupport.toast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetoothtable.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.meter.GasMeter;

@RunWith(RobolectricTestRunner.class)
public class MeterGasTest {
	private DeviceInfo stored;
	private GasMeter meter;

	@Before
	public void setUp() {
		backend();
		signedIn();
		stored = storedMeter();
		// Same number and MAC as storedMeter, so screens opened with meterIntent reach this stub.
		meter = meter("2016000000000188", "00:11:22:33:44:88");
	}

	@Test
	public void gasLeftIsReadFromTheMeterAfterTheKeyExchangeAndTheTiersAreSynced() {
		AvailableGasActivity gas = open(AvailableGasActivity.class, meterIntent(stored));
		// The stub's gas 12345 shows as 123.45, so values are in hundredths; money 30862 shows as
		// 308.62 the same way.
		waitFor("what is left", () -> texts(gas.getWindow().getDecorView()).contains("123.45"));
		List<String> seen = texts(gas.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.contains("308.62") && seen.contains("年阶梯") && seen.contains("200方"));
		// The stub started with one tier, so three means the screen wrote two more while syncing.
		assertEquals(3, meter.tiers.size());
		// The stub sets unlocked once the key exchange has run.
		assertTrue(meter.unlocked);

		com.ralrovel.bluetableapp.MeterSupport.pause();
		gas.findViewById(R.id.btn_table_gas_history).performClick();
		UseGasHistoryActivity months = open(UseGasHistoryActivity.class, waitForStarted(UseGasHistoryActivity.class));
		// The stub's first month of 15000 shows as 150.00 cubic metres.
		assertTrue(texts(months.getWindow().getDecorView()).contains("150.00方"));
	}

	@Test
	public void historyTappedBeforeTheMeterAnswersOnlyTells() {
		meter.switchOff();
		// The meter is off and the MAC points elsewhere, so no reading has arrived when history is
		// tapped.
		AvailableGasActivity gas = open(AvailableGasActivity.class, meterIntent(stored).putExtra("mDeviceAddress", "00:11:22:33:44:77"));
		gas.findViewById(R.id.btn_table_gas_history).performClick();
		assertEquals("无历史用气记录信息！", toast());
	}

	@Test
	public void closeValveWarningIsWrittenToTheMeter() {
		SettingCloseValveActivity valve = open(SettingCloseValveActivity.class, meterIntent(stored));
		((EditText) valve.findViewById(R.id.table_add_closevalve)).setText("20");
		valve.findViewById(R.id.btn_table_save).performClick();
		waitFor("the meter's answer", () -> "设置预警值成功！".equals(toast()));
		// The stub kept 20 as its close-valve warning.
		assertEquals(20, meter.valve);
	}

	@Test
	public void aWarningAmountOutOfRangeIsRefused() {
		SettingCloseValveActivity valve = open(SettingCloseValveActivity.class, meterIntent(stored));
		((EditText) valve.findViewById(R.id.table_add_closevalve)).setText("256");
		valve.findViewById(R.id.btn_table_save).performClick();
		// 256 lies outside 0-255, so the refusal comes before any command reaches the meter.
		assertEquals("请输入0-255范围内的金额！", toast());
		assertTrue(meter.commands.isEmpty());
	}
}
