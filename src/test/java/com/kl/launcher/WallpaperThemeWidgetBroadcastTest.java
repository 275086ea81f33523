/*
 * Robolectric tests that drive a running Launcher with broadcasts, then check the settings, views
 * and database rows that result. The cases are a wallpaper change, removing a gesture-cover
 * widget, placing a custom widget or opening its store page, applying a theme directly or from the
 * theme screen, and a wallpaper save. Each test prepares preferences or the system wallpaper,
 * starts the Launcher, and sends intents through send. send idles the main looper, so receivers
 * have finished before each assertion.
 */
package com.kl.launcher;

import static com.kl.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.*;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.internal.appwidget.IAppWidgetService;
import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;
import com.welrovan.theme.store.ThemeStoreActivity;
import com.welrovan.theme.store.util.WallpaperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperThemeWidgetBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every pixel of the 8x8 bitmap has the same colour, so any sampling of the wallpaper sees
     * that colour.
     */
    private void wallpaper(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        WallpaperManager.getInstance(app).setBitmap(bitmap);
    }

    /**
     * The order matches the list that expected builds, so the six values compare with a single
     * equals.
     */
    private List<Object> colours() {
        return Arrays.asList(SettingData.getPageIndicatorColor(app), SettingData.getWeatherWidgetColor(app),
                SettingData.getDesktopIconLabelColor(app), SettingData.getSearchBarColor(app),
                SettingData.getDrawerBgColorStyle(app), SettingData.getWallpaperIsLight(app));
    }

    /**
     * The first three settings share one colour and the search bar has its own. The style and
     * lightness are strings, for example "Light" and "true" for a white wallpaper.
     */
    private List<Object> expected(int colour, int searchBar, String style, String light) {
        int c = app.getColor(colour);
        return List.of(c, c, c, app.getColor(searchBar), style, light);
    }

    @Test
    public void wallpaperChangeDropsColourWallpaperAndFollowsItsLightness() throws Exception {
        // A colour wallpaper is stored before start so its view is visible. The change broadcast
        // must then hide the view and reset the stored value to 0xFFFFFF.
        SettingData.setDesktopKKColorWallpaper(app, 0xFF00FF00);
        wallpaper(Color.WHITE);
        Launcher launcher = startLauncher();
        View colour = launcher.findViewById(R.id.desktop_color_wallpaper);
        assertEquals(View.VISIBLE, colour.getVisibility());
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        send(changed);
        // The launcher's own follow-up broadcast, named after the package, is expected right after
        // the intent sent just above.
        assertEquals(app.getPackageName() + "_action_wallpaper_change",
                shadowOf(app).getBroadcastIntents().get(1).getAction());
        assertEquals(0xFFFFFF, SettingData.getDesktopKKColorWallpaper(app));
        assertEquals(View.GONE, colour.getVisibility());
        assertEquals(expected(R.color.wallpaper_change_light, R.color.wallpaper_change_searchbar_light,
                "Light", "true"), colours());
        // The workspace background appears asynchronously. The loop polls up to 500 times, 20 ms
        // apart (about 10 s), idling each time so posted work can land.
        for (int i = 0; i < 500 && launcher.mWorkspace.getBackground() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Color.WHITE, ((BitmapDrawable) launcher.mWorkspace.getBackground()).getBitmap().getPixel(0, 0));
        // While the wallpaper stays light, a second change leaves a user-set page indicator colour
        // alone. Switching to black then replaces every value with the dark set.
        SettingData.setPageIndicatorColor(app, 0xFF123456);
        wallpaper(Color.rgb(250, 250, 250));
        send(changed);
        assertEquals(0xFF123456, SettingData.getPageIndicatorColor(app));
        wallpaper(Color.BLACK);
        send(changed);
        assertEquals(expected(R.color.wallpaper_change_dark, R.color.wallpaper_change_searchbar_dark,
                "Dark", "false"), colours());
    }

    @Test
    public void gestureWidgetEventDropsOnlyThatWidget() {
        // Each stored entry has the form "component:id;". Only the entry for the component named
        // in the broadcast may be removed.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("KEY_GESTURE_WIDGET_CN_ID", "a/.B:5;c/.D:7;").commit();
        Launcher launcher = startLauncher();
        launcher.mAlertWidgetViewCache.put(5, new View(launcher));
        launcher.mAlertWidgetViewCache.put(7, new View(launcher));
        // the widget hosts' system service, recording the deleted ids
        List<Object> deleted = new ArrayList<>();
        // The real widget service is saved and replaced by a proxy. The proxy records argument 1
        // of deleteAppWidgetId, the widget id, and returns null for every call. The real service
        // is put back after the last send.
        Object service = ReflectionHelpers.getStaticField(AppWidgetHost.class, "sService");
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAppWidgetService.class}, (p, m, a) -> {
                    if (m.getName().equals("deleteAppWidgetId")) {
                        deleted.add(a[1]);
                    }
                    return null;
                }));
        Intent intent = new Intent("com.kl.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT");
        // A component matching no stored entry deletes nothing.
        send(intent.putExtra("extra_widget_componentname", new ComponentName("x", ".Y")));
        assertEquals(List.of(), deleted);
        // putExtra replaces the extra on the same intent, so this send names a/.B, whose id is 5.
        send(intent.putExtra("extra_widget_componentname", new ComponentName("a", ".B")));
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", service);
        assertEquals("c/.D:7;", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("KEY_GESTURE_WIDGET_CN_ID", null));
        assertEquals(List.of(5), deleted);
        assertEquals(List.of(7), new ArrayList<>(launcher.mAlertWidgetViewCache.keySet()));
    }

    @Test
    public void customWidgetIsPlacedOrItsStorePageOpens() {
        // Only w.pkg's provider is installed. A broadcast naming it places a widget; one naming
        // n.pkg, which has no provider, opens the store page for that package instead.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("w.pkg", "w.pkg.Provider");
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        Launcher launcher = startLauncher();
        Intent intent = new Intent("com.kl.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")
                .putExtra("extra_widget_componentname", info.provider).putExtra("extra_widget_screen", 0L)
                .putExtra("extra_widget_cell", new int[] {1, 2}).putExtra("extra_widget_span", new int[] {2, 1});
        send(intent);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The new widget is the workspace's last child. Its id must appear in the newest favorites
        // row next to container -100, screen 0, cell (1,2) and span (2,1), as the extras gave.
        View view = launcher.mWorkspace.getChildAt(launcher.mWorkspace.getChildCount() - 1);
        assertEquals("-100 0 1 2 2 1 " + ((AppWidgetHostView) view).getAppWidgetId(), DatabaseUtils.stringForQuery(
                LauncherDatabase.getInstance(app).getReadableDatabase(), "SELECT container||' '||screen||' '||cellX||' '"
                + "||cellY||' '||spanX||' '||spanY||' '||appWidgetId FROM favorites ORDER BY _id DESC", null));
        send(intent.putExtra("extra_widget_componentname", new ComponentName("n.pkg", "n.pkg.W")));
        assertEquals("market://details?id=n.pkg", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void applyThemeStoresThemeAndItsStyles() {
        startLauncher();
        Intent intent = new Intent("com.welrovan.kingking.ACTION_APPLY_THEME");
        // The second send reuses the intent, so it still carries file name f1. After it, the DIY
        // name stays DIY_mine while the styles switch from clip and SlideUp to line and Circle.
        send(intent.putExtra("EXTRA_THEME_PKG", "com.kl.launcher.androidO_round")
                .putExtra("EXTRA_THEME_NAME", "DIY_mine").putExtra("EXTRA_THEME_FILE_NAME", "f1"));
        assertEquals(List.of("com.kl.launcher.androidO_round", "f1", "DIY_mine", "DIY_mine", "clip", "SlideUp"), theme());
        send(intent.putExtra("EXTRA_THEME_PKG", "com.kl.launcher.androidO_native").putExtra("EXTRA_THEME_NAME", "N"));
        assertEquals(List.of("com.kl.launcher.androidO_native", "f1", "N", "DIY_mine", "line", "Circle"), theme());
    }

    @Test
    public void applyInThemeScreenReachesRunningLauncher() {
        startLauncher();
        // With a Launcher running, this taps the first theme and its Apply row. The 200 ms idle
        // lets delayed apply work finish before the settings are read.
        GridView grid = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get().findViewById(R.id.grid_view);
        idle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        // The option list is the first child of the dialog's content view.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        assertEquals("Apply", list.getChildAt(0).getTag());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("com.kl.launcher.androidL", SettingData.getThemePackageName(app));
        assertEquals("SlideUp", SettingData.getDrawerTransitionAnimation(app));
    }

    private List<Object> theme() {
        return List.of(SettingData.getThemePackageName(app), SettingData.getThemeFileName(app),
                SettingData.getThemeAppName(app), SettingData.getDIYThemeName(app),
                SettingData.getFolderIconPreviewStyle(app), SettingData.getDrawerTransitionAnimation(app));
    }

    @Test
    public void wallpaperSaveDropsCachedWallpaper() throws Exception {
        // The cache is cleared after red is set, so the first read after start caches red. Blue
        // then stays hidden behind that same cached object until the save broadcast drops it.
        wallpaper(Color.RED);
        WallpaperUtils.clearWallpaperCache();
        startLauncher();
        Object first = WallpaperUtils.getWallpaper(app);
        wallpaper(Color.BLUE);
        assertSame(first, WallpaperUtils.getWallpaper(app));
        send(new Intent("com.welrovan.kingking.wallpaper_save_w_h_ACTION"));
        assertEquals(Color.BLUE, ((BitmapDrawable) WallpaperUtils.getWallpaper(app)).getBitmap().getPixel(0, 0));
    }
}
