package us.renmeto.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.models.AppInfo;

/**
 * Which items a list shows: system apps only while the setting show_system_apps is on.
 */
public final class AppFilter {

    private final Context context;

    public AppFilter(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean accept(AppInfo app) {
        return !app.isSystemApp()
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_system_apps", false);
    }

    /** The apps that it accepts, in their order. */
    public List<AppInfo> accepted(List<AppInfo> apps) {
        List<AppInfo> accepted = new ArrayList<AppInfo>();
        for (AppInfo app : apps)
            if (accept(app))
                accepted.add(app);
        return accepted;
    }
}
