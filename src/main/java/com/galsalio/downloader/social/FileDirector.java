package com.galsalio.downloader.social;

/**
 * Drives a FileBuilder through its steps; the builder then holds the file.
 */
public class FileDirector {

    public FileDirector(FileBuilder fileBuilder) {
        fileBuilder.buildUrl();
        fileBuilder.buildName();
    }
}
