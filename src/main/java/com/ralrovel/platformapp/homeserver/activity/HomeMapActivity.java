/*
 * Shows masters as markers on a Baidu map and pops up a card for the tapped one. onCreate sets up
 * the header and bitmap loader, zooms the map, then calls getDate, which posts a fixed parameter
 * set. On a full response the "list" array is parsed into MasterModel items, and a non-empty
 * result goes to initOverlay. That method adds one marker per master carrying the model as extra
 * info, then centers the map on the first master. The marker listener reads that extra info to
 * build an InfoWindow, and the lifecycle overrides forward pause, resume and destroy to the
 * MapView.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.MasterModel;
import com.ralrovel.platformapp.homeserver.tools.HttpFileToolResult;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMapActivity extends HomeBaseActivity implements View.OnClickListener {
    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;
    /**
     * Taken from mMapView after setContentView; every marker and InfoWindow goes through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * marker
     */
    private Marker mMarkerA;
    /**
     * Replaced on every show; the map displays one InfoWindow at a time.
     */
    private InfoWindow mInfoWindow;
    /**
     * Marker positions appended by initOverlay; entry i is read back as the position of datas
     * entry i.
     */
    List<LatLng> list = new ArrayList<LatLng>();
    /**
     * 固定ICON
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);
    private ImageButton right_imgbt;
    private TextView cng_head_tx;
    
   
  //网络请求
  RequestParams map=new RequestParams();
  private List<MasterModel> datas;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_map);
        mMapView = (MapView) findViewById(R.id.bmapView);
        right_imgbt = (ImageButton) findViewById(R.id.cng_head_right_imgbt);
        cng_head_tx = (TextView)this.findViewById(R.id.cng_head_tx);

        right_imgbt.setVisibility(View.GONE);
        
        Button  rightBt=(Button)this.findViewById(R.id.cng_head_right_bt);
        rightBt.setVisibility(View.VISIBLE);
        rightBt.setText("列表");
        cng_head_tx.setText("选择师傅");

        // Must exist before any marker tap, since the click listener loads master icons through
        // it.
        bitmapUtils = new BitmapUtils(this);
             
        mBaiduMap = mMapView.getMap();
        //更改缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        
        mBaiduMap.setMapStatus(msu);
       
        // 初始化地图覆盖物
        initDatas();
        
        //maker点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
            	final View v = View.inflate(getApplicationContext(),
    					R.layout.map_item, null);
            	TextView tx = (TextView)v.findViewById(R.id.map_item_name_tx);
            	final TextView text = (TextView)v.findViewById(R.id.text);
            	final ImageView map_item_img = (ImageView)v.findViewById(R.id.map_item_img);
            	final RatingBar  home_master_detail_rating =(RatingBar) v.findViewById(R.id.home_master_detail_rating);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            	// The "info" entry is the MasterModel that initOverlay put into this marker's
            	// bundle.
            	MasterModel info = (MasterModel)marker.getExtraInfo().get("info");
            	tx.setText(info.getMasterName());
            	text.setText("已服务"+info.getMasterCount()+"次");
            	
                SpannableStringBuilder   builder   =   new   SpannableStringBuilder(text.getText().toString());
                // Colors the count red, from just after the three-character prefix up to the
                // closing character; with a count of 12 the text has length 6 and the span covers
                // indexes 3 to 5, the "12".
                builder.setSpan(redSpan, 3, text.getText().toString().length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                text.setText(builder);
                
				// The icon loads asynchronously; a window is shown at once below, then rebuilt
				// here on completion because fromView captures the card as a bitmap when it is
				// called.
				bitmapUtils.display(map_item_img,info.getMasterIcon(), new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View arg0, String arg1,
							Bitmap arg2, BitmapDisplayConfig arg3,
							BitmapLoadFrom arg4) {
						((ImageView) arg0).setImageBitmap(arg2);
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), marker.getPosition(), -47, null);
						mBaiduMap.showInfoWindow(mInfoWindow);

					
					}
					
					@Override
					public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
						arg0.setBackgroundResource(R.drawable.home_photo_man);
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), marker.getPosition(), -47, null);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				});
            	// A null or empty score gives zero stars; any other value goes through
            	// Float.valueOf, which throws on non-numeric text.
            	if (info.getMasterScore()!=null&&!info.getMasterScore().equals("")) 
            	 {
                 	home_master_detail_rating.setRating(Float.valueOf(info.getMasterScore()));
       
             		
         		} else {
         		    home_master_detail_rating.setRating(0);
         		   
         		}
                
                //获取经纬度
                LatLng ll = marker.getPosition();
                
                InfoWindow.OnInfoWindowClickListener listener = null;
                //创建InfoWindow
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }

    private void initDatas() {
        getDate();
    }

    public void initOverlay() {
        // 添加图片覆盖物Marker
        for(int i =0;i<datas.size();i++){
            // LatLng takes latitude first, so getSfwd supplies latitude and getSfjd longitude.
            LatLng llA = new LatLng(Double.valueOf(datas.get(i).getSfwd()), Double.valueOf(datas.get(i).getSfjd()));
            list.add(llA);
        }
        
        for(int i =0;i<datas.size();i++){
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions ooA = new MarkerOptions().position(list.get(i)).icon(bdA)
                    .draggable(true);
            // 在地图上添加Marker，并显示
            mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
            Bundle bundle = new Bundle();  
            bundle.putSerializable("info", datas.get(i));  
            mMarkerA.setExtraInfo(bundle); 
        }
        
        // Bounds built from a single point have that point as their center, so the map moves to
        // the first master.
        LatLng southwest = new LatLng(Double.valueOf(datas.get(0).getSfwd()), Double.valueOf(datas.get(0).getSfjd()));
        
        
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).build();  
        // 对地图状态进行更新 SDK  
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());  
        // 移动到指定位置  
        mBaiduMap.setMapStatus(u);
    }

    /**
     * 清除所有Overlay
     * 
     * @param view
     */
    public void clearOverlay(View view) {
        // Removes every overlay, including the markers and any shown InfoWindow.
        mBaiduMap.clear();
    }

    /**
     * 重新添加Overlay
     * 
     * @param view
     */
    public void resetOverlay(View view) {
        // Clears the map first so the markers re-added by initOverlay are not drawn twice.
        clearOverlay(null);
        initOverlay();
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        super.onDestroy();
        // 回收bitmap资源
        bdA.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both header buttons close the screen.
        case R.id.cng_head_left_imgbt:
            finish();
            break;
        case R.id.cng_head_right_bt:
            finish();
            break;
        default:
            break;
        }
    }
    private BitmapUtils bitmapUtils;
   /**
    * Posts through postSendFile; of its callbacks, only onHttpFullSucc acts on the reply.
    */
   public  void getDate(){
	   //网络请求
	      map.addBodyParameter("bukrs", "0011");
	      map.addBodyParameter("vertrag", "3007726975");
	      map.addBodyParameter("werks", "0011");
	      map.addBodyParameter("expectdate", "2015-09-15 08:00:00");
	      map.addBodyParameter("lat", "112.66526");
	      map.addBodyParameter("lon", "109.66536");
	      map.addBodyParameter("invokeNum", "1");
	      map.addBodyParameter("flag", "1");
	      map.addBodyParameter("pageNo", "1");
	      map.addBodyParameter("pageSize", "10");
	      final HttpTool httpTool = new HttpTool(this, 1, true);
	      httpTool.postSendFile("http://api.example:8082/dispatch/api/home/master/list.do", map, new HttpFileToolResult() {

	          @Override
	          public void onHttpStart() {
	              
	    	  }
	          @Override
	          public void onLoad(long total, long current) {

	          }

	          @Override
	          public void onHttpSucc(String result, String message) {

	      

	          }

	          @Override
	          public void onHttpFullSucc(String json) {
	        	  // If the body lacks a valid "list" array, result stays empty and Gson returns
	        	  // null for it, so no markers are added.
	        	  String result ="";
	              try {
	                  JSONObject object= new JSONObject(json);
	                  // 获取Json数组
	                   result = new JSONArray(object.getString("list")).toString();
	              } catch (JSONException e) {
	                  e.printStackTrace();
	              } 
	        	  datas = httpTool.getGson().fromJson(result,new TypeToken<List<MasterModel>>() {
	  				}.getType());
	        		  // The guard is needed because initOverlay reads datas.get(0) to center the
	        		  // map.
	        		  if (datas!=null && !datas.isEmpty()) {
	        		
	        		  initOverlay();
	      			
	  			}
	          }

	          @Override
	          public void onHttpError(HttpException ex, String msg) {
	           
	          }
	      });
   }
    
}
