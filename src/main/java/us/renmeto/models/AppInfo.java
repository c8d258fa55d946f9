/*
 * Holds one list row's data: name, version, APK file, icon and system flag are fixed at
 * construction, and the size and date are turned into display strings once, in the constructor.
 * Only the selection flag changes afterwards. The lists toggle it to mark rows for the next
 * backup, restore or delete, so a row's size and date text never follows later changes to the
 * file.
 */
package us.renmeto.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

/**
 * One row of the app lists: an installed app with its APK, or a backed-up APK file.
 */
public final class AppInfo {

    private final String name;
    private final String version;
    private final File file;
    private final String size;
    private final String date;
    private final Drawable icon;
    private final boolean systemApp;
    /**
     * Starts false; it is the only field that changes after construction, through setSelected.
     */
    private boolean selected;

    public AppInfo(Context context, String name, String version, File file, long time, Drawable icon, boolean systemApp) {
        this.name = name;
        this.version = version;
        this.file = file;
        // File.length() gives 0 for a file that does not exist, so a missing APK shows as a zero
        // size instead of failing.
        this.size = Formatter.formatFileSize(context, file.length());
        // time is read as milliseconds since the epoch and shown in the device's short date
        // format.
        this.date = DateFormat.getDateFormat(context).format(new Date(time));
        this.icon = icon;
        this.systemApp = systemApp;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** The APK: the installed app's source file, or the backup file. */
    public File getFile() {
        return file;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
