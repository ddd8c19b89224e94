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
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrerix.ekuaibao.database.dao.DetailRecord;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.database.operator.ThirdConsumeTypeOperator;
import com.belrerix.ekuaibao.json.response.AddConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.DidiDetailResponseModel;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.model.AttachmentInfo;
import com.belrerix.ekuaibao.model.ConsumeFields;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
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
import com.belrerix.ekuaibao.view.fragment.MallFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPart12306ListFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPartBaoKuListFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPartDidiListFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPartTravelerListFragment;
import com.belrerix.ekuaibao.view.fragment.ThirdPartUberListFragment;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * The presenter type is ConsumeTypeManager, reached through the inherited presenter field. A
 * single onClick serves every bound view, the back-button handler interface is passed to the React
 * instance on resume, and RetryListener receives the choices from the upload retry dialog.
 */
public class ConsumptionRecordActivity extends BaseActivity<ConsumeTypeManager> implements View.OnClickListener, DefaultHardwareBackBtnHandler, RetryImageDialog.RetryListener {

    private ImageView feeTypeIcon; //费用类别图标
    private TextView moneyView;    //消费金额
    private TextView dateValueView; //费用发生时间
    private LinearLayout dateLayout; //时间
    private View addInvoiceButton;  //发票加
    private View reduceInvoiceButton; //发票减
    private View divider; //分割线
    private TextView feeTypeNameView;  //费用类型
    private CircleView feeTypeIconBg; //图标背景
    private View selectPicButton;     //添加照片
    private NoneScrollGridView photoGridView;    //照片列表
    private LinearLayout templateFieldsLayout; //模板字段
    private LinearLayout needBillLayout;     //有票据
    private TextView saveNextButton;
    private TextView saveButton;
    private TextView deleteButton;
    private EditText descriptionEdit;  //描述
    private ComputerGridView computerView;
    private EditText invoiceCountEdit;  //发票张数
    private LinearLayout invoiceCountLayout; //加减控制布局
    private LinearLayout feeTypeLayout; //选择消费类别
    private ThumbnailAdapter photoAdapter;   //附件图片Adapter
    private PhotoSourceDialog photoSourceDialog;    //图片来源选择框
    private ProgressDialog importDialog;   //图片导入提示框
    private TextView descriptionLabel;  //描述
    /**
     * Holds the camera output file chosen in createCameraIntent. The 1112 result imports it only
     * while it exists, and its path is kept in preferences across state saving so
     * onRestoreInstanceState can add it again.
     */
    protected File photoFile;
    private TextView feeTypeInfoView;
    private TextView cityView;  //城市信息
    private TextView taxAmountView;  //税额
    private LinearLayout invoiceLayout; //关联电票
    private TextView templateDateView;
    private TextView templateCityView;
    private InvoiceTypeDialog invoiceTypeDialog;
    private LinearLayout noBillLayout;  //没有票据
    private RetryImageDialog retryImageDialog;  //图片重传框
    private ReactInstanceManager reactInstanceManager;

    /**
     * The value "2" means a date range everywhere in this class, and any other value, including
     * empty, is treated as a single date. It is replaced whenever a fee type is loaded or picked.
     */
    private String inputType = "1"; //当前选中费用类别的类型（单日，日期范围）
    /**
     * The 1128 fee-type result reads this value. When it is non-empty and differs from the new
     * inputType, a range is collapsed to the single date. The value "" suppresses that reset and
     * "0" forces it on the first range pick.
     */
    private String lastInputType = ""; //上一个选中费用类别的类型（单日，日期范围）
    /**
     * deleteConsume sets this to the delete action string. onUpdateUi treats a delete reply as
     * success only when the code is "100" or "201" and this string matches.
     */
    private String deleteAction = "";//监听删除返回的广播类型
    private String dateText;//单日开始日期
    private String startDateText;//日期范围开始日期
    private String endDateText;//日期范围结束日期
    private String invoiceType;//发票类型
    /**
     * Time values are in milliseconds. singleDate also mirrors the start of a range, so switching
     * from a range to a single date keeps the start day. Zero means not set yet, which
     * fillFormData and the fee-type result both check.
     */
    private long singleDate = 0L; //单日时间戳
    private long startDate = 0L; //日期范围开始
    private long endDate = 0L; //日期范围结束
    /**
     * saveConsume rejects an empty value or "0" as no fee type chosen. The value is also stored as
     * the DetailRecord note when a third-party or React order is saved.
     */
    private String feeTypeCode = "";//费用类型ID
    /**
     * Read from preferences only when the screen was not opened from FeeTypeSelectAdapter. The
     * value "DailyReimBursementActivity" selects the local daily-report save path and shows the
     * template fields.
     */
    private String dailyFrom;
    /**
     * Kept between 0 and 99 by the plus and minus buttons. fillConsumeFields rereads it from
     * invoiceCountEdit, so typed values take effect too.
     */
    private int invoiceCount = 1;//发票张数
    private int titleResId;
    /**
     * Taken from the "thirdpart_type" extra with 0 as the default. After a successful save it
     * selects the class placed in the result intent.
     */
    private int thirdPartType = 0;
    /**
     * Set by the save-and-next button. After a save it decides whether FeeTypeSelectActivity is
     * opened for the next record.
     */
    private boolean saveAndNext; //判断是否继续记录下一条消费记录
    private ReqConsume reqConsume; //消费实体类
    /**
     * Built by collectFileAttachments from the ISFILETYPE entries of PhotoManager.photoList. The
     * daily path appends them to the record's image list.
     */
    private ArrayList<Img> fileAttachments;   //附件集合
    private LinearLayout moneyLayout;//金额父布局
    private EkbFeeType feeType;
    /**
     * Loaded from ExprptUtils by loadTemplateFields and left null when template fields are not
     * shown. The daily save path and the isDebugOn branch of onUpdateUi write payee data and
     * details into it.
     */
    private ReqExprpt exprpt;
    /**
     * A clone of a new record with a freshly generated cid. The daily save-and-next path passes it
     * to FeeTypeSelectActivity so the next record starts from the same template data.
     */
    private ReqConsume nextConsume;
    /**
     * Parsed from the "params" extra by loadReactParams when the screen comes from React Native.
     * Its card message takes priority over the other sources both when saving and when answering
     * the React load event.
     */
    private ReqConsume reactConsume;
    /**
     * Target row for the enum (105) and payee (106) results. It is set just before the picker
     * starts, and the result writes the label into it and stores the chosen object as its tag.
     */
    private TextView pendingTextView;
    private String fromPage;
    private ThirdPart_dididache thirdPartData;
    private LinearLayout consumeFieldsLayout;
    private ReqTemplate reqTemplate;
    private ReactRootView reactRootView;
    /**
     * The "url" extra. It is echoed back as "index" in both import-success broadcasts so the
     * sender can identify which item was imported.
     */
    private String reactIndex = "";
    /**
     * A comma-separated code list. fillConsumeFields stores its first part as the parent fee type
     * code, and openFeeTypeSelect passes the whole value as the current selection.
     */
    private String feeTypeInfoCode = "";
    /**
     * Loading tag shown when loadReactParams requests order details and dismissed when the detail
     * reply reaches onUpdateUi. Both calls must use the same tag.
     */
    private final String didiLoadTag = "didiLoad";

    /**
     * Receives message 0 from the background runnable in saveConsume once photo uploads are idle.
     * Because the Handler is built on the thread that constructs the activity, the form checks and
     * saving below run on that thread and can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler saveImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //消除图片转化进度条
                    getApp().dismissLoading("saveimage");

                    // collectImages rebuilds reqConsume's image list from PhotoManager.photoList
                    // before anything is saved. In the shown code it returns true, so the rest of
                    // the block runs.
                    if (collectImages(reqConsume)) {
                        // 必填字段校验
                        if (templateFieldsLayout != null && templateFieldsLayout.getChildCount() > 0) {
                            for (int i = 0; i < templateFieldsLayout.getChildCount(); i++) {
                                View child = templateFieldsLayout.getChildAt(i);
                                //设定
                                TextView data_name = (TextView) child.findViewById(R.id.data_name);
                                //现值
                                TextView data_value = (TextView) child.findViewById(R.id.data_value);
                                String value = data_value.getText().toString();

                                ReqTemplate.Fields field = (ReqTemplate.Fields) data_name.getTag();
                                if (field.getOptional() == 0 && StringUtils2.isEmpty(value)) {
                                    data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_FF334D));
                                    Toast.makeText(ConsumptionRecordActivity.this, "请填写" + field.getLabel(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }


                        //----------日报数据转格式----------
                        if (dailyFrom != null && dailyFrom.equals("DailyReimBursementActivity")) {

                            if (templateFieldsLayout != null && templateFieldsLayout.getChildCount() > 0) {
                                for (int i = 0; i < templateFieldsLayout.getChildCount(); i++) {
                                    View child = templateFieldsLayout.getChildAt(i);
                                    //设定
                                    TextView data_name = (TextView) child.findViewById(R.id.data_name);
                                    //现值
                                    TextView data_value = (TextView) child.findViewById(R.id.data_value);
                                    String value = data_value.getText().toString();
                                    ReqTemplate.Fields field = (ReqTemplate.Fields) data_name.getTag();

                                    if (field.getOptional() == 0 && StringUtils2.isEmpty(value)) {
                                        data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_FF334D));
                                        Toast.makeText(ConsumptionRecordActivity.this, "请填写" + field.getLabel(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Input types 1, 10, 11, 17 and 18 store the row text as it
                                    // is, 3 is a date, 6 and 15 are enums, and 12 is a payee.
                                    // Other types are skipped and add nothing to extend.
                                    switch (field.getInputtype()) {
                                        case 1:
                                            field.setValue(value);
                                            reqConsume.getExtend().put(field.getField(), value);
                                            break;
                                        case 3:
                                            // Parses the field's stored value, not the row text,
                                            // with the pattern yyyy.MM.dd and stores milliseconds.
                                            // If parsing throws for any reason, the visible row
                                            // text is stored instead.
                                            String timeStr = field.getValue();
                                            try {
                                                Date date = DateUtils.parse(timeStr, "yyyy.MM.dd");
                                                field.setValue(String.valueOf(date.getTime()));
                                                reqConsume.getExtend().put(field.getField(), date.getTime());
                                            } catch (Exception e) {
                                                field.setValue(value);
                                                reqConsume.getExtend().put(field.getField(), value);
                                            }

                                            break;
                                        case 6:
                                        case 15:
                                            // When the "IS_ENUM_" plus enum type code config is
                                            // unavailable, the row was set up as free text in
                                            // loadTemplateFields, so plain text is stored.
                                            if (!AppConfigOperator.isAvailable(ConsumptionRecordActivity.this, "IS_ENUM_" + field.getEnumtypecode())) {

                                                reqConsume.getExtend().put(field.getField(), value);
                                                field.setValue(value);
                                                break;
                                            }
                                            // Otherwise the Enum tag set by loadTemplateFields or
                                            // by the 105 result is stored as a code, id and name
                                            // JSON object. A null tag leaves the field out of
                                            // extend.
                                            com.belrerix.ekuaibao.database.dao.Enum code = (com.belrerix.ekuaibao.database.dao.Enum) data_value.getTag();
                                            if (code != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("code", code.getCode());
                                                jsonObject.put("id", code.getId());
                                                jsonObject.put("name", code.getLabel());
                                                reqConsume.getExtend().put(field.getField(), jsonObject);
                                                field.setValue(code.getLabel());
                                                field.setEnumid(String.valueOf(code.getId()));
                                                field.setEnumtypecode(code.getEnumtypecode());
                                            }
                                            break;
                                        case 10:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        case 11:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        case 12:
                                            // The payee tag comes from
                                            // TemplateUtils.buildExprptPayeeInfo or the 106
                                            // result. Its bank details are copied onto the report
                                            // with nulls turned into empty strings, and an empty
                                            // user id becomes payee id 0.
                                            AddPayeeInfo payeeInfo = (AddPayeeInfo) data_value.getTag();
                                            if (payeeInfo != null) {
                                                exprpt.setPayeeaccname(StringUtils2.nullToEmpty(payeeInfo.getBankacctname()));
                                                exprpt.setPayeeaccno(StringUtils2.nullToEmpty(payeeInfo.getBankacctno()));
                                                exprpt.setPayeebank(StringUtils2.nullToEmpty(payeeInfo.getBankname()));
                                                exprpt.setPayeebranchname(StringUtils2.nullToEmpty(payeeInfo.getBranchname()));
                                                exprpt.setPayeeacctype(StringUtils2.nullToEmpty(payeeInfo.getAccounttype()));
                                                exprpt.setPayeeid(StringUtils2.isEmpty(payeeInfo.getUserid()) ? 0 : Long.valueOf(payeeInfo.getUserid()));
                                                reqConsume.getExtend().put(field.getField(), payeeInfo.getBankacctname());
                                                field.setValue(payeeInfo.getBankacctname());
                                            }
                                            break;
                                        case 17:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        case 18:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            // collectImages kept only photos, so file attachments are appended
                            // here. That happens only when the record already has an image list.
                            fileAttachments = collectFileAttachments();
                            if (reqConsume.getImgList() != null && fileAttachments != null && fileAttachments.size() > 0) {
                                reqConsume.getImgList().addAll(fileAttachments);
                            }

                            //提示消费记录保存成功
                            Toast.makeText(ConsumptionRecordActivity.this, R.string.save_sucess, Toast.LENGTH_SHORT).show();

                            // Both branches merge the record by replacing any entry with the same
                            // _id and then persist the report. Save-and-next also opens
                            // FeeTypeSelectActivity with the prepared nextConsume and the
                            // template.
                            if (saveAndNext) { //保存并继续记录
                                //在保存新的消费记录到报销单中之前，先根据_id去查找报销单中的消费类，如果报销单中已经存在该消费类，先把他删除掉，再add到报销单中
                                ExprptUtils.addOrReplaceDetail(exprpt, reqConsume);

                                //更新当前报销单中的数据
                                ExprptUtils.saveExprpt(ConsumptionRecordActivity.this, exprpt);

                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), FeeTypeSelectActivity.class);
                                if (nextConsume != null) {
                                    intent.putExtra("intent_data", nextConsume);
                                }
                                intent.putExtra("from", "DailyReimBursementActivity");
                                intent.putExtra("reqTemplate", reqTemplate);
                                startActivity(intent);
                                // A sticky post lets the daily reimbursement screen receive the
                                // update even if it subscribes after this event is sent.
                                EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new Object[]{new NULL()});
                                finish();
                            } else {
                                //在保存新的消费记录到报销单中之前，先根据_id去查找报销单中的消费类，如果报销单中已经存在该消费类，先把他删除掉，再add到报销单中
                                ExprptUtils.addOrReplaceDetail(exprpt, reqConsume);

                                //更新当前报销单中的数据
                                ExprptUtils.saveExprpt(ConsumptionRecordActivity.this, exprpt);
                                EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new Object[]{new NULL()});
                                finish();
                            }
                            // finish only schedules the close, so this preference reset still runs
                            // afterwards on both branches.
                            AppPreferences.getInstance().putString("exprptType", "");
                        } else {
                            //保存
                            getApp().showLoading(ConsumptionRecordActivity.this, R.string.loading_save_consume, "saveconsume");
                            // Server save path. The reply arrives in onUpdateUi as an
                            // AddConsumeResponseModel, which dismisses the "saveconsume" loading
                            // tag.
                            presenter.submitConsume(reqConsume);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives the result of importImages: a list of compressed paths and a failure count. It adds
     * the paths to the grid on the thread that created the activity.
     */
    private Handler importHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Refreshes the grid before adding so its size matches the current adapter count.
                setPhotoGridVisible(false);
                int errorCount = msg.getData().getInt("error");
                if (errorCount > 0) {
                    Toast.makeText(getApplicationContext(), "有" + errorCount + "张图片导入失败", Toast.LENGTH_SHORT).show();
                }
                ArrayList<String> list = msg.getData().getStringArrayList("list");
                if (list != null && list.size() != 0) {
                    // Each path goes through addPhoto, which marks it in the adapter and starts
                    // its upload.
                    for (String path : msg.getData().getStringArrayList("list")) {
                        addPhoto(path);
                    }
                }
            }
        }
    };

    @Override
    public ConsumeTypeManager createManager(EKuaiBaoRequest requests) {
        // The presenter is the application-wide consumeTypeManager instance, not a per-activity object.
        // The upload token is loaded every time this screen is created.
        ConsumeTypeManager consumeTypeManager = getApp().consumeTypeManager;
        consumeTypeManager.getImageToken();
        return consumeTypeManager;
    }

    /**
     * Both actions are local to this screen and are handled in onOtherBroadcast. One asks for the
     * card data to be pushed to React, and the other resizes the React view.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT");
        filter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT");
    }

    /**
     * Presenter replies arrive as intents whose DATA extra holds a response model. The model type
     * selects the branch, and a false getStatus2 means the request itself failed.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (BaseManager.getStatus2(intent)) {
            Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (data != null) {
                // Reply to presenter.submitConsume. Code "100" is success, and any other code
                // shows the server's tips, title and message.
                if (data instanceof AddConsumeResponseModel) {
                    getApp().dismissLoading("saveconsume");
                    AddConsumeResponseModel responseModel = (AddConsumeResponseModel) data;
                    if ("100".equals(responseModel.getCode())) {
                        // When isDebugOn is true, the template values are copied into extend with
                        // the same rules as the daily path, except that type 17 is not handled.
                        // The record then gets the server id and is appended to the report.
                        if (EKuaiBaoApplication.isDebugOn()) {
                            if (templateFieldsLayout != null && templateFieldsLayout.getChildCount() > 0) {
                                for (int i = 0; i < templateFieldsLayout.getChildCount(); i++) {
                                    View child = templateFieldsLayout.getChildAt(i);
                                    //设定
                                    TextView data_name = (TextView) child.findViewById(R.id.data_name);
                                    //现值
                                    TextView data_value = (TextView) child.findViewById(R.id.data_value);
                                    String value = data_value.getText().toString();
                                    ReqTemplate.Fields field = (ReqTemplate.Fields) data_name.getTag();
                                    if (field.getOptional() == 0 && StringUtils2.isEmpty(value)) {
                                        data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_FF334D));
                                        Toast.makeText(ConsumptionRecordActivity.this, "请填写" + field.getLabel(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    switch (field.getInputtype()) {

                                        case 1:
                                            field.setValue(value);
                                            reqConsume.getExtend().put(field.getField(), value);
                                            break;
                                        case 3:

                                            String timeStr = field.getValue();
                                            try {
                                                Date date = DateUtils.parse(timeStr, "yyyy.MM.dd");
                                                reqConsume.getExtend().put(field.getField(), date.getTime());
                                                field.setValue(String.valueOf(date.getTime()));
                                            } catch (Exception e) {
                                                reqConsume.getExtend().put(field.getField(), value);
                                                field.setValue(String.valueOf(value));
                                            }

                                            break;
                                        case 6:
                                        case 15:
                                            if (!AppConfigOperator.isAvailable(ConsumptionRecordActivity.this, "IS_ENUM_" + field.getEnumtypecode())) {

                                                reqConsume.getExtend().put(field.getField(), value);
                                                field.setValue(value);
                                                break;
                                            }
                                            com.belrerix.ekuaibao.database.dao.Enum code = (com.belrerix.ekuaibao.database.dao.Enum) data_value.getTag();
                                            if (code != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("code", code.getCode());
                                                jsonObject.put("id", code.getId());
                                                jsonObject.put("name", code.getLabel());
                                                reqConsume.getExtend().put(field.getField(), jsonObject);
                                                field.setValue(code.getLabel());
                                                field.setEnumid(String.valueOf(code.getId()));
                                                field.setEnumtypecode(code.getEnumtypecode());
                                            }

                                            break;
                                        case 10:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        case 11:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        case 12:
                                            AddPayeeInfo payeeInfo = (AddPayeeInfo) data_value.getTag();
                                            if (payeeInfo != null) {
                                                exprpt.setPayeeaccname(StringUtils2.nullToEmpty(payeeInfo.getBankacctname()));
                                                exprpt.setPayeeaccno(StringUtils2.nullToEmpty(payeeInfo.getBankacctno()));
                                                exprpt.setPayeebank(StringUtils2.nullToEmpty(payeeInfo.getBankname()));
                                                exprpt.setPayeebranchname(StringUtils2.nullToEmpty(payeeInfo.getBranchname()));
                                                exprpt.setPayeeacctype(StringUtils2.nullToEmpty(payeeInfo.getAccounttype()));
                                                exprpt.setPayeeid(StringUtils2.isEmpty(payeeInfo.getUserid()) ? 0 : Long.parseLong(payeeInfo.getUserid()));
                                                reqConsume.getExtend().put(field.getField(), payeeInfo.getBankacctname());
                                                field.setValue(payeeInfo.getBankacctname());
                                            }
                                            break;
                                        case 18:
                                            reqConsume.getExtend().put(field.getField(), value);
                                            field.setValue(value);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            reqConsume.setEkbFeeType(feeType);
                            reqConsume.setId(responseModel.getObject().getId());
                            List<ReqConsume> reqConsumes = new ArrayList<>();
                            reqConsumes.add(reqConsume);
                            ExprptUtils.addDetails(exprpt, reqConsumes);
                            ExprptUtils.saveExprpt(this, exprpt);
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new Object[]{new NULL()});
                        }

                        // For a third-party order, saves a DetailRecord that pairs feeTypeCode
                        // with the order template type. loadThirdPartData looks records up by that
                        // type to preselect a fee type next time.
                        if (thirdPartData != null) {
                            AppPreferences.getInstance().putString("jsDataTemSave", " ");
                            DetailRecord detailRecord = new DetailRecord();
                            detailRecord.setNote(feeTypeCode);
                            detailRecord.setUnit(thirdPartData.getOrderTemplateType());
                            detailRecord.setExtra(thirdPartData.getOrderId());
                            ThirdConsumeTypeOperator.saveAsync(this, detailRecord);
                            ThirdPartUtils.saveOtherCardOrder(this, reqConsume);
                            Intent mIntent = null;
                            // Type 0 sets no result. A non-zero type that matches no branch
                            // returns at once, which skips the page name, the broadcasts, the
                            // toast and finish.
                            if (thirdPartType != 0) {
                                if (thirdPartType == 1) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPartDidiListFragment.class);
                                } else if (thirdPartType == 3) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPartUberListFragment.class);
                                } else if (thirdPartType == 4) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPartListFragment.class);
                                } else if (thirdPartType == 7) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPartTravelerListFragment.class);
                                } else if (thirdPartType == 8) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPartBaoKuListFragment.class);
                                } else if (thirdPartType == 11 || thirdPartType == 12) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, ThirdPart12306ListFragment.class);
                                } else if (thirdPartType == ThirdPartUtils.requestCode) {
                                    mIntent = new Intent(ConsumptionRecordActivity.this, MallFragment.class);
                                } else {
                                    return;
                                }
                                setResult(RESULT_OK, mIntent);
                            }
                        }

                        // The response token is stored as the page name. onRetry asks for a new
                        // image token when the page name is empty.
                        getApp().setPageName(responseModel.getToken());
                        // For React imports, the fee type is saved against the order's type when
                        // getOrderType finds one. Two local broadcasts then report success with
                        // reactIndex.
                        if (fromPage != null && fromPage.equals("ReactNative") && reactInstanceManager != null) {
                            String otherOrderType = getOrderType();
                            if (!otherOrderType.equals("")) {
                                DetailRecord detailRecord = new DetailRecord();
                                detailRecord.setNote(feeTypeCode);
                                detailRecord.setUnit(otherOrderType);
                                ThirdConsumeTypeOperator.saveAsync(this, detailRecord);
                            }
                            Intent uievent = new Intent(ThirdReactNativeActivity.actionImportSuccess);
                            uievent.putExtra("index", reactIndex);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(uievent);
                            Intent intent_ImportSuccess = new Intent("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_IMPORT_SUCCESS");
                            intent_ImportSuccess.putExtra("index", reactIndex);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent_ImportSuccess);
                        }
                        presenter.reloadAll();
                        ToastManager.peekInstance().showToast("保存成功", Toast.LENGTH_SHORT);
                        // Both outcomes close the screen and post the list and report update
                        // events. Save-and-next also starts a fresh FeeTypeSelectActivity with no
                        // extras.
                        if (saveAndNext) {
                            finish();
                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST", new Object[]{new NULL()});
                            startActivity(new Intent(getApplicationContext(), FeeTypeSelectActivity.class));
                        } else {
                            finish();
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST", new Object[]{new NULL()});
                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
                        }
                    } else {

                        // On failure a third-party caller receives RESULT_CANCELED, while the form
                        // stays open with its data.
                        DialogHelper.showDialogByType(this, responseModel.getTips(), responseModel.getTitle(), responseModel.getMessage());
                        if (thirdPartData != null) {
                            Intent mIntent = new Intent(ConsumptionRecordActivity.this, MallActivity.class);
                            setResult(RESULT_CANCELED, mIntent);
                        }
                    }

                    // These screens are closed after any add reply with status OK, whether its
                    // code was success or failure.
                    EKuaiBaoApplication.finishActivitiesOf(InvoiceQRSuccessActivity.class);
                    EKuaiBaoApplication.finishActivitiesOf(ConsumptionRecordListActivity.class);
                    EKuaiBaoApplication.finishActivitiesOf(InvoiceQRActivity.class);

                } else if (data instanceof ImgResponseModel) {
                    ImgResponseModel responseModel = (ImgResponseModel) data;
                    // Reply to presenter.getImageToken. A code of "100" stores the token as the
                    // page name, which the uploads use.
                    if ("100".equals(responseModel.getCode())) {
                        getApp().setPageName(responseModel.getToken());
                    }
                } else if (data instanceof ImgUploadResponseModel) {
                    ImgUploadResponseModel model = (ImgUploadResponseModel) data;
                    // Upload replies are matched to adapter items by key. Code "200" calls
                    // deselectByUrl and any other code calls markFailedByUrl, and in both cases
                    // the grid is redrawn.
                    if ("200".equals(model.getCode())) {
                        photoAdapter.deselectByUrl(model.getKey());
                        setPhotoGridVisible(false);
                    } else {
                        photoAdapter.markFailedByUrl(model.getKey());
                        setPhotoGridVisible(false);
                    }
                } else if (data instanceof DidiDetailResponseModel) {
                    DidiDetailResponseModel responseModel = (DidiDetailResponseModel) data;
                    getApp().dismissLoading(didiLoadTag);
                    if (responseModel != null) {
                        DidiDetailResponseModel.Data data1 = responseModel.getData();
                        // The order detail reply finishes the card data that loadReactParams
                        // started. It builds othercardmsg as an object with "order" and "card"
                        // keys by joining strings, and an isjuhe of "1" swaps in the no-bill
                        // layout.
                        if (reactConsume != null && data1 != null) {
                            reactConsume.setCard(responseModel.getDidiJson());
                            reactConsume.setIsjuhe(data1.getIsjuhe());
                            reactConsume.setOthercardmsg("{\"order\":" + reactConsume.getOrder() + ",\"card\":" + reactConsume.getCard() + "}");
                            if (reactConsume.getIsjuhe() != null && reactConsume.getIsjuhe().equals("1")) {
                                noBillLayout.setVisibility(View.VISIBLE);
                                needBillLayout.setVisibility(View.GONE);
                            } else {
                                needBillLayout.setVisibility(View.VISIBLE);
                                noBillLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (data instanceof DeleteConsumeResponseModel) {  //点击底部删除
                    // Delete replies count as success on codes "100" or "201" only when
                    // deleteConsume set deleteAction. Success removes the linked order record,
                    // refreshes the lists and closes the screen.
                    SampleResponseModel responseModel = (SampleResponseModel) data;
                    if (("100".equals(responseModel.getCode()) || "201".equals(responseModel.getCode())) && deleteAction.equals("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_DELETE_CONSUME")) {

                        ToastManager.peekInstance().showToast("删除成功", Toast.LENGTH_SHORT);
                        if (reqConsume != null) {
                            ThirdPartUtils.deleteOtherCardOrder(this, reqConsume);
                        }
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST", new Object[]{new NULL()});
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
                        finish();
                    } else {

                        DialogHelper.showDialogByType(this, responseModel.getTips(), responseModel.getTitle(), responseModel.getMessage());
                    }

                }

            }
        } else {
            // A failed request closes the save loading and shows a timeout toast. The delete
            // loading uses sessionId as its tag and is not closed here.
            getApp().dismissLoading("saveconsume");
            ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
        }
    }

    //设置把GridView的宽度设置为和图片宽度一样
    private void setPhotoGridVisible(boolean isAdapter) {
        ViewGroup.LayoutParams params = photoGridView.getLayoutParams();
        params.width = DensityUtils.dip2px(getApplicationContext(), 60) * photoAdapter.getCount() + DensityUtils.dip2px(getApplicationContext(), 10) * (photoAdapter.getCount() - 1);
        photoGridView.setLayoutParams(params);
        photoGridView.setNumColumns(photoAdapter.getCount());

        if (isAdapter) {
            photoGridView.setAdapter(photoAdapter);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT".equals(action)) {
            if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                if (fromPage != null && fromPage.equals("ReactNative")) {
                    if (reactConsume != null) {
                        String value = reactConsume.getOthercardmsg();
                        emitReactEvent(reactInstanceManager.getCurrentReactContext(), "loadRecordEvent", value);
                    }
                } else if (reqConsume != null && reqConsume.getOthercardmsg() != null) {
                    String value = reqConsume.getOthercardmsg();
                    emitReactEvent(reactInstanceManager.getCurrentReactContext(), "loadRecordEvent", value);
                } else if (thirdPartData != null) {
                    // getOrder supplies inner key-value text, which is wrapped in braces together
                    // with a "card" entry. saveConsume builds the same shape.
                    String value = "{" + thirdPartData.getOrder() + ",\"card\":" + thirdPartData.getCard() + "}";
                    emitReactEvent(reactInstanceManager.getCurrentReactContext(), "loadRecordEvent", value);
                }
            }
        } else if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT".equals(action)) {
            // The height arrives in dp, defaults to 500, and is converted to pixels. The width is
            // forced to MATCH_PARENT.
            int height = intent.getIntExtra("HEIGHT", 500);
            LinearLayout.LayoutParams lp_arl_dida = (LinearLayout.LayoutParams) reactRootView.getLayoutParams();
            lp_arl_dida.height = DensityUtils.dip2px(this, height);
            lp_arl_dida.width = ViewGroup.LayoutParams.MATCH_PARENT;
            reactRootView.setLayoutParams(lp_arl_dida);
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript listeners registered for the name receive
     * the string value.
     */
    private void emitReactEvent(ReactContext rc, String name, String value) {
        rc.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, value);
    }

    /**
     * Order matters here. The intent extras and reqConsume must be read before initPhotoAdapter
     * and fillFormData use them, and loadThirdPartData and loadReactParams run later so their
     * amount, fee type and dates override the values fillFormData set.
     */
    @Override
    public void findView(View view) {
        bindViews(view);
        titleResId = R.string.consumption_record_add_title;

        fromPage = getIntent().getStringExtra("From");
        reqTemplate = (ReqTemplate) getIntent().getSerializableExtra("reqTemplate");
        // Opened from the fee type list: the daily-report preference is cleared and dailyFrom
        // stays null. The chosen fee type is preselected with today's date.
        if (fromPage != null && fromPage.equals("FeeTypeSelectAdapter")) {
            AppPreferences.getInstance().putString("dailFrom", "");
            EkbFeeType selectedFeeType = (EkbFeeType) getIntent().getSerializableExtra("feetype");
            feeTypeInfoCode = getIntent().getStringExtra("feetypeInfoCode");
            feeTypeInfoView.setText(getIntent().getStringExtra("feetypeInfoName"));
            if (selectedFeeType != null) {
                feeType = selectedFeeType;
                if (feeType != null) {
                    feeTypeCode = feeType.getCode();
                    inputType = feeType.getInputtype();
                    feeType.setImageAndBGColor(feeTypeIcon, feeTypeIconBg);
                    feeTypeNameView.setText(feeType.getName());
                    dateText = DateUtils.formatDate(new Date(), "yyyy.MM.dd");
                    startDateText = dateText;
                    endDateText = dateText;
                    singleDate = System.currentTimeMillis();
                    startDate = singleDate;
                    endDate = singleDate;

                    // A range shows "start~end", and a single date shows the date followed by
                    // DateUtils.formatTime of singleDate.
                    if (StringUtils2.isNotEmpty(inputType) && inputType.equals("2")) {
                        dateValueView.setText(startDateText + "~" + endDateText);
                    } else {
                        dateValueView.setText(startDateText + DateUtils.formatTime(singleDate));
                    }

                    lastInputType = inputType;
                }
                showConsumeFields(selectedFeeType.getConsrdfields());
            }
        } else {

            dailyFrom = AppPreferences.getInstance().getString("dailFrom", "");

        }
        // The intent record is the one edited. When isDebugOn is true it is replaced by the
        // application's consume request.
        reqConsume = (ReqConsume) getIntent().getSerializableExtra("intent_data");

        if (EKuaiBaoApplication.isDebugOn()) {
            EKuaiBaoApplication application = EKuaiBaoApplication.getInstance();
            reqConsume = application.getConsumeRequest();
        }


        // ----------------------ReactNative----------------
        File file = new File(getApp().getFilesDir(), "index.js");

        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        Logger.error("ConsumptionRecordActivity", e.getLocalizedMessage());
                    }
                })
                .build();
        // "CardManager" must match the component name registered on the JavaScript side.
        reactRootView.startReactApplication(reactInstanceManager, "CardManager", null);

        initPhotoAdapter();
        fillFormData();
        loadThirdPartData();
        if (fromPage != null && fromPage.equals("ReactNative")) {
            loadReactParams();
        }

        // The React view is hidden when no source supplies card data: no third-party order, no
        // card message on the record, and no React params.
        if (thirdPartData == null && (reqConsume == null || StringUtils2.isEmpty(reqConsume.getOthercardmsg())) && reactConsume == null) {
            reactRootView.setVisibility(View.GONE);
        }
        // Records without a server id are normalized to id "0" and get a generated cid if they
        // lack one. That gives them a local identity before the first submit.
        if (reqConsume != null && (StringUtils2.isEmpty(reqConsume.getId()) || reqConsume.getId().equals("0"))) {
            reqConsume.setId("0");
            if (reqConsume.getCid() == null || reqConsume.getCid().equals("0")) {
                reqConsume.setCid(EKuaiBaoApplication.generateId(this));
            }
        }
        // A zero amount, such as the "0.00" bindViews sets, opens the on-screen keypad at once.
        // The system keyboard is hidden so only ComputerGridView edits moneyView.
        if (!StringUtils2.isEmpty(moneyView.getText().toString())) {
            if (Double.valueOf(moneyView.getText().toString()) == 0) {
                moneyView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(moneyView.getWindowToken(), 0);
                computerView.setVisibility(View.VISIBLE);
                computerView.setEditView(moneyView);
                computerView.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {
                    @Override
                    public void onClear() {
                        moneyView.setText("0.00");
                    }
                });
                computerView.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {
                    @Override
                    public void onDone() {
                        computerView.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Most views are looked up in the passed layout, but descriptionEdit, descriptionLabel and
     * reactRootView come from the activity's own findViewById. Both focus listeners hide the
     * keypad so it never sits under the system keyboard.
     */
    private void bindViews(View v) {
        titleBar.setTextviewRightOnClick(this);
        feeTypeIcon = (ImageView) v.findViewById(R.id.consumption_type);
        feeTypeNameView = (TextView) v.findViewById(R.id.tv_consumption_content);
        feeTypeIconBg = (CircleView) v.findViewById(R.id.image_bg);
        moneyView = (TextView) v.findViewById(R.id.money);
        // This default is what makes findView open the keypad when no source writes an amount.
        moneyView.setText("0.00");
        invoiceCountLayout = (LinearLayout) v.findViewById(R.id.invoice_num_parent);
        invoiceCountLayout.setOnClickListener(this);
        descriptionEdit = (EditText) findViewById(R.id.description);
        descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    computerView.setVisibility(View.GONE);
                }
            }
        });
        descriptionLabel = (TextView) findViewById(R.id.tv_description);
        descriptionLabel.setOnClickListener(this);
        invoiceCountEdit = (EditText) v.findViewById(R.id.invoice_num);
        invoiceCountEdit.setOnClickListener(this);
        invoiceCountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    computerView.setVisibility(View.GONE);
                }
            }
        });
        addInvoiceButton = v.findViewById(R.id.add_invoice);
        reduceInvoiceButton = v.findViewById(R.id.reduce_invoice);
        addInvoiceButton.setOnClickListener(this);
        reduceInvoiceButton.setOnClickListener(this);
        selectPicButton = v.findViewById(R.id.select_pic);
        selectPicButton.setOnClickListener(this);
        moneyLayout = (LinearLayout) v.findViewById(R.id.money_layout);
        moneyLayout.setOnClickListener(this);
        photoGridView = (NoneScrollGridView) v.findViewById(R.id.photo_grid_view);

        reactRootView = (ReactRootView) findViewById(R.id.view);

        dateLayout = (LinearLayout) v.findViewById(R.id.date);
        dateLayout.setOnClickListener(this);

        dateValueView = (TextView) v.findViewById(R.id.date_value);

        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);

        feeTypeLayout = (LinearLayout) v.findViewById(R.id.consumption_edit);
        feeTypeLayout.setOnClickListener(this);

        templateFieldsLayout = (LinearLayout) v.findViewById(R.id.ll_template_layout);

        invoiceLayout = (LinearLayout) v.findViewById(R.id.etax_layout);

        needBillLayout = (LinearLayout) v.findViewById(R.id.ll_need_bill);
        noBillLayout = (LinearLayout) v.findViewById(R.id.ll_no_bill);
        noBillLayout.setOnClickListener(this);
        saveNextButton = (TextView) v.findViewById(R.id.save_consumption_next);
        saveNextButton.setOnClickListener(this);
        saveButton = (TextView) v.findViewById(R.id.save_consumption);
        saveButton.setOnClickListener(this);
        deleteButton = (TextView) v.findViewById(R.id.delete_consumption);
        deleteButton.setOnClickListener(this);
        divider = v.findViewById(R.id.divider);

        computerView = (ComputerGridView) v.findViewById(R.id.coumputer_layout);
        computerView.setVisibility(View.GONE);

        consumeFieldsLayout = (LinearLayout) v.findViewById(R.id.template_layout);
        feeTypeInfoView = (TextView) v.findViewById(R.id.tv_consumption_content_child);
    }

    /**
     * Reads order.orderType from reactConsume's card message. Any failure, such as a null message,
     * a missing key or a non-string value, leaves "", and callers then skip saving the type
     * mapping.
     */
    private String getOrderType() {
        String ordertype = "";
        if (reactConsume != null) {
            try {
                String othercardmsg = reactConsume.getOthercardmsg();
                JSONObject othercard = JSONObject.parseObject(othercardmsg);
                JSONObject order = (JSONObject) othercard.get("order");
                ordertype = (String) order.get("orderType");
            } catch (Exception e) {
                // 无法解析时订单类型保持为空
            }
        } else {
            ordertype = "";
        }
        return ordertype;
    }

    /**
     * The adapter starts from the record's image list when there is one. Its callbacks cover four
     * actions: a photo click opens the preview with request 1114, an attachment click opens
     * FilePreviewActivity, a file click offers retry or removal, and a plain click confirms
     * deletion.
     */
    private void initPhotoAdapter() {
        List<Img> attachments = new ArrayList<>();

        if (reqConsume != null && reqConsume.getImgList() != null) {
            attachments = reqConsume.getImgList();
        }
        photoAdapter = new ThumbnailAdapter(this, attachments) {
            @Override
            public void onPhotoClick(View v, List<Img> imgInfoList, int position) {
                //跳转到图片预览页面
                if (imgInfoList != null) {
                    ImagePreviewActivity.startFromView(v, ConsumptionRecordActivity.this, 1114, position);
                }
            }

            @Override
            public void onAttachmentClick(View v, List<Img> attachments, int position) {
                Intent intent = new Intent(ConsumptionRecordActivity.this, FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, attachments.get(position));
                ConsumptionRecordActivity.this.startActivity(intent);
            }

            @Override
            public void onFileClick(View v, String path) {
                if (!StringUtils2.isEmpty(path)) {
                    // One retry dialog is reused. A click while it is showing is ignored, and
                    // otherwise the clicked path replaces the one shown before.
                    if (retryImageDialog == null) {
                        retryImageDialog = new RetryImageDialog(ConsumptionRecordActivity.this);
                        retryImageDialog.setListener(ConsumptionRecordActivity.this);
                        retryImageDialog.setImageName(path);
                    } else if (retryImageDialog.isShowing()) {
                        return;
                    }
                    retryImageDialog.setImageName(path);
                    retryImageDialog.show();

                }
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The view's tag holds the Img. Type 0 uses the photo wording for the
                // confirmation, and any other type uses the attachment wording.
                if (v.getTag() != null) {
                    final Img img = (Img) v.getTag();
                    String shwoTile = "";
                    String message = "";
                    if (img.getType() == 0) {
                        shwoTile = ConsumptionRecordActivity.this.getResources().getString(R.string.consume_dialog_delpic_tile);
                        message = ConsumptionRecordActivity.this.getResources().getString(R.string.consume_dialog_deletepicture);
                    } else {
                        shwoTile = ConsumptionRecordActivity.this.getResources().getString(R.string.consume_dialog_delatt_title);
                        message = ConsumptionRecordActivity.this.getResources().getString(R.string.consume_dialog_delatt);
                    }
                    DialogHelper.showConfirm(
                            ConsumptionRecordActivity.this,
                            shwoTile, message, "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(final MessageDialog dialog) {
                                    // Removes the image from the shared list and, for photos, its
                                    // small compressed path. That keeps it out of later saves and
                                    // imports before the grid is redrawn.
                                    PhotoManager.photoList.remove(img);

                                    if (img.getType() == Img.ISPHOTOTYPE && PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
                                        PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(img.getImgurl()));
                                    }
                                    setPhotoGridVisible(false);
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        };
        setPhotoGridVisible(true);
    }

    /**
     * Parses the "params" JSON into reactConsume. When its card message's order source equals the
     * given source id, the order JSON is kept and details are requested under didiLoadTag, and the
     * reply finishes the card in onUpdateUi.
     */
    private void loadReactParams() {
        String params = getIntent().getStringExtra("params");
        reactIndex = getIntent().getStringExtra("url");
        reactConsume = JSONObject.parseObject(params, ReqConsume.class);
        String thridData = reactConsume.getOthercardmsg();
        if (!StringUtils2.isEmpty(thridData)) {
            Object orderObject = JSON.parseObject(thridData).get("order");
            String orderJson = orderObject.toString();
            JSONObject order = JSON.parseObject((orderJson));
            if ("com.ekuaibao.thirdaccount.didi".equals(order.get("source").toString())) {       //判断是否为滴滴类型
                reactConsume.setOrder(orderJson);
                String orderNum = order.get("orderNum").toString();
                getApp().showLoading(this, R.string.loading, didiLoadTag);
                presenter.getDidiOrderDetail(orderNum);
            }
        }

        // Fills the form like loadThirdPartData does, but uses the order type from the card
        // message as the key for the stored fee type mapping.
        if (!StringUtils2.isEmpty(params)) {
            titleBar.setRightText("");
            moneyView.setText(reactConsume.getActlamount());
            // Always sets invoiceCount to 1, since the string checked here is the constant "1".
            invoiceCount = StringUtils2.isEmpty("1") ? 0 : Integer.valueOf("1");
            DetailRecord detailRecord = ThirdConsumeTypeOperator.loadById(this, getOrderType());
            if (detailRecord != null) {
                feeTypeCode = detailRecord.getCode();
                EkbFeeType ekbFeeType = FeeTypeOperator.getFeeType(this, feeTypeCode);
                if (ekbFeeType != null) {
                    feeTypeInfoCode = ekbFeeType.getFeetypeInfoCode();
                    feeTypeInfoView.setText(ekbFeeType.getFeetypeInfoName());
                    feeType = ekbFeeType;
                    inputType = feeType.getInputtype();
                    feeType.setImageAndBGColor(feeTypeIcon, feeTypeIconBg);
                    feeTypeNameView.setText(feeType.getName());
                    setDateFromConsume(ekbFeeType, reactConsume, true);
                    lastInputType = inputType;
                    showConsumeFields(feeType.getConsrdfields());
                    // A deleted fee type is marked on the info text when there is one, and
                    // otherwise on the fee type name.
                    if (ekbFeeType.getIsdelete().equals("1")) {
                        if (StringUtils2.isEmpty(ekbFeeType.getFeetypeInfoName())) {
                            feeTypeNameView.setText(feeTypeNameView.getText().toString() + "(已删)");
                        } else {
                            feeTypeInfoView.setText(feeTypeInfoView.getText().toString() + "(已删)");
                        }

                    }

                }
            } else {
                // Without a stored mapping, the record's sdate and edate are used, with empty
                // values replaced by now. Passing false shows only the start date with time.
                long startLong = Long.valueOf(StringUtils2.isEmpty(reactConsume.getSdate()) ? String.valueOf(System.currentTimeMillis()) : reactConsume.getSdate());

                long endLong = Long.valueOf(StringUtils2.isEmpty(reactConsume.getEdate()) ? String.valueOf(System.currentTimeMillis()) : reactConsume.getEdate());

                setDateRange(startLong, endLong, false);
            }
            descriptionEdit.setText("");
            invoiceCountEdit.setText(invoiceCount + "");
            // An empty lastInputType stops the next fee type pick from resetting the dates taken
            // from the order.
            lastInputType = "";
        }
    }

    //--------------回显已有消费记录----------------
    private void fillFormData() {
        // A non-empty amount means an existing record is being edited. The screen then shows the
        // detail title and the delete button and drops save-and-next. Otherwise the record is a
        // prefilled new one, and a clone with a new cid is kept for the next entry.
        if (reqConsume != null) {
            if (!StringUtils2.isEmpty(reqConsume.getActlamount())) {
                titleResId = R.string.consumption_record_title;
                titleBar.setRightText("");
                titleBar.setTextviewRightOnClick(null);
                saveNextButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                nextConsume = reqConsume.clone();
                nextConsume.setCid(EKuaiBaoApplication.generateId(ConsumptionRecordActivity.this));
                saveNextButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
            // && binds tighter than ||, so template fields show either on the daily path or
            // whenever isDebugOn is true.
            if (dailyFrom != null && dailyFrom.equals("DailyReimBursementActivity") || EKuaiBaoApplication.isDebugOn()) {
                titleBar.setImageviewRightMidResource(0);
                loadTemplateFields();
                templateFieldsLayout.setVisibility(View.VISIBLE);
            } else {
                templateFieldsLayout.setVisibility(View.GONE);
            }

            feeTypeInfoView.setText(reqConsume.getFeetypeinfo());
            feeTypeInfoCode = reqConsume.getFeetypeinfocode();
            if (!StringUtils2.isEmpty(reqConsume.getActlamount())) {
                moneyView.setText(reqConsume.getActlamount());
                String _invcnt = reqConsume.getInvcnt();
                invoiceCount = StringUtils2.isEmpty(_invcnt) ? 0 : Integer.valueOf(_invcnt);
                descriptionEdit.setText(reqConsume.getRemark());
                invoiceCountEdit.setText(invoiceCount + "");
            } else {
                // "0" makes the first pick of a range fee type collapse the range to the single
                // date, which the 1128 result checks.
                lastInputType = "0";
                if (singleDate == 0 && startDate == 0) {
                    setSingleDate(System.currentTimeMillis());
                }
            }
            feeTypeCode = reqConsume.getFeetype();
            if (reqConsume.getEkbFeeType() != null) {
                feeType = reqConsume.getEkbFeeType();
                reqConsume.getEkbFeeType().setImageAndBGColor(feeTypeIcon, feeTypeIconBg);
                feeTypeNameView.setText(reqConsume.getEkbFeeType().getName());
                inputType = reqConsume.getEkbFeeType().getInputtype();
                // An empty or "0" fee type on the record falls back to the code of its attached
                // fee type object.
                if (StringUtils2.isEmpty(feeTypeCode) || feeTypeCode.equals("0")) {
                    feeTypeCode = feeType.getCode();
                }
                lastInputType = inputType;
                showConsumeFields(reqConsume.getEkbFeeType().getConsrdfields());
                // The deleted marker goes on the name when there is no info text. Otherwise the
                // current fee type is looked up by code and the marker goes on the info text.
                if(feeTypeInfoView.getText().toString().equals("")){
                    if (feeType.getIsdelete().equals("1")) {
                        feeTypeNameView.setText(feeTypeNameView.getText().toString() + "(已删)");
                    }
                }else {
                    EkbFeeType ekbFeeType = FeeTypeOperator.getFeeType(getBaseContext(), feeTypeCode);
                    if (ekbFeeType != null && ekbFeeType.getIsdelete().equals("1")) {
                        feeTypeInfoView.setText(feeTypeInfoView.getText().toString() + "(已删)");
                    }
                }


            }
            setDateFromDocDate();
            if (reqConsume.getIsjuhe() != null && reqConsume.getIsjuhe().equals("1")) {
                noBillLayout.setVisibility(View.VISIBLE);
                needBillLayout.setVisibility(View.GONE);
            } else {
                needBillLayout.setVisibility(View.VISIBLE);
                noBillLayout.setVisibility(View.GONE);
            }
            // A linked invoice is shown as one item, and addInvoiceItem also copies its tax and
            // category into the form.
            if (invoiceLayout != null && reqConsume.getInvoice() != null) {
                invoiceLayout.setVisibility(View.VISIBLE);
                addInvoiceItem(invoiceLayout, reqConsume.getInvoice(), true);
            } else {
                invoiceLayout.setVisibility(View.GONE);
            }
            if (taxAmountView != null) {
                taxAmountView.setText(StringUtils2.formatAmount(reqConsume.getInvtaxamt()));
            }
        } else {
            needBillLayout.setVisibility(View.VISIBLE);
            noBillLayout.setVisibility(View.GONE);
            lastInputType = "0";
            if (singleDate == 0 && startDate == 0) {
                setSingleDate(System.currentTimeMillis());
            }
            saveNextButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        titleBar.setTitle(titleResId);
    }


    /**
     * 选择费用类别后，加载对应的规则
     */
    private void showConsumeFields(List<ConsumeFields> consrdfields) {
        consumeFieldsLayout.removeAllViews();
        if (consrdfields != null && consrdfields.size() != 0) {
            for (int i = 0; i < consrdfields.size(); i++) {
                final ConsumeFields consumeFields = consrdfields.get(i);
                if (consumeFields.isShow()) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.consume_template_item, null);
                    TextView item_title = (TextView) itemView.findViewById(R.id.item_title);
                    final TextView item_value = (TextView) itemView.findViewById(R.id.item_value);
                    ImageView arrow_right_image = (ImageView) itemView.findViewById(R.id.arrow_right_image);
                    TextView money_unit = (TextView) itemView.findViewById(R.id.money_unit);
                    item_title.setText(consumeFields.getLabel());
                    if (consumeFields.getField().equals("city")) {
                        if (reqConsume != null && !StringUtils2.isEmpty(reqConsume.getCity())) {
                            item_value.setText(reqConsume.getCity());
                        } else {
                            if (cityView != null && !StringUtils2.isEmpty(cityView.getText().toString())) {
                                item_value.setText(cityView.getText().toString());

                            } else {

                                // A required city with nothing known shows a locating hint, and
                                // LocationHelper is given the row to fill.
                                if (consumeFields.getOptional() == 0) {

                                    item_value.setHint("定位中...");
                                    LocationHelper.getInstance().startLocation(getBaseContext(), item_value);

                                } else {

                                    item_value.setHint("(选填)请选择城市名称");
                                }
                            }
                        }
                        cityView = item_value;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                computerView.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.setClass(ConsumptionRecordActivity.this, CityActivity.class);
                                //选中的城市在onActivityResult中处理
                                startActivityForResult(intent, 1129);
                            }
                        });
                    } else if (consumeFields.getField().equals("invtype")) {
                        if (reqConsume != null && !StringUtils2.isEmpty(reqConsume.getInvtype())) {
                            invoiceType = reqConsume.getInvtype();
                            item_value.setText(InvoiceUtils.getPaperTypeName(this, reqConsume.getInvtype()));
                        } else {
                            if (!StringUtils2.isEmpty(invoiceType)) {
                                item_value.setText(InvoiceUtils.getPaperTypeName(this, invoiceType));
                            } else {
                                // "1" is the default invoice type, and fillConsumeFields applies
                                // the same default.
                                invoiceType = "1";
                                item_value.setText(InvoiceUtils.getPaperTypeName(this, invoiceType));
                            }
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                computerView.setVisibility(View.GONE);
                                if (invoiceTypeDialog == null) {
                                    invoiceTypeDialog = new InvoiceTypeDialog(ConsumptionRecordActivity.this) {
                                        @Override
                                        protected void onTypeSelected(String type) {
                                            // The selected type is stored through
                                            // getInvoiceCategory, while the row shows the name of
                                            // the raw type.
                                            ConsumptionRecordActivity.this.invoiceType = InvoiceUtils.getInvoiceCategory(type);
                                            item_value.setText(InvoiceUtils.getPaperTypeName(ConsumptionRecordActivity.this, type));
                                        }
                                    };

                                } else if (invoiceTypeDialog.isShowing()) {
                                    return;
                                }
                                invoiceTypeDialog.setInvoiceType(invoiceType);
                                invoiceTypeDialog.show();
                            }
                        });
                    } else if (consumeFields.getField().equals("invtaxamt")) {
                        // The tax row edits its value on the on-screen keypad, so it shows the
                        // currency unit instead of an arrow.
                        arrow_right_image.setVisibility(View.GONE);
                        money_unit.setVisibility(View.VISIBLE);
                        if (reqConsume != null && reqConsume.getInvtaxamt() != null) {
                            item_value.setText(StringUtils2.formatAmount(reqConsume.getInvtaxamt()));
                        } else {
                            if (taxAmountView != null && !taxAmountView.getText().toString().equals("")) {
                                item_value.setText(taxAmountView.getText().toString());
                            } else {
                                item_value.setText("0.00");
                            }
                        }
                        taxAmountView = item_value;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                taxAmountView.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(taxAmountView.getWindowToken(), 0);
                                computerView.setVisibility(View.VISIBLE);
                                computerView.setEditView(taxAmountView);
                                computerView.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {
                                    @Override
                                    public void onClear() {
                                        taxAmountView.setText("0.00");
                                    }
                                });
                                computerView.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {
                                    @Override
                                    public void onDone() {
                                        computerView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                    consumeFieldsLayout.addView(itemView);
                }
            }
        }

    }

    /**
     * Adds one invoice row showing the total and the tax, and a tap opens InvoiceDetailActivity
     * with the invoice stored in the row's tag. It also sets invoiceType from the invoice's type
     * and copies its tax into the tax row when both exist.
     */
    private void addInvoiceItem(LinearLayout ll, ReqInvoice invoice, boolean isInit) {
        View invoiceView = LayoutInflater.from(this).inflate(R.layout.consumption_invoice_item, null);
        View layout = invoiceView.findViewById(R.id.invoice_layout);
        TextView tv_invoice = (TextView) invoiceView.findViewById(R.id.tv_invoice_type);
        TextView tv_amount = (TextView) invoiceView.findViewById(R.id.tv_money);
        TextView tv_tax = (TextView) invoiceView.findViewById(R.id.tv_tax);
        ImageView invoice_type = (ImageView) invoiceView.findViewById(R.id.invoice_validated);
        TextView tv_nameerror = (TextView) invoiceView.findViewById(R.id.error_title_txt);
        TextView tv_nameerror_msg = (TextView) invoiceView.findViewById(R.id.error_code_txt);
        tv_amount.setText("¥ " + StringUtils2.formatAmount(invoice.getInvsumamt()));
        tv_tax.setText("（税额: ¥ " + StringUtils2.formatAmount(invoice.getInvtaxamt()) + "）");
        layout.setTag(invoice);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReqInvoice i = (ReqInvoice) v.getTag();
                Intent intentInvoice = new Intent(ConsumptionRecordActivity.this, InvoiceDetailActivity.class);
                intentInvoice.putExtra("invoice_data", i);
                startActivity(intentInvoice);
            }
        });
        //添加到布局中
        ll.addView(invoiceView);
        if (!StringUtils2.isEmpty(invoice.getInvtype())) {
            invoiceType = InvoiceUtils.getInvoiceCategory(invoice.getInvtype());
            tv_invoice.setText(invoice.getPayer());
        }
        if (!StringUtils2.isEmpty(invoice.getInvtaxamt()) && consumeFieldsLayout != null && taxAmountView != null) {
            taxAmountView.setText(StringUtils2.formatAmount(invoice.getInvtaxamt()));
        }

        // With QR mode on, the check code picks the icon: "1000", "2000", "4000" and "5000" get
        // the red notice, "3000" gets the plain notice, and any other or null code gets the
        // validated icon.
        if (EKuaiBaoApplication.getInstance().isQR()) {
            invoice_type.setVisibility(View.VISIBLE);
            if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("1000")) {
                tv_nameerror.setText(invoice.getNamemessage());
                tv_nameerror.setVisibility(View.VISIBLE);
                tv_nameerror_msg.setVisibility(View.GONE);
                invoice_type.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("2000")) {
                tv_nameerror.setText(invoice.getNamemessage());
                tv_nameerror_msg.setText(invoice.getNomessage());
                tv_nameerror_msg.setVisibility(View.VISIBLE);
                invoice_type.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("3000")) {
                tv_nameerror.setText(invoice.getNamemessage());
                tv_nameerror_msg.setVisibility(View.VISIBLE);
                tv_nameerror_msg.setText(invoice.getNomessage());
                invoice_type.setBackgroundResource(R.drawable.expire_notice);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("4000")) {
                tv_nameerror.setText(invoice.getNamemessage());
                tv_nameerror_msg.setText(invoice.getNomessage());
                tv_nameerror.setVisibility(View.VISIBLE);
                tv_nameerror_msg.setVisibility(View.VISIBLE);
                invoice_type.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("5000")) {
                tv_nameerror.setVisibility(View.VISIBLE);
                tv_nameerror_msg.setVisibility(View.VISIBLE);
                tv_nameerror_msg.setText(invoice.getNomessage());
                tv_nameerror.setText(invoice.getNamemessage());
                invoice_type.setBackgroundResource(R.drawable.expire_notice_red);
            } else {
                invoice_type.setBackgroundResource(R.drawable.invoice_validated);
            }
        } else {
            invoice_type.setVisibility(View.GONE);
        }
    }

    /**
     * 第三方订单消费回显
     */
    private void loadThirdPartData() {
        // A third-party order hides save-next and delete. An empty cost, or the cash-payment
        // label, shows "0.00".
        thirdPartData = (ThirdPart_dididache) getIntent().getSerializableExtra("thirdpart_data");
        thirdPartType = getIntent().getIntExtra("thirdpart_type", 0);
        if (thirdPartData != null) {
            saveNextButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            titleBar.setRightText("");
            moneyView.setText(!StringUtils2.isEmpty(thirdPartData.getCost()) && !thirdPartData.getCost().equals("现金支付") ? thirdPartData.getCost() : "0.00");
            invoiceCount = StringUtils2.isEmpty("1") ? 0 : Integer.valueOf("1");

            // The fee type bound to this order template type is the one stored by a previous
            // successful save in onUpdateUi.
            DetailRecord detailRecord = ThirdConsumeTypeOperator.loadById(this, thirdPartData.getOrderTemplateType());

            //获取绑定的自有类别
            if (detailRecord != null) {
                feeTypeCode = detailRecord.getCode();
                EkbFeeType ekbFeeType = FeeTypeOperator.getFeeType(this, feeTypeCode);
                if (ekbFeeType != null) {
                    feeTypeInfoCode = ekbFeeType.getFeetypeInfoCode();
                    feeTypeInfoView.setText(ekbFeeType.getFeetypeInfoName());
                    feeType = ekbFeeType;
                    inputType = feeType.getInputtype();
                    feeType.setImageAndBGColor(feeTypeIcon, feeTypeIconBg);
                    feeTypeNameView.setText(feeType.getName());

                    setDateFromThirdPart(ekbFeeType, thirdPartData, true);

                    lastInputType = inputType;
                    showConsumeFields(feeType.getConsrdfields());
                    if (ekbFeeType.getIsdelete().equals("1")) {
                        if (StringUtils2.isEmpty(ekbFeeType.getFeetypeInfoName())) {
                            feeTypeNameView.setText(feeTypeNameView.getText().toString() + "(已删)");
                        } else {
                            feeTypeInfoView.setText(feeTypeInfoView.getText().toString() + "(已删)");
                        }

                    }

                }
            } else {
                // Without a stored mapping, the order's sdate and edate in milliseconds give the
                // range, with empty values replaced by now.
                long startLong = Long.valueOf(StringUtils2.isEmpty(thirdPartData.getSdate()) ? String.valueOf(System.currentTimeMillis()) : thirdPartData.getSdate());

                long endLong = Long.valueOf(StringUtils2.isEmpty(thirdPartData.getEdate()) ? String.valueOf(System.currentTimeMillis()) : thirdPartData.getEdate());

                setDateRange(startLong, endLong, false);
            }


            descriptionEdit.setText("");
            invoiceCountEdit.setText(invoiceCount + "");
            lastInputType = "";
        }
    }

    //-------------加载报销单模板的明细字段-------------
    private void loadTemplateFields() {
        exprpt = ExprptUtils.getExprpt(ConsumptionRecordActivity.this);
        if (exprpt == null || exprpt.getTemplateid() == 0 || reqConsume == null) {
            return;
        }
        final List<ReqTemplate.Fields> fields = TemplateOperator.loadTemplate(this, exprpt.getTemplateid(), "B001").getDetail_fields();
        JSONObject extend = reqConsume.getExtend();

        for (int i = 0; i < fields.size(); i++) {
            final ReqTemplate.Fields field = fields.get(i);

            if (field.getDisabled() != 0 || field.getIsdelete() != 0) {
                continue;
            }
            View view_child = View.inflate(this, R.layout.consumption_record_templatefield, null);

            //设定
            final TextView data_name = (TextView) view_child.findViewById(R.id.data_name);
            data_name.setText(field.getLabel());
            data_name.setTag(field);
            //现值
            final TextView data_value = (TextView) view_child.findViewById(R.id.data_value);
            // A required field shows its placeholder directly, and an optional one wraps it in the
            // template_optional_item text.
            if (field.getOptional() == 0) {
                data_value.setHint(field.getPlaceholder());
            } else {
                String info = this.getResources().getString(R.string.template_optional_item, field.getPlaceholder());
                data_value.setHint(info);
            }

            // A record without extend gets an empty JSONObject so the save paths can put values
            // into it. Existing extend values are copied into the field first.
            if (extend != null) {
                TemplateUtils.fillFieldFromConsume(field, reqConsume);
            } else {
                reqConsume.setExtend(new JSONObject());
            }
            // CE开头的字段只有在对应枚举未禁用且未删除时才显示值
            com.belrerix.ekuaibao.database.dao.Enum enumleC = EnumOperator.loadEnumByCode(this, field.getEnumid());
            if (!field.getField().startsWith("CE") || (enumleC != null && "0".equals(enumleC.getDisabled()) && "0".equals(enumleC.getIsdelete()))) {
                // Date values are stored as milliseconds and shown formatted. A value that is not
                // a number is shown as it is.
                if (field.getInputtype() == 3 && StringUtils2.isNotEmpty(field.getValue())) {
                    try {
                        Long value = Long.valueOf(field.getValue());
                        data_value.setText(DateUtils.formatDate(value));
                    }catch (Exception e){
                        data_value.setText(field.getValue());
                    }
                } else if (field.getInputtype() == 11 && StringUtils2.isNotEmpty(field.getValue())) {
                    // Number fields are shown with two decimals. Values with more than two decimals
                    // are rounded half up.
                    data_value.setText(new BigDecimal(field.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    data_value.setText(field.getValue());
                }
                if (field.getInputtype() == 18 && StringUtils2.isNotEmpty(field.getValue())) {
                    data_value.setText(field.getValue());
                }
            }

            final ImageView right_view = (ImageView) view_child.findViewById(R.id.right_view);

            // Every click handler first resets the label color, undoing the red that failed
            // validation set.
            switch (field.getInputtype()) {
                case 1:

                case 10:
                    right_view.setVisibility(View.GONE);
                    view_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) data_name.getTag();
                            if (tag != null) {
                                EditDialogManager.getInstance().showEditDialog(ConsumptionRecordActivity.this, tag.getLabel(), tag.getPlaceholder(), data_value.getText().toString(), new EditDialogManager.OnInputListener() {
                                    @Override
                                    public void onInput(String text) {
                                        data_value.setText(text);
                                    }
                                }, tag.getMaxlen());
                            }
                        }
                    });
                    break;

                case 3:
                    right_view.setVisibility(View.GONE);
                    view_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                            // Saves the row so the 1127 date result knows where to write.
                            templateDateView = data_value;
                            openTemplateDatePicker();
                        }
                    });
                    break;
                case 18:
                    right_view.setVisibility(View.GONE);
                    view_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                            // Saves the row so the 1130 city result knows where to write.
                            templateCityView = data_value;
                            openTemplateCityPicker();
                        }
                    });
                    break;
                case 11:
                    right_view.setVisibility(View.GONE);
                    view_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) data_name.getTag();
                            if (tag != null) {
                                showComputerDialog(tag.getLabel(), tag.getPlaceholder(), data_value.getText().toString(), data_value);
                            }
                        }
                    });
                    break;
                case 6:
                case 15:
                    // The tag starts as the stored Enum looked up by id. If the enum config is
                    // unavailable, the row becomes free text through an edit dialog.
                    String s = "IS_ENUM_" + field.getEnumtypecode();
                    data_value.setTag(EnumOperator.loadEnumById(this, field.getEnumid()));
                    if (!AppConfigOperator.isAvailable(this, s)) {
                        right_view.setVisibility(View.GONE);
                        view_child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                                ReqTemplate.Fields tag = (ReqTemplate.Fields) data_name.getTag();
                                if (tag != null) {
                                    EditDialogManager.getInstance().showEditDialog(ConsumptionRecordActivity.this, tag.getLabel(), "请填写" + tag.getLabel(), data_value.getText().toString(), new EditDialogManager.OnInputListener() {
                                        @Override
                                        public void onInput(String text) {
                                            data_value.setText(text);
                                        }
                                    }, tag.getMaxlen());
                                }
                            }
                        });
                    } else {
                        view_child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                                ReqTemplate.Fields tag = (ReqTemplate.Fields) data_name.getTag();
                                if (tag != null) {
                                    setPendingTextView(data_value);
                                    // Enum type "SYS002" opens the department picker and every
                                    // other type opens the generic enum picker. Both use request
                                    // 105.
                                    if (tag.getEnumtypecode().equals("SYS002")) {
                                        Intent intent = new Intent();
                                        intent.setClass(ConsumptionRecordActivity.this, EnumDepartmentActivity.class);
                                        intent.putExtra("enumid", tag.getEnumid());
                                        startActivityForResult(intent, 105);
                                    } else {
                                        Intent intent = new Intent(ConsumptionRecordActivity.this, EnumTypeActivity.class);
                                        intent.putExtra("fieldID", tag.getId());
                                        intent.putExtra("enumtypecode", tag.getEnumtypecode());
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
                    // The payee tag starts with the report's current payee, so saving without
                    // picking keeps it.
                    data_value.setTag(TemplateUtils.buildExprptPayeeInfo(exprpt));
                    view_child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            data_name.setTextColor(ContextCompat.getColor(ConsumptionRecordActivity.this, R.color.C_b5b5b5));
                            ReqTemplate.Fields tag = (ReqTemplate.Fields) data_name.getTag();
                            if (tag != null) {
                                setPendingTextView(data_value);
                                Intent intent = new Intent(ConsumptionRecordActivity.this, EnumTypeActivity.class);
                                intent.putExtra("type", 12);
                                intent.putExtra("label", tag.getLabel());
                                startActivityForResult(intent, 106);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            templateFieldsLayout.addView(view_child);
        }
    }

    //添加消费对应的日期+title
    private void setDateFromDocDate() {
        if (StringUtils2.isNotEmpty(inputType) && inputType.equals("2")) {
            String docDate = StringUtils2.isEmpty(reqConsume.getDocdate())? String.valueOf(new Date().getTime()):reqConsume.getDocdate();

            setDateRange(Long.parseLong(StringUtils2.isEmpty(reqConsume.getSdate())? docDate:reqConsume.getSdate()), Long.parseLong(StringUtils2.isEmpty(reqConsume.getEdate())? docDate:reqConsume.getEdate()), true);
        } else {
            if (!StringUtils2.isEmpty(reqConsume.getDocdate())) {
                setSingleDate(Long.parseLong(reqConsume.getDocdate()));
            } else {
                setSingleDate(new Date().getTime());
            }
        }
    }


    /**
     * Sets all three time values and all three date texts to the same day, then shows that date
     * with time.
     */
    private void setSingleDate(long date) {
        singleDate = date;
        startDate = date;
        endDate = date;
        String fd = DateUtils.formatDate(new Date(date), "yyyy.MM.dd");
        endDateText = fd;
        dateText = fd;
        startDateText = fd;
        dateValueView.setText(dateText + DateUtils.formatTime(singleDate));
    }

    /**
     * 第三方订单消费设置时间
     */
    private void setDateFromThirdPart(EkbFeeType model, ThirdPart_dididache thirdPart, boolean hasTime) {
        if (model != null) {
            if (StringUtils2.isNotEmpty(model.getInputtype()) && model.getInputtype().equals("2")) {

                setDateRange(timeOrNow(thirdPart.getSdate()), timeOrNow(thirdPart.getEdate()), hasTime);
            } else {
                String time = thirdPart.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                try {
                    if (!StringUtils2.isEmpty(time)) {
                        setSingleDate(sdf.parse(time).getTime());
                    }
                } catch (Exception e) {
                    Logger.warn("ConsumptionRecordActivity","Exception",e);
                }
            }
        }
    }

    /**
     * 按消费记录设置时间
     */
    private void setDateFromConsume(EkbFeeType model, ReqConsume consume, boolean hasTime) {
        if (model != null) {
            if (StringUtils2.isNotEmpty(model.getInputtype()) && model.getInputtype().equals("2")) {

                setDateRange(timeOrNow(consume.getSdate()), timeOrNow(consume.getEdate()), hasTime);
            } else {
                String time = consume.getDocdate();
                try {
                    if (!StringUtils2.isEmpty(time)) {
                        setSingleDate(Long.valueOf(time));
                    }
                } catch (Exception e) {
                    Logger.warn("ConsumptionRecordActivity","Exception",e);
                }
            }
        }
    }

    /**
     * The time a record's date field holds, or now when it is empty.
     */
    private static long timeOrNow(String millis) {
        return StringUtils2.isEmpty(millis) ? System.currentTimeMillis() : Long.valueOf(millis);
    }

    /**
     * 设置日期区间
     */
    private void setDateRange(long s, long e, boolean hasTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(s);
        startDate = calendar.getTimeInMillis();
        singleDate = calendar.getTimeInMillis();
        int ystart = calendar.get(Calendar.YEAR);
        String fd = DateUtils.formatDate(calendar.getTime(), "yyyy.MM.dd");
        dateText = fd;
        startDateText = fd;
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(e);
        endDate = calendar2.getTimeInMillis();
        int yend = calendar2.get(Calendar.YEAR);
        // For example, a range that stays within one year shows its end as MM.dd, while a range
        // that crosses into the next year shows the end with its full year.
        endDateText = yend > ystart ? DateUtils.formatDate(calendar2.getTime(), "yyyy.MM.dd") : DateUtils.formatDate(calendar2.getTime(), "MM.dd");

        if (hasTime) {
            dateValueView.setText(startDateText + "~" + endDateText);
        } else {
            dateValueView.setText(dateText + DateUtils.formatTime(singleDate));
        }
    }

    //模板字段选择日期
    private void openTemplateDatePicker() {
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);
        // flag false asks DateSelectActivity for a single day, and openDateSelectByType passes
        // true for ranges.
        intent.putExtra("flag", false);
        startActivityForResult(intent, 1127);
    }

    //模板字段选择城市
    private void openTemplateCityPicker() {
        Intent intent = new Intent();
        intent.setClass(this, CityActivity.class);
        startActivityForResult(intent, 1130);
    }

    /**
     * 弹出数字输入框
     */
    private void showComputerDialog(String label, String hint, String context, TextView view) {
        // The dialog writes the entered number straight into the given row.
        EditComputerDialog editComputerDialog = new EditComputerDialog(this, label, hint, context, view);
        editComputerDialog.show();
    }

    private void setPendingTextView(TextView textView) {
        pendingTextView = textView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumption_record;
    }

    /**
     * Empty text counts as 0, and the count stops at 99. For example, 98 becomes 99 and 99 stays
     * 99.
     */
    private void increaseInvoiceCount() {
        if (invoiceCountEdit.getText().toString().equals("")) {
            invoiceCount = 0;
        } else {
            invoiceCount = Integer.parseInt(invoiceCountEdit.getText().toString());
        }
        if (invoiceCount != 99) {
            invoiceCount++;
            invoiceCountEdit.setText(invoiceCount + "");
        }
    }

    /**
     * Empty text is written back as "0", and the count never goes below 0. For example, 1 becomes
     * 0 and 0 stays 0.
     */
    private void decreaseInvoiceCount() {
        if (invoiceCountEdit.getText().toString().equals("")) {
            invoiceCount = 0;
            invoiceCountEdit.setText(invoiceCount + "");
        } else {
            invoiceCount = Integer.parseInt(invoiceCountEdit.getText().toString());
        }
        if (invoiceCount != 0) {
            invoiceCount--;
            if (invoiceCount < 0) {
                invoiceCount = 0;
            }
            invoiceCountEdit.setText(invoiceCount + "");
        }
    }

    /**
     * Request codes: 1112 camera, 1113 album, 1114 preview, 105 enum, 106 payee, 1125 single date,
     * 1126 range, 1127 template date, 1130 template city, 1128 fee type, 1129 city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1112) { //拍照

            if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {

                String imagePath = photoFile.getAbsolutePath();
                importImages(imagePath);
            }

        } else if (requestCode == 1113) { //相册选图
            // The album reports success with result code 101. The selected paths are cleared
            // either way so they are not imported twice.
            if (resultCode == 101) {
                importImages(PhotoManager.selectedPaths.toArray(new String[0]));
            }
            PhotoManager.clearSelectedPaths();
        } else if (requestCode == 1114) { //图片预览返回
            PhotoManager.clearTempPaths();
            if (photoAdapter != null) {
                setPhotoGridVisible(false);
            }
        } else if (requestCode == 105) { //选择枚举
            if (resultCode == RESULT_OK && data != null) {
                com.belrerix.ekuaibao.database.dao.Enum enumle = (com.belrerix.ekuaibao.database.dao.Enum) data.getSerializableExtra("enumData");
                if (pendingTextView != null && enumle != null) {
                    pendingTextView.setText(enumle.getLabel());
                    pendingTextView.setTag(enumle);
                }
            }
        } else if (requestCode == 106) { //选择收款人
            if (resultCode == RESULT_OK && data != null) {
                AddPayeeInfo payeeInfo = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
                // Account numbers longer than 8 characters are shortened to their first 4 and last
                // 4 characters. For example, "1234567890123" becomes "(1234...0123)".
                String payeeinfo = payeeInfo.getBankacctno();
                if (!StringUtils2.isEmpty(payeeinfo)) {
                    if (payeeinfo.length() > 8) {
                        payeeinfo = "(" + payeeinfo.substring(0, 4) + "..." + payeeinfo.substring((payeeinfo.length() - 4), payeeinfo.length()) + ")";
                    }
                }
                if (pendingTextView != null && payeeInfo != null) {
                    pendingTextView.setText(payeeInfo.getBankacctname() + "  " + payeeinfo);
                    pendingTextView.setTag(payeeInfo);
                }
            }
        } else if (requestCode == 1125) { //选择日期(日期单选)
            if (resultCode == RESULT_OK && data != null) {
                long dateSelect = data.getLongExtra("date", 0);
                singleDate = dateSelect;
                startDate = dateSelect;
                endDate = dateSelect;
                String fd = DateUtils.formatDate(new Date(dateSelect), "yyyy.MM.dd");
                dateText = fd;
                startDateText = fd;
                endDateText = fd;

                dateValueView.setText(dateText + DateUtils.formatTime(singleDate));
            }
        } else if (requestCode == 1126) { //选择日期(日期范围)
            if (resultCode == RESULT_OK && data != null) {
                long startLong = data.getLongExtra("dateS", 0);
                // Same rules as setDateRange with hasTime true: the end is shown without a year
                // unless the end year is later than the start year.
                long endLong = data.getLongExtra("dateE", 0);
                startDate = startLong;
                singleDate = startLong;
                String fd = DateUtils.formatDate(new Date(startLong), "yyyy.MM.dd");
                dateText = fd;
                startDateText = fd;
                endDate = endLong;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startLong);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(endLong);
                int ystart = calendar.get(Calendar.YEAR);
                int yend = calendar2.get(Calendar.YEAR);
                endDateText = yend > ystart ? DateUtils.formatDate(new Date(endLong), "yyyy.MM.dd") : DateUtils.formatDate(new Date(endLong), "MM.dd");

                dateValueView.setText(startDateText + "~" + endDateText);
            }
        } else if (requestCode == 1127) { //模板字段选择日期
            if (resultCode == RESULT_OK && data != null) {
                long dateSelect = data.getLongExtra("date", 0);
                String begin_Date = DateUtils.formatDate(new Date(dateSelect), "yyyy.MM.dd");
                templateDateView.setText(begin_Date);
            }
        } else if (requestCode == 1130) {//模板字段选择城市
            if (resultCode == RESULT_OK && data != null) {
                String cityname = data.getStringExtra("cityname");
                templateCityView.setText(cityname);
            }

        } else if (requestCode == 1128) { //选择费用类别
            if (resultCode == RESULT_OK && data != null) {
                EkbFeeType cfeetype = (EkbFeeType) data.getSerializableExtra("feetype");
                feeTypeInfoCode = data.getStringExtra("feetypeInfoCode");
                feeTypeInfoView.setText(data.getStringExtra("feetypeInfoName"));
                if (cfeetype != null) {
                    feeType = cfeetype;
                    if (feeType != null) {
                        feeTypeCode = feeType.getCode();
                        inputType = feeType.getInputtype();
                        feeType.setImageAndBGColor(feeTypeIcon, feeTypeIconBg);

                        feeTypeNameView.setText(feeType.getName());
                        // No date yet means today is used for both the single date and the range.
                        if (singleDate == 0) {
                            dateText = DateUtils.formatDate(new Date(), "yyyy.MM.dd");
                            startDateText = dateText;
                            endDateText = dateText;
                            singleDate = System.currentTimeMillis();
                            startDate = singleDate;
                            endDate = singleDate;
                        }

                        if (StringUtils2.isNotEmpty(inputType) && inputType.equals("2")) {
                            // Switching from a single-date type to a range type, for example from
                            // "1" to "2", resets both range ends to the single date.
                            if (!StringUtils2.isEmpty(lastInputType) && !inputType.equals(lastInputType)) {
                                endDateText = dateText;
                                startDateText = dateText;
                                endDate = singleDate;
                                startDate = singleDate;
                            }

                            dateValueView.setText(startDateText + "~" + endDateText);
                        } else {
                            dateValueView.setText(startDateText + DateUtils.formatTime(singleDate));
                        }

                        lastInputType = inputType;
                        // Keeps the edited record's fee type in line with the selection.
                        if (reqConsume != null) {
                            reqConsume.setEkbFeeType(feeType);
                        }
                    }

                    showConsumeFields(cfeetype.getConsrdfields());
                }
            }
        } else if (requestCode == 1129) {//选择城市

            if (resultCode == RESULT_OK && data != null) {
                String cityname = data.getStringExtra("cityname");
                cityView.setText(cityname);
            }
        }
    }

    private void showPhotoSourceDialog() {
        // The limit check uses PhotoManager's selected images against its maximum count, and the
        // toast shows the maximum.
        int maxSelect = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= maxSelect) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxSelect)), Toast.LENGTH_SHORT);
            return;
        }
        if (photoSourceDialog == null) {
            photoSourceDialog = PhotoUtils.createDialog(this, new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCamera(PhotoSourceDialog dialog) {
                    // The camera needs mounted external storage. A null camera intent only closes
                    // the dialog.
                    if (!StorageUtils.isExternalStorageMounted()) {
                        ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                        dialog.dismiss();
                    } else {
                        Intent intent = createCameraIntent();
                        if (intent == null) {
                            dialog.dismiss();
                        } else {
                            startActivityForResult(intent, 1112);
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onPic(PhotoSourceDialog dialog) {
                    openPhotoAlbum();
                    dialog.dismiss();
                }
            });
        } else if (photoSourceDialog.isShowing()) {
            return;
        }
        photoSourceDialog.show();
    }

    /**
     * Each back press clears the record's card message. It then closes the photo source dialog, or
     * hides the keypad, and leaves the screen only when neither was open.
     */
    @Override
    public void onBackPressed() {

        if (reqConsume != null) {
            reqConsume.setOthercardmsg(null);
        }
        if (photoSourceDialog != null && photoSourceDialog.isShowing()) {
            photoSourceDialog.dismiss();
        } else if (computerView.getVisibility() == View.VISIBLE) {
            computerView.setVisibility(View.GONE);
        } else {
            AppPreferences.getInstance().putString("jsDataTemSave", "");
            super.onBackPressed();
        }
    }

    /**
     * The photo list goes into the bundle, while the camera file path goes into preferences.
     * onRestoreInstanceState reads both back.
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

    private void openPhotoAlbum() {
        PhotoAlbumActivity.startForResult(this, 1113, new int[0]);
    }

    /**
     * Shows one progress dialog that closes itself after 30 seconds. The paths are then
     * compressed, and the result goes to importHandler only when at least one image succeeded.
     */
    private void importImages(String... paths) {
        if (importDialog == null) {
            importDialog = ProgressDialog.show(ConsumptionRecordActivity.this, null, "正在导入图片");
            importDialog.setMax(paths.length);
            //30秒后关闭对话框
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (importDialog != null && importDialog.isShowing()) {
                        importDialog.dismiss();
                        importDialog = null;
                    }
                }
            }, 1000 * 30);
        } else {
            importDialog.show();
        }
        //压缩图片
        PhotoManager.compressPaths(this, paths, new PhotoManager.BatchCallback() {
            @Override
            public void onCompleted(ArrayList<String> list, int count) {
                if (importDialog != null && importDialog.isShowing()) {
                    importDialog.dismiss();
                    importDialog = null;
                }

                if (list.size() != 0) {
                    //发送Message
                    Message message = new Message();
                    message.what = 0;
                    Bundle data = new Bundle();
                    data.putStringArrayList("list", list);
                    data.putInt("error", count);
                    message.setData(data);
                    importHandler.sendMessage(message);
                }

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the shared photo list and re-adds the last camera file if it still exists.
        // Otherwise it only redraws the grid.
        super.onRestoreInstanceState(savedInstanceState);
        PhotoManager.photoList = (ArrayList<Img>) savedInstanceState.getSerializable("save_instance_pictures");
        String lastPath = getPrefs().getString("last_file_path", "");
        if (!StringUtils2.isEmpty(lastPath)) {
            photoFile = new File(lastPath);
            if (photoFile != null && photoFile.exists()) {
                addPhoto(photoFile.getAbsolutePath());
            }
        } else {
            this.setPhotoGridVisible(false);
        }
    }

    /**
     * The cache file is kept in photoFile so the 1112 result can find the picture.
     */
    private Intent createCameraIntent() {
        photoFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, photoFile);
    }

    /**
     * 添加图片路径到Gird
     */
    private void addPhoto(String imagePath) {
        if (photoFile != null) {
            notifyMediaScanner(); // 给系统图库发送消息。
        }
        photoAdapter.selectByUrl(imagePath);
        setPhotoGridVisible(false);
        saveImageRecord(imagePath);
    }

    /**
     * 拍完照片通知媒体库更新
     */
    private void notifyMediaScanner() {
        Uri data = null;
        // From SDK 24 on, the file is shared as a content URI through the FileProvider authority,
        // which must match the provider declared in the manifest. Earlier versions use a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(this, "com.belrerix.ekuaibao.provider", photoFile);
        } else {
            data = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(data);
        sendBroadcast(intent);
    }

    /**
     * Checks in order: the amount is empty, the amount is not above 0, no fee type is chosen, or a
     * required description is empty. The first failing check shows a toast and nothing is saved.
     */
    private void saveConsume() {
        if (StringUtils2.isEmpty(moneyView.getText().toString())) {
            Toast.makeText(ConsumptionRecordActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(moneyView.getText().toString()) <= 0) {
            Toast.makeText(ConsumptionRecordActivity.this, "金额必须大于0", Toast.LENGTH_SHORT).show();
        } else if (StringUtils2.isEmpty(feeTypeCode) || feeTypeCode.equals("0") || feeType == null) {
            Toast.makeText(ConsumptionRecordActivity.this, "请选择消费类型", Toast.LENGTH_SHORT).show();
        } else if (feeType.getRemarkoptional() == 1 && StringUtils2.isEmpty(descriptionEdit.getText().toString().trim())) {
            ToastManager.peekInstance().showToast("请添加描述", Toast.LENGTH_SHORT);
        } else {
            try {
                //如果是编辑消费,则获取原来的消费,否则创建新的
                ReqConsume consume;
                // An edited record is updated in place. A new record gets the current user and
                // organization before its fields are filled.
                if (reqConsume != null) {
                    consume = reqConsume;
                    if (!fillConsumeFields(consume)) return;

                } else {
                    consume = new ReqConsume();
                    EKuaiBaoApplication app = getApp();
                    consume.setUserid(app.getCurrentUserId());
                    consume.setOrgid(app.getOrgId());

                    if (!fillConsumeFields(consume)) return;
                }
                reqConsume = consume;

                // Card data from a third-party order or React params overwrites the record's card
                // message, and the React path defaults isjuhe to "0".
                if (thirdPartData != null && !StringUtils2.isEmpty(thirdPartData.getCard())) {
                    reqConsume.setIsjuhe(thirdPartData.getIsJuhe());
                    reqConsume.setOthercardmsg("{" + thirdPartData.getOrder() + ",\"card\":" + thirdPartData.getCard() + "}");
                }
                if (reactConsume != null) {
                    reqConsume.setIsjuhe(StringUtils2.isEmpty(reactConsume.getIsjuhe()) ? "0" : reactConsume.getIsjuhe());
                    reqConsume.setOthercardmsg(reactConsume.getOthercardmsg());
                }
                setAttachmentsJson(reqConsume);
                getApp().showLoading(this, R.string.loading_save_image, "saveimage");
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no photos the handler is notified at once. Otherwise the background
                        // thread polls isUploadIdle every second before notifying it.
                        if (photoAdapter.getCount() == 0) {
                            saveImageHandler.sendEmptyMessage(0);
                        } else {
                            // 等待所有图片上传完成
                            while (true) {
                                if (photoAdapter.isUploadIdle()) {
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(1000);
                                        Logger.debug("saveImages", String.valueOf(System.currentTimeMillis()));
                                    } catch (InterruptedException e) {
                                        Logger.warn("ConsumptionRecordActivity","Exception",e);
                                    }
                                }
                            }
                            saveImageHandler.sendEmptyMessage(0);
                        }

                    }
                });
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                ToastManager.peekInstance().showToast("保存失败！", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 本地化保存图片路径
     *
     * @param imagePath 图片路径
     */
    private void saveImageRecord(String imagePath) {

        if (!StringUtils2.isEmpty(imagePath)    //判断是否为本地图片地址
                && !imagePath.startsWith("http")) {
            Img img = new Img();
            img.setImgurl(imagePath);
            img.setImgpath(PhotoUtils.getFileName(imagePath + ".jpg"));
            img.pushData(getApp().getApiService(), presenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(ConsumptionRecordActivity.this, this);
        }
    }

    /**
     * 把当前页面的数据保存到consume中
     *
     * @param consume 将要保存的消费实体
     * @return 数据验证结果
     */
    private boolean fillConsumeFields(ReqConsume consume) {
        String countStr;
        List<ConsumeFields> consumeFieldses = feeType.getConsrdfields();

        if (consumeFieldses != null && consumeFieldses.size() > 0) {

            for (int k = 0; k < consumeFieldses.size(); k++) {
                final ConsumeFields consumeFields = consumeFieldses.get(k);
                if (consumeFields.getField().equals("city")&&consumeFields.isShow()) {
                    if (consumeFields.getOptional() == 0 && (cityView == null || StringUtils2.isEmpty(cityView.getText().toString()))) {
                        Toast.makeText(this, "城市信息不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        consume.setCity(cityView.getText().toString());
                    }
                } else if (consumeFields.getField().equals("invtype")&&consumeFields.isShow()) {

                    if (StringUtils2.isEmpty(invoiceType)) {
                        invoiceType = "1";
                    }
                    consume.setInvtype(invoiceType);

                } else if (consumeFields.getField().equals("invtaxamt")&&consumeFields.isShow()) {
                    if (taxAmountView != null) {
                        consume.setInvtaxamt(StringUtils2.formatAmount(taxAmountView.getText().toString()));
                    }
                }
            }
        }

        consume.setFeetype(feeTypeCode);

        // A range stores its start as the document date. A single date stores the same time value
        // as the document date, start and end.
        if (StringUtils2.isNotEmpty(inputType) && inputType.equals("2")) {
            consume.setDocdate(String.valueOf(startDate));
            consume.setSdate(String.valueOf(startDate));
            consume.setEdate(String.valueOf(endDate));
        } else {
            consume.setDocdate(String.valueOf(singleDate));
            consume.setSdate(String.valueOf(singleDate));
            consume.setEdate(String.valueOf(singleDate));
        }
        consume.setFeetypeinfocode(feeTypeInfoCode);
        consume.setFeetypeinfo(feeTypeInfoView.getText().toString());
        // The parent code is the first comma-separated part. For example, "A,B" gives "A", and a
        // null code gives "".
        String[] ap_split = StringUtils2.nullToEmpty(feeTypeInfoCode).split(",");
        if (ap_split.length > 0) {
            consume.setParentfeetypecode(ap_split[0]);  //父级费用类型code
        }
        // The invoice amount and the actual amount are both taken from the one amount on screen.
        consume.setInvamount(StringUtils2.formatAmount(moneyView.getText().toString()));
        consume.setActlamount(StringUtils2.formatAmount(moneyView.getText().toString()));
        countStr = invoiceCountEdit.getText().toString();
        if (countStr.equals("")) {
            invoiceCount = 0;
        } else {
            invoiceCount = Integer.parseInt(countStr);
        }

        consume.setInvcnt(invoiceCount + "");
        consume.setRemark(descriptionEdit.getText().toString());
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    /**
     * Closes and releases the dialogs, clears PhotoManager's shared lists and the adapter, and
     * unmounts the React root before destroying its instance manager.
     */
    @Override
    protected void onDestroy() {
        if (photoSourceDialog != null) {
            photoSourceDialog.dismiss();
            photoSourceDialog.release();
            photoSourceDialog = null;
        }
        if (importDialog != null) {
            importDialog.dismiss();
            importDialog = null;
        }
        PhotoManager.clearAll();
        if (photoAdapter != null) {
            photoAdapter.clear();
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        super.onDestroy();
    }

    //--------------删除消费-----------------
    private void deleteConsume() {
        if (reqConsume != null) {
            deleteAction = "com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_DELETE_CONSUME";
            if (!StringUtils2.isEmpty(reqConsume.getId())) {
                getApp().showLoading(this, R.string.loading_delete_consume, sessionId);
                reqConsume.setIsdelete("1");
                reqConsume.setImgList(null);
                presenter.submitConsume(reqConsume);
            } else {
                ConsumeOperator.deleteConsume(this, reqConsume.get_id());
                finish();
            }
        }

    }


    /**
     * 赋消费实体类图片集合值
     */
    private boolean collectImages(ReqConsume consume) {
        List<Img> list = new ArrayList<>();

        for (int i = 0; i < PhotoManager.photoList.size(); i++) {

            if (PhotoManager.photoList.get(i).getType() == Img.ISPHOTOTYPE) {
                String imgPath = PhotoManager.photoList.get(i).getImgurl();
                String imgPath2 = PhotoManager.toSmallPath(imgPath);
                Img img = new Img();

                if (!PhotoUtils.isHttpUrl(imgPath)) {   //本地图片
                    String path1 = imgPath + ".jpg";
                    img.setImgurl(imgPath);
                    img.setImgurl2(imgPath2);
                    img.setImgpath(PhotoUtils.getFileName(path1));
                    img.setOrgid(consume.getOrgid());
                    img.setUserid(consume.getUserid());
                    img.setConsid(consume.getId());
                    img.setConscid(String.valueOf(consume.get_id()));
                    img.setIsdelete("0");
                    img.setType(Img.ISPHOTOTYPE);
                    list.add(img);
                } else {
                    if (consume.getImgList() != null) {
                        for (Img img1 : consume.getImgList()) {
                            if (img1.getType() == Img.ISPHOTOTYPE && imgPath.equals(img1.getImgurl()) && img1.getIsdelete().equals("0")) {  //判断存在相同地址的图片
                                img.setConscid(img1.getConscid());
                                img.setConsid(img1.getConsid());
                                img.setCreated(img1.getCreated());
                                img.set_id(img1.get_id());
                                img.setId(img1.getId());
                                img.setImgpath(img1.getImgpath());
                                img.setImgsource("");
                                img.setImgurl(img1.getImgurl());
                                img.setImgurl2(img1.getImgurl2());
                                img.setOrgid(img1.getOrgid());
                                img.setUserid(img1.getUserid());
                                img.setSysts(img1.getSysts());
                                img.setIsdelete(img1.getIsdelete());
                                img.setType(Img.ISPHOTOTYPE);
                                list.add(img);
                                break;
                            }
                        }
                    }
                }

            }
        }
        consume.setImgList(list);
        return true;
    }


    /**
     * 赋消费实体类附件集合值
     */

    public ArrayList<Img> collectFileAttachments() {
        fileAttachments = new ArrayList<>();

        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISFILETYPE) {
                fileAttachments.add(PhotoManager.photoList.get(i));
            }
        }
        return fileAttachments;
    }

    /**
     * 把附件信息转化为json
     */
    public void setAttachmentsJson(ReqConsume consume) {
        List<AttachmentInfo> list = new ArrayList<>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISFILETYPE) {
                AttachmentInfo info = new AttachmentInfo();
                Img img = PhotoManager.photoList.get(i);
                info.setKey(img.getImgpath());
                info.setName(img.getName());
                info.setSize(img.getSize());
                list.add(info);
            }
        }

        consume.setAttachments(JSON.toJSONString(list));

    }

    /**
     * On the daily path the template is handed over through the application, because it is not put
     * in the intent.
     */
    private void openFeeTypeSelect() {
        hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra("from", "ConsumptionRecordActivity");
        intent.putExtra("selectCode", feeTypeInfoCode);
        if (dailyFrom != null && dailyFrom.equals("DailyReimBursementActivity")) {
            EKuaiBaoApplication.getInstance().setTemplateRequest(reqTemplate);
        }
        intent.setClass(this, FeeTypeSelectActivity.class);
        startActivityForResult(intent, 1128);
    }

    /**
     * When the page name is empty, a new image token is requested first. The same path then goes
     * through addPhoto again.
     */
    @Override
    public void onRetry(RetryImageDialog dialog) {
        dialog.dismiss();
        // An empty page name triggers a reload of the upload token before the retry.
        if (StringUtils2.isEmpty(getApp().getPageName())) {
            presenter.getImageToken();
        }
        String imagePath = dialog.getImageName();
        addPhoto(imagePath);
    }

    /**
     * Removes the failed image from PhotoManager and its compressed copy, then redraws the grid.
     */
    @Override
    public void onRemove(RetryImageDialog dialog) {
        dialog.dismiss();
        String imagePath = dialog.getImageName();
        PhotoManager.removeImage(imagePath);
        if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(imagePath));
        }
        setPhotoGridVisible(false);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // 不处理，返回键由onBackPressed处理
    }

    //--------------选择消费日期兼选择日期范围------------
    private void openDateSelectByType(String type) {
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);
        if (type.equals("2")) {
            intent.putExtra("flag", true);
            intent.putExtra("inDay", startDate);
            intent.putExtra("outDay", endDate);
            startActivityForResult(intent, 1126);
        } else {
            intent.putExtra("flag", false);
            intent.putExtra("selectDay", singleDate);
            startActivityForResult(intent, 1125);
        }
    }

    /**
     * Repeated fast clicks are dropped, and the keypad is hidden before any action so it does not
     * stay over other inputs.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (FastClickGuard.isFastClick())
            return;
        computerView.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.consumption_edit: //选择消费类型
                openFeeTypeSelect();
                break;
            case R.id.date:     //选择日期(单选日期和日期范围)
                openDateSelectByType(inputType);
                break;
            case R.id.add_invoice: //添加发票
                increaseInvoiceCount();
                break;
            case R.id.reduce_invoice: //减少发票
                decreaseInvoiceCount();
                break;
            case R.id.invoice_num_parent: //输入发票数量
                invoiceCountEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.select_pic: //添加附件
                AnalyticsEvents.logRecordTakePhotoClick(this);
                showPhotoSourceDialog();
                break;
            case R.id.save_consumption_next: //保存并继续记录
                saveAndNext = true;
                saveConsume();
                break;
            case R.id.save_consumption:     //保存
                saveConsume();
                break;
            case R.id.delete_consumption:   //删除
                // On the daily path or when isDebugOn is true, removal only posts the update event
                // and closes the screen, without a server request.
                if (dailyFrom != null && dailyFrom.equals("DailyReimBursementActivity") || EKuaiBaoApplication.isDebugOn()) {
                    DialogHelper.showConfirm(ConsumptionRecordActivity.this, "移除消费记录", getString(R.string.delete_consume_text), "取消",
                            getResources().getString(R.string.remove),
                            new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(final MessageDialog dialog) {
                                    dialog.dismiss();
                                    EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment.ACTION_UPDATE_CONSUME", new Object[]{new NULL()});
                                    finish();
                                }
                            }
                    );
                } else {
                    DialogHelper.showConfirm(
                            ConsumptionRecordActivity.this,
                            getResources().getString(R.string.consume_dialog_delcon_tile),
                            getResources().getString(R.string.consume_dialog_deleteconsume), "取消", "确定",
                            new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(final MessageDialog dialog) {
                                    deleteConsume();
                                    dialog.dismiss();
                                }
                            }
                    );
                }
                break;
            // Opens the on-screen keypad on the amount. Clear resets the amount to "0.00" and done
            // hides the keypad.
            case R.id.money_layout: //金额布局
                moneyView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(moneyView.getWindowToken(), 0);
                computerView.setVisibility(View.VISIBLE);
                computerView.setEditView(moneyView);
                computerView.setOnClearClickListener(new ComputerGridView.OnClearClickListener() {
                    @Override
                    public void onClear() {
                        moneyView.setText("0.00");
                    }
                });
                computerView.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {
                    @Override
                    public void onDone() {
                        computerView.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.tv_description://编辑描述
                descriptionEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_no_bill:
                DialogHelper.showMessage(ConsumptionRecordActivity.this, getString(R.string.no_bill_info));
                break;
            default:
                break;
        }
    }

    /**
     * The keyboard is hidden after the close is scheduled so it does not stay up over the previous
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }
}
