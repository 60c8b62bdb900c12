/*
 * Shows the CNG recharge home screen: the bound-card list, a card-number input, a history picker
 * and a query that opens the recharge screen. onCreate reads the stored user fields, registers for
 * EventBus events, attaches the card-number formatter and starts a background task that loads the
 * bound cards. The top panel is drawn by showCardList or hiddenCardList, and indexEvent redraws it
 * from CNGDataMangage when an event arrives. A card number can be typed, picked from the history
 * dialog or passed to setCode. Each of these sends an RSA-encrypted POST, and a card returned with
 * an id opens CNG_RechargeActivity.
 */
package com.ralrovel.platformapp.ui.cng;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.CNGHisAccountAdapter;
import com.ralrovel.platformapp.adapter.CngIndexCardListAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tasks.CNGCardListLasterTasks;
import com.ralrovel.platformapp.tasks.CNGCardListTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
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

import de.greenrobot.event.EventBus;

import java.security.interfaces.RSAPublicKey;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: CNG_IndexActivity
 * </p>
 * <p>
 * Description: CNG充值之支付主页面(CNG卡列表)
 * </p>
 * 
 */
@SuppressLint("NewApi")
public class CNG_IndexActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_input_edt)
	private EditText cng_input_edt;
	@ViewInject(R.id.cng_data_list)
	private ListView cng_data_list;
	@ViewInject(R.id.cng_index_top_no_lv)
	private View cng_index_top_no_lv;// 卡绑定数量为0时候
	@ViewInject(R.id.cng_index_top_lv)
	private View cng_index_top_lv;// 绑定数量大于0时

	@ViewInject(R.id.cng_top_lv_add_icon)
	private ImageView cng_top_lv_add_icon;
	/**
	 * Keys are read in this order, so loginStates[2] is the stored "phonenumber" value; every
	 * request below sends it as the username.
	 */
	private final String[] state = { "nickname", "userstate",
			"phonenumber", "password" };
	private PushSharedPreferences statuePreferences;
	private String[] loginStates;
	/**
	 * Non-null means the history has been loaded once; onClick checks this to decide between
	 * fetching and reusing the cached dialog data.
	 */
	private String[] datas;
	/**
	 * Backs the history dialog; item clicks index into this list by adapter position.
	 */
	private List<CNGCard> lasterDatas;
	/**
	 * Set by showCardList and read by the scroll arrow to bound how far the list may scroll.
	 */
	private List<CNGCard> cardDatas;
	private CNGCard cngCard;
	private CngIndexCardListAdapter cardListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_index);
		// Fills every @ViewInject field, so it must run before bankCardNumAddSpace or any other
		// code touches the views.
		ViewUtils.inject(this);
		ExitApplication.getInstance().addCNGActivity(this);
		statuePreferences = new PushSharedPreferences(this,
				"user");
		// Must be loaded before getCardListData, which sends loginStates[2] as the user name.
		loginStates = statuePreferences.getStringValuesByKeys(state);
		//注册事件
		EventBus.getDefault().register(this, "indexEvent",
				CNGCardEvent.class);
		// 输入卡号自动添加空格
		bankCardNumAddSpace(cng_input_edt);
		//获取数据
		getCardListData(loginStates[2]);

	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the register call in onCreate, so the bus stops invoking
		// indexEvent on a destroyed screen.
		super.onDestroy();
		//取消注册
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 根据卡号查询CNG卡信息
	 * @param code 卡号
	 */
	public void setCode(String code) {
		// Unlike the submit button, this path skips the 16-digit length check and sends the code
		// exactly as given.
		getCNGXCardDetails(code);
	}

	/**
	 * 从服务器获取cng卡列表
	 * @param name	用户名
	 */
	private void getCardListData(String name) {
		// When the network is available, a progress dialog is shown and the task starts; otherwise
		// only a toast appears and no request is made.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			CNGCardListTasks task = new CNGCardListTasks(this);
			task.execute(name);
		} else {
			showToast(getString(R.string.no_network));
		}
	}
	/**
	 * 从服务器获取cng卡最近缴纳记录卡信息
	 * @param name	用户名
	 * @param account	业务号
	 */
	private void getCardListLasterData(String name, String account) {
		// onClick calls this with an empty account string to fetch the recent payment records.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			CNGCardListLasterTasks task = new CNGCardListLasterTasks(this);
			task.execute(name, account);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * 隐藏卡列表布局，显示无卡布局
	 */
	public void hiddenCardList() {
		cng_index_top_no_lv.setVisibility(View.VISIBLE);
		cng_index_top_lv.setVisibility(View.GONE);
	}

	/**
	 * 注册接收的事件执行（由EventBus按方法名调用）
	 * @param event
	 */
	public void indexEvent(CNGCardEvent event) {
		// Ignores the event's contents and re-reads the stored list; null switches to the no-card
		// layout, while an empty list still goes through showCardList and shows an empty list
		// panel.
		List<CNGCard> cngCards = CNGDataMangage.getCardList(this);
		if (cngCards == null) {
			// 暂无卡
			hiddenCardList();
		} else {
			// 刷新数据
			showCardList(cngCards);
		}
	}

	/**
	 * 显示卡列表
	 * @param cards	卡数据
	 */
	public void showCardList(List<CNGCard> cards) {
		cardDatas = cards;
		// The scroll-down arrow appears only when there are more than three cards, e.g. four cards
		// show it and three hide it.
		if (cards.size() > 3) {
			cng_top_lv_add_icon.setVisibility(View.VISIBLE);
		} else {
			cng_top_lv_add_icon.setVisibility(View.GONE);
		}
		cng_index_top_no_lv.setVisibility(View.GONE);
		// A new adapter is built on every call, so the list always reflects exactly the cards
		// passed in.
		cardListAdapter = new CngIndexCardListAdapter(cards, this);
		cng_data_list.setAdapter(cardListAdapter);
		cng_index_top_lv.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示最近缴费记录布局并展示数据
	 * @param cards	缴费记录数据
	 */
	public void showLasterCardList(List<CNGCard> cards) {
		// A null or empty result returns before datas is set, so if history was never loaded, the
		// next icon tap fetches again.
		if (cards == null || cards.size() == 0) {
			return;
		}
		lasterDatas = cards;
		// Each row is the masked card id, two tabs, then the masked holder name, one row per
		// record.
		datas = new String[cards.size()];
		for (int i = 0; i < cards.size(); i++) {
			datas[i] = CNGDataMangage.getCardHidden(cards.get(i)
					.getCardId())
					+ "\t\t" + CNGDataMangage.getNameHidden(cards.get(i).getName());
		}
		showLaterListDialog();
	}

	@Override
	public void onClick(View v) {
		// These are independent ifs rather than else-ifs; a view matches at most one branch, so
		// only one action runs per click.
		if (v == cng_head_left_imgbt) {
			finish();
		}
		if (v == cng_head_right_imgbt) {
			//点击右上角 跳转到卡列表界面
			Intent intent = new Intent(this, CNG_CardListActivity.class);
			startActivity(intent);
		}
		// Only the first tap fetches from the server; after datas is set, later taps reopen the
		// dialog from the cached records.
		if (v.getId() == R.id.cng_input_icon) {
			//点击输入框右下角图标，显示最近缴纳记录信息
			if (datas == null) {
				getCardListLasterData(loginStates[2], "");
				return;
			}
			showLaterListDialog();
		}
		if (v.getId() == R.id.cng_index_submit_bt) {
			//输入卡号点击查询按钮，去掉格式后，如果卡号不是16位则提示错误
			if (CNGDataMangage.getNoCardStr(
					cng_input_edt.getText().toString()).length() != 16
					|| CNGDataMangage.getNoCardStr(
							cng_input_edt.getText().toString()).length() == 0) {
				showToast("\u8bf7\u8f93\u516516\u4f4d\u5361\u53f7\uff01");
				return;
			}
			String cordId = CNGDataMangage.getNoCardStr(cng_input_edt
					.getText().toString());
			getCNGXCardDetails(cordId);
		}
		if(v.getId()==R.id.cng_index_add_bt||v.getId()==R.id.cng_top_add_imgbt){
			//跳转到绑定卡界面
			Intent intent=new Intent(this, CNG_AddActivity.class);
			startActivity(intent);
		}
		if(v==cng_top_lv_add_icon){
			try{
				// firstPos is the visible row count minus one. With rows 0–2 visible it is 2, so
				// the target is 2+2=4; with 5 cards, 4<=5 and the list scrolls to row 4.
				int firstPos=cng_data_list.getLastVisiblePosition()-cng_data_list.getFirstVisiblePosition();
				if((cng_data_list.getLastVisiblePosition()+firstPos)<=cardDatas.size()){
					//未超出数据总长度时向下滚动一屏
					cng_data_list.smoothScrollToPosition(cng_data_list.getLastVisiblePosition()+firstPos);
				}else{
					//超出数据总长度时滚动到列表末尾
					cng_data_list.smoothScrollToPosition(cng_data_list.getLastVisiblePosition()+(cardDatas.size()-cng_data_list.getLastVisiblePosition()));
				}
			}catch(Exception e){
				showToast("\u4e0b\u62c9\u5237\u65b0\u5931\u8d25\uff01");
			}
		}
	}

	/**
	 * 显示缴费数据列表
	 */
	private void showLaterListDialog() {
		// A new dialog is built on each call. Picking a row writes the formatted card id into the
		// input, which re-runs the formatter, and closes the dialog without sending a query.
		final Dialog hisDialog = new Dialog(this, R.style.dialog_default);
		View view = View.inflate(this, R.layout.dialog_water_his, null);
		ListView water_dialog_list = (ListView) view
				.findViewById(R.id.water_dialog_list);
		water_dialog_list.setAdapter(new CNGHisAccountAdapter(lasterDatas,
				this));
		water_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				cng_input_edt.setText(CNGDataMangage.getCardStr(lasterDatas
						.get(position).getCardId()));
				hisDialog.dismiss();
			}
		});
		hisDialog.setContentView(view);
		hisDialog.show();
	}

	/**
	 * 查询卡信息
	 * @param cardId 卡号
	 */
	private void getCNGXCardDetails(final String cardId) {
		// The key is rebuilt on every call from the embedded modulus and exponent strings; both
		// the username and the card id are encrypted with it.
		RSAPublicKey pubKey=RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz", "AQAB");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(cardId, pubKey));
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
						// Only exception code 0 shows a toast; any other failure just closes the
						// progress dialog silently.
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
						// On success the body is parsed a second time with JSONObject to pull out
						// "data", which Gson maps to CNGCard; a card without an id is treated as a
						// wrong card number.
						if (dataResult.isSuccess()) {
							try {
								JSONObject obj = new JSONObject(response.result);
								cngCard = gson.fromJson(
										obj.getJSONObject("data")
												.toString(), CNGCard.class);
								if (cngCard.getCardId() == null) {
									showToast("CNG\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u586b\u5199\uff01");
								} else {
									Intent intent = new Intent(CNG_IndexActivity.this,
											CNG_RechargeActivity.class);
									Bundle bundle = new Bundle();
									// The recharge screen receives the whole card as a
									// Serializable under the "cngCard" key.
									bundle.putSerializable("cngCard", cngCard);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} catch (JSONException e) {
								showToast("\u83b7\u53d6CNG\u5361\u4fe1\u606f\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
							}
						} else if (dataResult.getMessage() != null
								&& dataResult.getMessage().length() > 0) {
							// One specific server message is replaced by the same wrong-card
							// toast; any other non-empty message is shown as sent, and a null or
							// empty one also falls back to the wrong-card toast.
							if ("\u7cfb\u7edf\u672a\u53d1\u73b0\u5361\u76f8\u5173\u4fe1\u606f!".equals(dataResult.getMessage())) {
								showToast("CNG\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u586b\u5199\uff01");
							} else {
								showToast(dataResult.getMessage());
							}
						} else {
							showToast("CNG\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u586b\u5199\uff01");
						}
					}
				});
	}

	/**
	 * 输入框输入内容自动添加空格
	 * @param mEditText	输入框
	 */
	public void bankCardNumAddSpace(final EditText mEditText) {
		// beforeTextChanged saves the old length and space count and clears the buffer.
		// onTextChanged copies the new text into the buffer and sets isChanged only when the
		// length changed and exceeds 3. afterTextChanged then rebuilds the text. The setText
		// inside afterTextChanged fires this watcher again: the nested onTextChanged sees
		// isChanged already true, clears it and returns, so the nested afterTextChanged does
		// nothing.
		mEditText.addTextChangedListener(new TextWatcher() {

			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			public void afterTextChanged(Editable s) {
				// More than 16 digits after stripping spaces clears the whole field rather than
				// trimming the extra characters.
				if (CNGDataMangage.getNoCardStr(
						mEditText.getText().toString()).length() > 16) {
					mEditText.setText("");
					showToast("\u5361\u53f7\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc716\u4f4d!");
				} else {
					if (isChanged) {
						location = mEditText.getSelectionEnd();
						int index = 0;
						// All spaces are removed first, so regrouping always starts from bare
						// digits, whatever spacing the user typed or deleted.
						while (index < buffer.length()) {
							if (buffer.charAt(index) == ' ') {
								buffer.deleteCharAt(index);
							} else {
								index++;
							}
						}

						index = 0;
						int konggeNumberC = 0;
						// Spaces go at buffer positions 4, 9, 14 and 19, so the text falls into
						// groups of four. Typing "12345" after "1234" gives "1234 5": one space
						// now against none before, so the cursor moves from 5 to 6.
						while (index < buffer.length()) {
							if (index == 4 || index == 9 || index == 14
									|| index == 19) {
								buffer.insert(index, ' ');
								konggeNumberC++;
							}
							index++;
						}

						if (konggeNumberC > konggeNumberB) {
							location += (konggeNumberC - konggeNumberB);
						}

						tempChar = new char[buffer.length()];
						buffer.getChars(0, buffer.length(), tempChar, 0);
						String str = buffer.toString();
						// Clamping keeps the cursor inside the new text before
						// Selection.setSelection is called, since the rebuilt string can be
						// shorter than the old cursor position.
						if (location > str.length()) {
							location = str.length();
						} else if (location < 0) {
							location = 0;
						}

						mEditText.setText(str);
						Editable etable = mEditText.getText();
						Selection.setSelection(etable, location);
						// Reset after the reformat, so the next real edit is evaluated from a
						// clean state.
						isChanged = false;
					}
				}
			}
		});
	}

	/**
	 * Every way of closing this screen, including the back arrow, removes it from
	 * ExitApplication's CNG group and then opens MenuActivity.
	 */
	@Override
	public void finish() {
		super.finish();
		ExitApplication.getInstance().exitCng(this);
		startActivity(MenuActivity.class);
	}

}
