package us.renmeto.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.data.AppItemSource;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.AppFilter;

/**
 * The items of an app list: those of its source that its filter accepts. Subclasses bind the rows.
 */
public abstract class AppListAdapterBase extends BaseAdapter {

    /** Told when a row's check box changes and when a row's option button is clicked. */
    public interface Listener {
        void onSelectionChanged();

        void onOptionClicked(View view, AppInfo item, int position);
    }

    public static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView size;
        public CheckBox checkBox;
        public ImageButton optionButton;

        /** The name line, "Name Vversion". */
        public void setVersion(String text) {
            name.setText(text);
        }
    }

    /** Puts an app's icon in its row. */
    public static class ImageLoader {
        public void load(Drawable icon, ImageView view) {
            view.setImageDrawable(icon);
        }
    }

    protected final LayoutInflater inflater;
    protected final int layoutRes;
    protected List<AppInfo> items = new ArrayList<AppInfo>();
    public Listener listener;
    protected int textColor;
    protected final ImageLoader imageLoader = new ImageLoader();
    private final AppFilter filter;
    private final AppItemSource source;

    public AppListAdapterBase(Context context, AppFilter filter, AppItemSource source, int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.filter = filter;
        this.source = source;
        this.layoutRes = layoutRes;
    }

    /** Reads the source again and shows what the filter accepts. */
    public void refresh() {
        items = select();
        notifyDataSetChanged();
    }

    private List<AppInfo> select() {
        return filter.accepted(source.getItems());
    }

    /** The shown items that are checked. */
    public List<AppInfo> getSelectedItems() {
        List<AppInfo> selected = new ArrayList<AppInfo>();
        for (AppInfo app : items)
            if (app.isSelected())
                selected.add(app);
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Filters in the background, as Filterable lists do; refresh does the same at once. */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppInfo> selected = select();
                results.values = selected;
                results.count = selected.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (List<AppInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
