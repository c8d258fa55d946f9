/*
 * Dialog button callback that, on the positive button, reads the promo code typed into the given
 * EditText and passes it to MainActivity.redeemPromoCode before the default handling.
 */
package us.renmeto.appbackup;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

final class PromoCodeListener extends MaterialDialog.ButtonCallback{
    
    final MainActivity parent;
    private EditText promoCodeText;
    PromoCodeListener(MainActivity backupActivity,EditText inputText) {
    this.parent = backupActivity;
    this.promoCodeText = inputText;
    }
    @Override
    public  void onPositive(MaterialDialog dialog) {
           
        parent.redeemPromoCode(promoCodeText.getText().toString());
        super.onPositive(dialog);
    }
};
