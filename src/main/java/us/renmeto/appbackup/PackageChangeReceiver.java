/*
 * Reacts to package broadcasts by ignoring removals and, for installs, checking the default
 * SharedPreferences boolean "auto" before doing anything. The package name comes from the intent
 * data, getAppLabel turns it into a display label, and PackageManager supplies the APK path and
 * version name that name the copy. The copy goes into the folder returned by
 * AppSettings.getBackupPath. All work runs inside onReceive, and toasts report the target path or
 * any I/O error.
 */
package us.renmeto.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import us.apps.settings.AppSettings;

/**
 * Receives package change broadcasts and copies the APK of a newly installed
 * app to the backup folder when auto backup is enabled.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Both fields are assigned afresh on each install broadcast before use and are not read
     * anywhere else.
     */
    private SharedPreferences prefs;
    private boolean autoBackupEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // get the action with witch this method got called. eventually it's
        // uninstall or install
        String action = intent.getAction();
        // For a package URI such as package:com.example.app, the scheme-specific part is the bare
        // package name com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            // app was uninstalled, nothing to back up
        } else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            autoBackupEnabled = prefs.getBoolean("auto",false);

            if (autoBackupEnabled) {
                String appname = getAppLabel(context, packageName);
                Log.e("new", "app installed '" + packageName);
                PackageManager pm = context.getPackageManager();
                // If the package can no longer be found, the exception is swallowed, packageInfo
                // stays null and nothing is copied.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (packageInfo != null) {
                    String filePath = packageInfo.applicationInfo.sourceDir;
                    // Path separators in the label become underscores, so the label cannot create
                    // subfolders: label My/App with versionName 1.2 gives "My_App 1.2.apk". A null
                    // versionName is printed as "null".
                    String fileName = String.format("%s %s.apk", appname.replace(File.separatorChar, '_'),
                            packageInfo.versionName);
                    String backupPath = AppSettings.getBackupPath(context);
                    File destinationFolder = new File(backupPath);
                    File destinationFile = new File(destinationFolder, fileName);
                    
                    final File sourceFile = new File(filePath);

                    try {
                        File destinationDirectory = destinationFile
                                .getParentFile();

                        // Missing backup folders are created; if that fails, the IOException is
                        // caught below and shown as a toast.
                        if (destinationDirectory != null
                                && !destinationDirectory.exists()) {
                            if (!destinationDirectory.mkdirs()) {
                                throw new IOException("Cannot create dir "
                                        + destinationDirectory.getAbsolutePath());
                            }
                        }
                        // This toast appears before the copy starts, so it is shown even when the
                        // copy then fails.
                        Toast.makeText(
                                context,
                                String.format(
                                        "app has been saved as %s",
                                        backupPath+"/"+fileName),
                                Toast.LENGTH_SHORT).show();
                        // transferFrom copies source.size() bytes into the destination starting at
                        // position 0, and try-with-resources closes both channels even when the
                        // copy throws.
                        try (FileChannel source = new FileInputStream(sourceFile)
                                .getChannel();
                             FileChannel destination = new FileOutputStream(
                                destinationFile).getChannel()) {
                            destination.transferFrom(source, 0, source.size());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.toString(),
                                Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.toString(),
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    private static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // Falls back to "(unknown)" when the lookup fails, so the file name is never built from a
        // null label.
        return (String) ( (applicationInfo
        != null) ? packageManager
                .getApplicationLabel(applicationInfo) : "(unknown)");
}
}
