/*
 * Shows the user's 12306 train orders as importable expense items, either orders with issued
 * tickets (listType 11) or orders with paid tickets (listType 12). Creating the adapter starts
 * loading: loadData shows a loading indicator and asks the presenter for the current page of the
 * current type. The reply comes back in onUpdateUi as an Intent. Each order's matching tickets are
 * folded into one ThirdPart_where item, which is added to that type's list. markImported then
 * checks a local store in the background and flags orders already imported. Tapping an unimported
 * item opens ConsumptionRecordActivity for a result, and a successful return repeats the import
 * check.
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
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.json.response.TP_12306ResponseModel;
import com.belrerix.ekuaibao.json.response.TP_12306_UnTicktesResponseModel;
import com.belrerix.ekuaibao.model.ThirdPart_where;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.adapter.WhereAdapter;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class ThirdPart12306ListFragment extends BaseThirdListFragment {

    /**
     * Selects which orders are shown: 11 means issued tickets and 12 means paid tickets. It also
     * serves as the request code in startActivityForResult, which onActivityResult reads back.
     * loadData reads it, so setListType must run before the adapter is created for the first query
     * to use the chosen type.
     */
    private int listType = 11;
    private static ThirdPart12306ListFragment instance = new ThirdPart12306ListFragment();

    public void setListType(int type) {
        this.listType = type;
    }

    /**
     * No actions are added, so the filter keeps whatever the caller put into it.
     */
    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    ListDataAdapter createAdapter(Context context) {
         // The adapter is not only built here: newListAdapter also sends the first page request.
         return newListAdapter(context);
    }

    /**
     * Page counters for each type, starting at 0 and passed to queryPage. Each advances only after
     * a reply of its type that contains orders.
     */
    private int issuedPage = 0;
    private int paidPage = 0;
    /**
     * Items gathered across every page of each type; nothing in this class removes entries.
     */
    private ArrayList<ThirdPart_where> issuedList = new ArrayList<ThirdPart_where>();
    private ArrayList<ThirdPart_where> paidList = new ArrayList<ThirdPart_where>();
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // The loading indicator keyed "thrid" is dismissed for any non-null reply, whether or
            // not the status is OK.
            boolean isOK = BaseManager.getStatus2(intent);
            getApp().dismissLoading("thrid");
            if (isOK) {
                Serializable response = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (response != null) {
                    // Both the list type and the reply class must match, so a reply of the other
                    // model is ignored apart from the loading dismissal.
                    if (listType == 11 && response instanceof TP_12306ResponseModel) {
                        // The pull-to-refresh spinner is closed one second after the reply, not at
                        // once.
                        if (pullListView != null) pullListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullListView.onRefreshComplete();
                            }
                        }, 1000);
                        AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());
                        final TP_12306ResponseModel responses = ((TP_12306ResponseModel) response);
                        String[] messages = responses.getMessages();
                        if (messages != null && messages.length > 0) {
                            for (int i = 0; i < messages.length; i++) {
                                // A "user not logged in" message clears the stored 12306 key and
                                // drops the whole reply. Unlike the paid branch, no dialog is
                                // shown here.
                                if ("用户未登录".equals(messages[i])) {
                                    getApp().set12306Key("");
                                    return;
                                }
                            }
                        }
                        TP_12306ResponseModel.Data data = responses.getData();
                        if (data != null) {
                            List<TP_12306ResponseModel.Data.OrderDTODataList> orderDTODataList = data.getOrderDTODataList();
                            if (data != null && orderDTODataList != null && orderDTODataList.size() > 0) {
                                for (int i = 0; i < orderDTODataList.size(); i++) {
                                    int num = 0;
                                    float price = 0;
                                    final ThirdPart_where tp_where = new ThirdPart_where();
                                    TP_12306ResponseModel.Data.OrderDTODataList orderDTO = orderDTODataList.get(i);
                                    List<TP_12306ResponseModel.Data.OrderDTODataList.Tickets> ticketsList = orderDTO.getTickets();
                                    tp_where.setOrderID(orderDTO.getSequence_no());
                                    String start = "";
                                    String end = "";
                                    String info = "";
                                    // Only tickets whose status is "issued" count. Prices are
                                    // summed, while stations and date are overwritten, so the last
                                    // matching ticket wins. Example: three tickets, two of them
                                    // issued at "54.5" each, give num 2 and price 109.0.
                                    // Float.valueOf throws NumberFormatException on a price text
                                    // that is not a number.
                                    for (int j = 0; j < ticketsList.size(); j++) {
                                        if ("已出票".equals(ticketsList.get(j).getTicket_status_name())) {
                                            num++;
                                            price = price + Float.valueOf(ticketsList.get(j).getStr_ticket_price_page());
                                            start = ticketsList.get(j).getStationTrainDTO().getFrom_station_name();
                                            end = ticketsList.get(j).getStationTrainDTO().getTo_station_name();
                                            info = ticketsList.get(j).getStart_train_date_page();
                                        }
                                    }
                                    // The "X<count>" suffix is added only when more than one
                                    // ticket matched. With exactly one match there is no suffix,
                                    // and with none the info text is left unset.
                                    if (num > 1) {
                                        tp_where.setInfo("已出票 | " + info + " " + orderDTO.getTrain_code_page() + "   X" + num);
                                    } else if (num > 0) {
                                        tp_where.setInfo("已出票 | " + info + " " + orderDTO.getTrain_code_page());
                                    }

                                    // These fields are filled even when num is 0, but such items
                                    // are never added to the list.
                                    tp_where.setTime(info);
                                    tp_where.setAddress(start + "-" + end);
                                    tp_where.setPrice(String.valueOf(price));
                                    tp_where.setType("train");
                                    tp_where.setImport(false);
                                    tp_where.setPlatformType("12306");
                                    if (num > 0) {
                                        issuedList.add(tp_where);

                                        // The raw reply JSON is parsed again for each matching
                                        // order. Index i selects the element of the raw
                                        // OrderDTODataList array at the same position as the typed
                                        // order.
                                        JSONObject jsonObject = JSON.parseObject(responses.getJson());
                                        JSONObject jsonobj = JSON.parseObject(jsonObject.getString("data"));
                                        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(jsonobj.getString("OrderDTODataList"));

                                        attachOrderInfo(jsonArray, i, tp_where, "12306", " ", tp_where.getOrderID());
                                    }
                                }
                                // The whole accumulated list is re-checked, not just this page.
                                // The flags arrive asynchronously, after the adapter update below.
                                markImported(issuedList);
                                // Items are handed to the adapter through addItems only while it
                                // is empty. On later pages only a data-changed signal is sent.
                                if (((WhereAdapter) adapter).getCount() == 0 ) {
                                    /** 封装交通工具 */
                                    addItems(issuedList);
                                } else {
                                    ((WhereAdapter) adapter).notifyDataSetChanged();
                                }
                                // An empty order list leaves the page counter unchanged, so the
                                // next request asks for the same page.
                                issuedPage++;
                            } else {
                                // Shown when the reply has data but no orders. A reply with no
                                // data object at all shows nothing.
                                ToastManager.peekInstance().showToast("您没有12306的记录", 0);
                            }
                        }
                    } else if (listType == 12 && response instanceof TP_12306_UnTicktesResponseModel) {
                        if (pullListView != null) pullListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullListView.onRefreshComplete();
                            }
                        }, 1000);
                        AnalyticsEvents.logThirdPartyImportRecordSuccess(getActivity());
                        final TP_12306_UnTicktesResponseModel responses = ((TP_12306_UnTicktesResponseModel) response);
                        String[] messages = responses.getMessages();
                        if (messages != null && messages.length > 0) {
                            for (int i = 0; i < messages.length; i++) {
                                if ("用户未登录".equals(messages[i])) {
                                    getApp().set12306Key("");
                                    if (getActivity() != null) {
                                        ThirdPartUtils.showTokenExpiredDialog(getActivity());
                                    }
                                    return;
                                }
                            }
                        }

                        TP_12306_UnTicktesResponseModel.Data data = responses.getData();
                        if (data != null) {
                            List<TP_12306_UnTicktesResponseModel.Data.OrderDTODataList> orderDTODataList = data.getOrderDTODataList();
                            if (data != null && orderDTODataList != null && orderDTODataList.size() > 0) {
                                for (int i = 0; i < orderDTODataList.size(); i++) {
                                    int num = 0;
                                    float price = 0;
                                    final ThirdPart_where tp_where = new ThirdPart_where();
                                    TP_12306_UnTicktesResponseModel.Data.OrderDTODataList orderDTO = orderDTODataList.get(i);
                                    List<TP_12306_UnTicktesResponseModel.Data.OrderDTODataList.Tickets> ticketsList = orderDTO.getTickets();
                                    tp_where.setOrderID(orderDTO.getSequence_no());
                                    String start = "";
                                    String end = "";
                                    String info = "";
                                    for (int j = 0; j < ticketsList.size(); j++) {
                                        if ("已支付".equals(ticketsList.get(j).getTicket_status_name())) {
                                            num++;
                                            price = price + Float.valueOf(ticketsList.get(j).getStr_ticket_price_page());
                                            start = ticketsList.get(j).getStationTrainDTO().getFrom_station_name();
                                            end = ticketsList.get(j).getStationTrainDTO().getTo_station_name();
                                            info = ticketsList.get(j).getStart_train_date_page();
                                        }
                                    }
                                    if (num > 1) {
                                        tp_where.setInfo("已支付 | " + info + " " + orderDTO.getTrain_code_page() + "   X" + num);
                                    } else if (num > 0) {
                                        tp_where.setInfo("已支付 | " + info + " " + orderDTO.getTrain_code_page());
                                    }

                                    tp_where.setTime(info);
                                    tp_where.setAddress(start + "-" + end);
                                    tp_where.setPrice(String.valueOf(price));
                                    tp_where.setType("train");
                                    tp_where.setImport(false);
                                    tp_where.setPlatformType("12306");
                                    if (num > 0) {
                                        paidList.add(tp_where);

                                        JSONObject jsonObject = JSON.parseObject(responses.getJson());
                                        JSONObject jsonobj = JSON.parseObject(jsonObject.getString("data"));
                                        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(jsonobj.getString("OrderDTODataList"));

                                        attachOrderInfo(jsonArray, i, tp_where, "12306", " ", tp_where.getOrderID());
                                    }
                                }
                                markImported(paidList);
                                if (((WhereAdapter) adapter).getCount() == 0 ) {
                                    /** 封装交通工具 */
                                    addItems(paidList);
                                } else {
                                    ((WhereAdapter) adapter).notifyDataSetChanged();
                                }
                                paidPage++;
                            } else {
                                ToastManager.peekInstance().showToast("您没有12306的记录", 0);
                            }
                        }
                    }

                } else {
                    // An OK status with no payload is treated as the end of the records.
                    ToastManager.peekInstance().showToast("您没有更多的记录了", 0);
                }

            }
        }
    }


    WhereAdapter newListAdapter(Context context) {
        // The request is sent before the adapter exists, and its reply lands in onUpdateUi. The
        // adapter uses getActivity() rather than the context argument.
        loadData();
        return new WhereAdapter(getActivity());
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the click to the VdsAgent analytics hook before the app's own handling.
                VdsAgent.onItemClick(this, parent, view, position, id);
                ThirdPart_where where = (ThirdPart_where) parent.getItemAtPosition(position);
                // Only unimported items open the record screen. The request code equals listType,
                // which lets onActivityResult pick the list to re-check.
                if (!where.isImport()) {
                    AnalyticsEvents.log12306ListItem(getContext());
                    Intent intent = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    intent.putExtra("thirdpart_data", ThirdPartUtils.convertToDididache(where));
                    intent.putExtra("thirdpart_type", listType);
                    startActivityForResult(intent, listType);
                } else {
                    // Already imported items only produce a short notice.
                    Toast toast = Toast.makeText(getActivity(), R.string.thirdpart_import_info, Toast.LENGTH_SHORT);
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
    void onRefresh(PullToRefreshBase refreshView) {
        // A pull gesture sends no new request; it only closes the spinner after one second.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    private void loadData() {
        // The loading key "thrid" must match the key dismissed in onUpdateUi, or the indicator
        // stays up.
        getApp().showLoading(getActivity(), R.string.loading, "thrid");
        // Any listType other than 11 or 12 sends no query.
        if(listType == 11){
            ((ThirdPartLoginRequest) presenter).queryPage(issuedPage, listType);
        }else if(listType == 12){
            ((ThirdPartLoginRequest) presenter).queryPage(paidPage, listType);
        }

    }

    /**
     * Stores the raw order JSON at index i and the order reference on the item.
     */
    private void attachOrderInfo(com.alibaba.fastjson.JSONArray arr, int i, ThirdPart_where thirdPartWhere,
                                 String platType, String bizCode, String orderNum) {
        // With a null array, neither the card nor the order text is set on the item. An index past
        // the array's end makes get throw.
        if (arr != null) {
            thirdPartWhere.setCard(JSON.toJSONString(arr.get(i)));

            // The order text comes from buildOrderJson. The 12306 caller passes a single space as
            // the business code.
            thirdPartWhere.setOrder(buildOrderJson(platType, bizCode, orderNum));
        }
    }

    /**
     * 设置属性
     *
     * @param list ThirdPart_where
     */
    private void markImported(final List<ThirdPart_where> list) {
        new AsyncTask<Void, Void, List<NamedRecord>>() {
            @Override
            protected List<NamedRecord> doInBackground(Void... params) {
                // The leading "0" keeps the id list non-empty. For example, orders A and B give
                // "0,A,B".
                StringBuilder builder = new StringBuilder("0");
                for (ThirdPart_where item : list) {
                    builder.append(",").append(item.getOrderID());
                }
                // The lookup runs on the AsyncTask's background thread, keeping the store read off
                // the UI thread.
                return ThirdPartOperator.loadList(getActivity(), builder.toString());
            }

            @Override
            protected void onPostExecute(List<NamedRecord> result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Each stored record's name is compared with order ids. Only the first item
                    // with that id is flagged, so a duplicate id elsewhere in the list stays
                    // unflagged.
                    for (NamedRecord record : result) {
                        final String orderId = record.getName();
                        for (ThirdPart_where item : list) {
                            if (item.getOrderID().equals(orderId)) {
                                item.setImport(true);
                                break;
                            }
                        }
                    }
                }
                // The refresh is needed because the flags change after the rows are already
                // displayed.
                if (adapter != null) {
                    ((WhereAdapter) adapter).notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Returns a "order": key-value fragment rather than a complete JSON object. The source is a
     * fixed prefix plus platType, for example ending in ".12306". bizCode and orderNum are stored
     * unchanged.
     */
    private String buildOrderJson(String platType, String bizCode, String orderNum) {
        JSONObject object = new JSONObject();
        object.put("source", "com.ekuaibao.thirdaccount." + platType);
        object.put("orderType", bizCode);
        object.put("orderNum", orderNum);
        return "\"order\":" + object.toJSONString();
    }


    public ThirdPartLoginRequest createManager(HttpStackWrapper request){
        // The request is cast to EKuaiBaoRequest, so passing any other HttpStackWrapper type
        // throws ClassCastException.
        return new ThirdPartLoginRequest(getActivity(), (EKuaiBaoRequest) request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return triggers the re-check. The request code, which is the listType
        // at click time, chooses which list's import flags are reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                markImported(issuedList);
            } else if (requestCode == 12) {
                markImported(paidList);
            }
        }

    }
}
