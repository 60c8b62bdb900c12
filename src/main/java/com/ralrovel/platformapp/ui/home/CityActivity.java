/*
 * Lets the user pick a city from the list the caller passes as "citynameList". The list is sorted
 * once with PinyinComparator and handed to SearchCityAdapter together with the search_empty view.
 * Every text change reruns the adapter's filter with the trimmed input. A tap saves the city name
 * under "cityname" in the "cityinfor" preferences and returns it under "cityname" with RESULT_OK.
 * Back finishes without a result.
 */
package com.ralrovel.platformapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.SearchCityAdapter;
import com.ralrovel.platformapp.pojo.CityPojo;
import com.ralrovel.platformapp.tools.PinyinComparator;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 城市选择: lists the cities CityTasks passes ("citynameList"), in pinyin order, filtered by
 * name, pinyin or initials as typed. The chosen city is stored in "cityinfor" and returned.
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_back;
	private EditText search_edit;
	private ListView search_list;
	private TextView search_empty;
	private SearchCityAdapter adapter;
	private ArrayList<CityPojo> citynameList;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_list = (ListView) findViewById(R.id.search_list);
		search_empty = (TextView) findViewById(R.id.search_empty);

		// The caller must supply this extra, because sorting a null list throws.
		citynameList = (ArrayList<CityPojo>) getIntent().getSerializableExtra("citynameList");
		// Sorts in place before the adapter receives the list, so rows start in pinyin order.
		Collections.sort(citynameList, new PinyinComparator());
		adapter = new SearchCityAdapter(this, citynameList, search_empty);
		search_list.setAdapter(adapter);
		// An empty filter matches every city.
		adapter.getFilter().filter("");
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming keeps leading or trailing spaces from affecting the match; input of
				// only spaces filters with "" and shows every city.
				adapter.getFilter().filter(s.toString().trim());
			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read through the adapter, which holds what the list currently shows,
				// not through citynameList.
				selectCity((CityPojo) adapter.getItem(position));
			}
		});
	}

	private void selectCity(CityPojo city) {
		// The city is stored as well as returned, so the choice outlives this screen; a later pick
		// overwrites the same key.
		PushSharedPreferences cityinfor = new PushSharedPreferences(this, "cityinfor");
		cityinfor.saveStringValuesToSharedPreferences(new String[] { "cityname" },
				new String[] { city.getCityname() });
		Intent intent = new Intent();
		intent.putExtra("cityname", city.getCityname());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
