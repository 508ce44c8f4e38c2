/*
 * Mutable decode and cache settings: 480 by 800 target, 70 KB thumbnail cap, 5 MB HTTP cache.
 */
package com.obvalin.beside.utils.cache;

public class ImageParams {

    public int mImageWidth = 480;
    public int mImageHeight = 800;

    public int mMaxThumbnailBytes = 70 * 1024;

    public int mHttpCacheSize = 5 * 1024 * 1024;
    public String mHttpCacheDir = "http";

}
