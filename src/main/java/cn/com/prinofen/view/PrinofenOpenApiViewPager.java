/*
 * Hosts a panel of ability pages in a ViewPager, with a PageControlView of dots plus an expression
 * pager and an audio-to-text layout, all taken from one inflated layout. Page selection updates
 * both the dots and the adapter's current page. The adapter reports item clicks back to this view,
 * which swaps the pager root for the expression or audio-to-text panel and then forwards the type
 * to an outside listener. The view also keeps a duplicate-free list of ability ints and passes a
 * captured file through to the adapter.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开放能力面板的ViewPager
 */
public class PrinofenOpenApiViewPager extends FrameLayout implements PrinofenOpenApiViewPagerAdapter.OpenApiItemClickListener {

    /**
     * 通用能力
     */
    public static final int ALL = -1;
    /**
     * 彩信表情
     */
    public static final int EXPRESS = 0;
    /**
     * 图像
     */
    public static final int IMAGE = 1;
    /**
     * 摄像
     */
    public static final int CAMERA = 2;
    /**
     * 圣经
     */
    public static final int SMS_BIBLE = 3;
    /**
     * 地图
     */
    public static final int MAP = 4;
    /**
     * 语音转文字
     */
    public static final int VOICE_CONVER = 5;
    /**
     * 开放能力
     */
    public static final int OPEN_API_ADD = 6;
    private Context mContext;
    private View mViewPagerRoot;
    private ViewPager mViewPager;
    private PageControlView mPageControlView;
    /**
     * Ability type ints; addAbility keeps them unique, and getAbilities hands out this same live
     * list.
     */
    private final List<Integer> mAbilities = new ArrayList<Integer>();
    private OnOpenApiItemClickListener mOnOpenApiItemClickListener;
    private PrinofenExpressionViewPager mPrinofenExpressionViewPager;
    private PrinofenAudioToTextViewLayout mPrinofenAudioToTextViewLayout;

    /**
     * Casts the adapter to PrinofenOpenApiViewPagerAdapter, so any other adapter type fails at
     * page selection.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
	@Override
	public void onPageSelected(int index) {
	    mPageControlView.snapCurrentIndex(index);
	    ((PrinofenOpenApiViewPagerAdapter) mViewPager.getAdapter()).setCurrentPage(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
    }

    public PrinofenOpenApiViewPager(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    public PrinofenOpenApiViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public PrinofenOpenApiViewPager(Context context) {
	super(context);
	init(context);
    }

    /**
     * The layout is inflated with no parent and then added as a child of this FrameLayout.
     */
    private void init(Context context) {
	mContext = context;
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View rootView = inflater.inflate(R.layout.prinofen_openapi_view_pager, null);
	mViewPagerRoot = rootView.findViewById(R.id.viewpager_openapi_root);
	mViewPager = (ViewPager) mViewPagerRoot.findViewById(R.id.openapi_viewpager);
	mViewPager.setOnPageChangeListener(new PageChangeListener());
	mPageControlView = (PageControlView) mViewPagerRoot.findViewById(R.id.openapi_view_pagecontrol);
	// Image IDs are set here, before any snapCurrentIndex call, so the dots never throw for
	// missing images.
	mPageControlView.initImageSourceId(R.drawable.pagecontrol_dot_unselect, R.drawable.pagecontrol_dot_select);
	mPrinofenExpressionViewPager = (PrinofenExpressionViewPager) rootView.findViewById(R.id.layout_expression_view_pager);
	mPrinofenAudioToTextViewLayout = (PrinofenAudioToTextViewLayout) rootView.findViewById(R.id.layout_audio_to_text);
	addView(rootView);
    }

    public PrinofenExpressionViewPager getPrinofenExpressionViewPager() {
	return mPrinofenExpressionViewPager;
    }

    public PrinofenAudioToTextViewLayout getPrinofenAudioToTextViewLayout() {
	return mPrinofenAudioToTextViewLayout;
    }

    /**
     * 设置适配器
     * 
     * @param adapter
     *            适配器
     */
    public void setViewPagerAdapter(PrinofenOpenApiViewPagerAdapter adapter) {
	if (adapter != null) {
	    // Keeps two pages on each side of the current one alive.
	    mViewPager.setOffscreenPageLimit(2);
	    mViewPager.setAdapter(adapter);
	    int count = adapter.getCount();
	    // With one page or none, the dots are hidden and never built; otherwise they start focused
	    // on page 0.
	    if (count <= 1) {
		mPageControlView.setVisibility(View.GONE);
	    } else {
		mPageControlView.setVisibility(View.VISIBLE);
		mPageControlView.setCount(count);
		mPageControlView.snapCurrentIndex(0);
	    }
	}
	if (adapter != null) {
	    mViewPager.setAdapter(adapter);
	    // Registers this view, so the adapter's item clicks arrive in onOpenApiItemClick.
	    adapter.setItemClickListener(this);
	}
    }

    public PrinofenOpenApiViewPagerAdapter getAdapter() {
	return (PrinofenOpenApiViewPagerAdapter) mViewPager.getAdapter();
    }

    @Override
    public void setVisibility(int visibility) {
	// Changes only the inflated pager root; the FrameLayout's own visibility stays as it is.
	mViewPagerRoot.setVisibility(visibility);
    }

    @Override
    public void onOpenApiItemClick(int type) {
	switch (type) {
	case EXPRESS:
	    // 显示表情面板的时候要隐藏开放能力面板
	    mViewPagerRoot.setVisibility(View.GONE);
	    mPrinofenExpressionViewPager.setVisibility(View.VISIBLE);
	    break;
	case VOICE_CONVER:
	    // 语音转文字
	    ActionStatistics.record(407010008);
	    // Without a network it only shows a toast, but the break exits the switch, so the outside
	    // listener is still told of the click.
	    if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
		ToastHelper.makeToast(mContext.getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
		break;
	    }
	    // Listening is started before the panels are swapped.
	    mPrinofenAudioToTextViewLayout.kedaStartListening();
	    mViewPagerRoot.setVisibility(GONE);
	    mPrinofenAudioToTextViewLayout.setVisibility(VISIBLE);
	    break;
	default:
	    break;
	}

	// Runs for every type, including those handled above and unknown ones.
	if (mOnOpenApiItemClickListener != null) {
	    mOnOpenApiItemClickListener.onOpenApiItemClick(type);
	}
    }

    public interface OnOpenApiItemClickListener {
	public void onOpenApiItemClick(int type);
    }

    public void setCameraPicture(File file) {
	// Ignored while no adapter is set.
	if (mViewPager.getAdapter() != null) {
	    ((PrinofenOpenApiViewPagerAdapter) mViewPager.getAdapter()).captureFile = file;
	}
    }

    public File getCameraPicture() {
	// Returns null when no adapter is set.
	if (mViewPager.getAdapter() == null) {
	    return null;
	} else {
	    return ((PrinofenOpenApiViewPagerAdapter) mViewPager.getAdapter()).captureFile;
	}
    }

    public void setSmsBibleUpdateFlag(String[] updateFlags) {
	if (mViewPager.getAdapter() != null) {
	    mViewPager.getAdapter();
	    // Calls a static setter on the adapter class, and only once an adapter is set.
	    PrinofenOpenApiViewPagerAdapter.setUpdateFlag(updateFlags);
	}
    }

    public void setOnOpenApiItemClickListener(OnOpenApiItemClickListener listener) {
	mOnOpenApiItemClickListener = listener;
    }

    public List<Integer> getAbilities() {
	return mAbilities;
    }

    public void addAbility(int ability) {
	if (!mAbilities.contains(ability)) {
	    mAbilities.add(ability);
	}
    }

    public boolean containsAbility(int ability) {
	return mAbilities.contains(ability);
    }

    public void removeAllAbility() {
	mAbilities.clear();
    }

    public void removeAbility(int ability) {
	// Boxing to Integer makes List.remove(Object) run, removing the value rather than the element
	// at that index.
	mAbilities.remove(Integer.valueOf(ability));
    }
}
