/*
 * Fetches the payment methods for a corporation and sales type in the background, then hands them
 * to the screen that started the task. doInBackground posts corpCode and salesType and turns each
 * entity element into a PaymentTypePojo in paymentDataList. It returns either URLS.REQUEST_SUCCESS
 * or a message to show. onPostExecute runs on the UI thread and reads the type field set during
 * the background step to pick which activity subclass receives the list. The progress dialog is
 * dismissed whatever the outcome.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.platformapp.ui.cng.CNG_RechargeActivity;
import com.ralrovel.platformapp.ui.meter.MeterOrderPaymentActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络获取支付方式
 */
public class QueryPaymentTypeTasks extends AsyncTask<String, String, String> {

	/**
	 * Filled only in doInBackground and read only in onPostExecute; AsyncTask runs the two in that
	 * order, so the list is handed over without locking.
	 */
	private ArrayList<PaymentTypePojo> paymentDataList = new ArrayList<>();
	private BaseActivity activity;
	private String type = "";

	public QueryPaymentTypeTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			String requestUrl = URLS.getServerUrl() + URLS.QUERY_PAYMENT_TYPE_TASKS;
			List<NameValuePair> typeParams = new ArrayList<>();
			typeParams.add(new BasicNameValuePair("corpCode", params[0]));
			type = params[1];
			typeParams.add(new BasicNameValuePair("salesType", type));

			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, typeParams);

			// An empty reply is treated as a connection failure and reported with the socket error
			// string.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("entity"));
					for (int k = 0; k < mJsonArray.length(); k++) {

						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);

						PaymentTypePojo typepojo = new PaymentTypePojo();
						typepojo.setPayment_name(jsonObject.getString("name"));
						typepojo.setPayment_type(jsonObject.getInt("id"));
						paymentDataList.add(typepojo);
					}
					// The success marker is returned even when entity is an empty array, so the
					// screen then receives an empty list.
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					// When the server reports failure, its own message becomes the result and is
					// later shown as a toast.
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Any network or parse exception ends here, including a missing success, entity, name
			// or id key.
			resultFlag = activity.getString(R.string.get_payment_type_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// "P" goes to the meter order screen, "I" to prepayment and "C" to CNG recharge, and
			// any other code updates no screen. The activity passed in must be the subclass
			// matching the code, or the cast throws.
			if (type.equals("P")) {
				((MeterOrderPaymentActivity) activity).initViews(paymentDataList);
			} else if (type.equals("I")) {
				((PrePaymentActivity) activity).initViews(paymentDataList);
			} else if (type.equals("C")) {
				((CNG_RechargeActivity) activity).initViews(paymentDataList);
			}

		} else {
			activity.showToast(result);
			activity.dismissProgressDialog();
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}
}
