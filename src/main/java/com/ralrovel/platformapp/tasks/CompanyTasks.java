/*
 * Loads the companies serving a city on a background thread and hands the list to the screen that
 * asked, chosen by a type code. doInBackground takes params[0] as the city, params[1] as the type
 * and an optional params[2] as the card id. It sends master=false for type "2" and true for any
 * other type. It then builds companyInfoList from the reply's data array. onPostExecute reads
 * these fields: an empty list gives a toast, and otherwise the type picks the target screen.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cardapply.CardApplyActivity;
import com.ralrovel.platformapp.ui.meter.CompanyActivity;
import com.ralrovel.platformapp.ui.setting.AddAccountNumberActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** 公司信息
 * ClassName:CompanyTasks
 */
public class CompanyTasks extends AsyncTask<String, String, String>{
	private BaseActivity activity;
	private ArrayList<CompanyInfoPojo> companyInfoList=new ArrayList<CompanyInfoPojo>();
	private String cityname="";
	private String type="";
	/**
	 * Set only when exactly three params are passed; otherwise an empty id goes to
	 * CompanyActivity.
	 */
	private String GasCardId="";
	public CompanyTasks(BaseActivity activity) {
		this.activity=activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			String requestUrl =URLS.getServerUrl()+URLS.COMPANY_TASK;
			List<NameValuePair> companyParams =new ArrayList<NameValuePair>();
			cityname=params[0];
			type=params[1];
			// At least two params are needed: with fewer, the index throws and the catch returns
			// company_error.
			if(params.length==3){
				GasCardId=params[2];
			}
			companyParams.add(new BasicNameValuePair("city",cityname));
			if (type.equals("2")) {
				companyParams.add(new BasicNameValuePair("master", "false"));
			}else{
				companyParams.add(new BasicNameValuePair("master", "true"));
			}
			HttpUtils_2 httputils=new HttpUtils_2();
			httputils.getHttpClient();
			// 获取返回数据
			String result = httputils.doPost(requestUrl,companyParams);
			if(!result.toString().equals("")){
				JSONObject resultAllata=new JSONObject(result.toString());
				boolean flag=resultAllata.getBoolean("success");
				String message=resultAllata.getString("message");
				if(flag){
					JSONArray mJsonArray=new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject=(JSONObject)mJsonArray.opt(k);
						CompanyInfoPojo companyinfo=new CompanyInfoPojo();
						companyinfo.setCompanyId(jsonObject.getString("id"));
						companyinfo.setCompanyCode(jsonObject.getString("code"));
						companyinfo.setCompanyName(jsonObject.getString("name"));
						companyinfo.setCityName(jsonObject.getString("cityName"));
						companyInfoList.add(companyinfo);
					}
				}
				// When success is false, the list stays empty and the server's message is returned
				// to be toasted.
				resultFlag = flag ? URLS.REQUEST_SUCCESS : message;
			}else{
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFlag=activity.getString(R.string.company_error);
		}

		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result.equals(URLS.REQUEST_SUCCESS)){
			// A successful reply with an empty data array produces a toast naming the city, for
			// example "X未开通业务…", and no screen opens.
			if (companyInfoList.size()==0) {
				activity.showToast(cityname+"未开通业务，请重新选择城市！");
			}else{
				// Types "1" and "4" both open CompanyActivity with the list and the card id, and
				// "4" also passes close="4". Types "2" and "3" cast the caller, so the caller must
				// be CardApplyActivity or AddAccountNumberActivity. Any other type does nothing
				// more.
				if (type.equals("1")) {
					//跳转查询公司列表
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("company_key", companyInfoList);
					intent.putExtras(bundle);
					intent.putExtra("id", GasCardId);intent.setClass(activity, CompanyActivity.class);
					activity.startActivity(intent);
				}else if (type.equals("2")) {
					//办卡申请
					((CardApplyActivity)activity).getCompanySuccess(companyInfoList);
				}else if (type.equals("3")) {
					//添加用户号
					((AddAccountNumberActivity)activity).setCity(companyInfoList);
				}else if (type.equals("4")) {
					//验证绑定公司号
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("company_key", companyInfoList);
					intent.putExtras(bundle);
					intent.putExtra("id", GasCardId);intent.putExtra("close",type);
					intent.setClass(activity, CompanyActivity.class);
					activity.startActivity(intent);
				}
			}
		}else{
			activity.showToast(result);
		}
		// Reached on every outcome, so the progress dialog closes whether or not a screen was
		// opened.
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
