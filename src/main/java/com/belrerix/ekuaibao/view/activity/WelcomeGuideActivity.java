/*
 * Shows three full-screen guide images in a ViewPager with a row of dot indicators, and leaves the
 * guide when the user over-scrolls past the last page. findView builds the pages and reads the
 * pager's internal edge-glow objects by reflection. onPageScrollStateChanged checks the right glow
 * to detect the over-scroll, then either opens EkbProActivity directly or asks the application to
 * refresh its data. The broadcasts that follow pass through BaseActivity's receiver into
 * onOtherBroadcast, which counts them in receiveCount and picks the next screen once two have
 * arrived.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.adapter.GuideAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity<AboutUsPresenter> implements
        ViewPager.OnPageChangeListener {

    private GuideAdapter adapter;
    private ArrayList<View> pageViews;
    private ImageView[] indicators;
    /**
     * Number of broadcasts that reached onOtherBroadcast since the last resetCount; navigation
     * happens once it reaches 2.
     */
    private int receiveCount = 0;

    private LinearLayout indicatorContainer;
    private ViewPager viewPager;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // The right edge glow is active when the user over-scrolls past the last page
        if (rightEdge != null && !rightEdge.isFinished()) {
            AppPreferences.getInstance().setWelcomeGuideShown(false);
            // Opens EkbProActivity when handleFirstRun reports true or no current user exists;
            // otherwise it starts a data refresh and waits for broadcasts. This check can run
            // again on later scroll-state changes while the glow is still animating, and each run
            // resets receiveCount and requests another refresh.
            if (handleFirstRun() || getApp().getCurrentUser() == null) {
                startActivity(new Intent(WelcomeGuideActivity.this, EkbProActivity.class));
                finish();
            } else {
                resetCount();
            }
        }
    }

    /**
     * Returns true, after calling markAppStarted, only when isFirstStart() reports false; when it
     * reports true, it returns false and writes nothing.
     */
    private boolean handleFirstRun() {
        boolean firstIntent = false;
        if (!AppPreferences.getInstance().isFirstStart()) {
            AppPreferences.getInstance().markAppStarted();
            firstIntent = true;
        }
        return firstIntent;
    }

    /**
     * Zeroing receiveCount before refreshData makes onOtherBroadcast count only the broadcasts
     * that arrive after this refresh.
     */
    private void resetCount() {
        receiveCount = 0;
        getApp().refreshData();
    }

    /**
     * EdgeEffect instances owned by the ViewPager and copied out by reflection in findView; if
     * that lookup fails they stay null and onPageScrollStateChanged does nothing.
     */
    private EdgeEffect leftEdge, rightEdge;

    @Override
    public void findView(View contentView) {
        // The base layout's title bar is hidden so the guide images fill the screen.
        titleBar.setVisibility(View.GONE);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicatorContainer = (LinearLayout) contentView.findViewById(R.id.viewGroup);
        pageViews = new ArrayList<>();
        // All three pages are built without the enter button, so leaving the guide depends on the
        // over-scroll check in onPageScrollStateChanged.
        pageViews.add(createGuidePage(R.drawable.one, false));
        pageViews.add(createGuidePage(R.drawable.two, false));
        pageViews.add(createGuidePage(R.drawable.three, false));
        adapter = new GuideAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // One dot per page: the first starts focused and the rest unfocused, each with 10 px of
        // horizontal padding.
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView indicator = new ImageView(getBaseContext());
            indicator.setPadding(10, 0, 10, 0);
            if (i == 0) {
                indicator.setImageResource(R.drawable.banner_indicator_focused);
            } else {
                indicator.setImageResource(R.drawable.banner_indicator_unfocused);
            }
            indicators[i] = indicator;
            indicatorContainer.addView(indicator);
        }
        viewPager.setOnPageChangeListener(this);
        try {
            // getDeclaredField searches only the runtime class of viewPager itself, so both
            // lookups succeed only if that class declares these private fields; any exception is
            // logged and both edges stay null.
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Inflates one guide page showing resId. When hasButton is true, the page's button runs the
     * same exit logic as the right-edge over-scroll; otherwise the button is set to GONE.
     */
    private View createGuidePage(int resId, boolean hasButton) {
        View rootView = View.inflate(this, R.layout.guide_image_item, null);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_view);
        Button button = (Button) rootView.findViewById(R.id.go_to_app);
        if (hasButton) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the analytics agent before acting on it.
                    VdsAgent.onClick(this, v);
                    AppPreferences.getInstance().setWelcomeGuideShown(false);
                    if (handleFirstRun() || getApp().getCurrentUser() == null) {
                        startActivity(new Intent(WelcomeGuideActivity.this, EkbProActivity.class));
                        finish();
                    } else {
                        resetCount();
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        imageView.setImageResource(resId);
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest request) {
        return new AboutUsPresenter(this, request);
    }

    /**
     * Adds the update actions of five application-level services to the filter that already holds
     * the presenter's own action; broadcasts with these actions arrive in onOtherBroadcast.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        if (filter != null) {
            filter.addAction(getApp().appConfigPresenter.getUpdateAction());
            filter.addAction(getApp().orgInfoPresenter.getUpdateAction());
            filter.addAction(getApp().sessionService.getUpdateAction());
            filter.addAction(getApp().bankAccountRequest.getUpdateAction());
            filter.addAction(getApp().didiBannerPresenter.getUpdateAction());
        }
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    /**
     * Navigates on the second broadcast counted after a reset. The first brings receiveCount to 1
     * and does nothing. The second makes it 2 and opens EkbProActivity when the user id is "1",
     * NoCompanyActivity when the org id is "0", and MainActivity2 otherwise, finishing this
     * activity in every branch.
     */
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        receiveCount++;
        if (receiveCount >= 2) {
            if (getApp().getCurrentUserId().equals("1")) {
                startActivity(new Intent(this, EkbProActivity.class));
                finish();
            } else {
                if (getApp().getOrgId().equals("0")) {
                    startActivity(new Intent(this, NoCompanyActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity2.class));
                }
                finish();
            }
        }
    }
}
