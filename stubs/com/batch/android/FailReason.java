// Stand-in for the Batch SDK's failure reasons (see Batch.java).
package com.batch.android;

public enum FailReason {
    INVALID_CODE
}
