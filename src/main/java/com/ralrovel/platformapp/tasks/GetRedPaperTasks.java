/*
 * Asks the server for red packets in the background and sends the answer to whichever caller
 * params[2] names. doInBackground stores that code in type and the count in redPaper, then returns
 * either URLS.REQUEST_SUCCESS or an error text. onPostExecute runs after it on the main thread and
 * reads both fields: the start and login screens get a callback with the count, and every other
 * code goes to showRedPaper. The activity must be a SkipActivity for "S" and a LoginActivity for
 * "L", or the casts in onPostExecute fail.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.ui.skip.SkipActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 领取红包: params[0] user name, params[1] "true" (unclaimed packets), params[2] where it is asked
 * from ("S" start, "L" login, "I" IC card, "C" CNG, "P" gas bill). The server hands out the
 * packets of the running activity and answers the number of unclaimed ones in "data".
 */
public class GetRedPaperTasks extends AsyncTask<String, String, String> {

	private BaseActivity activity;
	/**
	 * Set from params[2] only after the key is built, so a failure before that leaves it "" and
	 * the error path only shows a toast, with no screen callback.
	 */
	private String type = "";
	/**
	 * Written in the background only on success and read after it on the main thread; it stays 0
	 * on every failure.
	 */
	private int redPaper = 0;

	public GetRedPaperTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			type = params[2];
			String requestUrl = URLS.getServerUrl() + URLS.GET_REDPAPER_TASKS;
			List<NameValuePair> redpaperParams = new ArrayList<NameValuePair>();
			// Only the user name is encrypted; status and type go as plain text.
			redpaperParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], pubKey)));
			redpaperParams.add(new BasicNameValuePair("status", params[1]));
			redpaperParams.add(new BasicNameValuePair("type", params[2]));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, redpaperParams);
			// HttpUtils_2 answers "" for any transport failure or non-200 status, so this branch
			// means the call failed, not that the server sent an empty list.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					// A missing or non-numeric data field throws here, lands in the catch and is
					// reported as getredpaper_error.
					redPaper = resultAllata.getInt("data");
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFlag = activity.getString(R.string.getredpaper_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.dismissProgressDialog();
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// For "S" and "L" the screen decides what comes next, so showRedPaper runs for every
			// other code, e.g. "P" after a gas bill.
			if (type.equals("S")) {
				((SkipActivity) activity).GetRedPaperReturn(redPaper);
			} else if (type.equals("L")) {
				((LoginActivity) activity).sendCountNumber(redPaper);
				((LoginActivity) activity).GetRedPaperReturn(redPaper);
			} else {
				showRedPaper();
			}
		} else {
			activity.showToast(result);
			// The start and login screens move on without the packets.
			if (type.equals("S")) {
				((SkipActivity) activity).GetRedPaperReturn(0);
			} else if (type.equals("L")) {
				((LoginActivity) activity).GetRedPaperReturn(0);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * After a payment: the count is kept and broadcast for the badge, and new packets are offered.
	 */
	private void showRedPaper() {
		// The global count and the broadcast are updated even when the count is 0, so listeners
		// also learn of an empty count; the dialog appears only when the count is positive.
		Constants.REDPAPER_COUNT = redPaper;
		Intent intentcount = new Intent("redpaper_count");
		intentcount.putExtra("redpapercount", redPaper);
		activity.sendBroadcast(intentcount);
		if (redPaper > 0) {
			final CustomDialog dialog = new CustomDialog(activity);
			// The first listener closes the dialog and opens RedPaperActivity; the second only
			// closes it.
			dialog.showRedpaperDialog("恭喜您，收到" + redPaper + "个红包，是否立即领取？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.startActivity(new Intent(activity, RedPaperActivity.class));
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
