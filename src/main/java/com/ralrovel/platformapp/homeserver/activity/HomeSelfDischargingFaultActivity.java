/*
 * Runs a three-step self-service troubleshooting flow. Opening the screen requests the service
 * list and fills a grid with it. Picking a service calls onItemSelect, which requests that
 * service's fault list and shows it in the reason list. Tapping a fault requests its detail and
 * opens HomeWebViewActivity with the returned content. The steps share allServiceList and mList,
 * so each step only works after the response before it has been parsed.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeProblemDescriptionAdapter;
import com.ralrovel.platformapp.homeserver.adapter.HomeSelfTrounbleEquipmentAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.widget.NoScrollGridView;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSelfDischargingFaultActivity extends HomeBaseActivity implements HomeSelfTrounbleEquipmentAdapter.OnItemSelectLinstener {
    /**
     * Client of the latest fault-list or fault-detail request; each of those calls replaces it,
     * while the service-list request uses a local client instead.
     */
    private HttpTool tool;

    @ViewInject(R.id.home_selft_disc_select_equipment)
    private NoScrollGridView home_selft_disc_select_equipment;//自助排障项目选择
    @ViewInject(R.id.home_selft_disc_equipment_name)
    private TextView home_selft_disc_equipment_name;//选择的服务
    @ViewInject(R.id.home_selft_disc_reason_listview)
    private ListViewForScrollView home_selft_disc_reason_listview;
    @ViewInject(R.id.cng_head_right_bt)
    private Button cng_head_right_bt;//人工客服按钮
    @ViewInject(R.id.cng_head_tx)
    private TextView cng_head_tx;

    /**
     * Faults of the currently chosen service, rebuilt by each fault-list response; row positions
     * in the reason list index into it, so it has to match the adapter built from it.
     */
    private List<HomeCommDescModel> mList;
    /**
     * Stays null until the service-list response is parsed; onItemSelect reads grid positions from
     * it.
     */
    private List<HomeCommDescModel> allServiceList;//服务列表

    @OnClick({R.id.cng_head_left_imgbt})
    public void onClick(View view) {
        // Only the left header button is bound here, and it closes the screen.
        switch (view.getId()) {
            case R.id.cng_head_left_imgbt:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_selft_disc_fault);
        // Must run after setContentView and before init, because init uses the injected views,
        // which are null until injection.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        cng_head_tx.setText("自助排障");
        // Hides the right image button so the header's right side shows only the text button
        // labelled for manual customer service.
        findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
        cng_head_right_bt.setText("人工客服");
        home_selft_disc_reason_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeCommDescModel model = null;
                int typeId;
                // Before any fault list has loaded, taps do nothing; otherwise tapping row 2
                // requests the detail for mList.get(2).getId().
                if (mList != null) {
                    model = mList.get(position);
                    typeId = model.getId();
                    requestTroubleInfo(typeId);
                }
            }
        });
        // Starts the chain; the later steps depend on this response arriving first.
        requestAllServiceList();
    }

    /**
     * 请求服务列表
     */
    private void requestAllServiceList() {
        HttpTool tool = new HttpTool(this, 2, true);
        HashMap<String, String> param = new HashMap<>();
        param.put("smartId",UserUtil.getSmartId(this));
        tool.postSend("http://api.example:8081/comeservice/service/allServiceList", param, new HttpToolResult() {
            @Override
            public void onHttpSucc(String result, String public_key) {
                // An empty result leaves the grid and allServiceList unchanged, but the dialog is
                // still dismissed below.
                if (!TextUtils.isEmpty(result)) {
                    // Replaced before parsing, so if parsing throws partway the entries read so
                    // far stay here, but no adapter is set.
                    allServiceList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Missing keys become 0 and an empty string rather than throwing.
                            int typeId = obj.optInt("typeId");
                            String typeName = obj.optString("typeName");
                            allServiceList.add(new HomeCommDescModel(typeId, typeName));
                        }
                        HomeSelfTrounbleEquipmentAdapter equipmentAdapter = new HomeSelfTrounbleEquipmentAdapter(HomeSelfDischargingFaultActivity.this, allServiceList);
                        // Registers this activity so that choosing a grid item calls onItemSelect.
                        equipmentAdapter.setOnItemSelectLinstener(HomeSelfDischargingFaultActivity.this);
                        home_selft_disc_select_equipment.setAdapter(equipmentAdapter);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // Dismissed on every success path, including the empty and malformed ones.
                dismissProgressDialog();
            }

            @Override
            public void onHttpStart() {
                progressDialog("数据加载中.....");
            }

            @Override
            public void onHttpFullSucc(String result) {
                dismissProgressDialog();
            }

            @Override
            public void onHttpError(HttpException HttpError, String err) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 请求故障列表
     */
    private void requestTroubleList(int typeId){
        tool = new HttpTool(this, 2, true);
        HashMap<String, String> param = new HashMap<>();
        // The id is sent as its decimal text, for example 7 becomes "7".
        param.put("typeId",""+typeId);
        param.put("smartId",UserUtil.getSmartId(this));
        tool.postSend("http://api.example:8081/comeservice/repair/troubleList", param, new HttpToolResult() {
            @Override
            public void onHttpSucc(String result, String public_key) {
                dismissProgressDialog();
                if(!TextUtils.isEmpty(result)){
                    try {
                        // The previous fault list is dropped as soon as a non-empty response
                        // arrives, even if that response is malformed.
                        mList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String name = obj.optString("name");
                            int id = obj.optInt("id");
                            mList.add(new HomeCommDescModel(id, name));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The adapter is built even after a JSONException, using whatever entries were
                    // parsed before it.
                    HomeProblemDescriptionAdapter DescripAdapter = new HomeProblemDescriptionAdapter(HomeSelfDischargingFaultActivity.this, mList);
                    home_selft_disc_reason_listview.setAdapter(DescripAdapter);
                }
            }

            @Override
            public void onHttpStart() {
                progressDialog("加载数据中...");
            }

            @Override
            public void onHttpFullSucc(String result) {

            }

            @Override
            public void onHttpError(HttpException HttpError, String err) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 请求故障详情
     */
    private void requestTroubleInfo(int id){
        // Replaces the client kept from the fault-list request.
        tool = new HttpTool(this,2,true);
        HashMap<String, String> param = new HashMap<>();
        param.put("id",""+id);
        param.put("smartId",UserUtil.getSmartId(this));
        tool.postSend("http://api.example:8081/comeservice/repair/troubleInfo", param, new HttpToolResult() {
            @Override
            public void onHttpSucc(String result, String public_key) {
                try {
                    if(!TextUtils.isEmpty(result)){
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first element is used; later elements in the array are ignored.
                        JSONObject obj = jsonArray.optJSONObject(0);
                        // An empty array ends here after closing the dialog, so nothing is opened.
                        if (obj == null) { dismissProgressDialog(); return; }
                        String content = obj.optString("content");
                        Intent intent = new Intent();
                        intent.setClass(HomeSelfDischargingFaultActivity.this,HomeWebViewActivity.class);
                        // Passes the fault content, an entry type and a fixed title to the web
                        // view screen.
                        intent.putExtra("entry_type", "1");
                        intent.putExtra("msg_Content",content);
                        intent.putExtra("title","自助排障");
                        startActivity(intent);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Reached after starting the screen, after an empty result and after a parse error
                // alike.
                dismissProgressDialog();
            }

            @Override
            public void onHttpStart() {
                progressDialog("加载数据中...");
            }

            @Override
            public void onHttpFullSucc(String result) {

            }

            @Override
            public void onHttpError(HttpException HttpError, String err) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemSelect(int position) {
        // With three services, positions 0 to 2 are accepted; -1 or 3 are ignored.
        if(position > -1 && position < allServiceList.size()){
            int id = allServiceList.get(position).getId();
            requestTroubleList(id);
            // The reason section is shown only once a service has been chosen.
            findViewById(R.id.reason_layout).setVisibility(View.VISIBLE);
            // Shows the chosen service's text as the heading for the fault list.
            home_selft_disc_equipment_name.setText(allServiceList.get(position).getContent());
        }
    }
}
