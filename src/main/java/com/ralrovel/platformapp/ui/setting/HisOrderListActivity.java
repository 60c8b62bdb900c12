/*
 * Hosts the trade-detail screen: a header with a title and a back button, plus five
 * HisOrderFragment tabs, one per trade type code. The tabs are switched through
 * FragmentTabAdapter, which is given the fragments, the container id and the radio group.
 */
package com.ralrovel.platformapp.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.base.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class HisOrderListActivity extends BaseActivity implements
		View.OnClickListener {
	/** 左侧按钮 */
	private ImageButton left_bt;
	/** 抬头名称 */
	private TextView title_tx;
	/** fragment */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/** 导航 */
	private RadioGroup main_bottom_rgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_order_list);
		left_bt = (ImageButton) findViewById(R.id.cng_head_left_imgbt);
		title_tx = (TextView) findViewById(R.id.cng_head_tx);
		// The right header button is hidden. The left button serves as back.
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		main_bottom_rgs = (RadioGroup) findViewById(R.id.fragmnet_custom_info_top_rgs);

		title_tx.setText("交易明细");
		left_bt.setVisibility(View.VISIBLE);
		left_bt.setOnClickListener(this);

		// Each tab lists one trade type code. The list order is the order handed to
		// FragmentTabAdapter together with the radio group.
		fragments.add(new HisOrderFragment("P"));
		fragments.add(new HisOrderFragment("C"));
		fragments.add(new HisOrderFragment("I"));
		fragments.add(new HisOrderFragment("W"));
		fragments.add(new HisOrderFragment("H"));
		FragmentTabAdapter orderbanner = new FragmentTabAdapter(this,
				fragments, R.id.fragment_customer_info_container,
				main_bottom_rgs);
		// The extra tab-change listener does nothing here.
		orderbanner
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Compares by reference with left_bt, the only view registered with this listener.
		if (v == left_bt) {
			finish();
		}
	}
}
