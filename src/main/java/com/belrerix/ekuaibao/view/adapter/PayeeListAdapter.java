/*
 * Lists saved payees with account name, spaced card number, bank and branch, province and city,
 * and a default badge. Rows are bound in createItemView through a cached holder. updateSwipeMenu
 * separately shows or hides the first swipe-menu action depending on whether the payee is the
 * default one.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.SwipeMenuLayout;
import com.belrerix.ekuaibao.view.widget.SwipeMenuView;

public class PayeeListAdapter extends LoadMoreAdapter<AddPayeeInfo> {

	public PayeeListAdapter(Context context, PullRefreshListener<?> listener) {
		super(context, listener);
		this.context = context;
	}
	@Override
	protected View createItemView(int position, View convertView,
                                  ViewGroup parent) {
		AddPayeeInfo item = getItem(position);
		PayeeViewHolder holder;
		if (convertView == null) {
			holder = new PayeeViewHolder();
			convertView = inflater.inflate(R.layout.enum_payee_list_item, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_checked);
			holder.payNameText = (TextView) convertView.findViewById(R.id.tv_payName);
			holder.cardNumText = (TextView) convertView.findViewById(R.id.tv_bank_cardNum);
			holder.cardNameText = (TextView) convertView.findViewById(R.id.tv_bank_cardName);
			holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default);
			holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (PayeeViewHolder) convertView.getTag();
		}

		// A missing province or city becomes empty text, and bank and branch are joined with a
		// comma.
		holder.payNameText.setText(item.getBankacctname());
		holder.cardNumText.setText(maskCardNumber(item.getBankacctno()));
		holder.cardNameText.setText(item.getBankname() + " , " + item.getBranchname());
		holder.cityText.setText(StringUtils2.nullToEmpty(item.getProvincename()) + " " + StringUtils2.nullToEmpty(item.getCityname()));
		// A payee counts as default only when isdefault is exactly "1". The badge is set on every
		// bind so recycled rows do not keep a stale badge.
		if (!StringUtils2.isEmpty(item.getIsdefault()) && item.getIsdefault().equals("1")) {
			holder.defaultText.setVisibility(View.VISIBLE);
		} else {
			holder.defaultText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void updateSwipeMenu(int position, SwipeMenuLayout consumerRela) {
		// The menu is the layout's second child, and its first child is hidden for the default
		// payee. It is made visible again for others because the layout may be reused, and nothing
		// happens when the layout is null.
		AddPayeeInfo item = getItem(position);
		if (item != null && !StringUtils2.isEmpty(item.getIsdefault()) && item.getIsdefault().equals("1")) {
			if (consumerRela != null) {
				((SwipeMenuView) consumerRela.getChildAt(1)).getChildAt(0).setVisibility(View.GONE);
			}
		} else {
			if (consumerRela != null) {
				((SwipeMenuView) consumerRela.getChildAt(1)).getChildAt(0).setVisibility(View.VISIBLE);
			}
		}
	}

	public String maskCardNumber(String cardNo) {
		// Inserts a space after every full group of four characters. A 19-digit number such as
		// 6222020200112233445 becomes 6222 0202 0011 2233 445, and a 16-digit one ends with a
		// trailing space.
		return cardNo.replaceAll("(.{4})", "$1 ");// 每四位插入一个空格
	}

	public static class PayeeViewHolder { 
		TextView payNameText;
		TextView cardNumText;
		TextView cardNameText;
		TextView defaultText;
		TextView cityText;
		CheckBox checkBox;
	}

}
