/*
 * Shows the details of one CNG card for the signed-in user and lets them open its orders, recharge
 * it or unbind it. onCreate reads the card id and position from the Intent, loads the stored login
 * values, then calls getDatas; its success callback fills cngCard and calls initViewDatas.
 * Unbinding runs in a chain: the confirm dialog calls reMoveDatas, and its success calls
 * getCardListDatas, which refreshes the stored card list, posts a CNGCardEvent and closes the
 * screen. cngCard stays null until the detail request succeeds, so every button that hands the
 * card on checks it first.
 */
package com.ralrovel.platformapp.ui.cng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNG_DetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.cng_head_left_imgbt)
    private ImageButton cng_head_left_imgbt;//返回按钮
    @ViewInject(R.id.cng_head_right_imgbt)
    private ImageButton cng_head_right_imgbt;//订单按钮
    @ViewInject(R.id.cng_detail_balance_tx)
    private TextView cng_detail_balance_tx;//余额
    @ViewInject(R.id.cng_detail_code_tx)
    private TextView cng_detail_code_tx;//卡号
    @ViewInject(R.id.cng_detail_date_tx)
    private TextView cng_detail_date_tx;//钢瓶有效期
    @ViewInject(R.id.cng_input_edt)
    private EditText cng_input_edt;//输入框
    /**
     * Shows "卡" plus the position number passed in as the "Id" extra, not the card number.
     */
    @ViewInject(R.id.cng_detail_id_tx)
    private TextView cng_detail_id_tx;//卡0
    @ViewInject(R.id.cng_detail_car_tx)
    private TextView cng_detail_car_tx;//车牌号
    @ViewInject(R.id.cng_detail_name_tx)
    private TextView cng_detail_name_tx;//持卡人姓名
    @ViewInject(R.id.cng_detail_points_tx)
    private TextView cng_detail_points_tx;//卡消费积分



    private PushSharedPreferences statuePreferences;
    /**
     * Filled in the same order as the state array, so index 2 holds the stored "phonenumber"
     * value, which every request sends as the encrypted username.
     */
    private String[] loginStates;
    /**
     * Null until getDatas parses a card; onClick checks it before passing it to another screen.
     */
    private CNGCard cngCard=null;

    /**
     * The order of these keys fixes the indexes in loginStates; moving "phonenumber" would change
     * what loginStates[2] sends.
     */
    private final static String[] state = {
            "nickname",
            "userstate",
            "phonenumber",
            "password",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cng_detail);
        ViewUtils.inject(this);

        ExitApplication.getInstance().addCNGActivity(this);
        cardId=getIntent().getStringExtra("cardId");
        // Falls back to 0 when the caller sets no "Id" extra.
        Id=getIntent().getIntExtra("Id",0);

        statuePreferences = new PushSharedPreferences(this, "user");
        // Must run before getDatas, because the request reads loginStates[2] while building its
        // parameters.
        loginStates = statuePreferences.getStringValuesByKeys(state);
        getDatas();
    }

    private String cardId;
    private int Id;
    @Override
    public void onClick(View v) {
        // The header buttons are matched by view reference and the other buttons by resource id;
        // the checks are separate ifs, but a single view matches at most one of them.
        if(v==cng_head_left_imgbt){
            finish();
        }
        // The orders screen gets both the card object and the position Id; the recharge screen
        // below gets only the card.
        if(v==cng_head_right_imgbt){
            if(cngCard!=null){
                Intent intent =new Intent(this,CNGBuyDetailsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("cngCard",cngCard);
                intent.putExtra("Id",Id);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                showToast("获取卡信息异常，请重试！");
            }
        }
        if(v.getId()==R.id.cng_detail_bt){
            if(cngCard!=null){
                Intent intent =new Intent(this,CNG_RechargeActivity.class);//充值
                Bundle bundle=new Bundle();
                bundle.putSerializable("cngCard",cngCard);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                showToast("获取卡信息异常，请重试！");
            }
        }
        // The "确认" label sits on the negative button and is the one that starts unbinding; "取消" on
        // the positive button only closes the dialog.
        if(v.getId()==R.id.cng_detail_close_bt){//解除绑定
            new AlertDialog.Builder(this,R.style.cng_dialog_theme)
                    .setTitle("提示")
                    .setMessage("是否解除此卡的绑定?")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            reMoveDatas();
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Requires cngCard to be non-null; it is called only after a card has been parsed from a
     * successful response.
     */
    private void initViewDatas(){
        cng_detail_balance_tx.setText(cngCard.getBalance()+"元");
        // The card number is masked through CNGDataMangage.getCardHidden before display, and the
        // expiry date is formatted through getTimeToDate.
        cng_detail_code_tx.setText(""+CNGDataMangage.getCardHidden(cngCard.getCardId()));
        cng_detail_date_tx.setText("钢瓶到期日："+CNGDataMangage.getTimeToDate(cngCard.getExpireDate()));
        cng_detail_id_tx.setText("卡"+Id);
        cng_detail_car_tx.setText("关联车牌号："+cngCard.getCarNumber());
        cng_detail_name_tx.setText("持卡人姓名："+cngCard.getName());
        cng_detail_points_tx.setText("卡消费积分："+cngCard.getUsedPoints());
    }

    /**
     * Builds an RSA public key from a modulus string and the exponent "AQAB", encrypts the
     * username and card id with it, and POSTs them as query parameters to the card info URL.
     */
    private void getDatas(){
        RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                "AQAB");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
            params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(cardId, pubKey));
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_CARD_INFO_URL, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog(getString(R.string.syn_loading));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                // A toast appears only for exception code 0; any other failure just closes the
                // progress dialog silently.
                if (error.getExceptionCode() == 0) {
                    showToast(getString(R.string.socket_getdata_error));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                Gson gson = new Gson();
                // The response is parsed twice: once into CNGDataResult for the success flag and
                // message, then again as raw JSON to pull the "data" object into a CNGCard. If
                // "data" is missing, getJSONObject throws, cngCard keeps its old value and the
                // views are not updated.
                CNGDataResult dataResult = gson.fromJson(responseInfo.result, CNGDataResult.class);
                if (dataResult.isSuccess()) {
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        cngCard=gson.fromJson(obj.getJSONObject("data").toString(),CNGCard.class);
                        initViewDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(dataResult.getMessage());
                }
            }
        });
    }

    /**
     * Sends the same encrypted username and card id as getDatas, but to the remove URL.
     */
    private void reMoveDatas(){
        RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                "AQAB");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
            params.addQueryStringParameter("cardId", RSAUtils.encryptByPublicKey(cardId, pubKey));
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_REMOVE_URL, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog(getString(R.string.syn_loading));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                if (error.getExceptionCode() == 0) {
                    showToast(getString(R.string.socket_getdata_error));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On success the progress dialog is left open on purpose; getCardListDatas
                // dismisses it once the card list has been refreshed, so the user sees one
                // continuous loading state.
                Gson gson = new Gson();
                CNGDataResult dataResult = gson.fromJson(responseInfo.result, CNGDataResult.class);
                if (dataResult.isSuccess()) {
                    getCardListDatas();
                } else {
                    dismissProgressDialog();
                    showToast(dataResult.getMessage());
                }

            }
        });
    }

    /**
     * Reloads the user's bound-card list after an unbind, using only the encrypted username, so
     * the locally stored list matches the server.
     */
    private void getCardListDatas(){
        RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                "AQAB");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addQueryStringParameter("username", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));

        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, URLS.CNG_BADING_LIST_URL, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Opens no progress dialog, because the one from reMoveDatas is still showing.
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                if (error.getExceptionCode() == 0) {
                    showToast(getString(R.string.socket_getdata_error));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                Gson gson = new Gson();
                CNGDataResult dataResult = gson.fromJson(responseInfo.result, CNGDataResult.class);
                if (dataResult.isSuccess()) {
                    // A positive result value means the "data" array is read and each element is
                    // converted to a CNGCard. For example, with two cards left, two entries are
                    // saved. Any other value clears the stored list, as when the unbound card was
                    // the last one.
                    if(dataResult.getResult()>0){
                        try {
                            JSONObject obj=new JSONObject(responseInfo.result);
                            JSONArray array=obj.getJSONArray("data");
                            List<CNGCard> datas=new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                datas.add(gson.fromJson(array.getJSONObject(i).toString(), CNGCard.class));
                            }
                            // If parsing fails partway, nothing is saved, but the success toast,
                            // event and finish below still run.
                            CNGDataMangage.saveCardList(CNG_DetailActivity.this,datas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        CNGDataMangage.cleanCngListData(CNG_DetailActivity.this);
                    }
                    showToast("成功解除绑定！");
                    // Tells EventBus subscribers that the card list changed before this screen
                    // closes.
                    EventBus.getDefault().post(new CNGCardEvent());
                    finish();
                } else {
                    // The unbind already succeeded on the server here, but a failed list reload
                    // leaves the screen open and shows the server message.
                    showToast(dataResult.getMessage());
                }
            }
        });
    }
}
