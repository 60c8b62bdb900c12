/*
 * Takes payment for a meter account whose details arrive in the launching Intent. The user enters
 * an amount, which is checked against limits fetched from the server and can be split between the
 * in-app wallet and UnionPay or Alipay. play() builds a create-order request, sends it over a
 * socket on a worker thread, and hands the reply to threadHandler on the main thread, which starts
 * the chosen payment. A successful payment (Alipay callback, UnionPay activity result or wallet
 * handler) leads to getOrderResult(), which queries the result on another thread and may go on to
 * claim a red paper. The amount fields totalPrice, valuePrice and relWallet_blance are shared by
 * the text watcher, the wallet checkbox and order creation.
 */
package com.ralrovel.platformapp.ui.meter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.MeterOrderDetailsPojo;
import com.ralrovel.platformapp.pojo.MeterStairCountPojo;
import com.ralrovel.platformapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.service.MeterCreateOrderTasks;
import com.ralrovel.platformapp.service.PayResultService;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tasks.QueryPaymentTypeTasks;
import com.ralrovel.platformapp.tasks.WalletInfoTask;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cng.PayLimitInterface;
import com.ralrovel.platformapp.ui.cng.PayLimitUtils;
import com.ralrovel.platformapp.uppay.UPPayUtils;
import com.ralrovel.platformapp.vo.CreateOrderInfoVo;
import com.ralrovel.platformapp.vo.PayResultInfoVo;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PlayItem;
import com.ralrovel.platformapp.widget.WalletPlay;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * 表务支付 
 *
 * */
public class MeterOrderPaymentActivity extends BaseActivity implements
        View.OnClickListener, WalletPlay.CheckChanged, PlayItem.SubmitPlay {

    /**
     * Payment-method selector; it calls back into play() with the chosen type and has Alipay and
     * UnionPay enabled or disabled by onChange().
     */
    private PlayItem playItem;
    /**
     * Wallet checkbox panel; it reports toggles through onChange() and shows the wallet amount,
     * the deduction and the remaining amount.
     */
    private WalletPlay isWalletPlay;
    private TextView payment_no;
    private TextView user_name;
    private TextView address;
    private TextView newest_balance;
    private TextView owing_money;
    private RelativeLayout backBtn;
    private EditText payment_price;
    private Button check_order_details;
    /**
     * Created only when order details are present; its success callback starts the result query.
     */
    private AliPayUtils payUtils;

    /* 缴费卡详情 */
    private MeterOrderDetailsPojo orderdetailspojo = null;

    /* 阶梯内容 */
    private List<MeterStairCountPojo> ladderDataList = new ArrayList<MeterStairCountPojo>();

    /* 创建订单实体 */
    private MeterCreateOrderTasks createordertasks = new MeterCreateOrderTasks();
    private CreateOrderInfoVo createordervo = new CreateOrderInfoVo();
    private CreateOrderInfoPojo createorderpojo = new CreateOrderInfoPojo();
    /**
     * Raw socket reply to the create-order request, written by the worker thread before
     * threadHandler is messaged.
     */
    private String response = "";

    private CustomDialog dialog = null;

    /* 缴费结果 */
    private PayResultService payresultservice = new PayResultService();
    private PayResultInfoVo payresultvo = new PayResultInfoVo();
    private PayResultInfoPojo payresultinfo = null;
    private String payresultesponse;
    private PushSharedPreferences statePreferences;

    private String username = "";
    private String prices;
    /**
     * Keys read from the "user" preferences; index 2 supplies username and index 4 is compared
     * with "0" after a successful payment.
     */
    private final String[] state = new String[] { "nickname", "userstate",
            "phonenumber", "password", "activity_no" };
    private String[] userstate;

    /**
     * Mirrors the wallet checkbox; onChange() sets it, and both calcWallet() and
     * createOrderSuccess() branch on it.
     */
    private boolean isUseWallet = false;
    /**
     * Amount parsed from the input field, before any wallet deduction.
     */
    private double totalPrice = 0;
    /**
     * Part of totalPrice still to pay by UnionPay or Alipay; it equals totalPrice unless the
     * wallet is in use.
     */
    private double valuePrice = 0;
    /**
     * Wallet balance from the server; only the part needed is used, and that part is kept in
     * relWallet_blance.
     */
    private double wallet_blance = 0;
    private double wallet_amount = 0;
    /**
     * Amount actually taken from the wallet, min(wallet_blance, totalPrice) while the wallet is
     * checked.
     */
    private double relWallet_blance = 0;
    /**
     * Set from PlayItem in play(); 1 starts Alipay, 2 starts UnionPay, and 0 means no method was
     * chosen.
     */
    private int payment_type = 0;

    /**
     * Both stay 0 until the limit request succeeds, and check() rejects every amount while either
     * one is 0.
     */
    private int limitMin = 0;
    private int limitMax = 0;
    public Handler handler;
    /**
     * Set when a wallet request starts and cleared when its result arrives.
     */
    boolean isLoadingWallet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meter_order_payment);
        initView();
        // initData() must run before initLimitData(), because the amount prefill at the end of
        // initLimitData() reads orderdetailspojo.
        initData();

        initLimitData();
    }

    /**
     * Registers this screen with the application's meter activity list and binds the views; only
     * the back and details buttons get click listeners here.
     */
    private void initView() {
        ExitApplication.getInstance().addMeterActivity(this);

        playItem = (PlayItem) findViewById(R.id.play_item);
        isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);

        backBtn = (RelativeLayout) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        payment_no = (TextView) findViewById(R.id.payment_no);
        user_name = (TextView) findViewById(R.id.user_name);
        address = (TextView) findViewById(R.id.address);
        newest_balance = (TextView) findViewById(R.id.newest_balance);
        owing_money = (TextView) findViewById(R.id.owing_money);
        payment_price = (EditText) findViewById(R.id.payment_price);
        check_order_details = (Button) findViewById(R.id.check_order_details);
        check_order_details.setOnClickListener(this);
    }

    /**
     * Reads the order details passed under "orderdetails_key". When they are missing, only a toast
     * is shown, so later steps guard on orderdetailspojo being null.
     */
    private void initData() {
        orderdetailspojo = (MeterOrderDetailsPojo) getIntent()
                .getSerializableExtra("orderdetails_key");
        statePreferences = new PushSharedPreferences(this, "user");
        userstate = statePreferences.getStringValuesByKeys(state);
        // Falls back to an empty username when the stored phone number is blank.
        if (!TextUtils.isEmpty(userstate[2])) {
            username = userstate[2];
        }
        if (orderdetailspojo != null) {
            payment_no.setText(orderdetailspojo.getPayment_no());
            user_name.setText(orderdetailspojo.getUser_name());
            address.setText(orderdetailspojo.getAddress());
            newest_balance.setText(orderdetailspojo.getNewest_balance());
            owing_money.setText(orderdetailspojo.getOwing_money());
            // The stair list taken from the details feeds the details screen opened from
            // onClick().
            ladderDataList = orderdetailspojo.getStairCountList();
            payUtils = new AliPayUtils(this);
            payUtils.setPayInterface(new ALiPayInterface() {
                @Override
                public void paySuccess() {
                    // A successful Alipay payment goes straight to the server-side result query.
                    getOrderResult();
                }

                @Override
                public void payError() {
                    dismissProgressDialog();
                }

                @Override
                public void payProgress() {
                }
            });

            // Payment types are requested only when order details exist, because the request needs
            // the company code.
            queryPaymentType();
        } else {
            showToast(getString(R.string.orderdetails_error));
        }

        // Receives the reply from UPPayUtils on the non-wallet UnionPay path. A non-empty
        // "message" is shown as a toast, and the wallet is always reloaded afterwards; returning
        // false lets the Handler's own handleMessage run too.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                dismissProgressDialog();
                String str = msg.getData().getString("message");
                if (str != null && !str.equals("")) {
                    showToast(str);
                }
                getWalletInfo();
                return false;
            }
        });
    }

    /**
     * Loads the allowed amount range for type "P" and installs the input filter. The watcher is
     * added before the owing amount is written, so that prefill also sets totalPrice.
     */
    private void initLimitData() {
        PayLimitUtils limitUtils;
        limitUtils = new PayLimitUtils();

        limitUtils.setOnPayLimitLister(new PayLimitInterface() {
            @Override
            public void onSucc(int min, int max) {
                limitMin = min;
                limitMax = max;
                // The hint shows the range, and check() enforces the same bounds.
                payment_price.setHint("请输入" + limitMin + "-"
                        + limitMax + "范围内的金额！");
            }

            @Override
            public void onFail(String msg) {
                if (msg != null && msg.length() > 0) {
                    showToast(msg);
                }
                // limitMin and limitMax stay 0 here, so check() will report that the limit range
                // could not be obtained.
                payment_price.setHint("可充值额度为0");
            }
        });

        limitUtils.getPayLimitDatas("P");

        // Each setText() inside this watcher runs the watcher again with the corrected text;
        // afterTextChanged() is where the amount is parsed.
        payment_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 最多保留两位小数
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "12.345" that is 6 - 1 - 2 = 3, which
                    // is more than 2, so the text is cut to subSequence(0, 5), giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        payment_price.setText(s);
                        payment_price.setSelection(s.length());
                    }
                }
                // 第一个字符不能为"."
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    payment_price.setText(s);
                    payment_price.setSelection(2);
                }
                // 0开头的不自动运算，需手动输入小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        payment_price.setText(s.subSequence(0, 1));
                        payment_price.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Parses only when there is no point or at most two digits after it. For "12.34"
                // the tail ".34" has length 3 and is accepted; an empty field gives 0.
                if (!s.toString().contains(".")
                        || s.toString()
                        .substring(s.toString().indexOf("."))
                        .length() <= 3) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        totalPrice = Double
                                .valueOf(s.toString());
                    } else {
                        totalPrice = 0;
                    }
                    // Resets the payable part to the full amount, and onChange() then takes off
                    // the wallet share again if the wallet is checked.
                    valuePrice = totalPrice;
                    onChange(isUseWallet);
                }

            }
        });

        // Pre-fills the owing amount without its sign. For "-35.50", Math.abs gives 35.5 and the
        // field shows "35.5"; "0.00" is left empty.
        if (orderdetailspojo != null
                && !orderdetailspojo.getOwing_money().equals("0.00")) {
            payment_price.setText(""
                    + Math.abs(Double.valueOf(orderdetailspojo
                    .getOwing_money())));
            payment_price.setSelection(payment_price.getText().toString()
                    .trim().length());
        }
    }

    /**
     * Starts the payment-type request for the company with type "P", showing a progress dialog;
     * with no network only a toast is shown.
     */
    private void queryPaymentType() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.syn_loading));
            QueryPaymentTypeTasks paymentTypeTasks = new QueryPaymentTypeTasks(
                    this);
            paymentTypeTasks.execute(orderdetailspojo.getCompany_code(),
                    "P");
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Fetches the wallet amount and balance for the company. When the user has no wallet the panel
     * is hidden and the old values are kept; either way, the split is recalculated and shown.
     */
    private void getWalletInfo() {
        isLoadingWallet = true;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            WalletInfoTask infoTask = new WalletInfoTask(this);
            infoTask.getWalletData(orderdetailspojo.getCompany_code(), "P",
                    new WalletInfoTask.GetResultData() {
                        @Override
                        public void getResultData(double amount,
                                                  double banlance, boolean isUser) {
                            isLoadingWallet = false;
                            if (!isUser) {
                                isWalletPlay.setLayoutVisible(false);
                            } else {
                                isWalletPlay.setLayoutVisible(true);
                                wallet_amount = amount;
                                wallet_blance = banlance;
                            }
                            calcWallet();
                            isWalletPlay.setData(
                                    String.format("%.2f", wallet_amount),
                                    String.format("%.2f", relWallet_blance),
                                    String.format("%.2f", valuePrice));
                        }
                    });
        } else {
            showToast(getString(R.string.no_network));
        }
    }


    /**
     * Gives the payment types to PlayItem and only then attaches the wallet and play listeners, so
     * onChange() and play() can fire only after this call.
     */
    public void initViews(List<PaymentTypePojo> dataList) {
        playItem.initPaymentTypeData(dataList);
        isWalletPlay.setListener(this);
        playItem.setListener(this);
    }

    /**
     * 重写接口方法，监听钱包checkbox
     */
    @Override
    public void onChange(boolean isChecked) {
        // When checked, Alipay is disabled and the wallet share is taken off. When unchecked, the
        // full amount becomes payable again and both methods are enabled.
        isUseWallet = isChecked;
        if (isChecked) {
            playItem.setAliPayEnable(false);
            calcWallet();
        } else {
            valuePrice = totalPrice;
            playItem.setAliPayEnable(true);
            playItem.setYinLinEnable(true);
        }

        isWalletPlay.setData(String.format("%.2f", wallet_amount),
                String.format("%.2f", relWallet_blance),
                String.format("%.2f", valuePrice));

        // When the wallet covers everything, no external method is needed and both are disabled.
        // For a balance of 150 and a total of 100, valuePrice is 0. When valuePrice is still above
        // 0 with the wallet checked, UnionPay is the only remaining method.
        if (valuePrice == 0) {
            playItem.setYinLinEnable(false);
            playItem.setAliPayEnable(false);
        } else if(isChecked == true){
            playItem.setYinLinEnable(true);
            playItem.setAliPayEnable(false);
        }
    }

    /**
     * Does nothing unless the wallet is checked. With a total of 100 and a balance of 30, it takes
     * 30 from the wallet and leaves 70 payable; with a balance of 150, it takes 100 and leaves 0.
     */
    private void calcWallet() {
        if (isUseWallet) {
            if (wallet_blance >= totalPrice) {
                relWallet_blance = totalPrice;
                valuePrice = 0;
            } else {
                relWallet_blance = wallet_blance;
                valuePrice = totalPrice - wallet_blance;
            }
        }
    }

    /**
     * Called by PlayItem when the user submits; the type is stored before creatOreder() so that
     * check() can see it.
     */
    @Override
    public void play(int playType) {
        payment_type = playType;
        creatOreder();
    }

    /**
     * Validates the entered text, fills createordervo and starts the create-order thread. The
     * progress dialog opened here is closed by threadHandler.
     */
    private void creatOreder() {
        if (orderdetailspojo != null) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // 总价格
                prices = payment_price.getText().toString().trim();
                if (check()) {
                    progressDialog(getString(R.string.syn_loading));
                    createordervo.setCard_no(orderdetailspojo.getPayment_no());
                    createordervo.setCompany_code(orderdetailspojo
                            .getCompany_code());
                    // Uses the same fixed bank code that getOrderResult() sends later.
                    createordervo.setBank_code("AI0001");
                    // 订单号
                    createordervo.setOrder_number(System.nanoTime() + "");
                    createordervo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
                    createordervo.setTotal_prices(SocketStringUtil
                            .getIntprice(prices));
                    createordervo.setActivity_code("");
                    // The socket work runs off the main thread, and the result comes back through
                    // threadHandler.
                    new createOrderTasks().start();
                }
            } else {
                showToast(getString(R.string.no_network));
            }
        } else {
            showToast(getString(R.string.get_order_error));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too close together are ignored.
        if (!NetWorkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.check_order_details:
                    // The details screen gets the stair list and the owing amount; with an empty
                    // list only a toast is shown.
                    if (ladderDataList != null && ladderDataList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("ladderdatalist",
                                (Serializable) ladderDataList);
                        intent.putExtra("total_prices", orderdetailspojo.getOwing_money());
                        intent.setClass(this, MeterOrderDetailsActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("无欠费明细！");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Sets the ListView's height to the sum of its rows plus the dividers between them. For 3 rows
     * of 50px and a 2px divider that is 150 + 2 * 2 = 154.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Returns false after showing the first problem found. The checks run in order: empty, more
     * than two decimals, missing integer part, a zero value, outside limitMin..limitMax, and no
     * method chosen while something is still payable.
     */
    private boolean check() {
        boolean checked = true;
        if (TextUtils.isEmpty(prices)) {
            showToast(getString(R.string.price_empty_tip));
            return false;
        } else if (prices.split("\\.").length > 1
                && prices.split("\\.")[1].length() > 2) {
            // "12.345".split("\\.") gives ["12", "345"]; the second part has 3 characters, so it
            // is rejected.
            showToast(getString(R.string.price_two_tip));
            return false;
        } else if (prices.split("\\.").length >= 1
                && prices.split("\\.")[0].equals("")) {
            // ".5" splits into ["", "5"]; the empty integer part is rejected.
            showToast(getString(R.string.price_error));
            return false;
        } else if (prices.equals("0.00") || prices.equals(".")
                || prices.equals("0") || prices.equals("0.0")
                || prices.equals(".00")) {
            // Only these exact spellings of zero are caught; other forms are left to the limit
            // check.
            showToast(getString(R.string.price_error));
            return false;
        } else if (limitMin != 0 && limitMax != 0) {
            // Compares the parsed amount with the bounds; equal values pass.
            if (Double.parseDouble(prices) < limitMin) {
                showToast("请输入" + limitMin + "-" + limitMax
                        + "范围内的金额！");
                checked = false;
            } else if (Double.parseDouble(prices) > limitMax) {
                showToast("请输入" + limitMin + "-" + limitMax
                        + "范围内的金额！");
                checked = false;
            } else if (payment_type == 0 && valuePrice != 0) {
                // A wallet that covers the whole amount needs no method, so payment_type may stay
                // 0.
                showToast(getString(R.string.payment_type_error));
                checked = false;
            }
        } else {
            // Reached when the limit request failed or has not returned, because a bound is still
            // 0.
            showToast("获取交费额度范围出错！");
            checked = false;
        }

        return checked;
    }

    /**
     * Runs on the main thread after the server accepted the order; createorderpojo now holds the
     * server's reply, including the order number used for payment.
     */
    private void createOrderSuccess() {

        // 公司代码
        createorderpojo.setCompany_code(orderdetailspojo.getCompany_code());
        String order_number = createorderpojo.getOrder_number();
        // Without the wallet, payment_type picks UnionPay (2) or Alipay (1); any other value
        // starts nothing.
        if (!isUseWallet) {
            if (createorderpojo != null) {
                if (payment_type == 2) { // 银联
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        UPPayUtils.getUPPayTnNumber(this, createorderpojo,
                                username, handler);

                    } else {
                        showToast(getResources().getString(
                                R.string.no_network));
                    }
                } else if (payment_type == 1) { // 支付宝
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        payUtils.goAliPay(order_number,
                                createorderpojo.getCompany_code(), payment_type);
                    } else {
                        showToast(getString(R.string.no_network));
                    }
                }

            } else {
                showToast(getString(R.string.get_order_error));
            }
        } else {
            // With the wallet, payment_type is not consulted; any remaining amount always goes
            // through UnionPay.
            if (valuePrice == 0) { //全用钱包的组装报文

                List<TnRqPojo> list = new ArrayList<TnRqPojo>();
                TnRqPojo tnRqPojo = new TnRqPojo();
                tnRqPojo.setId("");
                // Converts yuan to whole cents with DecimalFormat("0"), so 30.0 gives 3000.
                tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0")
                        .format(relWallet_blance * 100)));
                tnRqPojo.setType("WALLET");
                list.add(tnRqPojo);
                UPPayUtils.getUPPayTnNumber(this, list,
                        createorderpojo.getOrder_number(), walletHandler);
            } else { //钱包和银联
                // A checked wallet with a zero deduction, such as a zero balance, takes the plain
                // UnionPay path through handler.
                if (relWallet_blance == 0) { //不用钱包，用银联
                    UPPayUtils.getUPPayTnNumber(this, createorderpojo,
                            username, handler);
                } else {
                    // Splits the order in two. For a total of 100 and a balance of 30, the WALLET
                    // entry is 3000 and the UNIONPAY entry is 7000.
                    List<TnRqPojo> list = new ArrayList<TnRqPojo>();
                    TnRqPojo tnRqPojo = new TnRqPojo();
                    tnRqPojo.setId("");
                    tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0")
                            .format(relWallet_blance * 100)));
                    tnRqPojo.setType("WALLET");
                    list.add(tnRqPojo);
                    TnRqPojo tnRqPojo1 = new TnRqPojo();
                    tnRqPojo1.setId("");
                    tnRqPojo1.setAmount(Integer.parseInt(new DecimalFormat("0")
                            .format(valuePrice * 100)));
                    tnRqPojo1.setType("UNIONPAY");
                    list.add(tnRqPojo1);
                    UPPayUtils.getUPPayTnNumber(this, list,
                            createorderpojo.getOrder_number(), walletHandler);
                }
            }
        }
    }

    /**
     * Receives replies to the wallet-based requests. "USER_WALLET" means the payment finished and
     * starts the result query; any other non-empty text is shown as a toast.
     */
    private Handler walletHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            String str = msg.getData().getString("message");
            if (str != null && !str.equals("")) {
                if (str.equals("USER_WALLET")) {
                    getOrderResult();
                } else {
                    showToast(str);
                }
            }
            // Runs for every message, so the shown balance reflects any amount the wallet paid.
            getWalletInfo();
        }
    };

    /**
     * 调完UPPayUtils.getUPPayTnNumber(MeterOrderPaymentActivity.this,
     * createorderpojo)后这个方法才会响应
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; a UPPayUtils result of 1 is the only case that starts
        // the query.
        if (UPPayUtils.getUPPayResltDatas(this, data) == 1) {
            // 支付成功后查询缴费结果
            getOrderResult();
        }
    }

    /**
     * Builds the result query from the order details and the order number in the create-order
     * reply, then runs it on getPayInfoList.
     */
    private void getOrderResult() {
        if (orderdetailspojo != null) {
            progressDialog(getString(R.string.syn_loading));
            payresultvo.setPayment_no(orderdetailspojo.getPayment_no());
            payresultvo.setIc_remark("");
            payresultvo.setCard_count("");
            payresultvo.setCompany_code(orderdetailspojo.getCompany_code());
            payresultvo.setBank_code("AI0001");
            payresultvo.setOrder_number(createorderpojo.getOrder_number());
            payresultvo.setBuy_amount("");
            // The amount sent here comes from createordervo (already in cents), so it reflects the
            // value stored when the order was created, not the current field.
            payresultvo.setPay_money(createordervo.getTotal_prices());
            payresultvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
            // The progress dialog shown above is closed by PayHandler.
            new getPayInfoList().start();
        } else {
            showToast(getString(R.string.get_order_error));
        }
    }

    /**
     * 调用获取缴费信息结果线程
     */
    class getPayInfoList extends Thread {
        /**
         * Reports to PayHandler with a message code: 1 no network, 2 paid, 3 socket not opened, 5
         * server error code, 4 any exception.
         */
        public void run() {
            try {
                if (NetWorkUtils.isNetworkAvailable(mContext) == false) {
                    PayHandler.sendEmptyMessage(1);
                } else {
                    boolean flag = payresultservice.initClientSocket();
                    if (flag) {
                        payresultesponse = payresultservice
                                .sendMessage(payresultvo);
                        // An empty reply is not parsed, so payresultinfo keeps its earlier value.
                        if (!"".equals(payresultesponse)) {
                            payresultinfo = payresultservice
                                    .getmessage(payresultesponse);
                        }
                        if (payresultinfo.getPay_result_code() == 0) {
                            PayHandler.sendEmptyMessage(2);
                        } else {
                            PayHandler.sendEmptyMessage(5);
                        }
                        // The socket is closed after a normal reply; on an exception it is closed
                        // in the catch block.
                        payresultservice.closeSocket();
                    } else {
                        PayHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                try {
                    payresultservice.closeSocket();
                } catch (Exception ignored) {
                }
                // Exceptions, parsing failures included, all come out as the generic pay-result
                // error.
                PayHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Runs on the main thread. Each code first closes the progress dialog, and code 5 turns the
     * server's result code into a message.
     */
    private Handler PayHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    showToast(getString(R.string.no_network));
                    break;
                case 2:
                    paysuccessDialog();
                    break;
                case 3:
                    showToast(getString(R.string.socket_error));
                    break;
                case 4:
                    showToast(getString(R.string.pay_result_error));
                    break;
                case 5:
                    showToast(SocketStringUtil
                            .SocketErrorReminder(payresultinfo
                                    .getPay_result_code()));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * After the user confirms, a stored activity_no other than "0" leads to the red-paper claim;
     * otherwise the screen closes.
     */
    private void paysuccessDialog() {
        dialog = new CustomDialog(this);
        dialog.showTipDialog(getString(R.string.pay_success), "提示",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!userstate[4].equals("0")) {
                            GetRedPaper();
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * 领取红包
     */
    public void GetRedPaper() {
        // Claims a red paper for the user with the arguments "true" and "P"; with no network only
        // a toast is shown.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            progressDialog(getString(R.string.syn_loading));
            GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(this);
            getredpapertasks.execute(username, "true", "P");
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * 调用创建订单线程
     */
    class createOrderTasks extends Thread {
        /**
         * Opens the socket, sends createordervo for username with type "P", and reports to
         * threadHandler: 1 no network, 2 accepted, 3 socket not opened, 4 empty reply or
         * exception, 5 server error code.
         */
        public void run() {
            try {
                if (NetWorkUtils.isNetworkAvailable(mContext) == false) {
                    threadHandler.sendEmptyMessage(1);
                } else {
                    boolean flag = createordertasks.initClientSocket();
                    if (flag) {
                        response = createordertasks.sendMessage(createordervo,
                                username, "P");
                        // Parsing replaces createorderpojo, so the branches below read the new
                        // error code.
                        if (!response.equals("")) {
                            createorderpojo = createordertasks
                                    .getmessage(response);
                        }
                        // An empty response leaves createorderpojo as it was before this call and
                        // is reported as an error.
                        if (response.equals("")) {
                            threadHandler.sendEmptyMessage(4);
                        } else if (createorderpojo.getError_code() == 0) {
                            threadHandler.sendEmptyMessage(2);
                        } else {
                            threadHandler.sendEmptyMessage(5);
                        }

                        // The socket is closed after every reply, whether the order was accepted
                        // or refused.
                        createordertasks.closeSocket();
                    } else {
                        threadHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    createordertasks.closeSocket();
                } catch (Exception ignored) {
                }
                threadHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * 主线程
     */
    private Handler threadHandler = new Handler() {
        // Runs on the main thread. Code 2 goes on to start the payment; every other code only
        // closes the dialog and shows a message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgressDialog();
                    showToast(getString(R.string.no_network));
                    break;
                case 2:
                    dismissProgressDialog();
                    createOrderSuccess();
                    break;
                case 3:
                    dismissProgressDialog();
                    showToast(getString(R.string.socket_error));
                    break;
                case 4:
                    dismissProgressDialog();
                    showToast(getString(R.string.pay_result_error));
                    break;
                case 5:
                    dismissProgressDialog();
                    // Error code 8 gets its own fixed message instead of the lookup in
                    // SocketStringUtil.
                    if (createorderpojo.getError_code() == 8) {
                        showToast("缴费金额不能小于欠费金额！");
                    } else {
                        showToast(SocketStringUtil
                                .SocketErrorReminder(createorderpojo
                                        .getError_code()));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume() also runs right after onCreate(), so the wallet is first loaded here. It is
        // loaded again whenever the screen comes back, for example after the UnionPay screen
        // closes.
        if (orderdetailspojo != null) {
            getWalletInfo();
        }
    }

}
