/*
 * A plain mutable record with public fields and no behavior. Both lists start empty rather than
 * null, so callers can add previews or categories right away.
 */
package com.welrovan.theme.store.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme in the theme list: a built-in icon theme, a downloaded theme or a DIY theme.
 */
public class ThemeItem {
    public String title;
    public String packageName;
    public boolean applied;
    public int position;
    // the folder that holds the theme's files, ending with "/"
    public String dir;
    public int themeId;
    public int likes;
    public List<String> previews = new ArrayList<>();
    public String previewPath;
    public List<String> categories = new ArrayList<>();
    public String category;
    public String zipUrl;
    // true for themes whose files are on this device (downloaded and DIY themes)
    public boolean local;
    /**
     * ThemeTimeComparator sorts on this value, newest first.
     */
    public long lastModified;
}
