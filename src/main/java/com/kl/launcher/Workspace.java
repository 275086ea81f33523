/*
 * A FrameLayout that loads the wallpaper as its own background and places each child tagged with
 * an ItemInfo on a 4 by 5 grid. addInScreen tags a child and adds it at wrap-content size;
 * onLayout then ignores that size and re-measures the child to its cell span.
 */
package com.kl.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.theme.store.util.WallpaperUtils;

/**
 * The desktop: shows the wallpaper behind it and holds widgets on a grid of cells.
 */
public class Workspace extends FrameLayout {
    static final int COLUMNS = 4;
    static final int ROWS = 5;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May run off the UI thread: reads the current wallpaper and posts it to the view.
     */
    void reloadWallpaper() {
        WallpaperUtils.clearWallpaperCache();
        final Drawable wallpaper = WallpaperUtils.getWallpaper(getContext());
        // setBackground must run on the UI thread, so only the view change is posted, while the
        // wallpaper read stays on the calling thread.
        post(new Runnable() {
            public void run() {
                setBackground(wallpaper);
            }
        });
    }

    void addInScreen(View child, ItemInfo item) {
        child.setTag(item);
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division drops the remainder: a 1082-pixel width gives 270-pixel cells and
        // leaves 2 pixels unused at the right.
        int cellWidth = (right - left) / COLUMNS;
        int cellHeight = (bottom - top) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children without an ItemInfo tag keep the place FrameLayout gave them in
            // super.onLayout.
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo item = (ItemInfo) child.getTag();
                int x = item.cellX * cellWidth;
                int y = item.cellY * cellHeight;
                // With 270-pixel cells, cellX 1 and spanX 2 measure the child exactly 540 wide and
                // lay it out from x 270 to 810.
                child.measure(MeasureSpec.makeMeasureSpec(item.spanX * cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(item.spanY * cellHeight, MeasureSpec.EXACTLY));
                child.layout(x, y, x + item.spanX * cellWidth, y + item.spanY * cellHeight);
            }
        }
    }
}
