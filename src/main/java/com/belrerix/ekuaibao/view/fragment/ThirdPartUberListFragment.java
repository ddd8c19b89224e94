/*
 * Loads ride trips for the stored account through UberApi.fetchTrips, turns each completed trip
 * into a ThirdPart_dididache row and shows the rows in a list that loads more when pulled up.
 * loadAccount runs while the adapter is created and fetches the first page at offset 0. Each pull
 * from the end raises pageOffset by 20 and fetches again, appending new completed trips to the
 * shared completedTrips list. After every load, markImported looks the order ids up in local
 * storage in the background and flags trips that are already imported. Tapping a trip that is not
 * imported opens ConsumptionRecordActivity with request code 3, and a successful result re-runs
 * that import check.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.json.response.TP_UberResponseModel;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ThirdPartAdapter;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.draralia.core.http.UberApi;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class ThirdPartUberListFragment extends BaseThirdListFragment {
    private PullToRefreshBase<ListView> pullToRefreshList;
    private ThirdPartAdapter uberAdapter;
    private String accessToken;
    private String accessSecret;
    /**
     * Extra pixels added to the summed row heights in isListOverflowing before the total is
     * compared with the screen height.
     */
    private int heightThreshold = 109;
    /**
     * Offset of the last page requested by a pull; onRefresh adds 20 before each fetch, so
     * successive pulls ask for offsets 20, 40, 60 and so on.
     */
    private int pageOffset = 0;
    static ThirdPartUberListFragment instance = new ThirdPartUberListFragment();

    /**
     * Completed trips from every page loaded so far; it grows across pulls and is the list passed
     * to addItems and markImported.
     */
    List<ThirdPart_dididache> completedTrips = new ArrayList<>();

    public ThirdPartLoginRequest createManager(HttpStackWrapper reqDate) {
        return new ThirdPartLoginRequest(getActivity(), (EKuaiBaoRequest) reqDate);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        
    }

    /**
     * Re-runs the imported check after a record has been created; it does nothing before the list
     * view exists or while no completed trip has been loaded.
     */
    private void refreshAdapter() {
        if (listView == null)
            return;

        if (completedTrips == null)
            return;

        if (completedTrips.size() <= 0)
            return;

        markImported(completedTrips);
        uberAdapter.notifyDataSetChanged();
    }

    public ThirdPartUberListFragment() {
    }

    /**
     * Fetches one page of trips off the main thread and merges that page's completed trips into
     * the list; offset is passed on as text, "0" for the first page. An empty response shows a
     * short toast instead, and any parse failure is only logged.
     */
    public void loadTrips(final String accessToken, final String accessSecret, final String offset) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading indicator is keyed "uberList" so onPostExecute dismisses this same
                // one.
                if (getActivity() != null)
                    getApp().showLoading(getActivity(), R.string.loading, "uberList");
            }

            @Override
            protected String doInBackground(Void... params) {
                return UberApi.fetchTrips(accessToken, accessSecret, offset);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (getApp() != null) {
                    getApp().dismissLoading("uberList");
                    if (!StringUtils2.isEmpty(response)) {
                        try {
                            JSONObject obj = JSON.parseObject(response);
                            // The raw trips array is parsed alongside the typed model so each row
                            // can keep its own untouched JSON; index i refers to the same trip in
                            // both.
                            JSONArray array = JSON.parseArray(obj.getString("trips"));

                            TP_UberResponseModel tp_uberResponseModel = JSON.parseObject(response, TP_UberResponseModel.class);

                            if (tp_uberResponseModel != null && tp_uberResponseModel.getTrips() != null && tp_uberResponseModel.getTrips().size() > 0) {
                                for (int i = 0; i < tp_uberResponseModel.getTrips().size(); i++) {
                                    TP_UberResponseModel.UberList uberList = tp_uberResponseModel.getTrips().get(i);

                                    ThirdPart_dididache thirdPart_dididache = new ThirdPart_dididache();
                                    thirdPart_dididache.setOrderTemplateType("uber");
                                    thirdPart_dididache.setOrderId(uberList.getId());
                                    thirdPart_dididache.setStatus(uberList.getStatus());
                                    thirdPart_dididache.setFrom_name(uberList.getPickup_address());
                                    thirdPart_dididache.setTo_name(uberList.getDropoff_address());

                                    String date = uberList.getDate();
                                    if (!StringUtils2.isEmpty(date)) {
                                        // A value shaped like yyyy-MM-ddTHH:mm:ss+08:00 becomes
                                        // yyyy-MM-dd HH:mm:ss followed by a space; that text is
                                        // the displayed time, and it is also parsed to epoch
                                        // milliseconds for both sdate and edate.
                                        String replace = date.replace("T", " ");
                                        if (!StringUtils2.isEmpty(replace)) {
                                            thirdPart_dididache.setTime(replace.replace("+08:00", " "));
                                        }
                                        // A parse failure is only logged, so sdate and edate stay
                                        // unset while the display time is kept.
                                        try {
                                            thirdPart_dididache.setSdate(String.valueOf(DateUtils.parse(replace.replace("+08:00", " "), "yyyy-MM-dd HH:mm:ss").getTime()));
                                            thirdPart_dididache.setEdate(String.valueOf(DateUtils.parse(replace.replace("+08:00", " "), "yyyy-MM-dd HH:mm:ss").getTime()));
                                        } catch (Exception e) {
                                            Logger.error("ThirdPartUberListFragment", "Exception", e);
                                        }
                                    }
                                    // Cost is set only when the fare text holds "RMB" or "¥";
                                    // other currencies and a missing fare string leave it unset.
                                    String fare_local_string = uberList.getFare_local_string();
                                    // For example "RMB23.50" gives the cost "23.50" and "¥18"
                                    // gives "18"; only the marker is removed, so any spaces around
                                    // the amount remain.
                                    if (fare_local_string != null && fare_local_string.contains("RMB")) {
                                        thirdPart_dididache.setCost(fare_local_string.replace("RMB", ""));
                                    } else if (fare_local_string != null && fare_local_string.contains("¥")) {
                                        thirdPart_dididache.setCost(fare_local_string.replace("¥", ""));
                                    }
                                    // Stores the raw JSON of the matching trip, which depends on
                                    // the array and the model list having the same order and
                                    // length.
                                    thirdPart_dididache.setCard(JSON.toJSONString(array.get(i)));
                                    thirdPart_dididache.setOrder(buildOrderJson("Uber", "", thirdPart_dididache.getOrderId()));

                                    // Trips with any other status are built but not kept.
                                    if ("completed".equals(uberList.getStatus())) {
                                        completedTrips.add(thirdPart_dididache);
                                    }
                                }

                                // The import lookup runs in the background, and when it finishes
                                // it notifies uberAdapter again so the flags show.
                                markImported(completedTrips);

                                // The first page hands the list to the adapter; later pages only
                                // notify, because completedTrips has already been extended in
                                // place.
                                if (((ThirdPartAdapter) adapter).getItems() == null) {
                                    addItems(completedTrips);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Pull-to-load is set up only once the rows are taller than the
                                // screen, so a short first page leaves it off.
                                if (isListOverflowing()) {
                                    initRefreshListener();
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("ThirdPartUberListFragment", "Exception", e);
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds a key-value fragment rather than a whole JSON object: the "order" key followed by an
     * object whose source is "com.ekuaibao.thirdaccount." plus name, with orderType and orderNum
     * taken from type and id; for name "Uber" the source becomes "com.ekuaibao.thirdaccount.Uber".
     */
    private String buildOrderJson(String name, String type, String id) {
        JSONObject json = new JSONObject();
        json.put("source", "com.ekuaibao.thirdaccount." + name);
        json.put("orderType", type);
        json.put("orderNum", id);
        String string = json.toJSONString();
        return "\"order\":" + string;
    }

    @Override
    protected void initRefreshListener() {
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ThirdPartUberListFragment.this.onRefresh(refreshView);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        pullToRefreshList = (PullToRefreshListView) inflater.inflate(getLayoutId(), null);
        // Loading happens only from the end, so pulling up past the last row reaches onRefresh
        // through the listener set in initRefreshListener.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        com.handmark.pulltorefresh.library.ILoadingLayout loadingLayoutProxy = pullToRefreshList.getLoadingLayoutProxy(false, true);
        loadingLayoutProxy.setPullLabel("上拉加载更多...");
        loadingLayoutProxy.setRefreshingLabel("正在载入...");
        loadingLayoutProxy.setReleaseLabel("放开以刷新...");
        listView = pullToRefreshList.getRefreshableView();
        // The adapter is built only once, and createAdapter also starts the first fetch, so
        // recreating the view while the adapter is kept does not reload.
        if (adapter == null) {
            adapter = createAdapter(getActivity());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        onListViewCreated(listView);
        return pullToRefreshList;
    }

    ThirdPartAdapter createAdapter(Context activity) {
        // The returned adapter is also kept in uberAdapter, which refreshAdapter, markImported and
        // isListOverflowing use.
        uberAdapter = new ThirdPartAdapter(getActivity(), 3);
        loadAccount();
        return uberAdapter;
    }

    private void loadAccount() {
        accessToken = getApp().getUberKey();
        accessSecret = getApp().getUberAccount();
        // Fetching starts only when both stored values are non-empty; otherwise the list stays
        // empty and no loading indicator is shown.
        if (!(StringUtils2.isEmpty(accessToken)) && !StringUtils2.isEmpty(accessSecret)) {
            loadTrips(accessToken, accessSecret, "0");
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Sums the measured height of every row plus one divider per row and adds heightThreshold; for
     * example, 5 rows of 200 px with 2 px dividers give 1010 + 109 = 1119, which is more than a
     * 1080 px screen and returns true.
     */
    public boolean isListOverflowing() {
        int totalItemsHeight = 0;
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenHeight = display.getHeight();
        if (uberAdapter != null && listView != null) {
            int count = uberAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = uberAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height.
                view.measure(0, 0);
                totalItemsHeight += view.getMeasuredHeight();
                totalItemsHeight += listView.getDividerHeight();
            }
        }
        return totalItemsHeight + heightThreshold > screenHeight;
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThirdPart_dididache thirdPart_dididache = (ThirdPart_dididache) parent.getItemAtPosition(position);

                // Only trips not yet imported open the record screen; a tap on an imported one
                // just shows a toast.
                if (thirdPart_dididache.isImport()) {
                    Toast.makeText(getActivity(), "该数据已导入！", Toast.LENGTH_SHORT).show();
                } else {
                    AnalyticsEvents.logUberListItem(getContext());
                    Intent intent = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    intent.putExtra("thirdpart_data", thirdPart_dididache);
                    intent.putExtra("thirdpart_type", 3);
                    // Request code 3 is matched in onActivityResult to re-run the imported check.
                    startActivityForResult(intent, 3);
                }
            }
        });

    }

    @Override
    protected void onRefresh(PullToRefreshBase refreshView) {
        // The offset grows before the fetch, so the first pull asks for offset 20 after the
        // initial 0.
        pageOffset += 20;
        loadTrips(accessToken, accessSecret, String.valueOf(pageOffset));
        // The pull indicator is closed after one second whether or not the fetch has finished.
        pullToRefreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshList.onRefreshComplete();
            }
        }, 1000);
    }

    private void markImported(final List<ThirdPart_dididache> items) {
        new AsyncTask<Void, Void, List<NamedRecord>>() {
            @Override
            protected List<NamedRecord> doInBackground(Void... params) {
                // Builds a comma-separated id list that starts with "0", for example "0,a,b" for
                // order ids a and b; the leading 0 keeps the list non-empty even when items is
                // empty.
                StringBuilder tripIds = new StringBuilder("0");
                for (ThirdPart_dididache item : items) {
                    tripIds.append(",").append(item.getOrderId());
                }
                return ThirdPartOperator.loadList(getActivity(), tripIds.toString());
            }

            @Override
            protected void onPostExecute(List<NamedRecord> namedRecord) {
                super.onPostExecute(namedRecord);
                // flag every trip whose order id has a stored record as imported
                if (namedRecord != null) {
                    for (NamedRecord record : namedRecord) {
                        String name = record.getName();
                        for (ThirdPart_dididache item : items) {
                            // Order ids are matched against each record's name, and each record
                            // flags at most the first trip that matches.
                            if (item.getOrderId().equals(name)) {
                                item.setImport(true);
                                break;
                            }
                        }
                    }
                }
                if (uberAdapter != null) {
                    uberAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the screen opened with request code 3 triggers the
        // refresh.
        if(requestCode==3 && resultCode == Activity.RESULT_OK){
            refreshAdapter();
        }
    }
}
