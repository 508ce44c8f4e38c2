/*
 * Splits an AMR audio file into time-based pieces and estimates an AMR file's length in
 * milliseconds. splitAmrByTime reads the whole file into memory and checks for the six-byte
 * "#!AMR\n" header. It takes the frame size from the mode bits of the first byte after that
 * header. It then cuts the data into equal slices of whole frames, each written as
 * "<name>_<i>.amr" beside the source. getAmrDuration counts 14-byte frames of 20 ms in the bytes
 * after any header.
 */
package cn.com.prinofen.speech;

import cn.com.prinofen.PrinofenLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * amr文件分割
 */
final class AmrFileUtils {

    /**
     * Indexed by the four mode bits read in splitAmrByTime. Mode 8 holds 0 and modes 9 to 15 lie
     * past the end, so both fall back to entry 1, which is 14.
     */
    private static int[] amrFrameSizes = new int[] { 13, 14, 16, 18, 20, 21,
            27, 32, 0 };

    /**
     * amr文件按时间分割方法，保留amr头，会生成多个分割文件
     * @param path 需要分割的源文件路径
     * @param allTime 源文件总秒数
     * @param splitTime 切割成多个文件，每个文件的时间秒数
     * @return 分割后的文件路径
     */
    public static String[] splitAmrByTime(String path, int allTime,
            int splitTime) throws IOException {
        // 需要分割的源文件
        File sourceFile = new File(path);

        /**
         * 检查源文件
         */
        if (!sourceFile.exists() || sourceFile.isDirectory()) {
            // A missing path and a directory both end here, before anything is read or written.
            throw new IOException("no sd card");
        }

        // Only logged; the slice sizes come from the byte array read below.
        long sourceLength = sourceFile.length();

        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FileUtils", "splitAmrFileByTime 源文件大小: "
                    + sourceLength);
        }

        // 源文件所在目录
        File parentFile = sourceFile.getParentFile();
        // Six bytes, written again at the start of every piece after the first.
        byte[] amrHead = "#!AMR\n".getBytes();
        // 需要拆分出的文件个数

        int length = (allTime + splitTime - 1) / splitTime;
        /**
         * 保存生成的文件路径
         */
        String[] resultStrs = new String[length];

        // 读取源文件全部字节
        byte[] sourceByteArray = readFileBytes(sourceFile);

        /**
         * 算出每个分割文件的字节长度
         */
        int headLength = new String(sourceByteArray, 0, Math.min(amrHead.length,
                sourceByteArray.length)).equals("#!AMR\n") ? amrHead.length : 0;
        // Kept when there is no byte after the header or when the mode has no usable entry.
        int frameSize = amrFrameSizes[1];
        if (sourceByteArray.length > headLength) {
            // The mode is bits 3 to 6 of that byte; for 0x3C, (0x3C >> 3) & 0x0F is 7, which picks
            // a frame size of 32. The mask also removes the sign extension of a negative byte.
            int mode = (sourceByteArray[headLength] >> 3) & 0x0F;
            if (mode < amrFrameSizes.length && amrFrameSizes[mode] > 0) {
                frameSize = amrFrameSizes[mode];
            }
        }
        // Multiplying before dividing keeps precision; the share is then cut down to whole frames.
        // An allTime of zero throws ArithmeticException here, and a splitTime of zero throws
        // earlier, when the file count is computed.
        int perSize = ((sourceByteArray.length - headLength) * splitTime / allTime)
                / frameSize * frameSize;

        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FileUtils", "splitAmrFileByTime 每个byte长度  "
                    + perSize);
        }

        // Reassigned for each piece and closed at the end of each iteration.
        FileOutputStream fos = null;
        // The file count is allTime / splitTime rounded up, and each file gets an equal share of
        // the data after the header, rounded down to whole frames. For 7006 bytes, 14-byte frames,
        // 70 s and 25 s this gives 3 files with perSize 2492 and ranges 0–2498, 2498–4990 and
        // 4990–7006.
        for (int i = 0; i < length; i++) {// 写入到不同的文件中
            // 生成新拆分出的文件对象
            File splitFile = new File(parentFile, sourceFile.getName() + "_"
                    + i + ".amr");
            fos = new FileOutputStream(splitFile);

            // The first piece needs no written header, because its slice starts at byte 0 and
            // copies the source's own header.
            if (0 != i) {// 除了第一个文件，其他文件写入amr头文件以正确识别amr文件
                fos.write(amrHead);
            }

            // The start skips the header offset only after the first piece, so piece i covers
            // headLength + i*perSize to headLength + (i+1)*perSize. Piece 0 therefore also holds
            // the header.
            int split_start = i * perSize + (0 != i ? headLength : 0);
            int split_end = headLength + (i + 1) * perSize;

            // The last range runs to the array end, so it may be longer or shorter than perSize.
            // In the example above it holds the remaining 2016 bytes.
            if (i == length - 1 || split_end > sourceByteArray.length) {
                split_end = sourceByteArray.length;
            }

            if (PrinofenLog.enabled) {
                PrinofenLog.debug("FileUtils", "每个byte起始,结束位置  "
                        + split_start + "------" + split_end);
            }

            /**
             * 对byte数组进行边界分割
             */
            byte[] dest = new byte[split_end - split_start];
            int count = 0;

            // Copies split_start inclusive to split_end exclusive into dest, starting at index 0.
            for (int j = split_start; j < split_end; j++, count++) {
                dest[count] = sourceByteArray[j];
            }
            // 保存到文件
            fos.write(dest);
            // 释放
            fos.close();
            // 记录文件路径
            resultStrs[i] = splitFile.getAbsolutePath();
        }
        // Array index i matches the "_i" suffix of the file name.
        return resultStrs;
    }

    /**
     *  获取AMR文件时间 返回毫秒
     * @param filePath
     * @return
     */
    public static int getAmrDuration(String filePath) {
        // 数据长度除以每帧字节数得到帧数，每帧20毫秒
        int duration = (getAmrDataLength(filePath) / amrFrameSizes[1]);
        // Uses 14 bytes per frame whatever the file's mode, at 20 ms per frame, and adds 1000 ms
        // when the frame count is not a multiple of 50. For 7000 data bytes, 500 frames give 10000
        // ms; for 7014 bytes, 501 frames give 1000 + 10020 = 11020 ms.
        return (duration % 50 > 0 ? 1000 : 0) + duration * 20;
    }

    /**
     * Returns 0 when the file cannot be opened or the read throws, which makes the duration 0.
     */
    private static int getAmrDataLength(String filePath) {
        File file = new File(filePath);
        // 获取文件大小（占用byte空间）
        int size = (int) file.length();

        int length = 0;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(filePath);
            byte[] headBytes = new byte[6];
            // A short read leaves the rest of headBytes zeroed. The header test then fails and the
            // whole size is counted.
            fis.read(headBytes);

            String head = new String(headBytes);
            /**
             * 确认是否AMR文件
             */
            if (head.equals("#!AMR\n")) {
                // Only an exact six-byte header match is subtracted.
                length = size - 6;
            } else {
                length = size;
            }
        } catch (FileNotFoundException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable("FileUtils", "FileNotFoundException", e);
            }

        } catch (Exception e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable("FileUtils", "Exception", e);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable("FileUtils", "IOException", e);
                    }
                }
            }
        }
        return length;
    }

    /**
     * 读取文件成字节流
     * 
     * @param file
     * @return
     */
    private static byte[] readFileBytes(File file) {
        // Reads in 1024-byte chunks. Errors, including OutOfMemoryError, are logged rather than
        // thrown, and the bytes gathered before the failure are returned.
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        /**
         * 读取缓冲区
         */
        byte[] temp = new byte[1024];
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            out = new ByteArrayOutputStream();
            int readSize;
            while ((readSize = in.read(temp)) != -1) {
                out.write(temp, 0, readSize);
            }
        } catch (OutOfMemoryError e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable("FileUtils", "OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable("FileUtils", "Exception", e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                    out.close();
                } catch (Exception e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable("FileUtils", "Exception", e);
                    }
                }
            }
        }

        return out.toByteArray();
    }
}
