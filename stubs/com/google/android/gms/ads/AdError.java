// Stand-in for the Google Mobile Ads SDK's error type (not served here).
package com.google.android.gms.ads;

/**
 * Holds no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
