/*
 * Fills a grid with one text cell per city name from the list given at construction, reusing each
 * cell's cached holder when a view is recycled.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.ChinaCity;

import java.util.ArrayList;
import java.util.List;

public class CityGridAdapter extends BaseAdapter {
	public List<ChinaCity> cities = new ArrayList<ChinaCity>();// 数据
	protected LayoutInflater inflater;

	public CityGridAdapter(Context context, List<ChinaCity> items) {
		inflater = LayoutInflater.from(context);

		// Keeps the caller's list itself rather than a copy, so later changes to it show after
		// notifyDataSetChanged; a null list makes getCount throw.
		this.cities = items;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityGridViewHolder vh = null;
		if (convertView == null) {
			vh = new CityGridViewHolder();
			convertView = inflater.inflate(R.layout.city_gridview_item, parent,
					false);
			vh.nameView = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(vh);
		} else {
			vh = (CityGridViewHolder) convertView.getTag();
		}

		ChinaCity city = cities.get(position);
		vh.nameView.setText(city.getCity());

		return convertView;
	}

	public static class CityGridViewHolder {
		TextView nameView;
	}
}
