/*
 * Tabs are added in order, each as a class and a title at the same index of two parallel lists;
 * the pager builds each page's fragment from the class name through its no-argument constructor.
 */
package us.renmeto.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed activity: one fragment of the given class per tab, under its title.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentActivity activity;
    private final List<Class<?>> pages = new ArrayList<Class<?>>();
    private final List<String> titles = new ArrayList<String>();

    public SectionsPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    public void addTab(Class<?> fragment, String title) {
        pages.add(fragment);
        titles.add(title);
        // Tells the pager the tab count grew so the new tab shows.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
        return Fragment.instantiate(activity, pages.get(position).getName());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
