/*
 * Binds a cursor of public-platform contacts that are not blocked, are friends and are not
 * recommended. Each row shows a name, a verified badge, an avatar, and a letter header above the
 * first row of each sort-key group. getFilter hands this adapter to a CursorFilter, and
 * runQueryOnBackgroundThread builds a LIKE query over the sort key, open sid and both names.
 * changeCursor tells the owning activity whether the result is empty. A content change either
 * re-runs the typed filter or, when there is no search text, schedules the activity's full query
 * 400 ms later, replacing any pending one so a burst of changes leads to one query. The context
 * must be a PublicPlatformShowActivity, because it is cast to one and called back.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.PublicPlatformShowActivity;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.net.URLEncoder;

public class PublicPlatformShowAdapter extends BasePubFriendAdapter {

    private static final String SORT_KEY = "sort_key";
    
    private final View.OnClickListener mOnClickListener;

    public CursorFilter mCursorFilter;

    public FilterQueryProvider mFilterQueryProvider;

    private String mSelection = null;

    private final String groupId = "-1";

    /**
     * A format template with three slots: URI, size and URL-encoded credential. The prefix comes
     * from the portrait-url server config value for the logged-in account.
     */
    private final String mPortraitUrl;

    private final File mPortraitDir;
    
    private EditText mSearchText;
    
    /**
     * A single task instance lets removeCallbacks cancel a pending refresh before a new one is
     * posted.
     */
    private final ContactQueryTask mTask = new ContactQueryTask();
    
    /**
     * Bound to the looper of the thread that builds the adapter, so the delayed query runs on that
     * thread.
     */
    private final Handler mRefreshHandler = new Handler();

    public PublicPlatformShowAdapter(Context context, Cursor c,
            PinnedHeaderListView listView, View.OnClickListener l) {
        super(context, c, listView, l);
        mContext = context;
        mPortraitUrl = ServerConfig.getValue(mContext,
                AccountSession.getLoginName(), "portrait-url", null)
                + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
        mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
        mOnClickListener = l;
        // The context is cast here, so building this adapter from any other context throws
        // ClassCastException.
        pfactivity = (PublicPlatformShowActivity) context;
        
    }

    private final Context mContext;
    
    private final PublicPlatformShowActivity pfactivity;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_public_platform, null);

        final PublicPlatformViewHolder holder = new PublicPlatformViewHolder();
        holder.alphaView = (TextView) view.findViewById(R.id.pubf_alpha_number);
        holder.feelView = (TextView) view.findViewById(R.id.pubfriend_tv_feel);
        holder.nameView = (TextView) view.findViewById(R.id.pubfriend_tv_name);
        holder.iconView = (ImageView) view.findViewById(R.id.pubfriend_icon);
        holder.verifyIconView = (ImageView) view.findViewById(R.id.verify_icon);
        holder.layerView = view.findViewById(R.id.view_layer);
        
        holder.layerView.setOnClickListener(mOnClickListener);
        
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        PublicPlatformViewHolder holder = (PublicPlatformViewHolder) view
                .getTag();

        int userId = cursor.getInt(cursor
                .getColumnIndex("user_id"));
        String nickName = cursor.getString(cursor
                .getColumnIndex("local_name"));

        // local_name wins when it is non-empty; otherwise nick_name is shown.
        if (TextUtils.isEmpty(nickName)) {
            nickName = cursor
                    .getString(cursor
                            .getColumnIndex("nick_name"));

        }

        final String uri = cursor
                .getString(cursor
                        .getColumnIndex("uri"));
        String sortKey = cursor.getString(cursor
                .getColumnIndex("sort_key"));
        // The base class's getAlpha turns the sort key into the header label that is compared with
        // the previous row below.
        sortKey = getAlpha(sortKey);
        final String verify = cursor.getString(cursor
                .getColumnIndex("verify"));
        holder.feelView.setVisibility(View.GONE);

        holder.nameView.setText(nickName);

        int openSid = cursor.getInt(cursor
                .getColumnIndex("open_sid"));
        int openShowId = cursor.getInt(cursor
                .getColumnIndex("open_show_id"));
        
        cursor.getInt(cursor
                .getColumnIndex("need_download_photo"));
        
        int portraitCrc = cursor.getInt(cursor
                .getColumnIndex("portrait_crc"));
        
        // The layer's listener and tags are set again on every bind, because a recycled row may
        // still hold another contact's sid, name, show id and user id.
        holder.layerView.setOnClickListener(mOnClickListener);
        holder.layerView.setTag(R.id.contact_sid_tag, openSid);
        holder.layerView.setTag(R.id.contact_name_tag, nickName);
        holder.layerView.setTag(R.id.contact_groupid_tag, openShowId);
        holder.layerView.setTag(R.id.contact_userid_tag, userId);
        
        view.setTag(R.id.conversation_message_category, 5);
        view.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_sid_tag, openSid);
        
        // The cache file is the open sid plus the JPEG suffix in the portrait directory. For
        // example, sid 42 gives 42 followed by the suffix.
        final File cacheImageFile = new File(mPortraitDir, openSid
                + PrinofenStore.jpgSuffix);
        
        String url = null;
        
        final File defalutImage;
        
        // without a portrait checksum the shared default avatar is shown
        if(0 != portraitCrc) {
            defalutImage = cacheImageFile;
        }else {
            
            defalutImage = new File(PrinofenStore
                    .getPublicDir(PrinofenStore.rootDir)
                    + "/pubimage/"
                    + "defalut_avatar.jpg");
        }
        
        // Without a credential no URL is built, so only a local image is tried.
        if(!TextUtils.isEmpty(AccountSession.getCredential())) {
            
            // For uri u and credential c, the URL is the template filled with Uri=u, Size=64 and c
            // set to the URL-encoded credential.
            url = String.format(mPortraitUrl, uri, "64",
                    URLEncoder.encode(AccountSession.getCredential()));
        }
            
        // A download happens only when a URL exists, the checksum is non-zero and no cached file
        // exists. Otherwise the local file, either the cached one or the shared default, is
        // loaded, with the platform icon as fallback.
        if(null == url) {
            
            loadLocalBitmap(defalutImage, holder.iconView, R.drawable.icon_publicplatform);
            
        }else if(cacheImageFile.exists() || portraitCrc == 0){        
            loadLocalBitmap(defalutImage, holder.iconView, R.drawable.icon_publicplatform);
        }else {
            
            // options is a base-class field rebuilt from itself with extraForDownloader(true), so
            // the setting stays for later binds as well.
            options = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .extraForDownloader(true)
            .build();
            
            loadPhoto(url, holder.iconView, options, defalutImage);
            
        }

        // The header decision moves the cursor back one row to read the previous sort key. The
        // first row has no previous row, so it always shows its header. For sort keys A, A, B,
        // headers show on rows 0 and 2. The cursor stays one row back, and nothing after this
        // reads it.
        String previousCharacter = null;
        boolean result = cursor.moveToPrevious();
        if (result) {
            String previousSortKey = cursor.getString(cursor
                    .getColumnIndex("sort_key"));
            previousCharacter = getAlpha(previousSortKey);
        }

        if (previousCharacter != null && previousCharacter.equals(sortKey)) {
            holder.alphaView.setVisibility(View.GONE);
            holder.alphaView.setText(null);
        } else {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(sortKey);
        }


        boolean is_verify = "1".equals(verify);
        if (is_verify) {
            holder.verifyIconView.setVisibility(View.VISIBLE);
        } else {
            holder.verifyIconView.setVisibility(View.GONE);
        }

    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns the cursor's toString, not a column value; a null cursor gives an empty string.
        return cursor == null ? "" : cursor
                .toString();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Each character c becomes c followed by %. Input ab yields LIKE '%a%b%', which matches
        // those letters in order with anything between them.
        if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
            final char[] c = constraint.toString().toCharArray();
            final StringBuffer sb = new StringBuffer();
            for (char d : c) {
                // quotes are doubled so the input stays inside the SQL literal
                sb.append(d == '\'' ? "''%" : d + "%");
            }
            // mSelection keeps the last search clause for getSelection. It is not cleared when the
            // constraint is empty.
            mSelection = "sort_key"
                    + " LIKE '%"
                    + sb
                    + "' or "
                    + "open_sid"
                    + " LIKE '%"
                    + sb
                    + "' or "
                    + "nick_name"
                    + " LIKE '%"
                    + sb
                    + "' or "
                    + "local_name"
                    + " LIKE '%" + sb + "'";

           // The OR group is wrapped in parentheses so the three flag conditions apply to all four
           // alternatives.
           return mContext
                    .getContentResolver()
                    .query(ProviderUris.publicPlatformUri,
                            null,
                            "is_blocked"
                                    + "=0 and " + "is_friend"
                                    + "=1 and " + "is_recommend"
                                    + "=0 and (" + mSelection + ")",
                            null, null);
        } else {

            return mContext.getContentResolver().query(ProviderUris.publicPlatformUri, null,
                    "is_blocked" + "=0 and "
                            + "is_friend" + "=1 and "
                            + "is_recommend" + "=0",
                    null, null);

        }

    }

    public String getSelection() {
        return mSelection;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards.
        if (mCursorFilter == null)
            mCursorFilter = new CursorFilter(this);
        return mCursorFilter;
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // A null cursor is ignored, so the old cursor and the activity's empty flag both stay.
        // Otherwise the activity is told whether the new result is empty before the swap.
        if (cursor != null) {

            if (cursor.getCount() <= 0) {
                pfactivity.setSearchContactList(true);
            } else {
                pfactivity.setSearchContactList(false);
            }
            super.changeCursor(cursor);
        }
    }
    
    @Override
    protected void onContentChanged() {
        
        // With no search box attached, or with an empty query, a change schedules the delayed full
        // query instead of filtering.
        if(null == mSearchText){
            
            mRefreshHandler.removeCallbacks(mTask);
            mRefreshHandler.postDelayed(mTask, 400);
            
        }else{
            final String prefix = mSearchText.getText().toString();
            if(!TextUtils.isEmpty(prefix)){
                // Filter.filter runs asynchronously, so the count checked next belongs to the
                // cursor that is already attached, not to the filter's result.
                getFilter().filter(prefix);
                final Cursor cursor = getCursor();
                if(null == cursor || 0 == getCount()){
                    pfactivity.setSearchContactList(true);
                }else{
                    pfactivity.setSearchContactList(false);
                }
            }else{
                mRefreshHandler.removeCallbacks(mTask);
                mRefreshHandler.postDelayed(mTask, 400);
            }
        }
        
    }
    
    /**
     * Must be attached before content changes for the filter path in onContentChanged to be used.
     */
    public void setSearchText(EditText searchText){
        mSearchText = searchText;
    }
    
    @Override
    public void closeCursor() {
        // Closes the current cursor only if there is one and it is still open, so a repeated call
        // does nothing.
        final Cursor cursor = getCursor();
        if(null != cursor && !cursor.isClosed()){
            cursor.close();
        }
    }
    
    /**
     * Asks the activity to query again with the same three-flag condition that
     * runQueryOnBackgroundThread uses when there is no constraint.
     */
    private final class ContactQueryTask implements Runnable{

        @Override
        public final void run() {
            pfactivity.startQueryContact(ProviderUris.publicPlatformUri, "is_blocked"+"=0 and "+"is_friend"+"=1 and "+"is_recommend"+"=0", null);
        }
        
    }

    private static final class PublicPlatformViewHolder {
        public TextView alphaView;

        public TextView nameView;

        public TextView feelView;

        public ImageView iconView;

        public ImageView verifyIconView;
        
        public View layerView;
    }

}
