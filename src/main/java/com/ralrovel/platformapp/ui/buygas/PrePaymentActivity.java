/*
 * Shows a gas purchase order passed in through the intent, lets the user pay for it and confirms
 * the payment with the server. On start it fills the order views, asks for the payment types and,
 * from onResume, the wallet balance. totalPrice, valuePrice, relWallet_blance and isUseWallet hold
 * the split between wallet and the other channel; calcWallet and onChange keep them in step, and
 * play reads them to choose the payment call. A success from the AliPayUtils callback, from
 * onActivityResult or from walletHandler leads to getOrderResult. That method sends the result
 * over a socket on a worker thread, and threadHandler turns the outcome into a toast, the success
 * dialog or a return to the order list.
 */
package com.ralrovel.platformapp.ui.buygas;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.service.PayResultService;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tasks.QueryPaymentTypeTasks;
import com.ralrovel.platformapp.tasks.WalletInfoTask;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.ui.order.OrderPreCardTableActivity;
import com.ralrovel.platformapp.uppay.UPPayUtils;
import com.ralrovel.platformapp.vo.PayResultInfoVo;
import com.ralrovel.platformapp.vo.StairGasVo;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PlayItem;
import com.ralrovel.platformapp.widget.WalletPlay;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the listener for the back button, for the PlayItem submit callback (play) and for the
 * WalletPlay check box (onChange).
 */
public class PrePaymentActivity extends BaseActivity implements View.OnClickListener, PlayItem.SubmitPlay ,WalletPlay.CheckChanged {

    private RelativeLayout btn_back;
    private PlayItem playItem;
    private WalletPlay isWalletPlay;
    private TextView gas_price;
    private TextView calculate_method;
    private TextView customer_name;
    private TextView gas_amount;
    private TextView buy_time;
    private TextView order_number;
    private TextView dev_no;
    private TextView card_no;
    private RelativeLayout layout_anlage_no;
    private TextView anlageNumber;

    /**
     * Created anew each time the success dialog is shown, so the dialog's listeners can dismiss
     * it.
     */
    private CustomDialog dialog = null;

    /**
     * Stays null when the intent has no extras; each payment path checks it before use.
     */
    private CreateOrderInfoPojo createorderinfo = null;

    private PayResultService payresultservice = new PayResultService();

    /**
     * A single request object that is filled again on every getOrderResult call and read by the
     * worker thread.
     */
    private PayResultInfoVo payresultvo = new PayResultInfoVo();
    private String payresultesponse;
    /**
     * Written by the worker thread and later read on the main thread by threadHandler case 5 to
     * pick the error text.
     */
    private PayResultInfoPojo payresultinfo = null;

    private List<StairGasVo> ladderGasDataList = new ArrayList<StairGasVo>();
    /**
     * Chooses how the price line is built and whether the anlage row is shown; "1" is the only
     * value tested.
     */
    private String entry_type = "";
    private PushSharedPreferences statePreferences;
    private String[] userstate;
    private String username = "";
    /**
     * Index 2 (phonenumber) becomes username, and index 4 (activity_no) decides whether
     * GetRedPaper runs after a successful payment.
     */
    private final String[] state = new String[] { "nickname", "userstate",
            "phonenumber", "password", "activity_no" }; // 要获取的偏好设置值
    /**
     * 0 means no channel is chosen, 1 goes through AliPayUtils and 2 goes through UPPayUtils.
     */
    private int payment_type = 0;
    private boolean isUseWallet=false;

    //应付金额，钱包+聚合
    private double totalPrice=0;
    //聚合支付金额
    private double valuePrice=0;
    /**
     * Only created when an order is present, and only used inside the branch of play that has
     * already checked the order.
     */
    private AliPayUtils payUtils;
    //钱包余额
    private double wallet_blance=0;
    //钱包总额
    private double wallet_amount=0;
    //实际使用钱包出账
    private double relWallet_blance=0;

    /**
     * Receives the replies of the UPPayUtils calls that pay without the wallet, or where the
     * wallet pays nothing.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.prepare_payment);

        initView();
        initPaymentData();
    }

    private void initView() {
        playItem = (PlayItem) findViewById(R.id.play_item);
        isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        gas_price = (TextView) findViewById(R.id.gas_price);
        calculate_method = (TextView) findViewById(R.id.calculate_method);
        customer_name = (TextView) findViewById(R.id.customer_name);
        gas_amount = (TextView) findViewById(R.id.buy_amount);

        card_no = (TextView) findViewById(R.id.card_no);
        dev_no = (TextView) findViewById(R.id.device_no);
        buy_time = (TextView) findViewById(R.id.purchase_date);
        order_number = (TextView) findViewById(R.id.order_no);
        layout_anlage_no = (RelativeLayout) findViewById(R.id.layout_anlage_no);
        anlageNumber = (TextView) findViewById(R.id.anlageNumber);

    }

    @SuppressWarnings("deprecation")
    private void initPaymentData() {
        try {
            Intent intent = getIntent();
            // Without extras, createorderinfo stays null and the error toast further down is
            // shown.
            if (intent.getExtras() != null) {
                createorderinfo = (CreateOrderInfoPojo) getIntent()
                        .getSerializableExtra("createorderinfo_key");
                entry_type = getIntent().getStringExtra("entry_type");

            }

            statePreferences = new PushSharedPreferences(this, "user");
            userstate = statePreferences.getStringValuesByKeys(state);
            // The stored phone number becomes the user name sent with UPPayUtils requests and with
            // GetRedPaper.
            if (!TextUtils.isEmpty(userstate[2])) {
                username = userstate[2];
            }
            if (createorderinfo != null) {
                StringBuilder buffer = new StringBuilder("("
                        + getString(R.string.calculate_method));

                // For entry type 1, each tier with a price and amount other than "0" adds "price
                // *amount +". Example: tiers (2.5, 10) and (3, 5) give "2.5 *10 +3 *5 +". With no
                // tiers, the standard price times the buyable gas is used.
                if (entry_type.equals("1")) {
                    if (createorderinfo.getStairGasList().size() > 0) {
                        ladderGasDataList = createorderinfo.getStairGasList();
                        for (int i = 0; i < ladderGasDataList.size(); i++) {
                            final StairGasVo lowStairgas = ladderGasDataList
                                    .get(i);
                            final String buy_price = lowStairgas.getBuy_price();
                            final String buy_amount = lowStairgas
                                    .getBuy_amount();
                            if (!buy_price.equals("0") && !buy_amount.equals("0")) {
                                buffer.append(buy_price);
                                buffer.append(" *");
                                buffer.append(buy_amount);
                                buffer.append(" +");
                            }
                        }
                        // Removes the trailing "+" left by the last tier, so "2.5 *10 +3 *5 +"
                        // becomes "2.5 *10 +3 *5 ".
                        buffer.deleteCharAt(buffer.length() - 1);
                    } else {

                        buffer.append(createorderinfo.getStandard_price());
                        buffer.append(" *");
                        buffer.append(createorderinfo.getCan_buy_gas());
                    }
                    // The balance is compared as text, so only the exact string "0.00" counts as
                    // no balance here; the other branch tests for "0".
                    if (!createorderinfo.getAccount_balance().equals("0.00")) {

                        buffer.append(" -");
                        buffer.append(createorderinfo.getAccount_balance());
                    }
                    buffer.append("=");
                    buffer.append(createorderinfo.getTotal_price() + "元");
                    if (!createorderinfo.getAccount_balance().equals("0.00")) {
                        buffer.append("\n");
                        buffer.append(getString(R.string.card_money_pay));
                        buffer.append(createorderinfo.getAccount_balance() + "元");

                        // calculate_method shows only the card balance part, and only when that
                        // balance is not "0.00".
                        calculate_method.setText(getString(R.string.card_money_pay) + createorderinfo.getAccount_balance()+"元");
                    }
                    buffer.append(")");
                } else {
                    if (!createorderinfo.getAccount_balance().equals("0")) {
                        buffer.append(getString(R.string.card_money_pay));
                        buffer.append(createorderinfo.getAccount_balance() + "元");
                    }
                    buffer.append(")");
                    calculate_method.setText(getString(R.string.card_money_pay) + createorderinfo.getAccount_balance()+"元");
                }

                // The anlage row is hidden for entry type 1, or when the value is the literal text
                // "null".
                if (entry_type.equals("1")
                        || createorderinfo.getAnlageNumber().equals("null")) {
                    layout_anlage_no.setVisibility(View.GONE);
                } else {
                    layout_anlage_no.setVisibility(View.VISIBLE);
                    anlageNumber.setText(createorderinfo.getAnlageNumber());
                }

                // If the total cannot be parsed, totalPrice and valuePrice keep 0 and the user
                // sees a toast, so the rest of the screen still fills.
                try {
                    totalPrice=Double.valueOf(createorderinfo.getTotal_price());
                    valuePrice = totalPrice;
                }catch (Exception e){//防止应付总金额解析后为字符串
                    Toast.makeText(this,"总价异常",Toast.LENGTH_SHORT).show();
                }

                gas_price.setText(createorderinfo.getTotal_price() + "元");
                // The wallet widget first shows zero wallet funds and the whole amount owed, until
                // getWalletInfo replaces these values.
                isWalletPlay.setData("0.00","0.00",valuePrice+"");
                customer_name.setText(createorderinfo.getUser_name());
                gas_amount.setText(createorderinfo.getCan_buy_gas() + "立方");
                buy_time.setText(createorderinfo.getGas_datetime());

                // Strips leading zeros for display, so "000123" shows as "123"; a number made only
                // of zeros shows as empty.
                String newStr = createorderinfo.getDevice_no()
                        .replaceFirst("^0*", "");
                dev_no.setText(newStr);
                card_no.setText(createorderinfo.getCard_no());
                order_number.setText(createorderinfo.getOrder_number());

                // Starts the payment type query in the background; the PlayItem and WalletPlay
                // listeners are attached only when initViews runs with the result list.
                queryPaymentType();

                payUtils = new AliPayUtils(this);
                payUtils.setPayInterface(new ALiPayInterface() {
                    @Override
                    public void paySuccess() {
                        // A reported success triggers the server confirmation; error and progress
                        // reports are ignored.
                        getOrderResult();
                    }

                    @Override
                    public void payError() {
                    }

                    @Override
                    public void payProgress() {
                    }
                });

            } else {
                showToast(getString(R.string.get_order_error));
            }

            // Each reply dismisses the progress dialog, shows any non-empty "message" text and
            // reloads the wallet, so the balance is current after an attempt. Returning false lets
            // Handler's own handleMessage run as well.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    dismissProgressDialog();
                    String message = msg.getData().getString("message");
                    if (message!=null&&!message.equals("")){
                        showToast(message);
                    }
                    getWalletInfo();
                    return false;
                }
            });

        } catch (Exception e) {
            // Prefixes the logged exception with the current timestamp; the user sees the same
            // order error toast as when no order is present.
            LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date())
                    + e);
            showToast(getString(R.string.get_order_error));
        }
    }

    private void queryPaymentType() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.syn_loading));
            QueryPaymentTypeTasks paymentTypeTasks = new QueryPaymentTypeTasks(
                    this);
            // Sends the company code of the order together with "I"; the same pair is used for the
            // wallet query.
            paymentTypeTasks.execute(new String[] {
                    createorderinfo.getCompany_code(), "I" });
        } else {
            showToast(getString(R.string.no_network));
        }
    }


    private void getWalletInfo(){
        if (createorderinfo == null) {
            return;
        }
        // Set to true when a wallet query starts and back to false in its callback.
        isLoadingWallet = true;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            WalletInfoTask infoTask=new WalletInfoTask(this);
            infoTask.getWalletData(createorderinfo.getCompany_code(), "I", new WalletInfoTask.GetResultData() {
                @Override
                public void getResultData(double amount, double banlance, boolean isUser) {
                    isLoadingWallet = false;
                    // For a user without a wallet the widget is hidden, and wallet_amount and
                    // wallet_blance keep their earlier values, which start at 0.
                    if (!isUser) {
                        isWalletPlay.setLayoutVisible(false);
                    } else {
                        isWalletPlay.setLayoutVisible(true);
                        wallet_amount = amount;
                        wallet_blance = banlance;
                    }
                    // Recalculates the split with the new balance before display, so a checked
                    // wallet box follows balance changes.
                    calcWallet();
                    isWalletPlay.setData(String.format("%.2f",wallet_amount), String.format("%.2f",relWallet_blance), String.format("%.2f",valuePrice));
                }
            });
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Fills the payment type list and only then attaches both listeners, so play and onChange
     * cannot fire earlier.
     */
    public void initViews(List<PaymentTypePojo> dataList) {
        playItem.initPaymentTypeData(dataList);
        isWalletPlay.setListener(this);
        playItem.setListener(this);
    }

    boolean isLoadingWallet=false;
    @Override
    public void onChange(boolean isChecked) {
        isUseWallet=isChecked;
        if (isUseWallet){
            playItem.setAliPayEnable(false);
            calcWallet();
        }else {
            valuePrice=totalPrice;
            playItem.setAliPayEnable(true);
            playItem.setYinLinEnable(true);
        }
        isWalletPlay.setData(String.format("%.2f",wallet_amount), String.format("%.2f",relWallet_blance), String.format("%.2f",valuePrice));

        // With nothing left to pay, both channels are disabled. Otherwise, with the wallet in use,
        // only the UPPayUtils channel stays enabled. Example: total 50 and wallet 20 leave 30
        // owed, with only that channel enabled.
        if (valuePrice==0){
            playItem.setYinLinEnable(false);
            playItem.setAliPayEnable(false);
        }else if (isChecked){
            playItem.setYinLinEnable(true);
            playItem.setAliPayEnable(false);
        }
    }

    /**
     * Changes nothing unless the wallet is in use. Example: a wallet of 80 against a total of 50
     * gives 50 from the wallet and 0 owed; a wallet of 20 gives 20 from the wallet and 30 owed.
     */
    private void calcWallet() {
        if (isUseWallet){
            if (wallet_blance>=totalPrice){
                relWallet_blance = totalPrice;
                valuePrice=0;
            }else {
                relWallet_blance=wallet_blance;
                valuePrice=totalPrice-wallet_blance;
            }
        }
    }
    @Override
    public void play(final int type) {
        payment_type = type;
        if (payment_type == 0&&valuePrice!=0){
            showToast("请选择支付方式");
            return;
        }
        // Without the wallet, type 2 requests a UPPayUtils transaction and type 1 starts the
        // AliPayUtils flow; any other type does nothing.
        if (!isUseWallet){
            if (createorderinfo != null) {
                String order_number = createorderinfo.getOrder_number();
                if (payment_type == 2) {
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        UPPayUtils.getUPPayTnNumber(this, createorderinfo, username, handler);
                    } else {
                        showToast(getResources().getString(
                                R.string.no_network));
                    }
                } else if (payment_type == 1) {
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        payUtils.goAliPay(order_number, createorderinfo.getCompany_code(), payment_type);
                    } else {
                        showToast(getString(R.string.no_network));
                    }
                }
            } else {
                showToast(getString(R.string.get_order_error));
            }
        }else {
            // With the wallet in use, payment_type is not checked again, and every case goes
            // through UPPayUtils.
            if (valuePrice==0){//只钱包
                List<TnRqPojo> list=new ArrayList<>();
                TnRqPojo tnRqPojo=new TnRqPojo();
                tnRqPojo.setId("");
                // Amounts are sent as whole cents. DecimalFormat "0" rounds half to even, so
                // 12.345 * 100 = 1234.5 gives 1234, while 12.35 * 100 (about 1235.0000000000002)
                // gives 1235.
                tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0").format(relWallet_blance*100)));
                tnRqPojo.setType("WALLET");
                list.add(tnRqPojo);
                UPPayUtils.getUPPayTnNumber(this,list,createorderinfo.getOrder_number(),walletHandler);
            }else if (relWallet_blance==0){//只聚合
                UPPayUtils.getUPPayTnNumber(this, createorderinfo, username, handler);
            }else {//都有
                List<TnRqPojo> list=new ArrayList<>();
                TnRqPojo tnRqPojo=new TnRqPojo();
                tnRqPojo.setId("");
                tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0").format(relWallet_blance*100)));
                tnRqPojo.setType("WALLET");
                list.add(tnRqPojo);

                TnRqPojo tnRqPojo1=new TnRqPojo();
                tnRqPojo1.setId("");
                tnRqPojo1.setAmount(Integer.parseInt(new DecimalFormat("0").format(valuePrice*100)));
                tnRqPojo1.setType("UNIONPAY");
                list.add(tnRqPojo1);
                UPPayUtils.getUPPayTnNumber(this,list,createorderinfo.getOrder_number(),walletHandler);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that follow each other too quickly are ignored, as isFastDoubleClick decides;
        // only the back button is handled.
        if (!NetWorkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_back:
                    payComeBack();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The message "USER_WALLET" marks a completed wallet or mixed payment and starts the
     * confirmation. Any other non-empty text is shown as a toast. The wallet is reloaded after
     * every message.
     */
    private Handler walletHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            String message = msg.getData().getString("message");
            if (message!=null&&!message.equals("")){
                if (message.equals("USER_WALLET")){
                    getOrderResult();
                }else {
                    showToast(message);
                }
            }
            getWalletInfo();
        }
    };




    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return value of 1 from UPPayUtils.getUPPayResltDatas starts the confirmation;
        // other results are ignored here.
        if (UPPayUtils.getUPPayResltDatas(this,data)==1){
            getOrderResult();
        }
    }

    /**
     * Fills the shared request from the order and starts the worker thread. pay_money comes from
     * the full order total, not from the wallet split.
     */
    private void getOrderResult() {
        if (createorderinfo != null) {
            showProgressDialog(getString(R.string.syn_loading));
            payresultvo.setCard_no(createorderinfo.getCard_no());
            payresultvo.setIc_remark(createorderinfo.getIc_remark());
            payresultvo.setCard_count(createorderinfo.getCard_count());
            payresultvo.setCompany_code(createorderinfo.getCompany_code());
            // The bank code is a fixed value for every request.
            payresultvo.setBank_code("AI0001");
            payresultvo.setBuy_amount(createorderinfo.getCan_buy_gas());
            payresultvo.setOrder_number(createorderinfo.getOrder_number());
            payresultvo.setPay_money(SocketStringUtil.getIntprice(createorderinfo.getTotal_price()));
            payresultvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
            new getPayInfoList().start();
        } else {
            showToast(getString(R.string.get_order_error));
        }

    }

    /**
     * Runs the socket exchange off the main thread and reports by message code: 1 means no
     * network, 2 means result code 0, 3 means the socket did not open, 4 means an exception and 5
     * means any other result code.
     */
    class getPayInfoList extends Thread {

        public void run() {
            try {
                if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                    threadHandler.sendEmptyMessage(1);
                } else {
                    boolean flag = payresultservice.initClientSocket();
                    if (flag) {
                        try {
                            payresultesponse = payresultservice.sendMessage(payresultvo);
                            // An empty response skips parsing, so the check below reads whatever
                            // payresultinfo already holds; if that is null, the exception leads to
                            // code 4.
                            if (!"".equals(payresultesponse)) {
                                payresultinfo = payresultservice.getmessage(payresultesponse);
                            }
                            if (payresultinfo.getPay_result_code() == 0) {
                                threadHandler.sendEmptyMessage(2);
                            } else {
                                threadHandler.sendEmptyMessage(5);
                            }
                        } finally {
                            // The socket is closed whether sending and parsing finish normally or
                            // throw.
                            payresultservice.closeSocket();
                        }
                    } else {
                        threadHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                threadHandler.sendEmptyMessage(4);
            }
        }
    };

    /**
     * Created when the activity is constructed, so it handles the worker thread's codes on the
     * main thread, where toasts, dialogs and navigation can run.
     */
    private Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    showToast(getString(R.string.no_network));
                    break;
                case 2:
                    // GetRedPaper runs only when the stored activity_no is not "0"; the success
                    // dialog is shown either way.
                    if (!userstate[4].equals("0")) {
                        GetRedPaper();
                    }
                    paysuccessDialog();
                    break;
                case 3:
                    showToast(getString(R.string.socket_error));
                    break;
                // On an exception the screen leaves for the order list first, and the error toast
                // follows.
                case 4:
                    payComeBack();
                    showToast(getString(R.string.pay_result_error));
                    break;
                case 5:
                    // Uses payresultinfo, which the worker thread set before posting 5.
                    showToast(SocketStringUtil.SocketErrorReminder(payresultinfo.getPay_result_code()));
                    payComeBack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The first button marks the order as paid (status "ORDER_STATUS_CARD", with the shown
     * purchase time) and opens OrderPreCardTableActivity with entry_type "1". The second button
     * returns to the order list. Both buttons close this screen.
     */
    private void paysuccessDialog() {
        dialog = new CustomDialog(this);
        dialog.showPaySuccessDialog(getString(R.string.pay_success_next),
                getString(R.string.pay_success), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        createorderinfo.setGas_datetime(buy_time.getText()
                                .toString());
                        createorderinfo.setStatue_code("ORDER_STATUS_CARD");
                        createorderinfo
                                .setStatue_name(getString(R.string.pay_success));

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("createorderinfo_key",
                                createorderinfo);
                        intent.putExtra("entry_type", "1");
                        intent.putExtras(bundle);
                        intent.setClass(PrePaymentActivity.this,
                                OrderPreCardTableActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        payComeBack();
                    }
                });
    }

    /**
     * 返回订单列表
     */
    private void payComeBack() {
        // finish removes this screen, so going back from the order list does not reopen the
        // payment page.
        Intent intent = new Intent();
        intent.setClass(this, OrderFormActivity.class);
        startActivity(intent);
        finish();
    }

    // 获取红包数据
    private void GetRedPaper() {
        // Sends the user name (the stored phone number) with "true" and "I".
        if (NetWorkUtils.isNetworkAvailable(this)) {
            progressDialog(getString(R.string.syn_loading));
            GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(this);
            getredpapertasks
                    .execute(new String[] { username, "true", "I" });
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is_return = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            payComeBack();
            is_return = true;
        } else {
            is_return = super.onKeyDown(keyCode, event);
        }
        return is_return;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the wallet each time the screen is shown, including the first time after
        // onCreate and the return from another payment screen; it returns at once without an
        // order.
        getWalletInfo();
    }
}
