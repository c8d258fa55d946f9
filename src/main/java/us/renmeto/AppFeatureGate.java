package us.renmeto;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether the Appnext bubble may show: only with an Appnext app id configured.
 */
public final class AppFeatureGate {

    public static boolean isEnabled(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.appnext_id));
    }
}
