/*
 * Shows the expense records of one expense report, either as one row per record (expanded mode) or
 * as one summary row per fee-type group (grouped mode). loadConsumes reads the report and its
 * detail-field template from an ExpenseAccountDetailActivity context. It buckets the records by
 * fee-type code and passes a copy of the flat list to setItems. setExpandedMode swaps the shown
 * items between that flat list and group rows that it builds only once per load. createItemView
 * binds each reused row, switching the payment badge, image tile, invoice badge, template fields
 * or nested child rows by mode. Click listeners open the image preview, invoice detail or record
 * screens, and they cast the context to an Activity.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity1;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceDetailActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.fragment.ConsumerSubsidiesFragment;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.draralia.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ConsumptionListAdapter extends LoadMoreAdapter<ReqConsume> {
    private ConsumerSubsidiesFragment consumerFragment;
    /**
     * Resolved once in the constructor and used as the text colour of the invoice count whenever a
     * record has at least one invoice.
     */
    private int invoiceTextColor = 0;
    /**
     * Maps the text before the first comma of a fee-type code to the records with that code.
     * loadConsumes rebuilds it, and setExpandedMode inserts a header row at index 0 of each list.
     */
    private HashMap<String, List<ReqConsume>> groupedConsumes = new HashMap<>();
    /**
     * Detail fields of the report's template. When the template has at least one such field, every
     * expanded row shows its non-empty values.
     */
    private List<ReqTemplate.Fields> templateFields;
    private boolean showExtendFields = false;
    private Context context;
    private List<ReqConsume> consumes;
    /**
     * Summary rows for grouped mode, one per key of groupedConsumes in sorted key order. It is
     * emptied on each load so that the next switch to grouped mode rebuilds it.
     */
    private List<ReqConsume> groupedList;
    private ReqExprpt expenseReport;
    /**
     * Taken from the host activity's isBops(). Together with the report status, it decides whether
     * expanded rows show a payment badge.
     */
    private boolean isFromActivity = false;
    /**
     * Maps a record id to its payment status code. Only expanded rows read it, and only for
     * reports in the four statuses checked in createItemView.
     */
    private HashMap<String,String> payStatusMap = new HashMap<>();

    /**
     * Swaps in the whole map and calls notifyDataSetChanged, so visible rows rebind and pick up
     * the new badges.
     */
    public void setPayStatusMap(HashMap<String, String> payStatusMap) {
        this.payStatusMap = payStatusMap;
        notifyDataSetChanged();
    }

    public void setConsumerFragment(ConsumerSubsidiesFragment consumerFragment) {
        this.consumerFragment = consumerFragment;
    }

    public static class ViewHolder {
        TextView amountText;
        TextView noBillText;
        TextView invoiceText;
        TextView invoiceCountText;
        TextView expenseInfoText;
        LinearLayout imageLayout;
        TextView dateText;
        LinearLayout extendLayout;
        RelativeLayout dateLayout;
        TextView feeTypeChildText;
        TextView payStatusText;

        LinearLayout numLayout;
        LinearLayout rightLayout;
    }

    public ConsumptionListAdapter(Context context, PullRefreshListener<?> listener) {
        super(context, listener);
        // Reads the colour before loadConsumes runs, because loadConsumes calls setItems and can
        // cause rows to be bound.
        invoiceTextColor = context.getResources().getColor(R.color.C_ADBDC2);
        consumes = new ArrayList<>();
        groupedList = new ArrayList<>();
        this.context = context;
        // Runs last because it reads consumes and groupedList, which are set just above. With any
        // context other than ExpenseAccountDetailActivity, consumes stays empty and the list shows
        // no records.
        loadConsumes();
    }

    /**
     * Loads only when the context is an ExpenseAccountDetailActivity that has a report. It can be
     * called again to reload, because it clears both grouping structures before filling them. It
     * always ends by giving setItems a fresh copy of consumes, so the adapter returns to the flat
     * list.
     */
    public void loadConsumes() {
        if (context instanceof ExpenseAccountDetailActivity) {
            isFromActivity = ((ExpenseAccountDetailActivity) context).isBops();
            expenseReport = ((ExpenseAccountDetailActivity) context).getExpense();
            if (expenseReport != null) {
                // A null details list becomes an empty list, so the grouping loop and the copy
                // passed to setItems both work.
                consumes = expenseReport.getDetails() != null ? expenseReport.getDetails() : new ArrayList<ReqConsume>();
                // The template is looked up by the report's template id together with the fixed
                // "B001" argument. A null result leaves templateFields and the extend-field flag
                // unchanged.
                ReqTemplate templateJson = TemplateOperator.loadTemplate(context,expenseReport.getTemplateid(), "B001");
                if(templateJson != null) {
                    templateFields = templateJson.getDetail_fields();
                    if(templateFields!= null && templateFields.size() > 0) {
                        setShowExtendFields(true);
                    }
                }
                if (consumes != null) {
                    // Clearing groupedList here makes setExpandedMode build the group rows again
                    // from the freshly regrouped records.
                    groupedList.clear();
                    if (groupedConsumes.size() > 0)
                        groupedConsumes.clear();
                    for (int i = 0; i < consumes.size(); i++) {
                        EkbFeeType feeType = consumes.get(i).getEkbFeeType();
                        // The key is the text before the first comma of the fee-type code, so a
                        // code "A01,B02" groups under "A01". Every record without a fee type
                        // shares the one fixed fallback key.
                        List<ReqConsume> list = groupedConsumes.get(feeType != null ? feeType.getCode().split(",")[0] : "未知类型");
                        if (list == null) {
                            list = new ArrayList<>();
                            list.add(consumes.get(i));
                            groupedConsumes.put(feeType != null ? feeType.getCode().split(",")[0] : "未知类型", list);
                        } else {
                            list.add(consumes.get(i));
                        }
                    }
                }
            }
        }
        // setItems gets a copy, so changes to the adapter's own item list leave consumes untouched
        // for later switches back to expanded mode.
        setItems(new ArrayList<>(consumes));
    }

    /**
     * Starts as true because loadConsumes always shows the flat list.
     */
    private boolean isExpandedMode = true;

    /**
     * true shows the flat records and false shows the group rows. In both cases the hosting
     * ExpenseAccountDetailActivity is told the mode through setSummaryTitle, but only when a
     * fragment has been set.
     */
    public void setExpandedMode(boolean model) {
        isExpandedMode = model;
        if (model) {
            setItems(new ArrayList<>(consumes));
            if (consumerFragment != null) {
                ((ExpenseAccountDetailActivity) consumerFragment.getActivity()).setSummaryTitle(model);
            }
        } else {
            // The grouped rows are built only once per load. Building them mutates the lists held in
            // `groupedConsumes` (a header is inserted at index 0), so building again would insert
            // a second header into each group. Later switches to grouped mode reuse `groupedList`.
            if (groupedList.size() == 0) {
                // Arrays.sort orders the String keys by their natural order, so "A01" comes before
                // "B02" and the groups keep a stable order across rebuilds.
                Object[] types = groupedConsumes.keySet().toArray();
                Arrays.sort(types);
                for (int i = 0; i < types.length; i++) {
                    List<ReqConsume> list = groupedConsumes.get(types[i]);
                    // Records with an empty amount add nothing to the sum. For example, amounts
                    // "12.5", "" and "7.5" sum to 20.0, which formatAmount then formats.
                    double sum = 0;
                    for (int j = 0; j < list.size(); j++) {
                        if (!StringUtils2.isEmpty(list.get(j).getActlamount()))
                            sum += Double.valueOf(list.get(j).getActlamount());
                    }

                    // The summary row is a clone of the group's first record, so it keeps that
                    // record's fee type for its icon and name, and only its amount is replaced by
                    // the group total. The clone has to come before the header insert below, or
                    // index 0 would be the header.
                    ReqConsume consume2 = list.get(0).clone();
                    consume2.setActlamount(StringUtils2.formatAmount(sum));

                    // The header row is a bare ReqConsume whose fields hold column titles.
                    // addChildConsumeViews styles index 0 as that header. Its third column title
                    // depends on whether the group's first record has a city.
                    ReqConsume consume = new ReqConsume();
                    consume.setStatus("类型名称");
                    consume.setDocdate("日期");
                    if (consume2.haveCity()) {
                        consume.setRemark("城市");
                    } else {
                        consume.setRemark("描述");
                    }
                    consume.setActlamount("金额(￥)");
                    list.add(0, consume);
                    // The summary row's child list is the group's own list, header included.
                    // Grouped rows render it as nested rows.
                    consume2.setChildconsumesList(list);
                    groupedList.add(consume2);
                }
            }
            setItems(new ArrayList<>(groupedList));
            if (consumerFragment != null) {
                ((ExpenseAccountDetailActivity) consumerFragment.getActivity()).setSummaryTitle(model);
            }
        }
    }

    private void setShowExtendFields(boolean bShow) {
        this.showExtendFields = bShow;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public int ensureItems() {
        return super.ensureItems();
    }

    @Override
    protected View createOtherView(int index, View convertView, ViewGroup parent) {
        // No view is built for positions outside the data. The convertView passed in is returned
        // unchanged.
        return convertView;
    }

    @Override
    public View createItemView(final int position, View convertView, final ViewGroup parent) {

        final ReqConsume consume = items.get(position);
        ViewHolder holder;
        // A recycled view that is not a LinearLayout is not reused; a new row is inflated instead.
        // The views looked up once are cached in a ViewHolder kept as the row's tag.
        if (convertView == null || (!(convertView instanceof LinearLayout))) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.create_expense_account_list_consumption_item1, parent, false);
            holder.amountText = (TextView) convertView.findViewById(R.id.money);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_time);
            holder.invoiceCountText = (TextView) convertView.findViewById(R.id.account_num);
            holder.expenseInfoText = (TextView) convertView.findViewById(R.id.expense_info);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_image);
            holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.extend_layout);
            holder.noBillText = (TextView) convertView.findViewById(R.id.tv_no_bill);
            holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.date_layout);
            holder.feeTypeChildText = (TextView) convertView.findViewById(R.id.feetype_child);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.num_layout);
            holder.payStatusText = (TextView) convertView.findViewById(R.id.pay_status);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            holder.invoiceText = (TextView) convertView.findViewById(R.id.invoice_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are reused across modes, so each bind sets the badge visibility, padding and
        // background again for the current mode.
        if (isExpandedMode) {
            // The badge appears only for the four report statuses listed here. A record code of
            // "366" shows the paying badge, "300" the success badge, and any other non-empty code
            // the failed badge. A record with no code gets no badge.
            if(isFromActivity && (expenseReport.getStatus().equals("350")|| expenseReport.getStatus().equals("310") || expenseReport.getStatus().equals("300") || expenseReport.getStatus().equals("399"))){
                String tag = payStatusMap.get(consume.getId());
                if(!StringUtils2.isEmpty(tag)){
                    holder.payStatusText.setVisibility(View.VISIBLE);
                    if(tag.equals("366")){
                        holder.payStatusText.setText("支付中");
                        holder.payStatusText.setBackgroundResource(R.drawable.pay_status_paying);
                    }else if(tag.equals("300")){
                        holder.payStatusText.setText("支付成功");
                        holder.payStatusText.setBackgroundResource(R.drawable.pay_status_success);
                    }else {
                        holder.payStatusText.setText("支付失败");
                        holder.payStatusText.setBackgroundResource(R.drawable.pay_status_failed);
                    }
                }else{
                    holder.payStatusText.setVisibility(View.GONE);
                }
            }else{
                holder.payStatusText.setVisibility(View.GONE);
            }

            holder.numLayout.setPadding(DensityUtils.dip2px(context,10),DensityUtils.dip2px(context,6),0,DensityUtils.dip2px(context,6));
            convertView.setBackgroundResource(R.drawable.bg_list_item_selector);
        } else {
            holder.payStatusText.setVisibility(View.GONE);
            holder.numLayout.setPadding(DensityUtils.dip2px(context,10),0,0,0);
            convertView.setBackgroundResource(R.drawable.bg_list_item);
        }
        // Stores the row position under the layout_image key, so the one shared imageClickListener
        // can find this row's record.
        holder.imageLayout.setTag(R.id.layout_image, position);

        holder.amountText.setText("\u00A5" + consume.getActlamount());
        // A count of "0" or an empty count shows the no-invoice text in red. Otherwise the count
        // is followed by the invoice suffix in the grey colour, so "3" becomes "3张发票".
        if ("0".equals(consume.getInvcnt()) || TextUtils.isEmpty(consume.getInvcnt())) {
            holder.invoiceCountText.setText("没有发票");
            holder.invoiceCountText.setTextColor(Color.RED);
        } else {
            holder.invoiceCountText.setText(consume.getInvcnt() + "张发票");
            holder.invoiceCountText.setTextColor(invoiceTextColor);
        }

        String imageUrl = getPhotoUrl(consume.getImgList());

        if (imageUrl != null) {
            if (!"http".equalsIgnoreCase(imageUrl.substring(0, 4))) {
                imageUrl = "file://" + imageUrl;
            }
        }
        Logger.error("tlw", "imageUrl-->>" + imageUrl);

        // A clickable photo tile appears only in expanded mode when a photo URL exists. Every
        // other row gets a non-clickable fee-type icon tile. Either way, earlier children of the
        // reused layout are removed first.
        if (consume.getImgList()!=null && consume.getImgList().size()>0 && isExpandedMode && (!StringUtils2.isEmpty(imageUrl))) {
            if (holder.imageLayout.getChildCount() > 0)
                holder.imageLayout.removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.consume_image_type_value, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.consumption_pic);
            ImageView typeView = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView bgView = (CircleView) view.findViewById(R.id.image_bg);
            ((EKuaiBaoApplication) context.getApplicationContext()).getImageLoader();
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish));
            if (consume.getEkbFeeType()!=null)
                consume.getEkbFeeType().setImageAndBGColor(typeView, bgView);

            holder.imageLayout.setOnClickListener(imageClickListener);
            holder.imageLayout.setClickable(true);
            holder.imageLayout.addView(view);
        } else {
            if (holder.imageLayout.getChildCount() > 0)
                holder.imageLayout.removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.consume_type_value, null);
            holder.imageLayout.addView(view);
            holder.imageLayout.setOnClickListener(null);
            holder.imageLayout.setClickable(false);
            ImageView typeView = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView bgView = (CircleView) view.findViewById(R.id.image_bg);
            if (consume.getEkbFeeType()!=null)
                consume.getEkbFeeType().setImageAndBGColor(typeView, bgView);
        }

        // Without a fee type, the row shows a fixed text and the single document timestamp. A fee
        // type with input type "2" shows a range instead, where a missing start or end date falls
        // back to the document date. Any empty date gives an empty date text.
        if (consume.getEkbFeeType()==null) {
            holder.expenseInfoText.setText("没有获取到消费类型");
            holder.dateText.setText(StringUtils2.isEmpty(consume.getDocdate()) ? "" : DateUtils.formatTimestamp(Long.valueOf(consume.getDocdate())));
        } else {
            holder.expenseInfoText.setText(consume.getEkbFeeType().getName());

            String inputType = consume.getEkbFeeType().getInputtype();
            if (!StringUtils2.isEmpty(inputType) && inputType.equals("2")) {
                String currDate = StringUtils2.nullToEmpty(consume.getDocdate());
                String startDate = StringUtils2.isEmpty(consume.getSdate()) ? currDate : consume.getSdate();
                String endDate = StringUtils2.isEmpty(consume.getEdate()) ? currDate : consume.getEdate();
                holder.dateText.setText(StringUtils2.isEmpty(startDate) || StringUtils2.isEmpty(endDate) ? "" : DateUtils.formatDateRange(Long.parseLong(startDate),
                        Long.parseLong(endDate)));
            } else {
                holder.dateText.setText(StringUtils2.isEmpty(consume.getDocdate()) ? "" : DateUtils.formatTimestamp(Long.valueOf(consume.getDocdate())));
            }
        }

        // Records flagged "1" in getIsjuhe show the fixed no-invoice-needed label and hide the
        // invoice badge.
        if (consume.getIsjuhe() != null && consume.getIsjuhe().equals("1")) {
            holder.noBillText.setVisibility(View.VISIBLE);
            holder.noBillText.setText("无需发票");
            holder.invoiceText.setVisibility(View.GONE);
        } else {
            // In QR mode, the badge needs an invoice with a non-empty type. Check code "0000" gets
            // the validated icon. Codes "1000", "2000", "4000" and "5000" get the red notice icon
            // and red text, and "3000" gets the other notice icon.
            if (EKuaiBaoApplication.getInstance().isQR() && consume.showInvtypeCheck()) {
                holder.noBillText.setVisibility(View.GONE);
                if (consume.getInvoice() != null) {

                    // Each drawable is given bounds at its minimum size, because
                    // setCompoundDrawables draws with the bounds already set on the drawable.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.invoice_validated);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    Drawable dawableCheck1 = context.getResources().getDrawable(R.drawable.expire_notice_red);
                    dawableCheck1.setBounds(0, 0, dawableCheck1.getMinimumWidth(), dawableCheck1.getMinimumHeight());

                    Drawable dawableCheck2 = context.getResources().getDrawable(R.drawable.expire_notice);
                    dawableCheck2.setBounds(0, 0, dawableCheck2.getMinimumWidth(), dawableCheck2.getMinimumHeight());

                    if(!StringUtils2.isEmpty(consume.getInvoice().getInvtype())){
                        holder.invoiceText.setVisibility(View.VISIBLE);
                        holder.invoiceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                ReqInvoice invoiceInfo = consume.getInvoice();
                                Intent intent = new Intent(context,InvoiceDetailActivity.class);
                                intent.putExtra("invoice_data", invoiceInfo);
                                context.startActivity(intent);
                            }
                        });
                        holder.invoiceText.setText(InvoiceUtils.getInvoiceTypeName(context, consume.getInvoice().getInvtype()));

                        if (consume.getInvoice().getCheckcode() != null && consume.getInvoice().getCheckcode().equals("0000")) {
                            holder.invoiceText.setCompoundDrawables(drawable, null, null, null);
                        } else if (consume.getInvoice().getCheckcode() != null && (consume.getInvoice().getCheckcode().equals("1000") || consume.getInvoice().getCheckcode().equals("2000") || consume.getInvoice().getCheckcode().equals("4000"))) {
                            holder.invoiceText.setCompoundDrawables(dawableCheck1, null, null, null);
                            holder.invoiceText.setTextColor(ContextCompat.getColor(context,R.color.C_FF7C7C));
                        } else if (consume.getInvoice().getCheckcode() != null && consume.getInvoice().getCheckcode().equals("3000")) {
                            holder.invoiceText.setCompoundDrawables(dawableCheck2, null, null, null);
                        } else if (consume.getInvoice().getCheckcode() != null && consume.getInvoice().getCheckcode().equals("5000")) {
                            holder.invoiceText.setCompoundDrawables(dawableCheck1, null, null, null);
                            holder.invoiceText.setTextColor(ContextCompat.getColor(context,R.color.C_FF7C7C));
                        }
                    }else{
                        holder.invoiceText.setVisibility(View.GONE);
                    }
                } else {
                    holder.invoiceText.setVisibility(View.GONE);
                    holder.noBillText.setVisibility(View.GONE);
                }
            }else if(consume.showInvtypeCheck()){
                holder.invoiceText.setVisibility(View.VISIBLE);
                holder.invoiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        ReqInvoice invoiceInfo = consume.getInvoice();
                        Intent intent = new Intent(context,InvoiceDetailActivity.class);
                        intent.putExtra("invoice_data",invoiceInfo);
                        context.startActivity(intent);
                    }
                });
                holder.invoiceText.setText(InvoiceUtils.getInvoiceTypeName(context, consume.getInvoice().getInvtype()));
            }else{
                holder.invoiceText.setVisibility(View.GONE);
                holder.noBillText.setVisibility(View.GONE);
            }
        }

        // The label space is the screen width minus 79dp and minus the right column's measured
        // width. When the date plus the label is wider than that, the label moves below the date
        // with a 5dp top margin; otherwise it sits to the date's right with a 10dp left margin.
        // For example, space 543px with widths 400 + 200 = 600 puts it below.
        if(holder.noBillText.getVisibility() == View.VISIBLE){
            int spaceWidth = StringUtils2.getScreenWidth((Activity)context) - DensityUtils.dip2px(context,79) - StringUtils2.measureWidth(holder.rightLayout);
            int dateWith = StringUtils2.measureWidth(holder.dateText);
            int noBillWidth = StringUtils2.measureWidth(holder.noBillText);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(dateWith+noBillWidth>spaceWidth){
                params.addRule(RelativeLayout.BELOW,holder.dateText.getId());
                params.setMargins(0,DensityUtils.dip2px(context,5),0,0);
            }else{
                params.addRule(RelativeLayout.RIGHT_OF,holder.dateText.getId());
                params.setMargins(DensityUtils.dip2px(context,10),0,0,0);
            }
            holder.noBillText.setLayoutParams(params);
        }

        // In expanded mode, the extend layout holds template field values and is cleared before
        // each refill, because rows are reused.
        if (isExpandedMode) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(consume.getFeetypeinfo())) {
                holder.feeTypeChildText.setVisibility(View.GONE);
            } else {
                holder.feeTypeChildText.setText(consume.getFeetypeinfo());
                holder.feeTypeChildText.setVisibility(View.VISIBLE);
            }
            if (showExtendFields) {
                holder.extendLayout.setVisibility(View.VISIBLE);
                if (holder.extendLayout.getChildCount() > 0)
                    holder.extendLayout.removeAllViews();
                addExtendFieldViews(context, holder.extendLayout, consume);
            } else {
                holder.extendLayout.setVisibility(View.GONE);
            }

            // The deleted suffix goes on whichever fee-type text is visible. The parent name is
            // checked when there is no child text; otherwise the record's own fee type is looked
            // up with FeeTypeOperator. Both texts are set afresh on each bind, so the suffix is
            // not appended twice.
            if (holder.feeTypeChildText.getVisibility() == View.GONE) {
                if (consume.getEkbFeeType()!=null && consume.getEkbFeeType().getIsdelete().equals("1")) {
                    holder.expenseInfoText.setText(holder.expenseInfoText.getText().toString() + "(已删)");
                }
            } else {
                EkbFeeType feeType = FeeTypeOperator.getFeeType(context,consume.getFeetype());
                if (feeType != null && feeType.getIsdelete().equals("1")) {
                    holder.feeTypeChildText.setText(holder.feeTypeChildText.getText().toString() + "(已删)");
                }
            }

        } else {
            // In grouped mode, the date and child texts are hidden, and the extend layout holds
            // the nested header and record rows of the summary row's child list.
            holder.dateLayout.setVisibility(View.GONE);
            holder.feeTypeChildText.setVisibility(View.GONE);
            if (consume.getChildconsumesList() != null && consume.getChildconsumesList().size() > 0) {
                holder.extendLayout.setVisibility(View.VISIBLE);
                if (holder.extendLayout.getChildCount() > 0) {
                    holder.extendLayout.removeAllViews();
                }
                addChildConsumeViews(context, holder.extendLayout, consume);
            } else {
                holder.extendLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * One listener serves every photo tile and finds its record through the position tag. It
     * collects the first URL of every photo-type image in the record, not the second URL used for
     * the thumbnail, and opens the preview at index 0 with the value 500.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v.getTag(R.id.layout_image) != null) {
                int position = (Integer) v.getTag(R.id.layout_image);
                ReqConsume p = getItem(position);
                if (p != null) {
                    if (p.getImgList() != null && p.getImgList().size() > 0) {
                        ArrayList<String> imgList = new ArrayList<>();
                        for (Img img : p.getImgList()) {
                            if (img.getType() == Img.ISPHOTOTYPE) {
                                imgList.add(img.getImgurl());
                            }
                        }
                        ImagePreviewActivity.startWithSelectedImages(v, (Activity) ConsumptionListAdapter.this.context, 500, 0, imgList);
                    }
                }
            }

        }
    };

    /**
     * Returns the second URL of the first photo-type image, or null when the list is null, empty
     * or holds no photo.
     */
    public String getPhotoUrl(List<Img> imgList) {
        if (imgList != null && imgList.size() > 0) {
            for (Img img : imgList) {
                if (Img.ISPHOTOTYPE == img.getType()) {
                    return img.getImgurl2();
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // After subtracting the ensureItems() offset, only the position right after the last item
        // is type 1. With an offset of 0 and 5 items, position 5 is type 1 and positions 0 to 4
        // are type 0.
        int type = 0;
        int size = items==null?0:items.size();
        int location = position - ensureItems();
        if (location == size) {// 位于全部数据项之后的位置
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Adds two types to the superclass count so that the types 0 and 1 returned above fit in
        // the range.
        return super.getViewTypeCount() + 2;
    }

    /**
     * Index 0 is the header row: it has the top divider, a white non-selectable background,
     * accent-coloured text, no bottom padding and the column titles as raw text. Index 1 has no
     * divider, and index 2 onward shows the second divider. Record rows show the fee-type name,
     * the month and day of the document date, and the city in place of the remark when the group
     * has a city.
     */
    private void addChildConsumeViews(final Context context, LinearLayout linearLayout, ReqConsume consume) {
        List<ReqConsume> consumes = consume.getChildconsumesList();
        if (consumes != null && consumes.size() > 0) {
            for (int i = 0; i < consumes.size(); i++) {
                final ReqConsume childConsume = consumes.get(i);
                View v = LayoutInflater.from(context).inflate(R.layout.exprpt_consume_child_item, null);
                LinearLayout parentLayout = (LinearLayout) v.findViewById(R.id.parent_layout);
                TextView textview1 = (TextView) v.findViewById(R.id.textview1);
                TextView textview2 = (TextView) v.findViewById(R.id.textview2);
                TextView textview3 = (TextView) v.findViewById(R.id.textview3);
                TextView textview4 = (TextView) v.findViewById(R.id.textview4);
                View line = v.findViewById(R.id.line);
                View secondLine = v.findViewById(R.id.line1);
                if (i == 0) {
                    line.setVisibility(View.VISIBLE);
                    secondLine.setVisibility(View.GONE);
                } else {
                    if (i == 1) {
                        line.setVisibility(View.GONE);
                        secondLine.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.GONE);
                        secondLine.setVisibility(View.VISIBLE);
                    }
                }

                if (i == 0) {
                    v.setBackgroundResource(R.drawable.white);
                    textview1.setTextColor(context.getResources().getColor(R.color.C_eda85a));
                    textview2.setTextColor(context.getResources().getColor(R.color.C_eda85a));
                    textview3.setTextColor(context.getResources().getColor(R.color.C_eda85a));
                    textview4.setTextColor(context.getResources().getColor(R.color.C_eda85a));
                } else {
                    v.setBackgroundResource(R.drawable.selector_listview_item_white);
                    textview1.setTextColor(context.getResources().getColor(R.color.C_54595b));
                    textview2.setTextColor(context.getResources().getColor(R.color.C_54595b));
                    textview3.setTextColor(context.getResources().getColor(R.color.C_54595b));
                    textview4.setTextColor(context.getResources().getColor(R.color.C_54595b));
                }
                if (i == 0) {
                    parentLayout.setPadding(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 15),
                            DensityUtils.dip2px(context, 18), 0);
                    textview1.setText(childConsume.getStatus());
                    textview2.setText(childConsume.getDocdate());
                } else {
                    parentLayout.setPadding(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 15),
                            DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 15));
                    textview1.setText(childConsume.getFeetypename());
                    // The document date string is parsed as a millisecond timestamp and formatted
                    // as month and day only.
                    textview2.setText(StringUtils2.isEmpty(childConsume.getDocdate()) ? "" : DateUtils.formatDate(new Date(Long.valueOf(childConsume.getDocdate())), "MM.dd"));
                }
                textview3.setText(childConsume.getRemark());
                textview4.setText(childConsume.getActlamount());
                if (consume.haveCity() && i != 0) {
                    textview3.setText(childConsume.getCity());
                }
                if (i != 0) {
                    // Only record rows are clickable. They open the record screen with the record
                    // and the report's template id, which requires the context to be an
                    // ExpenseAccountDetailActivity.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent();
                            intent.setClass(context, ConsumptionRecordActivity1.class);
                            intent.putExtra("intent_data", childConsume);
                            intent.putExtra("intent_data_templateid", ((ExpenseAccountDetailActivity) context).getExpense().getTemplateid());
                            context.startActivity(intent);
                        }
                    });
                }
                linearLayout.addView(v);
            }
        }
    }

    /**
     * Nothing is added when there are no template fields or the record has no extend data.
     * Disabled or deleted fields are skipped.
     */
    private void addExtendFieldViews(Context context, LinearLayout linearLayout, ReqConsume consume) {
        if (templateFields == null || consume.getExtend() == null)
            return;

        for (int i = 0; i < templateFields.size(); i++) {
            ReqTemplate.Fields field = templateFields.get(i);
            if (field.getDisabled() != 0 || field.getIsdelete() != 0) {
                continue;
            }

            // The value is read back from the field after this call, so this call is what puts the
            // current record's value on the template field object shared by all rows.
            TemplateUtils.fillFieldFromConsume(field,consume);

            if (!StringUtils2.isEmpty(field.getValue())) {
                View view = LayoutInflater.from(context).inflate(R.layout.expense_extend_layout_view, null);
                TextView textKey = (TextView) view.findViewById(R.id.text_key);
                textKey.setText(field.getLabel());

                TextView textValue = (TextView) view.findViewById(R.id.text_value);

                // An input type 3 field with a numeric value is shown as a formatted timestamp. If
                // formatting throws, the raw value is shown instead.
                if (field.getInputtype() == 3 && StringUtils2.isNumeric(field.getValue())) {
                    try {
                        String dateStr = DateUtils.formatTimestamp(Long.valueOf(field.getValue()));
                        textValue.setText(dateStr);

                    } catch (Exception e) {
                        textValue.setText(field.getValue());
                    }

                } else if (field.getInputtype() == 11 && StringUtils2.isNumeric(field.getValue())) {
                    // Input type 11 is shown with two decimals, so "12.5" becomes "12.50". Values
                    // with more than two decimal places are rounded half up.
                    BigDecimal val = new BigDecimal(field.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
                    textValue.setText(val.toString());
                } else {

                    textValue.setText(field.getValue());
                }
                View line = view.findViewById(R.id.line);
                // The divider is switched on only when the layout is still empty, that is, for the
                // first field view.
                if (linearLayout.getChildCount() == 0)
                    line.setVisibility(View.VISIBLE);
                // A view is added only when its formatted text is non-empty.
                if(!StringUtils2.isEmpty(textValue.getText().toString())){
                    linearLayout.addView(view);
                }
            }
        }
    }


}
