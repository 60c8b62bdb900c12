/*
 * Shows an order's payment summary and lets the user pay it by Alipay, UnionPay, a stored wallet
 * balance, or wallet plus UnionPay, then uploads the result over a socket. initPaymentData reads
 * the order from the intent, fills the views and starts the payment-type query;
 * initPaymentTypeData then attaches the listeners and loads the wallet. The fields totalPrice,
 * valuePrice, relWallet_blance and wallet_blance hold the split between wallet and external
 * payment, and calcWallet keeps them in step. Every success path ends in getOrderResult, whose
 * worker thread reports back to threadHandler with codes 1 to 5.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.bluetableapp.payment.UPPayUtils;
import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.bluetableapp.service.PayResultService;
import com.ralrovel.bluetableapp.tasks.QueryPaymentTypeTasks;
import com.ralrovel.bluetableapp.tasks.WalletInfoTask;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.bluetableapp.ui.order.OrderPreCardTableActivity;
import com.ralrovel.bluetableapp.vo.PayResultInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetableapp.widget.PlayItem;
import com.ralrovel.bluetableapp.widget.WalletPlay;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener, the wallet checkbox callback (onChange) and the pay-button callback
 * (play) for its own views.
 */
@SuppressLint("HandlerLeak")
public class PrePaymentActivity extends BaseActivity implements View.OnClickListener, WalletPlay.CheckChanged, PlayItem.SubmitPlay {

    private RelativeLayout btn_back;
    
    private CustomDialog dialog = null;//支付成功对话框
    private CreateOrderInfoPojo createorderinfo = null;//订单信息
    /**
     * Owns the socket connection that only the getPayInfoList worker thread opens, uses and
     * closes.
     */
    private PayResultService payresultservice = new PayResultService();
    private PayResultInfoVo payresultvo = new PayResultInfoVo();
    private PayResultInfoPojo payresultinfo = null;
    private AliPayUtils payUtils;
    /**
     * Raw upload response, written on the worker thread before it is parsed into payresultinfo.
     */
    private String payresultesponse;
    private String entry_type = "";

    /**
     * Created in initPaymentData and handed to UPPayUtils for the non-wallet UnionPay path; it
     * only shows the returned "message" text.
     */
    public Handler handler;

    private TextView gas_price;
    private TextView customer_name;
    private TextView dev_no;
    private TextView buy_time;
    private TextView order_number;
    /**
     * The order matters: userstate[0] becomes username and userstate[1] is passed to the wallet
     * query.
     */
    private final String[] tablekeys = { "username", "smartId", "activity_no" };//登录后存储的用户数据
    private String[] userstate;
    private SaveSharedPreferences userPreferences;
    private String username = "";//保存用户的用户名

	private PlayItem playItem;
	private WalletPlay isWalletPlay;

	private TextView table_pay_count_tx;
	
	/**
	 * Values play() acts on: 0 means no external method chosen, 1 means Alipay and 2 means
	 * UnionPay.
	 */
	private int payment_type = 0;
	private boolean isUseWallet = false;
	/**
	 * totalPrice is the order total, and valuePrice is what remains for an external payment after
	 * the wallet share. For example, total 50 and wallet balance 30 give relWallet_blance 30 and
	 * valuePrice 20.
	 */
	private double totalPrice = 0;
	private double valuePrice = 0;
	private double wallet_blance = 0;
	private double wallet_amount = 0;
	private double relWallet_blance = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_prepare_payment);
		
		/**初始化View**/
		initView();
		/**初始化支付数据**/
		initPaymentData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		/**activity的精准杀死**/
		ExitApplication.getInstance().addBlueTableActivity(this);
		
		/**标题栏**/  
		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		/**数据填充**/
		gas_price = (TextView)findViewById(R.id.table_gas_price);
		customer_name = (TextView)findViewById(R.id.table_customer_name);
		dev_no = (TextView)findViewById(R.id.table_device_no);
		buy_time = (TextView)findViewById(R.id.table_purchase_date);
		order_number = (TextView)findViewById(R.id.table_order_no);

		playItem = (PlayItem) findViewById(R.id.play_item);

		isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);

		/**实付款**/
		table_pay_count_tx = (TextView)findViewById(R.id.table_pay_count_tx);
		
	}

	/**
	 * 初始化支付界面的数据
	 */
	private void initPaymentData() {
		Intent intent;
		try {
			intent = getIntent();
			if (intent.getExtras() != null) {
				createorderinfo = (CreateOrderInfoPojo) getIntent().getSerializableExtra("createorderinfo_key");
				entry_type = getIntent().getStringExtra("entry_type");
			}
			
			userPreferences = new SaveSharedPreferences(this, "tableuserinfor");//获取Preferences内容
			userstate = userPreferences.getStringValuesByKeys(tablekeys);
			
			if(!TextUtils.isEmpty(userstate[0])){
				username = userstate[0];
			}
			if(createorderinfo!=null){
				try {
                    // If parsing fails, both totalPrice and valuePrice stay 0, so the wallet logic
                    // sees nothing left to pay.
                    totalPrice = Double.valueOf(createorderinfo.getTotal_price());
                    valuePrice = totalPrice;
				}catch (Exception e){
					Toast.makeText(this,"总价异常",Toast.LENGTH_SHORT).show();
				}
				gas_price.setText(createorderinfo.getTotal_price() + "元");
				table_pay_count_tx.setText(createorderinfo.getPayment_price() + "元");
				// Shows a zero wallet and the full price until getWalletInfo returns real figures.
				isWalletPlay.setData("0.00", "0.00", valuePrice + "");
				customer_name.setText(createorderinfo.getUser_name());
				buy_time.setText(createorderinfo.getGas_datetime());
				String newStr= createorderinfo.getDevice_no();
			    // Strips leading zeros from the device number, so "000123" becomes "123" and
			    // "0000" becomes an empty string.
			    newStr=newStr.replaceFirst("^0*", "");
			    dev_no.setText(newStr);
				order_number.setText(createorderinfo.getOrder_number());
				/**数据请求**/
				queryPaymentType();
				payUtils = new AliPayUtils(this);
		        // Only a successful Alipay result does anything: it uploads the payment result.
		        // Error and progress callbacks are ignored.
		        payUtils.setPayInterface(new ALiPayInterface() {

		            @Override
		            public void paySuccess() {
		                getOrderResult();
		            }

		            @Override
		            public void payError() {
		            }

		            @Override
		            public void payProgress() {
		            }

		        });

			}else{
				showToast(getString(R.string.table_get_order_error));
			}
			
			// Always closes the progress dialog, then toasts the "message" string only when it is
			// non-empty.
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					dismissProgressDialog();

					String responseinfo = msg.getData().getString("message");
					if (responseinfo != null && !responseinfo.equals("")) {

						showToast(responseinfo);
					}
					return false;
				}
			});

		} catch (Exception e) {
			showToast(getString(R.string.table_get_order_error));
		}
	}


	/**
	 * 查询支持的支付方式
	 */
	private void queryPaymentType(){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showProgressDialog(getString(R.string.table_syn_loading));

			QueryPaymentTypeTasks mPayTypeTasks = new QueryPaymentTypeTasks(this);
			// Queries by the order's company code with the fixed channel "I", the same arguments
			// the wallet query uses.
			mPayTypeTasks.execute(createorderinfo.getCompany_code(), "I");
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	public void initPaymentTypeData(List<PaymentTypePojo> mSupportList) {
		playItem.initPaymentTypeData(mSupportList);

		// Listeners are attached only here, so the wallet toggle and pay buttons call back only
		// after the supported types are known.
		isWalletPlay.setListener(this);
		playItem.setListener(this);
		getWalletInfo();
	}


	private void getWalletInfo(){
		isLoadingWallet = true;
		if(NetWorkUtils.isNetworkAvailable(this)){
			WalletInfoTask mWalletInfoTask = new WalletInfoTask(this);
			mWalletInfoTask.getWalletData(createorderinfo.getCompany_code(), "I", userstate[1], new WalletInfoTask.GetResultData() {
				@Override
				public void getResultData(double amount, double banlance, boolean StartErrIsNot) {
					isLoadingWallet = false;
					// When the query reports failure, the wallet section is hidden and the
					// previous amount and balance are kept.
					if(!StartErrIsNot){
						isWalletPlay.setLayoutVisible(false);
					}else {
						isWalletPlay.setLayoutVisible(true);
						wallet_amount = amount;
						wallet_blance = banlance;
					}

					// Recomputes the split with the new balance, but only if the wallet is
					// checked.
					calcWallet();

					isWalletPlay.setData(String.format("%.2f",wallet_amount), String.format("%.2f",relWallet_blance), String.format("%.2f",valuePrice));

				}
			});
		}else{
			showToast(getString(R.string.table_no_network));
		}
	}
	
	@Override
	public void onChange(boolean isChecked) {
		isUseWallet = isChecked;
		if(isUseWallet){
			playItem.setAliPayEnable(false);
			calcWallet();
		}else{
			valuePrice = totalPrice;
			playItem.setAliPayEnable(true);
			playItem.setYinLinEnable(true);
		}
		
		isWalletPlay.setData(String.format("%.2f",wallet_amount), String.format("%.2f",relWallet_blance), String.format("%.2f",valuePrice));

		if(valuePrice == 0){
			playItem.setYinLinEnable(false);
			playItem.setAliPayEnable(false);
		}else{
			if(isUseWallet){
				playItem.setYinLinEnable(true);
				playItem.setAliPayEnable(false);
			}
		}
	}

	/**
	 * The wallet covers the smaller of its balance and the total. With balance 80 and total 50,
	 * relWallet_blance is 50 and valuePrice is 0. With balance 30, they are 30 and 20. Nothing
	 * changes while the wallet is unchecked.
	 */
	private void calcWallet(){
		if(isUseWallet){
			if(wallet_blance>=totalPrice){
				relWallet_blance = totalPrice;
				valuePrice = 0;
			}else{
				relWallet_blance = wallet_blance;
				valuePrice = totalPrice - wallet_blance;
			}
		}
	}

	@Override
	public void play(int type) {
		payment_type = type;

		if(payment_type == 0){
			if(valuePrice!=0){
				showToast("请选择支付方式");
				return;
			}
		}

		if(!isUseWallet) {
			if (createorderinfo != null) {
				String orderno = createorderinfo.getOrder_number();
				if (payment_type == 2) {
					if (NetWorkUtils.isNetworkAvailable(PrePaymentActivity.this)) {
						UPPayUtils.getUPPayTnNumber(this, createorderinfo, username, handler);
					} else {
						showToast(getResources().getString(R.string.table_no_network));
					}
				} else if (payment_type == 1) {
					if (NetWorkUtils.isNetworkAvailable(PrePaymentActivity.this)) {
						payUtils.goAliPay(orderno, createorderinfo.getCompany_code(), payment_type);
					} else {
						showToast(getString(R.string.table_no_network));
					}
				}
			} else {
				showToast(getString(R.string.table_get_order_error));
			}

		}else{
			if(valuePrice==0){
				List<TnRqPojo> paramTnData = new ArrayList<TnRqPojo>();
				TnRqPojo mTnData = new TnRqPojo();
				mTnData.setId("");
				// Converts yuan to whole cents. DecimalFormat("0") rounds, so 12.34 * 100 (just
				// under 1234 as a double) still becomes 1234.
				mTnData.setAmount(Integer.parseInt(new java.text.DecimalFormat("0").format(relWallet_blance *100)));
				mTnData.setType("WALLET");
				paramTnData.add(mTnData);
				UPPayUtils.getUPPayTnNumber(this, paramTnData, createorderinfo.getOrder_number(), walletHandler, username);

			}else if(relWallet_blance == 0){
				// The wallet is checked but contributes nothing, so the order is paid entirely
				// through UnionPay, exactly as in the non-wallet path.
				UPPayUtils.getUPPayTnNumber(this, createorderinfo, username, handler);
			}else{
				// Split payment sends two entries: for a total of 50 and a balance of 30, that is
				// WALLET 3000 and UNIONPAY 2000 cents.
				List<TnRqPojo> paramTnData = new ArrayList<TnRqPojo>();
				TnRqPojo mWalletTnData = new TnRqPojo();
				mWalletTnData.setId("");
				mWalletTnData.setAmount(Integer.parseInt(new java.text.DecimalFormat("0").format(relWallet_blance *100)));
				mWalletTnData.setType("WALLET");
				paramTnData.add(mWalletTnData);
				TnRqPojo mUPPayTnData = new TnRqPojo();
				mUPPayTnData.setId("");
				mUPPayTnData.setAmount(Integer.parseInt(new java.text.DecimalFormat("0").format(valuePrice * 100)));
				mUPPayTnData.setType("UNIONPAY");
				paramTnData.add(mUPPayTnData);
				UPPayUtils.getUPPayTnNumber(this, paramTnData, createorderinfo.getOrder_number(), walletHandler, username);

			}
		}
	}
	
	boolean isLoadingWallet = false;
	/**
	 * The reply "USER_WALLET" means the wallet request succeeded, so the result is uploaded. Any
	 * other text is toasted. The wallet is reloaded in every case so the shown balance stays
	 * current.
	 */
	private Handler walletHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			String responseinfo = msg.getData().getString("message");
			if (responseinfo != null && !responseinfo.equals("")){
				if(responseinfo.equals("USER_WALLET")){
					getOrderResult();
				}else{
					showToast(responseinfo);
				}
			}
			
			getWalletInfo();
			
		};
		
	};

	/**
	 * Runs on the main thread and turns the worker's codes into UI actions. Codes 4 (upload
	 * exception) and 5 (server returned a non-zero result code) both leave for the order list.
	 */
	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();

			switch (msg.what) {
			case 1: //没有网络
				showToast(getString(R.string.table_no_network));
				break;
			case 2:
				/**上传成功*/
				paysuccessDialog();
				break;
			case 3://socket连接失败
				showToast(getString(R.string.table_socket_error));
				break;
			case 4://支付结果上传异常
				 payComeBack();
				showToast(getString(R.string.table_pay_result_error));
				break;
			case 5:
				showToast(SocketStringUtil.SocketErrorReminder(payresultinfo.getPay_result_code()));
				payComeBack();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Ignores rapid repeated taps so the screen is not left twice.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.btn_table_back) {
				payComeBack();
			}
		}

	}

	/**
	 * 银联支付返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// UPPayUtils reads the UnionPay result from the returned intent whatever the request code,
		// and only code 1 triggers the upload.
		int payResultCode = UPPayUtils.getUPPayResltDatas(this, data);

		if (payResultCode == 1) {// 支付成功
			// 上传支付结果
			getOrderResult();
		}

	}

	/**
	 * Shared end point for the Alipay, UnionPay and wallet success paths. The bank code is fixed,
	 * and the reported money is the order's full total_price converted by getIntprice, whatever
	 * the wallet split.
	 */
	private void getOrderResult() {
		if (createorderinfo != null) {
			showProgressDialog(getString(R.string.table_syn_loading));

			payresultvo.setCard_no(createorderinfo.getCard_no());
			payresultvo.setIc_remark(createorderinfo.getIc_remark());
			payresultvo.setCard_count(createorderinfo.getCard_count());
			payresultvo.setCompany_code(createorderinfo.getCompany_code());
			payresultvo.setBank_code("AI0001");
			payresultvo.setBuy_amount(createorderinfo.getCan_buy_gas());
			payresultvo.setOrder_number(createorderinfo.getOrder_number());
			payresultvo.setPay_money(SocketStringUtil.getIntprice(createorderinfo.getTotal_price()));
			payresultvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);

			new getPayInfoList().start();
		} else {
			showToast(getString(R.string.table_get_order_error));
		}
	}

	/*
	 * 支付响应报文
	 */
	class getPayInfoList extends Thread{
		@SuppressWarnings("static-access")
		@Override
		public void run() {
				try {
					if (NetWorkUtils.isNetworkAvailable(mContext)) {
						// Opens the socket first; if it cannot connect, code 3 is sent and nothing
						// is written.
						boolean flag = payresultservice.initClientSocket();
						if(flag){
							try {
								payresultesponse = payresultservice.sendMessage(payresultvo);
							
								if(!"".equals(payresultesponse)){
									payresultinfo = payresultservice.getmessage(payresultesponse);
								}
								if(payresultinfo.getPay_result_code()==0){
									threadHandler.sendEmptyMessage(2);
								
								}else{
								
									threadHandler.sendEmptyMessage(5);
								}
							} finally {
								// Closes the socket after both a reply and an exception, and an
								// exception still reaches the outer catch as code 4.
								payresultservice.closeSocket();
							}
						}else{
							threadHandler.sendEmptyMessage(3);
						}
					}else{
						threadHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					threadHandler.sendEmptyMessage(4);
				}
		}
	}

	/**
	 * 支付结果上传成功（表示支付成功）
	 */
	private void paysuccessDialog() {
		// The confirm button marks the order as paid and opens the card-writing screen with
		// entry_type "1". The other button returns to the order list.
		dialog = new CustomDialog(this);
		dialog.showPaySuccessDialog(getString(R.string.table_pay_success_next),
				getString(R.string.table_warm_tip),
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						//更新订单状态
						createorderinfo.setStatue_code("ORDER_STATUS_CARD");
						createorderinfo.setStatue_name("支付成功");

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("createorderinfo_key", createorderinfo);
						intent.putExtra("entry_type", "1");
						intent.putExtras(bundle);
						intent.setClass(PrePaymentActivity.this,OrderPreCardTableActivity.class);
						startActivity(intent);
						finish();
					}
				},
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						payComeBack();
					}
				});
	}

	/**
	 * Leaves for the order list and finishes this screen, so it does not stay on the back stack.
	 */
	private void payComeBack() {
        Intent intent = new Intent();
        intent.setClass(PrePaymentActivity.this, OrderFormActivity.class);
        startActivity(intent);
        this.finish();

	}
	@Override
	protected void onResume() {
		super.onResume();
		/**刷新钱包信息**/
		if (createorderinfo != null) {
			getWalletInfo();
		}
	}
	
	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The first back press (repeat count 0) is consumed and goes to the order list instead of
		// the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			payComeBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
