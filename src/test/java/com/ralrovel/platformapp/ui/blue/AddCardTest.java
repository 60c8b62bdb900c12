/*
 * Drives the manual add-card flow end to end under Robolectric. The card list's add button opens
 * the dialog of ways to add a card, its manual item opens the number form, and saving reads the
 * in-range reader before the card is stored. Setup resets the backend stub and signs in the seeded
 * user on a Bluetooth LE phone, so each test starts from the same seeded cards.
 */
package com.ralrovel.platformapp.ui.blue;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralrovel.blueapp.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.reader.CardReader;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
	}

	@Test
	public void addingByNumberReadsTheReaderThenStoresTheCardAndRefusesItTheSecondTime() {
		// Only the second seeded card's reader is in range, and the frames it receives are checked
		// after saving.
		CardReader reader = Cards.reader(Cards.CARD2_DEVICE);
		DeviceSelectActivity list = open(DeviceSelectActivity.class, new Intent());
		list.findViewById(R.id.btn_device_add).performClick();
		DeviceTopRightDialog ways = open(DeviceTopRightDialog.class, waitForStarted(DeviceTopRightDialog.class));
		ways.findViewById(R.id.manul_add).performClick();

		ManuallyAddActivity add = open(ManuallyAddActivity.class, waitForStarted(ManuallyAddActivity.class));
		((EditText) add.findViewById(R.id.add_device_no)).setText("A10002");
		add.findViewById(R.id.btn_save).performClick();
		// Saving finishes asynchronously, so the checks wait until the form is closing.
		waitFor("the card stored", () -> add.isFinishing());

		assertEquals(Arrays.asList("11", "01", "09"), reader.frames);
		assertEquals("廊坊市安次区银河南路12号", Cards.stored().get(0).getDevice_name());
		assertEquals("20160002", Cards.stored().get(0).getCard_no());
		// The six characters typed reach the backend as the sixteen-character device number,
		// zero-padded on the left.
		assertTrue(backend.list("icDevices").toString().contains("0000000000A10002"));

		// The second form is opened directly. The duplicate is refused with a toast and the form
		// closes, leaving one stored card.
		ManuallyAddActivity again = open(ManuallyAddActivity.class, new Intent());
		((EditText) again.findViewById(R.id.add_device_no)).setText("A10002");
		again.findViewById(R.id.btn_save).performClick();
		assertTrue(again.isFinishing());
		assertTrue(Cards.toasted(again.getString(R.string.devive_already_add)));
		assertEquals(1, Cards.stored().size());
	}
}
