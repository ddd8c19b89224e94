/*
 * Base adapter that keeps row data in one list and calls notifyDataSetChanged after each change;
 * subclasses supply getView. The list may stay null until data arrives, and then getCount gives 0
 * while addItems creates it.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可动态添加数据的adapter，T为数据项类型
 * 
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected LayoutInflater inflater;
	protected Context context;

	public ListDataAdapter(Context context) {
		this(context, null);
	}

	public ListDataAdapter(Context context, List<T> items) {
		super();
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public T getItem(int position) {
		// Goes through getItems, so it throws NullPointerException while no list is held.
		return getItems().get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(List<T> items) {
		// With no list yet, the caller's list itself is kept, not copied. After that its contents
		// are copied into the held list, so the list object already held stays the same, and a
		// null argument just clears it.
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.clear();
			if (items != null)
				this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		// Null adds nothing and sends no refresh; otherwise the list is created if needed and
		// appended to.
		if (items == null)
			return;
		ensureItems();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public void clearItems() {
		if (items == null)
			return;
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 确保items字段已被初始化
	 */
	private void ensureItems() {
		if (items == null) {
			items = new ArrayList<T>();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/*
	 * 获取数据列表
	 */
	public List<T> getItems() {
		return items;
	}

}
