/*
 * Draws the home list of HomeBills, which mixes three kinds of rows chosen by each item's tag.
 * Entry rows are tagged APPLY, CONSUME, LOAN, REQMONEY or TRIP, a FINISH row appears as a single
 * button, and every other item is a plain bill with a status badge. For plain bills, the
 * background, divider and bottom spacer depend on where the row sits relative to the entry rows
 * counted by getExtraCount, whose result follows switches read from EKuaiBaoApplication. Each bind
 * first resets the shared widgets and then turns on only what its row kind needs, because one
 * recycled layout serves all three kinds.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.NumTextView;

import java.util.List;

public class HomeBillsAdapter extends LoadMoreAdapter<HomeBills> {

    public HomeBillsAdapter(Context context, PullRefreshListener<?> listView) {
        super(context, listView);
    }

    // Number of fixed entry rows placed before the bills; zero outside MainActivity2
    public int getExtraCount(Context context) {
        if(!(context instanceof MainActivity2)){
            return 0;
        }
        // Starts at 1 and adds 2, 1 and 1 for the apply, loan and request-money switches, so the
        // result ranges from 1 to 5; for example, apply and loan on gives 1 + 2 + 1 = 4.
        int count = 1;
        if(((EKuaiBaoApplication) context.getApplicationContext()).isApplyBillOpen()){
            count = count + 2;
        }
        if(((EKuaiBaoApplication) context.getApplicationContext()).isLoanBillOpen()){
            count = count + 1;
        }
        if(((EKuaiBaoApplication) context.getApplicationContext()).isReqMoneyOpen()){
            count = count + 1;
        }
        return count;
    }

    @Override
    public void setItems(List<HomeBills> items) {
        super.setItems(items);
    }

    @Override
    protected View createItemView(final int position, View view, ViewGroup parent) {

        ViewHolder vh;
        if (view != null) {
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();

            // The row is inflated without a parent, so the list does not apply the layout root's
            // params.
            view = View.inflate(context, R.layout.exprpt_list_item, null);

            vh.imageView = (ImageView) view.findViewById(R.id.image_view);

            vh.exprptTitleView = (TextView) view.findViewById(R.id.exprpt_title);
            vh.exprptStatusView = (TextView) view.findViewById(R.id.exprpt_status);
            vh.moneyView = (TextView) view.findViewById(R.id.money);
            vh.lineView = view.findViewById(R.id.line);
            vh.rightButton = (ImageView) view.findViewById(R.id.right_button);
            vh.parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            vh.bottomView = view.findViewById(R.id.bottom_view);
            vh.topView = view.findViewById(R.id.top_view);
            vh.finishButton = (TextView) view.findViewById(R.id.finish_exprpt);
            vh.exprptLayout = (LinearLayout) view.findViewById(R.id.exprpt_layout);
            vh.unreadCountView = (NumTextView) view.findViewById(R.id.unread_count);
            vh.titleExprptView = (TextView) view.findViewById(R.id.title_exprpt);
            vh.lineTitleView = view.findViewById(R.id.line_title);
            vh.statusExprptView = (TextView) view.findViewById(R.id.status_exprpt);


            view.setTag(vh);
        }

        final HomeBills homeBills = getItem(position);

        // True for the second-to-last position, such as position 4 of 6 items; that row hides its
        // divider.
        final boolean isPenultimate = (position + 2 == items.size());
        // True for the first row after the entry rows, such as position 3 when getExtraCount
        // returns 3.
        final boolean isExtraTop = (position == getExtraCount(context));
        final boolean isFirst = (position == 0);
        // This depends only on sizes, not position: with 3 entry rows and 5 items, it is true for
        // every row bound.
        final boolean isExtraBottom = (getExtraCount(context) == (items.size() - 2));
        // A one-item list drops the divider and moves the finish button 10dp down. Longer lists
        // set the margin back to zero, because a recycled view keeps its old params.
        if (items.size() == 1) {
            vh.lineView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, DensityUtils.dip2px(context, 10.0F), 0, 0);
            vh.finishButton.setLayoutParams(llp);
        } else {
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0);
            vh.finishButton.setLayoutParams(llp);
            vh.lineView.setVisibility(isPenultimate ? View.GONE : View.VISIBLE);
            // Only position 0 shows the top spacer.
            if(isFirst){
                vh.topView.setVisibility(View.VISIBLE);
            } else{
                vh.topView.setVisibility(View.GONE);
            }
        }
        // Every widget that a branch below may change is reset first, so a recycled row does not
        // keep the arrow, count, header or red text of another row kind.
        vh.rightButton.setVisibility(View.GONE);
        vh.moneyView.setVisibility(View.VISIBLE);
        String title = homeBills.getTitle();

        vh.exprptStatusView.setTextColor(0xffb1b9bd);
        vh.unreadCountView.setVisibility(View.GONE);
        vh.titleExprptView.setVisibility(View.GONE);
        vh.lineTitleView.setVisibility(View.GONE);
        vh.statusExprptView.setVisibility(View.GONE);
        vh.imageView.setVisibility(View.VISIBLE);
        // Entry rows show an icon and arrow but no amount, with status text from getStatus; the
        // APPLY and REQMONEY branches replace that text with counts kept in AppPreferences.
        if(homeBills.getTag() != null && (homeBills.getTag().equals("APPLY") || homeBills.getTag().equals("CONSUME") || homeBills.getTag().equals("LOAN") || homeBills.getTag().equals("REQMONEY") || homeBills.getTag().equals("TRIP"))){
            vh.bottomView.setVisibility(View.VISIBLE);
            vh.lineView.setVisibility(View.GONE);

            vh.parentLayout.setBackgroundResource(R.drawable.selector_exprpt_list_item_other);
            vh.finishButton.setVisibility(View.GONE);
            vh.exprptLayout.setVisibility(View.VISIBLE);
            vh.rightButton.setVisibility(View.VISIBLE);
            vh.moneyView.setVisibility(View.GONE);
            vh.exprptStatusView.setText(homeBills.getStatus());
            if(homeBills.getTag().equals("CONSUME")){
                vh.imageView.setImageResource(R.drawable.exprpt_list_item_consume);
            } else if(homeBills.getTag().equals("LOAN")){
                // LOAN, APPLY and REQMONEY set the unread badge from getCount; CONSUME and TRIP do
                // not set it.
                vh.unreadCountView.setCount(homeBills.getCount());
                vh.imageView.setImageResource(R.drawable.exprpt_list_item_loan);
            } else if(homeBills.getTag().equals("TRIP")){
                vh.imageView.setImageResource(R.drawable.exprpt_list_item_trip);
            } else if(homeBills.getTag().equals("APPLY")){
                vh.unreadCountView.setCount(homeBills.getCount());
                int count = AppPreferences.getInstance().getMyApplyBillCount();
                // A zero count uses the separate my_apply_bill_count0 string instead of formatting
                // 0 into my_apply_bill_count.
                vh.exprptStatusView.setText(count == 0?context.getResources().getString(R.string.my_apply_bill_count0):context.getResources().getString(R.string.my_apply_bill_count, "" + AppPreferences.getInstance().getMyApplyBillCount()));
                vh.imageView.setImageResource(R.drawable.exprpt_list_item_apply);
            } else if(homeBills.getTag().equals("REQMONEY")){
                vh.unreadCountView.setCount(homeBills.getCount());
                vh.imageView.setImageResource(R.drawable.exprpt_list_item_reqmoney);
                vh.exprptStatusView.setText(context.getResources().getString(R.string.my_bill_count,  "" + AppPreferences.getInstance().getMyReqMoneyBillCount()));
            }
        } else if(homeBills.getTag() != null && homeBills.getTag().equals("FINISH")){
            vh.finishButton.setVisibility(View.VISIBLE);
            vh.finishButton.setText(homeBills.getTitle());
            vh.exprptLayout.setVisibility(View.GONE);
            vh.exprptStatusView.setText(homeBills.getStatus());
        } else {
            vh.statusExprptView.setVisibility(View.VISIBLE);
            vh.imageView.setVisibility(View.GONE);
            vh.finishButton.setVisibility(View.GONE);
            vh.exprptLayout.setVisibility(View.VISIBLE);
            // The checks run in order, so isExtraBottom wins over isExtraTop and isPenultimate.
            // The header title and its line appear only inside MainActivity2.
            if (isExtraBottom) {
                if(context instanceof MainActivity2){
                    vh.titleExprptView.setVisibility(View.VISIBLE);
                    vh.lineTitleView.setVisibility(View.VISIBLE);
                }
                vh.parentLayout.setBackgroundResource(R.drawable.selector_exprpt_list_item_other);
                vh.bottomView.setVisibility(View.VISIBLE);
                vh.lineView.setVisibility(View.GONE);
            } else if (isExtraTop) {
                if(context instanceof MainActivity2){
                    vh.titleExprptView.setVisibility(View.VISIBLE);
                    vh.lineTitleView.setVisibility(View.VISIBLE);
                }
                vh.lineView.setVisibility(View.VISIBLE);
                vh.bottomView.setVisibility(View.GONE);
                vh.parentLayout.setBackgroundResource(R.drawable.selector_exprpt_list_item_top);
            } else  if (isPenultimate) {
                vh.bottomView.setVisibility(View.VISIBLE);
                vh.lineView.setVisibility(View.GONE);
                vh.parentLayout.setBackgroundResource(R.drawable.selector_exprpt_list_item_bottom);
            } else {
                vh.lineView.setVisibility(View.VISIBLE);
                vh.bottomView.setVisibility(View.GONE);
                vh.parentLayout.setBackgroundResource(R.drawable.selector_exprpt_list_item_center);
            }
            String status;

            // A non-empty print reminder name makes the status line show a red reminder instead of
            // the template name; see below.
            boolean print = false;
            if(!StringUtils2.isEmpty(homeBills.getPrintreminduser())){
                print = true;
            }

            boolean poke = homeBills.getMessageVisible();

            // Each status code selects a label and badge: 400, 210 and 399 use the rejected badge,
            // 300 and 350 the pay badge, 366 and any unlisted code the approving badge, and 100
            // the draft badge. getStatus must not be null here.
            if (homeBills.getStatus().equals("400")) {// 400：被驳回
                status = "被驳回";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
            } else if (homeBills.getStatus().equals("210")) {
                status = "返回修改";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
            } else if (homeBills.getStatus().equals("100")) {// 100：待提交
                status = "待提交";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_draft_xml);
                // Only drafts get a placeholder title, and only when their title is null or empty.
                if(title == null || title.equals("")){
                    title = "[无标题]";
                }
            } else if (homeBills.getStatus().equals("300")) {// 300：已支付
                status = "已支付";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
            } else if (homeBills.getStatus().equals("350")) {// 350：部分支付成功
                status = "部分支付成功";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
            } else if (homeBills.getStatus().equals("366")) {// 366：支付中
                status = "支付中";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_approving);
            } else if (homeBills.getStatus().equals("399")) {
                status = "支付失败";
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
            } else {// 320：待支付，其余：审批中
                vh.statusExprptView.setBackgroundResource(R.drawable.exprpt_status_approving);
                if(homeBills.getStatus().equals("320")){
                    status = "待支付";
                } else{
                    status = "审批中";
                }
            }
            vh.statusExprptView.setText(status);

            // The tip icon shows only when getMessageVisible is true and the status is neither 400
            // nor 100. setBounds is required because setCompoundDrawables draws with the
            // drawable's own bounds.
            if (poke && !homeBills.getStatus().equals("400") && !homeBills.getStatus().equals("100")) {
                Drawable drawable= context.getResources().getDrawable(R.drawable.budget_tip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                vh.moneyView.setCompoundDrawables(drawable, null, null, null);
            } else{
                // The icon is cleared here so that a recycled row does not keep it.
                vh.moneyView.setCompoundDrawables(null, null, null, null);
            }

            if (print) {
                if(context instanceof MainActivity2){
                    // The reminder suffix differs between MainActivity2 and other hosts.
                    vh.exprptStatusView.setText(homeBills.getPrintreminduser() + "提醒您打印报销单");
                } else{
                    vh.exprptStatusView.setText(homeBills.getPrintreminduser() + "提醒您打印请款单");
                }
                vh.exprptStatusView.setTextColor(context.getResources().getColor(R.color.C_f17b7b));
            } else {
                vh.exprptStatusView.setText(homeBills.getTemplatename());
            }
        }
        // Title and amount are set for every row kind, although entry rows keep the amount hidden.
        vh.exprptTitleView.setText(title);
        vh.moneyView.setText("¥" + homeBills.getAmount());
        return view;
    }


    public static class ViewHolder {
        ImageView imageView;
        TextView exprptTitleView;
        TextView exprptStatusView;
        TextView moneyView;
        View lineView;
        View lineTitleView;
        ImageView rightButton;
        LinearLayout parentLayout;
        View bottomView;
        View topView;
        TextView finishButton;
        LinearLayout exprptLayout;
        NumTextView unreadCountView;
        TextView titleExprptView;
        TextView statusExprptView;
    }
}
