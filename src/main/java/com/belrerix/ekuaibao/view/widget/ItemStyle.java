/*
 * Holds the look of one item: its size, padding, title text, title colour and size, and its
 * background and icon drawables. Most setters just store the value. The two drawable setters
 * instead resolve a resource id through the constructor's Context at once, so that Context must be
 * non-null before either is called.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ItemStyle {
    private Context context;
    private int width;
    private int height;

    private Drawable background;
    private Drawable icon;

    private int padding;
    private String text;
    private int titleColor;
    /**
     * Starts at 14, while every other number starts at 0 and the text and drawables start as null
     * until they are set.
     */
    private int titleSize = 14;

    public ItemStyle(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(int resid) {
        // Replaces any drawable set earlier; the getter returns the resolved Drawable, not the id.
        this.background = context.getResources().getDrawable(resid);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resid) {
        this.icon = context.getResources().getDrawable(resid);
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
