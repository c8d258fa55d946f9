package us.apps.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import us.renmeto.appbackup.AppListAdapter;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.R;
import us.renmeto.adapters.AppListAdapterBase;
import us.renmeto.data.AppItemSource;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.AppFilter;

/**
 * A tab of MainActivity: a list of apps over the action buttons. The list is read again on
 * REFRESH_APPS, which MainActivity sends when its loader finishes, and redrawn on REFRESH_APP.
 */
abstract class AppListFragment extends Fragment implements AppItemSource, AppListAdapterBase.Listener {

    protected AppListAdapter adapter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded())
                return;
            if ("REFRESH_APPS".equals(intent.getAction()))
                adapter.refresh();
            else
                adapter.notifyDataSetChanged();
        }
    };

    /** Runs the tab's action on the given apps; which is 0 for the first button, 1 for the second. */
    abstract void act(int which, List<AppInfo> apps);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        adapter = new AppListAdapter(getActivity(), new AppFilter(getActivity()), this, R.layout.app_row);
        adapter.listener = this;
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        IntentFilter filter = new IntentFilter("REFRESH_APPS");
        filter.addAction("REFRESH_APP");
        getActivity().registerReceiver(refreshReceiver, filter);
        adapter.refresh();
        ((MainActivity) getActivity()).startLoader();
        return view;
    }

    /** Shows a button under the list that runs act(which) on the checked apps. */
    final void setButton(View view, int id, int text, final int which) {
        Button button = (Button) view.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AppInfo> selected = adapter.getSelectedItems();
                if (selected.isEmpty())
                    tell("No app selected");
                else
                    act(which, selected);
            }
        });
    }

    final void tell(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /** The selection is read when a button is pressed. */
    @Override
    public void onSelectionChanged() {
    }

    /** A row's option button runs the first action on that row alone. */
    @Override
    public void onOptionClicked(View view, AppInfo item, int position) {
        act(0, Collections.singletonList(item));
    }
}
