/*
 * Binds each app entry from the inherited item list to a list row, reusing inflated rows through a
 * view holder kept in the row tag. Each bound row shows the name with version, the size with date,
 * and the icon. Its text is coloured by system-app status and theme, and selection changes and
 * option-button taps go to the inherited listener when one is set.
 */
package us.renmeto.appbackup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import us.renmeto.adapters.AppListAdapterBase;
import us.renmeto.data.AppItemSource;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.AppFilter;

public final class AppListAdapter extends AppListAdapterBase implements Filterable {

    public AppListAdapter(Context context, AppFilter filter, AppItemSource source, int layoutResource) {
        super(context, filter, source, layoutResource);
    }

    @Override
    public final View getView(final int position, View row, ViewGroup parent) {
        AppListAdapterBase.ViewHolder holder;
        // A null row means there is no view to recycle, so the layout is inflated once and its
        // child views are cached in the holder; recycled rows take the holder back from the tag.
        if (row == null) {
            row = inflater.inflate(layoutRes, parent, false);
            holder = new AppListAdapterBase.ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.app_name);
            holder.icon = (ImageView) row.findViewById(R.id.app_icon);
            holder.size = (TextView) row.findViewById(R.id.app_size);
            holder.checkBox = (CheckBox) row.findViewById(R.id.check1);
            holder.optionButton = (ImageButton) row.findViewById(R.id.optionbutton);
            row.setTag(holder);
        } else {
            holder = (AppListAdapterBase.ViewHolder) row.getTag();
        }
        // With an empty item list the row is returned without binding any data.
        if (items.size() > 0) {
            final AppInfo appInfo = items.get(position);
            // The listener is replaced before setChecked so that, on a recycled row, a state
            // change fires for this item rather than writing into the item the row showed before.
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(final CompoundButton checkbox, final boolean value) {
                    appInfo.setSelected(value);
                    if (listener != null)
                        listener.onSelectionChanged();
                }
            });
            holder.checkBox.setChecked(appInfo.isSelected());
            // System apps use the highlight colour. Other apps are white on the dark theme and
            // black otherwise.
            if (appInfo.isSystemApp()) {
                textColor = MainActivity.primaryColor;
            } else if (MainActivity.isDarkTheme()) {
                textColor = Color.WHITE;
            } else {
                textColor = Color.BLACK;
            }
            holder.name.setTextColor(textColor);
            holder.size.setTextColor(textColor);
            // The title is the name, then " V", then the version, e.g. "Notes V2.1".
            holder.setVersion(appInfo.getName() + " V" + appInfo.getVersion());
            holder.size.setText(appInfo.getSize() + "   " + appInfo.getDate());
            holder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    // The item is looked up by position when the tap happens, not when the row was
                    // bound.
                    if (listener != null)
                        listener.onOptionClicked(v, items.get(position), position);
                }
            });
            if (imageLoader != null)
                imageLoader.load(appInfo.getIcon(), holder.icon);
        }
        return row;
    }
}
