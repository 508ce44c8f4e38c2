/*
 * Shows the user's discussion groups and groups as two expandable sections under a search header,
 * filters both by name, and opens conversations or info screens for them. onCreate builds the
 * lists, header, adapter, popup menu and broadcast receiver in a fixed order; later, onResume, the
 * receiver, the search box and voice search all refill the shared sonDiscuss and sonGroup lists
 * from the content provider and then tell GroupAdapter to redraw. The adapter reads those same
 * list objects through GroupData, so every refresh clears and refills them in place rather than
 * replacing them. Clicking a group whose identity is 4 goes through a join dialog, and
 * showJoinResult turns the join reply's status code into a toast or dialog.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群和讨论组列表
 */
public class PgDgListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Binds the two section titles to the two item lists by index: index 0 is the discussion-group
     * section and index 1 the group section, and the adapter and searchText both rely on this
     * order.
     */
    final class GroupData
    {
        /**
         * Holds the very same ArrayList objects as sonDiscuss and sonGroup, not copies, so
         * GroupData must be built only after onCreate has created those two lists, and they must
         * never be reassigned afterwards.
         */
        List<List<SonItem>> sonLists;
        List<String> parentTitles;

        /**
         * Leaves the sections empty; the rows arrive later, when getDiscussGroupContent and
         * getGroupContent fill the shared lists.
         */
        public GroupData()
        {
            this.sonLists = new ArrayList<List<SonItem>>();
            this.parentTitles = new ArrayList<String>();
            parentTitles.add("讨论组");
            parentTitles.add("群");
            sonLists.add(sonDiscuss);
            sonLists.add(sonGroup);
        }
    }

    /**
     * One row of either section; discussion rows fill only the name and URI and set groupId and
     * identity to -1, while group rows take every field from the group provider.
     */
    final class SonItem
    {
        public int groupId;
        public String groupName;
        public String groupUri;
        public String version;
        /**
         * The adapter and verifyGroup compare this with 4 to show the first group_status string
         * and to put up the join dialog instead of opening the chat.
         */
        public int identity;
        /**
         * Read only by getChildView: 1 hides the shield icon, 2 and 3 show one of two icons, and
         * any other value leaves the shield view untouched.
         */
        public int msgReceivePolicy;
        /**
         * Passed unchanged to the portrait request when the group's avatar is loaded.
         */
        public int needDownloadGroupPhoto;
    }

    GroupData mGroupList; // 群内容用群名、群URI、讨论组URI、讨论组名

    /**
     * Created once in onCreate over mGroupList; every data refresh ends with notifyDataSetChanged
     * on it.
     */
    GroupAdapter mPgdgAdapter;

    /**
     * Full-screen popup menu with the create and search entries; the receiver, the back key, the
     * menu items and taps on its background layer all dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Handler message code mHandler uses to write recognized voice text into the search box.
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;
    /**
     * Request code matched in onActivityResult for the voice-to-text screen.
     */
    private final static int REQUEST_CODE_AUDIO_TO_TEXT = 1;

    /**
     * 搜索框
     */
    protected EditText mEditTextSearch;
    /**
     * 自定义Header，搜索框
     */
    private View mHeaderViewSearchbox;
    /**
     * 自定义Header，公众平台
     */
    private View mHeaderViewPublicPlatform;
    /**
     * 自定义Header，消息
     */
    private View mHeaderViewMessage;
    /**
     * 自定义Header，群和讨论组，本界面不显示
     */
    private View mHeaderViewPgDgGroup;

    private ExpandableListView elvGroupView;

    /**
     * 移除搜索框文字按钮
     */
    private Button mButtonClearSearch;

    /**
     * 语音搜索按钮
     */
    private ImageView mAudioSearch;
    private View mHeaderView;
    /**
     * Registered in onCreate and unregistered in onDestroy; it refreshes one or both lists when
     * group or message events arrive.
     */
    private PgdgReceiver quitReceiver;
    private IntentFilter quitFilter;

    /**
     * 是否正在语音识别中，如果是，则语音搜索优先
     */
    private boolean mIsAudioRecognizing;
    /**
     * Created at the end of onCreate, so onActivityResult can post to it only after onCreate has
     * finished.
     */
    private Handler mHandler;

    /**
     * Rows of the discussion-group section; GroupData.sonLists holds this same list at index 0.
     */
    ArrayList<SonItem> sonDiscuss;
    ArrayList<SonItem> sonGroup;

    /**
     * Receives the delayed message that onResume sends when both lists are empty, and answers it
     * by calling onTitlRightPressed on the main thread.
     */
    Handler menuDelayShow = new Handler()
    {
        @Override
        public final void handleMessage(Message msg)
        {
            // 显示menu按钮
            PgDgListActivity.this.onTitlRightPressed();
        }
    };

    /**
     * Order matters here: the two row lists must exist before GroupData wraps them, the list view
     * before setHeaderView adds the header to it, and setHeaderView before the search box gets its
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgdg_group);
        setTitle(R.string.pgdg_title);
        sonDiscuss = new ArrayList<SonItem>();
        sonGroup = new ArrayList<SonItem>();
        // setHeaderView, a few lines down, calls addHeaderView on this view, so it must be found
        // before that call and before setAdapter; older platform releases reject a list header
        // added after the adapter is set.
        elvGroupView = (ExpandableListView) findViewById(R.id.lv_pgdg_group);
        // 给选项视图加载数据
        mGroupList = new GroupData();
        // header
        setHeaderView();

        mPgdgAdapter = new GroupAdapter(this, mGroupList);

        // The adapter starts with empty sections; rows arrive in onResume, which runs after
        // onCreate.
        elvGroupView.setAdapter(mPgdgAdapter);

        // 创建弹出框
        createPoupWindow();

        // 监听群和讨论组变化的广播
        quitReceiver = new PgdgReceiver();
        // The receiver matches these same five action strings, so an action added here also needs
        // a branch in PgdgReceiver.onReceive.
        quitFilter = new IntentFilter();
        quitFilter.addAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT");
        quitFilter.addAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP");
        quitFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        quitFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");
        quitFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
        registerReceiver(quitReceiver, quitFilter);

        // Drops focus so the search box does not take it, and possibly bring up the keyboard, when
        // the screen opens.
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        mEditTextSearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public final void onTextChanged(CharSequence s, int start,
                    int before, int count)
            {
                // 语音功能优先级比较高，当语音功能激活时，不显示清除按钮
                if (!mIsAudioRecognizing)
                {
                    // Only the trimmed text decides which buttons show, but afterTextChanged
                    // filters with the untrimmed text: typing two spaces hides the clear button,
                    // yet searchText still keeps only names that contain two spaces.
                    if (s.toString().trim().length() > 0)
                    {
                        mHeaderViewMessage.setVisibility(View.GONE);
                        mHeaderViewPublicPlatform.setVisibility(View.GONE);
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                        mHeaderViewPgDgGroup.setVisibility(View.GONE);
                    }
                    else
                    {
                        mButtonClearSearch.setVisibility(View.GONE);
                        mAudioSearch.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public final void afterTextChanged(Editable s)
            {
                if (s != null)
                {

                    // 语音功能优先级比较高，当语音功能激活时候，不去处理搜索
                    if (!mIsAudioRecognizing)
                    {
                        // Every edit rebuilds both lists from the provider and filters them again,
                        // so deleting characters widens the result as well as narrowing it.
                        searchText(s.toString());
                    }
                    // Setting the hint again brings back the pgdg search prompt once the box is
                    // empty.
                    if (s.toString().length() <= 0)
                    {
                        // 当输入框为空的时候，显示搜索框的内容的hint
                        mEditTextSearch.setHint(R.string.mis_pgdg_search);
                    }
                }
            }
        });

        mEditTextSearch
                .setOnEditorActionListener(new TextView.OnEditorActionListener()
                {

                    // Returning false leaves the editor action, such as the keyboard's search key,
                    // to the default handling.
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        return false;
                    }
                });

        // Returning false lets the EditText handle the touch as usual, so focus and the click
        // listener below still work.
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        mEditTextSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Records a statistics event for the tap; the number is passed on unchanged.
                ActionStatistics.record(415020003);
            }
        });

        // Runs on the main thread after onActivityResult posts the recognized text, so the text
        // goes in after that method's own searchText call.
        mHandler = new Handler()
        {
            @Override
            public final void handleMessage(Message message)
            {
                switch (message.what) {
                case AUDIO_TO_TEXT_FINISH:

                    String text = null;
                    // A message without obj leaves text null, and setText(null) shows an empty
                    // box.
                    if (message.obj != null)
                    {
                        text = (String) message.obj;
                    }
                    // Setting the text fires afterTextChanged, which runs searchText a second time
                    // with the same string.
                    mEditTextSearch.setText(text);
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }
        };
        // Opens both sections at start; searchText opens them again after each filter, so matches
        // are never hidden in a collapsed section.
        elvGroupView.expandGroup(0);
        elvGroupView.expandGroup(1);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy so no broadcast reaches the receiver while the
        // activity is being torn down.
        if (quitReceiver != null)
        {
            unregisterReceiver(quitReceiver);
        }
        super.onDestroy();
    }

    /**
     * Gets the filtered result by reloading both lists in full from the provider and then removing
     * rows in place, so each call starts from the stored data and not from the last filter's
     * result.
     */
    private void searchText(String text)
    {
        getDiscussGroupContent();
        getGroupContent();

        // 空时，不过滤
        if (0 != text.length())
        {
            // The match is a case-insensitive substring test: with text "Ab", a group named "xaB"
            // stays (its lowercase "xab" contains "ab") and one named "cd" is removed.
            String lowerStr = text.toLowerCase();
            List<SonItem> item;
            int length = 2;
            for (int i = 0; i < length; ++i)
            {
                item = mGroupList.sonLists.get(i);
                // The index advances only when a row is kept, because remove shifts the next row
                // into the same index; the loop ends when index reaches the shrinking size.
                for (int index = 0; index < item.size();)
                {
                    SonItem tempItem = item.get(index);
                    // Rows without a name are dropped whatever the search text is, so they never
                    // reach the toLowerCase call below.
                    if (tempItem != null && tempItem.groupName == null)
                    {
                        item.remove(index);
                        continue;
                    }
                    String groupName = tempItem.groupName;
                    if (-1 == groupName.toLowerCase().indexOf(lowerStr))
                    {
                        // 没找到文字内容，所以不显示
                        item.remove(index);
                    }
                    else
                    {
                        // 已经找到文字了，所以显示
                        index++;
                    }
                }
            }
        }
        // Opens both sections again so the remaining matches can be seen, then one
        // notifyDataSetChanged redraws both sections.
        elvGroupView.expandGroup(0);
        elvGroupView.expandGroup(1);
        mPgdgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the voice-search request code is handled; results for any other request are
        // ignored.
        switch (requestCode)
        {
            case REQUEST_CODE_AUDIO_TO_TEXT:
                // A cancelled recognition, or one that returns no Intent, leaves the search box
                // and header as they were.
                if (android.app.Activity.RESULT_OK == resultCode && null != data)
                {

                    String result = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(result))
                    {
                        // Filters at once with the recognized text; the posted message then writes
                        // that text into the box and swaps the voice button for the clear button.
                        searchText(result);

                        // 按照联系人列表的语言搜索结果进行处理
                        mHeaderViewMessage.setVisibility(View.GONE);
                        Message message = mHandler.obtainMessage();
                        message.obj = result;
                        message.what = AUDIO_TO_TEXT_FINISH;
                        mHandler.sendMessage(message);
                    }
                    else
                    {
                        // An empty recognition result shows the message header again.
                        mHeaderViewMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the popup once; it is only shown later, when the more button in the title bar is
     * clicked.
     */
    private void createPoupWindow()
    {
        // 加载popupWindow的布局文件
        final ViewGroup contentView = (ViewGroup) ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popmenu_pgdglist, null, true);
        // Match-parent size and the focusable flag let the popup cover the screen and take the
        // back key and the taps on its background layer.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background is set because the platform PopupWindow, on older releases,
        // handles outside touches and back-key dismissal only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopViewEvent(contentView);
    }

    /**
     * The two menu entries go to the activity's onClick; the background layer closes the menu, and
     * the more button built here opens it.
     */
    private void setPopViewEvent(final ViewGroup view)
    {
        View innerView = view.findViewById(R.id.create_group);
        innerView.setOnClickListener(this);

        innerView = view.findViewById(R.id.search_group);
        innerView.setOnClickListener(this);

        // The more button is made in code rather than inflated and then handed to
        // requestWindowTitle; its click handler captures it as the anchor the popup drops down
        // from.
        final ImageButton mButtonMore = new ImageButton(this);
        mButtonMore
                .setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
        mButtonMore.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Drops the popup below the more button, shifted down by the popmenu_margin_top
                // dimension, and update applies the new position.
                popupWindow.showAsDropDown(mButtonMore, 0,
                        (int) getResources().getDimension(R.dimen.popmenu_margin_top));
                popupWindow.update();
                ActionStatistics.record(415020007);
            }
        });

        RelativeLayout pwLayer = (RelativeLayout) view.findViewById(R.id.popwindow_layout);
        pwLayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupWindowUtils.dismiss(popupWindow);
            }
        });
        // Hands the more button to the base activity's requestWindowTitle with true.
        requestWindowTitle(true, mButtonMore);
    }

    /**
     * A first, non-repeating back press while the popup is showing only closes the popup and
     * consumes the key; every other key, and back when the menu is closed, goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && popupWindow != null
                && popupWindow.isShowing())
        {
            PopupWindowUtils.dismiss(popupWindow);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Exposes GroupData's two parallel lists to the ExpandableListView: section i shows
     * parentTitles.get(i) and the rows in sonLists.get(i), so both lists must keep the same size
     * and order.
     */
    class GroupAdapter extends BaseExpandableListAdapter
    {

        private final Context context;
        private final GroupData groupData;

        /**
         * Holds the same list objects as GroupData, so refills done by the activity show up after
         * notifyDataSetChanged without building a new adapter.
         */
        private final List<List<SonItem>> totalSonList; // 所有的数据

        private final List<String> parentList; // 所有的集合标题

        @SuppressWarnings("unused")
        GroupViewHolder groupHolder = null;
        /**
         * Directory where group avatars are cached, each as a PNG named by the MD5 of the group
         * URI.
         */
        private final File mPortraitDir;
        /**
         * Status labels for group rows; only index 0 is used, for rows whose identity is 4.
         */
        private final String[] mStatus;

        private final PrinofenImageLoader mPrinofenImageloader;
        /**
         * Loads the status strings, the portrait directory and the shared image loader once, so
         * getChildView does not repeat that work for every row.
         */
        public GroupAdapter(Context mContext, GroupData groupData)
        {
            this.context = mContext;
            this.groupData = groupData;
            totalSonList = this.groupData.sonLists;
            parentList = this.groupData.parentTitles;
            mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
            mStatus = mContext.getResources().getStringArray(R.array.group_status);
            mPrinofenImageloader = PrinofenImageLoader.getInstance(getApplication());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return totalSonList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are positions only, which matches hasStableIds returning false: an id names no
            // particular group after the lists are refilled.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return totalSonList.get(groupPosition).size();
        }

        /**
         * Reuses recycled rows through ChildViewHolder, then sets the name, icon, status and
         * shield for the row's section, starts the avatar load for groups, and attaches new click
         * listeners that capture this row's data.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent)
        {

            // The tag holds the holder, so a recycled row skips inflating and finding its views
            // again; statusView and layerView are looked up anew on every bind.
            ChildViewHolder childHolder = null;
            if (convertView == null)
            {
                childHolder = new ChildViewHolder();
                convertView = View.inflate(PgDgListActivity.this, R.layout.item_pgdg_son, null);
                childHolder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_pgdg_avatar);
                childHolder.nameView = (TextView) convertView.findViewById(R.id.textview_pgdg_name);
                childHolder.shieldView = (ImageView) convertView.findViewById(R.id.iv_pgroup_shield);
                convertView.setTag(childHolder);
            }
            else
            {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            // Direct indexing assumes the list has not shrunk since the view asked for the count;
            // the activity calls notifyDataSetChanged after each refill.
            SonItem itemInfo = totalSonList.get(groupPosition).get(childPosition);

            // TextView接收 申请加入群组
            childHolder.statusView = (TextView) convertView.findViewById(R.id.textview_pgdg_status);
            // Discussion rows always get the fixed discussion icon and hide both the shield and
            // the status, so a recycled group row never carries those over.
            if (groupPosition == 0)
            {
                childHolder.nameView.setText(itemInfo.groupName);
                childHolder.avatarView.setImageResource(R.drawable.icon_discuss_group_new);
                childHolder.shieldView.setVisibility(View.GONE);
                childHolder.statusView.setVisibility(View.GONE);
            }
            else if (groupPosition == 1)
            {

                childHolder.nameView.setText(itemInfo.groupName);
                childHolder.avatarView.setImageResource(R.drawable.icon_pgroup_list);
                // A row with identity 4 shows the first status label in place of the shield; the
                // other branch hides the label, so recycled rows do not keep it.
                if (4 == itemInfo.identity)
                {
                    childHolder.statusView.setVisibility(View.VISIBLE);
                    childHolder.statusView.setText(mStatus[0]);
                    childHolder.shieldView.setVisibility(View.GONE);
                }
                else
                {
                    childHolder.statusView.setVisibility(View.GONE);
                    // For example, policy 3 shows the shield icon and policy 2 the number icon;
                    // both set the image before making the view visible.
                    int receiveConstant = itemInfo.msgReceivePolicy;
                    switch (receiveConstant) {
                    case 1:

                        childHolder.shieldView.setVisibility(View.GONE);
                        break;
                    case 3:

                        childHolder.shieldView.setImageResource(R.drawable.icon_pgroup_shield);
                        childHolder.shieldView.setVisibility(View.VISIBLE);
                        break;
                    case 2:

                        childHolder.shieldView.setImageResource(R.drawable.icon_pgroup_number);
                        childHolder.shieldView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                    }
                }

                // The cache file is portraitDir/MD5(groupUri) followed by the PNG suffix, so each
                // group URI always maps to the same file.
                File uriPortraitFile = new File(mPortraitDir, FileMd5Util
                        .computeStringMd5(itemInfo.groupUri)
                        + PrinofenStore.pngSuffix);
                // The loader gets the avatar view, the cache file and icon_pgroup_list for its two
                // drawable arguments; the avatar first shows that icon, set just above.
                mPrinofenImageloader.load(new PortraitRequest(itemInfo.groupUri, -1,
                        childHolder.avatarView, itemInfo.needDownloadGroupPhoto, uriPortraitFile,
                        R.drawable.icon_pgroup_list, R.drawable.icon_pgroup_list,
                        1));

                childHolder.avatarView.setBackgroundResource(R.drawable.contact_background_default);
            }

            // Listeners are made anew on each bind so a recycled row always carries its current
            // item; the info area opens the chat, and the icon layer opens the info screen.
            convertView.findViewById(R.id.relativelayout_contact_info).setOnClickListener(
                    new ChildItemListener(itemInfo, groupPosition));
            // 群或讨论组图标的点击事件
            childHolder.layerView = convertView.findViewById(R.id.view_layer);
            childHolder.layerView.setOnClickListener(new ChildIconListener(itemInfo, groupPosition));

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return parentList.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return parentList.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Reuses the header view from its tag and switches the arrow between the open and closed
         * images according to isExpanded.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder groupHolder = null;
            if (convertView == null)
            {
                groupHolder = new GroupViewHolder();
                convertView = View.inflate(PgDgListActivity.this, R.layout.item_pgdg_parent, null);
                groupHolder.titleView = (TextView) convertView.findViewById(R.id.tv_pgdg_name);
                groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_pgdg_arrow);
                convertView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            String title = parentList.get(groupPosition);
            groupHolder.titleView.setText(title);
            if (isExpanded == false)
            {
                groupHolder.arrowView.setImageResource(R.drawable.icon_an_close);
            }
            else
            {
                groupHolder.arrowView.setImageResource(R.drawable.icon_an);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Rows are not selectable by the list itself; clicks are caught by the listeners set
            // on the inner views in getChildView.
            return false;
        }

        public final class GroupViewHolder
        {
            TextView titleView;
            ImageView arrowView;
        }

        public final class ChildViewHolder
        {
            ImageView avatarView;
            TextView nameView;
            ImageView shieldView;
            TextView statusView;
            View layerView;
        }

        /**
         * Opens the chat for the row it was bound to; section 0 goes straight to the discussion
         * conversation, and section 1 first passes through verifyGroup.
         */
        class ChildItemListener implements View.OnClickListener
        {

            private final int groupPosition; // 0,讨论组 1,普通群
            private final SonItem mItemInfo;

            public ChildItemListener(SonItem itemInfo, int groupPosition)
            {
                this.mItemInfo = itemInfo;
                this.groupPosition = groupPosition;
            }

            @Override
            public void onClick(View v)
            {
                ActionStatistics.record(415020006);
                // Both screens receive the URI under the same CONVERSATION_TARGET extra key; only
                // the target activity differs.
                if (groupPosition == 0)
                {// 进入讨论组聊天界面
                    String discussURI = mItemInfo.groupUri;
                    Intent discuss = new Intent(PgDgListActivity.this, DiscussGroupConversationActivity.class);
                    discuss.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", discussURI);
                    startActivity(discuss);
                }
                else if (groupPosition == 1)
                {
                    // 进入群聊天界面
                    String groupURI = mItemInfo.groupUri;
                    String groupVersion = mItemInfo.version;
                    String groupFlag = mItemInfo.groupName;
                    // The name is passed as the nickname when a join is requested, and the version
                    // goes along with it.
                    int groupIdentity = mItemInfo.identity;
                    // 已申请加入的群先弹出加入群的对话框
                    if (verifyGroup(groupURI, groupFlag, groupVersion, groupIdentity))
                    {
                        // Reached only when verifyGroup returns true, that is when identity is not
                        // 4; identity 4 gets the join dialog and no navigation.
                        Intent group = new Intent(PgDgListActivity.this, PGGroupConversationActivity.class);
                        group.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupURI);
                        startActivity(group);
                    }
                }
            }
        }

        /**
         * Opens the info screen of the row's discussion group or group when its icon layer is
         * clicked; unlike the chat path, any section other than 0 is treated as a group and
         * identity is not checked.
         */
        class ChildIconListener implements View.OnClickListener
        {
            private final SonItem mItemInfo;
            private final int groupPosition;

            public ChildIconListener(SonItem itemInfo, int groupPosition)
            {
                this.mItemInfo = itemInfo;
                this.groupPosition = groupPosition;
            }

            @Override
            public void onClick(View v)
            {

                ActionStatistics.record(415020005);
                if (groupPosition == 0)
                {
                    // 进入讨论组信息管理界面
                    Intent discussGroupInfoActivity = new Intent(PgDgListActivity.this, DiscussGroupInfoActivity.class);
                    discussGroupInfoActivity.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                            mItemInfo.groupUri);
                    startActivity(discussGroupInfoActivity);
                }
                else
                {
                    // 进入群信息管理界面
                    String groupURI = mItemInfo.groupUri;
                    Intent groupInfo = new Intent(PgDgListActivity.this, PGroupInfoActivity.class);
                    groupInfo.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupURI);
                    startActivity(groupInfo);
                }
            }
        }
    }

    /**
     * Inflates the shared contact header, keeps only the search box visible and wires its voice
     * and clear buttons to the activity's onClick; it must run after elvGroupView is set.
     */
    private void setHeaderView()
    {
        // Inflated with no parent, so the header's root layout params are not applied from a
        // parent.
        mHeaderView = getLayoutInflater().inflate(R.layout.widget_contact_header_view, null);
        // 设置到ListView
        mHeaderViewSearchbox = mHeaderView.findViewById(R.id.item_header_view_search);
        mHeaderViewPgDgGroup = mHeaderView.findViewById(R.id.item_header_view_pgdg_group);

        mHeaderViewMessage = mHeaderView.findViewById(R.id.item_header_view_message);
        mHeaderViewPublicPlatform = mHeaderView.findViewById(R.id.item_header_view_publicplatform);

        // 群和讨论组，去掉此新建群或找群
        mHeaderViewPgDgGroup.setVisibility(View.GONE);
        // 消息
        mHeaderViewMessage.setVisibility(View.GONE);
        // 公众平台
        mHeaderViewPublicPlatform.setVisibility(View.GONE);
        // 推荐好友
        View recommendFriends = mHeaderView.findViewById(R.id.item_header_view_recommend_friends);
        recommendFriends.setVisibility(View.GONE);

        mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
        mEditTextSearch.setHint(R.string.mis_pgdg_search);

        mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
        mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);

        // 搜索按钮和清除按钮点击事件监听
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);

        // The header is added before onCreate calls setAdapter, which older platform releases
        // require.
        this.elvGroupView.addHeaderView(mHeaderView);

    }

    /**
     * Reloads only when the search box is empty, so coming back to the screen with a filter typed
     * keeps the filtered result rather than replacing it with every row.
     */
    @Override
    protected void onResume()
    {
        if (TextUtils.isEmpty(mEditTextSearch.getText()))
        {
            getDiscussGroupContent();
            getGroupContent();
            mPgdgAdapter.notifyDataSetChanged();
            // With nothing in either section, after 500 ms menuDelayShow runs onTitlRightPressed,
            // which the base activity handles.
            if (sonGroup.size() == 0 && sonDiscuss.size() == 0)
            {
                menuDelayShow.sendMessageDelayed(Message.obtain(), 500);
            }
        }
        super.onResume();
    }

    /**
     * Refreshes only the lists each action touches: a discussion quit reloads discussions, a group
     * quit or a group-info event reloads groups, and new messages or discussion deletes reload
     * both.
     */
    class PgdgReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each branch sets the flag so that one notifyDataSetChanged runs at the end; the
            // reload ignores any search text, so a filtered list is replaced by the full rows.
            boolean needUpdateList = false;
            if (intent.getAction().equals("cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP"))
            {
                getDiscussGroupContent();
                needUpdateList = true;
            }
            if (intent.getAction().equals("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT"))
            {
                getGroupContent();
                needUpdateList = true;
            }
            if (intent.getAction().equals("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY"))
            {
                getDiscussGroupContent();
                getGroupContent();
                needUpdateList = true;
            }
            if (intent.getAction().equals("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE"))
            {
                getDiscussGroupContent();
                getGroupContent();
                needUpdateList = true;
            }
            // 获取群信息的广播
            if (intent.getAction().equals("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO"))
            {
                getGroupContent();
                PopupWindowUtils.dismiss(popupWindow);
                needUpdateList = true;
            }

            // An action matching none of the five branches leaves the lists and views untouched.
            if (needUpdateList)
            {
                mPgdgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the popup entries and the header's voice and clear buttons; both popup entries close
     * the menu before starting their screen.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

        case R.id.create_group:
            PopupWindowUtils.dismiss(popupWindow);
            // “创建群”Activity
            Intent intent = new Intent(PgDgListActivity.this, SelectContactsActivity.class);
            // Sends a null preselection with the source and multi-select mode, so the contact
            // picker opens in multi-select mode with nothing preselected.
            intent.putIntegerArrayListExtra("selected_contact", null);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", SelectContactsActivity.FROM_DGLIST_ACTIVITY);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", SelectContactsActivity.SELECTED_MODE_MULTISELECT);
            startActivity(intent);
            ActionStatistics.record(415020008);
            break;

        case R.id.search_group:
            PopupWindowUtils.dismiss(popupWindow);
            startActivity(new Intent(PgDgListActivity.this, PGroupSearchListActivity.class));
            ActionStatistics.record(415020009);
            break;

        case R.id.imageview_audio_search:
            ActionStatistics.record(415020004);
            // Voice search starts only when a network is available; otherwise a long toast is
            // shown and no activity is started.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            {
                startActivityForResult(new Intent(this, AudioToTextDialogActivity.class),
                        REQUEST_CODE_AUDIO_TO_TEXT);
            }
            else
            {
                ToastHelper.makeToast(getApplicationContext(),
                        R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
            }
            break;

        // Clearing the text fires afterTextChanged, which runs searchText with an empty string and
        // so reloads both full, unfiltered lists.
        case R.id.button_clear_search:

            // 语音功能优先级比较高，当语音功能激活时，清除按钮为清除语音识别出来的文字。状态为没有文字的状态
            if (mIsAudioRecognizing)
            {
                mIsAudioRecognizing = false;
                // 语音识别失效时候，激活搜索框
                mEditTextSearch.setEnabled(true);
            }
            // 点击清除按钮则清空搜索框框文字
            mEditTextSearch.setText("");
            // Sets the search hint again after the text has been cleared.
            mEditTextSearch.setHint(R.string.mis_pgdg_search);
            break;

        default:
            break;
        }
    }

    /**
     * Refills sonDiscuss from the discussion-group provider; a null cursor leaves the list as it
     * was, and an empty cursor clears it.
     */
    public void getDiscussGroupContent()
    {
        // Only name and URI are read from the row; _id is requested but not used here.
        String[] columnsName = new String[] { "group_name", "group_uri", "_id" };
        Cursor cursor = this.getContentResolver().query(ProviderUris.discussionGroupUri, columnsName, null, null, null);
        try
        {
            // The list is cleared only after moveToFirst succeeds, so a failed query keeps the old
            // rows instead of emptying the section.
            if (null != cursor && cursor.moveToFirst())
            {
                sonDiscuss.clear();
                do
                {
                    SonItem tempItem = new SonItem();
                    tempItem.groupUri = cursor.getString(cursor.getColumnIndex("group_uri"));
                    tempItem.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    // Fields a discussion group lacks are set to -1 or null; msgReceivePolicy and
                    // needDownloadGroupPhoto stay 0.
                    tempItem.groupId = -1;
                    tempItem.version = null;
                    tempItem.identity = -1;
                    sonDiscuss.add(tempItem);
                } while (cursor.moveToNext());
            }

            // An empty result still clears the list, so a user who left their last discussion
            // group sees an empty section.
            if (cursor != null && cursor.getCount() <= 0)
            {
                sonDiscuss.clear();
            }
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

    }

    /**
     * 加载群组信息
     */
    private void getGroupContent()
    {
        // The name column is listed twice; getColumnIndex returns one index for it, so the row
        // gets that single name value.
        String[] columnsName = new String[] { "_id", "name", "identity", "msg_receive_policy", "uri", "name",
                "version", "group_id", "need_download_group_photo" };
        // Excludes rows with identity 5 and rows whose group_id is an empty string; rows with
        // identity 4 stay in and show the status label.
        String selection = "identity <> 5 and group_id <> ''";
        Cursor cursor = null;
        try
        {
            // The query runs inside try, so the finally block closes the cursor even if reading a
            // row throws.
            cursor = this.getContentResolver().query(ProviderUris.pgGroupUri, columnsName, selection,
                    null, null);

            // As with discussions, the list is cleared only when there is a first row; a null
            // cursor leaves the old rows and an empty one clears them.
            if (null != cursor && cursor.moveToFirst())
            {
                sonGroup.clear();
                do
                {

                    SonItem tempItem = new SonItem();
                    tempItem.groupUri = cursor.getString(cursor.getColumnIndex("uri"));
                    tempItem.groupName = cursor.getString(cursor.getColumnIndex("name"));
                    tempItem.groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    tempItem.version = cursor.getString(cursor.getColumnIndex("version"));
                    tempItem.identity = cursor.getInt(cursor.getColumnIndex("identity"));
                    tempItem.msgReceivePolicy = cursor.getInt(cursor
                            .getColumnIndex("msg_receive_policy"));
                    tempItem.needDownloadGroupPhoto = cursor.getInt(cursor
                            .getColumnIndex("need_download_group_photo"));
                    sonGroup.add(tempItem);
                } while (cursor.moveToNext());
            }
            // An empty result clears the section, so groups the user has left disappear from it.
            if (cursor != null && cursor.getCount() <= 0)
            {
                sonGroup.clear();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns true when the chat may open at once; for identity 4 it shows a join dialog and
     * returns false, and the dialog then does the rest.
     */
    private boolean verifyGroup(final String groupURI, final String groupFlag, final String groupVersion,
            final int groupIdentity)
    {
        // 判断在申请加入群的时候，时候已经提交过申请，如果提交过申请则弹出加入群的对话框如果没有提交过申请则直接进入到群消息窗口
        if (4 == groupIdentity)
        {
            // The positive button sends the join request with the group's URI, nickname and
            // version; the negative button only closes the dialog.
            new AlertDialogF.Builder(PgDgListActivity.this).setTitle(R.string.activity_pg_list_join_group)
                    .setMessage(R.string.activity_pg_list_join_tip)
                    .setPositiveButton(R.string.activity_pg_list_join, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            Intent joinGroupIntent = new Intent(
                                    "cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
                            joinGroupIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupURI);
                            joinGroupIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME",
                                    groupFlag);
                            joinGroupIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION",
                                    groupVersion);
                            ToastHelper.makeToast(PgDgListActivity.this,
                                    R.string.textview_pgroup_info_join_send_success, Toast.LENGTH_SHORT).show();
                            ActionStatistics.record(412020020);
                            // sendAction comes from the base activity; the callback hands the
                            // reply Intent to showJoinResult, and the success toast above is shown
                            // before that reply arrives.
                            sendAction(joinGroupIntent, new ActionCallback()
                            {
                                @Override
                                public final void onActionResult(Intent result)
                                {
                                    showJoinResult(result);
                                }
                            });
                        }
                    }).setNegativeButton(R.string.activity_pg_list_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
            // Returning false stops ChildItemListener from opening the chat while the dialog is
            // showing.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Turns the join reply's status code into user feedback; codes with a case of their own return
     * early, and any other code falls through to the lookup in the server-error list.
     */
    private void showJoinResult(Intent result)
    {
        // A missing status extra gives -1, which has no case, so it goes to the list lookup below
        // and gets the failure toast unless -1 is in that list.
        final int statusCode = result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (statusCode)
        {
            case 1:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_agreed, Toast.LENGTH_SHORT).show();
                return;

            case 2:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_refused, Toast.LENGTH_SHORT).show();
                return;

            case 3:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_wait_verify, Toast.LENGTH_SHORT).show();
                return;

            // Codes 200 and 202 end silently, with no toast or dialog.
            case 200:
            case 202:
                return;

            case 400:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_SHORT).show();
                return;

            case 401:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_sensitive_word, Toast.LENGTH_SHORT).show();
                return;

            case 403:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__forbidden, Toast.LENGTH_SHORT).show();
                return;

            case 404:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__not_exist, Toast.LENGTH_SHORT).show();
                return;

            // Code 409 depends on the account: VIP users get a toast, and others get a dialog
            // whose positive button opens the VIP page and whose cancel button only closes it.
            case 409:
                if (AccountSession.isVip())
                {
                    ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_excess_total_vip, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    new AlertDialogF.Builder(this).setTitle(R.string.title_kicked)
                            .setMessage(R.string.textview_pgroup_info_join_excess_total)
                            .setPositiveButton(R.string.textview_pgroup_info_open_vip,
                                    new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    AmsBrowserActivity.openVip(PgDgListActivity.this);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                }
                return;

            case 416:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_highrank_freeze, Toast.LENGTH_SHORT).show();
                return;

            case 461:
                ActionStatistics.record(412020021);
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_already_member, Toast.LENGTH_SHORT).show();
                return;

            case 520:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_out_number, Toast.LENGTH_SHORT).show();
                return;

            case 521:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_all_refused, Toast.LENGTH_SHORT).show();
                return;

            case 522:
                ActionStatistics.record(412020022);
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_max_limit, Toast.LENGTH_SHORT).show();
                return;

            case 523:
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_need_beapplied, Toast.LENGTH_SHORT).show();
                return;

            default:
                break;
        }
        // Arrays.binarySearch gives a correct result only on an ascending array, so
        // SC_SERVER_INNER_ERROR must stay sorted; a non-negative result means the code is in the
        // list.
        if ((Arrays.binarySearch(PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, statusCode) >= 0)
                && (Arrays.binarySearch(PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, statusCode) < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length))
        {
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Codes not in the list and not handled above get the general send-failure toast.
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the two statistics events after the base class has handled the title back press.
     */
    @Override
    protected void onTitleBackPressed()
    {
        super.onTitleBackPressed();
        ActionStatistics.record(415020001);
        ActionStatistics.record(415020002);
    }
}
