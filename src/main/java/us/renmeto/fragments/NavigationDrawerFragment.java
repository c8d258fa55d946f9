/*
 * Builds the drawer's list and, once setUp is called after the view exists, ties it to the
 * DrawerLayout and the toolbar. Rows show titles with icons from a parallel array; a tap closes
 * the drawer and passes the row position to the host activity, which must implement Callbacks.
 * Opening or closing the drawer rebuilds the options menu.
 */
package us.renmeto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import us.renmeto.AppResources;
import us.renmeto.R;
import us.renmeto.activities.BaseActivity;
import us.renmeto.utils.DeviceHelper;

/**
 * The navigation drawer: a row of icon and title per item. A tapped row shuts the drawer and goes
 * to the activity's onNavigationItemSelected; the toolbar's home button opens and shuts it.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** Every Material activity that hosts the drawer. */
    public interface Callbacks {
        void onNavigationItemSelected(int position);
    }

    /** An activity that acts on the drawer's rows. */
    public interface NavigationDrawerCallbacks {
        void onDrawerItemSelected(int position);
    }

    public ArrayAdapter<String> adapter;
    private DrawerLayout drawerLayout;
    private View containerView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // The background follows BaseActivity's theme at the time the view is made.
        listView.setBackgroundResource(BaseActivity.isDarkTheme() ? R.color.background_dark : R.color.background_light);
        listView.setOnItemClickListener(this);
        // Like the toolbar, the rows start below a translucent status bar.
        if (DeviceHelper.supportsTintedStatusBar())
            listView.setPadding(0, DeviceHelper.getStatusBarHeight(getActivity()), 0, 0);
        return listView;
    }

    /**
     * Needs listView from onCreateView; icons must have an entry for each title, as getView
     * indexes both by the same position. fragmentId names the view the drawer slides, kept for
     * later open and close calls.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final int[] icons, String[] titles) {
        this.drawerLayout = drawerLayout;
        containerView = getActivity().findViewById(fragmentId);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, row, parent);
                // The icon sits left of the title; the zeros leave the other sides empty.
                text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                // The gap between icon and text equals the row's left padding.
                text.setCompoundDrawablePadding(text.getPaddingLeft());
                return text;
            }
        };
        listView.setAdapter(adapter);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(AppResources.id.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the activity's options menu, so it can differ while the drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // Aligns the toolbar indicator with whether the drawer starts open or shut.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        // False before setUp has run.
        return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer shuts first; the activity then handles the chosen position.
        drawerLayout.closeDrawer(containerView);
        ((Callbacks) getActivity()).onNavigationItemSelected(position);
    }
}
