/*
 * Activity that applies the saved theme before its window is built, inflates the dark or light
 * layout and keeps its bars in step with theme changes from two sources. Preference changes arrive
 * through onSharedPreferenceChanged: status bar tinting is updated in place, while action bar
 * style and base theme changes rebuild the activity. A new theme color arrives as a
 * theme_color_changed broadcast, and the inner receiver calls refreshTheme to repaint the bars,
 * redraw the drawer list and send REFRESH_APP. Both listeners are registered in onCreate and
 * removed in onDestroy.
 */
package us.renmeto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import us.renmeto.AppResources;
import us.renmeto.fragments.NavigationDrawerFragment;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class MaterialActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationDrawerFragment.Callbacks {

    protected ActionBar actionBar;

    private ThemeChangeReceiver themeReceiver = new ThemeChangeReceiver();

    protected NavigationDrawerFragment navigationDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before the theme calls below, which read their values through ThemePrefs.
        ThemePrefs.init(this);
        applyTheme(this);
        applyPrimaryColor();

        // super.onCreate comes after setTheme so the chosen style is in force when AppCompat sets
        // up the window.
        super.onCreate(savedInstanceState);

        if (isDarkTheme())
            setContentView(AppResources.layout.activity_material_dark);
        else
            setContentView(AppResources.layout.activity_material);

        setupToolbar();

        ThemePrefs.getPreferences().registerOnSharedPreferenceChangeListener(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // primaryColor was just loaded by applyPrimaryColor, so the bars start with the stored
        // color.
        updateActionBar(primaryColor);

        IntentFilter filter = new IntentFilter("theme_color_changed");
        // The receiver is kept in a field so onDestroy can unregister the same instance.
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
        // theme_color changes are skipped here because the new color reaches the activity through
        // the theme_color_changed broadcast.
        if (key.equalsIgnoreCase("theme_color"))
            return;
        // Tinting can change in place; action bar style and base theme need a new activity because
        // the style and layout are chosen in onCreate.
        if (key.equalsIgnoreCase("tinted_status_bar")) {
            updateStatusBar();
        } else if (key.equalsIgnoreCase("solid_action_bar"))
            if (DeviceHelper.supportsRecreate())
                recreate();
            else {
                // Fallback where recreate is not supported: finish, then start again with the same
                // intent.
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        else if (key.equalsIgnoreCase("base_theme")) {
            // Updates the shared mode at once; the new onCreate reads the preference again through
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
                // Color.RED is used only when the broadcast has no color extra; refreshTheme then
                // replaces it with the stored preference through applyPrimaryColor.
                primaryColor = intent.getIntExtra("color", Color.RED);
                refreshTheme();
            }
        }
    }

    /**
     * Reloads the stored color rather than using the broadcast value, so the preference must be
     * saved before the broadcast is sent, as SettingsActivity does.
     */
    public final void refreshTheme() {

        updateActionBar(applyPrimaryColor());

        // Never assigned in this class, so it stays null unless a subclass sets it; both checks
        // avoid touching a drawer or adapter that isn't there.
        if (navigationDrawer != null) {
            if (navigationDrawer.adapter != null)
                navigationDrawer.adapter.notifyDataSetChanged();
        }

        final Intent intent = new Intent("REFRESH_APP");
        intent.putExtra("pkgname", "");
        sendBroadcast(intent);

    }
}
