/*
 * Collects the fields for binding a gas account (city, gas company, house type, contract number
 * and owner name) and submits them through AddAccountNumberTask. On creation a stored city
 * triggers CompanyTasks. setCity receives the companies, takes the first as the default and builds
 * companylist for the picker, so city and companylist stay index-aligned. The contract number can
 * be filled in from QueryContractActivity through onActivityResult. cellphoneSuccess shows the
 * reply, opens the account list and closes this screen.
 */
package com.ralrovel.platformapp.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.AccountNumberGroupAdapter;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;
import com.ralrovel.platformapp.tasks.AddAccountNumberTask;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述:账户添加
*/
public class AddAccountNumberActivity extends BaseActivity implements
		View.OnClickListener {
    /**
     * Request code for QueryContractActivity; onActivityResult acts only on this code, and only
     * with RESULT_OK.
     */
    private final static int NUMBER_SELECT_CODE = 1;
	private EditText editText_username;
	private Button btn_ok;
	private Dialog dialog;
	private RelativeLayout group;
	private RelativeLayout company;
	private TextView textView_group;
	private TextView textView_gasCompany;
	private TextView textView_city;
	private TextView querycontract;
	private LinearLayout btnDeviceAdd;
	private EditText editText_contract;
	/**
	 * Company records from setCity, in the same order as companylist, so one picker position
	 * indexes both lists.
	 */
	private List<CompanyInfoPojo> city;
	private String []values;//存放城市信息
	private PushSharedPreferences cityinfor;
	private String uername;
	private ArrayList<String> companylist;  //公司名称列表
	private PushSharedPreferences userinforPreferences;
	private final String []citykeys = {"cityname"};
	private final String []state = {"nickname","userstate","phonenumber","password"};
	/**
	 * Both start empty. Submitting stops while unit_company is empty, so a company must first be
	 * set by setCity or by the picker.
	 */
	private String unit_company="";//选中的公司名称
	private String unit_company_code="";
	/**
	 * This field named Dialog shares its simple name with the imported android.app.Dialog, so in
	 * expressions inside this class the name means this CustomDialog field.
	 */
	private CustomDialog Dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account_number_activity);
		init();
		setListener();
	}

	public void init() {
		btnDeviceAdd = (LinearLayout) findViewById(R.id.btn_device_add);
		querycontract = (TextView) findViewById(R.id.textView_contract);
		querycontract.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	    textView_gasCompany = (TextView) findViewById(R.id.textView_gasCompany);
		group = (RelativeLayout) findViewById(R.id.layout_group);
		company = (RelativeLayout) findViewById(R.id.layout_company);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		textView_city = (TextView) findViewById(R.id.textView_city);
		editText_contract = (EditText) findViewById(R.id.editText_contract);
		editText_username = (EditText) findViewById(R.id.editText_username);
		textView_group = (TextView) findViewById(R.id.textView_group);
		cityinfor=new PushSharedPreferences(this, "cityinfor");
		values=cityinfor.getStringValuesByKeys(citykeys);
		// Companies are requested only when a city is stored; without one no request is made and
		// no default company is set.
		if(!TextUtils.isEmpty(values[0])){
			getCompanyInfor(values[0]);
			textView_city.setText(values[0]);
		}
		userinforPreferences = new PushSharedPreferences(this, "user");
		// This local values hides the field of the same name, so the city values kept in the field
		// are not overwritten by the user values.
		String[] values = userinforPreferences.getStringValuesByKeys(state);
		if (!TextUtils.isEmpty(values[2])) {
			uername = values[2];
		}
		
	}
    public void setListener(){
		btnDeviceAdd.setOnClickListener(this);
		querycontract.setOnClickListener(this);
		group.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		company.setOnClickListener(this);
    }
    /**获取公司列表**/
    private void getCompanyInfor(String cityname){
    	if (NetWorkUtils.isNetworkAvailable(this)) {
    		progressDialog(getString(R.string.syn_loading));
    		CompanyTasks logintask = new CompanyTasks(this);
    		// The second argument "3" is passed through to CompanyTasks as is.
    		logintask.execute(cityname,"3");
    	}else {
			showToast(getString(R.string.no_network));
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_device_add:// 返回
			/**
			 * 功能描述：点击返回
			*/
			finish();
			break;
		case R.id.btn_ok:// 绑定确定按钮
			/**
			 * 功能描述：提交合同号和房主姓名
			*/
			String contract = editText_contract.getText().toString();
			String name = editText_username.getText().toString();
			/**房屋类型**/
			String group = textView_group.getText().toString();
			String city = textView_city.getText().toString();	
		   // Checks run in the order company, contract, owner name; the first missing field stops
		   // the submit with a toast.
		   if(TextUtils.isEmpty(unit_company)){
			   Toast.makeText(this, "请选择燃气公司！", Toast.LENGTH_SHORT).show();
			   break;
		   }
            
			if (!TextUtils.isEmpty(contract)) {//判断合同编号
				if (!TextUtils.isEmpty(name)) {//判断房主姓名
					if(!TextUtils.isEmpty(uername)){
						progressDialog("正在发送....");
						AddAccountNumberTask task = new AddAccountNumberTask(this);
						// Argument order is owner name, house type, contract, city, phone number,
						// company name, company code. House type and city are taken from their
						// labels as displayed.
						task.execute(name, group, contract, city,uername,unit_company, unit_company_code);
					}
				} else {
				Toast.makeText(this, "请输入房主姓名", Toast.LENGTH_SHORT).show();
				}
			}else {
			Toast.makeText(this, "请输入合同编号", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.textView_contract:// 合同查询
			/**
			 * 功能描述：合同查询
			*/
			Intent intent = new Intent();
			intent.putExtra("entry_type","2");
			intent.setClass(this, QueryContractActivity.class);
			startActivityForResult(intent,NUMBER_SELECT_CODE);
			break;
		case R.id.layout_group:// 房屋类型
			/**
			 * 功能描述：更改房屋类型
			*/
			final String []str ={"我家","亲友家","朋友家","其他"};
            List<String> list=new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			list.add(str[i]);
		}
		 dialog = new Dialog(this, R.style.dialog_default);
		View view=LayoutInflater.from(this).inflate(R.layout.builder_group, null);
		dialog.setContentView(view);
		ListView builderList=(ListView) view.findViewById(R.id.listView_builder);
		AccountNumberGroupAdapter adapter2=new AccountNumberGroupAdapter(list, this);
		builderList.setAdapter(adapter2);
		builderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				textView_group.setText(str[position]);
				dialog.dismiss();
			}
		});
		dialog.show();
			break;
		case R.id.layout_company://公司列表
			initCompanyDialog(companylist); 
			break;
		default:
			break;
		}
	}
	/**添加账户返回信息*/
	public void cellphoneSuccess(String text) {
		// Opens a new AccountManageActivity and finishes this one; the static Mark there keeps the
		// tab that was last shown.
		showToast(text);
		startActivity(new Intent(AddAccountNumberActivity.this, AccountManageActivity.class));
		finish();	
	}
    
	/**公司列表信息*/
	public void setCity(ArrayList<CompanyInfoPojo> city) {
		// With an empty list the previous defaults and the city field are kept, but companylist is
		// still rebuilt, empty.
		if(city.size()>0){
			this.city = city;
			textView_gasCompany.setText(city.get(0).getCompanyName());//设置默认公司名
			unit_company = city.get(0).getCompanyName();//设置默认单位名
			unit_company_code = city.get(0).getCompanyCode();//设置默单位编号
		}
		companylist=new ArrayList<String>();
		for(int i=0;i<city.size();i++){
			companylist.add(city.get(i).getCompanyName());
		}
	}
	
	  /**
	   * Shows the company names with unit_company marked as the current one. A pick copies the
	   * name from companylist and the code from city at the same position, which depends on
	   * setCity building both lists in the same order.
	   */
	  public void initCompanyDialog(ArrayList<String> unitcodeList) {
		    Dialog = new CustomDialog(this);                          //顶部弹出
			Dialog.showListDialog(companylist,"公司选择",unit_company, //显示公司信息
					new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					unit_company = companylist.get(position);
					unit_company_code = city.get(position).getCompanyCode();
					textView_gasCompany.setText(unit_company.toString());
					Dialog.dismiss();
				}
		});	
	 }	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NUMBER_SELECT_CODE://合同结果处理
				// The returned number is trimmed and the cursor moved to its end, so typing
				// continues after the filled-in value.
				editText_contract.setText(data.getStringExtra("contract_number").trim());
				editText_contract.setSelection(editText_contract.getText().toString().length()); 
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
