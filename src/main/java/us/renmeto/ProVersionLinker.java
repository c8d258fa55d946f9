package us.renmeto;

import android.content.Context;
import android.content.pm.PackageManager;

import us.apps.settings.AppSettings;

/**
 * The pro unlock by purchase: with the pro package installed on the device, "proversion" is set.
 */
public final class ProVersionLinker {

    public static void checkProVersion(Context context, String proPackage) {
        try {
            context.getPackageManager().getPackageInfo(proPackage, 0);
            AppSettings.getInstance(context).putBoolean("proversion", true);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            // Not bought: the flag stays as it is.
        }
    }
}
