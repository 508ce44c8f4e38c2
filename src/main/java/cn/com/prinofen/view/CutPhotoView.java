package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the whole view except a centred square crop window, which is outlined in white.
 */
public class CutPhotoView extends View{
	/**
	 * Side of the crop square in raw pixels, not dp.
	 */
	public static final int RENT_LENGTH = 260;
	public CutPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CutPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutPhotoView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		
		Paint paint=new Paint();
		// Black with alpha 0xB3 (179 of 255), about 70% opaque.
		paint.setColor(0xB3000000);
		// Four bands cover the top, left, right and bottom. For a 480×800 view the clear square
		// spans x 110 to 370 and y 270 to 530.
		canvas.drawRect(0 , 0, width, (height-RENT_LENGTH)/2, paint);
		canvas.drawRect(0 , (height-RENT_LENGTH)/2, (width-RENT_LENGTH)/2, (height-RENT_LENGTH)/2+RENT_LENGTH,paint);
		canvas.drawRect((width-RENT_LENGTH)/2+RENT_LENGTH , (height-RENT_LENGTH)/2, width, (height-RENT_LENGTH)/2+RENT_LENGTH, paint);
		canvas.drawRect(0, (height-RENT_LENGTH)/2+RENT_LENGTH, width, height, paint);
		Paint paint2=new Paint();
		paint2.setColor(Color.WHITE);
		//上
		canvas.drawLine((width-RENT_LENGTH)/2, (height-RENT_LENGTH)/2,
				(width-RENT_LENGTH)/2+RENT_LENGTH, (height-RENT_LENGTH)/2,paint2);
		//下
		canvas.drawLine((width-RENT_LENGTH)/2, (height-RENT_LENGTH)/2+RENT_LENGTH, 
				(width-RENT_LENGTH)/2+RENT_LENGTH, (height-RENT_LENGTH)/2+RENT_LENGTH, paint2);
		//左
		canvas.drawLine((width-RENT_LENGTH)/2, (height-RENT_LENGTH)/2,
				(width-RENT_LENGTH)/2, (height-RENT_LENGTH)/2+RENT_LENGTH,paint2);
		//右
		canvas.drawLine((width-RENT_LENGTH)/2+RENT_LENGTH, (height-RENT_LENGTH)/2,
				(width-RENT_LENGTH)/2+RENT_LENGTH, (height-RENT_LENGTH)/2+RENT_LENGTH,paint2);
	}
	
}
