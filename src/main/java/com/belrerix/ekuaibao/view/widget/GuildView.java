/*
 * Compound view that inflates the guide layout into itself and exposes setters for the text,
 * background and size of its single text view. Every constructor chains to the three-argument one,
 * which inflates before the lookup, so the setters can be used right after construction.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

public class GuildView extends LinearLayout {

    private Context context;
    private TextView guildText;

    public GuildView(Context context) {
        this(context, null);
    }

    public GuildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.guide_view, this, true);
        initViews();
    }

    private void initViews() {
        guildText = (TextView) findViewById(R.id.button_text);
    }

    public void setGuildText(int resId) {
        guildText.setText(context.getResources().getText(resId));
    }

    public void setGuildText(String text) {
        guildText.setText(text);
    }

    /**
     * The background is applied to the text view, not to this layout.
     */
    public void setGuildBackground(int resid) {
        guildText.setBackgroundResource(resid);
    }

    /**
     * setTextSize(float) treats the value as scaled pixels.
     */
    public void setGuildTextSize(float size) {
        guildText.setTextSize(size);
    }
}
