/*
 * Tests of the Backup and Restore tabs against real files: each test installs two packages whose
 * APKs are files in a temporary folder, one of them a system app, and points the backup path at a
 * fresh folder. A test starts MainActivity, waits for its loader thread, ticks rows through their
 * check boxes and presses the tab's buttons, then checks the backup folder, the lists, toasts and
 * started intents.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import us.apps.settings.AppSettings;
import us.renmeto.models.AppInfo;

/** The Backup and Restore tabs. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, so each test starts with no backups unless it writes some
        // itself.
        folder = temp.newFolder("backups");
        AppSettings.setBackupPath(folder.getPath(), app);
        AppTestSupport.install(temp.getRoot(), "com.example.alpha", "Alpha", "1.2", "alpha-bytes", false);
        // Core is flagged as a system app, so it is listed only while show_system_apps is on.
        AppTestSupport.install(temp.getRoot(), "com.example.core", "Core", "7", "core-bytes", true);
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app list is loaded on a thread of its own; waiting lets the tabs fill before rows
        // are looked up.
        AppTestSupport.waitForLoader(activity);
    }

    private Fragment tab(int position) {
        // Tab fragments are found by the tag form "android:switcher:" plus the pager id and
        // position; position 0 is Backup and 1 is Restore.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private ListView list(int tab) {
        return tab(tab).getView().findViewById(R.id.list);
    }

    /** The row of the app of that name, bound as the list shows it; null when not listed. */
    private android.view.View row(int tab, String name) {
        // Each row is bound fresh through getView with no recycled view, so it shows the item's
        // current state.
        ListView list = list(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((AppInfo) list.getAdapter().getItem(i)).getName().equals(name))
                return list.getAdapter().getView(i, null, list);
        return null;
    }

    private void select(int tab, String name) {
        ((CheckBox) row(tab, name).findViewById(R.id.check1)).setChecked(true);
    }

    private void press(int tab, int button) throws Exception {
        tab(tab).getView().findViewById(button).performClick();
        // A button press can start the loader again, so the test waits for it to finish before
        // checking anything.
        AppTestSupport.waitForLoader(activity);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }

    @Test
    public void backupThenRestoreAndDelete() throws Exception {
        start();
        assertEquals("Alpha V1.2", ((TextView) row(0, "Alpha").findViewById(R.id.app_name)).getText().toString());
        select(0, "Alpha");
        press(0, R.id.action);
        // The backup file is named from the app's name and version, "Alpha" and "1.2" giving
        // "Alpha 1.2.apk", and holds the APK's bytes unchanged.
        assertEquals("alpha-bytes", read("Alpha 1.2.apk"));
        assertEquals(1, folder.list().length);

        // The Restore tab lists that backup under its file name without the extension.
        assertEquals(1, list(1).getAdapter().getCount());
        select(1, "Alpha 1.2");
        press(1, R.id.action);
        // Restoring starts a view intent with the APK MIME type on the backup file, handing
        // installation to the system.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(folder, "Alpha 1.2.apk").getPath(), install.getData().getPath());

        select(1, "Alpha 1.2");
        press(1, R.id.delete);
        // Deleting removes the file and its row from the Restore list.
        assertEquals(0, folder.list().length);
        assertEquals(0, list(1).getAdapter().getCount());
    }

    @Test
    public void systemAppsListedOnlyWithTheSettingAndHighlighted() throws Exception {
        start();
        assertNull(row(0, "Core"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_system_apps", true).commit();
        // A second start builds a new activity, whose loader reads the setting just written.
        start();
        TextView name = row(0, "Core").findViewById(R.id.app_name);
        // System apps' names are drawn in the primary colour, other apps' names are not.
        assertEquals(MainActivity.primaryColor, name.getCurrentTextColor());
        assertNotEquals(MainActivity.primaryColor,
                ((TextView) row(0, "Alpha").findViewById(R.id.app_name)).getCurrentTextColor());
    }

    @Test
    public void nothingSelectedIsToldAndNothingHappens() throws Exception {
        // A backup already present gives the Restore tab a row, so pressing its button with
        // nothing ticked is a real case.
        Files.write(new File(folder, "Old 1.apk").toPath(), "old".getBytes());
        start();
        press(0, R.id.action);
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        press(1, R.id.action);
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither press changed the folder or started an activity.
        assertArrayEquals(new String[]{"Old 1.apk"}, folder.list());
    }

    @Test
    public void existingFileKeptUnlessOverrideOn() throws Exception {
        // A backup of the same name and version is already there, holding other bytes.
        Files.write(new File(folder, "Alpha 1.2.apk").toPath(), "older".getBytes());
        start();
        // The row's own button backs up just that app without ticking it.
        row(0, "Alpha").findViewById(R.id.optionbutton).performClick();
        assertEquals("older", read("Alpha 1.2.apk"));
        // With override off the old file stays and the toast names each file that was kept.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Kept the existing files:\nAlpha 1.2.apk"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("override", true).commit();
        row(0, "Alpha").findViewById(R.id.optionbutton).performClick();
        // Once override is on the same tap replaces the file with the APK's bytes.
        assertEquals("alpha-bytes", read("Alpha 1.2.apk"));
    }
}
