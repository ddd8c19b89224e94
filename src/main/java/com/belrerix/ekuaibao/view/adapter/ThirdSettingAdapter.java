/*
 * Shows third-party settings as a list in which some entries are group titles and the rest are
 * account rows with an icon, a name, the bound account and a divider. Every row inflates one
 * layout that holds both a title part and a content part. Each bind shows one part and hides the
 * other, so recycled views can switch between the two kinds.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.ThirdPartSet;

import java.util.List;

/**
 * 第三方设置适配器
 */
public class ThirdSettingAdapter extends BaseAdapter {
	private Context context;
	private List<ThirdPartSet> settings;

	public ThirdSettingAdapter(Context context, List<ThirdPartSet> settings) {
		this.settings = settings;
		this.context = context;
		// initialize runs once at the end of construction, after both fields are set; its body is
		// empty.
		initialize();
	}

	@Override
	public int getCount() {
		return settings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the setting itself, while getItemId returns the position.
		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdPartSet thirdPartSet = settings.get(position);
		SettingViewHolder holder;
		if (convertView == null) {
			holder = new SettingViewHolder();
			convertView = View.inflate(context, R.layout.third_setting_item,
					null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_third_type);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_third_name);
			holder.accountStateView = (TextView) convertView
					.findViewById(R.id.tv_third_account_state);
			holder.line = convertView.findViewById(R.id.line);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);

			convertView.setTag(holder);
		} else {
			holder = (SettingViewHolder) convertView.getTag();
		}
		// 类型 0 和 -1 为分组标题
		if(thirdPartSet.getThirdType()==0||thirdPartSet.getThirdType()==-1){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			// Title rows only set the title text; the content fields keep their old values but
			// stay hidden.
			holder.titleView.setText(thirdPartSet.getThirdName());
		}else{
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.nameView.setText(thirdPartSet.getThirdName());
			// getImage is used as a drawable resource id and set as the icon's background.
			holder.iconView.setBackgroundResource(thirdPartSet.getImage());
			// Unbound accounts get empty text, which also clears any account name left in a
			// recycled row.
			if (thirdPartSet.isBindState()) {
				holder.accountStateView.setText(thirdPartSet.getThirdAccountName());
			} else {
				holder.accountStateView.setText("");
			}
			// lineState chooses which of the two dividers shows; exactly one of them is visible on
			// every content row.
			if (thirdPartSet.isLineState()) {
				holder.line.setVisibility(View.GONE);
				holder.line1.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
				holder.line1.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public static class SettingViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView accountStateView;
		TextView titleView;
		View line;
		View line1;	
		LinearLayout titleLayout;
		LinearLayout contentLayout;
	}

	public void initialize() {
	}

}
