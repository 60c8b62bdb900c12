/*
 * Fetches the message list in the background and keeps only the entries whose image is already in
 * the ImageManager cache, then hands them to MessageActivity. doInBackground sends params[0] as
 * the "carousel" query value and parses the JSON reply into MessageImagePojo objects. It fills two
 * lists in step as it goes. onPostExecute shows a toast for any result other than success, then
 * passes both lists to showImageData while the host activity is still running.
 */
package com.ralrovel.platformapp.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MessageImagePojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.ImageManager;
import com.ralrovel.platformapp.ui.message.MessageActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageImageTasks extends AsyncTask<Object, String, String> {

	private MessageActivity messageActivity;
	private List<MessageImagePojo> messageImageList = new ArrayList<MessageImagePojo>();
	/**
	 * Parallel to messageImageList: both are added in the same step, so the bitmap at each index
	 * belongs to the pojo at that index.
	 */
	private  ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public MessageImageTasks(MessageActivity messageActivity){
		this.messageActivity = messageActivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag = "";

		try {
			String url = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(
					URLS.MESSAGE_LIST).toString();
			Map<String, Object> map = new HashMap<String, Object>();
			// 设置提交的数据
			map.put("carousel", params[0]);
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();

			String httpPostMessage = httputils.doGet(url, map);

			// An empty reply maps to the socket_error text. The result is therefore
			// REQUEST_SUCCESS, the server's message, or a localized error, and onPostExecute
			// toasts all but the first.
			if (httpPostMessage.toString().equals("")) {
				resultFlag = messageActivity.getString(com.ralrovel.blueapp.R.string.socket_error);
			} else {
				JSONObject resultAllata = new JSONObject(
						httpPostMessage.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {

					JSONArray mJsonArray = resultAllata.getJSONArray("messageEntities");
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);

						MessageImagePojo imageInfo = new MessageImagePojo();

						imageInfo.setMsg_content(jsonObject.getString("content"));
						imageInfo.setUrl(jsonObject.getString("url"));

						imageInfo.setImage_url( jsonObject.getString("image"));

						// 只保留已缓存图片的消息
						Bitmap bitmap = ImageManager.getBitmapFromCache(jsonObject.getString("image"));
						// Entries with no cached bitmap are dropped, so the lists can be shorter
						// than messageEntities. Missing images are not downloaded here.
						if(bitmap != null){
							
							bitmapList.add(bitmap);
							messageImageList.add(imageInfo);
						}
					}

					resultFlag = URLS.REQUEST_SUCCESS;

				} else {
					resultFlag = message;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If the host is gone, resultFlag stays empty; onPostExecute then shows no toast,
			// because its own host check fails as well.
			if(messageActivity != null && messageActivity.getActivity() != null){
			resultFlag = messageActivity.getString(com.ralrovel.blueapp.R.string.message_error);
			}
		}
		return resultFlag;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		if ( !result.equals(URLS.REQUEST_SUCCESS) && messageActivity != null && messageActivity.getActivity() != null) {
			Toast.makeText(messageActivity.getActivity(), result, Toast.LENGTH_SHORT)
					.show();
		} 
		// Runs after a failure too, passing whatever entries were added before the error, or empty
		// lists if none were.
		if(messageActivity != null && messageActivity.getActivity() != null && !messageActivity.getActivity().isFinishing()){
			messageActivity.showImageData(messageImageList,bitmapList);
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
