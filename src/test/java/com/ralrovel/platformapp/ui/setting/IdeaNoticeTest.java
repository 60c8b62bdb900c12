/*
 * Tests the feedback screen: it lists past questions with their answers, refuses blank text with a
 * toast, and sends a new question that then shows in the list and is stored in the backend's
 * "ideas" list.
 */
package com.ralrovel.platformapp.ui.setting;

import static com.ralrovel.platformapp.SignedIn.waitForToast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class IdeaNoticeTest {
	private Backend backend;

	@Before
	public void setUp() {
		// Kept so the test can count the stored questions after sending.
		backend = backend();
		SignedIn.user();
	}

	@Test
	public void feedbackListsTheAnswersAndSendsANewQuestion() {
		IdeaNoticeActivity ideas = SignedIn.tap(SignedIn.settings(), R.id.idea_notice_title, IdeaNoticeActivity.class);
		ListView list = (ListView) ideas.findViewById(R.id.message_list);
		waitFor("the answered question", () -> texts(list).contains("充值成功后写卡即可到账。"));

		EditText text = (EditText) ideas.findViewById(R.id.message);
		// Only spaces and a newline: the screen treats this as empty and asks for text with a
		// toast.
		text.setText("  \n ");
		ideas.findViewById(R.id.btn_send).performClick();
		waitForToast("请输入意见信息！");

		text.setText("燃气表不走字怎么办？");
		ideas.findViewById(R.id.btn_send).performClick();
		waitFor("the question in the list", () -> texts(list).contains("燃气表不走字怎么办？"));
		// After a send the input is cleared for the next question.
		assertEquals("", text.getText().toString());
		// The backend held one question before; the new one is appended second, with the typed
		// text as its problem.
		assertEquals(2, backend.list("ideas").size());
		assertTrue(backend.list("ideas").get(1).getAsJsonObject().get("problem").getAsString().equals("燃气表不走字怎么办？"));
	}
}
