/*
 * Shows one consumption record read-only, plus an embedded React Native card. findView takes the
 * record from the intent: it is parsed from JSON when "From" is "from_finished", and otherwise
 * read as a serializable extra. If the record has no positive server id but has a local _id, it is
 * reloaded from the local database. findView then fills the header, the date or date range, the
 * invoice card, the template extension rows and the fee-type rows. Two broadcasts drive the React
 * view: one pushes othercardmsg to JS and one resizes the root view. The lifecycle overrides
 * forward to the shared reactInstanceManager, which onDestroy unmounts and destroys.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ConsumeFields;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.belrerix.ekuaibao.view.widget.ReboundScrollView;
import com.draralia.log.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConsumptionRecordActivity1 extends BaseActivity<ConsumeTypeManager> implements View.OnClickListener, DefaultHardwareBackBtnHandler, ReboundScrollView.ScrollListener {
    /**
     * The record being shown; null means no record was passed, so the screen keeps the add title,
     * today's date and a hidden React view.
     */
    private ReqConsume recordConsume;

    private ImageView consumptionTypeIcon;
    private TextView contentText;
    private TextView contentChildText;
    private CircleView imageBgView;
    private TextView moneyText;
    private TextView dateText;
    private EditText descriptionEdit;
    private ReboundScrollView scrollView;
    private List<ReqTemplate.Fields> templateFields;
    private NoneScrollGridView photoGridView;
    private LinearLayout imageLayout;
    private LinearLayout eTaxLayout;
    private TextView invoiceNumText;
    /**
     * Input type of the record's fee type; "2" makes findView show a start~end range instead of a
     * single date.
     */
    private String inputType;
    private LinearLayout detailLayout;
    private LinearLayout templateLayout;
    /**
     * Starts at 1 but is overwritten whenever a record exists; an empty invcnt gives 0, so the
     * label reads "0张".
     */
    private int invoiceCount = 1;
    /**
     * startDate, endDate and dateDisplay are written only by showDate and showDateRange; a single
     * date sets all three to the same string.
     */
    private String startDate;
    private String endDate;
    private String dateDisplay;
    private ThumbnailAdapter imageAdapter;
    private LinearLayout noBillLayout;

    //rn view
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    //end
    @Override
    public ConsumeTypeManager createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // The presenter is the application's shared consumeTypeManager instance, so it is not created per
        // screen; getImageToken is started each time this screen builds its presenter.
        ConsumeTypeManager manager = getApp().consumeTypeManager;
        // The presenter is the application's shared consumeTypeManager, so no new one is built
        // here, but an image-token request is started each time this screen asks for its
        // presenter.
        manager.getImageToken();
        return manager;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // These are the only two actions onOtherBroadcast reacts to; any other action is
        // registered nowhere here and is ignored.
        intentFilter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT");
        intentFilter.addAction("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT".equals(action)){
            // The React context stays null until the JS bundle has loaded, so a broadcast that
            // arrives earlier is dropped rather than queued.
            ReactContext reactContext = reactInstanceManager != null ? reactInstanceManager.getCurrentReactContext() : null;
            if (reactContext != null && recordConsume != null && recordConsume.getOthercardmsg() != null) {
                emitEvent(reactContext, "loadRecordEvent", recordConsume.getOthercardmsg());
            }
        }else if ("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT".equals(action)) {
            // HEIGHT is in dp and defaults to 500 dp; it is converted to pixels before being
            // applied. The cast needs the root view's parent to be a LinearLayout, and width is
            // forced to match the parent.
            int height = intent.getIntExtra("HEIGHT", 500);
            LinearLayout.LayoutParams reactViewLayoutParams = (LinearLayout.LayoutParams) reactRootView.getLayoutParams();
            reactViewLayoutParams.height = DensityUtils.dip2px(this, height);
            reactViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            reactRootView.setLayoutParams(reactViewLayoutParams);
        }
    }

    /**
     * Sends the event to JS listeners through the device event emitter; params is passed as a
     * plain string, here the record's othercardmsg.
     */
    private void emitEvent(ReactContext reactContext, String eventName, String params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void findView(View view) {
        String parse = getIntent().getStringExtra("From");
        // Records opened from the finished flow arrive as a JSON string, and their fee type is
        // resolved from the local table by fee-type code; every other entry point passes the
        // ReqConsume object itself.
        if ("from_finished".equals(parse)) {
            recordConsume = JSONObject.parseObject(getIntent().getStringExtra("params"), ReqConsume.class);
            EkbFeeType ekbFeeType = FeeTypeOperator.loadFeeTypeWithPath(this, recordConsume.getFeetypeCode());
            recordConsume.setEkbFeeType(ekbFeeType);
        } else {
            recordConsume = (ReqConsume) getIntent().getSerializableExtra("intent_data");
        }

        // A missing template id defaults to 0; when no template is found, templateFields stays
        // null and the extension rows are skipped later.
        ReqTemplate template = TemplateOperator.loadTemplate(this, getIntent().getLongExtra("intent_data_templateid",
                0), "B001");
        if (template != null) templateFields = template.getDetail_fields();
        // A record with an empty id, or an id such as "0" or "-1", counts as not yet saved on the
        // server. If it has a local _id it is replaced by the database copy. Long.parseLong needs
        // a numeric id whenever the id is not empty.
        if (recordConsume != null && (StringUtils2.isEmpty(recordConsume.getId()) ||
                Long.parseLong(recordConsume.getId()) <= 0) && recordConsume.get_id() != null)
            recordConsume = ConsumeOperator.loadConsumeById(this, recordConsume.get_id());
        templateLayout = (LinearLayout) view.findViewById(R.id.template_layout);
        detailLayout = (LinearLayout) view.findViewById(R.id.deital);
        contentChildText = (TextView) view.findViewById(R.id.tv_consumption_content_child);
        consumptionTypeIcon = (ImageView) view.findViewById(R.id.consumption_type);
        contentText = (TextView) view.findViewById(R.id.tv_consumption_content);
        imageBgView = (CircleView) view.findViewById(R.id.image_bg);
        moneyText = (TextView) view.findViewById(R.id.money);
        // Placeholder amount, used only when no record is present; otherwise it is replaced by
        // actlamount below.
        moneyText.setText("0.00");
        descriptionEdit = (EditText) findViewById(R.id.description);
        invoiceNumText = (TextView) view.findViewById(R.id.invoice_num);
        scrollView = (ReboundScrollView) view.findViewById(R.id.reboundScrollView);
        scrollView.setOnReboundListener(this);
        photoGridView = (NoneScrollGridView) view.findViewById(R.id.photo_grid_view);
        reactRootView = (ReactRootView) findViewById(R.id.view);
        eTaxLayout = (LinearLayout) view.findViewById(R.id.etax_layout);
        noBillLayout = (LinearLayout) findViewById(R.id.ll_no_bill);
        noBillLayout.setOnClickListener(this);
        // A bundle file named index.js in the app's files directory takes precedence; if it does
        // not exist, the bundle packaged in assets is used.
        File file = new File(getApp().getFilesDir(),"index.js");
        // Built with developer support off and already in the RESUMED state, so it does not wait
        // for onResume. Exceptions from native modules are logged and not rethrown.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(file.exists()?file.getAbsolutePath():"assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        Logger.error("ConsumptionRecordActivity1",e.getLocalizedMessage());
                    }
                })
                .build();
        // Starts the JS component "CardManager" with no initial props; record data reaches it only
        // through the loadRecordEvent broadcast path.
        reactRootView.startReactApplication(reactInstanceManager, "CardManager", null);

        imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
        // Starts empty so the adapter never gets a null list; the record's image list is used
        // as-is when present.
        List<Img> imgs = new ArrayList<>();
        if (recordConsume != null) {
            if (recordConsume.getImgList() != null) imgs = recordConsume.getImgList();
        }

        imageAdapter = new ThumbnailAdapter(this, imgs) {
            @Override
            public void onPhotoClick(View view, List<Img> imgList, int index) {
                if (imgList != null) {
                    // Opens the preview at the tapped index with request code 1114; the list
                    // itself is not passed here.
                    ImagePreviewActivity.startSelectDone(view,
                            ConsumptionRecordActivity1.this,
                            1114, index);
                }
            }

            @Override
            public void onAttachmentClick(View view, List<Img> imgList, int index) {
                Intent intent = new Intent(ConsumptionRecordActivity1.this, FilePreviewActivity.class);
                // Passes the tapped attachment item itself to the file preview screen under its
                // info key.
                intent.putExtra(FilePreviewActivity.fileInfoKey, imgList.get(index));
                ConsumptionRecordActivity1.this.startActivity(intent);
            }

            @Override
            public void onFileClick(View view, String imgUrl) {

            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        };
        imageAdapter.notifyDataSetChanged();
        // Passing true attaches the adapter to the grid; this is the only call shown that does so.
        updatePhotoGrid(true);
        dateText = (TextView) view.findViewById(R.id.date_value);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(backClickListener);
        int title = R.string.consumption_record_add_title;
        if (recordConsume != null) {
            if (StringUtils2.isEmpty(recordConsume.getFeetypeinfo())) {
                contentChildText.setVisibility(View.GONE);
            } else {
                contentChildText.setText(recordConsume.getFeetypeinfo());
                contentChildText.setVisibility(View.VISIBLE);
            }
            moneyText.setText(recordConsume.getActlamount());
            if (recordConsume.getEkbFeeType() != null) {
                inputType = recordConsume.getEkbFeeType().getInputtype();
                recordConsume.getEkbFeeType().setImageAndBGColor(consumptionTypeIcon, imageBgView);
                contentText.setText(recordConsume.getEkbFeeType().getName());
                // The deleted marker "(已删)" goes on the main name when there is no subtitle.
                // Otherwise it goes on the subtitle, judged by the fee type looked up by the
                // record's feetype.
                if (contentChildText.getText().toString().equals("")) {
                    if (recordConsume.getEkbFeeType().getIsdelete().equals("1")) {
                        contentText.setText(contentText.getText().toString() + "(已删)");
                    }
                } else {
                    if (FeeTypeOperator.getFeeType(getBaseContext(),recordConsume.getFeetype()).getIsdelete().equals("1")) {
                        contentChildText.setText(contentChildText.getText().toString() + "(已删)");
                    }
                }
            }
            String count = recordConsume.getInvcnt();
            // Integer.valueOf needs invcnt to be numeric when it is not empty.
            invoiceCount = StringUtils2.isEmpty(count) ? 0 : Integer.valueOf
                    (count);
            // An empty remark is shown as "无描述" rather than as an empty field.
            descriptionEdit.setText(StringUtils2.isEmpty(recordConsume.getRemark()) ? "无描述" : recordConsume.getRemark());
            // For range input, an empty docdate falls back to the current time, and an empty sdate
            // or edate falls back to docdate. With only docdate set, the range shows the same day
            // twice.
            if (StringUtils2.isNotEmpty(inputType) && inputType.equals("2")) {
                String docdate;
                if (StringUtils2.isEmpty(recordConsume.getDocdate())) {
                    Date time = new Date();
                    docdate = String.valueOf(time.getTime());
                } else {
                    docdate = recordConsume.getDocdate();
                }
                String sdate = StringUtils2.isEmpty(recordConsume.getSdate()) ? docdate : recordConsume.getSdate();
                String edate = StringUtils2.isEmpty(recordConsume.getEdate()) ? docdate : recordConsume.getEdate();
                showDateRange(Long.parseLong(sdate), Long.parseLong(edate));
            } else {
                // For any other input type, a single date is shown: docdate if present, else now.
                if (!StringUtils2.isEmpty(recordConsume.getDocdate())) {
                    showDate(Long.parseLong(recordConsume.getDocdate()));
                } else {
                    showDate(new Date().getTime());
                }
            }
            invoiceNumText.setText(String.valueOf(invoiceCount) + "张");
            // The e-invoice card appears only when the record carries an invoice; addInvoiceView
            // appends to the layout, so it is called once per findView.
            if (eTaxLayout != null && recordConsume.getInvoice() != null) {
                eTaxLayout.setVisibility(View.VISIBLE);
                addInvoiceView(eTaxLayout, recordConsume.getInvoice(), false);
            } else {
                eTaxLayout.setVisibility(View.GONE);
            }
            title = R.string.consumption_record_info;
        } else {
            showDate(System.currentTimeMillis());
        }

        titleBar.setTitle(title);
        // The React card is shown only when the record has a non-empty othercardmsg, which is also
        // the condition for the loadRecordEvent push.
        if (recordConsume == null) {
            reactRootView.setVisibility(View.GONE);
        } else if (recordConsume != null && StringUtils2.isEmpty(recordConsume.getOthercardmsg())) {
            reactRootView.setVisibility(View.GONE);
        } else {
            reactRootView.setVisibility(View.VISIBLE);
        }
        //扩展字段
        if (recordConsume != null) {
            // Extension rows need template fields and a non-null extend map; fee-type rows depend
            // only on the record's fee type.
            if (templateFields != null && templateFields.size() > 0 && recordConsume.getExtend() != null)
                addExtendFields(detailLayout, recordConsume);
            addFeeTypeFields(templateLayout, recordConsume);
        }
        // When isjuhe is "1", the invoice count is hidden and the no-bill notice, which opens a
        // dialog on tap, is shown instead.
        if (recordConsume != null && recordConsume.getIsjuhe() != null && recordConsume.getIsjuhe().equals("1")) {
            invoiceNumText.setVisibility(View.GONE);
            noBillLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceNumText.setVisibility(View.VISIBLE);
            noBillLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one invoice card and appends it to layout. The card is tagged with the invoice so a
     * tap opens InvoiceDetailActivity with it. Verification icons and messages appear only when
     * the application's isQR() is true.
     */
    private void addInvoiceView(LinearLayout layout, final ReqInvoice invoice, boolean isEdit) {
        View view = LayoutInflater.from(this).inflate(R.layout.consumption_invoice_item, null);
        View invoiceLayout = view.findViewById(R.id.invoice_layout);
        TextView textViewType = (TextView) view.findViewById(R.id.tv_invoice_type);
        TextView textViewMoney = (TextView) view.findViewById(R.id.tv_money);
        TextView textViewTax = (TextView) view.findViewById(R.id.tv_tax);
        ImageView valite = (ImageView) view.findViewById(R.id.invoice_validated);
        TextView namemessage = (TextView) view.findViewById(R.id.error_title_txt);
        TextView nomessage = (TextView) view.findViewById(R.id.error_code_txt);
        // Amounts go through StringUtils2.formatAmount; tax is wrapped as "（税额: ¥ x）".
        textViewMoney.setText("¥ " + StringUtils2.formatAmount(invoice.getInvsumamt()));
        textViewTax.setText("（税额: ¥ " + StringUtils2.formatAmount(invoice.getInvtaxamt()) + "）");
        invoiceLayout.setTag(invoice);
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReqInvoice invoiceTag = (ReqInvoice) v.getTag();
                Intent intent = new Intent(ConsumptionRecordActivity1.this, InvoiceDetailActivity.class);
                intent.putExtra("invoice_data", invoiceTag);
                ConsumptionRecordActivity1.this.startActivity(intent);
            }
        });
        layout.addView(view);
        // The type label is filled with the payer, and only when invtype is non-empty; otherwise
        // it keeps its inflated text.
        if (!StringUtils2.isEmpty(invoice.getInvtype())) {
            textViewType.setText(invoice.getPayer());
        }
        if (EKuaiBaoApplication.getInstance().isQR()) {
            valite.setVisibility(View.VISIBLE);
            // Check codes "1000" to "5000" each set the messages and an icon. "3000" alone uses
            // the plain expire_notice drawable, while the others use the red one. Any other or
            // null code shows the validated icon. The name message is made visible only for 1000,
            // 4000 and 5000, and the number message only for 2000 to 5000.
            if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("1000")) {
                namemessage.setText(invoice.getNamemessage());
                namemessage.setVisibility(View.VISIBLE);
                nomessage.setVisibility(View.GONE);
                valite.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("2000")) {
                namemessage.setText(invoice.getNamemessage());
                nomessage.setText(invoice.getNomessage());
                nomessage.setVisibility(View.VISIBLE);
                valite.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("3000")) {
                namemessage.setText(invoice.getNamemessage());
                nomessage.setVisibility(View.VISIBLE);
                nomessage.setText(invoice.getNomessage());
                valite.setBackgroundResource(R.drawable.expire_notice);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("4000")) {
                namemessage.setText(invoice.getNamemessage());
                nomessage.setText(invoice.getNomessage());
                namemessage.setVisibility(View.VISIBLE);
                nomessage.setVisibility(View.VISIBLE);
                valite.setBackgroundResource(R.drawable.expire_notice_red);
            } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("5000")) {
                namemessage.setVisibility(View.VISIBLE);
                nomessage.setVisibility(View.VISIBLE);
                nomessage.setText(invoice.getNomessage());
                namemessage.setText(invoice.getNamemessage());
                valite.setBackgroundResource(R.drawable.expire_notice_red);
            } else {
                valite.setBackgroundResource(R.drawable.invoice_validated);
            }
        } else {
            valite.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the grid to hold every thumbnail in one row: 60 dp each plus 10 dp between neighbours.
     * For example, 3 images give 3×60 + 2×10 = 200 dp, converted to pixels, with 3 columns. The
     * image section is hidden when there are no images. Only the first call, with first true,
     * attaches the adapter; later calls only resize.
     */
    public void updatePhotoGrid(boolean first) {
        ViewGroup.LayoutParams layoutParams = photoGridView.getLayoutParams();
        layoutParams.width = (DensityUtils.dip2px(getApplicationContext(), 60.0F) * imageAdapter.getCount()) + (DensityUtils.dip2px(getApplicationContext(), 10.0F) * (imageAdapter.getCount() - 1));
        photoGridView.setLayoutParams(layoutParams);
        photoGridView.setNumColumns(imageAdapter.getCount());
        if (imageAdapter.getCount() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        if (first) {
            photoGridView.setAdapter(imageAdapter);
        }
    }


    /**
     * Formats a range given in epoch millis. The start is always yyyy.MM.dd. The end drops the
     * year (MM.dd) unless it falls in a later year than the start. A range inside one year
     * therefore reads yyyy.MM.dd~MM.dd, and one crossing a year boundary shows both years.
     */
    private void showDateRange(long s, long e) {
        Calendar startC = Calendar.getInstance();
        startC.setTimeInMillis(s);
        int startYear = startC.get(Calendar.YEAR);
        startDate = dateDisplay = DateUtils.formatDate(startC.getTime(), "yyyy.MM.dd");
        Calendar endC = Calendar.getInstance();
        endC.setTimeInMillis(e);
        int endYear = endC.get(Calendar.YEAR);
        endDate = endYear > startYear ? DateUtils.formatDate(endC.getTime(), "yyyy.MM.dd") : DateUtils.formatDate(endC.getTime(), "MM.dd");
        dateText.setText(startDate + "~" + endDate);
    }

    /**
     * Shows one date as yyyy.MM.dd followed directly by DateUtils.formatTime of the same instant,
     * and stores that date as start, end and display.
     */
    private void showDate(long time) {
        Calendar docdate = Calendar.getInstance();
        docdate.setTimeInMillis(time);
        startDate = endDate = dateDisplay = DateUtils.formatDate(docdate.getTime(), "yyyy.MM.dd");
        String dayOfWeek = DateUtils.formatTime(docdate.getTimeInMillis());
        dateText.setText(dateDisplay + dayOfWeek);
    }

    /**
     * Walks templateFields in order and adds a label/value row for each field that is neither
     * disabled nor deleted and whose value, filled from the record, is non-empty. Needs
     * templateFields to be non-null, which findView checks first.
     */
    private void addExtendFields(LinearLayout view, ReqConsume consume) {
        if (consume.getExtend() != null) {
            for (int i = 0; i < templateFields.size(); i++) {
                ReqTemplate.Fields field = templateFields.get(i);
                if (field.getDisabled() == 0 && field.getIsdelete() == 0) {
                    TemplateUtils.fillFieldFromConsume(field, consume);
                    if (!StringUtils2.isEmpty(field.getValue())) {
                        View item = LayoutInflater.from(this).inflate(R.layout.consume_detial_view_item, null);
                        ((TextView) item.findViewById(R.id.text_key)).setText(field.getLabel());
                        TextView textViewValue = (TextView) item.findViewById(R.id.text_value);
                        // Input type 3 holds epoch millis and is shown formatted; if the value is
                        // not a number, the raw text is shown instead.
                        if (field.getInputtype() == 3) {
                            try {
                                textViewValue.setText(DateUtils.formatDate(Long.valueOf(field.getValue())));
                            } catch (Exception e) {
                                textViewValue.setText(field.getValue());
                            }
                        } else if (field.getInputtype() == 11 && StringUtils2.isNotEmpty(field.getValue())) {
                            // Type 11 is shown with two decimals, rounded half up when the value
                            // has more than two decimals.
                            BigDecimal bigDecimal = new BigDecimal(field.getValue());
                            textViewValue.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        } else {
                            textViewValue.setText(field.getValue());
                        }
                        view.addView(item);
                    }
                }
            }

            // The layout is made visible only when at least one row was added; it is never hidden
            // here, so its initial visibility comes from the layout file.
            if (view.getChildCount() > 0) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a row for each visible field of the record's fee type. Only city, invoice type (shown
     * by name) and tax amount get a value. A visible field with any other name adds a row whose
     * value keeps its inflated text. Needs every field name to be non-null.
     */
    private void addFeeTypeFields(LinearLayout layout, ReqConsume consume) {
        if (consume.getEkbFeeType() != null) {
            List<ConsumeFields> fields = consume.getEkbFeeType().getConsrdfields();
            if (fields != null && fields.size() != 0) {
                for (ConsumeFields fields1 : fields) {
                    if (fields1.isShow()) {
                        View item = LayoutInflater.from(this).inflate(R.layout.consume_detial_view_item, null);
                        ((TextView) item.findViewById(R.id.text_key)).setText(fields1.getLabel());
                        TextView textViewValue = (TextView) item.findViewById(R.id.text_value);
                        if (fields1.getField().equals("city")) {
                            textViewValue.setText(consume.getCity());
                        } else if (fields1.getField().equals("invtype")) {
                            textViewValue.setText(InvoiceUtils.getInvoiceTypeName(this,consume.getInvtype()));
                        } else if (fields1.getField().equals("invtaxamt")) {
                            textViewValue.setText("¥ " + StringUtils2.formatAmount(consume.getInvtaxamt()));
                        }
                        layout.addView(item);
                    }
                }
                if (layout.getChildCount() > 0) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Guards against rapid repeat taps; only the title bar's left image is handled, and it goes
     * through onBackPressed.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (FastClickGuard.isFastClick()) return;
            switch (v.getId()) {
                case R.id.imageview_left:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumption_record1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to React as the current host, and as the handler React calls for a
        // default back press.
        if (reactInstanceManager != null)
            reactInstanceManager.onHostResume(this,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the React host in step with the activity; the null check covers a pause before
        // findView has built the manager.
        if (reactInstanceManager !=null)
            reactInstanceManager.onHostPause();
    }

    @Override
    protected void onDestroy() {
        // Clears PhotoManager's state. The React view is unmounted before its instance manager is
        // told the host is gone and destroyed, so the view is not left attached to a destroyed
        // instance.
        PhotoManager.clearAll();
        if (reactRootView != null)
            reactRootView.unmountReactApplication();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onRebound(boolean moved) {

    }

    /**
     * Empty, so a default back press requested from React Native does nothing; the hardware back
     * key reaches onBackPressed without going through React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.ll_no_bill:
                // Explains the no-bill state shown when isjuhe is "1".
                DialogHelper.showMessage(this, getString(R.string.no_bill_info));
                break;
        }
    }
}
