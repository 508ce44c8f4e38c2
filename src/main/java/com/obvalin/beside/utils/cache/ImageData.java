package com.obvalin.beside.utils.cache;

/**
 * What ImageWorker loads: the image's url (or path), the cache key made from it, where it comes
 * from, and for camera images its bytes.
 */
public class ImageData {

    public enum ImageSource {
        INTERNET, CAMERA
    }

    /**
     * Disk and memory cache key: the hash of url.
     */
    public String localKey;

    public String url;

    public ImageSource imageSource;

    public byte[] datas;

    public ImageData(String url, ImageSource imageSource, byte[] datas) {
        this.url = url;
        this.localKey = url == null ? null : ImageCache.hashKeyForDisk(url);
        this.imageSource = imageSource;
        this.datas = datas;
    }
}
