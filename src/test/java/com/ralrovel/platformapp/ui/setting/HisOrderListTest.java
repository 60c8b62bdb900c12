/*
 * Checks the order history opened from the settings tab: gas orders load five to a page, a footer
 * tap loads more, and switching the top tab to the second business shows only its orders. The
 * counts are read from the list's adapter, which includes header and footer rows.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HisOrderListTest {

	@Before
	public void setUp() {
		backend();
		SignedIn.user();
	}

	@Test
	public void ordersArePagedPerBusiness() {
		HisOrderListActivity orders = SignedIn.tap(SignedIn.settings(), R.id.buy_details_title, HisOrderListActivity.class);
		View screen = orders.getWindow().getDecorView();
		ListView gas = (ListView) screen.findViewById(R.id.listView_buy_details);
		// the list's adapter also counts its header and footer rows
		waitFor("the first page of 5", () -> gas.getAdapter() != null && gas.getAdapter().getCount() == 5 + 2);
		assertTrue(texts(screen).contains("50.00元"));

		((View) screen.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// 6 + 2 means the second page added one order, for six in all.
		waitFor("the second page", () -> gas.getAdapter().getCount() == 6 + 2);

		RadioGroup tabs = (RadioGroup) orders.findViewById(R.id.fragmnet_custom_info_top_rgs);
		// Checking the second radio button switches to CNG orders; the gas amount must then be
		// gone from the screen.
		tabs.check(tabs.getChildAt(1).getId());
		waitFor("the CNG orders", () -> texts(screen).contains("6201 ****** 000001"));
		assertTrue(texts(screen).contains("200.00元"));
		assertFalse(texts(screen).contains("50.00元"));
	}
}
