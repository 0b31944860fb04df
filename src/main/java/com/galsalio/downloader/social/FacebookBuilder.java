package com.galsalio.downloader.social;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Facebook link: a video redirect link carries the file in its src parameter; any other link is a page
 * that names the video's source.
 */
public class FacebookBuilder extends FileBuilder {

    private static final Pattern[] SOURCES = {
            Pattern.compile("\"?hd_src\"?\\s*:\\s*\"([^\"]+)\""),
            Pattern.compile("\"?sd_src\"?\\s*:\\s*\"([^\"]+)\""),
            Pattern.compile("<meta[^>]+property=\"og:video\"[^>]+content=\"([^\"]+)\"")};

    public FacebookBuilder(String link) {
        super(link);
    }

    @Override
    public void buildUrl() {
        fileUrl = Uri.parse(link).getQueryParameter("src");
        if (fileUrl != null) {
            return;
        }
        try {
            String page = readPage(link);
            for (Pattern source : SOURCES) {
                Matcher matcher = source.matcher(page);
                if (matcher.find()) {
                    fileUrl = unescape(matcher.group(1));
                    return;
                }
            }
        } catch (IOException e) {
            Log.e("FacebookBuilder", "Cannot read " + link, e);
        }
    }
}
