/*
 * Lets the user walk the file system from the external storage root and pick a folder. The adapter
 * holds the subfolders of the current folder, rebuilt by open on each tap, and the dialog title
 * tracks its path; OK hands that folder to the hosting activity, which must implement
 * FolderSelectorListener.
 */
package us.renmeto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * A folder browser: ".." goes up, a name goes into that folder, and the positive button reports
 * the folder shown to the activity's onFolderSelected.
 */
public class FolderSelectorDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public interface FolderSelectorListener {
        void onFolderSelected(File folder);
    }

    private File folder = Environment.getExternalStorageDirectory();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The dialog must exist before open runs below, since open sets its title.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(folder.getAbsolutePath())
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ((FolderSelectorListener) getActivity()).onFolderSelected(folder);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        open(folder);
        return dialog;
    }

    private void open(File shown) {
        folder = shown;
        adapter.clear();
        // No ".." row at the file system root, where getParentFile is null.
        if (folder.getParentFile() != null)
            adapter.add("..");
        // list returns null for a folder it cannot read, leaving at most the ".." row.
        String[] names = folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names)
                if (new File(folder, name).isDirectory())
                    adapter.add(name);
        }
        dialog.setTitle(folder.getAbsolutePath());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = adapter.getItem(position);
        // From "/sdcard/Music", ".." opens "/sdcard" and "Pods" opens "/sdcard/Music/Pods".
        open("..".equals(name) ? folder.getParentFile() : new File(folder, name));
    }
}
