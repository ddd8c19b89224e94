/*
 * Binds approval records into list rows under the load-more paging of LoadMoreAdapter, which calls
 * createItemView only for data positions. Each row shows a bill-type label with the title, an
 * amount, a line with the last approval time and an action sentence with a small icon, and the
 * submitter with a template or department name. The bill type code (B001, B002, B003, B005, B009),
 * together with the flow's status and prestatus, picks the label, the text and the icon. Rows are
 * recycled, so the drawables, text and visibility set for one record are set again for the next.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.math.BigDecimal;

/**
 * Data rows are its only concern; the footer row and its retry tap come from LoadMoreAdapter.
 */
public class ApproveAdapter extends LoadMoreAdapter<ReqApprove> {

    public ApproveAdapter(Context context, PullRefreshListener<?> listener) {
        super(context, listener);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ApproveHolder holder = null;
        // A new row is inflated once and its four TextViews are cached in an ApproveHolder on the
        // view tag, so recycled rows skip findViewById.
        if (view == null) {
            holder = new ApproveHolder();
            view = inflater.inflate(R.layout.finshed_reimbursement_approval_list_item, parent, false);
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.expense_name);
            holder.infoView = (TextView) view.findViewById(R.id.expense_info);
            holder.moneyView = (TextView) view.findViewById(R.id.money);
            holder.departmentView = (TextView) view.findViewById(R.id.department);
        } else {
            holder = (ApproveHolder) view.getTag();
        }

        // Only positions inside items are bound; any other position returns the view as it is.
        if (position < items.size()) {
            ReqApprove approve = getItem(position);
            holder.moneyView.setText("¥" + approve.getAmount());
            // The amount is turned into a double only to decide visibility: a zero or negative
            // amount hides the money view entirely.
            double money = new Double(approve.getAmount());
            if (money > 0.0) {
                holder.moneyView.setVisibility(View.VISIBLE);
            } else {
                holder.moneyView.setVisibility(View.GONE);
            }
            // Cleared first because a recycled row may still carry the budget tip icon from a B009
            // record; only the B009 branch below sets one again.
            holder.moneyView.setCompoundDrawables(null, null, null, null);
            // Stays empty for any bill type not listed, which yields a name such as "・title".
            String billType = "";
            if (approve.getBilltype().equals("B001")) {
                billType = "报销";
            } else if (approve.getBilltype().equals("B002")) {
                billType = "借款";
            } else if (approve.getBilltype().equals("B003")) {
                billType = "申请";
            } else if (approve.getBilltype().equals("B005")) {
                // B005 rows use the template name as label, cut to its first two characters: a
                // four-character name keeps its first two, a one- or two-character name is kept
                // whole, and an empty name falls back to the fixed label.
                billType = approve.getTemplatename();
                if (!StringUtils2.isEmpty(billType)) {
                    if (billType.toCharArray().length > 2) {
                        billType = billType.substring(0, 2);
                    }
                } else {
                    billType = "请款";
                }
            } else if (approve.getBilltype().equals("B009")) {
                billType = "授权";

                // B009 amounts are shown rounded half up to whole units, replacing the text set
                // above: 12.5 becomes ¥13 and 12.49 becomes ¥12.
                holder.moneyView.setText("¥" + new BigDecimal(money).setScale(0, BigDecimal.ROUND_HALF_UP));
                if (approve.isIsviolated()) {
                    // When isIsviolated is true the budget tip icon goes left of the amount, sized
                    // to its own minimum width and height because setCompoundDrawables draws with
                    // the bounds already set on the drawable.
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.budget_tip);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    holder.moneyView.setCompoundDrawables(nav_up, null, null, null);
                } else {
                    holder.moneyView.setCompoundDrawables(null, null, null, null);
                }

            }
            // The same separator is used for every type, giving label・title.
            holder.nameView.setText(billType + "・" + approve.getTitle());

            // Status, prestatus and the last approval date are all read from the approval flow
            // object, so every bound record needs one.
            String status = approve.getBpmApprovalflow().getStatus();
            String info = "";
            String preStatus = approve.getBpmApprovalflow().getPrestatus();
            Drawable info_icon = null;
            // The last approval date is converted with Long.valueOf to epoch milliseconds and
            // shown as yyyy-MM-dd HH:mm; a blank value gives an empty date instead.
            String lastApproveDate = StringUtils2.isEmpty(approve.getBpmApprovalflow().getLastapprdate())
                    ? "" : DateUtils.formatDate(Long.valueOf(approve.getBpmApprovalflow().getLastapprdate()), "yyyy-MM-dd HH:mm");
            // Status codes are compared with the literal first, so a null status matches no branch
            // and leaves info empty and the icon null.
            if ("200".equals(status)) {

                // This branch sets info and the icon for approvetype 1; the branches below handle
                // approvetype 3 and all other types.
                if (null != approve.getBpmApprovalflow() && approve.getBpmApprovalflow().getApprovetype() == 1) {
                    //加签并同意
                    if (approve.getBilltype().equals("B001")) {
                        info = "我加签了该报销单";
                    } else if (approve.getBilltype().equals("B002")) {
                        info = "我加签了该借款单";
                    } else if (approve.getBilltype().equals("B003")) {
                        info = "我加签了该申请单";
                    } else if (approve.getBilltype().equals("B005")) {
                        info = "我加签了该请款单";
                    } else if (approve.getBilltype().equals("B009")) {
                        info = "我加签了该授权单";
                    }

                    info_icon = context.getResources().getDrawable(R.drawable.approve_exprpt);
                } else if (null != approve.getBpmApprovalflow() && approve.getBpmApprovalflow().getApprovetype() == 3) {
                    //返回修改
                    if (approve.getBilltype().equals("B001")) {
                        info = "我点击了返回修改该报销单";
                    } else if (approve.getBilltype().equals("B002")) {
                        info = "我点击了返回修改该借款单";
                    } else if (approve.getBilltype().equals("B003")) {
                        info = "我点击了返回修改该申请单";
                    } else if (approve.getBilltype().equals("B005")) {
                        info = "我点击了返回修改该请款单";
                    } else if (approve.getBilltype().equals("B009")) {
                        info = "我点击了返回修改该授权单";
                    }

                    info_icon = context.getResources().getDrawable(R.drawable.rollback_icon);
                } else {
                    //同意
                    if (approve.getBilltype().equals("B001")) {
                        info = "我同意了该报销单";
                    } else if (approve.getBilltype().equals("B002")) {
                        info = "我同意了该借款单";
                    } else if (approve.getBilltype().equals("B003")) {
                        info = "我同意了该申请单";
                    } else if (approve.getBilltype().equals("B005")) {
                        info = "我同意了该请款单";
                    } else if (approve.getBilltype().equals("B009")) {
                        info = "我同意了该授权单";
                    }

                    info_icon = context.getResources().getDrawable(R.drawable.approve_exprpt);
                }
            } else if ("400".equals(status) || "410".equals(status)) {
                if (approve.getBilltype().equals("B001")) {
                    info = "我驳回了该报销单";
                } else if (approve.getBilltype().equals("B002")) {
                    info = "我驳回了该借款单";
                } else if (approve.getBilltype().equals("B003")) {
                    info = "我驳回了该申请单";
                } else if (approve.getBilltype().equals("B005")) {
                    info = "我驳回了该请款单";
                } else if (approve.getBilltype().equals("B009")) {
                    if (status.equals("410")) {
                        info = "系统驳回了该授权单";
                    } else {
                        info = "我驳回了该授权单";
                    }
                }
                info_icon = context.getResources().getDrawable(R.drawable.reject_exprpt);
            } else if ("300".equals(status)) {
                if (approve.getBilltype().equals("B001")) {
                    info = "我支付了该报销单";
                } else if (approve.getBilltype().equals("B002")) {
                    info = "我支付了该借款单";
                } else if (approve.getBilltype().equals("B003")) {
                    info = "我支付了该申请单";
                } else if (approve.getBilltype().equals("B005")) {
                    info = "我支付了该请款单";
                } else if (approve.getBilltype().equals("B009")) {
                    info = "我支付了该授权单";
                }
                info_icon = context.getResources().getDrawable(R.drawable.approve_pay_exprpt);
            } else if ("320".equals(status)) {
                if (preStatus.equals("320")) {
                    if (approve.getBilltype().equals("B001")) {
                        info = "我将该报销单转给其他出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B002")) {
                        info = "我将该借款单转给其他出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B003")) {
                        info = "我审批通过该申请单";
                        info_icon = context.getResources().getDrawable(R.drawable.approve_pay_exprpt);
                    } else if (approve.getBilltype().equals("B005")) {
                        info = "我将该请款单转给其他出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B009")) {
                        info = "我将该请款单转给其他出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    }
                } else if (preStatus.equals("200")) {
                    if (approve.getBilltype().equals("B001")) {
                        info = "我同意并将该报销单转给出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B002")) {
                        info = "我同意并将该借款单转给出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B005")) {
                        info = "我同意并将该请款单转给出纳支付";
                        info_icon = context.getResources().getDrawable(R.drawable.pay_exprpt);
                    } else if (approve.getBilltype().equals("B003")) {
                        info = "我审批通过该申请单";
                        info_icon = context.getResources().getDrawable(R.drawable.approve_pay_exprpt);
                    } else if (approve.getBilltype().equals("B009")) {
                        info = "我审批通过该授权单";
                        info_icon = context.getResources().getDrawable(R.drawable.approve_pay_exprpt);
                    }
                }
            } else if ("340".equals(status)) {
                info = "我审批通过该申请单";
                info_icon = context.getResources().getDrawable(R.drawable.approve_pay_exprpt);
            }

            // Each chosen icon is given a 13dp square converted to pixels for the screen density,
            // since setCompoundDrawables uses the drawable's own bounds and a freshly loaded
            // drawable has empty ones.
            if(info_icon != null){
                info_icon.setBounds(0, 0, DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 13));
            }

            // Passing a null icon also removes an icon left by a previous record on a recycled
            // row.
            holder.infoView.setCompoundDrawables(info_icon, null, null, null);
            // Only info is trimmed; with no date and no info the text is a single space.
            holder.infoView.setText(lastApproveDate + " " + info.trim());

            // B005 rows show the template name after the user name and other types the department
            // name; " | " is added only when that name is not empty, so user "A" with department
            // "Sales" gives "A | Sales" and with no department just "A".
            if (approve.getBilltype().equals("B005")) {
                holder.departmentView.setText(approve.getUsername() + (StringUtils2.isEmpty(approve.getTemplatename()) ? "" : (" | " + approve.getTemplatename())));
            } else {
                holder.departmentView.setText(approve.getUsername() + (StringUtils2.isEmpty(approve.getDeptname()) ? "" : (" | " + approve.getDeptname())));
            }
        }

        return view;
    }

    /**
     * Holds the row's TextViews on the view tag so rebinding a recycled row needs no lookups.
     */
    public static class ApproveHolder {
        public TextView nameView;
        public TextView moneyView;
        public TextView infoView;
        public TextView departmentView;
    }

}
