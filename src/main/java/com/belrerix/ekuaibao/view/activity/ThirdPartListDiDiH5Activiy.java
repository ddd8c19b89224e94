/*
 * Imports Didi trip orders as expense records through an embedded H5 page. The web view loads the
 * Didi page, and when the page calls getLogId through the ekbdidi bridge, the fee-type panel is
 * shown. The user picks a type from a paged grid and taps save, which asks the presenter for the
 * order list of that log id. Its broadcast reaches onUpdateUi, which hands the list to
 * handleOrderList; that drops orders already stored locally, builds one ReqConsume per remaining
 * order and sends them as JSON through batchSaveConsume. The second broadcast closes the panel,
 * stores the chosen type and posts a sticky list-update event, while feeTypeCode, logId and
 * consumeJson carry state between these steps.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.DidiBannerPresenter;
import com.belrerix.ekuaibao.database.operator.ThirdConsumeTypeOperator;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.json.response.BatchSaveConsumeModel;
import com.belrerix.ekuaibao.json.response.DidiH5OrderListModel;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ViewPagerAdapter;
import com.belrerix.ekuaibao.view.adapter.FeeTypeAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.FilterImageView;
import com.belrerix.ekuaibao.database.dao.DetailRecord;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * @Description: 滴滴h5
 */
public class ThirdPartListDiDiH5Activiy extends BaseActivity<DidiBannerPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 页面hoder
     */
    private ArrayList<View> pageViews;
    /**
     * View 对象
     */
    private ImageView feeTypeIcon;
    private CircleView feeTypeBackground;
    private TextView feeTypeName;
    private View spaceView;
    /**
     * 页码
     */
    private ImageView[] pageIndicators;
    private ViewPager viewPager;
    private LinearLayout viewGroup, bottomArea;
    private RelativeLayout typeDialogLayout;
    private FilterImageView saveButton;
    /**
     * Position of the highlighted item inside selectedGroup, or -1 before any tap; the pair lets
     * the next tap find the old label and reset its color.
     */
    private int selectedIndex = -1;
    private ViewGroup selectedGroup;
    private Context context = this;
    private WebView webView;
    /**
     * initWebView and reLoadDidiH5 append the stored didih5urloptions string to this value.
     */
    private String webUrl = "https://invoice-sc.didichuxing.com/scinvoice/ex/index.html#login?";
    /**
     * Pager page to open, set by showFeeTypes to the page holding the preselected type.
     */
    private int currentPage = 0;//页
    /**
     * Code of the chosen fee type; empty until loadFeeTypes finds a saved choice or the user taps
     * a type, and save is refused while it is empty.
     */
    private String feeTypeCode = "";//费用Code
    /**
     * Orders from the last order-list reply, read both by the background task and by onPostExecute
     * in handleOrderList.
     */
    private List<DidiH5OrderListModel.DidiOrder> orders = null;
    /**
     * JSON of the consumes last built; it is overwritten only when there is at least one consume,
     * and cleared only after a successful batch save.
     */
    private String consumeJson;//保存字符
    /**
     * Set from page JavaScript by getLogId, and required by the save button.
     */
    private String logId;
    /**
     * Set in createManager; used for the order-list request and the URL-options reload.
     */
    private DidiBannerPresenter presenter;

    @Override
    public void findView(View view) {
        titleBar.setTitle("滴滴出行");
        // initWebView needs the layout view and starts the page load, so it runs before the other
        // lookups.
        initWebView(view);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        feeTypeIcon = (ImageView) view.findViewById(R.id.consumption_type1);
        feeTypeBackground = (CircleView) view.findViewById(R.id.image_bg1);
        feeTypeName = (TextView) view.findViewById(R.id.tv_dialog_consumption_content);
        spaceView = findViewById(R.id.space_view);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bottomArea = (LinearLayout) view.findViewById(R.id.bottom_area);
        typeDialogLayout = (RelativeLayout) view.findViewById(R.id.rl_consumeType_dialog);
        viewPager.addOnPageChangeListener(this);
        saveButton = (FilterImageView) view.findViewById(R.id.save_consumption);
        saveButton.setOnClickListener(this);
        view.findViewById(R.id.view).setOnClickListener(this);
        // Runs after the fee-type views are found, because it fills them with the saved type and
        // then builds the pager.
        loadFeeTypes();

        ThirdPartUtils.setupWebViewBackButton(webView, titleBar, this, false);
    }

    private void initWebView(final View view) {
        // Appends the query options saved in preferences under didih5urloptions; with none stored,
        // the base address is used as is.
        webUrl = webUrl + AppPreferences.getInstance().getString("didih5urloptions", "");
        webView = (WebView) view.findViewById(R.id.wv_didi);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes InJavaScriptLocalObj to the page under the name ekbdidi, through which the page
        // reports a log id or asks for a reload.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "ekbdidi");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getSettings().setSupportZoom(true);// 设置是否支持缩放
        webView.getSettings().setDomStorageEnabled(true);//开启本地存储
        webView.requestFocus();
        //关闭自适应
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Posting defers loadUrl to a later message, by which time the WebViewClient set below is
        // installed, so its loading callbacks fire for the first page.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // 滴滴h5
                webView.loadUrl(webUrl);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows a loading dialog keyed didih5; onPageFinished dismisses the same key, so
                // each started page pairs a show with a dismiss.
                getApp().showLoading(ThirdPartListDiDiH5Activiy.this, R.string.loading, "didih5");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getApp().dismissLoading("didih5");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * 读取消费类型Code
     */
    private void loadFeeTypes() {
        // A record stored with unit didi after a successful import keeps the last chosen fee-type
        // code in its note; when present, that type is preselected and shown before the grid
        // loads.
        DetailRecord consumer = ThirdConsumeTypeOperator.loadById(this, "didi");
        if (consumer != null) {
            feeTypeCode = consumer.getNote();
            final EkbFeeType ekbfeetype = FeeTypeOperator.loadFeeTypeWithPath(this, feeTypeCode);
            if (ekbfeetype != null) {
                ekbfeetype.setImageAndBGColor(feeTypeIcon, feeTypeBackground);
                feeTypeName.setText(ekbfeetype.getName());
            }
        }
        // Reads all fee types off the main thread; onPostExecute then builds the pager on the main
        // thread, and skips this when the query returns null.
        new AsyncTask<Void, Void, List<EkbFeeType>>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<EkbFeeType> doInBackground(Void... params) {
                return FeeTypeOperator.findFeeTypes(getApplicationContext(), null);
            }

            @Override
            protected void onPostExecute(List<EkbFeeType> types) {
                super.onPostExecute(types);
                if (types != null)
                    showFeeTypes(feeTypeCode, types);
            }
        }.execute();
    }

    /**
     * Page JavaScript calls these methods on the WebView's bridge thread, not on the main thread,
     * so any UI work is handed off.
     */
    class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getLogId(String logid) {
            logId = logid;
            // The handler shows the fee-type panel on the main thread, because views must not be
            // touched from this bridge thread.
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void reLoadDidiH5() {
            // Fetches the URL options off the main thread, then appends the options read from
            // preferences and reloads the page.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    presenter.getDidiUrlOptions("true");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    webUrl = webUrl + AppPreferences.getInstance().getString("didih5urloptions", "");
                    webView.loadUrl(webUrl);
                }
            }.execute();

        }
    }

    /**
     * Created with the activity on the main thread, so its messages run there; any message only
     * makes the fee-type panel visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            typeDialogLayout.setVisibility(View.VISIBLE);
        }

        ;
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_didih5_layout;
    }

    @Override
    public DidiBannerPresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // Kept in a field because onClick and the JavaScript bridge call it directly.
        presenter = new DidiBannerPresenter(this, eKuaiBaoRequest);
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // When getStatus2 is false, the failure branch runs: the save loading dialog is closed
            // and a network-timeout toast is shown.
            if (BaseManager.getStatus2(intent)) {
                Serializable datas = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (datas != null) {
                    // Two replies arrive here: the order list requested by the save button, and
                    // the batch-save result requested by saveConsumes.
                    if (datas instanceof DidiH5OrderListModel) {
                        DidiH5OrderListModel result = (DidiH5OrderListModel) datas;
                        // Code "100" goes on to the import; any other code closes the save dialog
                        // and shows the reply's tips, title and message.
                        if ("100".equals(result.getCode())) {
                            handleOrderList(result);
                        } else {
                            getApp().dismissLoading("batchSaveConsume");
                            DialogHelper.showDialogByType(this.context, result.getTips(), result.getTitle(), result.getMessage());
                        }
                    } else if (datas instanceof BatchSaveConsumeModel) {
                        BatchSaveConsumeModel batchSaveConsumeModel = (BatchSaveConsumeModel) datas;
                        getApp().dismissLoading("batchSaveConsume");
                        // The panel is closed whatever the save code is.
                        typeDialogLayout.setVisibility(View.GONE);
                        if ("100".equals(batchSaveConsumeModel.getCode())) {
                            // Cleared so that a later empty order list leads saveConsumes to the
                            // nothing-to-import toast instead of resending this batch.
                            consumeJson = "";//清空缓存数据
                            ToastManager.getInstance().showToast(R.string.import_suc, 0);
                            // Stores the chosen code with unit didi, the record that loadFeeTypes
                            // reads on the next visit to preselect the type.
                            DetailRecord entity = new DetailRecord();
                            if (!StringUtils2.isEmpty(feeTypeCode)) {
                                entity.setNote(feeTypeCode);
                            }
                            entity.setUnit("didi");
                            ThirdConsumeTypeOperator.saveAsync(this, entity);
                            // Posted as sticky, so the consumer list still receives it if it
                            // registers after this post.
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST", new NULL());
                        } else {
                            DialogHelper.showDialogByType(this.context, batchSaveConsumeModel.getTips(), batchSaveConsumeModel.getTitle(), batchSaveConsumeModel.getMessage());
                        }
                    }
                }
            } else {
                getApp().dismissLoading("batchSaveConsume");
                ToastManager.getInstance().showToast(R.string.alert_networkovertime, 0);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    /**
     * 处理滴滴订单列表
     *
     * @param result
     */
    public void handleOrderList(DidiH5OrderListModel result) {
        // Filled by the background task's onPostExecute and passed to saveConsumes.
        final List<ReqConsume> consumes = new ArrayList<ReqConsume>();
        // The reply's object is parsed as the value of a data field, so fastjson can read it into
        // the same model type and getData returns the order list.
        DidiH5OrderListModel didiH5OrderListModel1 = JSON.parseObject("{\"data\":" + result.getObject() + "}", DidiH5OrderListModel.class);
        if (didiH5OrderListModel1 != null) {
            orders = didiH5OrderListModel1.getData();
        }
        // With no orders, the save ends here with a failure toast and the loading dialog closed.
        if (orders != null && orders.size() > 0) {
            new AsyncTask<Void, Void, List<NamedRecord>>() {

                @Override
                protected List<NamedRecord> doInBackground(Void... voids) {
                    // Builds an id string that starts with 0, e.g. orders A1 and B2 give 0,A1,B2,
                    // so it is never empty; ThirdPartOperator.loadList is given this string.
                    StringBuilder builder = new StringBuilder("0");
                    for (DidiH5OrderListModel.DidiOrder order : orders) {
                        builder.append(",").append(order.getOrderId());
                    }
                    return ThirdPartOperator.loadList(ThirdPartListDiDiH5Activiy.this, builder.toString());
                }

                @Override
                protected void onPostExecute(List<NamedRecord> records) {
                    super.onPostExecute(records);
                    if (records != null && records.size() > 0) {
                        // Joins the record names with commas, e.g. A1,B2, and any order whose id
                        // occurs as text in that string is skipped.
                        String array = "";
                        for (NamedRecord record : records) {
                            array = array + record.getName() + ",";
                        }
                        for (DidiH5OrderListModel.DidiOrder order : orders) {
                            if (array != null && array.length() > 0) {
                                if (!array.contains(order.getOrderId())) {
                                    ReqConsume consume = buildConsume(order);
                                    consumes.add(consume);
                                }
                            }
                        }
                        saveConsumes(consumes);
                    } else {
                        // No records came back, so every order is imported.
                        for (DidiH5OrderListModel.DidiOrder order : orders) {
                            ReqConsume consume = buildConsume(order);
                            consumes.add(consume);
                        }
                        saveConsumes(consumes);
                    }
                }
            }.execute();

        } else {
            ToastManager.getInstance().showToast(R.string.save_fail, 0);
            getApp().dismissLoading("batchSaveConsume");
        }
    }

    /**
     * 保存导入的费用
     *
     * @param consumes
     */
    private void saveConsumes(List<ReqConsume> consumes) {
        // With an empty list, consumeJson keeps its earlier value; after a successful import that
        // value is empty, which leads to the nothing-to-import branch.
        if (consumes.size() > 0) {
            consumeJson = JSON.toJSONString(consumes);
        }

        // Empty JSON closes the panel and the dialog with an info toast; otherwise the batch goes
        // out through the application's presenter, and its reply returns to onUpdateUi.
        if (StringUtils2.isEmpty(consumeJson)) {
            ToastManager.getInstance().showToast(R.string.thirdpart_import_info, 0);
            typeDialogLayout.setVisibility(View.GONE);
            getApp().dismissLoading("batchSaveConsume");
        } else {
            ((EKuaiBaoApplication) context.getApplicationContext()).didiBannerPresenter.batchSaveConsume(consumeJson);
        }
    }

    /**
     * 创建消费
     *
     * @param order
     * @return
     */
    private ReqConsume buildConsume(DidiH5OrderListModel.DidiOrder order) {
        // Each order becomes one consume with source didi, the current org and user, one invoice,
        // and both amount and invoice amount set to the pay amount.
        ReqConsume consume = new ReqConsume("didi");
        consume.setOrgid(getApp().getOrgId());
        consume.setUserid(getApp().getCurrentUserId());
        consume.setActlamount(order.getPayAmount());
        consume.setIsjuhe("0");
        try {
            // Document, start and end dates all come from the begin-charge time, stored as epoch
            // milliseconds in a string; on a parse failure the dates stay unset and the consume is
            // still returned.
            consume.setDocdate(String.valueOf(DateUtils.parse(order.getBeginChargeTime(), "yyyy.MM.dd HH:mm").getTime()));
            consume.setSdate(String.valueOf(DateUtils.parse(order.getBeginChargeTime(), "yyyy.MM.dd HH:mm").getTime()));
            consume.setEdate(String.valueOf(DateUtils.parse(order.getBeginChargeTime(), "yyyy.MM.dd HH:mm").getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        consume.setInvcnt("1");
        consume.setInvamount(order.getPayAmount());
        // Uses the chosen fee type, or the fixed code 200 when none is set.
        if (!StringUtils2.isEmpty(feeTypeCode)) {
            consume.setFeetype(feeTypeCode);
        } else {
            consume.setFeetype("200");
        }
        String order_json = buildOrderJson("didi", "", order.getOrderId());
        // Wraps the fragment from buildOrderJson together with the order's own JSON, giving
        // {"order":{source,orderType,orderNum,version},"card":{order fields}}.
        consume.setOthercardmsg("{" + order_json + ",\"card\":" + JSON.toJSONString(order) + "}");
        return consume;
    }

    /**
     * Returns a bare key-value fragment rather than an object, so the caller must add the braces;
     * source didi gives "order":{"source":"com.ekuaibao.thirdaccount.didi",...}.
     */
    private String buildOrderJson(String sources, String orderTypes, String orderNums) {
        //此段为了拼装接口数据
        JSONObject json = new JSONObject();
        json.put("source", "com.ekuaibao.thirdaccount." + sources);
        json.put("orderType", orderTypes);
        json.put("orderNum", orderNums);
        json.put("version", "3");
        return "\"order\":" + json.toJSONString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                typeDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.save_consumption:
                // Save needs both a fee type and the log id from the page; it shows the
                // batchSaveConsume loading dialog, which each reply path in onUpdateUi and
                // handleOrderList dismisses.
                if (StringUtils2.isEmpty(feeTypeCode)) {
                    Toast.makeText(this, "请选择消费类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtils2.isEmpty(logId)) {
                    getApp().showLoading(this, R.string.loading_save_consume, "batchSaveConsume");
                    presenter.getDidiH5OrderList(logId);
                } else {
                    ToastManager.getInstance().showToast(R.string.save_fail, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示费用消费类型
     */
    private void showFeeTypes(String selectedCode, List<EkbFeeType> types) {
        // The panel slides up, and the types are then cut into pages of ten, each page a GridView
        // with its own adapter.
        Animation animation = AnimationUtils.loadAnimation(
                context, R.anim.view_down_to_up_translate);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pageViews = new ArrayList<View>();
        // 启动动画
        bottomArea.startAnimation(animation);
        viewGroup.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // The page count is the type count divided by ten, rounded up; e.g. 23 types give 2 + 1 =
        // 3 pages, the last holding indexes 20 to 22.
        int pageAount = (types.size() / 10) + ((types.size() % 10 > 0) ? 1 : 0);
        for (int page = 0; page < pageAount; page++) {
            final List<EkbFeeType> pageTypes = new ArrayList<EkbFeeType>();

            for (int i = 0; i < 10; i++) {
                if (page * 10 + i < types.size()) {
                    pageTypes.add(types.get(page * 10 + i));
                }
            }

            FeeTypeAdapter adapter = new FeeTypeAdapter(context, pageTypes, selectedCode, new FeeTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, ViewGroup parent, View view) {
                    // Ignores a repeat tap on the item already selected in the same grid; a tap at
                    // the same position on another page still counts, because the parent differs.
                    if (position != selectedIndex || selectedGroup == null || !selectedGroup.equals(parent)) {

                        EkbFeeType feeType = pageTypes.get(position);
                        feeTypeCode = feeType.getCode();
                        // Resets the old item's label, the second child of its LinearLayout, to
                        // the fixed unselected color before the new one is colored.
                        if (selectedGroup != null && selectedIndex >= 0) {
                            TextView text = (TextView) ((LinearLayout) selectedGroup.getChildAt(selectedIndex)).getChildAt(1);
                            text.setTextColor(StringUtils2.parseColor(StringUtils2.normalizeHex("FF546979")));
                        }
                        ((TextView) ((LinearLayout) view).getChildAt(1)).setTextColor(pageTypes.get(position).getTextColor());
                        feeType.setImageAndBGColor(feeTypeIcon, feeTypeBackground);
                        feeTypeName.setText(feeType.getName());
                        feeTypeIcon.startAnimation(createScaleAnimation());
                        // Remembering the grid and position lets the next tap find and reset this
                        // label.
                        selectedGroup = parent;
                        selectedIndex = position;
                    }
                }
            });

            GridView view = (GridView) inflater.inflate(R.layout.view_feetype, null);
            view.setAdapter(adapter);
            pageViews.add(view);
        }
        // One page hides the indicator row and shows the spacer; several pages get one indicator
        // each, with the first focused; with no pages, neither branch runs.
        if (pageViews.size() == 1) {
            viewGroup.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
        } else if (pageViews.size() > 1) {
            pageIndicators = new ImageView[pageViews.size()];
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(10, 0, 10, 0);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.page_indicator_focused);
                } else {
                    imageView.setImageResource(R.drawable.page_indicator_unfocused);
                }
                pageIndicators[i] = imageView;
                viewGroup.addView(imageView);

            }
            viewGroup.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(selectedCode)) {
            boolean flag = true;
            // Finds the preselected type to choose its pager page, e.g. index 14 gives ceil(15 /
            // 10) - 1 = 1; the loop does not stop early, so the last match wins.
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).getCode().equals(selectedCode)) {
                    EkbFeeType eType = types.get(i);
                    feeTypeCode = eType.getCode();
                    currentPage = (int) Math.ceil((i + 1) / 10.0f) - 1;
                    eType.setImageAndBGColor(feeTypeIcon, feeTypeBackground);
                    flag = false;
                }
            }
            // If the code is not in the list, the type is loaded by code only to show its icon.
            if (flag) {
                EkbFeeType eType = FeeTypeOperator.getFeeType(context, selectedCode);
                if (eType != null)
                    eType.setImageAndBGColor(feeTypeIcon, feeTypeBackground);
            }
        }

        // The adapter is set before setCurrentItem so that the page computed above exists to
        // scroll to.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(currentPage);
    }

    protected Animation createScaleAnimation() {
        // Grows from zero to full size about its center in 300 ms; it is played on the icon after
        // each new selection.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the focused indicator to the page the user scrolled to.
        updatePageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updatePageIndicator(int position) {
        // Gives the focused drawable to the indicator at the given position and the unfocused one
        // to all the others.
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i == position) {
                pageIndicators[i].setImageResource(R.drawable.page_indicator_focused);
            } else {
                pageIndicators[i].setImageResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
