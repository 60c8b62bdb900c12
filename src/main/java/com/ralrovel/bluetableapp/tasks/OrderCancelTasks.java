/*
 * Cancels an order on the server for OrderFormActivity. doInBackground RSA-encrypts the order id
 * from args[0], posts it, and returns URLS.REQUEST_SUCCESS or a message. onPostExecute removes the
 * order locally on success. On failure it reloads the prepared order info and shows the message.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetoothtable.R;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单删除 操作
 * 
 */
// AsyncTask<传入的参数，执行时进度显示，返回的数据类型>
public class OrderCancelTasks extends AsyncTask<Object, String, String> {
	private OrderFormActivity orderFormActivity;

	public OrderCancelTasks(OrderFormActivity orderform) {
		this.orderFormActivity = orderform;
	}

	@Override
	protected String doInBackground(Object... args) {
		String resultFlag = "";
		HttpUtils_2 httputils;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.ORDER_CANCEL;

			List<NameValuePair> orderParams = new ArrayList<NameValuePair>();
			orderParams.add(new BasicNameValuePair("orderId", RSAUtils
					.encryptByPublicKey(args[0].toString(), pubKey)));

			httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			String result = httputils.doPost(requestUrl, orderParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					String message = resultAllata.getString("message");
					resultFlag = message;
				}
			} else {
				resultFlag = orderFormActivity.getString(R.string.table_socket_error);
			}
		} catch (Exception e) {
			// Every exception gives the same generic order delete message, including a null
			// args[0] or a reply that cannot be parsed.
			resultFlag = orderFormActivity.getString(R.string.table_order_delete_error);
		}

		return resultFlag;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		 if(result.equals(URLS.REQUEST_SUCCESS)){
			 orderFormActivity.deleteOrederData();
		 }
		 else{
			 // On failure the order is not removed locally; the activity reloads its prepared
			 // order info before the message appears.
			 orderFormActivity.getPrepareOrderInfor();
			 Toast.makeText(orderFormActivity, result, Toast.LENGTH_SHORT).show();
		 }
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// publishProgress is never called in this class, so this override never runs.
		super.onProgressUpdate(values);
	}

}
