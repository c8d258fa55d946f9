package us.apps.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renmeto.models.AppInfo;

/**
 * Loads the installed apps in the background. MainActivity only broadcasts REFRESH_APPS when the
 * load finishes, so the result is left in {@link #apps}, where the Backup list reads it.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppInfo>> {

    public static volatile List<AppInfo> apps = new ArrayList<AppInfo>();

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<AppInfo> loadInBackground() {
        return apps = loadInstalledApps(getContext());
    }

    /** Every installed app with its APK, by name. */
    public static List<AppInfo> loadInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<AppInfo>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || app.sourceDir == null)
                continue;
            list.add(new AppInfo(context, pm.getApplicationLabel(app).toString(), info.versionName,
                    new File(app.sourceDir), info.lastUpdateTime, pm.getApplicationIcon(app),
                    (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
        }
        Collections.sort(list, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}
