/*
 * Cancels an order on the server and reports the outcome to OrderFormActivity. doInBackground
 * RSA-encrypts params[0] as "orderId" and POSTs it. The result is REQUEST_SUCCESS, the server's
 * message, socket_error for an empty reply, or order_delete_error for any exception. onPostExecute
 * removes the order's data on success, or calls getPrepareOrderInfor and toasts the reason on
 * failure.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderCancelTasks extends AsyncTask<Object, String, String> {

	private OrderFormActivity orderFormActivity;

	public OrderCancelTasks(OrderFormActivity orderform) {
		this.orderFormActivity = orderform;

	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag = "";
		try {
			
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String url = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(URLS.ORDER_CANCEL).toString();
				
			List<NameValuePair> orderParams = new ArrayList<NameValuePair> ();
			// params[0] may be any object; its toString() value is what gets encrypted and sent.
			orderParams.add(new BasicNameValuePair("orderId", RSAUtils.encryptByPublicKey(params[0].toString(),pubKey)));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();

			String httpPostMesstage = httputils.doPost(url, orderParams);
			
			if(httpPostMesstage.toString().equals("")){
				resultFlag = orderFormActivity.getString(com.ralrovel.blueapp.R.string.socket_error);
			}else{
				JSONObject resultAllata = new JSONObject(httpPostMesstage
						.toString());
				boolean flag = resultAllata.getBoolean("success");
				
				if(flag){
					resultFlag = URLS.REQUEST_SUCCESS;
				}else{
					// The message field is read only on failure; if it is missing, the lookup
					// throws and the result becomes order_delete_error.
					resultFlag = resultAllata.getString("message");
				}
			}
			
			

		} catch (Exception e) {
			resultFlag = orderFormActivity.getString(com.ralrovel.blueapp.R.string.order_delete_error);
		}
		return resultFlag;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			orderFormActivity.deleteOrederData();
		}else{
			// getPrepareOrderInfor is called before the toast appears, on every non-success
			// result, including network and parsing errors.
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
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

}
