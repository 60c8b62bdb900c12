/*
 * Lets the user pick a service address, either by tapping an entry in a history list fetched from
 * the server, or by a cascade: type text to search neighborhoods, then choose a building, unit and
 * room in turn. Each level starts a query task with the choices made so far. The task calls back
 * the matching initXxxData method, which shows a list dialog. The chosen room finishes the cascade
 * in getqueryContract. A text watcher on the neighborhood field clears the building, unit and room
 * whenever that text changes. A finished address is handed to a static method of HomeGoSurvey or
 * HomeServiceInterface when no facCode was passed in, and returned as the activity result
 * otherwise.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeHistoryAdpter;
import com.ralrovel.platformapp.homeserver.pojo.HomeHistoryAddress;
import com.ralrovel.platformapp.homeserver.pojo.Home_Server_Address;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.pojo.AddressAreoPojo;
import com.ralrovel.platformapp.tasks.QueryHomeContractAddressTasks;
import com.ralrovel.platformapp.tasks.QueryHomeContractBancodeTasks;
import com.ralrovel.platformapp.tasks.QueryHomeContractRoomcodeTasks;
import com.ralrovel.platformapp.tasks.QueryHomeContractTasks;
import com.ralrovel.platformapp.tasks.QueryHomeContractUnitcodeTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入详细地址界面
 */
public class HomeServiceAddress extends HomeBaseActivity implements OnItemClickListener,
		TextWatcher {
	@ViewInject(R.id.address_two)
	private RelativeLayout address_two;
	@ViewInject(R.id.address_three)
	private RelativeLayout address_three;
	@ViewInject(R.id.address_four)
	private RelativeLayout address_four;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	@ViewInject(R.id.home_service_address_close)
	private ImageView home_service_address_close;
	@ViewInject(R.id.home_service_get_data)
	private ImageView home_service_get_data;
	@ViewInject(R.id.address_danyuan_text)
	private TextView address_danyuan_text;
	@ViewInject(R.id.address_loudong_text)
	private TextView address_loudong_text;
	@ViewInject(R.id.address_menpai_text)
	private TextView address_menpai_text;
	@ViewInject(R.id.address_dizhi_text)
	private EditText address_dizhi_text;
	@ViewInject(R.id.address_five)
	private LinearLayout address_five;
	@ViewInject(R.id.address_five_two)
	private LinearLayout address_five_two;
	@ViewInject(R.id.home_address_pen)
	private TextView home_address_pen;
	@ViewInject(R.id.home_address_ok)
	private Button home_address_ok;
	@ViewInject(R.id.home_server_address_edit)
	private EditText home_server_address_edit;
	@ViewInject(R.id.home_service_list)
	private ListView home_service_list;
	/**
	 * Each list dialog method creates a new dialog here, so the item listeners dismiss whichever
	 * dialog is currently showing.
	 */
	private CustomDialog Dialog = null;
	/**
	 * Filled in initData from the "cityinfor" preferences, with one entry per key in citykeys.
	 */
	private String [] values = null;
	private PushSharedPreferences cityinfor;
	private final String[] citykeys = { "cityname" };
	private String cityname;
	/**
	 * Address passed in by the caller under the "address" extra; its fields pre-fill the form.
	 */
	private Home_Server_Address savedAddress;
	/**
	 * When null, results go through static methods and the activity finishes. When set, results
	 * come back through setResult with code 1.
	 */
	private String facCode;
	private String inputaddress="";
	/**
	 * Lets one programmatic setText of the neighborhood field keep address; the next text change
	 * clears it.
	 */
	boolean isFrist;
	private ArrayList<String> allAddressNameList = new ArrayList<String>();
	private ArrayList<AddressAreoPojo> allAddressList = new ArrayList<AddressAreoPojo>();
	private ArrayList<String> allBancodeList = new ArrayList<String>();
	private ArrayList<String> allUnitcodeList = new ArrayList<String>();
	/**
	 * Request parameters for the history address query, filled in getHAddress.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ArrayList<String> allRoomcodeList = new ArrayList<String>();
	private String address = "";
	/**
	 * Area id and org code come only from a neighborhood picked in the dialog; a restored address
	 * leaves them empty.
	 */
	private String addressId = "";
	private String orgCode = "";
	private String ban_code = "";
	private String unit_code = "";
	private String room_code = "";
	private HomeHistoryAdpter adpter;
	private List<HomeHistoryAddress> list;
	/**
	 * 1 routes results to HomeGoSurvey instead of HomeServiceInterface; any other value uses the
	 * default path.
	 */
	private int num = 0;

	@OnClick({ 2131230810, 2131231430, 2131231421, 2131231423,
			2131231426, 2131230813, 2131231420, 2131231432,
			2131231419 })
	public void onClick(View v) {
		// Drops a second tap that comes too soon after the last one, so a query task or screen is
		// not started twice.
		if (NetWorkUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			this.finish();
			break;
		case R.id.home_service_address_close:
			address_dizhi_text.setText("");
			break;
		case R.id.home_service_get_data:
			// The trimmed search text is stored before the task runs, because queryContractAddress
			// sends the field rather than reading the view.
			inputaddress = address_dizhi_text.getText().toString().trim();
			queryContractAddress();
			break;
		case R.id.address_two:
			// The building query needs a neighborhood, either picked from the dialog or restored
			// from savedAddress; typing into the field alone leaves address empty.
			if (!TextUtils.isEmpty(address)) {
				queryContractBancode();
			} else {
				Toast.makeText(mContext, "请选择小区", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.address_three:
			ban_code = address_loudong_text.getText().toString().trim();
			// "选择" is the placeholder label that afterTextChanged writes, so it counts as no
			// building chosen.
			if (TextUtils.isEmpty(ban_code) || "选择".equals(ban_code)) {
				Toast.makeText(mContext, "请选择楼栋", Toast.LENGTH_LONG).show();
			} else {
				queryContractUnitcode();
			}
			break;
		case R.id.address_four:
			unit_code = address_danyuan_text.getText().toString().trim();
			if (TextUtils.isEmpty(unit_code) || "选择".equals(unit_code)) {
				Toast.makeText(mContext, "请选择单元", Toast.LENGTH_LONG).show();
			} else {
				queryContractRoomcode();
			}
			break;
		case R.id.home_address_pen:
			// Without facCode, the chooser screen replaces this one. With facCode, it is started
			// for a result that onActivityResult passes back to our caller.
			if (facCode == null) {
				Intent intent1 = new Intent(this,
						HomeChooeseServerAddress.class);
				if(num==1){
					intent1.putExtra("num", 1);
				}
				startActivity(intent1);
				finish();
			} else {

				Intent intent = new Intent(this,
						HomeChooeseServerAddress.class);
				if(num==1){
					intent.putExtra("num", 1);
				}
				intent.putExtra("facCode", facCode);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.home_address_ok:
			// Only a non-empty free-text address is returned, as result code 20 with just the
			// address field set; an empty field leaves the screen open.
			if (!home_server_address_edit.getText().toString().trim()
					.equals("")) {
				Home_Server_Address ad = new Home_Server_Address();
				ad.setAddress(home_server_address_edit.getText().toString()
						.trim());
				Intent intent = new Intent();
				intent.putExtra("address", ad);
				this.setResult(20, intent);
				finish();
			}
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_service_address);
		ViewUtils.inject(this);
		// getInt returns 0 when "num" is absent, so num stays 0 unless the caller sent a non-zero
		// value.
		if (getIntent().getExtras() != null) {
			this.savedAddress = (Home_Server_Address) getIntent()
					.getSerializableExtra("address");
			facCode = getIntent().getExtras().getString("facCode");
			if(getIntent().getExtras().getInt("num")!=0){
				num=Integer.valueOf(getIntent().getExtras().getInt("num"));
			}
		}
		// The text watcher is attached in initView, after initData, so restoring the neighborhood
		// text does not fire afterTextChanged and wipe the restored building, unit and room.
		getHAddress();
		initData();
		initView();
	}

	private void initView() {
		this.home_service_list.setOnItemClickListener(this);
		this.address_dizhi_text.addTextChangedListener(this);

	}

	private void initData() {
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.GONE);
		cng_head_right_bt.setText("确定");
		cng_head_tx.setText("选择服务地址");

		cityinfor = new PushSharedPreferences(HomeServiceAddress.this,
				"cityinfor");
		values = cityinfor.getStringValuesByKeys(citykeys);
		// cityname stays null when no city is stored, and that null is passed to every query task.
		if (!TextUtils.isEmpty(values[0])) {
			cityname = values[0];
		}
		// Restores only a structured address; a saved address that carries free text (getAddress
		// non-null) leaves the form empty.
		if (savedAddress != null && savedAddress.getAddress() == null) {

			if (savedAddress.getNeighborhood() != null) {
				if (!savedAddress.getNeighborhood().equals("")) {
					home_service_address_close.setVisibility(View.VISIBLE);
				}
				address = savedAddress.getNeighborhood();
				address_dizhi_text.setText(savedAddress.getNeighborhood());
				// Moves the cursor to the end of the restored text so further typing appends.
				CharSequence text = address_dizhi_text.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}

			address_loudong_text.setText(savedAddress.getFloor());
			address = savedAddress.getNeighborhood();
			ban_code = savedAddress.getFloor();
			unit_code = savedAddress.getUnitId();
			room_code = savedAddress.getRoom();
			// With isFrist true, the user's first edit of the restored neighborhood clears
			// address, so the building query then asks for a new pick.
			isFrist = true;
			address_danyuan_text.setText(savedAddress.getUnitId());
			address_menpai_text.setText(savedAddress.getRoom());
		}
	}

	private void queryContractAddress() {

		if (NetWorkUtils.isNetworkAvailable(HomeServiceAddress.this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryHomeContractAddressTasks queryContractAddressTasks = new QueryHomeContractAddressTasks(
					this);
			// The task is expected to call initAddressData with the matching neighborhoods.
			queryContractAddressTasks.execute(cityname, inputaddress);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The name list is rebuilt from the returned areas so that dialog position i maps to
	 * allAddressList entry i.
	 */
	public void initAddressData(ArrayList<AddressAreoPojo> getallAddressList) {
		allAddressList = getallAddressList;
		allAddressNameList.clear();
		for (int i = 0; i < allAddressList.size(); i++) {
			allAddressNameList.add(allAddressList.get(i).getAreaName());
		}
		Dialog = new CustomDialog(this);
		Dialog.showListDialog(allAddressNameList, "街道/小区选择", "",
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Set to false before setText. The watcher it triggers then keeps this
						// neighborhood, clears building, unit and room, and sets isFrist back to
						// true.
						isFrist = false;
						address = allAddressList.get(position).getAreaName();
						addressId = allAddressList.get(position).getAreaId();
						orgCode = allAddressList.get(position).getOrgCode();
						address_dizhi_text.setText(allAddressList.get(position).getAreaName());
						CharSequence text = address_dizhi_text.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						Dialog.dismiss();
					}

				});
	}

	private void queryContractBancode() {

		if (NetWorkUtils.isNetworkAvailable(HomeServiceAddress.this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryHomeContractBancodeTasks queryContractBancodeTasks = new QueryHomeContractBancodeTasks(
					this);
			queryContractBancodeTasks.execute(cityname, address, addressId,
					orgCode);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void initBancodeData(ArrayList<String> getallBancodeList) {
		allBancodeList = getallBancodeList;
		Dialog = new CustomDialog(this);
		// The current ban_code is passed as the dialog's third argument, as the unit and room
		// dialogs also do with their current code.
		Dialog.showListDialog(allBancodeList, "楼栋号选择", ban_code,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						ban_code = allBancodeList.get(position);
						address_loudong_text.setText(ban_code.toString());
						Dialog.dismiss();
					}

				});
	}

	private void queryContractUnitcode() {
		if (NetWorkUtils.isNetworkAvailable(HomeServiceAddress.this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryHomeContractUnitcodeTasks queryContractUnitcodeTasks = new QueryHomeContractUnitcodeTasks(
					this);
			// Units are looked up by city, neighborhood name and building; addressId and orgCode
			// are sent only to the building query.
			queryContractUnitcodeTasks.execute(cityname, address, ban_code);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void initUnitcodeData(ArrayList<String> getallUnitcodeList) {
		allUnitcodeList = getallUnitcodeList;
		Dialog = new CustomDialog(this);
		Dialog.showListDialog(allUnitcodeList, "单元号选择", unit_code,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						unit_code = allUnitcodeList.get(position);
						address_danyuan_text.setText(unit_code.toString());
						Dialog.dismiss();
					}
				});
	}

	private void queryContractRoomcode() {
		if (NetWorkUtils.isNetworkAvailable(HomeServiceAddress.this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryHomeContractRoomcodeTasks queryContractRoomcodeTasks = new QueryHomeContractRoomcodeTasks(
					this);
			queryContractRoomcodeTasks.execute(cityname, address, ban_code,
					unit_code);

		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void initRoomcodeData(ArrayList<String> getallRoomcodeList) {
		allRoomcodeList = getallRoomcodeList;
		Dialog = new CustomDialog(this);
		Dialog.showListDialog(allRoomcodeList, "房间号选择", room_code,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						room_code = allRoomcodeList.get(position);
						address_menpai_text.setText(room_code.toString());
						// Choosing a room completes the address. The empty string is a non-null
						// contract value, so getqueryContract always builds and delivers the
						// address here.
						getqueryContract("");
						Dialog.dismiss();
					}

				});
	}

	private void queryContract() {
		if (NetWorkUtils.isNetworkAvailable(HomeServiceAddress.this)) {
			progressDialog(getString(R.string.syn_loading));
			QueryHomeContractTasks queryContractTasks = new QueryHomeContractTasks(
					this);
			queryContractTasks.execute(cityname, address, ban_code, unit_code,
					room_code);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * A null vertrag does nothing and the screen stays open. Any other value, including "", builds
	 * the address from the current neighborhood, building, unit and room.
	 */
	public void getqueryContract(String vertrag) {
		if (vertrag != null) {
			Home_Server_Address ad = new Home_Server_Address();
			ad.setNeighborhood(address);
			ad.setFloor(ban_code);
			ad.setUnitId(unit_code);
			ad.setRoom(room_code);
			ad.setVertrag(vertrag);
			// Same routing rule as history selection: static hand-off plus finish when facCode is
			// null, otherwise result code 1 to the caller.
			if (facCode == null) {
				if(num==1){
					HomeGoSurvey.getAddress(ad);
				}else{
					HomeServiceInterface.getAddress(ad);
				}
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", ad);
				this.setResult(1, intent);
				finish();
			}
		}
	}

	private void getHAddress() {
		map.put("smartId", UserUtil.getSmartId(this));
		map.put("bukrs", UserUtil.getAeroCode(this));
		// The user id is element 4 of the array returned by getUserInfo.
		map.put("userId", UserUtil.getUserInfo(this)[4]);
		final HttpTool httpTool = new HttpTool(this, 2, true);
		httpTool.postSend("http://app.example:8081/comeservice/address/getHisaddressList", map,
				new HttpToolResult() {

					@Override
					public void onHttpStart() {

					}

					@Override
					public void onHttpSucc(String message, String rec_code) {
						// The response body is parsed as a JSON array of history entries. The list
						// is shown only if parsing yields a non-null list, and list is what
						// onItemClick later indexes.
						list = httpTool.getGson().fromJson(message,
								new TypeToken<List<HomeHistoryAddress>>() {
								}.getType());
						if (list != null) {
							adpter = new HomeHistoryAdpter(list,
									getApplicationContext());
							home_service_list.setAdapter(adpter);
						}

					}

					@Override
					public void onHttpError(HttpException ex, String msg) {

					}

					@Override
					public void onHttpFullSucc(String result) {

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match list because the adapter was built from that same list in getHAddress.
		HomeHistoryAddress had = list.get(position);
		Home_Server_Address address = new Home_Server_Address();
		address.setAddress(had.getAddress());
		address.setPhone(had.getTel_number());
		address.setVertrag(had.getVertrag());
		address.setFloor(had.getFloor());
		address.setNeighborhood(had.getNeighborhood());
		address.setRoom(had.getRoom());
		address.setUnitId(had.getUnitId());
		// Unlike the cascade, this copies the free-text address and phone as well, and routes
		// through getAddress2 rather than getAddress.
		if (facCode == null) {
			if(num==1){
				HomeGoSurvey.getAddress2(address);
			}else{
				HomeServiceInterface.getAddress2(address);
			}
			finish();
		} else {
			Intent intent1 = new Intent();
			intent1.putExtra("address", address);
			this.setResult(1, intent1);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data, whatever its request or result code, is forwarded as result code 1
		// and this screen closes.
		if (data != null) {
			Home_Server_Address address = new Home_Server_Address();
			address = (Home_Server_Address) data
					.getSerializableExtra("address");
			Intent intent = new Intent();
			intent.putExtra("address", address);
			this.setResult(1, intent);
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void afterTextChanged(Editable s) {
		address_loudong_text.setText("选择");

		address_danyuan_text.setText("选择");

		address_menpai_text.setText("选择");

		ban_code = "";
		unit_code = "";
		room_code = "";
		// Example: a restored form has isFrist true, so typing one character sets address to "".
		// After a dialog pick, isFrist is false, so address survives and isFrist becomes true.
		if (isFrist) {
			address = "";
		} else {
			isFrist = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button shows only while the field has text.
		if (s.toString().equals("")) {
			home_service_address_close.setVisibility(View.GONE);
		} else {
			home_service_address_close.setVisibility(View.VISIBLE);
		}
	}
}
