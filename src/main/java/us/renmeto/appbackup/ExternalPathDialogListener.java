/*
 * Handles the OK button of the dialog that asks for the external SD card root. A typed path that
 * names an existing directory is saved as the external path and joined with the chosen folder name
 * to form the new backup path. If that path differs from the current one and the picked document
 * tree is a writable directory, the new path and the URI permission are saved, and the owning
 * activity moves the existing backups.
 */
package us.renmeto.appbackup;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import us.apps.settings.AppSettings;

final class ExternalPathDialogListener implements DialogInterface.OnClickListener {

    private final EditText pathInput;
    private final String folderName;
    private final DocumentFile documentFile;
    private final Uri uri;
    final SettingsActivity.SettingsFragment owner;

    ExternalPathDialogListener(SettingsActivity.SettingsFragment fragment, EditText input, String name, DocumentFile documentFileParam,
                               Uri uriParam) {
        owner = fragment;
        pathInput = input;
        folderName = name;
        documentFile = documentFileParam;
        uri = uriParam;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        String externalSDcardPath = pathInput.getText().toString();
        if (externalSDcardPath != null) {
            File providedFile = new File(externalSDcardPath);
            // A path that is not an existing directory saves nothing and shows the invalid-path
            // message.
            if (providedFile.exists() && providedFile.isDirectory()) {
                AppSettings.setExternalPath(externalSDcardPath, owner.activity);
                String newBackupPath;
                // A trailing separator is checked so it is not doubled: "/storage/sdcard1" and
                // "/storage/sdcard1/" with folder "Apps" both give "/storage/sdcard1/Apps".
                if (externalSDcardPath.endsWith(File.separator)) {
                    newBackupPath = externalSDcardPath + folderName;
                } else {
                    newBackupPath = externalSDcardPath + File.separator + folderName;
                }
                String backupPath = AppSettings.getBackupPath(owner.activity);
                if (backupPath == null) {
                    backupPath = "";
                }
                // The comparison ignores case and treats a missing current path as empty, so a
                // path that differs only in case starts no move.
                if (!newBackupPath.equalsIgnoreCase(backupPath)) {
                    // The tree chosen in the picker must exist, be a directory and be writable;
                    // otherwise only the permission error is shown and no setting changes.
                    if (documentFile.exists() && documentFile.isDirectory() && documentFile.canWrite()) {
                        AppSettings.setBackupPath(newBackupPath, owner.activity);
                        AppSettings.saveUriPermission(uri, owner.activity);
                        ((SettingsActivity) owner.activity).startMove(backupPath, newBackupPath);
                    } else {
                        BackupUtils.showPermissionError(newBackupPath, owner.activity);
                    }
                }
            } else {
                Toast.makeText(owner.activity, "Invalid Path Selected",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
