/*
 * Hosts the main screen: a navigation drawer plus two tabs built from BackupFragment and
 * RestoreFragment, with an options menu and drawer entries that mostly open store listings or
 * settings. A loader keyed by loaderId produces the app list through AppListLoader, and when it
 * finishes the activity sends a REFRESH_APPS broadcast rather than handing the list on. The
 * boolean "proversion" in AppSettings decides whether the ad listener, the bubble, the back-press
 * interstitial and the unlock and upgrade actions apply. RedeemCodeListener sets that flag after a
 * promo code from the unlock dialog is redeemed. Batch lifecycle calls are forwarded from onStart,
 * onStop, onDestroy and onNewIntent.
 */
package us.renmeto.appbackup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.appnext.appnextsdk.Appnext;
import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Offer;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;

import java.lang.reflect.Field;
import java.util.List;

import us.apps.fragments.BackupFragment;
import us.apps.fragments.RestoreFragment;
import us.apps.loader.AppListLoader;
import us.apps.settings.AppSettings;
import us.renmeto.AdsInitializer;
import us.renmeto.AppFeatureGate;
import us.renmeto.BackPressHandler;
import us.renmeto.ProVersionLinker;
import us.renmeto.activities.MaterialTabsActivity;
import us.renmeto.fragments.NavigationDrawerFragment;
import us.renmeto.listeners.DrawerItemListener;
import us.renmeto.models.AppInfo;
import us.renmeto.utils.DeviceHelper;

public class MainActivity extends MaterialTabsActivity implements LoaderManager.LoaderCallbacks<List<AppInfo>>, BatchUnlockListener, DrawerItemListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Single loader id shared by startLoader and reloadLoader, so both address the same loader in
     * the support LoaderManager.
     */
    private int loaderId = 1;
    /**
     * Starts true and is cleared only when a non-pro user's back press shows the interstitial;
     * nothing sets it back, so back presses show at most one interstitial per activity instance.
     */
    private boolean interstitialPending = true;
    /**
     * Stays null unless postVersionEnabled was true in onCreate; onBackPressed checks for null
     * before using it.
     */
    private Appnext appnextBubble;
    @Override
    public void onLoadFinished(Loader<List<AppInfo>> loader, List<AppInfo> apps) {
        // The loaded list is not passed along; receivers of this broadcast only get an empty
        // pkgname extra.
        Intent refresh = new Intent("REFRESH_APPS");
        refresh.putExtra("pkgname", "");
        sendBroadcast(refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] items = getResources().getStringArray(R.array.drawer_array);
        // Two icon sets of seven entries each are chosen by theme and handed to setupDrawer
        // together with the drawer_array strings.
        int[] icons = isDarkTheme() ? new int[]{R.drawable.ic_launcher_app_icon,
                R.drawable.ic_launcher_app2sd, R.drawable.ic_launcher_taskiller,
                R.drawable.ic_launcher_appshare, R.drawable.ic_settings_light,
                R.drawable.ic_menu_star, R.drawable.ic_menu_help_white } : new int[]{R.drawable.ic_launcher_app_icon,
                R.drawable.ic_launcher_app2sd, R.drawable.ic_launcher_taskiller,
                R.drawable.ic_launcher_appshare, R.drawable.ic_menu_settings,
                R.drawable.ic_menu_rate, R.drawable.ic_menu_help };
        setupDrawer(icons, items);
       setPageChangeCallback(this);
        addTab(BackupFragment.class,
                getResources().getString(R.string.Backup));
        addTab(RestoreFragment.class,
                getResources().getString(R.string.restore));
        setupViewPager();
        if (DeviceHelper.needsMenuKeyWorkaround()) {
            // Pretend there is no hardware menu key so the overflow menu is shown
            try {
                // Any exception, for example the field being absent on a given platform version,
                // is swallowed, which leaves the framework's own menu key detection unchanged.
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class
                        .getDeclaredField("sHasPermanentMenuKey");
                if(menuKeyField != null){
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
            }
        }
        // Runs for every user; the if without braces below governs only the listener registration,
        // so only that step depends on the pro flag.
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
        if(!AppSettings.getInstance(this).getBoolean("proversion",
                false))
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
            @Override
            public final void onAdUnitEvent(MobileCore.AD_UNITS unit,
                    AdUnitEventListener.EVENT_TYPE eventType) {
                 switch (unit) {
                 case INTERSTITIAL:
                     switch (eventType) {
                                     case AD_UNIT_READY:
                                         break;
                                     default:
                                         break;
                     }
                 break;
                 case STICKEEZ:
                     switch (eventType) {
                                     case AD_UNIT_READY:
                                        break;
                                     default:
                                         break;
                            }
                 break;
                 default:
                 break;
                 }
            }
        });
       AdsInitializer.init(this);
       ProVersionLinker.checkProVersion(this, "us.renmeto.appbackuppro");
       // True only when "proversion" is false and AppFeatureGate.isEnabled returns true; a pro
       // user gets false without the gate being consulted, and a free user with the gate enabled
       // gets true.
       boolean postVersionEnabled = AppSettings.getInstance(this).getBoolean("proversion", false) ?
               false : AppSettings.getInstance(this).getBoolean("proversion", false) ? 
                     false: AppFeatureGate.isEnabled(this);
       if (postVersionEnabled) {
           // The bubble is created and shown only on this path, so appnextBubble stays null for
           // pro users or when the gate is off.
           appnextBubble = new Appnext(this);
           appnextBubble.setAppID(getResources().getString(R.string.appnext_id));
           appnextBubble.showBubble();
       }
    }
    
    @Override
    public void onRedeemAutomaticOffer(Offer arg0) {
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(this);
    }
    
    @Override
    protected void onStop() {
        // Batch is stopped here, and destroyed below, before the superclass calls, the reverse of
        // onStart where it starts after super.
        Batch.onStop(this);
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Batch sees the new intent before the default handling runs.
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * Called from PromoCodeListener with the dialog text; RedeemCodeListener receives the outcome
     * and sets the pro flag on success.
     */
    void redeemPromoCode(String code) {
        Batch.Unlock.redeemCode(code, new RedeemCodeListener(this));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.freeapp:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri
                        .parse("market://details?id="
                                + getPackageName()));
                startActivity(i);
                result = true;
                break;
            case R.id.setting:
                Intent setting = new Intent(this, SettingsActivity.class);
                startActivity(setting);
                result = true;
                break;
            case R.id.unlock_pro:
                // Pro users only get a toast. Everyone else gets a dialog whose input field comes
                // from the backuppathdialog layout with a new hint, and the positive button hands
                // the typed text to PromoCodeListener.
                if (AppSettings.getInstance(MainActivity.this).getBoolean("proversion",
                        false)){
                    Toast.makeText(this, "You already have all Pro features unlocked", Toast.LENGTH_SHORT).show();
                }else {
                Theme theme = isDarkTheme() ? Theme.DARK : Theme.LIGHT;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.backuppathdialog,
                        null, false);
                EditText txt = (EditText) layout.findViewById(R.id.backuptext);
                txt.setHint("Enter Promo Code");
                new MaterialDialog.Builder(this)
                        .title(R.string.unlock_pro).customView(layout, false)
                        .positiveText(R.string.unlock).negativeText(R.string.cancel)
                        .theme(theme)
                        .callback(new PromoCodeListener(this,txt)).show();}
                result = true;
                break;
            case R.id.more:
                Intent more = new Intent(Intent.ACTION_VIEW);
                more.setData(Uri.parse("market://search?q=exampledev"));
                startActivity(more);
                result = true;
                break;
            case R.id.gopro:
                if (!AppSettings.getInstance(MainActivity.this).getBoolean("proversion",
                        false)){
                Intent prointent = new Intent(Intent.ACTION_VIEW);
                // The pro listing id is this package name with "pro" appended, e.g.
                // us.renmeto.appbackup becomes us.renmeto.appbackuppro. This matches the name given to
                // checkProVersion.
                prointent.setData(Uri.parse("market://details?id="
                        + getPackageName() + "pro"));
                startActivity(prointent);
            }else {
                Toast.makeText(this, "You already have all Pro features unlocked", Toast.LENGTH_SHORT).show();
            }
                result = true;
                break;
            case R.id.rate:
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("market://details?id="
                        + getPackageName()));
                startActivity(rate);
                result = true;
                break;
            case R.id.quit:
                // System.exit(0) ends the whole process, not only this activity.
                finish();
                System.exit(0);
                result = true;
                break;
            default:
                // Ids not matched above fall back to the superclass result.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public final void startLoader() {
        // initLoader reuses an existing loader with this id and its last result when there is one,
        // and calls onCreateLoader otherwise; reloadLoader forces a new AppListLoader.
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public final void onDrawerItemSelected(int position) {
        Intent i;
        // Only positions 1 to 6 act: 1 to 3 open store listings of other packages, 4 opens
        // settings, 5 a store search and 6 a mail chooser. Position 0 and any other value do
        // nothing.
        switch (position) {
            case 1:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=us.renmeto.app2sdappmgr"));
                startActivity(i);
                break;

            case 2:
                Intent taskiller = new Intent(Intent.ACTION_VIEW);
                taskiller.setData(Uri.parse("market://details?id=us.renmeto.materialtaskiller"));
                startActivity(taskiller);
                break;
            case 3:
                Intent appshare = new Intent(Intent.ACTION_VIEW);
                appshare.setData(Uri.parse("market://details?id=us.renmeto.appshare"));
                startActivity(appshare);
                break;
            case 4:
                Intent setting = new Intent(this, SettingsActivity.class);
                startActivity(setting);
                break;
            case 5:
                Intent market = new Intent(Intent.ACTION_VIEW);
                market.setData(Uri.parse("market://search?q=Exampledev"));
                startActivity(market);
                break;
            case 6:
                Intent mail = new Intent(Intent.ACTION_SEND);
                mail.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@mail.example"});
                mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback for");
                mail.setType("text/html");
                mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser lists apps that accept ACTION_SEND with type text/html, prefilled
                // with recipient and subject.
                startActivity(Intent.createChooser(mail, "Send mail"));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only on devices that need the workaround does a menu key release open the options menu
        // directly and report the event as handled; every other key goes to the superclass.
        if (DeviceHelper.needsMenuKeyWorkaround()
                && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in this order. First, a visible bubble is hidden. Next, for
        // non-pro users, the first press shows an interstitial and is consumed, and
        // interstitialPending is then cleared. After that, BackPressHandler gets the press, with the
        // default behaviour as the fallback when it returns false.
        if (appnextBubble != null && appnextBubble.isBubbleVisible()) {
            appnextBubble.hideBubble();
        } else if (interstitialPending){
            // Pro users skip the interstitial and leave interstitialPending true, so each of their
            // presses goes straight to BackPressHandler.
            if(!AppSettings.getInstance(MainActivity.this).getBoolean("proversion",
                    false)){
                interstitialPending = false;
            MobileCore.showInterstitial(this, 
         MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);}
            else if (!BackPressHandler.handle(this))
                super.onBackPressed();
        }
        else if (!BackPressHandler.handle(this))
            super.onBackPressed();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists only from API level 5 (ECLAIR), so on older levels the first
        // non-repeated back key press is routed to it by hand; the event still reaches super
        // afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void reloadLoader() {
        // restartLoader discards the current loader for loaderId and builds a new one through
        // onCreateLoader, so a fresh AppListLoader runs and its result reaches onLoadFinished
        // again.
        getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public Loader<List<AppInfo>> onCreateLoader(int id,
            Bundle args) {
        // The id and args are ignored; every loader this activity creates is an AppListLoader.
        return new AppListLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<List<AppInfo>> loader) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The global menu is used while the drawer is open and the home menu otherwise; the title
        // is enabled in both cases.
        if (isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.global, menu);
            showActionBarTitle();
        } else {
            getMenuInflater().inflate(R.menu.home, menu);
            showActionBarTitle();
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showActionBarTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
