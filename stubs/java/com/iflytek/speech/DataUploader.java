// Stand-in for iFlytek's user-word uploader (com.iflytek.speech.DataUploader). The app only holds a
// field of this type; there is no cloud to upload to.
package com.iflytek.speech;

public class DataUploader {
}
