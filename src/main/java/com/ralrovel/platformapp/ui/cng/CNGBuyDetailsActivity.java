/*
 * Shows one card's header and its transaction history, split across three tabs. onCreate looks up
 * the views, then reads the CNGCard and its Id from the launching intent and fills the header. A
 * worker thread fetches the card's transactions and posts them to buydetailshandler, which
 * switches back to the main thread. initDifferentOrder then picks the full list or a filtered copy
 * for the tab in mtabmark. initActivityData binds whichever list infoList points to through
 * BuyDetailsAdapter, or shows the no-data layout when that list is empty.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CNGBuyDetailsInfoPojo;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.tasks.QueryCngBuyDetailsListTask;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.vo.CNGBuyDetailsDataReturn;

import java.util.ArrayList;

public class CNGBuyDetailsActivity extends BaseActivity implements View.OnClickListener 
{
	private RelativeLayout btn_back;
	private RelativeLayout btn_next_page;
	private TextView cng_card_number;
	private TextView card_code;
	private TextView balance_amounts;
	private TextView accumulate_points;
	private Button     btn_buydetails_all;
	private Button     btn_buydetails_recharge;
	private Button     btn_buydetails_consume;
	private ListView   cng_buydetails_list;
	
	/**
	 * Selected tab: 0 shows all entries, 1 the recharge tab and 2 the consume tab. Both
	 * setBackground and initDifferentOrder switch on it.
	 */
	private int				  mtabmark=0;
	private BuyDetailsAdapter enadapter;
	/**
	 * Holds the full list returned by the query. The recharge and consume lists are filled from it
	 * with add, so they keep growing unless they are cleared. infoList is whichever list the
	 * adapter currently reads.
	 */
	private ArrayList<CNGBuyDetailsInfoPojo> buyDetailsInfoList=new ArrayList<CNGBuyDetailsInfoPojo>();
	private ArrayList<CNGBuyDetailsInfoPojo> rechargeInfoList=new ArrayList<CNGBuyDetailsInfoPojo>();
	private ArrayList<CNGBuyDetailsInfoPojo> consumeInfoList=new ArrayList<CNGBuyDetailsInfoPojo>();
	private ArrayList<CNGBuyDetailsInfoPojo> infoList=new ArrayList<CNGBuyDetailsInfoPojo>();
	private CNGCard cngCard=null;
	/**
	 * Shown in the header as "卡"+Id. It stays 1 only when the intent has no extras; if extras
	 * exist but lack "Id", getIntExtra gives 0.
	 */
	private int     Id=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cng_buy_detail);
		initView();
		// initView must run first, because initData writes into the views it looks up.
		initData();
	}
	
	private void initView()
	{
		ExitApplication.getInstance().addCNGActivity(this);
		btn_back=(RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_next_page=(RelativeLayout) findViewById(R.id.btn_next_page);
		btn_next_page.setOnClickListener(this);
		cng_card_number=(TextView) findViewById(R.id.cng_card_number);
		card_code=(TextView) findViewById(R.id.card_code);
		balance_amounts=(TextView) findViewById(R.id.balance_amounts);
		accumulate_points=(TextView) findViewById(R.id.accumulate_points);
		btn_buydetails_all=(Button) findViewById(R.id.btn_buydetails_all);
		btn_buydetails_all.setOnClickListener(this);
		btn_buydetails_recharge=(Button) findViewById(R.id.btn_buydetails_recharge);
		btn_buydetails_recharge.setOnClickListener(this);
		btn_buydetails_consume=(Button) findViewById(R.id.btn_buydetails_consume);
		btn_buydetails_consume.setOnClickListener(this);
		cng_buydetails_list=(ListView) findViewById(R.id.cng_buydetails_list);
	}
	
	private void initData()
	{
		try
		{
			Intent intent = getIntent();
			if (intent.getExtras() != null)
			{
				cngCard=(CNGCard) getIntent().getSerializableExtra("cngCard");
				Id   =getIntent().getIntExtra("Id", 0);
			}
		// The query starts only when a card was read, since the worker thread calls
		// cngCard.getCardId().
		if(cngCard!=null)
		{
			cng_card_number.setText("卡"+Id);
			card_code.setText(CNGDataMangage.getCardHidden(cngCard.getCardId()));
			balance_amounts.setText("卡余额："+cngCard.getBalance()+"元");
			accumulate_points.setText("卡积分："+cngCard.getUsedPoints());
			queryBuyDetailsListTask();
		}
		else
		{
			showToast("获取卡信息错误，请重试！");
		}
			
		}
		catch(Exception e)
		{
			showToast("获取卡信息异常，请重试！");
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next_page:
			Intent intent=new Intent(this,CNG_CardListActivity.class);
			startActivity(intent);
			// Finishing here removes this screen from the back stack once the list screen is
			// started.
			finish();
			break;
		case R.id.btn_buydetails_all:
			// Tab 0 uses the full list directly, so there is no derived list to clear.
			mtabmark=0;
			setBackground();
			initDifferentOrder();
			break;
		case R.id.btn_buydetails_recharge:
			mtabmark=1;
			setBackground();
			// The list is cleared before it is refilled, because initDifferentOrder appends with
			// add. Without this, each tap on the tab would add the same entries again.
			rechargeInfoList.clear();
			initDifferentOrder();
			break;
		case R.id.btn_buydetails_consume:
			mtabmark=2;
			setBackground();
			consumeInfoList.clear();
			initDifferentOrder();
			break;
		default:
			break;
		}
	}
	
	private void setBackground()
	{
		switch(mtabmark)
		{
		case 0:
			btn_buydetails_all.setBackgroundResource(R.drawable.btn_brown_shape);
			btn_buydetails_recharge.setBackgroundResource(R.drawable.btn_grey_shape);
			btn_buydetails_consume.setBackgroundResource(R.drawable.btn_grey_shape);
			break;
		case 1:
			btn_buydetails_all.setBackgroundResource(R.drawable.btn_grey_shape);
			btn_buydetails_recharge.setBackgroundResource(R.drawable.btn_green_shape);
			btn_buydetails_consume.setBackgroundResource(R.drawable.btn_grey_shape);
			break;
		case 2:
			btn_buydetails_all.setBackgroundResource(R.drawable.btn_grey_shape);
			btn_buydetails_recharge.setBackgroundResource(R.drawable.btn_grey_shape);
			btn_buydetails_consume.setBackgroundResource(R.drawable.btn_yellow_shape);
			break;
		}
	}
	
	private void queryBuyDetailsListTask()
	{
		// Without a network only a toast is shown; no progress dialog is opened and the list is
		// never filled.
		if (NetWorkUtils.isNetworkAvailable(CNGBuyDetailsActivity.this)) 
		{		
			progressDialog(getString(R.string.syn_loading));
			// The network call runs off the main thread. Its result reaches the views only through
			// buydetailshandler.
			Thread thread = new Thread(new Runnable()
			{		
				@Override
				public void run()
				{
					QueryCngBuyDetailsListTask queryBuyDetailsTask=new QueryCngBuyDetailsListTask(CNGBuyDetailsActivity.this);
					CNGBuyDetailsDataReturn mReturn=queryBuyDetailsTask.queryBuyDetailsListTask(cngCard.getCardId());
					// On success the data list is posted with what=0. On failure the returned
					// message is posted with what=-1 and later shown as a toast.
					if(mReturn.isSuccess())
					{	
						Message msg = buydetailshandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getDatalist();
						msg.sendToTarget();
					}
					else
					{
						Message msg = buydetailshandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}
				}
			});
			thread.start();
		}
		else
		{
			showToast(getString(R.string.no_network));
		}		
	}
	
	@SuppressWarnings("unchecked")
	private Handler buydetailshandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			// The dialog opened before the thread started is dismissed for both outcomes.
			dismissProgressDialog();
			switch (msg.what) 
			{
			case -1:
				// On failure the screen is redrawn from whatever list is held. Before any success
				// that list is empty, so the no-data layout shows.
				initDifferentOrder();
				showToast((String) msg.obj);
				break;
			case 0:
				buyDetailsInfoList=(ArrayList<CNGBuyDetailsInfoPojo>) msg.obj;
				initDifferentOrder();
				break;
			}
		}
	};
	
	private void initDifferentOrder()
	{
		// An empty full list shows the no-data layout whatever tab is selected.
		if (buyDetailsInfoList.size()>0) 
		{
			switch(mtabmark)
			{
			case 0:
				infoList=buyDetailsInfoList;
				initActivityData();
				break;
			case 1:
				for(int i=0;i<buyDetailsInfoList.size();i++)
				{
					// Example: for entries of types T1, TB and TA, the recharge tab keeps T1 and
					// TA, and the consume tab keeps only TB.
					if(buyDetailsInfoList.get(i).getPayment_type().equals("T1")||buyDetailsInfoList.get(i).getPayment_type().equals("TA"))
					{
						rechargeInfoList.add(buyDetailsInfoList.get(i));
					}
				}
				infoList=rechargeInfoList;
				initActivityData();
				break;
			case 2:
				for(int i=0;i<buyDetailsInfoList.size();i++)
				{
					if(buyDetailsInfoList.get(i).getPayment_type().equals("TB"))
					{
						consumeInfoList.add(buyDetailsInfoList.get(i));
					}
				}
				infoList=consumeInfoList;
				initActivityData();
				break;
			}

		} 
		else 
		{
			cng_buydetails_list.setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
		}
	}
	
	private void initActivityData() 
	{
		// A filtered list can be empty even when the full list is not, for example when it holds
		// no TB entries.
		if (infoList.size() > 0) 
		{
			((LinearLayout) this.findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
			cng_buydetails_list.setVisibility(View.VISIBLE);
			// A new adapter is set on each redraw. The adapter reads the infoList field on every
			// call, so it follows whichever list the field now points to.
			enadapter = new BuyDetailsAdapter();
			cng_buydetails_list.setAdapter(enadapter);
		} 
		else 
		{
			cng_buydetails_list.setVisibility(View.GONE);
			((LinearLayout) this.findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adapts infoList for the ListView. The count, items and rows all come from the current
	 * infoList, and the row position is used as the item id.
	 */
	public class BuyDetailsAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return infoList.size();
		}
		@Override
		public CNGBuyDetailsInfoPojo getItem(int position) {
			return infoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holderView ;
			// A row layout is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null)
			{
				holderView = new ViewHolder();
				convertView = LayoutInflater.from(CNGBuyDetailsActivity.this).inflate(R.layout.cng_buy_details_list, null);
				holderView.payment_type = (ImageView) convertView.findViewById(R.id.payment_type);
				holderView.remark= (TextView) convertView.findViewById(R.id.remark);
				holderView.payment_price = (TextView) convertView.findViewById(R.id.payment_price);
				holderView.payment_date = (TextView) convertView.findViewById(R.id.payment_date);
				convertView.setTag(holderView);
			} 
			else 
			{
				holderView = (ViewHolder) convertView.getTag();
			}
			CNGBuyDetailsInfoPojo  detailsInfo  = infoList.get(index);
			// T1 and TA amounts show with a plus sign in green and their own icons. TB shows a
			// minus sign in yellow.
			if(detailsInfo.getPayment_type().equals("T1"))
			{
				holderView.payment_type.setImageResource(R.drawable.recharge_logo);
				holderView.payment_price.setText("+"+detailsInfo.getPayment_price());
				holderView.payment_price.setTextColor(holderView.payment_price.getResources().getColor(R.color.order_green));
			}
			else if(detailsInfo.getPayment_type().equals("TA"))
			{
				holderView.payment_type.setImageResource(R.drawable.rebate_logo);
				holderView.payment_price.setText("+"+detailsInfo.getPayment_price());
				holderView.payment_price.setTextColor(holderView.payment_price.getResources().getColor(R.color.order_green));
			}
			else if(detailsInfo.getPayment_type().equals("TB"))
			{
				holderView.payment_type.setImageResource(R.drawable.consume_logo);
				holderView.payment_price.setText("-"+detailsInfo.getPayment_price());
				holderView.payment_price.setTextColor(holderView.payment_price.getResources().getColor(R.color.order_yellow));
			}
			// Date and remark are set for every row, whatever the type.
			holderView.payment_date.setText(detailsInfo.getPayment_date());
			holderView.remark.setText(detailsInfo.getRemark());
			return convertView;
		}

		private class ViewHolder 
		{
			ImageView   payment_type;
			TextView    remark;
			TextView    payment_price;
			TextView    payment_date;
		}
	}
}
