/*
 * Shows a list of Marker entries and filters them by a text query that can match a name directly,
 * its full pinyin spelling, or its pinyin initials. The owner passes the ListView to setListView,
 * passes the full list to setFilterQueryListData, and then calls getFilter().filter(query).
 * FilterQuery searches that full list. publishResults replaces the visible list through
 * setListData and refreshes the view. When nothing matches, a placeholder Marker with id -999
 * becomes the only row. getView draws it as a highlighted "not found" message quoting the query,
 * and it turns off item clicks on the ListView.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.model.Marker;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public class MarkerListAdapter extends BaseAdapter implements Filterable
{
    private Context mContext;
    /**
     * Rows that getCount and getView read. publishResults replaces this list after each filter
     * pass. For an empty query it is the very list object handed to setFilterQueryListData.
     */
    private List<Marker> makerList;

    private FilterQuery mFilter;
    /**
     * The last published query text, quoted in the placeholder row. It becomes "" when the
     * constraint is null.
     */
    private String prefixString = "";
    /**
     * -1 means no marker is selected, and getView then shows the default icon on every row.
     */
    private long mSelectedMarkerId = -1L;
    public boolean mListDataFromQuery = false;
    private ListView listView;

    class FilterQuery extends Filter
    {
        /**
         * The full, unfiltered source list. Every query searches this list, so it must be set
         * before filter() runs.
         */
        private List<Marker> dataList;

        public void setFilterQueryListData(List<Marker> markerlist)
        {
            this.dataList = markerlist;
        }

        /**
         * Runs on the Filter worker thread. It builds a new result list and does not touch
         * makerList, which is only replaced later in publishResults on the UI thread.
         */
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults result = new FilterResults();
            if ((dataList != null) && (!dataList.isEmpty()))
            {
                int count = dataList.size();
                // An empty or null query returns the whole source list, which restores the
                // unfiltered view.
                if (TextUtils.isEmpty(constraint))
                {
                    result.values = dataList;
                    result.count = count;
                }
                else
                {
                    // Kept local to the filter's worker thread; publishResults stores the query
                    // text in a field so getView can quote it in the no-match row.
                    String query = constraint.toString();
                    ArrayList newValues = new ArrayList();
                    for (Marker truelist : dataList)
                    {
                        PinyinHelper pHelper = PinyinHelper.getInstance();
                        String last = truelist.name;
                        // The separator argument is "", so the syllables are joined into one
                        // string that the query can match as a substring.
                        String spell = pHelper.getPinyins(last, "");
                        String jianpin = pHelper.getFirstPinyins(last);
                        // A marker is kept if the query is a substring of its initials, its raw
                        // name, or its joined pinyin. The checks are case-sensitive. For example,
                        // a query equal to part of the name matches even when both pinyin forms
                        // miss.
                        if (((jianpin != null && !jianpin.equals("") && jianpin.contains(query)) || last
                                .contains(query)) || spell.contains(query))
                        {
                            newValues.add(truelist);
                        }
                    }
                    result.values = newValues;
                    result.count = newValues.size();
                }
                return result;
            }
            else
            {
                // A null or empty source list gives values null and count 0, so publishResults
                // shows the placeholder row.
                return result;
            }

        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if (results != null)
            {
                prefixString = constraint == null ? "" : constraint.toString();
                ArrayList<Marker> newListValues = (ArrayList<Marker>)results.values;
                // Zero matches add one placeholder Marker flagged localCreate with id -999. This
                // keeps the list non-empty so getView can show the not-found message.
                if (results.count <= 0)
                {
                    // add a item entity for display
                    Marker findNothing = new Marker();
                    findNothing.localCreate = true;
                    findNothing.id = -999;
                    if (newListValues == null)
                    {
                        newListValues = new ArrayList<Marker>();
                    }
                    newListValues.add(findNothing);
                    // Clears item clicks so the placeholder row cannot be opened as a real marker.
                    listView.setOnItemClickListener(null);
                }
                setListData(newListValues);
                notifyDataSetChanged();
            }
        }

    }

    public MarkerListAdapter(Context context)
    {
        this.mContext = context;
    }

    public void setListView(ListView listView)
    {
        this.listView = listView;
    }

    public void setListData(List<Marker> listdata)
    {
        this.makerList = listdata;
    }

    public void setOneMarkerSelected(long marker)
    {
        mSelectedMarkerId = marker;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the adapter is safe to attach before any data is set.
        return makerList == null ? 0 : makerList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end return null rather than throwing.
        if (position < makerList.size())
        {
            return makerList.get(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // The row position is the item id, not Marker.id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds.Layout2.beside_item_maker,
                null);
        }
        TextView name = (TextView)convertView.findViewById(ResourceIds.id.textview_maker_name_id);

        TextView address = (TextView)convertView.findViewById(ResourceIds.id.textview_maker_address_id);

        ImageView imageIcon = (ImageView)convertView
            .findViewById(ResourceIds.Id.imageview_marker_item_icon);
        Marker marker = makerList.get(position);

        // Both the flag and the id are checked, so a real marker with id -999 but localCreate
        // false still renders normally.
        if (marker.localCreate && marker.id == -999)
        {
            // This overwrites the placeholder's own name. With prefixString "cafe", the name
            // becomes the not-found string followed by “cafe” in curly quotes.
            marker.name = mContext.getString(ResourceIds.Strings.not_found_landmark_aroundhere)
                + " \u201c" + prefixString + "\u201d";
            String addressString = mContext.getString(ResourceIds.Strings.click_keybord_querykey_to_query);
            SpannableString ss = new SpannableString(marker.name);
            // Green background and bold cover the text from character offset 13 to the end of the
            // name.
            ss.setSpan(new BackgroundColorSpan(Color.GREEN), 13, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            ss.setSpan(bold, 13, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            name.setText(ss);
            address.setText(addressString);
        }
        else
        {
            // With a selection active, only the row whose id equals mSelectedMarkerId shows the
            // selected icon, and all other rows hide the icon. Without a selection, every row
            // shows the default icon.
            if (mSelectedMarkerId != -1)
            {
                if (marker.id == mSelectedMarkerId)
                {
                    imageIcon.setImageResource(ResourceIds.Drawable2.beside_map_landmark_selected);
                    imageIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                imageIcon.setImageResource(ResourceIds.Drawable2.beside_goin);
                imageIcon.setVisibility(View.VISIBLE);
            }
            name.setText(marker.name);
            // Province and city are joined with no separator.
            address.setText(marker.province + marker.city);
        }
        // Stores the Marker on the row view so code holding the view can get it back.
        convertView.setTag(marker);
        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created lazily and shared with setFilterQueryListData, so both methods use
        // the same FilterQuery.
        if (null == mFilter)
        {
            mFilter = new FilterQuery();
        }
        return mFilter;
    }

    /**
     * Sets the list that later filter() calls search. It does not change the rows currently shown.
     */
    public void setFilterQueryListData(List<Marker> markerlist)
    {
        if (null == mFilter)
        {
            mFilter = new FilterQuery();
        }
        mFilter.setFilterQueryListData(markerlist);
    }

}
