/*
 * Base for the app's fragments, giving each one a presenter, a broadcast receiver and a view kept
 * across view recreations. initPresenter builds the presenter and receiver lazily; onCreate and
 * onCreateView both call it, and it creates only what is still missing. Its filter always includes
 * the new-version action. onAttach registers the fragment with a BaseTabActivity host under
 * getFragmentType(), and resume and pause keep EventBus registration, the application tag set and
 * page analytics in step.
 */
package com.belrerix.ekuaibao.view.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.BaseTabActivity;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import org.simple.eventbus.EventBus;

@Instrumented
public abstract class BaseFragment<T extends BaseManager<EKuaiBaoRequest>> extends Fragment implements BroadcastView<T, EKuaiBaoRequest> {

    protected T presenter;

    protected String sessionId = "";

    /**
     * Built by createView on the first onCreateView and returned again afterwards, so the
     * subclass's views survive onDestroyView.
     */
    private View rootView;
    private String presenterAction = "";

    private BroadcastReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only BaseTabActivity hosts cache the fragment, keyed by the subclass's getFragmentType
        // value.
        if (activity instanceof BaseTabActivity) {
            BaseTabActivity baseTabActivity = (BaseTabActivity) activity;
            baseTabActivity.cacheFragment(getFragmentType(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver built here reads sessionId when a broadcast arrives, not when it is
        // created, so the UUID assigned on the next line still reaches it.
        initPresenter();
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug("BaseFragment", "BaseFragment onCreateView ===== mManager = " + presenter);
        // On a second call, nothing new is created when the presenter and receiver already exist.
        initPresenter();
        if (rootView == null) {
            rootView = createView(inflater);
        } else {
            // The reused view may still be attached to the previous container, and Android rejects
            // adding a view that already has a parent, so it is detached first.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The analytics agent is notified before the superclass call, both here and in onPause.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        EventBus.getDefault().registerSticky(this);
        Logger.debug("BaseFragment", "onResume ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.addTag(this.getClass().getSimpleName());
        // Page analytics are keyed on the fully qualified class name and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getName());

    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        EventBus.getDefault().unregister(this);
        Logger.debug("BaseFragment", "onPause ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(this.getClass().getSimpleName());
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        Logger.debug("BaseFragment", "BaseFragment onDestroyView ===== " + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.debug("BaseFragment", "BaseFragment onDestroy ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(this.getClass().getSimpleName());
        if (presenter != null) {
            // Hands this fragment's receiver back to the presenter for unregistering.
            presenter.unregisterReceivers(receiver);
        }
        super.onDestroy();
    }

    protected abstract int getFragmentType();

    protected abstract View createView(LayoutInflater inflater);

    private void initPresenter() {
        // createManager is called again on each call while it keeps returning null.
        if (presenter == null) {
            presenter = createManager(getApp().getApiService());
        }
        if (presenter != null && receiver == null) {
            // presenterAction is read once, together with building the receiver, and is not
            // refreshed on later calls.
            presenterAction = presenter.getUpdateAction();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Once the fragment has no activity, getApp returns null, so late broadcasts,
                    // like null intents, are ignored instead of dispatched.
                    if(intent != null && getApp() != null) {
                        getApp().dismissLoading(sessionId);
                        if (presenterAction.equals(intent.getAction())) {
                            onUpdateUi(context, intent);
                        } else {
                            onOtherBroadcast(context, intent);
                        }
                        if ("com.belrerix.ekuaibao.ACTION_NEWVERSION".equals(intent.getAction())) {
                            String versionmsg = intent.getStringExtra("versionmsg");
                            String url = intent.getStringExtra("versionurl");
                            long md5token = intent.getLongExtra("vesiontoken" , 0);
                            if(versionmsg != null && url != null) {
                                getApp().versionCheckPresenter.showUpdateDialog(getActivity(), versionmsg, url, md5token);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(presenterAction);
            // Added unconditionally, so every fragment with a presenter receives new-version
            // broadcasts and may show the update dialog over its activity.
            filter.addAction("com.belrerix.ekuaibao.ACTION_NEWVERSION");
            configFilter(filter);
            presenter.registerReceiver(receiver, filter);
        }
    }

    /**
     * Empty hook; subclasses override it to configure a TitleBar passed in by the caller.
     */
    public void initTitleBar(TitleBar titleBar) {

    }

    protected EKuaiBaoApplication getApp() {
        // Returns null whenever the fragment is not attached to an activity; the receiver above
        // checks for this.
        return getActivity() == null ? null : (EKuaiBaoApplication) getActivity().getApplication();
    }

    /**
     * The default returns false for every key; subclasses override it to handle keys.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the analytics agent after the superclass has updated it.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics agent after the superclass has stored it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
