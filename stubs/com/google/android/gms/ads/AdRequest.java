// Stand-in for Google Mobile Ads (not served here): see AdView.
package com.google.android.gms.ads;

/** What an ad is asked for with; it asks for nothing here. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Builds an empty request. This Builder has none of the library's setters, such as
         * addKeyword.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
