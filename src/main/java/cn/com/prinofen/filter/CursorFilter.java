package cn.com.prinofen.filter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * 游标适配器的过滤器：在后台线程按输入重新查询，在界面线程换上新游标。
 * 
 */
public class CursorFilter extends Filter {

    /**
     * 被过滤的适配器（CursorAdapter 已有这些方法）。
     */
    public interface FilterListener {
        public CharSequence convertToString(Cursor cursor);

        public Cursor runQueryOnBackgroundThread(CharSequence constraint);

        public Cursor getCursor();

        public void changeCursor(Cursor cursor);
    }

    private final FilterListener listener;

    public CursorFilter(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return listener.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = listener.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = listener.getCursor();
        if (results.values != null && results.values != oldCursor) {
            listener.changeCursor((Cursor) results.values);
        }
    }
}
