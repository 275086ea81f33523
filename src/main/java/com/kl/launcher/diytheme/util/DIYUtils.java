/*
 * Checks for a DIY theme folder under ThemeFileUtil.THEME_ROOT_DIR and deletes files through
 * ThemeFileUtil.
 */
package com.kl.launcher.diytheme.util;

import com.welrovan.theme.store.util.ThemeFileUtil;

import java.io.File;

/**
 * DIY themes: each one is a folder named by its title in the theme folder.
 */
public final class DIYUtils {

    private DIYUtils() {
    }

    public static boolean checkLocalDIYThemeExists(String title) {
        // The title is appended to the root path as is; a plain file with that name gives false.
        return new File(ThemeFileUtil.THEME_ROOT_DIR + title).isDirectory();
    }

    public static boolean delete(File file) {
        return ThemeFileUtil.deleteFile(file.getPath());
    }
}
