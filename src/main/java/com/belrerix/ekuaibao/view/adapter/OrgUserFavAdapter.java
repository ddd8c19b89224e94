/*
 * Lists favourite organization users with full name, nickname and department, shows each user's
 * checked state by swapping the checkbox background, and never shows more than three rows.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;

public class OrgUserFavAdapter extends ListDataAdapter<Orguser> {



    public OrgUserFavAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavViewHolder holder;
        // A recycled view reuses the holder stored as its tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null ) {
            holder = new FavViewHolder();
            convertView = inflater.inflate(R.layout.layout_org_user_fav_item, parent, false);
            holder.dividerView = convertView.findViewById(R.id.divider);
            holder.fullnameView = (TextView) convertView.findViewById(R.id.fullname);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.nicknameDivider = convertView.findViewById(R.id.nickname_divider);
            holder.departmentView = (TextView) convertView.findViewById(R.id.department);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (FavViewHolder) convertView.getTag();
        }

        // The checked state is read from the Orguser model, so a selection change appears only
        // after the model is updated and the row is bound again; the background drawable is
        // swapped instead of calling setChecked.
        Orguser user = getItem(position);
        holder.fullnameView.setText(user.getFullname());
        holder.nicknameView.setText(user.getNickname());
        holder.departmentView.setText(user.getDepartment());
        if (user.isChecked()) {
            holder.checkBox.setBackgroundResource(R.drawable.expense_list_item_select);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.expense_list_item_unselect);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        if (count <= 3) {
            return count;
        } else {
            return 3;
        }
    }

    public static class FavViewHolder {
        View dividerView;
        TextView fullnameView;
        CheckBox checkBox;
        TextView nicknameView;
        View nicknameDivider;
        TextView departmentView;
    }
}
