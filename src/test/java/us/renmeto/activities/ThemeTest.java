/*
 * Robolectric tests that change the theme settings and check that open activities follow them.
 * Picking a palette row stores its colour and index and recolours the toolbars of both an open
 * settings page and an open MainActivity. Base theme and solid-bar changes rebuild MainActivity,
 * while the tint setting applies in place. Preferences are written straight through
 * ThemePrefs.getPreferences, so every result depends on the activities listening to shared
 * preference changes and, for the base activities, to a broadcast.
 */
package us.renmeto.activities;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.renmeto.R;
import us.renmeto.appbackup.AppTestSupport;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.SettingsActivity;
import us.renmeto.fragments.ContentFragment;
import us.renmeto.fragments.ThemeFragment;
import us.renmeto.preferences.ThemePrefs;

/** The theme page and the base activities. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every ThemePrefs call reads its static field, so it is bound here before each test to
        // the current test application.
        ThemePrefs.init(app);
    }

    /**
     * Casts the toolbar background to ColorDrawable, which throws ClassCastException while the bar
     * is not solid; call it only while solid_action_bar is on.
     */
    private static int barColor(BaseActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void paletteColourReachesSettingsAndMainActivity() {
        // Opening the theme page stores its defaults, which rebuilds MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Settings opens on its main page; tapping the theme row swaps the container fragment, so
        // the container is looked up again to get the ThemeFragment.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppTestSupport.click((PreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container), "theme");
        ThemeFragment theme = (ThemeFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Theme", settings.getTitle());

        AppTestSupport.click(theme, "color_palette");
        ListView colours = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Taps palette row 1; the stored colour, the selection index 1 and the three toolbar
        // colours below all come from this one tap.
        colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 1);
        // Runs the work the click posted, including the preference-driven recolouring of both
        // activities.
        ShadowLooper.idleMainLooper();
        assertEquals(0xff2196f3, ThemePrefs.getThemeColor(app));
        assertEquals(1, ThemePrefs.getColorSelection());
        assertEquals(0xff2196f3, ((ColorDrawable) settings.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xff2196f3, barColor(main.get()));
        assertEquals(0xff2196f3, ((ColorDrawable) main.get().findViewById(R.id.tabs).getBackground()).getColor());

        // Back pops the theme page, which restores the settings title.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Settings", settings.getTitle());
    }

    @Test
    public void baseThemeAndSolidBarRebuildMainActivityAndTintToggles() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(BaseActivity.isDarkTheme());
        ThemePrefs.getPreferences().edit().putBoolean("tinted_status_bar", false).commit();
        // Checked without idling the looper, so the tint must change during commit itself.
        assertFalse(controller.get().tintManager.isStatusBarTintEnabled());
        ThemePrefs.getPreferences().edit().putBoolean("tinted_status_bar", true).commit();
        assertTrue(controller.get().tintManager.isStatusBarTintEnabled());

        MainActivity light = controller.get();
        ThemePrefs.getPreferences().edit().putString("base_theme", "1").commit();
        // The rebuild after a base theme change is posted; once the looper runs, the controller
        // holds a new instance, which the next assertion shows.
        ShadowLooper.idleMainLooper();
        assertNotSame(light, controller.get());
        assertTrue(BaseActivity.isDarkTheme());
        assertEquals(app.getResources().getColor(R.color.background_dark),
                ((ColorDrawable) controller.get().findViewById(R.id.pager).getBackground()).getColor());

        ThemePrefs.getPreferences().edit().putBoolean("solid_action_bar", false).commit();
        ShadowLooper.idleMainLooper();
        // With solid_action_bar off the toolbar background is no longer a ColorDrawable.
        assertFalse(controller.get().findViewById(R.id.toolbar).getBackground() instanceof ColorDrawable);

        // Once destroyed, the activity no longer rebuilds itself on theme changes.
        controller.pause().stop().destroy();
        // Idling after the write lets any rebuild the destroyed activity might still post run now,
        // inside this test.
        ThemePrefs.getPreferences().edit().putString("base_theme", "0").commit();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void baseActivitiesOpenLightAndDarkAndFollowTheColour() {
        // Each of the three activity types is started once under base theme "0" and once under
        // "1", six runs in all.
        Class<?>[] activities = {MaterialActivity.class, MaterialFragmentAcitivity.class, MaterialTabsActivity1.class};
        List<ActivityController<?>> destroyed = new ArrayList<>();
        for (String base : new String[]{"0", "1"})
            for (Class<?> type : activities) {
                ThemePrefs.getPreferences().edit().putString("base_theme", base).commit();
                ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(type.asSubclass(BaseActivity.class)).setup();
                BaseActivity activity = controller.get();
                // isDarkTheme is static and reflects the base theme the latest activity was
                // created with.
                assertEquals(base.equals("1"), BaseActivity.isDarkTheme());
                assertNotNull(activity.getSupportActionBar());
                if (activity instanceof MaterialFragmentAcitivity) {
                    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContentFragment);
                    assertNotNull(activity.findViewById(R.id.toolbar).getBackground());
                }
                // Both base values have length 1, so the colour differs between iterations only by
                // the class name's length; the assertion compares against what was stored, not
                // this sum.
                ThemePrefs.setThemeColor(0xff4caf50 + base.length() + type.getName().length());
                // The base activities are also told of a new colour by this broadcast action, not
                // only through the preference.
                app.sendBroadcast(new Intent("theme_color_changed"));
                ShadowLooper.idleMainLooper();
                assertEquals(ThemePrefs.getThemeColor(app), barColor(activity));
                // Kept reachable, the destroyed activity must ignore the next base theme change.
                destroyed.add(controller.pause().stop().destroy());
            }
    }
}
