// Stand-in for the Easemob chat SDK (not served by any registry here). There is no chat server: login
// accepts any non-empty user and password, logout ends the session, the callbacks run on the caller's
// thread, and no message ever arrives, so getMessage finds none.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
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
		callback.onSuccess();
	}

	String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public Object getMessage(String msgId) {
		return null;
	}
}
