/*
 * Dialog that shows a given view over a transparent background, using the dialogWindowAnim
 * animation, and closes when the user touches outside it. The constructor reads the display's
 * width and height, and showView passes them to applyWindowStyle.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrerix.ekuaibao.R;

public class FullScreenDialog extends Dialog{ 
       private Window window = null; 
       private int screenWidth;
       private int screenHeight;

       public FullScreenDialog(Context context) { 
           super(context); 
           WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
           screenWidth = windowManager.getDefaultDisplay().getWidth();
           screenHeight = windowManager.getDefaultDisplay().getHeight();
       } 
 
       public void showView(View v) {
          // Each call replaces the dialog's content with v before styling the window and showing
          // it.
          this.setContentView(v);
          this.applyWindowStyle(screenWidth, screenHeight);
          setCanceledOnTouchOutside(true);
          show();
       }

       public void applyWindowStyle(int width, int height) {
          window = getWindow(); 
          window.setWindowAnimations(R.style.dialogWindowAnim);
          window.setBackgroundDrawableResource(R.color.transparent);
       } 
   }
