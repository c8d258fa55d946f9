/*
 * Builds MainActivity under Robolectric and waits for its loader. It then prints the toolbar
 * title, each pager tab title, the name and size of each row in the list of the pager's first
 * child, and the drawer labels. Last it draws the window into a bitmap and saves it as a PNG.
 * Native graphics mode lets draw() produce real pixels, and the qualifiers fix a 400 by 720 dp
 * screen.
 */
package us.renmeto.appbackup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MainActivity under Robolectric, its host here. Prints what the screen shows and
 * saves a picture of it as target/screen.png. Run it with the start command of the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows are read only after the loader finishes.
        AppTestSupport.waitForLoader(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        ListView list = pager.getChildAt(0).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, outside the list.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Backup row: " + ((TextView) row.findViewById(R.id.app_name)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        String[] drawer = activity.getResources().getStringArray(R.array.drawer_array);
        for (String row : drawer)
            System.out.println("Drawer row: " + row);
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out window; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; target must exist, or FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
