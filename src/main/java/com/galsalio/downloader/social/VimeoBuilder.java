/*
 * Resolves a Vimeo link to one downloadable file in one of two ways. A link whose last path
 * segment ends in a video extension is taken as the file. Any other link is fetched as a page, and
 * the config_url in it is fetched as JSON, whose progressive list gives the file with the largest
 * width. buildUrl also keeps the video's title, which buildName, run after it by FileDirector,
 * turns into the file name. Any read or JSON error leaves fileUrl null, so getFile returns null.
 */
package com.galsalio.downloader.social;

import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Vimeo link: a link to a video file is the file; any other link is a page whose player config lists
 * the video's files, of which the widest is taken.
 */
public class VimeoBuilder extends FileBuilder {

    /**
     * Case-insensitive and must match the whole segment, with at least one character before the
     * dot: "CLIP.MP4" matches, ".mp4" alone does not.
     */
    private static final Pattern VIDEO_FILE = Pattern.compile("(?i).+\\.(mp4|m4v|mov|webm)");
    /**
     * The captured value is still escaped as in a script ("\/"), which is why it goes through
     * unescape before it is fetched.
     */
    private static final Pattern CONFIG_URL = Pattern.compile("\"config_url\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * Set only when a config was read; while null, the name comes from the URL instead.
     */
    private String title;

    public VimeoBuilder(String link) {
        super(link);
    }

    @Override
    public void buildUrl() {
        String segment = Uri.parse(link).getLastPathSegment();
        if (segment != null && VIDEO_FILE.matcher(segment).matches()) {
            fileUrl = link;
            return;
        }
        try {
            Matcher matcher = CONFIG_URL.matcher(readPage(link));
            if (!matcher.find()) {
                return;
            }
            JSONObject config = new JSONObject(readPage(unescape(matcher.group(1))));
            JSONArray progressive = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            // Starting below any real width makes the first entry win at once, and the strict
            // comparison keeps the earlier entry on a tie: widths 640, 1280, 960 end on 1280.
            int widest = -1;
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject entry = progressive.getJSONObject(i);
                int width = entry.getInt("width");
                if (width > widest) {
                    widest = width;
                    fileUrl = entry.getString("url");
                }
            }
            title = config.getJSONObject("video").getString("title");
        } catch (IOException | JSONException e) {
            Log.e("VimeoBuilder", "Cannot resolve " + link, e);
            // Resets a URL that the loop may already have taken from an earlier entry before a
            // later entry failed to parse.
            fileUrl = null;
        }
    }

    @Override
    public void buildName() {
        if (title == null) {
            super.buildName();
        } else {
            // A title "Clip" gives "Clip.mp4", whatever the URL's own extension.
            fileName = title + ".mp4";
        }
    }
}
