// Stand-in for the Batch SDK (promo codes and unlocks), which is not served: only the members the
// app calls. Promo codes are a purchase, so every code is refused unless a test's own call accepted
// it first.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Unlock {

        private static BatchUnlockListener unlockListener;
        private static String acceptedCode;

        public static void setUnlockListener(BatchUnlockListener listener) {
            unlockListener = listener;
        }

        /** For tests only: the next redemption of this code succeeds. */
        public static void acceptCodeForTest(String code) {
            acceptedCode = code;
        }

        public static void redeemCode(String code, BatchCodeListener listener) {
            if (code.length() > 0 && code.equals(acceptedCode)) {
                acceptedCode = null;
                listener.onRedeemCodeSuccess(code, new Offer());
            } else {
                listener.onRedeemCodeFailed(code, FailReason.INVALID_CODE, new CodeErrorInfo());
            }
        }
    }
}
