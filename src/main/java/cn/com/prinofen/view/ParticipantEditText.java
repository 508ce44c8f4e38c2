/*
 * An EditText that shows each recipient name as a capsule image, folds into a one-line summary
 * when it loses focus, opens back up on the first tap and deletes the capsule under later taps.
 * setUserName appends one capsule span per name to the shared builder mTempSpannableStringBuilder
 * and shows it. oneLineView swaps the text for a joined summary, and expand puts the builder back.
 * A deleting tap removes the same index from the id list, the name list and the span set, so all
 * three must stay aligned by position. mExraMode records whether the view is expanded.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.fetionyh.R;

import java.util.ArrayList;

/**
 * 定制发送短信EditText
 */
public class ParticipantEditText extends EditText {

    //能展示的满1行的最大长度
    private static final int MAX_NAME_LENGTH = 20;

    // 默认发送人列表
    private ArrayList<Integer> mTargets;

    // 省略号
    private final String fEllipsis = "\u2026";

    // 默认短信接收人列表
    private ArrayList<String> mTargetNames;

    // 增加生成了新的spannable
    private SpannableStringBuilder mTempSpannableStringBuilder;

    // 传入的上下文句柄
    private final Context mContext;

    /**
     * Used as the Annotation key on every name span built in setUserName; the annotation value is
     * empty.
     */
    private static final String KEY = "userid";

    /**
     * Set by a deleting tap so that the next onScrollChanged puts the scroll back to where it was
     * before the text changed.
     */
    private boolean mActionUp;

    // 设置的成员数目发生变化的侦听器
    private ParticipantCountListener mParticipantCountChangeListener;


    /**
     * Called only after a tap has removed a capsule, so the owner can re-read the recipient count.
     */
    public interface ParticipantCountListener
    {
        void updateCount();
    }

    // 设置成员个数变化的监听回调
    public void setParticipantCountChangeListener(
            ParticipantCountListener mParticipantCountChangeListener)
    {
        this.mParticipantCountChangeListener = mParticipantCountChangeListener;
    }


    /**
     * Both lists start empty; mContext is kept because every CapsuleSpan inflates its layout from
     * it.
     */
    public ParticipantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTargets = new ArrayList<Integer>();
        mTargetNames = new ArrayList<String>();
        mTempSpannableStringBuilder = new SpannableStringBuilder();
        mContext = context;
    }

    /** Item高度比例 */
    private int mItemHeightScale;

    /**
     * Passed straight to setMaxHeight in expand, so it is a height in pixels.
     */
    public void setItemScalHeight(int mItemHeightScale) {
        this.mItemHeightScale = mItemHeightScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // super runs first so normal focus and cursor handling still happens; returning true
        // consumes every event type.
        super.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // While expanded, a tap tries to delete a capsule; otherwise the first tap only
            // expands the view.
            if (mExraMode) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                deleteTouchedCapsule(x, y);
                mActionUp = true;
            } else {
                expand();
                mExraMode = true;
            }
            break;
        }
        return true;
    }

    public void expand() {
        setMaxHeight(mItemHeightScale);
        setText(mTempSpannableStringBuilder);
    }

    /** {@inheritDoc} */
    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz,
            int oldVert) {

        // Only the first scroll change after a deleting tap is reverted; the flag is cleared at
        // once.
        if (mActionUp) {
            mActionUp = false;
            scrollTo(oldHoriz, oldVert);
        }
    }

    /**
     * 清除所有span
     */
    public void clearSpannable() {

        // The shown text stays the same until setText or expand runs; setUserName appends to this
        // builder, so it needs clearing before a second call or the old capsules stay.
        mTempSpannableStringBuilder.clear();
    }

    /** 展示1行 */
    public void oneLineView() {

        // With no names the text is left as it is.
        if (mTargetNames.size() > 0) {

            setMaxLines(1);

            String name = mTargetNames.get(0);
            // Reset on each call so the "等N人" suffix does not pile up.
            mExtra_string = "";

            for (int h = 1; h < mTargetNames.size(); h++) {

                // Null names after the first are skipped, and a blank first name becomes 未命名 only
                // when a later non-null name is joined to it.
                if (mTargetNames.get(h) != null) {

                    if (name.equals("")) {
                        name = "未命名";
                    }

                    name = name + ";" + mTargetNames.get(h);
                }
            }

            PrinofenLog.debug("devuser", "name.length()==" + name.length());
            // For example "Alice;Bob" (9 chars) is shown whole, while a 30-char join of 4 names
            // shows its first 20 chars plus "…等4人"; the count includes null entries.
            if (name.length() > MAX_NAME_LENGTH) {
                mExtra_string = mExtra_string + fEllipsis + "等"
                        + mTargetNames.size() + "人";
                setText(name.subSequence(0, MAX_NAME_LENGTH) + mExtra_string);
            } else {
                setText(name);
            }

        }
    }

    /** 点击后是否处于展开状态 */
    private boolean mExraMode = false;

    /**
     * Per instance, like mExraMode, so each view keeps its own summary suffix.
     */
    private String mExtra_string = "";

    /** {@inheritDoc} */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        //焦点发生变化,1行最末显示"等N人”
        if (focused == false) {
            // Losing focus collapses the view and clears the mode, so the next tap expands instead
            // of deleting.
            oneLineView();
            mExraMode = false;
        }

        if (PrinofenLog.enabled) {
            PrinofenLog.debug("prinofen", "onFocusChanged() focused = " + focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    // x,y 为触摸点相对于控件的坐标
    private void deleteTouchedCapsule(int x, int y) {

        // Recorded on every tap while expanded, whether or not a capsule is then removed.
        ActionStatistics.record(414010022);

        // Maps the touch to a position along the text as if all lines were laid end to end, e.g.
        // with a layout width of 600 a tap at x=50 on the second line gives 650.
        int absX = getAbsoluteX(x - getCompoundPaddingLeft() + getScrollX(), y);
        // Re-reads the live editable so the builder that expand restores later already reflects
        // this deletion.
        mTempSpannableStringBuilder = (SpannableStringBuilder) getText();

        CapsuleSpan[] image = mTempSpannableStringBuilder.getSpans(0, length(),
                CapsuleSpan.class);

        // 判断是否在区域内
        int width = 0;

        int index = -1;

        // Walks the capsules left to right, adding up their widths into running right edges that
        // wrap at line ends; index i must match the list index.
        for (int i = 0; i < image.length; i++) {

            width += image[i].getDrawable().getIntrinsicWidth();

            int right = getRight(image[i].getDrawable().getIntrinsicWidth(),
                    width);
            width = right;

            // The hit zone runs from 40 px left of a capsule's right edge to 10 px past it; a
            // right edge of 250 accepts absX from 211 to 259.
            if ((right - 40) < absX && absX < (right + 10)) {

                int delStart = mTempSpannableStringBuilder
                        .getSpanStart(image[i]);
                int delEnd = mTempSpannableStringBuilder.getSpanEnd(image[i]);

                getText().delete(delStart, delEnd);
                index = i;
                break;
            }
        }

        // Ids, names and span are removed at the same index to keep them aligned, and the listener
        // fires only when a capsule was hit.
        if (index != -1) {
            // 删除index

            mTargets.remove(index);
            mTargetNames.remove(index);
            mTempSpannableStringBuilder.removeSpan(image[index]);

            if (mParticipantCountChangeListener != null)
            {
                mParticipantCountChangeListener.updateCount();
            }
        }
    }

    /**
     * Returns -1 when no layout has been built yet.
     */
    private int getAbsoluteX(int px, int py) {

        int line = 0;

        // Turns the view y into layout coordinates by removing top padding and adding the vertical
        // scroll.
        int new_y = py - getExtendedPaddingTop() + getScrollY();

        Layout layout = getLayout();

        if (layout == null)
            return -1;

        line = layout.getLineForVertical(new_y);

        return (px + (line * layout.getWidth()));
    }

    /**
     * If the capsule's right edge passes the end of the line its left edge lies on, it is moved to
     * the start of the next line. With width 600 and three 250-px capsules, the third gets right
     * 850 rather than 750.
     */
    private int getRight(int width, int right) {

        int line = getLine(width, right);

        int total = line * getLayout().getWidth();

        if (right > total) {
            right = width + total;
        }

        return right;
    }

    /**
     * Returns the 1-based line on which the capsule's left edge (right minus width) falls,
     * counting whole layout widths.
     */
    private int getLine(int width, int right) {

        int line = 1;

        int perWidth = getLayout().getWidth();

        right = right - width;

        while (right > (perWidth * line)) {
            line += 1;
        }

        return line;
    }

    /**
     * The text stays the name itself but is drawn as a capsule image spanning all of it; the
     * Annotation gets key as its value and value as its key.
     */
    private CharSequence toDrawableSpan(CharSequence source, String value,
            String key) {
        SpannableString string = new SpannableString(source);
        string.setSpan(new Annotation(value, key), 0, string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String mDataString = string.toString();

            CapsuleSpan imageSpan = new CapsuleSpan(mContext, mDataString);

        string.setSpan(imageSpan, 0, mDataString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * CapsuleSpan
     */
    private class CapsuleSpan extends DynamicDrawableSpan {

        private final Resources resources;

        private final LinearLayout capsuleView;

        public CapsuleSpan(Context context, String name) {

            // ALIGN_BOTTOM lines the capsule image up with the bottom of the text line.
            super(DynamicDrawableSpan.ALIGN_BOTTOM);

            resources = context.getResources();
            LayoutInflater inflater = LayoutInflater.from(context);

            capsuleView = (LinearLayout) inflater.inflate(
                    R.layout.participant_item, null);

            TextView leftTextView = (TextView) capsuleView
                    .findViewById(R.id.capsule_left);

            leftTextView.setText(name);

            // Needed so getDrawingCache in getDrawable can return a bitmap of the inflated layout.
            capsuleView.setDrawingCacheEnabled(true);

        }

        /** {@inheritDoc} */
        @Override
        public Drawable getDrawable() {

            // Measured with no limits in either direction so the capsule takes its natural size;
            // layout must run before the cache is read.
            final int widthSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);

            capsuleView.measure(widthSpec, widthSpec);

            int width = capsuleView.getMeasuredWidth();
            int height = capsuleView.getMeasuredHeight();

            capsuleView.layout(0, 0, width, height);

            Bitmap result = capsuleView.getDrawingCache();

            BitmapDrawable d = new BitmapDrawable(resources,result);

            // Bounds equal the bitmap size, which sets the span's width; deleteTouchedCapsule also
            // uses this intrinsic width for hit testing.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }

    /**
     * 更新接收对象的id
     * 
     * @param mtargets
     *              用户id列表
     */
    public void updateTargets(ArrayList<Integer> mtargets) {

        // The caller's list is kept, not copied, so deletions by touch also remove ids from it;
        // its order must match the names passed to setUserName.
        mTargets = mtargets;
    }

    /**
     * 设置接收用户的名字
     * 
     * @param userNames
     *              用户名字列表
     */
    public void setUserName(ArrayList<String> userNames) {

        // Kept by reference as well, so touch deletions change the caller's name list.
        mTargetNames = userNames;

        for (int i = 0; i < userNames.size(); i++) {

            String mTitle = userNames.get(i);

            mTempSpannableStringBuilder.append(toDrawableSpan(mTitle, KEY, ""));
        }

        setText(mTempSpannableStringBuilder);
    }

    /**
     * 获取接收对象的id列表
     */
    public ArrayList<Integer> getTargetContacts() {
        // Returns the live list that touch deletions change.
        return mTargets;
    }
}
