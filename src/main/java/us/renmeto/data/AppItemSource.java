package us.renmeto.data;

import java.util.List;

import us.renmeto.models.AppInfo;

/**
 * Where a list's items come from; asked again each time the list refreshes.
 */
public interface AppItemSource {
    List<AppInfo> getItems();
}
