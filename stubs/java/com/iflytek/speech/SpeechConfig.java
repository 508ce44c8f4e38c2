// Stand-in for iFlytek's settings (com.iflytek.speech.SpeechConfig): the audio sample rates.
package com.iflytek.speech;

public class SpeechConfig {
    public enum RATE {
        rate8k, rate16k
    }
}
