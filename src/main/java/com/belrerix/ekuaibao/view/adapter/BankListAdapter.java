/*
 * Builds each row of a paged BankInfo list from LoadMoreAdapter, showing the bank name with its
 * logo to the left. The bank whose code matches the host BankListActivity's current selection gets
 * a visible check mark and the titlebar_bg colour.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.BankInfo;
import com.belrerix.ekuaibao.view.activity.BankListActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class BankListAdapter extends LoadMoreAdapter<BankInfo> {

	public BankListAdapter(Context context2,PullRefreshListener<?> listener) {
		super(context2,listener);
	}
	
	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row takes the
		// ViewHolder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_paymethod_item,null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.pay_method_name);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		BankInfo bankInfo =getItem(position);
		holder.nameText.setText(bankInfo.getBankName());
		// The null check on the activity's selection runs first, so with nothing selected every
		// row renders unchecked; both casts need context to be a BankListActivity.
		if (((BankListActivity)context).getBankInfo() != null && ((BankListActivity)context).getBankInfo().getBankCode().equals(bankInfo.getBankCode())) {
			holder.checkImage.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
		}else{
			holder.checkImage.setVisibility(View.GONE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.C_54595b));
		}
		// setCompoundDrawables does not size the drawable, so bounds are set from its minimum
		// width and height to draw the logo at that size.
		Drawable drawable = context.getResources().getDrawable(bankInfo.getImageId()); 
		drawable.setBounds(0, 0, (int)drawable.getMinimumWidth(),(int)drawable.getMinimumHeight()); //设置边界
		 holder.nameText.setCompoundDrawables(drawable, null, null, null);//画在左边
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameText;
		ImageView checkImage;
	}
}
