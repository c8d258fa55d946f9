/*
 * Drives SettingsActivity under Robolectric to check the settings screen's rows, the backup
 * schedule alarm, moving backups to a new folder and the auto backup receivers. Each test writes
 * its preferences and backup path first and then calls start(), so the screen is built from those
 * values. start() fills the controller, activity and fragment fields that the click, dialog and
 * intent helpers read. Folder moves finish off the test thread, so tests call waitForMove before
 * checking files. They also clear ShadowDialog's global record before a second move so that an old
 * dialog cannot satisfy the wait.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import us.apps.settings.AppSettings;
import us.renmeto.FolderSelectorDialog;
import us.renmeto.preferences.ThemePrefs;

/** Settings screen, schedule, backup folder and auto backup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh folder tree for each test, deleted afterwards; backup folders and installed apks are
     * made under it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Robolectric's application, through which the tests reach shared preferences, the alarm
     * service and the manifest's receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three stay null until start() runs, so the helpers that read them must come after it.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        // MainActivity, which opens the settings, has read the theme preferences.
        ThemePrefs.init(app);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the settings
     * fragment is attached before findFragmentById looks for it.
     */
    private void start() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(String key) {
        AppTestSupport.click(fragment, key);
    }

    /**
     * Takes the next started activity from the shadow's queue, so successive calls consume the
     * intents in the order the clicks started them.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Throws a NullPointerException if no dialog was shown since the last reset, or if the dialog
     * has no view with this id.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void preferencesDoTheirJobs() {
        start();
        assertEquals("Settings", activity.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        // No pro flag is set in this test, so the ad shows and the schedule row is disabled.
        assertFalse(fragment.findPreference("schedule").isEnabled());
        for (String key : new String[]{"show_system_apps", "max", "override", "auto"})
            assertNotNull(fragment.findPreference(key));

        click("suggest");
        // The default of true means a missing key fails too, so the click must have written false.
        assertFalse(app.getSharedPreferences("notify", 0).getBoolean("check_app2sd", true));
        click("rec");
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=us.renmeto.appbackup"));
        click("free");
        assertArrayEquals(new String[]{"feedback@mail.example"}, chosen().getStringArrayExtra(Intent.EXTRA_EMAIL));
        click("more");
        // The next started activity is left unconsumed here because this row only opens a dialog.
        assertEquals("Want to see more apps by ExampleDev?", dialogText(android.R.id.message));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens the list dialog behind the row, picks an item by position and idles the main looper so
     * that posted work ends before the asserts.
     */
    private void choose(String key, int index) {
        click(key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void proScheduleSetsAndClearsTheAlarmThatBacksUp() throws Exception {
        // Written before start() so the screen is built in pro mode: the ad is gone and the
        // schedule row is usable.
        AppSettings.getInstance(app).putBoolean("proversion", true);
        File folder = temp.newFolder("backups");
        AppSettings.setBackupPath(folder.getPath(), app);
        AppTestSupport.install(temp.getRoot(), "com.example.alpha", "Alpha", "1.2", "alpha-bytes", false);
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());

        // Position 2 schedules a repeating alarm every 7 * INTERVAL_DAY, which is 604,800,000 ms.
        choose("schedule", 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Firing the alarm and idling the looper runs the backup. The file name is label, space,
        // version: "Alpha" and "1.2" give "Alpha 1.2.apk".
        alarms().fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals("alpha-bytes", new String(Files.readAllBytes(new File(folder, "Alpha 1.2.apk").toPath())));

        // Position 0 removes the alarm rather than scheduling a new one.
        choose("schedule", 0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Waits for MoveAppsTask, which moves on a thread of its own, to close its progress dialog. */
    private static void waitForMove() throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Shown dialogs include dismissed ones, so a progress dialog that is no longer
                // showing marks a finished move. A dialog from an earlier move would match too.
                for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
                    if (dialog instanceof ProgressDialog && !dialog.isShowing())
                        return true;
                return false;
            }
        });
    }

    /**
     * Depth-first, pre-order search; gives the first view of the type, or null if the tree has
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void folderSelectorMovesTheApks() throws Exception {
        File old = temp.newFolder("old");
        Files.write(new File(old, "a.apk").toPath(), "a".getBytes());
        Files.write(new File(old, "b.apk").toPath(), "b".getBytes());
        AppSettings.setBackupPath(old.getPath(), app);
        File external = Environment.getExternalStorageDirectory();
        File target = new File(external, "new");
        // This makes b.apk a directory inside the target, so moving old/b.apk collides while a.apk
        // moves.
        new File(target, "b.apk").mkdirs();
        start();

        FolderSelectorDialog selector = new FolderSelectorDialog();
        selector.show(activity.getFragmentManager(), "FOLDER_SELECTOR");
        ShadowLooper.idleMainLooper();
        ListView folders = find(selector.getDialog().getWindow().getDecorView(), ListView.class);
        // Clicks the row whose item is "new"; if no row matches, nothing is selected.
        for (int i = 0; i < folders.getAdapter().getCount(); i++)
            if ("new".equals(folders.getAdapter().getItem(i)))
                folders.performItemClick(null, i, i);
        ((android.app.AlertDialog) selector.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMove();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        // The message lists each file that failed to move, one per line, so the colliding b.apk
        // gives "b.apk\n".
        assertEquals("b.apk\n", dialogText(android.R.id.message));
        assertEquals("a", read(new File(target, "a.apk")));
        assertArrayEquals(new String[]{"b.apk"}, old.list());
        // The backup path switches to the target even though one file stayed behind.
        assertEquals(target.getPath(), AppSettings.getBackupPath(app));

        // Clears the latest dialog, so the null that follows shows that picking the current folder
        // opened nothing.
        ShadowDialog.reset();
        activity.onFolderSelected(target);
        assertNull(ShadowDialog.getLatestDialog());
        // A folder that does not exist gives the Permission denied dialog and leaves the path as
        // it was.
        activity.onFolderSelected(new File(external, "missing"));
        assertEquals("Permission denied", dialogText(R.id.alertTitle));
        assertEquals(target.getPath(), AppSettings.getBackupPath(app));

        File other = new File(external, "other");
        other.mkdirs();
        ShadowDialog.reset();
        // A reset just before keeps the finished progress dialog of the first move from ending
        // waitForMove early.
        activity.onFolderSelected(other);
        // Turning the device during the move keeps the screen that shows its progress.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance means the activity was not recreated, so the fragment field still
        // points at the live screen below.
        assertSame(activity, controller.get());
        waitForMove();
        assertEquals(other.getPath(), fragment.findPreference("scanpath").getSummary());
        assertEquals("a", read(new File(other, "a.apk")));
    }

    @Test
    public void documentTreePickAsksForTheRootThenMovesThroughTheProvider() throws Exception {
        // Registers the stub provider under the authority that the tree URIs below name.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
        File old = temp.newFolder("old");
        Files.write(new File(old, "a.apk").toPath(), "a".getBytes());
        AppSettings.setBackupPath(old.getPath(), app);
        File external = Environment.getExternalStorageDirectory();
        // Backups must exist so that the id "primary:Backups" resolves to a folder under external
        // storage.
        new File(external, "Backups").mkdirs();
        start();
        // Cancelled, then a root that is no folder, then the root: only the last one moves the apps.
        for (String root : new String[]{null, new File(external, "nothing").getPath(), external.getPath()}) {
            AlertDialog ask = (AlertDialog) pick("primary:Backups");
            ((EditText) ask.findViewById(R.id.backuptext)).setText(root);
            // A null root presses Cancel; the other two press OK.
            ask.getButton(root == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            if (root == null)
                assertEquals("Backup folder not changed", ShadowToast.getTextOfLatestToast());
            // Both the cancelled try and the missing root keep the old path; only the external
            // root passes.
            if (!external.getPath().equals(root))
                assertEquals(old.getPath(), AppSettings.getBackupPath(app));
        }
        // One move in all, started by the last iteration.
        waitForMove();
        assertEquals("a", read(new File(external, "Backups/a.apk")));
        assertEquals(0, old.list().length);
        assertEquals(new File(external, "Backups").getPath(), AppSettings.getBackupPath(app));

        // With the root known, a later pick moves at once.
        new File(external, "More").mkdirs();
        ShadowDialog.reset();
        // The root was learned above, so the pick goes straight to a progress dialog and asks
        // nothing. The reset makes the latest dialog the one this pick opened.
        assertTrue(pick("primary:More") instanceof ProgressDialog);
        waitForMove();
        assertEquals("a", read(new File(external, "More/a.apk")));
        // The stored external URI is the tree URI of the latest pick.
        assertEquals(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:More"),
                AppSettings.getExternalUri(app));
    }

    /** Picks the document tree from the settings' backup folder row; returns the dialog it leads to. */
    private android.app.Dialog pick(String documentId) {
        click("scanpath");
        // The backup folder row must start the document tree picker for a result, or this assert
        // fails.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId);
        // Feeds back RESULT_OK with the tree URI and read and write grant flags, as a picker
        // would.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // If the result opened no dialog, this still returns whatever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    /** Hands the broadcast to the receivers that the manifest registers for it. */
    private void broadcast(String action) {
        // The package: data names the app installed by the test, so receivers can look it up.
        Intent intent = new Intent(action, Uri.parse("package:com.example.alpha"));
        // The receivers are called directly and synchronously, so the folder can be checked right
        // after.
        for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent))
            receiver.onReceive(app, intent);
    }

    @Test
    public void autoBackupCopiesNewInstallsOnlyWhenOn() throws Exception {
        File folder = temp.newFolder("backups");
        AppSettings.setBackupPath(folder.getPath(), app);
        AppTestSupport.install(temp.getRoot(), "com.example.alpha", "Alpha", "1.2", "alpha-bytes", false);
        // Auto backup is off by default, so an install copies nothing.
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(0, folder.list().length);
        // commit() writes synchronously, so the next broadcast already sees auto on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
        // With auto on, a removal still copies nothing.
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(0, folder.list().length);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals("alpha-bytes", read(new File(folder, "Alpha 1.2.apk")));
    }
}
