/*
 * Shows one water bill and collects its payment, optionally splitting it between the user's wallet
 * and Alipay or UnionPay. initDatas reads the bill from the intent, picks the amount to charge
 * (never below the minimum payment) and requests the payment types; the wallet balance is fetched
 * again on every resume. Wallet check changes go through onChange and calcWallet, which keep
 * totalPrice, relWallet_blance and valuePrice in step and switch the payment options on or off.
 * Submitting calls play; getOrderCode or initOrederCode then receive an order code and id and
 * start the payment, and getOrderResult turns a result JSON into WaterResultActivity.
 */
package com.ralrovel.platformapp.ui.water;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.pojo.WaterBean;
import com.ralrovel.platformapp.tasks.WalletInfoTask;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.uppay.UPPayUtils;
import com.ralrovel.platformapp.widget.PlayItem;
import com.ralrovel.platformapp.widget.WalletPlay;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费缴纳详情
 */
@SuppressLint("NewApi")
public class WaterRechargeActivity extends BaseActivity implements
		View.OnClickListener, WalletPlay.CheckChanged, PlayItem.SubmitPlay {

	/**
	 * 标题
	 */
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;

	/**
	 * 用户主姓名
	 */
	@ViewInject(R.id.water_recharge_name_tx)
	private TextView water_recharge_name_tx;
	/**
	 * 户主缴费号
	 */
	@ViewInject(R.id.water_recharge_code_tx)
	private TextView water_recharge_code_tx;
	/**
	 * 出账单位
	 */
	@ViewInject(R.id.water_recharge_company_tx)
	private TextView water_recharge_company_tx;
	/**
	 * 房产地址
	 */
	@ViewInject(R.id.water_detail_address_tx)
	private TextView water_detail_address_tx;
	/**
	 * 欠费金额
	 */
	@ViewInject(R.id.water_recharge_qprice_tx)
	private TextView water_recharge_qprice_tx;
	/**
	 * 余额
	 */
	@ViewInject(R.id.water_recharge_babancle_tx)
	private TextView water_recharge_babancle_tx;
	/**
	 * 缴费金额
	 */
	@ViewInject(R.id.water_price_tx)
	private TextView water_price_tx;
	/**
	 * 缴费金额描述
	 */
	@ViewInject(R.id.water_price_tips_tx)
	private TextView water_price_tips_tx;

	/**
	 * Back button in the header; onClick finishes the activity for this view's id.
	 */
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	/**
	 * 切换区域的按钮 是否隐藏
	 */
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;

	/**
	 * Shown in place of the right image button and labelled with the user's city name in onCreate.
	 */
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;

	/**
	 * Filled by initPaymentTypeData in the order of the server's entity array, then handed to
	 * playItem.
	 */
	private List<PaymentTypePojo> paymentDataList = new ArrayList<PaymentTypePojo>();

	/**
	 * Payment method picker; its submit callback is play, and onChange drives its Alipay and
	 * UnionPay switches.
	 */
	private PlayItem playItem;

	/**
	 * 水费Bean
	 */
	private WaterBean waterBean;

	/**
	 * Method passed to play: 0 none, 1 Alipay, 2 UnionPay; read by getOrderCode.
	 */
	private int payment_type = 0;
	/**
	 * Set in getOrderCode or initOrederCode; orderCode goes into payment requests and the result
	 * screen, orderId into the order status queries.
	 */
	private String orderCode;
	private String orderId;
	private AliPayUtils payUtils;

	/**
	 * Handles UnionPay-only request results. Stays null if no bean was passed or initDatas returns
	 * before creating it.
	 */
	public Handler handler;

	WalletInfoTask walletLock;

	/**
	 * 是否使用钱包
	 */
	private boolean isUseWallet = false;
	/**
	 * 订单总价
	 */
	private double totalPrice = 0;
	/**
	 * 应付 价格
	 */
	private double valuePrice = 0;
	/**
	 * 钱包 总价
	 */
	private double wallet_blance = 0;
	/**
	 * 钱包可用的 总价
	 */
	private double wallet_amount = 0;
	/**
	 * 实际 使用钱包的 总价
	 */
	private double relWallet_blance = 0;
	/**
	 * Wallet toggle; its check changes arrive in onChange, and it displays the available, used and
	 * remaining amounts.
	 */
	private WalletPlay isWalletPlay;
	/**
	 * Amount billed for this order, the arrears or the minimum payment, whichever is larger; sent
	 * with the order request in play.
	 */
	private double price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_recharge);
		// Fills the @ViewInject fields, so it must run after setContentView and before any of them
		// are used.
		ViewUtils.inject(this);
		ExitApplication.getInstance().addWaterActivity(this);
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.VISIBLE);
		cng_head_right_bt.setText(new StringBuilder(String.valueOf(UserUtil
				.getCityName(this))).toString());
		head_tx.setText(getText(R.string.ecgf_recharge_water_title));
		initDatas();

	}

	private void initDatas() {
		// Bill chosen on the previous screen; if it is absent nothing is filled and no payment
		// setup happens.
		waterBean = (WaterBean) getIntent()
				.getSerializableExtra("waterBean");
		playItem = (PlayItem) findViewById(R.id.play_item);
		isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);

		if (waterBean != null) {
			/**
			 * 初始化 界面的数据填充
			 */
			water_recharge_name_tx.setText("户主姓名："
					+ waterBean.getCardName());
			water_recharge_code_tx.setText("　缴费号："
					+ waterBean.getCodeId());
			water_recharge_company_tx.setText("出账单位："
					+ waterBean.getCopyrightName());
			water_detail_address_tx.setText("房产地址："
					+ waterBean.getCardAddress());

			water_recharge_qprice_tx.setText("欠费金额："
					+ waterBean.getCardPrice() + "元");
			water_recharge_babancle_tx.setText("　　余额："
					+ waterBean.getAccountMoney() + "元");
			// The arrears line always shows when cardPrice > 0, because the last check below
			// overrides these branches; the balance line shows only when cardPrice <= 0 and
			// accountMoney is non-empty and not "0".
			if (waterBean.getCardPrice() == 0
					&& !TextUtils.isEmpty(waterBean.getAccountMoney())
					&& waterBean.getAccountMoney().equals("0")) {
				water_recharge_qprice_tx.setVisibility(View.VISIBLE);
				water_recharge_babancle_tx.setVisibility(View.GONE);
			} else if (waterBean.getCardPrice() > 0
					&& !TextUtils.isEmpty(waterBean.getAccountMoney())
					&& !waterBean.getAccountMoney().equals("0")) {
				water_recharge_qprice_tx.setVisibility(View.VISIBLE);
				water_recharge_babancle_tx.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(waterBean.getAccountMoney())
					&& !waterBean.getAccountMoney().equals("0")) {
				water_recharge_babancle_tx.setVisibility(View.VISIBLE);
				water_recharge_qprice_tx.setVisibility(View.GONE);

			}
			if (waterBean.getCardPrice() > 0) {
				water_recharge_qprice_tx.setVisibility(View.VISIBLE);
				water_recharge_babancle_tx.setVisibility(View.GONE);
			}
			
			// Bills at or below the minimum are raised to it: arrears 30 with minPay 50 gives
			// price 50 and shows the tip, while arrears 80 gives price 80.
			if (waterBean.getCardPrice() <= waterBean.getMinPay()) {
				water_price_tx.setText(new StringBuilder()
						.append(waterBean.getMinPay()).append("元").toString());
				price = waterBean.getMinPay();
				water_price_tips_tx.setVisibility(View.VISIBLE);
				water_price_tips_tx.setText("("
						+ waterBean.getCopyrightName() + "规定，每笔缴费需大于"
						+ waterBean.getMinPay() + "元)");
			}else{
				price = waterBean.getCardPrice();
				water_price_tx.setText(new StringBuilder()
				.append(waterBean.getCardPrice()).append("元").toString());
			}

			// No wallet money is applied yet, so the amount left to pay is the whole price;
			// onChange(false) enables both methods, or disables both if the price is 0.
			totalPrice = price;
			valuePrice = totalPrice;
			onChange(isUseWallet);
			// With no arrears and no minimum there is nothing to pay, so payment types, Alipay and
			// handler are not set up; an exception from the bean getters also stops here.
			try {
				if (waterBean.getCardPrice() <= 0
						&& waterBean.getMinPay() == 0) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			WaterRechargeServer.getPayStyleDatas(this,
					waterBean.getCopyrightCode(), "W");
			payUtils = new AliPayUtils(this);
			// After Alipay reports success, the order status is queried with the stored orderId.
			payUtils.setPayInterface(new ALiPayInterface() {
				@Override
				public void paySuccess() {
					WaterRechargeServer.getOrderResult(
							WaterRechargeActivity.this,
							WaterRechargeActivity.this.orderId);
				}

				@Override
				public void payProgress() {

				}

				@Override
				public void payError() {

				}
			});

			handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					dismissProgressDialog();

					String message = msg.getData().getString("message");
					if (message != null && !message.equals("")) {
						showToast(message);
					}
					getWalletInfo();
					return false;
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		// Ignores a tap that NetWorkUtils treats as a fast double click.
		if (NetWorkUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 银联支付
		 */
		if (UPPayUtils.getUPPayResltDatas(this, data) == 1) {
			WaterRechargeServer.getOrderResult(this, orderId);
		} else {
			if (isUseWallet && relWallet_blance != 0) {
				showToast("支付失败，红包将锁定一个小时后才能使用");
			}

		}

	}

	/**
	 * 获取订单号后按支付方式发起支付
	 */
	public void getOrderCode(String orderCode, String orderId) {
		this.orderCode = orderCode;
		this.orderId = orderId;
		// payType calls back here only when the wallet is off or its share is 0, so these two
		// methods cannot call each other in a loop. With payment_type 0 and no wallet share, no
		// payment starts.
		if (isUseWallet && relWallet_blance != 0) {
			payType();
		} else {
			if (payment_type == 1) {//支付宝
				payUtils.getOrderDatasStyleTwo(this.orderCode,
						UserUtil.getUserInfo(this)[4], "W");
			} else if (payment_type == 2) {//银联支付
				UPPayUtils.getUPPayTnNumberStyleTwo(this, this.orderCode,
						handler);

			}
		}
	}

	public void getOrderResult(String jsonString) {
		try {
			// Expects an outer object whose "data" string XHttpTool.getDataString unwraps into
			// JSON holding payPrice, orderTime and payStatus; bad JSON or a missing field only
			// prints the stack trace and leaves this screen open.
			JSONObject obj_1 = new JSONObject(jsonString);
			String dataStr = obj_1.getString("data");
			dataStr = XHttpTool.getDataString(dataStr);
			LogOut.logTipsV("dataStr--" + dataStr);
			JSONObject obj_2 = new JSONObject(dataStr);
			Intent it = new Intent(this, WaterResultActivity.class);
			it.putExtra("payPrice", obj_2.getString("payPrice"));
			it.putExtra("orderTime", obj_2.getString("orderTime"));
			it.putExtra("codeId", waterBean.getCodeId());
			it.putExtra("orderCode", orderCode);
			it.putExtra("flag", obj_2.getBoolean("payStatus"));
			startActivity(it);
			// Finishing removes this screen, so Back from the result screen does not return to the
			// paid bill.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化支付方式的数据
	 */
	public void initPaymentTypeData(String data) {
		try {
			Gson gson = new Gson();
			JSONObject obj_1 = new JSONObject(data);
			JSONArray array = obj_1.getJSONArray("entity");

			// An empty list means no payment channel for this city: the user is told and finish is
			// called, but the code below still runs with zero entries.
			if (array.length() == 0) {
				showToast("当前城市，没有开通充值业务，敬请期待！");
				finish();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj_2 = array.getJSONObject(i);
				PaymentTypePojo typepojo = new PaymentTypePojo();
				typepojo.setPayment_name(obj_2.getString("name"));
				typepojo.setPayment_type(obj_2.getInt("id"));
				paymentDataList.add(typepojo);

				LogOut.logTipsV(paymentDataList.get(i).toString());
			}
			playItem.initPaymentTypeData(paymentDataList);
			// The wallet toggle and submit button reach this activity only after the payment types
			// have loaded.
			isWalletPlay.setListener(this);
			playItem.setListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getWalletInfo() {

		// Cleared in the callback; with no network it stays true.
		isLoadingWallet = true;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			WalletInfoTask infoTask = new WalletInfoTask(this);

			// recharge is the available amount shown to the user, and money is the balance
			// calcWallet spends. When no wallet exists the layout is hidden and the previous
			// wallet values are kept.
			infoTask.getWalletData(waterBean.getCopyrightCode(), "W",
					new WalletInfoTask.GetResultData() {

						@Override
						public void getResultData(double recharge,
								double money, boolean isNonull) {
							isLoadingWallet = false;
							if (!isNonull) {// 若钱包不存在
								isWalletPlay.setLayoutVisible(false);
							} else {
								isWalletPlay.setLayoutVisible(true);
								wallet_amount = recharge;
								wallet_blance = money;

							}
							// The new balance can change the wallet share and the amount left to
							// pay, so both are recomputed before display.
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

	boolean isLoadingWallet = false;

	@Override
	public void onChange(boolean isChecked) {
		// relWallet_blance is not reset on uncheck; getOrderCode and payType test isUseWallet
		// before it.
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

		// If nothing is left to pay both methods are disabled; while the wallet is on only
		// UnionPay stays usable, because payType pairs the wallet only with a UNIONPAY entry.
		if (valuePrice == 0) {
			playItem.setYinLinEnable(false);
			playItem.setAliPayEnable(false);
		} else if (isChecked) {
			playItem.setYinLinEnable(true);
			playItem.setAliPayEnable(false);
		}
	}

	/**
	 * 使用钱包支付
	 */
	private void calcWallet() {
		// Spends the balance first, capped at the total: total 50 with balance 30 gives wallet 30
		// and 20 left to pay; balance 80 gives wallet 50 and 0 left. Does nothing while the wallet
		// is off.
		if (isUseWallet) {
			if (wallet_blance >= totalPrice) {
				relWallet_blance = totalPrice;
				valuePrice = 0.0d;
			} else {
				relWallet_blance = wallet_blance;
				valuePrice = totalPrice - wallet_blance;
			}
		}
	}

	/**
	 * 初始化订单
	 * 
	 * @param object
	 */
	public void initOrederCode(String object, String orderId) {
		this.orderCode = object;
		this.orderId = orderId;
		// Always goes through payType, which falls back to getOrderCode when the wallet share is 0
		// or the wallet is off.
		payType();
	}

	/**
	 * 0：未选择支付方式 1：支付宝支付 2：银联支付
	 */
	@Override
	public void play(int payment_type) {
		this.payment_type = payment_type;
		// Rejects only the case of no method chosen with money still owed; if the wallet covers
		// everything, type 0 is accepted. The full price, not valuePrice, is sent with the order.
		if (!(payment_type == 0 && valuePrice != 0)) {
			WaterRechargeServer.getPayCodeDatas(WaterRechargeActivity.this,
					waterBean, price);
		} else {
			showToast("请选择支付方式！");
		}
	}

	private void payType() {
		if (!isUseWallet) {
			getOrderCode(orderCode, orderId);
		} else {
			if (relWallet_blance == 0) {// 不使用钱包 支付
				getOrderCode(orderCode, orderId);
			} else {// 使用钱包
				// The wallet covers the whole amount, so the request has one WALLET entry.
				if (valuePrice == 0) {
					List<TnRqPojo> list = new ArrayList<TnRqPojo>();
					TnRqPojo tnRqPojo = new TnRqPojo();
					tnRqPojo.setId("");
					// Amounts are sent in hundredths of a yuan, rounded to a whole number by
					// DecimalFormat: 19.99 times 100 is stored as 1998.9999999999998 and becomes
					// 1999 instead of being cut to 1998.
					tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(relWallet_blance * 100)));

					tnRqPojo.setType("WALLET");

					list.add(tnRqPojo);

					UPPayUtils.getUPPayTnNumberStyleTwo(this, list, orderCode,
							walletHandler);
				} else {
					// Split payment: a WALLET entry for the wallet share and a UNIONPAY entry for
					// the rest, so 30.00 and 20.00 become 3000 and 2000.
					List<TnRqPojo> list = new ArrayList<TnRqPojo>();
					TnRqPojo tnRqPojo = new TnRqPojo();
					tnRqPojo.setId("");
					tnRqPojo.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(relWallet_blance * 100)));

					tnRqPojo.setType("WALLET");

					list.add(tnRqPojo);

					TnRqPojo tnRqPojo2 = new TnRqPojo();
					tnRqPojo2.setId("");
					tnRqPojo2.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(valuePrice * 100)));

					tnRqPojo2.setType("UNIONPAY");

					list.add(tnRqPojo2);
					UPPayUtils.getUPPayTnNumberStyleTwo(this, list, orderCode,
							walletHandler);

				}
			}
		}

	}

	/**
	 * Results of payType's wallet requests: the message USER_WALLET leads to the order status
	 * query, any other text is shown as a toast, and the wallet is refreshed in every case.
	 */
	private Handler walletHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			String message = msg.getData().getString("message");
			if (message != null && !message.equals("")) {
				if (message.equals("USER_WALLET")) {
					WaterRechargeServer.getOrderResult(
							WaterRechargeActivity.this,
							WaterRechargeActivity.this.orderId);
				} else {
					showToast(message);
				}

			}
			getWalletInfo();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the wallet whenever the screen returns to the foreground, including after
		// payment screens opened from here.
		getWalletInfo();
	}
}
