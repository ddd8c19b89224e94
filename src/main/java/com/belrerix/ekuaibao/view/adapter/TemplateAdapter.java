/*
 * Shows each reimbursement template's name and description in a recycled dialog row. Old templates
 * get a suffix, and a default text replaces an empty description.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.List;

/**
 * 报销模板适配器
 */
public class TemplateAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the row bound most recently; getView reassigns it at the start of every
	 * call.
	 */
	private TemplateViewHolder holder;
	private List<ReqTemplate> templates;
	private Context context;

	public TemplateAdapter(Context context, List<ReqTemplate> remotes) {
		this.templates = remotes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself as an Integer, not the template.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			holder = new TemplateViewHolder();
			view = View.inflate(context, R.layout.dialog_select_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_template_name);
			holder.descriptionView = (TextView) view
					.findViewById(R.id.tv_template_info);
			view.setTag(holder);
		} else {
			holder = (TemplateViewHolder) view.getTag();
		}

		ReqTemplate template = templates.get(position);
		if(template.isOldTem()){
			holder.nameView.setText(template.getName()+"(旧)");
		}else{
			holder.nameView.setText(template.getName());
		}
		
		// Both branches set the description, so a recycled row never keeps the text of a previous
		// template.
		if (StringUtils2.isNotEmpty(template.getDescription())) {
			holder.descriptionView.setText(template.getDescription());
		} else {
			
			holder.descriptionView.setText("该模板暂无具体补充说明");
		}
		return view;
	}

	public class TemplateViewHolder {
		TextView nameView;
		TextView descriptionView;
	}

}
