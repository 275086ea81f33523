/*
 * Holds the action string of the theme-deleted broadcast; the class cannot be instantiated.
 */
package com.welrovan.theme.store;

/**
 * Broadcast actions sent by the theme screen.
 */
public final class ThemeEvents {
    public static final String ACTION_THEME_DELETED = "com.welrovan.theme.ACTION_THEME_DELETED";

    private ThemeEvents() {
    }
}
