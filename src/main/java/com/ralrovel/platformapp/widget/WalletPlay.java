/*
 * A compound view that inflates wallet_item and shows a wallet row with a use-wallet checkbox and
 * three amount lines set by setData. A tap on the wallet_rel row flips the checkbox. Each change
 * of the box shows or hides the this-time amount and is passed on to the CheckChanged listener.
 * The amounts arrive as ready-made strings and are inserted into fixed Chinese labels.
 */
package com.ralrovel.platformapp.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

public class WalletPlay extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private View isWallet;
    private TextView mWalletValue;
    private TextView mWalletThisValue;
    private TextView mWalletLine;
    private RelativeLayout layout;
    private CheckBox mChecxbox;
    private CheckChanged checkChanged;

    public interface CheckChanged{
        void onChange(boolean checked);
    }

    public WalletPlay(Context context) {
        this(context, null);
    }

    public WalletPlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletPlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // addWallet must run first: initView reads children from layout and finds the checkbox
        // through this view's own hierarchy, which only contains it once layout has been added.
        addWallet(context);
        initView();
    }

    private void addWallet(Context context) {
        layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wallet_item,
                this, false);
        this.addView(layout);
    }

    private void initView() {
        mWalletValue = (TextView) layout.findViewById(R.id.wallet_value);

        mWalletThisValue = (TextView) layout.findViewById(R.id.wallet_this_value);
        // Stays hidden until the checkbox is checked, because onCheckedChanged is the only place
        // that shows it.
        mWalletThisValue.setVisibility(View.GONE);

        isWallet = layout.findViewById(R.id.wallet_rel);
        isWallet.setOnClickListener(this);
        mWalletLine = (TextView) layout.findViewById(R.id.wallet_line);

        mChecxbox = (CheckBox) findViewById(R.id.is_use_wallet);
        mChecxbox.setOnCheckedChangeListener(this);
    }

    public void setData(String wValue, String wThisValue, String wWalletLine) {
        mWalletValue.setText("钱包余额 " + wValue + " 元");
        // Only wThisValue passes through Html.fromHtml, which renders it in red; the other two
        // lines are set as plain text.
        mWalletThisValue.setText(Html.fromHtml("本次可使用 <font color= red>" + wThisValue + " </font>元"));
        mWalletLine.setText("应付 " + wWalletLine + " 元");
    }
    /**
     * Affects only the wallet_rel row, not the balance and payable lines outside it.
     */
    public void setLayoutVisible(boolean visible){
        if(visible){
            isWallet.setVisibility(View.VISIBLE);
        }else{
            isWallet.setVisibility(View.GONE);
        }

    }
    public void setListener(CheckChanged li){
        checkChanged = li;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mWalletThisValue.setVisibility(VISIBLE);
        } else {
            mWalletThisValue.setVisibility(GONE);
        }
        if(checkChanged != null){
            checkChanged.onChange(isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        // Inverting the current state always changes it, so each row tap produces exactly one
        // onCheckedChanged call.
        mChecxbox.setChecked(!mChecxbox.isChecked());
    }
}
