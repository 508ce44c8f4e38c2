/*
 * Fills recommended-friend list rows from a cursor: newView inflates a row and caches its widgets
 * in a ViewHolder, and bindView reads one cursor row to set the name, the source label, the option
 * button state and the avatar request. Each bound row and its option widgets carry tags with the
 * row's user id, sid, mobile number, name and list position. That is how the click listener passed
 * in by the activity finds the row that was clicked. The constructor casts the context to both
 * RecommendFriendsActivity and Activity, so it must be that activity.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.activity.RecommendFriendsActivity;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;

public class RecommendFriendsAdapter extends BaseSyncLoadAdapter {
	
	private final RecommendFriendsActivity mActivity;
	private final Context mContext;
	private final String mPortraitUrl;
	private final View.OnClickListener mOnClickListener;
    private final File mPortraitDir;
    private final PrinofenImageLoader mPrinofenImageloader;
    private final ListView mRecommendListView;
	public RecommendFriendsAdapter(Context context, Cursor cursor, ListView recommendListView,View.OnClickListener onClickListener) {
		super(context,cursor);
		mContext = context;
		mOnClickListener = onClickListener;
        mRecommendListView = recommendListView;
		mActivity = (RecommendFriendsActivity)mContext;
		// Appends a format template with three positional arguments to the portrait base address,
		// which is read from the server config for the current login name.
		mPortraitUrl = ServerConfig.getValue(mContext, AccountSession.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
        mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
        mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity) context).getApplication());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_contact_other, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
		viewHolder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
		viewHolder.avatarView = (ImageView) view.findViewById(R.id.contactImageView);
		viewHolder.relationshipView = (TextView) view.findViewById(R.id.textview_contact_relationship);
		viewHolder.optionView = (ImageView)view.findViewById(R.id.imageview_contact_option);
		viewHolder.optionParentView = (LinearLayout)view.findViewById(R.id.imageview_contact_option_parent);
		// Taking focus off the option image keeps the row itself clickable in the ListView, since
		// a focusable child would take the row's item clicks.
		viewHolder.optionView.setFocusable(false);
		// The icon and its parent layout share one listener, so bindView puts the same position
		// tag on both and the listener can read it from either.
		viewHolder.optionView.setOnClickListener(mOnClickListener);
		viewHolder.optionParentView.setOnClickListener(mOnClickListener);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		
	    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
	    String contactType  = cursor.getString(cursor.getColumnIndex("contactType"));
	    String recommendType = cursor.getString(cursor.getColumnIndex("type"));//好友来源
	    String uri = cursor.getString(cursor.getColumnIndex("sid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String localName = cursor.getString(cursor.getColumnIndex("localName"));
        String mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
        int need_download_photo = cursor.getInt(cursor.getColumnIndex("need_download_photo"));
        // A blank name falls back to the mobile number, and that fallback is also what the name
        // tags below receive.
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("mobileNo"));
        }
        
        viewHolder.nicknameView.setText(name);
        
        // Each tag is keyed by the view's own id and holds the cursor position plus the ListView's
        // header count, which is the position the ListView reports; with one header, cursor row 0
        // is stored as 1.
        viewHolder.avatarView.setTag(viewHolder.avatarView.getId(),cursor.getPosition() + mRecommendListView.getHeaderViewsCount());

		viewHolder.optionView.setTag(viewHolder.optionView.getId(),cursor.getPosition() + mRecommendListView.getHeaderViewsCount());
		viewHolder.optionParentView.setTag(viewHolder.optionParentView.getId(),cursor.getPosition() + mRecommendListView.getHeaderViewsCount());
		
		// The option icon also carries user id, sid, mobile number and display name, so the click
		// listener can act on the row without reading the cursor again.
		viewHolder.optionView.setTag(R.id.contact_userid_tag,userId);
        viewHolder.optionView.setTag(R.id.recommend_friends_sid,uri);
        viewHolder.optionView.setTag(R.id.recommend_friends_mobileNo,mobileNo );
        viewHolder.optionView.setTag(R.id.recommend_friends_name,name );
		
		view.setTag(R.id.contact_userid_tag,userId);
		view.setTag(R.id.recommend_friends_name,name);
		view.setTag(R.id.textview_contact_relationship,recommendType);
		view.setTag(R.id.recommend_friends_sid,uri);
		view.setTag(R.id.recommend_friends_mobileNo,mobileNo );
		if(contactType != null && contactType.equals("0")){
			//contactType为0时隐藏操作按钮
			viewHolder.optionView.setVisibility(View.INVISIBLE);
			viewHolder.optionParentView.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.optionView.setVisibility(View.VISIBLE);
			viewHolder.optionParentView.setVisibility(View.VISIBLE);
		}
		
        viewHolder.separatorView.setVisibility(View.GONE);
        // recommendType must be non-null, since equals is called on it directly.
        if(recommendType.equals("space")){
        	viewHolder.relationshipView.setText(context.getResources().getString(R.string.recommend_activity_space));
        }else if(recommendType.equals("addressbook")){
        	String tip = context.getResources().getString(R.string.recommend_activity_addressbook);
        	SpannableString spanText = new SpannableString(tip+localName);

        	// The first seven characters of tip plus local name are grey and the rest blue; the
        	// fixed split needs the combined text to be at least seven characters long, otherwise
        	// setSpan throws.
        	spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#60a0dd")), 7, spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.relationshipView.setText(spanText);
        }else if(!recommendType.equals("boss") && (!recommendType.equals("no") || contactType == null || !contactType.equals("0"))){
        	viewHolder.relationshipView.setText(context.getResources().getString(R.string.recommend_activity_stranger));
        }
        
        File file = new File(mPortraitDir, userId + PrinofenStore.pngSuffix);
        // userId must be a decimal integer string for parseInt; the same default contact icon
        // fills both drawable slots, and the request goes to the base class's loadContactPhoto.
        PrinofenImageLoader.PortraitRequest portraitRequest = new PrinofenImageLoader.PortraitRequest(NetworkUtils.getUriFromSid(uri), 
                                                              Integer.parseInt(userId), 
                                                              viewHolder.avatarView, 
                                                              need_download_photo, 
                                                              file,
                                                              R.drawable.default_icon_contact,
                                                              R.drawable.default_icon_contact,
                                                              0);
	    loadContactPhoto(portraitRequest);
	}
	
    static final class ViewHolder {
		public ImageView avatarView;
		public TextView nicknameView;
		public TextView relationshipView;
		public ImageView optionView;
	    /** 分组名称显示标签 */
	    public TextView separatorView;
		public LinearLayout optionParentView;
    }

    @Override
    public Object getItem(int position) {
    	return super.getItem(position);
    }
    
    @Override
	public void closeCursor() {
		// Closes the cursor only if one is present and still open, so repeated calls do nothing
		// further.
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
