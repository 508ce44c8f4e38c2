/*
 * Cursor-backed list adapter that shows system address-book contacts with letter section headers,
 * phone numbers, portraits and an add or invite button. newView inflates each row once and caches
 * its child views in a ViewHolder. bindView reads the current cursor row, fills those views, and
 * copies user id, phone, name and the sub_prinofen flag into tags on both the row and the option
 * icon for the shared click listener. changeCursor tells the owning activity which empty-state
 * hint to show before swapping cursors, and runQueryOnBackgroundThread builds the filtered query
 * that the CursorFilter from getFilter runs.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.activity.SystemContactActivity;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;

/**
* @description:列表中信息的展示工作
*/
public class SystemContactAdapter extends BaseContactAdapter{

	/**
	 * Read only in newView, so it fixes the option icon's visibility for the adapter's whole
	 * lifetime.
	 */
	private final boolean isFromAddContact;//是否从添加好友进入
	private final PinnedHeaderListView mContactListView;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
	
	private final Context mContext;
	
	/**
	 * Portrait files in this directory are named by user id plus the png suffix and passed to each
	 * portrait request in bindView.
	 */
	private final File mPortraitDir;
	/**
	 * Consulted in changeCursor for the search state and to switch the empty-list hints.
	 */
	private final SystemContactActivity mActivity;
	private final View.OnClickListener mOnClickListener;
	
	public SystemContactAdapter(Context context, Cursor cursor, 
										PinnedHeaderListView contactListView, 
										View.OnClickListener onOptionClickListener,
										boolean isFromAddContact) {
		super(context, cursor, contactListView, onOptionClickListener);
		mContext = context;
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		mOnClickListener = onOptionClickListener;
		mContactListView = contactListView;
		this.isFromAddContact = isFromAddContact;
		updateIndexer(cursor, mContactListView.getHeaderViewsCount());
		// The cast throws ClassCastException unless the adapter is created with a
		// SystemContactActivity as its context.
		mActivity = (SystemContactActivity)mContext;
	}
	
	/**
	 * @Function: View newView(Context context, Cursor cursor, ViewGroup parent)
	 * @Description: 构造视图
	 * @Parameter: Context context
	 * @Parameter: Cursor cursor
	 * @Parameter: ViewGroup parent
	 * @Return: View
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent the root layout's layout_* attributes are not applied; the list sets
		// the row's layout params when it adds the view.
		View view = LayoutInflater.from(context).inflate(R.layout.item_contact_other,
				null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.separatorText = (TextView) view
				.findViewById(R.id.separatorTextView);
		viewHolder.nicknameText = (TextView) view
				.findViewById(R.id.textview_contact_nickname);	
		viewHolder.portraitImage = (ImageView) view
				.findViewById(R.id.contactImageView);
		viewHolder.relationshipText = (TextView) view
				.findViewById(R.id.textview_contact_relationship);
		viewHolder.optionImage = (ImageView) view
				.findViewById(R.id.imageview_contact_option);
		// Only newView touches visibility, so in add-contact mode the icon stays GONE even though
		// bindView still sets its image and listener.
		if (isFromAddContact) {//如果是从添加好友过来的就按隐藏邀请图标
			viewHolder.optionImage.setVisibility(View.GONE);	
		}else{		                       
			viewHolder.optionImage.setFocusable(true);
		}
		//缓存viewHolder
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * @Function: void bindView(View view, Context context, Cursor cursor)
	 * @Description: 填充数据
	 * @Parameter: View view
	 * @Parameter: Context context
	 * @Parameter: Cursor cursor
	 * @Return: void
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {	
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		// getColumnIndex returns -1 for a missing column, so each of these names must be in the
		// query's result; the queries below use a null projection, which returns every column.
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String userName = cursor.getString(cursor.getColumnIndex("name"));	
		String phone = cursor.getString(cursor.getColumnIndex("phone"));
		int subPrinofen = cursor.getInt(cursor.getColumnIndex("sub_prinofen"));
		int needDownloadPhoto = cursor.getInt(cursor.getColumnIndex("need_download_photo"));
		String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
		String nowSeparator = getAlpha(sortKey);
		
		//填充昵称
		viewHolder.nicknameText.setText(userName);
		//为View设置用户id
		view.setTag(R.id.contact_userid_tag, userId);
		//电话放到tag中
		view.setTag(R.id.contact_phone_tag, phone);
		//名字放到tag中
		view.setTag(R.id.contact_name_tag, userName);
		view.setTag(R.id.contact_fesion_tag, subPrinofen);
		
		//分割字母
		String beforeSeparator = null;
		// This moves the cursor back one row and then forward again (on the first row a failed
		// move leaves it before the first row), and every column this row needs is read above.
		if(cursor.moveToPrevious()){
			String prevSortkey = cursor.getString(cursor.getColumnIndex("sort_key"));
			beforeSeparator = getAlpha(prevSortkey);
		}
		cursor.moveToNext();
		
		// The header shows only when the letter changes: after a "zhao" row a "zhang" row with the
		// same letter hides it, while the first row has no previous row, leaves beforeSeparator
		// null and always shows it.
		if(beforeSeparator != null && beforeSeparator.equals(nowSeparator)){
			viewHolder.separatorText.setVisibility(View.GONE);
			viewHolder.separatorText.setText(null);
		}else{
			viewHolder.separatorText.setVisibility(View.VISIBLE);
			viewHolder.separatorText.setText(nowSeparator);
		}
		//头像
		viewHolder.portraitImage.setImageResource(R.drawable.contact_default);	
		//填充邀请按钮属性
		viewHolder.optionImage.setTag(viewHolder.optionImage.getId(), cursor.getPosition() + mContactListView.getHeaderViewsCount());
		viewHolder.optionImage.setTag(R.id.contact_userid_tag, userId);
		viewHolder.optionImage.setTag(R.id.contact_phone_tag, phone);
		viewHolder.optionImage.setTag(R.id.contact_name_tag, userName);
		viewHolder.optionImage.setTag(R.id.contact_fesion_tag, subPrinofen);
		viewHolder.optionImage.setOnClickListener(mOnClickListener);
		//绑定电话号码
		viewHolder.relationshipText.setText(phone);
		//判断当前标志位来决定显示加好友还是邀请图标
		if (subPrinofen == 1) {
			//如果已开通飞信，显示+图标
			viewHolder.optionImage.setImageResource(R.drawable.add_friends);
			// Not focusable here, but focusable in the invite branch below.
			viewHolder.optionImage.setFocusable(false);
		}else{
			//如果未开通飞信，显示邀请按钮
			viewHolder.optionImage.setFocusable(true);
			viewHolder.optionImage.setImageResource(R.drawable.invite_friends);
		}
		//加载头像
		File portraitFile = new File(mPortraitDir, userId + PrinofenStore.pngSuffix);
		// The sid is turned into a URI for the request, and the default icon resource is passed
		// for both image slots.
		loadContactPhoto(new PortraitRequest(NetworkUtils.getUriFromSid(sid), userId, 
						 viewHolder.portraitImage, needDownloadPhoto, portraitFile, 
						 R.drawable.default_icon_contact, 
						 R.drawable.default_icon_contact, 0));
	}

	@Override
	public void changeCursor(Cursor cursor) {			
		// The four branches cover every mix of search state and empty or non-empty cursor, showing
		// at most one hint. For example, a search returning 0 rows shows the search hint and hides
		// the no-contact hint. The cursor must not be null, because getCount is called on it.
		if (mActivity.isSearchNow() && cursor.getCount() <= 0) {//搜索时没有记录不显示列表，显示提示语句
			mActivity.setSearchContactList(true);
			mActivity.setNoContactList(false);
		}else if(mActivity.isSearchNow() && cursor.getCount() > 0){//搜索时有记录显示列表，不显示提示语句
			mActivity.setSearchContactList(false);
			mActivity.setNoContactList(false);
		}else if(!mActivity.isSearchNow() && cursor.getCount() <= 0){//没有搜索时没记录不显示列表，显示提示语句
			mActivity.setNoContactList(true);
			mActivity.setSearchContactList(false);
		}else if(!mActivity.isSearchNow() && cursor.getCount() > 0){//没有搜索时有记录显示列表，不显示提示语句
			mActivity.setNoContactList(false);
			mActivity.setSearchContactList(false);
		}
		
		// CursorAdapter.changeCursor swaps in the new cursor and closes the old one.
		super.changeCursor(cursor);
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// A null cursor gives an empty string instead of throwing.
		return (cursor == null) ? "" : cursor.toString();
	}
	
	/**
	 * @Function: Cursor runQueryOnBackgroundThread(CharSequence constraint)
	 * @Description: 列表查询过滤
	 * @Parameter: CharSequence constraint
	 * @Return: Cursor
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor query = null;
		if (TextUtils.isEmpty(constraint) || constraint.equals("")) {	
			// The unfiltered query still keeps only contacts with a non-empty name and isfriend =
			// 0.
			query = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, "name <> '' and isfriend = 0", null, null);
		}else{
			// Each character is followed by "%". For "ab" the pattern becomes '%a%b%', which
			// matches any sort_key, phone or name containing a and then b in order, with anything
			// before, between or after them.
			char[] letters = constraint.toString().toCharArray();
			final StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0, len = letters.length; i < len; i++) {
				//单引号转义，避免破坏查询语句
				String letter = letters[i] == '\'' ? "''" : String.valueOf(letters[i]);
				stringBuffer.append(letter+"%");
			}
			String selection = "sort_key LIKE '%" + stringBuffer + "' or " 
					+ "phone LIKE '%" + stringBuffer + "' or " + "name LIKE '%" + stringBuffer + "' ";
			// The OR clauses are put in parentheses so that the name and isfriend conditions apply
			// to all three LIKE matches.
			query = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, "name <> '' and isfriend = 0" + " and ( " + selection + " )", null, null);

		}
		return query;
	}
	
	@Override
	public Filter getFilter() {
		// Created on first request and reused on later calls, so every caller shares one filter.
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
			
	@Override
	public void closeCursor() {
		// Closes only an open cursor, so calling this again, or with no cursor set, does nothing.
		Cursor contactCursor = getCursor();
		if (contactCursor != null && !contactCursor.isClosed()) {
			contactCursor.close();
		}	
	}

	/**
	 * 列表项控件缓存
	 */
	static final class ViewHolder {
		public TextView separatorText;//首字母
		public TextView nicknameText;//昵称
		public ImageView portraitImage;//头像
		public TextView relationshipText;//电话号码
		public ImageView optionImage;//操作图标
	}
}
