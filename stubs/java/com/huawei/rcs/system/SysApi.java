// Stand-in for the Huawei RCS SDK's system helpers (com.huawei.rcs.system.SysApi and its PhoneUtils,
// FileUtils and NetUtils), done with the JDK and Android APIs.
package com.huawei.rcs.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

public class SysApi {

    /** The stand-in makes no account from the SIM; users log in with a name and a password. */
    public static boolean isAutoCreateAccount() {
        return false;
    }

    public static class PhoneUtils {

        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        }

        /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
        public static String getCallDurationTime(long seconds) {
            long h = seconds / 3600;
            long m = seconds / 60 % 60;
            long s = seconds % 60;
            return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
        }
    }

    public static class FileUtils {

        public static boolean deleteFile(String path) {
            return path != null && new File(path).delete();
        }

        public static boolean isFileExist(String path) {
            return path != null && new File(path).exists();
        }

        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * Paths of the files in dir whose names end with filter (all files when it is null or
         * empty), going into sub-folders when recursive; null when dir is not a folder.
         */
        public static List<String> getListFiles(String dir, String filter, boolean recursive) {
            File folder = dir == null ? null : new File(dir);
            if (folder == null || !folder.isDirectory()) {
                return null;
            }
            List<String> result = new ArrayList<String>();
            listFiles(folder, filter, recursive, result);
            Collections.sort(result);
            return result;
        }

        private static void listFiles(File folder, String filter, boolean recursive, List<String> result) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    if (recursive) {
                        listFiles(file, filter, true, result);
                    }
                } else if (filter == null || filter.length() == 0 || file.getName().endsWith(filter)) {
                    result.add(file.getPath());
                }
            }
        }

        public static boolean zipFiles(File[] files, File zipFile) {
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(zipFile));
                for (File file : files) {
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }
        }

        public static boolean copyfile(File src, File dst, boolean overwrite) {
            if (!src.isFile() || (dst.exists() && !overwrite)) {
                return false;
            }
            try {
                if (dst.getParentFile() != null) {
                    dst.getParentFile().mkdirs();
                }
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public static File createFile(String path) throws IOException {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            return file;
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static class NetUtils {

        /** The first IPv4 address of an interface that is up and not loopback, or "". */
        public static String getIP(Context context) {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!nif.isUp() || nif.isLoopback()) {
                        continue;
                    }
                    for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                        if (addr.getAddress().length == 4) {
                            return addr.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
            }
            return "";
        }
    }
}
