/*
 * Loads a paged list of orders through a DidiBannerPresenter, converts each returned record into a
 * ThirdPart_dididache, and shows them in the list from BaseThirdListFragment. createManager builds
 * the presenter, which also starts the banner load and shows a loading indicator under
 * didiLoadingTag. createView then requests page pageNo, and onUpdateUi handles the response intent
 * and dismisses that indicator. After each batch, checkImported matches order ids against locally
 * stored records and flags imported entries, so tapping them only shows a toast instead of opening
 * ConsumptionRecordActivity. A banner-update broadcast rebuilds the list header from banner JSON
 * cached in preferences.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.json.response.DidiBannerResponseModel;
import com.belrerix.ekuaibao.json.response.DidiListResponseModel;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.DidiBannerPresenter;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.activity.ThirdDidiInstructionActivity;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.adapter.ThirdPartAdapter;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.log.ScreenUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartDidiListFragment extends BaseThirdListFragment {
    private ThirdPartAdapter didiAdapter;
    private ListView recordListView;
    /**
     * Accumulates every converted record across responses and is not cleared in this class, so
     * each page is appended and checkImported re-scans the whole list.
     */
    List<ThirdPart_dididache> orderList = new ArrayList<ThirdPart_dididache>();
    /**
     * Sent as the page argument of getDidiOrderList. It starts at 0, and after each successful
     * response it is set to orderList.size() + 1; for example, 20 accumulated records give 21.
     */
    private int pageNo = 0;
    /**
     * Pairs showLoading in createDidiPresenter with dismissLoading in onUpdateUi, so both calls
     * must use this same tag.
     */
    private String didiLoadingTag = "didiLoading";
    /**
     * Added to the summed row heights in isContentTallerThanScreen before comparing against the
     * screen height.
     */
    private int extraHeight = 109;
    /**
     * Tracks the banner headers currently attached, so a later addBannerHeader call removes them
     * first and replaces the banner rather than stacking a second one.
     */
    private ArrayList<View> headerViews = new ArrayList<>();

    @Override
    public BaseManager createManager(HttpStackWrapper httpManger) {
        // The cast assumes the base class passes an EKuaiBaoRequest. Building the presenter also
        // starts the banner request and the loading indicator.
        return createDidiPresenter((EKuaiBaoRequest) httpManger);
    }

    @Override
    ListDataAdapter createAdapter(Context context) {
        return buildAdapter(context);
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Dismisses the indicator first so it closes on every path, including null intents and
        // failed responses.
        getApp().dismissLoading(didiLoadingTag);
        // When the intent is null or BaseManager.getStatus2 rejects it, the method returns early
        // and the content-height check at the end is skipped too.
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable IntentData = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (IntentData != null && IntentData instanceof DidiListResponseModel) {
            DidiListResponseModel responseModel = (DidiListResponseModel) IntentData;
            // Success requires errno 0 and errmsg exactly "SUCCESS". Anything else shows the
            // response's title and message in an alert and leaves the list untouched.
            if (responseModel.getErrno() != 0 || responseModel.getErrmsg() == null || !responseModel.getErrmsg().equals("SUCCESS")) {
                DialogHelper.showAlert(getActivity(), responseModel.getTitle(), responseModel.getMessage());
                if (pullListView != null) {
                    // Ends the pull-to-refresh state one second later, the same as on the success
                    // path.
                    pullListView.postDelayed(new Runnable() {
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            } else {
                DidiListResponseModel.Data data = responseModel.getData();

                // An empty or missing record list shows a toast, but processing continues, so the
                // import check and adapter update still run on the existing orderList.
                if (data == null || data.getRecords() == null || data.getRecords().size() == 0) {
                    ToastManager.peekInstance().showToast("您没有滴滴出行的记录", Toast.LENGTH_SHORT);
                }

                if (pullListView != null) {
                    pullListView.postDelayed(new Runnable() {
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 1000);
                }

                if (data != null && data.getRecords() != null) {
                    List<DidiListResponseModel.Data.Records> didiList = data.getRecords();

                    for (DidiListResponseModel.Data.Records didi : didiList) {
                        ThirdPart_dididache dididache = new ThirdPart_dididache();
                        dididache.setOrderId(didi.getOrder_id());
                        dididache.setFrom_name(didi.getStart_name());
                        dididache.setTo_name(didi.getEnd_name());
                        dididache.setTime(didi.getCreate_time());
                        try {
                            // Parses create_time with the given pattern and stores the epoch
                            // milliseconds as a string in both sdate and edate. A ParseException
                            // leaves both unset, but the record is still added.
                            String start = String.valueOf(DateUtils.parse(didi.getCreate_time(), "yyyy-MM-dd HH:mm:ss").getTime());
                            String end = String.valueOf(DateUtils.parse(didi.getCreate_time(), "yyyy-MM-dd HH:mm:ss").getTime());
                            dididache.setSdate(start);
                            dididache.setEdate(end);
                        } catch (ParseException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                        // Stores the partial JSON built by buildOrderJson, with an empty order
                        // type and the order id as orderNum.
                        dididache.setOrder(buildOrderJson("didi", "", didi.getOrder_id()));
                        dididache.setCost(didi.getActual_price());
                        dididache.setOrderTemplateType("com.ekuaibao.thirdaccountdidi");
                        orderList.add(dididache);
                    }
                }
                // 检查哪些记录已经导入
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        checkImported(orderList);
                    }
                });

                // When the adapter is empty, the whole orderList is handed to addItems; otherwise
                // the adapter is only told that its data changed.
                if (((ThirdPartAdapter) adapter).getCount() == 0) {
                    addItems(orderList);
                } else {
                    ((ThirdPartAdapter) adapter).notifyDataSetChanged();
                }

                pageNo = orderList.size() + 1;
            }
        }

        // The refresh listener is installed only once the measured rows plus extraHeight exceed
        // the screen height.
        if (isContentTallerThanScreen()) {
            initRefreshListener();
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        super.onOtherBroadcast(context, intent);
        // Only the banner-update action rebuilds the header; every other broadcast is handled by
        // the superclass call above.
        if (intent != null && "com.belrerix.ekuaibao.view.fragment.ThirdPartDidiListFragment.ACTION_UPDATE_BANNER"
                .equals(intent.getAction())) {
            addBannerHeader(recordListView);
        }
    }

    public void addBannerHeader(ListView listView) {
        // Reads cached banner JSON from the "didibanner" preference. An empty value means no
        // banner, so nothing is added or removed.
        String bannerData = AppPreferences.getInstance().getString("didibanner", "");
        if (!StringUtils2.isEmpty(bannerData)) {
            DidiBannerResponseModel bannerResponseModel = JSON.parseObject(bannerData, DidiBannerResponseModel.class);
            final String imgUrl = bannerResponseModel.getImgUrl();
            final String url = bannerResponseModel.getUrl();
            if (listView != null) {
                View view = View.inflate(getActivity(), R.layout.consum_banner, null);
                // The delete button in the shared banner layout is hidden, so this banner cannot
                // be dismissed.
                view.findViewById(R.id.iv_banner_del).setVisibility(View.GONE);
                final ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_banner_image);

                getApp().getImageLoader().displayImage(imgUrl, bannerImage, DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish),
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View loadedView) {
                                bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
                                bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View loadedView) {
                            }
                        });


                // Tapping the banner opens ThirdDidiInstructionActivity and passes the banner URL
                // under "bannerUrl".
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(getActivity(), ThirdDidiInstructionActivity.class);
                        intent.putExtra("bannerUrl", url);
                        startActivity(intent);
                    }
                });
                // Removes every previously added banner before adding the new one, keeping
                // headerViews in step with the list's actual headers.
                if (headerViews != null && headerViews.size() > 0) {
                    for (View headerView : headerViews) {
                        listView.removeHeaderView(headerView);
                    }
                    headerViews.clear();
                }
                listView.addHeaderView(view);
                headerViews.add(view);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        final View view = super.createView(inflater);
        // The first page request is posted to a BackgroundExecutor rather than run inline. The
        // cast assumes createManager produced a DidiBannerPresenter.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                DidiBannerPresenter bannerPresenter = (DidiBannerPresenter) presenter;
                bannerPresenter.getDidiOrderList(pageNo);
            }
        });
        return view;
    }

    ThirdPartAdapter buildAdapter(Context context) {
        // Keeps the adapter in didiAdapter so checkImported and isContentTallerThanScreen can
        // reach it. The same value 1 is sent as thirdpart_type when an item is opened.
        didiAdapter = new ThirdPartAdapter(context, 1);
        return didiAdapter;
    }

    @Override
    void onListViewCreated(ListView listView) {
        // Kept so the banner-update broadcast can re-add the header to this same list.
        recordListView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // parent.getItemAtPosition resolves the position through the list's own adapter,
                // which accounts for the banner header offset.
                ThirdPart_dididache part_dididache = (ThirdPart_dididache) parent.getItemAtPosition(position);
                // An entry not yet imported opens ConsumptionRecordActivity with request code 100.
                // The result arrives in onActivityResult, which re-checks import status.
                if (!part_dididache.isImport()) {
                    AnalyticsEvents.logDidiListItem(getContext());
                    Intent intent = new Intent(getActivity(), ConsumptionRecordActivity.class);
                    intent.putExtra("thirdpart_data", part_dididache);
                    intent.putExtra("thirdpart_type", 1);
                    startActivityForResult(intent, 100);
                } else {
                    Toast toast = Toast.makeText(getActivity(), "该数据已导入！", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                }
            }
        });
        // The banner is attached as soon as the list exists, using whatever banner data is already
        // cached.
        addBannerHeader(listView);
    }

    @Override
    void onRefresh(PullToRefreshBase refreshView) {
        // Re-requests using the current pageNo and ends the refresh animation after one second,
        // whether or not a response has arrived by then.
        DidiBannerPresenter bannerPresenter = (DidiBannerPresenter) presenter;
        bannerPresenter.getDidiOrderList(pageNo);

        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Returns a key-value fragment, not a complete JSON object. For example,
     * buildOrderJson("didi", "", "123") gives "order": followed by an object with source
     * com.ekuaibao.thirdaccount.didi, empty orderType, orderNum 123 and version 2, in fastjson's
     * key order.
     */
    private String buildOrderJson(String platform, String type, String orderID) {
        JSONObject object = new JSONObject();
        object.put("source", "com.ekuaibao.thirdaccount." + platform);
        object.put("orderType", type);
        object.put("orderNum", orderID);
        object.put("version", "2");
        return "\"order\":" + object.toJSONString();
    }

    /**
     * 因为已经导入了就不能再导入。所以需要取出数据库的数据然后进行匹配，再进行设置
     */
    private void checkImported(final List<ThirdPart_dididache> orderList) {
        new AsyncTask<Void, Void, List<NamedRecord>>() {
            @Override
            protected List<NamedRecord> doInBackground(Void... params) {
                // Starts with "0" so the comma-separated id list is never empty. For example, ids
                // 11 and 12 produce "0,11,12".
                StringBuilder inBuilder = new StringBuilder("0");
                for (ThirdPart_dididache part_dididache : orderList) {
                    inBuilder.append(",").append(part_dididache.getOrderId());
                }
                // Runs the stored-record lookup on the AsyncTask's worker thread, passing the id
                // list built above.
                return ThirdPartOperator.loadList(getActivity(), inBuilder.toString());
            }

            @Override
            protected void onPostExecute(List<NamedRecord> records) {
                super.onPostExecute(records);
                if (records != null) {
                    for (NamedRecord record : records) {
                        // A stored record's name is compared with each order id. Because of the
                        // break, only the first entry with a matching id is flagged.
                        String orderId = record.getName();
                        // 找到对应的实体，标记其已导入
                        for (ThirdPart_dididache part_dididache : orderList) {
                            if (part_dididache.getOrderId().equals(orderId)) {
                                part_dididache.setImport(true);
                                break;
                            }
                        }
                    }
                }
                // Runs on the main thread in onPostExecute, so the adapter can redraw the newly
                // flagged rows.
                if (didiAdapter != null) {
                    didiAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    public boolean isContentTallerThanScreen() {
        // Sums each row's measured height plus the divider height. measure(0, 0) passes
        // UNSPECIFIED for both dimensions, so each row reports its natural size. For example, 5
        // rows of 200 with a divider of 2 give 1010, plus 109 gives 1119, which is not taller than
        // a 1920 screen.
        int screenH = ScreenUtils.getScreenHeight(getActivity());
        int contentH = 0;
        if (didiAdapter != null && listView != null) {
            int count = didiAdapter.getCount();
            // 累加所有条目的测量高度和分割线高度
            for (int i = 0; i < count; i++) {
                View view = didiAdapter.getView(i, null, listView);
                view.measure(0, 0);
                contentH += view.getMeasuredHeight() + listView.getDividerHeight();
            }
        }
        return contentH + extraHeight > screenH;
    }

    public DidiBannerPresenter createDidiPresenter(EKuaiBaoRequest httpStack) {
        DidiBannerPresenter bannerPresenter = new DidiBannerPresenter(getActivity(), httpStack);
        // Starting the banner load here means it runs whenever the presenter is created, before
        // any order list request.
        bannerPresenter.loadDidiBanner();
        getApp().showLoading(getActivity(), R.string.loading, didiLoadingTag);
        return bannerPresenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Registers the banner-update action so that onOtherBroadcast receives it.
        intentFilter.addAction("com.belrerix.ekuaibao.view.fragment.ThirdPartDidiListFragment.ACTION_UPDATE_BANNER");
    }
    private void refreshImportStatus() {
        // Does nothing until the list exists and at least one order has been loaded.
        if (listView == null || orderList == null || orderList.size() <= 0) {
            return;
        }

        checkImported(orderList);
        didiAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the request-100 screen triggers a fresh import check.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshImportStatus();
        }
    }
}
