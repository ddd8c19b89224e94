/*
 * Shows one list that mixes organization entries and organization users, with a divider row
 * between the two groups when both are present. setData keeps both source lists and flattens them
 * into string keys: O plus an index into the org list, N for the divider, and U plus an index into
 * the user list. These keys become the adapter's items. getView and resolveItem both read a key's
 * first letter to pick the row kind and parse the rest as the index into the matching stored list,
 * so the lists passed to setData must stay unchanged while those keys are in use. User rows show
 * name, department and role icons decoded from a bit mask.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.model.Orgtree;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeAdapter extends ListDataAdapter<String> {

    /**
     * Role bits tested against the user's parsed role: 1, 2, 16, 8, 32, 64, 128 and 256. Each is a
     * separate power of two, so any mix of roles can be tested independently.
     */
    public static final int FLAG_SYSTEM_ADMIN = Integer.valueOf("1");
    public static final int FLAG_MEMBER_ADMIN = Integer.valueOf("2");
    public static final int FLAG_FINANCE_ADMIN = Integer.valueOf("16");
    public static final int FLAG_ACCOUNT_ADMIN = Integer.valueOf("8");
    public static final int FLAG_FINAL_PERSON = Integer.valueOf("32");
    public static final int FLAG_DIDI  = Integer.valueOf("64");
    public static final int FLAG_BUDGET = Integer.valueOf("128");
    public static final int FLAG_BOOK_TICKET = 256;


    private List<Orgtree> orgTreeList;
    private List<Orguser> orgUserList;

    public OrgTreeAdapter(Context context) {
        super(context);
    }

    /**
     * Example: two orgs and three users give the items O0, O1, N, U0, U1, U2, while users alone
     * give U0, U1, U2 with no divider. Null or empty lists both give an empty item list. The
     * divider is added only when both lists have entries, because it is written just before the
     * users and only after orgs were seen.
     */
    public void setData(final List<Orgtree> orgTreeList, final List<Orguser> orgUserList) {
        this.orgTreeList = orgTreeList;
        this.orgUserList = orgUserList;
        List<String> data = new ArrayList<String>();
        boolean hasOrg = false;
        if (orgTreeList != null && orgTreeList.size() > 0) {
            for (int i = 0; i < orgTreeList.size(); ++i) {
                data.add("O" + i);
            }
            hasOrg = true;
        }
        if (orgUserList != null && orgUserList.size() > 0) {
            if (hasOrg) {
                data.add("N");
            }
            for (int i = 0; i < orgUserList.size(); ++i) {
                data.add("U" + i);
            }
        }
        // setItems replaces the adapter's items with the new keys; the stored lists are assigned
        // above first because getView resolves keys against them.
        setItems(data);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String listItem = getItem(position);
        // Divider rows are inflated fresh on each call and never get a tag, so a recycled divider
        // view fails the holder checks below and is replaced when reused for another row kind.
        if (listItem.startsWith("N")) {
            convertView = inflater.inflate(R.layout.layout_orgtree_divider_item, parent, false);
        } else if (listItem.startsWith("O")) {
            OrgViewHolder orgViewHolder;
            // The tag type check is needed because the list may hand back a view built for a
            // different row kind, such as a user row or a divider; in that case a new org view is
            // inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof  OrgViewHolder) {
                orgViewHolder = (OrgViewHolder) convertView.getTag();
            } else {
                orgViewHolder = new OrgViewHolder();
                convertView = inflater.inflate(R.layout.layout_orgtree_org_item, parent, false);
                orgViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(orgViewHolder);
            }
            // The digits after the prefix are the index into orgTreeList, so key O1 reads the
            // second org.
            Orgtree orgItem = orgTreeList.get(Integer.valueOf(listItem.substring(1)));
            // A null entry or one without a father shows an empty label rather than keeping a
            // recycled row's old text.
            if (orgItem != null && orgItem.getFather() != null) {
                orgViewHolder.nameView.setText(orgItem.getFather().getLabel());
            } else {
                orgViewHolder.nameView.setText("");
            }
        } else if (listItem.startsWith("U")){
            UserViewHolder userViewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof  UserViewHolder) {
                userViewHolder = (UserViewHolder) convertView.getTag();
            } else {
                userViewHolder = new UserViewHolder();
                convertView = inflater.inflate(R.layout.layout_orgtree_user_item, parent, false);
                userViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                userViewHolder.systemIcon = (ImageView) convertView.findViewById(R.id.admin_system);
                userViewHolder.financeIcon = (ImageView) convertView.findViewById(R.id.admin_finance);
                userViewHolder.memberIcon = (ImageView) convertView.findViewById(R.id.admin_member);
                userViewHolder.accountIcon = (ImageView) convertView.findViewById(R.id.admin_account);
                userViewHolder.didiIcon = (ImageView) convertView.findViewById(R.id.admin_didi);
                userViewHolder.budgetIcon = (ImageView) convertView.findViewById(R.id.admin_budget);
                userViewHolder.bookTicketIcon = (ImageView) convertView.findViewById(R.id.admin_bookticket);
                userViewHolder.departmentView = (TextView) convertView.findViewById(R.id.department);
                userViewHolder.finalPersonIcon = (ImageView) convertView.findViewById(R.id.final_persion);
                convertView.setTag(userViewHolder);
            }
            // Key U2 reads the third entry of orgUserList.
            Orguser orgUser = orgUserList.get(Integer.valueOf(listItem.substring(1)));
            String fullname = orgUser.getFullname();
            String department = orgUser.getDepartment();
            userViewHolder.nameView.setText(fullname);
            userViewHolder.departmentView.setText(department);

            // The role string must hold a decimal integer, or parseInt throws
            // NumberFormatException. Example: role 41 is 32 + 8 + 1, which shows the final person,
            // account and system icons and hides the others.
            int roleFlag = Integer.parseInt(orgUser.getRole());
            if ((roleFlag & FLAG_SYSTEM_ADMIN) == FLAG_SYSTEM_ADMIN) {
                userViewHolder.systemIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.systemIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_MEMBER_ADMIN) == FLAG_MEMBER_ADMIN) {
                userViewHolder.memberIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.memberIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_FINANCE_ADMIN) == FLAG_FINANCE_ADMIN) {
                userViewHolder.financeIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.financeIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_ACCOUNT_ADMIN) == FLAG_ACCOUNT_ADMIN) {
                userViewHolder.accountIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.accountIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_FINAL_PERSON) == FLAG_FINAL_PERSON) {
                userViewHolder.finalPersonIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.finalPersonIcon.setVisibility(View.GONE);
            }

            // This icon and the budget icon below also require an application-wide switch read
            // from EKuaiBaoApplication, so the same role bit shows nothing while that switch is
            // off.
            if ((roleFlag & FLAG_DIDI) == FLAG_DIDI && ((EKuaiBaoApplication) context.getApplicationContext()).isKaiPiao()) {
                userViewHolder.didiIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.didiIcon.setVisibility(View.GONE);
            }

            if ((roleFlag & FLAG_BUDGET) == FLAG_BUDGET && ((EKuaiBaoApplication) context.getApplicationContext()).isBudgetOpen()) {
                userViewHolder.budgetIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.budgetIcon.setVisibility(View.GONE);
            }

            if ((roleFlag & FLAG_BOOK_TICKET) == FLAG_BOOK_TICKET) {
                userViewHolder.bookTicketIcon.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.bookTicketIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static class OrgViewHolder {
        TextView nameView;
    }

    private static class UserViewHolder {
        TextView nameView;
        ImageView systemIcon;
        ImageView financeIcon;
        ImageView memberIcon;
        ImageView accountIcon;
        ImageView finalPersonIcon;
        ImageView didiIcon;
        ImageView budgetIcon;
        ImageView bookTicketIcon;
        TextView departmentView;
    }



    /**
     * Maps a row position back to its model: an Orgtree for O keys, an Orguser for U keys, and
     * null for the divider. Callers have to check the result's type and handle null.
     */
    public Object resolveItem(final int position) {
        String listItem = getItem(position);
        if (listItem.startsWith("N")) {
            return null;
        } else if (listItem.startsWith("O")) {
            return orgTreeList.get(Integer.valueOf(listItem.substring(1)));
        } else if (listItem.startsWith("U")){
            return orgUserList.get(Integer.valueOf(listItem.substring(1)));
        }
        return null;
    }
}
