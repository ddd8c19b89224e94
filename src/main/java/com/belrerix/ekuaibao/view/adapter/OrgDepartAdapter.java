/*
 * Lists org-tree nodes as rows, each showing its father's label, a checked or unchecked image, and
 * an icon area that appears only when the node has sons. Tapping the select area flips the node's
 * checked flag and swaps the image in place. If the fragment is an EnumDepartmentFragment, it then
 * reports the father and the new state to it. Tapping the icons passes the row position to the
 * OnIconClickListener.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.Orgtree;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.fragment.EnumDepartmentFragment;

public class OrgDepartAdapter extends ListDataAdapter<Orgtree> {

	private OnIconClickListener iconClickListener;
	private BaseFragment<?> fragment;

	public OrgDepartAdapter(Context context,BaseFragment<?> fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_orgdepart_item, parent,
					false);
			holder.departImage = (ImageView) convertView.findViewById(R.id.img_depart);
			holder.adminImage = (ImageView) convertView.findViewById(R.id.admin_system);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.selectLayout = convertView
					.findViewById(R.id.layout_select);
			holder.iconsLayout = convertView.findViewById(R.id.icons);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Orgtree item = (Orgtree) getItem(position);

		// The image is set from the stored flag on every bind, so a recycled row always shows this
		// node's state.
		if (item.isChecked()) {
			holder.departImage.setImageResource(R.drawable.orgdepart_select);
		} else {
			holder.departImage.setImageResource(R.drawable.orgdepart_unselect);
		}
		
		if (item != null && item.getFather()!= null) {
			holder.nameText.setText(item.getFather().getLabel());
			holder.departImage.setVisibility(View.VISIBLE);
			// The click handler reads the node back from this tag.
			holder.selectLayout.setTag(item);// 更新checkbox的监听事件
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Orgtree tempItem = (Orgtree) v.getTag();
					tempItem.setChecked(!tempItem.isChecked());// 更新数据

					// v.findViewById searches only the select layout's subtree, so the swap
					// depends on img_depart lying inside layout_select.
					if (tempItem.isChecked()) {
						((ImageView) v.findViewById(R.id.img_depart))
								.setImageResource(R.drawable.orgdepart_select);
					} else {
						((ImageView) v.findViewById(R.id.img_depart))
								.setImageResource(R.drawable.orgdepart_unselect);
					}
					
					if(fragment != null && fragment instanceof EnumDepartmentFragment){
						((EnumDepartmentFragment) fragment).setEnumSelected(tempItem.getFather(), tempItem.isChecked());
					}
				}
			});

			// The row position stored here is what onIconClick receives.
			holder.iconsLayout.setTag(position);
			holder.iconsLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (iconClickListener != null) {
						iconClickListener.onIconClick((Integer) v.getTag());
					}
				}
			});

			//图标显示
			if (item.getSon()!=null &&  item.getSon().size()> 0) {
				holder.iconsLayout.setVisibility(View.VISIBLE);
			} else {
				holder.iconsLayout.setVisibility(View.GONE);
			}
		}  else {
			// A node without a father shows a blank name, and its image keeps its space while
			// hidden.
			holder.nameText.setText("");
			holder.departImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView departImage;
		ImageView adminImage;
		TextView nameText;
		View selectLayout;
		View iconsLayout;
	}

	public void setOnIconClickListener(OnIconClickListener iconClickListener) {
		this.iconClickListener = iconClickListener;
	}
	
	/**
	 * Receives the adapter position of the row whose icon area was tapped.
	 */
	public interface OnIconClickListener {
		public void onIconClick(int position);
	}
	
}
