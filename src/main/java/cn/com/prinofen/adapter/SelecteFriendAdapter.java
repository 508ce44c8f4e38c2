/*
 * Shows selected friends as avatar images, one per user id in the supplied list, with a single
 * placeholder cell when the list is null or empty. getCount and getItem agree on that case: the
 * count is 1 and the item is the sentinel -999, which getView draws as the no-selection icon.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.store.PrinofenStore;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.List;

public class SelecteFriendAdapter extends BaseAdapter {

	/** 上下文环境 */
	private Context mContext = null;
	/** 选中的好友 */
	private List<Integer> mSelectedFriend = null;
	
	/**
	 * 构造函数
	 * @param context Context
	 * @param selectedFriend List<Integer> 选中的好友
	 */
	public SelecteFriendAdapter(Context context, List<Integer> selectedFriend) {
		mContext = context;
		mSelectedFriend = selectedFriend;
	}

	@Override
	public int getCount() {
		return mSelectedFriend != null && mSelectedFriend.size() > 0 ? mSelectedFriend.size() : 1;
	}

	@Override
	public Integer getItem(int position) {
		return mSelectedFriend != null && mSelectedFriend.size() > 0 ? mSelectedFriend.get(position) : Integer.valueOf(-999);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_friend_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.imageview_icon);
			// The ImageView itself is stored as the convert view's tag, so recycled cells skip the
			// lookup.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		
		final int userId = getItem(position);
		if(userId == -999){
			imageView.setBackgroundResource(R.drawable.no_selected_icon);
		} else {
			// Portraits are read from disk on the calling thread, and a missing file falls back to
			// the default contact image.
			String filePath = PrinofenStore.getPublicDir(PrinofenStore.portraitDir)+"/"+userId+PrinofenStore.pngSuffix;
			File file = new File(filePath);
			if(file.exists()){
				imageView.setBackgroundDrawable(Drawable.createFromPath(filePath));
			} else {
				imageView.setBackgroundResource(R.drawable.contact_default);
			}
		}
		return convertView;
	}

}
