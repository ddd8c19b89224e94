/*
 * Builds the rows of a list of consumption records (ReqConsume): each row shows the amount, a fee
 * type icon or photo thumbnail, a date or date range, an invoice badge and a deleted-suffix. Rows
 * can also carry a block of editable template ("extend") fields. The context that creates the
 * adapter decides the behaviour: row clicks, the delete button and total updates each branch on
 * whether it is a DailyReimbursementActivity, RequestMoneyBillActivity or CreateExpenseActivity.
 * Edits made in the extend fields stay only in the row views until saveExtendValues copies them
 * into each ReqConsume's extend object and into the activity's expense. setFragment must be called
 * before any row click, field click or save, because those paths call the fragment without
 * checking it for null.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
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
import com.belrerix.ekuaibao.view.fragment.ReqMoneyBillConsumerRecordsFragment;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The superclass supplies the items list, inflater, getItem and getItems used here, and it adds a
 * footer row after the items.
 */
public class ConsumeListAdapter extends LoadMoreAdapter<ReqConsume> {
    /**
     * Kept as given at construction; its runtime class selects the click, delete and summary
     * behaviour throughout the adapter.
     */
    private Context context;
    private ReqMoneyBillConsumerRecordsFragment consumerFragment;
    /**
     * When true, every bound row shows and rebuilds its extend-field block; setExtendFields sets
     * it.
     */
    private boolean extendExpanded = false;
    /**
     * One shared list of template field definitions used for every row, so each Fields object is
     * referenced by rows of many different items at once.
     */
    private List<ReqTemplate.Fields> extendFields;
    /**
     * The parent passed to the most recent createItemView call; saveExtendValues reads the
     * attached rows from it, so it stays null until a row has been bound.
     */
    private ViewGroup listContainer;
    /**
     * Opens the image preview for the row whose position was stored on the image layout. Only
     * images of type Img.ISPHOTOTYPE are passed, using getImgurl, while the thumbnail uses
     * getImgurl2. The context is cast to Activity, so it must be one.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A layout that was never bound has no position tag, and the click is ignored.
            if (v.getTag(R.id.layout_image)==null){ return;}
            int pos = (int) v.getTag(R.id.layout_image);
            ReqConsume consume = getItem(pos);
            if (consume!=null&&consume.getImgList()!=null&&consume.getImgList().size()>0) {
                List<Img> imgs = consume.getImgList();
                ArrayList<String> urls = new ArrayList<String>();
                for (Img img : imgs) {
                    if(img.getType()== Img.ISPHOTOTYPE){
                        urls.add(img.getImgurl());
                    }
                }
                // If a record has images but none of photo type, the URL list is empty and the
                // preview is still started with it.
                ImagePreviewActivity.startWithSelectedImages(v, (Activity) context, 500, 0, urls);
            }

        }
    };

    /**
     * The data source argument is not used; the superclass receives null in its place.
     */
    public ConsumeListAdapter(Context context, PullRefreshListener<?> dataSource) {
        super(context, null);
        this.context = context;
    }

    /**
     * A non-empty list replaces the stored fields and expands the rows. A null or empty list only
     * collapses them and leaves the previously stored list in place.
     */
    public void setExtendFields(List<ReqTemplate.Fields> extendFields) {
        if (extendFields != null && extendFields.size() > 0) {
            this.extendFields = extendFields;
            if (extendFields.size() > 0) {
                setExpanded(true);
            } else {
                setExpanded(false);
            }

        } else {
            setExpanded(false);
        }
    }

    public void setExpanded(boolean expanded) {
        this.extendExpanded = expanded;
    }

    /**
     * Gives type 1 only to the row at the items count after the offset from ensureItems, which is
     * the footer row. For example, with an offset of 0 and 5 items, position 5 is type 1 and
     * positions 0 to 4 are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int count = items == null ? 0 : items.size();
        // Footer view's type always is latest, and its number is 1.

        return position - ensureItems() == count ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Though only has one item is type of footer, but its type number is 2.

        // compatible with other subclass implement;
        int othersCount = super.getViewTypeCount();
        // Reserves the two types returned by getItemViewType, plus whatever types the superclass
        // declares.
        return 2 + othersCount;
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
     * Binds one record to a recycled or newly inflated row. Several parts of the row are rebuilt
     * on every bind (the extend block and the image block), so recycled views never keep another
     * record's children.
     */
    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        // Saved so that saveExtendValues can later find the rows currently attached to this
        // parent.
        listContainer = parent;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dail_reimbursement_item, parent, false);
            holder.moneyView = (TextView) convertView.findViewById(R.id.money);
            holder.expenseInfoView = (TextView) convertView.findViewById(R.id.expense_info);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_image);
            holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.extend_layout);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.num_layout);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            holder.noBillView = (TextView) convertView.findViewById(R.id.tv_no_bill);
            holder.feeTypeChildView = (TextView) convertView.findViewById(R.id.feetype_child);
            holder.invoiceView = (TextView) convertView.findViewById(R.id.invoice_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReqConsume data = items.get(position);
        // The position tag is how saveExtendValues maps an extend block back to its item, so it
        // must be refreshed on each bind of a recycled row.
        holder.extendLayout.setTag(R.id.extend_layout, position);
        if (extendExpanded) {
            holder.extendLayout.setVisibility(View.VISIBLE);

            // Both branches end in a fresh build. Old children are removed first so that the
            // fields of the item that last used this row are not kept.
            if (holder.extendLayout.getChildCount() == 0) {
                addExtendViews(context, holder.extendLayout, data);
            } else {
                holder.extendLayout.removeAllViews();
                addExtendViews(context, holder.extendLayout, data);
            }
        } else {
            holder.extendLayout.setVisibility(View.GONE);
        }
        // Read back by imageClickListener to find which record was tapped.
        holder.imageLayout.setTag(R.id.layout_image, position);
        // The amount string is shown after the yuan sign without any formatting.
        holder.moneyView.setText("¥" + data.getActlamount());
        // Only the daily reimbursement screen allows removing a record. The delete icon is hidden
        // in every other context.
        if (context instanceof DailyReimbursementActivity) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        /** 是否要跳转到消费记录？ */
        if (context instanceof DailyReimbursementActivity) {
            // The order matters here. The row position is recorded, the current extend edits are
            // written into the items and the expense, the expense is saved, and only then does the
            // record screen open. The values typed into the visible rows would be lost without
            // saveExtendValues running first.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consumerFragment.setSelectedPosition(position);
                    Intent intent = new Intent();
                    intent.setClass(context, ConsumptionRecordActivity.class);
                    AppPreferences.getInstance().putString("dailFrom", "DailyReimBursementActivity");
                    intent.putExtra("intent_data", data);
                    saveExtendValues();
                    ExprptUtils.saveExprpt(context, ((DailyReimbursementActivity) consumerFragment.getActivity()).getEditingExprpt());
                    context.startActivity(intent);
                }
            });
        } else {
            // Outside the daily reimbursement screen, a record opens in a separate record activity
            // with no saving first.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ConsumptionRecordActivity1.class);
                    intent.putExtra("intent_data", data);
                    context.startActivity(intent);
                }
            });
        }


        // The thumbnail is shown only when a photo-type image with a non-empty second URL exists.
        // Otherwise the row shows only the fee type icon on its coloured circle.
        String firstImgUrl = getFirstPhotoUrl(data.getImgList());
        if (data.getImgList() != null && data.getImgList().size() > 0 && !StringUtils2.isEmpty(firstImgUrl)) {

            if (holder.imageLayout.getChildCount() > 0) {
                holder.imageLayout.removeAllViews();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.consume_image_type_value, null);
            ImageView pic = (ImageView) view.findViewById(R.id.consumption_pic);
            ImageView type = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView circleBg = (CircleView) view.findViewById(R.id.image_bg);
            DisplayImageOptions options = DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish);
            if (!StringUtils2.isEmpty(firstImgUrl) && !firstImgUrl.startsWith("http")) {
                ((EKuaiBaoApplication) context.getApplicationContext()).getImageLoader().displayImage("file://" + firstImgUrl, pic, options);

            } else {
                ((EKuaiBaoApplication) context.getApplicationContext()).getImageLoader().getInstance().displayImage(firstImgUrl, pic, options);
            }
            if (data.getEkbFeeType() != null) {
                data.getEkbFeeType().setImageAndBGColor(type, circleBg);
            }
            // Only rows that show a photo thumbnail are clickable for preview. The other branch
            // clears the listener, so a recycled row does not open another record's images.
            holder.imageLayout.setOnClickListener(imageClickListener);
            holder.imageLayout.setClickable(true);
            holder.imageLayout.addView(view);
        } else {
            if (holder.imageLayout.getChildCount() > 0) {
                holder.imageLayout.removeAllViews();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.consume_type_value, null);
            holder.imageLayout.addView(view);
            holder.imageLayout.setOnClickListener(null);
            holder.imageLayout.setClickable(false);
            ImageView type = (ImageView) view.findViewById(R.id.consumption_type);
            CircleView circleBg = (CircleView) view.findViewById(R.id.image_bg);
            if (data.getEkbFeeType() != null) {
                data.getEkbFeeType().setImageAndBGColor(type, circleBg);
            }
        }

        // The name, the date text and the deleted-suffix check below all depend on the record
        // having a fee type. Without one, the name and time views are not set on this bind.
        if (data.getEkbFeeType() != null) {
            holder.expenseInfoView.setText(data.getEkbFeeType().getName());
            String type = data.getEkbFeeType().getInputtype();
            if (!StringUtils2.isEmpty(type) && type.equals("2")) {// inputtype 2 shows a start/end date range
                String docdate = StringUtils2.nullToEmpty(data.getDocdate());
                if (StringUtils2.isEmpty(docdate)) {
                    docdate = String.valueOf(new Date().getTime());
                }
                // The range ends fall back to docdate and docdate falls back to the current time.
                // For example, with an sdate but no edate, the range runs from sdate to docdate. A
                // non-numeric stored value throws here.
                long beginTime = Long.parseLong(StringUtils2.isEmpty(data.getSdate()) ? docdate : data.getSdate());
                long endTime = Long.parseLong(StringUtils2.isEmpty(data.getEdate()) ? docdate : data.getEdate());
                holder.timeView.setText(DateUtils.formatDateRange(beginTime, endTime));
            } else {
                // The current time is substituted only so that the parse cannot fail. When docdate
                // is empty, the time text is set to empty anyway.
                String docdate = StringUtils2.nullToEmpty(data.getDocdate());
                if (StringUtils2.isEmpty(docdate)) {
                    docdate = String.valueOf(System.currentTimeMillis());
                }
                long time = Long.valueOf(docdate);
                holder.timeView.setText(StringUtils2.isEmpty(data.getDocdate()) ? "" : DateUtils.formatDate(time));
            }
        }

        /** 发票 */
        if (data.getIsjuhe() != null && data.getIsjuhe().equals("1")) {
            // A record marked isjuhe "1" only shows the no-invoice-needed label. The invoice badge
            // is not touched in this branch.
            holder.noBillView.setVisibility(View.VISIBLE);
            holder.noBillView.setText("无需发票");
        } else {
            // In QR mode the badge appears only for a record with an invoice whose invtype is set,
            // and its icon follows the check code.
            if (EKuaiBaoApplication.getInstance().isQR()) {
                if (data.showInvtypeCheck()) {
                    holder.noBillView.setVisibility(View.GONE);
                    if (data.getInvoice() != null) {
                        Drawable invoiceValidated = context.getResources().getDrawable(R.drawable.invoice_validated);
                        invoiceValidated.setBounds(0, 0, invoiceValidated.getMinimumWidth(), invoiceValidated.getMinimumHeight());
                        Drawable expire_notice_red = context.getResources().getDrawable(R.drawable.expire_notice_red);
                        expire_notice_red.setBounds(0, 0, expire_notice_red.getMinimumWidth(), expire_notice_red.getMinimumHeight());
                        Drawable expire_notice = context.getResources().getDrawable(R.drawable.expire_notice);
                        expire_notice.setBounds(0, 0, expire_notice.getMinimumWidth(), expire_notice.getMinimumHeight());

                        if (!StringUtils2.isEmpty(data.getInvoice().getInvtype())) {
                            holder.invoiceView.setVisibility(View.VISIBLE);
                            holder.invoiceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReqInvoice invoice = data.getInvoice();
                                    Intent intent = new Intent(context, InvoiceDetailActivity.class);
                                    intent.putExtra("invoice_data", invoice);
                                    context.startActivity(intent);
                                }
                            });
                            holder.invoiceView.setText(InvoiceUtils.getInvoiceTypeName(context, data.getInvoice().getInvtype()));
                            // "0000" gets the validated icon; "1000", "2000", "4000" and "5000"
                            // get the red notice icon; "3000" gets the plain notice icon. Any
                            // other code sets no icon here.
                            if (data.getInvoice().getCheckcode()!=null && data.getInvoice().getCheckcode().equals("0000")) {
                                holder.invoiceView.setCompoundDrawables(invoiceValidated, null, null, null);
                            } else if (data.getInvoice().getCheckcode()!= null && (data.getInvoice().getCheckcode().equals("1000") || data.getInvoice().getCheckcode().equals("2000") || data.getInvoice().getCheckcode().equals("4000"))) {
                                holder.invoiceView.setCompoundDrawables(expire_notice_red, null, null, null);
                            } else if (data.getInvoice().getCheckcode()!= null && data.getInvoice().getCheckcode().equals("3000")) {
                                holder.invoiceView.setCompoundDrawables(expire_notice, null, null, null);
                            } else if (data.getInvoice().getCheckcode() != null && data.getInvoice().getCheckcode().equals("5000")) {
                                holder.invoiceView.setCompoundDrawables(expire_notice_red, null, null, null);
                            }
                        } else {
                            holder.invoiceView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.invoiceView.setVisibility(View.GONE);
                        holder.noBillView.setVisibility(View.GONE);
                    }
                } else {
                    holder.invoiceView.setVisibility(View.GONE);
                    holder.noBillView.setVisibility(View.GONE);
                }
            } else {
                // Outside QR mode the badge shows the invoice type name with no check-code icon,
                // and it reads the invoice without a null check.
                if (data.showInvtypeCheck()) {
                    holder.invoiceView.setVisibility(View.VISIBLE);
                    holder.invoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReqInvoice invoice = data.getInvoice();
                            Intent intent = new Intent(context, InvoiceDetailActivity.class);
                            intent.putExtra("invoice_data", invoice);
                            context.startActivity(intent);
                        }
                    });
                    holder.invoiceView.setText(InvoiceUtils.getInvoiceTypeName(context, data.getInvoice().getInvtype()));
                } else {
                    holder.invoiceView.setVisibility(View.GONE);
                    holder.noBillView.setVisibility(View.GONE);
                }
            }
        }

        /** 子类型名称不为空时 */
        String feetypeinfo = data.getFeetypeinfo();
        // A non-empty feetypeinfo is shown as the child fee type name under the main name.
        if (StringUtils2.isEmpty(feetypeinfo)) {
            holder.feeTypeChildView.setVisibility(View.GONE);
        } else {
            holder.feeTypeChildView.setText(data.getFeetypeinfo());
            holder.feeTypeChildView.setVisibility(View.VISIBLE);
        }
        /** 已删后缀 */
        if (holder.feeTypeChildView.getVisibility() == View.GONE) {
            // The deleted suffix goes on whichever name is visible. It goes on the parent fee type
            // name when there is no child name, and otherwise on the child name, based on the fee
            // type looked up by code.
            if (data.getEkbFeeType() != null && "1".equals(data.getEkbFeeType().getIsdelete())) {
                holder.expenseInfoView.setText(holder.expenseInfoView.getText().toString() + "(已删)");
            }
        } else {
            // Looks up the fee type by code from the database; a missing fee type throws here. A
            // null isdelete counts as not deleted.
            if ("1".equals(FeeTypeOperator.getFeeType(context, data.getFeetype()).getIsdelete())) {
                holder.feeTypeChildView.setText(holder.feeTypeChildView.getText().toString() + "(已删)");
            }
        }
        return convertView;
    }

    /**
     * Returns the second URL of the first photo-type image. It returns null when the list is null,
     * empty or has no photo, and then the caller shows the fee type icon instead.
     */
    public String getFirstPhotoUrl(List<Img> imgList) {
        if (imgList != null && imgList.size() > 0) {
            for (Img img : imgList) {
                if (img.getType() == Img.ISPHOTOTYPE) {
                    return img.getImgurl2();
                }
            }
        }
        return null;
    }

    /**
     * Appends one editable row per shared template field to the layout, fills in its current value
     * and attaches a click action that depends on the input type. The Fields objects hold each
     * value, so building rows for one record writes that record's values into the objects shared
     * by every row.
     */
    private void addExtendViews(final Context context, LinearLayout layout, final ReqConsume data) {
        if (extendFields != null) {
            // The extend object is read once, before the loop. So when the record starts without
            // one, every field of this record is cleared, not only the first.
            JSONObject extend = data.getExtend();
            for (int i = 0; i < extendFields.size(); i++) {
                ReqTemplate.Fields fields = extendFields.get(i);
                LinearLayout extendItemView = (LinearLayout) View.inflate(context, R.layout.expense_extend_layout_edit, null);
                final TextView keyView = (TextView) extendItemView.findViewById(R.id.text_key);
                keyView.setText(fields.getLabel());
                keyView.setTag(fields);
                final TextView valueView = (TextView) extendItemView.findViewById(R.id.text_value);
                // Required fields (optional 0) show the placeholder as their hint. Other fields
                // wrap it in the optional-item string.
                if (fields.getOptional() == 0) {
                    valueView.setHint(fields.getPlaceholder());
                } else {
                    valueView.setHint(context.getResources().getString(R.string.template_optional_item, fields.getPlaceholder()));
                }

                // When the record has no extend object yet, an empty one is created so
                // saveExtendValues can write into it; in that case the field's value is cleared.
                if (extend != null) {
                    TemplateUtils.fillFieldFromConsume(fields, data);
                } else {
                    data.setExtend(new JSONObject());
                    fields.setValue("");
                }
                // Date fields store epoch milliseconds and are shown formatted. A numeric value
                // that still fails to convert is shown raw.
                if (fields.getInputtype() == 3 && StringUtils2.isNumeric(fields.getValue())) {
                    //需要转换一下
                    try {
                        long time = Long.valueOf(fields.getValue());
                        valueView.setText(DateUtils.formatDate(time));
                    } catch (Exception e) {
                        valueView.setText(fields.getValue());
                    }
                } else if (fields.getInputtype() == 11) {
                    String value = fields.getValue();
                    // Amount fields are shown with two decimals, for example "12.5" shows as
                    // "12.50". An empty value is shown empty, a value with more than two decimals
                    // is shown as it is, and a non-numeric value throws.
                    if (StringUtils2.isEmpty(value)) {
                        valueView.setText("");
                    } else {
                        BigDecimal val = new BigDecimal(value);
                        if (val.scale() < 2) {
                            val = val.setScale(2);
                        }
                        valueView.setText(val.toString());
                    }
                } else {
                    valueView.setText(fields.getValue());
                }
                ImageView rightView = (ImageView) extendItemView.findViewById(R.id.right_view);
                // Input types with no case here get no click action and stay read-only.
                switch (fields.getInputtype()) {
                    // The fragment's date picker writes straight into valueView, and
                    // saveExtendValues later parses that text back.
                    case 3://日期
                        rightView.setVisibility(View.GONE);
                        extendItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                if (fieldValue != null && consumerFragment != null)
                                    consumerFragment.selectDate(valueView);
                            }
                        });
                        break;
                    // The fragment's dialog edits the amount text in place. The fragment must be
                    // set, because this path does not check it for null.
                    case 11://金额
                        rightView.setVisibility(View.GONE);
                        extendItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                if (fieldValue != null) {
                                    consumerFragment.showSelectDialog(fieldValue.getLabel(), fieldValue.getPlaceholder(), valueView.getText().toString(), valueView);
                                }
                            }
                        });
                        break;
                    // Both text kinds use the same edit dialog, limited to the field's maxlen, and
                    // the result replaces the shown text.
                    case 1://单行文本
                    case 10://多行文本
                        rightView.setVisibility(View.GONE);
                        extendItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                if (fieldValue != null) {
                                    EditDialogManager.getInstance().showEditDialog(context, fieldValue.getLabel(), fieldValue.getPlaceholder(), valueView.getText().toString(), new EditDialogManager.OnInputListener() {
                                        @Override
                                        public void onInput(String text) {
                                            valueView.setText(text);
                                        }
                                    }, fieldValue.getMaxlen());

                                }
                            }
                        });
                        break;
                    case 6:
                    case 15://常用枚举
                        // When the app config does not enable the enum for this type code, the
                        // field falls back to free text. The prompt reads "请填写" followed by the
                        // label.
                        if (!AppConfigOperator.isAvailable(context, "IS_ENUM_" + fields.getEnumtypecode())) {
                            rightView.setVisibility(View.GONE);
                            extendItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                    if (fieldValue != null) {
                                        EditDialogManager.getInstance().showEditDialog(context, fieldValue.getLabel(), "请填写" + fieldValue.getLabel(), valueView.getText().toString(), new EditDialogManager.OnInputListener() {
                                            @Override
                                            public void onInput(String text) {
                                                valueView.setText(text);
                                            }
                                        }, fieldValue.getMaxlen());

                                    }
                                }
                            });
                        } else {
                            // The picker's result comes back to the fragment with request code
                            // 105. setEnumTextView tells the fragment which view should receive
                            // the choice, and saveExtendValues later reads the chosen Enum from
                            // that view's tag.
                            extendItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                    if (fieldValue != null && consumerFragment != null) {
                                        consumerFragment.setEnumTextView(valueView);
                                        // The "SYS002" type code opens the department picker by
                                        // enum id instead of the generic enum list.
                                        if (fieldValue.getEnumtypecode().equals("SYS002")) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, EnumDepartmentActivity.class);
                                            intent.putExtra("enumid", fieldValue.getEnumid());
                                            consumerFragment.startActivityForResult(intent, 105);
                                        } else {
                                            Intent intent = new Intent(context, EnumTypeActivity.class);
                                            intent.putExtra("fieldID", fieldValue.getId());
                                            intent.putExtra("enumtypecode", fieldValue.getEnumtypecode());
                                            // The expense id defaults to "0" when the activity has
                                            // no current expense. A context other than the daily
                                            // reimbursement screen is assumed to be hosted by a
                                            // RequestMoneyBillActivity, and the cast fails
                                            // otherwise.
                                            String exprptId = "0";
                                            ReqExprpt expense = null;
                                            if (context instanceof DailyReimbursementActivity) {
                                                DailyReimbursementActivity activity = (DailyReimbursementActivity) consumerFragment.getActivity();
                                                expense = activity.getEditingExprpt();
                                            } else {
                                                RequestMoneyBillActivity activity = (RequestMoneyBillActivity) consumerFragment.getActivity();
                                                expense = activity.getCurrentExprpt();
                                            }
                                            if (expense != null) {
                                                exprptId = expense.getId();
                                            }

                                            intent.putExtra("exprptID", exprptId);
                                            intent.putExtra("type", 6);
                                            consumerFragment.startActivityForResult(intent, 105);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    // The payee picker returns with request code 106. saveExtendValues expects an
                    // AddPayeeInfo on the value view's tag and copies it onto the expense.
                    case 12://收款方
                    {
                        extendItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) keyView.getTag();
                                if (fieldValue != null && consumerFragment != null) {
                                    consumerFragment.setEnumTextView(valueView);
                                    Intent intent = new Intent(context, EnumTypeActivity.class);
                                    intent.putExtra("type", 12);
                                    intent.putExtra("label", fieldValue.getLabel());
                                    consumerFragment.startActivityForResult(intent, 106);
                                }
                            }
                        });
                        break;
                    }
                }


                layout.addView(extendItemView);
            }
        }
    }

    /**
     * On confirm, the record is handed to the application's draft store before it is removed, the
     * totals are recomputed and the fragment resizes the list. The position is the one captured
     * when the row was bound.
     */
    private void showDeleteDialog(final int position) {
        DialogHelper.showConfirm(context, "移除消费记录", context.getString(R.string.delete_consume_text),
                "取消", context.getString(R.string.remove),
                new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        ((EKuaiBaoApplication) context.getApplicationContext()).addConsumeDraft(items.get(position));
                        items.remove(position);
                        refreshTotals();
                        // The instanceof test is false when no fragment has been set, so it
                        // doubles as a null check.
                        if (consumerFragment instanceof ReqMoneyBillConsumerRecordsFragment) {
                            consumerFragment.updateListHeight();
                        }
                    }
                });
    }

    /**
     * Copies what the attached rows currently show back into each record's extend object and the
     * shared Fields, and payee data into the expense. Then it sets all items as the expense
     * details. The fragment must be set. Rows that are not attached to listContainer keep their
     * previously stored values.
     */
    public void saveExtendValues() {
        List<ReqConsume> datas = getItems();
        // With no items, nothing is read and the expense details are left unchanged.
        if (datas == null || datas.size() == 0) {
            return;
        }
        // The expense comes from the host activity. Any host other than DailyReimbursementActivity
        // must be a RequestMoneyBillActivity, or the cast fails.
        ReqExprpt expense = null;
        if (consumerFragment.getActivity() instanceof DailyReimbursementActivity) {
            expense = ((DailyReimbursementActivity) consumerFragment.getActivity()).getEditingExprpt();
        } else {
            expense = ((RequestMoneyBillActivity) consumerFragment.getActivity()).getCurrentExprpt();
        }
        // No row has been bound yet, so there are no views to read.
        if (listContainer == null) {
            return;
        }
        int dataPos = 0;
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            // Rows without an extend block, such as the footer, or with an empty one, are skipped.
            LinearLayout layout = (LinearLayout) listContainer.getChildAt(i).findViewById(R.id.extend_layout);
            if (layout != null && layout.getChildCount() > 0) {
                // Extend layouts are matched to items by the item position stored on the layout
                // in createItemView.
                dataPos = (Integer) layout.getTag(R.id.extend_layout);
                ReqConsume consume = datas.get(dataPos);
                // The children were added by addExtendViews, which also made sure the record's
                // extend object is not null, so the put calls below have a target.
                for (int k = 0; k < layout.getChildCount(); k++) {
                    View itemView = layout.getChildAt(k);
                    TextView keyView = (TextView) itemView.findViewById(R.id.text_key);
                    TextView valueView = (TextView) itemView.findViewById(R.id.text_value);
                    String value = valueView.getText().toString();

                    // The key view's tag is the Fields object set in addExtendViews, so setValue
                    // here changes the definition that is shared with every other row.
                    Object tag = keyView.getTag();
                    ReqTemplate.Fields fieldValue = (ReqTemplate.Fields) tag;
                    switch (fieldValue.getInputtype()) {
                        case 3: {//（日期）
                            String dateTag = value;
                            try {
                                // Date fields are parsed from the text view in "yyyy.MM.dd" form;
                                // a value that fails to parse is skipped silently and the extend
                                // entry keeps its old value.
                                Date date = DateUtils.parse(dateTag, "yyyy.MM.dd");
                                consume.getExtend().put(fieldValue.getField(), date.getTime());
                                fieldValue.setValue(String.valueOf(date.getTime()));
                            } catch (Exception e) {
                            }
                        }
                        break;
                        case 1://文本单行
                        case 10://文本多行
                        {
                            // Text and amount values are stored exactly as shown. An amount shown
                            // as "12.50" is stored as the string "12.50".
                            consume.getExtend().put(fieldValue.getField(), value);
                            fieldValue.setValue(value);
                        }
                        break;
                        case 6:
                        case 15://常用枚举
                            // The enum branch must match the one taken in addExtendViews, so the
                            // same config key is checked. If no Enum was chosen, the field is left
                            // untouched.
                            String isEnumeration = "IS_ENUM_" + fieldValue.getEnumtypecode();
                            if (!AppConfigOperator.isAvailable(context, isEnumeration)) {
                                consume.getExtend().put(fieldValue.getField(), value);
                                fieldValue.setValue(value);
                            } else {
                                // A chosen Enum is stored as an object holding its code, id and
                                // label. The field keeps the label for display, and it also keeps
                                // the id and type code for the next picker launch.
                                com.belrerix.ekuaibao.database.dao.Enum itemEnum = (com.belrerix.ekuaibao.database.dao.Enum) valueView.getTag();
                                if (itemEnum != null) {
                                    JSONObject itemValue = new JSONObject();
                                    itemValue.put("code", itemEnum.getCode());
                                    itemValue.put("id", itemEnum.getId());
                                    itemValue.put("name", itemEnum.getLabel());
                                    consume.getExtend().put(fieldValue.getField(), itemValue);
                                    fieldValue.setValue(itemEnum.getLabel());

                                    fieldValue.setEnumid(String.valueOf(itemEnum.getId()));
                                    fieldValue.setEnumtypecode(itemEnum.getEnumtypecode());
                                }
                            }
                            break;
                        case 11: { //金额
                            consume.getExtend().put(fieldValue.getField(), value);
                            fieldValue.setValue(value);
                        }
                        break;
                        case 12: {//收款方
                            // The payee's bank details go onto the expense itself, and only the
                            // account name goes into the record's extend. An empty user id becomes
                            // payee id 0, and a non-numeric one throws.
                            AddPayeeInfo info = (AddPayeeInfo) valueView.getTag();
                            if (info != null) {
                                expense.setPayeeaccname(StringUtils2.nullToEmpty(info.getBankacctname()));
                                expense.setPayeeaccno(StringUtils2.nullToEmpty(info.getBankacctno()));
                                expense.setPayeebank(StringUtils2.nullToEmpty(info.getBankname()));
                                expense.setPayeebranchname(StringUtils2.nullToEmpty(info.getBranchname()));
                                expense.setPayeeacctype(StringUtils2.nullToEmpty(info.getAccounttype()));
                                expense.setPayeeid(StringUtils2.isEmpty(info.getUserid()) ? 0 : Long.valueOf(info.getUserid()));
                                consume.getExtend().put(fieldValue.getField(), info.getBankacctname());
                                fieldValue.setValue(info.getBankacctname());
                            }
                        }
                        break;
                    }
                }
            }
        }
        // All items are attached, including those whose rows were not attached and so were not
        // read above.
        expense.setDetails(datas);
    }

    /**
     * Sums the amounts and invoice counts and counts the records, then pushes them to whichever
     * host activity matches. For example, amounts "10.5" and "20" with invoice counts "1" and ""
     * give a total of 30.5, 1 invoice and 2 records.
     */
    public void refreshTotals() {
        BigDecimal dtotal = new BigDecimal(0);
        int cnt = 0;
        int canrec = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i += 1) {
                ReqConsume item = items.get(i);
                // Empty amounts and counts add nothing, but the record is still counted.
                // Non-numeric strings throw.
                if (!StringUtils2.isEmpty(item.getActlamount())) {
                    dtotal = dtotal.add(new BigDecimal(item.getActlamount()));
                }
                if (!StringUtils2.isEmpty(item.getInvcnt())) {
                    canrec += Integer.valueOf(item.getInvcnt());
                }
                // BigDecimal keeps the sum exact; it is converted to double only when passed to
                // the activity.
                cnt++;
            }
        }
        // Any other context receives no update.
        if (context instanceof CreateExpenseActivity) {
            CreateExpenseActivity activity = (CreateExpenseActivity) context;
            activity.updateTotalMoney(dtotal.doubleValue(), canrec, cnt);
        } else if (context instanceof DailyReimbursementActivity) {
            DailyReimbursementActivity activity = (DailyReimbursementActivity) context;
            activity.updateSummary(dtotal.doubleValue(), canrec, cnt, 0);
        } else if (context instanceof RequestMoneyBillActivity) {
            RequestMoneyBillActivity activity = (RequestMoneyBillActivity) context;
            activity.updateSummary(dtotal.doubleValue(), canrec, cnt, 0);
        }

    }

    /**
     * Must be called before rows are clicked or saved. Row navigation, the field pickers and
     * saveExtendValues all call the fragment, and most of those paths do not check it for null.
     */
    public void setFragment(ReqMoneyBillConsumerRecordsFragment consumerFragment) {
        this.consumerFragment = consumerFragment;
    }

    /**
     * Holds the child views found once when a row is inflated, so that rebinding a recycled row
     * skips the lookups.
     */
    public static class ViewHolder {
        TextView feeTypeChildView;
        TextView moneyView;
        TextView expenseInfoView;
        TextView timeView;
        ImageView deleteView;
        LinearLayout imageLayout;
        LinearLayout numLayout;
        LinearLayout extendLayout;
        RelativeLayout parentLayout;
        TextView noBillView;
        TextView invoiceView;
    }

}
