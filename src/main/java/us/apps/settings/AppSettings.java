package us.apps.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The app's own settings, in the shared preferences file "backup": the pro flag, the backup
 * folder ("path"), the sd card root that the user typed ("external") and the document tree that
 * was granted for it ("uri").
 */
public final class AppSettings {

    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = preferences(context);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("backup", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /** Until a folder is chosen, backups go to AppBackup on the external storage. */
    public static String getBackupPath(Context context) {
        return preferences(context).getString("path",
                new File(Environment.getExternalStorageDirectory(), "AppBackup").getAbsolutePath());
    }

    public static void setBackupPath(String path, Context context) {
        preferences(context).edit().putString("path", path).commit();
    }

    public static void setExternalPath(String path, Context context) {
        preferences(context).edit().putString("external", path).commit();
    }

    public static Uri getExternalUri(Context context) {
        String uri = preferences(context).getString("uri", null);
        return uri == null ? null : Uri.parse(uri);
    }

    public static void saveUriPermission(Uri uri, Context context) {
        preferences(context).edit().putString("uri", uri.toString()).commit();
    }
}
