/*
 * Lists public-platform accounts from a list of parsed user items, showing each nickname, a
 * verified badge and an avatar. An avatar is looked up first in a map of soft bitmap references
 * keyed by openSid plus the JPEG suffix. If it is not there, the JPEG of that name under pubimage
 * in the public root directory is tried, and then a download, whose result is cached in memory and
 * written back to that folder. Tapping an avatar opens the contact info activity with the item's
 * fields as extras. setData must be called before the list is shown, because the count and items
 * are read straight from the stored list.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.parse.xml.OpenUserListParser;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.fetionyh.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PublicPlatformContactListAdapter extends BaseAdapter {

    private final Context mContex;
    
    private ArrayList<OpenUserListParser.UserItem> m_data;
    
    /**
     * Soft references let the system reclaim bitmaps under memory pressure. The keys stay in the
     * map until clearImgCache runs.
     */
    private final HashMap<String, SoftReference<Bitmap>> pubFriendImageCache;

    public PublicPlatformContactListAdapter(Context context) {
        mContex = context;
        pubFriendImageCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Stores the list by reference and asks the list view to redraw.
     */
    public void setData(ArrayList<OpenUserListParser.UserItem> data) {
        m_data = data;
        notifyDataSetChanged();
    }

    /**
     * Drops only the in-memory entries. JPEG files on disk remain, so later binds decode them
     * again.
     */
    public void clearImgCache() {
        pubFriendImageCache.clear();
    }

    @Override
    public int getCount() {
        return this.m_data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OpenUserListParser.UserItem openUserList_entry = this.m_data
                .get(position);

        ContactViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContex).inflate(
                    R.layout.pubfriend_item_contact, null);

            holder = new ContactViewHolder();

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_contact_nickname);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.contactImageView);

            holder.verifyView = (ImageView) convertView.findViewById(R.id.iv_contact_verify);

            convertView.setTag(holder);

        } else {

            holder = (ContactViewHolder) convertView.getTag();
            
        }

        // A new listener is made on each bind and captures this row's item, so a recycled avatar
        // view opens the contact it now shows.
        ContactImgOnclick onclick = new ContactImgOnclick(openUserList_entry);
        holder.avatarView.setOnClickListener(onclick);
        
        // The layer is looked up on every bind instead of being kept in the holder, and it is
        // always hidden.
        View layer = convertView.findViewById(R.id.view_layer);
        layer.setVisibility(View.GONE);
        
        // For openSid 123 the name is 123 followed by the JPEG suffix. It serves both as the cache
        // key and as the file name under pubimage.
        final String imageName = openUserList_entry.openSid+ PrinofenStore.jpgSuffix;

        // Lookup order: memory cache, then the JPEG under pubimage, then a download. A cleared
        // soft reference is re-decoded from disk but not put back in the map. If decoding fails,
        // the view gets a null bitmap.
        // The cache key rides on the view's tag so a late download can tell whether the row
        // still shows its item.
        holder.avatarView.setTag(imageName);
        if (pubFriendImageCache.containsKey(imageName)) {
            Bitmap bitmap = pubFriendImageCache.get(imageName).get();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(PrinofenStore
                        .getPublicDir(PrinofenStore.rootDir)
                        + "/pubimage/"
                        + imageName);
            }
            holder.avatarView.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(PrinofenStore
                    .getPublicDir(PrinofenStore.rootDir)
                    + "/pubimage/"
                    + imageName);
            if (bitmap != null) {
                holder.avatarView.setImageBitmap(bitmap);
                // Only a successful disk decode is cached. A failed decode falls through to the
                // download branch.
                pubFriendImageCache.put(imageName, new SoftReference<Bitmap>(
                        bitmap));
            }else {
                try {
                    // The default contact icon shows until the download arrives.
                    holder.avatarView.setImageResource(R.drawable.default_icon_contact);
                    // A new loader is created per bind, so rows share no loader state.
                    AsyncImageLoader loader = new AsyncImageLoader();
                    loader.loadUrl(openUserList_entry.portrait,holder.avatarView,new AsyncImageLoader.Builder().
                            setImageListener(new AsyncImageLoader.ImageListener() {
                                @Override
                                public void onImageLoaded(ImageView icon, Bitmap icon1) {
                                    String filename = imageName;
                                    // A downloaded image is cached, shown if the row still holds
                                    // its item, and written as a JPEG under pubimage, so later
                                    // binds find it on disk even after the cache is cleared.
                                    pubFriendImageCache.put(filename, new SoftReference<Bitmap>(icon1));
                                    if (filename.equals(icon.getTag())) {
                                        icon.setImageBitmap(icon1);
                                    }
                                    File deviceDir = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir)+"/pubimage/");//创建文件对象
                                    File cover = new File(deviceDir, filename);//创建文件对象
                                    BitmapUtil.saveBitmap(icon1,Bitmap.CompressFormat.JPEG,cover);
                                }
                            }).
                            setLoadListener(new AsyncImageLoader.LoadListener() {
                                
                                // This listener is left empty; all handling of the result is in
                                // onImageLoaded.
                                @Override
                                public void onLoaded(String url, Bitmap bitmap) {
                                    
                                }
                            }));
                    
                } catch (Exception e) {
                    // Load failures are only logged when logging is enabled. The avatar keeps
                    // the default icon.
                    if(PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable(this.getClass().getCanonicalName(), "Exception", e);
                    }
                }
            }
        }

        holder.nameView.setText(openUserList_entry.nickname);
        boolean isFriend = "1".equals(openUserList_entry.isFriend);
        // The badge shows only for the string 1; any other value, including null, hides it.
        boolean isVerify = "1".equals(openUserList_entry.verify);
        if (isVerify) {
            holder.verifyView.setVisibility(View.VISIBLE);
        }else {
            holder.verifyView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Captures one item and starts the info activity with its nickname, open show id, friend flag
     * and open sid as extras.
     */
    class ContactImgOnclick implements View.OnClickListener
    {
        private final OpenUserListParser.UserItem publicPlatformContact;
        public ContactImgOnclick(OpenUserListParser.UserItem item)
        {
            this.publicPlatformContact = item;
        }

        @Override
        public void onClick(View v) 
        {
            Intent intent = new Intent(mContex, PublicPlatformContactInfoActivity.class);
            // For a null item no activity is started.
            if (publicPlatformContact!=null) {
                intent.putExtra("public_platform_contact_nickname", publicPlatformContact.nickname);
                intent.putExtra("public_platform_contact_open_show_id", publicPlatformContact.openShowId);
                intent.putExtra("public_platform_contact_isfriend", publicPlatformContact.isFriend);
                intent.putExtra("public_platform_contact_open_sid", publicPlatformContact.openSid);
                mContex.startActivity(intent);
            }
            
        }
    }
    
    /**
     * Caches the name, avatar and badge views of a row.
     */
    private static final class ContactViewHolder {

        public TextView nameView;

        public ImageView avatarView;
        
        public ImageView verifyView;
    }

}
