/*
 * Adapts contact cursor rows into a selectable list where each row shows a name, an avatar, an
 * optional checkbox and a letter separator, and tracks the chosen rows by user id. Checked state
 * lives in mCheckedMap: the item click listener reads the ListView's checked flag and records it,
 * and bindView copies it back onto the checkbox and the ListView when rows are redrawn. Filtering
 * goes through runQueryOnBackgroundThread, which builds a SQL selection from the typed text, the
 * group picked in SelectContactsActivity and the activity's extra selection. Content changes are
 * debounced and handed to the activity to requery.
 */
package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.activity.SelectContactsActivity;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择联系人适配类
 */
public class SelectContactsAdapter extends BaseContactAdapter {
	private final SelectContactsActivity mContext;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
    private String mSelection;
    private final PinnedHeaderListView mContactListView;
    /**
     * User id to checked state. putValue stores only true entries, and the item click listener
     * also goes through putValue.
     */
    private final HashMap<Integer,Boolean> mCheckedMap = new HashMap<Integer, Boolean>();//List的Item选中
    private final ArrayList<Integer> mSelectedList;//存储已经选中的ID
    private final int mSelectedMode;
    
    public SelectContactsAdapter(SelectContactsActivity context, Cursor cursor, PinnedHeaderListView listView, int selectedMode, ArrayList<Integer> arrayList) {
        super(context, cursor, listView, null);
        mContactListView =listView;
        mContext = context;
        mSelectedMode = selectedMode;
        mSelectedList = arrayList;
       
        updateIndexer(cursor,mContactListView.getHeaderViewsCount());
        setSelectedMode();
    }

    
	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_multiselected, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
        viewHolder.nameView = (TextView) view.findViewById(R.id.textview_contactnickname);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.contactImageView);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Only selection mode 2 shows the checkbox; in any other mode it is hidden for the row's
        // lifetime.
        if(mSelectedMode != 2){
        	viewHolder.checkBox.setVisibility(View.GONE);
        }
        view.setTag(viewHolder);
        return view;
    }
	
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if(mSelectedMode != 2){
        	viewHolder.checkBox.setVisibility(View.GONE);
        }
        

        int need_download_photo = cursor.getInt(cursor.getColumnIndex("need_download_photo"));
        int contactId = cursor.getInt(cursor.getColumnIndex("user_id"));
        String localName = cursor.getString(cursor.getColumnIndex("local_name"));
        String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
        String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
        // sort_key is replaced by its getAlpha value, which is both the separator text and the key
        // that neighbouring rows are compared against.
        sortKey = getAlpha(sortKey);
        String contactUri = cursor.getString(cursor.getColumnIndex("uri"));
        String sid = cursor.getString(cursor.getColumnIndex("sid"));
        // The display name falls back in order: local name, nickname, mobile number, then sid.
        if (TextUtils.isEmpty(localName)) {
            if (!TextUtils.isEmpty(nickName)) {
                localName = nickName;
            } else if (!TextUtils.isEmpty(mobileNo)) {
                localName = mobileNo;
            } else {
                localName = sid;
            }
        }
        viewHolder.nameView.setText(localName);

        view.setTag(R.id.contact_userid_tag,contactId);
        view.setTag(R.id.contact_sid_tag,sid);
		// The containsKey test avoids unboxing a null from get. Cursor position + 1 turns the row
		// index into a list position with one header, mirroring the position - 1 in the item click
		// listener.
		if(mCheckedMap.containsKey(contactId) && mCheckedMap.get(contactId)){
			viewHolder.checkBox.setChecked(true);
			mContactListView.setItemChecked(cursor.getPosition() + 1, true);
		}else{
			viewHolder.checkBox.setChecked(false);
			mContactListView.setItemChecked(cursor.getPosition() + 1, false);
		}
		
        // A separator shows on the first row and wherever the previous row's getAlpha key differs;
        // for example, keys A, A, B give separators on rows 0 and 2.
        boolean isShown = false;
        String previousString = null;
        // This moves the cursor back one row and leaves it there, which is why every column of the
        // current row is read above and nothing below reads from the cursor.
        if(cursor.moveToPrevious()){
        	String mobileNOStr = cursor.getString(cursor.getColumnIndex("sort_key"));
        	previousString = getAlpha(mobileNOStr);
        }
        if (previousString != null && previousString.equals(sortKey)) {
            isShown = false;
        } else {
            isShown = true;
        }
        if (isShown) {
            viewHolder.separatorView.setVisibility(View.VISIBLE);
            viewHolder.separatorView.setText(sortKey);
        } else {
            viewHolder.separatorView.setVisibility(View.GONE);
        }
        File file = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir), contactId + PrinofenStore.pngSuffix);
        // The uri column goes to the request unchanged, together with the user id and the cached
        // portrait file named by user id plus the png suffix.
        PrinofenImageLoader.PortraitRequest portraitRequest = new PrinofenImageLoader.PortraitRequest(contactUri, 
                                                              contactId, 
                                                              viewHolder.avatarView, 
                                                              need_download_photo, 
                                                              file,
                                                              R.drawable.default_icon_contact,
                                                              R.drawable.default_icon_contact,
                                                              0);
        loadContactPhoto(portraitRequest);
    }
	
	/**
	 * Mode 2 gives multiple choice and any other value gives single choice; a choice mode has to
	 * be set for isItemChecked in the click listener to report toggled rows.
	 */
	private void setSelectedMode(){
		if(mSelectedMode != 2){
			mContactListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}else{
			mContactListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
	}
	

    /**
     * 该方法返回的是LIST每项选中的checkBox的集合
     */
	public HashMap<Integer,Boolean> getCheckedMap(){
		return mCheckedMap;
	}
	
	/**
	 * 判断是否存贮List的选中Item
	 * @param key 存储Item的key
	 * @param value 存储Item的value
     */
	public void putValue(Integer key, boolean value){
		// Unchecking removes the key, so the size returned by getCountNumber equals the number of
		// keys currently put as true.
		if(value){
			mCheckedMap.put(key, value);
		}else{
			mCheckedMap.remove(key);
		}
	}

	 public int getCountNumber(){
		 return mCheckedMap.size();
	 }
	 
    @Override
    public Filter getFilter() {
        // The filter is created on first use and the same instance is returned afterwards.
        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    /**
     * @param constraint 查询字符
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String selection = null;
        // Each typed character is wrapped in % wildcards, so "ab" becomes %a%b% and matches any of
        // the five fields containing a followed later by b; an empty constraint adds no text
        // condition.
        if (!TextUtils.isEmpty(constraint)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("%");
            for (int i = 0; i < constraint.length(); i++) {
                buffer.append(constraint.charAt(i));
                buffer.append("%");
            }
            // 转义单引号
            String filterSql = buffer.toString().replace("'", "''");
            selection = "(sort_key LIKE '" + filterSql + "' or " 
                    + "mobile_no LIKE '" + filterSql + "' or " 
                    + "sid LIKE '" + filterSql + "' or " 
                    + "nick_name LIKE '" + filterSql + "' or "
                    + "local_name LIKE '" + filterSql + "')";
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = ProviderUris.contactGroupViewUri;
        String groupSelection;
        // Group id -1 or empty queries the plain contact uri with no group condition, and -2
        // selects contacts whose group is null or 0. Any other value is inserted as the group id.
        // The last two cases also require contact_status=1 and use the group view uri.
        if ("-1".equals(mContext.mSelectGroupId) || TextUtils.isEmpty(mContext.mSelectGroupId)) {
            uri = ProviderUris.contactUri;
            groupSelection = null;
        } else if("-2".equals(mContext.mSelectGroupId)) {
            groupSelection = "(group_id is null or group_id=0)" + " and contact_status=1";
        } else {
            groupSelection = "group_id=" + mContext.mSelectGroupId + " and contact_status=1";
        }
        
        if (TextUtils.isEmpty(groupSelection)) {
            groupSelection = null;
        }
        
        // Group and text conditions are ANDed, and a text condition alone stays as it is; for
        // example, text a in group 5 gives group_id=5 and contact_status=1 and ((sort_key LIKE
        // '%a%' or ...)).
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(groupSelection)) {
                selection = groupSelection + " and (" + selection + ")";
            }
        } else {
            selection = groupSelection;
        }
        
        // The activity's extra condition is ANDed on in parentheses, or used alone if nothing came
        // before it.
        if (!TextUtils.isEmpty(mContext.appendSelection())) {
            if (TextUtils.isEmpty(selection)) {
                selection = mContext.appendSelection();
            } else {
                selection += " and (" + mContext.appendSelection() + ")";
            }
        }
        //默认拉黑的不显示
        if (TextUtils.isEmpty(selection)) {
            // is_blocked=0 is added in every case, so the final selection is never null.
            selection = "is_blocked=0";
        } else {
            selection += " and (is_blocked=0)";
        }
        mSelection = selection;
        String selectionArgs[] = null;
        String sortOrder = null;
        // A null projection returns all columns, which bindView relies on for its column lookups.
        return contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
    }
    
    public String getSelection() {
        return mSelection;
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the adapter, so the delayed
     * task runs on that thread.
     */
    private final Handler mRefreshHandler = new Handler();
    private final ContactQueryTask mTask = new ContactQueryTask();
    
    @Override
    protected void onContentChanged() {
        // Each change cancels any pending refresh and restarts the 400 ms wait, so a burst of
        // changes leads to one query. The superclass method is not called, so the refresh comes
        // only from this task.
        mRefreshHandler.removeCallbacks(mTask);
        mRefreshHandler.postDelayed(mTask, 400);
    }
    
	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
    
    private final class ContactQueryTask implements Runnable {
        @Override
        public final void run() {
            // Passes only the activity's extra selection to the activity's own query method.
            String selction = mContext.appendSelection();
            mContext.startQueryContact(selction);
        }
    }

    static final class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        /** 分组名称显示标签 */
        public TextView separatorView;
        public CheckBox checkBox;
    }
    
	class OnContactListItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The ListView has already toggled the row by the time this listener runs, so this
			// reads the row's new state.
			final boolean isChecked = mContactListView.isItemChecked(position);
			Cursor cursor = getCursor();
			// position - 1 skips the one header row, and this moves the adapter's shared cursor to
			// the clicked row.
			cursor.moveToPosition(position - 1);
			Integer userId = getCursor().getInt(getCursor().getColumnIndex("user_id"));
			putValue(userId, isChecked);
		}
	}
}
