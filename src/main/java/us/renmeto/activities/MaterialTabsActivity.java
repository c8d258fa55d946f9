/*
 * Tabbed activity with a ViewPager, a PagerSlidingTabStrip and a navigation drawer fragment,
 * themed like the other activities. onCreate applies the theme, inflates the dark or light tab
 * layout and colors the pager, tab strip and bars. The caller then builds the pages in order:
 * setPageChangeCallback creates the pager adapter, addTab fills it, setupViewPager attaches it to
 * the pager and strip, and setupDrawer wires the drawer fragment. Calling addTab or setupViewPager
 * before setPageChangeCallback throws a NullPointerException, since pagerAdapter is still null.
 * Drawer selections go to the DrawerItemListener, and theme changes are handled as in
 * MaterialActivity, with refreshTheme also repainting the tab strip.
 */
package us.renmeto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;

import com.astuetz.PagerSlidingTabStrip;

import us.renmeto.AppResources;
import us.renmeto.adapters.SectionsPagerAdapter;
import us.renmeto.fragments.NavigationDrawerFragment;
import us.renmeto.listeners.DrawerItemListener;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class MaterialTabsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        ViewPager.OnPageChangeListener, NavigationDrawerFragment.Callbacks {

    private ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private NavigationDrawerFragment drawerFragment;

    /**
     * Set together with the adapter in setPageChangeCallback; while null, drawer selections are
     * dropped.
     */
    private DrawerItemListener pageChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemePrefs.init(this);
        applyTheme(this);
        applyPrimaryColor();

        super.onCreate(savedInstanceState);

        if (isDarkTheme())
            setContentView(AppResources.layout.activity_tabs_dark);
        else
            setContentView(AppResources.layout.activity_tabs);

        setupToolbar();

        ThemePrefs.getPreferences().registerOnSharedPreferenceChangeListener(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(AppResources.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(AppResources.id.tabs);
        // Tabs share the strip's width instead of scrolling.
        tabStrip.setShouldExpand(true);

        // Pager background is chosen from the base theme, like the non-solid action bar drawable.
        if (isDarkTheme())
            viewPager.setBackgroundResource(AppResources.color.background_dark);
        else
            viewPager.setBackgroundResource(AppResources.color.background_light);

        // The strip reads its color from ThemePrefs directly, while the action bar gets
        // primaryColor, which applyPrimaryColor loaded from the same preference.
        updateTabStripBackground();
        updateActionBar(primaryColor);

        IntentFilter filter = new IntentFilter("theme_color_changed");
        // themeReceiver is declared further down, but field initialisers run at construction, so
        // it is already set here.
        registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onNavigationItemSelected(int position) {
        if (pageChangeCallback != null)
            pageChangeCallback.onDrawerItemSelected(position);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themeReceiver);
        ThemePrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * False when setupDrawer has not run yet.
     */
    public final boolean isDrawerOpen() {
        return drawerFragment != null ? drawerFragment.isDrawerOpen() : false;
    }

    /**
     * Each call builds a new adapter and drops tabs added before it, so it must come before addTab
     * and setupViewPager.
     */
    public final void setPageChangeCallback(DrawerItemListener pageChangeCallback) {
        this.pagerAdapter = new SectionsPagerAdapter(this);
        this.pageChangeCallback = pageChangeCallback;
    }

    public final void addTab(Class<?> fragment, String tabName) {
        pagerAdapter.addTab(fragment, tabName);
    }

    public final void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page loaded: with 3 tabs the limit is 2. Skipped with no tabs, where count -
        // 1 would be -1.
        if (pagerAdapter.getCount() > 0)
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        tabStrip.setTextColor(getResources().getColor(AppResources.color.tab_text));
        tabStrip.setIndicatorColorResource(AppResources.color.tab_text);
        // Must follow setAdapter, since the strip builds its tabs from the pager's adapter.
        tabStrip.setViewPager(viewPager);
        // The strip passes page events on to this activity, whose page callbacks do nothing.
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Needs a drawer_layout view and a NavigationDrawerFragment with id navigation_drawer in the
     * inflated layout; both arrays are passed unchanged to the fragment's setUp.
     */
    public final void setupDrawer(int[] drawableResIds, String[] drawableTitles) {

        drawerLayout = (DrawerLayout) findViewById(AppResources.id.drawer_layout);

        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(AppResources.id.navigation_drawer);
        drawerFragment.setUp(AppResources.id.navigation_drawer, drawerLayout, drawableResIds, drawableTitles);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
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
     * light action bar drawable. Skipped while tabStrip is null.
     */
    private void updateTabStripBackground() {

        if (tabStrip != null) {
            if (ThemePrefs.isSolidActionBar())
                tabStrip.setBackgroundColor(ThemePrefs.getThemeColor(this));
            else {
                if (isDarkTheme())
                    tabStrip.setBackgroundResource(AppResources.drawable.action_bar_dark);
                else
                    tabStrip.setBackgroundResource(AppResources.drawable.action_bar_light);
            }
        }
    }

    private ThemeChangeReceiver themeReceiver = new ThemeChangeReceiver();

    /**
     * Repaints the action bar with the stored color, then the tab strip, then notifies other
     * components with REFRESH_APP.
     */
    public final void refreshTheme() {

        updateActionBar(applyPrimaryColor());

        updateTabStripBackground();

        final Intent intent = new Intent("REFRESH_APP");
        intent.putExtra("pkgname", "");
        sendBroadcast(intent);

    }

    /**
     * Page events are accepted but ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }
}
