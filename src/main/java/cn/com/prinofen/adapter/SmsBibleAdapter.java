/*
 * Lists SMS collection categories from a cursor, each row showing the category name and its
 * message count in parentheses. newView builds a row and its ViewHolder, and bindView fills it and
 * tags the row with name, tab id and count so a click handler can read them without the cursor.
 * The constructor casts the context, so it must be a SmsBibleActivity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.activity.SmsBibleActivity;
import cn.com.fetionyh.R;

public class SmsBibleAdapter extends android.widget.CursorAdapter {
    private final SmsBibleActivity mContext;

    public SmsBibleAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = (SmsBibleActivity) context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup group) {
        // With no cursor, no row is built and null is returned.
        if (cursor == null) {
            return null;
        }

        LayoutInflater layoutInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflate.inflate(R.layout.item_smsbible, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.containerView = (RelativeLayout) view.findViewById(R.id.item_smsbible_linl);
        viewHolder.nameView = (TextView) view.findViewById(R.id.textview_smsbible_name);
        viewHolder.countView = (TextView) view.findViewById(R.id.textview_smsbible_number);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        String name = cursor.getString(cursor.getColumnIndex("name"));
        int msgcount = cursor.getInt(cursor.getColumnIndex("msgcount"));
        int tabId = cursor.getInt(cursor.getColumnIndex("tab_id"));
        // The last row gets the under selector and every other row gets the middle selector.
        if (cursor.isLast()) {
            viewHolder.containerView.setBackgroundResource(R.drawable.comm_item_under_selector);
        } else {
            viewHolder.containerView.setBackgroundResource(R.drawable.comm_item_middle_selector);
        }

        // Resource ids of other views serve only as tag keys here, holding the name, the tab id
        // and the message count.
        view.setTag(R.id.textview_smsbible_name, name);
        view.setTag(R.id.imageview_smiley_image, tabId);
        view.setTag(R.id.textview_smsbible_content, msgcount);

        viewHolder.nameView.setText(name);
        viewHolder.countView.setText("(" + msgcount + ")");
    }

    private final class ViewHolder {
        TextView nameView;
        TextView countView;
        RelativeLayout containerView;
    }

    public void closeCursor() {
        Cursor cursor = getCursor();
        // Closes the cursor only when one is present and still open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
