/*
 * Lets the user choose a gas company and a payment number, then starts an order-details lookup for
 * them. The city comes from stored "cityinfor" preferences, while the company list and a prefilled
 * number come from the launching intent. A payment number can be typed, returned by
 * QueryContractActivity, or picked from a history list fetched over HTTP. The history request
 * sends the logged-in phone number RSA-encrypted, and picking a record submits at once. The shared
 * fields paymentno, city_name, companyCode and companyName hold the current selection, and
 * submitReq packs them into the order sent to OrderMeterDetailsTasks.
 */
package com.ralrovel.platformapp.ui.meter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;
import com.ralrovel.platformapp.pojo.MeterPayNoRecordsPojo;
import com.ralrovel.platformapp.tasks.OrderMeterDetailsTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.setting.QueryContractActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.OrderDetailsVo;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司选择列表界面
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {
    private EditText payment_no;
    private RelativeLayout btn_select_company;
    private Button btn_Ok;
    private TextView company_name;
    private Button check_payment_no;
    /**
     * Stays "" unless a stored city name exists or a history record supplies one; while empty, the
     * company picker refuses to open.
     */
    private String city_name = "";
    /**
     * The only value submitReq checks and sends; it is set by the OK button, a history pick or a
     * contract query result.
     */
    private String paymentno = "";
    /**
     * Request code for QueryContractActivity, matched again in onActivityResult to accept the
     * returned contract number.
     */
    private final static int NUMBER_SELECT_CODE = 1;
    
    /**
     * 城市key
     */
    private final static String[] citykeys = {"cityname"};
    
    /**
     * Holds whichever dialog is open, company list or history list; each opening replaces it so
     * the item listeners can dismiss the right one.
     */
    private CustomDialog Dialog = null;
    /**
     * Comes from the "company_key" intent extra; its first entry becomes the default selection.
     */
    private ArrayList<CompanyInfoPojo> companyInfoList = null;
    /**
     * Current company selection sent with the order; the code is also passed as the CityCode
     * parameter of the history request.
     */
    private String companyCode = "";
    private String companyName = "";
    private ImageView add_payment_no;
    /**
     * 我的缴费记录列表
     */
    private ArrayList<MeterPayNoRecordsPojo> list_searchAll = new ArrayList<MeterPayNoRecordsPojo>();
    
    /**
     * 登陆状态key
     */
    private final static String[] state = { "nickname", "userstate","phonenumber","password" };
    private PushSharedPreferences statuePreferences;
    /**
     * Values come back in the order of the state keys, so index 2 is the phone number used as the
     * encrypted UserName.
     */
    private String[] loginStates;
    private TextView btn_city;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_select);
        statuePreferences = new PushSharedPreferences(this, "user");
        // 得到登陆状态信息
        loginStates = statuePreferences.getStringValuesByKeys(state);
        initView();
        initData();
    }

    private void initView() {
        // Registered with ExitApplication so that exitmeter on the back key can close this screen
        // together with the other meter screens.
        ExitApplication.getInstance().addMeterActivity(this);
        payment_no = (EditText) findViewById(R.id.payment_no);
        btn_select_company = (RelativeLayout) findViewById(R.id.btn_select_company);
        btn_select_company.setOnClickListener(this);
        company_name = (TextView) findViewById(R.id.company_name);
        btn_city = (TextView) findViewById(R.id.btn_city);
        btn_Ok = (Button) findViewById(R.id.btn_ok);
        btn_Ok.setOnClickListener(this);
        check_payment_no = (Button) findViewById(R.id.check_payment_no);
        // The underline flag makes this button read like a text link.
        check_payment_no.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        check_payment_no.setOnClickListener(this);
        add_payment_no = (ImageView) findViewById(R.id.add_payment_no);
        add_payment_no.setOnClickListener(this);
    }
    
    private void initData() {
        PushSharedPreferences cityinfor = new PushSharedPreferences(this, "cityinfor");
        String[] values = cityinfor.getStringValuesByKeys(citykeys);
        // A blank stored value leaves city_name as "", which later blocks the company picker with
        // a toast.
        if (!TextUtils.isEmpty(values[0]))
            city_name = values[0];
        btn_city.setText(city_name);
        // The "id" extra only fills the text field; paymentno stays "" until OK is pressed.
        payment_no.setText(getIntent().getStringExtra("id"));
        companyInfoList = (ArrayList<CompanyInfoPojo>)getIntent().getSerializableExtra("company_key");
        // With an empty list, nothing is preselected and companyCode and companyName stay "".
        if (companyInfoList.size() > 0) {
            companyName = companyInfoList.get(0).getCompanyName();
            companyCode = companyInfoList.get(0).getCompanyCode();
            company_name.setText(companyName.toString());
        }
    }
    
    @Override
    public void onClick(View v) {
        // Clicks that isFastDoubleClick reports as too close together are dropped before any case
        // runs.
        if (!NetWorkUtils.isFastDoubleClick())
        {
        switch (v.getId()) {
        case R.id.head_left_imgbt:
            finish();
            break;
        case R.id.btn_select_company:
            // The city is checked before the list, so a missing city wins even when companies are
            // available.
            if (city_name.equals("")){
                showToast("请先选择城市！");
            } else if (companyInfoList.size() > 0) {
                companyListDialog();
            } else {
                showToast("公司列表为空！");
            }
            break;
        case R.id.btn_ok:
            // The payment number is read from the field only here. A record chosen from history
            // sets paymentno directly and also writes it into the field.
            paymentno = payment_no.getText().toString();
            submitReq();
            break;
        case R.id.add_payment_no:
            // History is queried for the company selected at this moment.
            getHisAccountDatas(companyCode);
            break;
        case R.id.check_payment_no:
            Intent intent = new Intent();
            // The "1" entry type goes to QueryContractActivity, and its result returns through
            // onActivityResult under NUMBER_SELECT_CODE.
            intent.putExtra("entry_type", "1");
            intent.setClass(this, QueryContractActivity.class);
            startActivityForResult(intent, NUMBER_SELECT_CODE);
            break;
          default:
            break;
        }
        }
    }

    /**
     * 提交请求
     */
    private void submitReq() {
        // An empty number only shows a toast; network availability is checked next, and only then
        // is the progress dialog shown and the task started.
        if (!paymentno.equals("")) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                progressDialog(getString(R.string.syn_loading));
                OrderDetailsVo orderdetailsvo = new OrderDetailsVo();
                orderdetailsvo.setCity_name(city_name);
                orderdetailsvo.setCompany_code(companyCode);
                orderdetailsvo.setCompany_name(companyName);
                orderdetailsvo.setPayment_no(paymentno);
                // Every order carries this fixed bank code.
                orderdetailsvo.setBank_code("AI0001");
                // System.nanoTime() is turned into its decimal string, so a reading of
                // 123456789012 gives order number "123456789012".
                orderdetailsvo.setOrder_number(System.nanoTime() + "");
                orderdetailsvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
                OrderMeterDetailsTasks custmerbaseinfo = new OrderMeterDetailsTasks(this);
                // The task receives this activity and the filled value object; anything after the
                // request is handled inside the task.
                custmerbaseinfo.execute(orderdetailsvo);
            } else {
                showToast(getString(R.string.no_network));
            }
        } else {
            showToast("请输入缴费号！");
        }
    }
    
    /**
     * 公司列表选择
     */
    private void companyListDialog() {
        Dialog = new CustomDialog(CompanyActivity.this);
        // The current company name is passed along with the title and the list.
        Dialog.showCompanyListDialog(companyInfoList, "公司选择",companyName,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The clicked position indexes companyInfoList directly, so the dialog
                        // must show that list in the same order.
                        companyName = companyInfoList.get(position).getCompanyName();
                        companyCode = companyInfoList.get(position).getCompanyCode();
                        company_name.setText(companyName.toString());
                        Dialog.dismiss();
                    }
                });
    }
    
    /**
     * 请求历史缴费号数据
     */
    private void getHisAccountDatas(final String queryCompanyCode) {
        HttpUtils http = new HttpUtils();
        //设置连接超时
        http.configTimeout(10*1000);
        //向服务器请求的参数
        RequestParams params = new RequestParams();
        String modulus="ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
        String publicExponent="AQAB";
        // The public key is built from the modulus and exponent strings above and used only to
        // encrypt the user name.
        RSAPublicKey pubKey=RSAUtils.getPublicKey(modulus, publicExponent);
        // If encryption throws, the trace is printed and the request is still sent with whatever
        // parameters were added before the failure.
        try {
            params.addQueryStringParameter("UserName", RSAUtils.encryptByPublicKey(loginStates[2], pubKey));
            params.addQueryStringParameter("CityCode", queryCompanyCode);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
      //向服务台发送连接请求的地址
        http.send(HttpRequest.HttpMethod.POST,
                URLS.getServerUrl()+URLS.HIS_ACCOUT_I_TASKS, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart shows the progress dialog; onFailure only dismisses it and shows
                        // no message.
                        progressDialog(getString(R.string.syn_loading));

                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        // The body is parsed twice: Gson reads the success flag and message, then
                        // JSONObject reads the "data" array.
                        CNGDataResult dataresult = gson.fromJson(responseInfo.result, CNGDataResult.class);
                        System.out.println(responseInfo.result+"--------");
                        if (dataresult.isSuccess()) {
                            try {
                                //建立json对象
                                JSONObject all = new JSONObject(responseInfo.result);
                                JSONArray data = null;
                                //得到list
                                data = all.getJSONArray("data");
                                // The list is cleared so repeated requests replace earlier results
                                // instead of adding to them.
                                list_searchAll.clear();
                                com.ralrovel.platformapp.pojo.MeterPayNoRecordsPojo list = null;
                            //遍历解析存入json对象数组中
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    list = new MeterPayNoRecordsPojo();
                                    // getString throws JSONException when a key is missing, which
                                    // stops the loop and leaves the list partly filled with no
                                    // dialog shown.
                                    list.setPayment_no(obj.getString("veratrag"));
                                    list.setCompany_code(obj.getString("bukrs"));
                                    list.setAddress(obj.getString("address"));
                                    // The company name and city name are stored in remark1 and
                                    // remark2, which the history pick below reads back.
                                    list.setRemark1(obj.getString("comName"));
                                    list.setRemark2(obj.getString("cityName"));
                                    list_searchAll.add(list);
                                }
                            //判断历史记录个数
                                if(list_searchAll.size()>0){
                                    Dialog = new CustomDialog(CompanyActivity.this);
                                    // The current paymentno is passed to the dialog with the
                                    // records.
                                    Dialog.showMeterListDialog(list_searchAll, "历史记录", paymentno,
                                            new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    // A chosen record replaces the payment number, city,
                                                    // company code and name, then submits straight away.
                                                    // The payment_no field, city and company label are
                                                    // refreshed to match.
                                                    paymentno = list_searchAll.get(position).getPayment_no().trim();
                                                    city_name = list_searchAll.get(position).getRemark2();
                                                    companyCode = list_searchAll.get(position).getCompany_code();
                                                    companyName = list_searchAll.get(position).getRemark1();
                                                    payment_no.setText(paymentno);
                                                    btn_city.setText(city_name);
                                                    company_name.setText(companyName);
                                                    Dialog.dismiss();
                                                    // Submits with the fields just overwritten, so the
                                                    // previous company choice is replaced.
                                                    submitReq();
                                                }
                                            });
                                }else{
                                    showToast("没有历史缴费号记录！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // A failed result shows the server's own message.
                            showToast(dataresult.getMessage());
                        }
                    }
                });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current number stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case NUMBER_SELECT_CODE:
                    // The returned "contract_number" is trimmed before it is stored and displayed.
                    paymentno = data.getStringExtra("contract_number").trim().toString();
                    payment_no.setText(paymentno);
                    // Moves the cursor to the end of the inserted number.
                    payment_no.setSelection(payment_no.getText().toString().length());
                    break;
            default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode	, KeyEvent event) {
        // Only the first back-key event is handled; auto-repeat events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //用户可以使用手机返回键来退出程序
            ExitApplication.getInstance().exitmeter(this);
            // A non-empty "close" extra means the screen only finishes; otherwise MenuActivity is
            // started.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("close"))){
                this.finish();
            }else{
                startActivity(MenuActivity.class);
            }
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
