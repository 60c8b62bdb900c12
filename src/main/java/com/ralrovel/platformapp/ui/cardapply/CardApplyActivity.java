/*
 * Collects a card application with the customer's name, phone number and install address, plus a
 * city, username and company taken from stored preferences and a fetched company list. On start it
 * reads the stored city and user values and, when a city is present, fetches the company list for
 * it; the first company returned is preselected, and the selection dialog can replace it. The
 * chosen companyName and companyCode fields, the stored values and the trimmed form text are later
 * read by submitInfor. Submitting re-reads the fields, validates them, shows a confirmation dialog
 * and only then starts the upload task.
 */
package com.ralrovel.platformapp.ui.cardapply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;
import com.ralrovel.platformapp.tasks.CardApplyTasks;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.vo.CardApplyVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardApplyActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_back;
	private RelativeLayout btn_select_company;
	private RelativeLayout btn_my_apply;
	private Button btn_submit;
	private EditText customer_name;
	private EditText phone_number;
	private EditText install_address;
	private RadioButton payment_50;
	private RadioButton payment_100;
	private PushSharedPreferences cityinfor;
	private String cityname = "";
	private String customername = "";
	private String phonenumber = "";
	private String installaddress = "";
	private CustomDialog Dialog = null;
	private TextView company_name;
	/**
	 * Single key read from the "cityinfor" preferences, so the returned array's index 0 is the
	 * city.
	 */
	private final String[] citykeys = { "cityname" };
	/**
	 * Key order matters: initData reads index 2, the stored "phonenumber" value, and uses it as
	 * the username.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password", "activity_no" };
	private String username = "";
	private ArrayList<CompanyInfoPojo> companyInfoList = null;
	private String companyCode = "";
	private String companyName = "";
	private PushSharedPreferences statePreferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_apply);
		initView();
		initData();
	}

	private void initView() {
		ExitApplication.getInstance().addActivity(CardApplyActivity.this);
		btn_back = (RelativeLayout) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_my_apply = (RelativeLayout) this.findViewById(R.id.btn_my_apply);
		btn_my_apply.setOnClickListener(this);
		customer_name = (EditText) this.findViewById(R.id.customer_name);
		btn_select_company = (RelativeLayout) this
				.findViewById(R.id.btn_select_company);
		btn_select_company.setOnClickListener(this);
		company_name = (TextView) this.findViewById(R.id.company_name);
		phone_number = (EditText) this.findViewById(R.id.phone_number);
		/*
		 * 手机号码失去焦点时进行输入正确性验证
		 */
		phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validates only when the field loses focus, storing the trimmed text in
				// phonenumber as a side effect; the submit path re-reads the field anyway.
				if (!hasFocus) {
					phonenumber = phone_number.getText().toString().trim();
					if (!isMobileNum(phonenumber)
							|| phonenumber.length() != 11) {
						phone_number.setError("请输入正确的手机号码！");
					}
				}
			}
		});
		install_address = (EditText) this.findViewById(R.id.install_address);
		payment_50 = (RadioButton) this.findViewById(R.id.payment_50);
		payment_100 = (RadioButton) this.findViewById(R.id.payment_100);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	private void initData() {
		cityinfor = new PushSharedPreferences(CardApplyActivity.this,
				"cityinfor");
		String values[] = cityinfor.getStringValuesByKeys(citykeys);
		if (!TextUtils.isEmpty(values[0])) {
			cityname = values[0];
		}
		statePreferences = new PushSharedPreferences(CardApplyActivity.this,
				"user");
		String userstate[] = statePreferences.getStringValuesByKeys(state);
		// The user's stored phone number becomes the username sent with the application; if it is
		// empty, username stays "".
		if (!TextUtils.isEmpty(userstate[2])) {
			username = userstate[2];
		}
		// Without a stored city no company list is fetched, so the company button later only shows
		// a toast.
		if (!cityname.equals("")) {
			getCompanyInfor();
		}

	}

	private void getCompanyInfor() {
		if (NetWorkUtils.isNetworkAvailable(CardApplyActivity.this)) {
			progressDialog(getString(R.string.syn_loading));
			CompanyTasks logintask = new CompanyTasks(CardApplyActivity.this);
			// The city name and a fixed "2" are passed positionally to the company task.
			String[] params = { cityname, "2" };
			logintask.execute(params);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * Keeps the fetched list for the selection dialog and preselects its first entry; an empty
	 * list leaves the company name, code and label unchanged.
	 */
	public void getCompanySuccess(ArrayList<CompanyInfoPojo> datalist) {
		companyInfoList = datalist;
		if (companyInfoList.size() > 0) {
			companyName = companyInfoList.get(0).getCompanyName();
			companyCode = companyInfoList.get(0).getCompanyCode();
			company_name.setText(companyName.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that the utility judges to follow the previous one too quickly are dropped
		// entirely, so a double tap cannot submit twice.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_my_apply:
				Intent myintent = new Intent();
				// Entry type "2" makes the list screen fetch the user's applications from the
				// server rather than read a list from the intent.
				myintent.putExtra("entry_type", "2");
				myintent.setClass(CardApplyActivity.this,
						MyCardApplyActivity.class);
				startActivity(myintent);
				break;
			case R.id.btn_select_company:
				if (cityname.equals("")) {
					showToast("请先选择城市！");
				} else {
					if (companyInfoList != null && companyInfoList.size() > 0) {
						companyListDialog();
					} else {
						showToast("公司列表为空！");
					}
				}
				break;
			case R.id.btn_submit:
				// Fields are re-read and trimmed here because check and submitInfor work from
				// these instance fields, not from the views.
				customername = customer_name.getText().toString().trim();
				phonenumber = phone_number.getText().toString().trim();
				installaddress = install_address.getText().toString().trim();
				if (check()) {
					submitInfor();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The current companyName is passed so the dialog can mark the present choice; tapping an item
	 * overwrites both name and code and closes the dialog.
	 */
	private void companyListDialog() {
		Dialog = new CustomDialog(CardApplyActivity.this);
		Dialog.showCompanyListDialog(companyInfoList, "公司选择", companyName,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						companyName = companyInfoList.get(position)
								.getCompanyName();
						companyCode = companyInfoList.get(position)
								.getCompanyCode();
						company_name.setText(companyName.toString());
						Dialog.dismiss();
					}
				});
	}

	/**
	 * Checks run in order and stop at the first failure, which gets the error message and focus;
	 * for example, an empty name with a bad phone only flags the name. Any exception gives a toast
	 * and returns false.
	 */
	private boolean check() {
		boolean flag = false;
		try {
			if (TextUtils.isEmpty(cityname)) {
				showToast("请选择城市！");
			} else if (TextUtils.isEmpty(customername)) {
				customer_name.setError("请输入姓名！");
				customer_name.setFocusable(true);
				customer_name.requestFocus();
			} else if (!isMobileNum(phonenumber)
					|| phonenumber.length() != 11) {
				phone_number.setError("请输入正确的手机号码！");
				phone_number.setFocusable(true);
				phone_number.requestFocus();
			} else if (TextUtils.isEmpty(installaddress)) {
				install_address.setError("请输入房产地址！");
				install_address.setFocusable(true);
				install_address.requestFocus();
			} else {
				flag = true;
			}
		} catch (Exception e) {
			showToast("输入信息异常！");
		}
		return flag;
	}

	/**
	 * * 判断手机号码是否正确
	 * 
	 * @param mobiles
	 *            手机号码字符串
	 * @return 手机号码是否正确
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly eleven digits starting with 1: "13800138000" passes, while "23800138000"
		// and the ten-digit "1380013800" fail.
		String regExp = "^[1][0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 提交申请表单信息
	 */
	private void submitInfor() {
		final CardApplyVo cardApplyVo = new CardApplyVo();
		// Margin amount and payment type are sent as empty strings; the payment radio buttons are
		// not read here.
		cardApplyVo.setMargin_amount("");
		cardApplyVo.setCompany_code(companyCode);
		cardApplyVo.setUsername(username);
		cardApplyVo.setPayment_type("");
		cardApplyVo.setCity_name(cityname);
		cardApplyVo.setCustomer_name(customername);
		cardApplyVo.setPhone_number(phonenumber);
		cardApplyVo.setAddress(installaddress);
		Dialog = new CustomDialog(CardApplyActivity.this);
		// Nothing is uploaded until the user confirms in this dialog; cancel only closes it and
		// keeps the form as entered.
		Dialog.showYesOrNoDialog(cardApplyVo, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.dismiss();
				submitInforTask(cardApplyVo);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * The network check happens at confirm time, so losing connectivity after validation still
	 * stops the upload with a toast.
	 */
	private void submitInforTask(CardApplyVo cardApplyVo) {
		if (NetWorkUtils.isNetworkAvailable(CardApplyActivity.this)) {
			progressDialog(getString(R.string.updata_loading));
			CardApplyTasks cardApplytask = new CardApplyTasks(
					CardApplyActivity.this);
			cardApplytask.execute(cardApplyVo);
		} else {
			showToast(getString(R.string.no_network));
		}
	}
}
