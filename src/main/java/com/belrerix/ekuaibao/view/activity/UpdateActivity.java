/*
 * Shows the update message from the "versionmsg" extra in scrollable text and opens the
 * "versionurl" link with ACTION_VIEW when the update button is tapped. Pressing back finishes the
 * screen and also ends the whole process through System.exit.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.draralia.log.Logger;

public class UpdateActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Stays empty unless the launching intent supplies "versionurl".
     */
    private String versionUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent intent = getIntent();
        TextView btn_update = (TextView) this.findViewById(R.id.btn_update);
        TextView txt_msg = (TextView) this.findViewById(R.id.txt_msg);
        txt_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (intent != null) {
            String msg = intent.getStringExtra("versionmsg");
            versionUrl = intent.getStringExtra("versionurl");
            Logger.debug("UpdateActivity", "msg:" + msg + ",url:" + versionUrl);
            txt_msg.setText(msg);
            // The button gets its listener only when an intent is present, so otherwise tapping it
            // does nothing.
            btn_update.setOnClickListener(this);
        }
    }
    
    @Override
    public void onBackPressed() {
        this.finish();
        // Ends the process rather than returning to any earlier activity.
        System.exit(0);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
        case R.id.btn_update:
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(versionUrl)));
            break;
        }
    }

}
