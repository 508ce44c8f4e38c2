package com.obvalin.beside.utils.file;

import android.text.TextUtils;

import com.obvalin.beside.model.Attachment;

import java.io.File;
import java.util.List;

public class FileUtils {

    /**
     * Deletes a file; null or missing files are ignored.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * Deletes the local files (data and thumbnail) of attachments that will not be sent.
     */
    public static void deleteWasteAttachment(List<Attachment> attachments) {
        if (attachments == null) {
            return;
        }
        for (Attachment attachment : attachments) {
            deleteFile(attachment.localAttachmentUri);
            deleteFile(attachment.localThumbUri);
        }
    }
}
