/*
 * Shows one third-party source's orders in a pull-to-refresh list, with thirdPartType (1, 2 or 4)
 * choosing the source. createView sends the first page query when the app holds a credential for
 * that source. Replies come back as broadcasts to onUpdateUi, which turns each list payload into
 * ThirdPart_dididache rows kept in the shared orders list. For type 1, each row then drives a
 * chain of detail queries, one at a time, through importOrdersFrom and detailIndex; at the end
 * loadImportStatus marks rows already stored locally as imported. onRefresh asks for further
 * pages, and onOtherBroadcast restarts loading after a login or shows the login prompt when the
 * token expires.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_1;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_3;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_4;
import com.belrerix.ekuaibao.json.response.TP_GetOrderListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetRideListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_JingDongResponseModel;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.adapter.ThirdPartAdapter;
import com.belrerix.ekuaibao.view.dialog.FullScreenDialog;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.log.Logger;
import com.draralia.log.ScreenUtils;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThirdPartListFragment extends BaseThirdListFragment {

    static ThirdPartListFragment instance = new ThirdPartListFragment();
    /**
     * Same object that createAdapter hands to the base class as adapter, kept with its concrete
     * type so its items can be cleared and its row views measured.
     */
    private ThirdPartAdapter thirdPartAdapter;
    /**
     * Rows built from list replies. Each page appends to this list, and a login broadcast clears
     * it.
     */
    List<ThirdPart_dididache> orders = new ArrayList<>();
    /**
     * Working copy for the type 1 detail chain. Detail handlers edit entries here and copy them
     * back into orders once detailIndex reaches this list's size.
     */
    List<ThirdPart_dididache> detailOrders = new ArrayList<>();
    /**
     * Index of the next type 1 row waiting for a detail reply; the chain is finished when it
     * equals detailOrders.size().
     */
    private int detailIndex = 0;
    /**
     * Page number for type 1 list queries. It starts at 0 and is raised by onRefresh only while
     * the last list reply reported more pages.
     */
    private int orderPage = 0;
    /**
     * Page number for type 4 queries. It starts at 1 and advances after each non-empty type 4
     * reply, so the next refresh asks for the following page.
     */
    private int jdPage = 1;
    /**
     * True once the current query's rows are shown. onRefresh only pages while it is true, and
     * each new query sets it to false.
     */
    private boolean loaded = false;
    /**
     * Source selector: 1, 2 and 4 each accept their own payload class, page numbering and click
     * analytics. It is also the request code for ConsumptionRecordActivity.
     */
    private int thirdPartType = 1;
    /**
     * Last list payload received. onRefresh checks its class, and for type 1 its havenext value,
     * to decide whether another page exists.
     */
    SampleResponseModel lastResponse;
    /**
     * Extra pixels added to the summed row heights in isContentTallerThanScreen.
     */
    private int heightThreshold = 109;
    /**
     * 标记是不是京东的数据源
     */
    private boolean isJdSource = false;

    /**
     * Returns the app-wide session service, so every query from this fragment goes through the
     * same ThirdPartLoginRequest. The cast requires the wrapper to be an EKuaiBaoRequest.
     */
    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return getApiService((EKuaiBaoRequest) request);
    }

    /**
     * Goes through createThirdPartAdapter so the typed thirdPartAdapter field is set to the same
     * object the base class receives.
     */
    @Override
    ListDataAdapter createAdapter(Context context) {
        return createThirdPartAdapter(context);
    }

    /**
     * The adapter receives the type when it is built, so a later change does not reach an adapter
     * that already exists.
     */
    public void setThirdPartType(int thirdPartType) {
        this.thirdPartType = thirdPartType;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * The rc argument is not read.
     */
    public ThirdPartLoginRequest getApiService(EKuaiBaoRequest rc) {
        return getApp().sessionService;
    }

    /**
     * Both actions are acted on in onOtherBroadcast, and only when the intent's type extra equals
     * thirdPartType.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_UPDATE_LOGIN_UI");
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_JD_TOKEN_EXPIRE");
    }

    /**
     * Handles list and detail responses for the active source. Only a payload whose class matches
     * the current thirdPartType is used, and a failed broadcast only closes the loading.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // A missing intent or a failed status only ends the shared "thrid" loading indicator; the
        // list is left unchanged.
        if (intent == null || !BaseManager.getStatus2(intent)) {
            getApp().dismissLoading("thrid");
            return;
        }
        // The payload class picks the branch below. A payload for another source falls through to
        // the shared tail, which may dismiss loading and attach the refresh listener.
        Serializable obj = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (thirdPartType == 1 && obj instanceof TP_GetOrderListResponseModel) {
            TP_GetOrderListResponseModel resp = (TP_GetOrderListResponseModel) obj;
            lastResponse = (SampleResponseModel) obj;
            // An errno of "0" marks success; any other value shows the reply's errmsg instead.
            if (resp.getErrno().equals("0")) {
                // An empty page still runs the code below: the loop adds nothing, and with no rows
                // the detail chain ends at once.
                if ((resp.getOrder_done() == null || resp.getOrder_done().size() == 0)) {
                    ToastManager.peekInstance().showToast("您没有滴滴出行的记录", Toast.LENGTH_SHORT);
                    getApp().dismissLoading("thrid");
                }
                // The pull-to-refresh spinner is closed 1000 ms later rather than at once.
                if (pullListView != null)
                    pullListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }

                    }, 1000);

                AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());
                // The raw JSON array is parsed next to the typed list so each row can keep its
                // source object as its card. Index i must line up in both lists.
                JSONArray orderInfos = parseJsonArray(resp, "order_done");
                for (int i = 0; resp.getOrder_done() != null && i < resp.getOrder_done().size(); i++) {
                    TP_GetOrderListResponseModel.Order o = resp.getOrder_done().get(i);
                    ThirdPart_dididache order = new ThirdPart_dididache();
                    order.setOrderId(o.getOrderId());
                    order.setStatus(o.getHisstatus());
                    order.setFrom_name(o.getFromAddress());
                    order.setTo_name(o.getToAddress());
                    order.setTime(o.getSetuptime());
                    try {
                        // Start and end date both hold the setup time as epoch milliseconds in a
                        // string. If parsing fails, both stay unset and the row is still built.
                        order.setSdate(String.valueOf(DateUtils.parse(o.getSetuptime(), "yyyy-MM-dd HH:mm:ss").getTime()));
                        order.setEdate(String.valueOf(DateUtils.parse(o.getSetuptime(), "yyyy-MM-dd HH:mm:ss").getTime()));
                    } catch (ParseException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    order.setProduct(o.getProduct());
                    // Placeholder cost, shown until this order's detail reply replaces it.
                    order.setCost("加载中");
                    order.setOrderTemplateType("com.ekuaibao.thirdaccountdidi");
                    fillOrderCard(orderInfos, i, order, "didi", "", order.getOrderId());
                    // Closed orders are skipped but still consume an index i, so card lookups stay
                    // aligned with the raw array.
                    if (!"已关闭".equals(o.getHisstatus())) {
                        orders.add(order);
                    }
                }

                // Only the first list reply after a query gives orders to the adapter; if the
                // adapter already has items, it is only refreshed.
                if (!loaded) {
                    if (((ThirdPartAdapter) adapter).getItems() == null) {
                        addItems(orders);
                    } else {
                        ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    }
                    loaded = true;

                }

                // The detail chain restarts from the first row of the whole orders list, which
                // includes rows from earlier pages.
                detailOrders.clear();
                detailOrders.addAll(orders);
                detailIndex = 0;
                // With no rows, detailIndex equals the size (0 == 0), so the list is finalised at
                // once. Otherwise importOrdersFrom reuses stored rows or sends the first detail
                // query, and returns the index it stopped at.
                if (detailOrders.size() >= 0) {
                    if (detailIndex == detailOrders.size()) {
                        orders.clear();
                        orders.addAll(detailOrders);
                        loadImportStatus(orders);
                        loaded = true;
                        ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                        return;
                    } else
                        detailIndex = importOrdersFrom(detailOrders, detailIndex);
                }
            } else {
                getApp().dismissLoading("thrid");
                ToastManager.peekInstance().showToast(resp.getErrmsg(), Toast.LENGTH_SHORT);
            }
        } else if (thirdPartType == 1 && obj instanceof TP_GetOrderDetailResponseModel_1) {
            // First kind of detail reply: it is matched to a row by order id and used only when
            // order and pay result are present.
            TP_GetOrderDetailResponseModel_1 detail = (TP_GetOrderDetailResponseModel_1) obj;
            if (StringUtils2.isEmpty(detail.getErrmsg()) && detail.getOrder() != null && detail.getPayResult() != null) {
                String orderId = detail.getOrder().getOid();
                for (int index = 0; index < detailOrders.size(); index++) {
                    ThirdPart_dididache didache = detailOrders.get(index);
                    if (didache.getOrderId().equals(orderId)) {
                        didache.setFrom_name(detail.getOrder().getFname());
                        didache.setTo_name(detail.getOrder().getTname());
                        if (!StringUtils2.isEmpty(detail.getPayResult().getPay_order_subtitle())) {
                            // Cost is the fee info button title if present, else the fee detail
                            // title, else 0, written as a double. For example, "12.5" gives "12.5"
                            // and two empty titles give "0.0". A non-numeric title makes
                            // parseDouble throw.
                            didache.setCost("" + (StringUtils2.isEmpty(detail.getFeeInfo().getPay_button_title()) ? (StringUtils2.isEmpty(detail.getFeeDetail().getPay_button_title()) ? 0 : Double.parseDouble(detail.getFeeDetail().getPay_button_title())) : Double.parseDouble(detail.getFeeInfo().getPay_button_title())));
                        }
                        // Replaces the card with the reply's raw JSON plus product and time, and
                        // rebuilds the order reference.
                        fillDidiOrderInfo(detail, didache, didache.getOrderId());
                        detailOrders.set(index, didache);
                        break;
                    }
                }
            }
            // Every detail reply advances the chain, even one that failed or matched no row, so
            // one bad reply cannot stall it.
            detailIndex += 1;
            // After the last reply, the edited copies are published to orders, import marks are
            // reloaded and loading ends.
            if (detailIndex == detailOrders.size()) {
                orders.clear();
                orders.addAll(detailOrders);
                loadImportStatus(orders);
                loaded = true;
                getApp().dismissLoading("thrid");
                ((ThirdPartAdapter) adapter).notifyDataSetChanged();
            } else {
                // Otherwise the chain continues at detailIndex through importOrdersFrom. It may
                // skip over rows already stored and returns the index whose detail reply is
                // expected next.
                if (detailIndex == detailOrders.size()) {
                    orders.clear();
                    orders.addAll(detailOrders);
                    loadImportStatus(orders);
                    loaded = true;
                    ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    return;
                } else
                    detailIndex = importOrdersFrom(detailOrders, detailIndex);
            }

        } else if (thirdPartType == 1 && obj instanceof TP_GetOrderDetailResponseModel_3) {
            // This kind of reply carries no order id, so it is matched by the setup time string.
            // If two rows share a time, the first one wins.
            TP_GetOrderDetailResponseModel_3 detail = (TP_GetOrderDetailResponseModel_3) obj;

            if (StringUtils2.isEmpty(detail.getErrmsg()) && detail.getOrder_info() != null) {
                String orderTime = detail.getOrder_info().getSetup_time();
                for (int index = 0; index < detailOrders.size(); index++) {
                    ThirdPart_dididache didache = detailOrders.get(index);
                    if (didache.getTime().equals(orderTime)) {
                        didache.setFrom_name(detail.getOrder_info().getFrom_name());
                        didache.setTo_name(detail.getOrder_info().getTo_name());
                        // Cost becomes the paid price string when one is present; otherwise the
                        // placeholder stays.
                        TP_GetOrderDetailResponseModel_3.Order.Price price = detail.getOrder_info().getPay_success_price();
                        if (price != null && !StringUtils2.isEmpty(price.getPrice())) {
                            didache.setCost(price.getPrice());
                        }

                        fillDidiOrderInfo(detail, didache, didache.getOrderId());
                        detailOrders.set(index, didache);
                        break;
                    }
                }
            }

            // Same chain step as for the first kind, but loading is not dismissed here. The shared
            // tail dismisses it because loaded is now true.
            detailIndex += 1;
            if (detailIndex == detailOrders.size()) {
                orders.clear();
                orders.addAll(detailOrders);
                loadImportStatus(orders);
                loaded = true;
                ((ThirdPartAdapter) adapter).notifyDataSetChanged();
            } else {
                if (detailIndex == detailOrders.size()) {
                    orders.clear();
                    orders.addAll(detailOrders);
                    loadImportStatus(orders);
                    loaded = true;
                    ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    return;
                } else
                    detailIndex = importOrdersFrom(detailOrders, detailIndex);
            }

        } else if (thirdPartType == 1 && obj instanceof TP_GetOrderDetailResponseModel_4) {
            // Fourth kind of reply: it is matched by the base order id and used only when a coupon
            // block is present.
            TP_GetOrderDetailResponseModel_4 detail = (TP_GetOrderDetailResponseModel_4) obj;
            if (StringUtils2.isEmpty(detail.getErrmsg()) && detail.getBase() != null && detail.getCoupon() != null) {
                String orderId = detail.getBase().getOid();
                for (int index = 0; index < detailOrders.size(); index++) {
                    ThirdPart_dididache didache = detailOrders.get(index);
                    if (didache.getOrderId().equals(orderId)) {
                        didache.setFrom_name(detail.getBase().getFrom_name());
                        didache.setTo_name(detail.getBase().getTo_name());
                        // An empty total fee shows a cash-payment label. Otherwise the fee is read
                        // in hundredths, so "1250" becomes 12.5. A non-integer string makes
                        // Long.valueOf throw.
                        if (StringUtils2.isEmpty(detail.getCoupon().getTotal_fee())) {
                            didache.setCost("现金支付");
                        } else {
                            double fee = Long.valueOf(detail.getCoupon().getTotal_fee()) / 100.0;
                            didache.setCost(String.valueOf(fee));
                        }

                        fillDidiOrderInfo(detail, didache, didache.getOrderId());
                        detailOrders.set(index, didache);
                        break;
                    }
                }
            }

            // Same end-of-chain check as for the other detail kinds.
            detailIndex += 1;
            if (detailIndex == detailOrders.size()) {
                orders.clear();
                orders.addAll(detailOrders);
                loadImportStatus(orders);
                loaded = true;
                ((ThirdPartAdapter) adapter).notifyDataSetChanged();
            } else {
                if (detailIndex == detailOrders.size()) {
                    orders.clear();
                    orders.addAll(detailOrders);
                    loadImportStatus(orders);
                    loaded = true;
                    ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    return;
                } else
                    detailIndex = importOrdersFrom(detailOrders, detailIndex);
            }

        } else if (thirdPartType == 2 && obj instanceof TP_GetRideListResponseModel) {
            // Type 2 has no detail chain: each row is complete from the list reply alone.
            TP_GetRideListResponseModel resp = (TP_GetRideListResponseModel) obj;
            lastResponse = (SampleResponseModel) obj;
            // Success needs a non-empty code equal to "0"; otherwise the reply's message is shown.
            if (!StringUtils2.isEmpty(resp.getCode()) && resp.getCode().equals("0")) {
                if (resp.getList() == null || resp.getList().size() == 0) {
                    ToastManager.peekInstance().showToast("您没有嘀嗒拼车的记录", Toast.LENGTH_SHORT);
                }
                if (pullListView != null)
                    pullListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }

                    }, 1000);

                AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());
                JSONArray jsonArray = parseJsonArray(resp, "list");
                for (int i = 0; resp.getList() != null && i < resp.getList().size(); i++) {
                    TP_GetRideListResponseModel.Ride r = resp.getList().get(i);
                    ThirdPart_dididache order = new ThirdPart_dididache();
                    order.setOrderId(r.getId());
                    order.setStatus(r.getStatus());
                    TP_GetRideListResponseModel.Ride.Poi poi = r.getFrom_poi();
                    // Long and short address are joined with no separator between them.
                    order.setFrom_name(poi.getLong_address() + poi.getShort_address());
                    TP_GetRideListResponseModel.Ride.Poi poi2 = r.getTo_poi();
                    order.setTo_name(poi2.getLong_address() + poi2.getShort_address());
                    // Defaults to the current time, so an unparseable create_time still gives a
                    // time to show. The yyyyMMddHHmmss value is rewritten in the same yyyy-MM-dd
                    // HH:mm:ss shape that type 1 rows use.
                    Date d = new Date();
                    try {
                        d = DateUtils.parse(r.getCreate_time(), "yyyyMMddHHmmss");
                    } catch (ParseException e) {
                        Logger.error("ThirdPartListFragment", "Exception", e);
                    }
                    order.setTime(DateUtils.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
                    order.setCost(r.getPrice());
                    fillOrderCard(jsonArray, i, order, "dida", "", order.getOrderId());
                    // Only rides whose status is "onride" are listed.
                    if ("onride".equals(r.getStatus())) {
                        orders.add(order);
                    }
                }

                // Import marks are requested before the rows go to the adapter. Type 2 has a
                // single page, because onRefresh treats this payload class as having no more
                // records.
                if (!loaded) {
                    loadImportStatus(orders);
                    addItems(orders);
                    loaded = true;

                }
            } else {
                getApp().dismissLoading("thrid");
                ToastManager.peekInstance().showToast(resp.getMessage(), Toast.LENGTH_SHORT);
            }
        }


        else if (thirdPartType == 4 && obj instanceof TP_JingDongResponseModel) {
            // Tells applyRecords to use parent-id matching for this source.
            isJdSource = true;
            TP_JingDongResponseModel resp = (TP_JingDongResponseModel) obj;
            lastResponse = (SampleResponseModel) obj;

            // Without a stored session id, the list is emptied and the login prompt opens. The
            // return skips the shared tail, so loading is not dismissed here.
            if (StringUtils2.isEmpty(getApp().getJingdongSid())) {
                thirdPartAdapter.clearItems();
                orders.clear();
                openLoginPage();
                return;
            }

            // A non-empty page builds rows; an empty or missing list means paging has reached its
            // end.
            if (resp != null && resp.getOrderList()!=null && resp.getOrderList().size()>0) {
                JSONArray orderInfos = parseJsonArray(resp, "orderList");
                for (int i = 0; i < resp.getOrderList().size(); i++) {
                    TP_JingDongResponseModel.Orders o = resp.getOrderList().get(i);
                    ThirdPart_dididache order = new ThirdPart_dididache();
                    order.setOrderId(o.getOrderId());
                    order.setCost(o.getPrice());
                    // applyRecords compares stored record names against the parent id when
                    // isImprotMallSuc is set.
                    order.setParentId(o.getParentId());
                    List<TP_JingDongResponseModel.Orders.OrderMsg.WareInfoList> wareInfo = o.getOrderMsg().getWareInfoList();
                    List<ThirdPart_dididache.WareInfoListSave> wareInfoSaved = new ArrayList<ThirdPart_dididache.WareInfoListSave>();
                    // Each ware entry is copied into a WareInfoListSave created from this row.
                    for (TP_JingDongResponseModel.Orders.OrderMsg.WareInfoList w : wareInfo) {
                        ThirdPart_dididache.WareInfoListSave talk = order.new WareInfoListSave();
                        talk.setImageurl(w.getImageurl());
                        talk.setWareId(w.getWareId());
                        talk.setWname(w.getWname());
                        wareInfoSaved.add(talk);
                    }
                    order.setWareInfoList(wareInfoSaved);
                    order.setTime(o.getDataSubmit());
                    try {
                        order.setSdate(String.valueOf(DateUtils.parse(o.getDataSubmit(), "yyyy-MM-dd HH:mm:ss").getTime()));
                        order.setEdate(String.valueOf(DateUtils.parse(o.getDataSubmit(), "yyyy-MM-dd HH:mm:ss").getTime()));
                    } catch (ParseException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    order.setOrderStatus(o.getOrderStatus());
                    order.setOrderTemplateType("com.ekuaibao.thirdaccount.JD");
                    fillOrderCard(orderInfos, i, order, "JD", o.getOrderType(), order.getOrderId());
                    // Cancelled orders are left out of the list.
                    if (!"已取消".equals(o.getOrderStatus())) {
                        orders.add(order);
                    }
                }

                // loadImportStatus is started from a BackgroundExecutor task rather than directly
                // here.
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        loadImportStatus(orders);
                    }
                });
                // Rows go to the adapter only on the first reply for a query, and only if the
                // adapter is empty; otherwise it is just refreshed.
                if (!loaded) {
                    if (((ThirdPartAdapter) adapter).getCount() == 0) {
                        addItems(orders);
                    } else {
                        ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    }
                    loaded = true;
                }
                // Only a non-empty page advances jdPage, so after an empty reply the same page is
                // asked for again next time.
                jdPage += 1;
            } else {
                ToastManager.peekInstance().showToast("您没有更多的记录了", Toast.LENGTH_SHORT);
                getApp().dismissLoading("thrid");
                if (pullListView != null)
                    pullListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }

                    }, 1000);

            }

            // showJdGuide stores false under jdGuideKey, so later type 4 replies skip the guide.
            if (AppPreferences.getInstance(getActivity()).getBoolean("jdGuideKey", true)) {
                showJdGuide();
            }
        }
        // Shared tail for every branch that did not return early.
        if (loaded) {
            getApp().dismissLoading("thrid");
        }
        // The refresh listener is attached only once the rows are taller than the screen.
        if (isContentTallerThanScreen()) {
            initRefreshListener();
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // When no type extra is sent the default is 100, which matches none of 1, 2 or 4, so
            // such broadcasts are ignored.
            int type = intent.getIntExtra("type", 100);
            if (type == thirdPartType) {
                // After a login the list restarts: the page counters reset, and loaded goes false
                // so the next list reply gives rows to the adapter.
                if ("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_UPDATE_LOGIN_UI".equals(action)) {
                    if (listView != null) {
                        orders.clear();
                        orderPage = 0;
                        ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                        listView.setEmptyView(null);
                        getApp().showLoading(getActivity(), R.string.loading, "thrid");
                        //获取京东的数据，是分页获取，所以需要多传一个参数
                        if (type == 4) {
                            // Type 4 pages start at 1; the other types start at 0.
                            jdPage = 1;
                            ((ThirdPartLoginRequest) presenter).queryPage(jdPage, type);
                        } else
                            ((ThirdPartLoginRequest) presenter).queryPage(0, type);
                        loaded = false;
                    }
                } else if ("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_JD_TOKEN_EXPIRE".equals(action)) {
                    // On token expiry, loading ends and the login dialog opens.
                    getApp().dismissLoading("thrid");
                    openLoginPage();
                }
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        // A query starts only when this source's credential is present (token for 1, session id
        // for 4, key for 2) and nothing is loaded yet; otherwise the view stays empty.
        if (
                (thirdPartType == 1 && getApp() != null && !StringUtils2.isEmpty(getApp().getDidiToken()) ||
                        thirdPartType == 4 && getApp() != null && !StringUtils2.isEmpty(getApp().getJingdongSid()) ||
                        thirdPartType == 2 && getApp() != null && !StringUtils2.isEmpty(getApp().getEmptyKey())
                ) && !loaded) {
            getApp().setJdType("" + thirdPartType);
            getApp().showLoading(getActivity(), R.string.loading, "thrid");
            // The first query is posted to a BackgroundExecutor, and its reply arrives later
            // through onUpdateUi.
            new BackgroundExecutor().post(new Runnable() {

                @Override
                public void run() {
                    if (thirdPartType == 4) {
                        jdPage = 1;
                        ((ThirdPartLoginRequest) presenter).queryPage(jdPage, thirdPartType);
                    } else
                        ((ThirdPartLoginRequest) presenter).queryPage(0, thirdPartType);
                }
            });
        }
        return view;
    }

    /**
     * Also stored in thirdPartAdapter so isContentTallerThanScreen and the type 4 branch can reach
     * it with its concrete type.
     */
    ThirdPartAdapter createThirdPartAdapter(Context context) {
        thirdPartAdapter = new ThirdPartAdapter(getActivity(), thirdPartType);
        return thirdPartAdapter;
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        // A row not yet imported opens ConsumptionRecordActivity with the row and the type. The
        // request code is thirdPartType, which onActivityResult checks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThirdPart_dididache t = (ThirdPart_dididache) parent.getItemAtPosition(position);
                if (!t.isImport()) {
                    if (thirdPartType == 1)
                        AnalyticsEvents.logDidiListItem(getContext());
                    else if (thirdPartType == 4)
                        AnalyticsEvents.logJdListItem(getContext());
                    Intent it = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    it.putExtra("thirdpart_data", t);
                    it.putExtra("thirdpart_type", thirdPartType);
                    startActivityForResult(it, thirdPartType);
                } else {
                    // An imported row only shows a message.
                    Toast.makeText(getActivity(), R.string.thirdpart_import_info, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses lastResponse to decide paging. Type 1 advances orderPage only while havenext is "1".
     * Type 4 asks for jdPage, which is already advanced, or opens login if there is no session id.
     * Any other payload shows a no-more-records toast. While loaded is false a query is still
     * running, so a pull only closes the spinner.
     */
    @Override
    protected void onRefresh(PullToRefreshBase v) {
        if (lastResponse != null) {
            if (loaded) {
                if (lastResponse instanceof TP_GetOrderListResponseModel && ((TP_GetOrderListResponseModel) lastResponse).getHavenext().equals("1")) {
                    orderPage += 1;
                    getApp().showLoading(getActivity(), R.string.loading, "thrid");
                    ((ThirdPartLoginRequest) presenter).queryPage(orderPage, 1);
                    loaded = false;
                } else if (lastResponse instanceof TP_JingDongResponseModel) {
                    if (StringUtils2.isEmpty(getApp().getJingdongSid())) {
                        openLoginPage();
                    } else {
                        getApp().showLoading(getActivity(), R.string.loading, "thrid");
                        ((ThirdPartLoginRequest) presenter).queryPage(jdPage, 4);
                        loaded = false;
                    }
                } else {
                    ToastManager.peekInstance().showToast("您没有更多的记录了", Toast.LENGTH_SHORT);
                }
            }
        } else {
            ToastManager.peekInstance().showToast("您没有更多的记录了", Toast.LENGTH_SHORT);
        }
        // The spinner closes after 1000 ms whichever branch ran.
        pullListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }

        }, 1000);
    }

    private void openLoginPage() {
        ThirdPartUtils.showTokenExpiredDialog(getActivity());
    }

    /**
     * Parses the reply's stored raw JSON, adds the row's product and time, and saves it as the
     * card. The order reference is built with an empty order type.
     */
    private void fillDidiOrderInfo(BaseResponseModel resp, ThirdPart_dididache order, String orderId) {
        JSONObject ext = JSON.parseObject(resp.getDidiJson());
        ext.put("order_product", order.getProduct());
        ext.put("order_time", order.getTime());
        order.setCard(ext.toJSONString());
        order.setOrder(buildOrderJson("didi", "", orderId));
    }

    /**
     * The card is the raw array element at index i serialised again, so i must index the same
     * array the typed list came from.
     */
    private void fillOrderCard(JSONArray jsonArray, int i, ThirdPart_dididache order, String type, String orderType, String orderId) {
        order.setCard(JSON.toJSONString(jsonArray.get(i)));
        order.setOrder(buildOrderJson(type, orderType, orderId));
    }

    /**
     * Returns a key-value fragment rather than a full JSON object: the text "order": followed by
     * an object whose source is com.ekuaibao.thirdaccount. plus type. For example, a type T gives
     * the source com.ekuaibao.thirdaccount.T.
     */
    private String buildOrderJson(String type, String orderType, String orderId) {
        JSONObject order = new JSONObject();
        order.put("source", "com.ekuaibao.thirdaccount." + type);
        order.put("orderType", orderType);
        order.put("orderNum", orderId);
        return "\"order\":" + order.toJSONString();
    }

    /**
     * Reads the named array from the reply's raw JSON text rather than from the typed model, so
     * each card keeps every field the server sent.
     */
    private JSONArray parseJsonArray(BaseResponseModel resp, String name) {
        JSONObject json = JSON.parseObject(resp.getJson());
        return JSON.parseArray(json.getString(name));
    }

    /**
     * Walks rows from start. A row already stored locally is replaced by its stored copy and the
     * walk recurses to the next row. The first unstored row triggers one detail query, and its
     * index is returned. At the end, import marks are loaded and orders.size() is returned.
     * Example: rows A (stored) and B (not stored) from start 0 replace A, query B and return 1.
     */
    private int importOrdersFrom(List<ThirdPart_dididache> orders, int start) {

        if (start < orders.size()) {
            NamedRecord record = ThirdPartOperator.loadById(getActivity(), orders.get(start).getOrderId());
            if (record == null) {
                {
                    // this.orders is the field and orders is the parameter. The field is refreshed
                    // so the list shows progress before the detail query goes out.
                    this.orders.clear();
                    this.orders.addAll(orders);
                    ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                    ((ThirdPartLoginRequest) presenter).queryDetail(orders.get(start).getOrderId(), orders.get(start).getProduct(), thirdPartType);
                }

            } else {
                // The stored record's symbol holds the whole row as JSON.
                ThirdPart_dididache order = JSON.parseObject(record.getSymbol(), ThirdPart_dididache.class);
                // The import flag is reset; loadImportStatus sets marks from stored records once
                // the walk reaches the end.
                order.setImport(false);
                orders.set(start, order);
                this.orders.clear();
                this.orders.addAll(orders);
                start += 1;

                if (start >= orders.size()) {
                    loadImportStatus(orders);
                } else
                    start = importOrdersFrom(orders, start);
            }

        }
        return start;
    }

    /**
     * Builds and measures a fresh view for every adapter row with an unspecified size, adds each
     * height plus the divider, and compares the sum with the screen height. Example: 5 rows of 200
     * px with 1 px dividers give 1005, plus 109 gives 1114, which exceeds a 1080 px screen.
     */
    public boolean isContentTallerThanScreen() {
        int screenEnd = ScreenUtils.getScreenHeight(getActivity());
        int contentEnd = 0;
        if (thirdPartAdapter != null && listView != null) {
            int count = thirdPartAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View v = thirdPartAdapter.getView(i, null, listView);
                v.measure(0, 0);
                contentEnd += v.getMeasuredHeight() + listView.getDividerHeight();
            }
        }
        return contentEnd + heightThreshold > screenEnd;
    }

    /**
     * Shows a full-screen guide whose single button closes it. false is stored under jdGuideKey
     * straight away, so the guide does not come back even if it is closed some other way.
     */
    public void showJdGuide() {
        final FullScreenDialog dialog = new FullScreenDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.jd_guide_page, null);
        dialog.showView(view);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AppPreferences.getInstance(getActivity()).putBoolean2("jdGuideKey", false);
    }

    /**
     * A RESULT_OK return from ConsumptionRecordActivity reloads import marks, so the row just
     * saved shows as imported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == thirdPartType) {
            if (resultCode == Activity.RESULT_OK) {
                if (orders != null && orders.size() > 0)
                    loadImportStatus(orders);
            }
        }
    }

    /**
     * Looks up stored records for every row's id on a background thread, then marks matching rows
     * as imported on the main thread. The id string starts with "0", so ids 11 and 12 give
     * "0,11,12" and the list is never empty.
     */
    private void loadImportStatus(final List<ThirdPart_dididache> orders2) {
        new AsyncTask<Void, Void, List<NamedRecord>>() {

            @Override
            protected List<NamedRecord> doInBackground(Void... params) {
                return loadRecords(params);
            }

            @Override
            protected void onPostExecute(List<NamedRecord> result) {
                applyRecords(result);
            }

            protected List<NamedRecord> loadRecords(Void... params) {
                StringBuilder sb = new StringBuilder("0");
                for (ThirdPart_dididache order : orders2) {
                    sb.append(",").append(order.getOrderId());
                }
                return ThirdPartOperator.loadList(getActivity(), sb.toString());
            }

            protected void applyRecords(List<NamedRecord> result) {
                super.onPostExecute(result);

                if (result != null) {
                    for (NamedRecord t : result) {
                        String orderId = t.getName();
                        for (ThirdPart_dididache order : orders2) {
                            // While isImprotMallSuc is set for the type 4 source, a row with
                            // parent "0" matches by its own id and a child row by its parent id.
                            // The first match clears the flag, so later records use plain id
                            // matching.
                            if (AppPreferences.getInstance().getBoolean("isImprotMallSuc", false) && isJdSource) {
                                if (order.getParentId().equals("0")) {
                                    if (order.getOrderId().equals(orderId)) {
                                        order.setImport(true);
                                        AppPreferences.getInstance().putBoolean2("isImprotMallSuc", false);
                                        break;
                                    }
                                } else {
                                    if (order.getParentId().equals(orderId)) {
                                        order.setImport(true);
                                        AppPreferences.getInstance().putBoolean2("isImprotMallSuc", false);
                                        break;
                                    }
                                }
                            } else {
                                // Each record marks at most one row, because the inner loop stops
                                // at the first match.
                                if (order.getOrderId().equals(orderId)) {
                                    order.setImport(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The adapter is refreshed even when result was null or nothing matched.
                if (thirdPartAdapter != null) {
                    thirdPartAdapter.notifyDataSetChanged();
                }
            }

        }.execute(new Void[0]);
    }
}
