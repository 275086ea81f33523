/*
 * Shows the themes present on the device in a grid tab and lets the user apply, share, rate or
 * remove them. loadThemes fills themeList with built-in entries chosen by a setting, then local
 * themes from a JSON config whose folders exist, sorted with ThemeTimeComparator, then DIY themes
 * from preferences. packageIndexMap maps package names to indexes in that list. onShow builds the
 * grid adapter once; after that, refresh reloads the same list in place and asks the adapter to
 * redraw. Tapping an item opens an action dialog. Applying a local theme broadcasts it and may
 * start a wallpaper task, while other themes go to a delayed runnable; currentPackage decides each
 * item's applied flag.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.charging.util.ThemeStatsLogger;
import com.kl.launcher.LauncherApplication;
import com.kl.launcher.Utilities;
import com.kl.launcher.diytheme.util.DIYUtils;
import com.kl.launcher.service.UploadIconPackService;
import com.kl.launcher.setting.data.SettingData;
import com.kl.launcher.util.AppUtil;
import com.welrovan.kingking.R;
import com.welrovan.theme.ThemePathUtils;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.ThemeFileUtil;
import com.lib.ch.ChargingVersionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the installed-themes tab and as the grid's click listener, so each tap reaches
 * onItemClick with the grid position, which is used as an index into themeList.
 */
public class MineThemeTabView extends TabView implements AdapterView.OnItemClickListener  {
    private GridView gridView;

    /**
     * Ordered as shown in the grid: built-in entries, then local JSON themes in sorted order, then
     * DIY themes. Click positions and applyTheme indexes point into this list.
     */
    List<ThemeItem> themeList;
    /**
     * Package name of the applied theme, compared with each item's packageName to set its applied
     * flag. It stays null until setCurrentTheme or a local apply assigns it.
     */
    String currentPackage;
    /**
     * Stored by the constructors and used for inflation, resources, preferences, broadcasts and
     * services.
     */
    Context context;

    /**
     * Created in onShow over themeList; refresh and dismissApplyDialog only ask it to redraw.
     */
    private ThemeGridAdapter gridAdapter;

    /**
     * Listens for the "uninstall_theme" broadcast; it is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver uninstallReceiver;


    /**
     * Maps a package name to its index in themeList for built-in and JSON themes. DIY themes get
     * no entry, and a repeated package name keeps only the last index put.
     */
    HashMap<String, Integer> packageIndexMap;

    /**
     * Apps whose icons uploadIcons may send; loadThemes empties it on each load.
     */
    private ArrayList<ApplicationInfo> iconUploadList;

    /**
     * Starts true so the first onShow builds the list and adapter. It is cleared after that build
     * and in onDestroy, so a destroyed tab never rebuilds.
     */
    private boolean needsReload = true;

    /**
     * Holds the dialog of the latest applyTheme call. Each call replaces the reference, and
     * dismissApplyDialog closes whichever dialog it holds at that moment.
     */
    private ProgressDialog applyProgressDialog;
    public static String ACTION_INSTALLED_THEME = "action_installed_theme";

    /**
     * Uses TextUtils.equals, so a null currentPackage throws nothing and matches only a null
     * packageName.
     */
    private boolean isCurrentTheme(String packageName) {
        return TextUtils.equals(packageName, currentPackage);
    }

    /**
     * Inflates theme_list_view and attaches it to this view, so onCreate can find grid_view. It
     * reads the context field, not a parameter.
     */
    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.theme_list_view, this, true);
    }

    public MineThemeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor stores the context before inflating, because inflateLayout reads this
        // field.
        this.context = context;
        inflateLayout();
    }

    public MineThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public MineThemeTabView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    /**
     * When true, applyThemeWallpaper finds the wallpaper drawable but does not set it, and returns
     * false.
     */
    boolean wallpaperDisabled = false;

    /**
     * Uses the item at position, not a lookup by packageName. If the theme is the applied one,
     * index 0 is applied first so the launcher is not left on a removed theme. An installed app
     * goes through the system uninstaller; otherwise only the theme's folder and zip are deleted.
     */
    static void uninstallTheme(MineThemeTabView view, String packageName, int position) {
        // Switching to index 0 first means the theme being removed is no longer the applied one.
        // applyTheme does nothing if item 0 is already applied.
        if (TextUtils.equals(view.currentPackage, packageName)) {
            view.applyTheme(0);
        }
        // A package installed on the device is handed to the system uninstall flow. Files are
        // deleted only for themes that are not installed packages.
        if (AppUtil.isInstalledPackage(view.context, packageName)) {
            AppUtil.uninstalledApp(view.context, packageName);
        } else {
            // Both names are used here: packageName for the installed check and the item at
            // position for the files. The caller must pass a position that matches the same theme.
            String themePackage = view.themeList.get(position).packageName;
            // Built-in entries are skipped, and so are names of 22 characters or fewer, so at
            // least four characters remain after the 19-character cut. For example,
            // "com.welrovan.theme.Ocean" (24 characters) passes and gives "Ocean".
            if (!TextUtils.equals("native", themePackage) && !TextUtils.equals("com.kl.launcher.androidL", themePackage)
                    && !TextUtils.equals("com.kl.launcher.androidO", themePackage)
                    && !TextUtils.equals("com.kl.launcher.androidO_native", themePackage)
                    && !TextUtils.equals("com.kl.launcher.androidO_round", themePackage)
                    && !TextUtils.equals("com.kl.launcher.teardrop", themePackage)
                    && !TextUtils.equals("com.kl.launcher.square", themePackage)
                    && !TextUtils.equals("com.kl.launcher.s8", themePackage)
                    && !TextUtils.equals("com.kl.launcher.s8.unity", themePackage)
                    && !TextUtils.equals("com.kl.launcher.colortheme", themePackage)
                    && !TextUtils.equals("com.kl.launcher.androidP", themePackage) && themePackage.length() > 22) {
                // strip the "com.welrovan.theme." prefix to get the theme folder name
                String themeName = themePackage.substring(19);
                // The item's dir is joined directly to the name, so dir must end with a separator.
                // For example, ".../themes/" with "Ocean" gives ".../themes/Ocean" and
                // ".../themes/Ocean.zip".
                File themeDir = new File(view.themeList.get(position).dir + themeName);
                File themeZip = new File(view.themeList.get(position).dir + themeName + ".zip");
                // If either the folder or the zip exists, both are deleted. If neither exists,
                // nothing is reloaded or broadcast.
                if (themeDir.exists() || themeZip.exists()) {
                    ThemeFileUtil.deleteFile(themeDir.getPath());
                    ThemeFileUtil.deleteFile(themeZip.getPath());
                    // loadThemes keeps only themes whose folder exists, so the reload drops the
                    // deleted theme before other receivers hear of it through
                    // ThemeEvents.ACTION_THEME_DELETED.
                    view.refresh();
                    Intent intent = new Intent();
                    intent.setAction(ThemeEvents.ACTION_THEME_DELETED);
                    view.context.sendBroadcast(intent);
                }
            }
        }
        // Logged on every call, including when nothing was removed or only the system uninstaller
        // was launched.
        ThemeStatsLogger.logEvent(view.context, "ThemeStore", "uninstall");
    }

    /**
     * Rebuilds themeList in three stages: built-ins from the tab init type, then JSON themes, then
     * DIY themes. Each item's applied flag is computed against currentPackage at load time.
     */
    private void loadThemes() {
        // Existing collections are cleared rather than replaced, so the list object already given
        // to ThemeGridAdapter stays the same one and refresh only needs notifyDataSetChanged.
        if (themeList != null) {
            themeList.clear();
        } else {
            themeList = new ArrayList<>();
        }
        if (iconUploadList != null) {
            iconUploadList.clear();
        } else {
            iconUploadList = new ArrayList<>();
        }
        if (packageIndexMap == null) {
            packageIndexMap = new HashMap<>();
        } else {
            packageIndexMap.clear();
        }
        // Each case reads the list size before adding an item, so an item's position equals its
        // index. A value outside 0 to 6 adds no built-ins at all.
        switch (SettingData.getThemeTabInitType(context)) {



            // Case 1 has no break, so it runs on into case 0 and also ends with the native item,
            // as cases 2 to 6 do.
            case 1:
                ThemeItem androidLIcon = new ThemeItem();
                androidLIcon.title = context.getString(R.string.android_O_theme);
                androidLIcon.packageName = "com.kl.launcher.androidL";
                androidLIcon.applied = isCurrentTheme(androidLIcon.packageName);
                androidLIcon.position = themeList.size();
                themeList.add(androidLIcon);
                packageIndexMap.put(androidLIcon.packageName, androidLIcon.position);
                // The S8 unity and iOS entries are added only when Utilities.IS_KK_LAUNCHER is
                // true, which moves the teardrop, square and native items two places later.
                if (Utilities.IS_KK_LAUNCHER) {
                    ThemeItem androidS8icon = new ThemeItem();
                    androidS8icon.title = context.getString(R.string.android_S8_theme);
                    androidS8icon.packageName = "com.kl.launcher.s8.unity";
                    androidS8icon.applied = isCurrentTheme(androidS8icon.packageName);
                    androidS8icon.position = themeList.size();
                    themeList.add(androidS8icon);
                    packageIndexMap.put(androidS8icon.packageName, androidS8icon.position);

                    ThemeItem ios_icon = new ThemeItem();
                    ios_icon.title = context.getString(R.string.android_ios_n_theme);
                    ios_icon.packageName = "com.kl.launcher.ios";
                    ios_icon.applied = isCurrentTheme(ios_icon.packageName);
                    ios_icon.position = themeList.size();
                    themeList.add(ios_icon);
                    packageIndexMap.put(ios_icon.packageName, ios_icon.position);
                }
                ThemeItem androidteardropicon = new ThemeItem();
                androidteardropicon.title = context.getString(R.string.android_teardrop_theme);
                androidteardropicon.packageName = "com.kl.launcher.teardrop";
                androidteardropicon.applied = isCurrentTheme(androidteardropicon.packageName);
                androidteardropicon.position = themeList.size();
                themeList.add(androidteardropicon);
                packageIndexMap.put(androidteardropicon.packageName, androidteardropicon.position);
                ThemeItem androidsquareicon = new ThemeItem();
                androidsquareicon.title = context.getString(R.string.android_square_theme);
                androidsquareicon.packageName = "com.kl.launcher.square";
                androidsquareicon.applied = isCurrentTheme(androidsquareicon.packageName);
                androidsquareicon.position = themeList.size();
                themeList.add(androidsquareicon);
                packageIndexMap.put(androidsquareicon.packageName, androidsquareicon.position);


            // On its own, case 0 lists only the native theme; reached from case 1, it adds that
            // list's last entry.
            case 0:
                ThemeItem nativeIcon = new ThemeItem();
                nativeIcon.title = context.getString(R.string.native_theme);
                nativeIcon.packageName = "native";
                nativeIcon.applied = isCurrentTheme(nativeIcon.packageName);
                nativeIcon.position = themeList.size();
                themeList.add(nativeIcon);
                packageIndexMap.put(nativeIcon.packageName, nativeIcon.position);
                break;

            // Every case follows the same steps for each item: build it, mark it applied if it is
            // the current package, and record its index both in the item and in packageIndexMap.
            case 2:
                ThemeItem androidO = new ThemeItem();
                androidO.title = context.getString(R.string.android_O_theme);
                androidO.packageName = "com.kl.launcher.androidO";
                androidO.applied = isCurrentTheme(androidO.packageName);
                androidO.position = themeList.size();
                themeList.add(androidO);
                packageIndexMap.put(androidO.packageName, androidO.position);
                ThemeItem androidOround = new ThemeItem();
                androidOround.title = context.getString(R.string.android_O_theme_round);
                androidOround.packageName = "com.kl.launcher.androidO_round";
                androidOround.applied = isCurrentTheme(androidOround.packageName);
                androidOround.position = themeList.size();
                themeList.add(androidOround);
                packageIndexMap.put(androidOround.packageName, androidOround.position);
                ThemeItem androidteardrop = new ThemeItem();
                androidteardrop.title = context.getString(R.string.android_teardrop_theme);
                androidteardrop.packageName = "com.kl.launcher.teardrop";
                androidteardrop.applied = isCurrentTheme(androidteardrop.packageName);
                androidteardrop.position = themeList.size();
                themeList.add(androidteardrop);
                packageIndexMap.put(androidteardrop.packageName, androidteardrop.position);
                ThemeItem androidsquare = new ThemeItem();
                androidsquare.title = context.getString(R.string.android_square_theme);
                androidsquare.packageName = "com.kl.launcher.square";
                androidsquare.applied = isCurrentTheme(androidsquare.packageName);
                androidsquare.position = themeList.size();
                themeList.add(androidsquare);
                packageIndexMap.put(androidsquare.packageName, androidsquare.position);

                ThemeItem androidO_native = new ThemeItem();
                androidO_native.title = context.getString(R.string.android_O_theme_native);
                androidO_native.packageName = "com.kl.launcher.androidO_native";
                androidO_native.applied = isCurrentTheme(androidO_native.packageName);
                androidO_native.position = themeList.size();
                themeList.add(androidO_native);
                packageIndexMap.put(androidO_native.packageName, androidO_native.position);


                ThemeItem oNative = new ThemeItem();
                oNative.title = context.getString(R.string.native_theme);
                oNative.packageName = "native";
                oNative.applied = isCurrentTheme(oNative.packageName);
                oNative.position = themeList.size();
                themeList.add(oNative);
                packageIndexMap.put(oNative.packageName, oNative.position);

                break;

            case 3:
                ThemeItem androidS8 = new ThemeItem();
                androidS8.title = context.getString(R.string.android_S8_theme);
                androidS8.packageName = "com.kl.launcher.s8";
                androidS8.applied = isCurrentTheme(androidS8.packageName);
                androidS8.position = themeList.size();
                themeList.add(androidS8);
                packageIndexMap.put(androidS8.packageName, androidS8.position);

                ThemeItem androidS8unity = new ThemeItem();
                androidS8unity.title = context.getString(R.string.android_S8_theme_unity);
                androidS8unity.packageName = "com.kl.launcher.s8.unity";
                androidS8unity.applied = isCurrentTheme(androidS8unity.packageName);
                androidS8unity.position = themeList.size();
                themeList.add(androidS8unity);
                packageIndexMap.put(androidS8unity.packageName, androidS8unity.position);

                ThemeItem androidS8teardrop = new ThemeItem();
                androidS8teardrop.title = context.getString(R.string.android_teardrop_theme);
                androidS8teardrop.packageName = "com.kl.launcher.teardrop";
                androidS8teardrop.applied = isCurrentTheme(androidS8teardrop.packageName);
                androidS8teardrop.position = themeList.size();
                themeList.add(androidS8teardrop);
                packageIndexMap.put(androidS8teardrop.packageName, androidS8teardrop.position);
                ThemeItem androidS8square = new ThemeItem();
                androidS8square.title = context.getString(R.string.android_square_theme);
                androidS8square.packageName = "com.kl.launcher.square";
                androidS8square.applied = isCurrentTheme(androidS8square.packageName);
                androidS8square.position = themeList.size();
                themeList.add(androidS8square);
                packageIndexMap.put(androidS8square.packageName, androidS8square.position);
                ThemeItem s8Native = new ThemeItem();
                s8Native.title = context.getString(R.string.native_theme);
                s8Native.packageName = "native";
                s8Native.applied = isCurrentTheme(s8Native.packageName);
                s8Native.position = themeList.size();
                themeList.add(s8Native);
                packageIndexMap.put(s8Native.packageName, s8Native.position);

                break;
            case 4:
                // ios icon
                ThemeItem ios = new ThemeItem();
                ios.title = context.getString(R.string.android_ios_theme);
                ios.packageName = "com.kl.launcher.ios";
                ios.applied = isCurrentTheme(ios.packageName);
                ios.position = themeList.size();
                themeList.add(ios);
                packageIndexMap.put(ios.packageName, ios.position);

                ThemeItem iosL = new ThemeItem();
                iosL.title = context.getString(R.string.android_O_theme);
                iosL.packageName = "com.kl.launcher.androidL";
                iosL.applied = isCurrentTheme(iosL.packageName);
                iosL.position = themeList.size();
                themeList.add(iosL);
                packageIndexMap.put(iosL.packageName, iosL.position);
                ThemeItem iosteardrop = new ThemeItem();
                iosteardrop.title = context.getString(R.string.android_teardrop_theme);
                iosteardrop.packageName = "com.kl.launcher.teardrop";
                iosteardrop.applied = isCurrentTheme(iosteardrop.packageName);
                iosteardrop.position = themeList.size();
                themeList.add(iosteardrop);
                packageIndexMap.put(iosteardrop.packageName, iosteardrop.position);
                ThemeItem iossquare = new ThemeItem();
                iossquare.title = context.getString(R.string.android_square_theme);
                iossquare.packageName = "com.kl.launcher.square";
                iossquare.applied = isCurrentTheme(iossquare.packageName);
                iossquare.position = themeList.size();
                themeList.add(iossquare);
                packageIndexMap.put(iossquare.packageName, iossquare.position);
                ThemeItem iosNative = new ThemeItem();
                iosNative.title = context.getString(R.string.native_theme);
                iosNative.packageName = "native";
                iosNative.applied = isCurrentTheme(iosNative.packageName);
                iosNative.position = themeList.size();
                themeList.add(iosNative);
                packageIndexMap.put(iosNative.packageName, iosNative.position);
                break;
            case 5:
                ThemeItem colorIcon = new ThemeItem();
                colorIcon.title = context.getString(R.string.android_shape_theme);
                colorIcon.packageName = "com.kl.launcher.colortheme";
                colorIcon.applied = isCurrentTheme(colorIcon.packageName);
                colorIcon.position = themeList.size();
                themeList.add(colorIcon);
                packageIndexMap.put(colorIcon.packageName, colorIcon.position);
                ThemeItem colorteardrop = new ThemeItem();
                colorteardrop.title = context.getString(R.string.android_teardrop_theme);
                colorteardrop.packageName = "com.kl.launcher.teardrop";
                colorteardrop.applied = isCurrentTheme(colorteardrop.packageName);
                colorteardrop.position = themeList.size();
                themeList.add(colorteardrop);
                packageIndexMap.put(colorteardrop.packageName, colorteardrop.position);
                ThemeItem colorsquare = new ThemeItem();
                colorsquare.title = context.getString(R.string.android_square_theme);
                colorsquare.packageName = "com.kl.launcher.square";
                colorsquare.applied = isCurrentTheme(colorsquare.packageName);
                colorsquare.position = themeList.size();
                themeList.add(colorsquare);
                packageIndexMap.put(colorsquare.packageName, colorsquare.position);
                ThemeItem colorNative = new ThemeItem();
                colorNative.title = context.getString(R.string.native_theme);
                colorNative.packageName = "native";
                colorNative.applied = isCurrentTheme(colorNative.packageName);
                colorNative.position = themeList.size();
                themeList.add(colorNative);
                packageIndexMap.put(colorNative.packageName, colorNative.position);
                break;
            case 6:
                ThemeItem pIcon = new ThemeItem();
                pIcon.title = context.getString(R.string.android_p_theme);
                pIcon.packageName = "com.kl.launcher.androidP";
                pIcon.applied = isCurrentTheme(pIcon.packageName);
                pIcon.position = themeList.size();
                themeList.add(pIcon);
                packageIndexMap.put(pIcon.packageName, pIcon.position);
                ThemeItem pNative = new ThemeItem();
                pNative.title = context.getString(R.string.native_theme);
                pNative.packageName = "native";
                pNative.applied = isCurrentTheme(pNative.packageName);
                pNative.position = themeList.size();
                themeList.add(pNative);
                packageIndexMap.put(pNative.packageName, pNative.position);
                break;


        }

        // Any failure while loading the config leaves json null, and then only the built-ins are
        // listed. DIY themes are read only inside this branch.
        String json = null;
        try {
            json = ThemeConfigService.load();
        } catch (Exception e) {
        }
        if (json != null) {
            List<ThemeItem> localThemes = new ArrayList<>();
            try {
                // Expects an object with a "themes" array. Each element needs theme_preview and
                // category_name arrays, while theme_name, theme_id, theme_like and zip_url fall
                // back to empty or 0 when absent.
                JSONArray themesJSONArray = new JSONObject(json).getJSONArray("themes");
                ThemeItem theme;
                for (int i = 0; i < themesJSONArray.length(); i++) {
                    JSONObject themeJSONObject = themesJSONArray.getJSONObject(i);
                    theme = new ThemeItem();

                    theme.title = themeJSONObject.optString("theme_name");
                    // Every JSON theme is placed under the shared ThemeFileUtil.themeDir.
                    theme.dir = ThemeFileUtil.themeDir;
                    theme.themeId = themeJSONObject.optInt("theme_id");
                    theme.likes = themeJSONObject.optInt("theme_like");

                    theme.previews.clear();
                    JSONArray previewsJSONArray = themeJSONObject.getJSONArray("theme_preview");
                    for (int j = 0; j < previewsJSONArray.length(); j++) {
                        String previewURL = ThemePathUtils.resolve(previewsJSONArray.getString(j));
                        theme.previews.add(previewURL);
                    }
                    // The first resolved preview becomes previewPath; an empty array leaves
                    // previewPath as the new item had it.
                    if (!theme.previews.isEmpty()) {
                        theme.previewPath = theme.previews.get(0);
                    }

                    theme.categories.clear();
                    JSONArray categoriesJSONArray = themeJSONObject.getJSONArray("category_name");
                    for (int k = 0; k < categoriesJSONArray.length(); k++) {
                        theme.categories.add(categoriesJSONArray.getString(k));
                    }
                    // The first category becomes the item's category; with no categories it is
                    // left unset.
                    if (!theme.categories.isEmpty()) {
                        theme.category = theme.categories.get(0);
                    }

                    theme.zipUrl = themeJSONObject.optString("zip_url");
                    theme.local = true;
                    // The package name is built from the title, so two entries with the same title
                    // share a package name and one packageIndexMap slot.
                    theme.packageName = "com.welrovan.theme." + theme.title;
                    theme.applied = isCurrentTheme(theme.packageName);
                    // Removes the 19-character "com.welrovan.theme." prefix again, which gives
                    // back the title. For example, title "Ocean" is looked for at themeDir +
                    // "Ocean".
                    String pname = theme.packageName.substring(19);
                    File file = new File(theme.dir + pname);
                    // Only themes whose unpacked folder exists are kept. lastModified is stored
                    // for the sort below, and an entry with no folder is dropped without notice.
                    if (file.exists()) {
                        theme.lastModified = file.lastModified();
                        localThemes.add(theme);
                    }
                }
            } catch (Exception e) {
                // A malformed entry ends the loop, but themes parsed before it are still in
                // localThemes and are added below, because that step has its own try.
                e.printStackTrace();
            }

            try {
                // The comparator gets this view and orders the JSON themes before they are
                // appended after the built-ins.
                Collections.sort(localThemes, new ThemeTimeComparator(this));

                // The map value is read from themeList.size() before adding, so it equals the
                // item's final index. Unlike built-ins, the item's position field is not set here.
                for (int i = 0; i < localThemes.size(); ++i) {
                    packageIndexMap.put(localThemes.get(i).packageName, themeList.size());
                    themeList.add(localThemes.get(i));
                }


                localThemes.clear();
                // Each value in the diy_theme preferences is taken as a DIY theme title; the keys
                // are not used.
                SharedPreferences preferences = context.getSharedPreferences("diy_theme", Context.MODE_PRIVATE);
                Map<String, ?> maps = preferences.getAll();
                Log.e("TAG", "遍历map的方法   " + maps.size());
                for (Map.Entry<String, ?> entry : maps.entrySet()) {
                    ThemeItem diytheme = new ThemeItem();
                    // The cast expects every stored value to be a String. Any other type throws,
                    // is caught below, and stops the remaining entries from being read.
                    diytheme.title = (String) entry.getValue();
                    // Titles whose DIY files no longer exist are skipped, so a stale preference
                    // entry is not shown.
                    if (DIYUtils.checkLocalDIYThemeExists(diytheme.title)) {
                        diytheme.local = true;
                        // All DIY items share one package name and get no packageIndexMap entry.
                        // They differ by title, which applyTheme uses as the file name when it
                        // contains "DIY_".
                        diytheme.packageName = "com.kl.launcher.androidDIY";
                        themeList.add(diytheme);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * gridAdapter is null until onShow has run once, so calls made before then only change the
     * data.
     */
    private void notifyAdapter() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the latest apply dialog, then redraws the grid so the changed applied flags appear.
     * It is package-private, so other classes in this package can call it.
     */
    final void dismissApplyDialog() {
        if (applyProgressDialog != null) {
            applyProgressDialog.dismiss();
        }

        notifyAdapter();
    }


    /**
     * Sends icons only when ChargingVersionService allows it and Wi-Fi is connected; otherwise the
     * pending list is left as it is.
     */
    private void uploadIcons() {
        if (ChargingVersionService.isSendAppClick(context)
                && AppUtil.isWifiConnected(context)) {
            SharedPreferences sh = context.getSharedPreferences(
                    "upload_icon_pack", Context.MODE_PRIVATE);
            // Uploaded packages are stored as one string of names, each followed by ";". For
            // example, if "a.b;c.d;" is stored, app c.d is removed from the list and only the
            // others are sent.
            String hasUpload = sh.getString(
                    "pref_apps_uploaded", "");
            if (iconUploadList != null && !iconUploadList.isEmpty()) {
                Iterator<ApplicationInfo> iterator = iconUploadList.iterator();
                while (iterator.hasNext()) {
                    ApplicationInfo app = iterator.next();
                    if (hasUpload.contains(app.packageName + ";")) {
                        iterator.remove();
                    }
                }
            }
            // Checked again after filtering, because every pending app may already have been
            // uploaded. The service starts only when at least one app is left.
            if (iconUploadList != null && !iconUploadList.isEmpty()) {
                // The list goes as a parcelable array in a Bundle under key_upload_data, which is
                // put in the extra_upload_data extra. The application context names the service
                // component.
                Intent intent = new Intent(context.getApplicationContext(), UploadIconPackService.class);
                Bundle b = new Bundle();
                b.putParcelableArrayList("key_upload_data", iconUploadList);
                intent.putExtra("extra_upload_data", b);
                context.startService(intent);
            }
        }
    }

    /**
     * Full reload, used after a theme's files are deleted: it rebuilds the list in place, redraws
     * through the current adapter if there is one, then tries the icon upload again.
     */
    @Override
    public final void refresh() {
        loadThemes();
        notifyAdapter();
        uploadIcons();
    }

    /**
     * index must be valid for themeList. An item that is already applied does nothing and shows no
     * dialog; otherwise the progress dialog stays up until dismissApplyDialog runs.
     */
    public final void applyTheme(int index) {
        final ThemeItem theme = themeList.get(index);
        if (!theme.applied) {
            applyProgressDialog = new ProgressDialog(context);
            applyProgressDialog.setMessage(context.getString(R.string.applying_theme));
            applyProgressDialog.show();

            // Local items, both JSON and DIY, are applied here by broadcast; built-in entries go
            // to ThemeApplyRunnable below.
            if (theme.local) {
                // Every item's flag is cleared, since DIY themes and this app's own package have
                // no packageIndexMap entry to find the old item by.
                for (ThemeItem item : themeList) {
                    // Every flag is cleared before the chosen item is set, so exactly one item in
                    // the list ends up marked applied.
                    item.applied = false;
                }
                // Updated now so that a later loadThemes marks the same theme. For DIY themes this
                // is the shared DIY package name.
                currentPackage = theme.packageName;

                theme.applied = true;

                // A title containing "DIY_" is used as the file name unchanged. Other local themes
                // use the package name without its 19-character prefix; for example,
                // "com.welrovan.theme.Ocean" gives "Ocean".
                String themeFileName = theme.title.contains("DIY_") ? theme.title : theme.packageName.substring(19);

                Intent themeIntent = new Intent("com.welrovan.kingking.ACTION_APPLY_THEME");
                themeIntent.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
                themeIntent.putExtra("EXTRA_THEME_PKG", theme.packageName);
                themeIntent.putExtra("EXTRA_THEME_NAME", theme.title);
                context.sendBroadcast(themeIntent);

                // The wallpaper folder comes from the title with spaces removed, not from the file
                // name above. For example, "Blue Sky" looks for themeDir +
                // "BlueSky/wallpaper.jpg".
                String themeId = theme.title.replace(" ", "").trim();
                String wallpaper = ThemeFileUtil.themeDir + themeId + "/wallpaper.jpg";
                if (ThemeFileUtil.fileExists(wallpaper)) {
                    // The task gets this view and the wallpaper path and runs on the thread pool.
                    // Nothing on this branch dismisses the dialog.
                    new WallpaperApplyTask(MineThemeTabView.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper);
                } else {
                    // With no wallpaper file, the apply is finished here: the dialog closes and
                    // the grid redraws.
                    dismissApplyDialog();
                }

                ThemeStatsLogger.log(context, "ui_theme_apply_para", theme.title);
            } else {
                // Built-in themes are handed to ThemeApplyRunnable 100 ms later through
                // postDelayed, with the index rather than the item. Neither the applied flags nor
                // currentPackage change on this branch.
                postDelayed(new ThemeApplyRunnable(this, index), 100);
            }
        }
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // grid_view comes from the layout inflated in the constructor; the adapter is attached
        // later, in onShow.
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        // Created here so onDestroy can clear it even if loadThemes never ran.
        packageIndexMap = new HashMap<>();

        // The receiver is given this view. A failed registration is only printed, and the tab
        // keeps working without it.
        uninstallReceiver = new UninstallReceiver(this);
        try {
            context.registerReceiver(uninstallReceiver, new IntentFilter("uninstall_theme"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setCurrentTheme(String packageName) {
        currentPackage = packageName;
        // A null theme falls back to this app's own package, which onItemClick also keeps from
        // being uninstalled. The parent still gets the original argument, even when it is null.
        if (currentPackage == null) {
            currentPackage = context.getPackageName();
        }
        super.setCurrentTheme(packageName);

    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // Cleared so a later onShow cannot reload into collections that are being torn down.
        needsReload = false;
        // The list and adapter are null when the tab was never shown.
        if (gridAdapter != null) {
            // The adapter is released before the lists it was given are emptied.
            gridAdapter.release();
            themeList.clear();
            iconUploadList.clear();
        }
        // Never null here once onCreate has run, because onCreate creates it.
        packageIndexMap.clear();

        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example when registration failed in onCreate; the catch only prints it.
        try {
            context.unregisterReceiver(uninstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the theme package has a theme_wallpaper string that names a drawable
     * it contains, and wallpaper changes are allowed. Every other path, including a missing
     * package, returns false.
     */
    protected final boolean applyThemeWallpaper(String packageName) {
        try {
            // createPackageContext throws NameNotFoundException for a package that is not
            // installed; the catch below turns that into a false result.
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources res = otherContext.getResources();
            String wallpaper = "theme_wallpaper";
            // This takes two lookups: the string resource holds the drawable's name, so a value
            // "wp_blue" leads to drawable wp_blue. getIdentifier returns 0 when a name is not
            // found, which the > 0 checks catch.
            int wallpaperId = res.getIdentifier(wallpaper, "string", packageName);
            if (wallpaperId > 0) {
                wallpaper = res.getString(wallpaperId);
                int id = res.getIdentifier(wallpaper, "drawable", packageName);
                if (id > 0 && !wallpaperDisabled) {
                    // Reads the drawable through the theme package's Resources and sets it using
                    // the application context.
                    AppUtil.setWallpaperByResId(LauncherApplication.getContext(), res, id);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the list and adapter the first time the tab is shown. Later shows reuse them, and
     * refresh updates them.
     */
    @Override
    protected final void onShow() {
        super.onShow();

        if (needsReload) {
            loadThemes();

            if (gridAdapter != null) {
                // A previous adapter is released before it is replaced.
                gridAdapter.release();
            }

            gridAdapter = new ThemeGridAdapter(context, themeList);
            gridView.setAdapter(gridAdapter);
            // The icon upload is tried once here for each build, and again on every refresh.
            uploadIcons();

            needsReload = false;
        }
    }

    /**
     * Opens an action dialog for the tapped item. ThemeItemClickListener handles the chosen action
     * with the same position, title and package name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final ThemeActionDialog dialog = new ThemeActionDialog(context);
        final String packageName = themeList.get(position).packageName;
        final String title = themeList.get(position).title;

        ListView listView = new ListView(context);
        List<String> actions = new ArrayList<>();

        // Apply, share and rate are always offered in this order, so the optional uninstall entry
        // is always fourth, at index 3.
        actions.add(context.getString(R.string.theme_apply));
        actions.add(context.getString(R.string.theme_share));
        actions.add(context.getString(R.string.theme_rate));

        // built-in themes cannot be uninstalled
        if (!TextUtils.equals(context.getPackageName(), packageName) && !TextUtils.equals("native", packageName) && !TextUtils.equals("com.kl.launcher", packageName)
                && !TextUtils.equals("com.kl.launcher.androidL", packageName)
                && !TextUtils.equals("com.kl.launcher.androidO", packageName)
                && !TextUtils.equals("com.kl.launcher.androidO_native", packageName)
                && !TextUtils.equals("com.kl.launcher.androidO_round", packageName)
                && !TextUtils.equals("com.kl.launcher.teardrop", packageName)
                && !TextUtils.equals("com.kl.launcher.square", packageName)
                && !TextUtils.equals("com.kl.launcher.s8", packageName)
                && !TextUtils.equals("com.kl.launcher.s8.unity", packageName)
                && !TextUtils.equals("com.kl.launcher.ios", packageName)
                && !TextUtils.equals("com.kl.launcher.colortheme", packageName)
                && !TextUtils.equals("com.kl.launcher.androidP", packageName)

        ) {
            // Reached only for packages outside the listed built-ins and this app's own package,
            // such as JSON and DIY themes.
            actions.add(context.getString(R.string.theme_uninstall));
        }

        listView.setAdapter(new ThemeOptionAdapter(context, actions));
        dialog.setView(listView);
        // The layout params are read only after setView, because a ListView that was never added
        // to a parent has none.
        listView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.theme_install_choose_list_wigth);
        listView.setOnItemClickListener(new ThemeItemClickListener(this, position, title, packageName, dialog));
        dialog.show();

        // Logs the tapped position, not the package name, after the dialog has been shown.
        ThemeStatsLogger.log(context, "ThemeStore", "installedTab_clickPosition: " + position
        );
    }

}
