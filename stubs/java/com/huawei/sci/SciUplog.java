// Stand-in for the Huawei RCS SDK's log upload helpers (com.huawei.sci.SciUplog). There is no
// network-management server: the upload URL comes only with its notice (SciUplogCb.notifyUplog);
// log files are copied as they are.
package com.huawei.sci;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SciUplog {

    /** SciLog writes one log file, so there are no rotating files to count. */
    public static int setLogFileCount(int count) {
        return 0;
    }

    /** There is no network-management server to tell the result. */
    public static int result(int result) {
        return 0;
    }

    /** Returns 1 and leaves url untouched: no server has sent an upload address. */
    public static int getUrl(String[] url) {
        return 1;
    }

    /** SciLog writes each line at once, so nothing is buffered. */
    public static int getFlushLog() {
        return 0;
    }

    public static int fixupXLogFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            File dstFile = new File(dst);
            if (dstFile.getParentFile() != null) {
                dstFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dstFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
