/*
 * Backs a city search list. getFilter builds a Filter that, on a worker thread, picks from
 * allCities each city whose py, pinyin or name contains the query, then on the UI thread swaps in
 * the matches as resultCities and redraws. The adapter starts with an empty result, so nothing
 * shows before the first filter pass. search_empty is shown when a pass finds no city and hidden
 * otherwise.
 */
package com.ralrovel.platformapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CityPojo;

import java.util.ArrayList;

public class SearchCityAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private ArrayList<CityPojo> allCities;
	/**
	 * The only list the adapter shows; each filter result replaces it whole.
	 */
	private ArrayList<CityPojo> resultCities;
	private TextView search_empty;

	public SearchCityAdapter(Context Context,
			ArrayList<CityPojo> allCities,TextView search_empty) {
		mContext = Context;
		this.allCities = allCities;
		this.search_empty = search_empty;
		resultCities = new ArrayList<CityPojo>();
	}

	@Override
	public int getCount() {
		return resultCities.size();
	}

	@Override
	public Object getItem(int position) {
		return resultCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_city_item, null);
			itemHolder = new ItemHolder();
			itemHolder.cityTextView = (TextView) convertView
					.findViewById(R.id.column_title);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		CityPojo city = resultCities.get(position);
		itemHolder.cityTextView.setText(city.getCityname());

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Filter getFilter() {
		Filter citiesFilter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					Filter.FilterResults results) {
				resultCities = (ArrayList<CityPojo>) results.values;
				// With no match the empty hint is shown and notifyDataSetInvalidated marks the
				// data as no longer valid; otherwise the hint is hidden and the rows refresh.
				if (results.count > 0) {
					search_empty.setVisibility(View.GONE);
					notifyDataSetChanged();
				} else {
					search_empty.setVisibility(View.VISIBLE);
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Only the query is uppercased and the fields are searched as stored, so a letter
				// can match only where py, pinyin or the name holds it in uppercase. An empty
				// query is found at index 0 of every field, so every city is returned.
				String str = constraint.toString().toUpperCase();
				Filter.FilterResults results = new Filter.FilterResults();

				ArrayList<CityPojo> cityList = new ArrayList<CityPojo>();
				if (allCities != null && allCities.size() > 0) {
					for (CityPojo c : allCities) {
						if (c.getPy().indexOf(str) > -1
								|| c.getPinyin().indexOf(str)> -1
								|| c.getCityname().indexOf(str) > -1) {
							cityList.add(c);
						}
					}
				}
				results.values = cityList;
				results.count = cityList.size();
				return results;
			}
		};
		return citiesFilter;
	}

	private class ItemHolder {

		TextView cityTextView;

	}

}
