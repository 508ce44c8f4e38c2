package com.obvalin.beside.utils.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps no journal and evicts nothing. A key maps to one file, either in the external directory or
 * in a sub-directory recorded for it in the media store table.
 */
public final class ICSDiskLruCache implements Closeable {
    /**
     * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Runtime exceptions still propagate. Only checked ones are swallowed.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error.
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            // Children go first because File.delete fails on a non-empty directory. The first
            // failure stops the walk and leaves the rest in place.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Reads bytes of a single line from {@code in} until a LF is found. The
     * returned {@code String} does not include the trailing LF or CRLF. Does
     * not close the stream.
     * 
     * @param in
     *            the {@code InputStream} to read from.
     * @return the line read from {@code in}.
     * @throws IOException
     *             if an error occurs while reading.
     * @throws EOFException
     *             if end of stream is reached while reading the line.
     */
    public static String readAsciiLine(InputStream in) throws IOException {
        // Each byte becomes one char, so only ASCII reads back intact. "abc\r\n" yields "abc".
        StringBuilder result = new StringBuilder(80);
        for (;;) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            } else if (c == '\n') {
                break;
            }
            result.append((char) c);
        }
        int length = result.length();
        if (length > 0 && result.charAt(length - 1) == '\r') {
            result.setLength(length - 1);
        }
        return result.toString();
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * One instance per process. The first open call fixes both directories; later calls still
     * create their directories but return the first instance.
     */
    private static ICSDiskLruCache cache;

    private final File externalDirectory;
    private final File innerDirectory;

    private ICSDiskLruCache(File externalDirectory, File innerDirectory) {
        this.externalDirectory = externalDirectory;
        this.innerDirectory = innerDirectory;
    }

    public static ICSDiskLruCache open(File externalDirectory, File innerDirectory) throws IOException {
        // 如果文件夹不存在，则创建文件夹
        if (!(externalDirectory.exists() && externalDirectory.isDirectory())) {
            externalDirectory.mkdirs();
        }

        if (!(innerDirectory.exists() && innerDirectory.isDirectory())) {
            innerDirectory.mkdirs();
        }

        if (cache == null && externalDirectory != null && innerDirectory != null) {
            cache = new ICSDiskLruCache(externalDirectory, innerDirectory);
        }

        return cache;
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

    /**
     * Returns an editor for the entry named {@code key}.
     */
    public synchronized Editor edit(String key) {
        // Holds no lock beyond opening streams, so two editors for the same key are not kept
        // apart.
        return new Editor(key);
    }
    
    /**
     * Runs a provider query on the calling thread. Returns null when the key has no row.
     */
    private static String getDirName(String key) {
        String dirName = null;
        MediaStore media = (MediaStore) HappySQL.sql2VO(
                BesideInitUtil.getBesideInitUtilInstance().getApplication()
                        .getContentResolver(),
                BesideContract.MediatStoreDB.CONTENT_URI, MediaStore.class, null,
                "key = ? ",
                new String[] {
                        key
                }, null);
        if (media != null) {
            dirName = media.dirname;
        }
        return dirName;
    }
    
    /**
     * Returns "" when no sub-directory is recorded for the key, not a path in the external
     * directory.
     */
    public static String getFilePathFromUrl(String url) {
        String dirPath = "";
        String key = ImageCache.hashKeyForDisk(url);
        String dirName = getDirName(key);
        if (!TextUtils.isEmpty(dirName)) {
            File dir = ImageCache.getExternalDiskCacheImageSubDir(
                    BesideInitUtil.getBesideInitUtilInstance().getApplication(),
                    dirName);
            dirPath = dir.getAbsolutePath() + "/" + key;
        }
        return dirPath;
    }

    /** Returns directory where this cache stores its data. */
    public final File getDirectory() {
        return externalDirectory;
    }

    /**
     * Closes this cache. Stored values will remain on the filesystem.
     */
    @Override
    public final void close() throws IOException {
    }

    /** Edits the values for an entry. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        /**
         * Returns an unbuffered input stream to read the cached file.
         */
        public InputStream newInputStream() throws IOException {
            // The lock covers only opening the file. Reads are not synchronized.
            synchronized (ICSDiskLruCache.this) {
                File file = getFile(true);
                if (file == null) {
                    throw new IOException("external storage not mounted");
                }
                return new FileInputStream(file);
            }
        }

        /**
         * Returns a new unbuffered output stream to write the cached file.
         */
        public OutputStream newOutputStream() throws IOException {
            synchronized (ICSDiskLruCache.this) {
                File file = getFile(false);
                if (file == null) {
                    throw new IOException("external storage not mounted");
                }
                return new FileOutputStream(file);
            }
        }

        /**
         * Returns the file for this key on external storage, or null if it is
         * not mounted. When reading, the key's stored sub-directory is used if
         * one is recorded.
         */
        public File getFile(boolean isGet) {
            File file = null;
            // With storage unmounted this returns null, and newInputStream or
            // newOutputStream then throws IOException.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (isGet) {
                    String dirName = getDirName(key);
                    if (!TextUtils.isEmpty(dirName)) {
                        File dir = ImageCache.getExternalDiskCacheImageSubDir(
                                BesideInitUtil.getBesideInitUtilInstance().getApplication(),
                                dirName);
                        // The read path creates the sub-directory, so a missing entry fails when
                        // the file is opened, not on the directory.
                        if (null != dir && !dir.exists()) {
                            dir.mkdirs();
                        }
                        file = new File(dir, key);
                    } else {
                        file = new File(externalDirectory, key);
                    }
                } else {
                    // 写入时先保存到默认的缓存文件夹中
                    LogSystem.d("getExternalStorageState", "Environment.MEDIA_MOUNTED");
                    // A sub-directory recorded for the key is not consulted when writing.
                    file = new File(externalDirectory, key);
                }
            }
            return file;
        }
    }

}
