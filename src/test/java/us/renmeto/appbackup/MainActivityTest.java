/*
 * Robolectric tests of MainActivity's screen and navigation: toolbar title, the two tabs, the
 * seven-row drawer, the options menu items and the intents they start, redeeming promo codes
 * through the unlock dialog, the order of responses to back presses, and the pro flag set at start
 * when the pro package is installed. Started intents are read one at a time from the activity's
 * shadow, so each check consumes the intent it expects.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.batch.android.Batch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.TimeUnit;

import us.apps.settings.AppSettings;

/** Start, options menu, drawer, back press and the pro check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean isPro() {
        // The pro state is read from AppSettings, where redeeming a code or finding the pro
        // package stores it.
        return AppSettings.getInstance(RuntimeEnvironment.getApplication()).getBoolean("proversion", false);
    }

    private static String nextData(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, otherwise the action and data joined by a space, so
        // one string comparison checks both.
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void startShowsToolbarTabsAndDrawer() {
        MainActivity activity = start();
        assertEquals("App Backup", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Backup", pager.getAdapter().getPageTitle(0));
        assertEquals("Restore", pager.getAdapter().getPageTitle(1));
        ListView drawer = drawerList(activity);
        // Seven drawer rows; the last is Feedback, with an icon in the first, leading compound
        // drawable slot.
        assertEquals(7, drawer.getAdapter().getCount());
        TextView row = (TextView) drawer.getAdapter().getView(6, null, drawer);
        assertEquals("Feedback", row.getText());
        assertNotNull(row.getCompoundDrawables()[0]);
    }

    private static ListView drawerList(MainActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    @Test
    public void menuItemsOpenTheirPages() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.freeapp);
        // The freeapp and rate items open the same store page.
        assertEquals("android.intent.action.VIEW market://details?id=us.renmeto.appbackup", nextData(activity));
        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals("android.intent.action.VIEW market://details?id=us.renmeto.appbackup", nextData(activity));
        shadowOf(activity).clickMenuItem(R.id.more);
        assertEquals("android.intent.action.VIEW market://search?q=exampledev", nextData(activity));
        shadowOf(activity).clickMenuItem(R.id.gopro);
        assertEquals("android.intent.action.VIEW market://details?id=us.renmeto.appbackuppro", nextData(activity));
        // Settings is opened by an explicit intent, so its component class is checked instead of
        // its data.
        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static MaterialDialog redeem(MainActivity activity, String code) {
        // Opens the unlock dialog, types the code into its field and presses the positive button;
        // after idling, the latest dialog is the result dialog, not the one the code was typed
        // into.
        shadowOf(activity).clickMenuItem(R.id.unlock_pro);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.backuptext)).setText(code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void promoCodesAreRefusedUnlessAccepted() {
        MainActivity activity = start();
        // An empty code and an unknown one are both refused with the same INVALID_CODE text, and
        // neither sets the pro flag.
        for (String code : new String[]{"", "UNKNOWN"}) {
            MaterialDialog result = redeem(activity, code);
            assertEquals("Unable to unlock Pro features", result.getTitleView().getText().toString());
            assertEquals("INVALID_CODE", result.getContentView().getText().toString());
            assertFalse(isPro());
        }
        // Only after this call does the library accept the code, so the same redemption path now
        // succeeds.
        Batch.Unlock.acceptCodeForTest("GIFT");
        assertEquals("Congratulations!", redeem(activity, "GIFT").getTitleView().getText().toString());
        assertTrue(isPro());
        shadowOf(activity).clickMenuItem(R.id.gopro);
        // With pro on, go pro starts nothing and a toast explains why.
        assertNull(nextData(activity));
        assertEquals("You already have all Pro features unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsOpenTheirPagesAndHomeTogglesIt() {
        MainActivity activity = start();
        ListView drawer = drawerList(activity);
        // Rows 0, 4 and 6 expect no view intent: row 0 starts nothing, and rows 4 and 6 are
        // checked in the branches below.
        String[] expected = {null, "android.intent.action.VIEW market://details?id=us.renmeto.app2sdappmgr",
                "android.intent.action.VIEW market://details?id=us.renmeto.materialtaskiller",
                "android.intent.action.VIEW market://details?id=us.renmeto.appshare", null,
                "android.intent.action.VIEW market://search?q=Exampledev", null};
        for (int row = 0; row < 7; row++) {
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            // Row 4 opens settings by class, and row 6 starts a chooser for feedback instead of a
            // view intent.
            if (row == 4)
                assertEquals(SettingsActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            else if (row == 6)
                assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
            else
                assertEquals(expected[row], nextData(activity));
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View home = null;
        // The toolbar's navigation button is its ImageButton child; if there were several, the
        // last one found would be used.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                home = toolbar.getChildAt(i);
        home.performClick();
        settle(activity);
        // An open drawer hides the go pro menu item; closing it brings the item back.
        assertTrue(activity.isDrawerOpen());
        assertNull(toolbar.getMenu().findItem(R.id.gopro));
        home.performClick();
        settle(activity);
        assertFalse(activity.isDrawerOpen());
        assertNotNull(toolbar.getMenu().findItem(R.id.gopro));
    }

    /** Runs the drawer's slide to its end: it moves as frames are drawn. */
    private static void settle(MainActivity activity) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Thirty frames of 20 ms advance the clock by 600 ms, and each computeScroll moves the
        // drawer one step on.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void backHidesBubbleThenShowsInterstitialThenAsksTwice() {
        MainActivity activity = start();
        activity.onBackPressed();
        // The first back press shows no toast.
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        // The second shows the interstitial, the third asks for confirmation, and only the fourth
        // finishes the activity.
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void proPackageUnlocksAtStartAndSkipsAds() {
        PackageInfo pro = new PackageInfo();
        pro.packageName = "us.renmeto.appbackuppro";
        // With the pro package installed before start, the activity sets the pro flag itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pro);
        MainActivity activity = start();
        assertTrue(isPro());
        activity.onBackPressed();
        // As pro, the interstitial step is skipped, so the first back press already asks and the
        // second finishes.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutProPackageNothingUnlocks() {
        start();
        // Each test gets a fresh environment, so pro is off here with nothing redeemed or
        // installed.
        assertFalse(isPro());
    }
}
