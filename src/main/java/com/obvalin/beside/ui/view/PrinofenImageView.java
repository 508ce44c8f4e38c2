package com.obvalin.beside.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.view.CutPhotoView;

/**
 * Picture to crop a square from: showMiddle scales it to cover a square as wide as the view,
 * centred in the crop view, and the user drags it so that the wanted part lies in the square.
 */
public class PrinofenImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private Rect mBitmapRect;
    private int mRentLength;
    private int mCutWidth;
    private int mCutHeight;
    private float mLastX;
    private float mLastY;

    public PrinofenImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public PrinofenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Scales and centres the picture over the crop square of the crop view.
     */
    public void showMiddle(CutPhotoView cutPhotoView, View titleBar, Bitmap bitmap, Display display) {
        mCutWidth = cutPhotoView.getWidth();
        mCutHeight = cutPhotoView.getHeight();
        if (mCutWidth <= 0 || mCutHeight <= 0) {
            // before layout: the screen below the title bar
            Point size = new Point();
            display.getSize(size);
            mCutWidth = size.x;
            mCutHeight = size.y - titleBar.getHeight();
        }
        mRentLength = mCutWidth;
        cutPhotoView.setRentLength(mRentLength);
        float scale = Math.max((float) mRentLength / bitmap.getWidth(),
                (float) mRentLength / bitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((mCutWidth - bitmap.getWidth() * scale) / 2,
                (mCutHeight - bitmap.getHeight() * scale) / 2);
        mBitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageMatrix(mMatrix);
    }

    /**
     * Where the picture lies in the view; null before showMiddle.
     */
    public Rect getBitmapRect() {
        if (mBitmapRect == null) {
            return null;
        }
        RectF shown = new RectF(mBitmapRect);
        mMatrix.mapRect(shown);
        Rect rect = new Rect();
        shown.round(rect);
        return rect;
    }

    /**
     * Side of the crop square.
     */
    public int getRentLength() {
        return mRentLength;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmapRect == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the picture, never so far that the crop square is left uncovered.
     */
    private void moveBy(float dx, float dy) {
        RectF shown = new RectF(mBitmapRect);
        mMatrix.mapRect(shown);
        float left = (mCutWidth - mRentLength) / 2f;
        float top = (mCutHeight - mRentLength) / 2f;
        dx = Math.min(Math.max(dx, left + mRentLength - shown.right), left - shown.left);
        dy = Math.min(Math.max(dy, top + mRentLength - shown.bottom), top - shown.top);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
