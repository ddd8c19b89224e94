package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

/**
 * The title bar of the screens: a back button and left text, the title with an unread badge,
 * and on the right up to four image buttons and a text button. Each button is hidden until a
 * screen gives it an image or text.
 */
public class TitleBar extends LinearLayout {
    public LinearLayout leftLayout;
    public ImageView leftView;
    public ImageView backView;
    public TextView textviewLeft;
    public LinearLayout leftRightLayout;
    public ImageView imageviewLeftRight;
    public LinearLayout titleLayout;
    public TextView titleView;
    public TextView unreadTextView;
    public ImageView imageviewRightLeftLeft;
    public ImageView imageviewRightLeft;
    public ImageView imageviewRightMid;
    public View rightMidDivider;
    public ImageView imageviewRight;
    public View rightView;
    public View midButton;
    public View rightButton;
    public View addNewButton;
    public TextView textviewRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftView = backView = image();
        leftView.setId(R.id.imageview_left);
        leftLayout.addView(leftView);
        textviewLeft = text(16);
        textviewLeft.setId(R.id.textview_left);
        leftLayout.addView(textviewLeft);
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        leftRightLayout = new LinearLayout(context);
        leftRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftRightLayout.setVisibility(GONE);
        imageviewLeftRight = image();
        leftRightLayout.addView(imageviewLeftRight);
        addView(leftRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = text(18);
        titleView.setId(R.id.textview_title);
        titleView.setVisibility(VISIBLE);
        titleLayout.addView(titleView);
        unreadTextView = text(12);
        unreadTextView.setBackgroundColor(Color.RED);
        titleLayout.addView(unreadTextView);
        addView(titleLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        imageviewRightLeftLeft = image();
        imageviewRightLeftLeft.setId(R.id.imageview_right_left_left);
        addView(imageviewRightLeftLeft);
        imageviewRightLeft = image();
        imageviewRightLeft.setId(R.id.imageview_right_left);
        addView(imageviewRightLeft);
        imageviewRightMid = image();
        imageviewRightMid.setId(R.id.imageview_right_mid);
        addView(imageviewRightMid);
        midButton = imageviewRightMid;
        rightMidDivider = new View(context);
        rightMidDivider.setBackgroundColor(Color.LTGRAY);
        rightMidDivider.setVisibility(GONE);
        addView(rightMidDivider, new LayoutParams(dp(1), dp(24)));
        imageviewRight = image();
        imageviewRight.setId(R.id.imageview_right);
        addView(imageviewRight);
        rightView = rightButton = addNewButton = imageviewRight;
        textviewRight = text(16);
        textviewRight.setId(R.id.textview_right);
        addView(textviewRight);
        setDefaultStyle();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private ImageView image() {
        ImageView view = new ImageView(getContext());
        view.setPadding(dp(10), dp(10), dp(10), dp(10));
        view.setVisibility(GONE);
        view.setLayoutParams(new LayoutParams(dp(44), dp(44)));
        return view;
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(dp(8), 0, dp(8), 0);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    private static void show(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    public void setDefaultStyle() {
        setBackgroundResource(R.color.titlebar_bg);
        titleView.setTextColor(Color.WHITE);
        textviewLeft.setTextColor(Color.WHITE);
        textviewRight.setTextColor(Color.WHITE);
        unreadTextView.setTextColor(Color.WHITE);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getUnreadTextView() {
        return unreadTextView;
    }

    public void setUnreadCount(int count) {
        unreadTextView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadTextView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void showBack() {
        show(leftView, R.drawable.title_bar_back);
    }

    public void hideLeftButton() {
        leftView.setVisibility(GONE);
    }

    public void setImageviewLeftResource(int resId) {
        show(leftView, resId);
    }

    public void setImageviewLeftOnClick(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setImageviewLeftRightResource(int resId) {
        show(imageviewLeftRight, resId);
        leftRightLayout.setVisibility(imageviewLeftRight.getVisibility());
    }

    public void setLinearlayoutLeftRightOnClick(OnClickListener listener) {
        leftRightLayout.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        textviewLeft.setText(text);
        textviewLeft.setVisibility(VISIBLE);
    }

    public void setTextviewLeftOnClick(OnClickListener listener) {
        textviewLeft.setOnClickListener(listener);
    }

    public void setImageviewRightLeftLeftResource(int resId) {
        show(imageviewRightLeftLeft, resId);
    }

    public void setImageviewRightLeftLeftOnClick(OnClickListener listener) {
        imageviewRightLeftLeft.setOnClickListener(listener);
    }

    public void setImageviewRightLeftResource(int resId) {
        show(imageviewRightLeft, resId);
    }

    public void setImageviewRightLeftOnClick(OnClickListener listener) {
        imageviewRightLeft.setOnClickListener(listener);
    }

    public void setImageviewRightMidResource(int resId) {
        show(imageviewRightMid, resId);
    }

    public void setImageviewRightMidOnClick(OnClickListener listener) {
        imageviewRightMid.setOnClickListener(listener);
    }

    public void setImageviewRightResource(int resId) {
        show(imageviewRight, resId);
    }

    public void setImageviewRightOnClick(OnClickListener listener) {
        imageviewRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        textviewRight.setText(text);
        textviewRight.setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightTextColor(int color) {
        textviewRight.setTextColor(color);
    }

    public void setRightTextVisible(boolean visible) {
        textviewRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextviewRightOnClick(OnClickListener listener) {
        textviewRight.setOnClickListener(listener);
    }

    /**
     * Hides every button but the host screen's left one (back, or the home screen's customer
     * service) and drops its click handler; the title stays.
     */
    public void reset() {
        View[] buttons = {textviewLeft, leftRightLayout, imageviewRightLeftLeft, imageviewRightLeft,
                imageviewRightMid, rightMidDivider, imageviewRight, textviewRight, unreadTextView};
        for (View button : buttons) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
            button.setClickable(false);
        }
    }

    public void resetViews() {
        reset();
    }

    public void release() {
        reset();
    }
}
