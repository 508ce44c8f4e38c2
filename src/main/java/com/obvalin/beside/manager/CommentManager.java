/*
 * Sends and deletes comments on broadcasts through AsyncTasks and reports each result to
 * DataMonitor as a comment-list add or delete. Fields remember the last request and whether it is
 * still running, so an identical request made while the first is in flight is dropped. The
 * in-flight flags are cleared in onPostExecute, and the listener receives either the server
 * response or the IOException that stopped the call.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.utils.network.GetData;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CommentManager {
	private static final String TAG = CommentManager.class.getSimpleName();
	private Context mContext;
	private boolean isDeleteingComment;
	private boolean isReplying;
	private boolean lastReplyFromPerson;
	private String lastReplyGroupUri = "";
	private long lastReplyParentId = -1;
	private long lastReplyParentUserId = -1;
	private long lastReplyMarkerId = -1;
	private long lastReplyBroadcastId = -1;
	private String lastReplyContent = "";
	private long lastDelMarkerId = -1;
	public long lastDelCommentId = -1;

	public CommentManager(Context context) {
		mContext = context;
	}
	
	public void sendCommentToBroadcast(boolean fromPerson,long markerId,long broadId,String groupUri,
 String replyContent,
			long replyId, long userId) {
		// Proceeds unless every compared field matches the previous send and that send is still
		// running; content is compared ignoring case, and groupUri is not compared. Example:
		// sending "Hi" and then "hi" to the same reply target before the first finishes sends only
		// once.
		if (lastReplyFromPerson != fromPerson
				|| lastReplyMarkerId != markerId
				|| lastReplyBroadcastId != broadId
				|| !lastReplyContent.equalsIgnoreCase(replyContent)
				|| lastReplyParentId != replyId
				|| lastReplyParentUserId != userId || !isReplying) {
			isReplying = true;
			lastReplyFromPerson = fromPerson;
			lastReplyMarkerId = markerId;
			lastReplyBroadcastId = broadId;
			lastReplyGroupUri = groupUri;
			lastReplyContent = replyContent;
			lastReplyParentId = replyId;
			lastReplyParentUserId = userId;
			SendBroadcastComments asyncSend = new SendBroadcastComments(replyContent,fromPerson,groupUri);
			// Parameters arrive in doInBackground as l[0] marker id, l[1] broadcast id, l[2] reply
			// id, l[3] user id.
			asyncSend.execute(markerId,broadId, replyId, userId);
		}
	}
	
	public void deleteComment(BroadcastDetailActivity activity, boolean fromPerson,long markerId,long commentId) {
		// Repeating a delete of the same comment and marker while one is running only closes the
		// caller's loading dialog; fromPerson is not compared.
		if (lastDelCommentId == commentId && lastDelMarkerId == markerId && isDeleteingComment) {
			activity.dismissLoadingDialog();
		} else {
			isDeleteingComment = true;
			lastDelCommentId = commentId;
			lastDelMarkerId = markerId;
			DeleteBroadcastComment asyncDel = new DeleteBroadcastComment(fromPerson);
			asyncDel.execute(markerId,commentId);
		}
	}

	class SendBroadcastComments extends
			AsyncTask<Long, Void, Object> {

		private String content;
		private boolean fromPerson;
		private String groupUri;

		public SendBroadcastComments(String content,boolean fromPerson,String groupUri) {
			this.content = content;
			this.fromPerson = fromPerson;
			this.groupUri = groupUri;
		}

		@Override
		protected Object doInBackground(Long... l) {
			Object resp = null;
			try {
				long markerId = l[0];
				long mUUid = l[1];
				GetData hs = new GetData(mContext);
				resp = hs.sendBroadCastComment
						(fromPerson,markerId , mUUid,groupUri, content, l[2], l[3]);
				if (resp != null && resp instanceof CommentListResponse) {
					CommentListResponse res = ((CommentListResponse) resp);
					if (res.status == HttpURLConnection.HTTP_OK
							&& res.data != null && res.data.length > 0) {
						// On a 200 reply with data, the first returned comment is stamped with the
						// broadcast id the call was made for.
						res.data[0].broadid = mUUid;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The exception itself becomes the result, so listeners must check the type they
				// receive.
				resp = e;
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Object resp) {
			// Clearing the flag here, on completion, allows an identical send again.
			isReplying = false;
			DataMonitor.getInstance().notifyDataListener(
					DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW, DataMonitor.ACT_TYPE_OPERATION_ADD, resp);
		}
	}
	
	class DeleteBroadcastComment extends
			AsyncTask<Long, Void, Object> {

		boolean fromPerson;

		public DeleteBroadcastComment(boolean fromPerson) {
			this.fromPerson = fromPerson;
		}

		@Override
		protected Object doInBackground(final Long... markerId) {
			Object resp = null;
			GetData hs = new GetData(mContext);
			try {
				// Index 0 is the marker id and index 1 the comment id, despite the parameter name.
				OneCommentResponse rps = hs.deleteBroadCastComment(fromPerson,markerId[0],markerId[1]);
				resp = rps;
				
				// The response's data is replaced with a Comment carrying the marker id as broadid
				// and the comment id; this is what the delete listener receives.
				Comment comment = new Comment();
				comment.broadid = markerId[0];
				comment.id = markerId[1];
				
				rps.data = comment;
				
			} catch (IOException e) {
				e.printStackTrace();
				resp = e;
			}
			return resp;
		}

		@Override
		protected void onPostExecute(final Object result) {
			// As with sending, the flag is cleared only here, whatever the outcome.
			isDeleteingComment = false;
			DataMonitor.getInstance().notifyDataListener(
					DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW, DataMonitor.ACT_TYPE_OPERATION_DELETE, result);
		}
	}
}
