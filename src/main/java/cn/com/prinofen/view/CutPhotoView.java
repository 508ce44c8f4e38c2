/*
 * Draws a crop overlay: a translucent black mask over the whole view except a centred square of
 * side mRentLength pixels, which is outlined in white so the image beneath shows through clearly.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CutPhotoView extends View{
	/**
	 * Default side of the clear square, in canvas pixels, not density-independent units.
	 */
	public static final int RENT_LENGTH = 260;
	private int mRentLength = RENT_LENGTH;
	public CutPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CutPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutPhotoView(Context context) {
		super(context);
	}

	// for a crop screen that cuts a square of another side
	public void setRentLength(int length) {
		mRentLength = length;
		// invalidate schedules a redraw so the new side shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		
		Paint paint=new Paint();
		// ARGB colour whose alpha is 0xB3, that is 179 of 255, so the mask darkens but does not
		// hide the image.
		paint.setColor(0xB3000000);
		// Four rectangles surround the square: a full-width top band, left and right strips beside
		// it, and a full-width bottom band. For 480 by 800 with side 260, the top is y 0 to 270,
		// the strips are x 0 to 110 and 370 to 480, and the bottom is y 530 to 800. Integer
		// division puts any odd pixel in the bottom or right band. A side larger than the view
		// gives negative offsets.
		canvas.drawRect(0 , 0, width, (height-mRentLength)/2, paint);
		canvas.drawRect(0 , (height-mRentLength)/2, (width-mRentLength)/2, (height-mRentLength)/2+mRentLength,paint);
		canvas.drawRect((width-mRentLength)/2+mRentLength , (height-mRentLength)/2, width, (height-mRentLength)/2+mRentLength, paint);
		canvas.drawRect(0, (height-mRentLength)/2+mRentLength, width, height, paint);
		// The white outline uses the same corner coordinates as the clear square, drawing its top,
		// bottom, left and right edges in that order.
		Paint linePaint=new Paint();
		linePaint.setColor(Color.WHITE);
		//上
		canvas.drawLine((width-mRentLength)/2, (height-mRentLength)/2,
				(width-mRentLength)/2+mRentLength, (height-mRentLength)/2,linePaint);
		//下
		canvas.drawLine((width-mRentLength)/2, (height-mRentLength)/2+mRentLength, 
				(width-mRentLength)/2+mRentLength, (height-mRentLength)/2+mRentLength, linePaint);
		//左
		canvas.drawLine((width-mRentLength)/2, (height-mRentLength)/2,
				(width-mRentLength)/2, (height-mRentLength)/2+mRentLength,linePaint);
		//右
		canvas.drawLine((width-mRentLength)/2+mRentLength, (height-mRentLength)/2,
				(width-mRentLength)/2+mRentLength, (height-mRentLength)/2+mRentLength,linePaint);
	}
	
}
