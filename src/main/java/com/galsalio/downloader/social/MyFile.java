package com.galsalio.downloader.social;

/**
 * A file to download: where it is and the name to save it under.
 */
public class MyFile {

    private final String url;
    private final String name;

    public MyFile(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
