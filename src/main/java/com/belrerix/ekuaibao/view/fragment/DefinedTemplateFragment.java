/*
 * Builds an expense bill's editable form at runtime from a template's field list and reads it back
 * into the bill being edited. bindTemplate resolves the template's fields, fills each from saved
 * values or defaults, and hands each to addField. addField picks a row builder by input type:
 * text, date, option list, amount, payee, business trip, submitter or city. Rows that pick a value
 * open another screen and record which EditText is waiting for the answer. onActivityResult then
 * writes the answer into that EditText. collectFormValues walks the rows in order, checks required
 * ones on submit, and writes values into the bill and its extend JSON.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.dao.TextRecord;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.EnumDefaultValueOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.LogIdResponseModel;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.EnumRequest;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.activity.BOPSWebActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripSelectActivity;
import com.belrerix.ekuaibao.view.activity.CityActivity;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.DateSelectActivity;
import com.belrerix.ekuaibao.view.activity.EnumDepartmentActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.activity.SelectClientActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each field row keeps its ReqTemplate.Fields on the title view's tag and, for picked values, the
 * chosen object on the EditText's tag; collectFormValues relies on both tags. The host activity is
 * cast to DailyReimbursementActivity in many places, and to RequestMoneyBillActivity in two.
 */
public class DefinedTemplateFragment extends BaseFragment<EnumRequest> {

	/**
	 * Date row waiting for a DateSelectActivity result (request 112); set in showDatePicker.
	 */
	private EditText dateEditText;

	/**
	 * Option-list row waiting for an EnumTypeActivity or EnumDepartmentActivity result (request
	 * 100); set on each click of such a row.
	 */
	private EditText enumEditText;

	/**
	 * Payee row waiting for request 101; the payee-update broadcast also refills this row.
	 */
	private EditText payeeEditText;

	/**
	 * Business-trip row waiting for request 102.
	 */
	private EditText applyEditText;

	/**
	 * Submitter row that request 114 writes into; assigned when the row is built, so the last
	 * submitter row built wins.
	 */
	private TextView clientTextView;
    /**
     * City row that request 115 writes into; assigned when the row is built and again in
     * showCityPicker.
     */
    private TextView cityTextView;
	/**
	 * Option picked by the most recent request-100 result; bindTemplate resets it to null for each
	 * new template.
	 */
	private com.belrerix.ekuaibao.database.dao.Enum selectedEnum;
	/**
	 * Fields of the bound template in display order, as returned by TemplateUtils.getBillFields.
	 */
	private List<ReqTemplate.Fields> fields;
	/**
	 * Chosen option ids keyed by the template field name, filled by default lookups and
	 * request-100 results.
	 */
	private Map<String, String> enumIdMap = new HashMap<String, String>();
	/**
	 * Initial value per field name, filled by bindTemplate before any row is built so each row
	 * builder can read its starting text.
	 */
	private Map<String, String> fieldValues = new HashMap<String, String>();
	/**
	 * Field name of the option row whose picker is open, used as the enumIdMap key when the result
	 * comes back.
	 */
	private String enumFieldName;
	/**
	 * Payee last loaded by fillPayeeInfo or picked through request 101; its id is passed to the
	 * payee picker.
	 */
	private AddPayeeInfo payeeInfo = new AddPayeeInfo();
	/**
	 * Code of the option chosen for the "company" field, recomputed on every collectFormValues
	 * call and empty when none is chosen.
	 */
	private String companyCode = "";
	/**
	 * Set from ReqTemplate.isBOPS(); when true the rows are read-only with a shared hint, and an
	 * extra row for the external document is appended.
	 */
	private boolean bopsMode = false;
	/**
	 * Id from the last successful LogIdResponseModel; passed to BOPSWebActivity and reused when
	 * that screen returns (request 113).
	 */
	private String logId = "";
	/**
	 * Set by collectFormValues when the form contains a business-trip row (input type 13).
	 */
	private boolean hasBusinessTrip = false;

	/**
	 * Linked business trip(s); comes from the bill's apply bill id, a request-102 result, or the
	 * trip row's tag during collectFormValues.
	 */
	private ReqBusinessTrip businessTrip;
	/**
	 * Submitter chosen through request 114 or parsed from the saved field value by formatUserName;
	 * collectFormValues serialises it for input type 17.
	 */
	private BusinessTripBean.UserBean user;
	/**
	 * When true, the next "title" field on an expense of type "1" gets a copy suffix, then the
	 * flag is cleared so later binds do not add it again.
	 */
	public boolean copyTitle = false;

	/**
	 * Layout the field rows are added to, in template order; it is found in createView, so rows
	 * can only be added after the view exists.
	 */
	private LinearLayout fieldContainer;
	/**
	 * Bill being edited, fetched from DailyReimbursementActivity in bindTemplate; it can be null
	 * when the host is another activity.
	 */
	private ReqExprpt exprpt;
	/**
	 * Value of the host intent's "from" extra; "expenseCopyDate" turns off the default prefill.
	 */
	private String fromSource;

	/**
	 * The returned EnumRequest is the presenter; addOtherItem calls its getLogId.
	 */
	@Override
	public EnumRequest createManager(EKuaiBaoRequest restRequest) {
		return new EnumRequest(getActivity(), restRequest);
	}

	public ReqBusinessTrip getBusinessTrip() {
		return businessTrip;
	}

	public BusinessTripBean.UserBean getUser(){
		return user;
	}

	/**
	 * Subscribes to the payee-update broadcast handled in onOtherBroadcast.
	 */
	@Override
	public void configFilter(IntentFilter filter) {
		filter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE");
	}

	/**
	 * Handles a successful manager broadcast that carries a LogIdResponseModel: code "100" stores
	 * the id and opens the external web form, and any other code shows the response's title and
	 * message as an alert.
	 */
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if (intent != null && BaseManager.getStatus2(intent)) {
			Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
			if (data != null && data instanceof LogIdResponseModel) {
				LogIdResponseModel logModel = (LogIdResponseModel) data;
				if (logModel.getCode().equals("100")) {
					logId = logModel.getObject();

					Intent bopsIntent = new Intent();
					bopsIntent.putExtra("logId", logId);
					// The web form edits the existing external document when the bill already has
					// a third-party bill id, and otherwise creates one; request code 113 brings
					// control back to onActivityResult.
					if (exprpt != null && !StringUtils2.isEmpty(exprpt.getThrbillid())) {
						bopsIntent.putExtra("bopsId", exprpt.getThrbillid());
						bopsIntent.putExtra("action", "update");
					} else {
						bopsIntent.putExtra("action", "create");
					}
					bopsIntent.setClass(getActivity(), BOPSWebActivity.class);
					startActivityForResult(bopsIntent, 113);
				} else {
					DialogHelper.showAlert(getActivity(), logModel.getTitle(), logModel.getMessage());
				}
			}
		}
	}

	/**
	 * When a payee is added elsewhere, reloads the payee shown in the row last opened for picking.
	 */
	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE")) {
				fillPayeeInfo(payeeEditText);
			}
		}
	}

	/**
	 * Picks the payee to show: the latest saved one, else the first of all saved payees, else
	 * clears the row. The chosen payee is also stored in payeeInfo and on the row's tag, where
	 * collectFormValues reads it.
	 */
	private void fillPayeeInfo(EditText targetEditText) {
		AddPayeeInfo addPayeeInfo = AddPayeeOperator.loadLatest(getActivity());
		if (addPayeeInfo != null) {
			payeeInfo = addPayeeInfo;
			String bankacctno = payeeInfo.getBankacctno();
			// Numbers longer than 8 characters are shortened to the first and last four, for
			// example "1234567890" becomes "(1234...7890)". Shorter numbers are shown in full.
			if (!StringUtils2.isEmpty(bankacctno) && bankacctno.length() > 8) {
				bankacctno = "(" + bankacctno.substring(0, 4) + "..."
						+ bankacctno.substring(bankacctno.length() - 4, bankacctno.length()) + ")";
			}
			targetEditText.setText(payeeInfo.getBankacctname() + "  " + bankacctno);
			targetEditText.setTag(payeeInfo);
		} else {
			List<AddPayeeInfo> payeeInfos = AddPayeeOperator.loadAll(getActivity());
			if (payeeInfos != null && payeeInfos.size() > 0) {
				payeeInfo = payeeInfos.get(0);
				String bankacctno = payeeInfo.getBankacctno();
				if (!StringUtils2.isEmpty(bankacctno) && bankacctno.length() > 8) {
					bankacctno = "(" + bankacctno.substring(0, 4) + "..."
							+ bankacctno.substring(bankacctno.length() - 4, bankacctno.length()) + ")";
				}
				targetEditText.setText(payeeInfo.getBankacctname() + "  " + bankacctno);
				targetEditText.setTag(payeeInfo);
			} else {
				targetEditText.setText("");
			}
		}
	}

	/**
	 * Inflates the form container once; later binds only clear and refill fieldContainer.
	 */
	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.template_layout, null);
		fieldContainer = (LinearLayout) view.findViewById(R.id.ll_template_type);
		return view;
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	public boolean isBopsMode() {
		return bopsMode;
	}

	public void setCopyTitle(boolean isCopied){
		copyTitle = isCopied;
	}
	/**
	 * Rebuilds every row for a new template. The order matters: the bops flag and the edited bill
	 * are read first because the row builders depend on them, old rows are removed, the template
	 * id is stamped on the bill, and fieldValues is filled before each row is built. The required
	 * flag comes from optional == 0 and the optional flag from optional == 1. The last row hides
	 * its divider only when not in bops mode, because in bops mode addOtherItem appends one more
	 * row after it.
	 */
	public void bindTemplate(ReqTemplate viewBean) {
		if (selectedEnum != null) {
			selectedEnum = null;
		}

		bopsMode = viewBean.isBOPS();

		// Keeps the host activity's subsidy text and title bar in step with the template's mode;
		// other hosts leave exprpt unchanged.
		if (getActivity() instanceof DailyReimbursementActivity) {
			exprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
			if (bopsMode) {
				((DailyReimbursementActivity) getActivity()).getSubsidizeText().setVisibility(View.GONE);
			} else {
				((DailyReimbursementActivity) getActivity()).getSubsidizeText().setVisibility(View.VISIBLE);
			}
			((DailyReimbursementActivity) getActivity()).updateTitleBarButtons();
		}

		clearFields();

		if (exprpt != null) {
			exprpt.setTemplateid(viewBean.getId());
		}

		// An apply bill id of "0" or empty means no linked trip; otherwise a trip carrying that id
		// and title is set up for the trip row to display.
		if (exprpt != null && !StringUtils2.isEmpty(exprpt.getApplybillid()) && !exprpt.getApplybillid().equals("0")) {
			businessTrip = new ReqBusinessTrip();
			businessTrip.setId(exprpt.getApplybillid());
			businessTrip.setTitle(exprpt.getApplybilltitle());
		}
		fields = TemplateUtils.getBillFields(viewBean, exprpt);

		fromSource = getActivity().getIntent().getStringExtra("from");

		if (fields != null && fields.size() > 0) {

			for (int i = 0; i < fields.size(); i++) {

				ReqTemplate.Fields typesBean = fields.get(i);

				// Prefill enum defaults from preferences unless copying or the bill is in a locked status
				if (fromSource == null ||
						(fromSource != null && !fromSource.equals("expenseCopyDate"))) {
					// The defaults are stored in preferences as one JSON object keyed by option
					// type code, each entry holding "id" and "name". A field whose type code has
					// an entry gets that id and name, overwriting the value from the template.
					if (exprpt == null || (!"400".equals(exprpt.getStatus()) &&
							!"100".equals(exprpt.getStatus()) &&
							!"210".equals(exprpt.getStatus()))) {
						String docSetting = AppPreferences.getInstance().getDefDocField();

						if (!StringUtils2.isEmpty(docSetting)) {
							JSONObject docObject = JSONObject.parseObject(docSetting).getJSONObject(fields.get(i).getEnumtypecode());
							if (docObject != null) {
								fields.get(i).setEnumid(docObject.getString("id"));
								fields.get(i).setValue(docObject.getString("name"));
							}
						}
					}
				}

				// Runs at most once per setCopyTitle(true), and only on a
				// DailyReimbursementActivity whose expense type is "1".
				if (copyTitle == true && typesBean.getField().equals("title")) {
					if ("1".equals(((DailyReimbursementActivity) getActivity()).getExpenseType())) {
						copyTitle = false;
						fields.get(i).setValue(typesBean.getValue() + "(复制)");
					}
				}

				// Recorded before addField so the row builder finds the value; later rows for the
				// same field name overwrite earlier entries.
				fieldValues.put(typesBean.getField(), typesBean.getValue());


				if (typesBean.getOptional() == 0) {
					if (i == fields.size() - 1 && !bopsMode) {
						addField(fields.get(i), true, true);
					} else {
						addField(fields.get(i), true, false);
					}
				}

				if (typesBean.getOptional() == 1) {
					if (i == fields.size()-1 && !bopsMode) {
						addField(fields.get(i), false, true);
					} else {
						addField(fields.get(i), false, false);
					}
				}
			}
		}

		// In bops mode a trailing row opens the external document editor; its title tag is a
		// String, so collectFormValues skips it.
		if (bopsMode) {
			addOtherItem(fieldContainer);
		}
	}

	/**
	 * Clears the rows only; the value maps and target views kept on the fragment stay as they are.
	 */
	private void clearFields() {
		if (fieldContainer != null && fieldContainer.getChildCount() > 0) {
			fieldContainer.removeAllViews();
		}
	}

	/**
	 * Dispatches on the input type: 1 and 10 are both plain text, and 6 and 15 are both option
	 * lists. An unknown type builds no row and asks the host to show version information instead.
	 */
	private void addField(final ReqTemplate.Fields field, final boolean required, final boolean isLast) {
		switch (field.getInputtype()) {
		case 1:
			addTextField(field, fieldContainer, required, isLast);
			break;

		case 3:
			addDateField(field, fieldContainer, required, isLast);
			break;

		case 6:
		case 15:
			addEnumField(field, fieldContainer, required, isLast);
			break;

		case 10:
			addTextField(field, fieldContainer, required, isLast);
			break;

		case 11:
			addAmountField(field, fieldContainer, required, isLast);
			break;

		case 12:
			addPayeeField(field, fieldContainer, required, isLast);
			break;

		case 13:
			addBusinessTripField(field, fieldContainer, required, isLast);
			break;

			case 17:
				addClientField(field, fieldContainer, required, isLast);
				break;

			case 18:
				addCityField(field, fieldContainer, required, isLast);
				break;

		default:
			((DailyReimbursementActivity) getActivity()).showVersionInfo();
			break;
		}
	}

	/**
	 * Free-text row. It can be typed in unless in bops mode, where it is disabled. The hint says
	 * whether the field is optional, and the stored value fills it.
	 */
	private void addTextField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		titleView.setText(field.getLabel());
		titleView.setTag(field);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);

		if (!bopsMode) {
			if (required) {
				infoView.setHint(field.getPlaceholder());
			} else {
				infoView.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
			}
		} else {
			infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
		}

		// A max length of 0 sets no length filter. The counter is shown only when a length is
		// set.
		if (field.getMaxlen() != 0) {
			InputFilter[] filters = { new InputFilter.LengthFilter(field.getMaxlen()) };
			infoView.setFilters(filters);
		}

		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			infoView.setText(fieldValues.get(field.getField()));
		}

		ImageView indicatorImageView = (ImageView) templateView.findViewById(R.id.right_button);
		indicatorImageView.setVisibility(View.GONE);

		final TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		if (field.getMaxlen() != 0) {
			limitNumberTextView.setVisibility(View.VISIBLE);
		} else {
			limitNumberTextView.setVisibility(View.GONE);
		}
		View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		// On focus the on-screen calculator is hidden and the title and counter are highlighted. A
		// watcher is added on each focus gain, and it writes the count as length over max, for
		// example "3/20".
		if (!bopsMode) {
			infoView.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((DailyReimbursementActivity) getActivity()).computerGrid.setVisibility(View.GONE);
						titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
						limitNumberTextView.setTextColor(getResources().getColor(R.color.titlebar_bg));
						infoView.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								limitNumberTextView.setText(s.length() + "/" + field.getMaxlen());
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});
					} else {
						titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
						limitNumberTextView.setTextColor(getResources().getColor(R.color.C_8040484E));
					}

				}
			});
		} else {
			// Disabled so bops rows show values but cannot be edited.
			infoView.setEnabled(false);
		}


		layout.addView(templateView);
	}

	/**
	 * Builds the bops-only row whose label offers to edit or create the external document,
	 * depending on whether the host reports any consumption records. A tap on the row or its text
	 * asks the presenter for a log id. onUpdateUi reacts to a LogIdResponseModel result by opening
	 * the web form.
	 */
	private void addOtherItem(LinearLayout layout) {
		final View otherItem = View.inflate(getActivity(), R.layout.template_item4, null);
		TextView textView = (TextView) otherItem.findViewById(R.id.tv_title);
		textView.setTag("other");
		EditText editText = (EditText) otherItem.findViewById(R.id.et_info);

		if (((DailyReimbursementActivity) getActivity()).getConsumeCount() > 0) {
			editText.setText("点击编辑外部单据");
		} else {
			editText.setText("点击新增外部单据");
		}

		// Made non-focusable so a tap goes to the click listener instead of opening the keyboard;
		// the click is forwarded to the row.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				otherItem.performClick();
			}
		});
		otherItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.getLogId();
			}
		});

		layout.addView(otherItem);
	}

	/**
	 * Date row shown as yyyy.MM.dd. The EditText is not focusable, so a tap opens
	 * DateSelectActivity, and focus moves to the title to highlight it.
	 */
	private void addDateField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.setTag(field);
		titleView.setText(field.getLabel());
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);

		if (!bopsMode) {
			if (required) {
				infoView.setHint(field.getPlaceholder());
			} else {
				infoView.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
			}
		} else {
			infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
		}

		// Stored dates are epoch milliseconds as text. A value that does not parse as a long is
		// shown as it is.
		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			try {
				infoView.setText(DateUtils.formatDate(Long.valueOf(fieldValues.get(field.getField())), "yyyy.MM.dd"));
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);

				infoView.setText(fieldValues.get(field.getField()));
			}
		} else {
			// With no stored value, a required field or the "docdate" field starts at today's
			// date; this is skipped in bops mode.
			if (!bopsMode) {
				if (required || field.getField().equals("docdate")) {
					infoView.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy.MM.dd"));
				}
			}
		}

		ImageView indicatorImageView = (ImageView) templateView.findViewById(R.id.right_button);
		indicatorImageView.setVisibility(View.GONE);

		TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);

		View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		if (!bopsMode) {
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					templateView.performClick();
				}
			});
			titleView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
					} else {
						titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
					}

				}
			});
			// Hides the calculator before opening the picker so it does not stay over the form.
			templateView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					titleView.requestFocus();
					if (getActivity() instanceof DailyReimbursementActivity) {
						((DailyReimbursementActivity) getActivity()).computerGrid.setVisibility(View.GONE);
					}
					showDatePicker(field, infoView);
				}
			});
		}


		layout.addView(templateView);
	}

	/**
	 * Option row. When the "IS_ENUM_" config flag for the field's type code is off, it behaves
	 * like a free-text row. When the flag is on, the row picks an Enum in another activity, keeps
	 * the Enum on the EditText tag, and can default to the user's department or a remembered
	 * company or project.
	 */
	private void addEnumField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);
		final ImageView enumImageView = (ImageView) templateView.findViewById(R.id.right_button);
		final TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);

		limitNumberTextView.setVisibility(View.GONE);

		titleView.setText(field.getLabel());
		titleView.setTag(field);
		View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		String key = "IS_ENUM_" + field.getEnumtypecode();
		
		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			infoView.setText(fieldValues.get(field.getField()));
		}

		// The same flag is checked again in collectFormValues, so both places agree on whether to
		// read text or the Enum tag.
		final boolean enumType = AppConfigOperator.isAvailable(getActivity(), key);

		if (!enumType) {
			enumImageView.setVisibility(View.GONE);

			if (!bopsMode) {
				if (required) {
					infoView.setHint("请填写" + field.getLabel());
				} else {
					infoView.setHint(getResources().getString(R.string.template_optional_item, "请填写" + field.getLabel()));
				}
			} else {
				infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
			}
			if (field.getMaxlen() != 0) {
				InputFilter[] filters = { new InputFilter.LengthFilter(field.getMaxlen()) };
				infoView.setFilters(filters);
			}

			if (field.getMaxlen() != 0) {
				limitNumberTextView.setVisibility(View.VISIBLE);
			} else {
				limitNumberTextView.setVisibility(View.GONE);
			}
			if (!bopsMode) {
				infoView.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (getActivity() instanceof DailyReimbursementActivity) {
								((DailyReimbursementActivity) getActivity()).computerGrid.setVisibility(View.GONE);
							}
							titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
							limitNumberTextView.setTextColor(getResources().getColor(R.color.titlebar_bg));
							infoView.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									limitNumberTextView.setText(s.length() + "/" + field.getMaxlen());
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
						} else {
							titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
							limitNumberTextView.setTextColor(getResources().getColor(R.color.C_8040484E));
						}
					}
				});
			} else {
				infoView.setEnabled(false);
			}
		} else {
			titleView.setFocusable(true);
			titleView.setFocusableInTouchMode(true);
			infoView.setFocusable(false);
			infoView.setFocusableInTouchMode(false);

			// Pre-tags the row with the field's current option; ids of 0 or below are not tagged,
			// so the first click falls back to the field's own ids.
			final com.belrerix.ekuaibao.database.dao.Enum enumInfo = EnumOperator.loadEnumById(getContext(),
					field.getEnumid());
			if (enumInfo != null) {
				if (enumInfo.getId() > 0) {
					infoView.setTag(enumInfo);
				}
			}

			if (!bopsMode) {
				if (required) {
					infoView.setHint(field.getPlaceholder());
				} else {
					infoView.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
				}
				enumImageView.setVisibility(View.VISIBLE);
			} else {
				infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
				enumImageView.setVisibility(View.GONE);
			}
			if (!bopsMode) {
				infoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						templateView.performClick();
					}
				});
				titleView.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
						} else {
							titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
						}

					}
				});
				// The bill at status "210" with flow type 1 blocks changing options of type
				// SYS001, SYS002 and SYS003, and shows a toast instead of opening a picker.
				templateView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (exprpt != null && "210".equals(exprpt.getStatus()) && exprpt.getFlowtype()==1) {
							if ("SYS001".equals(field.getEnumtypecode())) {
								ToastManager.peekInstance().showToast("不可修改公司", 0);
								return;
							}
							if ("SYS002".equals(field.getEnumtypecode())) {
								ToastManager.peekInstance().showToast("不可修改部门", 0);
								return;
							}
							if ("SYS003".equals(field.getEnumtypecode())) {
								ToastManager.peekInstance().showToast("不可修改项目", 0);
								return;
							}
						}
						titleView.requestFocus();
						if (getActivity() instanceof DailyReimbursementActivity) {
							((DailyReimbursementActivity) getActivity()).computerGrid.setVisibility(View.GONE);
						}
						// Type SYS002 opens the department picker; any other type opens
						// EnumTypeActivity with type 6. Without a tag the picker gets the field's
						// enum id or field id. With a tag it gets the tagged option's id, so it
						// can start from the current choice.
						if (infoView.getTag() == null) {
							if (field.getEnumtypecode().equals("SYS002")) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), EnumDepartmentActivity.class);
								intent.putExtra("enumid", field.getEnumid());
								enumFieldName = field.getField();
								startActivityForResult(intent, 100);
							} else {
								Intent intent = new Intent(getActivity(), EnumTypeActivity.class);
								intent.putExtra("fieldID", field.getId());
								enumFieldName = field.getField();
								intent.putExtra("enumtypecode", field.getEnumtypecode());
								intent.putExtra("exprptID", exprpt.getId());
								intent.putExtra("type", 6);
								startActivityForResult(intent, 100);
							}
						} else {
							final com.belrerix.ekuaibao.database.dao.Enum enumData = (com.belrerix.ekuaibao.database.dao.Enum) infoView
									.getTag();
							if (enumData.getEnumtypecode().equals("SYS002")) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), EnumDepartmentActivity.class);
								intent.putExtra("enumid", String.valueOf(enumData.getId()));
								enumFieldName = field.getField();
								startActivityForResult(intent, 100);
							} else {
								Intent intent = new Intent(getActivity(), EnumTypeActivity.class);
								intent.putExtra("fieldID", enumData.getId());
								enumFieldName = field.getField();
								intent.putExtra("enumtypecode", enumData.getEnumtypecode());
								intent.putExtra("exprptID", exprpt.getId());
								intent.putExtra("type", 6);
								startActivityForResult(intent, 100);
							}
						}

						// Records the row so the request-100 result sets the label and Enum tag on
						// it.
						enumEditText = infoView;
					}
				});
				// Defaults are applied only when the row is empty, the field is required, and the
				// bill is new (null or without id).
				if (StringUtils2.isEmpty(infoView.getText().toString()) && required
						&& (exprpt == null || (StringUtils2.isEmpty(exprpt.getId()))) && !bopsMode) {
					if (field.getField().equals("dept")) {
						// Default the department to the current user's department
						new AsyncTask() {

							@Override
							protected Object doInBackground(Object[] params) {
								return loadUser((Void[]) params);
							}

							@Override
							protected void onPostExecute(Object o) {
								bindUser((Users) o);
							}

							protected Users loadUser(Void... params) {
								return UserInfoOperator.loadCurrent(getActivity());
							}

							// The user's department id is looked up as an option code. The row is
							// tagged only when that option's type code equals the field's, so a
							// mismatched department is shown as text but not selected. The id is
							// kept in enumIdMap either way.
							protected void bindUser(Users user) {
								super.onPostExecute(user);
								if (user != null) {
									String department = user.getDepartment();
									if (!enumType) {
										infoView.setText(department);
									} else {
										String enumId = user.getDepartmentid();
										enumIdMap.put(field.getField(), enumId);
										com.belrerix.ekuaibao.database.dao.Enum enumData = EnumOperator
												.loadEnumByCode(getActivity(), enumId);

										if (enumData != null) {
											String typeCode = enumData.getEnumtypecode();
											String fieldCode = field.getEnumtypecode();
											if (typeCode != null && typeCode.equals(fieldCode)) {
												infoView.setTag(enumData);
											}

											infoView.setText(department);
										}
									}
								}
							}
						}.execute(new Void[0]);
					} else if (field.getEnumtypecode().equals("SYS003") || field.getEnumtypecode().equals("SYS001")) {
						// Reads back the company or project that collectFormValues last saved for
						// this type code, looks up the matching option by type and label, and
						// applies it to the row when found.
						if (!bopsMode) {
							TextRecord textRecord = EnumDefaultValueOperator.loadEnumDefaultValue(getContext(),
									field.getEnumtypecode());
							if (textRecord != null) {
								if (!enumType) {
									infoView.setText(textRecord.getType());
								} else {
									String enumstr = textRecord.getType();
									com.belrerix.ekuaibao.database.dao.Enum yourEnumData = EnumOperator
											.loadEnumByTypeAndCode(getActivity(), field.getEnumtypecode(), enumstr);

									if (yourEnumData != null) {
										enumIdMap.put(field.getField(), String.valueOf(yourEnumData.getId()));
										String typeCode = yourEnumData.getEnumtypecode();
										String typeCode2 = field.getEnumtypecode();
										if (typeCode != null && typeCode.equals(typeCode2)) {
											infoView.setTag(yourEnumData);
										}

										infoView.setText(textRecord.getType());
									}
								}
							}
						}
					}
				}
			}

		}
		layout.addView(templateView);
	}

	/**
	 * Amount row. It has no keyboard; a tap hides the soft keyboard and shows the host's
	 * calculator grid, bound to this EditText.
	 */
	private void addAmountField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		titleView.setText(field.getLabel());
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.setTag(field);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);
		if (!bopsMode) {
			if (required) {
				infoView.setHint(field.getPlaceholder());
			} else {
				infoView.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
			}
		} else {
			infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
		}

		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			infoView.setText(fieldValues.get(field.getField()));
		}
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);
		ImageView indicatorImageView = (ImageView) templateView.findViewById(R.id.right_button);
		indicatorImageView.setVisibility(View.GONE);
		TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);
		View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		if (!bopsMode) {
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					templateView.performClick();
				}
			});
			titleView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
					} else {
						titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
					}

				}
			});
			templateView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					titleView.requestFocus();
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							infoView.getWindowToken(), 0);
					if (getActivity() instanceof DailyReimbursementActivity) {
						((DailyReimbursementActivity) getActivity()).computerGrid.setVisibility(View.VISIBLE);
						((DailyReimbursementActivity) getActivity()).computerGrid.setEditView(infoView);
					}

					// Rebinds the grid's clear and done actions to this row, because the grid is
					// shared by every amount row.
					bindGridCallbacks(infoView);
				}
			});
		}


		// Row height is measured up front so the layout listener can compare the row's bottom with
		// the grid's top.
		final int height = StringUtils2.measureHeight(templateView);
		final ComputerGridView grid = ((DailyReimbursementActivity) getActivity()).computerGrid;
		// Scroll the form so the amount field stays above the on-screen calculator
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (getActivity() != null) {
					if (grid != null) {
						if (grid.getVisibility() == View.VISIBLE) {

							int[] one = new int[2];
							grid.getLocationOnScreen(one);
							int top1 = one[1];

							int[] two = new int[2];
							templateView.getLocationOnScreen(two);
							int top2 = two[1];
							// Scrolls by the overlap between the row and the grid. For example,
							// with the row top at 900, the row height 120 and the grid top at 950,
							// the form scrolls up by 70.
							if (height + top2 > top1) {
								if (getActivity() instanceof DailyReimbursementActivity) {
									((DailyReimbursementActivity) getActivity()).scrollView
											.scrollBy(0, top2 + height - top1);
								}
							}
						}
					}
				}
			}
		});

		layout.addView(templateView);
	}

	/**
	 * Payee row. It starts from the payee stored on the edited bill. A new bill with a required,
	 * empty row falls back to saved payees, and a tap opens EnumTypeActivity with type 12.
	 */
	private void addPayeeField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		final ImageView receiptImageView = (ImageView) templateView.findViewById(R.id.right_button);

		titleView.setText(field.getLabel());
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.setTag(field);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);

		if (!bopsMode) {
			if (required) {
				infoView.setHint("请选择" + field.getPlaceholder());
			} else {
				infoView.setHint(
						getResources().getString(R.string.template_optional_item, "请选择" + field.getPlaceholder()));
			}
			receiptImageView.setVisibility(View.VISIBLE);
		} else {
			infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
			receiptImageView.setVisibility(View.GONE);
		}

		// This local bill shadows the field of the same name and is read from the host each time a
		// row is built.
		ReqExprpt exprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
		if (exprpt != null) {
			AddPayeeInfo payeeInfo = TemplateUtils.buildExprptPayeeInfo(exprpt);
			infoView.setTag(payeeInfo);

			String bankacctno = payeeInfo.getBankacctno();
			if (!StringUtils2.isEmpty(bankacctno) && bankacctno.length() > 8) {
				bankacctno = "(" + bankacctno.substring(0, 4) + "..."
						+ bankacctno.substring(bankacctno.length() - 4, bankacctno.length()) + ")";
			}

			// The row is left blank unless both the account name and the account number are
			// present.
			if (!StringUtils2.isEmpty(payeeInfo.getBankacctname()) && !StringUtils2.isEmpty(bankacctno)) {
				infoView.setText(payeeInfo.getBankacctname() + "  " + bankacctno);
			} else {
				infoView.setText("");
			}
		}

		// A bill id of "0" or empty counts as a new bill here.
		if ((exprpt == null || StringUtils2.isEmpty(exprpt.getId()) || exprpt.getId().equals("0")) && required
				&& StringUtils2.isEmpty(infoView.getText().toString())) {
			fillPayeeInfo(infoView);
		}

		TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);
		View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		if (!bopsMode) {
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					templateView.performClick();
				}
			});
			titleView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
					} else {
						titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
					}

				}
			});
			templateView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					titleView.requestFocus();
					Intent intent = new Intent(getActivity(), EnumTypeActivity.class);
					intent.putExtra("type", 12);
					// Uses the fragment-level payee (latest loaded or picked), not the one built
					// from the bill, to preselect in the picker.
					if (payeeInfo != null && payeeInfo.getId() != null) {
						intent.putExtra("payeeID", Long.toString(payeeInfo.getId()));
					}

					intent.putExtra("label", field.getLabel());

					startActivityForResult(intent, 101);
					payeeEditText = infoView;
				}
			});
		}

		layout.addView(templateView);
	}

	/**
	 * Business-trip row. It shows the linked trip's title and opens BusinessTripSelectActivity,
	 * passing the current selection and the bill's original apply bill id.
	 */
	private void addBusinessTripField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
			final boolean isLast) {
		final View view = inflateItemView();
		final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		final ImageView tripImage = (ImageView) view.findViewById(R.id.right_button);
		titleView.setText(field.getLabel());
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.setTag(field);
		final EditText infoView = (EditText) view.findViewById(R.id.et_info);
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);
		if (!bopsMode) {
			if (required) {
				infoView.setHint(field.getPlaceholder());
			} else {
				infoView.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
			}
			tripImage.setVisibility(View.VISIBLE);
		} else {
			tripImage.setVisibility(View.GONE);
			infoView.setHint(getResources().getString(R.string.bops_edittext_hint));
		}

		if (businessTrip != null) {
			infoView.setText(businessTrip.getTitle());
			infoView.setTag(businessTrip);
		}

		TextView limitNumberTextView = (TextView) view.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);
		View lineView = view.findViewById(R.id.line);
		if (isLast) lineView.setVisibility(View.GONE);

		if (!bopsMode) {
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					view.performClick();
				}
			});
			titleView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						titleView.setTextColor(getResources().getColor(R.color.titlebar_bg));
					} else {
						titleView.setTextColor(getResources().getColor(R.color.C_8040484E));
					}
				}
			});
			// The ids passed here may be a comma-joined list produced by the request-102 result.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					titleView.requestFocus();
					Intent intent = new Intent(getActivity(), BusinessTripSelectActivity.class);
					if (businessTrip != null) {
						intent.putExtra("applyId", businessTrip.getId());
						intent.putExtra("applyName", businessTrip.getTitle());
					}

					if (exprpt != null) {
						intent.putExtra("applyIdOld", exprpt.getApplybillid());
					}

					startActivityForResult(intent, 102);
					applyEditText = infoView;
				}
			});
		}


		layout.addView(view);
	}

	/**
	 * Submitter row. Unlike other rows it is not gated by bops mode. A bill at status "210" cannot
	 * change the submitter; otherwise SelectClientActivity opens with request 114.
	 */
	private void addClientField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
						  final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);

		titleView.setText(field.getLabel());
		titleView.setTag(field);

		TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);

		ImageView indicatorImageView = (ImageView) templateView.findViewById(R.id.right_button);
		indicatorImageView.setVisibility(View.VISIBLE);

		final View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		// Stored as the request-114 target when the row is built, not on click.
		clientTextView = infoView;
		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			infoView.setText(formatUserName(fieldValues.get(field.getField())));
		}

		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);


		if (required) {
			infoView.setHint(field.getPlaceholder());
		} else {
			infoView.setHint(getResources().getString(R.string.template_optional_item, StringUtils2.isEmpty(field.getPlaceholder()) ? "请选择提交人" : field.getPlaceholder()));
		}


		infoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				templateView.performClick();
			}
		});

		templateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exprpt != null && "210".equals(exprpt.getStatus())) {
					ToastManager.peekInstance()
							.showToast("提交人不可修改", Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SelectClientActivity.class);
					startActivityForResult(intent, 114);
				}
			}
		});

		layout.addView(templateView);
	}

    /**
     * Records the row to fill and opens CityActivity; request 115 writes the chosen city name
     * back, or clears the row when the result is not OK.
     */
    public void showCityPicker(EditText infoView){
        cityTextView = infoView;
        Intent intent = new Intent();
        intent.setClass(getActivity(), CityActivity.class);
        startActivityForResult(intent, 115);
    }

	/**
	 * City row: read-only text whose tap goes through showCityPicker.
	 */
	private void addCityField(final ReqTemplate.Fields field, LinearLayout layout, final boolean required,
								final boolean isLast) {
		final View templateView = inflateItemView();
		final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
		final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);

		titleView.setText(field.getLabel());
		titleView.setTag(field);

		TextView limitNumberTextView = (TextView) templateView.findViewById(R.id.tv_limit_size);
		limitNumberTextView.setVisibility(View.GONE);

		ImageView indicatorImageView = (ImageView) templateView.findViewById(R.id.right_button);
		indicatorImageView.setVisibility(View.VISIBLE);

		final View lineview = templateView.findViewById(R.id.line);
		if (isLast) {
			lineview.setVisibility(View.GONE);
		}

		cityTextView = infoView;
		if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
			infoView.setText(fieldValues.get(field.getField()));
		}

		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		infoView.setFocusable(false);
		infoView.setFocusableInTouchMode(false);


		if (required) {
			infoView.setHint(field.getPlaceholder());
		} else {
			infoView.setHint(getResources().getString(R.string.template_optional_item, StringUtils2.isEmpty(field.getPlaceholder()) ? "请选择城市" : field.getPlaceholder()));
		}


		infoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				templateView.performClick();
			}
		});

		templateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                showCityPicker(infoView);
			}
		});

		layout.addView(templateView);
	}
	
	/**
	 * Parses the saved submitter JSON into the user field as a side effect, which
	 * collectFormValues serialises back for type 17. A submitter other than the current user is
	 * shown with the current user's full name in a proxy suffix, for example "A(B...)" when B
	 * submitted for A. Unparsable input gives an empty string.
	 */
	private String formatUserName(String jsonStr){
		this.user = JSONObject.parseObject(jsonStr, BusinessTripBean.UserBean.class);
		
		return user != null ? (!user.getUserid().equals(EKuaiBaoApplication.getInstance().getCurrentUserId()) ?  user.getName()
				+ "("
				+ EKuaiBaoApplication.getInstance().getCurrentUser()
						.getFullname() + "代提交)" : user.getName()): "";
	}

	private View inflateItemView() {
		return View.inflate(getActivity(), R.layout.template_item, null);
	}

	/**
	 * Opens the date picker at the date already in the row; text that does not match yyyy.MM.dd is
	 * logged, and the picker opens without a preselected day.
	 */
	public void showDatePicker(final ReqTemplate.Fields field, final EditText infoView) {
		dateEditText = infoView;
		final Intent intent = new Intent();
		intent.setClass(getActivity(), DateSelectActivity.class);
		intent.putExtra("flag", false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		if (!"".equals(infoView.getText().toString())) {
			try {
				Date selectDay;
				selectDay = sdf.parse(infoView.getText().toString());
				intent.putExtra("selectDay", selectDay.getTime());
			} catch (ParseException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
		startActivityForResult(intent, 112);
	}

	public String getCompanyCode() {
		return companyCode;
	}

	/**
	 * Uses the grid of whichever host is showing. Clear resets the amount to "0.00" and done hides
	 * the grid.
	 */
	private void bindGridCallbacks(final EditText infoView){
		ComputerGridView computerGrid;
		if  (getActivity() instanceof DailyReimbursementActivity) {
			 computerGrid = ((DailyReimbursementActivity) getActivity()).computerGrid;
		} else {
			computerGrid = ((RequestMoneyBillActivity) getActivity()).computerGridView;
		}

		computerGrid.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {
			@Override
			public void onClear() {
				infoView.setText("0.00");
			}
		});

		final ComputerGridView grid = computerGrid;
		computerGrid.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {
			@Override
			public void onDone() {
				grid.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Routes each picker result by request code to the target view recorded when that picker was
	 * opened: 100 option, 101 payee, 102 business trip, 112 date, 113 web form, 114 submitter, 115
	 * city.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picked option updates both enumIdMap, under the recorded field name, and the row's
		// text and tag.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				selectedEnum = (com.belrerix.ekuaibao.database.dao.Enum) data
						.getSerializableExtra("enumData");
				if (selectedEnum != null) {
					enumIdMap.put(enumFieldName, String.valueOf(selectedEnum.getId()));
				}

				if (enumEditText != null && selectedEnum != null) {
					enumEditText.setText(selectedEnum.getLabel());
					enumEditText.setTag(selectedEnum);
				}
			}
		} else if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				payeeInfo = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
				if (payeeInfo != null) {
					String bankacctno = payeeInfo.getBankacctno();
					// Same masking as fillPayeeInfo. When the account name is empty, only the
					// masked number is shown.
					if (!StringUtils2.isEmpty(bankacctno) && bankacctno.length() > 8) {
						bankacctno = "(" + bankacctno.substring(0, 4) + "..."
								+ bankacctno.substring(bankacctno.length() - 4, bankacctno.length()) + ")";
					}

					payeeEditText.setText(!StringUtils2.isEmpty(payeeInfo.getBankacctname())
							? payeeInfo.getBankacctname() + "  " + bankacctno : bankacctno);
					payeeEditText.setTag(payeeInfo);
				}
			}
		} else if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Several trips are joined by commas into one trip object. For example, titles A
				// and B with ids 7 and 9 build ",A,B" and ",7,9", and substring(1) trims them to
				// "A,B" and "7,9". An empty list unlinks the trip.
				List<ReqBusinessTrip> dataList = (List<ReqBusinessTrip>) data.getSerializableExtra("data");

				if (dataList != null && dataList.size() > 0) {
					String title = "";
					String id = "";

					for (ReqBusinessTrip obj : dataList) {
						title = title + "," + obj.getTitle();
						id = id + "," + obj.getId();
					}

					applyEditText.setText(title.substring(1));
					ReqBusinessTrip trip = new ReqBusinessTrip();
					trip.setId(id.substring(1));
					trip.setTitle(title.substring(1));
					applyEditText.setTag(trip);
					businessTrip = trip;
				} else {
					applyEditText.setText("");
					businessTrip = null;
					applyEditText.setTag(null);
				}
			}
		} else if (requestCode == 112) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				long date = data.getLongExtra("date", 0);
				Date selectDate = new Date(date);

				String curDate = DateUtils.formatDate(selectDate, "yyyy.MM.dd");
				dateEditText.setText(curDate);
			}
		} else if (requestCode == 113) {
			// Returning from the web form shows the host's loading state, tagged with the log id
			// that opened it.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String tag = logId;
				((DailyReimbursementActivity) getActivity()).showLoadingTag(tag);
			}
		} else if (requestCode == 114) {
			// No CLIENT extra means the current user submits for themselves. A different submitter
			// gets the proxy suffix. The current user shows the name only when picked explicitly,
			// and the row is cleared otherwise or when the result is not OK.
			if (resultCode == Activity.RESULT_OK) {
				BusinessTripBean.UserBean user = new BusinessTripBean.UserBean();
                if(data.getSerializableExtra("CLIENT")!=null){
                    UserModel client = (UserModel)data.getSerializableExtra("CLIENT");
                    user.setName(client.getFullname());
                    user.setUserid("" + client.getUserid());
                }else {
				    user.setName(EKuaiBaoApplication.getInstance().getCurrentUser().getFullname());
                    user.setUserid("" + EKuaiBaoApplication.getInstance().getCurrentUserId());
                }

				this.user = user;

				if (this.user != null && !this.user.getUserid().equals(
						EKuaiBaoApplication.getInstance().getCurrentUserId())) {
					clientTextView.setText(this.user.getName() + "("
							+ EKuaiBaoApplication.getInstance().getCurrentUser().getFullname() + "代提交)");
				} else {
                    if(data.getSerializableExtra("CLIENT")!=null){
                        clientTextView.setText(this.user.getName());
                    }else{
                        clientTextView.setText("");
                    }
                }
			} else {
				clientTextView.setText("");
			}
		}else if (requestCode == 115) {
			if (resultCode == Activity.RESULT_OK && data != null) {
                String cityname = data.getStringExtra("cityname");
	            cityTextView.setText(cityname);
			} else {
                cityTextView.setText("");
			}
		}
	}

	/**
	 * Reads every row back into the edited bill and returns true if a required row was empty on
	 * submit. Only the first such row is reported with a toast and a red title. Values go both
	 * into the bill's extend JSON, keyed by field name, and into each Fields object. The title,
	 * remark and docdate fields are also copied onto the bill. Rows whose title tag is not a
	 * Fields object, such as the bops row, are skipped.
	 */
	public boolean collectFormValues(boolean isSubmit) {
		boolean hasErrorView = false;
		JSONObject object = new JSONObject();
		// Both outputs are reset so a call reflects only the rows that are there now.
		hasBusinessTrip = false;
		companyCode = "";

		ReqExprpt currentExprpt;

		if (getActivity() instanceof DailyReimbursementActivity) {
			currentExprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
		} else {
			currentExprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
		}

		if (fieldContainer != null && fieldContainer.getChildCount() > 0) {
			for (int i = 0; i < fieldContainer.getChildCount(); i++) {

				final View templateView = fieldContainer.getChildAt(i);
				final TextView titleView = (TextView) templateView.findViewById(R.id.tv_title);
				final EditText infoView = (EditText) templateView.findViewById(R.id.et_info);
				String title = titleView.getText().toString();
				String valueContent = infoView.getText().toString();

				if (titleView.getTag() instanceof ReqTemplate.Fields) {
					ReqTemplate.Fields field = (ReqTemplate.Fields) titleView.getTag();
					// Payee and trip rows are read from their tags, not their text, so they are
					// handled even when the text is empty.
					if (field.getInputtype() == 13
							|| field.getInputtype() == 12) {
						switch (field.getInputtype()) {
						case 12:
							AddPayeeInfo obj = (AddPayeeInfo) infoView.getTag();
							if (obj != null) {
								currentExprpt
										.setPayeeaccname(StringUtils2.nullToEmpty(obj.getBankacctname()));
								currentExprpt.setPayeeaccno(StringUtils2.nullToEmpty(obj.getBankacctno()));
								currentExprpt.setPayeebank(StringUtils2.nullToEmpty(obj.getBankname()));
								currentExprpt
										.setPayeebranchname(StringUtils2.nullToEmpty(obj.getBranchname()));
								currentExprpt
										.setPayeeacctype(StringUtils2.nullToEmpty(obj.getAccounttype()));
								// An empty payee user id becomes 0.
								currentExprpt
										.setPayeeid(StringUtils2.isEmpty(obj.getUserid()) ? 0 : Long
												.valueOf(obj.getUserid()));
								object.put(field.getField(), obj.getBankacctname());
								field.setValue(obj.getBankacctname());
							}
							break;
						// The trip row's tag, possibly null, replaces businessTrip.
						case 13:
							hasBusinessTrip = true;
							businessTrip = (ReqBusinessTrip) infoView.getTag();
							break;
						}
					} else if (!StringUtils2.isEmpty(valueContent)) {
						switch (field.getInputtype()) {
						case 1: {
							object.put(field.getField(), valueContent);
							field.setValue(valueContent);
						}
							break;

						case 3:
							try {
								Date date;
								// Dates go out as epoch milliseconds. Text that fails to parse is
								// sent as it is, so a value that was never a date survives the
								// round trip.
								date = DateUtils.parse(valueContent, "yyyy.MM.dd");
								object.put(field.getField(), date.getTime());
								field.setValue(String.valueOf(date.getTime()));
							} catch (Exception e) {
								object.put(field.getField(), valueContent);
								field.setValue(String.valueOf(valueContent));
							}
							
							break;

						case 6:
						case 15:
							String enumkey = "IS_ENUM_" + field.getEnumtypecode();
							// With the config flag on, the Enum from the row's tag is sent as a
							// JSON object with code, id and name. An untagged row breaks out of
							// the switch, sending nothing and skipping the default save below.
							if (!AppConfigOperator.isAvailable(getActivity(), enumkey)) {
								object.put(field.getField(), valueContent);
								field.setValue(valueContent);
							} else {
								com.belrerix.ekuaibao.database.dao.Enum enums = (com.belrerix.ekuaibao.database.dao.Enum) infoView
										.getTag();
								if (enums == null) {
									break;
								}
								JSONObject enumObject = new JSONObject();
								enumObject.put("code", enums.getCode());
								enumObject.put("id", enums.getId());
								enumObject.put("name", enums.getLabel());
								object.put(field.getField(), enumObject);
								field.setValue(enums.getLabel());
								field.setEnumid(String.valueOf(enums.getId()));
								field.setEnumtypecode(enums.getEnumtypecode());
								// Only the field named "company" sets companyCode.
								if (field.getField().equals("company")) {
									companyCode = enums.getCode();
								}
							}
							// Remember the chosen project/company as the default for new bills
							if ((field.getEnumtypecode().equals("SYS003") || field.getEnumtypecode().equals("SYS001")) && !bopsMode) {
								TextRecord record = new TextRecord();
								record.setStatus(field.getEnumtypecode());
								record.setType(valueContent);
								EnumDefaultValueOperator.saveEnumDefaultValue(getContext(), record);
							}
							break;

						case 10:
							object.put(field.getField(), valueContent);
							field.setValue(valueContent);
							break;

						case 11:
							object.put(field.getField(), valueContent);
							field.setValue(valueContent);
							break;

                            case 17:
                                String userString = JSONObject.toJSONString(user);
                                object.put(field.getField(), userString);
                                break;

                            case 18:
                                field.setValue(valueContent);
                                object.put(field.getField(), valueContent);
                                break;
						}
					}

					// Required means optional == 0; an optional value of 1 is never flagged.
					if (isSubmit && !hasErrorView) {
						if (field.getOptional() == 0 && StringUtils2.isEmpty(valueContent)) {
							hasErrorView = true;
							ToastManager.peekInstance().showToast("请输入" + title, Toast.LENGTH_SHORT);
							titleView.setTextColor(Color.RED);
						}
					}

					if (field.getField().equals("title")) {
						currentExprpt.setTitle(valueContent);
					}
					if (field.getField().equals("remark")) {
						currentExprpt.setRemark(valueContent);
					}

                    // For a date row this is the millisecond string set above, or the previous
                    // value when the row is empty.
                    if (field.getField().equals("docdate")) {
                        currentExprpt.setDocdate(field.getValue());
                    }
				}
			}
		}



		// Replaces the bill's extend data with this call's object, so fields left empty are not
		// carried over.
		currentExprpt.setExtend(object);

		return hasErrorView;
	}

	/**
	 * Valid only after collectFormValues, which sets it.
	 */
	public boolean hasBusinessTrip() {
		return hasBusinessTrip;
	}

}
