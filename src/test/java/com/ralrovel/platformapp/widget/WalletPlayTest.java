/*
 * Robolectric test that puts a WalletPlay in a bare activity and gives it three amounts, checks
 * the balance and payable texts, then taps the wallet row twice: the box ticks, the usable amount
 * appears and the listener hears true, and the second tap hides the amount again.
 */
package com.ralrovel.platformapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletPlayTest {

	@Test
	public void walletLineShowsBalanceAndTogglesThisTimeAmount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WalletPlay wallet = new WalletPlay(activity);
		activity.setContentView(wallet);
		// A one-element array, because the lambda can only capture effectively final locals; it
		// keeps the value the listener last received.
		final boolean[] changed = new boolean[1];
		wallet.setListener(checked -> changed[0] = checked);

		// The assertions show the arguments land as wallet balance (12.50), amount usable this
		// time (3.00, hidden until ticked) and amount payable (9.50).
		wallet.setData("12.50", "3.00", "9.50");
		assertEquals("钱包余额 12.50 元", ((TextView) wallet.findViewById(R.id.wallet_value)).getText().toString());
		assertEquals("应付 9.50 元", ((TextView) wallet.findViewById(R.id.wallet_line)).getText().toString());
		TextView thisTime = (TextView) wallet.findViewById(R.id.wallet_this_value);
		assertEquals(View.GONE, thisTime.getVisibility());

		// A tap on the row, not on the check box itself, toggles the box.
		wallet.findViewById(R.id.wallet_rel).performClick();
		assertTrue(((CheckBox) wallet.findViewById(R.id.is_use_wallet)).isChecked());
		assertEquals(View.VISIBLE, thisTime.getVisibility());
		assertTrue(changed[0]);
		assertEquals("本次可使用 3.00 元", thisTime.getText().toString());

		wallet.findViewById(R.id.wallet_rel).performClick();
		assertEquals(View.GONE, thisTime.getVisibility());
	}
}
