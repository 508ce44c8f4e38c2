/*
 * Fills a grid of action entries from a list of OpenApiItem set through setData. Each item's kind
 * picks how its cell is drawn: kind 2 is the add entry, kind 0 a built-in entry chosen by its
 * action constant, and any other kind takes icon and name from NetworkUtils by iconKey. The
 * SMS_BIBLE entry also shows an update hint by comparing the static mUpdateFlag pair with the
 * version cached in user preferences. Cells are recycled through an OpenApiViewHolder kept on the
 * view's tag.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import cn.com.fetionyh.R;

import java.util.List;

/**
 * 开放平台列表适配器
 * 
 */
public class PrinofenOpenApiGridViewAdapter extends BaseAdapter {

    /**
     * Static, so one value is shared by every instance and outlives any one adapter; setUpdateFlag
     * on any instance changes it for all.
     */
    public static String[] mUpdateFlag;
    private final Context mContext;
    private List<OpenApiItem> mGridViewList;

    public PrinofenOpenApiGridViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<OpenApiItem> openApiList) {
        mGridViewList = openApiList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mGridViewList stays null until setData, which must come first.
        return mGridViewList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpenApiViewHolder holder = null;
        if (convertView == null) {
            holder = new OpenApiViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_conversation_openapi_gridview, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.openapi_grid_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.openapi_grid_title);
            holder.promptIcon = (ImageView) convertView
                    .findViewById(R.id.openapi_grid_img_prompt);
            convertView.setTag(holder);
        } else {
            holder = (OpenApiViewHolder) convertView.getTag();
        }
        int openApiKind = mGridViewList.get(position).kind;
        // Hidden first so a recycled cell keeps the prompt only if this row turns it on again.
        holder.promptIcon.setVisibility(View.GONE);
        if (openApiKind == 2) {
            holder.icon.setImageResource(R.drawable.conversation_bottom_add_drawable);
            holder.title.setText(R.string.activity_openapi_conversation_add);
        } else if (openApiKind == 0) {
            // Built-in entries pick icon and title by action; an unknown action hits default,
            // leaving whatever the recycled cell last showed.
            switch (mGridViewList.get(position).action) {
            case PrinofenOpenApiViewPager.EXPRESS:
                holder.icon.setImageResource(R.drawable.conversation_bottom_express_drawable);
                holder.title
                        .setText(R.string.activity_conversation_bottom_express);
                break;
            case PrinofenOpenApiViewPager.IMAGE:
                holder.icon.setImageResource(R.drawable.conversation_bottom_image_drawable);
                holder.title
                        .setText(R.string.activity_conversation_bottom_image);
                break;
            case PrinofenOpenApiViewPager.CAMERA:
                holder.icon.setImageResource(R.drawable.conversation_bottom_camera_drawable);
                holder.title
                        .setText(R.string.activity_conversation_bottom_camera);
                break;
            case PrinofenOpenApiViewPager.SMS_BIBLE:
                holder.icon
                        .setImageResource(R.drawable.conversation_bottom_smsbible_drawable);
                // 对短信宝典更新提示进行处理
                if (null != mUpdateFlag && mUpdateFlag.length >= 2) {
                    // Needs at least two entries: index 0 is the server version and index 1 the
                    // update flag.
                    String cacheVersion = PrinofenStore.UserPreferences
                            .getString(
                                    "SMSBIBLE_UPDATE_VERSION",
                                    "");
                    String serverVersion = mUpdateFlag[0];
                    String updatedFlag = mUpdateFlag[1];
                    // No cached version always shows the hint. Otherwise it shows when the cached
                    // version differs from the server's and the flag is "1": cached "3", server
                    // "4", flag "1" shows it, while flag "0", or cached and server both "4", hides
                    // it.
                    if (cacheVersion.equals("")) {
                        holder.promptIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (!cacheVersion.equals(serverVersion) && updatedFlag.equals("1")) {
                            holder.promptIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holder.title
                        .setText(R.string.activity_conversation_bottom_sms_bible);
                break;
            case PrinofenOpenApiViewPager.MAP:
                holder.icon.setImageResource(R.drawable.conversation_bottom_map_drawable);
                holder.title.setText(R.string.activity_conversation_bottom_map);
                break;
            case PrinofenOpenApiViewPager.VOICE_CONVER:
                holder.icon.setImageResource(R.drawable.button_voice_input);
                holder.title
                        .setText(R.string.activity_conversation_bottom_voiceconver);
                break;
            default:
                break;
            }
        } else {
            // Every kind other than 0 and 2 takes its icon and name from NetworkUtils by iconKey.
            holder.icon.setImageDrawable(NetworkUtils.getAppIcon(mContext,
                            mGridViewList.get(position).iconKey));
            holder.title.setText(NetworkUtils.getAppName(mContext,
                            mGridViewList.get(position).iconKey));
        }
        return convertView;
    }

    /**
     * 记录更新标识位.
     * 
     * @param updateFlag
     *            { $update_version, $updated_flag }
     */
    public void setUpdateFlag(String[] updateFlag) {
        // Writes the shared static field, but only this instance is told to refresh; others pick
        // up the value when they next bind.
        PrinofenOpenApiGridViewAdapter.mUpdateFlag = updateFlag;
        notifyDataSetChanged();
    }

    /**
     * 开放平台列表布局集合
     */
    public final static class OpenApiViewHolder {
        ImageView icon;
        TextView title;
        ImageView promptIcon;
    }

    /**
     * 开放平台列表item
     */
    public final static class OpenApiItem {
        /**
         * kind chooses the rendering path in getView, action the built-in entry when kind is 0,
         * and iconKey the lookup key for other kinds.
         */
        int kind;
        String key;
        String iconKey;
        String url;
        int action;
        String extra;
    }

}
