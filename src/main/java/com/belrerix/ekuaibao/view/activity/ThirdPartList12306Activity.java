/*
 * Shows two tabs of ThirdPart12306ListFragment under a title bar whose right icon offers
 * unbinding: index 0 uses list type 11 and index 1 uses list type 12. The overrides supply the
 * base tab activity with the fragments, the tab layout and a minimum tab width, while
 * onTabViewInflated wires each tab child to setCurrentTab and onPageChanged keeps
 * PluginScrollView's selection in step with the page. Confirming the unbind dialog blanks the
 * account key, the 12306 account and the 12306 key, then opens ThirdPartSettingActivity and closes
 * this screen. Activity results are passed on to the fragment of the current page.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.UnbindThirdPartDialog;
import com.belrerix.ekuaibao.view.fragment.ThirdPart12306ListFragment;
import com.belrerix.ekuaibao.view.widget.PluginScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 12306 第三方集合
 *
 */
public class ThirdPartList12306Activity extends BaseTabActivity<ThirdPartLoginRequest> implements View.OnClickListener, UnbindThirdPartDialog.UnbindListener {
    public PluginScrollView      tabScrollView;
    private LinearLayout         tabLayout;
    /**
     * Built on the first right-icon click and then reused, so repeated clicks never create a
     * second dialog.
     */
    private UnbindThirdPartDialog                  bindDialog;
    private List<String>         tabTitles  = new ArrayList<>();
    /**
     * Natural width of the whole tab strip, measured once in onTabViewInflated and returned by
     * getMinTabWidth.
     */
    private int                  tabWidth2;

    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpartlist;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("12306");
        mTitleBar.setImageviewRightResource(R.drawable.title_bar_third_bind);
        mTitleBar.setImageviewRightOnClick(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.imageview_left:
            onBackPressed();
            break;
        case R.id.imageview_right:
            // The first click builds the dialog and registers this activity as its listener; later
            // clicks return early while it is showing, otherwise they show the same instance
            // again.
            if (null == bindDialog) {
                bindDialog = new UnbindThirdPartDialog(this);
                bindDialog.setListener(this);
            } else {
                if (bindDialog.isShowing()) {
                    return;
                }
            }
            bindDialog.show();
            break;
        }
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightLeftClick() {

    }

    @Override
    protected void onRightMidClick() {

    }

    @Override
    protected void onRightClick(int curTabIndex) {

    }

    @Override
    protected BaseFragment<?> createFragment(int index) {
        ThirdPart12306ListFragment fragment = null;
        // Any index other than 0 or 1 returns null; e.g. index 1 gives a fragment with list type
        // 12.
        if (index == 1) {
            fragment = new ThirdPart12306ListFragment();
            fragment.setListType(12);
        } else if (index == 0) {
            fragment = new ThirdPart12306ListFragment();
            fragment.setListType(11);
        }
        return fragment;
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_thirdpart;
    }

    @Override
    protected void onTabViewInflated(View view) {
        // The shared cursor is hidden because the selected tab is marked by
        // PluginScrollView.selectTab in onPageChanged.
        cursorView.setVisibility(View.GONE);
        // Titles are added in tab order, so the first pairs with index 0 (list type 11) and the
        // second with index 1 (list type 12); a second call would append them again.
        tabTitles.add("历史订单");
        tabTitles.add("未出行订单");

        tabScrollView = (PluginScrollView) view.findViewById(R.id.pluginScrollView);
        tabLayout = tabScrollView.getLayouts();
        tabScrollView.setTabList(tabTitles);
        // Each child of the strip's layout is registered with addTab, and the loop index is copied
        // into a final local so each listener keeps its own tab number.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            addTab(tabLayout.getChildAt(i));
            final int index = i;
            tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    setCurrentTab(index);
                }
            });
        }
        // UNSPECIFIED specs with size 0 let the strip measure at its own preferred width, with no
        // limit from a parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tabLayout.measure(w, h);
        tabWidth2 = tabLayout.getMeasuredWidth();
    }

    @Override
    protected void onPageChanged(int position) {
        tabScrollView.selectTab(position);
    }

    @Override
    protected int getMinTabWidth() {
        return tabWidth2;
    }

    @Override
    public void onSure(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
        // Unbinding writes empty strings for the account key, the 12306 account and the 12306 key
        // rather than removing entries.
        getEKuaiBaoApplication().setAccountKey("");
        getEKuaiBaoApplication().save12306Account("", "");

        //清空
        getEKuaiBaoApplication().set12306Key("");
        // The settings screen is started before finish, so the user lands there instead of going
        // back to this list.
        Intent intent = new Intent(ThirdPartList12306Activity.this, ThirdPartSettingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancel(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, the same result goes to the fragment returned by getFragment
        // for the current page.
        getFragment(getCurrentPage()).onActivityResult(requestCode, resultCode, data);
    }
}
