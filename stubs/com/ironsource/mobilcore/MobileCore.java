// Stand-in for the MobileCore ad SDK, which is not served: only the members the app calls. An
// interstitial is a toast saying so.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.widget.Toast;

public final class MobileCore {

    public enum LOG_TYPE {
        DEBUG, PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL, STICKEEZ
    }

    public enum AD_UNIT_SHOW_TRIGGER {
        APP_START
    }

    private static AdUnitEventListener listener;

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        if (listener != null)
            for (AD_UNITS unit : units)
                listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
    }

    public static void setAdUnitEventListener(AdUnitEventListener adUnitEventListener) {
        listener = adUnitEventListener;
    }

    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, Runnable afterClose) {
        Toast.makeText(activity, "Interstitial ad", Toast.LENGTH_SHORT).show();
        if (afterClose != null)
            afterClose.run();
    }
}
