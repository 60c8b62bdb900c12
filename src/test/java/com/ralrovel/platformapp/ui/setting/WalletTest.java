/*
 * Checks the wallet screen opened from settings: the balance, today's and total bonus, then a
 * paged list of bonus entries where a footer tap loads older ones. List counts are read from the
 * adapter, which includes header and footer rows.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		backend();
		SignedIn.user();
	}

	@Test
	public void walletShowsBalanceBonusesAndTheNextPage() {
		WalletActivity wallet = SignedIn.tap(SignedIn.settings(), R.id.wallet_title, WalletActivity.class);
		View screen = wallet.getWindow().getDecorView();
		TextView balance = (TextView) wallet.findViewById(R.id.tvBlance);
		// The balance is awaited as it comes from the backend; the two bonus fields are asserted
		// directly once it is there.
		waitFor("the balance", () -> "200.00".equals(balance.getText().toString()));
		assertEquals("1.50", ((TextView) wallet.findViewById(R.id.tvTodayBonus)).getText().toString());
		assertEquals("30.00", ((TextView) wallet.findViewById(R.id.tvSumBonus)).getText().toString());

		ListView bonuses = (ListView) wallet.findViewById(R.id.listView_red);
		// the list's adapter also counts its header and footer rows
		waitFor("the first 5 bonuses", () -> bonuses.getAdapter() != null && bonuses.getAdapter().getCount() == 5 + 2);
		assertTrue(texts(screen).contains("+1.50"));
		// Entries show signed amounts, gains with a plus and spendings with a minus.
		assertTrue(texts(screen).contains("-2.00"));

		((View) screen.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// 2 + 2 means the adapter now holds two entries, not 5 + 2, so the older page replaces the
		// first page instead of adding to it.
		waitFor("the older bonuses", () -> bonuses.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(screen).contains("+7.50"));
	}
}
