// Stand-in for the Batch SDK's code error details (see Batch.java).
package com.batch.android;

public final class CodeErrorInfo {
}
