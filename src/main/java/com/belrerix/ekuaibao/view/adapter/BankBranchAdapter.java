/*
 * Lists bank branches by name and marks the branch that the hosting BankDetailActivity reports as
 * selected. The marked row gets a check icon and the title-bar colour; every other row gets no
 * icon and a grey text colour. Rows are recycled through a view holder stored as the row's tag.
 * The branch list passed in is kept both here and in the superclass.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.view.activity.BankDetailActivity;

import java.util.List;

/**
 * 支行适配器
 */
public class BankBranchAdapter extends ListDataAdapter{

    private List<BankBranches> branches;
    private LayoutInflater layoutInflater;
    private Context adapterContext;

    /**
     * Delegates to getBranch, so it returns the BankBranches element at index i.
     */
    @Override
    public Object getItem(int i) {
        return getBranch(i);
    }

    public BankBranchAdapter(Context context, List<BankBranches> branches){
        super(context,branches);
        layoutInflater = LayoutInflater.from(context);
        this.branches = branches;
        this.adapterContext = context;
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    public BankBranches getBranch(int position){
        return branches.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is created only along with a new view; a recycled view already carries its
        // holder as the tag, which is read back just below in both cases.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.activity_paymethod_item, null);
            final BankViewHolder holder = new BankViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.pay_method_name);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);

            convertView.setTag(holder);
        }

        final BankViewHolder holder = (BankViewHolder) convertView.getTag();
        final BankBranches item = branches.get(position);

        // The highlight test below casts the context to BankDetailActivity, so the adapter must be
        // built with that activity; rows match by branch code, and with no selected branch every
        // row takes the plain style.
        holder.nameView.setText(item.getBranchName());

        // 高亮当前选中的支行
        if(((BankDetailActivity) adapterContext).getBranch() !=null
                && ((BankDetailActivity) adapterContext).getBranch().getBranchCode().equals(item.getBranchCode())) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(adapterContext.getResources().getColor(R.color.titlebar_bg));
        } else {
            // Both branches set visibility and colour, so a recycled row never keeps the highlight
            // of the row it showed before.
            holder.checkImage.setVisibility(View.GONE);
            holder.nameView.setTextColor(adapterContext.getResources().getColor(R.color.C_54595b));
        }

        return convertView;
    }

    private class BankViewHolder{
        TextView nameView;
        ImageView checkImage;
    }

}
