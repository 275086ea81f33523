package com.kl.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kl.launcher.data.DrawerSortByFavoriteManager;
import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The app drawer: the drawer folders first, then the apps that are in no folder, most launched
 * first, then by label. It scrolls by pages of PAGE_SIZE items.
 */
public class AppsCustomizePagedView extends GridView implements AdapterView.OnItemClickListener {
    static final int PAGE_SIZE = 20;
    final ArrayList<AppInfo> mApps = new ArrayList<>();
    final ArrayList<ItemInfo> mItems = new ArrayList<>();
    int mCurrentPage;
    private final ItemsAdapter mAdapter = new ItemsAdapter();

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    void setApps(ArrayList<AppInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        refreshAppsView();
        if (Launcher.isAllResetIndicator) {
            snapToPage(0, 0, true);
            post(new LauncherResetRunnable());
        }
    }

    void refreshAppsView() {
        mItems.clear();
        mItems.addAll(LauncherModel.sAppsFolders.values());
        HashSet<ComponentName> inFolders = new HashSet<>();
        for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
            for (ShortcutInfo shortcut : folder.contents) {
                inFolders.add(shortcut.componentName);
            }
        }
        String hidden = SettingData.getCommonEnableGuestMode(getContext())
                ? SettingData.getCommonSetHiddenAppsForGuestMode(getContext()) : "";
        for (AppInfo app : mApps) {
            if (!inFolders.contains(app.componentName) && !hidden.contains(app.componentName.flattenToString() + ";")) {
                mItems.add(app);
            }
        }
        sortAndShow();
    }

    /**
     * The moved apps leave the top level, the restored ones come back, and new folders show.
     */
    void refreshAfterChangeFolderItem(ArrayList<ComponentName> moved, ArrayList<ComponentName> restored) {
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo item = it.next();
            if (item instanceof AppInfo && moved.contains(((AppInfo) item).componentName)) {
                it.remove();
            }
        }
        for (AppInfo app : mApps) {
            if (restored.contains(app.componentName) && !mItems.contains(app)) {
                mItems.add(app);
            }
        }
        for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
            if (!mItems.contains(folder)) {
                mItems.add(folder);
            }
        }
        sortAndShow();
    }

    private void sortAndShow() {
        final DrawerSortByFavoriteManager favorites = DrawerSortByFavoriteManager.getInstance(getContext());
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            public int compare(ItemInfo first, ItemInfo second) {
                if (first instanceof AppInfo != second instanceof AppInfo) {
                    return first instanceof AppInfo ? 1 : -1;
                }
                if (first instanceof AppInfo) {
                    int byLaunches = favorites.getLaunchCount(((AppInfo) second).componentName)
                            - favorites.getLaunchCount(((AppInfo) first).componentName);
                    if (byLaunches != 0) {
                        return byLaunches;
                    }
                }
                return String.valueOf(first.title).compareToIgnoreCase(String.valueOf(second.title));
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    void snapToPage(int page, int duration, boolean immediate) {
        mCurrentPage = page;
        if (immediate) {
            setSelection(page * PAGE_SIZE);
        } else {
            smoothScrollToPositionFromTop(page * PAGE_SIZE, 0, duration);
        }
    }

    /**
     * Shows count as the badge of the apps that name (a package or a flattened component) names.
     */
    void setUnread(String name, int count) {
        for (AppInfo app : mApps) {
            if (TextUtils.equals(name, app.componentName.getPackageName()) || TextUtils.equals(name, app.componentName.flattenToString())) {
                app.unreadCount = count;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    void setTitle(String component, String title) {
        for (AppInfo app : mApps) {
            if (TextUtils.equals(component, app.componentName.flattenToString())) {
                app.title = title;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemInfo item = mItems.get(position);
        if (item instanceof AppInfo) {
            ((Launcher) getContext()).startAppWithAnimation(view, (AppInfo) item);
        }
    }

    private final class ItemsAdapter extends BaseAdapter {
        public int getCount() {
            return mItems.size();
        }

        public ItemInfo getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.apps_customize_item, parent, false);
            ItemInfo item = getItem(position);
            ImageView icon = view.findViewById(R.id.item_icon);
            TextView badge = view.findViewById(R.id.item_badge);
            ((TextView) view.findViewById(R.id.item_title)).setText(item.title);
            int unread = item instanceof AppInfo ? ((AppInfo) item).unreadCount : 0;
            badge.setText(String.valueOf(unread));
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            if (item instanceof AppInfo) {
                icon.setImageDrawable(((AppInfo) item).icon);
            } else {
                icon.setImageResource(R.drawable.folder_icon);
            }
            return view;
        }
    }
}
