// Stand-in for Google's ad library (not served here): the screens only declare a field of this type.
package com.google.android.gms.ads;

/**
 * A banner ad view; the screens show their own placeholder banners instead.
 */
public class AdView {
}
