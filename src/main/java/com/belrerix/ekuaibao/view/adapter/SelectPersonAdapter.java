/*
 * Shows people with a checkbox each and tracks the chosen ones in a map keyed by user id, seeded
 * from an optional list of users already chosen. Tapping a row flips its box, adds or removes the
 * person, then tells the hosting SelectPersonActivity to refresh its confirm title. The
 * constructor also builds an index from name-spelling initial to list position, which is used for
 * jumping to sections.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.SelectPersonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择人员的Adapter
 */
public class SelectPersonAdapter extends ListDataAdapter<Orguser> {

    /**
     * Keyed by userid, so each person appears at most once, and a preselected entry matches the
     * list row that has the same id.
     */
    private HashMap<String,Orguser> selectedUsers;

    private HashMap<String,Integer> sectionIndex;

    public SelectPersonAdapter(Context context, List<Orguser> users, List<BusinessTripBean.UserBean> usersIds) {
        super(context, users);

        if (usersIds != null && usersIds.size() > 0) {
            selectedUsers = new HashMap<>();

            for (BusinessTripBean.UserBean user : usersIds) {
                // Each preselected user becomes a minimal Orguser holding only id and full name;
                // if usersIds repeats an id, the last entry wins.
                Orguser orguser = new Orguser();
                orguser.setUserid(user.getUserid());
                orguser.setFullname(user.getName());

                selectedUsers.put(user.getUserid(), orguser);
            }
        } else {
            selectedUsers = new HashMap<String,Orguser>();
        }

        sectionIndex = new HashMap<String,Integer>();

        // 记录每个首字母第一次出现的位置
        String nameType;
        // Example: namespells an, bo, bu and an empty one give a→0, b→1, #→3. A key is written at
        // each change of initial, so a letter that appears in two separate runs keeps the start of
        // the later run. The first item is indexed unless its namespell begins with a space, which
        // equals the starting placeholder.
        for (int i = 0; i < users.size(); i++) {

            if (StringUtils2.isEmpty(users.get(i).getNamespell())) {
                nameType = "#";
            } else {
                nameType = users.get(i).getNamespell().substring(0, 1);
            }

            String prefix = " ";
            if (i - 1 >= 0) {
                if (StringUtils2.isEmpty(users.get(i - 1).getNamespell())) {
                    prefix = "#";
                } else {
                    prefix = users.get(i - 1).getNamespell().substring(0, 1);
                }
            }

            if (!prefix.equals(nameType)) {
                sectionIndex.put(nameType, i);
            }
        }
    }

    public HashMap<String,Integer> ensureItems() {
        return sectionIndex;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectPersonViewHolder selectPersonViewHolder;
        if(convertView == null) {
            selectPersonViewHolder = new SelectPersonViewHolder();
            convertView = inflater.inflate(R.layout.select_person_item, parent, false);

            selectPersonViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            selectPersonViewHolder.departmentView = (TextView) convertView.findViewById(R.id.department);
            selectPersonViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);

            convertView.setTag(selectPersonViewHolder);
        } else {
            selectPersonViewHolder = (SelectPersonViewHolder) convertView.getTag();
        }

        final Orguser person = getItem(position);
        selectPersonViewHolder.checkBox.setChecked(isSelected(person));


        // A new listener is set on every bind, so it captures this row's person and holder and
        // replaces whatever the recycled view had before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The map is updated from the checkbox state before the box is flipped. The
                // activity is notified last, once the map is current, and the context must be a
                // SelectPersonActivity for that cast.
                if (selectPersonViewHolder.checkBox.isChecked()) {
                    selectedUsers.remove(person.getUserid());
                } else {
                    selectedUsers.put(person.getUserid(), person);
                }

                selectPersonViewHolder.checkBox.setChecked(!selectPersonViewHolder.checkBox.isChecked());

                ((SelectPersonActivity) context).updateConfirmTitle();
            }
        });

        selectPersonViewHolder.nameView.setText(person.getFullname());
        selectPersonViewHolder.departmentView.setText(person.getDepartment());

        return convertView;
    }

    public List<Orguser> getSelectedUsers() {
        // Builds a new list on each call, in HashMap value order, which is unspecified.
        return new ArrayList<Orguser>(selectedUsers.values());
    }

    public int getSelectedCount() {
        return selectedUsers==null?0:selectedUsers.size();
    }

    private boolean isSelected(Orguser person) {
        return selectedUsers.containsKey(person.getUserid());
    }

    public static class SelectPersonViewHolder {

        TextView nameView;
        TextView departmentView;
        CheckBox checkBox;


    }
}
