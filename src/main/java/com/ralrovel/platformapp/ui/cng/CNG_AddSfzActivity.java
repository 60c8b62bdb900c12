/*
 * Lets the user bind a card by entering a 16-digit card number, shown in groups of four, and a 15-
 * or 18-character identity number. onCreate fills the card field from the "cardId" extra, and the
 * attached formatter looks the card up through getDatas whenever the number without spaces reaches
 * 16 characters. Submitting runs checkData, then reqAddDatas posts the bind request. On success,
 * getCardListDatas fetches and stores the bound cards, posts CNGCardEvent, opens the detail screen
 * and finishes. Every request RSA-encrypts the phone number stored under "user" preferences. The
 * progress dialog opened by the bind request stays up until the list request ends.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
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

import de.greenrobot.event.EventBus;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:CNG_AddSfzActivity
 * Function: 添加身份证
 *
 */
public class CNG_AddSfzActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Hidden in onCreate, so its onClick branch does not fire here.
	 */
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	
	@ViewInject(R.id.cng_head_left_imgbt)//返回
	private ImageButton cng_head_left_imgbt;
	
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	
	/**
	 * Shows the number with spaces inserted, so every check reads it through
	 * CNGDataMangage.getNoCardStr rather than as raw text.
	 */
	@ViewInject(R.id.cng_input_edt)//卡号
	private EditText cng_input_edt;
	
	/**
	 * Despite its name, this field holds the identity number that is sent as identityId.
	 */
	@ViewInject(R.id.cng_phone_edt)//身份证号
	private EditText cng_phone_edt;
	
	@ViewInject(R.id.cng_input_sfz_icon)//清空身份证号
	private ImageView cng_input_sfz_icon;
	
	@ViewInject(R.id.cng_input_icon)//清空卡号
	private ImageView cng_input_icon;
	
	
	private PushSharedPreferences statuePreferences;//用户信息存储
	 /**
	  * Lookup keys for loginStates, in the same order; index 2 ("phonenumber") becomes the
	  * encrypted username in every request.
	  */
	 private final String[] state = { "nickname", "userstate", "phonenumber","password" };//用户信息键名集合
	 private String[] loginStates;//用户信息值集合 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_add_sfz);
		ViewUtils.inject(this);
		head_tx.setText("身份证验证");
		cng_head_right_imgbt.setVisibility(View.GONE);
		ExitApplication.getInstance().addCNGActivity(this);
		statuePreferences = new PushSharedPreferences(CNG_AddSfzActivity.this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		cng_input_icon.setOnClickListener(this);
		cng_input_sfz_icon.setOnClickListener(this);
		// The formatter is attached before the text is preset, so the preset number is grouped
		// and, if it has 16 digits, looked up at once.
		bankCardNumAddSpace(CNG_AddSfzActivity.this, cng_input_edt);//四个数格式化，显示卡号
		// A missing extra yields null, and null + "" puts the text "null" in the field.
		cng_input_edt.setText(getIntent().getStringExtra("cardId")+"");
		cng_phone_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon for the identity field is shown only while that field holds text.
				if(cng_phone_edt.getText().toString().length()>0){
					cng_input_sfz_icon.setVisibility(View.VISIBLE);
				}else{
					cng_input_sfz_icon.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 
	 * onClick:多个按钮增加点击事件监听. <br/>
	 *
	 * @param v 点击按钮
	 */
	@Override
	public void onClick(View v) {
		// The checks are independent ifs: header buttons match by reference, the rest by view id.
		if (v == cng_head_left_imgbt) {
			finish();
		}
		if (v== cng_head_right_imgbt) {
			Intent intent = new Intent(CNG_AddSfzActivity.this,CNG_CardListActivity.class);
			startActivity(intent);
		}
		if(v.getId() == R.id.cng_input_icon){
			cng_input_edt.setText("");
		}
		if(v.getId() == R.id.cng_input_sfz_icon){
			cng_phone_edt.setText("");
		}
		if(v.getId() == R.id.cng_add_sfz_sumbit_bt){
			//验证身份证
			checkData();
		}
	}

	/**
	 * 
	 * checkData:验证身份证号.<br/>
	 * 
	 */
	private void checkData() {
		// The card number must have exactly 16 characters once spaces are removed, e.g. "6225 1234
		// 5678 9012" passes. The identity number is checked only by raw length (15 or 18), with
		// any characters allowed.
		if(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() != 16
				|| CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 0){
			showToast("请输入16位卡号！");
		}else if((cng_phone_edt.getText().toString().length() == 15 || cng_phone_edt.getText().toString().length() == 18) ) {
			reqAddDatas(cng_phone_edt.getText().toString(),CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()));
		}else{
			showToast("请输入正确的身份证！");
		}
	}

	
	/**
	 * 
	 * reqAddDatas:绑定请求.<br/>
	 *
	 * @param identityId
	 * @param cardId
	 */
	private void reqAddDatas(String identityId,String cardId) {
		// Builds the key with RSAUtils.getPublicKey from the two encoded strings; getCardListDatas
		// and getDatas build the same key.
		RSAPublicKey pubKey=RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"AQAB");
		HttpUtils httpUtils=new HttpUtils();
		 RequestParams params = new RequestParams(); 
		 // Each value is encrypted separately. If encryption throws, the exception is swallowed
		 // and the request is still sent with whatever parameters were already added.
		 try {
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));//手机号
			params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(cardId, pubKey));
			params.addQueryStringParameter("identityId", RSAUtils.encryptByPublicKey(identityId, pubKey));
		} catch (Exception e) {
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_BIND_URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// This dialog is not dismissed when the bind succeeds; getCardListDatas closes it
				// when the list request finishes.
				progressDialog(getString(R.string.syn_loading));
			}
			
			
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				// Only exception code 0 produces a toast; other failures just close the dialog.
				if (arg0.getExceptionCode() == 0){
					showToast(getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				final CNGDataResult dataResult = gson.fromJson(arg0.result, CNGDataResult.class);
				// A successful bind chains straight into the list refresh. A failed one shows the
				// server message, or a generic "system busy" toast if there is none.
				if(dataResult.isSuccess()){
					getCardListDatas();
				}else{
					dismissProgressDialog();
					if (dataResult.getMessage() != null && dataResult.getMessage().length() != 0) {
						showToast(dataResult.getMessage());
					} else {
						showToast("系统繁忙，请稍后重试！");
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * getCardListDatas:绑定成功更新列表.<br/>
	 *
	 */
	private void getCardListDatas(){
		RSAPublicKey pubKey=RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"AQAB");
		HttpUtils httpUtils=new HttpUtils();
		 RequestParams params = new RequestParams(); 
		 try {
			// The list request carries only the encrypted username.
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
		} catch (Exception e) {
		}
		 
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_BADING_LIST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// No dialog is opened here, because the one from the bind request is still
				// showing.
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				if (arg0.getExceptionCode() == 0){
					showToast(getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgressDialog();
				Gson gson = new Gson();
				final CNGDataResult dataResult = gson.fromJson(arg0.result, CNGDataResult.class);
				// The count of returned cards, passed on as the "Id" extra; it stays 0 if the list
				// is empty or parsing fails.
				int number  = 0;
				if(dataResult.isSuccess()){
					// A positive result means there are cards to store; otherwise the cached list
					// is cleared, so the list screen shows its empty state.
					if(dataResult.getResult() > 0){
						try {
							// The raw response is parsed again with org.json to reach the "data"
							// array, and Gson maps each element to a CNGCard. On JSONException
							// nothing is saved, but the success path below still runs.
							JSONObject object = new JSONObject(arg0.result);
							JSONArray array = object.getJSONArray("data");
							number = array.length();
							List<CNGCard> datas = new ArrayList<CNGCard>();
							for(int i=0;i<array.length();i++){
								JSONObject objects = array.getJSONObject(i);
								CNGCard card = gson.fromJson(objects.toString(), CNGCard.class);
								datas.add(card);
							}
							CNGDataMangage.saveCardList(CNG_AddSfzActivity.this, datas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						CNGDataMangage.cleanCngListData(CNG_AddSfzActivity.this);
					}
					showToast("绑定成功！");
					// Posted after the list is saved, so CNG_CardListActivity.listEvent reloads
					// the new data.
					EventBus.getDefault().post(new CNGCardEvent());
					setResult(101);
					Intent intent  = new Intent(CNG_AddSfzActivity.this,CNG_DetailActivity.class);
					// Sends the card number without spaces, taken from the field as it reads now.
					intent.putExtra("cardId", CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()));
					intent.putExtra("Id", number);
					startActivity(intent);
					finish();
				}else{
					showToast(dataResult.getMessage());
				}
				
			}
		});
	}

	
	/**
	 * Keeps the card field grouped as "1234 5678 9012 3456" and moves the cursor to follow. The
	 * fields hold state shared across one edit: a snapshot of the text in buffer, the count of
	 * spaces before the edit, and whether this edit should be reformatted.
	 */
	public void bankCardNumAddSpace(final Context context, final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();

				buffer.append(s.toString());
				// An edit qualifies only if the length changed and the new text is over 3
				// characters. The toggle matters because setText in afterTextChanged re-enters
				// this watcher while isChanged is still true, so that inner pass flips it off and
				// does not reformat again.
				if (onTextLength != beforeTextLength && onTextLength > 3) {
					if (isChanged == false) {
						isChanged = true;
					} else {
						isChanged = false;
					}
				} else {
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs first for each edit: it resets the snapshot and counts the spaces already
				// present, for the cursor adjustment later.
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

			@Override
			public void afterTextChanged(Editable s) {
				// More than 16 characters without spaces wipes the whole field and skips
				// formatting.
				if(CNGDataMangage.getNoCardStr(mEditText.getText().toString()).length()>16){
					mEditText.setText("");
					Toast.makeText(context, "卡号长度不能超过16位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(mEditText.getText().toString().length()>0){
					cng_input_icon.setVisibility(View.VISIBLE);
				}else{
					cng_input_icon.setVisibility(View.GONE);
				}
				
				
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Strips every space, leaving only the typed characters.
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
						// Inserting at 4, 9 and 14 gives groups of four, because each space shifts
						// the later digits along by one. For 16 digits the result is 19 characters
						// with 3 spaces, and index 19 is never reached.
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves right by the number of new spaces. For example, typing a
					// fifth digit turns "1234" (0 spaces) into "1234 5" (1 space), so the cursor
					// goes from 5 to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor into the new text before it is applied.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// This setText fires the watcher again, and that nested pass takes the else
					// branch below.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}else{
					
					// Reached on the nested pass after reformatting, or on edits that do not
					// qualify. A full 16-digit number triggers the server lookup.
					if (CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 16) {
						getDatas(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()));
					}

					// Emptying the card field also clears the identity field.
					if(CNGDataMangage.getNoCardStr(cng_input_edt.getText().toString()).length() == 0){
						cng_phone_edt.setText("");
					}
				} 

				
			}
		});
	}
	
	/**
	 * 
	 * SFZCardNumAddSpace:身份证添加空格格式.<br/>
	 *
	 * @param context
	 * @param mEditText
	 */
	public void SFZCardNumAddSpace(final Context context, final EditText mEditText) {
		// Same grouping logic as bankCardNumAddSpace, but capped at 18 characters and with no
		// lookup; it toggles the card field's clear icon.
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();

				buffer.append(s.toString());
				if (onTextLength != beforeTextLength && onTextLength > 3) {
					if (isChanged == false) {
						isChanged = true;
					} else {
						isChanged = false;
					}
				} else {
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

			@Override
			public void afterTextChanged(Editable s) {
				if(CNGDataMangage.getNoCardStr(mEditText.getText().toString()).length()>18){
					mEditText.setText("");
					Toast.makeText(context, "身份证号码长度不能超过18位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(mEditText.getText().toString().length()>0){
					cng_input_icon.setVisibility(View.VISIBLE);
				}else{
					cng_input_icon.setVisibility(View.GONE);
				}
				
				
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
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
						if (index == 4 || index == 9 || index == 14 || index == 19) {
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
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}

				
			}
		});
	}
	
	
	/**
	 * 
	 * getDatas:请求卡号信息 .<br/>
	 * @param cardId 卡号
	 */
	private void getDatas(String cardId) {
		// Asks the server whether the card exists, sending the encrypted username and card number.
		RSAPublicKey pubKey=RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"AQAB");
		RequestParams params = new RequestParams(); 
		try {
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(cardId, pubKey));
		} catch (Exception e) {
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URLS.CNG_CARD_INFO_URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				progressDialog(getString(R.string.syn_loading));
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				if (arg0.getExceptionCode() == 0){
					showToast(getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgressDialog();
				Gson gson = new Gson();
				final CNGDataResult dataResult = gson.fromJson(arg0.result, CNGDataResult.class);
				// A success response still needs "data" to have a cardId. A null cardId clears the
				// identity field and reports a wrong card number. A missing "data" object only
				// logs the JSONException.
				if(dataResult.isSuccess()){
					
					try {
						JSONObject object = new JSONObject(arg0.result);
						CNGCard card = gson.fromJson(object.getJSONObject("data").toString(), CNGCard.class);
						if(card.getCardId() == null){
							cng_phone_edt.setText("");
							showToast("CNG卡号错误，请重新填写！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					// Any failure clears the identity field. The server's "no card information
					// found" message, or an empty message, is replaced with the wrong-card-number
					// toast; other messages are shown as they are.
					cng_phone_edt.setText("");
					if(dataResult.getMessage() != null && dataResult.getMessage().length() > 0){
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
	

}
