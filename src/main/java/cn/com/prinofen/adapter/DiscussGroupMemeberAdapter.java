/*
 * Shows the members of a discussion group in a grid, followed by one extra add cell. getView
 * builds a fresh view per position: positions inside the cursor become member cells through
 * newView and bindView, and the position equal to the cursor's count becomes the add cell through
 * newLastView and bindLastView. For a member, bindView picks a display name, then queries the
 * contacts table by user id. A hit supplies the URI and download flag for a PortraitRequest passed
 * to loadContactPhoto; a miss either downloads a portrait from the configured portrait server or,
 * for the signed-in account's own sid, shows the saved user portrait. Every cell sends clicks to
 * the hosting Activity.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.NoneScrollGridView;
import cn.com.fetionyh.R;

import java.io.File;
import java.net.URLEncoder;

/**
 * 讨论组成员adapter.
 *
 */
public class DiscussGroupMemeberAdapter extends BaseSyncLoadAdapter {

    private final NoneScrollGridView mGridView;
    /**
     * Mirrors the adapter's cursor for getCount and getView; changeCursor keeps it in step.
     */
    private Cursor mCursor;
    private final Context mContext;
    private final Handler mHandler;
    private final File mPortraitDir;
    private final PrinofenImageLoader mPrinofenImageloader;

    /**
     * 构造.
     */
    public DiscussGroupMemeberAdapter(Context context,
            NoneScrollGridView gridView, Cursor c) {
        super(context, c);
        mContext = context;
        mCursor = c;
        mGridView = gridView;
        mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
        // The context must be an Activity, and bindView further needs it to be a BaseActivity and
        // a View.OnClickListener.
        mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity) mContext)
                .getApplication());
        mHandler = new Handler();
    }

    @Override
    public int getCount() {
        // One extra cell follows the members for the add entry: 4 member rows give 5 cells.
        // mCursor must be non-null here.
        return mCursor.getCount() + 1;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // Refreshes the local copy so the add cell's position and getView follow the new cursor.
        mCursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (null != cursor) {
            MemberViewHolder holder = (MemberViewHolder) view.getTag();
            int needLoadImage = cursor.getInt(cursor.getColumnIndex("need_download_photo"));
            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            String nickName = cursor.getString(cursor
                    .getColumnIndex("nick_name"));
            String localName = cursor.getString(cursor
                    .getColumnIndex("local_name"));
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            // Display name prefers local_name, then nick_name, then sid; with all three empty it
            // stays null and the label shows nothing. An empty local_name with a non-empty
            // nick_name shows the nick_name.
            String name = null;
            if (!TextUtils.isEmpty(localName)) {
                name = localName;
            } else if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            } else if (!TextUtils.isEmpty(sid)) {
                name = sid;
            }
            holder.name.setText(name);
            // The cursor position on the layer lets a click be mapped back to its row; the add
            // cell stores -1001 there instead.
            holder.layer.setTag(R.id.cursor_position_tag,
                    cursor.getPosition());

            holder.layer.setOnClickListener((View.OnClickListener) mContext);
            holder.head.setTag(sid);
            // The current user's id decides the loader flag below: 6 when this member is the
            // current user, 0 otherwise.
            int mCurrentUserId = ((BaseActivity) mContext).getUserId(-1);
            File img = new File(mPortraitDir, userId + PrinofenStore.pngSuffix);
            // Fallback URI for the portrait request, replaced by the contact's stored uri when the
            // lookup finds the user.
            String uri = "sip:"+userId+"@im.example;p=13205";
            Cursor contactCursor = null;
            try {
                // A contacts query runs for every bound member cell, on the thread that calls
                // getView.
                contactCursor = mContext.getContentResolver().query(
                        ProviderUris.contactUri, new String[] { "uri", "need_download_photo" },
                        "user_id=?", new String[] { userId + "" }, null);
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    uri = contactCursor.getString(0);
                    needLoadImage = contactCursor.getInt(1);
                } else {
                    // Members missing from contacts take an early return that skips the portrait
                    // request. Concatenating "" turns a null account sid into the string "null",
                    // so the comparison cannot throw; a non-matching sid downloads a stranger
                    // portrait, a matching one shows the saved user file if it exists.
                    if (!(AccountSession.getSid() + "").equals(sid)) {
                        downloadStrangerPhoto(sid, String.valueOf(userId), holder.head);
                        return;
                    } else {
                        File file = PrinofenStore.UserPreferences.getUserFile();
                        AsyncImageLoader imageLoader = new AsyncImageLoader();
                        if (null != file && file.exists()) {
                            holder.head.setImageBitmap(imageLoader.loadFile(file));
                        }
                        return;
                    }
                }

            } finally {
                // Runs on the early returns too, so the contacts cursor is closed on every path.
                if (null != contactCursor) {
                    contactCursor.close();
                }
            }
            // img points at the portrait directory entry named by user id plus the png suffix.
            PrinofenImageLoader.PortraitRequest portraitRequest = new PrinofenImageLoader.PortraitRequest(
                    uri, userId, holder.head,
                    needLoadImage,
                    img, R.drawable.conversationlist_default_icon,
                    R.drawable.conversationlist_default_icon,
                    mCurrentUserId == userId ? 6 : 0);
            loadContactPhoto(portraitRequest);
        }
    }

    /**
     * Does nothing for an empty sid. Otherwise it builds a portrait URL from the configured
     * portrait-url base plus a fixed path, filling Uri from the sid, Size with 96 and c with the
     * URL-encoded credential, and hands it to AsyncImageLoader; only the image listener acts,
     * setting the bitmap on the view.
     */
    private void downloadStrangerPhoto(String userSid,
            String userLoginName, ImageView imageView) {
        if (!TextUtils.isEmpty(userSid)) {
            String url = String.format(
                    ServerConfig.getValue(mContext,AccountSession.getLoginName(),"portrait-url",
                                    null) + "hds/GetPortrait.aspx?"
                            + "Uri=%1$s&Size=%2$s&c=%3$s",
                    NetworkUtils.getUriFromSid(userSid), 96,
                    URLEncoder.encode(AccountSession.getCredential()));
            new AsyncImageLoader().loadUrl(
                    url,
                    imageView,
                    new AsyncImageLoader.Builder()
                            .setImageListener(
                                    new AsyncImageLoader.ImageListener() {
                                        @Override
                                        public void onImageLoaded(
                                                ImageView imageView,
                                                Bitmap bitmap) {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    })
                            .setLoadListener(
                                    new AsyncImageLoader.LoadListener() {
                                        @Override
                                        public void onLoaded(String url,
                                                Bitmap bitmap) {
                                        }
                                    }));
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_discussgroup_member, null);
        MemberViewHolder holder = new MemberViewHolder();
        holder.head = (ImageView) view
                .findViewById(R.id.imageview_dg_memberhead);
        holder.name = (TextView) view.findViewById(R.id.textview_dg_membername);
        holder.layer = view.findViewById(R.id.view_layer);
        // The holder also goes on the layer under viewholder_tag, so code holding only the clicked
        // layer can reach the cell's views.
        holder.layer.setTag(R.id.viewholder_tag, holder);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and each call inflates a fresh view. moveToPosition fails for the
        // position equal to the count, which yields the add cell; any other position outside the
        // cursor returns null.
        View viewToUse = null;
        if (mCursor.moveToPosition(position)) {
            viewToUse = newView(mContext, mCursor, parent);
            bindView(viewToUse, mContext, mCursor);
        } else if (position == mCursor.getCount()) {
            viewToUse = newLastView(mContext);
            bindLastView(viewToUse);
        }

        return viewToUse;
    }

    /**
     * 新建最后一个view，用于添加成员
     */
    public View newLastView(Context context) {
        // Same layout and holder wiring as newView, so the add cell matches member cells.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_discussgroup_member, null);
        MemberViewHolder holder = new MemberViewHolder();
        holder.head = (ImageView) view
                .findViewById(R.id.imageview_dg_memberhead);
        holder.name = (TextView) view.findViewById(R.id.textview_dg_membername);
        holder.layer = view.findViewById(R.id.view_layer);
        holder.layer.setTag(R.id.viewholder_tag, holder);
        view.setTag(holder);
        return view;
    }

    /**
     * 绑定view
     */
    public void bindLastView(View view) {
        MemberViewHolder holder = (MemberViewHolder) view.getTag();
        holder.head.setImageResource(R.drawable.activity_ams_add_normal);
        holder.name.setText("加好友");
        // -1001 marks the add cell, since positions stored by bindView come from a successful
        // moveToPosition and are never negative.
        holder.layer.setTag(R.id.cursor_position_tag, -1001);
        holder.layer.setOnClickListener((View.OnClickListener) mContext);
    }

    /**
     * 成员布局集合.
     *
     */
    public final class MemberViewHolder {
        public TextView name;

        public ImageView head;

        public View layer;
    }

    @Override
    public void closeCursor() {
        // Closes the base adapter's cursor, which matches mCursor after changeCursor; a null or
        // closed cursor is left alone.
        Cursor cursor = getCursor();
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
