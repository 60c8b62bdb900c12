/*
 * Loads one page of messages from the server and hands the list to MessageActivity. Each message's
 * status flag is set true when its id is among those MessageDataService has stored locally. The
 * constructor takes the MessageDataService instance from messageActivity.getActivity(), so
 * messageActivity must be non-null when the task is created. doInBackground sends params[0] as
 * "page" with downloadCount false and converts each entry's postDate through GetDateClass. It
 * returns REQUEST_SUCCESS, the server message or a localized error, and onPostExecute acts only
 * while the host activity is running.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MessageIdPojo;
import com.ralrovel.platformapp.pojo.MessageInfoPojo;
import com.ralrovel.platformapp.service.MessageDataService;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.ui.message.MessageActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageTasks extends AsyncTask<Object, String, String> {
	private MessageActivity messageActivity;
	private List<MessageInfoPojo> messageInforList = new ArrayList<MessageInfoPojo>();
	private MessageDataService messageService;
	/**
	 * Replaced by the locally stored id list once the server reports success.
	 */
	private  List<MessageIdPojo> messageIdList = new ArrayList<MessageIdPojo>();
	public MessageTasks(MessageActivity messageActivity){
		this.messageActivity = messageActivity;
		messageService = MessageDataService.getInstance(messageActivity.getActivity());
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag = "";

		try {
			String url = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(
					URLS.MESSAGE_LIST).toString();
			Map<String, Object> map = new HashMap<String, Object>();
			// 设置提交的数据
			map.put("page", params[0]);
			map.put("downloadCount", "false");
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();

			String httpPostMessage = httputils.doGet(url, map);

			if (httpPostMessage.toString().equals("")) {
				resultFlag = messageActivity.getString(com.ralrovel.blueapp.R.string.socket_error);
			} else {
				JSONObject resultAllata = new JSONObject(
						httpPostMessage.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					// Read once per run and only on success, so ids stored after this point do not
					// affect this page.
					messageIdList = messageService.readMessageDataList();
					JSONArray mJsonArray = resultAllata
							.getJSONArray("messageEntities");
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);

						GetDateClass time = new GetDateClass();
						String dataTime = jsonObject.getString("postDate");

						MessageInfoPojo msgInfo = new MessageInfoPojo();

						msgInfo.setMsg_title(jsonObject.getString("title"));
						// The date is kept in the form produced by getTimeFromTimestamp, not as
						// the raw postDate value.
						msgInfo.setMsg_date(time.getTimeFromTimestamp(dataTime));
						msgInfo.setMsg_content(jsonObject.getString("content"));
						msgInfo.setUrl(jsonObject.getString("url"));
						msgInfo.setCarousel(jsonObject.getBoolean("carousel"));
						msgInfo.setImage_url(jsonObject.getString("image"));
						String messageid = jsonObject.getString("id");
						msgInfo.setMsg_id(messageid);
						// Starts false; the loop below sets it to true on an id match.
						msgInfo.setMsg_statue(false);
						
						// 本地已保存的消息id对应的消息状态置为true
						for(int j=0;j<messageIdList.size();j++){
							if(messageIdList.get(j).getMsg_id().equals(messageid)){
								msgInfo.setMsg_statue(true);
							}
						}

						messageInforList.add(msgInfo);
					}

					resultFlag = URLS.REQUEST_SUCCESS;

				} else {
					resultFlag = message;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			// A parsing failure partway through leaves the earlier messages in messageInforList,
			// and onPostExecute still delivers them alongside this error toast.
			resultFlag = messageActivity.getString(com.ralrovel.blueapp.R.string.message_error);
		}
		return resultFlag;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		if(messageActivity != null && messageActivity.getActivity() != null && !messageActivity.getActivity().isFinishing()){
			
		if ( !result.equals(URLS.REQUEST_SUCCESS)) {
			Toast.makeText(messageActivity.getActivity(), result, Toast.LENGTH_SHORT)
					.show();
		}
		// Also called on failure, so the activity receives an empty or partial list rather than no
		// call at all.
		messageActivity.initMessageData(messageInforList);
		super.onPostExecute(result);
		}
		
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
