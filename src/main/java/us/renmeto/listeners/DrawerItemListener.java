package us.renmeto.listeners;

/**
 * Told which row of the navigation drawer was tapped.
 */
public interface DrawerItemListener {
    void onDrawerItemSelected(int position);
}
