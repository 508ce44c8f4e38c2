/*
 * Supplies the rows of a filter-type popup list from a string array resource and shows the row at
 * the chosen position as pressed.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

public class FilterTypeListAdapter extends BaseAdapter {
	private String[] mFilterType;
	private int mPressedPosition;
	private Context mContext;

	public FilterTypeListAdapter(Context context, int position) {
		mFilterType = context.getResources().getStringArray(ResourceIds.StringRes.broadcast_filter_type);
		mPressedPosition = position;
		mContext = context;
	}

	/**
	 * Changes only the stored position; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setPressedPostion(int position) {
		mPressedPosition = position;
	}

	@Override
	public int getCount() {
		return mFilterType.length;
	}

	@Override
	public Object getItem(int position) {
		return mFilterType[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResourceIds.Layout2.beside_dialog_popmenu_listview_item, null);
		}
		final TextView item = (TextView) convertView.findViewById(ResourceIds.Id.beside_popupmenu_filtertype_textview_id);
		item.setText(getItem(position).toString());
		// The pressed state is set on every row, because a reused view may still carry the state
		// from an earlier position. With position 2 chosen, row 2 is pressed and all other rows
		// are cleared.
		if (mPressedPosition == position) {
			item.setPressed(true);
		} else {
			item.setPressed(false);
		}
		return convertView;
	}

}
