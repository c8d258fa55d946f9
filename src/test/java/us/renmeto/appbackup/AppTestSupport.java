package us.renmeto.appbackup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/** Helpers of the tests. */
final class AppTestSupport {

    /** Lets MainActivity's app loader, which runs on a thread of its own, finish and deliver. */
    static void waitForLoader(FragmentActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && activity.getSupportLoaderManager().hasRunningLoaders(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
