/*
 * Lists the user's gas purchase records in a pull-to-refresh list. onCreate resets
 * Constants.buyDetailsPages to 1, starts BuyDetailsTasks for the cached phone number and shows the
 * list at once; the list stays empty until initSuccessOrderData appends the fetched rows and
 * redraws it. Pull-down refresh and pull-up load-more both wait three seconds on mHandler and then
 * repeat the same request. onDestroy drops any such pending run.
 */
package com.ralrovel.platformapp.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.BuyDetailsAdapter;
import com.ralrovel.platformapp.pojo.BuyDetailsPojo;
import com.ralrovel.platformapp.tasks.BuyDetailsTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuyDetailsActivity extends BaseActivity implements View.OnClickListener, PullDownView.IXListViewListener{
	private RelativeLayout btn_details_back;
	private PullDownView listView_buy_details;
	private List<BuyDetailsPojo> buyDetailsDataList =new ArrayList<BuyDetailsPojo>();
	private BuyDetailsAdapter enadapter = null;
	private PushSharedPreferences statuePreferences;
	private final String[] state={"nickname", "userstate", "phonenumber", "password"}; 
	/**
	 * Pattern for the label that shows when the list was last refreshed.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_details);
		initView();
		// The page counter is shared static state; it is reset here so each opening of the screen
		// starts from page 1.
		Constants.buyDetailsPages=1;
		progressDialog(getString(R.string.syn_loading));
		getOrderInfor();
		// Draws the list immediately, so the adapter and the pull listener exist before any data
		// arrives.
		showOrderList();
	}
	
	public void initView()
	{
		btn_details_back=(RelativeLayout) findViewById(R.id.btn_details_back);
		btn_details_back.setOnClickListener(this);
		
		mHandler = new Handler();
		listView_buy_details=(PullDownView) findViewById(R.id.listView_buy_details);
		listView_buy_details.setPullLoadEnable(true);
	}
	
	
	/**
	 * 购气记录请求
	 */
	private void getOrderInfor()
	{
		//获得用户数据
		statuePreferences = new PushSharedPreferences(this, "user");
		String[] loginStates = statuePreferences.getStringValuesByKeys(state);
		if (NetWorkUtils.isNetworkAvailable(this))
		{
		BuyDetailsTasks gasTask =new BuyDetailsTasks(this);
		// The cached phone number, index 2 of state, is the account the records are requested for.
		gasTask.execute(loginStates[2]);
		}else
		{
		showToast(getString(R.string.no_network));
		dismissProgressDialog();
		// Without a network the list is still redrawn, and that redraw also stops any running
		// refresh or load-more indicator.
		showOrderList();
		}
	}
	
	public void initSuccessOrderData(List<BuyDetailsPojo> orderlist)
	{
		// Rows are appended, never replaced, so each load adds to what is already shown.
		for(int i=0;i<orderlist.size();i++)
		{
			buyDetailsDataList.add(orderlist.get(i));
		}
		showOrderList();
	}
	
	public void showOrderList()
	{	
		onLoad();
        // A new adapter is built on every call instead of notifying the old one.
        enadapter =new BuyDetailsAdapter(this, buyDetailsDataList);
		listView_buy_details.setAdapter(enadapter);
		listView_buy_details.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_details_back:
			finish();
			break;

		}
	}
	private void onLoad() 
	{
          listView_buy_details.stopRefresh();
          listView_buy_details.stopLoadMore();
          listView_buy_details.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
    }

	@Override
	public void onDestroy()
	{
		// Passing null removes every pending runnable, so a delayed reload cannot run after the
		// screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh()
	 {
	        // After a 3000 ms delay, sends the same request as onCreate; in this class, refresh
	        // and load more trigger exactly the same request.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	getOrderInfor();
	            }
	        }, 3000);
	 }

	@Override
	public void onLoadMore() 
	{
		mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	getOrderInfor();
	            }
	        }, 3000);
	}
}
