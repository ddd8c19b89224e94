/*
 * Shows a paged, pull-to-refresh list of third-party travel orders and lets the user open an order
 * to record it as a consumption. The flow starts when the adapter is created, which sends the
 * first page query through the ThirdPartLoginRequest presenter. The result comes back through
 * onUpdateUi. There, each order becomes a ThirdPart_where row carrying a summary, its raw JSON
 * card and an order JSON, and the row is appended to the shared orderList. markImportedOrders then
 * checks the order IDs against the local database on a background thread and flags rows already
 * imported. A RESULT_OK return from an opened order repeats that check. Because createAdapter
 * queries through the presenter, the presenter must already exist when it runs.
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
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetCtripListResponseModel;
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

public class ThirdPartTravelerListFragment extends BaseThirdListFragment {

    private static ThirdPartTravelerListFragment instance = new ThirdPartTravelerListFragment();

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public BaseManager createManager(HttpStackWrapper httpStackWrapper) {
        // The wrapper is cast to EKuaiBaoRequest, so passing any other HttpStackWrapper throws
        // ClassCastException.
        return createTravelerRequest((EKuaiBaoRequest) httpStackWrapper);
    }

    /**
     * Left empty, so this fragment adds no actions to the filter.
     */
    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    @Override
    ListDataAdapter createAdapter(Context context) {
        // Besides building the adapter, this triggers the first page query and shows the loading
        // indicator.
        return createTravelerAdapter(context);
    }

    /**
     * Both loadFirstPage and onUpdateUi act only when this is 7. It also serves as the request
     * code for startActivityForResult, which onActivityResult compares against.
     */
    private int thirdPartType = 7;

    public void setThirdPartType(int type) {
        this.thirdPartType = type;
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Rows already marked imported cannot be opened again; they only show an
                // informational toast.
                ThirdPart_where thirdPart_where = (ThirdPart_where) parent.getItemAtPosition(position);
                if (!thirdPart_where.isImport()) {

                    if(thirdPartType==7){
                        AnalyticsEvents.logCtripListItem(getContext());
                    }

                    AnalyticsEvents.logCtripListItem(getContext());
                    Intent intent = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    // The row is converted before being passed on. The type extra and the request
                    // code both carry thirdPartType, so the result can be matched later.
                    intent.putExtra("thirdpart_data", ThirdPartUtils.convertToDididache(thirdPart_where));
                    intent.putExtra("thirdpart_type", thirdPartType);
                    startActivityForResult(intent,thirdPartType);
                } else {
                    Toast toast = Toast.makeText(getActivity(), R.string.thirdpart_import_info,Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                }
            }
        });
    }

    @Override
    void onRefresh(PullToRefreshBase refreshView){
        // A refresh that arrives too soon after the previous one sends no query, but the pull
        // indicator below is still closed.
        if (!FastClickGuard.isFastClick()) {
            getApp().showLoading(getActivity(), R.string.loading, "thrid");
            ((ThirdPartLoginRequest) presenter).queryPage(pageIndex, 7);
        }
        // The indicator is closed after 1000 ms whether or not a request was sent or answered.
        pullListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for this fragment's request code triggers a recheck. The whole
        // list is rechecked rather than the single opened row.
        if (requestCode == thirdPartType && resultCode == Activity.RESULT_OK) {
            markImportedOrders(orderList);
        }
    }



    /**
     * Starts at 1, is reset to 1 by loadFirstPage, and advances only after a page is fully
     * processed. Each pull therefore asks for the next unseen page.
     */
    private int pageIndex = 1;

    /**
     * Accumulates rows from every loaded page. Later pages append here and the adapter is only
     * notified, so it is never rebuilt.
     */
    private ArrayList<ThirdPart_where> orderList = new ArrayList<>();

    WhereAdapter createTravelerAdapter(Context context) {
        loadFirstPage();
        return new WhereAdapter(getActivity());
    }


    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent == null)
            return;
        // Loading is dismissed before the status check, so the spinner also closes when the
        // request failed.
        boolean status = BaseManager.getStatus2(intent);
        getApp().dismissLoading("thrid");
        if (!status)
            return;
        Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        // A missing payload is taken as the end of the list: a toast is shown and pageIndex stays
        // the same.
        if (data == null) {
            ToastManager.peekInstance().showToast("您没有更多的记录了", 0);
            return;
        }

        try {
            // Any other payload type, or any other thirdPartType, is ignored with no message.
            if (thirdPartType == 7 && data instanceof TP_GetCtripListResponseModel) {
                TP_GetCtripListResponseModel data1 = (TP_GetCtripListResponseModel) data;
                // A missing order list or an ack other than "Success" clears the stored
                // credentials with three empty strings and shows the token-expired dialog. If
                // getResponseStatus() returns null, the exception lands in the catch below.
                if (data1 == null || data1.getOrderEnities() == null || !data1.getResponseStatus().getAck().equals("Success")) {
                    getApp().saveCtrip("", "", "");
                    ThirdPartUtils.showTokenExpiredDialog(getActivity());
                    return;
                }
                // A zero total only adds a toast; processing continues over the possibly empty
                // list.
                if (data1.getTotalCount() == 0) {
                    ToastManager.peekInstance().showToast("您没有携程的记录", 0);
                }
                if (pullListView != null)
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 1000);

                AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());

                // The loop index is kept because fillOrderDetail uses it to pick the matching
                // element of the raw JSON array.
                for (int i = 0; i < data1.getOrderEnities().size(); i++) {
                    TP_GetCtripListResponseModel.OrderEnities orderEnities = data1.getOrderEnities().get(i);

                    ThirdPart_where thirdPart_where = new ThirdPart_where();
                    thirdPart_where.setPlatformType("ctrip");
                    thirdPart_where.setOrderID(orderEnities.getOrderID());
                    thirdPart_where.setPrice(String.valueOf(orderEnities.getOrderTotalPrice()));

                    // The first non-empty item list decides the row type, checked in the order
                    // train, flight, car, hotel, and only its first item is read. An order with
                    // none of these keeps only platform, ID and price. Info example: status "S",
                    // date "D" and number "G1" give "S | D G1"; an empty status gives "D G1".
                    if (orderEnities.getTrainOrderItems() != null && orderEnities.getTrainOrderItems().size() > 0) {
                        thirdPart_where.setAddress(orderEnities.getTrainOrderItems().get(0).getDepartureStation() + "-"
                                + orderEnities.getTrainOrderItems().get(0).getArrivalStation());
                        thirdPart_where.setInfo(
                                (StringUtils2.isEmpty(orderEnities.getOrderStatusName()) ? "" : (orderEnities.getOrderStatusName() + " | "))
                                        + orderEnities.getTrainOrderItems().get(0).getDepartureDateStr() + " " + orderEnities.getTrainOrderItems().get(0).getTrainNumber());
                        thirdPart_where.setType("train");
                        thirdPart_where.setImport(false);
                        thirdPart_where.setTime(orderEnities.getTrainOrderItems().get(0).getDepartureDateStr());
                    } else if (orderEnities.getFlightOrderItems() != null && orderEnities.getFlightOrderItems().size() > 0) {
                        thirdPart_where.setAddress(orderEnities.getFlightOrderItems().get(0).getDepartureCity() + "-"
                                + orderEnities.getFlightOrderItems().get(0).getArrivalCity());
                        thirdPart_where.setInfo(
                                (StringUtils2.isEmpty(orderEnities.getOrderStatusName()) ? "" : (orderEnities.getOrderStatusName() + " | "))
                                        + orderEnities.getFlightOrderItems().get(0).getDepartureDateTimeStr() + " " + orderEnities.getFlightOrderItems().get(0).getFlightNo());
                        thirdPart_where.setType("plane");
                        thirdPart_where.setImport(false);
                        thirdPart_where.setTime(orderEnities.getFlightOrderItems().get(0).getDepartureDateTimeStr());
                    } else if (orderEnities.getQicheOrderItems() != null && orderEnities.getQicheOrderItems().size() > 0) {
                        thirdPart_where.setAddress(orderEnities.getQicheOrderItems().get(0).getProductName());
                        thirdPart_where.setInfo(
                                (StringUtils2.isEmpty(orderEnities.getOrderStatusName()) ? "" : (orderEnities.getOrderStatusName() + " | "))
                                        + orderEnities.getQicheOrderItems().get(0).getDepartureDateStr() + " " + orderEnities.getQicheOrderItems().get(0).getCarType());
                        thirdPart_where.setType("car");
                        thirdPart_where.setImport(false);
                        // For car rows the time comes from getDepartureDate, while the info text
                        // uses getDepartureDateStr.
                        thirdPart_where.setTime(orderEnities.getQicheOrderItems().get(0).getDepartureDate());
                    } else if (orderEnities.getHotelOrderItems() != null && orderEnities.getHotelOrderItems().size() > 0) {
                        thirdPart_where.setAddress(orderEnities.getHotelOrderItems().get(0).getProductName());
                        thirdPart_where.setInfo(
                                (StringUtils2.isEmpty(orderEnities.getOrderStatusName()) ? "" : (orderEnities.getOrderStatusName() + " | "))
                                        + orderEnities.getHotelOrderItems().get(0).getCheckInDate() + "~" + orderEnities.getHotelOrderItems().get(0).getCheckOutDate());
                        thirdPart_where.setType("hotel");
                        // For hotels the time is the same "checkIn~checkOut" range shown at the
                        // end of the info text.
                        thirdPart_where.setTime(orderEnities.getHotelOrderItems().get(0).getCheckInDate() + "~" + orderEnities.getHotelOrderItems().get(0).getCheckOutDate());
                        thirdPart_where.setImport(false);
                    }

                    // Orders whose status name equals this literal are left out of the list. The
                    // index still advances, so the JSON array stays aligned with the typed list.
                    if(!"已取消".equals(orderEnities.getOrderStatusName())) {
                        // The raw response JSON is read under the "OrderEnities" key so the
                        // untyped element for position i can be stored as the row's card.
                        JSONArray orderArray = parseOrderArray(data1, "OrderEnities");
                        fillOrderDetail(orderArray, i, thirdPart_where, "ctrip", orderEnities.getBizType(), thirdPart_where.getOrderID());
                        orderList.add(thirdPart_where);
                    }
                }
                // The import check runs over the whole accumulated list each time a page arrives,
                // not just the new rows.
                markImportedOrders(orderList);
                // The first non-empty page hands the list to the adapter; later pages only refresh
                // the view.
                if (((WhereAdapter) adapter).getCount() == 0) {
                    addItems(orderList);
                } else {
                    ((WhereAdapter) adapter).notifyDataSetChanged();
                }
                pageIndex++;
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. Rows added before the failure stay in
            // orderList, and pageIndex does not advance.
            Logger.error(ThirdPartTravelerListFragment.class.getSimpleName(), "Exception", e);
        }
    }


    /**
     * The loading indicator is shown for every type, but the query is sent only when thirdPartType
     * is 7.
     */
    private void loadFirstPage() {
        getApp().showLoading(getActivity(), R.string.loading, "thrid");
        if(thirdPartType==7) {
            pageIndex = 1;
            ((ThirdPartLoginRequest) presenter).queryPage(pageIndex, thirdPartType);
        }
    }

    public ThirdPartLoginRequest createTravelerRequest(EKuaiBaoRequest eKuaiBaoRequest) {
        return new ThirdPartLoginRequest(getActivity(), eKuaiBaoRequest);
    }

    /**
     * Returns null when the response carries no JSON text, which makes fillOrderDetail leave the
     * row without card and order data.
     */
    private JSONArray parseOrderArray(BaseResponseModel model, String key) {
        String json = model.getJson();
        if (!StringUtils2.isEmpty(json)) {
            JSONObject obj = JSON.parseObject(json);
            String orderjson = obj.getString(key);
            return JSON.parseArray(orderjson);
        }
        return null;
    }

    /**
     * With a null array the row gets neither card nor order. The index is assumed to match the
     * typed list; if it is out of range, the exception is caught in onUpdateUi.
     */
    private void fillOrderDetail(JSONArray array, int i, ThirdPart_where oi, String source, String orderType, String orderNum) {
        if (array == null)
            return;
        oi.setCard(JSON.toJSONString(array.get(i)));
        oi.setOrder(buildOrderJson(source, orderType, orderNum));
    }

    /**
     * Runs the database lookup in doInBackground, then flags matching rows and notifies the
     * adapter in onPostExecute on the main thread.
     */
    private void markImportedOrders(final List<ThirdPart_where> orderList) {
        new AsyncTask<Void, Void, List<NamedRecord>>() {
            @Override
            protected List<NamedRecord> doInBackground(Void... voids) {
                // The IDs form a comma-separated string that starts with "0": for IDs A1 and B2 it
                // is "0,A1,B2", and for an empty list it is just "0".
                StringBuilder orderIds = new StringBuilder("0");
                for (ThirdPart_where where : orderList) {
                    orderIds.append(",").append(where.getOrderID());
                }
                return ThirdPartOperator.loadList(getActivity(), orderIds.toString());
            }

            @Override
            protected void onPostExecute(List<NamedRecord> importedOrders) {
                super.onPostExecute(importedOrders);
                if (importedOrders != null) {
                    for (NamedRecord or : importedOrders) {
                        // A record matches a row when the record's name equals the row's order ID.
                        // Only the first matching row is flagged.
                        String orderId = or.getName();
                        for (ThirdPart_where where : orderList) {
                            if (where.getOrderID().equals(orderId)) {
                                where.setImport(true);
                                break;
                            }
                        }
                    }
                }
                // The null check allows the lookup to finish before the adapter exists.
                if (adapter != null) {
                    ((WhereAdapter) adapter).notifyDataSetChanged();
                }
            }
        }.execute();
    }


    /**
     * Returns a key-value fragment rather than a complete JSON document. Source "ctrip", type "T"
     * and number "N" give "order":{...} holding source "com.ekuaibao.thirdaccount.ctrip",
     * orderType "T" and orderNum "N".
     */
    private String buildOrderJson(String source, String orderType, String orderNum) {
        JSONObject data = new JSONObject();
        data.put("source", "com.ekuaibao.thirdaccount." + source);
        data.put("orderType", orderType);
        data.put("orderNum", orderNum);
        return "\"order\":" + data.toJSONString();
    }
}
