/*
 * Binds rows of a group cursor to list items. newView inflates a row and caches its child views in
 * a holder, and bindView reads one cursor row and fills that holder. Each row and its clickable
 * layer carry the group's URI, version, name and identity as keyed tags, so the head-click
 * listener can read them back from the view. Avatars go through the base class's loadGroupPhoto
 * with a cache file named by the MD5 of the URI. After each content change, an optional listener
 * is told the cursor's new row count.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.fetionyh.R;

import java.io.File;

public class PgGroupListAdapter extends BaseSyncLoadAdapter {
    public static final String TAG = "PgGroupListAdapter";
    
    private final View.OnClickListener mOnHeadClickListener;
    
    private OnCursorChangedListener mOnCursorChangedListener;
    
    private final File mPortraitDir;
    
    /**
     * Labels from the group_status array. bindView reads indices 0, 1 and 2, so the array needs at
     * least three entries.
     */
    private final String[] mStatus;

    public PgGroupListAdapter(Context context, Cursor cursor,ListView listview,View.OnClickListener l) {
        super(context, cursor,listview);
        mOnHeadClickListener = l;
        mPortraitDir= PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
        mStatus = context.getResources().getStringArray(R.array.group_status);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        
        String uri = cursor.getString(cursor.getColumnIndex("uri"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        cursor.getInt(cursor.getColumnIndex("group_id"));
        String version = cursor.getString(cursor.getColumnIndex("version"));
        int status = cursor.getInt(cursor.getColumnIndex("identity"));
        final int msgNotifyPolicy = cursor.getInt(cursor.getColumnIndex("msg_receive_policy"));
        
        // Passed unchanged to the portrait request as its download flag argument.
        final int needDownloadPhoto = cursor.getInt(cursor.getColumnIndex("need_download_group_photo"));
        
        // Tags on the row view itself let code that only holds the row read the group data without
        // the holder.
        view.setTag(R.id.tag_pg_uri, uri);
        view.setTag(R.id.tag_pg_version,version);
        view.setTag(R.id.tag_pg_nickname, name);
        view.setTag(R.id.tag_pg_status, status);
        
        // identity 4 shows the first status label instead of the receive policy
        if(4 == status){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(mStatus[0]);
            holder.receivePolicyView.setVisibility(View.GONE);
        }else{
            holder.statusView.setVisibility(View.GONE);
            
            // Policy 1 hides the policy label. Policy 2 shows the third status label, and policy 3
            // shows the second.
            if(1 != msgNotifyPolicy){
                
                holder.receivePolicyView.setVisibility(View.VISIBLE);
                switch (msgNotifyPolicy) {
                case 2:
                    holder.receivePolicyView.setText(mStatus[2]);
                    break;
                case 3:
                    holder.receivePolicyView.setText(mStatus[1]);
                    break;
    
                default:
                    break;
                }
                
            }else{
                
                holder.receivePolicyView.setVisibility(View.GONE);
                
            }
            
        }
        
        
        
        // Unlike the search adapter, this passes the cache file whether or not it exists. For URI
        // u it is md5(u) plus the PNG suffix in the portrait directory.
        File cacheImageFile = new File(mPortraitDir, FileMd5Util.computeStringMd5(uri) + PrinofenStore.pngSuffix);
        
        final PrinofenImageLoader.PortraitRequest request = new PrinofenImageLoader.PortraitRequest(uri, -1, holder.avatarView, needDownloadPhoto,
                cacheImageFile, R.drawable.icon_pgroup_list, R.drawable.icon_pgroup_list,
                1);
        
        loadGroupPhoto(request);
        
        holder.nameView.setText(name);
        
        // The layer's listener and tags are set again on every bind, because a recycled view may
        // still carry another group's values.
        holder.layerView.setOnClickListener(mOnHeadClickListener);
        holder.layerView.setTag(R.id.tag_pg_uri,uri);
        holder.layerView.setTag(R.id.tag_pg_version, version);
        holder.layerView.setTag(R.id.tag_pg_nickname, name);
        holder.layerView.setTag(R.id.tag_pg_status,status);
        
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pg_grouplist, null);
        final GroupViewHolder holder = new GroupViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.textview_groupname);
        holder.statusView = (TextView) view.findViewById(R.id.textview_groupstatus);
        holder.receivePolicyView = (TextView) view.findViewById(R.id.textview_group_receivepolicy);
        holder.avatarView = (ImageView) view.findViewById(R.id.imageview_groupavatar);
        holder.layerView = view.findViewById(R.id.view_layer);
        
        view.setTag(holder);
        
        return view;
    }
    
    @Override
    protected void onContentChanged() {
        // The base class handles the change first, so the count reported below is read afterwards.
        super.onContentChanged();

        if (null != mOnCursorChangedListener) {
            // Reports the attached cursor's row count, for example 0 when no group rows remain.
            mOnCursorChangedListener.onCursorChanged(getCursor().getCount());
        }
        
    }
    
    public void setOnCursorChangedListener(OnCursorChangedListener l) {
        mOnCursorChangedListener = l;
    }

    public interface OnCursorChangedListener {
        
        void onCursorChanged(int count);
        
    }
    
    /**
     * Closes the current cursor only if there is one and it is still open, so calling this twice
     * does nothing the second time.
     */
    @Override
    public void closeCursor() {
        final Cursor cursor = getCursor();
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Holds a row's child views, including the clickable layer that carries the group tags.
     */
    private final class GroupViewHolder {

        TextView nameView;
        
        TextView statusView;
        
        TextView receivePolicyView;
        
        ImageView avatarView;
        
        View layerView;
        
    }

}
