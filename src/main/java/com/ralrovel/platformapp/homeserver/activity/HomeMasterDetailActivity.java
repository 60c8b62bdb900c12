/*
 * Shows a master's profile, a row of bookable dates and that master's time slots for the chosen
 * date, then hands the chosen master and slot back via EventBus. Loading is a chain: onCreate
 * reads the launch extras, getMasterDetail fills the profile, and on success calls getMasterDate.
 * getMasterDate builds the date tabs and then calls getMasterTable, which loads the slot grid. The
 * shared dateTimeEvent carries the selected date and slot through this chain, into tab changes and
 * into the submit button. The progress dialog opened by the first request stays up until the
 * schedule or an error closes it.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeMasterSuedulingTableAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;
import com.ralrovel.platformapp.homeserver.event.HomeMapEvent;
import com.ralrovel.platformapp.homeserver.event.HomeMaterEvent;
import com.ralrovel.platformapp.homeserver.event.HomeSelectMasterEvent;
import com.ralrovel.platformapp.homeserver.event.MasterModel;
import com.ralrovel.platformapp.homeserver.pojo.HomeMasterSuedulingTable;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.tools.StringTools;
import com.ralrovel.platformapp.homeserver.tools.TimeTools;
import com.ralrovel.platformapp.homeserver.widget.IndicatorLinearLayout;
import com.ralrovel.platformapp.homeserver.widget.NoScrollGridView;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: HomeMasterDetailActivity
 * @Description:首页 工匠详情界面
 */
public class HomeMasterDetailActivity extends HomeBaseActivity
		implements IndicatorLinearLayout.onIndicatorItemSelectedLinstener {

	@ViewInject(R.id.cng_head_tx)
	private TextView title;

	@ViewInject(R.id.home_master_detail_head)
	private RoundImageView img_masterHead; // 师傅头像

	@ViewInject(R.id.home_master_detail_name)
	private TextView masterName; // 师傅姓名

	@ViewInject(R.id.home_master_detail_work_num)
	private TextView masterWorkNumber; // 师傅工号

	@ViewInject(R.id.home_master_detail_service_num)
	private TextView masterServiceNumber; // 已服务次数

	@ViewInject(R.id.home_master_detail_rating)
	private RatingBar masterRating; // 师傅星级

	@ViewInject(R.id.home_master_detail_skill)
	private TextView masterSkill; // 师傅技能

	@ViewInject(R.id.home_master_detail_comment)
	private TextView masterComment;// 师傅评论数

	/**
	 * Sent only to the worktime endpoint in getMasterDate.
	 */
	private String businessId; // 业务Id
	/**
	 * Read from the launch Intent; when it is empty nothing is ever requested, and it is also
	 * passed to the schedule request and the evaluation screen.
	 */
	private String masterId;

	/**
	 * This and stationCode are not used here beyond being copied into the HomeSelectMasterEvent on
	 * submit.
	 */
	private String vstelle;
	private String stationCode;
	/**
	 * 从别的页面传过来的日期，这个用来设置默认选中
	 */
	private HomeDateTimeEvent dateTimeEvent;

	/**
	 * First entry of the info response's list; stays null if that list is empty, and is then
	 * posted as null on submit.
	 */
	private MasterModel model;

	// ****************************时间表数据****************************
	@ViewInject(R.id.home_master_detail_date_indicator)
	private IndicatorLinearLayout dateIndicator;

	/**
	 * Tab titles shown by dateIndicator, index-aligned with dateList.
	 */
	private ArrayList<IndicatorLinearLayout.TableTitle> cycleList;

	/**
	 * dateId for each tab, so an indicator position maps straight to a date; a date is added only
	 * together with its title, which keeps both lists the same length.
	 */
	private ArrayList<String> dateList;

	@ViewInject(R.id.home_master_detail_date_table)
	private NoScrollGridView dateGridView;

	/**
	 * Rebuilt on every successful schedule load and null before the first one; submit checks it to
	 * tell whether any slots were loaded.
	 */
	private HomeMasterSuedulingTableAdapter tableAdapter;
	/**
	 * Used here only for its Gson instance when parsing the schedule list.
	 */
	private HttpTool tool;

	/**
	 * Slots for the selected date, already trimmed by amendResultSet when that date is today.
	 */
	private ArrayList<HomeMasterSuedulingTable> tables;

	/**
	 * Taken from the worktime response's message when success is true; used to work out the slot
	 * end time on submit, and stays null if that request fails.
	 */
	private String timeInterval;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_master_detail);
		ViewUtils.inject(this);
		addActivity(this);

		if (getIntent() != null) {
			dateTimeEvent = (HomeDateTimeEvent) getIntent().getSerializableExtra("HomeDateTimeEvent");
			masterId = getIntent().getStringExtra("masterId");
			businessId = getIntent().getStringExtra("businessId");
			vstelle = getIntent().getStringExtra("vstelle");
			stationCode = getIntent().getStringExtra("stationCode");
		}
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		title.setText("师傅详情");

		tool = new HttpTool(this, 2, true);
		initData();
	}

	private void initData() {
		// With no masterId the screen shows only its static layout and no dialog.
		if (!TextUtils.isEmpty(masterId)) {
			getMasterDetail();
		}
	}

	/**
	 * 获取师傅详情信息
	 */
	private void getMasterDetail() {
		RequestParams params = new RequestParams();
		// 师傅Id
		params.addBodyParameter("masterId", masterId);

		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));

		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://app.example:8082/dispatch/api/home/master/info.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("数据加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String json = arg0.result;
							LogOut.logTipsI("http://app.example:8082/dispatch/api/home/master/info.json_:" + json);
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								// optBoolean yields false when the key is missing, so a reply
								// without "success" takes the error branch.
								boolean isOK = obj.optBoolean("success");
								if (isOK) {
									// 解析得到MasterModel
									String listStr = obj.optString("list");

									Type type = new TypeToken<ArrayList<MasterModel>>() {
									}.getType();// 创建指定对象

									Gson gson = new Gson();
									@SuppressWarnings("unchecked")
									List<MasterModel> tempList = gson.fromJson(listStr, type);// 使用gson类解析json数据，，指定工厂为generic
																								// types
									if (null != tempList && tempList.size() > 0) {
										model = tempList.get(0);
										// 显示数值
										BitmapUtils bm = new BitmapUtils(HomeMasterDetailActivity.this);
										bm.configDefaultLoadFailedImage(R.drawable.home_photo_man);
										bm.configDefaultLoadingImage(R.drawable.home_photo_man);
										bm.display(img_masterHead, model.getMasterIcon());

										masterName.setText(model.getMasterName());
										masterWorkNumber.setText("工号：" + model.getMasterNumber());
										String timesStr = "已服务 " + model.getMasterCount() + " 次";
										masterServiceNumber.setText(StringTools.highlight(timesStr,
												model.getMasterCount()));
										if (!TextUtils.isEmpty(model.getMasterScore())) {

											// The score string is parsed as a float, e.g. "4.5"
											// gives four and a half stars; an empty score leaves
											// the bar at its layout value.
											masterRating.setRating(Float.valueOf(model.getMasterScore()));
										}
										String lableStr = "";
										if (!TextUtils.isEmpty(model.getLable())) {
											// Joins comma-separated labels with " | ", e.g.
											// "a,b,c" becomes "a | b | c"; a single label gets no
											// separator.
											String[] lableArray = model.getLable().split(",");
											for (int i = 0; i < lableArray.length; i++) {
												if (i != lableArray.length - 1) {
													lableStr += lableArray[i] + " | ";
												} else {
													lableStr += lableArray[i];
												}
											}
										}
										masterSkill.setText(lableStr);
										masterComment.setText("(" + model.getCommentNum() + ")");

									}
									// The dialog from onStart stays open, because
									// getMasterTable(false) does not open another one and
									// dismisses it when it finishes.
									getMasterDate();
								} else {
									// A failed reply ends the chain here, so neither dates nor
									// slots are loaded.
									dismissProgressDialog();
									String msg = obj.optString("message");
									if (!TextUtils.isEmpty(msg)) {
										showToast(msg);
									}
								}
							} else {
								dismissProgressDialog();
							}
						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						progressDialog("数据加载中.....");
					}
				});
	}

	/*************************** 获取期率表日期 ********************************/
	private void getMasterDate() {
		// 根据copyrightId获取期率表日期
		HashMap<String, String> time_map = new HashMap<String, String>();
		time_map.put("copyrightId", UserUtil.getAeroCode(mContext));
		time_map.put("businessId", businessId);

		// A separate HttpTool instance for this request; the tool field is only used for its Gson.
		HttpTool httpTool = new HttpTool(mContext, 2, true);
		httpTool.postSend("http://app.example:8081/comeservice/worktime/getTime", time_map, new HttpToolResult() {

			@Override
			public void onHttpStart() {
			}

			@Override
			public void onHttpFullSucc(String result) {
				try {

					JSONObject object = new JSONObject(result);

					if (object.optBoolean("success", false)) {
						timeInterval = object.optString("message");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onHttpError(HttpException ex, String msg) {
				// On error the dialog closes and getMasterTable is never called, so the grid stays
				// empty.
				dismissProgressDialog();
			}

			@Override
			public void onHttpSucc(String result, String message) {

				try {

					if (!TextUtils.isEmpty(result)) {
						// 解析日期数据，并为Indicator赋初值
						cycleList = new ArrayList<IndicatorLinearLayout.TableTitle>();
						dateList = new ArrayList<String>();
						JSONArray arr = new JSONArray(result);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jsonObject = arr.optJSONObject(i);
							String dateName = jsonObject.optString("dateName");
							String dateId = jsonObject.optString("dateId");
							// The tab subtitle is the date in MM/dd form.
							String subTitle = TimeTools.formatDate(dateId, "MM/dd");
							String mainTitle = "";
							// The three relative-day names are kept as titles; any other non-empty
							// name is replaced by the weekday computed from dateId, and an empty
							// name leaves the title empty so the date is skipped.
							if ("今天".equals(dateName) || "明天".equals(dateName) || "后天".equals(dateName)) {
								mainTitle = dateName;
							} else if (!TextUtils.isEmpty(dateName)) {
								mainTitle = TimeTools.getWorkOfDate(dateId);
							}
							// Adding to both lists in one step keeps dateList positions equal to
							// indicator positions, which onItemSelectedLinstener relies on.
							if (dateIndicator != null && !TextUtils.isEmpty(mainTitle)) {
								dateList.add(dateId);
								cycleList.add(dateIndicator.newTableTitle(mainTitle, subTitle));
							}
						}
						// 赋值
						dateIndicator.setTabItemTitles(cycleList);

						// 选中
						if (dateTimeEvent != null) {
							// Falls back to the first tab when the date passed in is not among the
							// returned dates.
							int selectPosition = 0;
							String selectDate = dateTimeEvent.getDate();
							if (dateList != null && dateList.indexOf(selectDate) != -1) {
								selectPosition = dateList.indexOf(selectDate);
							}
							dateIndicator.setSelectItemTable(selectPosition);
						}
						// Indicator回调监听
						dateIndicator.setonIndicatorItemSelectedLinstener(HomeMasterDetailActivity.this);

					}
					// Runs even when the date result is empty, so the slot grid still loads for
					// the date passed in, if any.
					getMasterTable(false);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * isShowDialog is false in the load chain, where the first request's dialog is still showing,
	 * and true on a tab change, which needs its own dialog.
	 */
	protected void getMasterTable(final boolean isShowDialog) {
		// 获取师傅排班表
		RequestParams params = new RequestParams();
		params.addBodyParameter("masterId", masterId);
		// Without a selected date no date parameter is sent.
		if (dateTimeEvent != null) {
			params.addBodyParameter("date", dateTimeEvent.getDate());
		}
		params.addBodyParameter("factory", UserUtil.getFactoryCode(this));
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));

		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));

		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://app.example:8082/dispatch/api/home/master/schedule.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						dateGridView.setVisibility(View.GONE);
						showToast("数据加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Closes whichever dialog is open, including the one left open since
						// getMasterDetail.
						dismissProgressDialog();
						try {
							String json = arg0.result;
							LogOut.logTipsI("http://app.example:8082/dispatch/api/home/master/schedule.json_:" + json);
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								boolean isOK = obj.optBoolean("success");
								if (isOK) {
									// 解析得到排班时间表
									String result = obj.optString("list");
									// An empty list hides the grid, so an earlier date's slots are
									// not left on screen.
									if (!TextUtils.isEmpty(result)) {
										dateGridView.setVisibility(View.VISIBLE);
										Type type = new TypeToken<ArrayList<HomeMasterSuedulingTable>>() {
										}.getType();// 创建指定对象

										tables = tool.getGson().fromJson(result, type);

										// Past slots are removed before the adapter is built, so
										// they never appear in the grid.
										amendResultSet();

										tableAdapter = new HomeMasterSuedulingTableAdapter(
												HomeMasterDetailActivity.this, tables);
										dateGridView.setAdapter(tableAdapter);
										// Pre-selects the slot passed in from the calling screen,
										// if any.
										if (dateTimeEvent != null) {
											tableAdapter.setSelectTime(dateTimeEvent.getFirstTime());
										}
									} else {
										showToast("获取数据失败");
										dateGridView.setVisibility(View.GONE);
									}
								} else {
									String msg = obj.optString("message");
									if (!TextUtils.isEmpty(msg)) {
										showToast(msg);
										dateGridView.setVisibility(View.GONE);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						if (isShowDialog) {
							progressDialog("数据加载中.....");
						}
					}
				});
	}

	/**
	 * 当天的排班中去掉已过去的时间段
	 */
	private void amendResultSet() {
		// Trims only when the selected date equals TimeTools.getNowTime(); other dates keep all
		// their slots.
		if (dateTimeEvent != null && TimeTools.getNowTime().equals(dateTimeEvent.getDate())) {
			// 获取当前时间
			Date dt = new Date();
			DateFormat df = new SimpleDateFormat("HH:mm");
			String dateTime = df.format(dt);

			Iterator<HomeMasterSuedulingTable> iter = tables.iterator();
			while (iter.hasNext()) {
				HomeMasterSuedulingTable suedulingTable = iter.next();
				// A plain string comparison, which orders times correctly only if slot times use
				// the same zero-padded HH:mm form; e.g. at 14:05 "13:30" is removed and "14:30" is
				// kept.
				if (suedulingTable.getTime().compareTo(dateTime) < 0) {
					iter.remove();
				}
			}
		}
	}

	@OnClick({ R.id.cng_head_left_imgbt, R.id.home_master_detail_left_black, R.id.home_master_detail_right_black,
			R.id.home_master_detail_submit_btn, R.id.home_master_detail_evaluation })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		case R.id.home_master_detail_left_black:
			// These two arrows only page the date tabs; a schedule request follows only when a tab
			// is selected.
			dateIndicator.flipPreviousPage();
			break;
		case R.id.home_master_detail_right_black:
			dateIndicator.flipNextPage();
			break;
		case R.id.home_master_detail_submit_btn:
			// Blocks submit when no schedule loaded or every slot was trimmed away.
			if (null == tableAdapter || null == tables || tables.size() == 0) {
				showToast("当前日期暂无排班");

			} else if (null != tableAdapter) {
				// Created here when the screen was opened without a date, so the chosen slot has
				// somewhere to go.
				if (dateTimeEvent == null) {
					dateTimeEvent = new HomeDateTimeEvent();
				}
				String firstTime = tableAdapter.getSelectTime();
				if (TextUtils.isEmpty(firstTime)) {
					showToast("请选择一个师傅档期");
				} else {
					dateTimeEvent.setFirstTime(firstTime);
					// The end time is derived from the chosen start time and the interval from the
					// worktime request.
					dateTimeEvent.setSecondTime(TimeTools
							.getSecondTimeFromFirstTimeAndInterVal(dateTimeEvent.getFirstTime(), timeInterval));

					// 通过EventBus发布数据
					HomeSelectMasterEvent event = new HomeSelectMasterEvent();
					// Passes the avatar bitmap already on screen, so the receiver need not reload
					// it.
					Drawable drawable = img_masterHead.getDrawable();
					event.setMasterHead(drawable);
					event.setHomeDateTimeEvent(dateTimeEvent);
					event.setMasterModel(model);
					event.setStationCode(stationCode);
					event.setVstelle(vstelle);

					// Publishes the selection plus two signal events before closing this screen.
					EventBus.getDefault().post(event);
					EventBus.getDefault().post(new HomeMapEvent());
					EventBus.getDefault().post(new HomeMaterEvent());
					finish();
				}
			}
			break;
		case R.id.home_master_detail_evaluation:
			Intent it = new Intent(this, HomeEvaluationListActivity.class);
			// The evaluation list receives the master id and a flag marking that it was opened
			// from this screen.
			it.putExtra("id", masterId);
			it.putExtra("isFromMasterDetail", true);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelectedLinstener(View v, int position) {
		// Updates the shared date and reloads the slots with their own dialog; with no dates
		// loaded the tap is ignored.
		if (dateList != null && dateList.size() > 0) {
			String date = dateList.get(position);
			if (!TextUtils.isEmpty(date)) {
				if (dateTimeEvent == null) {
					dateTimeEvent = new HomeDateTimeEvent();
				}
				dateTimeEvent.setDate(date);

				getMasterTable(true);
			}
		}
	}
}
