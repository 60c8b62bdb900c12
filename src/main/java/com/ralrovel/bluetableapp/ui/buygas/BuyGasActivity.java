/*
 * Runs the gas purchase screen for one customer's meter, using the CustomerInfoPojo passed in the
 * launching intent. That data fills the name, device and address fields. It also sets how the
 * price is shown: either a list of tier prices with the standard price split out, or a single unit
 * price. The allowed payment range is fetched through PayLimitUtils into limitMin and limitMax.
 * The user picks an amount from preset values or types one, and it is kept in price. Save checks
 * price against the range, shows a confirmation with the balance deduction, and on confirm builds
 * customerinfovo and runs CreateOrderTasks.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.cng.PayLimitInterface;
import com.ralrovel.platformapp.ui.cng.PayLimitUtils;
import com.ralrovel.bluetableapp.pojo.CustomerInfoPojo;
import com.ralrovel.bluetableapp.tasks.CreateOrderTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.tools.ViewUtil;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.bluetableapp.vo.CustomerInfoVo;
import com.ralrovel.bluetableapp.vo.StairGasVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every button registered in initView, choosing the action by view id.
 */
public class BuyGasActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout btn_back;
	private TextView customer_name, device_no, customer_address, buy_price,already_buy_gas,
			standard_price,unit_price;
	private Button btn_save;
	private LadderGasAdapter enadapter;
	private ListView ladderGasList;
	private CustomerInfoPojo custmerinfo = null;
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	private List<StairGasVo> ladderGasDataList = new ArrayList<StairGasVo>();
	private RelativeLayout btn_buy_gas_price, btn_see_details,low_gas_layout,unit_price_layout;
	private Dialog priceDialog;
	/**
	 * Kept in a field so the confirm and cancel listeners created in initData can dismiss the same
	 * dialog.
	 */
	private CustomDialog Dialog = null;
	private SaveSharedPreferences userPreferences;
	private String account_balance = "";
	/**
	 * Only one key is read, so loginStates[0] in initData is the stored username.
	 */
	private final String[] keys = { "username" };
	/**
	 * datas and price_datas are parallel by index: the label at i matches the amount at i. The
	 * last entry opens the custom amount dialog instead, so its "X" is never stored in price.
	 */
	private String[] datas = { "50元", "100元", "150元", "200元", "其他金额" };
	private String[] price_datas = { "50", "100", "150", "200", "X" };
	/**
	 * The default lets save go ahead without opening the picker; the value is always a digit
	 * string shown with the currency suffix.
	 */
	private String price = "100";
	/**
	 * A bound of 0 means the limits were never received; save and the custom amount dialog both
	 * refuse to go on while either bound is 0.
	 */
	private int limitMin = 0;;
	private int limitMax = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_buy_gas);
		initView();
		initCustmerData();
	}
    
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		
		btn_back = (RelativeLayout)findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		
		customer_name = (TextView)findViewById(R.id.table_customer_name);
		device_no = (TextView)findViewById(R.id.table_device_no);
		customer_address = (TextView)findViewById(R.id.table_customer_address);
		buy_price = (TextView)findViewById(R.id.table_buy_price);
		
		btn_buy_gas_price = (RelativeLayout)findViewById(R.id.btn_table_buy_gas_price);
		btn_buy_gas_price.setOnClickListener(this);
		
		btn_see_details = (RelativeLayout)findViewById(R.id.btn_table_see_details);
		btn_see_details.setOnClickListener(this);
		
		btn_save = (Button)findViewById(R.id.btn_table_save);
		btn_save.setOnClickListener(this);
		
		low_gas_layout =(RelativeLayout)findViewById(R.id.table_lowlayout);
		unit_price_layout = (RelativeLayout)findViewById(R.id.table_unit_layout);
		
		already_buy_gas = (TextView)findViewById(R.id.table_already_buy_gas);//已购气量总量
		standard_price = (TextView)findViewById(R.id.table_standard_price);//标准阶气价
		unit_price = (TextView)findViewById(R.id.table_unit_price);//单价
		
		ladderGasList = (ListView)findViewById(R.id.table_ladder_gas_price_list);
		
		// initData reads the username from this preferences file.
		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
	}
	
	private void initCustmerData(){
		try {
			Intent intent = this.getIntent();
			// Without extras custmerinfo stays null, and the else branch below shows the customer
			// info error.
			if (intent.getExtras() != null) {
				custmerinfo = (CustomerInfoPojo) getIntent().getSerializableExtra("custmbaseinfo_key");
			}
			
			if(custmerinfo!=null){
				customer_name.setText(custmerinfo.getUser_name());
				// The regex strips leading zeros: "000123" becomes "123", and an all-zero number
				// such as "000" becomes an empty string.
				String newStr =custmerinfo.getDevice_no().replaceFirst("^0*", "");
				device_no.setText(newStr);
				customer_address.setText(custmerinfo.getAddress());
				
				already_buy_gas.setText(custmerinfo.getAlready_buy_gas());
				
				account_balance =custmerinfo.getAccount_balance();
				//有阶梯气价处理阶梯气价
				if(Integer.parseInt(custmerinfo.getMark_count())!=0){
					if(custmerinfo.getStairGasList()!=null){
						ladderGasDataList = custmerinfo.getStairGasList();
						// Any tier whose price equals the standard price is shown in the standard
						// price label and removed from the list. The i-- makes the loop check the
						// element that shifted into the freed slot. Example: for prices [2.5, 3.0,
						// 3.5] with standard 2.5, i goes 0 → -1 → 0 and 3.0 is checked next.
						for (int i = 0; i < ladderGasDataList.size(); i++) {
							StairGasVo lowStairgas =ladderGasDataList.get(i);
							if(lowStairgas.getBuy_price().equals(custmerinfo.getStandard_price())){
								standard_price.setText(getString(R.string.table_gas_stard)+custmerinfo.getStandard_price()+"元");
								ladderGasDataList.remove(i--);
							}
						}
						// Called even when every tier was removed; an empty list then shows the
						// no-data layout.
						initLadderGasData();
					}
				}else{
					//处理单一气价显示
					low_gas_layout.setVisibility(View.GONE);
					unit_price_layout.setVisibility(View.VISIBLE);
					unit_price.setText(custmerinfo.getStandard_price()+getString(R.string.table_pay_unit));
				}
				
				// The limits are requested only when customer data was loaded.
				initLimitData();
			}else{
				showToast(getString(R.string.table_customerinfo_error));
			}
		} catch (Exception e) {
			showToast(getString(R.string.table_customerinfo_error));
		}
	}
	
	private void initLimitData(){
		PayLimitUtils limitUtils = new PayLimitUtils();
		// onSucc stores both bounds. onFail only shows a non-empty message and leaves the bounds
		// at 0, so a later save reports a range error.
		limitUtils.setOnPayLimitLister(new PayLimitInterface() {
			@Override
			public void onSucc(int min, int max) {
				limitMin = min;
				limitMax = max;
			}
			
			@Override
			public void onFail(String msg) {
				if(msg!=null&&msg.length()>0){
					showToast(msg);
				}
			}
		});
		
		limitUtils.getPayLimitDatas("I");
	}
	
	/**
	 * Switches the screen between the tier list and the no-data layout, depending on whether any
	 * tier is left after the standard price was taken out.
	 */
	public  void initLadderGasData(){
		if(ladderGasDataList.size()>0){
			low_gas_layout.setVisibility(View.VISIBLE);
			unit_price_layout.setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.table_nodataLayout)).setVisibility(View.GONE);
			ladderGasList.setVisibility(View.VISIBLE);
			enadapter = new LadderGasAdapter();
			ladderGasList.setAdapter(enadapter);
			//设置ListView的高度
			ViewUtil.setListViewHeightBasedOnChildren(ladderGasList);
		}else{
			ladderGasList.setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.table_nodataLayout)).setVisibility(View.VISIBLE);
		}
	}
	
	class LadderGasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the activity's list directly, so the list must not change while it
			// is shown unless the adapter is notified.
			return ladderGasDataList.size();
		}

		@Override
		public StairGasVo getItem(int position) {
			return ladderGasDataList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent){
			ViewHolder holder ;
			if (convertView == null) {
				convertView =LayoutInflater.from(BuyGasActivity.this).inflate(R.layout.table_stair_gas_list, null);
				holder = new ViewHolder();
				holder.stair_name = (TextView)convertView.findViewById(R.id.table_stair_name);
				holder.stair_number= (TextView)convertView.findViewById(R.id.table_stair_number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final StairGasVo info = getItem(position);
			if(!custmerinfo.getStandard_price().equals(info.getBuy_price())){
				//剩余气价的显示  阶/阶梯
				holder.stair_name.setText(SocketStringUtil.numToUpper(position+1)+"阶气价:");
				holder.stair_number.setText(info.getBuy_price()+"元");
			}
		
			return convertView;
		}
	
		private class ViewHolder{
			TextView stair_name,stair_number;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click that counts as a fast double click is dropped entirely.
		if (NetWorkUtils.isFastDoubleClick()) {
		} else {
			if (v.getId() == R.id.btn_table_back) {
				finish();
			}
			
			if (v.getId() == R.id.btn_table_buy_gas_price) {
				showPriceDialog();
			}
			
			if (v.getId() == R.id.btn_table_see_details) {
				 if(NetWorkUtils.isNetworkAvailable(this)){
					 // History opens only when the purchased gas total is not exactly "0"; a null
					 // customer also gets the no-history toast.
					 if(custmerinfo==null||custmerinfo.getAlready_buy_gas().equals("0")){
						 showToast(getString(R.string.table_no_gas_history));
					 }else{
						Intent intent = new Intent();
						intent.putExtra("device_no", custmerinfo.getDevice_no());
						intent.putExtra("user_name", custmerinfo.getUser_name());
						intent.setClass(this,BuyGasHistoryActivity.class);
						startActivity(intent);
					 }
				 }else{
					 showToast(getString(R.string.table_no_network));
				 }
			}
			
			if(v.getId()==R.id.btn_table_save){
				if(custmerinfo!=null){
					if(price ==null ||price.length()==0){
						showToast("请选择充值面额！");
					}else if(limitMin==0||limitMax==0){
						showToast("获取交费额度范围出错！");
					}else if(Integer.parseInt(price)>=limitMin&&Integer.parseInt(price)<=limitMax){
						initData();
					}else{
						showToast("请输入"+limitMin+"-"+limitMax+"范围内的金额！");
					}
				}else{
					showToast(getString(R.string.table_customerinfo_error));
				}
			}
			
			if(v.getId()==R.id.btn_table_order){
				try {
					Intent intent = new Intent();
					intent.setClass(this, OrderFormActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					showToast("加载订单信息异常！");
				}
			}
		}
	}
	
	/**
	 * A new dialog is built on each call. It is kept in priceDialog so the row click handler in
	 * PriceAdapter can dismiss it.
	 */
	private void showPriceDialog() {
		View priceView = View.inflate(this, R.layout.table_price_dialog_list, null);
		ListView listView = (ListView) priceView.findViewById(R.id.table_price_data_list);
		listView.setAdapter(new PriceAdapter());
		priceDialog = new AlertDialog.Builder(this,R.style.table_dialog_theme).setView(priceView).create();
		priceDialog.setCanceledOnTouchOutside(true); // 触摸dialog以外区域是否消失
		priceDialog.show();
	}

	private void showOtherPriceDialog() {
		View otherView = View.inflate(this, R.layout.table_other_price_dialog, null);
		final EditText otherEdt = (EditText) otherView.findViewById(R.id.table_other_price_edt);
		// The hint uses the limits as they are right now, so it reads 0-0 if they have not
		// arrived.
		otherEdt.setHint("请输入"+limitMin+"-"+limitMax+"范围内的金额！");
		final Dialog alertDialog = new Dialog(this, R.style.dialog_default);
		alertDialog.setContentView(otherView);
		Button btn_confirm = (Button) otherView.findViewById(R.id.btn_table_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (otherEdt.getText().toString().length() == 0) {
					showToast("请输入充值金额!");
				}else{
					if(limitMin!=0&&limitMax!=0){
						// Text that is not a whole number, such as "12.5", becomes Long.MIN_VALUE.
						// That is below any int limit, so it falls into the range-error branch.
						long amount = parseAmount(otherEdt.getText().toString());
						if(amount>=limitMin&&amount<=limitMax){
							// The raw text is stored, so "0200" passes as 200 but is shown and
							// sent as "0200".
							price = otherEdt.getText().toString();
							setPrice(price);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(otherEdt.getWindowToken(), 0);
							alertDialog.dismiss();
						}else{
							showToast("请输入"+limitMin+"-"+limitMax+"范围内的金额！");
						}
					}else{
						showToast("获取交费额度范围出错！");
					}					
				}
			}

		});
		Button btn_cancel = (Button) otherView.findViewById(R.id.btn_table_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(otherEdt.getWindowToken(), 0);
				alertDialog.dismiss();
			}
		});
		// Back and outside touches do not close this dialog; only the confirm and cancel buttons
		// dismiss it.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private class PriceAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Each row is inflated fresh without reusing convertView, which is cheap for the five
			// fixed entries.
			View view = View.inflate(BuyGasActivity.this, R.layout.price_dialog_list_item, null);
			TextView cng_dialog_tx = (TextView)view.findViewById(R.id.cng_dialog_tx);
			TextView cng_dialog_tx_2 = (TextView)view.findViewById(R.id.cng_dialog_tx_2);
			// The last row hides the main label and shows the second text view.
			if(position ==datas.length-1){
				cng_dialog_tx_2.setVisibility(View.VISIBLE);
				cng_dialog_tx.setVisibility(View.GONE);
			}
			cng_dialog_tx.setText(""+datas[position]);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker is closed first, so the custom amount dialog opens on its own.
					priceDialog.dismiss();
					if (position == datas.length - 1) {
						showOtherPriceDialog();
					} else {
						price = price_datas[position];
						setPrice(price);
					}
				}
			});
			return view;
		}
	}
	
	private void setPrice(String price) {
		buy_price.setText(price+"元");
	}
	
	/**
	 * Returns Long.MIN_VALUE as an out-of-range marker instead of throwing, so callers only need
	 * the range check.
	 */
	private long parseAmount(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}
	
	private void initData() {
		try {
			// Copies the customer and meter fields from the pojo into the value object that
			// CreateOrderTasks sends.
			customerinfovo.setBuygas_value(""); //购气量，标准表购气时不使用
			customerinfovo.setDevice_no(custmerinfo.getDevice_no()); //表
			customerinfovo.setCard_no(custmerinfo.getCard_no()); //IC卡号
			customerinfovo.setIc_remark(custmerinfo.getIc_remark()); //表具信息
			customerinfovo.setCard_count(custmerinfo.getCard_count()); //表IC卡内售气次数,仅在购气时使用
			customerinfovo.setCompany_code(custmerinfo.getCompany_code()); //燃气公司编
			customerinfovo.setBank_code("AI0001"); //设备编码
			// The order number is the System.nanoTime() value as a decimal string.
			customerinfovo.setOrder_number(System.nanoTime()+""); //订单号
			customerinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER); //手机号码(手机设备串号)
			customerinfovo.setCiphertext(""); //密文
			customerinfovo.setFeatureInfo(custmerinfo.getFeatureInfo()); //卡密信息
			customerinfovo.setMacAddress(custmerinfo.getMacAddress()); //mac地址
	
			//在抵扣金额中加上账户余额，比较充值的价格和账户余额，取较小值
			String dikou_price = "";
			if(!account_balance.equals("0.00"))
			{
				float a = Float.parseFloat(price);
				float b = Float.parseFloat(account_balance);
				if(a >= b)
					dikou_price = account_balance;
				else
					dikou_price = price;
			}
			// A new CustomDialog is created each time save passes validation.
			Dialog = new CustomDialog(this);
			Dialog.showPromptDialog(price,account_balance,dikou_price,new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
						// Network access is checked again at confirm time, because it may have
						// dropped while the dialog was open.
						if(NetWorkUtils.isNetworkAvailable(BuyGasActivity.this)){
							//上传下单信息
							showProgressDialog(getString(R.string.table_syn_loading));
							String[] loginStates = userPreferences.getStringValuesByKeys(keys);
							CreateOrderTasks createorderinfo = new CreateOrderTasks(BuyGasActivity.this);
							// The task receives the value object, the price converted by
							// getIntprice, the stored username and the raw price string.
							createorderinfo.execute(customerinfovo,SocketStringUtil.getIntprice(price),loginStates[0],price);
						}else{
							showToast(getString(R.string.table_no_network));
						}
					}
				},new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
					}
				});
		} catch (Exception e) {
			showToast("创建订单异常，请重试！");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag ;
		// The first back press, with repeat count 0, opens the device selection screen and closes
		// this one. Held-key repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		    Intent intent = new Intent();
            intent.setClass(this,TableDeviceSelectActivity.class);	
            startActivity(intent);
            finish();
            flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
