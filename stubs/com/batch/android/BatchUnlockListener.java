// Stand-in for the Batch SDK's unlock listener (see Batch.java).
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}
