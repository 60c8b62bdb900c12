/*
 * Shows an unpaid home-service order and pays it with wallet balance, Alipay or UnionPay, or a mix
 * of the wallet and UnionPay. onCreate reads two order ids from the intent, and getNetData fetches
 * the order. On success it fills the two item lists and the header, then starts the payment-type
 * and wallet queries that need the order's bukrs. Shared fields (totalPrice, valuePrice,
 * wallet_blance, relWallet_blance, isUseWallet) are recalculated by calcWallet and onChange
 * whenever the wallet toggle or balance changes. play uses these fields to pick a payment route.
 * Outcomes come back through handler, walletHandler, onActivityResult or the Alipay callback, and
 * a confirmed result is handled in getOrderResult.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.alipay.ALiPayInterface;
import com.ralrovel.platformapp.alipay.AliPayUtils;
import com.ralrovel.platformapp.homeserver.adapter.HomeWaitCaiAdpter;
import com.ralrovel.platformapp.homeserver.adapter.HomeWaitPayGridAdpter;
import com.ralrovel.platformapp.homeserver.adapter.HomeWaitPayServerListAdpter;
import com.ralrovel.platformapp.homeserver.event.HomeOrderEvent;
import com.ralrovel.platformapp.homeserver.pojo.HomeWaitPayBean;
import com.ralrovel.platformapp.homeserver.pojo.HomeWaritPayGrid;
import com.ralrovel.platformapp.homeserver.pojo.PayMentType;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.tasks.WalletInfoTask;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.water.WaterRechargeServer;
import com.ralrovel.platformapp.uppay.UPPayUtils;
import com.ralrovel.platformapp.view.RoundImageView;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.HomePlayItem;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.ralrovel.platformapp.widget.WalletPlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 待支付界面
 */
public class HomeWaitPay extends HomeBaseActivity implements WalletPlay.CheckChanged,
		HomePlayItem.SubmitPlay {
	/**
	 * Filled in getNetData: this list shows the order's contentData and wait_listview_two shows
	 * its stuffData.
	 */
	@ViewInject(R.id.wait_listview_one)
	private ListViewForScrollView wait_listview_one;
	@ViewInject(R.id.wait_listview_two)
	private ListViewForScrollView wait_listview_two;

	/**
	 * Whole master block, hidden in showOrderInfoData when the order has no master name.
	 */
	@ViewInject(R.id.home_order_details_man)
	private RelativeLayout home_order_details_man;

	/** 订单编号 */
	@ViewInject(R.id.order_details_orderid)
	private TextView order_details_orderid;
	/**
	 * Collapsible info panel; pay_info_down_imgbt toggles it and swaps its arrow icon.
	 */
	@ViewInject(R.id.pay_order_info_lv)
	private View pay_order_info_lv;
	@ViewInject(R.id.pay_info_down_imgbt)
	private ImageButton pay_info_down_imgbt;

	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;

	@ViewInject(R.id.order_details_businessname)
	private TextView order_details_businessname;
	@ViewInject(R.id.home_details_typename)
	private TextView home_details_typename;
	@ViewInject(R.id.home_details_address)
	private TextView home_details_address;
	@ViewInject(R.id.order_details_phone)
	private TextView order_details_phone;
	@ViewInject(R.id.home_details_hopetime)
	private TextView home_details_hopetime;

	@ViewInject(R.id.order_details_phone_name)
	private TextView order_details_phone_name;// 联系人
	@ViewInject(R.id.my_order_photo_man)
	private RoundImageView my_order_photo_man;
	@ViewInject(R.id.my_order_mastername)
	private TextView my_order_mastername;
	@ViewInject(R.id.home_details_masternumber)
	private TextView home_details_masternumber;
	@ViewInject(R.id.home_master_detail_rating)
	private RatingBar home_master_detail_rating;// 维修工评分


	@ViewInject(R.id.home_wait_money_all)
	private TextView home_wait_money_all;
	@ViewInject(R.id.home_wait_pay_fuwu)
	private TextView home_wait_pay_fuwu;
	@ViewInject(R.id.home_wait_pay_cailiao)
	private TextView home_wait_pay_cailiao;

	/** 接口里面传递过来的id值 */
	private String lorderId;// 新的id（orderid新的）
	/**
	 * orderId keys the order-info request, the result query and the details screen opened on
	 * success; lorderId is what the Alipay and UnionPay helpers receive.
	 */
	private String orderId;// 初始化的id
	
	private HomePlayItem playItem;
	private WalletPlay isWalletPlay;
	private HomeWaitPayGridAdpter adpter;
	/**
	 * Null until the order request succeeds; showDialog and onRestart check it before use.
	 */
	private HomeWaitPayBean bean;

	/** 是否使用了钱包 */
	private boolean isUseWallet = false;
	/** 总额 */
	private double totalPrice = 0;
	/** 支付的金额 */
	private double valuePrice = 0;
	/** 最多可使用的钱包余额 */
	private double wallet_blance = 0;
	/** 钱包余额 */
	private double wallet_amount = 0;
	/** 真实的需要支付的钱包金额 */
	private double relWallet_blance = 0;
	/** 支付方式 1支付宝 2银联 */
	private int payment_type = 0;
	/** 是否显示列表里面的信息 */
	private boolean isShowInfo = false;

	List<HomeWaritPayGrid> list = new ArrayList<HomeWaritPayGrid>();

	/**
	 * Request parameters; put replaces existing keys, so repeated calls send the same three
	 * fields.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	@OnClick({ R.id.cng_head_left_imgbt, R.id.home_details_call_imageview,
			R.id.pay_info_down_imgbt })
	public void onClick(View v) {
		// Ignores rapid repeat taps so a double tap cannot toggle the panel twice or open two
		// dialogs.
		if (NetWorkUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;

		case R.id.home_details_call_imageview:
			showDialog();
			break;
		case R.id.pay_info_down_imgbt:
			// isShowInfo starts false, so the first tap shows the panel and the flag flips after
			// each toggle.
			if (isShowInfo) {
				pay_order_info_lv.setVisibility(View.GONE);
				pay_info_down_imgbt.setImageResource(R.drawable.icon_pay_down);
			} else {
				pay_order_info_lv.setVisibility(View.VISIBLE);
				pay_info_down_imgbt.setImageResource(R.drawable.icon_pay_up);
			}
			isShowInfo = !isShowInfo;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_wait_pay);
		// Injection must follow setContentView and precede initData, which uses injected header
		// views.
		ViewUtils.inject(this);

		initData();

		// Without extras no request is made and the page stays empty.
		if (getIntent().getExtras() != null) {
			lorderId = getIntent().getExtras().getString("lorderId");
			orderId = getIntent().getExtras().getString("orderId");
			getNetData();
		}

		// Receives the UnionPay ticket-request outcome started in sdkPay. It closes the progress
		// dialog, shows any message and reloads the wallet, since a failed payment may change the
		// usable balance.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				dismissProgressDialog();
				String str = msg.getData().getString("message");
				if (!TextUtils.isEmpty(str)) {
					showToast(str);
				}
				getWalletInfo();
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});

	}

	private void initData() {
		// These two custom widgets are looked up directly rather than injected.
		playItem = (HomePlayItem) findViewById(R.id.play_item);
		isWalletPlay = (WalletPlay) findViewById(R.id.is_wallet_play);

		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_tx.setText("订单详情");
	}

	private void showOrderInfoData() {
		if (!TextUtils.isEmpty(bean.getBusinessName())) {
			// Only the first pipe-separated segment is shown, e.g. "Shop A|Shop B" displays "Shop
			// A".
			String as[] = bean.getBusinessName().split("\\|");
			if (as.length > 0) {
				order_details_businessname.setText(as[0]);
			}
		}

		if (!TextUtils.isEmpty(bean.getTypeName())) {
			String bs[] = bean.getTypeName().split("\\|");
			if (bs.length > 0) {
				home_details_typename.setText(bs[0]);
			}
		}

		home_details_address.setText(bean.getAddress() + "");
		order_details_phone.setText(bean.getPhone() + "");
		home_details_hopetime.setText(bean.getHopeTime() + "");

		// An empty master name hides the block, but the fields below are still filled.
		if (bean.getMasterName() == null || bean.getMasterName().equals("")) {
			home_order_details_man.setVisibility(View.GONE);
		} else {
			home_order_details_man.setVisibility(View.VISIBLE);
		}

		order_details_phone_name.setText(bean.getName() + "");// 联系人
		/** 维修工头像 */
		BitmapUtils bu = new BitmapUtils(this);
		bu.display(my_order_photo_man, bean.getMasterIcon() + "");
		/** 维修工名字 */
		my_order_mastername.setText(bean.getMasterName() + "");
		/** 工号 */
		home_details_masternumber.setText("工号:" + bean.getMasterNumber());
		/** 没有评分时显示0 */
		if (TextUtils.isEmpty(bean.getMasterScore())) {
			// A missing score shows zero stars; a non-numeric score makes Float.valueOf throw,
			// which the catch in onHttpSucc reports as a parse error.
			home_master_detail_rating.setRating(0);
		} else {
			home_master_detail_rating.setRating(Float.valueOf(bean
					.getMasterScore()));
		}
	}

	private void getNetData() {
		map.put("smartId", UserUtil.getSmartId(this));
		map.put("orderId", orderId);
		// The user id is element 4 of the stored user-info array.
		map.put("userid", UserUtil.getUserInfo(getApplicationContext())[4]);
		final HttpTool httpTool = new HttpTool(this, 1, true);
		httpTool.postSend("http://ennewapp.example:8081/comeservice/order/payorderInfo", map,
				new HttpToolResult() {

					@Override
					public void onHttpStart() {
					}

					@Override
					public void onHttpSucc(String json, String message) {
						try {
							// If parsing yields null, the later getLocalOrderNo call throws and
							// the outer catch shows the parse-error toast.
							bean = httpTool.getGson().fromJson(json,
									HomeWaitPayBean.class);
							if (bean != null) {
								HomeWaitPayServerListAdpter adpter = new HomeWaitPayServerListAdpter(
										mContext, bean.getContentData());
								wait_listview_one.setAdapter(adpter);

								HomeWaitCaiAdpter adpter2 = new HomeWaitCaiAdpter(
										mContext, bean.getStuffData());
								wait_listview_two.setAdapter(adpter2);
							}
							/** 订单编号 */
							order_details_orderid.setText(""
									+ bean.getLocalOrderNo());

							/** 总额 */
							home_wait_money_all.setText(bean.getToltalPrice()
									+ "元");

							// Both queries use bean.getBukrs, so they run only once the order is
							// parsed.
							if (bean != null) {
								/** 获取支付方式和钱包信息 */
								panDuan();
								getWalletInfo();
							}
							/** 总额 */
							try {
								// The total arrives as a string. If it does not parse, the
								// previous totals stay and only the 总额错误 toast appears. onChange
								// then reapplies the current wallet choice to the new total.
								totalPrice = Double.valueOf(bean
										.getToltalPrice());
								valuePrice = totalPrice;
								onChange(isUseWallet);
							} catch (Exception e) {
								showToast("总额错误");
							}

							/** 订单信息 */
							showOrderInfoData();

						} catch (Exception e) {
							showToast("解析数据出错！");
						}

					}

					@Override
					public void onHttpError(HttpException arg0, String arg1) {
					}

					@Override
					public void onHttpFullSucc(String arg0) {
					}
				});

	}

	private void showDialog() {
		// No master phone is known until the order has loaded.
		if (bean == null) {
			return;
		}
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showYesOrNoDialog("拨打：" + bean.getMasterPhone(), "提示", "拨打",
				"取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// ACTION_CALL dials immediately instead of opening the dialer, which needs
						// the CALL_PHONE permission.
						Intent call = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + bean.getMasterPhone()));
						startActivity(call);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	public Handler handler;

	public void sdkPay() {
		// Type 1 requests an Alipay order with lorderId and "S", and success queries the result by
		// orderId. Type 2 requests a UnionPay ticket whose outcome reaches handler and
		// onActivityResult.
		if (payment_type == 1) {
			AliPayUtils alipayutils = new AliPayUtils(this);
			alipayutils.getOrderDatasStyleTwo(lorderId,
					UserUtil.getUserInfo(this)[4], "S");
			alipayutils.setPayInterface(new ALiPayInterface() {
				@Override
				public void paySuccess() {
					WaterRechargeServer.getOrderResultHome(HomeWaitPay.this,
							orderId);
				}

				@Override
				public void payProgress() {
					
				}

				@Override
				public void payError() {
					
				}
			});
		} else if (payment_type == 2) {
			UPPayUtils.getUPPayTnNumberStyleTwo(this, lorderId,
					handler);
		}
	}

	/**
	 * 处理订单支付结果
	 */
	public void getOrderResult(String json) {
		// s stays empty if the JSON is invalid or lacks "success", so only a literal "true" opens
		// the details screen.
		String s = "";
		try {
			JSONObject json1 = new JSONObject(json);
			s = json1.getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (s.equals("true")) {
			Intent i = new Intent(HomeWaitPay.this,
					HomeOrderDetailsActivity.class);
			i.putExtra("orderId", orderId);
			startActivity(i);
			/** 去待服务 */
			EventBus.getDefault().post(new HomeOrderEvent());
			finish();
		}
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A decoded result of 1 means UnionPay succeeded and triggers the result query. Any other
		// result warns about the wallet lock only when a wallet portion was part of the payment.
		int type = UPPayUtils.getUPPayResltDatas(this, arg2);
		if (type == 1) {
			WaterRechargeServer.getOrderResultHome(HomeWaitPay.this, orderId);
		} else {

			if (isUseWallet && relWallet_blance != 0) {
				showToast("支付失败，红包将锁定一个小时后才能使用");
			}
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * 获取可用的支付方式
	 */
	public void panDuan() {
		// Asks for the payment types available to this order's company code with the "S" service
		// type.
		WaterRechargeServer.getHomePayStyleDatas(this, bean.getBukrs(), "S");
	}

	private List<PayMentType> datas;

	/**
	 * 初始化支付方式控件
	 * 
	 * @param json
	 */
	public void initPaymentTypeData(String json) {
		String v_Data = "";
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// The payment list sits under "entity". The toggle and pay-button listeners are
			// attached only after it parses, and a JSONException leaves them unattached.
			v_Data = obj.getString("entity");
			Gson gson = new Gson();
			datas = gson.fromJson(v_Data,
					new TypeToken<List<PayMentType>>() {
					}.getType());
			playItem.initPaymentTypeData(datas);
			isWalletPlay.setListener(this);
			playItem.setListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	WalletInfoTask walletLock;
	boolean isLoadingWallet = false;

	private void getWalletInfo() {
		// Set here and cleared in the callback; on no network it stays true and only a toast is
		// shown.
		isLoadingWallet = true;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			WalletInfoTask task = new WalletInfoTask(this);
			task.getWalletData(bean.getBukrs()
					, "S",
					new WalletInfoTask.GetResultData() {

						@Override
						public void getResultData(double data,
								double balance,boolean isuser) {
							isLoadingWallet = false;
							// When the wallet is not usable, the layout is hidden but
							// wallet_amount and wallet_blance keep earlier values (0 at first).
							if (!isuser) {
								isWalletPlay.setLayoutVisible(false);
							} else {
								isWalletPlay.setLayoutVisible(true);

								wallet_amount = data;// 钱包余额
								wallet_blance = balance;// 最多可使用的钱包余额
							}

							// Recomputes the split with the new balance; it changes values only
							// while the toggle is on.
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

	@Override
	public void onChange(boolean isChecked) {
		isUseWallet = isChecked;
		if (isChecked) {
			// With the wallet on, only UnionPay can cover the rest, so Alipay is disabled.
			playItem.setAliPayEnable(false);
			calcWallet();
		} else {
			// Turning the wallet off restores the full total. relWallet_blance keeps its old
			// value, but play and onActivityResult check isUseWallet first.
			valuePrice = totalPrice;
			playItem.setAliPayEnable(true);
			playItem.setYinLinEnable(true);
		}
		isWalletPlay.setData(String.format("%.2f", wallet_amount),
				String.format("%.2f", relWallet_blance),
				String.format("%.2f", valuePrice));

		// Nothing left to pay disables both methods; e.g. a wallet of 80 against a total of 50
		// leaves valuePrice 0.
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

	private void calcWallet() {
		if (isUseWallet) {
			// Example with total 50: usable balance 80 gives wallet 50 and remainder 0; usable
			// balance 20 gives wallet 20 and remainder 30.
			if (wallet_blance >= totalPrice) {
				relWallet_blance = totalPrice;
				valuePrice = 0;
			} else {
				relWallet_blance = wallet_blance;
				valuePrice = (totalPrice - wallet_blance);
			}
		}
	}

	@Override
	public void play(int type) {
		payment_type = type;
		// Choosing no method is allowed only when the wallet covers the whole amount.
		if (payment_type == 0 && valuePrice != 0) {
			showToast("请选择支付方式");
			return;
		}

		if (!isUseWallet) {// 没有使用钱包支付
			sdkPay();
		} else {// 使用了钱包支付
			// A zero wallet share means the wallet adds nothing, so the plain SDK route is used.
			if (relWallet_blance == 0) {
				// 没有可用的红包金额
				sdkPay();
			} else {
				if (valuePrice == 0) {
					// 只有红包支付
					List<TnRqPojo> datas = new ArrayList<TnRqPojo>();
					TnRqPojo userRp = new TnRqPojo();
					userRp.setId("");
					// Amounts go out in fen. DecimalFormat rounds to the nearest integer, so 19.99
					// (1998.9999… after multiplying) becomes 1999, where an int cast would give
					// 1998.
					userRp.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(relWallet_blance * 100)));
					userRp.setType("WALLET");
					datas.add(userRp);

					// A wallet-only payment sends a single WALLET entry and reports through
					// walletHandler rather than handler.
					UPPayUtils.getUPPayTnNumberStyleTwo(this, datas,
							lorderId, walletHandler);
				} else {
					// 红包+银联支付
					List<TnRqPojo> datas = new ArrayList<TnRqPojo>();
					TnRqPojo userRp = new TnRqPojo();
					userRp.setId("");
					userRp.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(relWallet_blance * 100)));
					userRp.setType("WALLET");
					datas.add(userRp);

					// The UNIONPAY entry carries the remainder, so the two entries add up to the
					// total in fen, apart from rounding.
					TnRqPojo bsr = new TnRqPojo();
					bsr.setId("");
					bsr.setAmount(Integer.parseInt(new DecimalFormat("0")
							.format(valuePrice * 100)));
					bsr.setType("UNIONPAY");
					datas.add(bsr);

					UPPayUtils.getUPPayTnNumberStyleTwo(this, datas, lorderId,
							walletHandler);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 订单数据未加载时无法查询钱包
		if (bean != null) {
			// Runs when the activity returns to the foreground after being stopped, for example
			// after the UnionPay screen, so the balance shown is reloaded.
			getWalletInfo();
		}
	}

	/**
	 * Reports wallet-based payments. The "USER_WALLET" message triggers the order-result query,
	 * and other text is shown as a toast. The wallet is reloaded in every case.
	 */
	private Handler walletHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			String str = msg.getData().getString("message");
			if (str != null && !str.equals("")) {
				if (str.equals("USER_WALLET")) {
					WaterRechargeServer.getOrderResultHome(HomeWaitPay.this, orderId);
				}else{
					showToast(str);
				}
			}
			getWalletInfo();
		};
	};
}
