/*
 * Chat screen with the customer service. If the chat client is already signed in, the conversation
 * is shown at once; otherwise it signs in with the "userId" extra and the stored password behind a
 * progress dialog. Success shows the conversation; failure shows a toast and closes the screen.
 * Showing the conversation loads its messages into the list and registers a receiver that
 * refreshes the list when the service writes. Sending adds the message to the conversation and the
 * list before it goes out, so a failed send only shows a toast.
 */
package com.ralrovel.platformapp.easemob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在线客服: signs in to the chat service as the user (extra "userId", with the password kept in
 * the "user" store) and shows the conversation with the customer service, where text can be sent.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** The chat account of the customer service. */
	private static final String CUSTOMER_SERVICE = "service";

	private RelativeLayout btn_back;
	private ListView list;
	private EditText et_sendmessage;
	private Button btn_send;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set in onDestroy; the sign-in success callback checks it, so a screen closed during sign-in
	 * does no UI work.
	 */
	private boolean destroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);

		if (EMChat.getInstance().isLoggedIn()) {
			showConversation();
		} else {
			login(getIntent().getStringExtra("userId"));
		}
	}

	private void login(String userId) {
		// Takes the first, and only, value returned for the "password" key of the "user" store.
		String password = new PushSharedPreferences(this, "user").getStringValuesByKeys(new String[] { "password" })[0];
		progressDialog(getString(R.string.is_contact_customer));
		EMChatManager.getInstance().login(userId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// UI work from the chat callbacks is moved to the main thread with runOnUiThread
				// rather than assuming the callback runs there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						dismissProgressDialog();
						showConversation();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						showToast(getString(R.string.is_contact_customer_failure));
						// A failed sign-in closes the screen, since without a conversation nothing
						// can be listed or sent.
						finish();
					}
				});
			}
		});
	}

	private void showConversation() {
		// The conversation is keyed by the service's account, so only messages exchanged with it
		// are listed.
		conversation = EMChatManager.getInstance().getConversation(CUSTOMER_SERVICE);
		refresh();
		// Ahead of MenuActivity's receiver (priority 4): messages read here mark no tab as new.
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void refresh() {
		// Copies the conversation's messages, so the adapter reads a snapshot taken at this
		// refresh; later messages show only after the next refresh.
		messages = new ArrayList<EMMessage>(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which sits at the end of the list.
		list.setSelection(messages.size() - 1);
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(CUSTOMER_SERVICE);
		// The message is added locally before sending so it shows at once; refresh rebuilds the
		// snapshot to include it.
		conversation.addMessage(message);
		refresh();
		// The input is cleared right away, before the send result is known.
		et_sendmessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Nothing here removes the message from the conversation, so a failed
						// message stays listed and only the toast reports the failure.
						showToast(getString(R.string.send_fail));
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString().trim();
			// conversation stays null until sign-in succeeds, so taps before then send nothing;
			// input that trims to empty, such as "   ", is ignored as well.
			if (conversation != null && !TextUtils.isEmpty(content)) {
				sendText(content);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// receiver is null when showConversation never ran (sign-in failed or the screen closed
		// first), and unregistering a receiver that was never registered throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "from" extra is the service's account are handled; they are
			// consumed so lower-priority receivers skip them, and all others pass on untouched.
			if (CUSTOMER_SERVICE.equals(intent.getStringExtra("from"))) {
				abortBroadcast();
				refresh();
			}
		}
	}

	/** Rows: easemob_row_sent_message for the user's messages, easemob_row_received_message for the service's. */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row layouts, so ListView reuses a recycled row only for a message of the same
			// side.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Messages from the service get type 1 (received layout); everything else, including
			// the user's own messages, gets type 0.
			return CUSTOMER_SERVICE.equals(messages.get(position).getFrom()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			if (convertView == null) {
				// The layout is picked only when inflating; a recycled row already has the right
				// one because rows are recycled per view type.
				convertView = LayoutInflater.from(LoginActivity.this).inflate(
						getItemViewType(position) == 1 ? R.layout.easemob_row_received_message
								: R.layout.easemob_row_sent_message, parent, false);
			}
			// Views are looked up on every call because no holder is kept in the tag.
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			timestamp.setText(dateFormat.format(new Date(message.getMsgTime())));
			// Bodies that are not text show as an empty line.
			tv_chatcontent.setText(message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "");
			return convertView;
		}
	}
}
