/*
 * Draws a row of page-indicator dots as ImageViews inside this LinearLayout. The gap and dot size
 * come from the styled attributes or from setters. Callers set the page count and the two image
 * resource IDs, then call snapCurrentIndex, which clears and rebuilds every child view on each
 * call. Pages are shown in groups of 30 dots, with the focused dot found from the index modulo 30.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.ResourceIds;

/**
 * @类名 PageControlView.java
 * @包名 cn.com.prinofen.view
 */
public class PageControlView extends LinearLayout {

    /**
     * Horizontal margin in pixels, applied to both the left and right of every dot; 0 leaves the
     * margins unset.
     */
    private int mGap = 0;

    private int mCount;

    /**
     * Width and height of each dot in pixels; each dot also gets layout weight 1.0.
     */
    private int mSize = 0;

    /**
     * -1 marks the image as not yet set, which snapCurrentIndex rejects unless mHideView is true.
     */
    private int mNormlImage = -1;

    private int mFocusImage = -1;

    /**
     * When true, dots are still laid out but get no image, and the image-ID check is skipped.
     */
    private boolean mHideView = false;

    private Context mContext;

    private static final int DEAULT_MAX_PAGESIZE = 30;

    public PageControlView(Context context) {
	super(context);
	init(context);
    }

    public PageControlView(Context context, AttributeSet attrs, int gap) {
	super(context, attrs);
	init(context);
	mGap = gap;
    }

    public PageControlView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Index 0 is the gap and index 1 the size; both are dimensions in pixels, truncated by the int
	// cast.
	TypedArray types = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PageControlView);
	mGap = (int) types.getDimension(0, 0);
	mSize = (int) types.getDimension(1, 0);
	types.recycle();
	init(context);
    }

    /**
     * 当用pagecontrol只是解释的作为说明使用时，同时不需要初始化图片资源文件
     * 
     * @param hide
     *            true 使用文本说明
     */
    public void hideTipView(boolean hide) {
	mHideView = hide;
    }

    /**
     * 获取所有页数
     * 
     * @return 返回所有页数
     */
    public int getCount() {
	return mCount;
    }

    /**
     * 设置总页数
     * 
     * @param count
     *            总页数
     */
    public void setCount(int count) {
	mCount = count;
    }

    /**
     * 初始化图片资源文件
     * 
     * @param id
     *            正常状态下的图片资源文件
     * @param focusId
     *            选定状态下的图片资源文件
     */
    public void initImageSourceId(int id, int focusId) {
	mNormlImage = id;
	mFocusImage = focusId;
    }

    public void setCount(int total, int index) {
	mCount = total;
    }

    /**
     * Takes effect only at the next snapCurrentIndex, because margins are applied when the dots
     * are rebuilt.
     */
    public void setGap(int gap) {
	mGap = gap;
    }

    /**
     * 汇报当前到第几个index
     * 
     * @param index
     *            页数(0...n)
     */
    public void snapCurrentIndex(int index) {
	// Throws an unchecked exception before touching any views, so the old dots stay in place.
	if (!mHideView && (mNormlImage == -1 || mFocusImage == -1)) {
	    ImageSourceException imageSourceException = new ImageSourceException("plase init  image source id ..");
	    throw imageSourceException;
	}
	generatePageControl(index);
    }

    private void init(Context context) {
	mContext = context;
    }

    /**
     * 根据页数，以及当前焦距位置处理所有组件
     * 
     * @param index
     *            当前焦距位置(0...n)
     */
    private void generatePageControl(final int index) {
	// Without this, every call would append another full row of dots.
	this.removeAllViews();
	// Beyond 30 pages the selected dot is index mod 30. E.g. 65 pages at index 62: 62 / 30 ==
	// 65 / 30 == 2, so 65 % 30 = 5 dots are built and dot 62 % 30 = 2 is focused.
	if (mCount > DEAULT_MAX_PAGESIZE) {
	    if (index / DEAULT_MAX_PAGESIZE == mCount / DEAULT_MAX_PAGESIZE) {
		for (int i = 0; i < mCount % DEAULT_MAX_PAGESIZE; i++) {
		    ImageView imageView = new ImageView(mContext);
		    LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
		    if (mGap != 0) {
			params.setMargins(mGap, 0, mGap, 0);
		    }
		    imageView.setLayoutParams(params);
		    int tempIndex = index;
		    if (tempIndex >= DEAULT_MAX_PAGESIZE) {
			tempIndex = tempIndex % DEAULT_MAX_PAGESIZE;
		    }
		    if (!mHideView) {
			if (tempIndex == i) {
			    imageView.setImageResource(mFocusImage);
			} else {
			    imageView.setImageResource(mNormlImage);
			}
		    }
		    this.addView(imageView);
		}
	    } else {
		// The index lies in an earlier group, so a full 30 dots are built. For 65 pages at index
		// 35: 35 / 30 = 1 differs from 2, so dot 35 % 30 = 5 is focused. With 60 pages, index 59
		// also lands here, since 59 / 30 = 1 differs from 60 / 30 = 2.
		for (int i = 0; i < DEAULT_MAX_PAGESIZE; i++) {
		    ImageView imageView = new ImageView(mContext);
		    LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
		    if (mGap != 0) {
			params.setMargins(mGap, 0, mGap, 0);
		    }
		    imageView.setLayoutParams(params);
		    int tempIndex = index;
		    if (tempIndex >= DEAULT_MAX_PAGESIZE) {
			tempIndex = tempIndex % DEAULT_MAX_PAGESIZE;
		    }
		    if (!mHideView) {
			if (tempIndex == i) {
			    imageView.setImageResource(mFocusImage);
			} else {
			    imageView.setImageResource(mNormlImage);
			}
		    }
		    this.addView(imageView);
		}
	    }
	} else {
	    // 30 pages or fewer give one dot per page, matched to the index directly. A count of 0
	    // leaves the view empty, and an index past the end, such as 10 with 5 pages, focuses no
	    // dot.
	    for (int i = 0; i < mCount; i++) {
		ImageView imageView = new ImageView(mContext);
		LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
		if (mGap != 0) {
		    params.setMargins(mGap, 0, mGap, 0);
		}
		imageView.setLayoutParams(params);
		if (!mHideView) {
		    if (index == i) {
			imageView.setImageResource(mFocusImage);
		    } else {
			imageView.setImageResource(mNormlImage);
		    }
		}
		this.addView(imageView);
	    }
	}
    }

    /**
     * Unchecked, so callers need no throws clause. It logs only when PrinofenLog is enabled.
     */
    private final class ImageSourceException extends NullPointerException {
	private static final long serialVersionUID = 1L;

	public ImageSourceException(String message) {
	    if (PrinofenLog.enabled) {
		PrinofenLog.error("exception", "class name:" + getClass().getName() + "  method is " + " snapCurrentIndex()...\n exception message is :" + message);
	    }
	}
    }
}
