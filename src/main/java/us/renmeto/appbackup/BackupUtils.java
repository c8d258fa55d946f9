package us.renmeto.appbackup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import us.apps.settings.AppSettings;
import us.renmeto.models.AppInfo;

/**
 * Backup work shared by the Backup tab, the settings screen and the scheduled backup.
 */
public final class BackupUtils {

    /**
     * Copies each app's APK into the backup folder as "<label> <versionName>.apk", the name that
     * PackageChangeReceiver gives it. With "override" off an existing file of that name is kept.
     * Returns what happened, for the user.
     */
    public static String backupApps(List<AppInfo> apps, Context context) {
        String path = AppSettings.getBackupPath(context);
        boolean override = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("override", false);
        int saved = 0;
        StringBuilder kept = new StringBuilder(), failed = new StringBuilder();
        for (AppInfo app : apps) {
            File target = new File(path, String.format("%s %s.apk", app.getName().replace(File.separatorChar, '_'), app.getVersion()));
            if (target.exists() && !override) {
                kept.append('\n').append(target.getName());
                continue;
            }
            try {
                copy(app.getFile(), target);
                saved++;
            } catch (IOException e) {
                failed.append('\n').append(target.getName());
            }
        }
        String result = saved + " app(s) saved to " + path;
        if (kept.length() > 0)
            result += "\nKept the existing files:" + kept;
        if (failed.length() > 0)
            result += "\nFailed:" + failed;
        return result;
    }

    private static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("Cannot create dir " + dir.getAbsolutePath());
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            out.transferFrom(in, 0, in.size());
        }
    }

    public static void showPermissionError(String path, Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Permission denied")
                .setMessage("The app cannot write to " + path + ". Please choose another folder.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** names holds one file name a line. */
    public static void showFailedMoves(String names, Context context) {
        new AlertDialog.Builder(context)
                .setTitle("These apps could not be moved")
                .setMessage(names)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Keeps the folder that the apps were moved to as the backup folder. */
    public static void saveDestination(String path, Context context) {
        AppSettings.setBackupPath(path, context);
    }

    private static PendingIntent scheduleIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ScheduledBackupReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void clearSchedule(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(scheduleIntent(context));
    }

    /** Backs the apps up every so many days, the first time that many days from now. */
    public static void scheduleCache(int days, Context context) {
        long interval = days * AlarmManager.INTERVAL_DAY;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, scheduleIntent(context));
    }
}
