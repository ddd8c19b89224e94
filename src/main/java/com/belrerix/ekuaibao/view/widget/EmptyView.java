/*
 * Compound view that inflates the empty-list layout into itself and lets callers set its message
 * and picture. Every constructor chains to the three-argument one, which inflates before looking
 * up the text and image views, so the setters work as soon as construction finishes.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

public class EmptyView extends LinearLayout {

    private Context context;
    private TextView emptyText;
    private ImageView emptyImage;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.apply_list_empty_view, this, true);
        initViews();
    }

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage = (ImageView)findViewById(R.id.empty_image);
    }

    /**
     * Resolves the string resource through the stored context, keeping any styled text.
     */
    public void setEmptyText(int resId) {
        emptyText.setText(context.getResources().getText(resId));
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }
    /**
     * Sets the resource as the image view's background, not its source drawable.
     */
    public void setEmptyImage(int resId) {
        emptyImage.setBackgroundResource(resId);
    }
}
