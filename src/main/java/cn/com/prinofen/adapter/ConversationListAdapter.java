package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.fetionyh.R;

import java.io.File;

/**
 * 最近会话列表适配器。
 * One row a recent_conversation row: portrait by message category (1 contact, 2 discussion group,
 * 3 system messages, 4 public group, 5 public account, 6 space notices), title, last message, time
 * and unread count. The row, its main_layout and its portrait layer carry the tags that
 * ConversationListActivity reads: target (contact_userid_tag), category, sid, top time, title,
 * conversation type, unread count and, for space notices, the page address (tag_dg_uri).
 */
public class ConversationListAdapter extends BaseSyncLoadAdapter {

	private final OnClickListener mOnClickListener;

	private final File mPortraitDir;

	public ConversationListAdapter(Context context, Cursor cursor, OnClickListener listener) {
		super(context, cursor);
		mOnClickListener = listener;
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
	}

	static final class ViewHolder {
		ImageView photoView;
		View layerView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView countView;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_conversationlist, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.photoView = (ImageView) view.findViewById(R.id.imageview_user_photo);
		holder.layerView = view.findViewById(R.id.view_layer);
		holder.nameView = (TextView) view.findViewById(R.id.textview_user_name);
		holder.contentView = (TextView) view.findViewById(R.id.textview_msg_content);
		holder.timeView = (TextView) view.findViewById(R.id.textview_msg_time);
		holder.countView = (TextView) view.findViewById(R.id.textview_msg_count);
		holder.layerView.setOnClickListener(mOnClickListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		int category = cursor.getInt(cursor.getColumnIndex("message_category"));
		int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
		String target = cursor.getString(cursor.getColumnIndex("target"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String title = cursor.getString(cursor.getColumnIndex("display_title"));
		String content = cursor.getString(cursor.getColumnIndex("content"));
		String date = cursor.getString(cursor.getColumnIndex("last_active_date"));
		int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));
		int conversationType = cursor.getInt(cursor.getColumnIndex("conversation_type"));
		String topTime = cursor.getString(cursor.getColumnIndex("message_top_time"));
		String url = cursor.getString(cursor.getColumnIndex("receive_user_url"));

		switch (category) {
		case 3:
			title = mContext.getString(R.string.textview_recent_system_msg);
			break;
		case 6:
			title = mContext.getString(R.string.textview_recent_space_msg);
			break;
		default:
			if (TextUtils.isEmpty(title)) {
				title = TextUtils.isEmpty(sid) ? target : sid;
			}
			break;
		}

		// The same tags on the row (item click), its main_layout (long click) and the portrait
		// layer (portrait click).
		for (View v : new View[] { view, view.findViewById(R.id.main_layout), holder.layerView }) {
			v.setTag(R.id.contact_userid_tag, target);
			v.setTag(R.id.conversation_message_category, Integer.valueOf(category));
			v.setTag(R.id.contact_sid_tag, sid);
			v.setTag(R.id.recent_conversation_top_tag, topTime);
			v.setTag(R.id.textview_user_name, title);
			v.setTag(R.id.recent_conversation_type_tag, Integer.valueOf(conversationType));
			v.setTag(R.id.conversation_unreadmsg_tag, Integer.valueOf(unread));
			v.setTag(R.id.tag_dg_uri, category == 6 ? url : null);
		}

		holder.nameView.setText(title);
		holder.contentView.setText(getContentText(category, messageType, content));
		holder.timeView.setText(getTimeText(date));
		if (unread > 0) {
			holder.countView.setText(String.valueOf(unread));
			holder.countView.setVisibility(View.VISIBLE);
		} else {
			holder.countView.setVisibility(View.GONE);
		}
		boolean top = !TextUtils.isEmpty(topTime) && !"0".equals(topTime);
		view.setBackgroundResource(top ? R.color.gray_e8e8e8 : android.R.color.transparent);

		switch (category) {
		case 1:
			loadLocalBitmap(new File(mPortraitDir, target + PrinofenStore.pngSuffix), holder.photoView,
					R.drawable.default_icon_contact);
			break;
		case 2:
			holder.photoView.setImageResource(R.drawable.icon_discuss_group_new);
			break;
		case 3:
			holder.photoView.setImageResource(R.drawable.system_message);
			break;
		case 4:
			holder.photoView.setImageResource(R.drawable.icon_pgroup_list);
			break;
		case 5:
			holder.photoView.setImageResource(R.drawable.icon_publicplatform);
			break;
		default:
			holder.photoView.setImageResource(R.drawable.conversationlist_default_icon);
			break;
		}
	}

	/**
	 * The last message as the list shows it: pictures, voice and media by their label.
	 */
	private CharSequence getContentText(int category, int messageType, String content) {
		switch (messageType) {
		case 2:
			return mContext.getString(R.string.textview_recent_conversation_img_msg);
		case 3:
			return mContext.getString(R.string.textview_recent_conversation_audio_msg);
		case 4:
			MediaMsg mediaMsg = MediaMsg.parse(content);
			if (mediaMsg != null) {
				return 8 == mediaMsg.type ? mContext.getString(R.string.textview_message_type_map)
						: mediaMsg.content;
			}
			break;
		default:
			break;
		}
		if (content != null && category == 5) {
			return Html.fromHtml(content).toString();
		}
		return content;
	}

	/**
	 * "yyyy-MM-dd kk:mm:ss": the time of day for today, else the day.
	 */
	private String getTimeText(String date) {
		if (date == null || date.length() < 16) {
			return date;
		}
		String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
		return date.startsWith(today) ? date.substring(11, 16) : date.substring(5, 10);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		((ConversationListActivity) mContext).updateEmptyView();
	}

	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
