/*
 * Shows one construction team's profile and its bookable time slots, and hands the chosen slot
 * back to the previous screen. Loading is chained: getConstructionDetail fills the profile and
 * then calls getMasterDate. getMasterDate builds the date tabs and reads the slot interval, then
 * calls getMasterTable. getMasterTable fills the slot grid, and choosing another date tab reruns
 * it with a progress dialog. dateTimeEvent is shared by all steps; it carries the chosen date and
 * times and is posted through EventBus on submit together with the team data.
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
import com.ralrovel.platformapp.homeserver.event.HomeSelectMasterEvent;
import com.ralrovel.platformapp.homeserver.event.MasterModel;
import com.ralrovel.platformapp.homeserver.pojo.HomeMasterSuedulingTable;
import com.ralrovel.platformapp.homeserver.tools.HomeShowTime;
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
 * Implements the indicator listener so that tapping a date tab reloads the slot grid for that
 * date.
 */
public class HomeConstructionDetailActivity extends HomeBaseActivity implements
		IndicatorLinearLayout.onIndicatorItemSelectedLinstener {
	/**
	 * Set from the first element of the profile response; stays null if that list is empty, and is
	 * posted as is on submit.
	 */
	private MasterModel model;
	@ViewInject(R.id.home_master_detail_head)
	private RoundImageView img_masterHead;
	@ViewInject(R.id.home_master_detail_rating)
	private RatingBar masterRating;
	@ViewInject(R.id.home_master_detail_name)
	private TextView masterName;
	@ViewInject(R.id.home_master_detail_work_num)
	private TextView masterWorkNumber;
	@ViewInject(R.id.home_master_detail_service_num)
	private TextView masterServiceNumber;
	@ViewInject(R.id.home_master_detail_skill)
	private TextView masterSkill;
	@ViewInject(R.id.home_master_detail_comment)
	private TextView masterComment;
	@ViewInject(R.id.home_master_detail_date_table)
	private NoScrollGridView dateGridView;
	@ViewInject(R.id.home_master_detail_date_indicator)
	private IndicatorLinearLayout dateIndicator;
	private HomeMasterSuedulingTableAdapter tableAdapter;
	@ViewInject(R.id.cng_head_tx)
	private TextView title;
	private HttpTool tool;
	private String constructionId;
	private String stationCode;
	/**
	 * Created lazily by any handler that needs it; passed in by the caller when a date and time
	 * were already picked.
	 */
	private HomeDateTimeEvent dateTimeEvent;
	/**
	 * The tab titles and their dateId strings are filled in lockstep, so a tab position is also an
	 * index into dateList.
	 */
	private ArrayList<IndicatorLinearLayout.TableTitle> cycleList;
	private ArrayList<String> dateList;
	/**
	 * The slot list behind tableAdapter, already stripped of past times when the chosen date is
	 * today.
	 */
	private ArrayList<HomeMasterSuedulingTable> tables;
	/**
	 * Taken from the work-time response message and used on submit to derive the end time from the
	 * start time.
	 */
	private String timeInterval;// 默认时间间隔
	private String businessId;
	/**
	 * Restored onto the morning or afternoon button when the other one is picked; 0 means enabled,
	 * in the codes of setButtonSelectedStatus.
	 */
	private int morningStatus = 0;
	private int afternoonStatus = 0;
	private boolean buttonIsSelected;//按钮是否点击过

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_master_detail);
		// Injection has to follow setContentView and come before initView, which writes to the
		// injected title view.
		ViewUtils.inject(this);
		initView();
		// The Gson of this tool parses the slot list in getMasterTable, so it has to exist before
		// any schedule response arrives.
		tool = new HttpTool(this, 2, true);
		initData();
	}

	private void initView() {
		//获取intent中数据
		if (getIntent() != null) {
			// Any of these extras may be null; initData then skips all loading if constructionId
			// is empty.
			constructionId = getIntent().getStringExtra("constructionId");
			stationCode = getIntent().getStringExtra("stationCode");
			businessId = getIntent().getStringExtra("businessId");
			dateTimeEvent = (HomeDateTimeEvent) getIntent()
					.getSerializableExtra("HomeDateTimeEvent");
		}
		// The slot grid stays hidden until getMasterTable receives a non-empty list.
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		findViewById(R.id.home_master_detail_date_table).setVisibility(View.GONE);
		findViewById(R.id.home_master_detail_submit_btn).setVisibility(View.VISIBLE);
		title.setText("施工队详情");
	}

	private void initData() {
		// Without an id no request is made, and the screen keeps its blank layout.
		if (!TextUtils.isEmpty(constructionId)) {
			// 获取施工队信息
			getConstructionDetail();
		}
	}

	/**
	 * 获取施工队信息
	 */
	private void getConstructionDetail() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("constructionId", constructionId);
		// smartId goes on the query string while constructionId goes in the POST body.
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool.getHttpUtils().send(
				HttpRequest.HttpMethod.POST,
				"http://app.example:8082/dispatch/api/home/master/constructionInfo.do",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The dialog opened here stays up through getMasterDate and is closed by
						// getMasterTable or by one of the error paths.
						progressDialog("数据加载中.....");
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						dismissProgressDialog();
						showToast("数据加载失败");

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						try {
							String json = arg0.result;
							LogOut.logTipsI("http://app.example:8082/dispatch/api/home/master/constructionInfo.do_:" + json);
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);

								// optBoolean yields false when the key is missing, so a reply
								// without it follows the failure branch.
								boolean success = obj.optBoolean("success");
								if (success) {
									String listStr = obj.optString("list");
									Type type = new TypeToken<ArrayList<MasterModel>>() {
									}.getType();
									List<MasterModel> tempList = new Gson()
											.fromJson(listStr, type);
									// Only the first team is shown, but getMasterDate still runs
									// when the list is empty.
									if (tempList != null && tempList.size() > 0) {
										model = tempList.get(0);
										// 渲染数据
										BitmapUtils bm = new BitmapUtils(
												HomeConstructionDetailActivity.this);
										bm.configDefaultLoadFailedImage(R.drawable.home_photo_man);
										bm.configDefaultLoadingImage(R.drawable.home_photo_man);
										bm.display(img_masterHead,
												model.getMasterIcon());
										masterName.setText(model.getMasterName());
										masterWorkNumber
												.setText("工号："
														+ model.getMasterNumber());
										String allStr = "已服务 "
												+ model.getMasterCount() + " 次";
										masterServiceNumber.setText(StringTools.highlight(
												allStr, model.getMasterCount()));
										// The rating is set only for a numeric score; for example
										// "4.5" becomes 4.5f, and a blank or non-numeric score
										// keeps the default.
										if (!TextUtils.isEmpty(model.getMasterScore()) && StringTools.isNum(model.getMasterScore())) {
											masterRating.setRating(Float
													.valueOf(model.getMasterScore()));
										}
										// Joins the comma-separated labels with " | ", for example
										// "tile,paint,plumb" becomes "tile | paint | plumb".
										String lableStr = "";
										if (!(TextUtils.isEmpty(model.getLable()))) {
											String[] lableArray = model
													.getLable().split(",");
											for (int i = 0; i < lableArray.length; i++) {
												if (i != lableArray.length - 1) {
													lableStr += lableArray[i] + " | ";
												} else {
													lableStr += lableArray[i];
												}
											}
										}
										masterSkill.setText(lableStr);
										masterComment.setText("("
												+ model.getCommentNum() + ")");
									}
									
									//获取施工队条件选择刷新表格
									getMasterDate();
								}else{
									// On a failed reply the dialog closes, and a toast appears
									// only if the server sent a message.
									dismissProgressDialog();
									String msg = obj.optString("message");
									if(!TextUtils.isEmpty(msg)){
										showToast(msg);
									}
								}
							} else {
								// An empty body closes the dialog without any message.
								dismissProgressDialog();
							}

						} catch (Exception e) {
							// A parse or binding error closes the dialog so the screen is not left
							// blocked.
							dismissProgressDialog();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取施工队日历标签
	 */
	private void getMasterDate() {
		HashMap<String, String> time_map = new HashMap<String, String>();
		// Asks for the work-time tabs of this business, marked with the construction use type.
		time_map.put("copyrightId", UserUtil.getAeroCode(mContext));
		time_map.put("businessId", businessId);
		time_map.put("useType", HomeShowTime.userTpyeConstruction + "");
		HttpTool httpTool = new HttpTool(mContext, 2, true);
		httpTool.postSend("http://app.example:8081/comeservice/worktime/getTime",
				time_map, new HttpToolResult() {

					@Override
					public void onHttpStart() {

					}

					@Override
					public void onHttpFullSucc(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Only a reply flagged as successful replaces timeInterval; otherwise
							// it keeps its previous value, which is null at first.
							if (object.optBoolean("success", false)) {
								timeInterval = object.optString("message");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpError(HttpException ex, String msg) {
						// On error getMasterTable is never reached, so the dialog from
						// getConstructionDetail is closed here.
						dismissProgressDialog();
					}

					@Override
					public void onHttpSucc(String result, String message) {
						try {
							if (!TextUtils.isEmpty(result)) {
								// Fresh lists on each reply, so old tabs and date ids never mix
								// with new ones.
								cycleList = new ArrayList<IndicatorLinearLayout.TableTitle>();
								dateList = new ArrayList<String>();
								JSONArray arr = new JSONArray(result);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = arr
											.optJSONObject(i);
									// 显示日期标签
									String dateName = jsonObject
											.optString("dateName");
									String dateId = jsonObject
											.optString("dateId");
									String subTitle = TimeTools.formatDate(
											dateId, "MM/dd");
									String mainTitle = "";
									// The three relative day names are shown as they are; any
									// other non-empty name becomes
									// TimeTools.getWorkOfDate(dateId), and an empty name drops the
									// day.
									if ("今天".equals(dateName)
											|| "明天".equals(dateName)
											|| "后天".equals(dateName)) {
										mainTitle = dateName;
									} else if(!TextUtils.isEmpty(dateName)){//如果不为空
										mainTitle = TimeTools.getWorkOfDate(dateId);
									}
									// The title and the date id are added together so that the two
									// lists stay aligned by position.
									if (dateIndicator != null
											&& !TextUtils.isEmpty(mainTitle)) {
										cycleList.add(dateIndicator
												.newTableTitle(mainTitle,
														subTitle));
										dateList.add(dateId);
									}
								}
								dateIndicator.setTabItemTitles(cycleList);
								
								//如果时间不为空,则设置当前选择时间
								if (dateTimeEvent != null) {
									String selectDate = dateTimeEvent.getDate();
									// Restores an earlier choice: if the event date equals the
									// third dateId, tab 2 is selected; a date not in the list
									// leaves the default tab.
									if (dateList != null && dateList.indexOf(selectDate) != -1) {
										int selectPosition = dateList
												.indexOf(selectDate);
										dateIndicator
												.setSelectItemTable(selectPosition);
									}
								}
								
								// The tab listener is attached only after the tabs are built.
								dateIndicator
										.setonIndicatorItemSelectedLinstener(HomeConstructionDetailActivity.this);
								
							}
							// 获取施工队档期,不显示加载框
							getMasterTable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	/**
	 * 获取施工队档期表格数据
	 */
	protected void getMasterTable(boolean isShowDialog) {

		RequestParams params = new RequestParams();
		// The date is sent only when one has been passed in or picked from a tab.
		if (dateTimeEvent != null) {
			params.addBodyParameter("date", dateTimeEvent.getDate());
		}
		params.addBodyParameter("constructionId", constructionId);
		params.addBodyParameter("factory", UserUtil.getFactoryCode(this));
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool.getHttpUtils().send(
				HttpRequest.HttpMethod.POST,
				"http://app.example:8082/dispatch/api/home/master/conStructionSchedule.do",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Only tab-change reloads show their own dialog; the first load reuses the
						// dialog that is already open.
						if (isShowDialog) {
							progressDialog("数据加载中.....");
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						dismissProgressDialog();
						// After a failure the grid is hidden, so stale slots from another date are
						// not shown.
						dateGridView.setVisibility(View.GONE);
						showToast("数据加载失败");

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						// Any reply closes the dialog, whichever way it was opened.
						dismissProgressDialog();
						try {
							String json = arg0.result;
							LogOut.logTipsI("http://app.example:8082/dispatch/api/home/master/conStructionSchedule.do_:" + json);
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								boolean success = obj.optBoolean("success");
								if (success) {
									String result = obj.optString("list");
									if (!TextUtils.isEmpty(result)) {
										dateGridView.setVisibility(View.VISIBLE);
										Type type = new TypeToken<ArrayList<HomeMasterSuedulingTable>>() {
										}.getType();
										// Parsed into the field that the submit handler later
										// checks for size.
										tables = tool.getGson().fromJson(
												result, type);
										
										// 如果是当天,则剔除已经过期的时间
										amendResultSet();
										
										tableAdapter = new HomeMasterSuedulingTableAdapter(
												HomeConstructionDetailActivity.this, tables);
										// Afterwards the adapter is given the event's start time,
										// so the slot picked before stays marked.
										dateGridView.setAdapter(tableAdapter);
										
										// 设置当前已经选择的时间
										if (dateTimeEvent != null)
											tableAdapter.setSelectTime(dateTimeEvent.getFirstTime());
										
										
									} else {
										showToast("获取数据失败");
										dateGridView.setVisibility(View.GONE);
									}
								}else {
									// The grid is hidden only when there is a message to toast;
									// otherwise it keeps its previous state.
									String msg = obj.optString("message");
									if(!TextUtils.isEmpty(msg)){
										showToast(msg);
										dateGridView.setVisibility(View.GONE);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 如果是当天,则剔除已经过期的时间
	private void amendResultSet() {
		// Pruning applies only when the chosen date equals today's string from
		// TimeTools.getNowTime().
		String nowTime = TimeTools.getNowTime();
		if (dateTimeEvent != null && nowTime.equals(dateTimeEvent.getDate())) {
			Date dt = new Date();
			DateFormat df = new SimpleDateFormat("HH:mm");
			String dateTime = df.format(dt);
			Iterator<HomeMasterSuedulingTable> iter = tables.iterator();
			while (iter.hasNext()) {
		       HomeMasterSuedulingTable suedulingTable = iter.next();
		       // Times are compared as zero-padded "HH:mm" strings, so at 10:15 a slot "09:30"
		       // sorts lower and is removed, while "10:30" stays.
		       if (suedulingTable.getTime().compareTo(dateTime) < 0) {
		    	   iter.remove();
		       }
		    }
		}
	}

	@OnClick({ R.id.cng_head_left_imgbt, R.id.home_master_detail_submit_btn,R.id.home_master_detail_evaluation,R.id.home_master_detail_left_black,R.id.home_master_detail_right_black,R.id.home_master_detail_morning,R.id.home_master_detail_afternoon})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		case R.id.home_master_detail_submit_btn:
			// Submit needs a loaded, non-empty slot list; otherwise it stops with a toast and
			// nothing is posted.
			if (tableAdapter == null || tables == null || tables.size() == 0) {
				showToast("当前日期暂无排班");
				return;
			}
			
			if (dateTimeEvent == null) dateTimeEvent = new HomeDateTimeEvent();
			// The slot chosen in the grid becomes the start time; with no choice the handler
			// returns early.
			String firstTime = tableAdapter.getSelectTime();

			if (TextUtils.isEmpty(firstTime)) {
				showToast("请选择一个施工队档期");
				return;
				
			}
			// The end time is then derived from this start time and timeInterval.
			dateTimeEvent.setFirstTime(firstTime);

			// 根据施工队提供的时间间隔;计算结束时间
			dateTimeEvent.setSecondTime(TimeTools
					.getSecondTimeFromFirstTimeAndInterVal(
							firstTime,timeInterval));
			
			// The event carries the shown avatar drawable, the team model, the station code, the
			// date/time event and the team id to subscribers.
			HomeSelectMasterEvent homeSelectMasterEvent = new HomeSelectMasterEvent();// 使用事件分发传递参数
			Drawable drawable = img_masterHead.getDrawable();
			homeSelectMasterEvent.setMasterHead(drawable);
			homeSelectMasterEvent.setMasterModel(model);
			homeSelectMasterEvent.setStationCode(stationCode);
			homeSelectMasterEvent.setHomeDateTimeEvent(dateTimeEvent);
			homeSelectMasterEvent.setConstructionId(constructionId);
			EventBus.getDefault().post(homeSelectMasterEvent);
			// After posting, the team-selection screen class is finished, and then this screen.
			finish(HomeSelectConstructionActivity.class);
			finish();
			
			
			break;
		case R.id.home_master_detail_evaluation:
			// The evaluation list gets the team id under "id", with isFromMasterDetail set to
			// false.
			Intent it = new Intent(this,HomeEvaluationListActivity.class);
			it.putExtra("id", constructionId);
			it.putExtra("isFromMasterDetail", false);
			startActivity(it);
			break;
		// Page arrows only move the tab strip; the slot grid reloads when a tab is chosen.
		case R.id.home_master_detail_left_black:
			//上一页
			dateIndicator.flipPreviousPage();
			break;
		case R.id.home_master_detail_right_black:
			//下一页
			dateIndicator.flipNextPage();
			break;
		case R.id.home_master_detail_morning:
			// Morning sets the fixed range 00:00–12:00, which does not depend on the slot grid.
			if (dateTimeEvent == null) dateTimeEvent = new HomeDateTimeEvent();
			dateTimeEvent.setFirstTime("00:00");
			dateTimeEvent.setSecondTime("12:00");
			buttonIsSelected = true;
			// The chosen button is shown as selected with code 10, and the other button returns to
			// its stored status.
			setButtonSelectedStatus(R.id.home_master_detail_morning,10);
			setButtonSelectedStatus(R.id.home_master_detail_afternoon,afternoonStatus);
			break;
		case R.id.home_master_detail_afternoon:
			if (dateTimeEvent == null) dateTimeEvent = new HomeDateTimeEvent();
			dateTimeEvent.setFirstTime("12:00");
			// Afternoon sets 12:00 as the start and "00:00" as the end.
			dateTimeEvent.setSecondTime("00:00");
			buttonIsSelected = true;
			setButtonSelectedStatus(R.id.home_master_detail_afternoon,10);
			setButtonSelectedStatus(R.id.home_master_detail_morning,morningStatus);
			break;
		}

	}

	@Override
	public void onItemSelectedLinstener(View v, int position) {

		// The position indexes dateList, which is valid because tabs and date ids are added in
		// pairs.
		if (dateList != null && dateList.size() > 0) {
			String date = dateList.get(position);
			if (!TextUtils.isEmpty(date)) {
				if (dateTimeEvent == null) dateTimeEvent = new HomeDateTimeEvent();
				dateTimeEvent.setDate(date);
				// A reload triggered by a tab shows its own dialog, because none is open at that
				// point.
				getMasterTable(true);
			}
		}
	}
	
	/**
	 * 设置按钮状态
	 * @param buttonResourceId
	 * @param buttonTargetStatus
	 */
	private void setButtonSelectedStatus(int buttonResourceId, int buttonTargetStatus) {
		// Codes: 0 means enabled with an orange background and black text, 1 means disabled with
		// grey, and 10 means selected, disabled with green and white text; any other value leaves
		// the button unchanged.
		if (buttonTargetStatus == 0) {
			findViewById(buttonResourceId).setEnabled(true);
			findViewById(buttonResourceId).setBackgroundResource(R.drawable.home_select_background_orange);
			((TextView)findViewById(buttonResourceId)).setTextColor(mContext.getResources().getColor(R.color.black));
		} else if (buttonTargetStatus == 1) {
			findViewById(buttonResourceId).setEnabled(false);
			findViewById(buttonResourceId).setBackgroundResource(R.drawable.home_select_background_grey);
			((TextView)findViewById(buttonResourceId)).setTextColor(mContext.getResources().getColor(R.color.greycolor));
		} else if (buttonTargetStatus == 10) {
			findViewById(buttonResourceId).setEnabled(false);
			findViewById(buttonResourceId).setBackgroundResource(R.drawable.home_select_background_green);
			((TextView)findViewById(buttonResourceId)).setTextColor(mContext.getResources().getColor(R.color.white));
		}
	}
	
}
