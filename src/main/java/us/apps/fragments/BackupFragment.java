/*
 * The Backup tab built on the shared app list: a single button whose action copies the checked
 * apps' APKs, shows the result, then asks MainActivity to reload, so the list is read again
 * afterwards.
 */
package us.apps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.apps.loader.AppListLoader;
import us.renmeto.appbackup.BackupUtils;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.R;
import us.renmeto.models.AppInfo;

/**
 * The Backup tab: the installed apps, whose APKs the Backup button copies into the backup folder.
 */
public class BackupFragment extends AppListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setButton(view, R.id.action, R.string.Backup, 0);
        return view;
    }

    @Override
    public List<AppInfo> getItems() {
        // The list the loader last stored; it is empty before the first load ends.
        return AppListLoader.apps;
    }

    @Override
    void act(int which, List<AppInfo> apps) {
        tell(BackupUtils.backupApps(apps, getActivity()));
        ((MainActivity) getActivity()).reloadLoader();
    }
}
