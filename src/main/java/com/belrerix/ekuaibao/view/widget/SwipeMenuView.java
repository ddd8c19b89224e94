/*
 * Builds a horizontal strip of buttons, one per SwipeMenu item in list order. Each button is a
 * vertical, centred layout with the item's background and an optional icon above optional text,
 * and it takes the item's width at full height. A click reports this view, the menu and the item's
 * index to the OnItemClick given at construction. The position is set from outside each time the
 * row is bound and is read back when a click is reported.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of menu buttons of one swiped row; child i is the button of menu item i.
 */
public class SwipeMenuView extends LinearLayout {

    public interface OnItemClick {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private int position;

    public SwipeMenuView(Context context, final SwipeMenu menu, final OnItemClick onItemClick) {
        super(context);
        this.menu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            ItemStyle item = menu.getMenuItems().get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            // The icon is left out when it is null and the text when it is empty, so an item can
            // be icon-only or text-only; with neither, the button is just its background.
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (!TextUtils.isEmpty(item.getText())) {
                TextView title = new TextView(context);
                title.setText(item.getText());
                title.setTextColor(item.getTitleColor());
                title.setTextSize(item.getTitleSize());
                button.addView(title);
            }
            // A final copy of i gives each listener its own fixed index, so every button reports
            // the item it was built from.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(SwipeMenuView.this, menu, index);
                }
            });
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
