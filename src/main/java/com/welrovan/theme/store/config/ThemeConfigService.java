/*
 * Reads config.json from the theme root folder as one UTF-8 string through a static method; the
 * private constructor blocks instances.
 */
package com.welrovan.theme.store.config;

import com.welrovan.theme.store.util.ThemeFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The theme config: a JSON file in the theme folder that lists the downloaded themes.
 */
public final class ThemeConfigService {

    private ThemeConfigService() {
    }

    /**
     * Returns the cached config JSON, or null when there is none.
     */
    public static String load() throws IOException {
        File config = new File(ThemeFileUtil.THEME_ROOT_DIR + "config.json");
        if (!config.exists()) {
            return null;
        }
        // A file that exists but cannot be read throws IOException instead of returning null.
        return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
    }
}
