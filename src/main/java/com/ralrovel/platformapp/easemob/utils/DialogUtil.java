/*
 * Shows a yes/no dialog asking the user to download another app. The confirm button reads a
 * download URL saved in the "share" preferences and opens it with a view intent.
 */
package com.ralrovel.platformapp.easemob.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ralrovel.platformapp.widget.CustomDialog;

/**
 * 消息服务相关提示Dialog
 *
 */
public class DialogUtil {

	/**
	 * This text is the dialog body; the empty second argument fills the next dialog field.
	 */
	private static final String MSG = "e城公服与e城e家业务合并，请下载e城e家APP享受更多生活服务。";
	
	/**
	 * 
	 * showDownIntegrateVersionDialog:提示下载集成版本
	 */
	public static void showDownIntegrateVersionDialog(final Context context) {

		final CustomDialog customDialog = new CustomDialog(context);
		customDialog.showYesOrNoDialog(MSG, "", "前去下载", "稍后", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL comes from the "downloadUrl" key, so some other code must save it there
				// before the button can open anything.
				SharedPreferences sharedPreferences = context.getSharedPreferences("share",
						Context.MODE_PRIVATE);
				String downloadUrl = sharedPreferences.getString("downloadUrl", null);
				// A missing or empty URL leaves the dialog open and shows a short "server busy"
				// toast, so the user can tap again later.
				if (!TextUtils.isEmpty(downloadUrl)) {
					Uri uri = Uri.parse(downloadUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
					customDialog.dismiss();
				} else {
					Toast.makeText(context, "服务器繁忙", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second button only dismisses the dialog.
				customDialog.dismiss();
			}
		});
	}
}
