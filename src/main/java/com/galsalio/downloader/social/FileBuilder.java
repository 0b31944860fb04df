package com.galsalio.downloader.social;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a link into the file to download, step by step as FileDirector drives it.
 */
public abstract class FileBuilder {

    protected final String link;
    protected String fileUrl;
    protected String fileName;

    protected FileBuilder(String link) {
        this.link = link;
    }

    /**
     * Finds the URL of the file that the link names, and leaves it null where there is none.
     */
    public abstract void buildUrl();

    /**
     * Names the file after the last path segment of its URL.
     */
    public void buildName() {
        if (fileUrl != null) {
            fileName = Uri.parse(fileUrl).getLastPathSegment();
        }
    }

    /**
     * Returns the built file, or null when the link names none.
     */
    public MyFile getFile() {
        return fileUrl == null ? null : new MyFile(fileUrl, fileName);
    }

    /**
     * Fetches the text at url.
     */
    protected static String readPage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Undoes the escaping that pages put on URLs in scripts and attributes.
     */
    protected static String unescape(String url) {
        return url.replace("\\/", "/").replace("&amp;", "&");
    }
}
