/*
 * Vertical letter index bar. onDraw paints the 27 entries of letters stacked in equal cells.
 * dispatchTouchEvent maps the finger's Y position to one of them, reports each newly touched
 * letter to the listener, shows it in the optional dialog TextView and highlights it until the
 * finger lifts.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

public class QuicLocationBar extends View {

	private String[] letters = {"#", "A","B","C","D","E","F","G","H","I", "J","K","L","M","N","O","P","Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z"};
	private OnLetterChangedListener listener;
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	private TextView textDialog;

	public QuicLocationBar(Context context) {
		super(context);
	}

	public QuicLocationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuicLocationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnTouchLitterChangedListener( OnLetterChangedListener listener){
		this.listener = listener;
	}

	public void setTextDialog(TextView textViewDialog) {
		this.textDialog = textViewDialog;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int screenWidth = getWidth();  
		// getHeight() / letters.length is integer division done before widening, so a 540-pixel
		// bar gets 20 pixels per cell; each letter's baseline sits at the bottom of its cell.
		float cellHeight = getHeight() / letters.length;
		for(int i = 0;i <letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.titlebar_bg));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(150.0f * screenWidth / 320.0f);
			if(i == selectedIndex){
				/** 选中时变粗 */
				paint.setColor(getResources().getColor(R.color.titlebar_bg));
				paint.setFakeBoldText(true);
			}
			float xPos = screenWidth / 2 - paint.measureText(letters[i]) / 2;
			float yPos = cellHeight * i + cellHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the fake bold set for the selected letter so it does not carry into the
			// next one; the other settings are reapplied at the top of each pass.
			paint.reset();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		// For example, y = 100 on a 540-pixel bar gives 100 / 540 * 27 = 5, the entry "E"; values
		// outside 0 to 26 are ignored below.
		final int c = (int)(y/getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(oldIndex != c){
				if(c >= 0 && c < letters.length){
					if(listener !=null ){
						listener.onLetterChanged(letters[c]);
					}
					/** 显示选择的字母图层并设定选中文本 */
					if(textDialog !=null ){
						textDialog.setText(letters[c]);
						textDialog.setVisibility(View.VISIBLE);
					}

					selectedIndex =c;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			setBackgroundColor(0);
			invalidate();
			//隐藏字母图层
			if(textDialog !=null ){
				textDialog.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Returning true for every event keeps the whole gesture, including the moves and the up,
		// coming to this view.
		return true;
	}

	public interface OnLetterChangedListener{
		public void onLetterChanged(String s);
	}
}
