/*
 * Shows a list of action labels in the platform's one-line text rows, one row per string, in list
 * order.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of a theme's action dialog. Each row's tag is its label, which ThemeItemClickListener
 * matches against the action strings.
 */
public class ThemeOptionAdapter extends ArrayAdapter<String> {

    public ThemeOptionAdapter(Context context, List<String> actions) {
        super(context, android.R.layout.simple_list_item_1, actions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The tag is set on every call after super.getView, so a recycled row gets the label of
        // the action it now shows.
        view.setTag(getItem(position));
        return view;
    }
}
