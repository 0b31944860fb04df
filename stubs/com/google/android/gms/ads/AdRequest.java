// Stand-in for Google's ad library (not served here): only the members that the screens call.
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing, as the stand-in fetches no ads.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
