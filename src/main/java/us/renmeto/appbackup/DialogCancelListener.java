package us.renmeto.appbackup;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Cancel button of the dialog that asks for the sd card root: the backup folder stays as it was.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {

    private final SettingsActivity.SettingsFragment owner;

    DialogCancelListener(SettingsActivity.SettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Toast.makeText(owner.activity, "Backup folder not changed", Toast.LENGTH_SHORT).show();
    }
}
