package com.ralrovel.platformapp.homeserver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeAeroAdapter;
import com.ralrovel.platformapp.homeserver.adapter.HomeIndexAdapter;
import com.ralrovel.platformapp.homeserver.adapter.HomeIndexImageAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeServerIndexEvent;
import com.ralrovel.platformapp.homeserver.pojo.AeroPojo;
import com.ralrovel.platformapp.homeserver.pojo.BannerPojo;
import com.ralrovel.platformapp.homeserver.pojo.BusinessPojo;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.cng.ACache;
import com.ralrovel.platformapp.view.MyGallery;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeIndexActivity extends HomeBaseActivity implements View.OnClickListener {

    // 轮播图
    @ViewInject(R.id.messagegallery)
    private MyGallery         pictureGallery = null;
    // 业务
    @ViewInject(R.id.home_index_gridview)
    private GridView          home_index_gridview;

    @ViewInject(R.id.cng_head_right_imgbt)
    private ImageButton       cng_head_right_imgbt;
    @ViewInject(R.id.cng_head_left_imgbt)
    private ImageButton       cng_head_left_imgbt;

    @ViewInject(R.id.home_index_address_tx)
    private TextView          home_index_address_tx;

    @ViewInject(R.id.nodata_lv)
    private View              nodata_lv;

    private List<BannerPojo>  bannerPojos;
    private List<BusinessPojo> businessPojos;
    private List<AeroPojo>    aeroPojos;

    // ===轮播图控制
    @ViewInject(R.id.viewGroup)
    private ViewGroup         group;                                              // 容纳圆点的容器
    private ImageView[]       imageViews;                                         // 圆点
    private ImageView         imageView;                                          // 圆点

    /**
     * 已开通业务的业务代码
     */
    private String[] basinessLetters = new String[] { "ZM02", "ZM05", "ZM08", "zzpz", "smkc","ZM01"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeserver_index);
        ViewUtils.inject(this);

        cng_head_right_imgbt.setImageResource(R.drawable.icon_home_index_order);
        cng_head_right_imgbt.setOnClickListener(this);
        cng_head_left_imgbt.setOnClickListener(this);
        findViewById(R.id.home_index_aero_rv).setOnClickListener(this);
        EventBus.getDefault().register(this,"indexEvent",HomeServerIndexEvent.class);
        getAeroData(UserUtil.getCityName(this)); //根据城市获取空压平台               
        getBannerData(); // 获取轮播图数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void indexEvent(HomeServerIndexEvent pojo){

    }
    @Override
    public void onClick(View v) {
        if (!NetWorkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.cng_head_right_imgbt:
                Intent   it = new Intent(HomeIndexActivity.this, HomeMyOrder.class);
                startActivity(it);
                break;
            case R.id.cng_head_left_imgbt:
                finish();
                break;
            case R.id.home_index_aero_rv: // 切换空压站
                getAeroData(UserUtil.getCityName(this));
                break;
            default:
                break;
            }
        }
    }

    /**
     * 业务列表
     * 
     */
    private void initBusinessData() {
        home_index_gridview.setAdapter(new HomeIndexAdapter(HomeIndexActivity.this, businessPojos));
        home_index_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contains(basinessLetters,businessPojos.get(position).getBusinessLetter())) {
                    ACache.get(HomeIndexActivity.this).put("factoryCode", businessPojos.get(position).getFactoryCode());
                    ACache.get(HomeIndexActivity.this).put("bussineId", businessPojos.get(position).getBusinessId());
                    ACache.get(HomeIndexActivity.this).put("bussineLetter", businessPojos.get(position).getBusinessLetter());
                    ACache.get(HomeIndexActivity.this).put("aeroCode", businessPojos.get(position).getBukrs());
                    ACache.get(HomeIndexActivity.this).put("powerGroup", String.valueOf(businessPojos.get(position).getPowerGroup()));

                    if (businessPojos.get(position).getBusinessLetter().equals("zzpz")) {
                        Intent it = new Intent(HomeIndexActivity.this, HomeSelfDischargingFaultActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(HomeIndexActivity.this, HomeServiceInterface.class);
                        Bundle bundle = new Bundle();// 附带参数
                        bundle.putSerializable("businessPojo", (Serializable) businessPojos.get(position));
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                } else {
                    showToast("此项业务暂无开通，敬请期待！");
                }
            }
        });
    }
    /**
     * 轮播图
     * 
     */
    private void getBannerData() {
        final HttpTool tool = new HttpTool(this, 2, true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("smartId", UserUtil.getSmartId(this));
        tool.postSend("http://api.example:8081/comeservice/banner/getBannerList", map, new HttpToolResult() {

            @Override
            public void onHttpSucc(String result, String message) {
                Type type = new TypeToken<List<BannerPojo>>() {
                }.getType();
                bannerPojos = tool.getGson().fromJson(result, type);
                initImageData();// 轮播图
            }

            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpError(HttpException ex, String msg) {
            }

            @Override
            public void onHttpFullSucc(String result) {
            }

        });
    }
    /**
     * 业务
     * 
     * @param copyrightCode
     */
    private void getBusinessData(String copyrightCode) {
        final HttpTool tool = new HttpTool(this, 2, true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("smartId", UserUtil.getSmartId(this));
        map.put("copyrightCode", copyrightCode);
        tool.postSend("http://api.example:8081/comeservice/bussiness/findnew", map, new HttpToolResult() {

            @Override
            public void onHttpSucc(String result, String message) {
                dismissProgressDialog();
                Type type = new TypeToken<List<BusinessPojo>>() {
                }.getType();
                businessPojos = tool.getGson().fromJson(result, type);
                initBusinessData(); // bussiness展示
            }

            @Override
            public void onHttpStart() {
                progressDialog(getString(R.string.syn_loading));
            }

            @Override
            public void onHttpError(HttpException ex, String msg) {
                dismissProgressDialog();
                try {
                    businessPojos.clear();
                    initBusinessData(); // bussiness展示
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
            }

            @Override
            public void onHttpFullSucc(String result) {
            }
        });
    }
    /**
     * 空压列表
     * 
     * @param cityName
     */
    private void getAeroData(String cityName) {
        final HttpTool tool = new HttpTool(this, 2, true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityName", cityName);
        tool.postSend("http://api.example:8081/comeservice/address/getCopyrightListnew", map, new HttpToolResult() {

            @Override
            public void onHttpSucc(String result, String message) {
                dismissProgressDialog();
                Type type = new TypeToken<List<AeroPojo>>() {
                }.getType();
                aeroPojos = tool.getGson().fromJson(result, type);
                if (aeroPojos != null && aeroPojos.size() == 1) {
                    home_index_address_tx.setText(aeroPojos.get(0).getCopyrightName());
                    getBusinessData(aeroPojos.get(0).getCopyrightCode());
                } else {
                    showAlertDialog();
                }
            }

            @Override
            public void onHttpStart() {
                progressDialog(getString(R.string.syn_loading));
            }

            @Override
            public void onHttpError(HttpException ex, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onHttpFullSucc(String result) {
               
            }
        });
    }

    /**
     * 轮播图
     * 
     */
    private void initImageData() {
        imageViews = new ImageView[bannerPojos.size()]; // 圆点数目和轮播图image数目保持一致
        for (int i = 0; i < bannerPojos.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(0, 0, 13, 0);
            imageView = new ImageView(HomeIndexActivity.this);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (i == 0) { // 第一个圆点设为选中
                imageViews[i].setBackgroundResource(R.drawable.point_press);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.piont_nomal);
            }
            group.addView(imageViews[i]);
        }
        pictureGallery.setAdapter(new HomeIndexImageAdapter(this,bannerPojos,imageViews)); // pic set
        // 当点击导幻灯片时跳转到webpage
        pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetWorkUtils.isFastDoubleClick())
                    return;
                if (bannerPojos.size() > 0) {
                    if (NetWorkUtils.isNetworkAvailable(HomeIndexActivity.this)) {
                       

                        BannerPojo imgInfo = bannerPojos.get(position % bannerPojos.size());

                        String imageurl = imgInfo.getBannerUrl();
                        if (!TextUtils.isEmpty(imageurl)) {
                            if (imageurl.contains("http") || imageurl.contains("HTTP") || imageurl.contains("Http")) {
                                Intent intent = new Intent();
                                intent.putExtra("entry_type", "2");
                                intent.putExtra("title", "详情");
                               
                                intent.putExtra("msg_Content", imageurl);
                                intent.setClass(HomeIndexActivity.this, HomeWebViewActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        showToast(getString(R.string.no_network));
                    }
                }
            }

        });
    }
    /**
     * 空压站的切换
     * 
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_progress);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_index_aero_dialog, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.home_index_aero_list);
        listView.setAdapter(new HomeAeroAdapter(this, aeroPojos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                home_index_address_tx.setText(aeroPojos.get(position).getCopyrightName());
                ACache.get(HomeIndexActivity.this).put("aeroCode", aeroPojos.get(position).getCopyrightCode());
                getBusinessData(aeroPojos.get(position).getCopyrightCode());
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }
    public static boolean contains(String[] stringArray, String source) {  
        // 转换为list  
        List<String> tempList = Arrays.asList(stringArray);   
    
        // 利用list的包含方法,进行判断  
        if(tempList.contains(source)){  
            return true;  
        }else{  
            return false;  
        }  
    } 
}
