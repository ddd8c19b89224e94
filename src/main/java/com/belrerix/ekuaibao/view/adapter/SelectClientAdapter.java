/*
 * Lists users to pick from, with a name and department per row, and reports a tap through
 * OnUserSelectedListener. The constructor scans the items once and records in sectionIndex the
 * index where each run of equal initial characters starts. Users without a name spelling are filed
 * under "#". getView binds a fresh click handler on each row for the user at that position.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.HashMap;
import java.util.List;

public class SelectClientAdapter extends ListDataAdapter<UserModel> {
    private HashMap<String, Integer> sectionIndex = new HashMap<>();
    private OnUserSelectedListener listener;

    public void setListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }

    public SelectClientAdapter(Context context, List<UserModel> items, List<BusinessTripBean.UserBean> selectedUsers) {
        super(context, items);

        // remember the first position of each initial letter
        for (int i = 0; i < items.size(); i++) {
            // The section key is the first character of the name spelling, or "#" when the
            // spelling is empty.
            String prefix = "#";
            if (!StringUtils2.isEmpty(items.get(i).getNamespell())) {
                prefix = items.get(i).getNamespell().substring(0, 1);
            }
            // For index 0 the previous key is a space, so the first item opens a section unless
            // its spelling starts with a space.
            String previous = " ";
            if ((i - 1) >= 0) {
                previous = "#";
                if (!StringUtils2.isEmpty(items.get(i - 1).getNamespell())) {
                    previous = items.get(i - 1).getNamespell().substring(0, 1);
                }
            }
            // A key that recurs after a different one overwrites its earlier start: keys A, A, B,
            // A record A at 3 and B at 2.
            if (!previous.equals(prefix)) {
                sectionIndex.put(prefix, i);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectClientItemHolder holder;

        if (convertView == null) {
            holder = new SelectClientItemHolder();
            convertView = inflater.inflate(R.layout.select_client_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.departmentText = (TextView) convertView.findViewById(R.id.department);
            convertView.setTag(holder);
        } else {
            holder = (SelectClientItemHolder) convertView.getTag();
        }

        final UserModel user = getItem(position);

        // When getItem returns null, the row keeps the texts and click handler it had before.
        if (user != null) {
            // Each bind creates a new listener that captures this row's user, so a recycled view
            // never reports the user it showed earlier. onClick calls listener directly, so
            // setListener must have been called before rows are tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before the app's own handling.
                    VdsAgent.onClick(this, v);
                    listener.onUserSelected(user);
                }
            });
            holder.nameText.setText(user.getFullname());
            holder.departmentText.setText(user.getDepartment());
        }

        return convertView;
    }

    public static class SelectClientItemHolder {
        TextView nameText;
        TextView departmentText;
    }

    public interface OnUserSelectedListener {
        void onUserSelected(UserModel model);
    }
}
