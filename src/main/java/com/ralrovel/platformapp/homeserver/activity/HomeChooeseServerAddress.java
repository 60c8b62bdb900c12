/*
 * Lets the user type a community or street name plus a building-unit-door detail, then turns that
 * into a service address with a station assignment. On confirm, the first field is geocoded
 * asynchronously within the current city. The resulting point is checked against station polygons
 * fetched from the server. The first containing station supplies facecode and stationCode. The
 * chain runs onClick, getLocal, onGeocodeSearched, PaintDuoFangXing, getCompanyLocal, getInclude,
 * startIntent, with the address, facecode and stationCode fields carrying state between steps.
 * startIntent hands the result back either as an activity result or through static calls,
 * depending on the facCode extra and num.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeShouDong;
import com.ralrovel.platformapp.homeserver.pojo.Home_Server_Address;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: HomeChooeseServerAddress. <br>
 * Function: 选择服务地址. <br>
 */
public class HomeChooeseServerAddress extends HomeBaseActivity implements GeocodeSearch.OnGeocodeSearchListener{
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	private GeocodeSearch geocoderSearch;//地址地点转换
	private AMap aMap;
	private MapView mapView;
	@ViewInject(R.id.home_choose_service_get_data)
	private Button home_choose_service_get_data;
	@ViewInject(R.id.home_choose_server_address_edit)
	private EditText home_choose_server_address_edit;
	@ViewInject(R.id.choose_address_dizhi_text)
	private EditText choose_address_dizhi_text;
	@ViewInject(R.id.home_choose_dianji)
	private TextView home_choose_dianji;
	/**
	 * The two trimmed inputs joined with "&", so "A" and "3-2-501" become "A&3-2-501"; set on
	 * confirm and read by startIntent.
	 */
	private String address ;
	private String city;
	/**
	 * Stays null unless getInclude finds a containing station, so early exits through startIntent
	 * pass null codes.
	 */
	private String facecode;
	private String stationCode;
	/**
	 * Taken from the starting intent; null selects the static-call path in startIntent, otherwise
	 * the activity result path, and it is also sent as the request parameter.
	 */
	private String facCode1;
	/**
	 * A previously saved address in the same "&" form, split back into the two input fields in
	 * onCreate.
	 */
	private String addressnew = "";//解决保存本地地址问题
	/**
	 * Only the value 1 is acted on: it routes the result to HomeGoSurvey and is forwarded when
	 * opening HomeServiceAddress.
	 */
	private int num = 0;
	/**
	 * Reused across requests; the single facCode entry is overwritten on each call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_chooese_server_address);
		ViewUtils.inject(this);
		// Built in code rather than from the layout; it serves to obtain an AMap whose polygons
		// test containment, and its lifecycle is forwarded in the overrides below.
		mapView = new MapView(this);
		if(getIntent().getExtras() != null){
			facCode1 = getIntent().getExtras().getString("facCode");
			addressnew = getIntent().getExtras().getString("address");
			// getInt yields 0 for a missing key, so num keeps its default unless a nonzero value
			// was passed.
			if(getIntent().getExtras().getInt("num") != 0){
				//判断是否调转上一个页面
				num = Integer.valueOf(getIntent().getExtras().getInt("num"));
			}
			if(addressnew != null && !addressnew.equals("")){
				// First part refills the community field and second part the door detail, matching
				// the order used when address is built.
				String[] addressStr = addressnew.split("&");
				home_choose_server_address_edit.setText(addressStr[0]);
				choose_address_dizhi_text.setText(addressStr[1]);
			}
		}
		mapView.onCreate(savedInstanceState);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		initData();
		/**
		 * 当前定位的城市名称
		 */
		city = UserUtil.getCityName(getApplicationContext());
	}
	private void initData() {
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.GONE);
		cng_head_right_bt.setText("确定");
		cng_head_tx.setText("选择服务地址");
		// Guard keeps a single AMap instance for all containment checks.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		
	}
	
	@OnClick( { R.id.cng_head_left_imgbt, R.id.home_choose_service_get_data, R.id.home_choose_dianji})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		case R.id.home_choose_service_get_data:
			// Empty text or text equal to either hint string counts as incomplete.
			if(choose_address_dizhi_text.getText().toString().trim().equals("") || choose_address_dizhi_text.getText().toString().trim().equals("填写 楼栋-单元-门牌号") 
					|| home_choose_server_address_edit.getText().toString().trim().equals("") || 
					home_choose_server_address_edit.getText().toString().trim().equals("填写小区或大厦,街道名称"))
			{//判断地址填写的是否输入完整即地址完整
				Toast.makeText(mContext, "请填写完整信息", Toast.LENGTH_SHORT).show();
			}else
			{
				address = home_choose_server_address_edit.getText().toString().trim()+"&"+choose_address_dizhi_text.getText().toString().trim();//定义一个"&"符号来判断是否是之前保存下来的数据
				// The geocoder receives the untrimmed community text, while address stores the
				// trimmed form.
				getLocal(home_choose_server_address_edit.getText().toString(), city);
			}
			break;
		case R.id.home_choose_dianji:
			Intent intent = new Intent(this, HomeServiceAddress.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// num is forwarded only when it is 1, so the next screen sees no extra otherwise.
			if(num == 1){
				intent.putExtra("num", 1);
			}
			startActivity(intent);
			finish();
			break;
			default:break;
		}
	}
	
	/***
	 * 根据地点地址获取经纬度
	 */
	private void getLocal(String address,String city){
		try{
			GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市
			// Returns at once; the answer arrives in onGeocodeSearched. If building or sending the
			// query throws, startIntent returns with null codes.
			geocoderSearch.getFromLocationNameAsyn(query);
			Log.e("HomeChooeseServerAddress", "HomeChooeseServerAddress-----"+query);
		}catch (Exception e) {
			startIntent();
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		Log.e("HomeChooeseServerAddress", "HomeChooeseServerAddress1-----"+result);
		// Only code 0 is handled; any other code leaves the screen open with no message.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used, even if several match.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"+ address.getFormatAddress();
				// Converts the search library's point into a map LatLng for polygon checks.
				LatLng tt = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
				PaintDuoFangXing(tt);
			} else {
				//自己拼接的地址可能查询不到经纬度导致返回上一页带不来数据
				Toast.makeText(this, "当前小区名称未搜索到经纬度信息，可能影响您选择师傅！", Toast.LENGTH_SHORT).show();
				startIntent();
			}
		}
	}
	/**
	 * 根据经纬度获取所在位置
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}
	
	
	
	/**
	 * 根据经纬度，获取facCode
	 * @param latLng
	 */
	public void PaintDuoFangXing(LatLng latLng){
		getCompanyLocal(latLng);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/***
	 *  获取公司code：获取所有服务点的多边形 调用方法计算  最后确定公司 
	 */
	private void getCompanyLocal(final LatLng latLng) {
		map.put("facCode", facCode1);
		HttpTool tool = new HttpTool(this, 3, true);
		tool.postSend("http://service.example:8082/dispatch/api/home/master/getStationStationpositionList.json", map, new HttpToolResult() {
			
			@Override
			public void onHttpSucc(String info, String cmd) {
			}
			
			@Override
			public void onHttpStart() {
			}
			
			@Override
			public void onHttpError(HttpException arg0, String arg1) {
			}
			
			// Only the full-success callback continues the chain; start, plain success and error
			// are empty, so a failed request leaves the screen waiting.
			@Override
			public void onHttpFullSucc(String msg) {
				getInclude(msg, latLng);
			}
			
		});
	}
	
	/***
	 * 判断当前经纬度位置是否在站点内 for循环每个站点，判断是否包含
	 * @param json
	 * @param la
	 */
	public  void  getInclude (String json, LatLng la)
	{
		
		 // Collects every top-level key so each station entry can be parsed separately.
		 List<String> list = new ArrayList<String>();//获取键的集合
		try {
			JSONObject json_test = new JSONObject(json); 
	        Iterator<?> it = json_test.keys();   // 方法返回的此对象中的键集合的迭代器。   
	        while (it.hasNext()) {   
	            String key = it.next().toString();   
	             list.add(key);  
	        }

		   // The "list" key is skipped; every other key is treated as a station whose value is a
		   // JSON array of vertex records.
		   list.remove( "list");
			for(int j=0; j<list.size(); j++)
			{
				Gson gson = new Gson();
				java.util.List<HomeShouDong> listOne = gson.fromJson(json_test.getString(list.get(j)), new TypeToken<List<HomeShouDong>>(){}.getType());
				boolean isContain = getIncludePosition(listOne , la);
				//判断定位的经纬度是否在服务范围内
				if(isContain){
					// Codes come from the first vertex record; both branches call startIntent, the
					// null case only adds a warning.
					facecode = listOne.get(0).getFacCode();
					stationCode = listOne.get(0).getStationCode();
					if(facecode == null){
						Toast.makeText(this, "当前小区经纬度信息，可能不在服务区内，可能影响您选择师傅！", Toast.LENGTH_SHORT).show();
						startIntent();
					}else{
						startIntent();
					}
					
					return ;
				}
				
			}
			//如果完全都没找到  那么代表当前点 不在服务区范围内
			Toast.makeText(this, "当前小区经纬度信息，可能不在服务区内，可能影响您选择师傅！", Toast.LENGTH_SHORT).show();
			startIntent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	// 判断当前位置是否在站点内
	public boolean getIncludePosition(List<HomeShouDong> listOne, LatLng la) {
		List<LatLng> listLat = new ArrayList<LatLng>();
		for (int i = 0; i < listOne.size(); i++) {
			// positionY is used as latitude and positionX as longitude, so positionX "116.40" and
			// positionY "39.90" give LatLng(39.90, 116.40).
			LatLng ss = new LatLng(Double.valueOf(listOne.get(i).getPositionY()), Double.valueOf(listOne.get(i).getPositionX()));
			listLat.add(ss);
		}
		// Containment is tested by adding the polygon to the map and asking it whether it contains
		// the point.
		Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(listLat));
		polygon.setPoints(listLat);
		boolean isContain = polygon.contains(la);
		return isContain;
	}
	/**
	 * 保存地址并传回上个页面
	 */
	private void startIntent() {
		Intent intent = new Intent();
		Home_Server_Address address = new Home_Server_Address();
		address.setFacecode(facecode);
		address.setStationCode(stationCode);
		address.setAddress(this.address);
		//区分是要保存地址还是调预约勘测流程
		if(facCode1 == null){
			if(num == 1){
				HomeGoSurvey.getAddress2(address);
			}else{
				HomeServiceInterface.getAddress2(address);
			}
			finish();
		}else{
			intent.putExtra("address", address);
			// Result code 1 carries the Home_Server_Address under the "address" key for the
			// caller.
			setResult(1, intent);
			finish();
		}
	}
}
