/*
 * Builds the paged panel of actions for a conversation screen: built-in ability items first, then
 * enabled open apps read from a content provider, then an "add app" entry, split into pages of
 * eight that are each shown in a grid. A grid click turns the page and position into an index into
 * that combined list, then launches the camera, gallery, map, SMS bible, an open app or the
 * app-add screen, with results returning to the host activity by request code. currentPage must be
 * set from outside through setCurrentPage, captureFile is set by a camera click and read by
 * openImageEditor, and the static updateFlag is shared with every page's grid adapter.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ImageActivity;
import cn.com.prinofen.activity.MapActivity;
import cn.com.prinofen.activity.OpenApiAppAddActivity;
import cn.com.prinofen.activity.SmsBibleActivity;
import cn.com.prinofen.adapter.PrinofenOpenApiGridViewAdapter.OpenApiItem;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import cn.com.prinofen.openapi.OpenApiHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;

public final class PrinofenOpenApiViewPagerAdapter extends PagerAdapter {
    /**
     * Shared by all instances and passed to each page's grid adapter; the SMS bible click saves
     * its first entry only when it has at least two, then clears it.
     */
    public static String[] updateFlag;
    private final Context context;
    private final ConversationHost host;

    /**
     * Items per page; also used to map a grid position back to an index in the combined item list.
     */
    private final int pageSize = 8;
    /**
     * Number of ability items, with actions 0 to 5, listed when the host allows all abilities.
     */
    private final int defaultAbilityCount = 6;
    private final ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem> recentApps = new ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem>();
    private final ArrayList<ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem>> pages = new ArrayList<ArrayList<OpenApiItem>>();
    private final ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem> abilityItems = new ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem>();
    /**
     * Count of abilities plus apps plus the add entry; when the add entry exists it sits at index
     * itemCount - 1.
     */
    private int itemCount;
    /**
     * Combined indices below this count are built-in abilities; the click handler uses it as the
     * boundary.
     */
    private int abilityItemCount; // 功能开放列表

    /**
     * Refers to the adapter of the most recently instantiated page, as each instantiateItem call
     * replaces it.
     */
    private PrinofenOpenApiGridViewAdapter gridAdapter;
    /**
     * Must be kept in step with the pager through setCurrentPage, because item clicks use it
     * rather than the grid's own page to find the clicked item.
     */
    private int currentPage;

    // the take photo's target file
    public File captureFile;

    private OpenApiItemClickListener itemClickListener;

    public PrinofenOpenApiViewPagerAdapter(Context context, ConversationHost host) {
        super();

        this.host = host;
        this.context = context;
        // Pages are built once, here, so host and context are assigned before this call.
        buildPages();
    }

    /**
     * 根据当前abilities建立数据，并组成每页八项的分页结构。
     */
    private void buildPages() {
        // Without the ALL ability, items follow the host's ability list in order, keeping only
        // types it also contains; the loop stops at the first OPEN_API_ADD, so types after it are
        // dropped.
        if (!host.activity.containsAbility(PrinofenOpenApiViewPager.ALL)) {
            for (int type : host.activity.getOpenApiAbility()) {
                if (host.activity.containsAbility(type)) {
                    if (type == PrinofenOpenApiViewPager.OPEN_API_ADD) {
                        break;
                    }

                    PrinofenOpenApiGridViewAdapter.OpenApiItem item = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
                    item.action = type;
                    item.kind = 0;
                    abilityItems.add(item);
                }
            }
        } else {
            for (int i = 0; i < defaultAbilityCount; i++) {
                PrinofenOpenApiGridViewAdapter.OpenApiItem activity = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
                activity.action = i;
                activity.kind = 0;
                abilityItems.add(activity);
            }
        }

        if (host.activity.containsAbility(PrinofenOpenApiViewPager.OPEN_API_ADD)) {
            // Enabled apps (open_status 1) are read in ascending last_operate_time order.
            Cursor cursor = context.getContentResolver().query(ProviderUris.openapiUri, null,
                    "open_status = ?", new String[] { "1" },
                    "last_operate_time");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PrinofenOpenApiGridViewAdapter.OpenApiItem activity = new OpenApiItem();
                    // Columns map onto item fields: mainIcon to key, open_name to url,
                    // open_package to iconKey and open_app_id to extra; the click handler later
                    // uses iconKey and extra as package and component.
                    activity.key = cursor.getString(cursor
                            .getColumnIndex("mainIcon"));
                    activity.url = cursor.getString(cursor.getColumnIndex("open_name"));
                    activity.iconKey = cursor.getString(cursor
                            .getColumnIndex("open_package"));
                    activity.extra = cursor.getString(cursor
                            .getColumnIndex("open_app_id"));
                    activity.kind = 1;
                    recentApps.add(activity);
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not it had any rows.
            if (cursor != null) {
                cursor.close();
            }

            // the "add app" entry, given by its drawable and string resource ids
            OpenApiItem item = new OpenApiItem();
            item.key = "2130837506";
            item.url = "2131428016";
            // Kind 2 marks the add entry; it is appended last, so it lands at index itemCount - 1.
            item.kind = 2;
            recentApps.add(item);
        }

        ArrayList<OpenApiItem> activities = new ArrayList<OpenApiItem>();
        // Combined order is abilities first, then apps, then the add entry.
        abilityItemCount = abilityItems.size();
        activities.addAll(abilityItems);
        activities.addAll(recentApps);
        itemCount = activities.size();

        // Page count is a ceiling division: 11 items give 11 / 8 = 1 with a remainder of 3, so 2
        // pages.
        int plus = itemCount % pageSize;
        int pagecount = itemCount / pageSize;
        if (plus > 0) {
            pagecount++;
        }
        // 每页放八个点数据
        for (int i = 0; i < pagecount; i++) {
            pages.add(new ArrayList<OpenApiItem>());
        }

        int page = 1;
        // Advances a page after every eighth item: with 11 items, indices 0 to 7 go to page 1, and
        // at i = 8 (greater than 1 * 8 - 1) the page becomes 2 for indices 8 to 10.
        for (int i = 0; i < itemCount; i++) {
            if (i > page * pageSize - 1) {
                page++;
            }
            pages.get(page - 1).add(activities.get(i));
        }

        // Refreshes the pager and, if a page has already been shown, that page's grid.
        notifyDataSetChanged();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public final void setCurrentPage(int curPage) {
        currentPage = curPage;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Each page gets its own grid adapter over its slice of items, carrying the static
        // updateFlag as it is at this moment.
        View view = LayoutInflater.from(context).inflate(R.layout.item_openapi_bottom, null);
        GridView openApiGrid = (GridView) view.findViewById(R.id.conversation_openapi_gridview);
        gridAdapter = new PrinofenOpenApiGridViewAdapter(context);
        gridAdapter.setUpdateFlag(updateFlag);
        gridAdapter.setData(pages.get(position));
        openApiGrid.setAdapter(gridAdapter);

        // Pulls currentPage back to the last page if it points past the end.
        if (currentPage > getCount() - 1) {
            currentPage = getCount() - 1;
        }

        openApiGrid.setOnItemClickListener(new OpenItemClickListener());
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    public static void setUpdateFlag(String[] updateFlag) {
        PrinofenOpenApiViewPagerAdapter.updateFlag = updateFlag;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    public final void onImagePicked(Intent data) {
        // An empty path ends here without feedback, a non-image file shows a toast and records a
        // statistic, and an image opens in the editor with request code 102.
        String filePath = BitmapUtil.getImagePath(context, data);
        if (!TextUtils.isEmpty(filePath)) {
            if (BitmapUtil.isImageFile(filePath)) {
                Intent intent = new Intent(host.activity, ImageActivity.class);
                intent.setAction("ACTION_EDIT");
                intent.putExtra("EXTRA_URI", filePath);
                host.activity.startActivityForResult(intent, 102);
            } else {
                ToastHelper.makeToast(host.activity, R.string.toast_conversation_send_picture_format,
                        Toast.LENGTH_SHORT).show();
                ActionStatistics.record(409010005);
            }
        }
    }

    /**
     * Sends the image at filePath into the host's conversation by firing an intent with the given
     * action, carrying the session id, target, html-fragment content type, rich-text detail type 1
     * and the path.
     */
    public final void sendImageAction(String filePath, String action) {
        if (action.equals("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE")) {
            Intent intent = new Intent(action);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", host.sid);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", host.conversationTarget);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
                    1);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", filePath);

            host.activity.sendAction(intent);
        } else {
            Intent intent = new Intent(action);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", host.sid);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", host.conversationTarget);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
                    1);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", filePath);

            host.activity.sendAction(intent);
        }
    }

    public final void openImageEditor() {
        Intent intent = new Intent(host.activity, ImageActivity.class);
        intent.setAction("ACTION_EDIT");
        // Passes the photo path the camera click stored; if no photo was taken through this
        // instance the extra is null.
        intent.putExtra("EXTRA_URI", (captureFile == null) ? null
                : captureFile.getPath());
        host.activity.startActivityForResult(intent, 102);
    }

    /**
     * @param listener notified when an ability item is clicked
     */
    public final void setItemClickListener(OpenApiItemClickListener listener) {
        itemClickListener = listener;
    }

    public class OpenItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;

            // Index is currentPage * 8 + position; at or past abilityItemCount it is an app or the
            // add entry. With 6 abilities, 3 apps and the add entry, itemCount is 10: currentPage
            // 1, position 1 gives 9 = itemCount - 1 and opens OpenApiAppAddActivity, while
            // currentPage 0, position 7 launches an app.
            if (currentPage * pageSize + position >= abilityItemCount) {
                // The last index counts as the add entry only when the host has OPEN_API_ADD, the
                // same condition under which the entry was added.
                if ((currentPage * pageSize + position != (itemCount - 1))
                        || !(host.activity.containsAbility(PrinofenOpenApiViewPager.OPEN_API_ADD))) {
                    String pkg = pages.get(currentPage).get(position).iconKey;
                    String componentName = pages.get(currentPage).get(position).extra;
                    Activity activity = host.activity;
                    intent = new Intent("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
                    // Package and component come from the item's iconKey and extra; any launch
                    // failure is caught and only logged.
                    intent.setComponent(OpenApiHelper.findOpenApiComponent(activity, pkg, componentName));
                    try {
                        activity.startActivityForResult(intent, 104);
                    } catch (Exception e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.errorWithThrowable("OpenApiConfig", "Exception", e);
                        }
                    }
                } else {
                    intent = new Intent(host.activity, OpenApiAppAddActivity.class);
                    host.activity.startActivity(intent);
                }
                return;
            }

            // The listener hears only built-in ability clicks, and before the action itself runs.
            if (itemClickListener != null) {
                itemClickListener.onOpenApiItemClick(pages.get(currentPage).get(position).action);
            }

            switch (pages.get(currentPage).get(position).action) {
            case PrinofenOpenApiViewPager.CAMERA: // camera
                ActionStatistics.record(407010005);
                int activityType = host.activity.mTypeOfActivity;
                // Needs mounted external storage and enough free space, each failure showing its
                // own toast.
                if(!NetworkUtils.isSdcardMounted()){
                    ToastHelper.makeToast(host.activity, R.string.toast_nosdcard_alert, Toast.LENGTH_SHORT)
                    .show();
                }else if(!NetworkUtils.hasEnoughSpace()){
                    ToastHelper.makeToast(host.activity, R.string.toast_space_not_enough, Toast.LENGTH_SHORT)
                    .show();
                }else{
                    try {
                        System.gc();
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo file is named from the current time plus the jpg suffix, in
                        // the public message image folder, and created before the camera writes
                        // into it; captureFile keeps it for openImageEditor.
                        String name = String.valueOf(System.currentTimeMillis())
                                + PrinofenStore.jpgSuffix;
                        captureFile = new File(PrinofenStore
                                .getPublicDir(PrinofenStore.messageImageDir), name);
                        FileUtil.createFile(captureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                        // Request code 101 tells the host activity the result came from the
                        // camera.
                        host.activity.startActivityForResult(intent,
                                101);
                    } catch (ActivityNotFoundException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.errorWithThrowable(PrinofenOpenApiViewPagerAdapter.this.getClass().getCanonicalName(),
                                    "ActivityNotFoundException", e);
                        }
                        Toast.makeText(host.activity,
                                R.string.toast_conversation_setting_open_camera_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case PrinofenOpenApiViewPager.MAP: // location
                ActionStatistics.record(406010018);
                activityType = host.activity.mTypeOfActivity;
                intent = new Intent(host.activity, MapActivity.class);
                // Request code 103 tells the host activity the result came from the map.
                host.activity.startActivityForResult(intent, 103);
                break;

            case PrinofenOpenApiViewPager.IMAGE: // gallery
                ActionStatistics.record(407010004);
                activityType = host.activity.mTypeOfActivity;
                if(!NetworkUtils.isSdcardMounted()){
					ToastHelper.makeToast(host.activity, R.string.toast_nosdcard_alert, Toast.LENGTH_SHORT).show();
				}else if(!NetworkUtils.hasEnoughSpace()){
					ToastHelper.makeToast(host.activity, R.string.toast_space_not_enough, Toast.LENGTH_SHORT).show();
				}else{
                    try {
                        System.gc();
                        // Asks any app that serves image content for a pick, with request code
                        // 100.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        host.activity.startActivityForResult(intent,
                                100);
                    } catch (ActivityNotFoundException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.errorWithThrowable(PrinofenOpenApiViewPagerAdapter.this.getClass().getCanonicalName(),
                                    "ActivityNotFoundException", e);
                        }
                        Toast.makeText(host.activity,
                                R.string.toast_conversation_setting_open_galary_fail,
                                Toast.LENGTH_SHORT).show();
                    }
				}

                break;

            case PrinofenOpenApiViewPager.EXPRESS:
                // Only a statistic is recorded here; any further handling goes through
                // itemClickListener, which was notified above.
                ActionStatistics.record(407010003);
                activityType = host.activity.mTypeOfActivity;
                break;

            case PrinofenOpenApiViewPager.VOICE_CONVER:
                activityType = host.activity.mTypeOfActivity;
                break;
            case PrinofenOpenApiViewPager.SMS_BIBLE: // sms bible
                ActionStatistics.record(407010006);
                activityType = host.activity.mTypeOfActivity;
                // Saves the first entry as the SMS bible version when at least two entries exist,
                // then clears both this static flag and the grid adapter's copy before opening the
                // SMS bible with request code 105.
                if (updateFlag != null && updateFlag.length >= 2) {
                    PrinofenStore.UserPreferences.putString("SMSBIBLE_UPDATE_VERSION", updateFlag[0]);
                }
                PrinofenOpenApiGridViewAdapter.mUpdateFlag = null;
                updateFlag = null;
                intent = new Intent(host.activity, SmsBibleActivity.class);
                host.activity.startActivityForResult(intent,
                        105);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Callback for clicks on openapi ability items.
     */
    public interface OpenApiItemClickListener {
        public void onOpenApiItemClick(int ability);
    }

    /**
     * Session id, conversation target and activity the adapter works for; activity is used for
     * every launch, toast and ability check, including those in the constructor, so it must be set
     * before construction.
     */
    public static final class ConversationHost {
        public String sid;
        public String conversationTarget;
        public BaseConversationUiActivity activity;
    }
}
