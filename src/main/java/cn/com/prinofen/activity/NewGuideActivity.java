/*
 * Shows a swipeable guide made of four full images with a page indicator under them. initViewPager
 * builds every page view up front, and GuideAdapter only adds and removes those prebuilt views in
 * the ViewPager. onPageSelected moves the indicator to the shown page. onDestroy empties the pager
 * and the view list.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.view.PageControlView;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.List;

/** 新引导 */
public class NewGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    // ============资源定义 start============

    private ViewPager           mViewPager;
    private PageControlView     mPageControl;
    private GuideAdapter        mViewAdapter;

    // 步骤图id
    private static final int[]  DEFAULT_PICS = new int[] { R.drawable.welcome_p1, R.drawable.welcome_p2,
            R.drawable.welcome_p3, R.drawable.welcome_p4 };

    // ============资源定义 end============

    // ============生命周期 start============

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_guide);
        setTitle(R.string.welcome_string);

        initViewPager();
    }

    // ============生命周期 end============

    /** 初始化ViewPager */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.nav_view);
        List<View> tViews = new ArrayList<View>();
        View tGuiderView;
        System.gc();

        // One inflated view per drawable, created eagerly; the adapter reuses these same instances
        // rather than inflating on demand.
        for (int i = 0; i < DEFAULT_PICS.length; i++) {
            tGuiderView = LayoutInflater.from(this).inflate(R.layout.item_new_guide_image, null);
            ImageView tImageView = (ImageView) tGuiderView.findViewById(R.id.new_guide_image);
            tImageView.setImageResource(DEFAULT_PICS[i]);
            tViews.add(tGuiderView);
        }

        mViewAdapter = new GuideAdapter(tViews);
        mViewPager.setAdapter(mViewAdapter);
        mViewPager.setOnPageChangeListener(this);
        mPageControl = (PageControlView) findViewById(R.id.newguide_page_control);
        // The indicator takes the unfocused and focused dot drawables, one dot per image, with the
        // first page marked at start.
        mPageControl.initImageSourceId(R.drawable.control_unfocus, R.drawable.control_focus);
        mPageControl.setCount(DEFAULT_PICS.length);
        mPageControl.snapCurrentIndex(0);
    }

    // 主引导多图显示 start
    final class GuideAdapter extends PagerAdapter {

        /**
         * The list built by initViewPager; releaseViews clears it, after which getCount returns 0.
         */
        private final List<View> views;

        public GuideAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public final void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public final Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Empties both the pager and the view list; called from onDestroy.
         */
        protected final void releaseViews() {
            if (mViewPager != null) {
                mViewPager.destroyDrawingCache();
                mViewPager.removeAllViews();
            }
            if (views != null) {
                views.clear();
            }
        }
    }

    // 主引导多图显示 end

    // ============OnPageChangeListener start============

    @Override
    public void onPageScrollStateChanged(int arg0) {
        mViewPager.getBottom();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator dot in step with the page the user swiped to.
        mPageControl.snapCurrentIndex(position);
    }

    // ============OnPageChangeListener end============

    // ============内存及作用域相关 start============

    @Override
    public void onBackPressed() {
        // finish() is called again after the default back handling.
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (mViewAdapter != null) {
            mViewAdapter.releaseViews();
        }
        System.gc();
        super.onDestroy();
    }

    // ============内存及作用域相关 end============

}
