/*
 * Shows a user's CNG card statistics for the last six months as a line chart and a per-card list,
 * in either recharge mode (type 1) or expense mode (type 2). onCreate reads the mode from the
 * intent, sets up the chart, then calls getDatas, which posts the encrypted phone number and, on
 * success, fills datas with one CNGSummaryBean per card. initDatas draws the monthly points of one
 * card, and initDatasList sums each card's points into the list rows. Both read the shared type
 * field, so a mode change from the header button must rebuild both. Tapping a list row marks it in
 * flags and redraws the chart for that card.
 */
package com.ralrovel.platformapp.ui.cng;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.CNGSummary;
import com.ralrovel.platformapp.pojo.CNGSummaryBean;
import com.ralrovel.platformapp.pojo.CNGSummaryCardBean;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNG_SummaryLineActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton head_right_imgbt;
	@ViewInject(R.id.cng_chart)
	private LineChart mChart;
	@ViewInject(R.id.cng_data_list)
	private ListView cng_data_list;
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	@ViewInject(R.id.cng_summary_tips_tx)
	private TextView cng_summary_tips_tx;
	@ViewInject(R.id.cng_summary_bottom_tips_tx)
	private TextView cng_summary_bottom_tips_tx;
	
	private PushSharedPreferences statuePreferences;
	/**
	 * Values come back in the order of the state keys, so index 2 holds the phone number that
	 * getDatas sends as the username.
	 */
	private String[] loginStates;
	private final String state[] = new String[]{
			"nickname",
			"userstate",
			"phonenumber",
			"password",
	};
	/**
	 * 1 selects recharge sums and 2 selects expense sums; any other value sets no header texts and
	 * adds no chart or list amounts.
	 */
	private int type = 0;
	/**
	 * Card id per card index, in the same order as datas and the server's data array.
	 */
	private String[] nameItems; 
	/**
	 * One entry per card; the index is the list position and the chart legend number minus one.
	 */
	private List<CNGSummaryBean> datas;
	private List<CNGSummaryCardBean> datasList;
	/**
	 * Row highlight state; each rebuild sets exactly one entry to true.
	 */
	private boolean[] flags;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_summary);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addCNGActivity(this);
		statuePreferences = new PushSharedPreferences(this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		
		head_right_imgbt.setImageResource(R.drawable.cng_rechage_right_line_icon);
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			head_tx.setText("CNG充值统计");
			cng_summary_tips_tx.setText("近6个月您的CNG充值统计：");
			cng_summary_bottom_tips_tx.setText("近6个月充值");
			break;

		case 2:
			head_tx.setText("CNG消费统计");
			cng_summary_tips_tx.setText("近6个月您的CNG消费统计：");
			cng_summary_bottom_tips_tx.setText("近6个月消费");
			break;
		default:
			break;
		}
		// The chart is configured before any data arrives. Passing null months leaves the range
		// parameters off the request.
		initLoadLine();
		getDatas(null,null);
	}
	/**
	 * 初始化统计折线图
	 */
	private void initLoadLine() {
		mChart.setDrawGridBackground(false);
		mChart.setNoDataTextDescription("没有图表数据！");
		// enable/disable highlight indicators (the lines that indicate the
		// highlighted Entry)
		mChart.setHighlightEnabled(true);
		// enable touch gestures
		mChart.setTouchEnabled(true);
		// enable dragging, disable scaling
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);
		// enable pinch zoom to avoid scaling x and y separately
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setPinchZoom(true);
		// create a custom MarkerView (extend MarkerView) and specify the layout
		// to use for it
		MyMarkerView mv = new MyMarkerView(this, R.layout.cng_custom_marker_view);
		 mChart.setMarkerView(mv);
		// This later call overrides the earlier true, so highlighting ends up off while the marker
		// view stays attached.
		mChart.setHighlightEnabled(false);
		
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
										// overlapping lines
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(20f,20f, 0f);
		leftAxis.setDrawLimitLinesBehindData(true);
		YAxis rightAxis = mChart.getAxisRight();
		// makes the right axis invisible
		rightAxis.setEnabled(false);
		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
		
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
		l.setTextSize(getResources().getDimension(R.dimen.cng_summary_lege_size));
		l.setForm(Legend.LegendForm.LINE);
	}
	/**
	 * 设置按纽显示数据
	 */
	private void initDatas(int position) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		
		for (int j = 0; j < datas.get(position).getPoints().size(); j++) {
			String monthof = datas.get(position).getPoints().get(j).getMonthOf();
			if(monthof!=null && monthof.length()==6){
				String monther = monthof.substring(monthof.length()-2, monthof.length());
				xVals.add(monther+"月");
				if(type==1){
					yVals.add(new Entry(datas.get(position).getPoints().get(j)
						.getRechargeSummary(), j));
				}
				if(type==2){
					yVals.add(new Entry(datas.get(position).getPoints().get(j)
						.getExpenseSummary(), j));
				}
			}
		}
			// Position 0 is labelled "卡1", matching the ID text of the first list row.
			LineDataSet set1 = new LineDataSet(yVals, "卡" + (position+1));
			// set the line to be drawn like this "- - - - - -"
			set1.enableDashedLine(10f, 5f, 0f);
			set1.setColor(getResources().getColor(R.color.cng_org_bg));
			set1.setCircleColor(getResources().getColor(R.color.ecej_d91f08));
			set1.setLineWidth(2f);
			set1.setCircleSize(5f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawValues(false);//是否显示具体的数值
	
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			dataSets.add(set1); // add the datasets
	
			// create a data object with the datasets
			LineData data = new LineData(xVals, dataSets);
			// set data
			mChart.setData(data);
			mChart.setDescription("-");
			// Forces a redraw so the new data set replaces the previous one.
			mChart.invalidate();
	}
	/**
	 * Builds one list row per card. Each row's card id is overwritten by every point, so the last
	 * point's id remains. The amount is the float sum of that card's recharge or expense values
	 * for the current type, e.g. 100 + 50.5 gives "150.5".
	 */
	private void initDatasList(){
		 datasList = new ArrayList<CNGSummaryCardBean>();
		 for (int i = 0; i < datas.size(); i++) {
			CNGSummaryCardBean bean = new CNGSummaryCardBean();
			float priceStr = 0;
			for (int j = 0; j < datas.get(i).getPoints().size(); j++) {
				bean.setCard(datas.get(i).getPoints().get(j).getCardId());
				if(type==1){
					priceStr += datas.get(i).getPoints().get(j).getRechargeSummary();
				}
				if(type==2){
					priceStr += datas.get(i).getPoints().get(j).getExpenseSummary();
				}
			}
			bean.setPrice(priceStr+"");
			datasList.add(bean);
		}
		 flags = new boolean[datasList.size()];
		 // The first row starts highlighted because callers draw card 0 just before this.
		 flags[0] = true;
		 cng_data_list.setAdapter(new DataAapter());
	}
	
	@Override
	public void onClick(View v) {
		if(v==head_right_imgbt){
			// Without loaded data, toggling would index into an empty or null datas.
			if(datas==null ||datas.size()==0){
				showToast("当前没有卡统计数据！");
				return;
			}
			// Flips between the two modes and updates the three header texts to match.
			if(type==2){
				type = 1;
				head_tx.setText("CNG充值统计");
				cng_summary_tips_tx.setText("近6个月您的CNG充值统计：");
				cng_summary_bottom_tips_tx.setText("近6个月充值");
			}else if(type==1){
				type = 2;
				head_tx.setText("CNG消费统计");
				cng_summary_tips_tx.setText("近6个月您的CNG消费统计：");
				cng_summary_bottom_tips_tx.setText("近6个月消费");
			}
			// The chart returns to card 0, and rebuilding the list resets the highlight to row 0,
			// so the two stay in sync.
			initDatas(0);
			initDatasList();
			return;
		}
		if(v.getId()==R.id.cng_head_left_imgbt){
			finish();
		}
	}
	
	/**
	 * Range parameters are added only when both months are non-null; a single month is ignored.
	 */
	private void getDatas(String startMonth, String endMonth) {
		RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"AQAB");
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			// The phone number is RSA-encrypted with a public key built from the fixed modulus and
			// exponent above. Any exception here skips the remaining parameters, and the request
			// is still sent.
			params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
			if(startMonth!=null && endMonth!=null){
				params.addQueryStringParameter("startMonth", startMonth);
				params.addQueryStringParameter("endMonth", endMonth);
			}
		} catch (Exception e1) {
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_SUNMMARY_URL,params ,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog(getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						// A toast appears only for exception code 0; other failures just close the
						// dialog.
						if (arg0.getExceptionCode() == 0) {
							showToast(getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson2 = new Gson();
						// The body is parsed twice: Gson reads the success flag and message, and
						// JSONObject reads "data" as an array of arrays.
						CNGDataResult dataResult = gson2.fromJson(arg0.result, CNGDataResult.class);
						dismissProgressDialog();
						System.out.println("summary:---"+ arg0.result);
						if(dataResult.isSuccess()){
							try {
								JSONObject object = new JSONObject(arg0.result);
								JSONArray array = object.getJSONArray("data");
								// An empty result returns early and leaves any previously loaded
								// datas and views unchanged.
								if(array.length()==0){
									showToast("当前用户没有统计信息~");
									return;
								}
								datas = new ArrayList<CNGSummaryBean>();
								nameItems = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									CNGSummaryBean bean = new CNGSummaryBean();
									// Each inner array holds one card's monthly point objects. The
									// bean's card id is taken from those points, and the last
									// point wins.
									JSONArray summary = array.getJSONArray(i);
									List<CNGSummary> sum = new ArrayList<CNGSummary>();
									for (int j = 0; j < summary.length(); j++) {
										CNGSummary summary2 = gson2.fromJson(summary.getJSONObject(j).toString(), CNGSummary.class);
										sum.add(summary2);
										bean.setCardId(summary2.getCardId());
									}
									bean.setPoints(sum);
									nameItems[i] = bean.getCardId();
									datas.add(bean);
								}
								// Shows the first card by default, then builds the list with row 0
								// highlighted.
								initDatas(0);
								initDatasList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							showToast(dataResult.getMessage());
						}
					}
				});

	}
	
	/**
	 * Inflates a fresh row on every call instead of reusing convertView. getItem and getItemId
	 * return placeholders, so rows read datasList directly by position.
	 */
	private class DataAapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datasList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(CNG_SummaryLineActivity.this, R.layout.cng_summary_list_item, null);
			TextView cng_list_item_id_tx = (TextView) view.findViewById(R.id.cng_list_item_id_tx);
			TextView cng_list_item_code_tx = (TextView) view.findViewById(R.id.cng_list_item_code_tx);
			TextView cng_list_item_name_tx = (TextView) view.findViewById(R.id.cng_list_item_name_tx);
			cng_list_item_code_tx.setText(datasList.get(position).getCard());
			cng_list_item_id_tx.setText("卡"+(position + 1));
			if(type==1){
				cng_list_item_name_tx.setText("充值："+datasList.get(position).getPrice()+"元");
			}
			if(type==2){
				cng_list_item_name_tx.setText("消费："+datasList.get(position).getPrice()+"元");
			}
			
			// Gray marks the row whose card is currently drawn in the chart.
			if (flags[position]) {
				view.setBackgroundColor(getResources().getColor(
						R.color.cng_gray_top_bg));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new array clears the previous selection, so only the tapped row stays
					// highlighted after notifyDataSetChanged.
					flags = new boolean[datasList.size()];
					flags[position] = true;
					notifyDataSetChanged();
					// Redraws the chart for the tapped card using the current type.
					initDatas(position);
				}
			});
			return view;
		}
	}
}
