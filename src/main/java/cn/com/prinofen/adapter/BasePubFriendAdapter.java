/*
 * Abstract cursor adapter for public-account lists in a PinnedHeaderListView, sectioned by the
 * first letter of "sort_key". It keeps the same getAlpha normalisation, extras-based
 * ContactsSectionIndexer and pinned-header logic as the contact adapter, plus image options with a
 * public-platform fallback icon. It also writes the base adapter's cached user-id sets back to the
 * public platform table in synDB before destory notifies observers.
 */
package cn.com.prinofen.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.ContactsSectionIndexer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.regex.Pattern;

public abstract class BasePubFriendAdapter extends BaseSyncLoadAdapter implements SectionIndexer, PinnedHeaderListView.a {

    private static final String TAG = "BasePubFriendAdapter";

    private ContactsSectionIndexer mIndexer;
    private final PinnedHeaderListView mPubfriendListView;
    /**
     * Shared by every row: images are cached in memory and on disc, and the public-platform icon
     * shows when a load fails.
     */
    protected DisplayImageOptions options;

    public BasePubFriendAdapter(Context context, Cursor cursor, PinnedHeaderListView pubfriendListView,
            View.OnClickListener clickListener) {
        super(context, cursor, pubfriendListView);
        this.mPubfriendListView = pubfriendListView;
        options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
            .showImageOnFail(R.drawable.icon_publicplatform).build();
    }

    @Override
    public int getPinnedHeaderState(int position) {
        Cursor cursor = super.getCursor();
        if (cursor == null) {
            return 0;
        }
        String curLetter = null;
        String nextLetter = null;
        if (cursor.moveToPosition(position - 1)) {
            curLetter = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        if (cursor.moveToNext()) {
            nextLetter = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        if (position >= mPubfriendListView.getHeaderViewsCount()) {
            if (!TextUtils.equals(curLetter, nextLetter)) {
                return 2;
            }
            else {
                return 1;
            }
        }
        else {
            return 0;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        BasePubFriendViewHolder headerViewHolder = (BasePubFriendViewHolder) header.getTag();
        if (headerViewHolder == null) {
            headerViewHolder = new BasePubFriendViewHolder();
            headerViewHolder.headerTextView = (TextView) header.findViewById(R.id.header_text);
            header.setTag(headerViewHolder);
        }
        position -= mPubfriendListView.getHeaderViewsCount();
        Cursor cursor = super.getCursor();
        if (cursor.moveToPosition(position)) {
            String alphaBet = cursor.getString(cursor.getColumnIndex("sort_key"));
            headerViewHolder.headerTextView.setText(getAlpha(alphaBet));
        }
    }

    @Override
    public Object[] getSections() {
        return mIndexer == null ? new String[] {
            " "
        } : mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    public int getPositionForSection(String sections) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(sections);
    }

    /**
     * Because of operator precedence this is true whenever the position maps to a section whose
     * label is non-null, not only at a section's first row.
     */
    public boolean isFirstLetterPosition(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && (String) getSections()[section] != null ? true : false;
    }

    /**
     * Labels from the "address_book_index_letters" extra are normalised by getAlpha, then paired
     * with the counts array to build the indexer.
     */
    protected void updateIndexer(Cursor cursor, int columnIndex) {
        if (cursor == null) {
            mIndexer = null;
            return;
        }
        Bundle bundle = cursor.getExtras();
        if (bundle.containsKey("address_book_index_letters")) {
            String[] sections = bundle.getStringArray("address_book_index_letters");
            int[] counts = bundle.getIntArray("address_book_index_counts");
            for (int i = 0; i < sections.length; i++) {
                sections[i] = getAlpha(sections[i]);
            }
            mIndexer = new ContactsSectionIndexer(sections, counts, columnIndex);
        }
        else {
            mIndexer = null;
        }

    }

    /**
     * Same rule as for contacts: the trimmed first character upper-cased if it is an ASCII letter,
     * else "#", including for null or blank keys.
     */
    protected String getAlpha(String sortKey) {
        if (sortKey == null) {
            return "#";
        }
        else {
            if (sortKey.trim().length() == 0) {
                return "#";
            }

            char firstChar = sortKey.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(firstChar + "").matches()) {
                return (firstChar + "").toUpperCase();
            }
            else {
                return "#";
            }
        }
    }

    @Override
    public void destory() {
        synDB();
        mContext.getContentResolver().notifyChange(ProviderUris.publicPlatformUri, null);
    }

    @Override
    public void synDB() {
        ContentValues values = new ContentValues(1);
        if (!mUserCache.isEmpty()) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG, "sync no download status to db,content = " + mUserCache);
            }

            // Ids are joined into an SQL IN list, so a set holding 12 and 34 updates rows where
            // user_id in (12,34).
            String whereArgs = "(" + TextUtils.join(",", mUserCache.toArray()) + ")";
            values.put("need_download_photo", Integer.valueOf(0));
            mContext.getContentResolver().update(ProviderUris.publicPlatformUri, values,
                "user_id" + " in " + whereArgs, null);
            mUserCache.clear();
        }
        if (!mNotFoundCache.isEmpty()) {
            // The same ContentValues is reused, so it is cleared first and only the new value is
            // written.
            values.clear();
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG, "sync not found status to db,content = " + mNotFoundCache);
            }
            String whereArgs = "(" + TextUtils.join(",", mNotFoundCache.toArray()) + ")";
            values.put("need_download_photo", Integer.valueOf(3));
            mContext.getContentResolver().update(ProviderUris.publicPlatformUri, values,
                "user_id" + " in " + whereArgs, null);
            mNotFoundCache.clear();
        }
    }

    /**
     * Caches the pinned header's text view in the header's plain tag.
     */
    private final class BasePubFriendViewHolder {
        TextView headerTextView;
    }
}
