/*
 * Shows bulk SMS records from a cursor as list rows: content, target name, reformatted send time
 * and a send-status label. Taps on the status go to the hosting BulkSMSListActivity. newView
 * builds a ViewHolder once per row view, and bindView refills it for each position. After each
 * content change the activity is told to update its position.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.activity.BulkSMSListActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.fetionyh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BulkSMSListAdapter extends CursorAdapter implements View.OnClickListener {
    final private BulkSMSListActivity mContext;

    private final class ViewHolder {
        public TextView contentView;
        public TextView senderView;
        public TextView timeView;
        public TextView statusView;
        public View topDivider;
        public View bottomDivider;
    }

    /**
     * The three-argument constructor with autoRequery true is deprecated. The context must be a
     * BulkSMSListActivity, or the cast throws ClassCastException.
     */
    @SuppressWarnings("deprecation")
    public BulkSMSListAdapter(Context context, Cursor c) {
        super(context, c, true);
        this.mContext = (BulkSMSListActivity) context;
    }

    /**
     * Returns sendTime reformatted as month, day, hour and minute when it parses as yyyy-MM-dd
     * HH:mm:ss. A date-only string fails the second parse and is returned unchanged, as is any
     * other unparseable value, with the exception logged.
     */
    private String getTimeDiff(String sendTime) {

        String result = sendTime;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date sendDate = df.parse(sendTime);
            long sendTimes = df.parse(df.format(new Date()))
                    .getTime();
            Date date = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").parse(result);

            SimpleDateFormat sdfLong = new SimpleDateFormat(
                    "MM月dd日 HH:mm");
            result = sdfLong.format(date);
        } catch (ParseException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable(
                        getClass().getCanonicalName(), "ParseException", e);
            }
        }

        return result;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.contentView.setText(cursor.getString(cursor
                .getColumnIndex("content")));
        String recCount = cursor.getString(cursor
                .getColumnIndex("receiver_count"));
        holder.senderView.setText(cursor.getString(cursor
                .getColumnIndex("target_name")));
        String sendTime = cursor.getString(cursor
                .getColumnIndex("send_time"));
        holder.timeView.setText(getTimeDiff(sendTime));

        // A status other than 1, 2 or 3 leaves whatever text this recycled view showed for its
        // previous row.
        int sendStatus = cursor.getInt(cursor
                .getColumnIndex("send_status"));

        // 1: sent, 2: sending, 3: failed
        if (sendStatus == 1) {
            holder.statusView
                    .setText(R.string.activity_bulksms_send_success);
        } else if (sendStatus == 2) {
            holder.statusView
                    .setText(R.string.activity_bulksms_send_proceed);
        } else if (sendStatus == 3) {
            holder.statusView
                    .setText(R.string.activity_bulksms_send_failed);
        }

        // The last row shows both dividers and every other row only the top one, so the list ends
        // with a bottom line.
        int position = cursor.getPosition();
        if (position == getCount() - 1) {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else if (position < getCount()) {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }

        // The position tag lets the activity's click handler find the row whose status was tapped.
        holder.statusView.setTag(cursor.getPosition());

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // A null cursor yields no view.
        if (cursor == null) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_multismslist, null);

        ViewHolder holder = new ViewHolder();

        holder.contentView = (TextView) view
                .findViewById(R.id.textview_multisms_content);
        holder.senderView = (TextView) view
                .findViewById(R.id.textview_multisms_sender);
        holder.timeView = (TextView) view
                .findViewById(R.id.textview_bulk_sms_time);
        holder.statusView = (TextView) view
                .findViewById(R.id.textview_bulk_sms_status);
        holder.topDivider = view.findViewById(R.id.view_1);
        holder.bottomDivider = view.findViewById(R.id.view_2);
        // Status taps go to the activity, not to this adapter's onClick.
        holder.statusView.setOnClickListener(mContext);
        view.setTag(holder);

        return view;
    }

    /**
     * Runs when the observed cursor content changes; the activity is notified after the base
     * handling.
     */
    @Override
    protected void onContentChanged() {
        super.onContentChanged();

        mContext.updatePosition();
    }

    public void closeCursor() {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
