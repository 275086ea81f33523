/*
 * Robolectric tests of the theme screen. They place themes under the theme root and in the
 * diy_theme preferences, open ThemeStoreActivity, and check the grid's theme list, each item's
 * option dialog, and the broadcasts, started activities, files and settings each option leaves.
 * open sets activity, grid and tab, which tap and packages then rely on. clean deletes the theme
 * root after every test, so no files carry into the next one.
 */
package com.welrovan.theme.store;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.analytics.event.EventAgent;
import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;
import com.welrovan.theme.store.util.ThemeFileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {
    /**
     * P prefixes the packages of downloaded themes and K those of built-in ones, as the expected
     * lists use them.
     */
    private static final String ROOT = ThemeFileUtil.THEME_ROOT_DIR;
    private static final String P = "com.welrovan.theme.";
    private static final String APPLY = "com.welrovan.kingking.ACTION_APPLY_THEME";
    private static final String FOCUS = "com.welrovan.kingking_ACTION_FOCUS_STATE";
    private static final String K = "com.kl.launcher.";
    private static final String TEARDROP = K + "teardrop";
    private final Application app = RuntimeEnvironment.getApplication();
    private ThemeStoreActivity activity;
    private GridView grid;
    private MineThemeTabView tab;

    @After
    public void clean() {
        ThemeFileUtil.deleteFile(ROOT);
    }

    @Test
    public void listsBuiltInThenDownloadedNewestFirstThenDiy() throws Exception {
        // Gone loses its folder and so is not listed. New, with the later time, precedes Old. The
        // DIY theme follows at index 8, after six built-ins and two downloads.
        downloaded("Old", "New", "Gone");
        new File(ROOT + "Gone").delete();
        diy("Mine");
        SettingData.setThemePackageName(app, TEARDROP);
        open();
        assertEquals(builtInAnd(P + "New", P + "Old", K + "androidDIY"), packages(false));
        assertEquals("Mine", tab.themeList.get(8).title);
        assertEquals(List.of(TEARDROP), packages(true));
    }

    @Test
    public void configEntryWithoutPreviewIsListed() throws Exception {
        // The folder times are 1, 2 and 3 × 10^9 ms, so C lists first and A last. Bare is listed
        // despite having no preview.
        downloaded("A", "Bare", "C");
        open();
        assertEquals(builtInAnd(P + "C", P + "Bare", P + "A"), packages(false));
    }

    @Test
    public void closesBeforeTheListIsShown() {
        // Destroying right after create, without start or resume, must not throw.
        Robolectric.buildActivity(ThemeStoreActivity.class).create().destroy();
    }

    @Test
    public void onlyThemesNotBuiltInOfferUninstall() throws Exception {
        downloaded("Blue");
        open();
        assertEquals(List.of("Apply", "Share", "Rate"), tap(0, null));
        assertEquals(List.of("Apply", "Share", "Rate", "Uninstall"), tap(6, null));
    }

    @Test
    public void applyDiyDownloadedAndBuiltInThemes() throws Exception {
        // AsyncTask work now runs inline, so any background apply step finishes inside the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        downloaded("Blue");
        // The JPEG in Blue's folder gives the apply a wallpaper to set, checked below through the
        // wallpaper file.
        try (FileOutputStream out = new FileOutputStream(ROOT + "Blue/wallpaper.jpg")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        diy("DIY_1");
        SettingData.setThemePackageName(app, "native");
        open();
        // Index 7 is the DIY theme and 6 is Blue. Blue is applied last, so the newest apply
        // broadcast carries its package, name and folder.
        tap(7, "Apply");
        tap(6, "Apply");
        Intent sent = lastBroadcast(APPLY);
        assertEquals(List.of(P + "Blue", "Blue", "Blue"), List.of(sent.getStringExtra("EXTRA_THEME_PKG"),
                sent.getStringExtra("EXTRA_THEME_NAME"), sent.getStringExtra("EXTRA_THEME_FILE_NAME")));
        assertNotNull(WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        assertEquals(List.of(P + "Blue"), packages(true));

        // Index 3 is the teardrop built-in. Its progress dialog closes only after 100 ms of
        // delayed work, by which point the broadcast, applied mark and event are in place.
        tap(7, "Apply");
        tap(3, "Apply");
        var progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(TEARDROP, lastBroadcast(APPLY).getStringExtra("EXTRA_THEME_PKG"));
        assertEquals(List.of(TEARDROP), packages(true));
        assertEquals("ui_icon_pack_apply_para", EventAgent.lastEventId);
        assertFalse(progress.isShowing());
    }

    @Test
    public void shareStartsChooserWithThemeName() {
        open();
        tap(0, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(tab.themeList.get(0).title, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensMarketPage() {
        open();
        tap(0, "Rate");
        // filterEquals ignores extras, so only the action and target page are compared.
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + K + "androidL"))
                .filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void uninstallDiyInstalledAndDownloadedThemes() throws Exception {
        // Inst, written second, sits at 6 and Blue at 7, with the DIY theme at 8 after them.
        // Removing the DIY theme drops the count from 9 to 8. Inst only starts a system uninstall,
        // so it stays listed. Blue loses its folder and zip, leaving 7.
        downloaded("Blue", "Inst");
        new File(ROOT + "Blue.zip").createNewFile();
        diy("Mine");
        PackageInfo installed = new PackageInfo();
        installed.packageName = P + "Inst";
        shadowOf(app.getPackageManager()).installPackage(installed);
        open();

        tap(8, "Uninstall");
        assertFalse(app.getSharedPreferences("diy_theme", 0).getAll().containsValue("Mine"));
        assertFalse(new File(ROOT + "Mine").exists());
        assertEquals(8, grid.getCount());

        tap(6, "Uninstall");
        assertTrue(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + P + "Inst"))
                .filterEquals(shadowOf(app).getNextStartedActivity()));

        tap(7, "Uninstall");
        assertFalse(new File(ROOT + "Blue").exists() || new File(ROOT + "Blue.zip").exists());
        assertEquals(7, grid.getCount());
        assertNotNull(lastBroadcast(ThemeEvents.ACTION_THEME_DELETED));
    }

    @Test
    public void uninstallBroadcastDeletesTheAppliedThemeAndAppliesTheFirst() throws Exception {
        downloaded("Blue");
        SettingData.setThemeTabInitType(app, 0);
        SettingData.setThemePackageName(app, P + "Blue");
        open();
        // Blue is the applied theme, so removing it is followed by a native apply broadcast. The
        // one-second idle covers delayed steps.
        activity.sendBroadcast(new Intent("uninstall_theme").putExtra("EXTRA_THEME_PKG", P + "Blue")
                .putExtra("EXTRA_THEME_POSITION", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new File(ROOT + "Blue").exists());
        assertEquals(1, grid.getCount());
        assertNotNull(lastBroadcast(ThemeEvents.ACTION_THEME_DELETED));
        assertEquals("native", lastBroadcast(APPLY).getStringExtra("EXTRA_THEME_PKG"));
    }

    @Test
    public void focusChangesAreBroadcast() {
        open();
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing has_focus extra fails.
        activity.onWindowFocusChanged(false);
        assertFalse(lastBroadcast(FOCUS).getBooleanExtra("has_focus", true));
        activity.onWindowFocusChanged(true);
        assertTrue(lastBroadcast(FOCUS).getBooleanExtra("has_focus", false));
    }

    private void open() {
        activity = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        grid = activity.findViewById(R.id.grid_view);
        tab = (MineThemeTabView) grid.getParent();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the built-in packages in grid order, followed by the given packages.
     */
    private static List<String> builtInAnd(String... more) {
        return Stream.concat(Stream.of(K + "androidL", K + "s8.unity", K + "ios", TEARDROP, K + "square", "native"),
                Stream.of(more)).collect(toList());
    }

    private List<String> packages(boolean appliedOnly) {
        return tab.themeList.stream().filter(t -> t.applied || !appliedOnly).map(t -> t.packageName).collect(toList());
    }

    /** Lists the themes in config.json with folders, each newer than the last; "Bare*" has no preview. */
    private static void downloaded(String... names) throws Exception {
        // theme_id is the name's index. Entries are joined by hand into one themes array, and
        // config.json is overwritten on each call.
        String json = "";
        for (int i = 0; i < names.length; i++) {
            json += (i == 0 ? "" : ",") + "{\"theme_name\":\"" + names[i] + "\",\"theme_id\":" + i + ",\"theme_preview\":["
                    + (names[i].startsWith("Bare") ? "" : "\"p.jpg\"") + "],\"category_name\":[\"c\"],\"zip_url\":\"z\"}";
            new File(ROOT + names[i]).mkdirs();
            new File(ROOT + names[i]).setLastModified((i + 1) * 1_000_000_000L);
        }
        Files.writeString(new File(ROOT + "config.json").toPath(), "{\"themes\":[" + json + "]}");
    }

    private void diy(String title) {
        new File(ROOT + title).mkdirs();
        // A DIY theme is a folder plus a diy_theme entry whose key and value are both the title.
        // commit writes it synchronously.
        app.getSharedPreferences("diy_theme", 0).edit().putString(title, title).commit();
    }

    /** Taps a grid item, then the dialog row tagged with the label (if any); returns the rows' tags. */
    private List<Object> tap(int position, String label) {
        // The position doubles as the child index, which holds only while the first item is the
        // grid's first child.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        List<Object> tags = IntStream.range(0, list.getChildCount()).mapToObj(i -> list.getChildAt(i).getTag())
                .collect(toList());
        // When no row carries the label, indexOf gives -1 and nothing is clicked.
        int row = tags.indexOf(label);
        if (row >= 0) {
            list.performItemClick(list.getChildAt(row), row, row);
            idle();
        }
        return tags;
    }

    private Intent lastBroadcast(String action) {
        // The reduce keeps the last match, so this returns the newest broadcast of that action, or
        // null if none was sent.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .reduce((first, second) -> second).orElse(null);
    }
}
