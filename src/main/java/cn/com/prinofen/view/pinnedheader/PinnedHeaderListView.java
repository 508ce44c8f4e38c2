package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of its first visible row pinned at the top. The
 * adapter tells the state of each position and fills the header.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Implemented by the adapters of a PinnedHeaderListView. getPinnedHeaderState gives 0 (no
     * header), 1 (header fixed at the top) or 2 (header pushed up by the next section).
     */
    public interface a {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private a mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private boolean mDynamicAlpha;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // The header is drawn over the list, so the list must not fade its top edge beneath it.
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * The header fades out while the next section pushes it up.
     */
    public void setEnabledPinnedHeaderDynamicAlphaEffect(boolean enabled) {
        mDynamicAlpha = enabled;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof a ? (a) adapter : null;
        mHeaderVisible = false;
    }

    /**
     * Shows an adapter without sections (search results); no header is pinned while it shows.
     */
    public void setSearchAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        }
    }

    /**
     * Places the header for the given first visible position; called from the scroll listener.
     */
    public void onPinnedHeaderScroll(int position) {
        if (mHeaderView == null || mAdapter == null) {
            mHeaderVisible = false;
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
        case 1:
            mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
            mHeaderVisible = true;
            break;
        case 2:
            View firstView = getChildAt(0);
            int y = mHeaderHeight;
            int alpha = MAX_ALPHA;
            if (firstView != null && firstView.getBottom() < mHeaderHeight) {
                y = firstView.getBottom();
                if (mDynamicAlpha && mHeaderHeight > 0) {
                    alpha = MAX_ALPHA * y / mHeaderHeight;
                }
            }
            mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
            if (mHeaderView.getTop() != y - mHeaderHeight) {
                mHeaderView.layout(0, y - mHeaderHeight, mHeaderWidth, y);
            }
            mHeaderVisible = true;
            break;
        default:
            mHeaderVisible = false;
            break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
