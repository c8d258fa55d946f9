package us.renmeto.utils;

import android.content.Context;
import android.os.Build;

/**
 * What the running Android version offers, for the few places that differ between versions.
 */
public final class DeviceHelper {

    /** Before KitKat a hardware menu key hides the overflow menu of the action bar. */
    public static boolean needsMenuKeyWorkaround() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** KitKat brought translucent status bars, which the themes turn on. */
    public static boolean hasTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** The status bar tint draws behind a translucent status bar. */
    public static boolean supportsTintedStatusBar() {
        return hasTranslucentStatusBar();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Activity.recreate came with Honeycomb. */
    public static boolean supportsRecreate() {
        return isHoneycombOrAbove();
    }
}
