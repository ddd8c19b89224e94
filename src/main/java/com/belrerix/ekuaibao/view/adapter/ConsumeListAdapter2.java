/*
 * Renders each expense record of a reimbursement list as a row showing its amount, fee type, date,
 * photo thumbnail, invoice status and editable template fields, and keeps the list's totals
 * current. createItemView binds a recycled row and calls addExtendFields, which inflates one
 * editable line per template field and tags its label with that field. Later, validateExtendFields
 * and saveExtendFields walk the row views under the remembered parent container: the first checks
 * required values and the second writes them into each record's extend JSON and the editing
 * expense report. Copy and delete change the shared items list and then call updateTotals, which
 * pushes sums to the hosting activity. setFragment must be called before rows are tapped or saved,
 * because those paths call the fragment.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.EditDialogManager;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity1;
import com.belrerix.ekuaibao.view.activity.CreateExpenseActivity;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.EnumDepartmentActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceDetailActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.draralia.toast.ToastManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * createItemView casts the context to DailyReimbursementActivity, so the adapter must be built
 * with that activity; other code paths also allow CreateExpenseActivity or
 * RequestMoneyBillActivity.
 */
public class ConsumeListAdapter2 extends LoadMoreAdapter<ReqConsume> {
    /**
     * Template fields shown under every row. The same Fields objects are shared by all rows, so a
     * value set on one of them holds only the last bound record's value.
     */
    private List<ReqTemplate.Fields> fields;
    /**
     * When true, every row shows its extend layout filled from fields; setFields is the only place
     * in this class that turns it on.
     */
    private boolean extendVisible = false;
    /**
     * The parent passed to the latest createItemView call, reassigned on every bind; it stays null
     * until the first row is bound, and validation and save then do nothing to rows.
     */
    private ViewGroup container;
    private Context context;

    /**
     * One listener is shared by every thumbnail. It finds its record from the position tag that
     * createItemView puts on the image layout.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A layout that was never bound has no position tag, and a tap on it does nothing.
            if (v.getTag(R.id.layout_image) != null) {
                int position = (int) v.getTag(R.id.layout_image);
                ReqConsume consume = getItem(position);
                if (consume != null && consume.getImgList() != null && consume.getImgList().size() > 0) {
                    ArrayList<String> photos = new ArrayList<>();
                    // The full URLs (getImgurl) of photo-type images are collected, while the
                    // thumbnail uses getImgurl2. Images of other types are left out of the
                    // preview.
                    for (Img img : consume.getImgList()) {
                        if (img.getType() == Img.ISPHOTOTYPE) {
                            photos.add(img.getImgurl());
                        }
                    }
                    // Opens the preview at index 0 with request code 500; the cast requires the
                    // context to be an Activity.
                    ImagePreviewActivity.startWithSelectedImages(v, (Activity) context,
                            500, 0, photos);
                }
            }
        }
    };
    /**
     * Host fragment used for date, city, amount and enum pickers, results with codes 105 and 106,
     * list-height refresh, and reaching the editing report in saveExtendFields.
     */
    private DailyReimbursementFragment fragment;
    /**
     * When equal to "210", long-press copying is turned off whatever the template allows.
     */
    private String sourceCode;

    /**
     * Only the context is kept; the base class receives null for its second argument.
     */
    public ConsumeListAdapter2(Context context, PullRefreshListener<?> listener) {
        super(context, null);
        this.context = context;

    }

    /**
     * A null or empty list turns the extend rows off but keeps the previous fields. A non-empty
     * list replaces the fields and turns the rows on.
     */
    public void setFields(List<ReqTemplate.Fields> fields){
        if(fields!=null&&fields.size()>0){
            this.fields = fields;
            if(this.fields.size() > 0){
                setExtendVisible(true);
            }else{
                setExtendVisible(false);
            }
        }else {
            setExtendVisible(false);
        }
    }

    public void setExtendVisible(boolean extendVisible) {
        this.extendVisible = extendVisible;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    // The position right after the last item uses its own view type
    @Override
    public int getItemViewType(int position) {
        int itemCount = items == null ? 0 : items.size();
        // Positions are shifted by the base class's ensureItems count before being compared with
        // the item count.
        int newPosition = position - ensureItems();
        if (newPosition == itemCount) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Adds room for types 0 and 1 on top of the base class's own types.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public int ensureItems() {
        return super.ensureItems();
    }

    @Override
    protected View createOtherView(int position, View convertView, ViewGroup parent) {

        return super.createOtherView(position, convertView, parent);
    }

    /**
     * Binds one record. Validity against the template is checked first, then extend rows, delete
     * and tap handlers, thumbnail, fee type and date, invoice status, the placement of the
     * no-invoice label, deleted-fee-type markers and the remark hint, in that order.
     */
    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        // Kept so that validateExtendFields and saveExtendFields can walk the row views that are
        // attached now.
        this.container = parent;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dail_reimbursement_item, parent, false);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.money);
            viewHolder.expenseInfoText = (TextView) convertView.findViewById(R.id.expense_info);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_image);
            viewHolder.extendLayout = (LinearLayout) convertView.findViewById(R.id.extend_layout);
            viewHolder.numLayout = (LinearLayout) convertView.findViewById(R.id.num_layout);
            viewHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            viewHolder.noBillText = (TextView) convertView.findViewById(R.id.tv_no_bill);
            viewHolder.feeTypeChildText = (TextView) convertView.findViewById(R.id.feetype_child);
            viewHolder.invoiceText = (TextView) convertView.findViewById(R.id.invoice_show);
            viewHolder.noVisibleIcon = (ImageView) convertView.findViewById(R.id.feetype_no_visible);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the previous record's extend lines, so they are cleared
        // before this record's lines are built.
        viewHolder.extendLayout.removeAllViews();
        // The position indexes items directly, without the ensureItems offset used in
        // getItemViewType.
        final ReqConsume consume = items.get(position);
        // The parent fee type decides at the end whether the missing-remark hint is shown.
        EkbFeeType parentFeeType = FeeTypeOperator.getFeeType(context, consume.getParentfeetypecode());

        final ReqTemplate template =((DailyReimbursementActivity)context).getCurrentTemplate();
        // When the current template limits fee types, the record's comma-separated type codes are
        // turned into a bracketed list by Arrays.toString and parsed back by fastjson into a list
        // of strings, which is compared with the template's JSON array.
        if(template!=null && !StringUtils2.isEmpty(template.getOptionalFeeType()) ){
                List<String> objects = JSON.parseArray(template.getOptionalFeeType(), String.class);
                List<String> consumesTypeList = JSON.parseArray(Arrays.toString(consume.getFeetypeinfocode().split(",")), String.class);
                if (consumesTypeList != null && objects != null) {
                    // If any of the record's codes is absent from the template's list, the name
                    // turns red and a tappable icon appears whose toast says the template cannot
                    // use this kind of record.
                    if (!objects.containsAll(consumesTypeList)) {
                        viewHolder.expenseInfoText.setTextColor(ContextCompat.getColor(context, R.color.C_FF7C7C));
                        viewHolder.noVisibleIcon.setVisibility(View.VISIBLE);
                        viewHolder.noVisibleIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                               VdsAgent.onClick(this, v);
                               ToastManager.peekInstance().showToast("本模板不可用该消费类型的消费记录", Toast.LENGTH_SHORT);
                            }
                        });

                    }else {
                        viewHolder.expenseInfoText.setTextColor(ContextCompat.getColor(context, R.color.C_54595b));
                        viewHolder.noVisibleIcon.setVisibility(View.INVISIBLE);
                    }
                }
        }else {
            viewHolder.expenseInfoText.setTextColor(ContextCompat.getColor(context, R.color.C_54595b));
            viewHolder.noVisibleIcon.setVisibility(View.INVISIBLE);
        }

            // With rows turned on, the extend lines are rebuilt on each bind, so the shown values
            // always come from the record's current extend data.
            if (extendVisible) {
                viewHolder.extendLayout.setVisibility(View.VISIBLE);
                if (viewHolder.extendLayout.getChildCount() == 0) {
                    addExtendFields(context, viewHolder.extendLayout, consume);
                } else {
                    viewHolder.extendLayout.removeAllViews();
                    addExtendFields(context, viewHolder.extendLayout, consume);
                }
            } else {
                viewHolder.extendLayout.setVisibility(View.GONE);
            }


        // Saves the position for imageClickListener; the tag is rewritten on every bind because
        // the view is recycled.
        viewHolder.imageLayout.setTag(R.id.layout_image, position);
        // The amount string is shown as stored, after a yuan sign, without formatting.
        viewHolder.amountText.setText("¥" + consume.getActlamount());
        // The delete icon shows only while the activity's fields are not locked.
        if (!((DailyReimbursementActivity) context).isFieldsLocked()) {
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showDeleteDialog(position);
                }
            });
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }

        // When unlocked, a tap opens the record editor and a long press copies the record. When
        // locked, a tap opens a read-only screen.
        if (!((DailyReimbursementActivity) context).isFieldsLocked()) {
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Remembers the tapped row in the fragment before the editor opens.
                    fragment.setSelectedIndex(position);
                    fragment.hideGuildTip();
                    Intent intent = new Intent();
                    intent.setClass(context, ConsumptionRecordActivity.class);
                    AppPreferences.getInstance().putString("dailFrom", "DailyReimBursementActivity");
                    intent.putExtra("reqTemplate",template);
                    intent.putExtra("intent_data", consume);
                    EKuaiBaoApplication.setDebugOn(false);
                    // saveExtendFields runs before the editor starts, so values typed into the
                    // extend lines reach the records and the report before the report is passed to
                    // ExprptUtils.saveExprpt.
                    saveExtendFields();
                    ExprptUtils.saveExprpt(context, ((DailyReimbursementActivity) fragment.getActivity()).getEditingExprpt());
                    context.startActivity(intent);
                }
            });
            viewHolder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copying needs either no template or a template that allows copies, and a
                    // sourceCode other than "210"; otherwise false lets the long press go on to
                    // other handlers.
                    if((template==null || template.isIsCanCopy()) && !"210".equals(sourceCode)){
                        // The clone gets a fresh cid and id "0". Invoice data, images, service
                        // dates and card data are cleared, and the document and creation times
                        // become the current epoch milliseconds, so the copy counts zero invoices
                        // in updateTotals.
                        ReqConsume newConsume = consume.clone();
                        newConsume.setCid(EKuaiBaoApplication.generateId(context));
                        newConsume.setId("0");
                        newConsume.setInvoice(null);
                        newConsume.setInvcnt("0");
                        newConsume.setInvcode("");
                        newConsume.setInvoiceno("");
                        newConsume.setInvtype("");
                        newConsume.setInvtaxamt("");
                        newConsume.setImgList(null);
                        newConsume.setSdate(null);
                        newConsume.setEdate(null);
                        newConsume.setOthercardmsg("");
                        newConsume.setDocdate(String.valueOf(new Date().getTime()));
                        newConsume.setCard("0");
                        newConsume.setCreated(String.valueOf(new Date().getTime()));
                        newConsume.setIsjuhe(null);
                        // The copy is inserted right after the original. The long click then
                        // returns true, so the event is consumed.
                        items.add(position + 1, newConsume);
                        ToastManager.peekInstance().showToast("复制成功",Toast.LENGTH_SHORT);
                        // The instanceof test is false for a null fragment, so list height and
                        // totals are refreshed only when a fragment was set.
                        if (fragment instanceof DailyReimbursementFragment) {
                            fragment.refreshListHeight();
                            fragment.hideGuildTip();
                            updateTotals();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Locked rows open ConsumptionRecordActivity1 with only the record. The editor-side
            // saving and the template extra are skipped.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(context, ConsumptionRecordActivity1.class);
                    intent.putExtra("intent_data", consume);
                    context.startActivity(intent);
                }
            });
        }

        // The thumbnail URL is the getImgurl2 of the first photo-type image; the type icon alone
        // is shown when there is none.
        String photoUrl = getPhotoUrl(consume.getImgList());

        if (consume.getImgList() != null && consume.getImgList().size() > 0 && !StringUtils2.isEmpty(photoUrl)) {
            if (viewHolder.imageLayout.getChildCount() > 0) {
                viewHolder.imageLayout.removeAllViews();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.consume_image_type_value, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.consumption_pic);
            ImageView imageType = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView imageBg = (CircleView) view.findViewById(R.id.image_bg);
            DisplayImageOptions options = DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish);
            if (!StringUtils2.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                ((EKuaiBaoApplication) (context
                        .getApplicationContext())).getImageLoader().displayImage("file://" + photoUrl, imageView, options);

            } else {
                ((EKuaiBaoApplication) (context
                        .getApplicationContext())).getImageLoader();
                ImageLoader.getInstance().displayImage(photoUrl, imageView,
                        options);
            }
            // The fee type paints both the type icon and its circular background; a record without
            // a fee type leaves them as inflated.
            if (consume.getEkbFeeType() != null) {
                consume.getEkbFeeType().setImageAndBGColor(imageType, imageBg);
            }
            viewHolder.imageLayout.setOnClickListener(imageClickListener);
            viewHolder.imageLayout.setClickable(true);
            viewHolder.imageLayout.addView(view);
        } else {
            if (viewHolder.imageLayout.getChildCount() > 0) {
                viewHolder.imageLayout.removeAllViews();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.consume_type_value, null);
            viewHolder.imageLayout.addView(view);
            // The listener is cleared and clicks are turned off so a recycled row without photos
            // cannot open the preview.
            viewHolder.imageLayout.setOnClickListener(null);
            viewHolder.imageLayout.setClickable(false);
            ImageView imageType = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView imageBg = (CircleView) view.findViewById(R.id.image_bg);
            if (consume.getEkbFeeType() != null) {
                consume.getEkbFeeType().setImageAndBGColor(imageType, imageBg);
            }
        }
        // Fee type name and date are set only when the record has a fee type.
        if (consume.getEkbFeeType() != null) {
            viewHolder.expenseInfoText.setText(consume.getEkbFeeType().getName());

            String setingCode = consume.getEkbFeeType().getInputtype();
            // Input type "2" shows a date range. Each end uses sdate or edate when present and
            // otherwise the document date, which itself falls back to now. For example, an empty
            // sdate with docdate "1000" starts the range at 1000.
            if (!StringUtils2.isEmpty(setingCode) && setingCode.equals("2")) {
                String docDateStr= StringUtils2.nullToEmpty(consume.getDocdate());
                if(StringUtils2.isEmpty(docDateStr)){
                    docDateStr=String.valueOf(new Date().getTime());
                }
                viewHolder.timeText.setText(DateUtils.formatDateRange(!StringUtils2.isEmpty(consume.getSdate()) ? Long.parseLong(consume.getSdate()):Long.parseLong(docDateStr),
                        !StringUtils2.isEmpty(consume.getEdate()) ? Long.parseLong(consume.getEdate()) :Long.parseLong(docDateStr)));
            } else {
                String docDateStr= StringUtils2.nullToEmpty(consume.getDocdate());
                if(StringUtils2.isEmpty(docDateStr)){
                    docDateStr=String.valueOf(System.currentTimeMillis());
                }
                // A single date is shown for other input types; an empty docdate leaves the time
                // text blank.
                viewHolder.timeText.setText(StringUtils2.isEmpty(consume.getDocdate()) ? "" : DateUtils.formatDate(Long.valueOf(docDateStr)));

            }
        }
        // Records with isjuhe "1" show the no-invoice-needed label instead of invoice details.
        if(consume.getIsjuhe()!=null && consume.getIsjuhe().equals("1")){
            viewHolder.noBillText.setVisibility(View.VISIBLE);
            viewHolder.noBillText.setText("无需发票");
        }else {
            // In QR mode, a record whose showInvtypeCheck is true shows its invoice type with an
            // icon chosen by the invoice's check code.
            if (EKuaiBaoApplication.getInstance().isQR() && consume.showInvtypeCheck()) {
                viewHolder.noBillText.setVisibility(View.GONE);
                if (consume.getInvoice() != null) {
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.invoice_validated);
                    // setCompoundDrawables draws with each drawable's bounds, so the bounds are
                    // set to the intrinsic minimum size first.
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.expire_notice_red);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    Drawable drawable3 = context.getResources().getDrawable(R.drawable.expire_notice);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    if (!StringUtils2.isEmpty(consume.getInvoice().getInvtype())) {

                        viewHolder.invoiceText.setVisibility(View.VISIBLE);
                        viewHolder.invoiceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                ReqInvoice reqInvoice = consume.getInvoice();
                                Intent intent = new Intent(context, InvoiceDetailActivity.class);
                                intent.putExtra("invoice_data", reqInvoice);
                                context.startActivity(intent);
                            }
                        });
                        viewHolder.invoiceText.setText(InvoiceUtils.getInvoiceTypeName(context,
                                consume.getInvoice().getInvtype()));

                        // Check code "0000" uses the invoice_validated icon; "1000", "2000",
                        // "4000" and "5000" use the red notice icon and red text; "3000" uses the
                        // plain notice icon; any other code leaves the icon unchanged.
                        if (consume.getInvoice().getCheckcode() != null
                                && consume.getInvoice().getCheckcode().equals("0000")) {
                            viewHolder.invoiceText.setCompoundDrawables(drawable1, null, null, null);
                        }
                        else if (consume.getInvoice().getCheckcode()!= null && (consume.getInvoice().getCheckcode().equals("1000")
                                || consume.getInvoice().getCheckcode().equals("2000")
                                || consume.getInvoice().getCheckcode().equals("4000"))){
                            viewHolder.invoiceText.setCompoundDrawables(drawable2, null, null, null);
                            viewHolder.invoiceText.setTextColor(ContextCompat.getColor(context, R.color.C_FF7C7C));

                        }
                        else if (consume.getInvoice().getCheckcode() != null
                                && consume.getInvoice().getCheckcode().equals("3000")) {
                            viewHolder.invoiceText.setCompoundDrawables(drawable3, null, null, null);
                        }

                        else if (consume.getInvoice().getCheckcode() != null
                                &&consume.getInvoice().getCheckcode().equals("5000") ){
                            viewHolder.invoiceText.setCompoundDrawables(drawable2, null, null, null);
                            viewHolder.invoiceText.setTextColor(ContextCompat.getColor(context, R.color.C_FF7C7C));
                        }
                    } else {
                        viewHolder.invoiceText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.invoiceText.setVisibility(View.GONE);
                    viewHolder.noBillText.setVisibility(View.GONE);

                }
            } else if (consume.showInvtypeCheck()) {
                viewHolder.invoiceText.setVisibility(View.VISIBLE);
                viewHolder.invoiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ReqInvoice reqInvoice = consume.getInvoice();
                        Intent intent = new Intent(context, InvoiceDetailActivity.class);
                        intent.putExtra("invoice_data", reqInvoice);
                        context.startActivity(intent);
                    }
                });
                viewHolder.invoiceText.setText(InvoiceUtils.getInvoiceTypeName(context,
                        consume.getInvoice().getInvtype()));
            } else {
                viewHolder.invoiceText.setVisibility(View.GONE);
                viewHolder.noBillText.setVisibility(View.GONE);

            }
        }
        // Only a visible no-invoice label is repositioned. Its room is the screen width minus
        // 112dp minus the amount width.
        if (viewHolder.noBillText.getVisibility() == View.VISIBLE) {
            int maxWidth = StringUtils2.getScreenWidth((Activity) context)
                    - DensityUtils.dip2px(context, 112.0F)
                    - StringUtils2.measureWidth(viewHolder.amountText);
            int contentWidth = StringUtils2.measureWidth(viewHolder.timeText)
                    + StringUtils2.measureWidth(viewHolder.noBillText);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: on a 1080px screen where 112dp is 336px and the amount is 200px, the room
            // is 544px; a 300px time plus a 280px label is 580px, so the label goes below the time
            // with a 5dp top margin.
            if (contentWidth > maxWidth) {
                // 放在第二行
                params.addRule(RelativeLayout.BELOW, viewHolder.timeText.getId());
                params.setMargins(0, DensityUtils.dip2px(context, 5.0F), 0, 0);
            } else {
                // 放到第一行
                params.addRule(RelativeLayout.RIGHT_OF, viewHolder.timeText.getId());
                params.setMargins(DensityUtils.dip2px(context, 10.0F), 0, 0, 0);
            }
            viewHolder.noBillText.setLayoutParams(params);
        }

        // The fee type sub-info line shows only when the record has text for it.
        if (StringUtils2.isEmpty(consume.getFeetypeinfo())) {
            viewHolder.feeTypeChildText.setVisibility(View.GONE);
        } else {
            viewHolder.feeTypeChildText.setText(consume.getFeetypeinfo());
            viewHolder.feeTypeChildText.setVisibility(View.VISIBLE);
        }
        // "(已删)" marks a deleted fee type. It is added to the main name when there is no sub-info
        // line, otherwise to the sub-info line after a lookup of the record's feetype code.
        if (viewHolder.feeTypeChildText.getVisibility() == View.GONE) {
            if (consume.getEkbFeeType() != null && consume.getEkbFeeType().getIsdelete() != null
                    && consume.getEkbFeeType().getIsdelete().equals("1")) {
                viewHolder.expenseInfoText.setText(viewHolder.expenseInfoText.getText().toString() + "(已删)");
            }
        } else {
            EkbFeeType feeType = FeeTypeOperator.getFeeType(context, consume.getFeetype());
            if (feeType != null && "1".equals(feeType.getIsdelete())) {
                viewHolder.feeTypeChildText.setText(viewHolder.feeTypeChildText.getText().toString() + "(已删)");
            }
        }
        // The remark hint shows when the parent fee type has remarkoptional equal to 1 and the
        // record has no remark.
        if(parentFeeType!=null && parentFeeType.getRemarkoptional()==1 && StringUtils2.isEmpty(consume.getRemark())){
            viewHolder.descriptionText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.descriptionText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the getImgurl2 of the first photo-type image. It returns null for a null or empty
     * list, or when no image is a photo.
     */
    public String getPhotoUrl(List<Img> imgList) {
        String photoUrl = null;
        if (imgList != null && imgList.size() > 0) {
            for (Img img : imgList) {
                if (img.getType() == Img.ISPHOTOTYPE) {
                    photoUrl = img.getImgurl2();
                    break;
                }
            }
        }
        return photoUrl;
    }

    /**
     * One row is inflated per template field. Each label view is tagged with its field, which
     * validation and save depend on. A consume that has no extend object gets an empty one, and
     * its fields show empty, as a field missing from the extend does.
     */
    private void addExtendFields(Context context, LinearLayout extendLayout, ReqConsume consume) {
        // Nothing is added while fields is null.
        if (fields != null) {
            // The extend object is read once before the loop. For a record with no extend and
            // three fields, each field therefore gets value "" and setExtend is called three
            // times, each call replacing the earlier empty object.
            JSONObject oldExtend = consume.getExtend();
            for (int i = 0; i < fields.size(); i++) {
                final ReqTemplate.Fields field = fields.get(i);
                LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.expense_extend_layout_edit,
                        null);
                final TextView keyText = (TextView) linearLayout.findViewById(R.id.text_key);
                keyText.setText(field.getLabel());
                keyText.setTag(field);
                final TextView valueText = (TextView) linearLayout.findViewById(R.id.text_value);
                // Optional 0 marks a required field with the bare placeholder; other values wrap
                // the placeholder in the optional-item string.
                if (field.getOptional() == 0) {
                    valueText.setHint(field.getPlaceholder());
                } else {
                    valueText.setHint(context.getResources().getString(R.string.template_optional_item,
                            field.getPlaceholder()));
                }
                if (oldExtend != null) {
                    // The shared field takes this record's value here, so it must be displayed
                    // before the next row is bound.
                    TemplateUtils.fillFieldFromConsume(field, consume);
                } else {
                    consume.setExtend(new JSONObject());
                    field.setValue("");
                }

                // The enum is used below to hide values of "CE" fields whose enum is missing,
                // disabled or deleted.
                Enum en = EnumOperator.loadEnumByCode(context, field.getEnumid());
                // Input type 3 is a date shown from epoch milliseconds, and input type 11 is an
                // amount shown with two decimals, rounded half up when it has more; for example
                // "1.5" shows "1.50".
                if (field.getInputtype() == 3 && StringUtils2.isNumeric(field.getValue())) {
                    try {
                        valueText.setText(DateUtils.formatDate(Long.valueOf(field.getValue())));
                    } catch (Exception e) {
                        // An unparseable date value is shown as raw text.
                        valueText.setText(field.getValue());
                    }
                } else if (field.getInputtype() == 11 && StringUtils2.isNumeric(field.getValue())) {
                    valueText.setText(new BigDecimal(field.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                } else if (field.getField().startsWith("CE") && en != null && "0".equals(en.getDisabled())
                        && "0".equals(en.getIsdelete()) || !field.getField().startsWith("CE")) {
                    valueText.setText(field.getValue());
                } else {
                    // Otherwise the key is removed from the record's extend data and the value
                    // text is left as inflated.
                    consume.getExtend().remove(field.getField());
                }

                ImageView rightView = (ImageView) linearLayout.findViewById(R.id.right_view);

                // Each click handler sets the label color to C_b5b5b5, replacing the C_FF334D that
                // validateExtendFields sets on a missing required value. The handlers only change
                // valueText; records are updated later by saveExtendFields.
                switch (field.getInputtype()) {
                // Types 1 and 10 open a text dialog capped at the field's maxlen.
                case 1:
                case 10:
                    rightView.setVisibility(View.GONE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            if (tag != null) {
                                EditDialogManager.getInstance().showEditDialog(context, tag.getLabel(),
                                        tag.getPlaceholder(), valueText.getText().toString(),
                                        new EditDialogManager.OnInputListener() {
                                            @Override
                                            public void onInput(String inputedText) {
                                                valueText.setText(inputedText);
                                            }
                                        }, tag.getMaxlen());
                            }
                        }
                    });
                    break;
                // Type 3 hands the value text to the fragment's date picker.
                case 3:
                    rightView.setVisibility(View.GONE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            if (tag != null && fragment != null) {
                                fragment.pickDate(valueText);
                            }
                        }
                    });
                    break;
                // Type 11 opens the fragment's amount dialog with the current text.
                case 11:
                    rightView.setVisibility(View.GONE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            if (tag != null) {
                                fragment.showDialog(tag.getLabel(), tag.getPlaceholder(),
                                        valueText.getText().toString(), valueText);
                            }
                        }
                    });
                    break;
                // Types 6 and 15 depend on the "IS_ENUM_" config flag for the enum type code.
                // Without it, they open a free text dialog with a "请填写" plus label hint; with it,
                // they open a picker that returns with request code 105.
                case 6:
                case 15:
                    if (!AppConfigOperator.isAvailable(context, "IS_ENUM_" + field.getEnumtypecode())) {
                        rightView.setVisibility(View.GONE);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                                ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                                if (tag != null) {
                                    EditDialogManager.getInstance().showEditDialog(context, tag.getLabel(),
                                            "请填写" + tag.getLabel(), valueText.getText().toString(),
                                            new EditDialogManager.OnInputListener() {
                                                @Override
                                                public void onInput(String inputedText) {
                                                    valueText.setText(inputedText);
                                                }
                                            }, tag.getMaxlen());
                                }
                            }
                        });
                    } else {
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                                ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                                if (tag != null && fragment != null) {
                                    fragment.setTypeView(valueText);
                                    // Enum type code "SYS002" opens the department picker with the
                                    // enum id. Other codes open EnumTypeActivity with the field
                                    // id, type code, report id and type 6.
                                    if (tag.getEnumtypecode().equals("SYS002")) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, EnumDepartmentActivity.class);
                                        intent.putExtra("enumid", tag.getEnumid());
                                        fragment.startActivityForResult(intent,
                                                105);
                                    } else {
                                        Intent intent = new Intent(context, EnumTypeActivity.class);
                                        intent.putExtra("fieldID", tag.getId());
                                        intent.putExtra("enumtypecode", tag.getEnumtypecode());
                                        ReqExprpt exprpt;
                                        // The context type picks the report getter, but both
                                        // branches cast fragment.getActivity(). The report id is
                                        // "0" when there is no report.
                                        if (context instanceof DailyReimbursementActivity) {
                                            exprpt = ((DailyReimbursementActivity) fragment.getActivity())
                                                    .getEditingExprpt();
                                        } else {
                                            exprpt = ((RequestMoneyBillActivity) fragment.getActivity())
                                                    .getCurrentExprpt();
                                        }
                                        intent.putExtra("exprptID", exprpt != null ? exprpt.getId()
                                                : "0");
                                        intent.putExtra("type", 6);
                                        fragment.startActivityForResult(intent,
                                                105);
                                    }
                                }
                            }
                        });
                    }

                    break;
                // Type 12 opens the payee picker with request code 106 and keeps the right arrow
                // visible.
                case 12:
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            if (tag != null && fragment != null) {
                                fragment.setTypeView(valueText);
                                Intent newintent = new Intent(context, EnumTypeActivity.class);
                                newintent.putExtra("type", 12);
                                newintent.putExtra("label", tag.getLabel());
                                fragment.startActivityForResult(newintent, 106);
                            }
                        }
                    });
                    break;
                // Type 18 hands the value text to the fragment's city picker.
                case 18:
                    rightView.setVisibility(View.GONE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            if (tag != null && fragment != null) {
                                fragment.pickCity(valueText);
                            }
                        }
                    });
                    break;
                // Other input types get no click handler and keep the right arrow.
                default:
                    break;
                }
                extendLayout.addView(linearLayout);

            }
        }
    }

    /**
     * The record at the bound position is removed only after the user confirms. It is first added
     * to the application's consume drafts, and totals and list height are refreshed afterwards.
     */
    private void showDeleteDialog(final int position) {
        DialogHelper.showConfirm(context, "移除消费记录", context.getString(R.string.delete_consume_text), "取消",
                context.getString(R.string.remove), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        ((EKuaiBaoApplication) (context.getApplicationContext())).addConsumeDraft(items
                        .get(position));
                        items.remove(position);
                        updateTotals();
                        if (fragment instanceof DailyReimbursementFragment) {
                            fragment.refreshListHeight();
                        }
                    }
                });
    }

    /**
     * Only row views attached to the container are checked. Within a row the check stops at its
     * first empty required field, but later rows are still checked, so several labels can turn red
     * and several toasts can appear.
     */
    public boolean validateExtendFields() {
        boolean valid = true;
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View consumeRow = container.getChildAt(i);
                LinearLayout extendLayout = (LinearLayout) consumeRow.findViewById(R.id.extend_layout);
                if (extendLayout != null && extendLayout.getChildCount() > 0) {
                    for (int j = 0; j < extendLayout.getChildCount(); j++) {
                        View extendRow = extendLayout.getChildAt(j);
                        TextView keyText = ((TextView) extendRow.findViewById(R.id.text_key));
                        String value = ((TextView) extendRow.findViewById(R.id.text_value)).getText().toString();
                        ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                        // A field is required when optional is 0, and a value counts as missing
                        // when StringUtils2.isEmpty reports it empty.
                        if (tag.getOptional() == 0 && StringUtils2.isEmpty(value)) {
                            keyText.setTextColor(ContextCompat.getColor(context, R.color.C_FF334D));
                            Toast toast = Toast.makeText(context, "请填写" + tag.getLabel(), Toast.LENGTH_SHORT);
                            if(toast instanceof Toast){
                                VdsAgent.showToast(toast);
                            }else{
                                toast.show();
                            }
                            valid = false;
                            break;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Copies values from the attached row views back into the records and the editing report. A
     * non-null fragment is required here, because its activity supplies the report.
     */
    public void saveExtendFields() {

        List<ReqConsume> items = getItems();
        if(items!=null){
            ReqExprpt editingExprpt;
            if (fragment.getActivity() instanceof DailyReimbursementActivity) {
                editingExprpt = ((DailyReimbursementActivity) fragment.getActivity()).getEditingExprpt();
            } else {
                editingExprpt = ((RequestMoneyBillActivity) fragment.getActivity()).getCurrentExprpt();
            }
            if (container != null) {
                int index = 0;
                // index advances only for rows that have extend lines, so the k-th such row maps
                // to items.get(k).
                for (int i = 0; i < container.getChildCount(); i++) {
                    View consumeRow = container.getChildAt(i);
                    LinearLayout extendLayout = (LinearLayout) consumeRow.findViewById(R.id.extend_layout);
                    if (extendLayout != null && extendLayout.getChildCount() > 0) {
                        ReqConsume consume = items.get(index);
                        index++;
                        for (int j = 0; j < extendLayout.getChildCount(); j++) {
                            View extendRow = extendLayout.getChildAt(j);
                            TextView keyText = ((TextView) extendRow.findViewById(R.id.text_key));
                            TextView valueText = ((TextView) extendRow.findViewById(R.id.text_value));
                            String value = valueText.getText().toString();

                            ReqTemplate.Fields tag = (ReqTemplate.Fields) keyText.getTag();
                            // Text, city and amount types store the shown text as is. The other
                            // types store structured values or also change the report.
                            switch (tag.getInputtype()) {
                            case 1:
                            case 10:
                                consume.getExtend().put(tag.getField(), value);
                                tag.setValue(value);
                                break;
                            case 3:
                                // The date is parsed from the field's stored value, not the shown
                                // text. A stored value in yyyy.MM.dd form becomes epoch
                                // milliseconds; if parsing throws, or returns null so getTime
                                // throws, the shown text is stored instead.
                                String old = tag.getValue();
                                try {
                                    Date date = DateUtils.parse(old, "yyyy.MM.dd");
                                    consume.getExtend().put(tag.getField(), date.getTime());
                                    tag.setValue(String.valueOf(date.getTime()));
                                } catch (Exception e) {
                                    consume.getExtend().put(tag.getField(), value);
                                    tag.setValue(String.valueOf(value));
                                }
                                break;
                            case 6:
                            case 15:
                                // With the enum flag off, the value is free text, as in case 1.
                                if (!AppConfigOperator.isAvailable(context, "IS_ENUM_" + tag.getEnumtypecode())) {
                                    consume.getExtend().put(tag.getField(), value);
                                    tag.setValue(value);
                                    break;
                                }
                                // The chosen Enum is read from the value text's tag and stored as
                                // an object with code, id and name. Without a tag nothing is
                                // written for this field.
                                Enum result = (Enum) (valueText).getTag();
                                if (result != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("code", result.getCode());
                                    json.put("id", result.getId());
                                    json.put("name", result.getLabel());
                                    consume.getExtend().put(tag.getField(), json);
                                    tag.setValue(result.getLabel());
                                    tag.setEnumid(result.getId() + "");
                                    tag.setEnumtypecode(result.getEnumtypecode());
                                }
                                break;
                            case 12:
                                // A picked payee fills the report's payee fields, with nulls
                                // turned into empty strings, and the record stores the account
                                // name.
                                AddPayeeInfo addPayeeInfo = (AddPayeeInfo) (valueText).getTag();
                                if (addPayeeInfo != null) {
                                    editingExprpt.setPayeeaccname(StringUtils2.nullToEmpty(addPayeeInfo
                                            .getBankacctname()));
                                    editingExprpt.setPayeeaccno(StringUtils2.nullToEmpty(addPayeeInfo.getBankacctno()));
                                    editingExprpt.setPayeebank(StringUtils2.nullToEmpty(addPayeeInfo.getBankname()));
                                    editingExprpt.setPayeebranchname(StringUtils2
                                            .nullToEmpty(addPayeeInfo.getBranchname()));
                                    editingExprpt.setPayeeacctype(StringUtils2
                                            .nullToEmpty(addPayeeInfo.getAccounttype()));
                                    // An empty user id gives payee id 0; otherwise it is parsed as
                                    // a long.
                                    editingExprpt
                                            .setPayeeid(StringUtils2.isEmpty(addPayeeInfo.getUserid()) ? 0L
                                                    : Long.valueOf(addPayeeInfo.getUserid()));
                                    consume.getExtend().put(tag.getField(), addPayeeInfo.getBankacctname());
                                    tag.setValue(addPayeeInfo.getBankacctname());
                                }
                                break;
                            case 18:
                                consume.getExtend().put(tag.getField(), value);
                                tag.setValue(value);
                                break;
                            case 11:
                                consume.getExtend().put(tag.getField(), value);
                                tag.setValue(value);
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                // The report's details become this adapter's item list itself.
                editingExprpt.setDetails(items);
            }
        }

    }
    /**
     * Amounts are added as BigDecimal so decimal strings sum exactly. For example, "10.10" and
     * "5.25" with invcnt "1" and "" give 15.35, one invoice and two records. Empty amounts or
     * counts are skipped, but every record adds to the count.
     */
    public void updateTotals() {
        BigDecimal totalActlAmount = new BigDecimal(0);
        int consumCount = 0;
        int invoiceCount = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ReqConsume consume = items.get(i);
                if (!StringUtils2.isEmpty(consume.getActlamount())) {
                    totalActlAmount = totalActlAmount.add(new BigDecimal(consume.getActlamount()));
                }
                if (!StringUtils2.isEmpty(consume.getInvcnt())) {
                    invoiceCount += Integer.valueOf(consume.getInvcnt());
                }
                consumCount ++;
            }
        }

        // Only these three activity types receive the totals; the two summary variants get an
        // extra 0 argument.
        if (context instanceof CreateExpenseActivity) {
            ((CreateExpenseActivity) context).updateTotalMoney(totalActlAmount.doubleValue(), invoiceCount,
                    consumCount);
        } else if (context instanceof DailyReimbursementActivity) {
            ((DailyReimbursementActivity) context).updateSummary(totalActlAmount.doubleValue(), invoiceCount,
                    consumCount, 0);
        }else if(context instanceof RequestMoneyBillActivity){
            ((RequestMoneyBillActivity) context).updateSummary(totalActlAmount.doubleValue(), invoiceCount,
                    consumCount, 0);
        }
    }


    /**
     * Must be set before rows are tapped or saved; the tap, picker and save paths call it.
     */
    public void setFragment(DailyReimbursementFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Read only by the long-press copy rule.
     */
    public void setSourceCode(String sourceCode){
        this.sourceCode=sourceCode;
    }
    /**
     * Holds the views found once per inflated row. It is stored as the row's tag and read back
     * when the row is recycled.
     */
    public static class ViewHolder {
        TextView amountText;
        TextView noBillText;
        TextView invoiceText;
        TextView expenseInfoText;
        LinearLayout imageLayout;
        TextView timeText;
        ImageView deleteIcon;
        ImageView noVisibleIcon;
        LinearLayout numLayout;
        LinearLayout extendLayout;
        RelativeLayout parentLayout;
        TextView feeTypeChildText;
        TextView descriptionText;
    }
}
