/*
 * Lists countries by Chinese name and international dialling code, backed directly by the list
 * given to the constructor, which supplies the item count, lookups and row contents.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends ListDataAdapter{

    private List<CountryCode> countries;
	private CountryCode selectedCountry;
	

	/**
	 * Returns the CountryCode at that position through getCountryCode.
	 */
	@Override
	public Object getItem(int position) {
		return getCountryCode(position);
	}

	public CountryCodeAdapter(Context context,  List<CountryCode> countryCodes,CountryCode selected) {
		super(context,countryCodes);
		this.countries = countryCodes;
		this.context=context;
		this.selectedCountry=selected;
	}

	@Override
	public int getCount() {
		return countries.size();
	}
	
	public CountryCode getCountryCode(int position){
		return countries.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	private class CountryViewHolder { 

		TextView countryNameText;
		TextView countryCodeText;

	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewgroup) {
		// Rows are inflated once and their text views cached in the tag. Each bind writes the name
		// and the code after a plus sign, so a code of 86 shows as +86.
		CountryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_countrycode_item, null);
			holder = new CountryViewHolder();
			holder.countryNameText = (TextView)convertView.findViewById(R.id.country_name);
			holder.countryCodeText = (TextView)convertView.findViewById(R.id.country_code);

			convertView.setTag(holder);
		} else {
			holder = (CountryViewHolder) convertView.getTag();
		}
		
		CountryCode country=countries.get(i);
		holder.countryNameText.setText(country.getChineseName());
		holder.countryCodeText.setText("+"+country.getInternationalCode());

		return convertView;
	}

}
