/*
 * Lists the comments under one broadcast, each shown as a name followed by its text, and passes
 * taps on a comment to the owning BesideBroadcastListAdapter. getView reuses rows through a
 * ViewHolder tag and fills in a missing broadcast id from the broadcast given to the constructor.
 * It then tags the name, content and row views with the Comment, so the response dialog can tell
 * which comment was tapped.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.ArrayList;

public class BroadListCommentAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity mActivity;
	private ArrayList<Comment> mCommentList;
	private BesideBroadcastListAdapter mBesideBroadcastListAdapter;
	private UISwitch mUiSwitch;
	private int mComeFrom;
	private BroadCastNews mBroadCastNews;

	public BroadListCommentAdapter(Activity mActivity, ArrayList<Comment> comments, BesideBroadcastListAdapter besideBroadcastListAdapter,
			BroadCastNews broadCastNews, int comeFrom) {
		this.mBesideBroadcastListAdapter = besideBroadcastListAdapter;
		this.mActivity = mActivity;
		this.mCommentList = comments;
		this.mBroadCastNews = broadCastNews;
		this.mComeFrom = comeFrom;
		mUiSwitch = new UISwitch();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mCommentList != null ? mCommentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(ResourceIds.Layout2.beside_item_broad_list_comment, null);
			holder.mItemView = convertView.findViewById(ResourceIds.Id.comment_item_view_id);
			holder.mItemName = (TextView) convertView.findViewById(ResourceIds.Id.comment_item_name_id);
			holder.mItemContent = (TextView) convertView.findViewById(ResourceIds.Id.comment_item_content_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment info = mCommentList.get(position);
		// A broadcast id of zero or below is replaced with the parent broadcast's id, so every
		// tagged Comment points at a broadcast when it reaches the dialog.
		if (info.broadid <= 0) {
			info.broadid = mBroadCastNews.broadid;
		}
		//不相等说明comment里面的broadid有值
		 String content = info.content;
		 String name = info.username;
		// Text that starts with "回复" or "@" and contains ":" already holds its own colon, so the
		// name is shown without one. Otherwise the colon is added after the name: a user "u" with
		// content "hi" shows "u:" then "hi".
		if (!TextUtils.isEmpty(content) && (content.toString().startsWith("回复") || content.toString().startsWith("@")) && content.toString().contains(":")) {
			content = info.content;
		} else {
			name = info.username + ":";
		}
		holder.mItemName.setText(name);
		holder.mItemName.setTag(info);
		holder.mItemContent.setText(content);
		holder.mItemContent.setOnClickListener(this);
		holder.mItemContent.setTag(info);
		holder.mItemView.setOnClickListener(this);
		holder.mItemView.setTag(info);

		return convertView;
	}

	private static class ViewHolder {
		public View mItemView;
		public TextView mItemName;
		public TextView mItemContent;
	}

	@Override
	public void onClick(View v) {
		// Only the content text and the whole row route to the response dialog, which receives the
		// tapped view carrying the Comment tag.
		if (v.getId() == ResourceIds.Id.comment_item_content_id || v.getId() == ResourceIds.Id.comment_item_view_id){
		mBesideBroadcastListAdapter.showResponseDialog(v);
		}
	}
}
