/*
 * Abstract cursor adapter for contact lists in a PinnedHeaderListView, grouped by the first letter
 * of each row's "sort_key" column. getAlpha turns any sort key or section label into an upper-case
 * ASCII letter or "#". updateIndexer builds a ContactsSectionIndexer from letter and count arrays
 * in the cursor's extras, and the SectionIndexer methods delegate to it. The pinned-header methods
 * compare neighbouring rows' letters to decide how the floating header is drawn and what letter it
 * shows.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.ContactsSectionIndexer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.util.regex.Pattern;

public abstract class BaseContactAdapter extends BaseSyncLoadAdapter implements SectionIndexer,PinnedHeaderListView.a {

    /**
     * Null until updateIndexer finds index letters in the cursor extras; while null, the section
     * methods return -1 or a single " " section.
     */
    private ContactsSectionIndexer mIndexer;
    private final PinnedHeaderListView mContactListView;

    public BaseContactAdapter(Context context, Cursor cursor, PinnedHeaderListView contactListView,
    		View.OnClickListener clickListener) {
        super(context, cursor, contactListView);
        this.mContactListView = contactListView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
    	Cursor cursor = super.getCursor();
        if (cursor == null) {
            return 0;
        }
        String curLetter=null;
        String nextLetter=null;
        if(cursor.moveToPosition(position-1)){
        	curLetter=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        if(cursor.moveToNext()){
        	nextLetter=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
    	if (position >= mContactListView.getHeaderViewsCount()) {
    		if (curLetter == null || !curLetter.equals(nextLetter)) {
                return 2;
            } else {
                return 1;
            }
    	} else {
    		return 0;
		}
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    	BaseContactViewHolder headerViewHolder = (BaseContactViewHolder)header.getTag();
    	if(headerViewHolder == null) {
    		headerViewHolder = new BaseContactViewHolder();
    		headerViewHolder.headerTextView = (TextView) header.findViewById(R.id.header_text);
    		header.setTag(headerViewHolder);
    	}
    	
    	// 列表头部视图不计入游标位置
    	position -= mContactListView.getHeaderViewsCount();
    	Cursor cursor = super.getCursor();
        if (cursor.moveToPosition(position)) {
			String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
			String letter = getAlpha(sortKey);
			headerViewHolder.headerTextView.setText(letter);
		}
    }


    @Override
    public Object[] getSections() {
        return mIndexer == null ? new String[] { " " } : mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    /** 找到字符对应的数据源的位置 */
    public int getPositionForSection(String sections) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(sections);
    }

    /** 判断指定的位置是不是头字母的显示的位置 */
    public boolean isFirstLetterPosition(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && getPositionForSection(section) == position;
    }

    /** 通知更新 */
    protected void updateIndexer(Cursor cursor, int columnIndex) {
    	
    	if (cursor == null) {
            mIndexer = null;
            return;
        }
        // Each label from the extras is normalised through getAlpha, so it matches the letters
        // shown in pinned headers; counts are passed through in the same order.
        Bundle bundle = cursor.getExtras();
        if (bundle.containsKey("address_book_index_letters")) {
        	String[] sections = bundle.getStringArray("address_book_index_letters");
            int[] counts = bundle.getIntArray("address_book_index_counts");
            for (int i = 0; i < sections.length; i++) {
            	sections[i] = getAlpha(sections[i]);
            }
            mIndexer = new ContactsSectionIndexer(sections, counts, columnIndex);
        } else {
            mIndexer = null;
        }
    
	}
    
    /**
     * Upper-cases the first character after trimming if it is an ASCII letter; null, blank or any
     * other first character gives "#". For example " zoe" gives "Z" and "9x" gives "#".
     */
    protected String getAlpha(String sortKey) {
    	if (sortKey == null) {
        	return "#";
    	} else {
    		if (sortKey.trim().length() == 0) {
    			return "#";
    		}
    		
    		char firstChar = sortKey.trim().substring(0, 1).charAt(0);
    		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
    		if (pattern.matcher(firstChar + "").matches()) {
    			return (firstChar + "").toUpperCase();
    		} else {
    			return "#";
    		}
    	}
    } 

    @Override
    public void destory() {
        mContext.getContentResolver().notifyChange(ProviderUris.contactUri, null);
    }
    
    private final class BaseContactViewHolder {
    	TextView headerTextView;
    }
}
