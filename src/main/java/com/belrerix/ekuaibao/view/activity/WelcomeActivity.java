/*
 * Landing screen with login and register buttons; each button logs an analytics event, starts its
 * screen and finishes this one. The "intent_data_push" extra, read in both onCreate and
 * onNewIntent, picks one of three alerts for values 1, 2 and 3 and shows nothing for any other
 * value. Back must be pressed twice within two seconds to quit: the first press shows a toast and
 * schedules exitHandler to clear exitPending, and the second finishes the activity and calls
 * System.exit.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.DialogHelper;

public class WelcomeActivity extends FragmentActivity {

    private TextView loginButton;
    private TextView registerButton;
    private int pushType = 0;
    /**
     * Static, so the pending-exit state is shared by all instances in the process, not just this
     * one.
     */
    private static boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        Intent intent = getIntent();
        if (intent != null) {
            pushType = intent.getIntExtra("intent_data_push", 0);
            handlePush();
        }
    }

    /**
     * Values other than 1, 2 or 3, including the default 0, show no alert.
     */
    private void handlePush() {
        if (pushType == 1) {
            showLoginConflict();
        } else if (pushType == 2) {
            showOtherLoginNotice();
        } else if (pushType == 3) {
            showPasswordChanged();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // getIntent still returns the original intent afterwards because setIntent is not called,
        // so only pushType carries the new value.
        VdsAgent.onNewIntent(this, intent);
        if (intent != null) {
            pushType = intent.getIntExtra("intent_data_push", 0);
            handlePush();
        }
    }

    protected void initViews() {
        setContentView(R.layout.activity_welcome);
        loginButton = (TextView) findViewById(R.id.btn_login);
        registerButton = (TextView) findViewById(R.id.btn_reg);
    }

    protected void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AnalyticsEvents.logLoginClick(WelcomeActivity.this.getApplication());
                Intent intent = new Intent(WelcomeActivity.this
                        , LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AnalyticsEvents.logRegisterClick(WelcomeActivity.this.getApplication());
                Intent intent = new Intent(WelcomeActivity.this, RegisterActivity1.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showLoginConflict() {
        DialogHelper.showAlert(WelcomeActivity.this, getString(R.string.login_other_title), getString(R.string.login_other_msg));
    }

    private void showOtherLoginNotice() {
        DialogHelper.showAlert(WelcomeActivity.this, getString(R.string.login_other_title1), getString(R.string.login_other_msg1));
    }

    private void showPasswordChanged() {
        DialogHelper.showAlert(WelcomeActivity.this, getString(R.string.password_change_title), getString(R.string.password_change_msg));
    }

    /**
     * Any message clears the pending exit; only the delayed message sent by exitApp is posted to
     * it.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            exitPending = false;
        }
    };

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * First press: sets exitPending, shows the exit toast and clears the flag after 2000 ms. A
     * second press within that window finishes the activity and terminates the process; a press
     * after it starts the cycle again.
     */
    private void exitApp() {
        if (!exitPending) {
            exitPending = true;
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_exit_str),
                    Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }

            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

}
