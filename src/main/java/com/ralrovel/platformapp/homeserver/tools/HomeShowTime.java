/*
 * Fetches the bookable dates for a business, opens ChooseTimeTools on them, and writes the pick
 * into a TextView and a GetDate callback. The request goes through HttpTool unencrypted with
 * LISTTAG, so the success branch receives array text for Gson to turn into ServerTimePojo objects.
 * Results arrive only in asynchronous callbacks, and errors show a toast and call getNo(true).
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;
import com.ralrovel.platformapp.tools.UserUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeShowTime {

	// 设置用户类型 0：所有用户 1：施工队
	public static int userTpyeAny = 0;
	/**
	 * Master and any are both 0, so either sends the same useType.
	 */
	public static int userTpyeMaster = 0;
	public static int userTpyeConstruction = 1;

	/**
	 * This instance map is reused, and each call overwrites the same three keys before sending.
	 */
	private Map<String, String> time_map = new HashMap<String, String>();

	/**
	 * It is static, so every instance shares it. showTime returns it before the request ends, so
	 * the caller gets the text of an earlier pick, or empty the first time.
	 */
	static String str = "";

	/**
	 * 用于显示时间的空件
	 * 
	 * @param mContext
	 *            上下文
	 * @param editText
	 *            所要显示的控件
	 * @param businessId
	 *            时间查询的业务编号
	 * @param useType
	 *            用户类型,0：所有用户 ,1：施工队
	 * @param getDate
	 *            获取时间的接口.
	 */
	public String showTime(final Activity mContext, final TextView editText,
			String businessId, int useType, final GetDate getDate) {

		time_map.put("copyrightId", UserUtil.getAeroCode(mContext));
		time_map.put("businessId", businessId);
		time_map.put("useType", useType + "");
		// LISTTAG makes HttpTool reparse data as an array, and true sends jsonData in plain form
		// with a debug flag.
		final HttpTool httpTool = new HttpTool(mContext, HttpTool.LISTTAG,
				true);

		httpTool.postSend("http://service.example:8081/comeservice/worktime/getTime",
				time_map, new HttpToolResult() {

			@Override
			public void onHttpStart() {

			}

			@Override
			public void onHttpFullSucc(String result) {

			}

			@Override
			public void onHttpError(HttpException ex, String message) {
				Toast.makeText(mContext, message + "数据查询失败",
						Toast.LENGTH_SHORT).show();
				if (getDate != null) {
					getDate.getNo(true);
				}
			}

			@Override
			public void onHttpSucc(String result, String message) {

				final List<ServerTimePojo> list = httpTool.getGson().fromJson(
						result, new TypeToken<List<ServerTimePojo>>() {
						}.getType());

				// The listener is attached after the dialog is shown; this works because the
				// confirm button reads it only when clicked.
				ChooseTimeTools tTimeTools = new ChooseTimeTools(list, mContext);
				tTimeTools.showDateDialog();
				tTimeTools
						.setDateInfoInterFace(new ChooseTimeTools.DateInfoInterFace() {

							@Override
							public void getInfo(String dateStr, String dateId,
									String timeStr, String timeId) {
								// No slot was loaded for the first date, so there is no time to take.
								if (timeStr == null) {
									return;
								}
								// Example: dateId 12 and timeStr 09:00-10:00 show 12  09:00-10:00,
								// and getTime then receives 12, 09:00 and 10:00.
								str = dateId + "  " + timeStr;
								String timetwo = "";
								if (timeStr.contains("-")) {
									String[] timeStrs = timeStr.split("-");
									timeStr = timeStrs[0];
									// A value such as 09:00- splits into one part, so the end part
									// stays empty.
									if (timeStrs.length > 1) {
										timetwo = timeStrs[1];
									}

								}
								if (editText != null) {
									editText.setText(str);
									editText.setTextColor(Color.BLACK);
								}
								if (getDate != null) {
									getDate.get(list);
									getDate.getTime(dateId, timeStr, timetwo);
								}
							}
						});
			}
		});

		return str;

	}

}
