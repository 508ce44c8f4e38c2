/*
 * Shows contacts from a cursor in a pinned-header list that allows one choice, or several in
 * selection mode 2, and keeps the chosen user ids in mCheckedMap. The constructor sets the list's
 * choice mode. bindView picks a display name, restores each row's checked state from the map,
 * shows a letter separator when the sort key's letter changes and queues a portrait load.
 * runQueryOnBackgroundThread builds the SQL selection from already-selected ids, the source
 * activity and typed text. Bursts of content changes collapse into one delayed requery that the
 * activity runs.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.MultiselectActivity;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiselectContactAdapter extends BaseContactAdapter{
	
	private final MultiselectActivity mContext;
	private final int mSelectedMode;
	private final PinnedHeaderListView mContactListView;
	/**
	 * Maps a user id to true for each checked contact; unchecked ids are removed rather than
	 * stored as false, so its size is the number of checked contacts.
	 */
	private final HashMap<Integer, Boolean> mCheckedMap=new HashMap<Integer, Boolean>();
	
	private final String mPortraitUrl;

	private String mSelection;
	/**
	 * User ids left out of every query built by runQueryOnBackgroundThread; when null or empty, no
	 * exclusion is added.
	 */
	private final ArrayList<Integer>mSelectedList;
	/**
	 * Posted by onContentChanged; when it runs, it asks the activity to start its contact query
	 * with the activity's own selection.
	 */
	private final QueryTask mTask=new QueryTask();
	private final Handler mRefreshHandler=new Handler();
	
	private final class QueryTask implements Runnable{

		@Override
		public final void run() {
			mContext.startQueryContact(mContext.appendSelection());
		}
	}


	
	public MultiselectContactAdapter(	MultiselectActivity context, 
										Cursor cursor, 
										PinnedHeaderListView listView, 
										int selectMode, 
										ArrayList<Integer> selectedList) {
		
		super(context,cursor,listView,null);
		mContactListView=listView;
		mContext=context;
		this.mSelectedMode=selectMode;
		this.mSelectedList=selectedList;
		this.mPortraitUrl=ServerConfig.getValue(this.mContext, AccountSession.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
		// Passes the header count along with the cursor to the base class's indexer, since contact
		// rows sit below the list's header views.
		this.updateIndexer(cursor, this.mContactListView.getHeaderViewsCount());
		setSelectedMode();
		
	}
		
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View view=LayoutInflater.from(context).inflate(R.layout.item_multiselected, null);
		ContactViewHolder holder=new ContactViewHolder();
		holder.separatorTextView=(TextView)view.findViewById(R.id.separatorTextView);
		holder.nicknameTextView=(TextView)view.findViewById(R.id.textview_contactnickname);
		holder.contactImageView=(ImageView)view.findViewById(R.id.contactImageView);
		holder.checkBox=(CheckBox)view.findViewById(R.id.checkBox);
		// check boxes are only shown in selection mode 2 (multiple choice)
		if(this.mSelectedMode!=2){
			holder.checkBox.setVisibility(View.GONE);
		}
		
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder=(ContactViewHolder)view.getTag();
		if(this.mSelectedMode!=2){
			holder.checkBox.setVisibility(View.GONE);
		}
		
		int needDownloadPhoto=cursor.getInt(cursor.getColumnIndex("need_download_photo"));
		String name=null;
		int userId=cursor.getInt(cursor.getColumnIndex("user_id"));
		String localName=cursor.getString(cursor.getColumnIndex("local_name"));
		String nickname=cursor.getString(cursor.getColumnIndex("nick_name"));
		String mobile=cursor.getString(cursor.getColumnIndex("mobile_no"));
		// Only the section letter derived from sort_key is kept, and it is compared with the
		// previous row's letter further down.
		String key=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		String url= cursor.getString(cursor.getColumnIndex("uri"));
		String sid=cursor.getString(cursor.getColumnIndex("sid"));
	    // The display name falls back from local_name to nick_name to mobile_no to sid; for
	    // example, a row with no local name and the nickname Amy shows Amy.
	    if(TextUtils.isEmpty(localName)){
	       if(!TextUtils.isEmpty(nickname)){
	         name=nickname;
	           }else if(!TextUtils.isEmpty(mobile)){
	              name=mobile;
	            }else{
	              name=sid;
	            }
	    }else{
	      name=localName;
	    }
	    
	    holder.nicknameTextView.setText(name);
	    // The user id and sid are stored on the row view under their own tag keys, so code holding
	    // only the row view can read them back.
	    view.setTag(R.id.contact_userid_tag, userId);
	    view.setTag(R.id.contact_sid_tag, sid);
    
		// The checkbox and the list's checked state are both set from the map, so a recycled row
		// never keeps another contact's tick; the list position adds one, matching the position -
		// 1 used by the click listener.
		if(this.mCheckedMap.containsKey(userId)&&this.mCheckedMap.get(userId)){
			holder.checkBox.setChecked(true);
			mContactListView.setItemChecked(cursor.getPosition()+1, true);
		}else{
			holder.checkBox.setChecked(false);
			mContactListView.setItemChecked(cursor.getPosition()+1, false);
		}
		String lastKey=null;
		// Moving back leaves the cursor off this row, which is why every column for it is read
		// above; on the first row the move fails, lastKey stays null and a separator is shown.
		if(cursor.moveToPrevious()){
			lastKey=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		}
	      if(lastKey!=null&&lastKey.equals(key)){
	    	 holder.separatorTextView.setVisibility(View.GONE);
	      }else{
	    	 holder.separatorTextView.setVisibility(View.VISIBLE);
	    	 holder.separatorTextView.setText(key);
	      }
	      // The portrait file is named by the user id followed by pngSuffix inside the public
	      // portrait directory; for example, user 42 maps to 42 plus that suffix.
	      File file=new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir),userId+PrinofenStore.pngSuffix);
	      
	      
	      loadContactPhoto(new PortraitRequest(url, userId, holder.contactImageView, needDownloadPhoto, file,R.drawable.default_icon_contact,R.drawable.default_icon_contact,0));
	}	
	
	/**
	 * Mode 2 turns on multiple choice; every other mode value gives single choice.
	 */
	private void setSelectedMode(){	
		if(this.mSelectedMode!=2){
						
			this.mContactListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
		}else{
			
			this.mContactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		
	}
	public HashMap<Integer,Boolean> getCheckedMap(){
		return this.mCheckedMap;
	}
	
	/**
	 * Storing only true values keeps getCountNumber equal to the number of checked contacts;
	 * passing false for an absent key changes nothing.
	 */
	public void putValue(Integer key,boolean value){
		if(value){
			this.mCheckedMap.put(key,value);
		}else{
			this.mCheckedMap.remove(key);
		}
	}
	
	public int getCountNumber(){
		return this.mCheckedMap.size();
	}
	
	class OnContactListItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// The list view has already toggled this position before the click arrives. Its new
			// state is stored under the row's user id, and false removes the user id from the
			// map.
			boolean status=mContactListView.isItemChecked(position);
			// The list position counts one header row, so the cursor row is one less; for example,
			// list position 3 reads cursor row 2.
			getCursor().moveToPosition(position-1);
			Integer userId=getCursor().getInt(getCursor().getColumnIndex("user_id"));
			putValue(userId,status);
		}
	}
	
	/**
	 * The CursorFilter is created on first request and reused afterwards.
	 */
	@Override
	public Filter getFilter() {
        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }
    
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	Cursor cursor=null;
    	// mSelection is rebuilt from scratch on each call, so terms from an earlier search never
    	// carry over; the last text built stays readable through getSelection.
    	this.mSelection="contact_status=1";
		// Example: selected ids 5 and 9 give contact_status=1 AND user_id not in (5,9).
		if(mSelectedList!=null&&mSelectedList.size()!=0){
			this.mSelection+=" AND user_id not in ("+String.valueOf(mSelectedList.get(0));
			for(int i=1;i<mSelectedList.size();i++){
				this.mSelection+=","+String.valueOf(mSelectedList.get(i));
			}
			mSelection+=")";
		}
		
		// When the activity's source value is 4, rows are further limited to the CMCC or CMHK
		// carriers with the given SMS online status.
		if(4==mContext.mSourceActivity){
			this.mSelection+=" AND (carrier='CMCC' or carrier ='CMHK' )";
			this.mSelection+=" AND sms_online_status= '0.0:0:0' ";
		}
    	if (!TextUtils.isEmpty(constraint)&&!constraint.equals("")) {
        	char[] ch=constraint.toString().toCharArray();
        	StringBuffer likesb=new StringBuffer();
        	
        	// quotes are doubled so the typed text stays inside the SQL string literal
        	for (char c : ch) {
        		likesb.append(c=='\''?"''":String.valueOf(c)).append("%");
            }
        	
        	// Each typed character is followed by %, so typing ab becomes a%b% and matches those
        	// letters in order with anything between them; mobile_no has no leading %, so it must
        	// start with the first character, while the other columns can match anywhere.
        	mSelection+=" AND (" +
        	"sort_key LIKE '%"+likesb+"' or mobile_no LIKE '"+likesb+"' or "+
        	"sid LIKE '%"+likesb+"' or nick_name LIKE '%"+likesb+"' or "+
        	"local_name LIKE '%"+likesb+"' )";

    		// Both branches run the same query on the contact provider with no projection and no
    		// sort order; they differ only in the selection built above.
    		cursor=mContext.getContentResolver().query(
    				ProviderUris.contactUri,
    				null,
    				mSelection, null,
    				null);
		}else{
			cursor=mContext.getContentResolver().query(
    				ProviderUris.contactUri,
    				null,
    				mSelection, null,
    				null);
		}
        return cursor;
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
	
	public FilterQueryProvider mFilterQueryProvider;
    public CursorFilter mCursorFilter;	
    
    static final class ContactViewHolder{
	    public TextView separatorTextView;
		public TextView nicknameTextView;
		public ImageView contactImageView;
		public CheckBox checkBox;
	}

	@Override
	protected void onContentChanged() {
		// Removing the pending task before posting it again means a burst of change notifications
		// causes a single requery, 400 ms after the last one.
		this.mRefreshHandler.removeCallbacks(this.mTask);
		this.mRefreshHandler.postDelayed(this.mTask,400);
	}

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
