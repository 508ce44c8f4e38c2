package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.fetionyh.R;

/**
 * Column of index letters beside a contact list. Item 0 stands for the top of the list (the
 * search box), the others for the sections. Touching or sliding over it reports the item under
 * the finger.
 */
public class FastLetterIndexView extends View {

    public interface OnTouchLetterListener {
        void onTouchLetter(MotionEvent event, int position, String letter);
    }

    private final String[] mLetters;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mNormalColor;
    private final int mPressedColor;
    private boolean mPressed;
    private int mPosition = -1;
    private OnTouchLetterListener mOnTouchLetterListener;

    public FastLetterIndexView(Context context) {
        this(context, null);
    }

    public FastLetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLetters = context.getResources().getStringArray(R.array.fast_letter_index_letters);
        mNormalColor = context.getResources().getColor(R.color.fast_letter_index_view_latters_normal);
        mPressedColor = context.getResources().getColor(R.color.fast_letter_index_view_latters_pressed);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        mOnTouchLetterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / mLetters.length;
        mPaint.setTextSize(Math.min(itemHeight, getWidth()) * 0.8f);
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(mPressed && i == mPosition ? mPressedColor : mNormalColor);
            canvas.drawText(mLetters[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int height = getHeight();
        int position = height <= 0 ? 0 : (int) (event.getY() * mLetters.length / height);
        position = Math.max(0, Math.min(mLetters.length - 1, position));
        mPressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // A move inside the same item reports nothing new.
        boolean changed = position != mPosition || action != MotionEvent.ACTION_MOVE;
        mPosition = position;
        if (changed && mOnTouchLetterListener != null) {
            mOnTouchLetterListener.onTouchLetter(event, position, mLetters[position]);
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        invalidate();
        return true;
    }
}
