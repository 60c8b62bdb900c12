/*
 * Loads a list of MasterModel records from one of two server endpoints, chosen by the intent
 * extras, and shows each record that has positive coordinates as a marker on an AMap map. Each
 * marker carries its MasterModel, which the custom info window reads to show name, service count,
 * rating and photo. Tapping that window opens HomeMasterDetailActivity with the chosen master plus
 * values carried from this screen's intent and the latest response. A posted HomeMapEvent closes
 * the screen. The MapView lifecycle is forwarded from the activity callbacks.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;
import com.ralrovel.platformapp.homeserver.event.HomeMapEvent;
import com.ralrovel.platformapp.homeserver.event.MasterModel;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 家政师傅地图类
 */
public class HomeGaoDeiMapActivity extends HomeBaseActivity implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		View.OnClickListener {

	private ImageButton head_right_imgBt;// 头部右键
	private TextView head_tx;// 头部文字
	private AMap aMap;
	private MapView mapView;
	/**
	 * Latest parsed master list; null until a request succeeds, replaced on every later success.
	 */
	private List<MasterModel> datas;
	private BitmapUtils bitmapUtils;
	private TextView name, fuwu_num;
	private RatingBar bar;
	private RoundImageView imageView;
	/**
	 * Filled from the launching intent's extras and left null when an extra is absent; iv_suppl1,
	 * vertrag and stationId decide which request initData sends.
	 */
	private String werks, vertrag, point_time, iv_suppl1, iv_suppl2, iv_suppl3,
			iv_suppl4, stationId;
	private HomeDateTimeEvent dateTimeEvent;

	/**
	 * Request parameters used only by getDate, held as a field, unlike the local objects built in
	 * getFloor and getCompany.
	 */
	RequestParams map = new RequestParams();

	/**
	 * Empty until a response arrives, then overwritten from the response's vstelle key and
	 * forwarded to the detail screen.
	 */
	private String vstelle = "";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_gaodei_home_map);
		addActivity(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_photo_man);
		bitmapUtils.configDefaultLoadingImage(R.drawable.home_photo_man);
		// Without extras every field above stays null, so initData sends no request and the map
		// stays empty.
		if (getIntent().getExtras() != null) {
			werks = getIntent().getExtras().getString("werks");
			vertrag = getIntent().getExtras().getString("vertrag");
			point_time = getIntent().getExtras().getString("point_time");
			iv_suppl1 = getIntent().getExtras().getString("iv_suppl1");
			iv_suppl2 = getIntent().getExtras().getString("iv_suppl2");
			iv_suppl3 = getIntent().getExtras().getString("iv_suppl3");
			iv_suppl4 = getIntent().getExtras().getString("iv_suppl4");
			stationId = getIntent().getExtras().getString("stationId");
			dateTimeEvent = (HomeDateTimeEvent) getIntent()
					.getSerializableExtra("HomeDateTimeEvent");
		}

		mapView = (MapView) findViewById(R.id.gaodei_map);
		head_right_imgBt = (ImageButton) findViewById(R.id.cng_head_right_imgbt);
		head_tx = (TextView) findViewById(R.id.cng_head_tx);
		head_tx.setText("选择师傅");
		head_right_imgBt.setVisibility(View.GONE);
		// The saved bundle goes to the MapView before init calls getMap, since AMap needs the
		// activity lifecycle forwarded to the view.
		mapView.onCreate(bundle);// 此方法必须重写
		// initData only starts an asynchronous request; its success handler uses aMap, which init
		// assigns on the next line before any response is delivered.
		initData();
		init();
		// Registers onCLoseEvent by name as the handler for HomeMapEvent; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this, "onCLoseEvent");
	}

	public void onCLoseEvent(HomeMapEvent event) {
		this.finish();
	}

	/**
	 * Only one request runs, by precedence: with both iv_suppl1 and vertrag set, getFloor runs and
	 * vertrag is ignored.
	 */
	private void initData() {
		if (iv_suppl1 != null) {
			getFloor();
		} else if (vertrag != null) {
			getDate();
		} else if(stationId!=null){
			getCompany();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guard so the map is fetched and its listeners attached only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置地图加载成功事件监听器
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * 地图加载完成时回调
	 */
	@Override
	public void onMapLoaded() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps AMap's default marker handling, which shows the info window built
		// by this adapter.
		return false;
	}

	/**
	 * 当点击marker气泡时会回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(R.layout.map_item, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning a non-null view here makes the whole window this custom layout;
		// getInfoContents builds the same layout.
		View infoContent = getLayoutInflater().inflate(R.layout.map_item, null);
		render(marker, infoContent);
		return infoContent;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {

		// These fields are reassigned on every render, so they always point at the most recently
		// inflated window.
		name = (TextView) view.findViewById(R.id.map_item_name_tx);
		fuwu_num = (TextView) view.findViewById(R.id.text);
		bar = (RatingBar) view.findViewById(R.id.home_master_detail_rating);
		imageView = (RoundImageView) view.findViewById(R.id.map_item_img);
		// The MasterModel was attached in addMarkersToMap; markers are only created there, each
		// paired with one master.
		final MasterModel masterModel = (MasterModel) marker.getObject();
		name.setText(masterModel.getMasterName());
		fuwu_num.setText("已服务" + masterModel.getMasterCount() + "次");
		fuwu_num.setTextColor(getResources().getColor(
				R.color.ecej_home_head_red_bg));

		// A null or empty score leaves the bar at the layout's default rating.
		if (!TextUtils.isEmpty(masterModel.getMasterScore()))
			bar.setRating(Float.valueOf(masterModel.getMasterScore()));
		bitmapUtils.display(imageView, masterModel.getMasterIcon());

		// The whole window view acts as the button; expectdate and businessId come from the intent
		// that started this screen, not from the master.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(HomeGaoDeiMapActivity.this,
						HomeMasterDetailActivity.class);
				it.putExtra("expectdate",
						getIntent().getStringExtra("expectdate"));
				it.putExtra("masterId", masterModel.getMasterId());
				it.putExtra("businessId",
						getIntent().getStringExtra("businessId"));
				it.putExtra("HomeDateTimeEvent", dateTimeEvent);
				it.putExtra("stationCode", masterModel.getStationCode());
				it.putExtra("vstelle", vstelle);
				startActivity(it);
			}
		});
	}

	/**
	 * Builds one MarkerOptions per master with usable coordinates and then ties each created
	 * marker back to its master by position.
	 */
	private void addMarkersToMap() {

		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		// 与添加的marker一一对应的师傅
		List<MasterModel> shownMasters = new ArrayList<MasterModel>();

		for (int i = 0; i < datas.size(); i++) {
			// A master with sfjd or sfwd of zero or below is skipped; e.g. masters A(0,…), B, C
			// yield markers for B and C, and shownMasters holds B, C in that order.
			if (datas.get(i).getSfjd() > 0 && datas.get(i).getSfwd() > 0) {
				// Latitude is taken from sfwd and longitude from sfjd.
				MarkerOptions markerOption = new MarkerOptions()
						.anchor(0.5F, 0.5F)
						.position(
								new LatLng(
										Double.valueOf(datas.get(i).getSfwd()),
										Double.valueOf(datas.get(i).getSfjd())))
						.title("")
						.snippet("")
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.icon_map)))
						.draggable(true).period(50);
				markerOptionlst.add(markerOption);
				shownMasters.add(datas.get(i));
			}
		}
		// Passing true asks AMap to move the camera to the added markers; the request callbacks
		// then reposition it again.
		List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);
		// Markers come back in the order of the options list, so index i pairs marker i with
		// shownMasters i; the bound on both sizes stops an out-of-range read.
		for (int i = 0; i < markerlst.size() && i < shownMasters.size(); i++) {
			markerlst.get(i).setObject(shownMasters.get(i));
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Matches the register call in onCreate so the event bus drops its reference to the
		// finished activity.
		EventBus.getDefault().unregister(this);
	}

	/* 楼层查询师傅信息 */
	public void getFloor() {

		RequestParams params = new RequestParams();
		// Floor search: flag 2 with the four iv_suppl values, the company, business type, city and
		// werks from the user settings and extras.
		params.addBodyParameter("invokeNum", "1");
		// 公司编码接口添加参数
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(this));
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("iv_suppl1", iv_suppl1);
		params.addBodyParameter("iv_suppl2", iv_suppl3);
		params.addBodyParameter("iv_suppl3", iv_suppl2);
		params.addBodyParameter("iv_suppl4", iv_suppl4);
		// 业务类型
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		params.addBodyParameter("city1", UserUtil.getCityName(this));
		params.addBodyParameter("werks", werks);
		if (dateTimeEvent != null) {
			// The date-time strings get ":00" appended to add seconds; both times are sent only
			// when a HomeDateTimeEvent was passed in.
			params.addBodyParameter("expectdate",
					dateTimeEvent.getDateAndFirstTime() + ":00");// 服务日期时间
			params.addBodyParameter("expectenddate",
					dateTimeEvent.getDateAndSecondTime() + ":00");// 服务日期时间结束
		}
		// smartId travels in the query string while every other value goes in the POST body.
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool.getHttpUtils().send(
				HttpRequest.HttpMethod.POST,
				"http://api.example:8082/dispatch/api/home/master/list.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						progressDialog("正在加载中...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogOut.logTipsI("http://api.example:8082/dispatch/api/home/master/list.do"
								+ "__:" + info.result);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(info.result);
							// optString yields "" when vstelle is missing, while getString throws
							// on a missing list; that exception is caught below, so datas and the
							// map stay as they were.
							vstelle = obj.optString("vstelle");
							String str = obj.getString("list");
							Gson gson = new Gson();
							datas = gson.fromJson(
									str,
									new TypeToken<List<MasterModel>>() {
									}.getType());
							if (datas != null && datas.size() > 0) {
								addMarkersToMap();
								// The bounds contain only the first master's point, so the camera
								// centres on it with 150 px padding, and zoomTo(14) then replaces
								// whatever zoom the bounds produced.
								LatLngBounds bounds = new LatLngBounds.Builder()
										.include(new LatLng(Double
												.valueOf(datas.get(0).getSfwd()),
												Double.valueOf(datas.get(0)
														.getSfjd()))).build();
								aMap.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 150));
								aMap.moveCamera(CameraUpdateFactory
										.zoomTo(14));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 查询指定保洁看师傅
	public void getCompany() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("invokeNum", "1");
		// 公司编码接口添加参数
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(this));
		// Station search sends only the business type, company and stationId, with no flag or
		// werks, to a separate endpoint.
		params.addBodyParameter("stationId", stationId);

		if (dateTimeEvent != null) {
			params.addBodyParameter("expectdate",
					dateTimeEvent.getDateAndFirstTime() + ":00");// 服务日期时间
			params.addBodyParameter("expectenddate",
					dateTimeEvent.getDateAndSecondTime() + ":00");// 服务日期时间结束
		}
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool	.getHttpUtils()
				.send(HttpRequest.HttpMethod.POST,
						"http://api.example:8082/dispatch/api/home/master/listByStationId.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								progressDialog("正在加载中...");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								LogOut.logTipsI("http://api.example:8082/dispatch/api/home/master/listByStationId.do"
										+ "__:" + info.result);
								dismissProgressDialog();
								try {
									JSONObject obj = new JSONObject(
											info.result);

									// Parsing and camera handling repeat getFloor's success path.
									vstelle = obj.optString("vstelle");
									String str = obj.getString("list");

									Gson gson = new Gson();
									datas = gson.fromJson(
											str,
											new TypeToken<List<MasterModel>>() {
											}.getType());
									if (datas != null && datas.size() > 0) {
										addMarkersToMap();
										LatLngBounds bounds = new LatLngBounds.Builder()
												.include(new LatLng(Double
														.valueOf(datas.get(0)
																.getSfwd()),
														Double.valueOf(datas
																.get(0)
																.getSfjd())))
												.build();
										aMap.moveCamera(CameraUpdateFactory
												.newLatLngBounds(bounds, 150));
										aMap.moveCamera(CameraUpdateFactory
												.zoomTo(14));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
	}

	/*
	 * 不查楼层查找师傅
	 */
	public void getDate() {

		// Contract search: flag 1 with the user's stored latitude and longitude, the contract
		// number and werks, sent to the same endpoint as getFloor.
		map.addBodyParameter("invokeNum", "1");
		// 公司编码接口添加参数
		map.addBodyParameter("bukrs", UserUtil.getLFAeroCode(this));
		map.addBodyParameter("lat", UserUtil.getLat(this)); // 纬度
		map.addBodyParameter("lon", UserUtil.getLon(this)); // 经度
		map.addBodyParameter("flag", "1");
		// 业务类型
		map.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		map.addBodyParameter("vertrag", vertrag); // 合同号
		map.addBodyParameter("werks", werks);
		if (dateTimeEvent != null) {
			map.addBodyParameter("expectdate",
					dateTimeEvent.getDateAndFirstTime() + ":00");// 服务日期时间
			map.addBodyParameter("expectenddate",
					dateTimeEvent.getDateAndSecondTime() + ":00");// 服务日期时间结束
		}
		map.addQueryStringParameter("smartId", UserUtil.getSmartId(this));

		XHttpTool	.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://api.example:8082/dispatch/api/home/master/list.do", map,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						progressDialog("正在加载中...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogOut.logTipsI("http://api.example:8082/dispatch/api/home/master/list.do"
								+ "_合同号_:" + info.result);
						dismissProgressDialog();
						try {

							JSONObject obj = new JSONObject(info.result);
							String str = obj.getString("list");
							// Same parsing and camera steps as the other two requests, with
							// vstelle read after the list.
							vstelle = obj.optString("vstelle");

							Gson gson = new Gson();
							datas = gson.fromJson(
									str,
									new TypeToken<List<MasterModel>>() {
									}.getType());
							if (datas != null && datas.size() > 0) {
								addMarkersToMap();
								LatLngBounds bounds = new LatLngBounds.Builder()
										.include(new LatLng(Double
												.valueOf(datas.get(0).getSfwd()),
												Double.valueOf(datas.get(0)
														.getSfjd()))).build();
								aMap.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 150));
								aMap.moveCamera(CameraUpdateFactory
										.zoomTo(14));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's left button is handled; any other view id reaching this listener does
		// nothing.
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		}
	}
}
