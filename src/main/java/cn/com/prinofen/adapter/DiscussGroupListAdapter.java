/*
 * Lists discussion groups from a cursor, one row per group showing its name. newView inflates the
 * row and keeps its label and click layer in a GroupViewHolder on the view's tag; bindView fills
 * them for the current row.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.com.fetionyh.R;

/**
 * 讨论组列表adapter.
 * 
 */
public class DiscussGroupListAdapter extends CursorAdapter {

    private final View.OnClickListener mOnHeadClickListener;

    /**
     * 构造.
     */
    public DiscussGroupListAdapter(Context context, Cursor c,
            View.OnClickListener onHeadClickListener) {
        super(context, c);
        this.mOnHeadClickListener = onHeadClickListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String mGroupUri = cursor.getString(cursor.getColumnIndex("group_uri"));
        String name = cursor.getString(cursor.getColumnIndex("group_name"));
        // The group URI goes on the row under tag_dg_uri and on the layer's plain tag; the keyed
        // tag leaves the holder on the row's plain tag intact.
        view.setTag(R.id.tag_dg_uri, mGroupUri);
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.label.setText(name);
        // One listener serves all rows and can tell groups apart by the layer's tag.
        holder.layer.setOnClickListener(mOnHeadClickListener);
        holder.layer.setTag(mGroupUri);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_dg_grouplist, null);
        GroupViewHolder holder = new GroupViewHolder();
        holder.label = (TextView) view.findViewById(R.id.textview_groupname);
        holder.layer = view.findViewById(R.id.view_layer);
        view.setTag(holder);
        return view;
    }

    private final class GroupViewHolder {
        TextView label;

        View layer;
    }

    public void closeCursor() {
        Cursor cursor = getCursor();
        // Only a cursor that is present and still open gets closed.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
