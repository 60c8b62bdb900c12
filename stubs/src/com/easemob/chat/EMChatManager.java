// Stand-in for the Easemob chat SDK (not served by any registry here). There is no chat server: login
// accepts any non-empty user and password, logout ends the session, conversations are kept in memory,
// a sent message goes into its conversation and is reported sent, and no reply ever arrives. The
// callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "user or password is empty");
			return;
		}
		currentUser = user;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		callback.onSuccess();
	}

	String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		EMConversation conversation = getConversation(message.getTo());
		if (!conversation.getAllMessages().contains(message)) {
			conversation.addMessage(message);
		}
		callback.onSuccess();
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}
}
