/*
 * Shows a paged list of flight, train or hotel orders from the "baoku" platform, one category at a
 * time as chosen by orderType, and lets the user import orders not yet imported. Creating the
 * adapter sends the first page request through the ThirdPartLoginRequest presenter, and
 * pull-to-refresh requests the current pageNo. Each result broadcast reaches onUpdateUi, which
 * maps the JSON records to ThirdPart_where items, appends the kept ones to pendingOrders and
 * advances pageNo. checkImported then flags items whose order IDs are already stored locally. It
 * runs after every page and again after a successful return from ConsumptionRecordActivity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.json.response.TP_BaokuFlight;
import com.belrerix.ekuaibao.json.response.TP_BaokuHotel;
import com.belrerix.ekuaibao.json.response.TP_BaokuResponseModel;
import com.belrerix.ekuaibao.json.response.TP_BaokuTrain;
import com.belrerix.ekuaibao.model.ThirdPart_where;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.adapter.WhereAdapter;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartBaoKuListFragment extends BaseThirdListFragment {
    /**
     * Selects the order category: 1 flights, 2 trains, 3 hotels. onUpdateUi only parses a response
     * that matches it, and getOrderTypeCode turns it into the request code. buildAdapter sends the
     * first query with whatever value is set at that moment, so a later setOrderType only affects
     * later queries.
     */
    private int orderType = 1;
    /**
     * Page sent with the next request. reloadFirstPage resets it to 1, and it grows by one after
     * each "Success" response.
     */
    private int pageNo = 1;
    /**
     * Collects the kept orders from every loaded page. It is never cleared here. This list fills
     * the adapter and is rechecked for import status.
     */
    private ArrayList<ThirdPart_where> pendingOrders = new ArrayList<>();

    /**
     * The HTTP stack is cast to EKuaiBaoRequest, so any other subtype throws ClassCastException
     * here.
     */
    @Override
    public BaseManager createManager(HttpStackWrapper httpManger) {
        return createBaoKuPresenter((EKuaiBaoRequest) httpManger);
    }

    @Override
    ListDataAdapter createAdapter(Context context) {
        return buildAdapter(context);
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Serializable IntentData = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (IntentData != null && IntentData instanceof TP_BaokuResponseModel) {
                    getApp().dismissLoading("third");
                    TP_BaokuResponseModel baokuResponse = (TP_BaokuResponseModel) IntentData;
                    try {
                        // Only a code of exactly "Success" is parsed. Any other code shows the
                        // server message as a toast and leaves pageNo unchanged.
                        if (!StringUtils2.isEmpty(baokuResponse.getCode()) && baokuResponse.getCode().equals("Success")) {
                            String resultInfo = baokuResponse.getResultInfo();
                            // Exceptions from parsing or from the mapping below are caught and
                            // logged. In that case pageNo is not advanced, though items added
                            // before the failure stay in pendingOrders.
                            JSONArray jsonArray = JSON.parseArray(resultInfo);

                            // The branch is chosen by a substring test on the raw JSON together
                            // with orderType. For example, orderType 2 with a payload containing
                            // "Station" takes the train branch. If no branch matches, nothing is
                            // added, but the analytics event still fires and pageNo still
                            // advances.
                            if (StringUtils2.isNotEmpty(resultInfo) && resultInfo.contains("airorderid") && orderType == 1) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    TP_BaokuFlight baokuFlight = jsonArray.getObject(i, TP_BaokuFlight.class);
                                    ThirdPart_where part_where = new ThirdPart_where();
                                    part_where.setOrderID(baokuFlight.getAirorderid());
                                    // Only the first segment is read, and substring(0, 10) keeps
                                    // the first ten characters as the date part. A flight with no
                                    // segments, or a departure string shorter than ten characters,
                                    // throws and ends the page in the catch block.
                                    part_where.setTime(baokuFlight.getSegmentPojos().get(0).getDeptdate().substring(0, 10));
                                    part_where.setPrice(baokuFlight.getTotalPrice());
                                    part_where.setAddress(baokuFlight.getSegmentPojos().get(0).getOrgname() + "-" +
                                            baokuFlight.getSegmentPojos().get(0).getDstname());
                                    part_where.setInfo(baokuFlight.getTotalStatus() + " | " + baokuFlight.getSegmentPojos()
                                            .get(0).getDeptdate().substring(0, 10) + " " +
                                            baokuFlight.getSegmentPojos().get(0).getFlightnum() + " " +
                                            baokuFlight.getSegmentPojos().get(0).getCabincode());
                                    part_where.setType("plane");
                                    part_where.setImport(false);

                                    // Builds the order reference from the type and order ID
                                    // already set, so setType and setOrderID must run before this
                                    // call.
                                    fillOrderFields(jsonArray, i, part_where, "baoku");

                                    // Flights whose total status equals the cancelled literal are
                                    // dropped. Every other status is kept.
                                    if (!"已取消".equals(baokuFlight.getTotalStatus())) {
                                        pendingOrders.add(part_where);
                                    }
                                }
                            } else if (StringUtils2.isNotEmpty(resultInfo) && resultInfo.contains("Station") && orderType == 2) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    TP_BaokuTrain baokuTrain = jsonArray.getObject(i, TP_BaokuTrain.class);
                                    ThirdPart_where part_where = new ThirdPart_where();
                                    part_where.setOrderID(baokuTrain.getOrderId());
                                    part_where.setTime(baokuTrain.getSegment()
                                            .getFromDate().substring(0, 10));
                                    part_where.setPrice(baokuTrain.getTotalMoney());
                                    part_where.setAddress(baokuTrain.getSegment().getFromStation() + "-" +
                                            baokuTrain.getSegment().getArriveStation());
                                    // An empty fail reason means success. A null reason shows as
                                    // failed and the order is not kept below.
                                    part_where.setInfo(("".equals(baokuTrain.getFailReason()) ? "成功" : "失败") + " | " +
                                            baokuTrain.getSegment().getFromDate().substring(0, 10) +
                                            " " + baokuTrain.getSegment().getTrainCode());
                                    part_where.setType("train");
                                    part_where.setImport(false);

                                    fillOrderFields(jsonArray, i, part_where, "baoku");

                                    if ("".equals(baokuTrain.getFailReason())) {
                                        pendingOrders.add(part_where);
                                    }
                                }
                            } else if (StringUtils2.isNotEmpty(resultInfo) && resultInfo.contains("hotel") && orderType == 3) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    TP_BaokuHotel baokuHotel = jsonArray.getObject(i, TP_BaokuHotel.class);
                                    ThirdPart_where part_where = new ThirdPart_where();
                                    part_where.setOrderID(baokuHotel.getBaokuOrderNo());
                                    // For hotels, time is a check-in~check-out range used as
                                    // returned, without truncating to ten characters.
                                    part_where.setTime(baokuHotel.getCheckInDate() + "~" + baokuHotel.getCheckOutDate());
                                    part_where.setPrice(String.valueOf(baokuHotel.getTotleprice()));
                                    part_where.setAddress(baokuHotel.getHotelName());
                                    part_where.setInfo(baokuHotel.getOrderStatusValue() + " | " +
                                            baokuHotel.getCheckInDate() + "~" + baokuHotel.getCheckOutDate() + " "
                                            + baokuHotel.getHotelRoomName());
                                    part_where.setType("hotel");
                                    part_where.setImport(false);

                                    fillOrderFields(jsonArray, i, part_where, "baoku");

                                    if (!"已取消".equals(baokuHotel.getOrderStatusValue())) {
                                        pendingOrders.add(part_where);
                                    }
                                }
                            }
                            AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());

                            // Runs asynchronously, so import flags are set after the adapter is
                            // filled. The lookup notifies the adapter again when it finishes.
                            checkImported(pendingOrders);

                            // Items are handed to the adapter only while it is empty. On later
                            // pages the new entries go into pendingOrders and the adapter is only
                            // notified.
                            if (((WhereAdapter) adapter).getCount() == 0) {
                                addItems(pendingOrders);
                            } else {
                                ((WhereAdapter) adapter).notifyDataSetChanged();
                            }
                            pageNo++;
                            return;
                        }
                        ToastManager.peekInstance().showToast(baokuResponse.getMessage(), Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        Logger.error("ThirdPartBaoKuListFragment", "Exception", e);
                    }
                    return;
                }
                ToastManager.peekInstance().showToast("您没有更多的记录了", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Creating the adapter also sends the first page request, so the presenter must already exist
     * when createAdapter runs.
     */
    WhereAdapter buildAdapter(Context context) {
        reloadFirstPage();
        return new WhereAdapter(getActivity());
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ThirdPart_where part_where = (ThirdPart_where) parent.getItemAtPosition(position);
                // The platform type is set on every click so the converted record carries "baoku".
                part_where.setPlatformType("baoku");
                // An item not yet imported opens ConsumptionRecordActivity with request code 8,
                // and an OK result there triggers the recheck in onActivityResult. An imported
                // item only shows the already-imported toast.
                if (!part_where.isImport()) {
                    AnalyticsEvents.logBaokuListItem(getContext());
                    Intent intent = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    intent.putExtra("thirdpart_data", ThirdPartUtils.convertToDididache(part_where));
                    intent.putExtra("thirdpart_type", 8);
                    startActivityForResult(intent, 8);
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), R.string.thirdpart_import_info, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
        });
    }

    @Override
    void onRefresh(PullToRefreshBase refreshView) {
        // The fast-click guard only suppresses the request. The refresh indicator is always closed
        // one second later, so a suppressed pull does not leave it spinning.
        if (!FastClickGuard.isFastClick()) {
            getApp().showLoading(getActivity(), R.string.loading, "third");
            ((ThirdPartLoginRequest) presenter).queryPage(pageNo, getOrderTypeCode(orderType));
        }
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    public ThirdPartLoginRequest createBaoKuPresenter(EKuaiBaoRequest httpStack) {
        return new ThirdPartLoginRequest(getActivity(), httpStack);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    private void reloadFirstPage() {
        // The loading dialog is keyed by sessionId here, while onUpdateUi dismisses the "third"
        // tag.
        getApp().showLoading(getActivity(), R.string.loading, sessionId);
        pageNo = 1;
        ((ThirdPartLoginRequest) presenter).queryPage(pageNo, getOrderTypeCode(orderType));
    }

    /**
     * Maps orderType to the presenter's type code: 1 gives 8, 2 gives 9, 3 gives 10, and any other
     * value gives 0.
     */
    private int getOrderTypeCode(int type) {
        switch (type) {
            case 1:
                return 8;
            case 2:
                return 9;
            case 3:
                return 10;
            default:
                return 0;
        }
    }

    private void fillOrderFields(JSONArray object, int i, ThirdPart_where part_where, String platform) {
        if (object != null) {
            // Element i is serialized back to JSON and stored as the card. A null array leaves
            // both card and order unset.
            part_where.setCard(JSON.toJSONString(object.get(i)));

            // do baoku json string
            part_where.setOrder(buildOrderJson(platform, part_where.getType(), part_where.getOrderID()));
        }
    }

    /**
     * 因为已经导入了就不能再导入。所以需要取出数据库的数据然后进行匹配，再进行设置
     */
    private void checkImported(final List<ThirdPart_where> orderList) {
        // The database lookup runs in doInBackground. Flagging the items and notifying the adapter
        // happen in onPostExecute, on the UI thread.
        new AsyncTask<Void, Void, List<NamedRecord>>() {
            @Override
            protected List<NamedRecord> doInBackground(Void... params) {
                // The ID string always starts with "0", so it is never empty. IDs A1 and B2 give
                // "0,A1,B2", and an empty list gives "0".
                StringBuilder inBuilder = new StringBuilder("0");
                for (ThirdPart_where part_where : orderList) {
                    inBuilder.append(",").append(part_where.getOrderID());
                }
                return ThirdPartOperator.loadList(getActivity(), inBuilder.toString());
            }

            @Override
            protected void onPostExecute(List<NamedRecord> records) {
                super.onPostExecute(records);
                if (records != null) {
                    for (NamedRecord record : records) {
                        // Each stored record's name is compared with the order IDs. Only the first
                        // matching item is flagged before the inner loop breaks, so a repeated ID
                        // leaves later copies unflagged.
                        String orderId = record.getName();
                        // 找到对应的实体，标记其已导入
                        for (ThirdPart_where part_where : orderList) {
                            if (part_where.getOrderID().equals(orderId)) {
                                part_where.setImport(true);
                                break;
                            }
                        }
                    }
                }
                // The adapter is notified even when the lookup returned null.
                if (adapter != null) {
                    ((WhereAdapter) adapter).notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Returns a key-value fragment, not a complete JSON object. For platform "baoku", type "train"
     * and ID X1, it yields "order": followed by an object whose source is
     * com.ekuaibao.thirdaccount.baoku, orderType train and orderNum X1.
     */
    private String buildOrderJson(String platform, String type, String orderID) {
        JSONObject object = new JSONObject();
        object.put("source", "com.ekuaibao.thirdaccount." + platform);
        object.put("orderType", type);
        object.put("orderNum", orderID);
        return "\"order\":" + object.toJSONString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the item click. Only an OK result with orders loaded reruns the
        // import check over all of pendingOrders.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK &&
                pendingOrders != null && pendingOrders.size() > 0) {
            checkImported(pendingOrders);
        }
    }
}
