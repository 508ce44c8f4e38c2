package cn.com.prinofen.util;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * 文件读写工具。
 * 
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * 文件扩展名（不含"."），没有时为空串。
     * 
     * @param path 文件名或路径
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /**
     * 创建文件及其上级目录；文件已存在时不变。
     * 
     * @return 文件存在时为true
     */
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            PrinofenLog.error(TAG, "createFile " + file + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * 读取整个文件，失败时为null。
     */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            PrinofenLog.error(TAG, "readBytes " + file + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 以UTF-8读取文本文件，失败时为null。
     */
    public static String readText(File file) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取[start, end]（含end）范围的字节，end超出文件长度时读到文件尾。
     */
    public static byte[] readRange(File file, long start, long end) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long last = Math.min(end, raf.length() - 1);
            if (start > last) {
                return new byte[0];
            }
            byte[] data = new byte[(int) (last - start + 1)];
            raf.seek(start);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            PrinofenLog.error(TAG, "readRange " + file + ": " + e.getMessage());
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 写入字节，append为true时追加到文件尾。
     * 
     * @return 写入成功时为true
     */
    public static boolean writeFile(File file, byte[] data, boolean append) {
        if (file == null || data == null) {
            return false;
        }
        createFile(file);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            PrinofenLog.error(TAG, "writeFile " + file + ": " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 以UTF-8写入文本，覆盖原内容。
     */
    public static boolean writeText(File file, String text) {
        if (text == null) {
            return false;
        }
        try {
            return writeFile(file, text.getBytes("UTF-8"), false);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把数据写到文件的offset位置（分段下载按序写入）。
     */
    public static boolean appendBytes(File file, byte[] data, long offset) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(offset);
            raf.write(data);
            return true;
        } catch (IOException e) {
            PrinofenLog.error(TAG, "appendBytes " + file + ": " + e.getMessage());
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 日志用的大小描述，如 "512 B"、"1.5 KB"、"2.25 MB"。
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + " KB";
        }
        return format.format(size / (1024.0 * 1024.0)) + " MB";
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
