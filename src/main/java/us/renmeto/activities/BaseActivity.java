/*
 * Shared theming base for the app's activities. applyTheme reads the base theme from ThemePrefs,
 * sets the light or dark style and stores the choice in the static themeMode. applyPrimaryColor
 * loads the stored color into the static primaryColor and the dialog button colors.
 * updateActionBar and updateStatusBar then paint the status bar and the support action bar from
 * those values. Subclasses call applyTheme before super.onCreate, and call setupToolbar after
 * setContentView, because the toolbar must be in the layout before it can become the action bar.
 * Both statics are shared by every instance of this class and its subclasses.
 */
package us.renmeto.activities;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.renmeto.AppResources;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class BaseActivity extends AppCompatActivity {

    // 1 = dark base theme, 0 = light base theme
    public static int themeMode = 1, primaryColor = 0;

    /**
     * Created lazily by updateStatusBar or updateActionBar, and only where DeviceHelper reports
     * tinted status bar support; otherwise it stays null.
     */
    protected SystemBarTintManager tintManager;

    /**
     * Reads the static themeMode, so it reports the value last set by applyTheme or by a
     * base_theme preference change in any activity.
     */
    public static boolean isDarkTheme() {
        return themeMode == 1;
    }

    /**
     * Reads the stored theme color into primaryColor and writes the same value to the button colours of
     * ThemeSingleton. It returns the color so callers can pass it straight to updateActionBar.
     */
    protected final int applyPrimaryColor() {
        // Overwrites the static field, so a color a receiver just stored from a broadcast extra is
        // replaced by the stored preference value.
        primaryColor = ThemePrefs.getThemeColor(this);
        ThemeSingleton.get().positiveColor = ColorStateList.valueOf(primaryColor);
        ThemeSingleton.get().neutralColor = ColorStateList.valueOf(primaryColor);
        ThemeSingleton.get().negativeColor = ColorStateList.valueOf(primaryColor);
        return primaryColor;
    }

    /**
     * Looks the toolbar up by id, so it only works after setContentView; on tinted-status-bar
     * devices it adds a top margin of the status bar height so the toolbar starts below that bar.
     */
    protected final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(AppResources.id.toolbar);
        // The margin is only set when the layout params support margins; other parent types are
        // left unchanged.
        if (DeviceHelper.supportsTintedStatusBar() && toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            p.setMargins(0, DeviceHelper.getStatusBarHeight(this), 0, 0);
            toolbar.requestLayout();
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Returns the mode so callers can branch on it; a stored value other than 0 or 1 matches no
     * case, so no style is set while themeMode still takes that value.
     */
    protected static int applyTheme(Activity activity) {
        // The assignment inside the switch stores the preference in the shared themeMode before
        // branching on it.
        switch (themeMode = ThemePrefs.getBaseTheme()) {
            case 0:
                activity.setTheme(AppResources.style.AppTheme_Light);
                break;
            case 1:
                activity.setTheme(AppResources.style.AppTheme_Dark);
                break;
        }
        return themeMode;
    }

    /**
     * Only switches tinting on or off; the tint color stays whatever updateActionBar last set.
     */
    public final void updateStatusBar() {
        if (DeviceHelper.supportsTintedStatusBar()) {
            if (tintManager == null)
                tintManager = new SystemBarTintManager(this);
            if (ThemePrefs.isTintedStatusBar())
                tintManager.setStatusBarTintEnabled(true);
            else
                tintManager.setStatusBarTintEnabled(false);
        }
    }

    /**
     * Status bar and action bar follow one rule: with a solid action bar both take the given
     * color, otherwise both use the dark or light background per themeMode. Example: solid off and
     * themeMode 0 gives a background_light tint and the action_bar_light drawable.
     */
    public final void updateActionBar(int color) {

        if (DeviceHelper.supportsTintedStatusBar()) {
            if (tintManager == null)
                tintManager = new SystemBarTintManager(this);
            if (ThemePrefs.isTintedStatusBar())
                tintManager.setStatusBarTintEnabled(true);
            else
                tintManager.setStatusBarTintEnabled(false);
            if (!ThemePrefs.isSolidActionBar()) {
                if (isDarkTheme())
                    tintManager.setStatusBarTintResource(AppResources.color.background_dark);
                else
                    tintManager.setStatusBarTintResource(AppResources.color.background_light);
            } else {
                tintManager.setStatusBarTintColor(color);
            }
        }
        // Relies on an action bar already being set, which subclasses do through setupToolbar
        // before calling this.
        ActionBar bar = getSupportActionBar();
        if (ThemePrefs.isSolidActionBar())
            bar.setBackgroundDrawable(new ColorDrawable(color));
        else {
            if (isDarkTheme())
                bar.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.action_bar_dark));
            else
                bar.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.action_bar_light));
        }
    }
}
