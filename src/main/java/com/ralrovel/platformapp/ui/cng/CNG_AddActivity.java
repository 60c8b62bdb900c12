/*
 * Lets the user bind a 16-digit CNG card to the logged-in account. As the card number is typed, a
 * TextWatcher groups the digits in fours. Once 16 digits are present, getDatas looks the card up
 * and shows the card's masked phone number. The captcha button sends a code to that phone, starts
 * a 60-second countdown and saves the JSESSIONID cookie so the bind request goes out in the same
 * server session. After a successful bind, getCardListDatas refreshes the stored card list,
 * announces the change over EventBus and opens the card's detail screen.
 */
package com.ralrovel.platformapp.ui.cng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class CNG_AddActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_input_edt)
	private EditText cng_input_edt;
	@ViewInject(R.id.cng_yzm_edt)
	private EditText cng_yzm_edt;
	@ViewInject(R.id.cng_phone_edt)
	private EditText cng_phone_edt;
	@ViewInject(R.id.cng_input_icon)
	private ImageView cng_input_icon;
	@ViewInject(R.id.cng_yzm_icon)
	private Button cng_yzm_icon;
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	private CNGCard cngCard;
	private HttpUtils httpUtils;
	private PushSharedPreferences statuePreferences;
	/**
	 * The order of these keys matters: loginStates[2] is the stored "phonenumber", which every
	 * request sends as the encrypted username.
	 */
	private final String[] state = {"nickname", "userstate", "phonenumber", "password"};
	private String[] loginStates;
	/**
	 * Set by getSessionId after a captcha is sent, and added as a Cookie header only by
	 * reqAddDatas.
	 */
	private String JSESSIONID;
	/**
	 * Kept so onDestroy can cancel the countdown before it touches the button of a destroyed
	 * activity.
	 */
	private TimeCount timeCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_add);
		ViewUtils.inject(this);
		head_tx.setText("添加CNG卡");
		// The formatter is attached before a cardId extra is written, so a passed-in number is
		// grouped and, if it has 16 digits, looked up like typed input.
		ExitApplication.getInstance().addCNGActivity(this);
		statuePreferences = new PushSharedPreferences(CNG_AddActivity.this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		cng_input_icon.setOnClickListener(this);
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_phone_edt.setEnabled(false);
		httpUtils = new HttpUtils();
		bankCardNumAddSpace(cng_input_edt);
		if(getIntent().getStringExtra("cardId") != null && getIntent().getStringExtra("cardId").length()>0){
			cng_input_edt.setText(""+getIntent().getStringExtra("cardId"));
		}
	}
	/**
	 * Keeps the field as groups of four digits ("1234 5678 9012 3456") and moves the cursor past
	 * any spaces it inserts. Rewriting the text with setText fires this watcher again; the
	 * isChanged flag makes that nested pass skip reformatting.
	 */
	public void bankCardNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			// Per-watcher state is shared between the three callbacks of a single edit:
			// beforeTextChanged records the old length and space count, and onTextChanged copies
			// the new text into buffer.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录输入光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				// Counts the spaces present before the edit, so afterTextChanged can tell how many
				// new spaces its regrouping added.
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length did not change, when there are at most 3
				// characters (no space is needed yet), or when this is the nested call from our
				// own setText. In that last case the flag is also cleared, so the nested
				// afterTextChanged falls through to the lookup checks.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}
			public void afterTextChanged(Editable s) {
				if(CNGDataMangage.getNoCardStr(mEditText.getText()
						.toString()).length()>16){
					mEditText.setText("");
					showToast("卡号长度不能超过16位!");
				}else{
					if(mEditText.getText().toString().length()>0){
						cng_input_icon.setVisibility(View.VISIBLE);
					}else{
						cng_input_icon.setVisibility(View.GONE);
					}
					// Reformat only on the outer pass. Example: typing "5" after "1234" gives
					// buffer "12345", which becomes "1234 5"; one space was added against none
					// before, so the cursor moves from 5 to 6.
					if(isChanged){
						
						location = mEditText.getSelectionEnd();
						int index = 0;
						// Removes every existing space first, so spaces are always regrouped from
						// scratch, whether the user inserts or deletes in the middle.
						while (index < buffer.length()) {
							if (buffer.charAt(index) == ' ') {
								buffer.deleteCharAt(index);
							} else {
								index++;
							}
						}

						index = 0;
						int konggeNumberC = 0;
						while (index < buffer.length()) {
							// The indexes are counted in the string as it grows: after spaces are
							// inserted at 4 and 9, the next group starts at 14 and then 19. The
							// loop bound is re-read after each insert, so "12345678" stops as
							// "1234 5678" with no trailing space.
							if (index ==4 ||index ==9 || index ==14||index ==19
									) {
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
						// The clamp keeps setSelection within the new text when the cursor
						// arithmetic overshoots or goes below zero.
						if (location > str.length()) {
							location = str.length();
						} else if (location < 0) {
							location = 0;
						}

						mEditText.setText(str);
						Editable etable = mEditText.getText();
						Selection.setSelection(etable, location);
						isChanged = false;
						return;
					}
					// Reached on the nested pass that setText triggers, so a number that has just
					// been reformatted to 16 digits still starts the phone lookup.
					if(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 16){
						getDatas(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()));
			        }
					// An emptied card field also clears the phone shown for the previous card.
					if(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 0){
						cng_phone_edt.setText("");
			        }
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Views are matched both by reference and by id. Several branches can be checked for one
		// click, but each view matches at most one of them.
		if(v==cng_head_left_imgbt){
			finish();
		}
		if(v==cng_head_right_imgbt){
			Intent intent = new Intent(CNG_AddActivity.this, CNG_CardListActivity.class);
			startActivity(intent);
		}
		if(v.getId() == R.id.cng_input_icon){
			cng_input_edt.setText("");
		}
		if(v.getId() ==R.id.cng_tips_icon){
			final CustomDialog cng_dialog = new CustomDialog(CNG_AddActivity.this);
			cng_dialog.showCNGSFZDialog(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cng_dialog.dismiss();
				}
			},new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					cng_dialog.dismiss();
					Intent intent = new Intent(CNG_AddActivity.this, CNG_AddSfzActivity.class);
					intent.putExtra("cardId",cng_input_edt.getText().toString());
					// Request code 100 ties this launch to onActivityResult, which closes this
					// screen when the ID-card flow returns 101.
					startActivityForResult(intent, 100);
				}
			});
		}
		if(v.getId() ==R.id.cng_yzm_icon){
			// The check uses the unmasked phone from the looked-up card, not the masked text in
			// the field, and accepts exactly 11 characters after trimming.
			if(cngCard!=null && cngCard.getPhone().trim().length() == 11){
				reqYZMDatas(cngCard.getPhone().trim());
			}else{
				showToast("手机号不能为空！");
			}
		}
		if(v.getId() ==R.id.cng_add_sumbit_bt){
			checkData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100 && resultCode ==101){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		if(timeCount != null){
			timeCount.cancel();
		}
		super.onDestroy();
	}
	private void checkData(){
		// Only an exact 16-digit count, spaces ignored, passes the check. A non-empty phone field
		// shows that a card lookup succeeded and filled cngCard.
		if(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 16 && 
				CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() !=0) {
			if(cng_phone_edt.getText().toString().length()==0){
				showToast("请输入正确的卡号，获取手机号！");
			}else if(cng_yzm_edt.getText().toString().length()==0){
				showToast("验证码不能为空！");
			}else{
				reqAddDatas(cngCard.getPhone().trim(), CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()), cng_yzm_edt.getText().toString());
			}
		}else{
			showToast("请输入正确的16位卡号！");
		}
	
	}
	/**
	 * Matches 11 digits that begin with 1, for example "13800000000".
	 */
	public static boolean isMobileNum(String mobiles) {
		String regExp = "^[1][0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * Sends the bind request. Each parameter is RSA-encrypted with the same public key, and the
	 * session cookie from the captcha request is attached when one was captured.
	 */
	private void reqAddDatas(String mobile,String cardId,String captcha) {
		RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
		RequestParams params = new RequestParams();
		if(JSESSIONID!=null){
			params.addHeader("Cookie", "JSESSIONID="+JSESSIONID);
		}
		try {
			params.addQueryStringParameter("username",RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			params.addQueryStringParameter("mobile",RSAUtils.encryptByPublicKey(mobile, pubKey));
			params.addQueryStringParameter("cardId",RSAUtils.encryptByPublicKey(cardId, pubKey));
			params.addQueryStringParameter("captcha",RSAUtils.encryptByPublicKey(captcha, pubKey));
		} catch (Exception e1) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_BIND_URL, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog(getString(R.string.syn_loading));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				// A toast appears only for exception code 0; other failure codes just close the
				// dialog.
				if (error.getExceptionCode() == 0) {
					showToast(getString(R.string.socket_getdata_error));
				} 
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				CNGDataResult dataResult = gson.fromJson(response.result, CNGDataResult.class);
				// On success the progress dialog stays open, because getCardListDatas dismisses it
				// when the list request finishes.
				if (dataResult.isSuccess()) {
					getCardListDatas();//完成绑定后，获取卡列表
				}else{
					dismissProgressDialog();
					if(dataResult.getMessage()!=null && dataResult.getMessage().length()!=0){
						showToast(dataResult.getMessage());
					}else{
						showToast("系统繁忙，请稍后重试！");
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the bound cards after a bind. The list is saved through CNGDataMangage, or cleared
	 * when the result count is not positive. Then CNGCardEvent is posted so other screens can
	 * refresh, and the detail screen opens.
	 */
	private void getCardListDatas() {
		RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("username",RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
		} catch (Exception e1) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_BADING_LIST_URL, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				if (error.getExceptionCode() == 0) {
					showToast(getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissProgressDialog();
				int number = 0;//当前卡是第几张卡
				Gson gson = new Gson();
				CNGDataResult dataResult = gson.fromJson(response.result, CNGDataResult.class);
				if (dataResult.isSuccess()) {
					if(dataResult.getResult()>0){
						try {
							JSONObject obj = new JSONObject(response.result);
							JSONArray array = obj.getJSONArray("data");
							List<CNGCard> datas = new ArrayList<CNGCard>();
							// The detail screen gets the array length as "Id", treating the newest
							// card as the last one. If "data" cannot be parsed, or the list is
							// empty, Id stays 0.
							number = array.length();//默认最后一张绑定成功卡
							for (int i = 0; i < array.length(); i++) {
								datas.add(gson.fromJson(array.getJSONObject(i).toString(), CNGCard.class));
							}
							CNGDataMangage.saveCardList(CNG_AddActivity.this, datas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						CNGDataMangage.cleanCngListData(CNG_AddActivity.this);
					}
					showToast("绑定成功！");
					EventBus.getDefault().post(new CNGCardEvent());
					Intent intent = new Intent(CNG_AddActivity.this, CNG_DetailActivity.class);
					intent.putExtra("cardId", CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()));
					intent.putExtra("Id",number);
					startActivity(intent);
					finish();
				}else{
					showToast(dataResult.getMessage());
				}
			}
		});
	}
	/**
	 * Asks the server to send a captcha to the card's phone. A successful send starts the
	 * countdown that locks the button.
	 */
	private void reqYZMDatas(String mobile) {
		RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("mobile", RSAUtils.encryptByPublicKey(mobile, pubKey));
		} catch (Exception e1) {
		}
		String requestUrl = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(URLS.GET_CHECKCODE).toString();
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				progressDialog(getString(R.string.syn_loading));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				if (error.getExceptionCode() == 0) {
					showToast(getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissProgressDialog();
				// The cookie is read on every response, even a failed one, so the latest
				// JSESSIONID is what reqAddDatas sends.
				getSessionId();
				Gson gson = new Gson();
				CNGDataResult dataResult = gson.fromJson(response.result, CNGDataResult.class);
				if (dataResult.isSuccess()) {
					showToast(""+dataResult.getMessage());
					// 60000 ms in 1000 ms ticks: the button shows the remaining seconds for about
					// a minute, then unlocks.
					timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
					timeCount.start();//启动倒计时
				}else{
					showToast(dataResult.getMessage());
				}
			}
		});
	}
	//------------根据卡查询手机号
	private void getDatas(String cardId) {
		RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("username",RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			params.addQueryStringParameter("cardId",RSAUtils.encryptByPublicKey(cardId, pubKey));
		} catch (Exception e1) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_CARD_INFO_URL, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog(getString(R.string.syn_loading));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				if (error.getExceptionCode() == 0) {
					showToast(getString(R.string.socket_getdata_error));
				}
				cngCard = null;
				cng_phone_edt.setText("");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissProgressDialog();
				Gson gson = new Gson();
				CNGDataResult dataResult = gson.fromJson(response.result, CNGDataResult.class);
				if (dataResult.isSuccess()) {
					try {
						JSONObject obj = new JSONObject(response.result);
						cngCard = gson.fromJson(obj.getJSONObject("data").toString(), CNGCard.class);
						// A response reported as successful but without a cardId is treated as a
						// wrong card number, and the phone field stays empty.
						if(cngCard.getCardId() == null){
							cng_phone_edt.setText("");
							showToast("CNG卡号错误，请重新填写！");
						}else{
							// The field shows a masked form of the phone, while cngCard keeps the
							// full number for the requests.
							cng_phone_edt.setText(""+CNGDataMangage.getPhoneHidden(cngCard.getPhone()));
							cng_phone_edt.setEnabled(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					cng_phone_edt.setText("");
					if(dataResult.getMessage()!=null && dataResult.getMessage().length()>0){
						// This server message is replaced by the app's own "wrong card number"
						// prompt; other non-empty messages are shown as they are.
						if("系统未发现卡相关信息!".equals(dataResult.getMessage())){
							showToast("CNG卡号错误，请重新填写！");
						}else{
							showToast(dataResult.getMessage());
						}
					}else{
						showToast("CNG卡号错误，请重新填写！");
					}
					
				}
			}
		});
	}
	/**
	 * Reads the cookie store of the same HttpUtils client used by all requests and keeps the first
	 * JSESSIONID cookie. If there is none, the field keeps its previous value.
	 */
	private void getSessionId(){
		 DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
		  CookieStore cookieStore = httpClient.getCookieStore();
		  //获取Cookie
		  List<org.apache.http.cookie.Cookie> cookies = cookieStore.getCookies();
		  for (int i = 0; i < cookies.size(); i++) {
			  if("JSESSIONID".equals(cookies.get(i).getName())){
				  JSESSIONID = cookies.get(i).getValue();
				  break;
			  }
		  }
	}
	/**
	 * Countdown for the captcha button. Each tick disables the button and shows whole seconds left
	 * (59000 ms shows 59); onFinish restores the label and enables the button again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			cng_yzm_icon.setText("获取验证码");
			cng_yzm_icon.setEnabled(true);
			this.cancel();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			cng_yzm_icon.setEnabled(false);
			cng_yzm_icon.setText("等待" + millisUntilFinished / 1000 + "秒");
		}
	}
}
