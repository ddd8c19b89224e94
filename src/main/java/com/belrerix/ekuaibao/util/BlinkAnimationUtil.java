/*
 * Makes a view pulse between full and half opacity until it is tapped, optionally hiding it and
 * writing a preference flag on that tap.
 */
package com.belrerix.ekuaibao.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BlinkAnimationUtil {
    public static void startBlink(final View view){
        // Each 1000 ms pass fades from 1.0 to 0.5, and REVERSE fades it back; MAX_VALUE repeats
        // keep the pulse going until the animation is cleared.
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        view.setAnimation(alphaAnimation);
        alphaAnimation.startNow();
        // Replaces any click listener already on the view. The tap is reported to VdsAgent before
        // the animation is cleared.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                v.clearAnimation();
            }
        });
    }
    public static void startBlinkAndDismiss(final View view, final String tag){
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        view.setAnimation(alphaAnimation);
        alphaAnimation.startNow();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                v.clearAnimation();
                v.setVisibility(View.GONE);
                // Writes false under the caller's tag through putBoolean2, and only on a tap.
                AppPreferences.getInstance().putBoolean2(tag,false);
            }
        });
    }

    /**
     * Stops and hides the view without writing the preference, and leaves the click listener in
     * place.
     */
    public static void clearAndHide(View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

}
