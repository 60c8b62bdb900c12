/*
 * Compound view that inflates a scrolling picker of fixed gas amounts and writes the chosen
 * amount, without its unit, to Constants.GAS_AMOUNT_DATA. onFinishInflate fills the picker and
 * records the first entry as the default. Each finished scroll updates that value and posts a
 * message to the handler, which then tells the optional listener that a selection happened.
 */
package com.ralrovel.platformapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;

import java.util.ArrayList;

public class GasNumberPicker extends LinearLayout {

	/**
	 * Static, so the list is shared by all instances; each inflate clears it and refills it.
	 */
	private static ArrayList<String> number = new ArrayList<String>();
	/**
	 * Index of the last committed choice, starting at the first entry.
	 */
	private int tempProvinceIndex = 0; 
	
	private ScrollerNumberPicker numberPicker;
	private OnSelectingListener onSelectingListener;
	
	private static final int REFRESH_VIEW = 0x001;

	public GasNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GasNumberPicker(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.buygas_list,
				this);
		numberPicker = (ScrollerNumberPicker) findViewById(R.id.gas_numberpicker);
		
		//数值
		{
			number.clear();
			number.add("10 立方");
			number.add("20 立方");
			number.add("50 立方");
			number.add("100 立方");

			
			
			numberPicker.setData(number);
			numberPicker.setDefault(tempProvinceIndex);
			String buy_amount = numberPicker.getItemText(tempProvinceIndex);
			// Drops the last two characters, which are the unit, then trims, so "10 立方" becomes
			// "10 " and then "10".
			Constants.GAS_AMOUNT_DATA = buy_amount.substring(0, buy_amount.length() - 2).trim();
		}
		

		numberPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
	

			}

			@Override
			public void endSelect(int id, String text) {
				if(text==null||text.equals(""))
					return;
				// Only a change of index rewrites the stored amount; the listener is notified
				// either way.
				if(tempProvinceIndex!=id)
				{
					String selectDay = numberPicker.getSelectedText();
					
					String buy_amount = numberPicker.getItemText(id);
					Constants.GAS_AMOUNT_DATA = buy_amount.substring(0, buy_amount.length() - 2).trim();
					
					if(selectDay==null||selectDay.equals(""))
						return;
					
					int lastDay = Integer.valueOf(numberPicker.getListSize());			
					
					if(id>lastDay)
					{
						numberPicker.setDefault(lastDay-1);
					}
				}
				tempProvinceIndex = id;
				// The listener is reached through the handler, so it runs on the looper of the
				// thread that created this view, after the picker's callback has returned.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}

	};

	

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {

		/**
		 * The only call in this view passes true.
		 */
		public void selected(boolean selected);
	}

}
