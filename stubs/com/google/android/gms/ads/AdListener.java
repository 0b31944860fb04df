// Stand-in for Google's ad library (not served here): only the members that the screens call.
package com.google.android.gms.ads;

/**
 * Hears what happens to an ad.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
