package com.obbefen.door.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer of the log screens: the support library's DrawerLayout, with its menu on the right.
 */
public class ObbefenDrawerLayout extends DrawerLayout {

    public ObbefenDrawerLayout(Context context) {
        super(context);
    }

    public ObbefenDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
