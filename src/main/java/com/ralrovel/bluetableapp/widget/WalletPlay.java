/*
 * Shows a wallet row whose checkbox sets whether the wallet is used. Clicking the wallet_rel area
 * flips the checkbox, and each flip shows or hides the "this time" amount line and passes the new
 * state to a CheckChanged listener. setData fills the three amount texts with fixed wording around
 * the given strings.
 */
package com.ralrovel.bluetableapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetoothtable.R;

public class WalletPlay extends LinearLayout
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/***钱包支付选择区域*/
	private View isWallet;
	private RelativeLayout layout_4;
	
	private TextView mWalletValue;
	private TextView mWalletThisValue;
	private TextView mWalletLine;
	private CheckBox mChecxbox;
	private CheckChanged checkChanged;

	
	public WalletPlay(Context context) {
		this(context, null);
	}

	public WalletPlay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WalletPlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addWallet(context);
		initView();
	}

	private void addWallet(Context context) {
		layout_4 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wallet_item, this, false);
		addView(layout_4);
	}

	/**param 初始化控件*/
	private void initView(){
		mWalletValue = (TextView) layout_4.findViewById(R.id.wallet_value);
		mWalletThisValue = (TextView) layout_4.findViewById(R.id.wallet_this_value);
		// Kept hidden until the checkbox is checked.
		mWalletThisValue.setVisibility(View.GONE);
		isWallet = layout_4.findViewById(R.id.wallet_rel);
		isWallet.setOnClickListener(this);
		
		mWalletLine  = (TextView) layout_4.findViewById(R.id.wallet_line);
		
		// Looked up from this layout rather than from layout_4. It is found because layout_4 was
		// added as a child before initView runs.
		mChecxbox = (CheckBox) findViewById(R.id.is_use_wallet);
		mChecxbox.setOnCheckedChangeListener(this);
	}
	
	public void setData(String wValue,String wThisValue,String wWalletLine){
		mWalletValue.setText("钱包余额 "+wValue+" 元");
		mWalletThisValue.setText("本次可使用 "+wThisValue+" 元");
		mWalletLine.setText("应付 "+wWalletLine+" 元");
	}
	
	public void setLayoutVisible(boolean flag){
		if(flag){
			isWallet.setVisibility(View.VISIBLE);
		}else{
			isWallet.setVisibility(View.GONE);
		}
	}
	
	public void setListener(CheckChanged changed){
		this.checkChanged = changed;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			mWalletThisValue.setVisibility(View.VISIBLE);
		}else{
			mWalletThisValue.setVisibility(View.GONE);
		}
		if(checkChanged != null){
			checkChanged.onChange(isChecked);
		}
	}
	
	public interface CheckChanged{
		void onChange(boolean type);
	}

	@Override
	public void onClick(View v) {
		// Flipping the box here runs onCheckedChanged, so clicks on the area and on the box itself
		// take the same path.
		mChecxbox.setChecked(!mChecxbox.isChecked());
	}
}
