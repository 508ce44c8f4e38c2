/*
 * Draws a filled bar rising from the bottom of the view whose height is the volume's magnitude as
 * a share of 80, and redraws itself every 70 ms. setVolume stores the value and asks for a redraw,
 * and onDraw turns it into the bar's top edge.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import cn.com.fetionyh.R;

public class VolumeAnimationView extends View {
    Paint mPaintRecet;
    private float mVolume;
    static final long ANIMATION_INTERVAL = 70;
    /**
     * Volume that fills the full height; larger magnitudes give a negative top edge, so the whole
     * view is filled.
     */
    static final int MAX_VOLUME = 80;
    private int mHeight;

    public VolumeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeAnimationView(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        mPaintRecet = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRecet.setStyle(Style.FILL);
        mPaintRecet.setColor(context.getResources().getColor(R.color.audio_record_color));
    }

    public void setVolume(float volume) {
        mVolume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mHeight = getHeight();
        // The sign of the volume is ignored; with height 100 and volume 40 (or -40) the top edge
        // is at 50, filling the lower half.
        float drawHeight = (1 - (Math
                .abs(mVolume) / (float) MAX_VOLUME))
                * mHeight;
        canvas.drawRect(0, drawHeight, getWidth(), mHeight, mPaintRecet);
        // Keeps redrawing so changes from setVolume show up within one interval.
        postInvalidateDelayed(ANIMATION_INTERVAL);
    }
}
