package com.kl.launcher;

/**
 * An item the launcher places: an app, a shortcut in a folder, a folder or a widget.
 */
public class ItemInfo {
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;

    public long id = -1;
    public long container = -1;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int itemType;
    public int appWidgetId = -1;
    public CharSequence title;
}
