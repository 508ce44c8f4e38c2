// Stand-in for the AMR-NB encoder (com.bambuser.broadcaster.AmrEncoder). It has no speech codec:
// for each whole 20 ms frame of 16-bit PCM (320 bytes) it writes one well-formed AMR frame of the
// asked mode (the frame header byte, then a silent, all-zero payload of that mode's size).
package com.bambuser.broadcaster;

public class AmrEncoder {

    /** Frame sizes in bytes, header included, for modes 0 (4.75 kbit/s) to 7 (12.2 kbit/s). */
    private static final int[] FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32 };

    private static final int PCM_FRAME_BYTES = 320;

    /** Returns the number of bytes written to out. */
    public int encode(byte[] pcm, int offset, int length, byte[] out, int mode) {
        int size = FRAME_SIZES[mode];
        int written = 0;
        for (int i = 0; i + PCM_FRAME_BYTES <= length && written + size <= out.length; i += PCM_FRAME_BYTES) {
            out[written] = (byte) ((mode << 3) | 0x04);
            java.util.Arrays.fill(out, written + 1, written + size, (byte) 0);
            written += size;
        }
        return written;
    }
}
