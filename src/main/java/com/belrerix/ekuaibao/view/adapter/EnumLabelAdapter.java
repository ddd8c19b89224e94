/*
 * Builds one plain TextView per enum label for a load-more list, and styles group headers
 * differently from selectable entries.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class EnumLabelAdapter extends LoadMoreAdapter<Enum> {
    private Context context;
    private TextView labelView;
    private String prefix;

    public EnumLabelAdapter(Context context, PullRefreshListener<?> callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made on every call and convertView is ignored; labelView only holds
        // the most recent one built.
        Enum aEnum = getItem(position);

        labelView = new TextView(context);

        // 分组标题与普通条目使用不同样式
        if (aEnum != null && aEnum.getLabel() != null
                && (aEnum.getLabel().equals("最近使用") || aEnum.getLabel().equals("所有" + prefix) || aEnum.getLabel().equals("停用" + prefix))) {
            // Headers are the recent-use label and the 所有 and 停用 labels built from prefix; they
            // get smaller, lighter text and no pressed-state background.
            labelView.setTextSize(14);
            labelView.setTextColor(context.getResources().getColor(R.color.C_8040484E));
            labelView.setPadding(70, 25, 70, 25);
        } else {
            labelView.setTextSize(15);
            labelView.setTextColor(context.getResources().getColor(R.color.C_40484E));
            labelView.setPadding(70, 25, 70, 25);
            labelView.setBackgroundResource(R.drawable.selector_listview_item_white);
        }

        labelView.setText(aEnum.getLabel());
        return labelView;
    }

    /**
     * Must be set before rows are created, because the header check concatenates prefix into the
     * labels it compares; until this is called, prefix is null.
     */
    public void setPrefix(String s) {
        prefix = s;
    }

}
