/*
 * Shows the success screen after a water payment and fills its text views from the Intent extras
 * codeId and payPrice. The header's right image button is hidden, and a text button shown in its
 * place opens the order history list. The activity adds itself to ExitApplication's water-activity
 * list. Unless the boolean extra flag is true, a tip dialog asks the user to check the order
 * status after five minutes.
 */
package com.ralrovel.platformapp.ui.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.setting.HisOrderListActivity;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WaterResultActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	
	@ViewInject(R.id.water_res_states_tx)
	private TextView water_res_states_tx;
	@ViewInject(R.id.water_result_number_tx)
	private TextView water_result_number_tx;
	@ViewInject(R.id.water_rs_price_tx)
	private TextView water_rs_price_tx;
	@ViewInject(R.id.water_rs_tips_tx)
	private TextView water_rs_tips_tx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_result);
		// ViewUtils.inject fills the @ViewInject fields, so it must run after setContentView and
		// before any of those fields are used.
		ViewUtils.inject(this);
		
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.VISIBLE);
		cng_head_right_bt.setText("查看明细");
		head_tx.setText("缴费成功");
		ExitApplication.getInstance().addWaterActivity(this);
		
		initViewDatas();
	}
	
	
	@Override
	public void onClick(View v) {
		// Header buttons are matched by reference, and the result button by its id because it has
		// no injected field. The right text button opens HisOrderListActivity and finishes this
		// screen, so going back does not return here.
		if(v==cng_head_left_imgbt){
			this.finish();
			
		}else if(v.getId() == R.id.cng_result_other_bt){
			this.finish();
			
		}else if(v==cng_head_right_bt){
			Intent it = new Intent(this, HisOrderListActivity.class);
			startActivity(it);
			finish();
		}
	}
	
	
	/**  给控件赋值 */
	private void initViewDatas() {
		water_res_states_tx.setText("缴费成功!");
		water_result_number_tx.setText(""+getIntent().getStringExtra("codeId"));
		// The amount text is the payPrice extra between a fixed label and the yuan unit, so "12.5"
		// is shown as 缴费金额：12.5元.
		water_rs_price_tx.setText("缴费金额："+getIntent().getStringExtra("payPrice")+"元");
		
		water_rs_tips_tx.setVisibility(View.VISIBLE);
		// The flag extra defaults to false, so the tip dialog appears unless the caller passes
		// flag as true.
		if(!getIntent().getBooleanExtra("flag", false)){
			paysuccessDialog();
		}
		
	}
	private void paysuccessDialog(){
		// The dialog's only button dismisses it and leaves this screen open.
		final CustomDialog dialog=new CustomDialog(this);
		dialog.showTipDialog("支付完成，五分钟后请检查订单状态!", "提示", new View.OnClickListener() {
			@Override
			public void onClick(View dsa) {
				dialog.dismiss();
			}
		});
	}
}
