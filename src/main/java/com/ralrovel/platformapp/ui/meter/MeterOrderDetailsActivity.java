/*
 * Shows the tiered charge breakdown for an order from two intent extras. The "ladderdatalist" list
 * is shown in a ListView through MeterOrderDetailsAdapter, and the "total_prices" string is shown
 * as the total. An empty list hides the ListView and shows the no-data layout instead. The back
 * button only finishes the screen.
 */
package com.ralrovel.platformapp.ui.meter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.MeterOrderDetailsAdapter;
import com.ralrovel.platformapp.pojo.MeterStairCountPojo;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.util.List;

/**
 * 燃气信息缴费：订单详情界面
 */
public class MeterOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    
    private ListView order_details_list;
    
    private MeterOrderDetailsAdapter enadapter;
    private TextView total_prices;
    
    private List<MeterStairCountPojo> ladderDataList = null;
    private String totalprices = "";
    
    private RelativeLayout btn_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meter_order_details);
        initView();
        initData();
    }

    private void initView() {
        btn_back = (RelativeLayout)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        total_prices = (TextView) findViewById(R.id.total_prices);
        order_details_list = (ListView) findViewById(R.id.order_details_list);
    }

    private void initData() {
        // The extra must be present, because the size check below reads it without a null check.
        ladderDataList = (List<MeterStairCountPojo>)getIntent().getSerializableExtra("ladderdatalist");
        totalprices = getIntent().getStringExtra("total_prices");
        // The total is shown as received with "元" appended, so "36.50" appears as "36.50元".
        total_prices.setText( totalprices+"元");
        // Exactly one of the list and the no-data layout is visible, depending on whether any
        // tiers were passed.
        if(ladderDataList.size()>0){
            ((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
            order_details_list.setVisibility(View.VISIBLE);
            enadapter = new MeterOrderDetailsAdapter(MeterOrderDetailsActivity.this,ladderDataList);
            order_details_list.setAdapter(enadapter);
        }else{
            order_details_list.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }
}
