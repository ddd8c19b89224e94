/*
 * Lists bank provinces or cities from BankCitys entries, showing the province name or the city
 * name depending on whether the host BankCityActivity reports the province stage. The row whose id
 * matches the activity's current province id or city id gets a visible check mark and the
 * titlebar_bg text colour. The context must be a BankCityActivity, because getView casts it on
 * every row.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.view.activity.BankCityActivity;

import java.util.List;

public class BankCityAdapter extends ListDataAdapter {
	
	private LayoutInflater layoutInflater;
	private List<BankCitys> cities;
	private class ViewHolder {
		TextView nameText;
		ImageView checkImage;
	}
	/**
	 * Same context as the one given to the superclass; getView casts it to BankCityActivity, so
	 * any other context type throws ClassCastException.
	 */
	private Context activityContext;

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}
	
	public BankCityAdapter(Context context, List<BankCitys> cities) {
		super(context, cities);
		layoutInflater = LayoutInflater.from(context);
		this.cities = cities;
		activityContext = context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	/**
	 * Indexes the list directly, so a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public BankCitys getCity(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its two child views in a ViewHolder; a recycled
		// row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_paymethod_item,
					null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.pay_method_name);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCitys item = cities.get(position);
		if (((BankCityActivity)activityContext).isProvinceStage()) {
			holder.nameText.setText(item.getProvName());
			// item.getProvId() is unboxed for the long comparison, so it must be non-null in the
			// province stage.
			if (((BankCityActivity)activityContext).getProvId() == item.getProvId().longValue()) {
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(activityContext.getResources().getColor(R.color.titlebar_bg));
			}else{
				// Both branches set visibility and colour because a recycled row may still carry
				// the previous row's check mark and highlight.
				holder.checkImage.setVisibility(View.GONE);
				holder.nameText.setTextColor(activityContext.getResources().getColor(R.color.C_54595b));
			}
		}else {
			holder.nameText.setText(item.getCityName());
			// equals is called on the activity's value, so the activity must return a non-null
			// city id in the city stage.
			if (((BankCityActivity)activityContext).getCityId().equals(item.getCityId())) {
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(activityContext.getResources().getColor(R.color.titlebar_bg));
			}else{
				holder.checkImage.setVisibility(View.GONE);
				holder.nameText.setTextColor(activityContext.getResources().getColor(R.color.C_54595b));
			}
				
		}
		
		return convertView;
	}
}
