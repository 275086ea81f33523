/*
 * Turns a path from the theme config into a full path or a URL.
 */
package com.welrovan.theme;

import com.welrovan.theme.store.util.ThemeFileUtil;

/**
 * Resolves a path named in the theme config.
 */
public final class ThemePathUtils {

    private ThemePathUtils() {
    }

    /**
     * URLs and absolute paths stay as they are; a bare name is taken as a file in the theme folder.
     */
    public static String resolve(String path) {
        // A path with "://" or a leading "/" is returned unchanged, while "bg.png" becomes
        // ThemeFileUtil.themeDir followed by "bg.png"; a null path throws NullPointerException.
        if (path.contains("://") || path.startsWith("/")) {
            return path;
        }
        return ThemeFileUtil.themeDir + path;
    }
}
