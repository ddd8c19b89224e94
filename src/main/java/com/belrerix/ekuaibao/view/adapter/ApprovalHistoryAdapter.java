/*
 * Renders each approval-history record of a bill as one timeline row. It picks the icon and a
 * clickable sentence from the record's status code, the previous record's status, the record's
 * approve type and the module type given at construction. getView reuses rows through ViewHolder
 * and hides the outer divider on the first and last rows. It builds each sentence by chaining
 * makeUserLink spans with HTML resource strings; a tapped name opens that user's profile, or shows
 * a toast when the user is not found. payInfo and payDate are fixed at construction and feed the
 * payment sentences, and tapping the attachment area opens AddAnnexActivity with the record.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.AddAnnexActivity;
import com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity;
import com.draralia.toast.ToastManager;

import java.util.Date;

public class ApprovalHistoryAdapter extends ListDataAdapter<BafHis> {

    /**
     * Used for resource strings and as the context that starts activities from both the attachment
     * click and the user-link spans.
     */
    private Context context;
    /**
     * When non-empty, status 300/310 rows use the payment-detail sentence instead of the module
     * sentence; it is also formatted into the 350, 399 and 366 strings.
     */
    private String payInfo = null;
    // 1: loan, 2: expense, 3: trip, 4: change
    private int moduleType = 2;
    /**
     * Shown in the 300/310 payment sentence; when empty, the record's own approval timestamp is
     * formatted as yyyy-MM-dd in its place.
     */
    private String payDate = "";

    /**
     * All four values stay fixed for the adapter's life, so every row is built from the same
     * payment text, date and module type.
     */
    public ApprovalHistoryAdapter(Context context, String payInfo, int moduleType, String payDate) {
        super(context);
        this.context = context;
        this.payInfo = payInfo;
        this.moduleType = moduleType;
        this.payDate = payDate;
    }

    /**
     * Steps run in a fixed order: bind or reuse the holder, set the dividers, read the previous
     * item's status, take the first matching status branch for icon and sentence, then fill
     * suggestion, time and attachment click. Branch order matters because several branches test
     * the same status, e.g. a 200 record is tried as a submission first and only then as an
     * approval with or without a suggestion.
     */
    @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row inflates the layout and caches its views in a ViewHolder tag, so a recycled
        // row skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expense_account_rejected_list_item,
                    parent, false);
            holder.annexLayout = (LinearLayout)convertView.findViewById(R.id.add_annex_layout);
            holder.annexCountText = (TextView)convertView.findViewById(R.id.annex_count_txt);
            holder.dividerFirst = convertView.findViewById(R.id.line_first);
            holder.divider = convertView.findViewById(R.id.line);
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            holder.approvalText = (TextView) convertView.findViewById(R.id.tv_1);
            holder.suggestionText = (TextView) convertView.findViewById(R.id.info);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 hides the upper divider and position size-1 hides the lower one; with a
        // single item both are hidden.
        boolean isLast = false;
        boolean isFirst = false;
        if (position + 1 == items.size()) {
            isLast = true;
        }
        if (position == 0) {
            isFirst = true;
        }
        holder.divider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        holder.dividerFirst.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
        // Stays "" on the first row, which the first 200 branch accepts as having no prior record.
        String previousItemStatus = "";
        if (position != 0) {
            String status = getItem(position - 1).getStatus();
            previousItemStatus = status;
        }

        // Every branch below, including the final fallback, assigns an icon, so this 0 is never
        // passed on.
        int imgResId = 0;

        final BafHis history = this.getItem(position);

        String item_status = history.getStatus();
        String item_apprid = history.getApprid();
        String item_nextapprid = history.getNextapprid();
        String item_apprname = history.getApprname();
        String item_nextapprname = history.getNextapprname();
        String item_billtype = history.getBilltype();
        String item_username = history.getUsername();

        String text = "";

        String apprSug = history.getApprsug();
        int attatch = history.getAttachmentcount();

        // A count of 0 hides the attachment area; otherwise the count is shown as text, e.g. 3
        // becomes "3".
        if(attatch !=0){
            holder.annexLayout.setVisibility(View.VISIBLE);
            holder.annexCountText.setText(attatch +"");
        }else{
            holder.annexLayout.setVisibility(View.GONE);

        }
        // Submission case: a 200 row with an approver and either no next approver, or a next
        // approver on a row that is first or that follows a 450 or 400 row. A 200 row after
        // another 200 row with a next approver fails this test and falls to the later 200
        // branches.
        if("200".equals(item_status)
                && !StringUtils2.isEmpty(item_apprid)
                && (StringUtils2.isEmpty(item_nextapprid) || (!StringUtils2.isEmpty(item_nextapprid) && (previousItemStatus.equals("") || previousItemStatus.equals("450") || previousItemStatus.equals("400"))))){

            imgResId = R.drawable.commit;

            // Shows the user's name with the approver marked as submitting on their behalf; when
            // userid equals apprid, the approver's name is shown alone.
            String name = item_username+"(" + item_apprname + "代提交)";
            if(history.getUserid().equals(history.getApprid())){
                name=item_apprname;
            }

            // The sentence is the linked submitter, then the HTML resource text, then the linked
            // next approver.
            text = context.getResources().getString(R.string.no_parameter_exprpt_200_a);
            holder.approvalText.setText(makeUserLink(name, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the name
            // links would not respond.
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if ("200".equals(item_status)
                && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid)
                && !StringUtils2.isEmpty(apprSug)) {
            // Reached for a 200 row with both approvers when the previous row is neither empty,
            // 450 nor 400; a non-empty suggestion selects the comment icon.
            imgResId = R.drawable.agree_comment;
            text = context.getResources().getString(R.string.no_parameter_exprpt_200_c);
            // Approve type 1 only swaps the text; types 3 and 4 also swap the icon; any other
            // value keeps the defaults set above.
            if(history.getApprovetype() == 1){
                text = context.getResources().getString(R.string.no_parameter_exprpt_200_add_approver);
            }
            else if(history.getApprovetype() == 3){
                imgResId = R.drawable.rollback_icon;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_a);
            }else  if(history.getApprovetype() == 4){
                imgResId = R.drawable.commit;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_b);
            }
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));

            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if ("200".equals(item_status)
                && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid) && StringUtils2.isEmpty(apprSug)) {
            // Same sentence rules as the branch above; only the default icon differs, because this
            // record has no suggestion.
            imgResId = R.drawable.agree_forward;
            text = context.getResources().getString(R.string.no_parameter_exprpt_200_c);
            if(history.getApprovetype() == 1){
                text = context.getResources().getString(R.string.no_parameter_exprpt_200_add_approver);
            }
            else if(history.getApprovetype() == 3){
                imgResId = R.drawable.rollback_icon;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_a);
            }else  if(history.getApprovetype() == 4){
                imgResId = R.drawable.commit;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_b);
            }
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
            //已支付，已完成
        }   else if ("300".equals(item_status) || "310".equals(item_status)) {
            // With payInfo, the sentence reads: approver link, fixed text, a date, more text,
            // payInfo, and a closing string.
            if(!StringUtils2.isEmpty(payInfo)){
                text = context.getResources().getString(
                        R.string.no_parameter_exprpt_300_b);
                holder.approvalText.setText(makeUserLink(item_apprname,item_apprid ));
                holder.approvalText.append(Html.fromHtml(context.getResources().getString(
                        R.string.no_parameter_exprpt_300_b_1)));
                // payDate wins whenever it is set. If it is empty and the record has an approval
                // time, that millisecond value is parsed and formatted; if both are empty, the
                // empty payDate is appended.
                if (StringUtils2.isEmpty(payDate) && !StringUtils2.isEmpty(history.getApprdate())) {
                    holder.approvalText.append(DateUtils.formatDate(new Date(
                            new Long(history
                                    .getApprdate())), "yyyy-MM-dd"));
                } else {
                    holder.approvalText.append(payDate);
                }
                holder.approvalText.append(Html
                        .fromHtml(text));
                holder.approvalText.append(payInfo);
                holder.approvalText.append(Html
                        .fromHtml(context.getResources().getString(
                                R.string.no_parameter_exprpt_300)));
                imgResId = R.drawable.payed;
                holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                String tempStr = "";
                // Modules 3 and 4 share the trip string; any other module value leaves tempStr
                // empty, so only the approver link shows.
                if(moduleType == 1){
                    tempStr = context.getResources().getString(R.string.no_parameter_loan_300_a);
                }else  if(moduleType == 2){
                    tempStr = context.getResources().getString(R.string.no_parameter_exprpt_300_a);
                }else if(moduleType == 3){

                    tempStr = context.getResources().getString(R.string.no_parameter_trip_300_a);
                }else if(moduleType == 4){

                    tempStr = context.getResources().getString(R.string.no_parameter_trip_300_a);
                }


                holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
                holder.approvalText.append(Html.fromHtml(tempStr));
                holder.approvalText.setMovementMethod(LinkMovementMethod
                        .getInstance());
                imgResId = R.drawable.payed;
            }

        }else if("320".equals(item_status) && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid) && previousItemStatus.equals("200")){
            // This 320 branch needs the previous row to be 200. A 320 after another 320 goes to
            // the later 320 branch, and after any other status it reaches the fallback with an
            // empty sentence.
            imgResId = R.drawable.agree_pay;
            text = context.getResources().getString(
                    R.string.no_parameter_exprpt_320_a);
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            holder.approvalText.append(Html.fromHtml(context.getResources().getString(
                    R.string.no_parameter_exprpt_sub)));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if ("340".equals(item_status) && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid) && previousItemStatus.equals("200")) {
            // Both 340 branches show the same sentence: this one when the previous row is 200, the
            // next when the bill type is B009.
            imgResId = R.drawable.payed;
            text = context.getResources().getString(
                    R.string.no_parameter_trip_340);
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if ("340".equals(item_status) && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid) && item_billtype.equals("B009")) {

            imgResId = R.drawable.payed;
            text = context.getResources().getString(
                    R.string.no_parameter_trip_340);
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        }else if ("320".equals(item_status) && !StringUtils2.isEmpty(item_apprid)
                && !StringUtils2.isEmpty(item_nextapprid)&& previousItemStatus.equals("320")) {
            // A 320 following a 320 uses the approve-type overrides; the trailing suffix string is
            // appended only when the type is not 1, 3 or 4.
            imgResId = R.drawable.agree_pay;
            text = context.getResources().getString(
                    R.string.no_parameter_exprpt_320_b);
            if(history.getApprovetype() == 1){
                text = context.getResources().getString(R.string.no_parameter_exprpt_200_add_approver);
            }
            else if(history.getApprovetype() == 3){
                imgResId = R.drawable.rollback_icon;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_a);
            }else  if(history.getApprovetype() == 4){
                imgResId = R.drawable.commit;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_b);
            }

            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));

            if(history.getApprovetype() !=1 && history.getApprovetype() !=3 && history.getApprovetype() !=4){

                holder.approvalText.append(Html.fromHtml(context.getResources().getString(
                        R.string.no_parameter_exprpt_sub)));
            }


            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
            //被驳回，系统驳回
        } else if ("400".equals(item_status) || "410".equals(item_status)) {
            // The approver name is both the leading link and a format argument of the module
            // string; a module value outside 1–4 leaves the text empty.
            imgResId = R.drawable.reject;
            if(moduleType == 1){
                text = context.getResources().getString(R.string.no_parameter_loan_400_a, item_apprname);
            }else  if(moduleType == 2){
                text = context.getResources().getString(R.string.no_parameter_exprpt_400_a, item_apprname);
            }else if(moduleType == 3){

                text = context.getResources().getString(R.string.no_parameter_trip_400_a, item_apprname);
            }else if(moduleType == 4){

                text = context.getResources().getString(R.string.no_parameter_trip_400_a, item_apprname);
            }
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        }else if ("500".equals(item_status)) {
            imgResId = R.drawable.reject;
            // Status 500 reuses the 200_c resource, passing the approver name as a format
            // argument.
            text = context.getResources().getString(R.string.no_parameter_exprpt_200_c,item_apprname);
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        }else  if ("450".equals(item_status)) {
            // Module selection matches the 400/410 branch, but with the 450 strings and the
            // rollback icon.
            if(moduleType == 1){
                text = context.getResources().getString(R.string.no_parameter_loan_450_a, item_apprname);
            }else  if(moduleType == 2){
                text = context.getResources().getString(R.string.no_parameter_exprpt_450_a, item_apprname);
            }else if(moduleType == 3){

                text = context.getResources().getString(R.string.no_parameter_trip_450_a, item_apprname);
            }else if(moduleType == 4){

                text = context.getResources().getString(R.string.no_parameter_trip_450_a, item_apprname);
            }
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());

            imgResId = R.drawable.rollback_icon;

        }else if("350".equals(item_status)){
            // payInfo is formatted into the 350 string, after the approver link.
            imgResId = R.drawable.pay_fail;
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html
					.fromHtml(context.getResources().getString(
									R.string.no_parameter_exprpt_350, payInfo)));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        }else if ("399".equals(item_status)) {
            imgResId = R.drawable.pay_fail;

            // Approve types 1, 3 and 4 produce the same sentences as in the 200 branches,
            // including the next-approver link. Other types show the payInfo-formatted 399 text
            // with no next approver.
            if(history.getApprovetype() == 1){
                text = context.getResources().getString(R.string.no_parameter_exprpt_200_add_approver);
                holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
                holder.approvalText.append(Html.fromHtml(text));
                holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            }
            else if(history.getApprovetype() == 3){
                imgResId = R.drawable.rollback_icon;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_a);
                holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
                holder.approvalText.append(Html.fromHtml(text));
                holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            }else  if(history.getApprovetype() == 4){
                imgResId = R.drawable.commit;
                text = context.getResources().getString(R.string.no_parameter_exprpt_210_b);
                holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
                holder.approvalText.append(Html.fromHtml(text));
                holder.approvalText.append(makeUserLink(item_nextapprname, item_nextapprid));
            }else {
                text = context.getResources().getString(R.string.no_parameter_exprpt_399, payInfo);
                holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
                holder.approvalText.append(Html.fromHtml(text));
            }


            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        }else if ("366".equals(item_status)) {
            // The paying icon and the 366 string formatted with payInfo.
            imgResId = R.drawable.paying;
            text = context.getResources().getString(R.string.no_parameter_exprpt_366, payInfo);
            holder.approvalText.setText(makeUserLink(item_apprname, item_apprid));
            holder.approvalText.append(Html.fromHtml(text));
            holder.approvalText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Unmatched records still clear the text, so a recycled row does not keep the previous
            // record's sentence.
            imgResId = R.drawable.reject;
            holder.approvalText.setText("");
        }

        holder.icon.setImageResource(imgResId);
        holder.suggestionText.setText(history.getApprsug());
        // A non-empty apprdate is parsed as epoch milliseconds; a non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        holder.timeText.setText(StringUtils2.isEmpty(history.getApprdate()) ? "" : DateUtils.formatTimestamp(Long.valueOf(history.getApprdate())));
        // An empty suggestion is removed from layout rather than left as a blank line.
        if (StringUtils2.isEmpty(history.getApprsug())) {
            holder.suggestionText.setVisibility(View.GONE);
        } else {
            holder.suggestionText.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this position's history, so a recycled
        // row opens the record it currently shows; passing the object as an extra requires BafHis
        // to be Serializable or Parcelable.
        holder.annexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                // Hands the click to VdsAgent first, then does the adapter's own work.
                VdsAgent.onClick(this, arg0);
                Intent intent = new Intent(context,AddAnnexActivity.class);
                intent.putExtra("data", history);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Makes the whole name one clickable span. A tap looks up the org user by userId through
     * OrgUserOperator; a found user opens CorprationEmployeeActivity, and a missing one triggers a
     * toast.
     */
    private SpannableString makeUserLink(String name, final String userId) {
        SpannableString spannableString = new SpannableString(name);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Orguser orgUser = OrgUserOperator.findOrgUserByCode(context, userId);
                if (orgUser != null) {
                    Intent userIntent = new Intent(context, CorprationEmployeeActivity.class);

                    userIntent.putExtra("user", orgUser);
                    context.startActivity(userIntent);
                } else {
                    // Reached when no org user matches the code, for example when the record's id
                    // is empty or the local user table lacks it.
                    ToastManager.peekInstance().showToast("此用户不存在", 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link look (link color and underline) with the opaque colour
                // 0xff546979 and no underline.
                ds.setColor(0xff546979);
                ds.setUnderlineText(false);
            }
        };
        // The span covers 0 to length; an empty name gives a zero-length span, so nothing is
        // tappable.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Holds one row's views, found once per inflated layout and kept as the row's tag.
     */
    public static class ViewHolder {
        TextView timeText;
        TextView suggestionText;
        ImageView icon;
        View divider;
        View dividerFirst;
        TextView approvalText;
        LinearLayout annexLayout;
        TextView annexCountText;
    }

}
