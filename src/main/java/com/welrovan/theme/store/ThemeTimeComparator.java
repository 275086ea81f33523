/*
 * Sorts ThemeItems by lastModified, largest first, because second is compared against first: times
 * 100 and 300 come out as 300, then 100.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeItem;

import java.util.Comparator;

/**
 * Orders downloaded themes newest folder first.
 */
final class ThemeTimeComparator implements Comparator<ThemeItem> {
    final MineThemeTabView tabView;

    ThemeTimeComparator(MineThemeTabView mineThemeTabView) {
        this.tabView = mineThemeTabView;
    }

    @Override
    public final int compare(ThemeItem first, ThemeItem second) {
        return Long.compare(second.lastModified, first.lastModified);
    }
}
