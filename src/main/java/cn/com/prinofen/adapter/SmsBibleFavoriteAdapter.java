/*
 * Shows saved SMS texts from a cursor as a numbered list with alternating row colours and a store
 * icon on each row. Clicks on the icon go to the listener from the constructor, which can read the
 * message, its _id and the row position from tags on the icon. The constructor casts the context,
 * so it must be a SmsBibleListActivity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.activity.SmsBibleListActivity;
import cn.com.fetionyh.R;

public class SmsBibleFavoriteAdapter extends CursorAdapter {
    private SmsBibleListActivity mContext = null;
    private View.OnClickListener mOnClickListener = null;

    public SmsBibleFavoriteAdapter(Context context, Cursor cursor, View.OnClickListener onClickListener) {
        super(context, cursor);
        this.mContext = (SmsBibleListActivity) context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup group) {
        LayoutInflater layoutInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflate.inflate(R.layout.item_smsbible_list, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentView = (TextView) view.findViewById(R.id.textview_smsbible_content);
        viewHolder.storeView = (ImageView) view.findViewById(R.id.imageview_smsbible_store);
        viewHolder.itemView = view.findViewById(R.id.relativeLayout_smsbible_item);
        // The same listener is attached here and again on every bind.
        viewHolder.storeView.setOnClickListener(mOnClickListener);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String message = cursor.getString(cursor.getColumnIndex("message"));
        int _id = cursor.getInt(cursor.getColumnIndex("_id"));

        // Numbering is one-based: cursor row 0 shows as "1. message".
        int i = cursor.getPosition() + 1;
        String conent = i + ". " + message;
        // (i + 2) % 2 equals i % 2, so even numbers use the normal colour and odd numbers the
        // pressed colour; row 0 (number 1) gets the pressed colour and row 1 (number 2) the normal
        // one.
        if ((i + 2) % 2 == 0) {
            viewHolder.itemView.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.color.smsbible_background_normal_color));
        } else {
            viewHolder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.color.smsbible_background_pressed_color));
        }

        viewHolder.contentView.setText(conent);
        // The content view keeps the bare message without the number prefix.
        viewHolder.contentView.setTag(R.id.textview_smsbible_content, message);
        viewHolder.storeView.setTag(R.id.imageview_smsbible_store, _id);
        viewHolder.storeView.setOnClickListener(mOnClickListener);

        // The icon carries its zero-based cursor position under its own id, and the message and
        // _id under resource-id keys. The row view carries the message as well.
        viewHolder.storeView.setTag(viewHolder.storeView.getId(), cursor.getPosition());
        viewHolder.storeView.setTag(R.id.textview_smsbible_content, message);
        viewHolder.storeView.setTag(R.id.imageview_smsbible_store, _id);
        view.setTag(R.id.textview_smsbible_content, message);
    }

    private final class ViewHolder {
        TextView contentView;
        ImageView storeView;
        View itemView;
    }

    public void closeCursor() {
        Cursor cursor = getCursor();
        // Closes the cursor only when one is present and still open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
