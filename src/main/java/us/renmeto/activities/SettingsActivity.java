/*
 * Settings screen that picks its own light or dark style, lets the user choose a theme color from
 * a picker or palette dialog, and steps back through its fragment back stack. It keeps its own
 * themeMode instead of the BaseActivity static, and reads it in onCreate from the base theme
 * preference, which is stored as a string. When a color is chosen, the listener saves the
 * selection and the color to ThemePrefs, repaints this activity's bars and sets the dialog button
 * colors. It then broadcasts theme_color_changed, and the other activities' receivers turn that
 * into refreshTheme. The save must come before the broadcast, because those receivers reload the
 * stored color rather than use the extra.
 */
package us.renmeto.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.renmeto.AppResources;
import us.renmeto.ColorPaletteDialog;
import us.renmeto.ColorPickerDialog;
import us.renmeto.preferences.ThemePrefs;
import us.renmeto.utils.DeviceHelper;

public class SettingsActivity extends AppCompatActivity {

    private SystemBarTintManager tintManager;

    ActionBar actionBar;

    // 1 = dark base theme, 0 = light base theme
    private int themeMode;

    public SettingsActivity () {
        super();
        // Starts as dark until onCreate reads the preference.
        this.themeMode = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        int parsedTheme;
        // A value that isn't a number selects the light style; any number other than 0, such as 1,
        // selects dark.
        try {
            parsedTheme = Integer.parseInt(ThemePrefs.getBaseThemeValue());
            themeMode = parsedTheme;
        } catch (NumberFormatException ex) {
            parsedTheme = 0;
        }
        if (parsedTheme == 0)
            setTheme(AppResources.style.AppTheme_Light);
        else
            setTheme(AppResources.style.AppTheme_Dark);

        // setTheme comes before super.onCreate so the style is in force when the window is set up.
        super.onCreate(savedInstanceState);
    }

    public final void showColorPickerDialog() {

        // Dialog theme follows this activity's themeMode; the saved selection from ThemePrefs is
        // passed to the dialog.
        Theme theme = isDarkTheme() ? Theme.DARK : Theme.LIGHT;

        new ColorPickerDialog().show(this, ThemePrefs.getColorSelection(), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int requestCode, int color) {
                // Saved before broadcasting, because receivers in the other activities reload the
                // color from ThemePrefs in refreshTheme.
                ThemePrefs.setColorSelection(requestCode);
                ThemePrefs.setThemeColor(color);

                updateActionBar(color);
                ThemeSingleton.get().positiveColor = ColorStateList.valueOf(color);
                ThemeSingleton.get().neutralColor = ColorStateList.valueOf(color);
                ThemeSingleton.get().negativeColor = ColorStateList.valueOf(color);
                // The color also goes in the extra, but the receivers' refreshTheme replaces it
                // with the stored value.
                sendBroadcast(new Intent("theme_color_changed").putExtra("color", color));
            }
        }, theme);
    }

    /**
     * Same flow as showColorPickerDialog, using the palette dialog.
     */
    public final void showColorPaletteDialog() {
        Theme theme = isDarkTheme() ? Theme.DARK : Theme.LIGHT;

        new ColorPaletteDialog().show(this, ThemePrefs.getColorSelection(), new ColorPaletteDialog.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int requestCode, int color) {
                // Saved before broadcasting, because receivers reload the color from ThemePrefs
                // rather than use the extra.
                ThemePrefs.setColorSelection(requestCode);
                ThemePrefs.setThemeColor(color);

                updateActionBar(color);
                ThemeSingleton.get().positiveColor = ColorStateList.valueOf(color);
                ThemeSingleton.get().neutralColor = ColorStateList.valueOf(color);
                ThemeSingleton.get().negativeColor = ColorStateList.valueOf(color);
                sendBroadcast(new Intent("theme_color_changed").putExtra("color", color));
            }
        }, theme);
    }

    private boolean isDarkTheme() {
        return themeMode == 1;
    }

    /**
     * Same solid or themed rule as BaseActivity.updateActionBar, but it builds a new
     * SystemBarTintManager on each call and also turns on the home-as-up button.
     */
    public final void updateActionBar(int color) {

        if (DeviceHelper.supportsTintedStatusBar()) {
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
        actionBar = getSupportActionBar();
        if (ThemePrefs.isSolidActionBar())
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        else {
            if (isDarkTheme())
                actionBar.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.action_bar_dark));
            else
                actionBar.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.action_bar_light));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Repaints the bars from the saved color rather than a newly chosen one.
     */
    protected final void applySavedTheme() {
        updateActionBar(ThemePrefs.getThemeColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();

        // Empty back stack closes the activity; otherwise one fragment is popped. A count of 1
        // means the pop returns to the root screen, so the title is reset; with 2 or more it is
        // left as it is.
        if (count == 0)
            super.onBackPressed();
        else {
            manager.popBackStack();
            if (count == 1)
                setTitle(AppResources.string.settings_title);
        }
    }

    /**
     * Static so any context can show it. setCancelable(false) means back and outside taps don't
     * close it, only its buttons; See opens a store search before dismissing.
     */
    protected static void showMoreAppsDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Want to see more apps by ExampleDev?")
                .setTitle("More Apps By ExampleDev")
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton("See", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExampleDev")));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
