package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;

/**
 * ListView whose header is pulled down from the top of the list to ask for more (older) rows.
 * Releasing the header once it is fully shown calls the listener; onRefreshComplete hides it.
 */
public class PullDownRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** 手指移动距离与头部下拉距离之比 */
    private static final int RATIO = 2;

    private View mHeaderView;
    private TextView mHeaderText;
    private View mHeaderProgress;
    private int mHeaderHeight;
    private int mState = STATE_DONE;
    private boolean mTracking;
    private float mStartY;
    private OnRefreshListener mRefreshListener;

    public PullDownRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.widget_pulldown_listview_head, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.textview_loading);
        mHeaderProgress = mHeaderView.findViewById(R.id.progress);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        addHeaderView(mHeaderView, null, false);
        showState(STATE_DONE, 0);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 加载完成，收起头部
     */
    public void onRefreshComplete() {
        showState(STATE_DONE, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTracking = getFirstVisiblePosition() == 0;
            mStartY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mTracking && getFirstVisiblePosition() == 0) {
                mTracking = true;
                mStartY = ev.getY();
            }
            if (mTracking && mState != STATE_REFRESHING) {
                int pulled = (int) (ev.getY() - mStartY) / RATIO;
                if (pulled > 0) {
                    showState(pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, pulled);
                } else if (mState != STATE_DONE) {
                    showState(STATE_DONE, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTracking = false;
            if (mState == STATE_RELEASE) {
                showState(STATE_REFRESHING, mHeaderHeight);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            } else if (mState == STATE_PULL) {
                showState(STATE_DONE, 0);
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void showState(int state, int pulled) {
        mState = state;
        switch (state) {
        case STATE_PULL:
            mHeaderText.setText(R.string.custom_listview_header_down);
            mHeaderProgress.setVisibility(View.GONE);
            break;
        case STATE_RELEASE:
            mHeaderText.setText(R.string.custom_listview_header_up);
            mHeaderProgress.setVisibility(View.GONE);
            break;
        case STATE_REFRESHING:
            mHeaderText.setText(R.string.custom_listview_header_refreshing);
            mHeaderProgress.setVisibility(View.VISIBLE);
            break;
        default:
            mHeaderProgress.setVisibility(View.GONE);
            break;
        }
        mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
    }
}
