// Stand-in for the Batch SDK's offer (see Batch.java).
package com.batch.android;

public final class Offer {
}
