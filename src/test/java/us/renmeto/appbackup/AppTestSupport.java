package us.renmeto.appbackup;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests. */
public final class AppTestSupport {

    /** Lets MainActivity's app loader, which runs on a thread of its own, finish and deliver. */
    static void waitForLoader(final FragmentActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.getSupportLoaderManager().hasRunningLoaders();
            }
        });
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference's row, as the user does. */
    public static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a package whose APK is a real file, in dir, of the given content. */
    static void install(File dir, String pkg, String label, String version, String content, boolean system)
            throws Exception {
        File apk = new File(dir, pkg + ".apk");
        Files.write(apk.toPath(), content.getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
