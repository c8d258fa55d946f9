// Stand-in for the Appnext ad SDK, which is not served: only the members the app calls. The
// bubble is a flag, shown until hidden.
package com.appnext.appnextsdk;

import android.content.Context;

public final class Appnext {

    private String appId;
    private boolean bubbleVisible;

    public Appnext(Context context) {
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void showBubble() {
        bubbleVisible = appId != null;
    }

    public boolean isBubbleVisible() {
        return bubbleVisible;
    }

    public void hideBubble() {
        bubbleVisible = false;
    }
}
