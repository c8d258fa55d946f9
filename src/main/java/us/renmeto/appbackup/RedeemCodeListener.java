package us.renmeto.appbackup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Offer;

import us.apps.preferences.PreferenceStore;

/**
 * Receives Batch's result for a promo code redemption and reports it to the user in a dialog.
 */
final class RedeemCodeListener implements BatchCodeListener{
    
    final MainActivity parent;
    RedeemCodeListener(MainActivity parent) {
        this.parent = parent;
    }
    
    @Override
    public void onRedeemCodeSuccess(String arg0, Offer arg1) {
        // The flag is stored before the dialog is built, so the unlock persists even if the dialog
        // never appears. MainActivity reads this key to suppress ads and pro prompts.
        PreferenceStore.getInstance(parent).putBoolean("proversion",
        true);
        new MaterialDialog.Builder(parent)
        .a("Congratulations!").b("You have unlocked Pro features")
        .d("Hurray!")
        .a(new MaterialDialog.ButtonCallback(){
            @Override
            public void b(MaterialDialog dialog) {
            }
        }).d().show();
    }
    
    @Override
    public void onRedeemCodeFailed(String arg0, FailReason arg1, CodeErrorInfo arg2) {
        
        // The failure reason's toString text is shown to the user unchanged.
        new MaterialDialog.Builder(parent)
        .a("Unable to unlock Pro features").b(arg1.toString())
        .d("OK!")
        .a(new MaterialDialog.ButtonCallback(){
            @Override
            public void b(MaterialDialog dialog) {
            }
        }).d().show();
    }
};
