/*
 * Loads one user's questions and answers with a blocking POST and returns them with a status in an
 * IdeasDataReturn. The user id is encrypted, each returned item becomes an IdeasInfoPojo, and the
 * activity is used only for message strings.
 */
package com.ralrovel.platformapp.tasks;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.IdeasInfoPojo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.IdeaNoticeActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.IdeasDataReturn;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询意见列表. Not an AsyncTask: the call returns after the POST, so the caller chooses the thread.
 */
public class QueryIdeasListTask {

	private IdeaNoticeActivity activity;

	public QueryIdeasListTask(IdeaNoticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The user's questions, oldest first, each with the answer once there is one (type "1"),
	 * otherwise type "0".
	 */
	public IdeasDataReturn queryIdeasListTask(String userId) {
		// On success only the list is set and the message is left untouched; on failure only the
		// message is set and the list stays unset.
		IdeasDataReturn ideasDataReturn = new IdeasDataReturn();
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.QUERY_IDEAS_LIST_TASKS;
			List<NameValuePair> ideasParams = new ArrayList<NameValuePair>();
			ideasParams.add(new BasicNameValuePair("userId", RSAUtils.encryptByPublicKey(userId, pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, ideasParams);
			// "" comes from HttpUtils_2 on a transport failure or a non-200 status, so it is
			// reported as socket_error.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					ArrayList<IdeasInfoPojo> ideasInfoList = new ArrayList<IdeasInfoPojo>();
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
					// One converter is shared by all items instead of being created for each one.
					GetDateClass date = new GetDateClass();
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
						IdeasInfoPojo ideasinfo = new IdeasInfoPojo();
						ideasinfo.setProblem(jsonObject.getString("problem"));
						// optString gives "" for a missing answer, which marks the item as type
						// "0"; any non-empty answer, even a single space, gives "1".
						String answer = jsonObject.optString("answer");
						ideasinfo.setAnswer(answer);
						ideasinfo.setType(answer.equals("") ? "0" : "1");
						// A missing postDate or problem throws, the whole list is lost, and the
						// error is reported as message_error.
						ideasinfo.setDate_time(date.getTimeFromTimestamp(jsonObject.getString("postDate")));
						ideasInfoList.add(ideasinfo);
					}
					ideasDataReturn.setIdeasInfoList(ideasInfoList);
				} else {
					ideasDataReturn.setMessage(resultAllata.getString("message"));
				}
				ideasDataReturn.setSuccess(flag);
			} else {
				ideasDataReturn.setSuccess(false);
				ideasDataReturn.setMessage(activity.getString(R.string.socket_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ideasDataReturn.setSuccess(false);
			ideasDataReturn.setMessage(activity.getString(R.string.message_error));
		}
		return ideasDataReturn;
	}
}
