/*
 * Holds the follow/notification comments shown to the user. getFollowSigns replaces them with two
 * fixed entries stamped with the current time, and updateFollowSignList swaps in an array's
 * contents only when they differ. The nested task posts its result to DataMonitor as a
 * notification-list update.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BesideNotificationManager {
	@SuppressWarnings("unused")
	private static final String TAG = BesideNotificationManager.class.getSimpleName();
	private Context mContext;
	
	private List<Comment> followSigns = null;
	
	
	public BesideNotificationManager(Context context) {
		this.mContext = context;
	}
	
	public List<Comment> getFollowSigns(String prinofenNumber){
		followSigns = new ArrayList<Comment>();
		Comment comment = new Comment();
		comment.time = System.currentTimeMillis();
		comment.username = "土豆回复了回帖 组团 +1";
		comment.content = "确定要吗?要的赶快!";  
		this.followSigns.add(comment);
		
		Comment newComment = new Comment();
		newComment.time = System.currentTimeMillis();
		newComment.username = "小西瓜发布了一条广播";
		newComment.content = "快来围观";
		followSigns.add(newComment);
		
		return followSigns;
	}
	
	/**
	 * Once created, the same list object is returned on every call, so earlier holders see it
	 * change. Arrays.equals compares element by element; a null array makes Arrays.asList throw.
	 */
	public List<Comment> updateFollowSignList(Comment[] cmt){
		if(this.followSigns == null){
			this.followSigns = new ArrayList<Comment>(Arrays.asList(cmt));
		}else if(!Arrays.equals(followSigns.toArray(),cmt)){
			this.followSigns.clear();
			this.followSigns.addAll(Arrays.asList(cmt));
		}
		return this.followSigns;
	}
	
	class GetNotificationList extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {

			return null;
		}

		/**
		 * Runs on the UI thread, sending whatever doInBackground returned as the payload.
		 */
		@Override
		protected void onPostExecute(Object result) {
			DataMonitor.getInstance().notifyDataListener(
					DataMonitor.DATA_TYPE_NOTIFY_NOTIFICATION_LISTVIEW,
					DataMonitor.ACT_TYPE_OPERATION_UPDATE, result);
		}
	 }
	
}
