/*
 * Single-fragment activity that applies the saved theme, always inflates activity_material
 * whatever the base theme, and places a new ContentFragment in its container. Theme changes follow
 * the same flow as MaterialActivity: preference changes toggle tinting or rebuild the activity,
 * and a theme_color_changed broadcast triggers refreshTheme. refreshTheme repaints the action bar
 * and sends REFRESH rather than REFRESH_APP. onCreate neither enables the home-as-up button nor
 * calls updateActionBar, so in this class the action bar is painted only by refreshTheme.
 */
package us.renmeto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import us.renmeto.AppResources;
import us.renmeto.fragments.ContentFragment;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class MaterialFragmentAcitivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    private ThemeChangeReceiver themeReceiver = new ThemeChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemePrefs.init(this);
        applyTheme(this);
        applyPrimaryColor();

        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_material);

        setupToolbar();

        ThemePrefs.getPreferences().registerOnSharedPreferenceChangeListener(this);

        // replace swaps out any fragment already in the container, such as one restored after a
        // recreate, so one ContentFragment remains.
        getSupportFragmentManager().beginTransaction().replace(AppResources.id.container, new ContentFragment()).commit();

        IntentFilter filter = new IntentFilter("theme_color_changed");
        registerReceiver(themeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themeReceiver);
        ThemePrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Color changes arrive through the theme_color_changed broadcast handled by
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
     * Sends REFRESH, not REFRESH_APP as the other activities do, so only receivers of that action
     * respond.
     */
    public final void refreshTheme() {

        updateActionBar(applyPrimaryColor());

        final Intent intent = new Intent("REFRESH");
        intent.putExtra("pkgname", "");
        sendBroadcast(intent);

    }
}
