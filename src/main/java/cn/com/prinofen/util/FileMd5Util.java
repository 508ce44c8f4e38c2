/*
 * Computes MD5 digests of files, byte arrays and strings and returns them as hex text through
 * ByteUtils.bytesToHex, or as raw bytes from digestBytes. Every method works through one static
 * MessageDigest created in the static initializer. If MD5 cannot be obtained, that digest stays
 * null and every method returns null. The methods that touch the digest are synchronized on the
 * class because a shared MessageDigest keeps state between update and digest. digest() resets it
 * for the next caller.
 */
package cn.com.prinofen.util;

import cn.com.prinofen.PrinofenLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件MD5的工具类
 * 
 */
public final class FileMd5Util {
    /**
     * Null when MD5 could not be obtained. Each method checks it before use.
     */
    private static MessageDigest digest = null;
    private static String tag = "MD5Util";
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            if(PrinofenLog.enabled){			    
                PrinofenLog.error(tag, "MessageDigest.init.Exception : " + e.getMessage());
            }
        }
    }

    public static synchronized String computeFileMd5(File file) {
        String retval = null;
        if (digest != null) {
            FileInputStream in = null;
            MappedByteBuffer buffer = null;
            try {
                in = new FileInputStream(file);
                // Maps the whole file read-only and feeds it to the digest in a single update.
                // file.length() sets the mapped size, so an empty file gives the MD5 of zero
                // bytes.
                buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                digest.update(buffer);
            } catch (FileNotFoundException e) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.error(tag, "getFileMD5.Exception : " + e.getMessage());
                }
            } catch (IOException e) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.error(tag, "getFileMD5.Exception : " + e.getMessage());
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.error(tag, "getFileMD5.Exception : " + e.getMessage());
                        }
                    }
                }
                if (buffer != null) {
                    // clear() only resets the buffer's position and limit; it does not unmap the
                    // file.
                    buffer.clear();
                }

            }
            retval = ByteUtils.bytesToHex(digest.digest());
        }
        return retval;
    }

    public static synchronized String computeBytesMd5(byte[] source) {
        String retval = null;
        // A null array returns null instead of reaching update().
        if (digest != null && source != null) {
            digest.update(source);
            retval = ByteUtils.bytesToHex(digest.digest());
        }
        return retval;
    }

    /**
     * Not synchronized itself; the lock is taken inside computeBytesMd5. getBytes() uses the
     * platform default charset, so the same text hashes alike only under the same charset.
     */
    public static String computeStringMd5(String str) {
        String retval = null;
        if (str != null) {
            retval = computeBytesMd5(str.getBytes());
        }
        return retval;
    }


    /**
     * Works like computeBytesMd5 but returns the 16 raw digest bytes instead of hex text.
     */
    public static synchronized byte[] digestBytes(byte[] dat) {
        byte[] retval = null;
        if (digest != null && dat != null) {
            digest.update(dat);
            retval = digest.digest();
        }
        return retval;
    }
}
