package us.renmeto;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Asks for a second back press before an activity closes: the first press is kept and tells the
 * user; a second one within two seconds lets the activity close.
 */
public final class BackPressHandler {

    private static WeakReference<Activity> lastActivity = new WeakReference<Activity>(null);
    private static long lastPress;

    /** True when it took the press; false lets the activity close. */
    public static boolean handle(Activity activity) {
        long now = SystemClock.uptimeMillis();
        if (lastActivity.get() == activity && now - lastPress < 2000)
            return false;
        lastActivity = new WeakReference<Activity>(activity);
        lastPress = now;
        Toast.makeText(activity, "Press back again to exit", Toast.LENGTH_SHORT).show();
        return true;
    }
}
