/*
 * A plain Dialog whose content is set through setView.
 */
package com.welrovan.theme.store;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog that offers a theme's actions.
 */
public class ThemeActionDialog extends Dialog {

    public ThemeActionDialog(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier content view.
     */
    public void setView(View view) {
        setContentView(view);
    }
}
