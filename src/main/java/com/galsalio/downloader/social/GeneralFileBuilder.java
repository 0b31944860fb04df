package com.galsalio.downloader.social;

/**
 * A link that is the file itself.
 */
public class GeneralFileBuilder extends FileBuilder {

    public GeneralFileBuilder(String link) {
        super(link);
    }

    @Override
    public void buildUrl() {
        fileUrl = link;
    }
}
