/*
 * Shows contacts from a cursor, one row each, with a display name, mood phrase, portrait and a
 * letter separator. newView inflates a row and caches its child views in a ContactViewHolder.
 * bindView fills that holder from the current row and tags the views with position, user id, sid
 * and group id for click handlers. runQueryOnBackgroundThread builds the search query from the
 * search text and the current groupId. changeCursor and onContentChanged tell the owning
 * ContactListActivity whether results are empty, or schedule a debounced full reload. The
 * constructor casts the context, so it must be a ContactListActivity.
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
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;

/**
 * @ClassName: ContactAdapter 
 * @Description: 联系人列表Adapter
 */
public class ContactAdapter extends BaseContactAdapter {
	
   // 联系人关系  
   private final String[] relationShip;
   private final File mPortraitDir;
   private final String mPortraitUrl;
   private final Context mContext;
   private final View.OnClickListener mOnClickListener;
   private static final int STATUS_BLOCK = 4;
   private final PinnedHeaderListView mContactListView;
   
   //此参数记录是否是组模式
   private boolean mGroupModel = false;
   //在查询出结果的时候记录下查询条件
   private String mSelection = null;
   //记录当前组ID
   private String groupId = "-1";

   
   private final ContactListActivity mActivity;
   
   private EditText mSearchText;
   public CursorFilter mCursorFilter;
   public FilterQueryProvider mFilterQueryProvider;

	public ContactAdapter(Context context, Cursor c,
			PinnedHeaderListView pinnedHeaderListView, View.OnClickListener onClickListener) {
		super(context, c, pinnedHeaderListView, onClickListener);
		this.mContext = context;
		// Template of the portrait address: the server-configured "portrait-url" prefix, then a
		// path with three positional placeholders (%1$s uri, %2$s size, %3$s c).
		mPortraitUrl=ServerConfig.getValue(this.mContext, AccountSession.
				getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s" + "&c=%3$s";
		this.mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		this.relationShip = mContext.getResources().getStringArray(R.array.contact_relationship);
		this.mContactListView = pinnedHeaderListView;
		
		// Builds the section index for the first cursor, given how many header views sit above the
		// rows.
		updateIndexer(c, this.mContactListView.getHeaderViewsCount());
		
		this.mOnClickListener = onClickListener;
		// Throws ClassCastException unless the context passed in is a ContactListActivity.
		this.mActivity = (ContactListActivity) mContext;
	}
	
	//列表项视图缓存
	static final class ContactViewHolder {
		public TextView nicknameView;//用户昵称
		public TextView separatorView;//隔离条
		public TextView moodPhraseView;//用户签名
		public ImageView portraitView;
		/**
		 * Click target of the row; bindView tags it with the row's list position and user id for
		 * mOnClickListener.
		 */
		public View layerView;
	}
	

	// 返回一个view在bindView中对其进行绑定。
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
		ContactViewHolder viewHolder = new ContactViewHolder();
		viewHolder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
		viewHolder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
		viewHolder.moodPhraseView = (TextView) view.findViewById(R.id.textview_contact_moodphrase);
		viewHolder.portraitView = (ImageView) view.findViewById(R.id.contactImageView);
		viewHolder.layerView = view.findViewById(R.id.view_layer);
		// Set once per inflated row; bindView sets it again on every bind.
		viewHolder.layerView.setOnClickListener(mOnClickListener);
		view.setTag(viewHolder);
		return view;
	}
	
	// 绑定游标中的数据到对应的view上
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Reads by column name; getColumnIndex gives -1 for a missing column, and reading index -1
		// throws, so the cursor must carry each column read here.
		ContactViewHolder viewHandler = (ContactViewHolder) view.getTag();
		
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String localName = cursor.getString(cursor.getColumnIndex("local_name"));
		String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
		String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
		String alpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		String uri = cursor.getString(cursor.getColumnIndex("uri"));
		int status = cursor.getInt(cursor.getColumnIndex("contact_status"));
		int vip = cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));
		// group_id is optional: the local groupId first holds the column index, then the value,
		// and a missing column gives 0. It shadows the groupId field.
		int groupId = cursor.getColumnIndex("group_id");
		groupId = groupId >= 0 ? cursor.getInt(groupId) : 0;
		
		viewHandler.layerView.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contact_status_tag,status);
		
		int mNeedPhoto = cursor.getInt(cursor.getColumnIndex("need_download_photo"));
		
		
		String displayName = null;
		// Name precedence is non-blank local name, then non-blank nickname, then a mobile number
		// that passes the regex, and otherwise sid. The regex takes 11 digits with a 1 first and 3
		// to 8 second: "13800000000" passes, but "12345678901" falls through to sid.
		if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
			displayName = localName;
		} else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
			displayName = nickName;
		} else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0
				&& StringCharUtil.regexFind("^[1][3-8]\\d{9}$", mobileNo)) {
			displayName = mobileNo;
		} else {
			displayName = sid;
		}
		
		// Both branches set a colour because rows are recycled; with only the red branch, a reused
		// row would stay red.
		if(vip==1){
			viewHandler.nicknameView.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			viewHandler.nicknameView.setTextColor(mContext.getResources().getColor(R.color.nickname_black));
		}
		viewHandler.nicknameView.setText(displayName);
		viewHandler.moodPhraseView.setText(impresa);

		viewHandler.layerView.setOnClickListener(mOnClickListener);
		// Stores the list position, not the cursor position: cursor row 0 under one header view is
		// tagged 1.
		viewHandler.layerView.setTag(viewHandler.layerView.getId(),cursor.getPosition()
				+ mContactListView.getHeaderViewsCount());
		viewHandler.layerView.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_userid_tag, userId);
		// Falls back to the mobile number when sid is null.
		view.setTag(R.id.contact_sid_tag, (sid == null) ? mobileNo : sid);
		view.setTag(R.id.contact_groupid_tag, groupId);

		// Portrait cache file is named by user id plus the store's png suffix, inside the public
		// portrait directory.
		File portraitFile = new File(mPortraitDir, userId + PrinofenStore.pngSuffix);
		loadContactPhoto(new PortraitRequest(uri, userId, viewHandler.portraitView, mNeedPhoto,
						portraitFile, R.drawable.default_icon_contact, R.drawable.default_icon_contact, 0));

		// Reads the previous row's sort key. At row 0 moveToPrevious fails and preAlpha stays
		// null, so the first row always shows its separator.
		String preAlpha = null;
		if (cursor.moveToPrevious()) {
			preAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		}
		// The separator shows only where the letter changes: previous "A" and current "B" shows
		// "B", while "A" after "A" hides it.
		if (preAlpha != null && preAlpha.equals(alpha)) {
			viewHandler.separatorView.setVisibility(View.GONE);
			viewHandler.separatorView.setText(null);
		} else {
			viewHandler.separatorView.setVisibility(View.VISIBLE);
			viewHandler.separatorView.setText(alpha);
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Gives the cursor object's own toString, or "" for null, not a column value.
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Picks the query by groupId: "-1" means all contacts, "-2" means ungrouped contacts, and
		// any other value is a group id put into the SQL as is.
		Cursor cursor = null;
		final String groupBusinessCondition = "group_id="+groupId+" and is_blocked =0";
		if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
		     char[] charArray = constraint.toString().toCharArray();
		     StringBuffer result = new StringBuffer();
		     // Each character is followed by %, so "ab" becomes "a%b%". sort_key, sid, nick_name
		     // and local_name also get a leading %, which matches those characters in order
		     // anywhere in the value. mobile_no has no leading %, so it matches only numbers that
		     // begin with them.
		     for (char c : charArray) {
			    // 单引号需转义，避免搜索词破坏SQL语句
			    result.append((c == '\'' ? "''" : String.valueOf(c)) + "%");
		     }
		             // Kept for getSelection; an empty search leaves the previous selection in
		             // place.
		             mSelection = "sort_key LIKE '%" + result + "' or mobile_no"
			          + " LIKE '" + result + "' or sid LIKE '%" + result
			          + "' or nick_name LIKE '%" + result + "' or local_name "
			          + "LIKE '%" + result + "'";
		     //未分组联系人
		     if("-2".equals(groupId)){
		              cursor = mContext.getContentResolver().query(
		                      ProviderUris.contactGroupViewUri, null,
		                      "((group_id is NULL or group_id=0 ) and is_blocked =0 ) and ("
		                              + mSelection + " ) ", null, null);
		     }//全部联系人
		     else if ("-1".equals(groupId)) {
		         cursor = mContext.getContentResolver().query(ProviderUris.contactUri,
		                  null, "is_blocked=0 and (" + mSelection + ")", null,null);
		     }//指定组
		     else{
		        cursor = mContext.getContentResolver().query(
		                      ProviderUris.contactGroupViewUri, null,
		                      groupBusinessCondition + " and (" + mSelection + " ) ", null, null);
		     }
		} else {
		      if("-2".equals(groupId)){
		             cursor = mContext.getContentResolver().query(
		                      ProviderUris.contactGroupViewUri, null,
		                      "(group_id is NULL or group_id=0 ) and is_blocked =0", null,null);
		      } 
		      else if("-1".equals(groupId)) {
		             // No search and all contacts: the query has no selection at all.
		             cursor = mContext.getContentResolver().query(ProviderUris.contactUri,
		                      null, null, null,null);
		      } else {
		             cursor = mContext.getContentResolver().query(
		                     ProviderUris.contactGroupViewUri, null,groupBusinessCondition, 
		                     null, null);
		      }
		}
		return cursor;
	}
	
	public String getSelection(){
		return mSelection;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so every caller shares one filter.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);
		}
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

	/**
	 * 游标变化时，根据结果是否为空通知Activity切换搜索结果的显示。
	 * 
	 * @param cursor
	 *            新的游标，为null时不做处理
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		if (cursor != null) {
			// Passes true when the new cursor has no rows and false otherwise, before the swap.
			if(cursor.getCount() <= 0){
				mActivity.setSearchContactList(true);
			}else{
				mActivity.setSearchContactList(false);
			}
			super.changeCursor(cursor);
		}
	}
	
	/**
	 * 内容变化时：有搜索词则重新过滤，否则延迟刷新联系人列表
	 */
	@Override
	protected void onContentChanged() {
		if (mSearchText != null) {
			String s = mSearchText.getText().toString();
			if (!TextUtils.isEmpty(s)) {
			     // Filter.filter runs asynchronously, so the count checked next is that of the
			     // cursor shown before the new results arrive.
			     getFilter().filter(s);
			     if (getCursor() != null && getCount() > 0) {
			         this.mActivity.setSearchContactList(false);
			     } else {
			         this.mActivity.setSearchContactList(true);
			     }
			     return;
			}
		 }
		 // Debounce: each change cancels the pending reload and posts a fresh one, so changes less
		 // than 400 ms apart cause a single reload.
		 mRefreshHandler.removeCallbacks(mTask);
		 mRefreshHandler.postDelayed(mTask, 400L);
	}
	
	private final Handler mRefreshHandler = new Handler();
	private final RefreshQueryTask mTask = new RefreshQueryTask();
	
	private final class RefreshQueryTask implements Runnable {
		@Override
		public final void run() {
			// Reloads the whole contact table with no selection, whatever groupId is.
			mActivity.startQueryContact(ProviderUris.contactUri, null, null);
		}
	}
	
	public void setSearchText(EditText editText){
		mSearchText = editText;
	}
	
	public void setGroupModel(boolean groupModel){
		mGroupModel = groupModel;
	}
	
	public boolean getGroupModel(){
		return mGroupModel;
	}
	
	/**
	 * Used by the next runQueryOnBackgroundThread; "-1" and "-2" are special, as described there.
	 */
	public void setGroupId(String groupId){
		this.groupId=groupId;
	}

	@Override
	public void closeCursor() {
		// Closes the current cursor only if it is open, so calling this twice does no harm.
		Cursor cursor = getCursor();
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}

}
