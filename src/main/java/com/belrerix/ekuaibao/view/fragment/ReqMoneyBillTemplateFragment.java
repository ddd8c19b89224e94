/*
 * Builds a read-only form for the current expense record from a bill template: one row per
 * template field in a single LinearLayout, with the row builder chosen by each field's input type,
 * and a final action row. applyTemplate fills fieldValues from the template fields, adding
 * defaults from the preferences, before any row is built. The builders prefill their text from
 * that map and tag each title with its Fields object. collectFormValues later walks the rows and
 * writes their values into the record's extend JSON and its own properties. Tapping the action row
 * asks the presenter for a log id; onUpdateUi stores it in logId and opens the web activity, and
 * onActivityResult passes the same logId back to the host. createView must run before
 * applyTemplate, and collectFormValues only sees the rows built by the last applyTemplate.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.json.response.LogIdResponseModel;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.EnumRequest;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.activity.BOPSWebActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqMoneyBillTemplateFragment extends BaseFragment<EnumRequest> {
    /**
     * Container for every field row plus the trailing action row. It is set once in createView and
     * emptied at the start of each applyTemplate.
     */
    private LinearLayout templateTypeLayout;
    /**
     * Template last passed to applyTemplate; its id and code go into the intent that opens the web
     * activity.
     */
    private ReqTemplate template;
    /**
     * Current record fetched from the host in applyTemplate; its thrbillid decides between the
     * update and create actions.
     */
    private ReqExprpt reqExprpt;
    /**
     * Maps each field key to its stored value. applyTemplate fills it and every row builder reads
     * it to prefill its text. It is not cleared between templates, so a key is overwritten when a
     * later template has it.
     */
    private Map<String, String> fieldValues = new HashMap<String, String>();
    private List<ReqTemplate.Fields> templateFields;
    private EditText dateEdit;
    private Enum selectedEnum;
    /**
     * Code of the Enum found while a "company" field's row is built. It stays empty when there is
     * no such field or no matching Enum.
     */
    private String companyCode = "";
    /**
     * Set from a successful log id response, and handed to the host's dismissWinToken once the web
     * activity returns OK.
     */
    private String logId = "";

    /**
     * The action row later casts this presenter back to EnumRequest to request a log id.
     */
    @Override
    public EnumRequest createManager(EKuaiBaoRequest request) {
        return new EnumRequest(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    /**
     * Handles the presenter's reply to getLogId. Only a reply whose status check passes and whose
     * data extra is a LogIdResponseModel is used; anything else is ignored.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable data = intent
                    .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (data != null) {
                if (data instanceof LogIdResponseModel) {
                    LogIdResponseModel responseModel = (LogIdResponseModel) data;
                    // Code "100" takes the success path. Any other code is shown as an alert with
                    // the response's title and message.
                    if (responseModel.getCode().equals("100")) {
                        logId = responseModel.getObject();
                        Intent intent1 = new Intent();
                        intent1.putExtra("logId", logId);
                        // A record that already carries a thrbillid is opened with action "update"
                        // and that id as bopsId; otherwise the page is opened with action
                        // "create".
                        if (reqExprpt != null && !StringUtils2.isEmpty(reqExprpt.getThrbillid())) {
                            intent1.putExtra("bopsId", reqExprpt.getThrbillid());
                            intent1.putExtra("action", "update");
                        } else {
                            intent1.putExtra("action", "create");
                        }
                        // template is set by now, because the action row that triggers this reply
                        // only exists after applyTemplate.
                        intent1.putExtra("templateId", template.getId() + "");
                        intent1.putExtra("templateCode", template.getCode());
                        intent1.setClass(getActivity(), BOPSWebActivity.class);
                        // Request code 113 routes the result to the second branch of
                        // onActivityResult.
                        startActivityForResult(intent1, 113);
                    } else {
                        DialogHelper.showAlert(getActivity(), responseModel.getTitle(), responseModel.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Caches the row container so that later calls can add and remove rows without another lookup.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.template_layout, null);
        templateTypeLayout = (LinearLayout) view.findViewById(R.id.ll_template_type);
        return view;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Rebuilds the form for a new template. It resets the selection, clears the old rows and binds
     * the template id to the host's current record. It then takes the fields to show from
     * TemplateUtils.getBillFields, builds one row per field, and appends the action row.
     */
    public void applyTemplate(ReqTemplate template) {
        if (selectedEnum != null) {
            selectedEnum = null;
        }
        this.template = template;
        clearTypeViews();
        reqExprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        reqExprpt.setTemplateid(this.template.getId());
        templateFields = TemplateUtils.getBillFields(template, reqExprpt);
        if (templateFields != null && templateFields.size() > 0) {
            for (int i = 0; i < templateFields.size(); i++) {
                ReqTemplate.Fields fields = templateFields.get(i);
                // Defaults apply only while the record's status is none of "400", "100" or "210",
                // and only to fields that still have no value.
                if (reqExprpt != null && !"400".equals(reqExprpt.getStatus()) && !"100".equals(reqExprpt.getStatus()) && !"210".equals(reqExprpt.getStatus())) {
                    String defDocField = AppPreferences.getInstance().getDefDocField();
                    if (!StringUtils2.isEmpty(defDocField) && StringUtils2.isEmpty(templateFields.get(i).getValue())) {
                        // The preference holds a JSON object keyed by enum type code, and the
                        // matching entry's id and name become the field's enumid and shown value.
                        // For example, with {"dept":{"id":"7","name":"Sales"}}, a field with type
                        // code "dept" and no value gets enumid "7" and value "Sales". A field with
                        // no matching entry is left unchanged.
                        JSONObject object = JSONObject.parseObject(defDocField);
                        JSONObject enumJo = object.getJSONObject(templateFields.get(i).getEnumtypecode());
                        if (enumJo != null) {
                            templateFields.get(i).setEnumid(enumJo.getString("id"));
                            templateFields.get(i).setValue(enumJo.getString("name"));
                        }
                    }
                }
                // The value is recorded after the defaults are applied, so the row builders below
                // prefill the default text.
                fieldValues.put(fields.getField(), fields.getValue());
                // Only optional values 0 and 1 produce a row; a field with any other value is kept
                // in fieldValues but not shown. Both calls pass isLastItem as false, so every row
                // keeps its divider line.
                if (fields.getOptional() == 0) {
                    addFieldView(templateFields.get(i), true, false);
                }
                if (fields.getOptional() == 1) {
                    addFieldView(templateFields.get(i), false, false);
                }
            }
        }
        // The action row goes last. Its non-Fields tag makes the collectFormValues loop skip it.
        if (getActivity() instanceof RequestMoneyBillActivity) {
            addOtherItem(templateTypeLayout);
        }

    }

    private void clearTypeViews() {
        if (this.templateTypeLayout != null && this.templateTypeLayout.getChildCount() > 0) {
            this.templateTypeLayout.removeAllViews();
        }
    }

    /**
     * Types 1 and 10 share the text row, and types 6 and 15 share the enum row. An unknown type
     * adds no row and instead asks the host to show its template info.
     */
    private void addFieldView(ReqTemplate.Fields fields, boolean needAddLine, boolean isLastItem) {
        switch (fields.getInputtype()) {
            case 1:
                addTextField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 3:
                addDateField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 6:
            case 15:
                addEnumField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 10:
                addTextField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 11:
                addGridField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 12:
                addPayeeField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            case 13:
                addTripField(fields, templateTypeLayout, needAddLine, isLastItem);
                break;
            default:
                ((RequestMoneyBillActivity)getActivity()).showTemplateInfo();
                break;
        }
    }



    /**
     * Shows the field as a disabled, prefilled text box. The title's tag carries the Fields object
     * that collectFormValues reads back.
     */
    private void addTextField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        View view = inflateItemView();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(fields.getLabel());
        title.setTag(fields);
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        editText.setHint(getResources().getString(R.string.bops_edittext_hint));
        // A maxlen of 0 produces a LengthFilter of 0, but the EditText is disabled below, so the
        // filter never stops typing. The filter is set after setText, because setText is filtered
        // too and the stored value must be shown whole.
        if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
            editText.setText(fieldValues.get(fields.getField()));
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fields.getMaxlen())});
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        button.setVisibility(View.GONE);
        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        // The limit label is shown only for a nonzero maxlen.
        if (fields.getMaxlen() != 0) {
            sizeLimit.setVisibility(View.VISIBLE);
        } else {
            sizeLimit.setVisibility(View.GONE);
        }
        View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        editText.setEnabled(false);
        layout.addView(view);
    }

    /**
     * Trailing row that starts the log id request. Its label depends on whether the host's
     * getConsumeCount is above zero.
     */
    private void addOtherItem(LinearLayout layout) {
        final View view = View.inflate(getActivity(), R.layout.template_item4, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // A String tag instead of a Fields object marks this row, so collectFormValues ignores it.
        title.setTag("other");
        EditText value = (EditText) view.findViewById(R.id.et_info);
        if (((RequestMoneyBillActivity) getActivity()).getConsumeCount() > 0) {
            value.setText("点击编辑单据");
        } else {
            value.setText("点击开始申请");
        }
        // The text box cannot take focus, so a tap goes to its own click listener, which forwards
        // the tap to the row. Either way the tap ends in one getLogId call.
        value.setFocusable(false);
        value.setFocusableInTouchMode(false);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        // The reply comes back as a broadcast handled in onUpdateUi.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EnumRequest) presenter).getLogId();
            }
        });
        layout.addView(view);
    }

    /**
     * The stored value is taken as epoch milliseconds and shown as yyyy.MM.dd, the same pattern
     * collectFormValues parses back.
     */
    private void addDateField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        View view = inflateItemView();
        final TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setTag(fields);
        title.setText(fields.getLabel());
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setHint(getResources().getString(R.string.bops_edittext_hint));
        if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
            // A value that is not a whole number, such as plain text, makes Long.valueOf throw,
            // and the raw string is shown instead.
            try {
                editText.setText(DateUtils.formatDate(Long.valueOf(fieldValues.get(fields.getField())), "yyyy.MM.dd"));
            } catch (Exception e) {
                e.printStackTrace();
                editText.setText(fieldValues.get(fields.getField()));
            }
        }
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        button.setVisibility(View.GONE);
        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        sizeLimit.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        layout.addView(view);
    }

    /**
     * Acts as a disabled text box unless the app config enables the field's enum type. In that
     * case the Enum loaded by the field's enumid is kept as the text box's tag.
     */
    private void addEnumField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        View view = inflateItemView();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        sizeLimit.setVisibility(View.GONE);
        title.setText(fields.getLabel());
        title.setTag(fields);
        // Only a field named "company" sets companyCode, from the Enum looked up by the field's
        // enumid; getCompanyCode returns it.
        if (fields != null && fields.getField().equals("company")) {
            Enum aEnum = EnumOperator.loadEnumById(getActivity(), fields.getEnumid());
            if (aEnum != null) {
                companyCode = aEnum.getCode();
            }
        }
        View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        // The config key is the prefix plus the type code, for example "IS_ENUM_dept" for type
        // code "dept". collectFormValues builds the same key to decide how to read the row.
        String enumTypeKey = "IS_ENUM_";
        enumTypeKey = enumTypeKey + fields.getEnumtypecode();
        if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
            editText.setText(fieldValues.get(fields.getField()));
        }
        if (!AppConfigOperator.isAvailable(getActivity(), enumTypeKey)) {
            button.setVisibility(View.GONE);
            editText.setHint(getResources().getString(R.string.bops_edittext_hint));
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fields.getMaxlen())});
            if (fields.getMaxlen() != 0) {
                sizeLimit.setVisibility(View.VISIBLE);
            } else {
                sizeLimit.setVisibility(View.GONE);
            }
            editText.setEnabled(false);
        } else {
            title.setFocusable(true);
            title.setFocusableInTouchMode(true);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            Enum anEnum = EnumOperator.loadEnumById(getContext(), fields.getEnumid());
            // Only an Enum with a positive id is attached. Without a tag, collectFormValues falls
            // back to the field's stored value.
            if (anEnum != null && anEnum.getId() > 0) {
                editText.setTag(anEnum);
            }
            editText.setHint(getResources().getString(R.string.bops_edittext_hint));
            button.setVisibility(View.GONE);
        }
        layout.addView(view);
    }

    /**
     * Besides showing the prefilled text, this row scrolls itself above the host's
     * ComputerGridView whenever that grid is visible.
     */
    private void addGridField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        final View view = inflateItemView();
        final TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(fields.getLabel());
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setTag(fields);
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        editText.setHint(getResources().getString(R.string.bops_edittext_hint));
        if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
            editText.setText(fieldValues.get(fields.getField()));
        }
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        button.setVisibility(View.GONE);
        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        sizeLimit.setVisibility(View.GONE);
        final View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        // The height is measured once, before the row is attached, and reused in every layout
        // callback.
        final int viewHeight = StringUtils2.measureHeight(view);
        final ComputerGridView computerGrid = ((RequestMoneyBillActivity) getActivity()).computerGridView;
        // The listener stays registered and runs on each global layout pass of the grid's view
        // tree. It first checks that the fragment is still attached.
        computerGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null && computerGrid != null && computerGrid.getVisibility() == View.VISIBLE) {
                    int[] gridLocations = new int[2];
                    computerGrid.getLocationOnScreen(gridLocations);
                    int gridY = gridLocations[1];

                    int[] gridItemLocations = new int[2];
                    view.getLocationOnScreen(gridItemLocations);
                    int gridItemY = gridItemLocations[1];
                    // scroll the item up when the visible grid covers it
                    if ((viewHeight + gridItemY) > gridY) {
                        // The shift equals the overlap. A row at screen y 900 with height 120 ends
                        // at 1020, so a grid starting at y 960 makes the host's scroll view scroll
                        // by 60.
                        int scrollY = viewHeight + gridItemY - gridY;
                        ((RequestMoneyBillActivity) getActivity()).scrollView.scrollBy(0, scrollY);
                    }
                }
            }
        });
        layout.addView(view);
    }
    /**
     * Filled only for a record whose id is neither empty nor "0", using the payee details built by
     * TemplateUtils.buildExprptPayeeInfo.
     */
    private void addPayeeField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        View view = inflateItemView();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        title.setText(fields.getLabel());
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setTag(fields);
        button.setVisibility(View.GONE);
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setHint(getResources().getString(R.string.bops_edittext_hint));
        ReqExprpt exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        if (exprpt != null && !StringUtils2.isEmpty(exprpt.getId()) && !exprpt.getId().equals("0")) {
            AddPayeeInfo addPayeeInfo = TemplateUtils.buildExprptPayeeInfo(exprpt);
            // collectFormValues copies this AddPayeeInfo tag into the record, whatever text is
            // shown.
            editText.setTag(addPayeeInfo);
            String accountno = addPayeeInfo.getBankacctno();
            // long account numbers show only their first and last four digits
            if (!StringUtils2.isEmpty(accountno) && accountno.length() > 8) {
                // For example, "1234567890123456" becomes "(1234...3456)". Numbers of eight digits
                // or fewer are shown whole, without parentheses.
                accountno =  "(" + accountno.substring(0, 4) + "..." + accountno.substring(accountno.length() - 4, accountno.length()) + ")";
            }
            // Text is shown only when both an account name and an account number exist; otherwise
            // the box is cleared.
            if (!StringUtils2.isEmpty(addPayeeInfo.getBankacctname()) && !StringUtils2.isEmpty(accountno)) {
                editText.setText(addPayeeInfo.getBankacctname() + "  " + accountno);
            } else {
                editText.setText("");
            }
        }
        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        sizeLimit.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        layout.addView(view);
    }

    /**
     * For a saved record linked to an apply bill, shows that bill's title and tags the box with a
     * ReqBusinessTrip holding the bill's id and title.
     */
    private void addTripField(ReqTemplate.Fields fields, LinearLayout layout, boolean needAddLine, boolean isLastItem) {
        View view = inflateItemView();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        ImageView button = (ImageView) view.findViewById(R.id.right_button);
        button.setVisibility(View.GONE);
        title.setText(fields.getLabel());
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setTag(fields);
        EditText editText = (EditText) view.findViewById(R.id.et_info);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setHint(getResources().getString(R.string.bops_edittext_hint));


        ReqExprpt exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        if (exprpt != null && !StringUtils2.isEmpty(exprpt.getId()) && !exprpt.getId().equals("0") && !StringUtils2.isEmpty(exprpt.getApplybillid())) {
            ReqBusinessTrip bill = new ReqBusinessTrip();
            bill.setId(exprpt.getApplybillid());
            bill.setTitle(exprpt.getApplybilltitle());
            editText.setText(bill.getTitle());
            // collectFormValues reads this tag; when there is no tag it sets the record's
            // applybillid to "0".
            editText.setTag(bill);
        }


        TextView sizeLimit = (TextView) view.findViewById(R.id.tv_limit_size);
        sizeLimit.setVisibility(View.GONE);
        View line = view.findViewById(R.id.line);
        if (isLastItem) {
            line.setVisibility(View.GONE);
        }
        layout.addView(view);
    }


    /**
     * Every field row uses this layout. It must contain tv_title, et_info, right_button,
     * tv_limit_size and line, because each builder looks them up and uses them without null
     * checks.
     */
    private View inflateItemView() {
        return View.inflate(getActivity(), R.layout.template_item, null);
    }


    /**
     * Empty until a "company" enum row has been built with a known Enum.
     */
    public String getCompanyCode() {
        return companyCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 112 turns the returned "date" extra (epoch milliseconds, 0 when absent) into
        // yyyy.MM.dd text. Request 113 is the web activity started from onUpdateUi, and an OK
        // result hands the stored logId to the host.
        if (requestCode == 112 && resultCode == getActivity().RESULT_OK && data != null) {
            long time = data.getLongExtra("date", 0);
            String date = DateUtils.formatDate(new Date(time), "yyyy.MM.dd");
            dateEdit.setText(date);
        } else if (requestCode == 113 && resultCode == getActivity().RESULT_OK) {
            ((RequestMoneyBillActivity)getActivity()).dismissWinToken(logId);
        }
    }

    /**
     * Walks every row of the container and writes each shown field's value into a fresh JSON
     * object and into its Fields object. It copies payee, trip, title, remark and docdate onto the
     * host's current record and finally stores the JSON as that record's extend. It returns false
     * on every path.
     */
    public boolean collectFormValues(boolean isSave) {
        JSONObject ext = new JSONObject();
        ReqExprpt exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        if (templateTypeLayout != null && templateTypeLayout.getChildCount() > 0) {
            for (int i = 0; i < templateTypeLayout.getChildCount(); i++) {
                View view = templateTypeLayout.getChildAt(i);
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                EditText editText = (EditText) view.findViewById(R.id.et_info);
                textView.getText().toString();
                String value = editText.getText().toString();
                // Only rows whose title tag is a Fields object are read, which skips the action
                // row.
                if (textView.getTag() instanceof ReqTemplate.Fields) {
                    ReqTemplate.Fields fields = (ReqTemplate.Fields) textView.getTag();
                    // Payee and trip rows are read from their tags below. All other types are read
                    // from the text, and only when it is non-empty; an empty box leaves its key
                    // out of the JSON and the field's stored value as it was.
                    if (fields.getInputtype() != 13 && fields.getInputtype() != 12) {
                        if (!StringUtils2.isEmpty(value)) {
                            switch (fields.getInputtype()) {
                                case 1:
                                    ext.put(fields.getField(), value);
                                    fields.setValue(value);
                                    break;
                                case 3:
                                    try {
                                        // Text that does not match yyyy.MM.dd is dropped without a
                                        // message, and its key is left out of the JSON.
                                        Date date = DateUtils.parse(value, "yyyy.MM.dd");
                                        ext.put(fields.getField(), date.getTime());
                                        fields.setValue(String.valueOf(date.getTime()));
                                    } catch (Exception e) { }
                                    break;
                                case 6:
                                case 15:
                                    String str1 = "IS_ENUM_";
                                    str1 = str1 + fields.getEnumtypecode();
                                    // Uses the same config key as addEnumField. Without it, the
                                    // text is stored as is. With it, the tagged Enum is written as
                                    // an object with code, id and name, and the field takes the
                                    // Enum's label, id and type code.
                                    if (!AppConfigOperator.isAvailable(getActivity(), str1)) {
                                        ext.put(fields.getField(), value);
                                        fields.setValue(value);
                                    } else {
                                        Enum anEnum = (Enum) editText.getTag();
                                        if (anEnum != null) {
                                            JSONObject eo = new JSONObject();
                                            eo.put("code", anEnum.getCode());
                                            eo.put("id", anEnum.getId());
                                            eo.put("name", anEnum.getLabel());
                                            ext.put(fields.getField(), eo);
                                            fields.setValue(anEnum.getLabel());
                                            fields.setEnumid(String.valueOf(anEnum.getId()));
                                            fields.setEnumtypecode(anEnum.getEnumtypecode());
                                        } else {
                                            // Without an Enum tag, an existing stored value is
                                            // still sent, as an object that holds only its name.
                                            if (!StringUtils2.isEmpty(fields.getValue())) {
                                                JSONObject ename = new JSONObject();
                                                ename.put("name", fields.getValue());
                                                ext.put(fields.getField(), ename);
                                            }
                                        }
                                    }
                                    break;
                                case 10:
                                    ext.put(fields.getField(), value);
                                    fields.setValue(value);
                                    break;
                                case 11:
                                    ext.put(fields.getField(), value);
                                    fields.setValue(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        switch (fields.getInputtype()) {
                            case 12:
                                // Payee details are copied with nulls turned into empty strings,
                                // and an empty userid gives payee id 0.
                                AddPayeeInfo addPayeeInfo = (AddPayeeInfo) editText.getTag();
                                if (addPayeeInfo != null) {
                                    exprpt.setPayeeaccname(StringUtils2.nullToEmpty(addPayeeInfo.getBankacctname()));
                                    exprpt.setPayeeaccno(StringUtils2.nullToEmpty(addPayeeInfo.getBankacctno()));
                                    exprpt.setPayeebank(StringUtils2.nullToEmpty(addPayeeInfo.getBankname()));
                                    exprpt.setPayeebranchname(StringUtils2.nullToEmpty(addPayeeInfo.getBranchname()));
                                    exprpt.setPayeeacctype(StringUtils2.nullToEmpty(addPayeeInfo.getAccounttype()));
                                    exprpt.setPayeeid(StringUtils2.isEmpty(addPayeeInfo.getUserid()) ? 0 : Long.valueOf(addPayeeInfo.getUserid()));
                                    ext.put(fields.getField(), addPayeeInfo.getBankacctname());
                                    fields.setValue(addPayeeInfo.getBankacctname());
                                }
                                break;
                            case 13:
                                ReqBusinessTrip bill = (ReqBusinessTrip) editText.getTag();
                                // No tag means no linked apply bill, which is recorded as
                                // applybillid "0".
                                if (bill == null) {
                                    exprpt.setApplybillid("0");
                                } else {
                                    exprpt.setApplybillid(bill.getId());
                                    exprpt.setApplybilltitle(bill.getTitle());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // These three keys are also copied onto the record. title and remark take the
                    // raw text even when it is empty. docdate takes the field's stored value,
                    // which for a date row is the epoch milliseconds set above.
                    if (fields.getField().equals("title")) {
                        exprpt.setTitle(value);
                    }
                    if (fields.getField().equals("remark")) {
                        exprpt.setRemark(value);
                    }
                    if (fields.getField().equals("docdate")) {
                        exprpt.setDocdate(fields.getValue());
                    }
                }
            }
        }
        // The extend object is replaced, not merged. A key from an earlier call stays only if its
        // row still produces a value now.
        exprpt.setExtend(ext);
        return false;
    }

}
