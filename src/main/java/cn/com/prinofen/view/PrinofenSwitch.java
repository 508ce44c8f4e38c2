/*
 * Draws a knob bitmap over a CompoundButton sized from the on image's minimum width and the off
 * image's minimum height. The knob is centred vertically, with an equal left inset. The
 * checkedChange methods move it to the left or right end and redraw.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.com.fetionyh.R;

public class PrinofenSwitch extends CompoundButton {

    private Paint mPaint;
    private Paint mTextPaint;
    private int mSubviewWidth;
    private int mSubviewHeight;
    private float mTop;
    private float mLeft;
    private int mWidth;
    private int mHeight;
    private Bitmap mSubviewBitmap;

    public PrinofenSwitch(Context context) {
	super(context);// super调用有参数的父类构造函数
	init(context);
    }

    public PrinofenSwitch(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public PrinofenSwitch(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    private void init(Context context) {
	mPaint = new Paint();
	mTextPaint = new Paint();

	// The cast needs prinofen_switch_subview to be a bitmap drawable.
	mSubviewBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.prinofen_switch_subview)).getBitmap();
	mSubviewWidth = mSubviewBitmap.getWidth();
	mSubviewHeight = mSubviewBitmap.getHeight();

	Drawable switchOnDrawable = context.getResources().getDrawable(R.drawable.switch_on);
	mWidth = switchOnDrawable.getMinimumWidth();
	setWidth(mWidth);

	Drawable switchOffDrawable = context.getResources().getDrawable(R.drawable.switch_off);
	mHeight = switchOffDrawable.getMinimumHeight();
	setHeight(mHeight);

	// Integer division happens before the float store. For height 30 and knob 21: 9 / 2 = 4, so
	// mTop is 4.0, and the left inset matches it.
	mTop = (mHeight - mSubviewHeight) / 2;
	mLeft = mTop;
    }

    public void setDefault() {

    }

    public void checkedChangeLeft() {
	mLeft = mTop;
	postInvalidate();
    }

    public void checkedChangeRight() {

	// Right end keeps the same inset from the edge. For width 60, mTop 4 and knob 21, mLeft = 35.
	mLeft = mWidth - mTop - mSubviewWidth;
	postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
	mPaint.setAntiAlias(true);

	mTextPaint.setAntiAlias(true);
	mTextPaint.setTextSize(mSubviewWidth);
	mTextPaint.setColor(Color.WHITE);
	// The knob is drawn before super.onDraw, so the button's own content is drawn over it.
	canvas.drawBitmap(mSubviewBitmap, mLeft, mTop, mPaint);
	super.onDraw(canvas);
    }

}
