/*
 * Hosts one MineThemeTabView as the whole screen and forwards create, resume and destroy to it.
 * Right after creation it marks the theme package stored in SettingData as current. Each window
 * focus change goes out as a broadcast whose action is this app's package name plus
 * "_ACTION_FOCUS_STATE", with the boolean in the "has_focus" extra.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kl.launcher.setting.data.SettingData;

/**
 * The theme screen: shows the themes on this device in one MineThemeTabView and tells the
 * launcher when it gains or loses focus.
 */
public class ThemeStoreActivity extends Activity {
    private MineThemeTabView mineThemeTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mineThemeTabView = new MineThemeTabView(this);
        setContentView(mineThemeTabView);
        mineThemeTabView.onCreate(savedInstanceState);
        mineThemeTabView.setCurrentTheme(SettingData.getThemePackageName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mineThemeTabView.onShow();
    }

    @Override
    protected void onDestroy() {
        mineThemeTabView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Intent intent = new Intent(getPackageName() + "_ACTION_FOCUS_STATE");
        intent.putExtra("has_focus", hasFocus);
        sendBroadcast(intent);
    }
}
