/*
 * Builds the Restore list by scanning the backup folder each time the adapter refreshes, not from
 * the loader. Restore hands each checked archive to the system installer in turn. Delete removes
 * the files, reports how many went and asks MainActivity to reload.
 */
package us.apps.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.apps.settings.AppSettings;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.R;
import us.renmeto.models.AppInfo;

/**
 * The Restore tab: the .apk files of the backup folder, which Restore hands to the system
 * installer and Delete removes.
 */
public class RestoreFragment extends AppListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setButton(view, R.id.action, R.string.restore, 0);
        setButton(view, R.id.delete, R.string.delete, 1);
        return view;
    }

    /** Label, version and icon come from the archive where the package manager reads it. */
    @Override
    public List<AppInfo> getItems() {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // listFiles gives null when the folder is missing or unreadable, and the tab then shows no
        // rows.
        File[] files = new File(AppSettings.getBackupPath(getActivity())).listFiles();
        if (files == null)
            return list;
        // Sorting File objects orders them by path, so rows follow file-name order within the
        // folder.
        Arrays.sort(files);
        PackageManager pm = getActivity().getPackageManager();
        for (File file : files) {
            String name = file.getName();
            // The suffix test ignores case, so "X.APK" is listed too; folders and other files are
            // skipped.
            if (!file.isFile() || !name.toLowerCase().endsWith(".apk"))
                continue;
            String version = "";
            Drawable icon = pm.getDefaultActivityIcon();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (info != null && info.applicationInfo != null) {
                // Pointing both source paths at the archive lets the package manager load label
                // and icon from that file, since the package need not be installed.
                info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
                name = pm.getApplicationLabel(info.applicationInfo).toString();
                version = info.versionName;
                icon = pm.getApplicationIcon(info.applicationInfo);
            } else {
                // Without readable package info the row shows the file name minus its
                // four-character suffix, e.g. "Foo 1.0.apk" becomes "Foo 1.0".
                name = name.substring(0, name.length() - 4);
            }
            list.add(new AppInfo(getActivity(), name, version, file, file.lastModified(), icon, false));
        }
        return list;
    }

    @Override
    void act(int which, List<AppInfo> apps) {
        if (which == 0) {
            for (AppInfo app : apps)
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(app.getFile()), "application/vnd.android.package-archive"));
        } else {
            // Only files that delete() reports removed are counted, so the toast can show fewer
            // than were checked.
            int deleted = 0;
            for (AppInfo app : apps)
                if (app.getFile().delete())
                    deleted++;
            tell(deleted + " file(s) deleted");
            ((MainActivity) getActivity()).reloadLoader();
        }
    }
}
