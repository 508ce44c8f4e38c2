/*
 * Shows cursor rows in a grid of three-by-three sized cells, each with an icon loaded through
 * Universal Image Loader and a title. initImageLoader points the shared loader at an unlimited
 * disc cache in the public ams directory. newView builds and tags a view holder, and bindView
 * reads the "icon_url" and "name" columns into it. A row with a null icon URL becomes an "add"
 * tile with fixed artwork.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.ImageLoaderHelper;
import cn.com.fetionyh.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AmsAdapter extends BaseSyncLoadAdapter {

    /**
     * Rebuilt on every bindView call, so it only holds the options of the most recent bind.
     */
    protected DisplayImageOptions options;
    private final GridView gridView;

    /* 初始化缓存路径 */
    @Override
    public void initImageLoader() {
        // The loader is a process-wide singleton, so any earlier configuration is destroyed first;
        // the new one with this adapter's disc cache can then take effect on init.
        mImageloader = ImageLoader.getInstance();

        if (mImageloader.isInited()) {
            mImageloader.destroy();
        }
        File file = PrinofenStore.getPublicDir(PrinofenStore.amsDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Images are cached without a size limit in the ams directory, under MD5-derived file
        // names, on top of the helper's base configuration.
        ImageLoaderConfiguration config = ImageLoaderHelper.createLoaderConfig(mContext).discCache(
                new UnlimitedDiscCache(file, new Md5FileNameGenerator())).build();
        mImageloader.init(config);
    }

    public AmsAdapter(Context context, Cursor cursor, GridView gv) {
        super(context, cursor);
        gridView = gv;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AmsViewHolder holder = (AmsViewHolder) view.getTag();
        String imageUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        String title = cursor.getString(cursor.getColumnIndex("name"));

        // Each cell is a third of the grid in each direction; a 900 wide by 1200 tall grid gives
        // cells 300 wide and 400 tall.
        int targetWidth = gridView.getHeight() / 3;
        int targetHeight = gridView.getWidth() / 3;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(targetHeight, targetWidth);
        holder.layoutView.setLayoutParams(params);

        // A null URL marks the add tile: the title becomes the add string, and the add drawable is
        // used as the empty-URI, failure and stub image, so the null URL still shows it.
        if (imageUrl == null) {
            holder.titleView.setText(R.string.activity_vientiane_add);
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.activity_ams_add_normal)
                .showImageOnFail(R.drawable.activity_ams_add_normal).showStubImage(R.drawable.activity_ams_add_normal)
                .extraForDownloader(false).build();
        }
        else {
            // Real icons are cached in memory and on disc, and show the default app icon if
            // loading fails.
            options = new DisplayImageOptions.Builder().cacheOnDisc()
                .cacheInMemory().showImageOnFail(R.drawable.ams_app_default).build();
            holder.titleView.setText(title);
        }
        
        // Load errors are swallowed here and logged only when logging is enabled.
        try {
            mImageloader.displayImage(imageUrl, holder.imageView, options);
        } catch (Exception e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable(getClass().getCanonicalName(), Exception.class.getSimpleName(),
                    e);
            }
        }
    }

    private final class AmsViewHolder {
        RelativeLayout layoutView;
        ImageView imageView;
        TextView titleView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates a cell and stores its holder as the plain tag that bindView casts back.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ams_gridview, null);
        AmsViewHolder holder = new AmsViewHolder();

        holder.imageView = (ImageView) view.findViewById(R.id.ams_grid_img);
        holder.titleView = (TextView) view.findViewById(R.id.ams_grid_title);
        holder.layoutView = (RelativeLayout) view.findViewById(R.id.item_ams_layout);
        view.setTag(holder);

        return view;
    }
    
    @Override
    public void closeCursor() {
        Cursor c = getCursor();
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }
}
