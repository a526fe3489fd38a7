package com.ralvavan.dp.connection.model;

/**
 * What a source of an issue holds and in which format.
 */
public class SourceInfo {

    public enum SourceType {
        /** The whole issue, for those who acquired it. */
        CONTENT,
        /** Free pages to look at before buying. */
        PREVIEW
    }

    public enum SourceFormatType {
        /** Pages laid out for reading on screen. */
        AVEMAG,
        /** The printed pages, as a PDF. */
        AVEPDF
    }
}
