package cn.com.prinofen.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An animated GIF emoticon. The file is decoded on a thread of its own, which reports every frame
 * through ParseCallback; once started, the frames are shown in turn with their delays and every
 * view bound to the drawable is redrawn.
 */
public class GifDrawable extends Drawable implements ParseCallback {

    /** 帧间隔缺省值（毫秒），GIF未给出延时时使用 */
    private static final int DEFAULT_DELAY = 100;
    private static final int MIN_DELAY = 20;

    private final String mCode;
    private final String mPath;
    private final List<Bitmap> mBitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    private final List<Integer> mDelays = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<WeakReference<View>> mViews = new ArrayList<WeakReference<View>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile boolean mReady;
    private volatile Decoder mDecoder;
    private boolean mStarted;
    private int mFrame;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            int count = mBitmaps.size();
            if (count > 0) {
                mFrame = (mFrame + 1) % count;
            }
            // The animation ends when no view shows the drawable any more.
            if (!invalidateViews()) {
                mStarted = false;
                return;
            }
            mHandler.postDelayed(this, frameDelay());
        }
    };

    public GifDrawable(Context context, String code, String path) {
        mCode = code;
        mPath = path;
        prepare();
    }

    /**
     * Decodes the file (again, after its frames were dropped from the cache).
     */
    public void prepare() {
        if (mDecoder != null) {
            return;
        }
        mReady = false;
        mBitmaps.clear();
        mDelays.clear();
        mFrame = 0;
        mDecoder = new Decoder(mPath, this);
        mDecoder.start();
    }

    public boolean isReady() {
        return mReady && !mBitmaps.isEmpty();
    }

    @Override
    public void parseOk(final boolean parseStatus, final int frameIndex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!parseStatus || frameIndex < 0) {
                    mDecoder = null;
                    mReady = parseStatus;
                }
                if (parseStatus && frameIndex <= 0) {
                    invalidateViews();
                }
            }
        });
    }

    public void bindView(View view) {
        for (WeakReference<View> reference : mViews) {
            if (reference.get() == view) {
                return;
            }
        }
        mViews.add(new WeakReference<View>(view));
    }

    public void detachView(View view) {
        for (int i = mViews.size() - 1; i >= 0; i--) {
            View bound = mViews.get(i).get();
            if (bound == null || bound == view) {
                mViews.remove(i);
            }
        }
    }

    public List<Bitmap> getBitmaps() {
        return mBitmaps;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mNextFrame, frameDelay());
        }
    }

    public String getCode() {
        return mCode;
    }

    private int frameDelay() {
        synchronized (mDelays) {
            if (mFrame < mDelays.size()) {
                int delay = mDelays.get(mFrame);
                return delay > 0 ? Math.max(MIN_DELAY, delay) : DEFAULT_DELAY;
            }
        }
        return DEFAULT_DELAY;
    }

    /** @return whether any bound view is left */
    private boolean invalidateViews() {
        boolean any = false;
        for (int i = mViews.size() - 1; i >= 0; i--) {
            View view = mViews.get(i).get();
            if (view == null) {
                mViews.remove(i);
            } else {
                view.invalidate();
                any = true;
            }
        }
        invalidateSelf();
        return any;
    }

    void addFrame(Bitmap bitmap, int delay) {
        synchronized (mBitmaps) {
            mBitmaps.add(bitmap);
            mDelays.add(delay);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = null;
        synchronized (mBitmaps) {
            if (!mBitmaps.isEmpty()) {
                bitmap = mBitmaps.get(mFrame < mBitmaps.size() ? mFrame : 0);
            }
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * GIF file decoder (GIF87a/89a, LZW). Each finished frame, composed onto the logical screen
     * with the previous frames, is handed to the drawable, then parseOk(true, index) is called;
     * parseOk(true, -1) ends the file, parseOk(false, -1) reports a file that cannot be read.
     */
    static final class Decoder extends Thread {

        private static final int MAX_STACK_SIZE = 4096;

        private final String mFile;
        private final GifDrawable mDrawable;
        private InputStream mIn;
        private final byte[] mBlock = new byte[256];

        private int mWidth;
        private int mHeight;
        private int[] mGlobalTable;
        private int[] mScreen;

        private int mDispose;
        private int[] mPrevious;
        private int mFrameLeft;
        private int mFrameTop;
        private int mFrameWidth;
        private int mFrameHeight;
        private boolean mTransparency;
        private int mTransIndex;
        private int mDelay;

        Decoder(String file, GifDrawable drawable) {
            super("GifDecoder");
            mFile = file;
            mDrawable = drawable;
        }

        @Override
        public void run() {
            int frames = 0;
            try {
                mIn = new BufferedInputStream(new FileInputStream(mFile));
                try {
                    readHeader();
                    boolean done = false;
                    while (!done) {
                        int code = read();
                        switch (code) {
                        case 0x2C:
                            readImage();
                            mDrawable.addFrame(Bitmap.createBitmap(mScreen, mWidth, mHeight,
                                    Bitmap.Config.ARGB_8888), mDelay * 10);
                            mDrawable.parseOk(true, frames++);
                            dispose();
                            break;
                        case 0x21:
                            if (read() == 0xF9) {
                                readGraphicControl();
                            } else {
                                skipBlocks();
                            }
                            break;
                        case 0x3B:
                            done = true;
                            break;
                        case 0x00:
                            break;
                        default:
                            // A broken file keeps the frames read so far.
                            done = true;
                            break;
                        }
                    }
                } finally {
                    mIn.close();
                }
            } catch (IOException e) {
                frames = 0;
            } catch (RuntimeException e) {
                frames = 0;
            }
            mDrawable.parseOk(frames > 0, -1);
        }

        private int read() throws IOException {
            int b = mIn.read();
            if (b < 0) {
                throw new IOException("GIF file ends early");
            }
            return b;
        }

        private int readShort() throws IOException {
            return read() | (read() << 8);
        }

        private int readBlock() throws IOException {
            int size = read();
            int n = 0;
            while (n < size) {
                int count = mIn.read(mBlock, n, size - n);
                if (count < 0) {
                    throw new IOException("GIF block ends early");
                }
                n += count;
            }
            return size;
        }

        private void skipBlocks() throws IOException {
            while (readBlock() > 0) {
                // 跳过扩展块
            }
        }

        private int[] readColorTable(int size) throws IOException {
            int[] table = new int[256];
            for (int i = 0; i < size; i++) {
                table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
            }
            return table;
        }

        private void readHeader() throws IOException {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                id.append((char) read());
            }
            if (!id.toString().startsWith("GIF")) {
                throw new IOException("not a GIF file");
            }
            mWidth = readShort();
            mHeight = readShort();
            int packed = read();
            read(); // 背景色索引
            read(); // 像素宽高比
            if ((packed & 0x80) != 0) {
                mGlobalTable = readColorTable(2 << (packed & 7));
            }
            if (mWidth <= 0 || mHeight <= 0) {
                throw new IOException("empty GIF screen");
            }
            mScreen = new int[mWidth * mHeight];
        }

        private void readGraphicControl() throws IOException {
            read(); // 块大小
            int packed = read();
            mDispose = (packed & 0x1C) >> 2;
            mTransparency = (packed & 1) != 0;
            mDelay = readShort();
            mTransIndex = read();
            read(); // 块结束
        }

        private void readImage() throws IOException {
            int left = readShort();
            int top = readShort();
            int width = readShort();
            int height = readShort();
            int packed = read();
            boolean interlace = (packed & 0x40) != 0;
            int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : mGlobalTable;
            if (table == null) {
                throw new IOException("GIF frame without a color table");
            }
            byte[] pixels = decodePixels(width * height);
            skipBlocks();

            mPrevious = mDispose == 3 ? mScreen.clone() : null;
            mFrameLeft = left;
            mFrameTop = top;
            mFrameWidth = width;
            mFrameHeight = height;
            int pass = 1;
            int inc = 8;
            int line = 0;
            for (int i = 0; i < height; i++) {
                int row = i;
                if (interlace) {
                    if (line >= height) {
                        pass++;
                        switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            inc = 4;
                            break;
                        default:
                            line = 1;
                            inc = 2;
                            break;
                        }
                    }
                    row = line;
                    line += inc;
                }
                int y = top + row;
                if (y >= mHeight) {
                    continue;
                }
                for (int x = 0; x < width && left + x < mWidth; x++) {
                    int index = pixels[i * width + x] & 0xFF;
                    if (!mTransparency || index != mTransIndex) {
                        mScreen[y * mWidth + left + x] = table[index];
                    }
                }
            }
        }

        /**
         * Prepares the screen the next frame is drawn on, by the disposal method of the frame
         * just shown: 2 clears its area, 3 restores what was there before it.
         */
        private void dispose() {
            if (mDispose == 2) {
                for (int y = mFrameTop; y < mFrameTop + mFrameHeight && y < mHeight; y++) {
                    for (int x = mFrameLeft; x < mFrameLeft + mFrameWidth && x < mWidth; x++) {
                        mScreen[y * mWidth + x] = 0;
                    }
                }
            } else if (mDispose == 3 && mPrevious != null) {
                mScreen = mPrevious;
            }
            mPrevious = null;
            mDispose = 0;
            mDelay = 0;
            mTransparency = false;
        }

        /**
         * LZW decoding of one frame's image data into color indexes.
         */
        private byte[] decodePixels(int pixelCount) throws IOException {
            byte[] pixels = new byte[pixelCount];
            short[] prefix = new short[MAX_STACK_SIZE];
            byte[] suffix = new byte[MAX_STACK_SIZE];
            byte[] stack = new byte[MAX_STACK_SIZE + 1];

            int dataSize = read();
            int clear = 1 << dataSize;
            int end = clear + 1;
            int available = clear + 2;
            int oldCode = -1;
            int codeSize = dataSize + 1;
            int codeMask = (1 << codeSize) - 1;
            for (int code = 0; code < clear; code++) {
                prefix[code] = 0;
                suffix[code] = (byte) code;
            }

            int datum = 0;
            int bits = 0;
            int count = 0;
            int first = 0;
            int top = 0;
            int bi = 0;
            int pi = 0;
            while (pi < pixelCount) {
                if (top == 0) {
                    if (bits < codeSize) {
                        if (count == 0) {
                            count = readBlock();
                            if (count <= 0) {
                                break;
                            }
                            bi = 0;
                        }
                        datum += (mBlock[bi] & 0xFF) << bits;
                        bits += 8;
                        bi++;
                        count--;
                        continue;
                    }
                    int code = datum & codeMask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    if (code > available || code == end) {
                        break;
                    }
                    if (code == clear) {
                        codeSize = dataSize + 1;
                        codeMask = (1 << codeSize) - 1;
                        available = clear + 2;
                        oldCode = -1;
                        continue;
                    }
                    if (oldCode == -1) {
                        stack[top++] = suffix[code];
                        oldCode = code;
                        first = code;
                        continue;
                    }
                    int inCode = code;
                    if (code == available) {
                        stack[top++] = (byte) first;
                        code = oldCode;
                    }
                    while (code > clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xFF;
                    stack[top++] = (byte) first;
                    // A full table takes no more codes until the encoder sends a clear code.
                    if (available < MAX_STACK_SIZE) {
                        prefix[available] = (short) oldCode;
                        suffix[available] = (byte) first;
                        available++;
                        if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                            codeSize++;
                            codeMask += available;
                        }
                    }
                    oldCode = inCode;
                }
                top--;
                pixels[pi++] = stack[top];
            }
            return pixels;
        }
    }
}
