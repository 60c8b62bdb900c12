/*
 * Runs the phone-number registration screen: it validates input, requests an SMS verification code
 * and submits the registration. On start, an asynchronous xUtils POST decides whether the
 * invitation-code row is shown. Tapping the code button validates only the phone number, then a
 * worker thread checks the number with the server. On success a second worker thread requests the
 * SMS, and each thread reports back through its own main-thread Handler using integer codes.
 * Registering validates every field and hands them to RegisterTasks, while synlogin stores the
 * account in the "user" preferences and opens the menu.
 */
package com.ralrovel.platformapp.ui.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.tasks.RegisterTasks;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    /********************** 控件 ***********************/
    private LinearLayout app_code_layout;
    private RelativeLayout btn_back;
    /**
     * Input fields; app_code_et holds the invitation code, whose row is app_code_layout.
     */
    private EditText phone_number, password, confirm_password, check_code, app_code_et;
    private Button get_checkcode, btn_register, btn_user_agreement;
    /**
     * Checkboxes that reveal the two password fields, plus the agreement box, which starts
     * checked.
     */
    private CheckBox show_password, show_confirm_password, checkbox_user_agreement;

    /********************** 参数 ***********************/
    private String phoneNumber, passWords, checkCode, confirmPassword, invitationCode, city;
    /**
     * Countdown that locks the code button after an SMS is sent; it stays null until the first
     * successful send.
     */
    private TimeCount time;
    /**
     * Snapshot of the agreement checkbox, taken only when register is tapped.
     */
    private boolean isRead;

    /********************** 全局变量 ***********************/
    private PushSharedPreferences sPreferences;
    /**
     * Preference keys in the exact order of the values synlogin writes, so reordering either array
     * mismatches keys and values.
     */
    private final String[] state = {"nickname", "userstate", "phonenumber",
            "password", "activity_no", "smartId"};
    /**
     * Server text for the last failed phone check or code request; a worker thread writes it just
     * before posting code 5, and the main-thread handler shows it.
     */
    private String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated and initView run before judgeShowCodeLayout, because its
        // callbacks change app_code_layout's visibility.
        setContentView(R.layout.registered);
        initView();
        judgeShowCodeLayout();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating get_checkcode after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 判断是否显示邀请码输入框
     */
    private void judgeShowCodeLayout() {
        try {
            // Builds the RSA public key from the two encoded strings; every request in this class
            // encrypts its parameters with this same key.
            RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                    "AQAB");
            RequestParams params = new RequestParams();
            // Sends the fixed activity type and the current city, each RSA-encrypted, so the
            // server can say whether a registration invitation campaign applies.
            params.addBodyParameter("activityType", RSAUtils.encryptByPublicKey(
                    "ACTIVITY_TYPE_REGISTOR", pubKey));
            params.addBodyParameter("city", RSAUtils.encryptByPublicKey(
                    UserUtil.getCityName(this), pubKey));
            // Asynchronous xUtils call; its callbacks update views directly and close the progress
            // dialog opened in onStart.
            XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, URLS.APP_CODE_TRACE, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            progressDialog("数据加载中...");
                        }

                        @Override
                        public void onFailure(HttpException e, String arg1) {
                            dismissProgressDialog();
                            // A network failure hides the invitation-code row.
                            app_code_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dismissProgressDialog();
                            try {
                                String json = arg0.result;
                                if (!TextUtils.isEmpty(json)) {
                                    JSONObject jo = new JSONObject(json);
                                    // The row appears only when the response has "success" true; a
                                    // false or missing flag, or an empty body, hides it.
                                    if (jo.optBoolean("success")) {
                                        app_code_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        app_code_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    app_code_layout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON leaves the row's visibility unchanged.
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Registers this activity with ExitApplication's list of open activities.
        ExitApplication.getInstance().addActivity(this);
        app_code_et = (EditText) findViewById(R.id.app_code);
        app_code_layout = (LinearLayout) findViewById(R.id.app_code_layout);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        phone_number = (EditText) findViewById(R.id.phone_number);
        check_code = (EditText) findViewById(R.id.check_code);
        password = (EditText) findViewById(R.id.password);
        show_password = (CheckBox) findViewById(R.id.show_password);
        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button,
                                         boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text, and unchecked masks it again.
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Swapping the transformation moves the cursor, so it is put back at the end of
                // the text.
                password.setSelection(password.getText().toString().length());
            }
        });
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        show_confirm_password = (CheckBox) findViewById(R.id.show_confirm_password);
        show_confirm_password
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean isChecked) {
                        if (isChecked) {
                            confirm_password
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            confirm_password
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                        // Same cursor restore as for the first password field.
                        confirm_password.setSelection(confirm_password.getText()
                                .toString().length());
                    }
                });
        get_checkcode = (Button) findViewById(R.id.get_checkcode);
        // Underlines the code button's text.
        get_checkcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        get_checkcode.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        checkbox_user_agreement = (CheckBox) findViewById(R.id.checkbox_user_agreement);
        checkbox_user_agreement.setChecked(true);
        btn_user_agreement = (Button) findViewById(R.id.btn_user_agreement);
        btn_user_agreement.setOnClickListener(this);
        // Preferences file "user", which synlogin writes to.
        sPreferences = new PushSharedPreferences(this, "user");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.get_checkcode:
                // Only the phone number is read here, because check(false) validates nothing else.
                phoneNumber = phone_number.getText().toString().trim();
                if (check(false)) {
                    // Network work is done off the main thread; checkphone then reports back
                    // through phoneHandler.
                    new Thread() {
                        public void run() {
                            checkphone();
                        }
                    }.start();

                }
                break;
            case R.id.btn_register:
                // Every field is read at tap time, so check(true) and register see the current
                // input.
                phoneNumber = phone_number.getText().toString().trim();
                checkCode = check_code.getText().toString().trim();
                passWords = password.getText().toString().trim();
                confirmPassword = confirm_password.getText().toString().trim();
                isRead = checkbox_user_agreement.isChecked();
                invitationCode=app_code_et.getText().toString().trim();//获取邀请码
                // The city comes from the same UserUtil lookup used by judgeShowCodeLayout.
                city= UserUtil.getCityName(this);//获取城市名
                if (check(true)) {
                    // register shows the progress dialog and starts the task only when every check
                    // in check(true) passes.
                    register();
                }
                break;
            case R.id.btn_user_agreement:
			//用户注册协议页面跳转
                startActivity(UserAgreementActivity.class);
                break;
        }
    }

    /**
     * 校验手机号，通过后再获取验证码
     */
    private void checkphone() {
        // Runs on a worker thread, so its results reach the UI only as phoneHandler message codes:
        // 1 no network, 2 number accepted, 3 empty reply, 4 exception, 5 server message.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            try {
                RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                        "AQAB");
                String requestUrl = URLS.getServerUrl() + URLS.CHECK_PHONE;
                List<NameValuePair> checkCodeParams = new ArrayList<NameValuePair>();
                // The number is sent RSA-encrypted under the field name "username".
                checkCodeParams.add(new BasicNameValuePair("username", RSAUtils
                        .encryptByPublicKey(phoneNumber, pubKey)));
                HttpUtils_2 httputils = new HttpUtils_2();
                httputils.getHttpClient();
                // Blocking POST, acceptable here only because the caller is a background thread.
                String result = httputils.doPost(requestUrl, checkCodeParams);
                if (!result.toString().equals("")) {
                    JSONObject resultAllata = new JSONObject(result.toString());
                    boolean flag = resultAllata.getBoolean("success");
                    if (flag) {
                        phoneHandler.sendEmptyMessage(2);
                    } else {
                        // Stored before posting 5 so the handler can show the server's reason.
                        message = resultAllata.getString("message");
                        phoneHandler.sendEmptyMessage(5);
                    }
                } else {
                    phoneHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                // Any exception from key building, encryption, the request or JSON parsing ends up
                // as code 4.
                phoneHandler.sendEmptyMessage(4);
            }

        } else {
            phoneHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * show toasts.
     */
    private Handler phoneHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast(getString(R.string.no_network));
                    break;
                case 2:
                    // A passed phone check chains straight into the SMS request on a new worker
                    // thread, because get_checkcode also blocks on the network.
                    new Thread() {
                        public void run() {
                            get_checkcode();
                        }
                    }.start();
                    break;
                case 3:
                    showToast(getString(R.string.socket_error));
                    break;
                case 4:
                    showToast(getString(R.string.checkcode_error));
                    break;
                case 5:
                    showToast(message);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 获取验证码
     */
    private void get_checkcode() {
        // Same pattern as checkphone, but the number is sent as "mobile" to the code endpoint and
        // results go to the Handler field.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            try {
                RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                        "AQAB");
                String requestUrl = URLS.getServerUrl() + URLS.GET_CHECKCODE;
                List<NameValuePair> checkCodeParams = new ArrayList<NameValuePair>();
                checkCodeParams.add(new BasicNameValuePair("mobile", RSAUtils
                        .encryptByPublicKey(phoneNumber, pubKey)));
                HttpUtils_2 httputils = new HttpUtils_2();
                httputils.getHttpClient();
                String result = httputils.doPost(requestUrl, checkCodeParams);
                if (!result.toString().equals("")) {
                    JSONObject resultAllata = new JSONObject(result.toString());
                    boolean flag = resultAllata.getBoolean("success");
                    // message is read before the flag, so it is set on success too, though only
                    // code 5 displays it.
                    message = resultAllata.getString("message");
                    if (flag) {

                        Handler.sendEmptyMessage(2);
                    } else {
                        Handler.sendEmptyMessage(5);
                    }
                } else {
                    Handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                Handler.sendEmptyMessage(4);
            }

        } else {
            Handler.sendEmptyMessage(1);
        }
    }

    /**
     * Main-thread handler for get_checkcode; the codes mean the same as in phoneHandler, except
     * that 2 means the SMS was sent.
     */
    private Handler Handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast(getString(R.string.no_network));
                    break;
                case 2:
                    showToast("发送短信成功!");
                    // Starts a 60-second lock on the code button that ticks once per second.
                    time = new TimeCount(1000 * 60, 1000);
                    time.start();
                    break;
                case 3:
                    showToast(getString(R.string.socket_error));
                    break;
                case 4:
                    showToast(getString(R.string.checkcode_error));
                    break;
                case 5:
                    showToast(message);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 验证信息
     *
     * @param flag 是否为注册时的完整校验
     * @return 校验是否通过
     */
    private boolean check(boolean flag) {
        // The first rule that fails shows its toast and returns false; when flag is false only the
        // phone rules apply, so the remaining fields may be null.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.username_empty_tip));
        } else {
            // The pattern already requires 11 digits starting with 1, so a number such as
            // 12345678901 passes and 2345678901 fails.
            if (isMobileNum(phoneNumber) && phoneNumber.length() == 11) {
                // The && flag terms keep these rules out of the code-request path, where checkCode
                // and passWords were never read.
                if (TextUtils.isEmpty(checkCode) && flag) {
                    showToast(getString(R.string.check_code_empty_tip));
                } else if (TextUtils.isEmpty(passWords) && flag) {
                    showToast(getString(R.string.pwd_empty_tip));
                } else if (flag
                        && (passWords.length() < 6 || passWords.length() > 20)) {
                    showToast(getString(R.string.password_length));
                } else if (flag && !confirmPassword.equals(passWords)) {
                    showToast(getString(R.string.password_unlike));
                }else if (flag && !isRead) {
                    showToast("请选中用户注册协议！");
                }

                else {
                    return true;
                }
            } else {
                showToast(getString(R.string.phone_number_length));
            }

        }
        return false;
    }

    /**
     * 判断是否是手机号码
     *
     * @param mobiles 待校验的号码
     * @return 是否为手机号码
     */
    public static boolean isMobileNum(String mobiles) {
        // One digit 1 followed by exactly ten digits, with the whole string anchored.
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 注册操作
     */
    private void register() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The dialog is opened here and is not closed anywhere in this class.
            progressDialog(getString(R.string.register_dialog_loading));
            RegisterTasks registertask = new RegisterTasks(this);
            // The order of the arguments is phone, code, password, city, invitation code, and
            // RegisterTasks receives them in that order.
            registertask.execute(phoneNumber, checkCode, passWords,city,invitationCode);

        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Saves the six state keys: nickname and phone number both set to phoneNumber, userstate
     * "true", the plain password, and the two passed-in identifiers, then opens MenuActivity.
     */
    public void synlogin(String activity_number, String smartId) {
        sPreferences.saveStringValuesToSharedPreferences(state, new String[]{
                phoneNumber, "true", phoneNumber, passWords, activity_number,
                smartId});
        startActivity(MenuActivity.class);
        showToast(getString(R.string.regist_sucess));
    }

    /**
     * Locks get_checkcode during the countdown and shows the whole seconds left.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button's label and lets it be tapped again.
            get_checkcode.setText("获取验证码");
            get_checkcode.setClickable(true);
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            get_checkcode.setClickable(false);
            // Integer division truncates, so 42350 ms remaining shows "42秒".
            get_checkcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
