/*
 * Downloads the user's avatar with a plain GET and shows it on the settings screen. The user name
 * is appended to the query string without encoding; doInBackground stores the decoded Bitmap in a
 * field and returns a status string. onPostExecute then sets the compressed image, or clears the
 * avatar and toasts the error.
 */
package com.ralrovel.platformapp.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.ImageManager;
import com.ralrovel.platformapp.ui.setting.SettingActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetHandFileTask extends AsyncTask<String, String, String> {
	private SettingActivity activity;
	/**
	 * Written on the background thread and read in onPostExecute after it finishes; stays null
	 * when nothing decodes.
	 */
	public Bitmap bitmap = null;
	
	public GetHandFileTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";

		try {
			URL url = new URL(URLS.getServerUrl() + URLS.GET_HEAD_FILE
					+ "?userName=" + params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The 10-second limit covers connecting and each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");

			// Only an HTTP 200 response body is read; any other code is shown as a socket error.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				try {
					conn.getResponseMessage();
					// decodeStream returns null for data that is not an image, so a 200 with such
					// a body still counts as success and onPostExecute clears the avatar.
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					// Closing and disconnecting in finally runs even when decoding throws.
					inputStream.close();
					conn.disconnect();
				}
				resultFlag = URLS.REQUEST_SUCCESS;
			} else {
				resultFlag = activity.getString(R.string.socket_error);
		    }
		} catch (OutOfMemoryError e) {
			resultFlag = activity.getString(R.string.gethead_error);
		} catch (IOException e) {
			resultFlag = activity.getString(R.string.gethead_error_io);
		} catch (Exception e) {
			resultFlag = activity.getString(R.string.gethead_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// A successful response that decoded to nothing clears the avatar silently, with no
			// toast.
			if (bitmap != null) {
				activity.setAvatar(ImageManager.compressImage(bitmap));
			} else {
				activity.setAvatar(null);
			}
		} else {
			activity.setAvatar(null);
			Toast.makeText(activity.getActivity(), result, Toast.LENGTH_SHORT)
					.show();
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
