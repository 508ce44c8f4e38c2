/*
 * A list adapter that shows queued bulk SMS requests, one row each, with the message content and
 * the recipients' names joined by commas. Items are only ever appended through addItem, which
 * creates the backing list on first use and refreshes the view. getView reuses recycled rows
 * through a holder kept in each row's tag.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.protobuf.message.SendBulkSmsV5ReqArgs;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSMSListAdapter extends BaseAdapter {
	
	private final Context mContext;
	/**
	 * Stays null until the first addItem call, so getCount reports zero rows until then.
	 */
	private List<SendBulkSmsV5ReqArgs> smsList;
	public static final String SEND_TEXT = "send_text";
	public static final String SELECTED_CONTACT = "selected_contact";
	
	public MultiSMSListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return smsList == null ? 0 : smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendBulkSmsV5ReqArgs args = (SendBulkSmsV5ReqArgs) getItem(position);
		// Joins all target names with commas, so [a, b, c] becomes "a,b,c"; the first name is read
		// directly, so each request needs at least one target.
		List<String> list = args.getTargetUserNames();
		String sender = list.get(0);
		for(int i=1;i<list.size();i++){
			sender = sender + "," + list.get(i);
		}
		// A new row is inflated and its two text views are cached in a holder stored in the view's
		// tag; recycled rows take the holder back and skip the view lookups.
		if (convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_multismslist, null);
			MultiSmsViewHolder holder = new MultiSmsViewHolder();
			holder.contentView = (TextView) convertView.findViewById(R.id.textview_multisms_content);
			holder.contentView.setText(args.getContent());
			holder.senderView = (TextView) convertView.findViewById(R.id.textview_multisms_sender);
			holder.senderView.setText(sender);
			convertView.setTag(holder);
		} else {
			MultiSmsViewHolder holder = (MultiSmsViewHolder) convertView.getTag();
			holder.contentView.setText(args.getContent());
			holder.senderView.setText(sender);
		}
		return convertView;
	}
	
	public void addItem(SendBulkSmsV5ReqArgs smsArgs){
		if(smsList == null){
			smsList = new ArrayList<SendBulkSmsV5ReqArgs>();
		}
		smsList.add(smsArgs);
		// Makes the attached list read getCount again and redraw.
		notifyDataSetChanged();
	}

	private final class MultiSmsViewHolder {
		TextView contentView;
		TextView senderView;
	}

}
