/*
 * Supplies expression images to a grid from a list of strings set by setData. Types 0 and 1 treat
 * each string as an asset path decoded through a soft-reference cache, type 3 treats it as a file
 * path prefix and loads the .png beside it, and any other type shows only a backspace button.
 * getView reuses convertView with its ExpressionViewHolder, inflating one of two layouts by type
 * on first use. When the delete flag is on and the type is not 3, the last cell becomes the
 * backspace button.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;
import cn.com.fetionyh.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 飞信富媒体表情 适配器类
 */
public class PrinofenExpressionGridViewAdapter extends BaseAdapter {
    private final Activity mContext;
    private final int mExpressionType;
    private List<String> mExpressionSourceList;
    /**
     * Decoded asset drawables keyed by path; soft references let the garbage collector drop them
     * under memory pressure, and a cleared entry is decoded again.
     */
    private final HashMap<String, SoftReference<Drawable>> caches = new HashMap<String, SoftReference<Drawable>>();

    /**
     * 是否已经显示了删除表情的图片
     */
    private boolean mDeleteButtonVisiable;

    public PrinofenExpressionGridViewAdapter(Activity context, int type) {
        this.mContext = context;
        this.mExpressionType = type;
    }

    /**
     * 设置数据.
     *
     * @param list file's path.
     */
    public void setData(List<String> list) {
        this.mExpressionSourceList = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // mExpressionSourceList stays null until setData, so setData must come first.
        return mExpressionSourceList.size();
    }

    @Override
    public final Object getItem(int position) {
        return mExpressionSourceList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder holder;
        if (convertView == null) {
            holder = new ExpressionViewHolder();
            // Type 3 uses its own item layout and all other types share the static one; both must
            // hold the image and backspace ids.
            if (3 == this.mExpressionType) {
                convertView = LayoutInflater
                        .from(mContext)
                        .inflate(
                                R.layout.item_viewpager_dynamic_fetionexpression_item,
                                null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_viewpager_fetionexpression_item, null);
            }
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageview_smiley_image);
            holder.backspace = (ImageView) convertView
                    .findViewById(R.id.button_expression_backspace);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(mExpressionSourceList.get(position).toString())) {
            // 显示静态图图片内容
            if (0 == this.mExpressionType
                    || 1 == this.mExpressionType) {
                String item = mExpressionSourceList.get(position);
                try {
                    Drawable mDrawable;
                    // A hit needs both the map entry and a live referent. On a miss the asset is
                    // opened, decoded and closed in finally even if decoding throws, then cached.
                    if (caches.get(item) != null
                            && caches.get(item).get() != null) {
                        mDrawable = caches.get(item).get();
                    } else {
                        InputStream in = mContext.getAssets().open(item);
                        try {
                            mDrawable = Drawable.createFromStream(in, item);
                        } finally {
                            in.close();
                        }
                        caches.put(item, new SoftReference<Drawable>(mDrawable));
                    }
                    holder.image.setImageDrawable(mDrawable);
                } catch (IOException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable(getClass()
                                .getCanonicalName(), "IOException", e);
                    }
                }
                holder.backspace.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            } else if (3 == this.mExpressionType) {
                String item = mExpressionSourceList.get(position);
                try {
                    // ".png" is appended to the item and the file decoded on every bind, without
                    // the cache.
                    Drawable mDrawable = Drawable.createFromPath(item + ".png");
                    holder.image.setImageDrawable(mDrawable);
                    holder.backspace.setVisibility(View.GONE);
                } catch (Exception e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable(getClass()
                                .getCanonicalName(), "Exception", e);
                    }
                }
            } else {
                // Any type other than 0, 1 and 3 shows the backspace button instead of an image.
                holder.backspace.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // Empty items clear both images but leave visibility as the recycled view had it.
            holder.backspace.setImageDrawable(null);
            holder.image.setImageDrawable(null);
        }

        //当前显示最后一项，动画表情不显示删除按钮
        if (getCount() == position + 1 && mDeleteButtonVisiable
                && 3 != mExpressionType) {
            // With the flag set and a type other than 3, the last cell becomes the backspace
            // button: with 21 items, position 20 gets it.
            holder.backspace.setVisibility(View.VISIBLE);
            holder.backspace.setImageResource(R.drawable.expression_backspace_selector);
            holder.image.setVisibility(View.GONE);
            return convertView;
        }
        return convertView;
    }

    /**
     * 布局集合.
     */
    private final class ExpressionViewHolder {
        ImageView image;
        ImageView backspace;
    }

    public boolean isDeleteButtonVisiable() {
        return mDeleteButtonVisiable;
    }

    /**
     * 设置删除图标是否显示
     *
     * @param mDeleteButtonVisiable
     */
    public void setDeleteButtonVisiable(boolean mDeleteButtonVisiable) {
        // Does not call notifyDataSetChanged, so the change shows only when cells are next bound.
        this.mDeleteButtonVisiable = mDeleteButtonVisiable;
    }
}
