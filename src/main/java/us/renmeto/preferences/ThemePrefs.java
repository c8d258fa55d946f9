/*
 * Static access to the default shared preferences. init must run before any other method, because
 * each of them reads the static field, which stays null until then. Writes use commit, so a
 * listener on these preferences hears the change before the setter returns.
 */
package us.renmeto.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import us.renmeto.R;

/**
 * The theme settings, kept in the default shared preferences, where ThemeFragment writes them and
 * the activities listen for them: base_theme ("0" light, "1" dark), theme_color,
 * color_selection, solid_action_bar and tinted_status_bar.
 */
public final class ThemePrefs {

    /**
     * Taken from the application context, so no activity is held by this static field.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getBaseThemeValue() {
        return preferences.getString("base_theme", "0");
    }

    public static int getBaseTheme() {
        // base_theme is kept as a string, so "1" parses to 1; a stored value that is not a number
        // throws NumberFormatException here.
        return Integer.parseInt(getBaseThemeValue());
    }

    public static int getThemeColor(Context context) {
        // When no colour has been saved, the colour resource is used, which is why this getter
        // alone needs a Context.
        return preferences.getInt("theme_color", context.getResources().getColor(R.color.theme_default));
    }

    public static void setThemeColor(int color) {
        preferences.edit().putInt("theme_color", color).commit();
    }

    public static int getColorSelection() {
        return preferences.getInt("color_selection", 0);
    }

    public static void setColorSelection(int selection) {
        preferences.edit().putInt("color_selection", selection).commit();
    }

    public static boolean isSolidActionBar() {
        return preferences.getBoolean("solid_action_bar", true);
    }

    public static boolean isTintedStatusBar() {
        return preferences.getBoolean("tinted_status_bar", true);
    }
}
