/*
 * Shows a gas-usage history that the launching screen passes in as a serialized record, laid out
 * as year header rows and month rows. getDeviceInfo takes the list from the intent, makes sure it
 * begins with a header row, and binds HistoryRecordAdapter, which reads the same list field for
 * its count and rows. A row whose month is "0" is a header showing its year text; any other row
 * shows its month followed by 月 and an icon.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.UseGasHistoryPojo;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.vo.UseHistoryRecordReturn;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;

public class UseGasHistoryActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_back;
	private HistoryRecordAdapter enadapter;
	private ListView orderList;
	private ArrayList<UseGasHistoryPojo> gashistoryrecordList = new ArrayList<UseGasHistoryPojo>();
	private UseHistoryRecordReturn resultReturn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_gas_history);
		initView();
		getDeviceInfo();
	}

	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		this.orderList = (ListView) findViewById(R.id.use_gas_history_list);
	}

	private void getDeviceInfo() {
		 // A missing extra gives null here, so only a toast is shown and the list gets no adapter.
		 resultReturn = (UseHistoryRecordReturn) getIntent().getSerializableExtra("gashistoryrecordList_key"); 

		if (null != resultReturn) {
			gashistoryrecordList = resultReturn.getUsegashistorylist();
			// Prepend a year header row when the list does not start with one
			if(!gashistoryrecordList.get(0).getMonthOf().equals("0")){
				// The inserted row has month "0", so getView treats it as a header, and an empty
				// amount, so its amount cell is blank.
				UseGasHistoryPojo gashistoryrecord = new UseGasHistoryPojo();
				gashistoryrecord.setYearOf("本年");
				gashistoryrecord.setMonthOf("0");
				gashistoryrecord.setAmount("");
				gashistoryrecordList.add(0, gashistoryrecord);
			}
			enadapter = new HistoryRecordAdapter();
			orderList.setAdapter(enadapter);
		} else {
			showToast(getString(R.string.table_get_dev_err));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	class HistoryRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gashistoryrecordList.size();
		}

		@Override
		public UseGasHistoryPojo getItem(int position) {
			return gashistoryrecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(UseGasHistoryActivity.this).inflate(R.layout.use_gas_history_list, null);
				holder = new ViewHolder();
				holder.descname = (TextView) convertView.findViewById(R.id.descname);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				holder.imageview_descname = (ImageView)convertView.findViewById(R.id.imageview_descname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UseGasHistoryPojo info = getItem(index);
			holder.amount.setText(info.getAmount());
			// Both branches set the icon visibility because a recycled view may come from the
			// other kind of row and would otherwise keep its old state.
			if(info.getMonthOf().equals("0")){
				holder.descname.setText(info.getYearOf() );
				holder.imageview_descname.setVisibility(View.GONE);
			}else{
				holder.descname.setText(info.getMonthOf() + "月");
				holder.imageview_descname.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView descname;
			TextView amount;
			ImageView imageview_descname;
		}
	}
}
