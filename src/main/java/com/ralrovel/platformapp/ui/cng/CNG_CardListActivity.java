/*
 * Shows the cards saved by CNGDataMangage: setData either fills the list through
 * CngCardListAdapter or shows an empty-state image and text. The screen registers on EventBus
 * under the method name listEvent for CNGCardEvent, so the post made after a successful bind
 * reloads the list. It unregisters in onDestroy. goSummaryLine and goDeatils are public so other
 * code can open the summary and detail screens with the right extras. The header's right button
 * opens CNG_AddActivity.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.CngCardListAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 
 * ClassName:CNG_CardListActivity
 * Function: CNG卡列表.
 *
 */
public class CNG_CardListActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	
	@ViewInject(R.id.cng_data_list)
	private ListView cng_card_data_list;
	
	@ViewInject(R.id.cng_card_no_cng_tx)
	private TextView cng_card_no_cng_tx;
	
	@ViewInject(R.id.cng_card_list_tips_img)
	private ImageView cng_card_list_tips_img;
	
	private View footView;
	/**
	 * Replaced from storage on every setData call.
	 */
	private List<CNGCard> datas;
	
	private CngCardListAdapter cngCardListAdapter;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_card_list_all);
		ViewUtils.inject(this);
		head_tx.setText("CNG卡管理");
		ExitApplication.getInstance().addCNGActivity(this);
		cng_head_right_imgbt.setImageResource(R.drawable.cng_top_right_icon);
		// Registered before the first setData, so an event posted while this screen is alive
		// triggers a fresh read.
		EventBus.getDefault().register(this,"listEvent", CNGCardEvent.class);
		setData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Called through the EventBus registration by name, so it must stay public and keep its name
	 * and parameter type.
	 */
	public void listEvent(CNGCardEvent event){
		setData();
	}

	
	/**
	 * 
	 * setData:设置列表数据.<br/>
	 *
	 */
	private void setData() {
		
		datas = CNGDataMangage.getCardList(CNG_CardListActivity.this);
		
		// A null or empty list shows the empty-state views and hides the list.
		if(datas != null && datas.size() != 0){
			cng_card_list_tips_img.setVisibility(View.GONE);
			cng_card_no_cng_tx.setVisibility(View.GONE);
			cng_card_data_list.setVisibility(View.VISIBLE);
			//展示列表
			cngCardListAdapter = new CngCardListAdapter(datas, CNG_CardListActivity.this);
			cng_card_data_list.setAdapter(cngCardListAdapter);
		}else{
			cng_card_list_tips_img.setVisibility(View.VISIBLE);
			cng_card_no_cng_tx.setVisibility(View.VISIBLE);
			cng_card_data_list.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 
	 * goSummaryLine:去汇总额度页面.<br/>
	 *
	 * @param type 类型
	 */
	public void goSummaryLine(int type) {
		Intent intent = new Intent(CNG_CardListActivity.this, CNG_SummaryLineActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == cng_head_left_imgbt) {
			finish();
		}
		if (v == cng_head_right_imgbt) {
			Intent intent = new Intent(CNG_CardListActivity.this, CNG_AddActivity.class);
			startActivity(intent);
		}
		// Tapping the tip hides the tip and its text, but the list stays hidden.
		if (v == cng_card_list_tips_img) {
			cng_card_list_tips_img.setVisibility(View.GONE);
			cng_card_no_cng_tx.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * goDeatils:去详情.<br/>
	 * 
	 * @param cardId 卡号
	 * @param position 位置
	 */
	public void goDeatils(String cardId,int position) {
		Intent intent = new Intent(CNG_CardListActivity.this, CNG_DetailActivity.class);
		intent.putExtra("cardId", cardId);
		// Uses the same "cardId" and "Id" keys that the binding screen sends to
		// CNG_DetailActivity.
		intent.putExtra("Id", position);
		startActivity(intent);
	}
}
