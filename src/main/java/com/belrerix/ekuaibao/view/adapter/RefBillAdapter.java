/*
 * Fills rows of a paged list of referenced bills through createItemView, reusing each row's views
 * via its ViewHolder tag. Each row shows an icon for the bill type, a status label with a matching
 * background, the title, the template name and an amount prefixed with ¥. Indexes outside items
 * skip binding entirely.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.RefBill;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class RefBillAdapter extends LoadMoreAdapter<RefBill>{

	/**
	 * The context and pull-refresh listener go straight to LoadMoreAdapter, which holds items,
	 * inflater and context.
	 */
	public RefBillAdapter(Context context, PullRefreshListener<?> pullRefreshListener) {
		super(context, pullRefreshListener);
	}

	/**
	 * Caches one row's four text views, found once when the layout is inflated.
	 */
	public static class ViewHolder{
		public TextView title;
		public TextView templateTitle;
		public TextView money;
		public TextView status;
	}

	
	
	@Override
	protected View createItemView(int index, View convertView, ViewGroup parent) {
		// For an index at or beyond items.size(), nothing is bound and convertView is returned as
		// given, even when it is null.
		if(index < items.size()){
			final RefBill item = getItem(index);		
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.refenence_bill_list_item,
		                parent, false);
		        holder.title = (TextView) convertView.findViewById(R.id.title);
		        holder.templateTitle = (TextView) convertView.findViewById(R.id.template_title);
		        holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.status=(TextView) convertView.findViewById(R.id.status);
	            convertView.setTag(holder);  
			} else {
				holder=(ViewHolder)convertView.getTag();
			}
			// Only B001 and B002 set an icon. setBounds is needed because setCompoundDrawables
			// draws using the drawable's own bounds, unlike the WithIntrinsicBounds variant.
			if("B001".equals(item.getBilltype())){
				Drawable drawable = context.getResources().getDrawable(R.drawable.exprpt_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.title.setCompoundDrawables(drawable, null, null, null);
			}else if("B002".equals(item.getBilltype())){
				Drawable drawable = context.getResources().getDrawable(R.drawable.loan_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.title.setCompoundDrawables(drawable, null, null, null);
			}
			
			// A null status leaves the label empty. 400 and 410 are checked first, then a chain of
			// known codes, where 310 and 330 share one label. Any other code gets the approving
			// background and one of two labels: the 320 label or the generic one.
			String statusStr="";
			 if(item.getStatus() != null){
		        	if(item.getStatus().equals("400")){
		        		statusStr="被驳回";
		        		holder.status.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
		        	}else {
		        		if(item.getStatus().equals("410")){
		        			statusStr="系统驳回";
		        			holder.status.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
		        		}else{
		        			if(item.getStatus().equals("100")){
		        				statusStr="待提交";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_draft_xml);
		        			}else if(item.getStatus().equals("300")){
		        				statusStr="已支付";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
		        			}else if(item.getStatus().equals("310")){
		        				statusStr="已完成";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
		        			}else if(item.getStatus().equals("350")){
		        				statusStr="部分支付成功";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
		        			}else if(item.getStatus().equals("366")){
		        				statusStr="支付中";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_approving);
		        			}else if(item.getStatus().equals("399")){
		        				statusStr="支付失败";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
		        			}else if(item.getStatus().equals("330")){
		        				statusStr="已完成";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
		        			}else if(item.getStatus().equals("340")){
		        				statusStr="审批通过";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
		        			}else if(item.getStatus().equals("210")){
		        				statusStr="返回修改";
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
		        			}else{
		        				holder.status.setBackgroundResource(R.drawable.exprpt_status_approving);
		        				if(item.getStatus().equals("320"))
		        					statusStr="待支付";
		        				else
		        					statusStr="审批中";
		        			}
		        		}
		        		
		        	}
	        	}
			holder.status.setText(statusStr);
			// An empty title is replaced by a bracketed placeholder.
			holder.title.setText(StringUtils2.isEmpty(item.getTitle()) ? "[无标题]" : item.getTitle());
			holder.templateTitle.setText(item.getTemplatename());
			// A non-empty amount goes through formatAmount after the ¥ sign; an empty one shows
			// the fixed ¥0.00.
			if(!StringUtils2.isEmpty(item.getAmount())){
		        holder.money.setText("¥" + StringUtils2.formatAmount(item.getAmount()));
		    }else{
		    	holder.money.setText("¥0.00");
		    }
		}
		return convertView;
	}

}
