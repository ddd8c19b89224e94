/*
 * Lists cities with a letter header above the first city of each run of equal first-pinyin values.
 * It also builds a map from each such value to the row where its run starts, which callers read
 * through getLetterPositions. The list is expected in first-pinyin order, because headers and the
 * map both come from comparing each row with the one before it. The map is rebuilt on construction
 * and on every setItems.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.ChinaCity;

import java.util.HashMap;
import java.util.List;

public class CityIndexAdapter extends ListDataAdapter {
	private LayoutInflater cityInflater;

	private List<ChinaCity> cities;
	private HashMap<String, Integer> letterPositions;

	public CityIndexAdapter(Context context, List<ChinaCity> items) {
		super(context, items);
		cityInflater = LayoutInflater.from(context);
		this.cities = items;

		// 构造字母到position的索引
		buildLetterIndex(items);
	}

	@Override
	public void setItems(List items) {
		super.setItems(items);
		// 构造字母到position的索引
		buildLetterIndex(items);
	}

	private void buildLetterIndex(List<ChinaCity> items) {
		// The first row is compared against a single space, so it starts a run. Values A, A, B, C,
		// C give A→0, B→2, C→3; if a value shows up again in a later, separate run, its entry is
		// overwritten by that later start. A fresh map replaces the old one, so a map fetched
		// earlier keeps stale positions.
		letterPositions = new HashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			String currentStr = items.get(i).getFirstpy();

			int pos = i - 1;
			String previewStr = (pos >= 0) ? items.get(pos).getFirstpy() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = items.get(i).getFirstpy();
				letterPositions.put(name, i);
			}
		}
	}

	public HashMap<String, Integer> getLetterPositions() {
		return letterPositions;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityIndexViewHolder vh = null;
		if (convertView == null) {
			convertView = cityInflater.inflate(R.layout.item_city, null);
			vh = new CityIndexViewHolder();
			vh.alphaView = (TextView) convertView
					.findViewById(R.id.item_city_alpha);
			vh.nameView = (TextView) convertView
					.findViewById(R.id.item_city_name);

			convertView.setTag(vh);
		} else {
			vh = (CityIndexViewHolder) convertView.getTag();
		}

		vh.nameView.setText(cities.get(position).getCity());
		String currentStr = cities.get(position).getFirstpy();

		// Same neighbour test as buildLetterIndex, so headers appear at the start of each run;
		// GONE hides the header again on recycled rows.
		int pos = position - 1;
		String previewStr = (pos >= 0) ? cities.get(pos).getFirstpy() : " ";
		if (!previewStr.equals(currentStr)) {
			vh.alphaView.setVisibility(View.VISIBLE);
			vh.alphaView.setText(currentStr);
		} else {
			vh.alphaView.setVisibility(View.GONE);

		}

		return convertView;
	}

	private class CityIndexViewHolder {
		TextView alphaView;
		TextView nameView;
	}
}
