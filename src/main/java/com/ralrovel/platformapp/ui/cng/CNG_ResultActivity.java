/*
 * Shows the outcome of a recharge for the card id passed in the "code" extra. onCreate re-queries
 * that card with the same encrypted POST used by the index screen and fills in the card number and
 * balance when the query succeeds. The bind prompt is hidden when the card is already in the
 * stored bound list. A red-paper request starts unless the stored activity_no is "0". Each button
 * opens another CNG screen and finishes this one.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.interfaces.RSAPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: CNG_ResultActivity.java Description:充值结果页面
 * </p>
 * 
 */
public class CNG_ResultActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_result_bind_lv)
	private View cng_result_bind_lv;
	@ViewInject(R.id.cng_result_number_tx)
	private TextView cng_result_number_tx;
	@ViewInject(R.id.cng_rs_price_tx)
	private TextView cng_rs_price_tx;
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	/**
	 * Index order matters: loginStates[2] is the username sent in requests and loginStates[4] is
	 * the activity_no value checked in onCreate.
	 */
	private final String[] state = { "nickname", "userstate",
			"phonenumber", "password", "activity_no"};
	private PushSharedPreferences statuePreferences;
	private String[] loginStates;
	private String cardId;
	private CNGCard cngCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_result);
		ViewUtils.inject(this);
		cng_head_right_imgbt
				.setImageResource(R.drawable.cng_rechage_right_line_icon);
		head_tx.setText("\u5145\u503c\u7ed3\u679c");
		ExitApplication.getInstance().addCNGActivity(this);
		statuePreferences = new PushSharedPreferences(this,
				"user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		cardId = getIntent().getStringExtra("code");
		// Starts the card query asynchronously, so the bound-card check below runs before any
		// response arrives and does not depend on it.
		getDatas(cardId);
		if (CNGDataMangage.isListCard(this, cardId)) {
			cng_result_bind_lv.setVisibility(View.GONE);
		}
		// The red-paper request is skipped only when activity_no is exactly "0"; any other stored
		// value triggers it.
		if(!loginStates[4].equals("0")){
			GetRedPaper();
		}
	}

	public void GetRedPaper() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(this);
			// The task receives the username, "true" and "C", in that order.
			getredpapertasks.execute(loginStates[2], "true", "C");
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cng_head_left_imgbt) {
			finish();
		}
		if (v == cng_head_right_imgbt) {
			// 跳转进充值记录界面
			Intent intent = new Intent(this, CNG_SummaryLineActivity.class);
			// Opens the summary screen with type 1 and closes this result screen, so Back does not
			// return to it.
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.cng_result_other_bt) {
			// 跳转回主页面
			Intent intent = new Intent(this, CNG_IndexActivity.class);
			// SINGLE_TOP together with the CLEAR_TOP flag added below lets an existing index
			// screen be brought back instead of stacking a new one.
			intent.putExtra("cardId", cardId);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// addFlags keeps the flags already set, so this intent carries both
			// FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_CLEAR_TOP. The latter clears the activities
			// above an existing index screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.cng_result_bottom_bt) {
			// 跳转进绑卡界面
			Intent intent = new Intent(this, CNG_AddActivity.class);
			intent.putExtra("cardId", cardId);
			startActivity(intent);
			finish();
		}
	}

	private void initViewDatas() {
		// Runs only after cngCard has been parsed from a successful response; the concatenations
		// turn the id and balance into display text.
		cng_result_number_tx.setText("" + cngCard.getCardId());
		cng_rs_price_tx.setText("\u5f53\u524d\u4f59\u989d\uff1a" + cngCard.getBalance() + "\u5143");
	}

	/**
	 * Uses the same encrypted username and card-id request as the index screen's query, but fills
	 * this screen's views instead of opening another screen.
	 */
	private void getDatas(String code) {
		RSAPublicKey pubKey=RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz", "AQAB");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(code, pubKey));
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_CARD_INFO_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						progressDialog(getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						// Only exception code 0 shows a toast; other failures just dismiss the
						// progress dialog.
						if (error.getExceptionCode() == 0) {

							showToast(getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						Gson gson = new Gson();
						CNGDataResult dataResult = gson.fromJson(response.result,
								CNGDataResult.class);
						if (dataResult.isSuccess()) {
							try {
								JSONObject obj = new JSONObject(response.result);
								cngCard = gson
										.fromJson(obj.getJSONObject("data")
												.toString(), CNGCard.class);
								initViewDatas();
							} catch (JSONException e) {
								// A missing or malformed "data" object is only logged, so the
								// number and balance views stay unfilled.
								e.printStackTrace();
							}
						} else {
							// An unsuccessful result shows the server message as the toast text.
							showToast(dataResult.getMessage());
						}
					}
				});
	}

}
