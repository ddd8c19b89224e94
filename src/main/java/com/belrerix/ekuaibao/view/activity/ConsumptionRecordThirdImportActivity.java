/*
 * Steps through a list of imported invoices one at a time, turning the current one into an expense
 * record. findView reads the list and zero-based index from the launching intent and prefills
 * amount, date and an invoice card; the user then picks a fee type, edits fields and attaches
 * photos or files. saveConsumption validates and fills a ReqConsume, waits off the main thread
 * until photo uploads go idle, then myHandler checks required template rows and submits through
 * the presenter. onUpdateUi handles the broadcast reply and relaunches this screen at the next
 * index or finishes. Photo state lives in PhotoManager's static lists.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Consume;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.AddConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.belrerix.ekuaibao.model.AttachmentInfo;
import com.belrerix.ekuaibao.model.ConsumeFields;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.EditDialogManager;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.util.LocationHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.EditComputerDialog;
import com.belrerix.ekuaibao.view.dialog.InvoiceTypeDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RetryImageDialog;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * The activity is itself the click listener for most views in bindViews, the
 * DefaultHardwareBackBtnHandler passed to the React instance on resume, and the RetryImageDialog
 * listener for thumbnails whose upload failed.
 */
public class ConsumptionRecordThirdImportActivity extends BaseActivity<ConsumeTypeManager>
        implements OnClickListener, DefaultHardwareBackBtnHandler, RetryImageDialog.RetryListener {

    /**
     * Aliases the activity so that anonymous listeners and dialog helpers can reach it without
     * qualifying this.
     */
    private Context context = this;
    private NoneScrollGridView photoGridView;
    private ThumbnailAdapter photoAdapter;
    private ImageView feeTypeIcon;
    private PhotoSourceDialog photoChooseDialog;
    private InvoiceTypeDialog invoiceTypeDialog;

    private ProgressDialog progressDialog;

    /**
     * Created lazily on the first file click in the photo adapter and reused for every later file,
     * with only its image name swapped before each show.
     */
    private RetryImageDialog fileActionDialog;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private RelativeLayout saveConsumptionLayout;
    private CircleView feeTypeCircleView;
    private TextView moneyText;
    private TextView dateValueText;
    private TextView feeTypeNameText;
    private TextView descriptionLabel;
    private EditText descriptionEdit;
    private TextView consumeIndexText;
    private TextView importContinueText;

    private TextView importNextButton;
    private TextView scanSaveButton;

    private EditText invoiceCountEdit;
    private LinearLayout invoiceNumLayout;
    private View addInvoiceButton;
    private View reduceInvoiceButton;
    private View selectPicButton;
    private String dateText;
    /**
     * Date state is kept twice, as millis and as formatted strings. Single-date fee types read
     * dateMillis, while range types (inputType "2") read startMillis and endMillis. setDate and
     * the 1115, 1116 and 1128 result branches rewrite these fields together so they stay
     * consistent.
     */
    private long dateMillis;
    private LinearLayout dateLayout;
    private String startDateText;
    private String endDateText;
    private long startMillis;
    private long endMillis;
    private LinearLayout editLayout;
    private EkbFeeType feeType;
    private LinearLayout invoiceLayout;
    private LinearLayout templateLayout;
    private LinearLayout templateContainer;
    private LinearLayout moneyLayout;
    private TextView taxAmountText;
    private ReqConsume consume;
    private TextView cityText;
    /**
     * Fee-type input type; every value other than "2" is handled as a single date, and "2"
     * switches the date row, the picker and fillConsumeFields to a start/end range.
     */
    private String inputType = "1";
    /**
     * Input type of the previously chosen fee type. The 1128 result branch compares it with the
     * new one to decide whether an existing range should collapse back to a single day.
     */
    private String previousInputType = "";
    private ReqExprpt expenseReport;
    private ComputerGridView calculatorView;
    /**
     * Formatted invoice total copied from the current invoice in addInvoiceItem; it is also what
     * moneyText shows until the user edits the amount.
     */
    private String invoiceAmount = "0.00";
    private LinearLayout scanBottomLayout;
    private RelativeLayout bottomLayout;
    /**
     * Invoice category code written by addInvoiceItem, by the invtype row and by its dialog.
     * fillConsumeFields falls back to "1" when it is empty.
     */
    private String invoiceTypeCode;
    /**
     * Stays empty until a fee type is chosen through the 1128 result, and saveConsumption refuses
     * to save while it is empty.
     */
    private String feeTypeCode = "";
    private int invoiceCount = 1;
    /**
     * The "from" intent extra. The value "InvoiceSuccessActivity" selects the scan-style bottom
     * bar in bindViews and the scan-style navigation after a successful save.
     */
    private String sourceActivity;
    private TextView feeTypeInfoText;

    /**
     * Zero-based position of the current invoice within invoice_data, next to the list size. For
     * example, with three invoices and index 1 the header reads "当前位置 2/3".
     */
    private int invoiceIndex = 0;
    private int invoiceTotal = 0;
    private ReqInvoice invoice;
    /**
     * Comma-separated fee-type path returned by the fee-type picker. fillConsumeFields stores its
     * first element as the parent fee-type code.
     */
    private String feeTypeInfoCode = "";
    /**
     * Row value views remembered when a picker is opened, so that the 105/106, 1130 and 1127
     * results can write back into the row that was tapped.
     */
    private TextView enumTargetView;
    private TextView pickedCityView;
    private TextView pickedDateView;

    /**
     * Tax amount of the current invoice. buildTemplateFields uses it as a fallback value for the
     * invtaxamt row.
     */
    private String taxAmount = "0.00";

    /**
     * Target file for a camera capture. Its path is kept in preferences across instance-state
     * saves so that a 1212 result can still find the file after the activity is recreated.
     */
    protected File photoFile;

    /**
     * Runs on the main thread. saveConsumption's background task sends message 0 here once photo
     * uploads are idle, and this is the last gate before submitting.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Closes the "saveimage" loading that saveConsumption opened. This happens before
                // validation, so an early return below leaves no spinner behind.
                getApp().dismissLoading("saveimage");
                // Each template row carries its ReqTemplate.Fields as the tag of its name view,
                // set in loadTemplateFields. The first required row with an empty value turns red,
                // shows a "请填写" toast for its label, and stops the submit.
                if (templateContainer != null && templateContainer.getChildCount() > 0) {
                    for (int i = 0; i < templateContainer.getChildCount(); i++) {
                        View view = templateContainer.getChildAt(i);
                        TextView tv_name = (TextView) view.findViewById(R.id.data_name);
                        String tv_value = ((TextView) view.findViewById(R.id.data_value)).getText().toString();
                        ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();
                        if (f.getOptional() == 0 && StringUtils2.isEmpty(tv_value)) {
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this, R.color.C_FF334D));
                            // 必选时
                            VdsAgent.showToast(Toast.makeText(ConsumptionRecordThirdImportActivity.this,
                                    "请填写" + f.getLabel(), Toast.LENGTH_SHORT));
                            return;
                        }
                    }

                }
                // Rebuilds the request's image list from the shared photo list just before
                // submitting, so the request reflects photos added or removed since it was filled.
                fillImageList(consume);
                getApp().showLoading(ConsumptionRecordThirdImportActivity.this, R.string.loading_save_consume,
                        "saveconsume");
                // The reply comes back as a broadcast carrying an AddConsumeResponseModel, which
                // onUpdateUi handles.
                presenter.submitConsume(consume);
            }
        }
    };
    /**
     * Set only by the consumption_import_next button. After a save it decides whether the scan
     * flow reopens InvoiceQRActivity and whether the application's cached consume request is kept.
     */
    private boolean importNext;

    /**
     * Receives the result of importImages' compression callback and applies it on the main thread:
     * the grid is resized, a failure count is shown, and each compressed path is added.
     */
    private Handler imageImportHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updatePhotoGrid(false);
                // For example, an error count of 2 shows "有2张图片导入失败", and the successful paths are
                // still added below.
                int errorSize = msg.getData().getInt("error");
                if (errorSize > 0) {
                    VdsAgent.showToast(Toast.makeText(getApplicationContext(), "有" + errorSize + "张图片导入失败", Toast.LENGTH_SHORT));
                }
                ArrayList<String> list = msg.getData().getStringArrayList("list");
                if (list != null && list.size() != 0) {
                    ArrayList<String> imagePaths = msg.getData().getStringArrayList("list");
                    for (String path : imagePaths) {
                        // addPhotoPath selects the path in the adapter, resizes the grid and
                        // starts its upload. The upload result later arrives as an
                        // ImgUploadResponseModel.
                        addPhotoPath(path);
                    }
                }
            }
        }

    };

    @Override
    public ConsumeTypeManager createManager(final EKuaiBaoRequest request) {
        // The presenter is the application-wide consumeTypeManager, not a new instance, and its summary
        // list is loaded on creation.
        ConsumeTypeManager loanService = getApp().consumeTypeManager;
        // Requests an image token as soon as the presenter is attached. The ImgResponseModel reply
        // stores the token through setPageName in onUpdateUi, and onRetry requests it again if
        // that value is still empty.
        loanService.getImageToken();
        return loanService;
    }

    /**
     * Registers the two broadcast actions that onOtherBroadcast handles: forwarding card data to
     * the React view and resizing it.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT");
        filter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT");
    }

    /**
     * Dispatches on the type of the serialized DATA extra: a save result, an image-token result,
     * or a per-image upload result. A false status from getStatus2 takes the network-timeout
     * branch at the end.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            boolean result = BaseManager.getStatus2(intent);
            if (result) {
                Serializable returnObj = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (returnObj != null) {
                    if (returnObj instanceof AddConsumeResponseModel) {
                        getApp().dismissLoading("saveconsume");
                        AddConsumeResponseModel responseModel = (AddConsumeResponseModel) returnObj;
                        String code = responseModel.getCode();
                        // Only code "100" counts as a successful save. Any other code shows a
                        // dialog built from the response's tips, title and message.
                        if ("100".equals(code)) {
                            ToastManager.peekInstance().showToast("保存成功", Toast.LENGTH_SHORT);

                            Consume responseConsume = responseModel.getObject();

                            getApp().setPageName(responseModel.getToken());

                            ConsumeOperator.getConsumeCid(this, responseConsume);

                            // Keeps a running count of successful saves in preferences, increased
                            // by one per save.
                            int count = AppPreferences.getInstance().getSaveCount();
                            AppPreferences.getInstance().setSaveCount(count + 1);

                            // Under the application debug flag, the template rows are copied into
                            // the request's extend JSON, keyed by field name and converted per
                            // input type. The request is then merged into the cached expense
                            // report, which is saved and announced with a sticky event.
                            if (EKuaiBaoApplication.isDebugOn()) {
                                if (templateContainer != null && templateContainer.getChildCount() > 0) {
                                    for (int i = 0; i < templateContainer.getChildCount(); i++) {
                                        View view = templateContainer.getChildAt(i);
                                        TextView tv_name = (TextView) view.findViewById(R.id.data_name);
                                        TextView tv_value = (TextView) view.findViewById(R.id.data_value);
                                        String text = tv_value.getText().toString();
                                        ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();
                                        // A required row left empty here returns before any
                                        // navigation, so the screen stays open even though the
                                        // server already accepted the record.
                                        if (f.getOptional() == 0 && StringUtils2.isEmpty(text)) {
                                            tv_name.setTextColor(ContextCompat.getColor(this, R.color.C_FF334D));
                                            // 必选时
                                            VdsAgent.showToast(Toast.makeText(this,
                                                    "请填写" + f.getLabel(), Toast.LENGTH_SHORT));
                                            return;
                                        }

                                        // Input types 1, 10, 11 and 18 store the raw text. Types 6
                                        // and 15 store an enum object or text, type 3 stores a
                                        // date, and type 12 stores payee details.
                                        switch (f.getInputtype()) {
                                            case 1:
                                                consume.getExtend().put(f.getField(), text);
                                                f.setValue(text);
                                                break;
                                            case 15:
                                            case 6: {
                                                // The "IS_ENUM_" flag for the field's enum type
                                                // mirrors the check in loadTemplateFields. When it
                                                // is off the row held free text, and when it is on
                                                // the value view's tag holds the Enum chosen in the
                                                // 105 picker.
                                                boolean isEnumBool = AppConfigOperator.isAvailable(ConsumptionRecordThirdImportActivity.this, "IS_ENUM_" + f.getEnumtypecode());
                                                if (!isEnumBool) {
                                                    consume.getExtend().put(f.getField(), text);
                                                    f.setValue(text);
                                                } else {
                                                    Enum en = (Enum) tv_value.getTag();
                                                    // With no Enum tag, nothing is written for this
                                                    // field, so the extend keeps whatever value it
                                                    // already had.
                                                    if (en != null) {
                                                        JSONObject obe = new JSONObject();
                                                        obe.put("code", en.getCode());
                                                        obe.put("id", en.getId());
                                                        obe.put("name", en.getLabel());
                                                        consume.getExtend().put(f.getField(), obe);
                                                        f.setValue(en.getLabel());
                                                        f.setEnumid(String.valueOf(en.getId()));
                                                        f.setEnumtypecode(en.getEnumtypecode());
                                                    }
                                                }
                                            }
                                            break;
                                            case 10:
                                                consume.getExtend().put(f.getField(), text);
                                                f.setValue(text);
                                                break;
                                            case 3:
                                                // Text in yyyy.MM.dd form, which is the format the
                                                // 1127 date picker writes, is stored as epoch
                                                // millis. Any text that fails to parse is stored
                                                // unchanged.
                                                String tempDate = text;
                                                try {// 用yyyy.MM.dd进行解析，如果解析成功，用Long类型setExts
                                                    Date date = DateUtils.parse(tempDate, "yyyy.MM.dd");
                                                    consume.getExtend().put(f.getField(), date.getTime());
                                                    f.setValue(String.valueOf(date.getTime()));
                                                } catch (Exception e) {
                                                    consume.getExtend().put(f.getField(), text);
                                                    f.setValue(String.valueOf(text));
                                                }
                                                break;
                                            case 18:
                                                consume.getExtend().put(f.getField(), text);
                                                f.setValue(text);
                                                break;
                                            case 12:
                                                // The tag holds the AddPayeeInfo from
                                                // loadTemplateFields or from the 106 picker. Its
                                                // bank fields go onto the expense report, an empty
                                                // user id becomes payee id 0, and only the account
                                                // name goes into the extend.
                                                AddPayeeInfo payeeinfo = (AddPayeeInfo) tv_value.getTag();
                                                if (payeeinfo != null) {
                                                    expenseReport.setPayeeaccname(StringUtils2.nullToEmpty(payeeinfo.getBankacctname()));
                                                    expenseReport.setPayeeaccno(StringUtils2.nullToEmpty(payeeinfo.getBankacctno()));
                                                    expenseReport.setPayeebank(StringUtils2.nullToEmpty(payeeinfo.getBankname()));
                                                    expenseReport.setPayeebranchname(StringUtils2.nullToEmpty(payeeinfo.getBranchname()));
                                                    expenseReport.setPayeeacctype(StringUtils2.nullToEmpty(payeeinfo.getAccounttype()));
                                                    expenseReport.setPayeeid(StringUtils2.isEmpty(payeeinfo.getUserid()) ? 0 : Long.valueOf(payeeinfo.getUserid()));

                                                    consume.getExtend().put(f.getField(), payeeinfo.getBankacctname());
                                                    f.setValue(payeeinfo.getBankacctname());
                                                }
                                                break;
                                            case 11:
                                                consume.getExtend().put(f.getField(), text);
                                                f.setValue(text);
                                                break;
                                        }
                                    }
                                }
                                consume.setEkbFeeType(feeType);
                                consume.setId(responseModel.getObject().getId());

                                // The record is added to or replaced in the cached expense report
                                // before saving it, and only then is the sticky refresh event
                                // posted, so listeners read the updated report.
                                ExprptUtils.addOrReplaceDetail(expenseReport, consume);
                                ExprptUtils.saveExprpt(this, expenseReport);
                                EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new NULL());

                                if (!importNext) {
                                    EKuaiBaoApplication.getInstance().setConsumeRequest(null);
                                }
                            }
                            // In the scan flow, a save started from the import-next button closes
                            // this screen and opens InvoiceQRActivity with isImport set, while a
                            // plain save only closes it.
                            if (sourceActivity != null && sourceActivity.equals("InvoiceSuccessActivity")) {
                                if (importNext) {
                                    finishImport();
                                    Intent intent2 = new Intent(context, InvoiceQRActivity.class);
                                    intent2.putExtra("isImport", true);
                                    startActivity(intent2);

                                } else {
                                    finishImport();
                                }
                            } else {
                                // Counts the invoices after the current one. For example, with
                                // total 3 and index 0 the result is 2, so this screen is
                                // relaunched at index 1; at index 2 the result is 0 and the import
                                // ends.
                                int noSave = invoiceTotal - invoiceIndex - 1;
                                if (noSave == 0) {
                                    finishImport();
                                } else {
                                    // finishImport only dismisses the photo chooser and returns if
                                    // the chooser is showing. Otherwise it finishes this instance
                                    // before the next one starts.
                                    finishImport();

                                    Intent intent2 = new Intent(getApplicationContext(),
                                            ConsumptionRecordThirdImportActivity.class);
                                    intent2.putExtra("consumeType", feeTypeCode);
                                    // The same invoice list is passed on unchanged, and only the
                                    // index advances. The new instance rebuilds all of its state
                                    // from these extras in findView.
                                    intent2.putExtra("invoice_data", getIntent().getSerializableExtra("invoice_data"));
                                    intent2.putExtra("invoice_num", invoiceIndex + 1);
                                    startActivity(intent2);
                                }
                            }


                        } else {
                            String tips = responseModel.getTips();
                            String title = responseModel.getTitle();
                            String message = responseModel.getMessage();
                            DialogHelper.showDialogByType(this, tips, title, message);

                        }
                    }  else if (returnObj instanceof ImgResponseModel) {
                        ImgResponseModel responseModel = (ImgResponseModel) returnObj;
                        String code = responseModel.getCode();
                        if ("100".equals(code)) {
                            getApp().setPageName(responseModel.getToken());
                        }
                    } else if (returnObj instanceof ImgUploadResponseModel) {
                        ImgUploadResponseModel responseModel = (ImgUploadResponseModel) returnObj;
                        String code = responseModel.getCode();
                        // The response key is the image's local path. On "200" the thumbnail is
                        // deselected, and on any other code it is marked failed, which makes its
                        // retry dialog available. Both paths resize the grid.
                        if ("200".equals(code)) {
                            photoAdapter.deselectByUrl(responseModel.getKey());
                            updatePhotoGrid(false);
                        } else {
                            photoAdapter.markFailedByUrl(responseModel.getKey());
                            updatePhotoGrid(false);
                        }
                    }
                }
            } else {
                // Failed or timed-out requests close only the "saveconsume" loading; an
                // image-upload failure reaching this branch leaves its thumbnail state unchanged.
                getApp().dismissLoading("saveconsume");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);

            }
        }
    }

    /**
     * Sizes the grid to exactly one row: the width is 60dp per thumbnail plus 10dp between
     * neighbours, with as many columns as items. For example, three thumbnails at density 2 give
     * 3×120 + 2×20 = 400 px. Passing true also attaches the adapter, which only the initial setup
     * needs.
     */
    private void updatePhotoGrid(boolean reseted) {
        ViewGroup.LayoutParams params = photoGridView.getLayoutParams();
        params.width = (DensityUtils.dip2px(getApplicationContext(), 60) * photoAdapter.getCount()
                + DensityUtils.dip2px(getApplicationContext(), 10) * (photoAdapter.getCount() - 1));

        photoGridView.setLayoutParams(params);
        photoGridView.setNumColumns(photoAdapter.getCount());
        if (reseted) {
            photoGridView.setAdapter(photoAdapter);

        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * REACTNATIVEEVENT pushes the request's othercardmsg to JavaScript as "loadRecordEvent", but
     * only after the React context exists and the message is non-null. ACTION_SETHEIGHT resizes
     * the React view to the HEIGHT extra in dp, defaulting to 500dp.
     */
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT".equals(action)) {
            if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                if (consume != null && consume.getOthercardmsg() != null) {
                    emitEvent(reactInstanceManager.getCurrentReactContext(), "loadRecordEvent", consume.getOthercardmsg());
                }
            }

        } else if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT".equals(action)) {
            int height = intent.getIntExtra("HEIGHT", 500);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reactRootView.getLayoutParams();
            params.height = DensityUtils.dip2px(this, height);

            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            reactRootView.setLayoutParams(params);
        }
    }

    /**
     * Emits through React Native's device event emitter, with the event name as the first argument
     * and a single string payload.
     */
    private void emitEvent(ReactContext reactContext, String param, String params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(param, params);
    }

    /**
     * Setup runs in a fixed order: read the source, bind views, validate the invoice list and
     * index, show the invoice card, load the request, start React, reset photos, apply defaults,
     * and finally normalise the record ids.
     */
    @Override
    public void findView(View view) {

        // This must be read before bindViews, because bindViews chooses between the two bottom
        // bars from this value.
        sourceActivity = getIntent().getStringExtra("from");

        bindViews(view);

        ArrayList<ReqInvoice> reqInvoices = (ArrayList<ReqInvoice>) getIntent().getSerializableExtra("invoice_data");

        // An empty or missing list closes the screen at once. An index past the end is handled the
        // same way further down, after the position label has been set.
        if (reqInvoices == null || reqInvoices.size() == 0) {
            finish();
            return;
        }
        invoiceTotal = reqInvoices.size();

        invoiceIndex = getIntent().getIntExtra("invoice_num", 0);

        consumeIndexText.setText("当前位置 " + (invoiceIndex + 1) + "/" + reqInvoices.size());

        if (invoiceIndex > reqInvoices.size() - 1) {
            finish();
            return;
        }

        // On the last invoice the title's right-hand skip action is blanked and the continue label
        // reads "完成"; every other position shows the jump text.
        if (invoiceIndex == reqInvoices.size() - 1) {// 最后一条时,右上角完成
            titleBar.setRightText("");
            importContinueText.setText("完成");
        } else {
            titleBar.setRightText(R.string.jump);
        }

        invoice = reqInvoices.get(invoiceIndex);
        if (invoiceLayout != null && invoice != null) {
            invoiceLayout.setVisibility(View.VISIBLE);
            // Besides drawing the card, addInvoiceItem sets the shared amount, tax, date and
            // invoice-type fields from this invoice. It therefore has to run before initDefaults,
            // whose default date applies only when no date is set.
            addInvoiceItem(invoiceLayout, invoice, true);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        // The record comes from the intent_data extra. Under the debug flag it is replaced by the
        // request cached on the application, which the save path clears once the import ends.
        consume = (ReqConsume) getIntent().getSerializableExtra("intent_data");
        if (EKuaiBaoApplication.isDebugOn()) {
            consume = EKuaiBaoApplication.getInstance().getConsumeRequest();
        }

        // A JS bundle named index.js in the app's files directory takes precedence over the
        // packaged asset bundle. Exceptions from native modules are only logged, and the root view
        // mounts the "CardManager" component.
        File file = new File(getApp().getFilesDir(), "index.js");
        reactInstanceManager = ReactInstanceManager.builder().setApplication(getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index").addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage()).setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED).setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    
                    @Override
                    public void handleException(Exception e) {
                        Logger.error("ConsumptionRecordThirdImportActivity", e.getLocalizedMessage());
                    }
                }).build();
        reactRootView.startReactApplication(reactInstanceManager, "CardManager", null);
        // PhotoManager.photoList is static and shared, so it is emptied before this record's
        // adapter is built; otherwise photos from an earlier screen would appear here.
        PhotoManager.photoList.clear();
        initPhotoAdapter();

        initDefaults();
        // The React card is hidden when there is no record or the record carries no othercardmsg
        // to show.
        if (consume == null || StringUtils2.isEmpty(consume.getOthercardmsg())) {
            reactRootView.setVisibility(View.GONE);
        }

        if (consume != null) {
            // A record without an id, or with id "0", is treated as new: its id is set to "0" and,
            // if needed, it gets a generated client id. saveConsumption assigns a fresh client id
            // again before saving.
            if (StringUtils2.isEmpty(consume.getId()) || consume.getId().equals("0")) {
                consume.setId("0");
                if (consume.getCid() == null || consume.getCid().equals("0")) {
                    consume.setCid(EKuaiBaoApplication.generateId(this));
                }
            }
        }
    }

    /**
     * Looks up and wires every view. Some views are found through the activity and others through
     * the passed root view. The bottom bar shown depends on sourceActivity, which must already be
     * set.
     */
    private void bindViews(View view) {
        titleBar.setTitle(R.string.consumption_record_add_title);
        titleBar.setTextviewRightOnClick(this);

        feeTypeIcon = (ImageView) view.findViewById(R.id.consumption_type);
        feeTypeNameText = (TextView) view.findViewById(R.id.tv_consumption_content);
        feeTypeCircleView = (CircleView) view.findViewById(R.id.image_bg);
        moneyText = (TextView) view.findViewById(R.id.money);
        moneyText.setText("0.00");

        moneyLayout = (LinearLayout) view.findViewById(R.id.money_layout);
        moneyLayout.setOnClickListener(this);
        invoiceNumLayout = (LinearLayout) view.findViewById(R.id.invoice_num_parent);
        invoiceNumLayout.setOnClickListener(this);

        descriptionEdit = (EditText) findViewById(R.id.description);

        descriptionLabel = (TextView) findViewById(R.id.tv_description);
        descriptionLabel.setOnClickListener(this);
        invoiceCountEdit = (EditText) view.findViewById(R.id.invoice_num);
        invoiceCountEdit.setOnClickListener(this);
        // Moving focus to the invoice-count field closes the amount/tax calculator, so the two
        // inputs are never active at the same time.
        invoiceCountEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    calculatorView.setVisibility(View.GONE);
                }
            }
        });
        addInvoiceButton = view.findViewById(R.id.add_invoice);
        reduceInvoiceButton = view.findViewById(R.id.reduce_invoice);
        addInvoiceButton.setOnClickListener(this);
        reduceInvoiceButton.setOnClickListener(this);

        selectPicButton = view.findViewById(R.id.select_pic);
        selectPicButton.setOnClickListener(this);

        photoGridView = (NoneScrollGridView) view.findViewById(R.id.photo_grid_view);
        reactRootView = (ReactRootView) findViewById(R.id.view);
        dateLayout = (LinearLayout) view.findViewById(R.id.date);
        dateLayout.setOnClickListener(this);
        dateValueText = (TextView) view.findViewById(R.id.date_value);

        titleBar.setImageviewLeftResource(R.drawable.webview_back);
        titleBar.setImageviewLeftOnClick(this);

        editLayout = (LinearLayout) view.findViewById(R.id.consumption_edit);
        editLayout.setOnClickListener(this);

        invoiceLayout = (LinearLayout) view.findViewById(R.id.etax_layout);

        importContinueText = (TextView) view.findViewById(R.id.tv_import_continue);
        consumeIndexText = (TextView) view.findViewById(R.id.tv_consume_index);
        saveConsumptionLayout = (RelativeLayout) view.findViewById(R.id.save_consumption);
        saveConsumptionLayout.setOnClickListener(this);

        feeTypeInfoText = (TextView) view.findViewById(R.id.tv_consumption_content_child);
        calculatorView = (ComputerGridView) view.findViewById(R.id.coumputer_layout);
        calculatorView.setVisibility(View.GONE);

        templateLayout = (LinearLayout) view.findViewById(R.id.template_layout);
        templateContainer = (LinearLayout) view.findViewById(R.id.ll_template_layout);

        importNextButton = (TextView) view.findViewById(R.id.consumption_import_next);
        importNextButton.setOnClickListener(this);

        scanSaveButton = (TextView) view.findViewById(R.id.save_consumption_scan);
        scanSaveButton.setOnClickListener(this);
        scanBottomLayout = (LinearLayout) view.findViewById(R.id.bottom_area_scan);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_area);

        if (sourceActivity != null && sourceActivity.equals("InvoiceSuccessActivity")) {
            scanBottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            scanBottomLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter starts empty and is filled through selectByUrl. Its callbacks open the image
     * preview (request 1214), the file preview, or the retry dialog, and a view carrying an Img
     * tag asks for confirmation before deleting.
     */
    private void initPhotoAdapter() {
        List<Img> choosedPhotos = new ArrayList<>();
        photoAdapter = new ThumbnailAdapter(this, choosedPhotos) {

            @Override
            public void onPhotoClick(View v, List<Img> data, int position) {
                if (data != null) {
                    // Opens the preview at the tapped position with request 1214; on return,
                    // onActivityResult clears temporary paths and refreshes the grid.
                    ImagePreviewActivity.startFromView(v, ConsumptionRecordThirdImportActivity.this, 1214,
                            position);
                }
            }

            @Override
            public void onAttachmentClick(View v, List<Img> data, int position) {
                Intent intent = new Intent(ConsumptionRecordThirdImportActivity.this, FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, data.get(position));
                ConsumptionRecordThirdImportActivity.this.startActivity(intent);
            }

            @Override
            public void onFileClick(View v, String value) {
                // A single retry dialog is reused. A tap while it is already showing is ignored,
                // and otherwise its image name is replaced before it is shown.
                if (!StringUtils2.isEmpty(value)) {
                    if (fileActionDialog == null) {
                        fileActionDialog = new RetryImageDialog(ConsumptionRecordThirdImportActivity.this);
                        fileActionDialog.setListener(ConsumptionRecordThirdImportActivity.this);
                        fileActionDialog.setImageName(value);
                    } else if (fileActionDialog.isShowing()) {
                        return;
                    }
                    fileActionDialog.setImageName(value);
                    fileActionDialog.show();
                }
            }

            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                if (v.getTag() != null) {
                    final Img img = (Img) v.getTag();
                    String title;
                    String message;
                    // Type 0 entries get the picture wording in the confirmation and all other
                    // types get the attachment wording, but the delete below runs the same way for
                    // both.
                    if (img.getType() == 0) {
                        title = getResources().getString(R.string.consume_dialog_delpic_tile);
                        message = getResources().getString(R.string.consume_dialog_deletepicture);
                    } else {
                        title = getResources().getString(R.string.consume_dialog_delatt_title);
                        message = getResources().getString(R.string.consume_dialog_delatt);
                    }
                    DialogHelper.showConfirm(ConsumptionRecordThirdImportActivity.this.context, title, message, "取消", "确定",
                            new CommonDialogManager.OnConfirmListener() {

                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    // The entry is removed from the shared photo list. For photos,
                                    // the small-image path is also dropped from compressedPaths
                                    // before the grid is resized.
                                    PhotoManager.photoList.remove(img);
                                    if (img.getType() == Img.ISPHOTOTYPE) {
                                        if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
                                            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(img.getImgurl()));
                                        }
                                    }
                                    updatePhotoGrid(false);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        };
        // The first update passes true so the new adapter is attached to the grid.
        updatePhotoGrid(true);
    }

    /**
     * Starts with previousInputType "0" and defaults the date to now only when neither dateMillis
     * nor startMillis is set, so an invoice date is kept. The template rows are built only under
     * the debug flag.
     */
    private void initDefaults() {
        previousInputType = "0";
        if (dateMillis == 0 && startMillis == 0) {
            setDate(System.currentTimeMillis());
        }
        if (EKuaiBaoApplication.isDebugOn()) {
            titleBar.setImageviewRightMidResource(0);
            loadTemplateFields();
            templateContainer.setVisibility(View.VISIBLE);
        } else {
            templateContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one invoice card into the layout. Tapping it opens the invoice detail screen with
     * request 1215. The method also pushes the invoice's amount, tax, category, date and, in QR
     * mode, its validation state into this screen's fields.
     */
    private void addInvoiceItem(LinearLayout layout, ReqInvoice reqInvoice, boolean isFirst) {
        View invoiceView = LayoutInflater.from(this).inflate(R.layout.consumption_invoice_item, null);

        View view = invoiceView.findViewById(R.id.invoice_layout);
        TextView tvInvoiceType = (TextView) invoiceView.findViewById(R.id.tv_invoice_type);
        TextView tvMoney = (TextView) invoiceView.findViewById(R.id.tv_money);
        TextView tvTax = (TextView) invoiceView.findViewById(R.id.tv_tax);
        ImageView invoiceValidated = (ImageView) invoiceView.findViewById(R.id.invoice_validated);
        TextView errorTitleTxt = (TextView) invoiceView.findViewById(R.id.error_title_txt);
        TextView errorCodeTxt = (TextView) invoiceView.findViewById(R.id.error_code_txt);

        tvMoney.setText("¥ " + StringUtils2.formatAmount(reqInvoice.getInvsumamt()));
        // taxAmount is kept so the invtaxamt row built later by buildTemplateFields can fall back
        // to the invoice's tax.
        taxAmount = StringUtils2.formatAmount(reqInvoice.getInvtaxamt());

        tvTax.setText("（税额: ¥ " + StringUtils2.formatAmount(reqInvoice.getInvtaxamt()) + "）");

        view.setTag(reqInvoice);
        view.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReqInvoice reqInvoice = (ReqInvoice) v.getTag();
                Intent intent = new Intent(ConsumptionRecordThirdImportActivity.this, InvoiceDetailActivity.class);
                intent.putExtra("invoice_data", reqInvoice);
                startActivityForResult(intent, 1215);
            }
        });

        layout.addView(invoiceView);

        // An empty invoice total leaves moneyText at the "0.00" set in bindViews, which
        // saveConsumption rejects as not greater than zero.
        if (!StringUtils2.isEmpty(reqInvoice.getInvsumamt())) {
            invoiceAmount = StringUtils2.formatAmount(reqInvoice.getInvsumamt());
            moneyText.setText(invoiceAmount);
        }

        if (!StringUtils2.isEmpty(reqInvoice.getInvtype())) {

            // The stored code is the category derived from the invoice type, while the card's type
            // label actually shows the payer.
            invoiceTypeCode = InvoiceUtils.getInvoiceCategory(reqInvoice.getInvtype());
            tvInvoiceType.setText(reqInvoice.getPayer());
        }

        // taxAmountText only exists after buildTemplateFields has created the invtaxamt row, so on
        // the first call this update does nothing.
        if (!StringUtils2.isEmpty(reqInvoice.getInvtaxamt()) && templateLayout != null && taxAmountText != null) {
            taxAmountText.setText(StringUtils2.formatAmount(reqInvoice.getInvtaxamt()));
        }

        // The invoice date is either a millis timestamp or text in "yyyy-MM-dd HH:mm:ss" form. If
        // parsing fails, the date already set is kept.
        if (!StringUtils2.isEmpty(reqInvoice.getInvdate())) {
            if (StringUtils2.isTimestamp(reqInvoice.getInvdate())) {
                setDate(Long.valueOf(reqInvoice.getInvdate()));
            } else {
                try {
                    Date docDate = DateUtils.parse(reqInvoice.getInvdate(), "yyyy-MM-dd HH:mm:ss");
                    setDate(docDate.getTime());
                } catch (ParseException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }

        }

        // Validation badges are shown only when the application is in QR mode. Check codes 1000,
        // 2000, 4000 and 5000 use the red notice, 3000 uses the plain notice, and any other or
        // missing code shows the validated icon. The codes differ in which of the two message
        // lines are filled and made visible.
        if (EKuaiBaoApplication.getInstance().isQR()) {
            if (reqInvoice.getCheckcode() != null && reqInvoice.getCheckcode().equals("1000")) {
                errorTitleTxt.setText(reqInvoice.getNamemessage());
                errorTitleTxt.setVisibility(View.VISIBLE);
                errorCodeTxt.setVisibility(View.GONE);
                invoiceValidated.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (reqInvoice.getCheckcode() != null && reqInvoice.getCheckcode().equals("2000")) {
                errorTitleTxt.setText(reqInvoice.getNamemessage());
                errorCodeTxt.setText(reqInvoice.getNomessage());
                errorCodeTxt.setVisibility(View.VISIBLE);
                invoiceValidated.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (reqInvoice.getCheckcode() != null && reqInvoice.getCheckcode().equals("3000")) {
                errorTitleTxt.setText(reqInvoice.getNamemessage());
                errorCodeTxt.setVisibility(View.VISIBLE);
                errorCodeTxt.setText(reqInvoice.getNomessage());
                invoiceValidated.setBackgroundResource(R.drawable.expire_notice);
            } else if (reqInvoice.getCheckcode() != null && reqInvoice.getCheckcode().equals("4000")) {
                errorTitleTxt.setText(reqInvoice.getNamemessage());
                errorCodeTxt.setText(reqInvoice.getNomessage());
                errorTitleTxt.setVisibility(View.VISIBLE);
                errorCodeTxt.setVisibility(View.VISIBLE);
                invoiceValidated.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (reqInvoice.getCheckcode() != null && reqInvoice.getCheckcode().equals("5000")) {
                errorTitleTxt.setVisibility(View.VISIBLE);
                errorCodeTxt.setVisibility(View.VISIBLE);
                errorCodeTxt.setText(reqInvoice.getNomessage());
                errorTitleTxt.setText(reqInvoice.getNamemessage());
                invoiceValidated.setBackgroundResource(R.drawable.expire_notice_red);
            } else {
                invoiceValidated.setBackgroundResource(R.drawable.invoice_validated);
            }

        }
    }

    /**
     * Builds one row per enabled detail field of template "B001" for the cached expense report's
     * template. It does nothing when there is no report, the template id is 0, or there is no
     * record. The name view's tag holds the field definition that the save checks read later.
     */
    private void loadTemplateFields() {
        expenseReport = ExprptUtils.getExprpt(this);

        if (expenseReport == null || expenseReport.getTemplateid() == 0l) {
            return;
        }
        if (consume == null) {
            return;
        }

        ReqTemplate template = TemplateOperator.loadTemplate(this, expenseReport.getTemplateid(), "B001");
        List<ReqTemplate.Fields> fields = template.getDetail_fields();
        JSONObject exts = consume.getExtend();

        for (int i = 0; i < fields.size(); i++) {
            final ReqTemplate.Fields f = fields.get(i);
            if (f.getDisabled() != 0 || f.getIsdelete() != 0) {// 被禁用与被删除的字段不显示
                continue;
            }

            final LinearLayout layout = (LinearLayout) View.inflate(ConsumptionRecordThirdImportActivity.this,
                    R.layout.consumption_record_templatefield, null);
            final TextView tv_name = (TextView) layout.findViewById(R.id.data_name);
            tv_name.setText(f.getLabel());
            tv_name.setTag(f);

            final TextView tv_value = (TextView) layout.findViewById(R.id.data_value);
            // Required fields show the bare placeholder, while optional ones show it wrapped in
            // the template_optional_item string resource.
            if (f.getOptional() == 0) {// 必选时

                tv_value.setHint(f.getPlaceholder());
            } else {// 可选时

                tv_value.setHint(getResources().getString(R.string.template_optional_item, f.getPlaceholder()));
            }

            // With an extend present, the field is prefilled from the record. Otherwise the record
            // gets an empty extend so that later puts in the save path have a map to write into.
            if (exts != null) {
                TemplateUtils.fillFieldFromConsume(f, consume);
            } else {
                consume.setExtend(new JSONObject());
            }
            Enum selected = EnumOperator.loadEnumByCode(context, f.getEnumid());
            // 以CE开头的字段，仅在对应枚举未禁用且未删除时显示值
            if (f.getField().startsWith("CE") && selected != null && "0".equals(selected.getDisabled())
                    && "0".equals(selected.getIsdelete())
                    || !f.getField().startsWith("CE")) {
                // Numeric values are formatted for display: a date field shows the formatted date,
                // and a type 11 amount is rounded half-up to two places, so "5" is shown as
                // "5.00".
                if (f.getInputtype() == 3 && StringUtils2.isNumeric(f.getValue())) {
                    try {
                        tv_value.setText(DateUtils.formatDate(Long.valueOf(f.getValue())));
                    } catch (Exception e) {
                        tv_value.setText(f.getValue());
                    }

                } else if (f.getInputtype() == 11 && StringUtils2.isNumeric(f.getValue())) {
                    tv_value.setText(new BigDecimal(f.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    tv_value.setText(f.getValue());
                }
            }

            final ImageView right_view = (ImageView) layout.findViewById(R.id.right_view);

            // Each input type gets its own tap action. Types 1 and 10 use a text dialog limited to
            // maxlen, 18 the city picker (1130), 3 the date picker (1127), and 11 the calculator
            // dialog. Types 6 and 15 use an enum picker or text, 12 the payee picker (106), and
            // other types have no action.
            switch (f.getInputtype()) {
                case 1:
                case 10:
                    right_view.setVisibility(View.GONE);
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Tapping a row resets its label from the red used by the
                            // required-field checks back to the normal grey.
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                    R.color.C_b5b5b5));
                            ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();
                            if (f != null) {
                                EditDialogManager.getInstance().showEditDialog(ConsumptionRecordThirdImportActivity.this,
                                        f.getLabel(), f.getPlaceholder(), tv_value.getText().toString(), new EditDialogManager.OnInputListener() {

                                            @Override
                                            public void onInput(String text) {
                                                tv_value.setText(text);
                                            }
                                        }, f.getMaxlen());
                            }
                        }
                    });
                    break;
                case 18:
                    right_view.setVisibility(View.GONE);
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                    R.color.C_b5b5b5));
                            // Remembers which row opened the city picker so that the 1130 result
                            // writes into it.
                            pickedCityView = tv_value;
                            openCitySelect();
                        }
                    });
                    break;
                case 3:
                    right_view.setVisibility(View.GONE);
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                    R.color.C_b5b5b5));
                            pickedDateView = tv_value;
                            openDateSelect();
                        }
                    });
                    break;
                case 11:
                    right_view.setVisibility(View.GONE);
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                    R.color.C_b5b5b5));
                            ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();
                            if (f != null) {
                                showEditDialog(f.getLabel(), f.getPlaceholder(), tv_value.getText().toString(), tv_value);
                            }
                        }
                    });
                    break;
                case 6:
                case 15:
                    // Uses the same "IS_ENUM_" key that the save path checks. The tag is preloaded
                    // with the enum for the field's current id, so a save without a new choice
                    // keeps it.
                    String key = "IS_ENUM_" + f.getEnumtypecode();
                    Enum enum1 = EnumOperator.loadEnumById(ConsumptionRecordThirdImportActivity.this, f.getEnumid());
                    tv_value.setTag(enum1);

                    boolean available = AppConfigOperator.isAvailable(ConsumptionRecordThirdImportActivity.this, key);
                    // 如果服务器配置了枚举类型时，显示界面加载枚举数据
                    if (!available) {
                        right_view.setVisibility(View.GONE);
                        layout.setOnClickListener(new OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                        R.color.C_b5b5b5));
                                ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();

                                if (f != null) {
                                    // When enums are not configured, the row is edited as free
                                    // text, with a "请填写" prompt built from the label as its
                                    // placeholder.
                                    EditDialogManager.getInstance().showEditDialog(ConsumptionRecordThirdImportActivity.this,
                                            f.getLabel(), "请填写" + f.getLabel(), tv_value.getText().toString(),
                                            new EditDialogManager.OnInputListener() {

                                                @Override
                                                public void onInput(String text) {
                                                    tv_value.setText(text);
                                                }
                                            }, f.getMaxlen());
                                }
                            }
                        });
                        break;
                    } else {
                        layout.setOnClickListener(new OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                        R.color.C_b5b5b5));
                                ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();

                                if (f != null) {
                                    setEnumTargetView(tv_value);
                                    // Enum type SYS002 opens the department picker and every other
                                    // type opens the generic enum picker. Both use request 105,
                                    // whose result is written into enumTargetView with the Enum as
                                    // its tag.
                                    if (f.getEnumtypecode().equals("SYS002")) {
                                        Intent intent = new Intent();
                                        intent.setClass(ConsumptionRecordThirdImportActivity.this, EnumDepartmentActivity.class);
                                        intent.putExtra("enumid", f.getEnumid());
                                        startActivityForResult(intent, 105);
                                    } else {
                                        Intent intent = new Intent(ConsumptionRecordThirdImportActivity.this,
                                                EnumTypeActivity.class);
                                        intent.putExtra("fieldID", f.getId());
                                        intent.putExtra("enumtypecode", f.getEnumtypecode());
                                        intent.putExtra("exprptID", "0");
                                        intent.putExtra("type", 6);

                                        startActivityForResult(intent, 105);
                                    }
                                }
                            }
                        });

                    }
                    break;
                case 12:
                    // The payee row starts from the payee stored on the expense report, and the
                    // 106 picker result replaces both the text and the tag.
                    AddPayeeInfo payeeInfo = TemplateUtils.buildExprptPayeeInfo(expenseReport);
                    tv_value.setTag(payeeInfo);
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            tv_name.setTextColor(ContextCompat.getColor(ConsumptionRecordThirdImportActivity.this,
                                    R.color.C_b5b5b5));
                            ReqTemplate.Fields f = (ReqTemplate.Fields) tv_name.getTag();
                            if (f != null) {
                                setEnumTargetView(tv_value);

                                Intent intent = new Intent(ConsumptionRecordThirdImportActivity.this, EnumTypeActivity.class);
                                intent.putExtra("type", 12);
                                intent.putExtra("label", f.getLabel());
                                startActivityForResult(intent, 106);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            // Rows for input types without a case are still added, but they do nothing when
            // tapped.
            templateContainer.addView(layout);

        }
    }

    /**
     * The dialog is given the target TextView and writes the result straight into it; no callback
     * is involved.
     */
    private void showEditDialog(String title, String placeholder, String text, TextView editText) {
        EditComputerDialog dialog = new EditComputerDialog(ConsumptionRecordThirdImportActivity.this, title,
                placeholder, text, editText);
        dialog.show();
    }

    private void setEnumTargetView(TextView tv) {
        enumTargetView = tv;
    }

    /**
     * Collapses any range to a single day: all three millis fields and all three strings are set
     * from the same instant. Range types display "d~d", and the others display the date followed
     * by DateUtils.formatTime of that instant.
     */
    private void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        long date = calendar.getTimeInMillis();
        startMillis = date;
        dateMillis = date;
        endMillis = date;

        dateText = DateUtils.formatDate(calendar.getTime(), "yyyy.MM.dd");
        startDateText = dateText;
        endDateText = dateText;
        if (inputType.equals("2")) {
            dateValueText.setText(dateText + "~" + dateText);
        } else {
            dateValueText.setText(this.dateText + DateUtils.formatTime(this.dateMillis));
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_consumption_record_third_import;
    }

    /**
     * An empty field counts as 0. The count stops at 99, so 5 becomes 6 but 99 stays 99.
     */
    private void increaseInvoiceCount() {
        if (invoiceCountEdit.getText().toString().equals("")) {
            invoiceCount = 0;
        } else {
            invoiceCount = Integer.parseInt(invoiceCountEdit.getText().toString());
        }

        if (invoiceCount != 99) {
            invoiceCount = invoiceCount + 1;
            invoiceCountEdit.setText(invoiceCount + "");
        }
    }

    /**
     * An empty field is rewritten as "0", and the count never goes below 0, so 3 becomes 2 and 0
     * stays 0.
     */
    private void decreaseInvoiceCount() {
        if (invoiceCountEdit.getText().toString().equals("")) {
            invoiceCount = 0;
            invoiceCountEdit.setText(invoiceCount + "");
        } else {
            invoiceCount = Integer.parseInt(invoiceCountEdit.getText().toString());
        }

        if (invoiceCount != 0) {
            invoiceCount = invoiceCount - 1;
            if (invoiceCount < 0) {
                invoiceCount = 0;
            }
            invoiceCountEdit.setText(invoiceCount + "");
        }
    }

    /**
     * Results are matched by request code: 1212 camera, 1213 album, 1214 preview, 1215 invoice
     * detail, 1115/1116 single or range date, 1128 fee type, 1129/1130 city, 1127 template date,
     * 105 enum and 106 payee.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The captured file is imported only on RESULT_OK and only if the camera actually wrote
        // it.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
                importImages(photoFile.getAbsolutePath());
            }
        } else if (requestCode == 1213) {
            // The album reports success with result code 101, not RESULT_OK. Its selected paths
            // are cleared whatever the result.
            if (resultCode == 101) {
                importImages(PhotoManager.selectedPaths.toArray(new String[0]));
            }
            PhotoManager.clearSelectedPaths();
        } else if (requestCode == 1214) {
            // The preview may have changed the shared photo list, so temporary paths are cleared
            // and the grid is redrawn.
            PhotoManager.clearTempPaths();
            if (photoAdapter != null) {

                updatePhotoGrid(false);
            }
        } else if (requestCode == 1215) {
            // RESULT_OK from the invoice detail screen detaches the invoice: the record's invoice
            // is cleared, isinvoice is set to "0" and the card is removed, so saveConsumption no
            // longer attaches it.
            if (resultCode == RESULT_OK) {
                consume.setInvoice(null);
                invoice = null;
                consume.setIsinvoice("0");
                invoiceLayout.removeAllViewsInLayout();
            }

        } else if (requestCode == 1115) {
            // A single date from the picker overwrites all three millis fields and all three
            // strings, in the same way as setDate.
            if (resultCode == RESULT_OK && data != null) {
                long date = data.getLongExtra("date", 0);
                startMillis = date;
                dateMillis = date;
                endMillis = date;
                dateText = DateUtils.formatDate(new Date(date), "yyyy.MM.dd");
                endDateText = dateText;
                startDateText = dateText;
                dateValueText.setText(dateText + DateUtils.formatTime(dateMillis));
            }
        } else if (requestCode == 1116) {
            // The end text includes the year only when the range crosses into a later year. A
            // range within one year shows "yyyy.MM.dd~MM.dd", and a range across years shows the
            // full form on both sides.
            if (resultCode == RESULT_OK && data != null) {
                long dateS = data.getLongExtra("dateS", 0);
                long dateE = data.getLongExtra("dateE", 0);
                startMillis = dateS;
                dateMillis = dateS;
                startDateText = DateUtils.formatDate(new Date(dateS), "yyyy.MM.dd");
                dateText = startDateText;
                endMillis = dateE;

                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(dateS);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(dateE);

                int startYear = start.get(Calendar.YEAR);
                int endYear = end.get(Calendar.YEAR);

                if (endYear > startYear) {
                    endDateText = DateUtils.formatDate(new Date(dateE), "yyyy.MM.dd");
                } else {
                    endDateText = DateUtils.formatDate(new Date(dateE), "MM.dd");
                }

                dateValueText.setText(startDateText + "~" + endDateText);
            }
        } else if (requestCode == 1128) {
            // A chosen fee type updates the codes, the input type and the icon, and defaults the
            // date to now if none is set. It redraws the date row for a single date or a range,
            // and rebuilds the fee type's own fields.
            if (resultCode == RESULT_OK && data != null) {
                EkbFeeType feetype = (EkbFeeType) data.getSerializableExtra("feetype");
                feeTypeInfoCode = data.getStringExtra("feetypeInfoCode");
                feeTypeInfoText.setText(data.getStringExtra("feetypeInfoName"));
                if (feetype != null) {
                    this.feeType = feetype;
                    if (feeType != null) {
                        feeTypeCode = feeType.getCode();
                        inputType = feeType.getInputtype();
                        feeType.setImageAndBGColor(feeTypeIcon, feeTypeCircleView);
                        feeTypeNameText.setText(feeType.getName());
                        if (dateMillis == 0) {
                            dateText = DateUtils.formatDate(new Date(), "yyyy.MM.dd");
                            startDateText = dateText;
                            endDateText = dateText;
                            dateMillis = System.currentTimeMillis();
                            startMillis = dateMillis;
                            endMillis = dateMillis;
                        }
                        // Any input type other than "2", including a non-numeric one, is shown as
                        // a single date with its time.
                        if (!StringUtils2.isNumeric(inputType) || !inputType.equals("2")) {
                            dateValueText.setText(startDateText + DateUtils.formatTime(dateMillis));

                        } else {
                            // When switching into range mode from a different input type, the
                            // range is reset to the single current day rather than showing stale
                            // bounds.
                            if (!StringUtils2.isEmpty(previousInputType) && !inputType.equals(previousInputType)) {
                                startDateText = dateText;
                                endDateText = dateText;
                                startMillis = dateMillis;
                                endMillis = dateMillis;
                            }

                            dateValueText.setText(startDateText + "~" + endDateText);
                        }
                        previousInputType = inputType;
                    }

                    // Runs after the date handling, and rebinds cityText and taxAmountText to the
                    // new rows that fillConsumeFields reads.
                    buildTemplateFields(feetype.getConsrdfields());

                }
            }
        } else if (requestCode == 1129) {
            // Request 1129 serves the built-in city row from buildTemplateFields, and 1130 serves
            // a template city row through pickedCityView.
            if (resultCode == RESULT_OK && data != null) {
                String cityName = data.getStringExtra("cityname");
                cityText.setText(cityName);
            }
        } else if (requestCode == 1127) {
            if (resultCode == RESULT_OK && data != null) {
                long date = data.getLongExtra("date", 0);
                // Written as yyyy.MM.dd, which is the format the debug save path parses back into
                // millis for type 3 fields.
                String dateText = DateUtils.formatDate(new Date(date), "yyyy.MM.dd");
                pickedDateView.setText(dateText);
            }
        } else if (requestCode == 1130) {
            if (resultCode == RESULT_OK && data != null) {
                String cityName = data.getStringExtra("cityname");
                pickedCityView.setText(cityName);
            }
        } else if (requestCode == 105) {
            if (resultCode == RESULT_OK && data != null) {
                Enum enumData = (Enum) data.getSerializableExtra("enumData");
                if (enumTargetView != null && enumData != null) {
                    enumTargetView.setText(enumData.getLabel());
                    enumTargetView.setTag(enumData);
                }
            }
        } else if (requestCode == 106) {
            // Long account numbers are masked to their first and last four digits; for example,
            // "1234567890123456" is shown as "(1234...3456)". Numbers of eight characters or fewer
            // are shown unchanged.
            if (resultCode == RESULT_OK && data != null) {
                AddPayeeInfo payeeinfo = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
                String stars = payeeinfo.getBankacctno();
                if (!StringUtils2.isEmpty(stars) && stars.length() > 8) {
                    stars = "(" + stars.substring(0, 4) + "..."
                            + stars.substring(stars.length() - 4, stars.length()) + ")";
                }

                if (enumTargetView != null && payeeinfo != null) {
                    enumTargetView.setText(payeeinfo.getBankacctname() + "  " + stars);
                    enumTargetView.setTag(payeeinfo);
                }
            }
        }
    }

    /**
     * Rebuilds the fee type's own rows from scratch each time a fee type is picked, and skips
     * fields that are not shown. Only city, invtype and invtaxamt get a value and a tap action;
     * any other field shows just its label.
     */
    private void buildTemplateFields(List<ConsumeFields> fields) {
        templateLayout.removeAllViews();
        if (fields == null || fields.size() == 0)
            return;

        for (int i = 0; i < fields.size(); i++) {
            final ConsumeFields f = fields.get(i);
            if (!f.isShow()) {
                continue;
            }

            View view = LayoutInflater.from(this).inflate(R.layout.consume_template_item, null);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView value = (TextView) view.findViewById(R.id.item_value);
            ImageView rightimage = (ImageView) view.findViewById(R.id.arrow_right_image);
            TextView unit = (TextView) view.findViewById(R.id.money_unit);

            title.setText(f.getLabel());

            // The city is taken first from the record, then from the previous city row, and
            // otherwise from a location lookup that writes into the row while it shows "定位中...".
            if (f.getField().equals("city")) {
                if (consume != null && consume.getCity() != null) {
                    value.setText(consume.getCity());
                } else if (cityText != null && !StringUtils2.isEmpty(cityText.getText().toString())) {
                    value.setText(cityText.getText().toString());
                } else {
                    value.setHint("定位中...");
                    LocationHelper.getInstance().startLocation(getBaseContext(), value);
                }
                // cityText now points at the new row, which is the one fillConsumeFields reads
                // from.
                cityText = value;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        calculatorView.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setClass(ConsumptionRecordThirdImportActivity.this, CityActivity.class);
                        startActivityForResult(intent, 1129);
                    }
                });
            } else if (f.getField().equals("invtype")) {
                // The invoice type is taken first from the record, then from the current category
                // code, and otherwise defaults to "1". In every case the code is mapped to its
                // display name.
                if (consume != null && !StringUtils2.isEmpty(consume.getInvtype())) {
                    invoiceTypeCode = consume.getInvtype();
                    String type = InvoiceUtils.getPaperTypeName(this, consume.getInvtype());
                    value.setText(type);
                } else if (!StringUtils2.isEmpty(invoiceTypeCode)) {
                    String type = InvoiceUtils.getPaperTypeName(this, invoiceTypeCode);
                    value.setText(type);
                } else {
                    invoiceTypeCode = "1";
                    String type = InvoiceUtils.getPaperTypeName(this, invoiceTypeCode);
                    value.setText(type);
                }
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        calculatorView.setVisibility(View.GONE);

                        if (invoiceTypeDialog == null) {
                            // The type dialog is created once and reused. Its selection is stored
                            // as a category code and shown as the paper-type name, and a tap while
                            // it is already showing is ignored.
                            invoiceTypeDialog = new InvoiceTypeDialog(ConsumptionRecordThirdImportActivity.this) {

                                @Override
                                protected void onTypeSelected(String type) {
                                    invoiceTypeCode = InvoiceUtils.getInvoiceCategory(type);
                                    value.setText(InvoiceUtils.getPaperTypeName(ConsumptionRecordThirdImportActivity.this, type));
                                }
                            };
                        } else if (invoiceTypeDialog.isShowing()) {
                            return;
                        }
                        invoiceTypeDialog.setInvoiceType(invoiceTypeCode);
                        invoiceTypeDialog.show();

                    }
                });
            } else if (f.getField().equals("invtaxamt")) {
                rightimage.setVisibility(View.GONE);
                unit.setVisibility(View.VISIBLE);
                // The tax amount is taken first from the record, then from the previous tax row,
                // then from the current invoice's tax, and finally defaults to "0.00".
                if (consume != null && consume.getInvtaxamt() != null) {
                    value.setText(StringUtils2.formatAmount(consume.getInvtaxamt()));
                } else if (taxAmountText != null && !taxAmountText.getText().toString().equals("")) {
                    value.setText(taxAmountText.getText().toString());
                } else {
                    if (!StringUtils2.isEmpty(taxAmount)) {
                        value.setText(taxAmount);
                    } else {
                        value.setText("0.00");
                    }

                }
                // taxAmountText is rebound so that both the calculator and fillConsumeFields use
                // the new row.
                taxAmountText = value;

                view.setOnClickListener(new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The calculator is bound to the tax field with the soft keyboard hidden.
                        // Clear resets the field to "0.00", and done only hides the calculator.
                        taxAmountText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(taxAmountText.getWindowToken(), 0);
                        calculatorView.setVisibility(View.VISIBLE);

                        calculatorView.setEditView(taxAmountText);
                        calculatorView.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {

                            @Override
                            public void onClear() {
                                taxAmountText.setText("0.00");
                            }
                        });

                        calculatorView.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {

                            @Override
                            public void onDone() {
                                calculatorView.setVisibility(View.GONE);

                            }
                        });

                    }
                });

            }
            templateLayout.addView(view);

        }

    }

    private void openDateSelect() {
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);
        intent.putExtra("flag", false);
        startActivityForResult(intent, 1127);
    }

    private void openCitySelect() {
        Intent intent = new Intent();
        intent.setClass(this, CityActivity.class);
        startActivityForResult(intent, 1130);
    }

    /**
     * Refuses to open once the selected images have reached PhotoManager's maximum count, and
     * shows a toast with that limit. The source dialog is created once and reused.
     */
    private void openPhotoChooser() {
        int max = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= max) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(max)), Toast.LENGTH_SHORT);
            return;
        }

        if (photoChooseDialog == null) {
            photoChooseDialog = PhotoUtils.createDialog(this, new PhotoSourceDialog.PhotoSourceListener() {

                @Override
                public void onPic(PhotoSourceDialog dialog) {
                    openAlbum();
                    dialog.dismiss();
                }

                @Override
                public void onCamera(PhotoSourceDialog dialog) {
                    // The camera needs external storage to be mounted. If no camera intent can be
                    // built, the dialog simply closes.
                    if (!StorageUtils.isExternalStorageMounted()) {
                        ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                        dialog.dismiss();
                        return;
                    }
                    Intent intent = createCameraIntent();
                    if (intent == null) {
                        dialog.dismiss();
                    } else {
                        startActivityForResult(intent, 1212);
                        dialog.dismiss();
                    }
                }
            });
        } else if (photoChooseDialog.isShowing()) {
            return;
        }
        photoChooseDialog.show();

    }

    @Override
    public void onBackPressed() {
        // While the calculator is open, back only closes the calculator. Otherwise back asks for
        // confirmation before abandoning the rest of the import.
        if (calculatorView.getVisibility() == View.VISIBLE) {
            calculatorView.setVisibility(View.GONE);
        } else {
            DialogHelper.showConfirm(context, getResources().getString(R.string.no_company_title),
                    getResources().getString(R.string.import_invoice_hint), "取消",
                    "确定", new CommonDialogManager.OnConfirmListener() {

                        @Override
                        public void onClick3(MessageDialog dialog) {
                            int count = AppPreferences.getInstance().getJumpCount();
                            // Every invoice from the current index to the end is counted as
                            // skipped; for example, with total 5 and index 2 the jump count rises
                            // by 3.
                            AppPreferences.getInstance().setJumpCount(count + (invoiceTotal - invoiceIndex));

                            String ids = AppPreferences.getInstance().getJumpIds();
                            List<String> list = new ArrayList<>();
                            if (!StringUtils2.isEmpty(ids)) {
                                list = JSON.parseArray(ids, String.class);
                            }

                            ArrayList<ReqInvoice> reqInvoices = (ArrayList<ReqInvoice>) getIntent().getSerializableExtra("invoice_data");
                            ReqInvoice reqInvoice = null;

                            // Each skipped invoice is appended to the JSON list in preferences as
                            // "invcode#invno", after any ids already stored there.
                            for (int i = invoiceIndex; i < invoiceTotal; i++) {
                                reqInvoice = reqInvoices.get(i);
                                list.add(reqInvoice.getInvcode() + "#" + reqInvoice.getInvno());
                            }

                            AppPreferences.getInstance().setJumpIds(JSON.toJSONString(list));

                            finishImport();
                        }
                    });

        }
    }

    /**
     * If the photo chooser is showing, it is only dismissed and the screen stays. Otherwise the
     * finish-dialog event is posted (except under the debug flag), the saved JS data is cleared,
     * and the activity finishes.
     */
    private void finishImport() {
        if ((photoChooseDialog != null) && photoChooseDialog.isShowing()) {
            photoChooseDialog.dismiss();
            return;
        }
        if (!EKuaiBaoApplication.isDebugOn()) {
            EventBus.getDefault().postSticky("SHOW_THIRD_IMPORT_FINISH_DIALOG", new NULL());
        }
        AppPreferences.getInstance().putString("jsDataTemSave", "");
        finish();
    }

    /**
     * The shared photo list goes into the bundle, and the camera file path goes into preferences,
     * where onRestoreInstanceState reads both back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("save_instance_pictures", PhotoManager.photoList);
        if (photoFile != null) {
            getPrefs().putString("last_file_path", photoFile.getAbsolutePath());
        } else {
            getPrefs().putString("last_file_path", "");
        }
    }

    private void openAlbum() {
        PhotoAlbumActivity.startForResult(this, 1213);
    }

    /**
     * A single progress dialog is shown per import and closes itself after 30 seconds if it is
     * still open. The callback closes it too, and posts to imageImportHandler only when at least
     * one image was compressed.
     */
    private void importImages(String... paths) {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在导入图片");
            progressDialog.setMax(paths.length);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Clearing the field lets the next import create a fresh dialog instead of
                    // reshowing one that has already been dismissed.
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 30000);
        } else {
            VdsAgent.showDialog(progressDialog);
        }

        PhotoManager.compressPaths(context, paths, new PhotoManager.BatchCallback() {

            @Override
            public void onCompleted(ArrayList<String> compressPicList, int errorSize) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (compressPicList.size() != 0) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", compressPicList);
                    bundle.putInt("error", errorSize);
                    message.setData(bundle);
                    imageImportHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the shared photo list. The grid is redrawn unless a camera path was saved whose
        // file no longer exists.
        PhotoManager.photoList = (ArrayList) savedInstanceState.getSerializable("save_instance_pictures");
        String path = getPrefs().getString("last_file_path", "");
        if (!StringUtils2.isEmpty(path)) {
            photoFile = new File(path);
            if (photoFile != null && photoFile.exists()) {
                updatePhotoGrid(false);
            }
        } else {
            updatePhotoGrid(false);
        }

    }

    /**
     * photoFile is set before the intent is built so that the 1212 result can check and import it.
     */
    private Intent createCameraIntent() {
        photoFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, photoFile);
    }

    /**
     * The media scan runs only when a camera file exists. Each path is selected in the adapter,
     * the grid is resized, and the upload starts.
     */
    private void addPhotoPath(String path) {
        if (photoFile != null) {
            notifyMediaScanner();
        }
        photoAdapter.selectByUrl(path);
        updatePhotoGrid(false);
        uploadImage(path);
    }

    private void notifyMediaScanner() {
        // From Android N on, the file is shared as a content URI through the app's FileProvider
        // authority; earlier versions use a plain file URI.
        Uri photoFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.belrerix.ekuaibao.provider", photoFile)
                : Uri.fromFile(photoFile);
        Intent mediaScanIntent = new Intent();
        mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoFileUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Checks that the amount is present and greater than zero (so "0.00" is rejected) and that a
     * fee type was chosen. It then fills the record, attaches the invoice, assigns a new client id
     * and attachments, and waits in the background for uploads before myHandler submits.
     */
    private void saveConsumption() {
        if (StringUtils2.isEmpty(moneyText.getText().toString())) {
            VdsAgent.showToast(Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT));
            return;
        }
        if (Double.valueOf(moneyText.getText().toString()) <= 0) {
            VdsAgent.showToast(Toast.makeText(this, "金额必须大于0", Toast.LENGTH_SHORT));
            return;
        }

        if (StringUtils2.isEmpty(feeTypeCode)) {
            VdsAgent.showToast(Toast.makeText(this, "请选择消费类型", Toast.LENGTH_SHORT));
            return;
        }

        ReqConsume consumeData = null;
        try {

            // An existing record is updated in place. A new one starts with the current user and
            // organisation ids. fillConsumeFields returning false (an empty required city) stops
            // the save.
            if (consume != null) {
                consumeData = consume;
                if (!fillConsumeFields(consumeData)) {
                    return;
                }
            } else {
                consumeData = new ReqConsume();
                EKuaiBaoApplication app = getApp();
                consumeData.setUserid(app.getCurrentUserId());
                consumeData.setOrgid(app.getOrgId());
                if (!fillConsumeFields(consumeData)) {
                    return;
                }
            }
            consume = consumeData;

            if (invoice != null) {
                Log.e("ThirdImport", "reqInvoice-->>>" + invoice);
                consume.setInvoice(invoice);
            }

            // A fresh client id is generated on every save, replacing the one assigned in
            // findView.
            consume.setCid(EKuaiBaoApplication.generateId(this));
            fillAttachments(consume);

            getApp().showLoading(this, R.string.loading_save_image, "saveimage");
            new BackgroundExecutor().post(new Runnable() {

                @Override
                public void run() {
                    // With no thumbnails the handler is signalled at once. Otherwise the task
                    // polls once a second until the adapter reports uploads idle, and then
                    // signals.
                    if (photoAdapter.getCount() == 0) {
                        myHandler.sendEmptyMessage(0);
                    } else {
                        while (!photoAdapter.isUploadIdle()) {
                            try {
                                Thread.sleep(1000);
                                Logger.debug("saveImages", String.valueOf(System.currentTimeMillis()));
                            } catch (InterruptedException e) {
                                Logger.error("ConsumptionRecordThirdImportActivity", "Exception", e);
                            }
                        }
                        myHandler.sendEmptyMessage(0);
                    }

                }
            });
            
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // Any exception while filling the record ends here with a "保存失败！" toast, and no
            // loading dialog has been shown at that point.
            ToastManager.peekInstance().showToast("保存失败！", Toast.LENGTH_LONG);
        }
    }

    /**
     * Only local paths are uploaded; paths starting with "http" are skipped. The stored image path
     * is the file name derived from the local path with ".jpg" appended, and the upload reply
     * reaches onUpdateUi as an ImgUploadResponseModel.
     */
    private void uploadImage(String path) {
        if (!StringUtils2.isEmpty(path) && !path.startsWith("http")) {
            Img img = new Img();
            img.setImgurl(path);
            String suffix = PhotoUtils.getFileName(path + ".jpg");
            img.setImgpath(suffix);
            img.pushData(getApp().getApiService(), presenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the React instance, passing this activity as the back-button handler.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    /**
     * Copies the screen state into the request and returns false only when a shown, required city
     * is empty. Single-date types use dateMillis for all three dates, and range types use start,
     * start and end. A path such as "A,B" gives parent code "A", and an empty path gives an empty
     * parent code.
     */
    private boolean fillConsumeFields(ReqConsume reqConsume) {
        List<ConsumeFields> consrdfields = feeType.getConsrdfields();
        if (consrdfields != null && consrdfields.size() > 0) {
            for (int i = 0; i < consrdfields.size(); i++) {
                ConsumeFields f = consrdfields.get(i);

                if (f.getField().equals("city") && f.isShow()) {
                    if (f.getOptional() == 0 && (cityText == null || StringUtils2.isEmpty(cityText.getText().toString()))) {// 必填
                        VdsAgent.showToast(Toast.makeText(this, "城市信息不能为空", Toast.LENGTH_SHORT));
                        return false;
                    } else {
                        reqConsume.setCity(cityText.getText().toString());
                    }
                } else if (f.getField().equals("invtype") && f.isShow()) {
                    if (StringUtils2.isEmpty(invoiceTypeCode)) {
                        invoiceTypeCode = "1";
                    }
                    // When the type row is shown but no code was ever set, the request falls back
                    // to category "1".
                    reqConsume.setInvtype(invoiceTypeCode);
                } else if (f.getField().equals("invtaxamt") && f.isShow()) {
                    if (taxAmountText != null) {
                        reqConsume.setInvtaxamt(StringUtils2.formatAmount(taxAmountText.getText().toString()));
                    }
                }
            }

        }
        reqConsume.setFeetype(feeTypeCode);
        if (!StringUtils2.isNumeric(inputType) || !inputType.equals("2")) {
            reqConsume.setDocdate(String.valueOf(dateMillis));
            reqConsume.setSdate(String.valueOf(dateMillis));
            reqConsume.setEdate(String.valueOf(dateMillis));
        } else {
            reqConsume.setDocdate(String.valueOf(startMillis));
            reqConsume.setSdate(String.valueOf(startMillis));
            reqConsume.setEdate(String.valueOf(endMillis));
        }
        reqConsume.setFeetypeinfocode(feeTypeInfoCode);
        reqConsume.setFeetypeinfo(feeTypeInfoText.getText().toString());
        String[] codes = feeTypeInfoCode.split(",");
        if (codes.length > 0) {
            reqConsume.setParentfeetypecode(codes[0]);// 父级类型
        }
        reqConsume.setInvamount(StringUtils2.formatAmount(moneyText.getText().toString()));
        reqConsume.setActlamount(StringUtils2.formatAmount(moneyText.getText().toString()));

        // An empty invoice-count field is saved as 0.
        String invoiceNum = invoiceCountEdit.getText().toString();
        if (invoiceNum.equals("")) {
            invoiceCount = 0;
        } else {
            invoiceCount = Integer.parseInt(invoiceNum);
        }
        reqConsume.setInvcnt(invoiceCount + "");
        reqConsume.setRemark(descriptionEdit.getText().toString());
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the React instance so it follows the activity lifecycle.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the dialogs and empties the static photo lists and the adapter before tearing
        // down React. The React view is unmounted before the instance itself is destroyed.
        if (photoChooseDialog != null) {
            photoChooseDialog.dismiss();
            photoChooseDialog.release();
            photoChooseDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        PhotoManager.clearAll();
        if (photoAdapter != null) {
            photoAdapter.clear();
        }
        // Resets the application-wide debug flag so that screens opened later do not take the
        // template path.
        EKuaiBaoApplication.setDebugOn(false);
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the request's image list from photo-type entries in the shared list. Local paths
     * become new Img entries tied to this record's ids. A remote URL is kept only if a non-deleted
     * entry with the same URL exists in the record's previous list, and is dropped otherwise.
     */
    private boolean fillImageList(ReqConsume consume) {

        List<Img> imgList = new ArrayList<Img>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISPHOTOTYPE) {

                String imagePath = PhotoManager.photoList.get(i).getImgurl();
                String smallPath = PhotoManager.toSmallPath(imagePath);
                Img img = new Img();

                if (!PhotoUtils.isHttpUrl(imagePath)) {// 本地图片
                    img.setImgurl(imagePath);
                    img.setImgurl2(smallPath);
                    String suffix = PhotoUtils.getFileName(imagePath + ".jpg");
                    img.setImgpath(suffix);
                    img.setOrgid(consume.getOrgid());
                    img.setUserid(consume.getUserid());

                    img.setConsid(consume.getId());
                    img.setConscid(String.valueOf(consume.get_id()));

                    img.setIsdelete("0");
                    imgList.add(img);

                } else {// 服务器图片
                    if (consume.getImgList() != null) {
                        for (Img ib : consume.getImgList()) {
                            if (ib.getType() == Img.ISPHOTOTYPE) {

                                if (imagePath.equals(ib.getImgurl()) && ib.getIsdelete().equals("0")) {
                                    img.setConscid(ib.getConscid());
                                    img.setConsid(ib.getConsid());
                                    img.setCreated(ib.getCreated());
                                    img.set_id(ib.get_id());
                                    img.setId(ib.getId());
                                    img.setImgpath(ib.getImgpath());
                                    img.setImgsource("");
                                    img.setImgurl(ib.getImgurl());
                                    img.setImgurl2(ib.getImgurl2());
                                    img.setOrgid(ib.getOrgid());
                                    img.setUserid(ib.getUserid());
                                    img.setSysts(ib.getSysts());
                                    img.setIsdelete(ib.getIsdelete());
                                    imgList.add(img);
                                    break;
                                }
                            }
                        }
                    }

                }
            }

        }
        consume.setImgList(imgList);
        return true;
    }

    /**
     * Serializes every file-type entry of the shared list as an AttachmentInfo with key, name and
     * size. With no files the request gets an empty JSON array.
     */
    public void fillAttachments(ReqConsume consume) {
        List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISFILETYPE) {
                AttachmentInfo info = new AttachmentInfo();
                Img img = PhotoManager.photoList.get(i);
                info.setKey(img.getImgpath());
                info.setName(img.getName());
                info.setSize(img.getSize());
                attachments.add(info);
            }

        }
        consume.setAttachments(JSON.toJSONString(attachments));
    }

    /**
     * Passes the current fee-type path so the picker can preselect it. The result arrives under
     * request 1128.
     */
    private void openFeeTypeSelect() {
        hideKeyboard();
        Intent feetypeIntent = new Intent();
        feetypeIntent.putExtra("from", "ConsumptionRecordActivity");
        feetypeIntent.putExtra("selectCode", feeTypeInfoCode);
        feetypeIntent.setClass(this, FeeTypeSelectActivity.class);
        startActivityForResult(feetypeIntent, 1128);
    }

    /**
     * Requests a new image token first if none is stored, then re-adds the same path, which
     * reselects it and uploads it again.
     */
    @Override
    public void onRetry(RetryImageDialog dialog) {
        dialog.dismiss();
        if (StringUtils2.isEmpty(getApp().getPageName())) {
            presenter.getImageToken();
        }
        addPhotoPath(dialog.getImageName());
    }

    /**
     * Removes the path from PhotoManager, drops its small-image path from compressedPaths, and
     * resizes the grid.
     */
    @Override
    public void onRemove(RetryImageDialog dialog) {
        dialog.dismiss();

        String path = dialog.getImageName();
        PhotoManager.removeImage(path);
        if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(path));
        }
        updatePhotoGrid(false);
    }

    /**
     * The body is empty, so this default back callback has no effect.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Range types (input type "2") open the picker in range mode with the current bounds under
     * request 1116. All other types open it for a single day under request 1115.
     */
    private void setDateRangeDialog(String inputType) {
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);

        if (inputType.equals("2")) {
            intent.putExtra("flag", true);
            intent.putExtra("inDay", startMillis);
            intent.putExtra("outDay", endMillis);

            startActivityForResult(intent, 1116);
        } else {
            intent.putExtra("flag", false);
            intent.putExtra("selectDay", dateMillis);
            startActivityForResult(intent, 1115);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps arriving too quickly after the previous one are dropped entirely.
        if (!FastClickGuard.isFastClick()) {
            calculatorView.setGravity(View.GONE);
            switch (view.getId()) {
                case R.id.tv_description:
                    descriptionEdit.requestFocus();
                    hideKeyboard();
                    break;
                case R.id.money_layout:
                    // The amount is entered through the in-page calculator, with the soft keyboard
                    // hidden. Clear resets the amount to "0.00", and done only hides the
                    // calculator.
                    moneyText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(moneyText.getWindowToken(), 0);
                    calculatorView.setVisibility(View.VISIBLE);

                    calculatorView.setEditView(moneyText);

                    calculatorView.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {

                        @Override
                        public void onClear() {
                            moneyText.setText("0.00");
                        }
                    });

                    calculatorView.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {

                        @Override
                        public void onDone() {
                            calculatorView.setVisibility(View.GONE);

                        }
                    });
                    break;
                case R.id.invoice_num_parent:
                    invoiceCountEdit.requestFocus();
                    hideKeyboard();
                    break;
                case R.id.save_consumption:
                    saveConsumption();
                    break;
                case R.id.consumption_import_next:
                    // The flag is set before saving so that the post-save navigation in onUpdateUi
                    // sees it.
                    importNext = true;
                    saveConsumption();
                    break;
                case R.id.add_invoice:
                    increaseInvoiceCount();
                    break;
                case R.id.reduce_invoice:
                    decreaseInvoiceCount();
                    break;

                case R.id.select_pic:
                    AnalyticsEvents.logRecordTakePhotoClick(this);
                    openPhotoChooser();
                    break;
                case R.id.date:
                    setDateRangeDialog(inputType);
                    break;

                case R.id.consumption_edit:
                    openFeeTypeSelect();
                    break;
                case R.id.save_consumption_scan:
                    saveConsumption();
                    break;
                case R.id.imageview_left:
                    onBackPressed();
                    break;
                case R.id.textview_right:
                    // Skips the current invoice: the jump count rises by one, its "invcode#invno"
                    // is appended to the stored list, and this screen is relaunched at the next
                    // index with the same invoice list.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), ConsumptionRecordThirdImportActivity.class);

                    int count = AppPreferences.getInstance().getJumpCount();

                    String ids = AppPreferences.getInstance().getJumpIds();
                    List<String> list = new ArrayList<>();
                    if (!StringUtils2.isEmpty(ids)) {
                        list = JSON.parseArray(ids, String.class);
                    }
                    ReqInvoice skipped = ((ArrayList<ReqInvoice>) getIntent().getSerializableExtra("invoice_data")).get(invoiceIndex);
                    list.add(skipped.getInvcode() + "#" + skipped.getInvno());
                    AppPreferences.getInstance().setJumpIds(JSON.toJSONString(list));

                    AppPreferences.getInstance().setJumpCount(count + 1);

                    intent.putExtra("invoice_data", getIntent().getSerializableExtra("invoice_data"));
                    intent.putExtra("invoice_num", invoiceIndex + 1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
