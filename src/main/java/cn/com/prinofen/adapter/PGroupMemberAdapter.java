/*
 * Lists the members of one group in a pinned-header list with letter separators, an admin label
 * for each member and a portrait from a shared portrait directory. runQueryOnBackgroundThread
 * always limits rows to the adapter's group uri and, when text is typed, adds a LIKE search over
 * several name columns. Each changeCursor first tells the PGroupMemberActivity whether the new
 * result is empty and whether a search is active, then hands the cursor to the base class. The
 * context passed in must be that activity, since the constructor casts it.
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

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.PGroupMemberActivity;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;

public class PGroupMemberAdapter extends BaseContactAdapter {
	
	private final String fTag="PGroupMemberAdapter";
	private final Context mContext;
	private final View.OnClickListener mOnClickListener;
	private final PinnedHeaderListView mContactListView;
	/**
	 * The group key bound as the group_uri parameter of every query.
	 */
	private final String groupUri;
	private final File mPortraitDir;
	private final PGroupMemberActivity mActivity;
	private String mSelection=null;
	
	public PGroupMemberAdapter(Context context, Cursor c,
			PinnedHeaderListView listView,
			View.OnClickListener onClickListener,
			String uri) {
		
		super(context, c, listView, onClickListener);
		this.mContext=context;
		this.mOnClickListener=onClickListener;
		this.mContactListView=listView;
		this.groupUri=uri;
		this.updateIndexer(c, this.mContactListView.getHeaderViewsCount());
		
		mActivity=(PGroupMemberActivity)mContext;
		// The portrait directory is resolved once here and reused by every bindView.
		mPortraitDir=PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
	}
	

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		
		View view=LayoutInflater.from(context).inflate(R.layout.item_contact_other, null);
		MemberViewHolder holder=new MemberViewHolder();
		holder.separatorTextView=(TextView)view.findViewById(R.id.separatorTextView);
		holder.nicknameTextView=(TextView)view.findViewById(R.id.textview_contact_nickname);
		holder.avatarImageView=(ImageView)view.findViewById(R.id.contactImageView);
		// Every avatar shares the one listener; bindView tags each avatar with its list position
		// and user id, so the listener can read which row was clicked.
		holder.avatarImageView.setOnClickListener(this.mOnClickListener);
		
		holder.statusTextView=(TextView)view.findViewById(R.id.textview_contact_status);
		holder.optionImageView=(ImageView)view.findViewById(R.id.imageview_contact_option);
		// The option icon and the layer view are hidden once here, and nothing in this adapter
		// shows them again.
		holder.optionImageView.setVisibility(View.GONE);
		
		holder.layerView=view.findViewById(R.id.view_layer);
		holder.layerView.setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MemberViewHolder holder=(MemberViewHolder)view.getTag();
		int userId=cursor.getInt(cursor.getColumnIndex("user_id"));
		String name=cursor.getString(cursor.getColumnIndex("nickname"));
		int identity=cursor.getInt(cursor.getColumnIndex("identity"));
		String url= cursor.getString(cursor.getColumnIndex("uri"));
		String key=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		int needDownloadPhoto=cursor.getInt(cursor.getColumnIndex("need_download_photo"));

		holder.nicknameTextView.setVisibility(View.VISIBLE);
		holder.nicknameTextView.setText(name);
		// The position tag adds the header count, so it holds a list position; for example, cursor
		// row 0 under one header is stored as 1. The tag key is the avatar's own view id.
		holder.avatarImageView.setTag(holder.avatarImageView.getId(),Integer.valueOf(cursor.getPosition()+mContactListView.getHeaderViewsCount()));
		holder.avatarImageView.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_userid_tag, userId);
		PrinofenLog.debug(fTag, " name= "+name+" sory_key =====" + cursor.getString(cursor.getColumnIndex("sort_key") ));
		String lastKey=null;
		// This move leaves the cursor on the previous row, so all of this row's columns are read
		// above; on the first row the move fails and a separator is shown.
		if(cursor.moveToPrevious()){
			lastKey=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		}
	      if(lastKey!=null&&lastKey.equals(key)){
	    	  holder.separatorTextView.setVisibility(View.GONE);
	    	  holder.separatorTextView.setText(null);
	      }else{
	    	  holder.separatorTextView.setVisibility(View.VISIBLE);
	    	  holder.separatorTextView.setText(key);
	      }
	      
		// Identity 1 is labelled as super administrator and 2 as administrator; any other value
		// clears and hides the label, so recycled rows lose an old label.
		if(identity==1){
			holder.statusTextView.setVisibility(View.VISIBLE);
			holder.statusTextView.setText("(超级管理员)");
		}else if(identity==2){
			holder.statusTextView.setVisibility(View.VISIBLE);
			holder.statusTextView.setText("(管理员)");
		}else{
			holder.statusTextView.setText(null);
			holder.statusTextView.setVisibility(View.GONE);
		}
		File file=new File(mPortraitDir,userId+PrinofenStore.pngSuffix);
		loadContactPhoto(new PortraitRequest(url, userId, holder.avatarImageView, needDownloadPhoto, file,R.drawable.default_icon_contact,R.drawable.default_icon_contact,0));
		
	}
	
	

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}


	@Override
	public void changeCursor(Cursor cursor) {
		// Searching with no rows sets only the search-empty flag, not searching with no rows sets
		// only the no-member flag, and any non-empty result clears both. The cursor must be
		// non-null, since its count is read before the base class sees it.
		if(mActivity.isSearchNow()&& cursor.getCount()<=0){
			mActivity.setSearchMember(true);
			mActivity.setNoMember(false);
		}else if(mActivity.isSearchNow()&&cursor.getCount()>0){
			mActivity.setSearchMember(false);
			mActivity.setNoMember(false);
		}else if(!mActivity.isSearchNow()&&cursor.getCount()<=0){
			mActivity.setNoMember(true);
			mActivity.setSearchMember(false);
		}else if(!mActivity.isSearchNow()&&cursor.getCount()>0){
			mActivity.setNoMember(false);
			mActivity.setSearchMember(false);
		}
		
		super.changeCursor(cursor);
	}

	
	@Override
	protected void onContentChanged() {
		
		
		super.onContentChanged();
	}

	
	static final class MemberViewHolder{
	    public TextView separatorTextView;
		public TextView nicknameTextView;
		public ImageView avatarImageView,optionImageView;
		public TextView statusTextView;
		public View layerView;
	}
	
	
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor's own toString text rather than any column value, and an empty string
		// for null.
		return cursor == null ? "" : cursor.toString();
	}
	
	/**
	 * Returns the last search clause built by runQueryOnBackgroundThread; it stays null until the
	 * first non-empty search and is not cleared when the search text is emptied.
	 */
	public String getSection(){
		return mSelection;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor=null;
	   // Empty text lists every member of the group; both branches sort by sort_key with localized
	   // collation.
	   if (TextUtils.isEmpty(constraint)) {
			cursor=mContext.getContentResolver().query(
					ProviderUris.groupMemberUri,
					null,
					"group_uri=?", new String[]{groupUri},
					"sort_key COLLATE LOCALIZED ASC");
		} else {
			
			char[] ch=constraint.toString().toCharArray();
			StringBuffer likesb=new StringBuffer();
			// quotes are doubled so the typed text stays inside the SQL string literal
			for (char c : ch) {
				likesb.append(c=='\''?"''":String.valueOf(c)).append("%");
            }
			// Typing ab gives a%b% in likesb, so each column matches those letters in order
			// anywhere in the value.
			mSelection = "sort_key LIKE '%"+likesb+"' or uri LIKE '%"+likesb+"' or "
					+"nickname LIKE '%"+likesb+"' or iicnickname LIKE '%"+likesb+"' ";
			// The clause is wrapped in parentheses so its ORs stay under the group_uri condition
			// instead of matching members of other groups.
			cursor=mContext.getContentResolver().query(
					ProviderUris.groupMemberUri,
					null,
					"group_uri=? and ( "+mSelection+" )", new String[]{groupUri},
					"sort_key COLLATE LOCALIZED ASC");
		}
		return cursor;
	}

	@Override
	public Filter getFilter() {
        // The CursorFilter is created on first request and reused afterwards.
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
    
    public FilterQueryProvider mFilterQueryProvider;
    public CursorFilter mCursorFilter;

	
    @Override
    public void closeCursor() {
    	// Closes the current cursor only when one is present and still open, so repeated calls do
    	// nothing.
    	Cursor cursor=getCursor();
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    }
}
