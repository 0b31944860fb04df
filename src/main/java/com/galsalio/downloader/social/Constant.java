/*
 * Holds the preference key BrowseVimeo reads to turn ads off.
 */
package com.galsalio.downloader.social;

public class Constant {

    public static String isAdsDisabled = "noads";
}
