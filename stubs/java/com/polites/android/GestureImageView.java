// Stand-in for the pinch-zoom image view (com.polites.android.GestureImageView): a plain ImageView
// that does not zoom. It tells its listener where a touch lands and moves, and reports the image's
// left and right edges on screen.
package com.polites.android;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private GestureImageViewListener listener;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onTouch(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                listener.onPosition(event.getX(), event.getY());
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    public float getBoundaryLeft() {
        return imageBounds().left;
    }

    public float getBoundaryRight() {
        return imageBounds().right;
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF(0, 0, 0, 0);
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }
}
