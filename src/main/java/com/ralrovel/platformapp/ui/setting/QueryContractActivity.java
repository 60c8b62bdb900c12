/*
 * Walks the user through a chain of choices within the saved city (street or estate, then
 * building, unit and room), then runs a lookup with all five values. Each select button first
 * clears the choices that depend on it, checks that the choice before it exists, and starts a task
 * built with this activity and the values chosen so far. The public init…Data methods take a list
 * of options, show it in a CustomDialog, and store the tapped entry in both a field and its label.
 * The next button reads that label back. Every click first passes through
 * NetWorkUtils.isFastDoubleClick.
 */
package com.ralrovel.platformapp.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.QueryContractAddressTasks;
import com.ralrovel.platformapp.tasks.QueryContractBancodeTasks;
import com.ralrovel.platformapp.tasks.QueryContractRoomcodeTasks;
import com.ralrovel.platformapp.tasks.QueryContractTasks;
import com.ralrovel.platformapp.tasks.QueryContractUnitcodeTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.ArrayList;

/**
 * 查找缴费号
 */
public class QueryContractActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout btn_back;
	/**
	 * Retitled in initData only when entry_type is "1"; otherwise it keeps the layout's title.
	 */
	private TextView titles;
	private TextView city_name;
	private RelativeLayout btn_select_address;
	private EditText input_address;
	private LinearLayout btn_bottom;
	private RelativeLayout btn_select_bancode;
	private RelativeLayout btn_select_unitcode;
	private RelativeLayout btn_select_roomcode;
	private Button btn_ok;
	private TextView address_name;
	private TextView bancode;
	private TextView unitcode;
	private TextView roomcode;
	/**
	 * Option lists, each replaced by the matching init…Data call. Item clicks index into them by
	 * position.
	 */
	private ArrayList<String> allAddressList = new ArrayList<String>();
	/**
	 * Current selections. Each is cleared when an earlier level is chosen again, and check
	 * requires all of them to be non-empty.
	 */
	private String address = "";
	private String ban_code = "";
	private ArrayList<String> allBancodeList = new ArrayList<String>();
	private String unit_code = "";
	private ArrayList<String> allUnitcodeList = new ArrayList<String>();
	private String room_code = "";
	private ArrayList<String> allRoomcodeList = new ArrayList<String>();
	private PushSharedPreferences cityinfor;
	private final String[] citykeys = new String[]
		{ "cityname" };
	private String[] values;
	/**
	 * Latest list dialog. Each item listener dismisses it through this field, so the field refers
	 * to the dialog opened last.
	 */
	private CustomDialog Dialog = null;
	/**
	 * Read from the launching intent, which must carry an "entry_type" extra; a missing extra
	 * makes the equals call in initData fail on null.
	 */
	private String entry_type = "";
	private String cityname = "";
	private String inputaddress = "";

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_query_contract );
		initView();
		initData();

	}

	/**
	 * 初始化布局
	 */
	public void initView()
	{
		titles = (TextView) findViewById( R.id.titles );

		btn_back = (RelativeLayout) findViewById( R.id.btn_back );
		btn_back.setOnClickListener( this );

		city_name = (TextView) findViewById( R.id.city_name );

		btn_bottom = (LinearLayout) findViewById( R.id.btn_bottom );
		btn_bottom.setOnClickListener( this );

		btn_select_address = (RelativeLayout) findViewById( R.id.btn_select_address );
		btn_select_address.setOnClickListener( this );

		input_address = (EditText) findViewById( R.id.input_address );

		address_name = (TextView) findViewById( R.id.address_name );

		btn_select_bancode = (RelativeLayout) findViewById( R.id.btn_select_bancode );
		btn_select_bancode.setOnClickListener( this );
		bancode = (TextView) findViewById( R.id.bancode );

		btn_select_unitcode = (RelativeLayout) findViewById( R.id.btn_select_unitcode );
		btn_select_unitcode.setOnClickListener( this );
		unitcode = (TextView) findViewById( R.id.unitcode );

		btn_select_roomcode = (RelativeLayout) findViewById( R.id.btn_select_roomcode );
		btn_select_roomcode.setOnClickListener( this );
		roomcode = (TextView) findViewById( R.id.roomcode );

		btn_ok = (Button) findViewById( R.id.btn_ok );
		btn_ok.setOnClickListener( this );
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
		entry_type = getIntent().getStringExtra( "entry_type" );
		if ( entry_type.equals( "1" ) )
		{
			titles.setText( "查找缴费号" );
		}
		cityinfor = new PushSharedPreferences( QueryContractActivity.this, "cityinfor" );
		values = cityinfor.getStringValuesByKeys( citykeys );
		// Without a saved city name, cityname stays "" and city_name keeps its layout text; check
		// later refuses to proceed.
		if ( !TextUtils.isEmpty( values[0] ) )
		{
			cityname = values[0];
			city_name.setText( cityname );

		}

	}

	/**
	 * 触发点击事件OnClick
	 */
	@Override
	public void onClick( View v )
	{
		// Clicks that isFastDoubleClick flags are dropped entirely, including the back button.
		if ( !NetWorkUtils.isFastDoubleClick() )
		{
			switch ( v.getId() )
			{
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_select_address:
				// A new address search invalidates the building, unit and room, so their fields
				// and labels are cleared before querying. The address already chosen stays until a
				// new one is picked.
				inputaddress = input_address.getText().toString().trim();
				ban_code = "";
				bancode.setText( ban_code );
				unit_code = "";
				unitcode.setText( unit_code );
				room_code = "";
				roomcode.setText( room_code );
				if ( !TextUtils.isEmpty( inputaddress ) )
				{
					queryContractAddress();
				}
				else
				{
					showToast( "请输入街道或小区名！" );
				}
				break;

			case R.id.btn_select_bancode:
				// The address is read back from its label, which initAddressData writes. Unit and
				// room are cleared because they belonged to the previous building choice.
				address = address_name.getText().toString();
				unit_code = "";
				unitcode.setText( unit_code );
				room_code = "";
				roomcode.setText( room_code );
				if ( !TextUtils.isEmpty( address ) )
				{
					queryContractBancode();
				}
				else
				{
					showToast( "请先选择街道或小区名！" );
				}
				break;

			case R.id.btn_select_unitcode:
				// Reading the label means a building picked in the dialog counts, while one
				// cleared by an address search blocks this step with the toast.
				ban_code = bancode.getText().toString();
				room_code = "";
				roomcode.setText( room_code );
				if ( !TextUtils.isEmpty( ban_code ) )
				{
					queryContractUnitcode();
				}
				else
				{
					showToast( "请先选择楼栋号！" );
				}
				break;

			case R.id.btn_select_roomcode:
				// The room choice is not reset here; picking a room overwrites it.
				unit_code = unitcode.getText().toString();
				if ( !TextUtils.isEmpty( unit_code ) )
				{
					queryContractRoomcode();
				}
				else
				{
					showToast( "请先选择单元号！" );
				}
				break;

			case R.id.btn_ok:
				if ( check() )
				{
					queryContract();
				}
				break;

			default:
				break;
			}
		}

	}

	private boolean check()
	{
		// Reports only the first missing value in chain order: city, address, building, unit,
		// room. For example, with address and building set but no unit, the unit toast appears and
		// queryContract is not called. Any exception shows a generic message and leaves result
		// false.
		boolean result = false;
		try
		{
			if ( TextUtils.isEmpty( values[0] ) )
			{
				showToast( "请选择城市！" );
			}
			else if ( TextUtils.isEmpty( address ) )
			{
				showToast( "请选择街道和小区！" );
			}
			else if ( TextUtils.isEmpty( ban_code ) )
			{
				showToast( "请选择楼栋号！" );
			}
			else if ( TextUtils.isEmpty( unit_code ) )
			{
				showToast( "请选择单元号！" );
			}
			else if ( TextUtils.isEmpty( room_code ) )
			{
				showToast( "请选择房间号！" );
			}
			else
			{
				result = true;
			}
		}
		catch ( Exception e )
		{
			showToast( "输入信息异常！" );
		}
		return result;
	}

	/**
	 * 查询社区任务
	 */
	private void queryContractAddress()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			// The task receives the city and the typed search text. This method does not close the
			// progress dialog it opens.
			QueryContractAddressTasks addressTasks = new QueryContractAddressTasks( QueryContractActivity.this );
			addressTasks.execute( cityname, inputaddress );
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	/**
	 * 初始化地址
	 */
	public void initAddressData( ArrayList<String> addressList )
	{
		// Replaces the stored options and opens a list dialog. A tap stores the entry in address
		// and its label and shows btn_bottom.
		allAddressList = addressList;
		Dialog = new CustomDialog( QueryContractActivity.this );
		Dialog.showListDialog( allAddressList, "街道/小区选择", "", new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// The bottom section becomes visible only after an address has been picked.
				btn_bottom.setVisibility( View.VISIBLE );
				address = allAddressList.get( position );
				address_name.setText( allAddressList.get( position ).toString() );
				Dialog.dismiss();
			}
		} );

	}

	/**
	 * 查询楼栋号任务
	 */
	private void queryContractBancode()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			// Sends the city and the address; unit and room were already cleared by the click
			// handler.
			QueryContractBancodeTasks bancodeTasks = new QueryContractBancodeTasks( QueryContractActivity.this );
			bancodeTasks.execute( cityname, address );
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	/**
	 * 初始化楼栋号
	 */
	public void initBancodeData( ArrayList<String> bancodeList )
	{
		allBancodeList = bancodeList;

		Dialog = new CustomDialog( QueryContractActivity.this );
		// The current building choice is passed to the dialog together with the options. A tap
		// updates ban_code and its label.
		Dialog.showListDialog( allBancodeList, "楼栋号选择", ban_code, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				ban_code = allBancodeList.get( position );
				bancode.setText( ban_code.toString() );
				Dialog.dismiss();
			}
		} );

	}

	/**
	 * 查询单元号任务
	 */
	private void queryContractUnitcode()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			QueryContractUnitcodeTasks unitcodeTasks = new QueryContractUnitcodeTasks( QueryContractActivity.this );
			// Sends city, address and building, in that order.
			unitcodeTasks.execute( cityname, address, ban_code );
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	/**
	 * 初始化单元号
	 */
	public void initUnitcodeData( ArrayList<String> unitcodeList )
	{
		allUnitcodeList = unitcodeList;
		Dialog = new CustomDialog( QueryContractActivity.this );
		Dialog.showListDialog( allUnitcodeList, "单元号选择", unit_code, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				unit_code = allUnitcodeList.get( position );
				unitcode.setText( unit_code.toString() );
				Dialog.dismiss();
			}
		} );

	}

	/**
	 * 查询房间号任务
	 */
	private void queryContractRoomcode()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			QueryContractRoomcodeTasks roomcodeTasks = new QueryContractRoomcodeTasks( QueryContractActivity.this );
			// Sends all four chosen levels. room_code itself is set only by initRoomcodeData.
			roomcodeTasks.execute( cityname, address, ban_code, unit_code );
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	/**
	 * 初始化房间号
	 */
	public void initRoomcodeData( ArrayList<String> roomcodeList )
	{
		allRoomcodeList = roomcodeList;
		Dialog = new CustomDialog( QueryContractActivity.this );
		Dialog.showListDialog( allRoomcodeList, "房间号选择", room_code, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				room_code = allRoomcodeList.get( position );
				roomcode.setText( room_code.toString() );
				Dialog.dismiss();
			}
		} );

	}

	/**
	 * 查询缴费号任务
	 */
	private void queryContract()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			QueryContractTasks roomcodeTasks = new QueryContractTasks( QueryContractActivity.this );
			// Runs only after check passes, with the full five-value chain: city, address,
			// building, unit, room.
			roomcodeTasks.execute( cityname, address, ban_code, unit_code, room_code );
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

}
