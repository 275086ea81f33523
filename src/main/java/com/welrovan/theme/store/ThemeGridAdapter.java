/*
 * A BaseAdapter over a caller-owned list of ThemeItem that binds the title, preview and applied
 * mark into recycled grid rows. Previews are decoded synchronously inside getView on first use and
 * cached by path until release() recycles them. The item id is simply the position.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.kingking.R;
import com.welrovan.theme.store.model.ThemeItem;

import java.util.HashMap;
import java.util.List;

/**
 * The theme grid: each item shows the theme's title, its preview file if it has one, and a mark
 * on the applied theme. Decoded previews are kept until release().
 */
public class ThemeGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ThemeItem> themes;
    /**
     * Maps a preview path to its bitmap; decodeFile gives null for a missing or unreadable file,
     * and that null is cached, so the decode is not retried.
     */
    private final HashMap<String, Bitmap> previews = new HashMap<>();

    public ThemeGridAdapter(Context context, List<ThemeItem> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so a caller that changes it must call
        // notifyDataSetChanged.
        return themes.size();
    }

    @Override
    public ThemeItem getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old values, so every field is set again, including the applied
        // mark's visibility.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.theme_grid_item, parent, false);
        }
        ThemeItem theme = getItem(position);
        ((TextView) view.findViewById(R.id.theme_title)).setText(theme.title);
        ((ImageView) view.findViewById(R.id.theme_preview)).setImageBitmap(loadPreview(theme.previewPath));
        view.findViewById(R.id.theme_applied).setVisibility(theme.applied ? View.VISIBLE : View.GONE);
        return view;
    }

    private Bitmap loadPreview(String path) {
        if (path == null) {
            return null;
        }
        if (!previews.containsKey(path)) {
            previews.put(path, BitmapFactory.decodeFile(path));
        }
        return previews.get(path);
    }

    public void release() {
        // A recycled bitmap cannot be drawn again, so release() belongs after the grid stops
        // showing these previews.
        for (Bitmap bitmap : previews.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        previews.clear();
    }
}
