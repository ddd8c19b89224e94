/*
 * Builds a loan form at run time from a template's field list, collects what the user entered into
 * the current loan, and drives saving and submitting through the hosting LoanActivity, which every
 * handler casts getActivity() to. loadTemplate turns each field descriptor into a row through
 * addFieldView; each row keeps its descriptor as its tag and its value in an et_info box, and
 * collectFormData reads both back in row order. Picker screens are opened with request codes, and
 * onActivityResult writes each result into the box remembered when that picker opened. Photos and
 * attachments live in PhotoManager's shared static lists and are shown by a ThumbnailAdapter. A
 * submit runs collectFormData, then requestApprovalType, then the server reply in onUpdateUi, then
 * saveImages waiting for uploads, then saveHandler calling LoanActivity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByTempIdResponseModel;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.belrerix.ekuaibao.model.AttachmentInfo;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.EnumRequest;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.activity.BusinessTripSelectActivity;
import com.belrerix.ekuaibao.view.activity.CityActivity;
import com.belrerix.ekuaibao.view.activity.DateSelectActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.activity.FilePreviewActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.activity.LoanActivity;
import com.belrerix.ekuaibao.view.activity.PhotoAlbumActivity;
import com.belrerix.ekuaibao.view.activity.SelectClientActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RetryImageDialog;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 借款模板
 */
public class LoanTemplateFragment extends BaseFragment<EnumRequest> implements
        RetryImageDialog.RetryListener {

    /**
     * Holds one row per rendered template field; collectFormData walks its children in order and
     * casts each child's tag back to the ReqTemplate.Fields it was built from.
     */
    private LinearLayout fieldContainer;
    /**
     * Fixed attachment area below the fields, filled once in createView by addAttachmentSection.
     */
    private LinearLayout attachmentLayout;
    /**
     * Set when an enum row is tapped, so the result for request code 100 knows which box to fill;
     * payeeTextView, dateTextView and tripTextView play the same role for codes 101, 118 and 102.
     */
    private EditText enumTextView;
    private EditText payeeTextView;
    private EditText dateTextView;
    /**
     * Target file of the last camera capture. buildCameraIntent assigns it before the camera
     * starts, the code-1112 result reads it back, onSaveInstanceState persists its path, and once
     * it is set addImagePath broadcasts a media scan for it.
     */
    protected File cameraFile;
    /**
     * Last Enum returned by EnumTypeActivity; loadTemplate resets it to null whenever a new
     * template is shown.
     */
    private Enum selectedEnum;
    private EditText tripTextView;
    /**
     * Loan taken from LoanActivity in createView; row listeners read its status to lock rows,
     * while collectFormData and the save handler fetch the activity's current loan again.
     */
    private ReqLoan loan;
    private NoneScrollGridView photoGridView;
    /**
     * Photo source sheet, built on first use in choosePhoto and reused afterwards.
     */
    private PhotoSourceDialog actionSheet;
    private RetryImageDialog photoDialog;
    /**
     * Shown while imported images compress; it is set back to null whenever it is dismissed, so
     * the next import creates a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * Selected trip application(s): seeded from the loan's applybillid in loadTemplate, replaced
     * by the code-102 picker result, and replaced again by the trip row's tag in collectFormData.
     */
    private ReqBusinessTrip businessTrip;
    /**
     * Field descriptors in display order as built by loadTemplate; the loan amount descriptor is
     * always among them.
     */
    private List<ReqTemplate.Fields> templateFields;
    /**
     * Field key of the enum row last tapped, used as the key under which the picked enum's id is
     * stored in enumIdMap.
     */
    private String pendingEnumField;
    /**
     * Field key to enum id, written by the enum picker result and by the department default in
     * addEnumField.
     */
    private Map<String, String> enumIdMap = new HashMap<>();
    /**
     * Field key to initial value, filled by loadTemplate before each row is built so the add*Field
     * methods can prefill it; keys are overwritten between templates, never cleared.
     */
    private Map<String, String> fieldValueMap = new HashMap<>();
    /**
     * Value box of the submitter row, assigned when that row is built, so with several type-17
     * rows only the last one receives picker results.
     */
    private TextView clientTextView;
    /**
     * Submitter chosen for the type-17 row, set from the code-103 result or by parseClientUser,
     * and written to extend as JSON in collectFormData.
     */
    private BusinessTripBean.UserBean payeeUser;
    /**
     * Payee last chosen or defaulted; its id is passed to the payee picker. It starts as an empty
     * object rather than null.
     */
    private AddPayeeInfo selectedPayee = new AddPayeeInfo();
    private boolean needsApproval = false; // 为 true 时确认后直接送审，否则选择审批人
    /**
     * Copied from collectFormData's argument; saveHandler reads it to choose between a local save
     * and the approval path.
     */
    private boolean isSubmitting; // 是否正在提交
    private TextView cityTextView;
    /**
     * Reset at the start of collectFormData and set whenever a type-13 row is walked, whether or
     * not a trip was picked; exposed through hasTripFlag.
     */
    private boolean hasTripSelected = false;
    /**
     * Thumbnail adapter; each setupImageAdapter call replaces it, so the grid set up last is the
     * one that refreshImageGrid sizes.
     */
    private ThumbnailAdapter imageAdapter;

    /**
     * Builds the request manager and asks for an image upload token at once; the reply arrives in
     * onUpdateUi as an ImgResponseModel and is stored through setPageName.
     */
    @Override
    public EnumRequest createManager(EKuaiBaoRequest presenter) {
        EnumRequest enumRequest = new EnumRequest(getActivity(), presenter);
        enumRequest.getImageToken();
        return enumRequest;
    }

    //行程申请单
    public ReqBusinessTrip getBusinessTrip() {
        // Returns whatever businessTrip last held: the loan's linked application, a picker result,
        // or the trip row's tag, which can be null.
        return businessTrip;
    }

    /**
     * Registers the payee-update action so onOtherBroadcast can refill the payee row when that
     * broadcast arrives.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE");
    }

    /**
     * Receives the what==0 message that saveImages posts once no upload is pending, rebuilds the
     * loan's image list, then picks how to send the loan. Without a pending submit it saves: a
     * loan whose activity status is empty is saved with "100", a loan in status "210" goes through
     * submitLoanWithMode with "400", and any other keeps the activity's status. With a submit,
     * needsApproval chooses between a confirmation dialog and the approver picker.
     */
    @SuppressLint("HandlerLeak")
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getApp().dismissLoading("saveimage");
                // 重新构建图片列表
                boolean flag = buildImageList(((LoanActivity) getActivity()).getCurrentLoan());
                if (flag) {
                    if (!isSubmitting) {
                        // 本地保存
                        // 新建单据直接以 100 保存
                        if (StringUtils2.isEmpty(((LoanActivity) getActivity()).getStatus())) {
                            ((LoanActivity) getActivity()).submitLoan("100", "", "");
                        } else {
                            if (loan != null && "210".equals(loan.getStatus())) {
                                ((LoanActivity) getActivity()).submitLoanWithMode("400", "", "", true);
                            } else {
                                ((LoanActivity) getActivity()).submitLoan(((LoanActivity) getActivity()).getStatus(), "", "");
                            }
                        }
                    } else {
                        String info;
                        // With needsApproval the user confirms first; the dialog text differs for
                        // status "210", and confirming submits "210" for such loans and "200" for
                        // all others.
                        if (needsApproval) {
                            if (loan != null && "210".equals(loan.getStatus())) {
                                info = "单据将送审给操作返回修改的审批人";
                            } else {
                                info = "审批人将由固定审批流引擎自动匹配";
                            }
                            DialogHelper.showConfirm(getActivity(), "送审借款单", info,
                                    "取消", "送审", new CommonDialogManager.OnConfirmListener() {
                                        @Override
                                        public void onClick3(MessageDialog dialog) {
                                            dialog.dismiss();
                                            if (loan != null && "210".equals(loan.getStatus())) {
                                                ((LoanActivity) getActivity()).submitLoan("210", "", "");
                                            } else {
                                                ((LoanActivity) getActivity()).submitLoan("200", "", "");
                                            }
                                        }
                                    });
                        } else {
                            // Without needsApproval a "210" loan is resubmitted at once with
                            // "210"; any other loan opens the activity's user picker with id 1234
                            // instead of submitting here.
                            Logger.debug("hcc","update-->>>"+loan.getStatus());
                            if (loan != null && "210".equals(loan.getStatus())) {
                                ((LoanActivity) getActivity()).submitLoan("210", "", "");
                            } else {
                                ((LoanActivity) getActivity()).showOrgUserDialog(1234, null);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Inflates the form, takes the current loan from LoanActivity and builds the fixed attachment
     * area; template rows come later from loadTemplate, which needs fieldContainer to be set here.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.template_layout, null);
        loan = ((LoanActivity)getActivity()).getCurrentLoan();

        fieldContainer = (LinearLayout) view.findViewById(R.id.ll_template_type);
        attachmentLayout = (LinearLayout) view.findViewById(R.id.attachment_layout);
        addAttachmentSection(attachmentLayout);

        return view;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Rebuilds every row from a template, or from a fixed default form when data is null,
     * recording each field's initial value before its row is built.
     */
    public void loadTemplate(ReqTemplate data) {
        if (this.selectedEnum != null) {
            this.selectedEnum = null;
        }

        // Old rows are removed first so a repeated call does not stack a second set of fields.
        clearFieldViews();

        // A linked application id other than empty or "0" seeds businessTrip, so the trip row can
        // show its title.
        if (loan != null && !StringUtils2.isEmpty(loan.getApplybillid()) && !loan.getApplybillid().equals("0")) {
            businessTrip = new ReqBusinessTrip();
            businessTrip.setId(loan.getApplybillid());
            businessTrip.setTitle(loan.getApplybilltitle());
        }

        // With no template, a three-row form is used: amount (type 11, value from the loan or
        // "0.00"), payee (type 12) and reason (type 1, at most 140 characters), all with optional
        // 0, so all required.
        if (data == null) {
            templateFields = new ArrayList<>();
            ReqTemplate.Fields fields = new ReqTemplate.Fields();
            fields.setField("loanmoney");
            fields.setLabel("报销金额");

            if (loan != null && loan.getLoanmoney() != null) {
                fields.setValue(loan.getLoanmoney());
            } else {
                fields.setValue("0.00");
            }

            fields.setInputtype(11);
            fields.setOptional(0);
            templateFields.add(fields);

            ReqTemplate.Fields fields2 = new ReqTemplate.Fields();
            fields2.setField("payee");
            fields2.setLabel("收款人");
            fields2.setPlaceholder("收款人");
            fields2.setInputtype(12);
            fields2.setOptional(0);
            templateFields.add(fields2);

            ReqTemplate.Fields fields3 = new ReqTemplate.Fields();
            fields3.setField("remark");
            fields3.setLabel("借款事由");
            fields3.setPlaceholder("请输入借款事由");
            fields3.setInputtype(1);
            fields3.setMaxlen(140);
            fields3.setOptional(0);

            if (loan != null && loan.getRemark() != null) {
                fields3.setValue(loan.getRemark());
            } else {
                fields3.setValue("");
            }

            templateFields.add(fields3);
        } else {
            // This branch writes to loan directly, so it expects createView to have found a
            // current loan. The amount row goes in at index 1, after the template's first field:
            // [title, remark] becomes [title, loanmoney, remark], and an empty list just receives
            // the amount row.
            loan.setTemplateid(data.getId());
            templateFields = TemplateUtils.getBillFields(data,loan);
            // 插入借款金额字段
            ReqTemplate.Fields fields = new ReqTemplate.Fields();
            fields.setField("loanmoney");
            fields.setLabel("借款金额");
            if (loan != null && loan.getLoanmoney() != null) {
                fields.setValue(loan.getLoanmoney());
            } else {
                fields.setValue("0.00");
            }
            fields.setInputtype(11);
            fields.setOptional(0);
            if(templateFields.size()>0){
                templateFields.add(1,fields);
            }else {
                templateFields.add(fields);
            }
        }

        // For each field, enum defaults may be filled in, the initial value is recorded, and a row
        // is built; only the last field gets isLast, which hides its divider line.
        if (this.templateFields != null && this.templateFields.size() > 0) {
            for (int k = 0; k < this.templateFields.size(); k++) {
                ReqTemplate.Fields templateField = this.templateFields.get(k);
                // Defaults apply only when there is no loan or its status is none of "400", "100",
                // "210", and only to fields with an empty value. The stored default JSON is looked
                // up by the field's enumtypecode, and that entry's "id" and "name" become the enum
                // id and shown value.
                if (loan == null || !("400".equals(loan.getStatus()) || "100".equals(loan.getStatus()) || "210".equals(loan.getStatus()))) {
                    // 填充默认枚举值
                    String defDocField = AppPreferences.getInstance().getDefDocField();
                    if (!StringUtils2.isEmpty(defDocField) && StringUtils2.isEmpty(this.templateFields.get(k).getValue())) {
                        JSONObject enumObject = JSONObject.parseObject(defDocField).getJSONObject(this.templateFields.get(k).getEnumtypecode());
                        if (enumObject != null) {
                            this.templateFields.get(k).setEnumid(enumObject.getString("id"));
                            this.templateFields.get(k).setValue(enumObject.getString("name"));
                        }
                    }
                }
                // Must come before addFieldView, which reads fieldValueMap to prefill the row.
                fieldValueMap.put(templateField.getField(), templateField.getValue());

                // optional 0 builds a required row and 1 an optional row whose hint is wrapped in
                // the optional-item string; any other value builds no row, though the value is
                // still recorded in fieldValueMap.
                if (templateField.getOptional() == 0) {
                    if (k == this.templateFields.size() - 1) {
                        addFieldView(this.templateFields.get(k), true, true);
                    } else {
                        addFieldView(this.templateFields.get(k), true, false);
                    }
                }

                if (templateField.getOptional() == 1) {
                    if (k == this.templateFields.size() - 1) {
                        addFieldView(this.templateFields.get(k), false, true);
                    } else {
                        addFieldView(this.templateFields.get(k), false, false);
                    }
                }
            }
        }
    }

    private void clearFieldViews() {
        if (fieldContainer != null && fieldContainer.getChildCount() > 0) {
            fieldContainer.removeAllViews();
        }
    }

    /**
     * Dispatches on inputtype: 1 and 10 share the plain text row, and 6 and 15 share the enum row.
     * An unknown type adds no row and asks LoanActivity to show its version notice, so that field
     * never reaches collectFormData.
     */
    private void addFieldView(ReqTemplate.Fields field, boolean required,
                              boolean isLast) {
        switch (field.getInputtype()) {
            case -11:
                //图片
                addImageField(field, fieldContainer, required, isLast);
                break;
            case 1:
                addTextField(field, fieldContainer, required, isLast);
                break;
            case 3:
                //日期
                addDateField(field, fieldContainer, required, isLast);
                break;
            case 6:
            case 15:
                //枚举
                addEnumField(field, fieldContainer, required, isLast);
                break;
            case 10:
                addTextField(field, fieldContainer, required, isLast);
                break;
            case 11:
                // 金额框
                addAmountField(field, fieldContainer, required, isLast);
                break;
            case 12:
                // 收款人
                addPayeeField(field, fieldContainer, required, isLast);
                break;
            case 13:
                //添加差旅申请单
                addTripField(field, fieldContainer, required, isLast);
                break;
            case 17:
                //提交人
                addClientField(field, fieldContainer, required, isLast);
                break;
            case 18:
                //城市
                addCityField(field, fieldContainer, required, isLast);
                break;
            default:
                ((LoanActivity) getActivity()).showVersionInfo();
                break;
        }
    }

    /**
     * Row that opens BusinessTripSelectActivity with request code 102. The value box cannot take
     * focus and passes taps on to the row, while the title takes focus to show the highlight
     * colour. The chosen trip becomes the box's tag, which collectFormData reads.
     */
    private void addTripField(final ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        final ImageView imageView = (ImageView) view.findViewById(R.id.right_button);
        titleEditText.setText(field.getLabel());
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        titleEditText.setTag(field);
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);
        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);
        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
        }
        imageView.setVisibility(View.VISIBLE);
        if (businessTrip != null) {
            infoEditText.setText(businessTrip.getTitle());
            infoEditText.setTag(businessTrip);
        }
        TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }

        // Passing the click on makes taps on the read-only box act like taps on the row; the date,
        // enum, amount, payee, client and city rows do the same.
        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });

        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));
                } else {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the in-app amount keyboard, passes the current and previous application
                // ids, and records this box as tripTextView for the code-102 result.
                titleEditText.requestFocus();
                ((LoanActivity) getActivity()).computerGridView.setVisibility(View.GONE);
                Intent intent1 = new Intent(getActivity(), BusinessTripSelectActivity.class);
                if (businessTrip != null) {
                    intent1.putExtra("applyId", businessTrip.getId());
                    intent1.putExtra("applyName", businessTrip.getTitle());
                }
                if (loan != null) {
                    intent1.putExtra("applyIdOld", loan.getApplybillid());
                }

                intent1.putExtra("data", loan != null ? loan.getApplybillid() : null);
                startActivityForResult(intent1, 102);
                tripTextView = infoEditText;
            }
        });

        fieldContainer.addView(view);
    }

    /**
     * Editable row for types 1 and 10. A nonzero maxlen adds a LengthFilter and shows the counter;
     * a maxlen of 0 leaves input unlimited and hides the counter.
     */
    private void addTextField(final ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        titleEditText.setText(field.getLabel());
        titleEditText.setTag(field);
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);

        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(
                    R.string.template_optional_item, field.getPlaceholder()));
        }

        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
            infoEditText.setText(fieldValueMap.get(field.getField()));
        }

        if (field.getMaxlen() != 0) {
            infoEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    field.getMaxlen()) });
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.right_button);
        imageView.setVisibility(View.GONE);

        final TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        if (field.getMaxlen() != 0) {
            lengthLimitTextView.setVisibility(View.VISIBLE);
        } else {
            lengthLimitTextView.setVisibility(View.GONE);
        }
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }
        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoanActivity) getActivity()).computerGridView
                        .setVisibility(View.GONE);
            }
        });
        // Focus colours the title and counter with titlebar_bg and hides the amount keyboard. The
        // watcher writes the length over maxlen, so 12 characters with maxlen 140 show "12/140";
        // the counter text first changes on the first edit after focus.
        infoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    ((LoanActivity) getActivity()).computerGridView
                            .setVisibility(View.GONE);
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));
                    lengthLimitTextView.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));

                    //输入字数变化动态改变数字的变化
                    infoEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            lengthLimitTextView.setText(s.length() + "/" + field.getMaxlen());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                } else {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                    lengthLimitTextView.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                }
            }
        });
        fieldContainer.addView(view);
    }

    /**
     * Read-only row that opens DateSelectActivity through showDatePicker. A stored value is taken
     * as epoch milliseconds and shown as yyyy.MM.dd; text that is not a number makes Long.valueOf
     * throw and is shown as it is; with no stored value today's date is shown, so the box always
     * has text.
     */
    private void addDateField(final ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        titleEditText.setTag(field);
        titleEditText.setText(field.getLabel());
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);
        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);

        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(
                    R.string.template_optional_item, field.getPlaceholder()));
        }

        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
            try {
                infoEditText.setText(DateUtils.formatDate(Long.valueOf(fieldValueMap.get(field.getField())), "yyyy.MM.dd"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                infoEditText.setText(fieldValueMap.get(field.getField()));
            }
        } else {
            infoEditText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy.MM.dd"));
        }

        ImageView imageView = (ImageView) view
                .findViewById(R.id.right_button);
        imageView.setVisibility(View.GONE);
        TextView lengthLimitTextView = (TextView) view
                .findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }
        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEditText.requestFocus();
                ((LoanActivity) getActivity()).computerGridView
                        .setVisibility(View.GONE);
                showDatePicker(field, infoEditText);
            }
        });

        fieldContainer.addView(view);
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));
                } else {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                }
            }
        });
    }

    /**
     * Enum row for types 6 and 15. Whether it is a picker depends on the app config key "IS_ENUM_"
     * plus the field's enumtypecode: when that key is not available the row is free text with the
     * text row's length counter; when it is available the row is read-only, tagged with the Enum
     * found by the field's enumid, and opens EnumTypeActivity with request code 100.
     */
    private void addEnumField(final ReqTemplate.Fields field, LinearLayout fieldContainer, final boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        titleEditText.setText(field.getLabel());
        titleEditText.setTag(field);
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);

        ImageView imageView = (ImageView) view.findViewById(R.id.right_button);
        final TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }
        String key = "IS_ENUM_" + field.getEnumtypecode();
        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
            infoEditText.setText(fieldValueMap.get(field.getField()));
        }

        final boolean isEnumTypeCode = AppConfigOperator.isAvailable(getActivity(), key);
        if (!isEnumTypeCode) {
            imageView.setVisibility(View.GONE);
            if (required) {
                infoEditText.setHint("请填写" + field.getLabel());
            } else {
                infoEditText.setHint(getResources().getString(
                        R.string.template_optional_item, "请填写" + field.getLabel()));
            }
            if (field.getMaxlen() != 0) {
                infoEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getMaxlen()) });
            }
            if (field.getMaxlen() != 0) {
                lengthLimitTextView.setVisibility(View.VISIBLE);
            } else {
                lengthLimitTextView.setVisibility(View.GONE);
            }

            infoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((LoanActivity) getActivity()).computerGridView
                                .setVisibility(View.GONE);
                        titleEditText.setTextColor(getResources().getColor(
                                R.color.titlebar_bg));
                        lengthLimitTextView.setTextColor(getResources().getColor(R.color.titlebar_bg));
                        //输入字数变化动态改变数字的变化
                        infoEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                lengthLimitTextView.setText(s.length() + "/" + field.getMaxlen());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        titleEditText.setTextColor(getResources().getColor(R.color.C_8040484E));
                        lengthLimitTextView.setTextColor(getResources().getColor(R.color.C_8040484E));
                    }
                }
            });
        } else {
            titleEditText.setFocusable(true);
            titleEditText.setFocusableInTouchMode(true);
            infoEditText.setFocusable(false);
            infoEditText.setFocusableInTouchMode(false);
            // The tag is set only for an Enum with a positive id; collectFormData builds the enum
            // JSON from this tag, so a picker row without a tag adds nothing to extend.
            Enum temp = EnumOperator.loadEnumById(getContext(), field.getEnumid());
            if (temp != null && temp.getId() > 0) {
                infoEditText.setTag(temp);
            }
            if (required) {
                infoEditText.setHint(field.getPlaceholder());
            } else {
                infoEditText.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
            }
            infoEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.performClick();
                }
            });
            titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        titleEditText.setTextColor(getResources().getColor(
                                R.color.titlebar_bg));
                    } else {
                        titleEditText.setTextColor(getResources().getColor(
                                R.color.C_8040484E));
                    }
                }
            });
            imageView.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For a loan in status "210" with flowtype 1, rows whose enumtypecode is
                    // SYS001, SYS002 or SYS003 refuse to open, with toasts naming company,
                    // department and project; rows with other codes still open.
                    if (loan != null && "210".equals(loan.getStatus()) && loan.getFlowtype()==1) {
                        if ("SYS001".equals(field.getEnumtypecode())) {
                            ToastManager.peekInstance().showToast("不可修改公司", Toast.LENGTH_SHORT);
                            return;
                        } else if ("SYS002".equals(field.getEnumtypecode())) {
                            ToastManager.peekInstance().showToast("不可修改部门", Toast.LENGTH_SHORT);
                            return;
                        } else if ("SYS003".equals(field.getEnumtypecode())) {
                            ToastManager.peekInstance().showToast("不可修改项目", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    titleEditText.requestFocus();
                    ((LoanActivity) getActivity()).computerGridView.setVisibility(View.GONE);
                    // Opens the picker with the field id, enumtypecode, loan id and type 6;
                    // pendingEnumField and enumTextView record this row so the code-100 result can
                    // fill it.
                    Intent intent = new Intent(getActivity(),EnumTypeActivity.class);
                    intent.putExtra("fieldID", field.getId());
                    pendingEnumField = field.getField();
                    intent.putExtra("enumtypecode", field.getEnumtypecode());
                    intent.putExtra("exprptID", loan.getId());
                    intent.putExtra("type", 6);
                    startActivityForResult(intent, 100);
                    enumTextView = infoEditText;
                }
            });
        }

        // 新建单据时默认填入当前用户的部门
        if (StringUtils2.isEmpty(infoEditText.getText().toString()) && required && (loan == null || StringUtils2.isEmpty(loan.getId()))) {
            // The current user is loaded off the main thread and applied in onPostExecute. The
            // task runs for any required, empty enum row of a new loan (no loan, or no loan id),
            // but applyUsers changes only the row whose field key is "dept".
            new AsyncTask<Void, Void, Users>() {

                @Override
                protected Users doInBackground(Void... voids) {
                    return UserInfoOperator.loadCurrent(getActivity());
                }

                @Override
                protected void onPostExecute(Users users) {
                    super.onPostExecute(users);
                    applyUsers(users);
                }

                protected void applyUsers(Users users) {
                    if (users != null) {
                        String deptname = users.getDepartment();
                        // A free-text dept row just gets the department name. A picker dept row
                        // records the department id in enumIdMap and loads the Enum whose code is
                        // that id; the Enum becomes the tag only when its enumtypecode matches the
                        // field's, while the name is shown whenever that Enum exists.
                        if (!isEnumTypeCode && field.getField().equals("dept")) {
                            infoEditText.setText(deptname);
                        } else if (field.getField().equals("dept")) {
                            String deptid = users.getDepartmentid();
                            enumIdMap.put(field.getField(), deptid);
                            Enum temp2 = EnumOperator.loadEnumByCode(getActivity(), deptid);
                            if (temp2 != null) {
                                String enumCode = temp2.getEnumtypecode();
                                String fieldEnumCode = field.getEnumtypecode();
                                if (enumCode != null && enumCode.equals(fieldEnumCode)) {
                                    infoEditText.setTag(temp2);
                                }
                                infoEditText.setText(deptname);
                            }
                        }
                    }
                }

            }.execute();
        }

        // The row is added at once, so the department text can appear after the row is already on
        // screen.
        fieldContainer.addView(view);
    }

    /**
     * Read-only amount row typed through LoanActivity's computerGridView rather than the system
     * keyboard. A tap hides the soft input, shows the grid, points it at this box and rebinds the
     * grid's clear and done callbacks to it.
     */
    private void addAmountField(final ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {

        final View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        titleEditText.setText(field.getLabel());
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        titleEditText.setTag(field);
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));
                } else {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                }
            }
        });
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);
        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
        }

        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
            infoEditText.setText(fieldValueMap.get(field.getField()));
        }

        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);
        ImageView imageView = (ImageView) view.findViewById(R.id.right_button);
        imageView.setVisibility(View.GONE);
        TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }
        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(infoEditText.getWindowToken(), 0);
                ((LoanActivity) getActivity()).computerGridView.setVisibility(View.VISIBLE);
                ((LoanActivity) getActivity()).computerGridView
                        .setEditView(infoEditText);

                bindKeyboardCallbacks(infoEditText);
            }
        });

        // Measured once, before the row is laid out, and used by the layout listener below.
        final int viewHeight = StringUtils2.measureHeight(view);

        ((LoanActivity) getActivity()).computerGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the grid shows, if the row's bottom (its top y2 plus viewHeight) falls
                // below the grid's top y, the scroll view moves up by the overlap: viewHeight 120,
                // y2 900 and y 950 scroll by 70. The getActivity check skips this once the
                // fragment is detached.
                if (getActivity() != null && ((LoanActivity) getActivity()).computerGridView != null) {

                    if (((LoanActivity) getActivity()).computerGridView
                            .getVisibility() == View.VISIBLE) {
                        int[] locationGrid = new int[2];
                        ((LoanActivity) getActivity()).computerGridView
                                .getLocationOnScreen(locationGrid);
                        int y = locationGrid[1];
                        int[] locationView = new int[2];
                        view.getLocationOnScreen(locationView);
                        int y2 = locationView[1];
                        if (viewHeight + y2 > y) {
                            ((LoanActivity) getActivity()).scrollView
                                    .scrollBy(0, viewHeight + y2 - y);
                        }
                    }
                }
            }
        });
        fieldContainer.addView(view);
    }

    /**
     * Read-only payee row whose tag is an AddPayeeInfo; collectFormData copies that tag's bank
     * fields onto the loan.
     */
    private void addPayeeField(final ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        final TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        titleEditText.setText(field.getLabel());
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        titleEditText.setTag(field);
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.titlebar_bg));
                } else {
                    titleEditText.setTextColor(getResources().getColor(
                            R.color.C_8040484E));
                }
            }
        });
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);

        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);
        if (required) {
            infoEditText.setHint("请选择" + field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(R.string.template_optional_item, "请选择" + field.getPlaceholder()));
        }
        // Reads the activity's current loan into a local that hides the field of the same name.
        // The payee info built from it is always set as the tag, even when its name or account is
        // empty and the box stays blank.
        ReqLoan loan = ((LoanActivity) getActivity()).getCurrentLoan();
        if (loan != null) {
            AddPayeeInfo info = TemplateUtils.buildLoanPayeeInfo(loan);
            // tag标签
            infoEditText.setTag(info);

            // Account numbers longer than 8 characters are shown as their first and last four
            // inside parentheses, so 1234567890123 becomes (1234...0123); numbers of 8 or fewer
            // are shown whole. onActivityResult and fillPayee mask the same way.
            String bankaccountNo = info.getBankacctno();
            if (!StringUtils2.isEmpty(bankaccountNo)
                    && bankaccountNo.length() > 8) {
                String bankaccountNo1 = bankaccountNo
                        .substring(0, 4);
                String bankaccountNo2 = bankaccountNo
                        .substring(bankaccountNo.length() - 4,
                                bankaccountNo.length());
                bankaccountNo = "("+bankaccountNo1 + "..." + bankaccountNo2 + ")";
            }

            if (!StringUtils2.isEmpty(info.getBankacctname()) && !StringUtils2.isEmpty(bankaccountNo)) {
                infoEditText.setText(info.getBankacctname() + "  "
                        + bankaccountNo);
            } else {
                infoEditText.setText("");
            }
        }
        // Outside edit mode an empty required payee row is filled from the saved payees by
        // fillPayee.
        if (!((LoanActivity) getActivity()).isEditMode() && required && StringUtils2.isEmpty(infoEditText.getText().toString())) {
            fillPayee(infoEditText);
        }

        TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }

        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });

        // Opens EnumTypeActivity in type 12 with the current payee id when there is one, and
        // records the box as payeeTextView for the code-101 result.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                titleEditText.requestFocus();
                ((LoanActivity) getActivity()).computerGridView
                        .setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(),EnumTypeActivity.class);
                intent.putExtra("type", 12);
                if (selectedPayee != null && selectedPayee.getId() != null) {
                    intent.putExtra("payeeID", Long.toString(selectedPayee.getId()));
                }
                intent.putExtra("label", field.getLabel());
                startActivityForResult(intent, 101);

                // 记录一下
                payeeTextView = infoEditText;
            }
        });

        fieldContainer.addView(view);
    }

    /**
     * Builds the fixed attachment grid below the form, seeded with the loan's attachments or an
     * empty list. This and addImageField both assign photoGridView and a new adapter, so when a
     * template has an image row, that row's grid becomes the one refreshed.
     */
    private void addAttachmentSection(LinearLayout attachmentContainer) {
        attachmentContainer.removeAllViews();
        View attachmentView = View.inflate(getActivity(), R.layout.template_item_attachment, null);

        photoGridView = (NoneScrollGridView) attachmentView
                .findViewById(R.id.photo_grid_view);

        ((ImageView) attachmentView.findViewById(R.id.select_pic))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsEvents.logRecordTakePhotoClick(getActivity());
                        choosePhoto();
                    }
                });

        if (loan != null && loan.getAttachmentList() != null && loan.getAttachmentList().size() > 0) {
            setupImageAdapter(loan.getAttachmentList());
        } else {
            setupImageAdapter(new ArrayList<Img>());
        }

        attachmentContainer.addView(attachmentView);
    }

    // 加载附件
    private void addImageField(ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        // Image row (type -11) placed among the fields and tagged with its descriptor so
        // collectFormData can walk past it; it has no et_info box, so its value reads as empty.
        View attachmentView = View.inflate(getActivity(), R.layout.template_item_attachment, null);
        attachmentView.setTag(field);

        photoGridView = (NoneScrollGridView) attachmentView.findViewById(R.id.photo_grid_view);

        ((ImageView) attachmentView.findViewById(R.id.select_pic)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsEvents.logRecordTakePhotoClick(getActivity());
                        choosePhoto();
                    }
                });

        setupImageAdapter(field.getAttachmentList());
        fieldContainer.addView(attachmentView);
    }

    /**
     * Each text-style row is tagged with its descriptor here, and collectFormData casts every
     * row's tag back to ReqTemplate.Fields.
     */
    private View createFieldItemView(final ReqTemplate.Fields field) {
        View view = View.inflate(getActivity(), R.layout.template_item, null);
        view.setTag(field);
        return view;
    }

    /**
     * Records the target box for the code-118 result and opens the picker with the current time
     * preselected, whatever date the box already shows.
     */
    public void showDatePicker(final ReqTemplate.Fields field, EditText dateEditText) {
        dateTextView = dateEditText;
        Intent intent = new Intent();
        intent.setClass(getActivity(), DateSelectActivity.class);
        intent.putExtra("flag", false);
        intent.putExtra("selectDay", System.currentTimeMillis());
        startActivityForResult(intent, 118);
    }

    /**
     * Records the target box for the code-104 result before opening CityActivity.
     */
    public void showCityPicker(final EditText cityEditText){
        cityTextView = cityEditText;
        Intent intent = new Intent();
        intent.setClass(getActivity(), CityActivity.class);
        startActivityForResult(intent, 104);
    }

    /**
     * All amount rows share one grid, so its callbacks are replaced on each tap to act on the
     * tapped box: clear resets that box to "0.00", and done hides the grid.
     */
    private void bindKeyboardCallbacks(final EditText infoEditText) {

        ((LoanActivity) getActivity()).computerGridView
                .setOnClearClickListener(new ComputerGridView.OnClearClickListener() {

                    @Override
                    public void onClear() {
                        infoEditText.setText("0.00");
                    }
                });

        ((LoanActivity) getActivity()).computerGridView
                .setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {

                    @Override
                    public void onDone() {
                        ((LoanActivity) getActivity()).computerGridView
                                .setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends each picker result, by request code, to the box remembered when that picker opened:
     * 100 enum, 101 payee, 102 trip, 103 submitter, 104 city, 118 date, 1112 camera, 1113 album,
     * 1114 image preview.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked Enum becomes both the text and the tag, so collectFormData sends its
                // code, id and label.
                selectedEnum = (Enum) data.getSerializableExtra("enumData");
                enumIdMap.put(pendingEnumField, String.valueOf(selectedEnum.getId()));
                if (enumTextView != null && selectedEnum != null) {
                    enumTextView.setText(selectedEnum.getLabel());
                    enumTextView.setTag(selectedEnum);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Shows the name plus the masked account, or only the account when the name is
                // empty; the new tag is the payee collectFormData will read.
                selectedPayee = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
                if (selectedPayee != null) {
                    String accountNo = selectedPayee.getBankacctno();
                    if (!StringUtils2.isEmpty(accountNo)
                            && accountNo.length() > 8) {
                        String accountNo1 = accountNo.substring(0, 4);
                        String accountNo2 = accountNo.substring(accountNo.length() - 4, accountNo.length());
                        accountNo = "(" + accountNo1 + "..." + accountNo2 + ")";
                    }
                    payeeTextView.setText(!StringUtils2.isEmpty(selectedPayee.getBankacctname())
                            ? selectedPayee.getBankacctname() + "  " + accountNo
                            : accountNo);
                    payeeTextView.setTag(selectedPayee);
                }
            }
        } else if (requestCode == 118) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing "date" extra reads as 0, which is still formatted and shown.
                long time = data.getLongExtra("date", 0);
                String result = DateUtils.formatDate(new Date(time), "yyyy.MM.dd");
                dateTextView.setText(result);
            }
        } else if (requestCode == 1112) {
            // The camera writes into cameraFile, so only that file's existence is checked; the
            // returned intent is not read.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                importImages(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == 1113) {
            // The album reports success with result code 101 and leaves the chosen paths in
            // PhotoManager.selectedPaths; the selection is cleared whatever the result.
            if (resultCode == 101) {
                importImages(PhotoManager.selectedPaths.toArray(new String[0]));
            }
            PhotoManager.clearSelectedPaths();
        } else if (requestCode == 1114) {
            // Returning from the image preview drops PhotoManager's temporary paths and redraws
            // the grid.
            PhotoManager.clearTempPaths();
            if (imageAdapter != null) {
                refreshImageGrid(false);
            }
        } else if (requestCode == 102) {
            // 选择行程单
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Several trips are joined with commas and the leading comma is cut off: titles A
                // and B with ids 7 and 9 give ",A,B" and ",7,9", stored as "A,B" and "7,9" in a
                // single ReqBusinessTrip. An empty list clears the row and businessTrip.
                List<ReqBusinessTrip> listTrip = (List<ReqBusinessTrip>) data.getSerializableExtra("data");
                if (listTrip != null && listTrip.size() > 0) {
                    String name = "";
                    String id = "";
                    for (ReqBusinessTrip trip : listTrip) {
                        name = name + "," + trip.getTitle();
                        id = id + "," + trip.getId();
                    }
                    tripTextView.setText(name.substring(1));
                    ReqBusinessTrip trip = new ReqBusinessTrip();
                    trip.setId(id.substring(1));
                    trip.setTitle(name.substring(1));
                    tripTextView.setTag(trip);
                    businessTrip = trip;
                } else {
                    tripTextView.setText("");
                    businessTrip = null;
                    tripTextView.setTag(null);
                }
            }
        } else if (requestCode == 103) {
            // 人员选择
            if (resultCode == Activity.RESULT_OK && data != null) {
                // With no CLIENT extra the current user is the submitter. When the submitter's id
                // differs from the current user's id, the text reads the name plus the current
                // user's full name and 代提交 in parentheses; otherwise it is the name, or blank when
                // no CLIENT came back.
                payeeUser = new BusinessTripBean.UserBean();
                if (data.getSerializableExtra("CLIENT") != null) {
                    UserModel client = (UserModel) data.getSerializableExtra("CLIENT");
                    payeeUser.setName(client.getFullname());
                    payeeUser.setUserid(client.getUserid()+"");
                }else {
                    payeeUser.setName(EKuaiBaoApplication.getInstance().getCurrentUser().getFullname());
                    payeeUser.setUserid(EKuaiBaoApplication.getInstance().getCurrentUserId()+"");
                }
                if (!payeeUser.getUserid().equals(EKuaiBaoApplication.getInstance().getCurrentUserId())) {
                    clientTextView.setText(payeeUser.getName() + "(" + EKuaiBaoApplication.getInstance().getCurrentUser().getFullname() + "代提交)");
                } else {
                    if(data.getSerializableExtra("CLIENT")!=null){
                        clientTextView.setText(payeeUser.getName());
                    }else {
                        clientTextView.setText("");
                    }

                }
            }else {
                // A cancelled or empty result clears the submitter text but leaves payeeUser as it
                // was.
                clientTextView.setText("");
            }
        } else if (requestCode == 104) {
            // 城市选择
            if (resultCode == Activity.RESULT_OK && data != null) {
                String cityname=data.getStringExtra("cityname");
                cityTextView.setText(cityname);

            } else {
              // Cancelling the city picker clears the city text.
              cityTextView.setText("");
            }
        }

    }

    /**
     * Compresses the given paths through PhotoManager and hands the results to imageHandler. The
     * progress dialog is made on first use with a 30-second timer that dismisses it even if
     * compression is still running; a dialog left from an earlier import is simply shown again.
     */
    private void importImages(final String... paths) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "正在导入图片");
            progressDialog.setMax(paths.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 30000);
        } else {
            progressDialog.show();
        }

        PhotoManager.compressPaths(getActivity(), paths,
                new PhotoManager.BatchCallback() {
                    @Override
                    public void onCompleted(ArrayList<String> list, int errorCount) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // When no path compressed, nothing is posted, so imageHandler neither
                        // redraws nor reports the error count.
                        if (list.size() != 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle data = new Bundle();
                            data.putStringArrayList("list", list);
                            data.putInt("error", errorCount);
                            msg.setData(data);
                            imageHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Walks the rows in order, writes each value into its descriptor and into a JSON extend
     * object, copies payee, title, remark and docdate onto the activity's current loan, then calls
     * requestApprovalType. It returns true right after a toast when a check fails, which ends the
     * walk before extend is stored; otherwise it returns false. Only submits run the checks,
     * except the status "210" amount limit, which runs on every call.
     */
    public boolean collectFormData(boolean isSubmitting) {
        boolean isData = false;
        this.isSubmitting = isSubmitting;
        hasTripSelected = false;
        ReqLoan loan = ((LoanActivity)getActivity()).getCurrentLoan();
        JSONObject extend = new JSONObject();
        // Sets the document date to now in milliseconds; a docdate row later replaces it with its
        // own value.
        loan.setDocdate(""+System.currentTimeMillis());
        if (fieldContainer != null && fieldContainer.getChildCount() > 0) {
            for (int i = 0; i < fieldContainer.getChildCount(); i++) {
                View view = fieldContainer.getChildAt(i);
                EditText view1 = (EditText) view
                        .findViewById(R.id.et_info);
                String value = "";
                if (view1 != null) {
                    value = view1.getText().toString();
                }
                // Every row carries its descriptor as tag; image rows have no et_info, so their
                // value stays empty.
                ReqTemplate.Fields field = (ReqTemplate.Fields) view.getTag();

                // Types 12 and 13 read their tag objects even when the text is empty; rows of
                // every other type are skipped here when their text is empty.
                if (field.getInputtype() != 12 && field.getInputtype() != 13) {
                    if (!StringUtils2.isEmpty(value)) {
                        switch (field.getInputtype()) {
                        case 1:// 单行文本
                            if (!TextUtils.isEmpty(value)) {
                                extend.put(field.getField(), value);
                                field.setValue(value);
                                break;
                            } else {
                                if (isSubmitting) {
                                    ToastManager.peekInstance()
                                            .showToast("请输入借款事由",
                                                    Toast.LENGTH_SHORT);
                                    return true;
                                }
                                break;
                            }
                        case 3:// 日期
                            try {
                                // A date shown as yyyy.MM.dd is stored as epoch milliseconds; text
                                // that does not parse is stored as it is.
                                Date date = DateUtils.parse(value, "yyyy.MM.dd");
                                field.setValue(String.valueOf(date.getTime()));
                                extend.put(field.getField(), date.getTime());
                            } catch (Exception e) {
                                field.setValue(String.valueOf(value));
                                extend.put(field.getField(), value);
                            }
                            break;
                        case 6:
                        case 15:
                            // Same test as addEnumField: free-text rows store their text, while
                            // picker rows store a JSON object with code, id and name from the
                            // tagged Enum, and nothing when no Enum is tagged.
                            String key = "IS_ENUM_" + field.getEnumtypecode();
                            boolean isEnumTypeCode = AppConfigOperator.isAvailable(getActivity(), key);
                            if (!isEnumTypeCode) {
                                field.setValue(value);
                                extend.put(field.getField(), value);
                            } else {
                                Enum enumItem = (Enum) view1.getTag();
                                if (enumItem != null) {
                                    JSONObject enumobject = new JSONObject();
                                    enumobject.put("code", enumItem.getCode());
                                    enumobject.put("id", enumItem.getId());
                                    enumobject.put("name", enumItem.getLabel());
                                    extend.put(field.getField(), enumobject);
                                    field.setValue(enumItem.getLabel());
                                    field.setEnumid(String.valueOf(enumItem.getId()));
                                    field.setEnumtypecode(enumItem.getEnumtypecode());
                                }
                            }
                            break;
                        case 10:
                            field.setValue(value);
                            extend.put(field.getField(), value);
                            break;
                        case 11: // 金额
                            // The amount must parse to more than zero. For a loan in status "210"
                            // it may not exceed the stored loanmoney, compared after
                            // StringUtils2.normalizeAmount: stored 500 and entered 600 gives the
                            // toast and returns true. Keys starting with "CF" don't overwrite
                            // loan.loanmoney, and when such an amount is zero during a submit the
                            // walk stops without a toast.
                            if (!TextUtils.isEmpty(value) && Float.parseFloat(value) > 0) {
                                // 金额大于返回修改前的金额则提示
                                if (loan != null && ("210".equals(loan.getStatus()) && (Double.valueOf(loan.getLoanmoney()) < Double.valueOf(StringUtils2.normalizeAmount(value))))) {
                                    ToastManager.peekInstance().showToast("金额不能大于返回修改前的金额", Toast.LENGTH_SHORT);
                                    return true;
                                } else {
                                    // 非自定义字段同步借款金额
                                    if (!field.getField().startsWith("CF")) {
                                        loan.setLoanmoney(value);
                                    }
                                    field.setValue(value);
                                    extend.put(field.getField(), value);
                                }

                            } else {
                                if (isSubmitting) {
                                    if (!field.getField().startsWith("CF")) {
                                        ToastManager.peekInstance().showToast("金额需要大于0", Toast.LENGTH_SHORT);
                                    }
                                    return true;
                                }
                            }
                            break;
                        case 17:// 提交人
                            // Stores payeeUser as a JSON string, as set by the submitter picker or
                            // by parseClientUser.
                            String infoJson = JSONObject.toJSONString(payeeUser);
                            extend.put(field.getField(), infoJson);
                            break;
                        case 18:// 城市
                            field.setValue(value);
                            extend.put(field.getField(), value);
                            break;
                        default:
                            break;
                        }
                    }
                } else {
                    switch (field.getInputtype()) {
                    case 12:
                        // Copies the tagged payee's bank details onto the loan, with empty strings
                        // in place of nulls; payeeid becomes 0 when the payee has no user id.
                        AddPayeeInfo payeeInfo = (AddPayeeInfo) view1
                                .getTag();
                        if (payeeInfo != null) {
                            loan.setPayeeaccname(StringUtils2
                                    .nullToEmpty(payeeInfo.getBankacctname()));
                            loan.setPayeeaccno(StringUtils2
                                    .nullToEmpty(payeeInfo.getBankacctno()));
                            loan.setPayeebank(StringUtils2
                                    .nullToEmpty(payeeInfo.getBankname()));
                            loan.setPayeebranchname(StringUtils2
                                    .nullToEmpty(payeeInfo.getBranchname()));
                            loan.setPayeeacctype(StringUtils2
                                    .nullToEmpty(payeeInfo.getAccounttype()));
                            loan.setPayeeid(StringUtils2.isEmpty(payeeInfo.getUserid()) ? 0 : Long.valueOf(payeeInfo.getUserid()));
                            field.setValue(payeeInfo.getBankacctname());
                            extend.put(field.getField(), payeeInfo.getBankacctname());
                        }
                        break;
                    case 13:
                        // Any trip row sets hasTripSelected, and businessTrip takes the row's tag,
                        // which is null when no trip was picked.
                        hasTripSelected = true;
                        businessTrip = (ReqBusinessTrip) view1.getTag();
                        break;
                    default:
                        break;
                    }
                }

                // The required check comes after the type handling and uses the shown text, so
                // payee and trip rows count as filled when their boxes show text, and a required
                // image row, whose value is always empty, stops the submit.
                if (isSubmitting && field.getOptional() == 0
                        && StringUtils2.isEmpty(value)) {
                    ToastManager.peekInstance().showToast("请输入" + field.getLabel(), Toast.LENGTH_SHORT);
                    return true;
                }
                // These keys are also mirrored onto the loan's own title and remark, and docdate
                // takes the descriptor value, which is in milliseconds when the date parsed.
                if (field.getField().equals("title")) {
                    loan.setTitle(value);
                }
                if (field.getField().equals("remark")) {
                    loan.setRemark(value);
                }
                if (field.getField().equals("docdate")) {
                    loan.setDocdate(field.getValue());
                }
            }
        }
        loan.setExtend(extend);
        requestApprovalType();
        return isData;
    }

    /**
     * Submitter row (type 17). A stored value is JSON for BusinessTripBean.UserBean and is shown
     * through parseClientUser; a tap opens SelectClientActivity with code 103, except for a loan
     * in status "210", where a toast says the submitter cannot be changed.
     */
    private void addClientField(ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        EditText infoEditText = (EditText) view.findViewById(R.id.et_info);
        titleEditText.setText(field.getLabel());
        titleEditText.setTag(field);
        TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        view.findViewById(R.id.right_button).setVisibility(View.VISIBLE);

        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }
        clientTextView = infoEditText;
        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
            infoEditText.setText(parseClientUser(fieldValueMap.get(field.getField())));
        }
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);
        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(R.string.template_optional_item, StringUtils2.isEmpty(field.getPlaceholder()) ? "请选择提交人" : field.getPlaceholder()));
        }

        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loan != null && "210".equals(loan.getStatus())) {
                    ToastManager.peekInstance().showToast("提交人不可修改", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectClientActivity.class);
                    startActivityForResult(intent, 103);
                }
            }
        });
        fieldContainer.addView(view);
    }

    /**
     * Read-only city row opening CityActivity with code 104; cityTextView is set both here and in
     * showCityPicker, so the result reaches the tapped box.
     */
    private void addCityField(ReqTemplate.Fields field, LinearLayout fieldContainer, boolean required, boolean isLast) {
        final View view = createFieldItemView(field);
        TextView titleEditText = (TextView) view.findViewById(R.id.tv_title);
        final EditText infoEditText = (EditText) view.findViewById(R.id.et_info);
        titleEditText.setText(field.getLabel());
        titleEditText.setTag(field);
        TextView lengthLimitTextView = (TextView) view.findViewById(R.id.tv_limit_size);
        lengthLimitTextView.setVisibility(View.GONE);
        view.findViewById(R.id.right_button).setVisibility(View.VISIBLE);

        View line = view.findViewById(R.id.line);
        if (isLast) {
            line.setVisibility(View.GONE);
        }

        cityTextView = infoEditText;
        if (fieldValueMap != null && !StringUtils2.isEmpty(fieldValueMap.get(field.getField()))) {
           infoEditText.setText(fieldValueMap.get(field.getField()));
        }
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        infoEditText.setFocusable(false);
        infoEditText.setFocusableInTouchMode(false);
        if (required) {
            infoEditText.setHint(field.getPlaceholder());
        } else {
            infoEditText.setHint(getResources().getString(R.string.template_optional_item, StringUtils2.isEmpty(field.getPlaceholder()) ? "请选择城市" : field.getPlaceholder()));
        }

        infoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   showCityPicker(infoEditText);
            }
        });
        fieldContainer.addView(view);
    }
    /**
     * Parses the stored JSON into payeeUser as a side effect and returns the text to show: the
     * name, with the current user's full name and 代提交 added when the ids differ, or empty when
     * parsing yields null.
     */
    private String parseClientUser(String infoJson) {
        payeeUser = JSONObject.parseObject(infoJson, BusinessTripBean.UserBean.class);
        return null != payeeUser ? (!payeeUser.getUserid().equals(EKuaiBaoApplication.getInstance().getCurrentUserId())
                ? payeeUser.getName() + "(" + EKuaiBaoApplication.getInstance().getCurrentUser().getFullname() + "代提交)" : payeeUser.getName()) : "";
    }

    /**
     * Always rebuilds the loan's file attachment list. Only during a submit does it show a loading
     * view and ask the server for the template's approval type, passing the company code when
     * extend's "company" entry is a JSON object and an empty string otherwise. The reply reaches
     * onUpdateUi, which sets needsApproval and goes on to saveImages.
     */
    private void requestApprovalType() {
        ReqLoan currentLoan = ((LoanActivity)getActivity()).getCurrentLoan();

        fillAttachments(currentLoan);

        if (isSubmitting) {
            getApp().showLoading(getActivity(),R.string.loading_approval_type,sessionId);

            String defCompany = "";
            if(currentLoan.getExtend().get("company")!=null&currentLoan.getExtend().get("company")instanceof JSONObject){
                defCompany = currentLoan.getExtend().getJSONObject("company").getString("code");
            }
            presenter.decideProcessByTemplate(currentLoan.getTemplateid()+"",defCompany);
        }
    }

    /**
     * 等待图片上传完成后发送保存消息
     */
    public void saveImages(){
        // The "saveimage" loading view is dismissed by saveHandler. The wait runs on a
        // BackgroundExecutor, checking isUploadIdle once a second with no time limit; an interrupt
        // is ignored and checking goes on. The message reaches saveHandler on the thread that
        // created the fragment.
        getApp().showLoading(getActivity(),R.string.loading_save_image,"saveimage");
        BackgroundExecutor executor = new BackgroundExecutor();
        executor.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // With no thumbnails the message is sent at once and the wait is skipped.
                if(imageAdapter.getCount() == 0){
                    saveHandler.sendMessage(msg);
                }
                else{
                    while(!imageAdapter.isUploadIdle()){
                        try {
                            Thread.sleep(1000);
                            Logger.debug("saveImages",String.valueOf(System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                        }
                    }
                    saveHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Runs on the thread that created the fragment: redraws the grid, reports how many imports
     * failed, then passes each compressed path to addImagePath, which marks it in the adapter and
     * pushes an Img record for it.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshImageGrid(false);
                int errors = msg.getData().getInt("error");
                if (errors > 0) {
                    Toast.makeText(getActivity(), "有" + errors + "张图片导入失败",Toast.LENGTH_SHORT).show();
                }
                ArrayList<String> list = msg.getData().getStringArrayList("list");
                if (list != null && list.size() != 0) {
                    for (String path : msg.getData().getStringArrayList("list")) {
                        addImagePath(path);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the loan's attachment request list from the file-type entries of the shared
     * PhotoManager.photoList, using each entry's attachmentpath as the key; photo entries go
     * through buildImageList instead.
     */
    public void fillAttachments(ReqLoan currentLoan) {
        List<AttachmentInfo> attachmentList = new ArrayList<AttachmentInfo>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            // 附件得走另外的逻辑
            if (PhotoManager.photoList.get(i).getType() == Img.ISFILETYPE) {
                AttachmentInfo attachmentInfo = new AttachmentInfo();
                Img img = PhotoManager.photoList.get(i);
                attachmentInfo.setKey(img.getAttachmentpath());
                attachmentInfo.setName(img.getName());
                attachmentInfo.setSize(img.getSize());

                attachmentList.add(attachmentInfo);
            }
        }
        currentLoan.setAttachmentRequestList(attachmentList);
    }

    /**
     * Sizes the grid to one row of 60dp thumbnails with 10dp gaps and one column per item: at
     * density 1, three items give 3 × 60 + 2 × 10 = 200 px. Only the first setup passes setAdapter
     * as true; later calls just notify the adapter.
     */
    private void refreshImageGrid(boolean setAdapter) {
        ViewGroup.LayoutParams params = photoGridView.getLayoutParams();
        int wid = DensityUtils.dip2px(getActivity(), 60.0F);
        int spacing = DensityUtils.dip2px(getActivity(), 10.0F);

        int width = wid * imageAdapter.getCount() + spacing
                * (imageAdapter.getCount() - 1);
        params.width = width;
        photoGridView.setLayoutParams(params);
        photoGridView.setNumColumns(imageAdapter.getCount());
        if (setAdapter) {
            photoGridView.setAdapter(imageAdapter);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a new adapter over the given list with handlers for photo preview, attachment
     * viewing, retry and delete, then attaches it through refreshImageGrid(true).
     */
    private void setupImageAdapter(List<Img> list) {
        imageAdapter = new ThumbnailAdapter(getActivity(), list) {

            /**
             * 照片处理
             */
            @Override
            public void onPhotoClick(View v,List<Img> imgs, int index) {
                if(imgs!=null){
                    // Photos open ImagePreviewActivity with code 1114, whose result clears
                    // temporary paths and redraws the grid.
                    ImagePreviewActivity.startFromView(v, getActivity(), 1114,  index);
                }
            }

            @Override
            public void onAttachmentClick(View v, List<Img> imgs, int index) {
                // Attachments open FilePreviewActivity with the tapped Img and "LoanDetail" as the
                // from value, without waiting for a result.
                Intent intent = new Intent(getActivity(), FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, imgs.get(index));
                intent.putExtra("from", "LoanDetail");
                startActivity(intent);
            }

            @Override
            public void onFileClick(View v, String url) {
                if (!StringUtils2.isEmpty(url)) {
                    // The retry dialog is created once and takes the tapped url on every show.
                    // Later taps reuse it until onRetry or onRemove sets it to null.
                    if (photoDialog == null) {
                        photoDialog = new RetryImageDialog(getActivity());
                        photoDialog.setListener(LoanTemplateFragment.this);
                    } else if (photoDialog.isShowing()) {
                        return;
                    }
                    photoDialog.setImageName(url);
                    photoDialog.show();
                }
            }

            @Override
            public void onClick(View v) {
                // The tapped view's tag is the Img to delete; type 0 uses the photo wording and
                // any other type the attachment wording. On confirm the Img leaves
                // PhotoManager.photoList and, for photos, its small path leaves compressedPaths
                // before the grid is redrawn.
                if (v.getTag() != null) {
                    final Img img = (Img) v.getTag();
                    String title = "", message = "";
                    if (img.getType() == 0) {
                        title = getResources().getString(R.string.consume_dialog_delpic_tile);
                        message = getResources().getString(R.string.consume_dialog_deletepicture);
                    } else {
                        title = getResources().getString(R.string.consume_dialog_delatt_title);
                        message = getResources().getString(R.string.consume_dialog_delatt);
                    }
                    //提醒框
                    DialogHelper.showConfirm(getActivity(), title, message, "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog dialog) {
                            PhotoManager.photoList.remove(img);
                            if (img.getType() == Img.ISPHOTOTYPE && PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
                                PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(img.getImgurl()));
                            }
                            refreshImageGrid(false);
                            dialog.dismiss();
                        }
                    });
                }
            }
        };

        refreshImageGrid(true);
    }

    /**
     * Requests a new token when none is stored; onUpdateUi stores the token through setPageName
     * and it is read back here through getPageName. The path is then registered again, and
     * photoDialog is cleared so the next tap builds a new dialog.
     */
    @Override
    public void onRetry(RetryImageDialog dlg) {
        dlg.dismiss();
        if (StringUtils2.isEmpty(getApp().getPageName())) {
            presenter.getImageToken();
        }
        addImagePath(dlg.getImageName());
        photoDialog = null;
    }

    /**
     * Removes the image from PhotoManager and its small copy from compressedPaths, redraws the
     * grid, and clears photoDialog.
     */
    @Override
    public void onRemove(RetryImageDialog dlg) {
        dlg.dismiss();
        String imgUrl = dlg.getImageName();
        PhotoManager.removeImage(imgUrl);
        if (PhotoManager.compressedPaths != null
                && PhotoManager.compressedPaths.size() > 0) {
            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(imgUrl));
        }
        refreshImageGrid(false);
        photoDialog = null;
    }

    /**
     * Handles manager broadcasts that pass BaseManager.getStatus2, choosing by payload type: an
     * image token with code "100", an upload result, or the approval type asked for during a
     * submit.
     */
    @Override
    public void onUpdateUi(final Context context, Intent intent) {
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if(null != serializable){
            if(serializable instanceof ImgResponseModel){
                ImgResponseModel model = (ImgResponseModel) serializable;
                String code = model.getCode();
                if("100".equals(code)){
                    String token = model.getToken();
                    getApp().setPageName(token);
                }
            }
            else if(serializable instanceof ImgUploadResponseModel){
                ImgUploadResponseModel model = (ImgUploadResponseModel) serializable;
                String code = model.getCode();
                // Upload code "200" passes the returned key to deselectByUrl; any other code
                // passes it to markFailedByUrl; both redraw the grid.
                if("200".equals(code)){
                    //获取到key
                    String key = model.getKey();
                    imageAdapter.deselectByUrl(key);
                    refreshImageGrid(false);
                }
                else{
                    imageAdapter.markFailedByUrl(model.getKey());
                    refreshImageGrid(false);
                }
            }
            else if(serializable instanceof ApprovalTypeByTempIdResponseModel){
                ApprovalTypeByTempIdResponseModel model = (ApprovalTypeByTempIdResponseModel) serializable;

                // needsApproval is true unless customOrFirm equals "true" ignoring case: "TRUE"
                // gives false, while null, empty or "false" give true. saveImages then waits for
                // uploads, and saveHandler finishes the submit.
                if(model.getCode().equals("100")){
                    ApprovalTypeByTempIdResponseModel.Type object = model.getObject();

                    needsApproval = StringUtils2.isEmpty(object.getCustomOrFirm())
                            ||!object.getCustomOrFirm().equalsIgnoreCase("true");
                    saveImages();
                }
                else{
                   //提示报错信息
                    String message = model.getMessage();
                    String tips = model.getTips();

                    // On failure no save follows; a dialog shows the server's tips and message,
                    // with 获取审批流失败 as the title when the server gives none.
                    String title = StringUtils2.isEmpty(model.getTitle())? "获取审批流失败":model.getTitle();

                    DialogHelper.showDialogByType(getActivity(),tips,title,message);

                }


            }


        }

    }

    /**
     * Reloads the adapter from the loan's attachment list on every resume, including returns from
     * the pickers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (imageAdapter != null && loan != null) {
            imageAdapter.setImages(loan.getAttachmentList());
        }
    }


    /**
     * When the payee-update action arrives, the payee row last opened (payeeTextView) is refilled
     * with the newest saved payee.
     */
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            boolean payeeUpdate = "com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE".equals(action);
            if (payeeUpdate) {
                fillPayee(payeeTextView);
            }
        }
    }

    /**
     * Takes the latest payee, else the first of all saved payees, and shows it as name plus masked
     * account with the payee as tag; selectedPayee follows the choice. With no saved payees the
     * box is cleared and selectedPayee stays as it was.
     */
    private void fillPayee(EditText infoEditText) {
        AddPayeeInfo loadLatest = AddPayeeOperator.loadLatest(getActivity());
        if (loadLatest != null) {
            selectedPayee = loadLatest;
            String bankaccountNo = loadLatest.getBankacctno();
            if (!StringUtils2.isEmpty(bankaccountNo)
                    && bankaccountNo.length() > 8) {
                String bankaccountNo1 = bankaccountNo
                        .substring(0, 4);
                String bankaccountNo2 = bankaccountNo
                        .substring(bankaccountNo.length() - 4,
                                bankaccountNo.length());
                bankaccountNo = "("+bankaccountNo1 + "..." + bankaccountNo2 + ")";
            }
            infoEditText.setText(loadLatest.getBankacctname() + "  "
                    + bankaccountNo);
            infoEditText.setTag(selectedPayee);
        } else {
            List<AddPayeeInfo> infos = AddPayeeOperator.loadAll(getActivity());
            if (infos != null && infos.size() > 0) {
                selectedPayee = infos.get(0);
                String bankaccountNo = selectedPayee.getBankacctno();
                if (!StringUtils2.isEmpty(bankaccountNo)
                        && bankaccountNo.length() > 8) {
                    String bankaccountNo1 = bankaccountNo
                            .substring(0, 4);
                    String bankaccountNo2 = bankaccountNo
                            .substring(bankaccountNo.length() - 4,
                                    bankaccountNo.length());
                    bankaccountNo = "("+bankaccountNo1 + "..." + bankaccountNo2 + ")";
                }
                infoEditText.setText(selectedPayee.getBankacctname() + "  "
                        + bankaccountNo);
                infoEditText.setTag(selectedPayee);
            } else {
                infoEditText.setText("");
            }
        }
    }

    /**
     * Marks the path in the adapter, redraws and pushes an Img record. Once a camera file has been
     * set in this fragment, a media scan of that file is broadcast first, whatever imgPath is.
     */
    private void addImagePath(String imgPath) {
        if (cameraFile != null) {
            showLoadingLayout();
        }
        imageAdapter.selectByUrl(imgPath);
        refreshImageGrid(false);
        saveImageRecord(imgPath);
    }

    // 通知媒体库扫描拍照文件
    private void showLoadingLayout() {
        // From Android N a file Uri may not be handed to other apps, so a FileProvider content Uri
        // is used there; older versions use a plain file Uri.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(getContext(), "com.belrerix.ekuaibao.provider", cameraFile) : Uri.fromFile(cameraFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Only local paths are pushed; empty paths and those starting with http are skipped. The
     * record's imgpath is the file name PhotoUtils derives from the path with .jpg appended.
     */
    private void saveImageRecord(String imgPath) {
        if (StringUtils2.isEmpty(imgPath) || imgPath.startsWith("http")) {
            return;
        }
        Img img = new Img();
        img.setImgurl(imgPath);
        img.setImgpath(PhotoUtils.getFileName(imgPath + ".jpg"));
        img.pushData(getApp().getApiService(), presenter);
    }

    /**
     * Refuses with a toast naming the limit once PhotoManager.selectedImages reaches
     * PhotoManager.getMaxCount(). The source sheet is built once and reused, and a tap while it
     * shows is ignored.
     */
    private void choosePhoto() {
        int maxCount = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), Toast.LENGTH_SHORT);
        } else {
            if (actionSheet == null) {
                actionSheet = PhotoUtils
                        .createDialog(getActivity(), new PhotoSourceDialog.PhotoSourceListener() {

                            @Override
                            public void onCamera(PhotoSourceDialog dlg) {
                                // 相机
                                if (!StorageUtils.isExternalStorageMounted()) {
                                    // The camera needs mounted external storage; without it the
                                    // sheet closes with a toast.
                                    ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                                    dlg.dismiss();
                                    return;
                                }
                                // buildCameraIntent sets cameraFile before the camera starts, and
                                // the code-1112 result depends on it; a null intent just closes
                                // the sheet.
                                Intent intent = buildCameraIntent();
                                if (intent == null) {
                                    dlg.dismiss();
                                    return;
                                }
                                startActivityForResult(intent, 1112);
                                dlg.dismiss();
                            }

                            @Override
                            public void onPic(PhotoSourceDialog dlg) {
                                // 相册
                                openAlbum();
                                dlg.dismiss();
                            }
                        });
            } else if (actionSheet.isShowing()) {
                return;
            }
            actionSheet.show();
        }
    }

    private void openAlbum() {
        // Album picks come back with request code 1113 and are read from
        // PhotoManager.selectedPaths.
        PhotoAlbumActivity.startFromFragment(this, 1113);
    }

    private Intent buildCameraIntent() {
        // The camera file is picked before the intent is built, so the intent can carry that file
        // as its output target.
        cameraFile = PhotoUtils.getCacheDir(getActivity());
        return PhotoUtils.createCameraIntent(getContext(), cameraFile);
    }

    /**
     * The shared photo list goes into the bundle, while the camera file path goes to preferences
     * under last_file_path, written as empty when there is none, so restoreState can tell whether
     * a capture may be pending.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("save_instance_pictures", PhotoManager.photoList);
        if (cameraFile != null) {
            getPrefs().putString( "last_file_path", cameraFile.getAbsolutePath());
        } else {
            getPrefs().putString( "last_file_path", "");
        }
    }

    /**
     * Restores PhotoManager.photoList from the bundle. A stored camera path whose file still
     * exists is added again through addImagePath, which also redraws; with no stored path the grid
     * is just redrawn, and a stored path whose file is gone changes nothing else.
     */
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle data) {
        PhotoManager.photoList = (ArrayList<Img>) data.getSerializable("save_instance_pictures");
        String lastFilePath = getPrefs().getString(
                "last_file_path", "");

        if (!StringUtils2.isEmpty(lastFilePath)) {
            cameraFile = new File(lastFilePath);
            if (cameraFile != null && cameraFile.exists()) {
                addImagePath(cameraFile.getAbsolutePath());
            }
        } else {
            refreshImageGrid(false);
        }
    }

    protected final AppPreferences getPrefs() {
        return AppPreferences.getInstance(getActivity());
    }

    /**
     * 重新构建图片列表
     */
    private boolean buildImageList(ReqLoan loan) {
        // Only photo entries of PhotoManager.photoList are used. A remote photo is kept only if
        // the loan's attachment list holds a photo with the same url and isdelete "0", whose
        // server fields are copied; a remote photo with no such match is dropped. A local photo
        // becomes a new Img tied to the loan's org, user and id.
        List<Img> imgs = new ArrayList<Img>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISPHOTOTYPE) {
                String oriPhotoPath = PhotoManager.photoList.get(i).getImgurl();
                String smallPath = PhotoManager.toSmallPath(oriPhotoPath);
                Img img = new Img();
                if (PhotoUtils.isHttpUrl(oriPhotoPath)) {//检测是否是网络图片
                    if (loan.getAttachmentList() != null) {
                        for (Img img2 : loan.getAttachmentList()) {
                            if (img2.getType() == Img.ISPHOTOTYPE
                                    && oriPhotoPath.equals(img2.getImgurl())&&img2.getIsdelete().equals("0")) {
                                img.setConscid(img2.getConscid());
                                img.setConsid(img2.getConsid());
                                img.setCreated(img2.getCreated());
                                img.set_id(img2.get_id());
                                img.setId(img2.getId());
                                img.setImgpath(img2.getAttachmentpath());
                                img.setImgsource("");
                                img.setImgurl(img2.getImgurl());
                                img.setImgurl2(img2.getImgurl2());
                                img.setOrgid(img2.getOrgid());
                                img.setUserid(img2.getUserid());
                                img.setSysts(img2.getSysts());
                                img.setIsdelete(img2.getIsdelete());
                                imgs.add(img);
                                break;
                            }
                        }
                    }
                } else {
                    String path = oriPhotoPath;
                    path = path + ".jpg";
                    img.setImgurl(oriPhotoPath);
                    img.setImgurl2(smallPath);
                    img.setImgpath(PhotoUtils.getFileName(path));
                    img.setOrgid(loan.getOrgid());
                    img.setUserid(loan.getUserid());
                    img.setConsid(loan.getId());
                    img.setIsdelete("0");
                    imgs.add(img);
                }
            }
        }
        loan.setImgList(imgs);
        // Always true; saveHandler checks the result, but no path here returns false.
        return true;
    }

    /**
     * True when the last collectFormData walked a trip row, even if no trip was picked in it.
     */
    public boolean hasTripFlag() {
        return hasTripSelected;
    }
}
