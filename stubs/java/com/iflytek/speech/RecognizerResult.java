// Stand-in for iFlytek's recognition result (com.iflytek.speech.RecognizerResult).
package com.iflytek.speech;

public class RecognizerResult {
    public String text;
}
