/*
 * Renders organization users in a paged list backed by LoadMoreAdapter, where createItemView
 * supplies each row's view. An Orguser with a positive _id becomes a normal row with an optional
 * section header or star marker, full name, department and role icons. Any other item becomes a
 * row that shows only its fullname in a separate layout. Role icons come from testing bits of the
 * user's numeric role string, and two of them also depend on switches held by EKuaiBaoApplication.
 * Views are recycled through OrgUserViewHolder, so the normal branch sets every header and icon
 * visibility on each bind.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class OrgUserAdapter extends LoadMoreAdapter<Orguser> {

    /**
     * Same bit values as in OrgTreeAdapter: 1, 2, 16, 8, 32, 64, 128 and 256, each a distinct
     * power of two.
     */
    public static final int FLAG_SYSTEM_ADMIN = Integer.valueOf("1");
    public static final int FLAG_MEMBER_ADMIN = Integer.valueOf("2");
    public static final int FLAG_FINANCE_ADMIN = Integer.valueOf("16");
    public static final int FLAG_ACCOUNT_ADMIN = Integer.valueOf("8");
    public static final int FLAG_FINAL_PERSON = Integer.valueOf("32");
    public static final int FLAG_DIDI = Integer.valueOf("64");
    public static final int FLAG_BUDGET = Integer.valueOf("128");
    public static final int FLAG_BOOK_TICKET = 256;


    /**
     * listCallback is passed straight to LoadMoreAdapter; this class itself only builds rows.
     */
    public OrgUserAdapter(Context context, PullRefreshListener<?> listCallback) {
        super(context, listCallback);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        OrgUserViewHolder holder;
        // A non-null convertView is assumed to carry an OrgUserViewHolder tag, as every view built
        // here does.
        if (convertView == null) {
            holder = new OrgUserViewHolder();
            convertView = inflater.inflate(R.layout.layout_org_user_item, parent, false);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.starred);
            holder.sortView = (TextView) convertView.findViewById(R.id.sort);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.systemIcon = (ImageView) convertView.findViewById(R.id.admin_system);
            holder.financeIcon = (ImageView) convertView.findViewById(R.id.admin_finance);
            holder.memberIcon = (ImageView) convertView.findViewById(R.id.admin_member);
            holder.accountIcon = (ImageView) convertView.findViewById(R.id.admin_account);
            holder.didiIcon = (ImageView) convertView.findViewById(R.id.admin_didi);
            holder.budgetIcon = (ImageView) convertView.findViewById(R.id.admin_budget);
            holder.bookTicketIcon = (ImageView) convertView.findViewById(R.id.admin_bookticket);
            holder.departmentView = (TextView) convertView.findViewById(R.id.department);
            holder.finalPersonIcon = (ImageView) convertView.findViewById(R.id.final_persion);
            holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.normal_layout);
            holder.userNumView = (TextView) convertView.findViewById(R.id.user_num);
            holder.userNumLayout = (RelativeLayout) convertView.findViewById(R.id.user_num_layout);
            convertView.setTag(holder);
        } else {
            holder = (OrgUserViewHolder) convertView.getTag();
        }
        Orguser orgUser = getItem(position);
        // Items whose _id is above zero are user rows; an _id of zero or below switches the row to
        // the user_num layout. Both layouts' visibility is set in each branch to undo a recycled
        // row's previous state.
        if (orgUser.get_id() > 0) {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.userNumLayout.setVisibility(View.GONE);
            // sort decides the header. STAR shows only the star icon, and lowercase a is shown as
            // #. Any other non-empty value, such as B, is shown as header text above a divider,
            // and an empty or null sort hides star, header and divider.
            String sort = orgUser.getSort();
            if (!TextUtils.isEmpty(sort)) {
                if (sort.equals("STAR")) {
                    holder.sortView.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    holder.starIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.starIcon.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.sortView.setVisibility(View.VISIBLE);
                    // The comparison is case-sensitive, so only lowercase a becomes #; an
                    // uppercase A is shown as is.
                    if (sort.equals("a")) {
                        holder.sortView.setText("#");
                    }else {
                        holder.sortView.setText(sort);
                    }
                }

            } else {
                holder.divider.setVisibility(View.GONE);
                holder.starIcon.setVisibility(View.GONE);
                holder.sortView.setVisibility(View.GONE);
            }
            String fullname = orgUser.getFullname();
            String department = orgUser.getDepartment();
            holder.nicknameView.setText(fullname);
            holder.departmentView.setText(department);

            // The role must parse as a decimal integer, or parseInt throws NumberFormatException.
            // Example: role 18 is 16 + 2, so the finance and member icons show and the others are
            // hidden.
            int roleFlag = Integer.parseInt(orgUser.getRole());
            if ((roleFlag & FLAG_SYSTEM_ADMIN) == FLAG_SYSTEM_ADMIN) {
                holder.systemIcon.setVisibility(View.VISIBLE);
            } else {
                holder.systemIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_MEMBER_ADMIN) == FLAG_MEMBER_ADMIN) {
                holder.memberIcon.setVisibility(View.VISIBLE);
            } else {
                holder.memberIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_FINANCE_ADMIN) == FLAG_FINANCE_ADMIN) {
                holder.financeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.financeIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_ACCOUNT_ADMIN) == FLAG_ACCOUNT_ADMIN) {
                holder.accountIcon.setVisibility(View.VISIBLE);
            } else {
                holder.accountIcon.setVisibility(View.GONE);
            }
            if ((roleFlag & FLAG_FINAL_PERSON) == FLAG_FINAL_PERSON) {
                holder.finalPersonIcon.setVisibility(View.VISIBLE);
            } else {
                holder.finalPersonIcon.setVisibility(View.GONE);
            }

            // This icon and the budget icon need both the role bit and the matching application
            // switch; the other icons depend on the role alone.
            if ((roleFlag & FLAG_DIDI) == FLAG_DIDI && ((EKuaiBaoApplication) context.getApplicationContext()).isKaiPiao()) {
                holder.didiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.didiIcon.setVisibility(View.GONE);
            }

            if ((roleFlag & FLAG_BUDGET) == FLAG_BUDGET && ((EKuaiBaoApplication) context.getApplicationContext()).isBudgetOpen()) {
                holder.budgetIcon.setVisibility(View.VISIBLE);
            } else {
                holder.budgetIcon.setVisibility(View.GONE);
            }

            if ((roleFlag & FLAG_BOOK_TICKET) == FLAG_BOOK_TICKET) {
                holder.bookTicketIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bookTicketIcon.setVisibility(View.GONE);
            }
        }else{
            // For these items only the fullname is read and placed in userNumView; department,
            // sort and role are not used.
            holder.normalLayout.setVisibility(View.GONE);
            holder.userNumLayout.setVisibility(View.VISIBLE);
            holder.userNumView.setText(orgUser.getFullname());
        }
        return convertView;
    }

    /**
     * Holds every child view of a user row; created once per inflated row and kept as its tag.
     */
    public static class OrgUserViewHolder {
        TextView nicknameView;
        TextView sortView;
        ImageView starIcon;
        ImageView systemIcon;
        ImageView financeIcon;
        ImageView memberIcon;
        ImageView accountIcon;
        ImageView finalPersonIcon;
        ImageView didiIcon;
        ImageView budgetIcon;
        ImageView bookTicketIcon;
        View divider;
        TextView departmentView;
        LinearLayout normalLayout;
        TextView userNumView;
        RelativeLayout userNumLayout;
    }
}
