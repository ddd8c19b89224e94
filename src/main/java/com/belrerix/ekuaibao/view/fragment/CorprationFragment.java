/*
 * Runs the company tab: two pages (company info, and a switchable org tree and member list) under
 * a title bar whose buttons depend on the user's org and role. onUpdateUi reads a serialized
 * response model from an intent and branches on its type: invite query, invite creation, invite
 * stop, or logout. The three "sharebring_code" preference keys (code, link URL, expiry millis) are
 * the state shared by those branches and the invite dialog's stop action. An org id of "0" is
 * treated as having no company; it shows the no-company view and strips the title bar down.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.json.response.QueryInviteResponseModel;
import com.belrerix.ekuaibao.json.response.ShareBringResponseModel;
import com.belrerix.ekuaibao.json.response.ShareStopResponseModel;
import com.belrerix.ekuaibao.presenter.ActivityStack;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.AddFoundCompanyActivity;
import com.belrerix.ekuaibao.view.activity.NoCompanyActivity;
import com.belrerix.ekuaibao.view.activity.SearchUsersActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.ExitLoginDialog;
import com.belrerix.ekuaibao.view.dialog.InviteDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.toast.ToastManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

public class CorprationFragment extends BaseTabFragment<VersionAndActionRequest> implements ExitLoginDialog.ExitLoginListener {
    /**
     * Which child of the second page to show; true means the org tree (index 0) and false means
     * the member list (index 1). Flipped by onTabClick.
     */
    private boolean firstTabSelected = true;
    /**
     * Set in initTitleBar; stays null until then, which is why updateTitleBar checks it.
     */
    private TitleBar titleBar;
    private View noCompanyView;
    /**
     * Created lazily by showInviteDialog and reused; cleared in onDestroy.
     */
    private InviteDialog inviteDialog;
    private IWXAPI wxApi;

    @Override
    public VersionAndActionRequest createManager(EKuaiBaoRequest request) {
        return getApp().versionAndActionRequest;
    }

    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG");
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_BACK_UPDATE");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only intents that BaseManager.getStatus2 accepts are handled; all others are ignored
        // silently.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable object = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (object != null) {
                if (object instanceof ShareBringResponseModel) {
                    ShareBringResponseModel mode = (ShareBringResponseModel) object;
                    // Code "100" is treated as success; any other code shows the server's tips,
                    // title and message in a dialog.
                    if (mode.getCode().equals("100")) {
                        AppPreferences.getInstance().putString("sharebring_code", mode.getMessage());
                        AppPreferences.getInstance().putString("sharebring_code_url", mode.getToken());
                        // Stores the new code, its link and an expiry one day ahead (24*60*60*1000
                        // = 86,400,000 ms), then puts the link into the open invite dialog and
                        // restarts its countdown.
                        AppPreferences.getInstance().putLong2("sharebring_code_during", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        inviteDialog.showLink(mode.getToken());
                        inviteDialog.startCountdown();
                    } else {
                        DialogHelper.showDialogByType(getActivity(), mode.getTips(), mode.getTitle(), mode.getMessage());
                    }
                } else if (object instanceof LogoutResponseModel) {
                    // A logout response logs the app out and closes the hosting activity.
                    getApp().logout(0);
                    this.getActivity().finish();
                } else if (object instanceof ShareStopResponseModel) {
                    ShareStopResponseModel mode = (ShareStopResponseModel) object;
                    if (mode.getCode().equals("100")) {
                        // A successful stop clears all three invite keys (empty strings, expiry 0)
                        // before restarting the countdown, so the dialog sees no active code.
                        AppPreferences.getInstance().putString("sharebring_code", "");
                        AppPreferences.getInstance().putString("sharebring_code_url", "");
                        AppPreferences.getInstance().putLong2("sharebring_code_during", 0);
                        inviteDialog.startCountdown();
                    } else {
                        DialogHelper.showDialogByType(getActivity(), mode.getTips(), mode.getTitle(), mode.getMessage());
                    }
                } else if (object instanceof QueryInviteResponseModel) {
                    QueryInviteResponseModel mode = (QueryInviteResponseModel) object;
                    if (mode.getCode().equals("100")) {
                        // A successful query with no object means no active invite, so the keys
                        // are cleared. Otherwise the code and expiry come from the object and the
                        // link from the message field.
                        if (mode.getObject() == null) {
                            AppPreferences.getInstance().putString("sharebring_code", "");
                            AppPreferences.getInstance().putString("sharebring_code_url", "");
                            AppPreferences.getInstance().putLong2("sharebring_code_during", 0);
                        } else {
                            AppPreferences.getInstance().putString("sharebring_code", mode.getObject().getCode());
                            AppPreferences.getInstance().putString("sharebring_code_url", mode.getMessage());
                            AppPreferences.getInstance().putLong2("sharebring_code_during", mode.getObject().getExpire());
                        }
                    } else {
                        // A failed query also clears the keys. Either way the dialog is opened
                        // below with whatever was stored.
                        AppPreferences.getInstance().putString("sharebring_code", "");
                        AppPreferences.getInstance().putString("sharebring_code_url", "");
                        AppPreferences.getInstance().putLong2("sharebring_code_during", 0);
                    }
                    showInviteDialog();
                }
            }
        }
    }

    @Override
    protected int getTabCount() {
        // Must match the two indices handled in createFragment and the two tabs added in
        // onTabLayoutCreated.
        return 2;
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG".equals(action)) {//退出公司
            // After leaving a company, only an org id of "0" triggers the switch:
            // NoCompanyActivity is started and every activity on ActivityStack is finished.
            if (getApp().getOrgId().equals("0")) {
                startActivity(new Intent(getActivity(), NoCompanyActivity.class));
                ActivityStack.getInstance().finishAll();
            }
        } else if ("com.belrerix.ekuaibao.view.fragment.ACTION_BACK_UPDATE".equals(action)) {
            // Refreshes the no-company view and title bar first. Then, if the current page is the
            // company info page, its org info is reloaded.
            clearTabSelection();
            BaseFragment fragment = getPageFragment(getFragmentType());
            if (fragment != null && fragment instanceof CompanyInfoFragment) {
                ((CompanyInfoFragment) fragment).reloadOrgInfo();
            }
        }
    }

    /**
     * Shows the no-company overlay when the org id is "0" and hides it otherwise, then rebuilds
     * the title bar to match.
     */
    private void clearTabSelection() {
        if (getApp().getOrgId().equals("0")) {
            noCompanyView.setVisibility(View.VISIBLE);
        } else {
            noCompanyView.setVisibility(View.GONE);
        }
        updateTitleBar();
    }

    private void updateTitleBar() {
        if (titleBar != null) {
            // With no company, the title is blanked and the bar reset, and none of the action
            // buttons are set up.
            if (getApp().getOrgId().equals("0")) {
                titleBar.setTitle("");
                titleBar.reset();
            } else {
                titleBar.setTitle(R.string.company_title);
                titleBar.reset();
                titleBar.setBackgroundResource(R.color.titlebar_bg);
                EKuaiBaoApplication app = (EKuaiBaoApplication) titleBar.getContext().getApplicationContext();
                if (app != null) {
                    Users user = app.getCurrentUser();
                    if (user != null && !StringUtils2.isEmpty(user.getOrgid()) && !user.getOrgid().equals("0")) {
                        titleBar.imageviewRightMid.setVisibility(View.VISIBLE);
                        // The role string is parsed as an integer and bit 2 grants the add-member
                        // button. For example, role "3" gives 3 & 2 = 2, so the button gets its
                        // icon and click handler. Role "1" gives 0, so the click handler is
                        // removed. A non-numeric role throws NumberFormatException.
                        if(user!=null && !StringUtils2.isEmpty(user.getRole()) && (Integer.valueOf(user.getRole()) & 2)==2){
                            titleBar.setImageviewRightMidResource(R.drawable.title_bar_add_member);
                            titleBar.setImageviewRightMidOnClick(this);
                        } else{
                            titleBar.setImageviewRightMidOnClick(null);
                        }
                    } else {
                        titleBar.imageviewRightMid.setVisibility(View.GONE);
                        titleBar.rightMidDivider.setVisibility(View.GONE);
                    }
                }
                titleBar.setImageviewRightLeftResource(R.drawable.title_bar_change);
                titleBar.setImageviewRightLeftOnClick(this);
                // The switch button appears only on the second page (index 1), the same rule
                // selectTab applies.
                titleBar.imageviewRightLeft.setVisibility(getCurrentPage()==0?View.GONE:View.VISIBLE);
                titleBar.setImageviewRightResource(R.drawable.title_bar_search);
                titleBar.setImageviewRightOnClick(this);
                // The tag marks the search button as belonging to this fragment.
                titleBar.imageviewRight.setTag("CorprationFragment");
            }
        }
    }

    private void showInviteDialog() {
        // The dialog and its listener are built once. Later calls reuse the instance and return
        // early if it is already showing, so the countdown is not restarted on an open dialog.
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(getActivity());
            inviteDialog.setListener(new InviteDialog.InviteListener() {
                @Override
                public void onCopyLink(InviteDialog dialog) {
                    // The copy, email and SMS actions all refuse to act until a link exists; they
                    // show a toast asking the user to generate one first.
                    if (StringUtils2.isEmpty(inviteDialog.getLink())) {
                        ToastManager.peekInstance().showToast("请先生成链接", Toast.LENGTH_SHORT);
                    } else {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts the link on the clipboard under the label "link" and closes the
                        // dialog after confirming with a toast.
                        cmb.setPrimaryClip(ClipData.newPlainText("link", inviteDialog.getLink()));
                        ToastManager.peekInstance().showToast("复制成功", Toast.LENGTH_SHORT);
                        inviteDialog.dismiss();
                    }
                }

                @Override
                public void onSendEmail(InviteDialog dialog) {
                    if (StringUtils2.isEmpty(inviteDialog.getLink())) {
                        ToastManager.peekInstance().showToast("请先生成链接", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, "");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "易快报");
                        intent.putExtra(Intent.EXTRA_TEXT, "我公司使用易快报作为财务报销平台。请访问下面的链接来注册并加入企业\n" + inviteDialog.getLink());
                        // Opens a chooser for ACTION_SEND with a fixed subject and a body ending
                        // in the invite link after a newline.
                        intent.setType("plain/text");
                        startActivity(Intent.createChooser(intent, "发邮件"));
                    }
                }

                @Override
                public void onSendSms(InviteDialog dialog) {
                    if (StringUtils2.isEmpty(inviteDialog.getLink())) {
                        ToastManager.peekInstance().showToast("请先生成链接", Toast.LENGTH_SHORT);
                    } else {
                        // The "smsto:" URI with no number lets the user pick the recipient, and
                        // the "sms_body" extra pre-fills the message with the link.
                        Uri uri = Uri.parse("smsto:");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", "我公司使用易快报作为财务报销平台。请访问下面的链接来注册并加入企业\n" + inviteDialog.getLink());
                        startActivity(intent);
                    }
                }

                @Override
                public void onStop(InviteDialog dialog) {
                    // Reads the code saved by the query or create responses. An empty code means
                    // nothing is active, so no stop request is sent.
                    String code = AppPreferences.getInstance().getString("sharebring_code", "");
                    if (StringUtils2.isNotEmpty(code)) {
                        presenter.stopInvite(code);
                    }
                }

                @Override
                public void onGenerateInvite(InviteDialog dialog) {
                    // The result comes back as a ShareBringResponseModel in onUpdateUi, which
                    // stores the code and shows the link.
                    presenter.createBringInvite();
                }

                @Override
                public void onCancel(InviteDialog dialog) {
                    // Shares the link to a WeChat chat as a web page card, titled with the user's
                    // full name and the org's full name and carrying a thumbnail from the
                    // invite_member drawable. Nothing happens if WeChat is not installed.
                    if (StringUtils2.isWxInstalled(getActivity(), wxApi)) {
                        Users user = getApp().getCurrentUser();
                        Orginfo orgInfo = OrgInfoOperator.loadOrgInfo(getActivity());
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = inviteDialog.getLink();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = user.getFullname() + "邀请你加入「" + orgInfo.getFullname() + "」";
                        msg.description = "易快报\n 让报销成为快事一件";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.invite_member);
                        msg.thumbData = StringUtils2.bmpToByteArray(thumb, true);


                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // buildTransaction is given the "webpage" type; the result is sent as the
                        // request's transaction id.
                        req.transaction = StringUtils2.buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                        req.message = msg;
                        // WXSceneSession targets a single chat rather than moments or favorites.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                        inviteDialog.dismiss();
                    }
                }
            });
        } else {
            if (inviteDialog.isShowing()) {
                return;
            }
        }
        // Runs for a new dialog and for a hidden existing one; the countdown starts from the
        // expiry currently stored in preferences.
        inviteDialog.show();
        inviteDialog.startCountdown();
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        // The WeChat API object must exist before the dialog's share action calls isWxInstalled
        // and sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // noCompanyView has to be looked up before clearTabSelection, which sets its visibility.
        noCompanyView = v.findViewById(R.id.no_company);
        clearTabSelection();
        Button loginButton = (Button) v.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            // Dismisses, releases and drops the dialog before the fragment goes away, so nothing
            // keeps the destroyed activity's dialog alive.
            inviteDialog.release();
            inviteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The two tab views select pages 0 and 1, and the login button opens
            // AddFoundCompanyActivity marked as coming from this fragment. Every other id goes to
            // the superclass.
            case R.id.tab_one:
                setCurrentPage(0);
                break;
            case R.id.tab_two:
                setCurrentPage(1);
                break;
            case R.id.login:
                Intent addCompany = new Intent(getActivity(), AddFoundCompanyActivity.class);
                addCompany.putExtra("isFrom","corprationFragment");
                startActivity(addCompany);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void selectTab(int tabIndex) {
        super.selectTab(tabIndex);
        // Keeps the switch button hidden on the company info page and visible on the org/member
        // page.
        titleBar.imageviewRightLeft.setVisibility(tabIndex==0?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onTabClick(int tabIndex) {
        // 在组织架构和成员列表之间切换
        firstTabSelected = !firstTabSelected;
        // The flag flips on every call whatever tabIndex is. Starting from true, the first call
        // makes it false and switches page 1 to its member list (index 1); the next call goes back
        // to the org tree (index 0).
        if (getPageFragment(1)!=null && getPageFragment(1) instanceof BaseSwitchFragment) {
            ((BaseSwitchFragment) getPageFragment(1)).switchTo(firstTabSelected ? 0 : 1);
        }
    }

    @Override
    protected void onMidClick() {
        // The result arrives as a QueryInviteResponseModel in onUpdateUi, which saves the invite
        // state and then opens the invite dialog.
        presenter.queryInvite();
    }

    @Override
    protected void onRightClick() {
        // 跳到搜索页面
        if (getActivity() != null)
            startActivity(new Intent(getActivity(), SearchUsersActivity.class));
    }

    @Override
    protected BaseFragment<?> createFragment(int index) {
        // Index 0 is the company info page. Index 1 wraps the org tree and member list in a
        // BaseSwitchFragment whose child order matches the indices used by onTabClick. Any other
        // index returns null.
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new CompanyInfoFragment();
                break;
            case 1:
                fragment = new BaseSwitchFragment();
                BaseFragment[] fragments = new BaseFragment[2];
                fragments[0] = new CompanyOrgTreeFragment();
                fragments[1] = new CompanyMembersFragment();
                ((BaseSwitchFragment) fragment).setFragments(fragments);
                break;
        }
        return fragment;
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_company;
    }

    @Override
    protected void onTabLayoutCreated(View view) {
        // Tabs are added in order, so tab_one becomes index 0 and tab_two index 1, matching the
        // ids handled in onClick.
        View v = view.findViewById(R.id.tab_one);
        v.setOnClickListener(this);
        addTab(v);
        v = view.findViewById(R.id.tab_two);
        v.setOnClickListener(this);
        addTab(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_corpration;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the shared title bar visible again when this fragment is paused.
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        // Keeps the bar so later updates (selectTab, updateTitleBar, onPause) can change it.
        titleBar = mTitleBar;

        titleBar.reset();
        titleBar.setTitle(R.string.company_title);
        titleBar.setBackgroundResource(R.color.titlebar_bg);
        EKuaiBaoApplication app = (EKuaiBaoApplication) titleBar.getContext().getApplicationContext();
        if (app != null) {
            Users user = app.getCurrentUser();
            // Same role rule as updateTitleBar: bit 2 of the numeric role enables the add-member
            // button. Visibility is decided separately by org id just below, where the divider is
            // shown as well as hidden.
            if(user!=null && !StringUtils2.isEmpty(user.getRole()) && (Integer.valueOf(user.getRole()) & 2)==2){
                titleBar.setImageviewRightMidResource(R.drawable.title_bar_add_member);
                titleBar.setImageviewRightMidOnClick(this);
            } else{
                titleBar.setImageviewRightMidOnClick(null);
            }
            if (user != null && !StringUtils2.isEmpty(user.getOrgid()) && !user.getOrgid().equals("0")) {
                titleBar.imageviewRightMid.setVisibility(View.VISIBLE);
                titleBar.rightMidDivider.setVisibility(View.VISIBLE);
            } else {
                titleBar.imageviewRightMid.setVisibility(View.GONE);
                titleBar.rightMidDivider.setVisibility(View.GONE);
            }
        }
        titleBar.setImageviewRightLeftResource(R.drawable.title_bar_change);
        titleBar.setImageviewRightLeftOnClick(this);
        // Starts with the switch button hidden; selectTab and updateTitleBar show it only on page
        // 1.
        titleBar.imageviewRightLeft.setVisibility(View.GONE);
        titleBar.setImageviewRightResource(R.drawable.title_bar_search);
        titleBar.setImageviewRightOnClick(this);
        titleBar.imageviewRight.setTag("CorprationFragment");
    }


    @Override
    public void onConfirm(ExitLoginDialog exitLoginDialog) {
        // Closes the confirmation dialog, then asks the presenter to log out with the app's mobile
        // number and user id. The LogoutResponseModel branch of onUpdateUi finishes the logout.
        exitLoginDialog.dismiss();
        EKuaiBaoApplication app = getApp();
        presenter.logout(app.getMobile(), app.getCurrentUserId());
    }

    @Override
    public void onCancel(ExitLoginDialog exitLoginDialog) {
        // Declining only closes the dialog; no request is made.
        exitLoginDialog.dismiss();
    }
}
