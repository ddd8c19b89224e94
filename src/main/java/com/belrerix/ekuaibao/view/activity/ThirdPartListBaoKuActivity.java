/*
 * Shows three tabs of ThirdPartBaoKuListFragment with order types 1, 2 and 3 under a title bar
 * whose right icon offers unbinding. onTabViewInflated builds the tab strip and wires each tab to
 * setCurrentTab, onPageChanged keeps the strip's selection in step with the page, and afterInit
 * fills tabIndexByKey and jumps to the tab named by the intent's improtConrd extra. Confirming the
 * unbind dialog blanks all seven saved fields through saveBaoku, opens ThirdPartSettingActivity
 * and finishes. Activity results are passed on to the fragment of the current page.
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
import com.belrerix.ekuaibao.view.fragment.ThirdPartBaoKuListFragment;
import com.belrerix.ekuaibao.view.widget.PluginScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝库订单列表
 *
 */
public class ThirdPartListBaoKuActivity extends BaseTabActivity<ThirdPartLoginRequest> implements View.OnClickListener, UnbindThirdPartDialog.UnbindListener {
    public PluginScrollView              tabScrollView;
    private LinearLayout                   tabLayout;
    /**
     * Built on the first right-icon click and then reused, so repeated clicks never create a
     * second dialog.
     */
    private UnbindThirdPartDialog bindDialog;
    private List<String>                 tabTitles  = new ArrayList<>();
    /**
     * Natural width of the whole tab strip, measured once in onTabViewInflated and returned by
     * getMinTabWidth.
     */
    private int                          tabWidth3;

    /**
     * 从Intent中读取的导入字段，用来选中对应的tab
     */
    private String                       pendingImportKey;

    /**
     * 用来存储tab Index的hashmap. <br/>
     * key: 导入字段 <br/>
     * value: tab index
     */
    private Map<String, Integer>           tabIndexByKey     = new HashMap<>();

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
        mTitleBar.setTitle("宝库");

        mTitleBar.setImageviewRightResource(R.drawable.title_bar_third_bind);
        mTitleBar.setImageviewRightOnClick(this);

    }

    /**
     * 点击事件处理
     * 
     * @param v
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.imageview_left:
            this.onBackPressed();
            break;
        case R.id.imageview_right:
            // The first click builds the dialog and sets this activity as its listener; a click
            // while it is showing returns early, otherwise the same instance is shown again.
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

    /**
     * 左
     */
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
        ThirdPartBaoKuListFragment fragment = null;
        // The order type is the index plus one: 0 gives 1, 1 gives 2, 2 gives 3; any other index
        // returns null.
        if(index == 0){
            fragment = new ThirdPartBaoKuListFragment();
            fragment.setOrderType(1);
        }else if(index == 1){
            fragment = new ThirdPartBaoKuListFragment();
            fragment.setOrderType(2);
        }else if(index == 2){
            fragment = new ThirdPartBaoKuListFragment();
            fragment.setOrderType(3);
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
        // Titles are added in tab order, which must match both createFragment and the indices put
        // by initCursor; e.g. the first title is index 0, selected by the key "jipiao".
        tabTitles.add("机票");
        tabTitles.add("火车票");
        tabTitles.add("酒店");
        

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
        tabWidth3 = tabLayout.getMeasuredWidth();
    }

    @Override
    protected void onPageChanged(int position) {
        tabScrollView.selectTab(position);
    }

    @Override
    protected int getMinTabWidth() {
        return tabWidth3;
    }

    @Override
    protected void afterInit() {
        // initCursor has to fill the map before the lookup, or every key would miss; e.g.
        // improtConrd=huochepiao selects index 1, order type 2, while a missing extra or an
        // unknown key leaves the default tab.
        initCursor();
        pendingImportKey = getIntent().getStringExtra("improtConrd");
        if (pendingImportKey != null) {
            // The null check on the map value keeps a null Integer from being unboxed when it is
            // passed to setCurrentTab.
            if (tabIndexByKey.get(pendingImportKey) != null) {
                setCurrentTab(tabIndexByKey.get(pendingImportKey));
            }
        }
    }

    public void initCursor() {
        // Keys map to the tab order set in onTabViewInflated; a repeated call overwrites the same
        // three entries with the same values.
        tabIndexByKey.put("jipiao", 0);
        tabIndexByKey.put("huochepiao", 1);
        tabIndexByKey.put("jiudian", 2);
    }

    @Override
    public void onSure(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
        // All seven saved fields are replaced by empty strings, then the settings screen opens and
        // this one finishes.
        getEKuaiBaoApplication().saveBaoku("", "", "","", "", "", "");
        Intent intent = new Intent(ThirdPartListBaoKuActivity.this, ThirdPartSettingActivity.class);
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
