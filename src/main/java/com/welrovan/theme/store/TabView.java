/*
 * An abstract FrameLayout base for the pages of the theme screen: subclasses must implement
 * refresh and may override the empty lifecycle hooks and setCurrentTheme.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of the theme screen. The screen calls the lifecycle hooks: onCreate once, onShow each
 * time the page comes to the front, onDestroy at the end.
 */
public abstract class TabView extends FrameLayout {

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context) {
        super(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onShow() {
    }

    protected void onDestroy() {
    }

    public abstract void refresh();

    /**
     * Does nothing by default, so a page that doesn't mark the current theme can ignore it.
     */
    public void setCurrentTheme(String packageName) {
    }
}
