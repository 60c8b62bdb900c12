/*
 * Shows the cost breakdown of one order. onCreate inflates the layout and injects views, then
 * reads orderId and orderStatus from the launching intent and posts a request to the priceTotal
 * endpoint. The JSON reply is parsed with the HttpTool's Gson into HomePriceTotalData. Its price
 * rows and shop rows fill two list views and its total fills a text view. Only the header back
 * button is wired for clicks.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeChargeOneAdpter;
import com.ralrovel.platformapp.homeserver.adapter.HomeChargeTwoAdpter;
import com.ralrovel.platformapp.homeserver.pojo.HomePriceTotalData;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class HomeChargeActivity extends HomeBaseActivity {

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.home_order_details_text_comment)
	private TextView home_order_details_text_comment;
	@ViewInject(R.id.listview_one)
	private ListViewForScrollView listview_one;
	@ViewInject(R.id.listview_two)
	private ListViewForScrollView listview_two;
	@ViewInject(R.id.home_chargr_money_all)
	private TextView home_chargr_money_all;

	private String orderId;// 订单号
	/**
	 * Holds the last parsed reply; it is null until a successful response parses.
	 */
	private HomePriceTotalData list;

	/**
	 * The request parameters live in a field, so a repeated getNetData overwrites the same three
	 * keys rather than adding new ones.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	@OnClick({ R.id.cng_head_left_imgbt })
	public void onClick(View v) {

		// isFastDoubleClick filters repeated taps, so a quick second tap on back is ignored.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_charge);
		ViewUtils.inject(this);
		// initData runs before the intent is read because it only sets header state that does not
		// depend on the order.
		initData();
		if (getIntent() != null) {
			orderId = getIntent().getExtras().getString("orderId");
			// Concatenating with "" passes a String even when the extra is absent; in that case
			// the label reads "null".
			home_order_details_text_comment.setText(getIntent().getStringExtra("orderStatus") + "");
			getNetData();
		}
	}

	private void initData() {
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_tx.setText("费用核算");
	}

	private void getNetData() {
		map.put("smartId", UserUtil.getSmartId(this));
		map.put("orderId", orderId);
		// Takes element 4 of the array that UserUtil returns for the user.
		map.put("userid", UserUtil.getUserInfo(getApplicationContext())[4]);
		final HttpTool httpTool = new HttpTool(this, 1, true);
		httpTool.postSend("http://api.example:8081/comeservice/order/priceTotal", map, new HttpToolResult() {

			@Override
			public void onHttpStart() {
			}

			@Override
			public void onHttpSucc(String result, String request) {
				// Gson parses the body straight into HomePriceTotalData; the request argument is
				// not used.
				list = httpTool.getGson().fromJson(result, HomePriceTotalData.class);
				// A reply that parses to null leaves both lists and the total as they were.
				if (list != null) {
					HomeChargeOneAdpter homeChargeOneAdpter = new HomeChargeOneAdpter(mContext,
							list.getPriceData());
					HomeChargeTwoAdpter homeChargeTwoAdpter = new HomeChargeTwoAdpter(mContext,
							list.getShopData());
					listview_two.setAdapter(homeChargeTwoAdpter);
					listview_one.setAdapter(homeChargeOneAdpter);
					// The total string from the reply is shown unchanged, with no formatting.
					home_chargr_money_all.setText(list.getToltalPrice());
				}
			}

			// On error this callback does nothing, so the screen keeps its empty lists and only
			// the status label set in onCreate.
			@Override
			public void onHttpError(HttpException exception, String result) {

			}

			@Override
			public void onHttpFullSucc(String result) {

			}
		});
	}

}
