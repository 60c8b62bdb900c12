/*
 * Lets the holder of a CNG card, passed in as the "cngCard" extra, pick a recharge amount and pay
 * it by AliPay, by UnionPay, from the in-app wallet, or from the wallet with UnionPay covering the
 * rest. At start it shows the card details and loads the amount limits. For a card id longer than
 * four characters it also loads promotions and payment types, each through its own task. Every
 * amount choice (list, custom dialog or promotion) goes through setPrice, which recomputes the
 * wallet split via onChange and calcWallet. Paying runs createOreder, a socket thread that creates
 * the order; createOrderSuccess then routes the payment, and getOrderResult confirms it over a
 * second socket before opening the result screen.
 */
package com.ralrovel.platformapp.ui.cng;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.ActivityInfoPojo;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.service.MeterCreateOrderTasks;
import com.ralrovel.platformapp.service.PayResultService;
import com.ralrovel.platformapp.tasks.QueryPaymentTypeTasks;
import com.ralrovel.platformapp.tasks.QueryPromotionActivityTask;
import com.ralrovel.platformapp.tasks.WalletInfoTask;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.uppay.UPPayUtils;
import com.ralrovel.platformapp.vo.ActivityDataReturn;
import com.ralrovel.platformapp.vo.CreateOrderInfoVo;
import com.ralrovel.platformapp.vo.PayResultInfoVo;
import com.ralrovel.platformapp.widget.PlayItem;
import com.ralrovel.platformapp.widget.WalletPlay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CNG充值页面
 */

public class CNG_RechargeActivity extends BaseActivity implements
		View.OnClickListener, WalletPlay.CheckChanged, PlayItem.SubmitPlay{
	private Dialog priceDialog;
	/**
	 * Display labels for the amount list; price_datas holds the amount in yuan at the same index.
	 * The last pair is a placeholder row: picking it opens the custom amount dialog, so "X" is
	 * never parsed.
	 */
	private String[] datas = { "50元", "100元", "150元", "200元", "300元", "500元","1000元","其他金额" };
	private String[] price_datas = { "50", "100", "150", "200", "300", "500","1000","X" };
	private MeterCreateOrderTasks createordertasks = new MeterCreateOrderTasks();
	private CreateOrderInfoVo createordervo = new CreateOrderInfoVo();
	private CreateOrderInfoPojo createorderpojo = new CreateOrderInfoPojo();
	private String response = "";
	private PushSharedPreferences statuePreferences;
	/**
	 * Values read in initDatas from the "user" preferences for the keys in state; entry 2 is sent
	 * with the order, payment and promotion requests.
	 */
	private String loginStates[];
	private final String state[] = { "nickname", "userstate", "phonenumber",
			"password" };

	@ViewInject(R.id.cng_recharge_number_tx)
	private TextView cng_recharge_number_tx;
	@ViewInject(R.id.cng_recharge_balance_tx)
	private TextView cng_recharge_balance_tx;
	@ViewInject(R.id.cng_recharge_car_tx)
	private TextView cng_recharge_car_tx;
	@ViewInject(R.id.cng_recharge_name_tx)
	private TextView cng_recharge_name_tx;

	@ViewInject(R.id.cng_recharge_price_tx)
	private TextView cng_recharge_price_tx;
	@ViewInject(R.id.cng_choose_price_rv)
	private View cng_choose_price_rv;
	@ViewInject(R.id.cng_detail_points_tx)
	private TextView cng_detail_points_tx;
	@ViewInject(R.id.activity_time)
	private TextView activity_time;
	
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;

	/**
	 * Current recharge amount in yuan, as a whole-number string. It starts at "100" and is reset
	 * to that when a promotion is deselected. createOreder and getOrderResult send this full
	 * amount, not valuePrice.
	 */
	private String price = "100";
	private PlayItem playItem;
	private WalletPlay isWalletPlay;

	private PayResultService payresultservice = new PayResultService();
	private PayResultInfoVo payresultvo = new PayResultInfoVo();
	private String payresultesponse;
	private PayResultInfoPojo payresultinfo = null;

	private CNGCard cngCard = null;
	
	/**
	 * Allowed amount range loaded by initLimitData. A 0 in either means not loaded yet or failed,
	 * and both createOreder and the custom amount dialog refuse to go on then.
	 */
	private int limitMin = 0;
	private int limitMax = 0;

	/**
	 * Payment type chosen in the payment widget: 0 means none, 1 routes to AliPay and 2 to
	 * UnionPay in createOrderSuccess.
	 */
	private int payment_type = 0;
	public Handler handler;
	
	private AliPayUtils payUtils;
	
	@ViewInject(R.id.gridview)
	private GridView gridview;
	
	private ArrayList<ActivityInfoPojo> activityInfoList = new ArrayList<ActivityInfoPojo>();
	ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter simpleAdapter;
	
	/**
	 * Both stay empty when no promotion is selected; a non-empty activity_price becomes the
	 * minimum amount createOreder accepts.
	 */
	private String activity_code = "";	//活动code
	private String activity_price = "";	//活动金价格
	
	/**
	 * Wallet split: totalPrice is the chosen amount, relWallet_blance the part taken from
	 * wallet_blance, and valuePrice what is left for an external channel. For a total of 100 and a
	 * balance of 30 with the wallet ticked, the wallet part is 30 and valuePrice is 70; with a
	 * balance of 150 they become 100 and 0.
	 */
	private boolean isUseWallet = false;
	private double totalPrice = 0;
	private double valuePrice = 0;
	private double wallet_blance = 0;
	private double wallet_amount = 0;
	private double relWallet_blance = 0;
	
	boolean isLoadingWallet = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cng_recharge);
		
		initDatas();
		initViewDatas();
	}

	private void initDatas(){
		
		// Fills the @ViewInject fields; it must run before any of them is used, including the
		// listener set just below.
		ViewUtils.inject(this);
		playItem = (PlayItem) findViewById(R.id.play_item);
		isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);
		ExitApplication.getInstance().addCNGActivity(this);
		
		cng_choose_price_rv.setOnClickListener(this);
		
		statuePreferences = new PushSharedPreferences(this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		
		Intent intent = getIntent();
		// The card comes only from the "cngCard" serializable extra; initViewDatas reads it right
		// after this method returns.
		if(intent.getExtras()!=null){
			cngCard =(CNGCard) getIntent().getSerializableExtra("cngCard");
		}
		
		// The first four characters of the card id serve as the company code in later requests, so
		// these lookups run only for an id longer than that.
		if (cngCard!=null&&cngCard.getCardId().length()>4) 
		{
			queryActivityListTask();
			queryPaymentType();
		}
		
		initLimitData();
		
		payUtils = new AliPayUtils(this);
		// AliPay success goes on to the server-side result query; failure only closes the progress
		// dialog.
		payUtils.setPayInterface(new ALiPayInterface() {

			@Override
			public void paySuccess() {
				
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
		
		// Main-thread handler passed to UPPayUtils for UnionPay requests made without a wallet
		// share. It closes the progress dialog, shows any non-empty message and reloads the
		// wallet.
		handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						  
						dismissProgressDialog();
						String message = msg.getData().getString("message");
						if (!message.equals("")) {
							showToast(message);
						}
						getWalletInfo();
						return false;
					}
				});
		
// Applies the default 100 yuan amount so the totals and the wallet widget agree before the user
// picks anything. With the wallet unticked, onChange sets valuePrice to 100 and enables both
// channels.
if(price != null){
	totalPrice = 100;
	valuePrice = totalPrice;
	onChange(isUseWallet);
}
		
	}
	
	/**
	 * 获取充值金额范围
	 */
	private void initLimitData(){
		// Limits for card type "C" arrive asynchronously; until onSucc fires, limitMin and
		// limitMax stay 0.
		PayLimitUtils limitUtils = new PayLimitUtils();
		limitUtils.setOnPayLimitLister(new PayLimitInterface() {
			
			@Override
			public void onSucc(int min, int max) {
				limitMin = min;
				limitMax = max;
				
			}
			
			@Override
			public void onFail(String msg) {
				if (msg != null && msg.length() > 0) {
					showToast(msg);
				}
			}
		});
		
		limitUtils.getPayLimitDatas("C");
	}
	
	/**
	 * 初始化CNG余额等信息
	 */
	private void initViewDatas() {
		cng_recharge_number_tx.setText(CNGDataMangage.getCardHidden(cngCard.getCardId()));
		
		// The span covers the four-character label "卡余额：", so only the label is drawn black, not
		// the amount.
		SpannableString balance_sbs  = new SpannableString("卡余额："+cngCard.getBalance()+"元");
		balance_sbs.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cng_recharge_balance_tx.setText(balance_sbs);
		cng_recharge_car_tx.setText("车牌号："+cngCard.getCarNumber());
		cng_recharge_name_tx.setText("持卡人："+cngCard.getName());
		cng_detail_points_tx.setText("卡积分：" + cngCard.getUsedPoints());
	}

	/**
	 * 根据CNG卡的类型查询支付方式
	 * 
	 */
	private void queryPaymentType() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryPaymentTypeTasks paymentTypeTasks = new QueryPaymentTypeTasks(
					CNG_RechargeActivity.this);
			// Payment types are looked up by the card's four-character company prefix and type
			// "C".
			paymentTypeTasks.execute(cngCard.getCardId().substring(0, 4),"C");
		} else {
			showToast(getString(R.string.no_network));
		}

	}

	/**
	 * Asks the server for the wallet state of this card's company. If the user has no wallet, the
	 * wallet row is hidden and the old amounts stay; otherwise amount and balance are stored.
	 * Either way the split is recomputed and pushed to the widget with two decimals. It runs on
	 * each resume and after every UnionPay or wallet reply.
	 */
	private void getWalletInfo(){
		isLoadingWallet = true;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			
			WalletInfoTask infoTask = new WalletInfoTask(CNG_RechargeActivity.this);
			infoTask.getWalletData(cngCard.getCardId().substring(0, 4),"C",new WalletInfoTask.GetResultData() {
				
				@Override
				public void getResultData(double amount, double banlance, boolean isUser) {
					isLoadingWallet = false;
					if(!isUser){
						isWalletPlay.setLayoutVisible(false);
					}else{
						isWalletPlay.setLayoutVisible(true);
						wallet_amount = amount;
						wallet_blance = banlance;
					}
					calcWallet();
					 isWalletPlay.setData(String.format("%.2f",wallet_amount),String.format("%.2f", relWallet_blance),String.format("%.2f", valuePrice));
				}
			});
		} else {
			showToast(getString(R.string.no_network));
		}
	}
	
	/**
	 * 获取支付方式并展示
	 * 
	 * @param dataList
	 */
	public void initViews(List<PaymentTypePojo> dataList) {
		// Wires both payment widgets to this activity, so play and onChange start firing, then
		// loads the wallet.
		playItem.initPaymentTypeData(dataList);
		isWalletPlay.setListener(this);
		playItem.setListener(this);
		getWalletInfo();
	}
	
	@Override
	public void onChange(boolean isChecked) {
		isUseWallet = isChecked;
		if(isChecked){
			playItem.setAliPayEnable(false);
			calcWallet();
		}else{
			valuePrice = totalPrice;
			playItem.setAliPayEnable(true);
			playItem.setYinLinEnable(true);
		}
		
		isWalletPlay.setData(String.format("%.2f",wallet_amount),String.format("%.2f", relWallet_blance),String.format("%.2f", valuePrice));
		if(valuePrice == 0){
			playItem.setYinLinEnable(false);
			playItem.setAliPayEnable(false);
		}else if(isChecked){
			playItem.setYinLinEnable(true);
			playItem.setAliPayEnable(false);
		}
	}
	
	/**
	 * Does nothing unless the wallet is in use. Then it takes as much of the balance as the amount
	 * needs and leaves the rest in valuePrice.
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
		createOreder();
	}
	
	/**
	 * Checks in order: an amount is set, the limits are loaded, the amount lies within them
	 * inclusively, a payment type is chosen, and the amount is at least any selected promotion's
	 * price. For limits 50 to 1000, amount "100" and a promotion price of "200", the last check
	 * fails with a toast. Only when all checks pass is the request filled and the order thread
	 * started.
	 */
	private void createOreder(){
		if(price == null || price.length() == 0){
			showToast("请选择充值面额！");
			return;
		}
		
		if(limitMin == 0 || limitMax == 0){
			showToast("获取交费额度范围出错！");
			return;
		}
		
		if(Integer.parseInt(price) >= limitMin && Integer.parseInt(price) <= limitMax){
				if(payment_type==0) {
					showToast("请选择支付方式！");
					return;
				}else if(activity_price.equals("") || Integer.parseInt(price) >= Integer.parseInt(activity_price))
				{
					if (NetWorkUtils.isNetworkAvailable(this)) {
						progressDialog(getString(R.string.syn_loading));
						
						// The request must be filled before the thread starts, because the thread
						// only sends createordervo.
						initSocketData(cngCard.getCardId());
						new createOrderTasks().start();
						 
					} else {
						showToast(getString(R.string.no_network));
					}
				}else{
					showToast("充值金额必须大于等于促销活动金额，请重新选择！");
					return;
				}
			}else{
				showToast("请输入" + limitMin + "-" + limitMax + "范围内的金额！");
				return;
			}
	}
	
	@Override
	public void onClick(View v) {
		// Only the amount row gets this listener in initDatas; the other branches run for any view
		// whose clicks are routed here.
		if(v == cng_head_left_imgbt){
			finish();
		}
		
		if(v == cng_head_right_imgbt){
			Intent intent = new Intent(this, CNG_CardListActivity.class);
			startActivity(intent);
		}
		v.getId();
		if (v.getId() == R.id.cng_tips_icon) {
			Intent intent = new Intent(this, CNG_AddSfzActivity.class);
			intent.putExtra("cardId", cngCard.getCardId());
			startActivity(intent);
		}

		if (v.getId() == R.id.cng_choose_price_rv) {
			showPriceDialog();
		}
	}

	/**
	 * 选择充值面额
	 */
	private void showPriceDialog() {
		// The dialog is kept in priceDialog so the row click handler in PriceAdapter can close it.
		View view = View.inflate(this, R.layout.cng_dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.cng_data_list);
		listView.setAdapter(new PriceAdapter());
		priceDialog = new Dialog(this,R.style.dialog_default);
		priceDialog.setContentView(view);
		priceDialog.show();
	}
	
	private void showOtherPriceDialog() {
		
		View view = View.inflate(this, R.layout.cng_other_price_dialog, null);
		
		final EditText otherEdt = (EditText) view.findViewById(R.id.cng_other_price_edt);
		Button cng_other_ok_bt = (Button) view.findViewById(R.id.cng_other_ok_bt);
		Button cng_other_close_bt = (Button) view.findViewById(R.id.cng_other_close_bt);
		// The hint uses the loaded limits; if they failed to load it reads 0-0, and confirming is
		// refused.
		otherEdt.setHint("请输入"+limitMin+"-"+limitMax+"范围内的金额！");
		
		final Dialog alertDialog = new Dialog(this,R.style.dialog_default);
		alertDialog.setContentView(view);
		
		cng_other_ok_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(otherEdt.getText().toString().length() == 0){
					showToast("请输入充值金额!");
					return;
				}
				
				if(limitMin == 0 || limitMax == 0){
					showToast("获取交费额度范围出错！");
					return;
				}
				
				// The typed text becomes price only when it lies within the inclusive range;
				// otherwise the dialog stays open so the user can correct it.
				if(Integer.parseInt(otherEdt.getText().toString())>= limitMin
						&& Integer.parseInt(otherEdt.getText().toString()) <= limitMax){
					
					price = otherEdt.getText().toString();
					setPrice(price);
					
					alertDialog.dismiss();
				}else{
					showToast("请输入" + limitMin + "-" + limitMax + "范围内的金额！");
				}
				
			}
		});
		
		cng_other_close_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 设置充值面额
	 * 
	 * @param price
	 */
	private void setPrice(String price) {
		// Updates the label and totals for a new amount, then re-runs onChange with the current
		// wallet choice, so the split and the enabled channels follow the new amount. A value that
		// Double.valueOf cannot parse leaves the totals unchanged and shows a toast.
		cng_recharge_price_tx.setText(price + "元");
		
		if(price != null){
			try {
				totalPrice = Double.valueOf(price);
				valuePrice = totalPrice;
				onChange(isUseWallet);
			} catch (Exception e) {
				Toast.makeText(this,"充值金额异常",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * cng充值的listview适配器
	 * 
	 * 
	 */
	private class PriceAdapter extends BaseAdapter {
		/**
		 * Rows are inflated fresh on each getView, without reuse; the last row shows the second
		 * text view instead of the first.
		 */
		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(CNG_RechargeActivity.this,
					R.layout.cng_dialog_list_item, null);
			TextView cng_dialog_tx = (TextView) view
					.findViewById(R.id.cng_dialog_tx);
			TextView cng_dialog_tx_2 = (TextView) view
					.findViewById(R.id.cng_dialog_tx_2);
			
			if(position == datas.length-1){
				cng_dialog_tx_2.setVisibility(View.VISIBLE);
				cng_dialog_tx.setVisibility(View.GONE);
			}
			
			cng_dialog_tx.setText("" + datas[position]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any row click closes the list dialog. The last row opens the custom amount
					// dialog; the others set the fixed amount at the same index.
					if(position == datas.length-1)
					{
						showOtherPriceDialog();
					}else{
						price = price_datas[position];
						setPrice(price);
					}
					priceDialog.dismiss();
				}
			});
			return view;
		}
	}
	
	/**
	 * 下单成功后发起支付
	 */
	private void createOrderSuccess(){
		
		// This toast does not stop the routing below. Without the wallet, type 2 requests a
		// UnionPay transaction number with replies going to handler, and type 1 starts AliPay.
		// With the wallet, the payment is sent as a list of parts whose replies go to
		// walletHandler.
		if(payment_type==0 && valuePrice != 0) {
			showToast("请选择支付方式");
		}
		
		if(!isUseWallet){
			if(createorderpojo != null){
				String order_number = createorderpojo.getOrder_number();
			if(payment_type==2){
				if (NetWorkUtils.isNetworkAvailable(this)) {
                    UPPayUtils.getUPPayTnNumber(CNG_RechargeActivity.this, createorderpojo, loginStates[2], handler);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
			}else if(payment_type==1){
				if (NetWorkUtils.isNetworkAvailable(this)) {
					payUtils.goAliPay(order_number,createorderpojo.getCompany_code(),payment_type);
				} else {
					showToast(getString(R.string.no_network));
				}
			}
			
			}else{
				showToast(getString(R.string.get_order_error));
			}
		}else{


			if(valuePrice == 0){
				List<TnRqPojo> list = new ArrayList<TnRqPojo>();
				TnRqPojo tnRqPojo = new TnRqPojo();
				tnRqPojo.setId("");
				// Amounts are sent in hundredths of a yuan: the value times 100, rounded to a
				// whole number by DecimalFormat("0"), so 30 becomes 3000.
				tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0").format(relWallet_blance*100)));
				tnRqPojo.setType("WALLET");
				
				list.add(tnRqPojo);
				
				UPPayUtils.getUPPayTnNumber(CNG_RechargeActivity.this,list, createorderpojo.getOrder_number(),walletHandler);
			}else{
				// A ticked wallet that contributes nothing falls back to the plain UnionPay
				// request. Otherwise the amount splits into a WALLET part and a UNIONPAY part; a
				// total of 100 with 30 from the wallet gives 3000 and 7000.
				if(relWallet_blance == 0){
					UPPayUtils.getUPPayTnNumber(CNG_RechargeActivity.this,createorderpojo, loginStates[2],handler);
				}else{
					List<TnRqPojo> list = new ArrayList<TnRqPojo>();
					TnRqPojo tnRqPojo = new TnRqPojo();
					tnRqPojo.setId("");
					tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0").format(relWallet_blance*100)));
					tnRqPojo.setType("WALLET");
					
					list.add(tnRqPojo);
					
					TnRqPojo tnRqPojo1 = new TnRqPojo();
					tnRqPojo1.setId("");
					tnRqPojo1.setAmount(Integer.parseInt(new DecimalFormat("0").format(valuePrice*100)));
					tnRqPojo1.setType("UNIONPAY");
					
					list.add(tnRqPojo1);
					
					UPPayUtils.getUPPayTnNumber(CNG_RechargeActivity.this,list, createorderpojo.getOrder_number(),walletHandler);
				}
			}
		}
		
	}
	
	/**
	 * Handles replies to wallet-based requests: the message "USER_WALLET" leads straight to the
	 * result query, and any other non-empty message is shown. The wallet is reloaded in every case
	 * so the balance shown follows what was spent.
	 */
	private Handler walletHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			String message = msg.getData().getString("message");
			if (message != null && !message.equals("")) {
				if (message.equals("USER_WALLET")){
					getOrderResult();
				}else{
					showToast(message);
				}
			}
			getWalletInfo();
		}
	};
	
	/*
	 * 初始化scoket发送充值信息数据
	 */
	private void initSocketData(String card) {	
		// The company code is the first four characters of the card number, and the order number
		// is the current System.nanoTime() value as text. The total comes from price via
		// SocketStringUtil.getIntprice, and activity_code is empty when no promotion is selected.
		createordervo.setCard_no(card);
		createordervo.setCompany_code(card.substring(0,4));
		createordervo.setBank_code("AI0001");
		createordervo.setOrder_number(""+System.nanoTime());
		createordervo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
		createordervo.setTotal_prices(SocketStringUtil.getIntprice(price));
		createordervo.setActivity_code(activity_code);//活动编码
	}

	/**
	 * Runs the order request off the main thread and reports through threadHandler: 1 no network,
	 * 2 order created with error code 0, 3 socket could not be opened, 4 empty reply or any
	 * exception, 5 server error code. The socket is closed on both the normal and the exception
	 * path.
	 */
	class createOrderTasks extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = createordertasks.initClientSocket();// 初始化socket客户端
					if (flag) {
						// 发送scoket信息
						response = createordertasks.sendMessage(createordervo,loginStates[2],"C");
						
						// 解析后的客户信息
						if (!response.equals(""))
							createorderpojo = createordertasks.getmessage(response);

						// An empty response is reported as an error and no order is taken.
						if (response.equals("")) {
							threadHandler.sendEmptyMessage(4);
						} else if (createorderpojo.getError_code() == 0) {
							threadHandler.sendEmptyMessage(2);
						} else {// 解析错误提示
							threadHandler.sendEmptyMessage(5);
						}
						createordertasks.closeSocket();// 关闭scoket
					} else {
						threadHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				try {
					createordertasks.closeSocket();// 关闭scoket
				} catch (Exception ignored) {
				}
				threadHandler.sendEmptyMessage(4);
			}
		}
	}

	// 充值线程
	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created as a field on the main thread, so dialog and toast calls are allowed here.
			// Only code 2 continues to payment routing; in case 5, error code 8 gets its own
			// message before the generic lookup.
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				showToast(getString(R.string.no_network));
				break;
			case 2:
				dismissProgressDialog();
				createOrderSuccess();// 下单成功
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
				if(createorderpojo.getError_code()==8){
					showToast("缴费金额不能小于欠费金额！");
				}else{
					showToast(SocketStringUtil.SocketErrorReminder(createorderpojo
						.getError_code()));
				}
				break;
			default:
				break;
			}
		};
	};
	
	/** 处理银联支付返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The UnionPay result comes back here. A state of 1 from UPPayUtils.getUPPayResltDatas
		// starts the server-side result query; any other value does nothing further.
		int uppayState = UPPayUtils.getUPPayResltDatas(
				CNG_RechargeActivity.this, data);
		if (uppayState == 1) {
			getOrderResult();
		}
	}

	/**
	 * 支付成功后 查询充值结果
	 */
	private void getOrderResult() {
		
		// Reached after AliPay success, a UnionPay result of 1, or a "USER_WALLET" wallet reply.
		// It copies the card and company from the order request and the order number from the
		// server's order reply, and sends price, the full amount, as pay_money.
		if (createorderpojo != null) {
			progressDialog(getString(R.string.syn_loading));
			payresultvo.setCard_no(createordervo.getCard_no());
			payresultvo.setIc_remark("0");
			payresultvo.setCard_count("0");
			payresultvo.setCompany_code(createordervo.getCompany_code());
			payresultvo.setBank_code("AI0001");
			payresultvo.setBuy_amount("");
			payresultvo.setOrder_number(createorderpojo.getOrder_number());
			payresultvo.setPay_money(SocketStringUtil.getIntprice(price));
			payresultvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
			new getPayInfoList().start();
		} else {
			showToast(getString(R.string.get_order_error));
		}

	}

	/**
	 * Uses the same reporting scheme as createOrderTasks, but through PayHandler, with code 2 for
	 * a pay result code of 0. When the reply is empty, payresultinfo keeps its previous value.
	 */
	class getPayInfoList extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					PayHandler.sendEmptyMessage(1);
				} else {

					boolean flag = payresultservice.initClientSocket();// 初始化socket客户端
					if (flag) {
						// 发送scoket信息
						payresultesponse = payresultservice.sendMessage(payresultvo);
						
						// 解析后的客户信息
						if (!"".equals(payresultesponse))
							payresultinfo = payresultservice.getmessage(payresultesponse);
						

						if (payresultinfo.getPay_result_code() == 0) {
							PayHandler.sendEmptyMessage(2);
						} else {// 解析错误提示
							PayHandler.sendEmptyMessage(5);
						}
						payresultservice.closeSocket();// 关闭scoket
					} else {
						PayHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				try {
					payresultservice.closeSocket();// 关闭scoket
				} catch (Exception ignored) {
				}
				PayHandler.sendEmptyMessage(4);
			}
		}
	}
	
	// 缴费线程
	private Handler PayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog for every code. On success it opens CNG_ResultActivity
			// with the card number as "code" and finishes, so going back does not return to this
			// screen.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				Intent intent = new Intent(
						CNG_RechargeActivity.this,
						CNG_ResultActivity.class);
				intent.putExtra("code", createordervo.getCard_no());
				startActivity(intent);
				finish();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.pay_result_error));
				break;
			case 5:
				showToast(SocketStringUtil.SocketErrorReminder(payresultinfo
						.getPay_result_code()));
				break;
			default:
				break;
			}
		};
	};

	/**
	 *  查询活动信息
	 * 
	 */
	private void queryActivityListTask() {
		// Loads rebate promotions for this card and type "C" on a plain thread. It hands
		// activityhandler either the list (what 0) or the failure message (what -1), and the
		// handler runs on the main thread.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					QueryPromotionActivityTask queryActivitysTask = new QueryPromotionActivityTask(
							CNG_RechargeActivity.this);
					ActivityDataReturn mActivitysReturn = queryActivitysTask
							.queryActivityListTask(loginStates[2],cngCard.getCardId(),
									"C","ACTIVITY_TYPE_REBATE");
					if (mActivitysReturn.isSuccess()) {
						Message msg = activityhandler.obtainMessage();
						msg.what = 0;
						msg.obj = mActivitysReturn.getActivityinfolist();
						msg.sendToTarget();
					} else {
						Message msg = activityhandler.obtainMessage();
						msg.what = -1;
						msg.obj = mActivitysReturn.getMessage();
						msg.sendToTarget();
					}
				}
			});
			thread.start();
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	private Handler activityhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes rebuild the promotion section; on failure activityInfoList keeps its
			// earlier contents, initially empty, which hides the section.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				activityInfoList = (ArrayList<ActivityInfoPojo>) msg.obj;
				initActivityData();
				break;
			case -1:
				initActivityData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化促销活动信息
	 */
	private void initActivityData() {
		// Each promotion name becomes one grid item. listImageItem is appended to, not cleared, so
		// running this again adds the names a second time.
		if(activityInfoList.size()>0){
			for (int i = 0; i < activityInfoList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", activityInfoList.get(i).getActivity_name());
				listImageItem.add(map);
			}

			simpleAdapter = new SimpleAdapter(this, listImageItem,
					R.layout.gridview_item, new String[] { "ItemText"},
					new int[] { R.id.ItemText});
			
			gridview.setAdapter(simpleAdapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Index of the selected promotion, or -1 for none; it lives in this listener
				// instance.
				private int typeLastItem = -1;

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A new item becomes selected: the previous highlight is cleared, the date
					// range is shown, and the promotion's price becomes both the amount and its
					// minimum. Tapping the selected item again clears the promotion and resets the
					// amount to 100.
					if (typeLastItem != position) {
						if (typeLastItem >= 0)
							changeItemImg(parent, view, false);
						typeLastItem = position;
						changeItemImg(parent, view, true);

						activity_time.setText(activityInfoList.get(
								position).getStartdate()+"~"+activityInfoList.get(
										position).getEnddate());
						
						activity_code = activityInfoList.get(position).getActivity_code();
						activity_price = activityInfoList.get(position).getActivity_price();
						price = activityInfoList.get(position).getActivity_price();
						
						setPrice(price);
						
					} else {
						typeLastItem = -1;
						changeItemImg(parent, view, false);
						
						activity_time.setText("");
						activity_code = "";
						activity_price = "";
						
						price = "100";
						setPrice(price);
					}
				}
			});
		} else {
			LinearLayout lLayout = (LinearLayout) findViewById(R.id.activity_linearlayout);
			lLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * The parent's tag holds the view last passed here, and deselecting clears the highlight on
	 * that stored view. A select must therefore come before any deselect, which onItemClick
	 * ensures with its typeLastItem >= 0 check. The passed view is then stored as the new tag.
	 */
	protected void changeItemImg(View parent, View view, boolean isOn) {
		if (isOn) {
			view.setBackgroundResource(R.drawable.activity_press);
		} else {
			((View) parent.getTag()).setBackgroundResource(R.drawable.activity_normal);
		}
		parent.setTag(view);
		simpleAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		// Reloads the wallet each time the screen returns to the front, including after returning
		// from another activity.
		super.onResume();
		getWalletInfo();
	}
}
