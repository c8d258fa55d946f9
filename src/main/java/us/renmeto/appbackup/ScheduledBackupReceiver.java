package us.renmeto.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import us.apps.loader.AppListLoader;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.AppFilter;

/**
 * Fired by the alarm that BackupUtils.scheduleCache sets: backs up the apps that the Backup tab
 * lists, as its Backup action does.
 */
public class ScheduledBackupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        List<AppInfo> apps = new AppFilter(context).accepted(AppListLoader.loadInstalledApps(context));
        Log.i("backup", BackupUtils.backupApps(apps, context));
    }
}
