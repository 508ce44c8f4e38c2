/*
 * Shows the current user's queued broadcasts, read from a send-queue cursor, as list rows laid out
 * like published broadcasts. newView inflates the broadcast row once and caches its child views in
 * a BroadcastAttarchmentManager.ViewHolder set as the row's tag. bindView reads one SendRequest
 * per cursor row through HappySQL, turns it into a BroadCastNews filled with the logged-in
 * account's id, name and photo, and then sets the visibility and text of the holder's views from
 * it. A row whose state is send-failed shows the result toast and resend button, and every other
 * state hides them. The click and long-click listeners must be set through the two setters before
 * rows bind, because each bind attaches whatever listener is held at that moment.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.BroadcastAttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.ui.activity.BroadcastQueueDraftBoxActivity;
import com.obvalin.beside.ui.view.LinearLayoutAsListView;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;

public class BesideQueueDraftAdapter extends CursorAdapter {

	private Activity mActivity;
	/**
	 * When false, the marker views are hidden on every row; when true, they show only for rows
	 * whose marker id is above zero.
	 */
	private boolean mFromPerson;
	private ImageFetcher mImageFetcher;
	private View.OnClickListener mOnClickListener;
	private BroadcastQueueDraftBoxActivity.OneQueueLongClick mOneQueueLongClick;
	/**
	 * Created on the first bind and then reused for every later row.
	 */
	private BroadcastAttarchmentManager mBroadcastAttarchmentManager;

	/**
	 * The activity is kept for time formatting and attachment images; the image fetcher is taken
	 * from the shared BesideInitUtil instance.
	 */
	public BesideQueueDraftAdapter(Context context, boolean fromperson, Cursor c, boolean autoRequery, Activity mActivity) {
		super(context, c, autoRequery);
		this.mActivity = mActivity;
		this.mFromPerson = fromperson;
		mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public void setmOneQueueLongClick(BroadcastQueueDraftBoxActivity.OneQueueLongClick mOneQueueLongClick) {
		this.mOneQueueLongClick = mOneQueueLongClick;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is the holder that newView stored, so this cast holds only for views that came
		// from newView.
		final BroadcastAttarchmentManager.ViewHolder holder = (BroadcastAttarchmentManager.ViewHolder) view.getTag();

		// The cursor is already positioned on this row, and HappySQL reads that one queued request
		// from it.
		SendRequest request = HappySQL.querySendQueueData(cursor);
		BroadCastNews news = changeSendRequestToBroadCastNews(request);

		if (TextUtils.isEmpty(news.content)) {
			holder.mBroadCastMessage.setVisibility(View.GONE);
		} else {
			holder.mBroadCastMessage.setVisibility(View.VISIBLE);
			holder.mBroadCastMessage.setText(news.content);

			// getLineCount reports nothing useful until the text has been laid out, so the check
			// is posted to run after layout. For example, a 12-line message is cut to 8 lines with
			// an ellipsis at the end, and a 5-line message is left unchanged.
			holder.mBroadCastMessage.post(new Runnable() {
				@Override
				public void run() {
					if (holder.mBroadCastMessage.getLineCount() > 8) {
						holder.mBroadCastMessage.setMaxLines(8);
						holder.mBroadCastMessage.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			});
		}
		if (mFromPerson) {
			// A marker id of 0 or below counts as no marker, so the marker row and address are
			// hidden.
			if (news.markerid > 0) {
				holder.mMarkparentView.setVisibility(View.VISIBLE);
				holder.mBroadCastAddress.setVisibility(View.VISIBLE);
				holder.mDibiaoIconImageView.setVisibility(View.VISIBLE);
			} else {
				holder.mMarkparentView.setVisibility(View.GONE);
				holder.mBroadCastAddress.setVisibility(View.GONE);
			}
		} else {
			holder.mMarkparentView.setVisibility(View.GONE);
			holder.mBroadCastAddress.setVisibility(View.GONE);
			holder.mDibiaoIconImageView.setVisibility(View.GONE);
		}
		holder.mBroadCastUserName.setText(news.username);
		holder.mCommentsSizeTextView.setVisibility(View.GONE);

		 // The text is set even when the address view is hidden, so the row stays consistent if it
		 // is shown later.
		 holder.mBroadCastAddress.setText(news.markername);

		holder.mDistanceTextView.setVisibility(View.GONE);
		holder.mBroadCastTime.setText(UIUtils.getTimeAgo(news.time, mActivity));

		// The portrait comes from the account's login photo URI, with the default contact drawable
		// passed as the placeholder resource.
		mImageFetcher.loadImage(news.portraituri, holder.mUserPhotoImageView, ResourceIds.Drawable2.beside_contact_default, ImageData.ImageSource.INTERNET, null);

		switch (news.broadcastResult) {
		// sending failed: show the result toast and the resend button
		case DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED:
			holder.mBroadcastResultToast.setVisibility(View.VISIBLE);
			holder.mReSendButton.setVisibility(View.VISIBLE);
			holder.mBroadcastSendingImage.setVisibility(View.GONE);
			holder.mBroadcastWaitingImage.setVisibility(View.GONE);
			break;
		// Every state other than send-failed hides the toast, the resend button and both progress
		// indicators, so a draft row shows no progress spinner.
		default:
			holder.mBroadcastResultToast.setVisibility(View.GONE);
			holder.mReSendButton.setVisibility(View.GONE);
			holder.mBroadcastSendingImage.setVisibility(View.GONE);
			holder.mBroadcastWaitingImage.setVisibility(View.GONE);
			break;
		}

		if (mBroadcastAttarchmentManager == null) {
			mBroadcastAttarchmentManager = new BroadcastAttarchmentManager(false);
		}
		// The attachment list built in changeSendRequestToBroadCastNews decides which image grid
		// the manager fills.
		mBroadcastAttarchmentManager.showImageListByImageNumber(holder, news.attachment, mActivity);

		holder.mCommentListLayout.setVisibility(View.GONE);
		// Both the long-click target and the resend button carry the SendRequest as their tag, so
		// the shared listeners can find which queued request was touched.
		holder.mContentItemView.setTag(request);
		holder.mContentItemView.setOnLongClickListener(mOneQueueLongClick);
		holder.mReSendButton.setTag(request);
		holder.mReSendButton.setOnClickListener(mOnClickListener);

	}

	private BroadCastNews changeSendRequestToBroadCastNews(SendRequest request) {
		BroadCastNews news = new BroadCastNews();
		String originaImage[] = null;
		ArrayList<Attachment> attarchmengList = new ArrayList<Attachment>();
		String video = request.attachment_video;
		String image = request.attachment_image;
		//Value For Video
		if (video != null) {
			Attachment attachment = new Attachment();
			int index1 = video.indexOf("@");
			attachment.type = Attachment.TYPE_ATTCHMENT_VIDEO;
			attachment.thumburi_m = video.substring(0, index1);
			attachment.datauri = video.substring(index1 + 1, video.length());
			attarchmengList.add(attachment);
		}
		//Value For Image
		if (image != null) {
			originaImage = image.split("@");
			// Steps over the split parts in thumbnail and data pairs, so the image string is
			// expected to split into an even number of parts.
			for (int j = 0; j < originaImage.length; j += 2) {
				Attachment attachment = new Attachment();
				attachment.type = Attachment.TYPE_ATTCHMENT_IMAGE;
				attachment.thumburi_m = originaImage[j];
				// A queued image has only one thumbnail, so the small thumbnail reuses the medium
				// one.
				attachment.thumburi_s = attachment.thumburi_m;
				attachment.datauri = originaImage[j + 1];
				attarchmengList.add(attachment);
			}
		}
		news.userid = Account.getUserId();
		news.broadcastUuid = request.uuid;
		news.content = request.content;
		news.username = Account.getUserName();
		// A queued broadcast has no comments yet.
		news.comments = 0;
		news.markerid = request.marker_id;
		// The marker name is copied only when the marker id is not -1; otherwise markername keeps
		// whatever default BroadCastNews gives it.
		if (request.marker_id != -1) {
			news.markername = request.marker_name;
		}
		// The cast keeps only the low 8 bits of the request type.
		news.broadtype = (byte) request.type;
		news.time = request.time;
		news.portraituri = Account.getLoginUserPhotoUri();
		news.attachment = attarchmengList;
		// The queue state becomes the result that bindView's switch reads to decide whether the
		// resend controls show.
		news.broadcastResult = request.state;
		return news;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated without a parent, and every child view is looked up once here so
		// that bindView only reads the holder.
		final View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.beside_item_besidebroadcast, null);
		BroadcastAttarchmentManager.ViewHolder holder;
		holder = new BroadcastAttarchmentManager.ViewHolder();
		holder.mBroadCastMessage = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_message_id);
		holder.mBroadCastUserName = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_username_id);
		holder.mBroadCastAddress = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_address_id);
		holder.mBroadCastTime = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_time_id);
		holder.mUserPhotoImageView = (ImageView) view.findViewById(ResourceIds.Id.imageview_userphoto_id);
		holder.mCommentsSizeTextView = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_commentsize);
		holder.mBroadCastType = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_type_id);
		holder.mDistanceTextView = (TextView) view.findViewById(ResourceIds.id.textview_broadcast_distance_id);
		holder.mDibiaoIconImageView = (ImageView) view.findViewById(ResourceIds.Id.imageview_dibiaoicon_id);
		holder.mSixLinearLayout = (LinearLayout) view.findViewById(ResourceIds.Id.layout_image_six);
		holder.mFourLinearLayout = (LinearLayout) view.findViewById(ResourceIds.Id.layout_image_four);
		holder.mFourBroadcastImageOne = (ImageView) view.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one);
		holder.mFourBroadcastImageTwo = (ImageView) view.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_two);
		holder.mFourBroadcastImageThree = (ImageView) view.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_three);
		holder.mFourBroadcastImageFour = (ImageView) view.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_four);

		holder.mSixBroadcastImageOne = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one);
		holder.mSixBroadcastImageTwo = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_two);
		holder.mSixBroadcastImageThree = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_three);
		holder.mSixBroadcastImageFour = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_four);
		holder.mSixBroadcastImageFive = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_five);
		holder.mSixBroadcastImageSix = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_six);
		holder.mSixBroadcastImageSeven = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_seven);
		holder.mSixBroadcastImageEight = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_eight);
		holder.mSixBroadcastImageNine = (ImageView) view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_nine);
		holder.mFourBroadcastImageTwoRow = view.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_two_row_view_id);
		holder.mSixBroadcastImageTwoRow = view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_two_row_view_id);
		holder.mSixBroadcastImageThreeRow = view.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_three_row_view_id);

		holder.mBroadcastResultToast = (LinearLayout) view.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_id);
		holder.mBroadcastToastText = (TextView) view.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_text_id);
		holder.mBroadcastWaitingImage = (ProgressBar) view.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_waiting_image_id);
		holder.mBroadcastSendingImage = (ProgressBar) view.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_sending_image_id);

		holder.mCommentListLayout = (LinearLayoutAsListView) view.findViewById(ResourceIds.Id.layout_broadcast_list_comment_id);
		holder.mReSendButton = (Button) view.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_resend_button_id);
		holder.mMarkparentView = view.findViewById(ResourceIds.Id.beside_item_broadcast_mark_parent_view_id);
		holder.mContentItemView = view.findViewById(ResourceIds.Id.beside_item_broadcast_content_view_id);
		view.setTag(holder);
		return view;
	}
}
