/*
 * Shows the home list of bill rows on a pull-to-refresh base fragment, with an auto-rotating
 * banner header above it. The rows come from the server's home-page info, or from a copy saved in
 * the local database when no rows exist yet. applyHomePageInfo puts shortcut rows on top according
 * to app flags and a finished-bills row at the end, and also updates the badge counts. EventBus
 * sticky events trigger reloads through the app-wide ConsumeListPresenter, badge refreshes, banner
 * rebuilds and a batch-import dialog; every handler removes its sticky event so a later
 * registration does not receive it again. The banner JSON is fetched with an ETag in an AsyncTask,
 * cached in AppPreferences and advanced every 4 seconds by a Timer that posts to a Handler.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.IdRecord;
import com.belrerix.ekuaibao.database.operator.HomePageInfoOperator;
import com.belrerix.ekuaibao.json.response.BatchDeleteConsumeModel;
import com.belrerix.ekuaibao.json.response.ConsumerMallResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptStatusResponseModel;
import com.belrerix.ekuaibao.json.response.HomePageInfoResponseModel;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.model.ReqHomePageInfo;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeListPresenter;
import com.belrerix.ekuaibao.thirdpart.ThirdPartManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.view.adapter.BannerAdapter;
import com.belrerix.ekuaibao.view.adapter.HomeBillsAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.ApplyBillListActivity;
import com.belrerix.ekuaibao.view.activity.BuinessTripListActivity;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordListActivity;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedExprptActivity;
import com.belrerix.ekuaibao.view.activity.LoanListActivity;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity;
import com.belrerix.ekuaibao.view.activity.ReqMoneyBillListActivity;
import com.belrerix.ekuaibao.view.dialog.BatchImportDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.belrerix.ekuaibao.view.widget.WrapContentHeightViewPager;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 *
 * 首页Fragment
 */
public class ReimbursementFragment extends BaseGetMoreListFragment implements ViewPager.OnPageChangeListener {

    /**
     * Rows handed to addPage. applyHomePageInfo replaces this list and adds synthetic rows to it.
     * setHasMore reads the saved database copy only while this list is null or empty.
     */
    private List<HomeBills> bills;

    /**
     * Receives the user id carried in the "add_fav_user" extra of an ACTION_UPD_EXPRPT event. It
     * is called only when that id is non-blank and differs from the current user's id.
     */
    public interface OnFavUserAddListener {
        void onFavUserAdded(String userId);
    }

    private OnFavUserAddListener favUserListener;
    /**
     * Id of the last tapped bill with status "300". The same id is passed to loadConsumeList
     * before the detail screen opens.
     */
    private String selectedBillId;

    public void setFavUserListener(OnFavUserAddListener listener) {
        favUserListener = listener;
    }

    /**
     * The base class's presenter is the application's shared consumeListPresenter. The event
     * handlers rely on this when they cast presenter to ConsumeListPresenter.
     */
    @Override
    public BaseManager createManager(HttpStackWrapper iCallback) {
        return getBillPresenter(iCallback);
    }

    /**
     * The list adapter is always a HomeBillsAdapter, which the ACTION_UPDATE_BILL_COUNT handler
     * casts back to.
     */
    @Override
    LoadMoreAdapter createAdapter(Context context, com.belrerix.ekuaibao.view.base.PullRefreshListener callback) {
        return createHomeBillsAdapter(context, callback);
    }

    /**
     * The callback argument is ignored; the presenter is always the application's consumeListPresenter.
     */
    public ConsumeListPresenter getBillPresenter(HttpStackWrapper iCallback) {
        return getApp().consumeListPresenter;
    }

    /**
     * No extra broadcast actions are registered, so onOtherBroadcast below has nothing to handle.
     */
    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Acts only while this fragment is the activity's current fragment. It shows the unread count
     * in the title bar and sets the badge to the home-page number plus the unread count; for
     * example, 3 plus 2 unread gives a badge of 5. The right-hand guide is shown and blinks only
     * when there are unread items and the guide flag is still true, which is its default. onClick
     * clears that flag.
     */
    @Subscriber(tag = "ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER")
    public void setPushUnreadCount() {
        MainActivity2 mainActivity2 = (MainActivity2) getActivity();
        if (mainActivity2.currentFragment instanceof ReimbursementFragment) {
            AppPreferences pref = AppPreferences.getInstance();
            // The same count feeds both the title bar and the badge sum below, so both show one
            // consistent value.
            int unReadCount = StringUtils2.getUnreadCount();
            titleBar.setUnreadCount(unReadCount);
            AppPreferences.getInstance().setBadgeNumber(AppPreferences.getInstance().getHomepageNumber()+unReadCount);
            StringUtils2.updateBadge(getContext(), AppPreferences.getInstance().getBadgeNumber());
            if (unReadCount > 0 && pref.getBoolean(MainActivity2.guildDtKey, true)) {
                mainActivity2.guildRightVisible();
                BlinkAnimationUtil.startBlink(mainActivity2.ll_guild_content_right);
            } else {
                mainActivity2.guildRightGone();
            }
        }
        // Runs whether or not this fragment is current, so the stored event is consumed even when
        // another screen is showing.
        EventBus.getDefault().removeStickyEvent("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", NULL.class);
    }

    /**
     * Requests a home-list reload. prepareRequest is posted to a BackgroundExecutor instead of
     * running on the thread that delivered the event.
     */
    @Subscriber(tag = "ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH")
    private void updateExprpt() {
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((ConsumeListPresenter)presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", NULL.class);
    }

    /**
     * Reloads the list the same way as updateExprpt, then reports a newly added favourite user.
     * The delivered Intent must be non-null because its extra is read directly.
     */
    @Subscriber(tag = "ReimbursementFragment.ACTION_UPD_EXPRPT")
    private void updExprpt(Intent data) {
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((ConsumeListPresenter)presenter).prepareRequest();
            }
        });

        String favUser = data.getStringExtra("add_fav_user");
        if (favUserListener != null && !StringUtils2.isBlank(favUser) && !favUser.equals(getApp().getCurrentUserId())) {
            favUserListener.onFavUserAdded(favUser);
        }

        EventBus.getDefault().removeStickyEvent("ReimbursementFragment.ACTION_UPD_EXPRPT", Intent.class);
    }

    /**
     * The sticky event is removed before handleBatchIntent runs. A dialog is shown only if the
     * intent is flagged isFromThirdRN.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_SHOW_THIRD_UI")
    private void showCancelConsume(Intent data) {
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_SHOW_THIRD_UI", Intent.class);
        handleBatchIntent(data);
    }

    /**
     * Redraws the existing rows without fetching new data, for example so the adapter can show
     * changed counts.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT")
    private void showCancelConsume() {
        ((HomeBillsAdapter) adapter).notifyDataSetChanged();
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT", NULL.class);
    }

    /**
     * Rebuilds the banner from the JSON that onListViewCreated cached. The rebuild is skipped
     * while the list view does not exist yet.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BANNER")
    private void updateBanner() {
        String jsonString = AppPreferences.getInstance().getString("ConsumeHeaderJson", "");
        if (listView != null) {
            showBanner(listView, jsonString);
        }
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BANNER", NULL.class);
    }

    /**
     * Hides the middle guide every time the home screen returns, and lets the application refresh
     * its data if it considers that data stale.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity2)getActivity()).guildMidGone();
        getApp().refreshIfStale();
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return super.createView(inflater);
    }

    /**
     * Row taps are routed first by tag, then by status. Tagged rows are the synthetic rows built
     * in applyHomePageInfo, and each opens its list activity with a slide-up transition. Untagged
     * rows are real bills.
     */
    @Override
    protected void configurePullView(PullToRefreshListView pullView) {
        super.configurePullView(pullView);
        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Taking the item from the parent rather than indexing bills keeps positions
                // correct while header views such as the banner sit above the rows.
                HomeBills bill = (HomeBills) parent.getItemAtPosition(position);
                if (bill.getTag() != null && bill.getTag().equals("CONSUME")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ConsumptionRecordListActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else if (bill.getTag() != null && bill.getTag().equals("LOAN")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), LoanListActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else if (bill.getTag() != null && bill.getTag().equals("TRIP")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), BuinessTripListActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else if (bill.getTag() != null && bill.getTag().equals("REQMONEY")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ReqMoneyBillListActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else if (bill.getTag() != null && bill.getTag().equals("APPLY")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ApplyBillListActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else if (bill.getTag() != null && bill.getTag().equals("FINISH")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), FinshedExprptActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else {
                    if (bill.getStatus() != null && bill.getStatus().equals("300") && !StringUtils2.isBlank(bill.getBillid())) {
                        selectedBillId = bill.getBillid();
                        getApp().consumeListPresenter.loadConsumeList(selectedBillId);
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                    } else if (bill.getStatus().equals("100")) {
                        intent.setClass(getActivity(), DailyReimbursementActivity.class);
                    } else {
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                    }
                    intent.putExtra("data", bill);
                    intent.putExtra("from", "0");
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * On a cold start with no rows, the last saved home-page info is loaded from the database so
     * the list can show data before a response arrives. When onOtherData calls this after applying
     * fresh info, bills already holds at least the CONSUME and FINISH rows, so the database is not
     * read again.
     */
    @Override
    void setHasMore(boolean hasMore) {
        if (bills == null || bills.size() == 0) {
            IdRecord record = HomePageInfoOperator.loadHomePageInfo(getContext());
            if (record != null) {
                // The saved category text is the JSON that onOtherData stored from the server
                // object.
                ReqHomePageInfo info = JSONObject.parseObject(record.getCategory(), ReqHomePageInfo.class);
                GrowingIOUtils.setExpenseCount(getActivity(), info.getBills() == null ? 0 : info.getBills().size());
                applyHomePageInfo(info);
            }
        }
        addPage(bills, hasMore);
    }

    /**
     * Rebuilds bills from the info and updates the shared counts. It counts a bill as rejected
     * when its status is "400" or its print-remind user is non-blank. Example: apply 1, loan 2,
     * consume 1, request-money 0 and unread 3 store a request-money count of 4 and a badge of 7.
     */
    private void applyHomePageInfo(ReqHomePageInfo info) {
        bills = info.getBills();
        if (bills == null) {
            bills = new ArrayList<>();
        }
        int consumeRejectCount = 0;
        // The empty branch skips bills that are not "400" and have a blank print-remind user;
        // every other bill adds to the count.
        for (HomeBills homeBills : bills) {
            if (!homeBills.getStatus().equals("400") && StringUtils2.isBlank(homeBills.getPrintreminduser())) {

            } else {
                consumeRejectCount++;
            }
        }
        AppPreferences.getInstance().setMyReqMoneyBillCount(info.getApplyrejectcount() + info.getLoanrejectcount() + consumeRejectCount + info.getQkdrejectcount());
        AppPreferences.getInstance().setBadgeNumber(consumeRejectCount + (info.getApplyrejectcount() + info.getLoanrejectcount())+ info
                .getQkdrejectcount()+StringUtils2.getUnreadCount());
        StringUtils2.updateBadge(getContext(), AppPreferences.getInstance().getBadgeNumber());
        // This row's status text is formatted from the request-money count stored just above, so
        // this step must come after that count is saved.
        if (((EKuaiBaoApplication) getActivity().getApplicationContext()).isReqMoneyOpen()) {
            HomeBills homeBills = new HomeBills();
            homeBills.setTag("REQMONEY");
            homeBills.setTitle("我的请款单");
            homeBills.setCount(info.getQkdrejectcount());
            homeBills.setStatus(getActivity().getResources().getString(R.string.my_bill_count, AppPreferences.getInstance().getMyReqMoneyBillCount() + ""));
            bills.add(0, homeBills);
        }

        // TRIP and APPLY both show the apply reject count and remark. APPLY is inserted after
        // TRIP, so APPLY ends up above TRIP.
        if (((EKuaiBaoApplication) getActivity().getApplicationContext()).isApplyBillOpen()) {
            HomeBills homeBills1 = new HomeBills();
            homeBills1.setTag("TRIP");
            homeBills1.setTitle("差旅行程");
            homeBills1.setCount(info.getApplyrejectcount());
            homeBills1.setStatus(info.getApplyremark());
            bills.add(0, homeBills1);

            HomeBills homeBills = new HomeBills();
            homeBills.setTag("APPLY");
            homeBills.setTitle("我的申请");
            homeBills.setCount(info.getApplyrejectcount());
            homeBills.setStatus(info.getApplyremark());
            bills.add(0, homeBills);
        }


        //判断是否开启借款
        if (((EKuaiBaoApplication) getActivity().getApplicationContext()).isLoanBillOpen()) {
            HomeBills homeBills = new HomeBills();
            homeBills.setTag("LOAN");
            homeBills.setTitle("我的借款");
            // A null balance is shown as "0" rather than the text "null".
            homeBills.setStatus("剩余" + (info.getLoanbalance() == null ? "0" : info.getLoanbalance()) + "元");
            homeBills.setCount(info.getLoanrejectcount());
            bills.add(0, homeBills);
        }

        HomeBills homeBills = new HomeBills();
        homeBills.setTag("CONSUME");
        homeBills.setTitle("未制单消费");
        // A null count or amount defaults to "0" so the summary text always contains numbers.
        String consrdcount = info.getConsrdcount() == null ? "0" : info.getConsrdcount();
        String consrdmount = info.getConsrdmount() == null ? "0" : info.getConsrdmount();
        homeBills.setStatus(consrdcount + "条消费记录，共" + consrdmount + "元");
        bills.add(0, homeBills);

        // FINISH is appended as the last row. Its tag is checked before its status in the tap
        // routing, so the "111" status never selects a screen.
        homeBills = new HomeBills();
        homeBills.setTag("FINISH");
        homeBills.setStatus("111");
        homeBills.setTitle("查看已完成报销单 (" + (info.getExpcompletecount() == null ? "0" :info.getExpcompletecount()) + "条 )");
        bills.add(homeBills);
    }

    /**
     * Handles three response types. A status response with code "100" triggers a background
     * reload. A home-page response with code "100" and a non-null object is applied, shown and
     * saved. A batch-delete response either posts the reload event and shows a toast, or shows the
     * dialog fields from the response.
     */
    @Override
    void onOtherData(int position, Object data) {
        if (data instanceof ExprptStatusResponseModel) {
            ExprptStatusResponseModel model = (ExprptStatusResponseModel)data;
            if (model.getCode().equals("100")) {
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumeListPresenter) presenter).prepareRequest();
                    }
                });
            }
        } else if (data instanceof HomePageInfoResponseModel) {
            HomePageInfoResponseModel model = (HomePageInfoResponseModel)data;
            if (model.getCode().equals("100") && model.getObject() != null) {
                // Serialising and reparsing converts whatever object type getObject returns into
                // ReqHomePageInfo.
                ReqHomePageInfo info = JSONObject.parseObject(JSONObject.toJSONString(model.getObject()), ReqHomePageInfo.class);
                GrowingIOUtils.setExpenseCount(getActivity(), info.getBills() == null ? 0 : info.getBills().size());
                applyHomePageInfo(info);
                // Shows the rows just built. hasMore is false because the home list arrives in a
                // single page.
                setHasMore(false);
                IdRecord idRecord = new IdRecord();
                // The saved record is the same JSON that setHasMore parses on a later cold start.
                idRecord.setCategory(JSONObject.toJSONString(model.getObject()));
                HomePageInfoOperator.saveHomePageInfo(getActivity(), idRecord);
            }
        }  else if (data instanceof BatchDeleteConsumeModel){
            BatchDeleteConsumeModel model = (BatchDeleteConsumeModel) data;
            if ("100".equals(model.getCode())){
                // Posting the sticky reload event reuses updateExprpt to refresh the list after a
                // successful undo.
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",new NULL());
                ToastManager.peekInstance().showToast("撤销成功!",Toast.LENGTH_SHORT);
            }else {
                DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
            }
        }
    }

    HomeBillsAdapter createHomeBillsAdapter(Context context, com.belrerix.ekuaibao.view.base.PullRefreshListener<?> callback) {
        return new HomeBillsAdapter(context, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager9;
    }

    private TitleBar titleBar = null;

    /**
     * The right title icon opens the approval and payment screen. It also sets the guide flag to
     * false, so setPushUnreadCount no longer shows the right guide, and hides the guide at once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageview_right: {
                Intent intent = new Intent(getActivity(), ReimbursementApprovalAndPayActivity.class);
                getActivity().startActivity(intent);
                AppPreferences.getInstance(getActivity()).putBoolean2(MainActivity2.guildDtKey, false);
                ((MainActivity2)getActivity()).guildRightGone();
                break;
            }
            case R.id.rl_finshed_exprpt: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FinshedExprptActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Maps a pager position onto a dot index. For example, position 5 with 3 dots gives dot 2, and
     * the negative check keeps the result within range. This depends on indicators being set,
     * which showBanner does before it registers this listener.
     */
    @Override
    public void onPageSelected(int position) {
        int bannerIndex = position % indicators.length;
        if (bannerIndex < 0) {
            bannerIndex += indicators.length;
        }
        updateIndicators(bannerIndex);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * One dot per banner view, rebuilt by each showBanner call. The first dot starts focused.
     */
    private ImageView[] indicators;
    private BannerAdapter bannerAdapter;
    private WrapContentHeightViewPager bannerPager;
    private ArrayList<View> bannerViews;
    private View bannerView;

    /**
     * Pager item selected whenever the banner is rebuilt.
     */
    private int currentBannerIndex = 0;
    /**
     * Makes sure the one TimerTask is scheduled only once. A java.util.Timer rejects a task that
     * has already been scheduled, and showBanner can run several times.
     */
    private boolean timerStarted = false;
    private boolean hasMultipleBanners = false;


    /**
     * The batch-import dialog that is open now, or null. The touch listeners set up in
     * handleBatchIntent null-check this field.
     */
    private BatchImportDialog batchDialog;

    /**
     * Keeps the title bar so setPushUnreadCount can update its unread count. Clicks on the right
     * icon are handled in onClick.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.reset();
        titleBar.setTitle(R.string.app_name);
        titleBar.setImageviewRightMidResource(0);
        titleBar.setImageviewRightResource(R.drawable.title_bar_dongtai);
        titleBar.setImageviewRightOnClick(this);
    }

    /**
     * The task runs on the Timer's own thread, so it only sends a message. The pager is moved
     * inside the Handler, on the looper of the thread that created this fragment.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Advances one page and wraps around: with 3 items and item 2 showing, (2+1)%3 moves to item
     * 0. The timer starts only when there is more than one banner, so itemCount is at least 2
     * here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int itemCount = bannerAdapter.getCount();
                int i = (bannerPager.getCurrentItem() + 1) % itemCount;
                bannerPager.setCurrentItem(i, true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the banner configuration in the background, sending the stored ETag as
     * If-None-Match. A 200 reply resets the close flag and stores the new ETag and body. Any other
     * code, such as 304, reuses the cached JSON. On an IOException the method returns whatever
     * text it had by then, possibly empty. onPostExecute builds the banner on the UI thread.
     */
    @Override
    public void onListViewCreated(final ListView lv) {
        if (lv != null) {
            new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    String responseContent = "";
                    try {
                        URL url = new URL(System.getProperty("ekb.app.host", "https://www.expense-app.example") + "/mall/config/AppIndexBannerRoll.json");
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.addRequestProperty("If-None-Match", AppPreferences.getInstance().getBannerEtagValue());
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // A fresh 200 reply clears the close flag, so a banner the user closed
                            // appears again when the server content changes.
                            AppPreferences.getInstance().putString("isClose", "0");
                            String etagValue = connection.getHeaderField("ETag");
                            AppPreferences.getInstance().setBannerEtagValue(etagValue);
                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            while ((line = in.readLine()) != null) {
                                // Lines are joined without separators, which is enough to keep a
                                // JSON body parseable.
                                responseContent += line;
                            }
                            in.close();
                            AppPreferences.getInstance().putString("ConsumeHeaderJson", responseContent);
                        } else {
                            responseContent = AppPreferences.getInstance().getString("ConsumeHeaderJson", "");
                        }
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    return responseContent;
                }

                protected void onPostExecute(String str) {
                    super.onPostExecute(str);
                    showBanner(lv, str);
                }
            }.execute();
        }
    }

    /**
     * Returns at once if the fragment is detached. When the close flag is "1" it only removes the
     * header. Otherwise it removes the old header first so repeated calls never stack banners,
     * then inflates a new one and fills it from the JSON's "banners" array. Any parse or view
     * error is caught, and because the header is added last, no banner is shown in that case.
     */
    private void showBanner(final ListView lv, String AppJsonData) {
        if (getActivity() == null) {
            return;
        }
        String isClose = AppPreferences.getInstance().getString("isClose", "0");
        if (isClose.equals("1")) {
            lv.removeHeaderView(bannerView);
            return;
        }
        lv.removeHeaderView(bannerView);
        bannerView = View.inflate(getActivity(), R.layout.main_banner, null);
        try {
            bannerPager = (WrapContentHeightViewPager) bannerView.findViewById(R.id.viewPager);
            final LinearLayout viewGroup = (LinearLayout) bannerView.findViewById(R.id.viewGroup);
            bannerViews = new ArrayList<>();
            JSONArray bannerAry = null;
            JSONObject array = JSON.parseObject(AppJsonData);
            // Blank text or a null parse result adds no views, so the size check below skips the
            // header entirely.
            if (StringUtils2.isBlank(AppJsonData) || array == null) {
                loadBannerImages(null);
            } else {
                bannerAry = (JSONArray) JSON.parse(array.get("banners").toString());
                loadBannerImages(bannerAry);
            }
            if (bannerViews != null && bannerViews.size() > 0) {
                bannerPager.removeAllViews();
                viewGroup.removeAllViews();
                indicators = new ImageView[bannerViews.size()];
                for (int i = 0; i < bannerViews.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setPadding(10, 0, 10, 0);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.banner_indicator_focused);
                    } else {
                        imageView.setImageResource(R.drawable.banner_indicator_unfocused);
                    }
                    indicators[i] = imageView;
                    viewGroup.addView(imageView);
                }

                // With exactly two banners the views are loaded a second time, giving the adapter
                // four pages while there are still two dots. The modulo in onPageSelected and
                // onBannerClicked maps pages 2 and 3 back to dots and entries 0 and 1.
                if (bannerViews != null && bannerViews.size() == 1) {
                    bannerPager.setScanScroll(false);
                } else if (bannerViews != null && bannerViews.size() == 2) {
                    loadBannerImages(bannerAry);
                    bannerPager.setScanScroll(true);
                } else {
                    bannerPager.setScanScroll(true);
                }
                bannerAdapter = new BannerAdapter(bannerViews);
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.addOnPageChangeListener(this);
                // Must come after setAdapter, because the pager has no items to select before it
                // has an adapter.
                bannerPager.setCurrentItem(currentBannerIndex);
                if (bannerViews.size() > 1) {
                    hasMultipleBanners = true;
                    viewGroup.setVisibility(View.VISIBLE);
                } else {
                    hasMultipleBanners = false;
                    viewGroup.setVisibility(View.GONE);
                }
                // Scheduled once, with the first tick after 4000 ms and then every 4000 ms.
                if (!timerStarted && hasMultipleBanners) {
                    timer.schedule(timerTask, 4000, 4000);
                    timerStarted = true;
                }
                ImageView ivBannerBel = (ImageView) bannerView.findViewById(R.id.iv_banner_del);
                LinearLayout llClickBel = (LinearLayout) bannerView.findViewById(R.id.ll_click);

                //在点击叉号外加添点击关闭的监听
                llClickBel.setOnClickListener(new View.OnClickListener() {
                    // Both close targets remove the header and store "1", so later showBanner and
                    // updateBanner calls keep the banner hidden until a fresh 200 reply clears the
                    // flag.
                    @Override
                    public void onClick(View v) {
                        AnalyticsEvents.logHomeBannerClicked(getContext());
                        lv.removeHeaderView(bannerView);
                        AppPreferences.getInstance().putString("isClose", "1");
                    }
                });

                ivBannerBel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsEvents.logHomeBannerClicked(getContext());
                        lv.removeHeaderView(bannerView);
                        AppPreferences.getInstance().putString("isClose", "1");
                    }
                });
                // Added only when at least one banner view was built.
                lv.addHeaderView(bannerView);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Turns each array entry into a page view and appends it to bannerViews, which the caller must
     * have created. The image uses CENTER for the placeholder while loading or after a failure,
     * and CENTER_CROP once a bitmap arrives. An entry that throws JSONException is skipped, and a
     * null array adds nothing.
     */
    private void loadBannerImages(final JSONArray bannerAry) {
        if (bannerAry != null) {
            for (int i = 0; i < bannerAry.size(); i++) {
                try {
                    ConsumerMallResponseModel item = JSON.parseObject(bannerAry.getJSONObject(i).toJSONString(), ConsumerMallResponseModel.class);
                    String imgUrl = item.getImgUrl();
                    View view = View.inflate(getActivity(), R.layout.view_pager_imageitem, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
                    getApp().getImageLoader().displayImage(imgUrl, imageView, DrawableUtils.getDisplayOptions(R.drawable.didibannerdefault), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String uri, View view) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    ThirdPartManager.initMaps(getContext());

                    // Every page passes the whole array. The clicked entry is worked out from the
                    // pager's current item, not from this loop index.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBannerClicked(bannerAry);
                        }
                    });
                    bannerViews.add(view);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
    /**
     * Destination of the most recently clicked banner.
     */
    private ConsumerMallResponseModel.Destination destination;

    /**
     * Finds the entry from the current pager item modulo the dot count; for example, item 3 of a
     * doubled two-banner pager gives entry 1. A viewName of "mall" sends the local
     * ACTION_UPDATE_UI broadcast, "webview" opens MallActivity with the URL and TYPE -2, and
     * "importConrd" opens the third-party import for the tab's type. Any other value does nothing.
     */
    private void onBannerClicked(JSONArray bannerAry) {
        AnalyticsEvents.logHomeBannerCloseButton(getContext());
        int bannerIndex = bannerPager.getCurrentItem() % indicators.length;
        if (bannerIndex < 0) {
            bannerIndex += indicators.length;
        }
        ConsumerMallResponseModel model = JSON.parseObject(bannerAry.getJSONObject(bannerIndex).toJSONString(), ConsumerMallResponseModel.class);
        destination = model.getDestination();
        if (destination != null) {
            String viewName = destination.getViewName();
            if (viewName != null && viewName.equals("mall")) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.belrerix.ekuaibao.view.activity.MainActivity2.ACTION_UPDATE_UI"));
            } else if (viewName != null && viewName.equals("webview")) {
                ConsumerMallResponseModel.Destination.Param prarm = destination.getParam();
                if (prarm != null && prarm.getUrl() != null) {
                    Intent intent = new Intent(getActivity(), MallActivity.class);
                    intent.putExtra("WEBURL", prarm.getUrl());
                    intent.putExtra("TYPE", -2);
                    getActivity().startActivity(intent);
                }
            } else if (viewName != null && viewName.equals("importConrd")) {
                //启用三方
                ConsumerMallResponseModel.Destination.Param prarm = destination.getParam();
                if (prarm != null && prarm.getTab() != null) {
                    String key = prarm.getTab();
                    try {
                        // Any exception from the lookup or the launch is caught and reported with
                        // a short toast instead of leaving the click with no feedback.
                        int typeId = ThirdPartManager.getTypeId(key);
                        boolean str = ThirdPartManager.isLoggedIn(typeId);
                        ThirdPartManager.openThirdPart(getActivity(), str, typeId);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        Toast.makeText(getActivity(), "找不到目的地了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Focuses exactly one dot, the one at index, and unfocuses the rest. index must be below
     * indicators.length.
     */
    private void updateIndicators(int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setImageResource(R.drawable.banner_indicator_focused);
            } else {
                indicators[i].setImageResource(R.drawable.banner_indicator_unfocused);
            }
        }
    }

    /**
     * Both values come from the latest batch intent. batchList is read only when the dialog's
     * button is clicked, so a newer intent replaces the list that the button will use.
     */
    private boolean fromThirdRN = false;
    private String batchList;

    /**
     * Does something only when isFromThirdRN is true. It shows a BatchImportDialog with the batch
     * content and a 6000 ms delay, then adds touch listeners to the list and the activity's four
     * buttons. Any ACTION_MOVE on those views closes the dialog and clears the field.
     */
    private void handleBatchIntent(Intent intent) {
        fromThirdRN = intent.getBooleanExtra("isFromThirdRN", false);
        batchList = intent.getStringExtra("batchList");
        String batchContent = intent.getStringExtra("batchContent");
        if (fromThirdRN) {
            batchDialog = new BatchImportDialog(getActivity(), batchContent);
            batchDialog.setListener(new BatchImportDialog.OnBatchImportListener() {
                @Override
                public void onImportClick(BatchImportDialog dialog) {
                    // Undo deletes the batch only when the list is non-blank, but it always
                    // dismisses the dialog.
                    if (!StringUtils2.isBlank(batchList)) ((ConsumeListPresenter) presenter).loadConsumeListByType(batchList);
                    dialog.dismiss();
                    batchDialog = null;
                }
            });
            batchDialog.setDelay(6000L);
            batchDialog.show();
            //增加listview和四个按钮隐藏悬浮view的监听
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (batchDialog != null) {
                                batchDialog.dismiss();
                                batchDialog = null;
                            }
                            break;
                    }
                    // Returning false lets the list keep handling the touch, so scrolling still
                    // works while the dialog is being closed.
                    return false;
                }
            });
            // The host activity must be MainActivity2, because its buttons are read directly.
            MainActivity2 activity = (MainActivity2)getActivity();
            activity.createButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (batchDialog != null) {
                                batchDialog.dismiss();
                                batchDialog = null;
                            }
                            break;
                    }
                    // Returning false lets the button's own click and touch handling continue
                    // after the dialog is closed.
                    return false;
                }
            });
            activity.reportButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (batchDialog != null) {
                                batchDialog.dismiss();
                                batchDialog = null;
                            }
                            break;
                    }
                    return false;
                }
            });
            activity.mallButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (batchDialog != null) {
                                batchDialog.dismiss();
                                batchDialog = null;
                            }
                            break;
                    }
                    return false;
                }
            });
            activity.userInfoButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (batchDialog != null) {
                                batchDialog.dismiss();
                                batchDialog = null;
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
