/*
 * Fetches the city list on a background thread and opens the city picker with it. doInBackground
 * posts an empty parameter list and turns each element of the reply's data array into a CityPojo
 * holding name, fullName and shortName. The results are collected in citynameList. onPostExecute
 * passes that list as a Serializable extra and starts CityActivity for a result with request code
 * 1, or toasts the error text.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CityPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.home.CityActivity;
import com.ralrovel.platformapp.ui.home.ECEJHomeActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** 城市ActivityTasks
 * ClassName:CityTasks
 */
public class CityTasks extends AsyncTask<String, String, String> {
	private ECEJHomeActivity activity;
	/**
	 * Written on the worker thread and read in onPostExecute once the worker has finished. It is
	 * sent only on success, so a list left partly filled by a parse exception is never passed on.
	 */
	private ArrayList<CityPojo> citynameList=new ArrayList<CityPojo>();

	public CityTasks(ECEJHomeActivity activity) {
		this.activity=activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			String requestUrl =URLS.getServerUrl()+URLS.CITY_TASK;
			List<NameValuePair> loginParams =new ArrayList<NameValuePair>();
			HttpUtils_2 httputils=new HttpUtils_2();
			httputils.getHttpClient();
			// 获取返回数据
			String result = httputils.doPost(requestUrl,loginParams);
		    if(!result.toString().equals("")){
				JSONObject resultAllata=new JSONObject(result.toString());
				boolean flag=resultAllata.getBoolean("success");
				String message=resultAllata.getString("message");
				if(flag){
					// data is read as a string and parsed again as an array. An element that is
					// not a JSON object makes the cast throw, which yields city_error.
					JSONArray mCityJsonArray=new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mCityJsonArray.length(); k++) {
				    	JSONObject jsonObject=(JSONObject)mCityJsonArray.opt(k);
				    	CityPojo cityinfo=new CityPojo();
				    	cityinfo.setCityname(jsonObject.getString("name"));
				    	cityinfo.setPinyin(jsonObject.getString("fullName"));
				    	cityinfo.setPy(jsonObject.getString("shortName"));
				    	citynameList.add(cityinfo);
				    }
					resultFlag = URLS.REQUEST_SUCCESS;
				}else{
					resultFlag = message;
				}
		    }else{
		    	 resultFlag = activity.getString(R.string.socket_error);
		    }
		} catch (Exception e) {
			resultFlag=activity.getString(R.string.city_error);
		}
		return resultFlag;
	}
	@Override
	protected void onPostExecute(String result) {
		if(result.equals(URLS.REQUEST_SUCCESS)){
			//跳转
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("citynameList", citynameList);
			intent.putExtras(bundle);intent.setClass(activity.getActivity(), CityActivity.class);
			// Started from the home activity, so the picked result returns there with request code
			// 1.
			activity.startActivityForResult(intent, 1);
		}else{
			Toast.makeText(activity.getActivity(),result, Toast.LENGTH_SHORT).show();
		}
		((BaseActivity)activity.getActivity()).dismissProgressDialog();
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
