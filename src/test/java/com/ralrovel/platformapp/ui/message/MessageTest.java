/*
 * Robolectric test of the message centre. From the menu's message button it lists the messages and
 * a one-picture carousel. Reading one message lowers the shared unread counter, stores that
 * message locally and shows its body in a WebView. setUp signs a user in and sets
 * Constants.MSG_COUNT to zero, and the test watches it rise to 3 and fall to 2.
 */
package com.ralrovel.platformapp.ui.message;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.service.MessageDataService;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Before
	public void setUp() {
		backend();
		SignedIn.user();
		// The counter is static and outlives a single test, so it is zeroed to count only this
		// run's messages.
		Constants.MSG_COUNT = 0;
	}

	@Test
	public void messagesShowCarouselAndListAndReadingOneLowersTheUnreadCount() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		menu.findViewById(R.id.ecej_msg_imgbt).performClick();
		MessageMainActivity messages = open(MessageMainActivity.class, waitForStarted(MessageMainActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.message_ListView);
		waitFor("the messages", () -> texts(list).contains("系统维护通知"));
		// Three unread messages loaded from the backend set the counter the home grid shows.
		waitFor("the unread count on the home grid", () -> Constants.MSG_COUNT == 3);
		ViewGroup dots = (ViewGroup) messages.findViewById(R.id.viewGroup);
		// One child in the dots group means the carousel got one picture.
		waitFor("the carousel's one picture", () -> dots.getChildCount() == 1);

		SignedIn.pause();
		// The row at position 2 is the message read here; its id M2 is then found in the local
		// message store.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = waitForStarted(MessageDetailsActivity.class);
		assertEquals("1", details.getStringExtra("entry_type"));
		// Reading one of three unread messages leaves 2.
		assertEquals(2, Constants.MSG_COUNT);
		assertNotNull(MessageDataService.getInstance(messages).readMessageData("M2"));

		MessageDetailsActivity shown = open(MessageDetailsActivity.class, details);
		// The details screen loads the message body into its WebView with a base URL, so the last
		// such load must hold the text.
		assertTrue(shadowOf((WebView) shown.findViewById(R.id.msg_datails)).getLastLoadDataWithBaseURL().data
				.contains("12月缴费即送红包。"));
	}
}
