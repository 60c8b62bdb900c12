// Stand-in for the Easemob chat SDK (not served by any registry here): a chat message with one body.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	private static int lastId;

	private final Type type;
	private final String msgId;
	private final String from;
	private final long msgTime;
	private String to;
	private MessageBody body;

	private EMMessage(Type type, String from) {
		this.type = type;
		this.from = from;
		msgId = String.valueOf(++lastId);
		msgTime = System.currentTimeMillis();
	}

	/** A message from the signed-in user. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, EMChatManager.getInstance().getCurrentUser());
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
