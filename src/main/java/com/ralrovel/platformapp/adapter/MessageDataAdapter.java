/*
 * List adapter for MessageInfoPojo items: each row shows the title and date, and the title colour
 * follows the read flag. A view holder kept in the tag avoids repeated lookups when rows are
 * recycled, and the list is used by reference.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MessageInfoPojo;

import java.util.List;

/** The message list: title and date, the title greyed once the message is read. */
public class MessageDataAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageInfoPojo> messageList;

	public MessageDataAdapter(Context context, List<MessageInfoPojo> messageList) {
		this.mContext = context;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public MessageInfoPojo getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list, null);
			holder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.msg_datetime = (TextView) convertView.findViewById(R.id.msg_datetime);
			// Stored so that recycled rows skip both findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MessageInfoPojo pojo = messageList.get(position);
		holder.msg_title.setText(pojo.getMsg_title());
		// The title is grey when isMsg_statue is true and black otherwise; both branches set a
		// colour, so a recycled grey row turns black again for an unread message.
		holder.msg_title.setTextColor(pojo.isMsg_statue() ? Color.GRAY : Color.BLACK);
		// The date string is shown as given, without formatting.
		holder.msg_datetime.setText(pojo.getMsg_date());
		return convertView;
	}

	/**
	 * Per-row cache of the title and date views.
	 */
	private class ItemHolder {
		TextView msg_title;
		TextView msg_datetime;
	}
}
