/*
 * Shows each Orguser found by a search as one list row with the full name and the department.
 * getView inflates the row layout only when no recycled view is passed in. It caches the row's two
 * text views in a SearchUserItemHolder stored as the view's tag, then fills them from
 * getItem(position), so a reused row is overwritten on every bind.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;

public class OrguserSearchAdapter extends ListDataAdapter<Orguser>
{

    public OrguserSearchAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SearchUserItemHolder holder = null;
        // A null convertView means there is no row to reuse; otherwise the tag set below already
        // holds the cached views, so findViewById is skipped.
        if (convertView == null)
        {
            holder = new SearchUserItemHolder();
            convertView = inflater.inflate(R.layout.layout_searchuser_item, parent, false);
            
            holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);
            holder.departmentText = (TextView) convertView.findViewById(R.id.department);
            
            convertView.setTag(holder);
        } else
        {
            holder = (SearchUserItemHolder) convertView.getTag();
        }

        Orguser orguser = getItem(position);
        String nickname = orguser.getFullname();
        String department = orguser.getDepartment();
        
        holder.nicknameText.setText(nickname);
        holder.departmentText.setText(department);

        return convertView;
    }

    /**
     * Per-row cache of the name and department text views, stored in the row's tag.
     */
    public static class SearchUserItemHolder
    {
        TextView nicknameText;
        TextView departmentText;
    }

}
