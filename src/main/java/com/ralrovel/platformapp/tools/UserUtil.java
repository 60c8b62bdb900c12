/*
 * Gathers app-wide helpers. These read user and city values from named PushSharedPreferences files
 * and from ACache, apply RSA through RSAUtils, size a ListView to fit its rows, and send the user
 * back to login. The ACache getters all return "" rather than null when a key is absent. An
 * instance of the class is also an AMap geocode listener: getLocal starts an asynchronous query,
 * and the SDK later calls onGeocodeSearched on that same instance, which only logs the first
 * match.
 */
package com.ralrovel.platformapp.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.ui.cng.ACache;
import com.ralrovel.platformapp.ui.login.LoginActivity;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class UserUtil implements GeocodeSearch.OnGeocodeSearchListener {

	public static String getCityName(Context context) {
		String cityname;
		// Reads from the "cityinfor" preferences file. The value returned is whatever
		// getStringValuesByKeys gives for a missing key.
		PushSharedPreferences cityinfor = new PushSharedPreferences(context,
				"cityinfor");
		String[] citykeys = { "cityname" };
		String[] vlaues = cityinfor.getStringValuesByKeys(citykeys);
		cityname = vlaues[0];
		return cityname;

	}

	public static String[] getUserInfo(Context context) {
		// The returned array follows the order of keys, so index 0 is nickname and index 5 is
		// smartId.
		String[] keys = { "nickname", "userstate", "phonenumber", "password",
				"userId","smartId" };
		PushSharedPreferences statuePreferences = new PushSharedPreferences(
				context, "user");
		String[] strings = statuePreferences.getStringValuesByKeys(keys);
		return strings;
	}

	public static String getRSAEncryptString(String content) {
		// The public key is rebuilt from the modulus and exponent strings on every call. If key
		// building or encryption throws, the stack trace is printed and null is returned.
		RSAPublicKey pubKey = RSAUtils.getPublicKey(
				"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"AQAB");
		String s = null;
		try {
			s = RSAUtils.encryptByPublicKey(content, pubKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getRSADecryptString(String content) {
		// Uses the same modulus as getRSAEncryptString with a private exponent. It returns null
		// when decryption throws.
		RSAPrivateKey priKey = RSAUtils.getPrivateKey(
				"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
				"RSA_PRIVATE_EXPONENT_PLACEHOLDER");
		String s = null;
		try {
			s = RSAUtils.decryptByPrivateKey(content, priKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**
	 * 设置ListView的高度，防止了滚动效果
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the current height is left as it is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// Passing null as the convertView makes the adapter build a fresh row each time.
			// measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there are count − 1 of them. For example, 3 rows of
		// 50px with a 2px divider give 150 + 4 = 154. An empty adapter gives 0. The ListView must
		// already have layout params.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public static String getSmartId(Context context) {
		// Reads the same "user" file and key as index 5 of getUserInfo.
		String[] keys = { "smartId" };
		PushSharedPreferences statuePreferences = new PushSharedPreferences(
				context, "user");
		String[] strings = statuePreferences.getStringValuesByKeys(keys);
		return strings[0];
	}
	public static  final  String ONLINE_TYPE = "ONLINE";
	public static  final  String CNG_PAY_TYPE ="C";
	public static  final  String WATER_PAY_TYPE ="W";
	public static  final  String HOT_PAY_TYPE ="H";
	public static  final  String METER_PAY_TYPE ="P";
	public static  final  String HOME_SERVER_PAY_TYPE ="S";
	public static  final  String BLUE_PAY_TYPE ="I";




	public static String getAeroCode(Context ctx){
		// The cache is read twice per call, once for the null check and once for the value. A
		// missing entry becomes "".
		return ACache.get(ctx).getAsString("aeroCode") == null?"":ACache.get(ctx).getAsString("aeroCode");
	}
	public static String getPowerGroup(Context ctx){
		return ACache.get(ctx).getAsString("powerGroup") == null?"":ACache.get(ctx).getAsString("powerGroup");

	}
	public static String getFactoryCode(Context ctx){
		return ACache.get(ctx).getAsString("factoryCode")  == null?"":ACache.get(ctx).getAsString("factoryCode");

	}
	public static String getBussineId(Context ctx){
		return ACache.get(ctx).getAsString("bussineId") == null?"":ACache.get(ctx).getAsString("bussineId");

	}
	public static String getBussineLetter(Context ctx){
		return ACache.get(ctx).getAsString("bussineLetter") == null?"":ACache.get(ctx).getAsString("bussineLetter");
	}
	public static String getLFAeroCode(Context ctx){
		// Returns exactly the same cached value as getAeroCode.
		return getAeroCode(ctx);
	}
	public static String getLon(Context ctx){
		return ACache.get(ctx).getAsString("lon") == null?"":ACache.get(ctx).getAsString("lon");

	}
	public static  String getLat(Context ctx){
		return ACache.get(ctx).getAsString("lat") == null?"":ACache.get(ctx).getAsString("lat");
	}

	private   GeocodeSearch geocoderSearch;
	public void getLocal(Context context,String city) {
		// The search is kept in a field so it stays referenced while the asynchronous request
		// runs. Its result comes back to this instance, not to the caller.
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		GeocodeQuery query = new GeocodeQuery("", city);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * Only rCode 0 with a non-empty address list is handled, and only the first address is logged.
	 * Every other result is dropped without notice.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				Log.i("One",addressName+"-----UserUtils");
			}
		}
	}

	/**
	 * Reverse-geocode results are ignored.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}

	public static void cancleUIToLogin(Activity activity, CNGDataResult cngDataResult){
        // The "[LOGINOUT]" marker in the server message triggers the return to login. Null results
        // and null messages leave the activity untouched.
        if(cngDataResult!=null&&cngDataResult.getMessage()!=null&&cngDataResult.getMessage().contains("[LOGINOUT]")){
            activity.finish();
            Intent it = new Intent(activity,LoginActivity.class);
            activity.startActivity(it);
            Constants.fragmentmark = 1001;
        }
    }

}
