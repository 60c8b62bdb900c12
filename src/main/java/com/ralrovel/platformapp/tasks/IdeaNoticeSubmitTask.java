/*
 * Submits a user's question with a blocking POST and folds every outcome into one ReturnResult
 * that the caller reads. The activity is used only to look up message strings.
 */
package com.ralrovel.platformapp.tasks;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.IdeaNoticeActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.ReturnResult;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 提交意见. Not an AsyncTask: the call returns after the POST, so the caller chooses the thread.
 */
public class IdeaNoticeSubmitTask {

	private IdeaNoticeActivity activity;

	public IdeaNoticeSubmitTask(IdeaNoticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the user name, the user id (both RSA-encrypted) and the question, as plain text since
	 * it can be longer than one RSA block.
	 */
	public ReturnResult queryIdeasListTask(String username, String userId, String problem) {
		// Filled on every path: success with the IdeaNotice_success text, or failure with the
		// server's message, socket_error or submitinfor_error.
		ReturnResult returnResult = new ReturnResult();
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.IDEA_NOTICE_SUBMIT_TASKS;
			List<NameValuePair> ideaParams = new ArrayList<NameValuePair>();
			ideaParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(username, pubKey)));
			ideaParams.add(new BasicNameValuePair("userId", RSAUtils.encryptByPublicKey(userId, pubKey)));
			ideaParams.add(new BasicNameValuePair("problem", problem));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, ideaParams);
			// "" comes from HttpUtils_2 on a transport failure or a non-200 status, so it is
			// reported as a socket error.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				// A reply without success, or a failed one without message, throws and ends as
				// submitinfor_error.
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					returnResult.setMessage(activity.getString(R.string.IdeaNotice_success));
				} else {
					returnResult.setMessage(resultAllata.getString("message"));
				}
				// The flag is copied unchanged, so the message set above always matches it.
				returnResult.setSuccess(flag);
			} else {
				returnResult.setSuccess(false);
				returnResult.setMessage(activity.getString(R.string.socket_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnResult.setSuccess(false);
			returnResult.setMessage(activity.getString(R.string.submitinfor_error));
		}
		return returnResult;
	}
}
