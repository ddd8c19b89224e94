/*
 * Re-exports the styleable arrays that R generates for three custom views, so other code can name
 * them through this one nested class.
 */
package com.belrerix.ekuaibao;

/**
 * The attribute sets of the app's own views, read by position.
 */
public final class AppAttrs {

    public static final class Styleable {
        public static final int[] ClipImageLayout = R.styleable.ClipImageLayout;
        public static final int[] RippleView = R.styleable.RippleView;
        public static final int[] maxHeightView = R.styleable.maxHeightView;
    }
}
