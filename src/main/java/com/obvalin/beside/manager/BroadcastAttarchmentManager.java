/*
 * Fills the picture grid of one broadcast entry from its attachment list and picks the grid by how
 * many attachments there are. A single attachment goes into a separate four-slot block whose first
 * ImageView is resized. Two to ten attachments go into a nine-slot block whose second and third
 * rows are switched on as the count grows. Each visible slot asks the ImageFetcher, taken from
 * BesideInitUtil in the constructor, for its thumbnail, and the flag given at construction chooses
 * which loadImage overload is used. The nested ViewHolder carries the views the method writes
 * into, so callers fill it and pass it in with the list and an Activity used to read dimension
 * resources.
 */
package com.obvalin.beside.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.view.LinearLayoutAsListView;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.List;

/**
 * Holds one shared ImageFetcher and a fixed flag. Every call to showImageListByImageNumber reuses
 * both, so one instance can serve many holders as long as they all want the same loading mode.
 */
public class BroadcastAttarchmentManager {
	/**
	 * Taken once from the BesideInitUtil singleton in the constructor and reused for every
	 * thumbnail request this manager makes. It is never reassigned afterwards.
	 */
	private ImageFetcher mImageFetcher;
	/**
	 * Set only in the constructor. When true, every loadImage call passes
	 * ImageData.ImageSource.INTERNET and a null last argument. When false, the shorter
	 * three-argument overload is used. The flag chooses only the overload. It changes no
	 * visibility, size or tag.
	 */
	private boolean mIsOnClickEnable;

	/**
	 * Reads the image fetcher at construction time, so BesideInitUtil must already hold its
	 * instance and fetcher when a manager is created. A fetcher swapped in later is not seen by
	 * managers built earlier.
	 */
	public BroadcastAttarchmentManager(boolean isOnClickEnable) {
		mIsOnClickEnable = isOnClickEnable;
		mImageFetcher = BesideInitUtil.getBesideInitUtilInstance()
				.getImageFetcher();
	};

	/**
	 * 根据图片的数量显示出不同的图片布局和填充图片的内容
	 */
	public void showImageListByImageNumber(ViewHolder viewHolder,
			List<Attachment> imageList, Activity activity) {
		// Always holds the first list entry in every non-empty case. Its type alone decides the
		// first slot's placeholder and whether the play-video badge shows. Later entries never get
		// the video placeholder or the badge.
		Attachment attachment;
		// The layout is chosen only by the list size. For example, 5 entries turn on the nine-slot
		// block and its second row, fill slots one to five and hide slots six to nine. Size 10
		// shares the nine-image branch, and sizes above 10 fall through to default without
		// changing anything. A null list throws here, because size() is called before any check.
		switch (imageList.size()) {
		// With no attachments both grids are hidden. The row views and individual slots are left
		// as they were, because hiding the parent layouts is enough to remove them from display.
		case 0:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.GONE);
			break;
		// The single-attachment layout uses the four-slot block rather than the nine-slot grid, so
		// the nine-slot layout is hidden. The four block's second row is also hidden, leaving only
		// slot one's row.
		case 1:
			viewHolder.mFourLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mFourBroadcastImageTwoRow.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.GONE);
			// 显示一张图片时是显示在第一个图片上
			attachment = imageList.get(0);
			// A null first entry skips all loading, sizing, tagging and slot hiding. The four-slot
			// block then stays visible with whatever image, size, badge and tag slot one had from
			// an earlier call on the same holder.
			if (attachment != null) {
				// Unlike the multi-image cases, this one prefers the medium thumbnail. If
				// thumburi_m is null or empty the small one is used instead. If both are set,
				// thumburi_m wins. If both are empty, the empty thumburi_s is what reaches
				// loadImage.
				String url = TextUtils.isEmpty(attachment.thumburi_m) ? attachment.thumburi_s
						: attachment.thumburi_m;
				// A video gets the play badge and the smaller square size. Any other type, not
				// only TYPE_ATTCHMENT_IMAGE, takes the else branch and gets the larger
				// single-image size with the badge hidden.
				if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
					// 如果当前是视频，则显示右下角的播放图标
					View view = (View) viewHolder.mFourBroadcastImageOne
							.getParent();
					// The badge is looked up among the siblings of slot one through its parent
					// view, so the badge must sit in the same parent container as
					// mFourBroadcastImageOne. A null result would throw on the next line.
					View imageview = view
							.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one_play_video);
					imageview.setVisibility(View.VISIBLE);
					// 设置图片组中第一个ImageView的宽度与高度
					RelativeLayout.LayoutParams imageOneParams = (RelativeLayout.LayoutParams) viewHolder.mFourBroadcastImageOne
							.getLayoutParams();
					// getDimension returns pixels as a float, and the int cast drops the fraction,
					// so a dimension that resolves to 120.7 px becomes 120. Width and height read
					// the same resource, so the cell is square.
					imageOneParams.width = (int) activity
							.getResources()
							.getDimension(
									ResourceIds.Dimen.broadcast_image_list_two_four);
					imageOneParams.height = (int) activity
							.getResources()
							.getDimension(
									ResourceIds.Dimen.broadcast_image_list_two_four);
					// The params object is changed in place, and handing it back through
					// setLayoutParams makes the view lay itself out again with the new size.
					// Without this call the new width and height may not take effect until some
					// other layout pass.
					viewHolder.mFourBroadcastImageOne.setLayoutParams(imageOneParams);
				} else {
					// 如果当前只显示一张图片，并且不是视频的话，则隐藏视频右下角的播放图标
					View view = (View) viewHolder.mFourBroadcastImageOne
							.getParent();
					View imageview = view
							.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one_play_video);
					// The badge is hidden explicitly because the same holder may have shown a
					// video before. Leaving it alone would keep a stale play icon over an ordinary
					// picture.
					imageview.setVisibility(View.GONE);
					// 设置图片组中第一个ImageView的宽度与高度
					RelativeLayout.LayoutParams imageOneParams = (RelativeLayout.LayoutParams) viewHolder.mFourBroadcastImageOne
							.getLayoutParams();
					// The non-video size comes from a different dimension resource than the video
					// case. Because the size is written on every call, a slot resized for a video
					// is restored when a picture comes through.
					imageOneParams.width = (int) activity
							.getResources()
							.getDimension(
									ResourceIds.Dimen.broadcast_image_list_one);
					imageOneParams.height = (int) activity
							.getResources()
							.getDimension(
									ResourceIds.Dimen.broadcast_image_list_one);
					viewHolder.mFourBroadcastImageOne.setLayoutParams(imageOneParams);
				}
				// Both branches use the same URL, target and placeholder. The placeholder is the
				// video background when the attachment is a video and the send-image icon
				// otherwise. Only the overload differs, as set by the constructor flag.
				if (mIsOnClickEnable) {
					mImageFetcher
							.loadImage(
									url,
									viewHolder.mFourBroadcastImageOne, attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
											: ResourceIds.Drawable2.beside_send_image_default_icon,
									ImageData.ImageSource.INTERNET, null);
				} else {
					mImageFetcher
							.loadImage(
									url,
									viewHolder.mFourBroadcastImageOne,
									attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
											: ResourceIds.Drawable2.beside_send_image_default_icon);
				}
				// Slot one carries the whole attachment list as its tag, not just its own entry,
				// so anything reading the tag later sees every attachment of the broadcast.
				viewHolder.mFourBroadcastImageOne.setTag(imageList);
				// 隐藏未使用的ImageView
				viewHolder.mFourBroadcastImageTwo.setVisibility(View.GONE);
				viewHolder.mFourBroadcastImageThree.setVisibility(View.GONE);
				viewHolder.mFourBroadcastImageFour.setVisibility(View.GONE);
			}
			break;
		// From two attachments upward the nine-slot grid is used. Only its first row stays on for
		// two or three images, because the second and third rows are hidden here.
		case 2:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.GONE);
			// 显示两张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoo = imageList.get(1);
			// The multi-image cases prefer the small thumbnail and fall back to the medium one
			// only when thumburi_s is null or empty, the reverse of the single-image case. From
			// here on every listed entry is dereferenced, so none may be null.
			String urlOneo = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoo = TextUtils.isEmpty(attachmentTwoo.thumburi_s) ? attachmentTwoo.thumburi_m
					: attachmentTwoo.thumburi_s;
			// Only the first slot's placeholder depends on the attachment type. The second slot
			// always starts from the send-image icon, even when that attachment is a video.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneo,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				// The second slot always uses the picture placeholder, so a video here shows only
				// its thumbnail with no video background and no badge.
				mImageFetcher.loadImage(urlTwoo, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneo,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoo, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			// As in the single-image case, every filled slot gets the full list as its tag, so
			// tags never tell which position was tapped.
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			// The badge is looked up in the parent of the nine-slot layout and reflects only the
			// first attachment. A type that is neither image nor video leaves the badge as a
			// previous call set it.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewOne = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewOne.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewOne = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewOne.setVisibility(View.VISIBLE);
			}
			// Visibility is set for all nine slots on every pass. A holder that earlier showed
			// more images would otherwise keep its extra slots visible with old pictures.
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Three images fill the first row completely, and the second and third rows stay hidden
		// exactly as for two.
		case 3:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.GONE);
			// 显示三张图片
			attachment = imageList.get(0);
			// Entries are read by fixed index, so a list whose size says 3 must really hold three
			// non-null attachments at positions 0 to 2.
			Attachment attachmentTwo = imageList.get(1);
			Attachment attachmentThree = imageList.get(2);
			String urlOne = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwo = TextUtils.isEmpty(attachmentTwo.thumburi_s) ? attachmentTwo.thumburi_m
					: attachmentTwo.thumburi_s;
			String urlThree = TextUtils.isEmpty(attachmentThree.thumburi_s) ? attachmentThree.thumburi_m
					: attachmentThree.thumburi_s;
			// The URLs are resolved before loading, so an attachment with both thumbnails empty
			// still triggers a request with an empty URL rather than being skipped.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOne,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwo, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThree,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOne,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwo, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThree,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			// Same badge rule as the two-image case: the lookup goes through the parent of
			// mSixLinearLayout, and only the first attachment's type counts.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewTwo = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewTwo.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewTwo = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewTwo.setVisibility(View.VISIBLE);
			}
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Four is the first count that needs the second row. The row views are switched as whole
		// units, while the individual slots inside them are switched further down.
		case 4:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			// Counts 4 to 6 show the second row, and counts 7 and up show the third. Together with
			// the slot visibilities below, this means a row is never shown empty.
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.GONE);
			// 显示四张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoFour = imageList.get(1);
			Attachment attachmentThreeFour = imageList.get(2);
			Attachment attachmentFour = imageList.get(3);
			String urlOneFour = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoFour = TextUtils.isEmpty(attachmentTwoFour.thumburi_s) ? attachmentTwoFour.thumburi_m
					: attachmentTwoFour.thumburi_s;
			String urlThreeFour = TextUtils.isEmpty(attachmentThreeFour.thumburi_s) ? attachmentThreeFour.thumburi_m
					: attachmentThreeFour.thumburi_s;
			String urlFour = TextUtils.isEmpty(attachmentFour.thumburi_s) ? attachmentFour.thumburi_m
					: attachmentFour.thumburi_s;
			// Four separate loads are queued. The placeholder rule stays the same: a
			// type-dependent one for slot one and the picture icon for every other slot.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneFour,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoFour,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeFour,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFour,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneFour,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoFour,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeFour,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFour,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			// The two to four image cases reach the badge through the parent of mSixLinearLayout.
			// From five images on it is searched inside mSixLinearLayout itself, so the badge has
			// to be reachable from both starting points for the counts to behave alike.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewThree = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewThree.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View view = (View) viewHolder.mSixLinearLayout.getParent();
				View imageviewThree = view
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewThree.setVisibility(View.VISIBLE);
			}

			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Five images leave the second row partly filled. Slot six is hidden while the row itself
		// stays visible.
		case 5:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.GONE);
			// 显示五张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoFive = imageList.get(1);
			Attachment attachmentThreeFive = imageList.get(2);
			Attachment attachmentFour5 = imageList.get(3);
			Attachment attachmentFive = imageList.get(4);
			String urlOneFive = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoFive = TextUtils.isEmpty(attachmentTwoFive.thumburi_s) ? attachmentTwoFive.thumburi_m
					: attachmentTwoFive.thumburi_s;
			String urlThreeFive = TextUtils
							.isEmpty(attachmentThreeFive.thumburi_s) ? attachmentThreeFive.thumburi_m
					: attachmentThreeFive.thumburi_s;
			String urlFourFive = TextUtils.isEmpty(attachmentFour5.thumburi_s) ? attachmentFour5.thumburi_m
					: attachmentFour5.thumburi_s;
			String urlFive = TextUtils.isEmpty(attachmentFive.thumburi_s) ? attachmentFive.thumburi_m
					: attachmentFive.thumburi_s;
			// Each slot's request goes out in slot order. The order matters only for queueing
			// inside the fetcher, since no result is read back here.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneFive,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoFive,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeFive,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFourFive,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFive,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneFive,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoFive,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeFive,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFourFive,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFive,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			viewHolder.mSixBroadcastImageFive.setTag(imageList);
			// Here findViewById starts at mSixLinearLayout rather than at its parent, which works
			// only if the badge is a descendant of that layout. A null result would throw when its
			// visibility is set.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.VISIBLE);
			}
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Six images fill both the first and second rows, and the third row remains hidden.
		case 6:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.GONE);
			// 显示六张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoSix = imageList.get(1);
			Attachment attachmentThreeSix = imageList.get(2);
			Attachment attachmentFour6 = imageList.get(3);
			Attachment attachmentFive6 = imageList.get(4);
			Attachment attachmentSix = imageList.get(5);
			String urlOneSix = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoSix = TextUtils.isEmpty(attachmentTwoSix.thumburi_s) ? attachmentTwoSix.thumburi_m
					: attachmentTwoSix.thumburi_s;
			String urlThreeSix = TextUtils.isEmpty(attachmentThreeSix.thumburi_s) ? attachmentThreeSix.thumburi_m
					: attachmentThreeSix.thumburi_s;
			String urlFourSix = TextUtils.isEmpty(attachmentFour6.thumburi_s) ? attachmentFour6.thumburi_m
					: attachmentFour6.thumburi_s;
			String urlFiveSix = TextUtils.isEmpty(attachmentFive6.thumburi_s) ? attachmentFive6.thumburi_m
					: attachmentFive6.thumburi_s;
			String urlSix = TextUtils.isEmpty(attachmentSix.thumburi_s) ? attachmentSix.thumburi_m
					: attachmentSix.thumburi_s;
			// Slots one to six are loaded with the same overload choice as in every other case, so
			// the flag affects all slots of one call equally.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneSix,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoSix, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeSix,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFourSix,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFiveSix,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSix, viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneSix,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoSix, viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeSix,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFourSix,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFiveSix,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSix, viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			// All six filled slots share the same list object as their tag.
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			viewHolder.mSixBroadcastImageFive.setTag(imageList);
			viewHolder.mSixBroadcastImageSix.setTag(imageList);

			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			// Here the badge is updated after the slot visibilities, unlike the shorter cases. The
			// order does not change the result, because the two touch different views.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.VISIBLE);
			}
			break;
		// Seven images are the first count to switch on the third row, which then shows only slot
		// seven, while slots eight and nine are hidden below.
		case 7:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			// With seven or more images all three rows are visible, and any partly filled row
			// relies on the per-slot GONE calls.
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
			// 显示七张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoSeven = imageList.get(1);
			Attachment attachmentThreeSeven = imageList.get(2);
			Attachment attachmentFour7 = imageList.get(3);
			Attachment attachmentFive7 = imageList.get(4);
			Attachment attachmentSix7 = imageList.get(5);
			Attachment attachmentSeven = imageList.get(6);
			String urlOneSeven = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoSeven = TextUtils.isEmpty(attachmentTwoSeven.thumburi_s) ? attachmentTwoSeven.thumburi_m
					: attachmentTwoSeven.thumburi_s;
			String urlThreeSeven = TextUtils.isEmpty(attachmentThreeSeven.thumburi_s) ? attachmentThreeSeven.thumburi_m
					: attachmentThreeSeven.thumburi_s;
			String urlFourSeven = TextUtils.isEmpty(attachmentFour7.thumburi_s) ? attachmentFour7.thumburi_m
					: attachmentFour7.thumburi_s;
			String urlFiveSeven = TextUtils.isEmpty(attachmentFive7.thumburi_s) ? attachmentFive7.thumburi_m
					: attachmentFive7.thumburi_s;
			String urlSixSeven = TextUtils.isEmpty(attachmentSix7.thumburi_s) ? attachmentSix7.thumburi_m
					: attachmentSix7.thumburi_s;
			String urlSeven = TextUtils.isEmpty(attachmentSeven.thumburi_s) ? attachmentSeven.thumburi_m
					: attachmentSeven.thumburi_s;
			// Seven loads are requested, one per visible slot. Slots eight and nine get no request
			// and keep whatever drawable they had, hidden.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneSeven,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoSeven,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeSeven,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFourSeven,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFiveSeven,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSixSeven,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSeven,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneSeven,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoSeven,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeSeven,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFourSeven,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFiveSeven,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSixSeven,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSeven,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			viewHolder.mSixBroadcastImageFive.setTag(imageList);
			viewHolder.mSixBroadcastImageSix.setTag(imageList);
			viewHolder.mSixBroadcastImageSeven.setTag(imageList);
			// The badge again depends only on the first attachment. A video in slot two to seven
			// never shows a badge in this grid.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.VISIBLE);
			}
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.GONE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Eight images leave one free cell in the third row. Slot nine is hidden while slots one
		// to eight are shown.
		case 8:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
			// 显示八张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoEight = imageList.get(1);
			Attachment attachmentThreeEight = imageList.get(2);
			Attachment attachmentFour8 = imageList.get(3);
			Attachment attachmentFive8 = imageList.get(4);
			Attachment attachmentSix8 = imageList.get(5);
			Attachment attachmentSeven8 = imageList.get(6);
			Attachment attachmentEight = imageList.get(7);
			String urlOneEight = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoEight = TextUtils.isEmpty(attachmentTwoEight.thumburi_s) ? attachmentTwoEight.thumburi_m
					: attachmentTwoEight.thumburi_s;
			String urlThreeEight = TextUtils.isEmpty(attachmentThreeEight.thumburi_s) ? attachmentThreeEight.thumburi_m
					: attachmentThreeEight.thumburi_s;
			String urlFourEight = TextUtils.isEmpty(attachmentFour8.thumburi_s) ? attachmentFour8.thumburi_m
					: attachmentFour8.thumburi_s;
			String urlFiveEight = TextUtils.isEmpty(attachmentFive8.thumburi_s) ? attachmentFive8.thumburi_m
					: attachmentFive8.thumburi_s;
			String urlSixEight = TextUtils.isEmpty(attachmentSix8.thumburi_s) ? attachmentSix8.thumburi_m
					: attachmentSix8.thumburi_s;
			String urlSevenEight = TextUtils.isEmpty(attachmentSeven8.thumburi_s) ? attachmentSeven8.thumburi_m
					: attachmentSeven8.thumburi_s;
			String urlEight = TextUtils.isEmpty(attachmentEight.thumburi_s) ? attachmentEight.thumburi_m
					: attachmentEight.thumburi_s;
			// Eight loads are issued, each with the picture placeholder except slot one, whose
			// placeholder follows its type.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneEight,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoEight,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeEight,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFourEight,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFiveEight,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSixEight,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSevenEight,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlEight,
						viewHolder.mSixBroadcastImageEight,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneEight,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoEight,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeEight,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFourEight,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFiveEight,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSixEight,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSevenEight,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlEight,
						viewHolder.mSixBroadcastImageEight,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			viewHolder.mSixBroadcastImageFive.setTag(imageList);
			viewHolder.mSixBroadcastImageSix.setTag(imageList);
			viewHolder.mSixBroadcastImageSeven.setTag(imageList);
			viewHolder.mSixBroadcastImageEight.setTag(imageList);
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.VISIBLE);
			}
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.VISIBLE);
			// Hiding slot nine matters when a holder that earlier showed nine or ten images is
			// reused for eight. Otherwise the old ninth picture would remain.
			viewHolder.mSixBroadcastImageNine.setVisibility(View.GONE);
			break;
		// Nine and ten share one branch. With ten attachments the first nine fill the grid and the
		// tenth is neither loaded nor shown, although it is still part of the list set as each
		// slot's tag.
		case 9:
		case 10:
			viewHolder.mFourLinearLayout.setVisibility(View.GONE);
			viewHolder.mSixLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
			// 显示九张图片
			attachment = imageList.get(0);
			Attachment attachmentTwoNine = imageList.get(1);
			Attachment attachmentThreeNine = imageList.get(2);
			Attachment attachmentFour9 = imageList.get(3);
			Attachment attachmentFive9 = imageList.get(4);
			Attachment attachmentSix9 = imageList.get(5);
			Attachment attachmentSeven9 = imageList.get(6);
			Attachment attachmentEight9 = imageList.get(7);
			// Only indices 0 to 8 are read, which is why a ten-item list is safe here: index 9 is
			// never touched.
			Attachment attachmentNine = imageList.get(8);
			String urlOneNine = TextUtils.isEmpty(attachment.thumburi_s) ? attachment.thumburi_m
					: attachment.thumburi_s;
			String urlTwoNine = TextUtils.isEmpty(attachmentTwoNine.thumburi_s) ? attachmentTwoNine.thumburi_m
					: attachmentTwoNine.thumburi_s;
			String urlThreeNine = TextUtils.isEmpty(attachmentThreeNine.thumburi_s) ? attachmentThreeNine.thumburi_m
					: attachmentThreeNine.thumburi_s;
			String urlFourNine = TextUtils.isEmpty(attachmentFour9.thumburi_s) ? attachmentFour9.thumburi_m
					: attachmentFour9.thumburi_s;
			String urlFiveNine = TextUtils.isEmpty(attachmentFive9.thumburi_s) ? attachmentFive9.thumburi_m
					: attachmentFive9.thumburi_s;
			String urlSixNine = TextUtils.isEmpty(attachmentSix9.thumburi_s) ? attachmentSix9.thumburi_m
					: attachmentSix9.thumburi_s;
			String urlSevenNine = TextUtils.isEmpty(attachmentSeven9.thumburi_s) ? attachmentSeven9.thumburi_m
					: attachmentSeven9.thumburi_s;
			String urlEightNine = TextUtils.isEmpty(attachmentEight9.thumburi_s) ? attachmentEight9.thumburi_m
					: attachmentEight9.thumburi_s;
			String urlNine = TextUtils.isEmpty(attachmentNine.thumburi_s) ? attachmentNine.thumburi_m
					: attachmentNine.thumburi_s;
			// Nine requests are issued, the most this grid supports, with the same overload split
			// as the other cases.
			if (mIsOnClickEnable) {
				mImageFetcher
						.loadImage(
								urlOneNine,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon,
								ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlTwoNine,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlThreeNine,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFourNine,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlFiveNine,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSixNine,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlSevenNine,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlEightNine,
						viewHolder.mSixBroadcastImageEight,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
				mImageFetcher.loadImage(urlNine,
						viewHolder.mSixBroadcastImageNine,
						ResourceIds.Drawable2.beside_send_image_default_icon,
						ImageData.ImageSource.INTERNET, null);
			} else {
				mImageFetcher
						.loadImage(
								urlOneNine,
								viewHolder.mSixBroadcastImageOne,
								attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO ? ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg
										: ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlTwoNine,
						viewHolder.mSixBroadcastImageTwo,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlThreeNine,
						viewHolder.mSixBroadcastImageThree,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFourNine,
						viewHolder.mSixBroadcastImageFour,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlFiveNine,
						viewHolder.mSixBroadcastImageFive,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSixNine,
						viewHolder.mSixBroadcastImageSix,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlSevenNine,
						viewHolder.mSixBroadcastImageSeven,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlEightNine,
						viewHolder.mSixBroadcastImageEight,
						ResourceIds.Drawable2.beside_send_image_default_icon);
				mImageFetcher.loadImage(urlNine,
						viewHolder.mSixBroadcastImageNine,
						ResourceIds.Drawable2.beside_send_image_default_icon);
			}
			// Every slot gets the same list as its tag. For a ten-item list the tag therefore
			// includes the attachment that has no slot.
			viewHolder.mSixBroadcastImageOne.setTag(imageList);
			viewHolder.mSixBroadcastImageTwo.setTag(imageList);
			viewHolder.mSixBroadcastImageThree.setTag(imageList);
			viewHolder.mSixBroadcastImageFour.setTag(imageList);
			viewHolder.mSixBroadcastImageFive.setTag(imageList);
			viewHolder.mSixBroadcastImageSix.setTag(imageList);
			viewHolder.mSixBroadcastImageSeven.setTag(imageList);
			viewHolder.mSixBroadcastImageEight.setTag(imageList);
			viewHolder.mSixBroadcastImageNine.setTag(imageList);
			// All nine slots and all three rows are visible, so nothing from an earlier, shorter
			// layout stays hidden.
			viewHolder.mSixBroadcastImageOne.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageThree.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFour.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageFive.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSix.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageEight.setVisibility(View.VISIBLE);
			viewHolder.mSixBroadcastImageNine.setVisibility(View.VISIBLE);
			// This is the last badge update. As in the other cases, a first attachment of any
			// other type leaves the badge unchanged.
			if (attachment.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.GONE);
			} else if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
				View imageviewFour = viewHolder.mSixLinearLayout
						.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video);
				imageviewFour.setVisibility(View.VISIBLE);
			}
			break;
		// Sizes above ten reach this branch and leave every view, tag and image exactly as an
		// earlier call left them, including any grid that is still visible.
		default:
			break;
		}
	}

	/**
	 * A plain holder of view references for one broadcast entry. The method above reads only the
	 * four-slot and nine-slot grid fields. The fields must be filled with views from the inflated
	 * entry before the holder is passed in, since no field is checked for null.
	 */
	public static class ViewHolder {
		public TextView mBroadCastType;
		public TextView mBroadCastAddress;
		public TextView mBroadCastTime;
		public TextView mBroadCastMessage;
		public LinearLayoutAsListView mCommentListLayout;
		public EditText mCommentEditText;
		public View mContentItemView;
		public View mCommentView;
		public View mMarkparentView;
		public TextView mCommentsSizeTextView;
		public ImageView mCommentImageView;
		public TextView mBroadCastUserName;
		public ImageView mUserPhotoImageView;
		/**
		 * Slot one of the four-slot block is the only slot the single-image case fills and
		 * resizes. Its parent must be a RelativeLayout that also holds the play badge.
		 */
		public ImageView mFourBroadcastImageOne;
		public ImageView mFourBroadcastImageTwo;
		public ImageView mFourBroadcastImageThree;
		public ImageView mFourBroadcastImageFour;
		/**
		 * The second row of the four-slot block, hidden whenever one image is shown.
		 */
		public View mFourBroadcastImageTwoRow;
		/**
		 * The container of the four-slot block, visible only for exactly one attachment and hidden
		 * for every other count from zero to ten.
		 */
		public LinearLayout mFourLinearLayout;
		public ProgressBar mBroadcastWaitingImage;
		public ProgressBar mBroadcastSendingImage;
		public LinearLayout mBroadcastResultToast;
		public TextView mBroadcastToastText;
		public Button mReSendButton;
		public Button mDeleteButton;
		/**
		 * The container of the nine-slot grid, shown for two to ten attachments. From five images
		 * on the play badge is searched inside it, and for two to four in its parent.
		 */
		public LinearLayout mSixLinearLayout;
		/**
		 * The second row of the grid, shown when there are four or more images.
		 */
		public View mSixBroadcastImageTwoRow;
		/**
		 * The third row of the grid, shown when there are seven or more images.
		 */
		public View mSixBroadcastImageThreeRow;
		/**
		 * The first grid slot, and the only one whose placeholder and badge depend on the
		 * attachment type.
		 */
		public ImageView mSixBroadcastImageOne;
		public ImageView mSixBroadcastImageTwo;
		public ImageView mSixBroadcastImageThree;
		public ImageView mSixBroadcastImageFour;
		public ImageView mSixBroadcastImageFive;
		public ImageView mSixBroadcastImageSix;
		public ImageView mSixBroadcastImageSeven;
		public ImageView mSixBroadcastImageEight;
		/**
		 * The ninth grid slot, filled only when the list has nine or ten entries.
		 */
		public ImageView mSixBroadcastImageNine;
		public ImageView mDibiaoIconImageView;
		public LinearLayout mContinueReadLinearLayout;
		public TextView mDistanceTextView;
	}
}
