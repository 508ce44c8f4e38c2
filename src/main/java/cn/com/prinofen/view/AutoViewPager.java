package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Input pager of the chat screens. While needMove is set, swiping between the pages is off
 * (the bottom panel is open, a recording runs or the screen has one input page only).
 */
public class AutoViewPager extends ViewPager {

    private boolean mNeedMove;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedMove(boolean needMove) {
        mNeedMove = needMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mNeedMove) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mNeedMove) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
