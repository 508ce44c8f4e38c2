package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.prinofen.view.gif.GifDrawable;

/**
 * Message text that can hold an animated GIF emoticon. The GifDrawable redraws the views bound
 * to it on every frame.
 */
public class AnimationTextView extends TextView {

    private GifDrawable mGifDrawable;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifDrawable getGifDrawable() {
        return mGifDrawable;
    }

    public void seGifDrawable(GifDrawable gifDrawable) {
        mGifDrawable = gifDrawable;
    }

    /**
     * Binds this view to its GIF again (a recycled row was detached from it) and redraws.
     */
    public void startGifAnimation() {
        if (mGifDrawable != null) {
            mGifDrawable.bindView(this);
            invalidate();
        }
    }
}
