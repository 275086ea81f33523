/*
 * Static helpers for the theme folder on external storage: a recursive delete and an existence
 * check that accepts null.
 */
package com.welrovan.theme.store.util;

import android.os.Environment;

import java.io.File;

/**
 * Files of the downloaded and DIY themes, kept in one folder on external storage.
 */
public final class ThemeFileUtil {
    public static final String THEME_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/WelrovanTheme/";
    public static String themeDir = THEME_ROOT_DIR;

    private ThemeFileUtil() {
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result covers only this entry. A folder that kept any child cannot be deleted and
        // returns false.
        return file.delete();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
