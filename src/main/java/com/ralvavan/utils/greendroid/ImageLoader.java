package com.ralvavan.utils.greendroid;

/**
 * Settings of the loading of images.
 */
public class ImageLoader {

    /**
     * The folder where loaded images are kept on the device (the application sets it at start).
     */
    public static String CACHE_SDCARD_DIR_PATH;
}
