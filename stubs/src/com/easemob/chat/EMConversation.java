// Stand-in for the Easemob chat SDK (not served by any registry here): the messages exchanged with one user, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}

	EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
