/*
 * Shows group search results from five parallel string lists read by row position: name, URI,
 * introduction, member text and photo URL. The constructor makes sure the shared portrait
 * directory exists and gets the application-wide image loader. getView fills a new or recycled
 * row, tags its option button with the row position for the shared click listener, and asks the
 * loader for an avatar whose cache file is named by the MD5 of the group URI. getItem packs one
 * row's five values into an array, so every list needs at least getCount() entries.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGroupSearchListAdapter extends BaseAdapter {
    
    private Context mContext = null;
    
    private List<String> mGroupNameList = null;
    
    private List<String> mGroupUriList = null;
    
    private List<String> mGroupIntroduceList = null;
    
    private ArrayList<String> mGroupMembersList = null;
    
    private List<String> mGroupPhotoUrlList = null;
    
    
    private final View.OnClickListener mOnClickListener;
    
    private final PrinofenImageLoader mPrinofenImageloader;
    
    private final File mPortraitDir;
    
    /**
     * The context must be an Activity, because its Application is handed to the image loader
     * singleton. The lists are kept by reference, not copied.
     */
    public PGroupSearchListAdapter(Context context, List<String> name, List<String> uri,List<String> introduce, ArrayList<String> members,List<String> photoUrl,View.OnClickListener l){
        
        mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
        
        // The directory is created here so the cache file check in getView looks in a real
        // directory; the result of mkdirs is not checked.
        if(!mPortraitDir.exists()){
            mPortraitDir.mkdirs();
        }
        
        mContext = context;
        mGroupNameList = name;
        mGroupUriList = uri;
        mGroupIntroduceList = introduce;
        mGroupMembersList = members;
        mGroupPhotoUrlList = photoUrl;
        mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity)mContext).getApplication());
        mOnClickListener = l;
        
    }
    
    
    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final GroupSearchViewHolder holder;
        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // kept in its tag, which is why both branches set the name and introduction text.
        if(view == null){
            
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pg_group_search_list, null);
            holder = new GroupSearchViewHolder();
            
            holder.nameView = (TextView) view.findViewById(R.id.textview_groupname);
            holder.nameView.setText(mGroupNameList.get(position));
            
            holder.infoView = (TextView) view.findViewById(R.id.textview_groupinfo);
            holder.infoView.setText(mGroupIntroduceList.get(position));
            holder.avatarView = (ImageView) view.findViewById(R.id.imageview_groupavatar);
            holder.optionButton = (Button) view.findViewById(R.id.button_item_option);
            holder.optionButton.setOnClickListener(mOnClickListener);
            
            view.setTag(holder);
            
        }else{
            holder = (GroupSearchViewHolder) view.getTag();
            holder.nameView.setText(mGroupNameList.get(position));
            holder.infoView.setText(mGroupIntroduceList.get(position));
        }
        
        // The position is stored under the button's own id as the tag key, so the shared listener
        // can read the tapped row with getTag(v.getId()).
        holder.optionButton.setTag(holder.optionButton.getId(), position);
        
        String uri = mGroupUriList.get(position);
        // Cached avatars are named by the MD5 of the URI plus the PNG suffix. For URI u the file
        // is md5(u) followed by the suffix, inside the portrait directory.
        String imageName = FileMd5Util.computeStringMd5(uri) + PrinofenStore.pngSuffix;
        File cacheImageFile = new File(mPortraitDir, imageName);
        // When no cached file exists, null is passed in place of the file.
        final File file = cacheImageFile.exists() ? cacheImageFile : null;
        final PrinofenImageLoader.PortraitRequest request = new PrinofenImageLoader.PortraitRequest(uri, -1, 
                holder.avatarView, 
                0,
                file, 
                R.drawable.icon_pgroup_list, R.drawable.icon_pgroup_list, 
                5);
        // A request is issued on every bind, including rebinds of recycled rows, with the group
        // icon as both drawable arguments.
        mPrinofenImageloader.load(request);
        
        return view;
    }

    @Override
    public int getCount() {
        // The name list alone sets the row count; a null list gives an empty list view.
        if(mGroupNameList != null){
            return mGroupNameList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a String[5] ordered uri, name, introduction, members, photo URL. It returns null
        // when the name, introduction or URI list is null.
        if(mGroupNameList != null && mGroupIntroduceList != null && mGroupUriList != null){
            String[] arry = new String[5];
            
            arry[0] = mGroupUriList.get(position);
            arry[1] = mGroupNameList.get(position);
            arry[2] = mGroupIntroduceList.get(position);
            arry[3] = mGroupMembersList.get(position);
            arry[4] = mGroupPhotoUrlList.get(position);
            return arry;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so getView does not search the layout again on recycled rows.
     */
    private final class GroupSearchViewHolder{
        TextView nameView;
        
        TextView infoView;
        
        ImageView avatarView;
        
        Button optionButton;
        
    }

}
