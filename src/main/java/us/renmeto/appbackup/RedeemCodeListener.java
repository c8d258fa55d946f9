/*
 * Receives the outcome of a redemption started by MainActivity.redeemPromoCode: success stores the
 * pro flag and shows a congratulation dialog, and failure shows a dialog naming the reason.
 */
package us.renmeto.appbackup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Offer;

import us.apps.settings.AppSettings;

final class RedeemCodeListener implements BatchCodeListener{
    
    final MainActivity parent;
    RedeemCodeListener(MainActivity parent) {
        this.parent = parent;
    }
    
    @Override
    public void onRedeemCodeSuccess(String arg0, Offer arg1) {
        // Sets the same "proversion" key that MainActivity reads before ads, the bubble and the
        // unlock and upgrade actions; checks already made in onCreate are not run again.
        AppSettings.getInstance(parent).putBoolean("proversion",
        true);
        new MaterialDialog.Builder(parent)
        .title("Congratulations!").content("You have unlocked Pro features")
        .positiveText("Hurray!")
        .callback(new MaterialDialog.ButtonCallback(){
            @Override
            public void onPositive(MaterialDialog dialog) {
            }
        }).build().show();
    }
    
    @Override
    public void onRedeemCodeFailed(String arg0, FailReason arg1, CodeErrorInfo arg2) {
        
        // The dialog text is the string form of the FailReason passed in.
        new MaterialDialog.Builder(parent)
        .title("Unable to unlock Pro features").content(arg1.toString())
        .positiveText("OK!")
        .callback(new MaterialDialog.ButtonCallback(){
            @Override
            public void onPositive(MaterialDialog dialog) {
            }
        }).build().show();
    }
};
