package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-to-refresh: pulling the first row down past the header's height and
 * releasing calls OnRefreshListener, and the header shows "refreshing" until onRefreshComplete.
 * Stopping a scroll at the last row calls OnScrollLastItemLinstener, once until
 * handEventComplete or until the list is touched again. Touch moves
 * go to OnListViewScrollListener and scroll state changes to OnScrollChangeStateLinstener.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollLastItemLinstener {
        void handleEvent();
    }

    public interface OnListViewScrollListener {
        /**
         * @param curY the touch's y in the list
         * @param dY how far it has moved since it went down (positive = down)
         */
        void onListViewScrollListener(float curY, float dY);
    }

    public interface OnScrollChangeStateLinstener {
        void scrollChangeState(int state);
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The header moves by a third of the finger's way.
     */
    private static final int RATIO = 3;

    private LinearLayout mHeadView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    private int mHeadHeight;

    private int mState = STATE_DONE;
    private boolean mRecording;
    private float mStartY;
    private float mDownY;
    private int mFirstVisible;
    private boolean mLastItemHandled;

    private OnRefreshListener mRefreshListener;
    private OnScrollLastItemLinstener mScrollLastListener;
    private OnListViewScrollListener mListViewScrollListener;
    private OnScrollChangeStateLinstener mScrollChangeStateListener;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(
                ResourceIds.Layout2.beside_customlistview_head, null);
        mArrowImageView = (ImageView) mHeadView.findViewById(ResourceIds.Id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(ResourceIds.Id.head_progressBar);
        mTipsTextView = (TextView) mHeadView.findViewById(ResourceIds.Id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(ResourceIds.Id.head_lastUpdatedTextView);
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        setHeadPadding(-mHeadHeight);
        addHeaderView(mHeadView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnScrollLastLinstener(OnScrollLastItemLinstener listener) {
        mScrollLastListener = listener;
    }

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        mListViewScrollListener = listener;
    }

    public void setmOnScrollChangeStateLinstener(OnScrollChangeStateLinstener listener) {
        mScrollChangeStateListener = listener;
    }

    /**
     * Shows the refreshing header without calling the listener (the caller loads itself).
     */
    public void onRefreshing() {
        mState = STATE_REFRESHING;
        updateHead();
    }

    /**
     * Shows the refreshing header and calls OnRefreshListener, as a pull would.
     */
    public void doRelease2RefreshAuto() {
        onRefreshing();
        setSelection(0);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        mState = STATE_DONE;
        mLastUpdatedTextView.setText(getContext().getString(
                ResourceIds.Strings.custom_listview_header_refresh_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date())));
        updateHead();
    }

    /**
     * Lets the next arrival at the last row call OnScrollLastItemLinstener again.
     */
    public void handEventComplete() {
        mLastItemHandled = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollChangeStateListener != null) {
            mScrollChangeStateListener.scrollChangeState(scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && !mLastItemHandled && mScrollLastListener != null
                && mState != STATE_REFRESHING && getCount() > getHeaderViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            mLastItemHandled = true;
            mScrollLastListener.handleEvent();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastItemHandled = false;
                if (mFirstVisible == 0) {
                    mRecording = true;
                    mStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (mListViewScrollListener != null) {
                    mListViewScrollListener.onListViewScrollListener(y, y - mDownY);
                }
                if (!mRecording && mFirstVisible == 0) {
                    mRecording = true;
                    mStartY = y;
                }
                if (mRecording && mState != STATE_REFRESHING) {
                    int pulled = (int) ((y - mStartY) / RATIO);
                    if (pulled > 0) {
                        mState = pulled >= mHeadHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                        updateHead();
                        setHeadPadding(pulled - mHeadHeight);
                    } else if (mState != STATE_DONE) {
                        mState = STATE_DONE;
                        updateHead();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecording = false;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    doRelease2RefreshAuto();
                } else if (mState == STATE_PULL_TO_REFRESH) {
                    mState = STATE_DONE;
                    updateHead();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setHeadPadding(int top) {
        mHeadView.setPadding(0, top, 0, 0);
    }

    private void updateHead() {
        switch (mState) {
            case STATE_PULL_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.setRotation(0);
                mProgressBar.setVisibility(View.GONE);
                mTipsTextView.setText(ResourceIds.Strings.custom_listview_header_down);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.setRotation(180);
                mProgressBar.setVisibility(View.GONE);
                mTipsTextView.setText(ResourceIds.Strings.custom_listview_header_up);
                break;
            case STATE_REFRESHING:
                setHeadPadding(0);
                mArrowImageView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTipsTextView.setText(ResourceIds.Strings.custom_listview_header_refreshing);
                break;
            default:
                setHeadPadding(-mHeadHeight);
                mArrowImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTipsTextView.setText(ResourceIds.Strings.custom_listview_header_down);
                break;
        }
    }
}
