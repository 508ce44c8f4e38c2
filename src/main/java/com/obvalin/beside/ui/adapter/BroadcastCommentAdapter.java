/*
 * Shows a broadcast's comments with name, text, relative time and portrait, and lets the caller
 * replace, extend or edit the backing list. The caller's single click listener, set through
 * setmViewOnClickListener, is attached to each row's portrait and to its menu icon. The portrait
 * is tagged with the commenter's user id as a Long and the menu icon with the whole Comment, so
 * the listener can tell the two apart by the tag's type.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.ArrayList;

public class BroadcastCommentAdapter extends BaseAdapter {

	private ArrayList<Comment> commentsList;
	private ImageFetcher mImageFetcher;
	private UISwitch mUISwitch;
	private long mBroadCastUserId;
	private Activity mActivity;
	private View.OnClickListener mViewOnClickListener;

	public BroadcastCommentAdapter(Activity activity, ArrayList<Comment> comments, long broadCastUserId) {
		mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
		this.mActivity = activity;
		this.commentsList = comments;
		this.mBroadCastUserId = broadCastUserId;
		mUISwitch = new UISwitch();
	}

	/**
	 * Keeps the given list object itself as the backing list and redraws the rows.
	 */
	public void setListAndRefresh(ArrayList<Comment> list) {
		this.commentsList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * If the current list is empty, the given list object becomes the backing list; otherwise its
	 * items are appended, so 3 existing comments plus 2 new ones give 5 rows.
	 */
	public void addListDataAndRefresh(ArrayList<Comment> list) {
		if (this.commentsList.isEmpty()) {
			this.commentsList = list;
		} else {
			commentsList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Adds to the list without refreshing, so the caller must call notifyDataSetChanged for the
	 * new row to appear.
	 */
	public void addOneComment(Comment comments) {
		commentsList.add(comments);
	}

	/**
	 * Removes only the first comment with a matching id. The break is required, because continuing
	 * a for-each loop over an ArrayList after removing from it throws
	 * ConcurrentModificationException. There is no refresh here, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void delOneComment(long commentId) {
		for (Comment comment : commentsList) {
			if (comment.id == commentId) {
				commentsList.remove(comment);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		// The backing list must be non-null, since its size is read directly.
		return commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(ResourceIds.Layout2.beside_item_broadcast_comment, null);
			holder = new ViewHolder();
			holder.mCommentUserName = (TextView) convertView.findViewById(ResourceIds.Id.comment_username_id);
			holder.mCommentContent = (TextView) convertView.findViewById(ResourceIds.Id.comment_textview_content_id);
			holder.mCommentUserPhoneImageView = (ImageView) convertView.findViewById(ResourceIds.Id.comment_imageview_userphoto_id);
			holder.mCommentTime = (TextView) convertView.findViewById(ResourceIds.Id.comment_textview_time_id);
			holder.mCommentMenuIV = (ImageView) convertView.findViewById(ResourceIds.Id.comment_img_more_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment oneComment = commentsList.get(position);
		holder.mCommentUserName.setText(oneComment.username);
		holder.mCommentContent.setText(oneComment.content);
		holder.mCommentTime.setText(UIUtils.getTimeAgo(oneComment.time, mActivity));
		mImageFetcher.loadImage(oneComment.portraituri, holder.mCommentUserPhoneImageView, ResourceIds.Drawable2.beside_contact_default, ImageData.ImageSource.INTERNET, null);
		// The listener is attached on every bind, so one set after rows were drawn reaches those
		// rows only when they bind again.
		holder.mCommentUserPhoneImageView.setOnClickListener(mViewOnClickListener);
		holder.mCommentUserPhoneImageView.setTag(Long.valueOf(oneComment.userid));

		holder.mCommentMenuIV.setTag(oneComment);
		holder.mCommentMenuIV.setOnClickListener(mViewOnClickListener);

		return convertView;
	}

	public void setmViewOnClickListener(View.OnClickListener mViewOnClickListener) {
		this.mViewOnClickListener = mViewOnClickListener;
	}

	private static class ViewHolder {
		private TextView mCommentUserName, mCommentContent, mCommentTime;
		private ImageView mCommentUserPhoneImageView;
		private ImageView mCommentMenuIV;
	}
}
