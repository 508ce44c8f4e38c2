/*
 * Builds a vertical list of group rows as direct child views from a cursor, one inflated item per
 * row, and lets the user pick a message-receive policy for a group in a dialog. Each row shows the
 * group name, a caption for its current policy and a portrait requested through the shared image
 * loader. The portrait file is named from the MD5 of the group URI. A policy picked in the dialog
 * is held in a map shared by all rows of one render, and is passed to the FlushDataListener only
 * when the dialog is confirmed.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FlushDataListener;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.HashMap;

public class CustomGroupMessageListview extends LinearLayout {
	Context context;
	LayoutInflater inflater;
	ViewHolder viewHolder;
	private final PrinofenImageLoader mPrinofenImageloader;
	private final File mPortraitDir;

	/**
	 * Receives the group URI and the chosen policy on confirmation; it is called without a null
	 * check, so it must be set before the user confirms a change.
	 */
	private FlushDataListener flushDataListner;

	int selectedIndex;

	public FlushDataListener getFlushDataListner() {
		return flushDataListner;
	}

	public void setFlushDataListner(FlushDataListener flushDataListner) {
		this.flushDataListner = flushDataListner;
	}

	/**
	 * The context must be an Activity, because it is cast to one to get the Application for the
	 * image loader; both constructors do the same setup.
	 */
	public CustomGroupMessageListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity) context).getApplication());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CustomGroupMessageListview(Context context) {
		super(context);
		this.context = context;
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity) context).getApplication());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null cursor returns at once and leaves the current rows in place; otherwise all children
	 * are removed and rebuilt. An empty cursor yields one placeholder row showing msg. After a
	 * non-empty render the cursor is closed here, so callers must not read it afterward.
	 */
	public void renderViewData(final Cursor cursor, String msg) {
		View itemView;
		// Shared by every row's dialog in this render and keyed by group URI; it keeps the last
		// picked policy, even across dismissed dialogs, until the next render makes a fresh map.
		final HashMap<String, Integer> myHashMap = new HashMap<String, Integer>();
		if (null == cursor)
			return;
		this.removeAllViews();
		if (cursor.getCount() == 0) {
			final TextView view = (TextView) inflater.inflate(
					R.layout.activity_setting_group_message_group_none_item,
					null);
			view.setText(msg);
			addView(view);
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				itemView = inflater.inflate(
						R.layout.activity_setting_group_message_group_item,
						null);
				itemView.setClickable(true);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.groupPhoto = (ImageView) itemView
						.findViewById(R.id.group_photo_imageview);
				viewHolder.groupName = (TextView) itemView
						.findViewById(R.id.group_name_textview);
				viewHolder.groupTipMessage = (TextView) itemView
						.findViewById(R.id.group_tip_message_textview);
				viewHolder.groupMessageLine = itemView
						.findViewById(R.id.group_message_item_line);
				viewHolder.groupMessageItem = (LinearLayout) itemView
						.findViewById(R.id.group_message_item);
				final String name = cursor.getString(cursor
						.getColumnIndex("name"));
				final String uri = cursor.getString(cursor
						.getColumnIndex("uri"));
				// Unlike the other lookups, getColumnIndexOrThrow throws IllegalArgumentException
				// when the column is absent.
				final int notify_status = cursor.getInt(cursor
						.getColumnIndexOrThrow("msg_receive_policy"));
				final int needDownload = cursor.getInt(cursor.getColumnIndex("need_download_group_photo"));
				// A lone row gets the single-item background and no divider, a last row the bottom
				// background and no divider, and a first row of several the top background with a
				// divider. Middle rows keep the layout's defaults, so three rows come out top,
				// default, bottom.
				if (cursor.getCount() == 1) {
					viewHolder.groupMessageLine.setVisibility(GONE);
					viewHolder.groupMessageItem
							.setBackgroundResource(R.drawable.comm_item_single_selector);
				} else {
					if (cursor.isLast()) {
						viewHolder.groupMessageLine.setVisibility(GONE);
						viewHolder.groupMessageItem
								.setBackgroundResource(R.drawable.comm_item_under_selector);
					} else {
						if (cursor.isFirst()) {
							viewHolder.groupMessageLine.setVisibility(VISIBLE);
							viewHolder.groupMessageItem
									.setBackgroundResource(R.drawable.comm_item_top_selector);
						}
					}
				}
				viewHolder.groupName.setText(name);
				String msgStatus = null;
				Resources res = context.getResources();
				String res_array[] = res
						.getStringArray(R.array.group_message_block_str);
				// Policies 1 to 3 map to array entries 0 to 2. Any other value leaves msgStatus
				// null, and setText(null) shows an empty caption.
				switch (notify_status) {
				case 1:
					msgStatus = res_array[0];
					break;
				case 2:
					msgStatus = res_array[1];
					break;
				case 3:
					msgStatus = res_array[2];
					break;

				default:
					break;
				}
				viewHolder.groupTipMessage.setText(msgStatus);
				
				itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialogF.Builder builder = new AlertDialogF.Builder(context);
						builder.setTitle(context.getResources().getString(
								R.string.user_info_header_set_title_group_message));
						builder.setNegativeButton(
								R.string.dialog_updateinfo_button_cancel, null);
						builder.setPositiveButton(R.string.add_search_number_sure,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Confirming reports only a policy picked for this URI
										// during this render; confirming with no pick just
										// dismisses the dialog.
										if (myHashMap != null
												&& !myHashMap.isEmpty()
												&& myHashMap.get(uri) != null) {
											int progressStatus = myHashMap
													.get(uri).intValue();
											flushDataListner.onFlush(uri,
													progressStatus);
											ActionStatistics.record(418040016);
										}
										dialog.dismiss();
									}
								});
						// Preselects entry notify_status - 1, so a group with policy 2 opens with
						// the second entry chosen.
						builder.setSingleChoiceItems(context.getResources()
								.getStringArray(
										R.array.group_message_block_str),
								notify_status - 1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Reverses the caption mapping, turning index 0 to 2 into
										// policy 1 to 3; any other index stores 0.
										int progressStatus = 0;
										switch (which) {
										case 0:
											progressStatus = 1;
											ActionStatistics.record(418040013);
											break;

										case 1:
											progressStatus = 2;
											ActionStatistics.record(418040014);
											break;

										case 2:
											progressStatus = 3;
											ActionStatistics.record(418040015);
											break;
										
										default:
											break;
										}
										myHashMap.put(uri, progressStatus);
									}
								});
						builder.create().show();
					}

				});
				// The portrait path is the public portrait directory plus the MD5 of the URI plus
				// the PNG suffix, so each group URI always maps to the same file.
				File file = new File(mPortraitDir,FileMd5Util.computeStringMd5(uri)+ PrinofenStore.pngSuffix);
				PrinofenImageLoader.PortraitRequest pr = new PrinofenImageLoader.PortraitRequest(uri, -1, viewHolder.groupPhoto, 
						needDownload,file, R.drawable.icon_pgroup_list, R.drawable.icon_pgroup_list, 1);
				loadGroupPhoto(pr);
				addView(itemView);
				cursor.moveToNext();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	public void loadGroupPhoto(PrinofenImageLoader.PortraitRequest request) {
		mPrinofenImageloader.load(request);
	}

	/**
	 * Built once per row inside renderViewData and used only while that row is filled in.
	 */
	public final class ViewHolder {
		ImageView groupPhoto;
		TextView groupName;
		TextView groupTipMessage;
		View groupMessageLine;
		LinearLayout groupMessageItem;
	}

}
