/*
 * Tabbed activity built on the design library's TabLayout and a ViewPager, themed like the other
 * activities. onCreate applies the saved theme, inflates activity_tabs1 or its dark variant, and
 * sets the tabs to fixed width filling the bar. It then colors the pager by base theme and paints
 * the tab layout and action bar. Preference changes and the theme_color_changed broadcast are
 * handled as in MaterialActivity, and refreshTheme repaints both the action bar and the tab layout
 * before sending REFRESH_APP.
 */
package us.renmeto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import us.renmeto.AppResources;
import us.renmeto.fragments.NavigationDrawerFragment;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class MaterialTabsActivity1 extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationDrawerFragment.Callbacks {

    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemePrefs.init(this);
        applyTheme(this);
        applyPrimaryColor();

        super.onCreate(savedInstanceState);

        if (isDarkTheme())
            setContentView(AppResources.layout.activity_tabs1_dark);
        else
            setContentView(AppResources.layout.activity_tabs1);

        setupToolbar();

        ThemePrefs.getPreferences().registerOnSharedPreferenceChangeListener(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(AppResources.id.pager);
        tabLayout = (TabLayout) findViewById(AppResources.id.tab_layout);
        // GRAVITY_FILL with MODE_FIXED spreads the tabs across the full width instead of letting
        // them scroll.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Pager background follows the base theme, like the non-solid action bar drawable.
        if (isDarkTheme())
            viewPager.setBackgroundResource(AppResources.color.background_dark);
        else
            viewPager.setBackgroundResource(AppResources.color.background_light);

        // The tab layout reads its color from ThemePrefs directly; the action bar gets
        // primaryColor, loaded from the same preference by applyPrimaryColor.
        updateTabLayoutBackground();
        updateActionBar(primaryColor);

        IntentFilter filter = new IntentFilter("theme_color_changed");
        // themeReceiver is declared further down, but field initialisers run at construction, so
        // it is already set here.
        registerReceiver(themeReceiver, filter);
    }

    /**
     * Does nothing, so drawer selections have no effect in this activity.
     */
    @Override
    public final void onNavigationItemSelected(int position) {

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themeReceiver);
        ThemePrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Color changes arrive through the theme_color_changed broadcast instead, handled by
        // ThemeChangeReceiver.
        if (key.equalsIgnoreCase("theme_color"))
            return;
        if (key.equalsIgnoreCase("tinted_status_bar")) {
            updateStatusBar();
        } else if (key.equalsIgnoreCase("solid_action_bar"))
            if (DeviceHelper.supportsRecreate())
                recreate();
            else {
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        else if (key.equalsIgnoreCase("base_theme")) {
            // Updates the shared mode at once; the rebuilt activity reads the preference again in
            // applyTheme.
            themeMode = ThemePrefs.getBaseTheme();
            if (DeviceHelper.supportsRecreate())
                recreate();
            else {
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    private final class ThemeChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if ("theme_color_changed".equals(intent.getAction())) {
                // Color.GREEN only fills in for a missing extra; refreshTheme replaces it with the
                // stored color.
                primaryColor = intent.getIntExtra("color", Color.GREEN);
                refreshTheme();
            }
        }
    }

    /**
     * Same rule as updateActionBar: solid mode uses the stored theme color, otherwise the dark or
     * light action bar drawable. Skipped while tabLayout is null.
     */
    private void updateTabLayoutBackground() {

        if (tabLayout != null) {
            if (ThemePrefs.isSolidActionBar())
                tabLayout.setBackgroundColor(ThemePrefs.getThemeColor(this));
            else {
                if (isDarkTheme())
                    tabLayout.setBackgroundResource(AppResources.drawable.action_bar_dark);
                else
                    tabLayout.setBackgroundResource(AppResources.drawable.action_bar_light);
            }
        }
    }

    private ThemeChangeReceiver themeReceiver = new ThemeChangeReceiver();

    /**
     * Repaints the action bar with the stored color, then the tab layout, then notifies other
     * components with REFRESH_APP.
     */
    public final void refreshTheme() {

        updateActionBar(applyPrimaryColor());

        updateTabLayoutBackground();

        final Intent intent = new Intent("REFRESH_APP");
        intent.putExtra("pkgname", "");
        sendBroadcast(intent);

    }
}
