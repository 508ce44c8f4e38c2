package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.adapter.ExpressionPagerAdapter;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.util.Map;

/**
 * 表情面板：表情页（ViewPager）和分类标签。
 * The tab index is also the expression type the pages report: 0 new emoticons, 1 classic
 * emoticons, 3 downloaded (animated) emoticons.
 */
public class PrinofenExpressionViewPager extends LinearLayout implements View.OnClickListener {

    public interface OnExpressionTabClickListener {
        void onExpressionTabClick(int index);
    }

    private static final int TAB_NEW = 0;
    private static final int TAB_CLASSIC = 1;
    private static final int TAB_DYNAMIC = 3;

    private ViewPager mViewPager;
    private PageControlView mPageControl;
    private TextView mLoadingView;
    private View mTabNew;
    private View mTabClassic;
    private View mTabDynamic;
    private ExpressionPagerAdapter mAdapter;
    private ExpressionPagerAdapter.ExpressionClickListener mExpressionClickListener;
    private OnExpressionTabClickListener mOnExpressionTabClickListener;
    private int mTab = -1;
    private String mVersion;

    public PrinofenExpressionViewPager(Context context) {
        super(context);
        init(context);
    }

    public PrinofenExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.prinofen_expression_view_pager, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewpagerFetionexpression);
        mPageControl = (PageControlView) findViewById(R.id.relativelayout_expression);
        mPageControl.initImageSourceId(R.drawable.pagecontrol_dot_unselect, R.drawable.pagecontrol_dot_select);
        mLoadingView = (TextView) findViewById(R.id.textview_loading);
        mTabNew = findViewById(R.id.relatevitelayout_newexpression);
        mTabClassic = findViewById(R.id.relatevitelayout_classicexpression);
        mTabDynamic = findViewById(R.id.relatevitelayout_dynamicexpression);
        mTabNew.setOnClickListener(this);
        mTabClassic.setOnClickListener(this);
        mTabDynamic.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pages count clicks from the current page, so it follows every swipe.
                if (mAdapter != null) {
                    mAdapter.setCurrentPage(position);
                }
                mPageControl.snapCurrentIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnPrinofenExpressionClickListener(ExpressionPagerAdapter.ExpressionClickListener listener) {
        mExpressionClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setListener(listener);
        }
    }

    public void setOnExpressionTabClickListener(OnExpressionTabClickListener listener) {
        mOnExpressionTabClickListener = listener;
    }

    /**
     * 动态表情版本，未下载时为空
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Shows the pages of the tab.
     */
    public void setTabSelect(int index) {
        mTab = index;
        mTabNew.setSelected(index == TAB_NEW);
        mTabClassic.setSelected(index == TAB_CLASSIC);
        mTabDynamic.setSelected(index == TAB_DYNAMIC);

        String[] expressions;
        switch (index) {
        case TAB_CLASSIC:
            expressions = getResources().getStringArray(R.array.classic_fetionexpression_frame_array);
            break;
        case TAB_DYNAMIC:
            // Listed in the order of the map's keys, which the click index is looked up in.
            Map<String, String> emotions = EmojiFormatter.getInstance(getContext().getApplicationContext()).dynamicEmotions;
            expressions = emotions == null ? new String[0] : emotions.values().toArray(new String[emotions.size()]);
            break;
        default:
            expressions = getResources().getStringArray(R.array.new_fetionexpression_frame_array);
            break;
        }
        if (index == TAB_DYNAMIC && expressions.length == 0) {
            // 动态表情尚未下载
            mLoadingView.setText(R.string.activity_conversation_loading_dynamic_emotion);
            showLoading(true);
            return;
        }
        showLoading(false);
        mAdapter = new ExpressionPagerAdapter((Activity) getContext(), index);
        mAdapter.setListener(mExpressionClickListener);
        mAdapter.setDeleteButtonVisible(index != TAB_DYNAMIC);
        mAdapter.setExpressions(expressions);
        mViewPager.setAdapter(mAdapter);
        mPageControl.setCount(mAdapter.getCount());
        mPageControl.snapCurrentIndex(0);
        mPageControl.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The downloaded emoticons changed; the open tab shows them.
     */
    public void reloadDynamicEmotion() {
        if (mTab == TAB_DYNAMIC) {
            setTabSelect(TAB_DYNAMIC);
        }
    }

    /**
     * 动态表情下载失败
     */
    public void setDownLoadFaultView() {
        if (mTab == TAB_DYNAMIC && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setText(R.string.activity_conversation_loading_dynamic_emotion_fault);
            showLoading(true);
        }
    }

    private void showLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (loading) {
            mPageControl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int index;
        if (v == mTabClassic) {
            index = TAB_CLASSIC;
        } else if (v == mTabDynamic) {
            index = TAB_DYNAMIC;
        } else {
            index = TAB_NEW;
        }
        setTabSelect(index);
        if (mOnExpressionTabClickListener != null) {
            mOnExpressionTabClickListener.onExpressionTabClick(index);
        }
    }
}
