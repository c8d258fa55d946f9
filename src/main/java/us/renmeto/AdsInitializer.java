package us.renmeto;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

import us.apps.settings.AppSettings;

/**
 * Starts the ad units of a free user's session. MainActivity starts the interstitial for everyone;
 * this adds the Stickeez unit, whose events MainActivity's ad listener handles.
 */
public final class AdsInitializer {

    public static void init(Activity activity) {
        if (!AppSettings.getInstance(activity).getBoolean("proversion", false))
            MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.STICKEEZ);
    }
}
