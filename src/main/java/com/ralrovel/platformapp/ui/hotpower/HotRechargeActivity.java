/*
 * Runs a heating-bill payment screen: it shows the bill from the intent's HotPowerBean and lets
 * the user edit the amount. It can offset that amount with a wallet balance, then pays the rest
 * through payment type 1 (Alipay helper) or 2 (UnionPay helper). HotRechargeServer loads the
 * payment types, creates the order and checks the result, and calls back into initPaymentTypeData,
 * initOrederCode and getOrderResult here. totalPrice (entered amount), wallet_blance (fetched
 * balance), relWallet_blance (wallet share) and valuePrice (remainder paid externally) are shared
 * state. onChange and calcWallet must recompute them whenever the amount, the wallet toggle or the
 * balance changes. The expected order is play, then order creation, then payType, then the
 * payment, then getOrderResult, which opens HotResultActivity.
 */
package com.ralrovel.platformapp.ui.hotpower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.HotPowerBean;
import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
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

@SuppressLint("NewApi")
public class HotRechargeActivity extends BaseActivity implements View.OnClickListener, WalletPlay.CheckChanged,
		PlayItem.SubmitPlay {

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;

	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;

	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;

	@ViewInject(R.id.hot_recharge_name_tx)
	private TextView hot_recharge_name_tx;

	@ViewInject(R.id.hot_recharge_address_tx)
	private TextView hot_recharge_address_tx;

	@ViewInject(R.id.hot_recharge_size_tx)
	private TextView hot_recharge_size_tx;

	@ViewInject(R.id.hot_recharge_price_tx)
	private TextView hot_recharge_price_tx;

	@ViewInject(R.id.hot_recharge_price_one_tx)
	private TextView hot_recharge_price_one_tx;

	@ViewInject(R.id.hot_recharge_balance_tx)
	private TextView hot_recharge_balance_tx;

	@ViewInject(R.id.hot_recharge_payable_tx)
	private TextView hot_recharge_payable_tx;

	@ViewInject(R.id.hot_recharge_payable_edt)
	private EditText hot_recharge_payable_edt;

	/**
	 * Receives UnionPay transaction-number replies when getOrderCode passes it to UPPayUtils; it
	 * is created in initDatas only when a bill bean and a parsable card price exist.
	 */
	public Handler handler;

	private String orderCode;

	private String orderId;

	private AliPayUtils payUtils;

	private HotPowerBean hotPowerBean;

	private PlayItem playItem;


	private List<PaymentTypePojo> paymentDataList = new ArrayList<PaymentTypePojo>();


	/**
	 * Wallet toggle widget; its check changes arrive in onChange once initPaymentTypeData
	 * registers this activity as listener.
	 */
	private WalletPlay isWalletPlay;

	// 钱包开关
	private boolean isUseWallet = false;

	// 总价格、计算后的额外支付价格、余额
	private double totalPrice = 0, valuePrice = 0, wallet_blance = 0,
			wallet_amount = 0, relWallet_blance = 0;
	// 选择支付方式:1为支付宝，2为银联
	private int payment_type = 0;

	WalletInfoTask walletLock;

	boolean isLoadingWallet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_recharge);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addHotActivity(this);
		cng_head_right_imgbt.setVisibility(View.GONE);
		head_tx.setText(getText(R.string.ecgf_recharge_hot_title));
		initDatas();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// The bill arrives under the "waterBean" extra; if it is absent, none of the fields,
		// handlers or watcher below are set up.
		hotPowerBean = (HotPowerBean) getIntent().getSerializableExtra(
				"waterBean");
		playItem = (PlayItem) findViewById(R.id.play_item);
		isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);

		if (hotPowerBean != null) {
			hot_recharge_name_tx.setText(hotPowerBean.getCardName());
			hot_recharge_address_tx.setText(hotPowerBean.getCardAddress());
			hot_recharge_size_tx.setText(hotPowerBean.getHouseArea() + "㎡");
			hot_recharge_price_tx.setText(hotPowerBean.getHeatCost() + "元");
			hot_recharge_price_one_tx.setText("单价："
					+ hotPowerBean.getUnitPrice() + "元/㎡ ");
			hot_recharge_balance_tx.setText(hotPowerBean.getLastBalance()
					+ "元");
			hot_recharge_payable_tx.setText(hotPowerBean.getCardPrice() + "元");
			try {
				// An empty or unparsable card price returns before payment types, the Alipay
				// helper, the handler and the amount watcher are created, so the screen stays
				// display-only.
				if (TextUtils.isEmpty(hotPowerBean.getCardPrice())) {
					return;
				}
				totalPrice = Double.valueOf(hotPowerBean.getCardPrice());
				valuePrice = totalPrice;
				// isUseWallet is still false here, so onChange sets valuePrice to totalPrice and
				// enables both payment options.
				onChange(isUseWallet);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			HotRechargeServer.getPayStyleDatas(this,
					hotPowerBean.getCopyrightCode(), "H");
			payUtils = new AliPayUtils(this);
			payUtils.setPayInterface(new ALiPayInterface() {

				@Override
				public void paySuccess() {
					HotRechargeServer
							.getOrderResult(HotRechargeActivity.this, orderId);
				}

				@Override
				public void payProgress() {

				}

				@Override
				public void payError() {

				}
			});

			// Any reply dismisses the progress dialog, shows a non-empty "message" and reloads the
			// wallet, so the balance reflects whatever the payment attempt changed.
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					dismissProgressDialog();
					String message = msg.getData().getString("message");
					if (message != null && !TextUtils.isEmpty(message)) {
						showToast(message);
					}
					getWalletInfo();
					return false;
				}
			});
			hot_recharge_payable_edt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 最多保留两位小数
					if (s.toString().contains(".")) {
						// Counts digits after the point: for "12.345" the length is 6 and the
						// point is at 2, 6-1-2=3 > 2, so the text is cut to "12.34". setText
						// re-enters this watcher with the trimmed text.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString()
									.subSequence(
											0,
											s.toString().indexOf(".") + 3);
							hot_recharge_payable_edt.setText(s);
							hot_recharge_payable_edt.setSelection(s.length());
						}
					}
					// 以小数点开头时补0
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						hot_recharge_payable_edt.setText(s);
						hot_recharge_payable_edt.setSelection(2);
					}

					// 以0开头时后面只能跟小数点
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						// A leading zero must be followed by a point: "05" is cut back to "0",
						// while "0.5" is kept.
						if (!s.toString().substring(1, 2).equals(".")) {
							hot_recharge_payable_edt.setText(s.subSequence(0,
									1));
							hot_recharge_payable_edt.setSelection(1);
							return;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Text with more than two decimals (".345" is 4 characters from the point) is
					// skipped, because the setText in onTextChanged delivers the trimmed value in
					// a later pass.
					if (s.toString().contains(".")) {
						if ((s.toString().substring(s.toString().indexOf(".")))
								.length() > 3) {
							return;
						}
					}
					if (!(s.toString().equals(""))) {
						totalPrice = Double.valueOf(s
								.toString());
					} else {
						totalPrice = 0.0;
					}

					// The external remainder is reset to the new amount before onChange subtracts
					// any wallet share again.
					valuePrice = totalPrice;
					onChange(isUseWallet);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// Taps that NetWorkUtils reports as a fast double click are ignored.
		if (NetWorkUtils.isFastDoubleClick()) {

		} else
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A flag of 1 from the UnionPay result counts as paid and triggers a server check of the
		// order. Any other flag shows a lock notice, but only when part of the payment came from
		// the wallet.
		int flag = UPPayUtils.getUPPayResltDatas(this, data);
		if (flag == 1) {
			HotRechargeServer.getOrderResult(this, orderId);
		} else if (isUseWallet && relWallet_blance != 0) {
			showToast("支付失败，红包将锁定一个小时后才能使用");
		}
	}

	/**
	 * Routes the created order to the chosen external method; with payment_type 0 nothing is sent.
	 */
	public void getOrderCode(String orderCode, String orderId) {
		this.orderCode = orderCode;
		this.orderId = orderId;
		if (payment_type == 1) {
			payUtils.getOrderDatasStyleTwo(orderCode,
					UserUtil.getUserInfo(this)[4], "H");
		}

		else if (payment_type == 2) {
			UPPayUtils.getUPPayTnNumberStyleTwo(this, orderCode, handler);
		}
	}

	/**
	 * 充值成功返回的结果
	 * 
	 * @param result
	 */
	public void getOrderResult(String result) {
		// Unwraps the "data" field with XHttpTool.getDataString and forwards payPrice, orderTime
		// and payStatus to the result screen, then closes this one. A JSON error is only logged,
		// and the user stays here.
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getString("data");
			result = XHttpTool.getDataString(result);
			LogOut.logTipsV("dataStr--" + result);
			JSONObject data = new JSONObject(result);
			Intent intent = new Intent(this, HotResultActivity.class);
			intent.putExtra("payPrice", data.getString("payPrice"));
			intent.putExtra("orderTime", data.getString("orderTime"));
			intent.putExtra("codeId", hotPowerBean.getCodeId());
			intent.putExtra("orderCode", orderCode);
			intent.putExtra("flag", data.getBoolean("payStatus"));
			startActivity(intent);
			finish();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 设置支付方式列表
	 * 
	 * @param result
	 */
	@SuppressWarnings("deprecation")
	public void initPaymentTypeData(String result) {
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("entity");
			// An empty list shows the notice and calls finish, but execution continues, so
			// listeners are still attached.
			if (jsonArray.length() == 0) {
				showToast("当前城市，没有开通充值业务，敬请期待！");
				finish();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				PaymentTypePojo typepojo = new PaymentTypePojo();
				typepojo.setPayment_name(jsonObject2.getString("name"));
				typepojo.setPayment_type(jsonObject2.getInt("id"));
				// Entries are appended in server order, each keyed by the server's "id" as its
				// payment type.
				paymentDataList.add(typepojo);
				LogOut.logTipsV(paymentDataList.get(i).toString());
			}
			playItem.initPaymentTypeData(paymentDataList);
			// Listeners are attached only after the types arrive, so until then the wallet toggle
			// and pay buttons do not reach onChange or play.
			isWalletPlay.setListener(this);
			playItem.setListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化钱包信息
	 */
	private void getWalletInfo() {
		// getWalletInfo runs on every resume and after each reply to handler or walletHandler.
		// With no network it only shows a toast.
		isLoadingWallet = true;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			WalletInfoTask walletInfoTask = new WalletInfoTask(this);
			walletInfoTask.getWalletData(hotPowerBean.getCopyrightCode(), "H",
					new WalletInfoTask.GetResultData() {

						@Override
						public void getResultData(double amount,
								double banlance, boolean isUser) {
							isLoadingWallet = false;
							// When isUser is false the wallet row is hidden and the previous
							// amount and balance are kept.
							if (!isUser) {
								isWalletPlay.setLayoutVisible(false);

							} else {
								isWalletPlay.setLayoutVisible(true);
								wallet_amount = amount;
								wallet_blance = banlance;
							}
							// The wallet share and remainder are recomputed with the new balance
							// before the widget shows them to two decimals.
							calcWallet();
							isWalletPlay.setData(String.format("%.2f",
									wallet_amount), String.format("%.2f",
									relWallet_blance), String.format("%.2f",
									valuePrice));
						}
					});
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	@Override
	public void onChange(boolean isChecked) {
		// onChange is invoked by the wallet widget and directly by the amount code with the
		// current flag.
		isUseWallet = isChecked;
		if (isChecked) {
			playItem.setAliPayEnable(false);
			calcWallet();
		} else {
			valuePrice = totalPrice;
			playItem.setAliPayEnable(true);
			playItem.setYinLinEnable(true);
		}
		isWalletPlay.setData(
				String.format("%.2f", wallet_amount),
				String.format("%.2f", relWallet_blance),
				String.format("%.2f", valuePrice));

		// When nothing is left to pay externally both options are disabled. With the wallet on and
		// money still owed, only UnionPay is enabled, so Alipay is never combined with the wallet.
		if (valuePrice == 0) {
			playItem.setYinLinEnable(false);
			playItem.setAliPayEnable(false);
		} else {
			if (isChecked) {
				playItem.setYinLinEnable(true);
				playItem.setAliPayEnable(false);
			}
		}
	}

	/**
	 * 使用钱包情况下的支付计算
	 */
	private void calcWallet() {
		// With totalPrice 100 and balance 30, relWallet_blance becomes 30 and valuePrice 70; with
		// balance 150 they become 100 and 0. With the wallet off, both values are left unchanged.
		if (isUseWallet) {
			if (wallet_blance >= totalPrice) {
				// 账户余额大于总金额
				relWallet_blance = totalPrice;
				valuePrice = 0.0;
			} else {
				// 账户余额小于总金额
				relWallet_blance = wallet_blance;
				valuePrice = totalPrice - wallet_blance;
			}
		}
	}

	/**
	 * Called by HotRechargeServer once the order is created; the stored orderId is later used for
	 * the result check.
	 */
	public void initOrederCode(String orderCode, String orderId) {
		this.orderCode = orderCode;
		this.orderId = orderId;
		payType();
	}

	@Override
	public void play(int selectedType) {
		// PlayItem has already let this tap past NetWorkUtils.isFastDoubleClick
		{
			payment_type = selectedType;
			// Checks run in order: empty amount, leading point, below 0.01, below the bill's card
			// price, then no method chosen. Type 0 is accepted only when the wallet covers
			// everything, i.e. valuePrice is 0.
			if (hot_recharge_payable_edt.getText().toString().length() == 0) {
				showToast("请填写缴费金额！");
			} else if (hot_recharge_payable_edt.getText().toString()
					.substring(0, 1).equals(".")) {
				showToast("请填写正确的金额！");
			} else if (Double.parseDouble(hot_recharge_payable_edt.getText()
					.toString()) < 0.01) {
				showToast("缴费金额不能小于0.01元");
			} else if (Double.parseDouble(hot_recharge_payable_edt.getText()
					.toString()) < Double.parseDouble(hotPowerBean
					.getCardPrice())) {
				showToast("缴费金额应大于等于应缴金额！");
			} else if (payment_type == 0 && valuePrice != 0) {
				showToast("请选择支付方式！");
			} else {
				// The entered text becomes the price sent with the order-creation request.
				hotPowerBean.setPrice(hot_recharge_payable_edt.getText()
						.toString());
				HotRechargeServer.getPayCodeDatas(this, hotPowerBean);
			}
		}
	}

	/**
	 * 支付方式
	 */
	private void payType() {
		// With the wallet off, or a zero wallet share, the whole amount goes through getOrderCode.
		// Otherwise the amounts are sent in cents, rounded by DecimalFormat("0"): a share of 30
		// and a remainder of 70.5 give WALLET 3000 and UNIONPAY 7050.
		if (!isUseWallet) {
			getOrderCode(orderCode, orderId);
			return;
		} else {
			if (relWallet_blance == 0) {
				getOrderCode(orderCode, orderId);
				return;
			} else if (valuePrice == 0) {
				List<TnRqPojo> tnRd = new ArrayList<TnRqPojo>();
				TnRqPojo walletPay = new TnRqPojo();
				walletPay.setId("");
				walletPay.setAmount(Integer.parseInt(new DecimalFormat("0")
						.format(relWallet_blance * 100)));
				walletPay.setType("WALLET");
				tnRd.add(walletPay);
				UPPayUtils.getUPPayTnNumberStyleTwo(this, tnRd, orderCode,
						walletHandler);
				return;
			} else {
				List<TnRqPojo> tnRd = new ArrayList<TnRqPojo>();
				TnRqPojo walletPay = new TnRqPojo();
				walletPay.setId("");
				walletPay.setAmount(Integer.parseInt(new DecimalFormat("0")
						.format(relWallet_blance * 100)));
				walletPay.setType("WALLET");
				tnRd.add(walletPay);

				TnRqPojo yinlianPay = new TnRqPojo();
				yinlianPay.setId("");
				yinlianPay.setAmount(Integer.parseInt(new DecimalFormat("0")
						.format(valuePrice * 100)));
				yinlianPay.setType("UNIONPAY");
				tnRd.add(yinlianPay);
				UPPayUtils.getUPPayTnNumberStyleTwo(this, tnRd, orderCode,
						walletHandler);
				return;
			}
		}
	}

	/**
	 * 钱包返回
	 */
	private Handler walletHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			String message = msg.getData().getString("message");
			if (message != null && !message.equals("")) {
				if (message.equals("USER_WALLET")) {
					HotRechargeServer.getOrderResult(HotRechargeActivity.this,
							orderId);
				} else {
					showToast(message);
				}
			}
			getWalletInfo();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The wallet is refreshed on every resume, including the return from an external payment
		// screen.
		getWalletInfo();
	}

}
