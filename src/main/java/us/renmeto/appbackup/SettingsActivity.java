/*
 * Hosts the settings screen and moves existing backup APK files whenever the backup folder
 * changes. The activity sets up the toolbar, the theme and, unless "proversion" is set, an ad,
 * then puts SettingsFragment in its container. The fragment wires each preference to its change or
 * click handler. Choosing a folder goes through either FolderSelectorDialog, whose result arrives
 * in onFolderSelected, or the document tree picker, whose result arrives in onActivityResult and
 * may pass through ExternalPathDialogListener. Each route stores the new path and calls startMove,
 * which runs MoveAppsTask off the main thread behind a progress dialog and, when every file moved,
 * updates the folder summary.
 */
package us.renmeto.appbackup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.provider.DocumentFile;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Iterator;

import us.apps.settings.AppSettings;
import us.renmeto.AppResources;
import us.renmeto.FolderSelectorDialog;
import us.renmeto.fragments.ThemeFragment;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.DeviceHelper;

public class SettingsActivity extends us.renmeto.activities.SettingsActivity implements FolderSelectorDialog.FolderSelectorListener {

    /**
     * Created only when ads are shown and null otherwise, which is why onDestroy checks it.
     */
    private AdView adView;
    /**
     * Shared by the phases of MoveAppsTask: created and shown in onPreExecute, updated in
     * onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        final Toolbar toolbar = (Toolbar)findViewById(AppResources.id.toolbar);
        // With a translucent status bar the toolbar would sit under it, so its top margin is set
        // to the status bar height; other layout param types are left as they are.
        if (DeviceHelper.hasTranslucentStatusBar() && toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams)toolbar.getLayoutParams();
            toolbarParams.setMargins(0, DeviceHelper.getStatusBarHeight(this), 0, 0);
            toolbar.requestLayout();
        }
        setSupportActionBar(toolbar);
        applySavedTheme();
        // Ads are requested only when the "proversion" setting is false or absent.
        if (!AppSettings.getInstance(this).getBoolean("proversion", false)) {
            adView = (AdView) findViewById(R.id.ad);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, new SettingsFragment())
            .commit();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar home button behaves like back, and the event is still passed on to the
            // superclass afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();
        // With no fragment on the back stack, back leaves the activity. Otherwise it pops one
        // fragment, and popping the last one returns to the settings list, so the title is reset.
        if (count == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
            if (count == 1) {
                setTitle(R.string.action_settings);
            }
        }
    }

    @Override
    public final void onFolderSelected(final File folder) {
        // A missing stored path counts as empty. Any folder choice then differs from it and starts
        // a move from an empty source path, where moveFiles finds no directory and moves nothing.
        String currentPath = AppSettings.getBackupPath(this);
        if (currentPath == null) {
            currentPath = "";
        }
        // Paths are compared ignoring case, so choosing the current folder does nothing. An
        // unwritable folder shows a permission error and leaves the setting unchanged.
        if (!currentPath.equalsIgnoreCase(folder.getAbsolutePath())) {
            if (folder.canWrite()) {
                AppSettings.setBackupPath(folder.getAbsolutePath(), this);
                startMove(currentPath, folder.getAbsolutePath());
            } else {
                BackupUtils.showPermissionError(folder.getAbsolutePath(), this);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected final void startMove(final String sourcePath, final String destinationPath) {
        // From Honeycomb on, the thread-pool executor runs this move alongside other tasks rather
        // than queuing it behind them on the default serial executor; older versions use execute.
        // The empty array fills the params that doInBackground does not read.
        if (DeviceHelper.isHoneycombOrAbove())
            (new MoveAppsTask(sourcePath, destinationPath)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AppInfo[0]);
        else
            (new MoveAppsTask(sourcePath, destinationPath)).execute(new AppInfo[0]);
    }

    /**
     * Raw AsyncTask whose only progress value is a 0 to 100 percentage and whose result is always
     * null. moveFiles fills the failure fields on the background thread, and onPostExecute reads
     * them after it returns.
     */
    private final class MoveAppsTask extends AsyncTask
    {

        String destinationPath = "";
        String sourcePath = "";
        /**
         * Names of the files that failed to move, each followed by a newline.
         */
        String failedNames;
        int failureCount;

        public MoveAppsTask(final String sourcePath, final String destinationPath)
        {
            this.sourcePath = sourcePath;
            this.destinationPath = destinationPath;
        }

        @Override
        protected final void onPostExecute(final Object result)
        {
            progressDialog.dismiss();
            // Any failure shows the failed names and leaves the saved destination and the folder
            // summary untouched. Only a run without failures records the destination and shows it
            // as the summary.
            if (failureCount > 0)
                BackupUtils.showFailedMoves(failedNames, SettingsActivity.this);
            else
            {
                BackupUtils.saveDestination(destinationPath, SettingsActivity.this);
                SettingsFragment.scanPathPreference.setSummary(destinationPath);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            progressDialog = new ProgressDialog(SettingsActivity.this);
            // The horizontal bar takes the 0 to 100 values from onProgressUpdate. The dialog
            // cannot be cancelled, so the user stays until onPostExecute dismisses it.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Moving Apps");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(final Object params[])
        {
            return moveFiles();
        }

        @Override
        protected final void onProgressUpdate(final Object values[])
        {
            // publishProgress is always given a one-element Integer array, so the cast and index 0
            // hold.
            final Integer[] progress = (Integer[])values;
            progressDialog.setProgress(progress[0]);
        }

        private Void moveFiles()
        {
            // Reset at the start so the counters describe this run only.
            failedNames = "";
            failureCount = 0;
            File sourceDir = new File(sourcePath);
            // A missing source, or one that cannot be listed, ends the run with zero failures,
            // which onPostExecute treats as success.
            if (!sourceDir.exists())
                return null;
            File files[] = sourceDir.listFiles();
            if (files == null)
                return null;
            // entryCount counts every entry including directories, while fileCount counts only
            // files. For example, 3 files and 1 folder report 25, 50 and 75.
            int entryCount = files.length;
            int fileCount = 0;
            File file;
            for (Iterator<File> iterator = Arrays.asList(files).iterator(); iterator.hasNext(); )
            {
                file = iterator.next();
                // Directories are skipped and add nothing to fileCount.
                if (file.isDirectory())
                    continue;
                // The labelled block lets the document-API branch jump past the plain file copy
                // with break move, whether it succeeded or failed, and still reach the progress
                // update below. Only names containing ".apk" in any case are moved; other files
                // are counted but left in place.
                move:
                if (file.getName().toLowerCase().contains(".apk"))
                {
                    String filename = file.getName();
                    //move using document api is new filemanageris being used
                    if(DeviceHelper.isLollipopOrAbove()){
                        // On Lollipop or later with no stored tree URI, control falls through to
                        // the plain copy.
                        if (AppSettings.getExternalUri(SettingsActivity.this) != null) {
                            Uri uri=AppSettings.getExternalUri(SettingsActivity.this);
                            // A null from createFile makes getUri throw inside the try below, and
                            // the NullPointerException catch counts that as a failure.
                            DocumentFile documentFile= DocumentFile.fromTreeUri(SettingsActivity.this, uri).
                                    createFile(uri.toString(),filename);
                            try {

                                // The resources close before the source is deleted, so the APK is
                                // removed only after the copy and the closing of all three
                                // resources finish without an exception.
                                try (ParcelFileDescriptor pfd = getContentResolver().
                                        openFileDescriptor(documentFile.getUri(), "w");
                                     FileInputStream fs=new FileInputStream(file);
                                     FileOutputStream out=new FileOutputStream(pfd.getFileDescriptor())) {
                                    Log.e("new","app saved as " +file.getName());
                                    FileChannel inChannel = fs.getChannel();
                                    FileChannel outChannel = out.getChannel();
                                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                                }
                                file.delete();
                                break move;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                failedNames = failedNames.concat(file.getName());
                                failedNames = failedNames.concat("\n");
                                failureCount++;
                                break move;
                            } catch (IOException e) {
                                e.printStackTrace();
                                failedNames = failedNames.concat(file.getName());
                                failedNames = failedNames.concat("\n");
                                failureCount++;
                                break move;
                            }catch (NullPointerException e){
                                failedNames = failedNames.concat(file.getName());
                                failedNames = failedNames.concat("\n");
                                failureCount++;
                                break move;
                            }

                        }
                    }
                    //regular way of moving files
                    File destinationDir = new File(destinationPath);
                    final File targetFile = new File(destinationDir, filename);
                    try
                    {
                        // The destination folder is created with any missing parents. If that
                        // fails, an IOException is raised and counted like a copy failure.
                        File dir = targetFile.getParentFile();
                        if (dir != null && !dir.exists() && !dir.mkdirs())
                            throw new IOException("Cannot create dir " + dir.getAbsolutePath());
                        try (final FileInputStream  fileInputStream = new FileInputStream(file);
                             final FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                            final FileChannel inChannel = fileInputStream.getChannel();
                            final FileChannel outChannel = outputStream.getChannel();
                            outChannel.transferFrom(inChannel, 0L, inChannel.size());
                        }
                        // Deletion comes after both streams are closed, so an exception during the
                        // copy always leaves the source APK in place.
                        file.delete();
                    }
                    catch (FileNotFoundException fnf)
                    {
                        fnf.printStackTrace();
                        failedNames = failedNames.concat(file.getName());
                        failedNames = failedNames.concat("\n");
                        failureCount++;
                    }catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        failedNames = failedNames.concat(file.getName());
                        failedNames = failedNames.concat("\n");
                        failureCount++;
                    }catch (NullPointerException nexception){
                        failedNames = failedNames.concat(file.getName());
                        failedNames = failedNames.concat("\n");
                        failureCount++;
                    }
                }
                // Reached for every non-directory entry, whether it was moved, skipped as non-APK
                // or failed.
                ++fileCount;
                publishProgress(new Integer[]{fileCount * 100 / entryCount});
            }

            return null;
        }
    }

    /**
     * Settings list fragment that handles schedule changes and clicks on the folder, theme,
     * suggestion, sharing, more-apps and feedback entries.
     */
    public static final class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        /**
         * Host activity captured in onCreate and used later by the handlers and by
         * ExternalPathDialogListener through its owner field.
         */
        Activity activity;
        private CheckBoxPreference showSystemAppsPreference;
        private CheckBoxPreference suggestPreference;
        private CheckBoxPreference autoPreference;
        private ListPreference maxPreference;
        ListPreference scheduePreference;
        private CheckBoxPreference overridePreference;
        /**
         * Static so that MoveAppsTask.onPostExecute can reach it through the class; it holds the
         * preference of the most recently created fragment.
         */
        private static Preference scanPathPreference;
        private Preference themePreference;
        private Preference recommendPreference;
        private Preference morePreference;
        private Preference freePreference;

        @Override
        public final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            activity = getActivity();
            activity.setTitle(R.string.action_settings);
            final PreferenceScreen preferenceScreen = getPreferenceScreen();
            showSystemAppsPreference = (CheckBoxPreference) preferenceScreen.findPreference("show_system_apps");
            final boolean showSystemApps = showSystemAppsPreference.isChecked();
            showSystemAppsPreference.setChecked(showSystemApps);
            scheduePreference = (ListPreference) findPreference("schedule");
            // Without "proversion" the schedule list is disabled; its change listener is
            // registered either way.
            if (AppSettings.getInstance(activity).getBoolean("proversion",false)){scheduePreference.setOnPreferenceChangeListener(this);} else{
                scheduePreference.setEnabled(false);}
            scheduePreference.setOnPreferenceChangeListener(this);
            maxPreference = (ListPreference) preferenceScreen.findPreference("max");
            overridePreference = (CheckBoxPreference) preferenceScreen.findPreference("override");
            autoPreference = (CheckBoxPreference) preferenceScreen.findPreference("auto");
            final boolean auto = autoPreference.isChecked();
            autoPreference.setChecked(auto);
            // The suggest checkbox is synced from "check_app2sd" in the separate "notify" file,
            // default true, rather than from its own key.
            final boolean suggest = getActivity().getSharedPreferences("notify", Context.MODE_PRIVATE).getBoolean("check_app2sd", true);
            suggestPreference = (CheckBoxPreference) preferenceScreen.findPreference("suggest");
            suggestPreference.setChecked(suggest);
            scanPathPreference = preferenceScreen.findPreference("scanpath");
            // The summary shows the current backup path, and MoveAppsTask replaces it after a
            // successful move.
            scanPathPreference.setSummary(AppSettings.getBackupPath(activity));
            scanPathPreference.setOnPreferenceClickListener(this);
            suggestPreference.setOnPreferenceClickListener(this);
            themePreference = preferenceScreen.findPreference("theme");
            themePreference.setOnPreferenceClickListener(this);
            recommendPreference = preferenceScreen.findPreference("rec");
            recommendPreference.setOnPreferenceClickListener(this);
            morePreference = preferenceScreen.findPreference("more");
            morePreference.setOnPreferenceClickListener(this);
            freePreference = preferenceScreen.findPreference("free");
            freePreference.setOnPreferenceClickListener(this);
        }

        @Override
        public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
            boolean handled = false;
            if (preference == scheduePreference) {
                // The list value is an index string. 0 clears the schedule, while 1, 2 and 3 clear
                // it and schedule 1, 7 and 30 days respectively. Any other number leaves
                // scheduling alone but is still reported as handled, so the new value is saved.
                int newdays=Integer.valueOf((String) newValue);
                if (newdays == 0)
                {
                    Log.e("1", "cache 1 day");

                    BackupUtils.clearSchedule(activity);
                }
                else if(newdays == 1)
                {
                    Log.e("1", "cache 1 day");

                    BackupUtils.clearSchedule(activity);
                    BackupUtils.scheduleCache(1, activity);
                }
                else if(newdays == 2)
                {
                    BackupUtils.clearSchedule(activity);
                    BackupUtils.scheduleCache(7, activity);
                }
                else if(newdays == 3)
                {
                    BackupUtils.clearSchedule(activity);
                    BackupUtils.scheduleCache(30, activity);
                }
                handled = true;

            }
            return handled;
        }

        @Override
        public final boolean onPreferenceClick(final Preference preference) {
            boolean handled = false;
            if (preference == suggestPreference) {
                // The checkbox has already toggled when the click arrives, so its current state is
                // written to "check_app2sd" in the "notify" file, where onCreate reads it. commit
                // writes synchronously.
                final boolean suggest = suggestPreference.isChecked();
                final SharedPreferences preferences = activity.getSharedPreferences("notify", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("check_app2sd", suggest);
                editor.commit();
                handled = true;
            } else if (preference == themePreference) {
                // The theme screen goes on the back stack so that back returns here, where
                // onBackPressed resets the title.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new ThemeFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (preference == scanPathPreference) {
                // Before Lollipop the folder dialog reports back through onFolderSelected on the
                // activity. From Lollipop on, the system tree picker opens with request code 42,
                // which onActivityResult matches.
                if (!DeviceHelper.isLollipopOrAbove()){
                    final FolderSelectorDialog dialog = new FolderSelectorDialog();
                    dialog.show(activity.getFragmentManager(), "FOLDER_SELECTOR");
                }else if(DeviceHelper.isLollipopOrAbove()){
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 42);
                }

            }
            // Sharing builds a plain-text message from the app label and package name and lets the
            // user pick the target app.
            if (preference == recommendPreference) {
                final Context context = activity;
                final String appPackageName = context.getPackageName();
                String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                String shareText = String.format("Recommend you download this app named "
                              + appName +
                                " from link:https://play.google.com/store/apps/details?id=" + appPackageName + " or Google play link:market://details?id=" + appPackageName);
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(intent, context.getString(AppResources.string.share_title)));
            } else {
                if (preference == morePreference) {
                    SettingsActivity.showMoreAppsDialog(activity);
                } else if (preference == freePreference) {
                    // Opens a mail chooser with a fixed recipient and a subject naming this app's
                    // label.
                    final Context context = activity;
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                            "feedback@mail.example"
                    });
                    final String emailSubject = "Feedback for " + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    intent.setType("text/html");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, "Send mail"));
                }
            }
            return handled;
        }



        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
            // Only a successful result for request 42, the tree picker opened in
            // onPreferenceClick, is handled.
            if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
                // The result data contains a URI for the document or directory that
                // the user selected.
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    // Only the read and write grant bits of the result are kept. The permission is
                    // then persisted so the tree stays reachable after the app or device restarts.
                    final int takeFlags = resultData.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    String rootPath;
                    // The last path segment of the tree is split on ':' to get the folder part
                    // after the volume id, e.g. "volume:Backups" gives "Backups". A segment
                    // without ':' gives an empty folder, which makes the new path the SD card root
                    // itself.
                    String[] segments=uri.getLastPathSegment().split(":");
                    if(segments!=null && segments.length!=1)
                    {
                        rootPath=segments[1];
                    }
                    else
                    {
                        rootPath="";
                    }
                    System.out.println(rootPath);
                    DocumentFile documentFile= DocumentFile.fromTreeUri(activity,uri);
                    if(documentFile == null){
                        Toast.makeText(activity, "Invalid Path Selected",
                                Toast.LENGTH_LONG).show();
                    }

                    // Only trees from the external storage documents provider are handled; a tree
                    // from any other provider leaves the setting unchanged.
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        final String externalPath = activity.getSharedPreferences("backup", Context.MODE_PRIVATE).getString("external", null);
                        // With no stored SD card root, the user is asked for it and
                        // ExternalPathDialogListener completes the change; DialogCancelListener
                        // handles the cancel button.
                        if(externalPath == null){
                            View dialogView = LayoutInflater.from(activity).inflate(R.layout.backuppathdialog,null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setTitle("External Sdcard Root Directory:");
                            alertDialogBuilder.setMessage("Please Enter external sdcard root directory, as app couldnt find the external sdcard root path, and not" +
                                    "the whole path. For Ex:-/storage/sdcard1");
                            alertDialogBuilder.setView(dialogView);

                            final EditText pathInput = (EditText) dialogView.findViewById(R.id.backuptext);
                            alertDialogBuilder.setPositiveButton(R.string.alert_dialog_ok, new ExternalPathDialogListener(this, pathInput, rootPath,documentFile,uri));
                            alertDialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogCancelListener(this));
                            alertDialogBuilder.create();
                            alertDialogBuilder.show();
                        } else {
                            String newBackupPath;
                            // Joined the same way as in ExternalPathDialogListener, so a trailing
                            // separator on the root is not doubled.
                            if(externalPath.endsWith(File.separator))
                                newBackupPath = externalPath + rootPath;
                            else
                                newBackupPath = externalPath + File.separator + rootPath;
                            String backupPath = AppSettings.getBackupPath(activity);
                            if (backupPath == null) {
                                backupPath = "";
                            }
                            // A path equal to the current one, ignoring case, starts nothing.
                            // Otherwise the picked tree must be an existing, writable directory
                            // before the path and URI are saved and the move begins.
                            if (newBackupPath != null && !newBackupPath.equalsIgnoreCase(backupPath)) {
                                System.out.println(String.valueOf(documentFile.exists())+documentFile.isDirectory()+documentFile.canWrite());
                                if (documentFile.exists() && documentFile.isDirectory() && documentFile.canWrite()) {
                                    AppSettings.setBackupPath(newBackupPath, activity);
                                    AppSettings.saveUriPermission(uri, activity);
                                    ((SettingsActivity)activity).startMove(backupPath, newBackupPath);
                                } else {
                                    BackupUtils.showPermissionError(newBackupPath, activity);
                                }
                            }

                        }
                    }
                }
            }
        }

    }

}
