/*
 * Binds trip records of plane, hotel, train or car type into recycled rows. Each row shows an
 * address, info, a price, a type icon and an imported mark, and imported rows are drawn at half
 * opacity.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ThirdPart_where;
import com.belrerix.ekuaibao.util.StringUtils2;

public class WhereAdapter extends ListDataAdapter<ThirdPart_where> {

	public WhereAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder fields are looked up once per inflated view and are reused afterwards through the
		// tag.
		WhereViewHolder holder;
		if (convertView == null) {
			holder = new WhereViewHolder();
			// The row is inflated against the list parent without attaching to it, so its layout
			// params come from the list.
			convertView = inflater.inflate(R.layout.layout_thirdpart_where, parent, false);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_where_address);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_where_info);
			holder.importView = (TextView) convertView.findViewById(R.id.tv_where_isImport);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_where_price);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_where_type);
			convertView.setTag(holder);
		} else {
			holder = (WhereViewHolder) convertView.getTag();
		}
		
		ThirdPart_where where = getItem(position);
		
		// Null fields are cleared, so a recycled row does not keep its previous text for that field.
		if (where.getAddress() != null) {
			// Every literal "null" inside the text becomes a single space; for example, "nullRoad"
			// shows as " Road".
			holder.addressView.setText(where.getAddress().replace("null", " "));
		} else {
			holder.addressView.setText("");
		}
		if (where.getInfo() != null) {
			holder.infoView.setText(where.getInfo().replace("null", " "));
		} else {
			holder.infoView.setText("");
		}
		if (where.getPrice() != null) {
			// An empty price shows "no payment info"; a null price clears the view.
			holder.priceView.setText(StringUtils2.isEmpty(where.getPrice()) ? "无支付信息" : "¥ " + where.getPrice());
		} else {
			holder.priceView.setText("");
		}
		// Types other than the four listed, or an empty type, leave the icon background as the
		// recycled view had it.
		if (!StringUtils2.isEmpty(where.getType())) {
			if (where.getType().equals("plane")) {
				holder.typeIcon.setBackgroundResource(R.drawable.flight_light);
			} else if (where.getType().equals("hotel")) {
				holder.typeIcon.setBackgroundResource(R.drawable.hotel_light);
			}else if (where.getType().equals("train")) {
				holder.typeIcon.setBackgroundResource(R.drawable.train_light);
			}else if (where.getType().equals("car")) {
				holder.typeIcon.setBackgroundResource(R.drawable.car_light);
			}
		}
		// Alpha is set in both branches because it applies to the whole row view and would
		// otherwise carry over when the view is recycled.
		if (where.isImport()) {
			holder.importView.setVisibility(View.VISIBLE);
			convertView.setAlpha(0.5f);
		} else {
			holder.importView.setVisibility(View.GONE);
			convertView.setAlpha(1f);
		}
		return convertView;
	}
	public static class WhereViewHolder {
		TextView addressView;
		TextView infoView;
		TextView importView;
		TextView priceView;
		ImageView typeIcon;
	}
}
