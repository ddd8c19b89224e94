/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A native module's listener for activity results and new intents.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
