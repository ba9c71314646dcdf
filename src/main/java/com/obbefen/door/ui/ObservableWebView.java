/*
 * Subclasses WebView with only its two standard constructors and adds no behaviour; it can be
 * built in code or from layouts.
 */
package com.obbefen.door.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the licence screen.
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
