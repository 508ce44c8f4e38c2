/*
 * Shows one broadcast post with its text, up to nine image or video thumbnails and its comments,
 * and lets the user comment, reply, delete or report. onCreate reads the broadcast id and context
 * from the launching Intent, builds the header and input bar, then runs GetOneBroadcastDetail.
 * That task first publishes a cached copy from DynamicCache and then fetches the post over the
 * network, and both copies go through updateBroadCastDetail. Sending or deleting a comment and
 * deleting the post are handed to managers whose results come back later through onUpdateData,
 * which closes the loading dialog and updates the list and the counter. Reply state is shared
 * between the click handlers through mClickComment, mStrReply and mReplyName.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.BroadcastCommentAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ICSDiskLruCache;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the title bar button, both title menu entries, the send
 * button, the post avatar and every attachment thumbnail. It is also the focus listener of the
 * comment box and the scroll-state listener of the comment list. Comment rows and the comment
 * popup use the separate ViewOnClickListener instead, so their view ids never reach this class's
 * onClick.
 */
public class BroadcastDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        CustomListView.OnScrollChangeStateLinstener {
    private final static String TAG = BroadcastDetailActivity.class.getSimpleName();

    /**
     * Keys for the extras put into the Intent that opens ReportBroadcastActivity. Both the post
     * report in onClick and the comment report in ViewOnClickListener use them, and only when
     * mFromPerson is true.
     */
    public static final String BROADCAST_ID = "broadcast_id";
    public static final String BROADCAST_INFO_ID = "broadcast_info_id";
    public static final String BROADCAST_USER_ID = "broadcast_user_id";
    public static final int REQUEST_CODE_REPORT_BROADCAST = 1;

    /**
     * Keys for extras read in onCreate. Together they pick the broadcast to load, its belong type,
     * whether the comment box takes focus on load, and whose name is pre-filled as the reply
     * target.
     */
    public static String EXTRA_BROADCAST_SHOW_INPUT_MOTHOD = "extra_broadcast_show_input_method";
    public static String EXTRA_BROADCAST_GROUP_ID = "extra_broadcast_group__id";
    public static String EXTRA_BROADCAST_USER_ID = "extra_broadcast_user_id";
    public static String EXTRA_BROADCAST_USER_NAME = "extra_broadcast_user_name";
    public static String EXTRA_BROADCAST_BROADCAST_ID = "extra_broadcast_broadcast_id";
    public static String EXTRA_BROADCAST_BELONG_TYPE = "extra_broadcast_belong_type";

    private ImageView mBroadcastPortrait, mBroadcastMarkIcon;
    private TextView mBroadcastName, mBroadcastMessage, mBroadcastMarkName, mBroadcastDistance, mBroadcastTime,
            mDeleteViewText, mBroadcastComment, mReplyViewText, mShareViewText, mReportTextView;
    private TextView mBroadcastType;
    /** 四张图的View **/
    private ImageView mFourBroadcastImageOne, mFourBroadcastImageTwo, mFourBroadcastImageThree, mFourBroadcastImageFour;

    private ImageView mSixBroadcastImageOne, mSixBroadcastImageTwo, mSixBroadcastImageThree, mSixBroadcastImageFour,
            mSixBroadcastImageFive, mSixBroadcastImageSix, mSixBroadcastImageSeven, mSixBroadcastImageEight,
            mSixBroadcastImageNine;

    private LinearLayout mFourLinearLayout, mSixLinearLayout;

    /**
     * Holds the post itself as its header view and the comments as its rows. When the comment
     * count is zero, the no-comment layout is attached as its footer.
     */
    private CustomListView mCommentsListView;
    private View mNoCommentLayout;
    private EditText mResponseEdittext;
    private Button mResponseImageView;

    /**
     * mViewIsDelete is shown by switchView(true) when the server reports the post as gone.
     * mViewResponseDialog holds the input bar and becomes visible only through switchView(false),
     * after a post has loaded.
     */
    private View mViewResponseDialog, mViewIsDelete;
    /**
     * Second and third rows of the nine-slot grid. They are hidden or shown by
     * showImageListByImageNumber so that rows without items take no space.
     */
    private View mSixBroadcastImageTwoRow, mSixBroadcastImageThreeRow;

    private BroadcastCommentAdapter mBroadcastCommentAdapter;
    /**
     * Last post shown, from the cache or from the network. It stays null until the first update.
     * The title menu, send and delete handlers read it, which they can do because the title button
     * only becomes visible after a load.
     */
    private BroadCastNews mBroadCastNews;
    private int mRequestCommentsStatus = 0;

    private ProgressDialogF mProgressDialog;
    private InputMethodManager mInputMethodManager;
    private PopMenuDialog mPopMenuDialog;

    /**
     * True for a personal broadcast, false for a group one. It chooses which id extras onCreate
     * reads, which id the delete calls receive, whether report Intents carry ids, and whether the
     * location label is shown.
     */
    private boolean mFromPerson; // 来自个人页面
    /**
     * Post owner's id from the Intent. It stays 0 for group broadcasts and becomes -1 if a
     * personal launch omits the extra. It is the first key of the cache and network lookups and is
     * compared with the account id to choose menu entries.
     */
    private long mUserId = 0;
    private long mGroupId; // groupId --forGroup
    private String mGroupUri;
    private long mBroadcastId;
    /**
     * Passed to the cache query for the post's comments. It is 12 when the Intent gives no value.
     */
    private int mBroadcastBelongType = 12;

    /**
     * Images followed by videos of the current post. The grid slots and the attachment click
     * handler both index into this one list instance, so its order and identity must be kept when
     * it is refilled.
     */
    private ArrayList<Attachment> mAllattachments = new ArrayList<Attachment>();

    private boolean mIsShowInputMethod;
    private UISwitch mUISwitch;
    private ImageFetcher mImageFetcher;
    private DynamicCache mDynamicCache;

    /**
     * Kept in step by hand: it is set from the post's comment field on each load, then incremented
     * or decremented by the add and delete results in onUpdateData without reloading.
     */
    private int mCommentsCount; // 评论条目总数量
    /**
     * Set by a tap on a list row or by the comment popup. The text watcher strips its reply prefix
     * when counting characters, and the send handler uses its id and user id as the reply target.
     */
    private Comment mClickComment;// 点击的评论条目
    private CommentManager mCommentManager;
    /**
     * Created on first use in showCommentPopMenu and then reused. It is dismissed by any touch
     * that reaches onTouchEvent and at the start of each ViewOnClickListener click.
     */
    private PopupWindow mDelPopupWindow = null;

    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener();

    /**
     * Name of the reply target passed in by the Intent. It is cleared to an empty string whenever
     * the user picks a comment, so the send handler then replies to mClickComment instead of the
     * Intent's target.
     */
    private String mReplyName = "";
    /**
     * Character count of the trimmed box text, with the reply prefix removed, as set by the text
     * watcher. A value of 0 blocks sending with an empty-content toast, and values above 400 block
     * it with a length toast.
     */
    private int mInputCount;
    /**
     * Reply prefix last placed in the input box, built as the reply string, a name and a colon. It
     * stays null until a prefix is set, which lets updateBroadCastDetail insert the Intent's
     * prefix only once.
     */
    private String mStrReply;
    /**
     * Set when the cached copy has been shown. Until then, updateBroadCastDetail forces fromCache
     * to false, so every thumbnail gets loaded.
     */
    private boolean mProgressUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_broadcast_detail);
        mContext = BroadcastDetailActivity.this;
        setTitle(ResourceIds.Strings.broadcast_detail_title);
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when no broadcast id is given. The value is passed unchanged to the cache and
            // network lookups.
            mBroadcastId = intent.getLongExtra(EXTRA_BROADCAST_BROADCAST_ID, -1);
            mBroadcastBelongType = intent.getIntExtra(EXTRA_BROADCAST_BELONG_TYPE, 12);
            mIsShowInputMethod = intent.getBooleanExtra(EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
            mReplyName = intent.getStringExtra(EXTRA_BROADCAST_USER_NAME);
            // Defaults to true, so a launch without this extra is treated as personal and reads
            // the user id extra rather than the group extras.
            mFromPerson = intent.getBooleanExtra("send_broadcast_from_person", true);
            if (mFromPerson) {
                mUserId = intent.getLongExtra(EXTRA_BROADCAST_USER_ID, -1);
            } else {
                mGroupId = intent.getLongExtra("send_broadcast_group_id", -1);
                mGroupUri = intent.getStringExtra("send_broadcast_group_uri");
            }
        }

        // Must run after the extras are read, because the comment adapter is built here with
        // mUserId.
        initView();

        mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
        mCommentManager = new CommentManager(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mUISwitch = new UISwitch();
        // Must exist before the task below starts, because its background step queries this cache
        // first.
        mDynamicCache = new DynamicCache(mContext);

        // 加载缓存和网络
        new GetOneBroadcastDetail().execute(mUserId, mBroadcastId);
    }

    private void initView() {
        // The title right button opens the delete/report menu. It stays invisible until
        // switchView(false) runs after a post loads, so the menu cannot open while mBroadCastNews
        // is still null.
        mTitleRightView.setOnClickListener(this);
        mTitleRightView.setVisibility(View.INVISIBLE);
        mViewIsDelete = findViewById(ResourceIds.Id.beside_activity_detail_delete_view_id);
        mViewResponseDialog = findViewById(ResourceIds.Id.beside_activity_detail_response_dialog_view_id);
        mCommentsListView = (CustomListView) findViewById(ResourceIds.Id.beside_activity_detail_comments_listview_id);
        // Inflated without a parent so that updateCommentBodyLayout can attach it to the list as a
        // footer and remove it again.
        mNoCommentLayout = getLayoutInflater().inflate(ResourceIds.Layout2.beside_view_nocomment_layout, null);
        mResponseEdittext = (EditText) findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id);
        mResponseEdittext.setOnFocusChangeListener(BroadcastDetailActivity.this);
        mResponseImageView = (Button) findViewById(ResourceIds.Id.beside_dialog_comment_imageview_id);
        mResponseImageView.setOnClickListener(this);
        mResponseEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence content = s;
                // 检查,如果包含有回复部分，则从内容中删除
                if (mClickComment != null) {
                    // replaceFirst treats its first argument as a regular expression, so the reply
                    // string is quoted to match literally. Removing the
                    // prefix means a box holding only the reply prefix counts as zero and sending
                    // shows the empty-content toast.
                    content = s.toString().replaceFirst(
                            Pattern.quote(getString(ResourceIds.Strings.comment_operation_reply) + mClickComment.username
                                    + ":"), "");
                }
                // Index 1 of the array returned by SmsMessage.calculateLength is the number of
                // code units the text uses. For box text "Reply Bob:  hi " with Bob's comment
                // picked, the prefix is removed and the trimmed "hi" gives mInputCount 2.
                final int[] msgCount = SmsMessage.calculateLength(content.toString().trim(), false);
                mInputCount = msgCount[1];
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Single dialog for the title menu. Its delete and report entries both route to this
        // activity's onClick, which makes one of them visible before showing it.
        mPopMenuDialog = new PopMenuDialog(this);
        View popMenuView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_popmenu_broadcastdetail, null);
        mPopMenuDialog.setContentView(popMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopMenuDialog.setCanceledOnTouchOutside(true);
        mPopMenuDialog.setCancelable(true);
        mDeleteViewText = (TextView) popMenuView.findViewById(ResourceIds.Id.broadcast_detail_popmenu_del_id);
        mDeleteViewText.setOnClickListener(this);
        mReportTextView = (TextView) popMenuView.findViewById(ResourceIds.Id.broadcast_detail_popmenu_report_id);
        mReportTextView.setOnClickListener(this);

        // Header inflated from the list-item layout and added to the list below. Every view of the
        // post, including both thumbnail grids, lives inside this header rather than in the
        // activity layout.
        View menuView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_item_besidebroadcast, null);
        mBroadcastPortrait = (ImageView) menuView.findViewById(ResourceIds.Id.imageview_userphoto_id);
        mBroadcastName = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_username_id);
        mBroadcastTime = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_time_id);
        mBroadcastType = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_type_id);
        mBroadcastMessage = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_message_id);
        mBroadcastMarkIcon = (ImageView) menuView.findViewById(ResourceIds.Id.imageview_dibiaoicon_id);
        mBroadcastMarkName = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_address_id);
        mBroadcastDistance = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_distance_id);
        mBroadcastComment = (TextView) menuView.findViewById(ResourceIds.id.textview_broadcast_commentsize);
        // The avatar's tag is set to the post's user id in updateBroadCastDetail, and onClick
        // parses that tag to open the personal page.
        mBroadcastPortrait.setOnClickListener(this);

        // Two alternative thumbnail layouts. The four layout shows one sized thumbnail, and the
        // six layout is a grid of up to nine slots in three rows.
        mFourLinearLayout = (LinearLayout) menuView.findViewById(ResourceIds.Id.layout_image_four);
        mSixLinearLayout = (LinearLayout) menuView.findViewById(ResourceIds.Id.layout_image_six);

        // Rows two and three of the grid, holding slots four to six and seven to nine.
        mSixBroadcastImageTwoRow = menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_two_row_view_id);
        mSixBroadcastImageThreeRow = menuView
                .findViewById(ResourceIds.id.six_imageview_broadcast_image_list_three_row_view_id);

        mFourBroadcastImageOne = (ImageView) menuView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one);
        mFourBroadcastImageOne.setOnClickListener(this);
        mFourBroadcastImageTwo = (ImageView) menuView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_two);
        mFourBroadcastImageTwo.setOnClickListener(this);
        mFourBroadcastImageThree = (ImageView) menuView
                .findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_three);
        mFourBroadcastImageThree.setOnClickListener(this);
        mFourBroadcastImageFour = (ImageView) menuView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_four);
        mFourBroadcastImageFour.setOnClickListener(this);

        mSixBroadcastImageOne = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one);
        mSixBroadcastImageOne.setOnClickListener(this);
        mSixBroadcastImageTwo = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_two);
        mSixBroadcastImageTwo.setOnClickListener(this);
        mSixBroadcastImageThree = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_three);
        mSixBroadcastImageThree.setOnClickListener(this);
        mSixBroadcastImageFour = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_four);
        mSixBroadcastImageFour.setOnClickListener(this);
        mSixBroadcastImageFive = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_five);
        mSixBroadcastImageFive.setOnClickListener(this);
        mSixBroadcastImageSix = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_six);
        mSixBroadcastImageSix.setOnClickListener(this);
        mSixBroadcastImageSeven = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_seven);
        mSixBroadcastImageSeven.setOnClickListener(this);
        mSixBroadcastImageEight = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_eight);
        mSixBroadcastImageEight.setOnClickListener(this);
        mSixBroadcastImageNine = (ImageView) menuView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_nine);
        mSixBroadcastImageNine.setOnClickListener(this);

        // Added before setAdapter, which older ListView versions require for header views.
        mCommentsListView.addHeaderView(menuView);
        // Starts with an empty list. updateBroadCastDetail fills it through setListAndRefresh once
        // a post arrives.
        mBroadcastCommentAdapter = new BroadcastCommentAdapter(BroadcastDetailActivity.this,
                new ArrayList<Comment>(), mUserId);
        // Row avatars and "more" buttons inside the adapter report their clicks to the shared
        // ViewOnClickListener.
        mBroadcastCommentAdapter.setmViewOnClickListener(mViewOnClickListener);
        mCommentsListView.setAdapter(mBroadcastCommentAdapter);
        // Lets scrollChangeState make the comment box unfocusable while the list scrolls.
        mCommentsListView.setmOnScrollChangeStateLinstener(this);
        mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and footer were added without data, so getItemAtPosition returns null
                // for them and the null check ignores taps outside comment rows.
                mClickComment = (Comment) mCommentsListView.getItemAtPosition(position);
                if (mClickComment != null) {
                    BesideInitUtil.reportWrapper(3270300002L);
                    // Clearing mReplyName makes the send handler reply to mClickComment instead of
                    // the Intent's target.
                    mReplyName = "";
                    mStrReply = getString(ResourceIds.Strings.comment_operation_reply) + mClickComment.username
                            + ":";
                    mResponseEdittext.setText(mStrReply);
                    mResponseEdittext.requestFocus();
                    // Puts the cursor after the prefix so typing continues the reply.
                    mResponseEdittext.setSelection(mResponseEdittext.getText().length());
                    mInputMethodManager.toggleSoftInput(0, 0);
                    BesideInitUtil.reportWrapper(90300007L);
                }
            }
        });
    }

    /**
     * Fills the header from one post and refreshes the comment list. It is called with false for
     * the cached copy and with true for the network copy. Here fromCache only means that
     * thumbnails already in the disk cache are not loaded again.
     */
    private void updateBroadCastDetail(BroadCastNews broadCastNews, boolean fromCache) {
        // Without an earlier cached update, every thumbnail must be loaded, so fromCache is forced
        // to false. On a first view with no cache, the network copy arrives with true, but all of
        // its images still load.
        if (!mProgressUpdate) {
            fromCache = false;
        }
        mBroadCastNews = broadCastNews;
        // 是否需要软件盘
        if (mIsShowInputMethod) {
            // Only gives the box focus. The keyboard is not toggled on this path.
            mResponseEdittext.requestFocus();
        }
        // 是否回复
        if (!TextUtils.isEmpty(mReplyName) && mStrReply == null) {
            mStrReply = getString(ResourceIds.Strings.comment_operation_reply) + mReplyName + ":";
            mResponseEdittext.setText(mStrReply);
            mResponseEdittext.setSelection(mResponseEdittext.getText().length());
            mInputMethodManager.toggleSoftInput(0, 0);
        }
        // 加载头像
        mImageFetcher.loadImage(broadCastNews.portraituri, mBroadcastPortrait,
                ResourceIds.Drawable2.beside_contact_default, ImageData.ImageSource.INTERNET, null);
        // Read back by onClick through Long.valueOf(tag.toString()) when the avatar is tapped.
        mBroadcastPortrait.setTag(broadCastNews.userid);
        // 加载用户名
        mBroadcastName.setText(broadCastNews.username);
        // 加载时间
        mBroadcastTime.setText(UIUtils.getTimeAgo(broadCastNews.time, BroadcastDetailActivity.this));
        mBroadcastType.setVisibility(View.GONE);
        // An empty or null content hides the message view entirely.
        if (TextUtils.isEmpty(broadCastNews.content)) {
            mBroadcastMessage.setVisibility(View.GONE);
        } else {
            mBroadcastMessage.setText(broadCastNews.content);
        }

        // The list is cleared and refilled rather than replaced, because the same instance is read
        // by the attachment click handler. Images are appended before videos, which fixes their
        // slot order.
        if (mAllattachments != null && !mAllattachments.isEmpty()) {
            mAllattachments.clear();
        }
        mAllattachments.addAll(broadCastNews.images);
        mAllattachments.addAll(broadCastNews.videos);

        showImageListByImageNumber(mAllattachments, fromCache);
        // 加载标签信息/群主标签不做显示
        if (mFromPerson && broadCastNews.markerid > 0) {
            mBroadcastMarkIcon.setVisibility(View.VISIBLE);
            mBroadcastMarkName.setText(broadCastNews.markername);
            mBroadcastMarkName.setVisibility(View.VISIBLE);
            mBroadcastDistance.setVisibility(View.GONE);
        } else {
            mBroadcastMarkIcon.setVisibility(View.GONE);
            mBroadcastMarkName.setVisibility(View.GONE);
            mBroadcastDistance.setVisibility(View.GONE);
        }

        // The count comes from the post's comments field, not from the size of commentlist, and
        // later add and delete results adjust it.
        mCommentsCount = broadCastNews.comments;
        updateCommentBodyLayout(mCommentsCount);
        // Replaces the adapter's rows with the comments carried by this post.
        mBroadcastCommentAdapter.setListAndRefresh(broadCastNews.commentlist);

        // Reveals the list, the input bar and the title button, which stay hidden until a post has
        // been shown.
        switchView(false);
    }

    /**
     * 更新评论数显示，有评论时移除无评论提示，否则添加无评论提示
     * 
     * @param commentCount 有评论数量
     */
    private void updateCommentBodyLayout(int commentCount) {
        // Formats mCommentsCount rather than the argument. Every caller passes mCommentsCount, so
        // the two agree.
        if (commentCount > 0) { // 有评论
            mBroadcastComment.setText(String.format(getString(ResourceIds.Strings.commen_size_string),
                    mCommentsCount));
            mCommentsListView.removeFooterView(mNoCommentLayout);
        } else { // 没评论
            mBroadcastComment.setText(getString(ResourceIds.Strings.comment_operation_title));
            // The footer is added only when the list has no footer at all, which avoids adding it
            // twice. This relies on the no-comment layout being the only footer the list ever
            // gets.
            if (mCommentsListView.getFooterViewsCount() == 0) {
                mCommentsListView.addFooterView(mNoCommentLayout);
            }
        }
    }

    /**
     * true shows the deleted-post view and hides the title button. false shows the list, the input
     * bar and the title button and hides the deleted-post view.
     */
    private void switchView(boolean isDeleted) {
        if (isDeleted) {
            mViewIsDelete.setVisibility(View.VISIBLE);
            mTitleRightView.setVisibility(View.INVISIBLE);
        } else {
            mViewIsDelete.setVisibility(View.GONE);
            mCommentsListView.setVisibility(View.VISIBLE);
            mViewResponseDialog.setVisibility(View.VISIBLE);
            mTitleRightView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id not matched below belongs to an attachment
        // thumbnail, and that case passes the tapped view and mAllattachments to
        // UIUtils.attachMentViewClick.
        int i = v.getId();
        // Report is offered when mUserId differs from the account id and the post is not marked
        // own (isown != 1); otherwise delete is offered. For example, mUserId 7, account 9 and
        // isown 0 show report.
        if (i == ResourceIds.Id.beside_view_title_right_id) {
            if (mUserId != Account.getUserId() && mBroadCastNews.isown != 1) {
                mReportTextView.setVisibility(View.VISIBLE);
            } else {
                mDeleteViewText.setVisibility(View.VISIBLE);
            }
            BesideInitUtil.reportWrapper(90300010L);
            showPopMenuDialog();

        } else if (i == ResourceIds.Id.broadcast_detail_popmenu_del_id) {
            // Checked again before deleting, this time against BesideInitUtil.getUserId. Either a
            // matching user id or isown == 1 opens the confirm dialog.
            if (mUserId == BesideInitUtil.getUserId() || mBroadCastNews.isown == 1) {
                BesideInitUtil.reportWrapper(90300011L);
                showDeleteSecondConfirmDialog(ResourceIds.Strings.broadcast_operation_delete_title, mBroadCastNews);
            }
            // The menu closes whether or not the delete confirm was opened.
            dimissPopMenuDialog();
        } else if (i == ResourceIds.Id.broadcast_detail_popmenu_report_id) {
            BesideInitUtil.reportWrapper(90300012L);
            // The report Intent always carries the personal/group flag. Ids are added only for
            // personal posts, and the post id fills both the broadcast and info keys.
            Intent intent = new Intent(BroadcastDetailActivity.this, ReportBroadcastActivity.class);
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            if (mFromPerson) {
                intent.putExtra(BroadcastDetailActivity.BROADCAST_ID, mBroadCastNews.broadid);
                intent.putExtra(BroadcastDetailActivity.BROADCAST_INFO_ID, mBroadCastNews.broadid);
                intent.putExtra(BroadcastDetailActivity.BROADCAST_USER_ID, mBroadCastNews.userid);
            }
            // A RESULT_OK answer is turned into a success toast in onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_REPORT_BROADCAST);
            dimissPopMenuDialog();
        } else if (i == ResourceIds.Id.beside_dialog_comment_imageview_id) {
            BesideInitUtil.reportWrapper(90300008L);
            // Checks run in this order: empty text, then network, then the 400 limit. With no
            // network, the tap does nothing and shows no toast.
            if (mInputCount > 0) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    if (mInputCount > 400) {
                        ToastUtils.showShortToast(BroadcastDetailActivity.this,
                                ResourceIds.Strings.toast_input_word_number_outof_limit);
                    } else {
                        showLoadingDialog(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
                        // The sent text is the whole trimmed box, reply prefix included. Only the
                        // character counter leaves the prefix out.
                        String content = mResponseEdittext.getText().toString().trim();
                        // By default the comment targets the post itself, with its id as source
                        // and its author as reply user.
                        long sourceId = mBroadCastNews.broadid;
                        long replyUserId = mBroadCastNews.userid;
                        // The code treats the message as a reply only while the box still contains
                        // the last prefix. If the user erased the prefix, the comment goes to the
                        // post.
                        if (mStrReply != null && !mStrReply.equals("") && content.contains(mStrReply)) {
                            // Intent-provided reply: the reply user is mUserId, and the source is
                            // the first listed comment whose user id equals mUserId. If no comment
                            // matches, sourceId stays the post id.
                            if (!TextUtils.isEmpty(mReplyName)) {
                                replyUserId = mUserId;
                                for (int j = 0; j < mBroadcastCommentAdapter.getCount(); j++) {
                                    Comment broadCastComment = (Comment) mBroadcastCommentAdapter.getItem(j);
                                    if (broadCastComment.userid == mUserId) {
                                        sourceId = broadCastComment.id;
                                        break;
                                    }
                                }
                            } else {
                                // Reply picked from the list or popup: the chosen comment and its
                                // author become the target. With no comment picked, the method
                                // returns without sending.
                                if (mClickComment == null) {
                                    return;
                                }
                                sourceId = mClickComment.id;
                                replyUserId = mClickComment.userid;
                            }
                        }
                        // The outcome arrives in onUpdateData under type
                        // DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW, param ACT_TYPE_OPERATION_ADD, which
                        // dismisses the loading dialog shown above.
                        mCommentManager.sendCommentToBroadcast(mFromPerson, mBroadCastNews.markerid,
                                mBroadCastNews.broadid, mGroupUri, content, sourceId, replyUserId);
                    }
                }
            } else {
                ToastUtils.showLongToast(BroadcastDetailActivity.this,
                        ResourceIds.Strings.send_comment_to_broadcast_content_ban_empty);
            }

        } else if (i == ResourceIds.Id.imageview_userphoto_id) { // 头像
            BesideInitUtil.reportWrapper(3270300009L);
            // 跳入个人页面
            Intent intent = new Intent();
            // The tag holds the post's user id, set in updateBroadCastDetail.
            intent.putExtra("extra_userid", Long.valueOf(v.getTag().toString()));
            intent.setClass(BroadcastDetailActivity.this, PersonalPageActivity.class);
            startActivity(intent);

        } else {
            // 图片列表点击
            UIUtils.attachMentViewClick(BroadcastDetailActivity.this, v, mAllattachments);
        }
    }

    /**
     * Anchors the dialog to the title bar at the top right. It does nothing while the dialog is
     * already showing.
     */
    private void showPopMenuDialog() {
        if (mPopMenuDialog != null && !mPopMenuDialog.isShowing()) {
            mPopMenuDialog.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.RIGHT);
            mPopMenuDialog.show();
        }
    }

    private void dimissPopMenuDialog() {
        if (mPopMenuDialog != null && mPopMenuDialog.isShowing()) {
            mPopMenuDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. Its message changes only when it is not already
     * showing, so a second call while it is open keeps the first text. Outside taps do not close
     * it; dismissLoadingDialog does.
     */
    private void showLoadingDialog(int messageId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(BroadcastDetailActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(messageId));
            mProgressDialog.show();
        }
    }

    /**
     * Called by onUpdateData and by the load task. It does nothing when no dialog is showing.
     */
    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only request handled is the report, and a successful report is confirmed with a
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REPORT_BROADCAST:
                    ToastUtils.showLongToast(BroadcastDetailActivity.this, ResourceIds.Strings.report_broacast_success);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdateData(int type, int param, Object data) {
        super.onUpdateData(type, param, data);
        switch (type) {
            case DataMonitor.DATA_TYPE_NOTIFY_DELETE_BROADCAST_RESULT: // 删除广播
                // Only param ACT_TYPE_OPERATION_UPDATE is handled for the delete result; any other
                // param leaves the loading dialog as it is.
                if (param != DataMonitor.ACT_TYPE_OPERATION_UPDATE) {
                    break;
                }
                dismissLoadingDialog();
                // Any Exception counts as failure. The server-busy toast appears only while the
                // network is up, so failures while offline show nothing.
                if (data instanceof Exception) {
                    if (NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                    }

                } else {
                    OneCommentResponse response = (OneCommentResponse) data;
                    LogSystem.d(TAG, "respone status code : " + response.status);
                    // Statuses other than those listed below close the dialog without any message.
                    switch (response.status) {
                        case HttpURLConnection.HTTP_OK:
                            ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                    ResourceIds.StringRes.toast_operation_delete_success);
                            Intent intent = new Intent();
                            // The deleted post is handed back to the caller under this key before
                            // the screen finishes.
                            intent.putExtra("com.obvalin.beside.del_broadcast", mBroadCastNews);
                            setResult(Activity.RESULT_OK, intent);
                            if (mBroadCastNews != null) {
                                // Removes the cached row for this post so that the cache query no
                                // longer finds it.
                                Uri uri = BesideContract.DynamicDB.buildDynamicUri(String.valueOf(mBroadCastNews.broadid));
                                int i = mContext.getContentResolver().delete(uri, null, null);
                                Log.i(TAG, "init broadcastdetail del cache count ===" + i);
                            }
                            // Closes the screen only on success. Failures keep it open.
                            finish();
                            break;

                        case HttpURLConnection.HTTP_CREATED:
                        case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                    ResourceIds.StringRes.toast_operation_delete_failed);
                            break;

                    }

                }
                break;

            case DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW: // 评论的发送与删除
                // Dismissed for every param of the comments type before the branch is chosen.
                dismissLoadingDialog();
                switch (param) {
                    case DataMonitor.ACT_TYPE_OPERATION_ADD: // 发送评论
                        // Hides the keyboard for every result of a send, successful or not.
                        InputMethodManager imm = BroadcastDetailActivity.this.mInputMethodManager;
                        if (imm != null) {
                            View currentFocus = BroadcastDetailActivity.this.getCurrentFocus();
                            if (currentFocus != null) {
                                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                        // Only an IOException is treated as a network failure here. Any other data
                        // falls through to the response type check.
                        if (data instanceof IOException) {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                        } else {
                            if (data != null && data instanceof CommentListResponse) {
                                CommentListResponse commentListResponse = (CommentListResponse) data;
                                switch (commentListResponse.status) {
                                    case HttpURLConnection.HTTP_OK:
                                        mResponseEdittext.setText("");
                                        // Clears the box and adds the first element of the
                                        // returned data to the adapter.
                                        mBroadcastCommentAdapter.addOneComment(commentListResponse.data[0]);
                                        mBroadcastCommentAdapter.notifyDataSetChanged();
                                        // Pre-increment: a count of 3 becomes 4 before formatting.
                                        // updateCommentBodyLayout then formats the same value
                                        // again and removes the no-comment footer.
                                        mBroadcastComment.setText(String.format(getString(ResourceIds.Strings.commen_size_string),
                                                ++mCommentsCount));
                                        updateCommentBodyLayout(mCommentsCount);
                                        break;

                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    case HttpURLConnection.HTTP_NO_CONTENT:
                                        ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                                ResourceIds.Strings.toast_comment_operation_reply_failed);
                                        break;
                                    // Status 206 shows the server's errormsg text as it is.
                                    case 206:
                                        ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                                commentListResponse.errormsg);
                                        break;
                                }

                            } else {
                                LogSystem.e(TAG, "send one Comment return null or error");
                            }

                        }
                        break;

                    case DataMonitor.ACT_TYPE_OPERATION_DELETE: // 删除评论
                        if (data instanceof IOException) {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                        } else {
                            if (data != null && data instanceof OneCommentResponse) {
                                OneCommentResponse commentResponse = (OneCommentResponse) data;
                                switch (commentResponse.status) {
                                    case HttpURLConnection.HTTP_OK:
                                        ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                                ResourceIds.StringRes.toast_operation_delete_success);
                                        // The comment to remove comes from lastDelCommentId kept
                                        // by CommentManager, not from the response, so it is the
                                        // one from the latest delete request.
                                        mBroadcastCommentAdapter.delOneComment(mCommentManager.lastDelCommentId);
                                        mBroadcastCommentAdapter.notifyDataSetChanged();
                                        // Example: deleting the only comment gives 0, shows the
                                        // title text instead of a count, and
                                        // updateCommentBodyLayout adds the no-comment footer.
                                        mCommentsCount--;
                                        if (mCommentsCount > 0) {
                                            mBroadcastComment
                                                    .setText(String.format(getString(ResourceIds.Strings.commen_size_string),
                                                            mCommentsCount));
                                        } else {
                                            mBroadcastComment
                                                    .setText(getString(ResourceIds.Strings.comment_operation_title));
                                        }
                                        updateCommentBodyLayout(mCommentsCount);
                                        break;

                                    case HttpURLConnection.HTTP_NO_CONTENT:
                                    case HttpURLConnection.HTTP_RESET:
                                        ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                                ResourceIds.StringRes.toast_operation_delete_failed);
                                        break;
                                }

                            } else {
                                LogSystem.e(TAG, "send one Comment return null or error");
                            }

                        }
                        break;
                }
                break;
        }
    }

    /**
     * Shows the comment action popup under a row's "more" button. It records the comment in
     * mClickComment and tags each entry with it so that ViewOnClickListener can get the comment
     * back.
     */
    private void showCommentPopMenu(View anchor, Comment mBroadCastComment) {
        mClickComment = mBroadCastComment;
        // Created once. Being focusable and having a background drawable let touches outside the
        // popup close it.
        if (mDelPopupWindow == null) {
            View popupView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_popmenu_broadcastdetail, null);
            mDelPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mDelPopupWindow.setFocusable(true);
            mDelPopupWindow.setOutsideTouchable(true);
            mDelPopupWindow.setBackgroundDrawable(new PaintDrawable(android.R.color.transparent));
        }
        // The same content view is reused, so tags, texts and listeners are bound again on every
        // call to the current comment.
        View contentView = mDelPopupWindow.getContentView();
        TextView del = (TextView) contentView.findViewById(ResourceIds.Id.broadcast_detail_popmenu_del_id);
        del.setTag(mBroadCastComment);
        del.setText(ResourceIds.Strings.popup_menu_delete_comment);
        del.setOnClickListener(mViewOnClickListener);
        TextView report = (TextView) contentView.findViewById(ResourceIds.Id.broadcast_detail_popmenu_report_id);
        report.setTag(mBroadCastComment);
        report.setText(ResourceIds.Strings.popup_menu_report_comment);
        report.setOnClickListener(mViewOnClickListener);
        TextView reply = (TextView) contentView.findViewById(ResourceIds.Id.broadcast_detail_popmenu_reply_id);
        reply.setTag(mBroadCastComment);
        reply.setOnClickListener(mViewOnClickListener);
        // Rules: the comment's own author (isown == 1) gets delete and reply. Any other comment
        // gets report and reply, plus delete when mUserId equals the account id.
        if (mUserId == Account.getUserId()) {
            if (mBroadCastComment.isown == 1) {

                del.setVisibility(View.VISIBLE);
                report.setVisibility(View.GONE);
                reply.setVisibility(View.VISIBLE);
            } else if (mBroadCastComment.isown != 1) {

                del.setVisibility(View.VISIBLE);
                report.setVisibility(View.VISIBLE);
                reply.setVisibility(View.VISIBLE);
            }

        } else {
            if (mBroadCastComment.isown == 1) {

                del.setVisibility(View.VISIBLE);
                report.setVisibility(View.GONE);
                reply.setVisibility(View.VISIBLE);
            } else {
                del.setVisibility(View.GONE);
                report.setVisibility(View.VISIBLE);
                reply.setVisibility(View.VISIBLE);

            }

        }
        // The reply entry's label includes the comment author's name.
        reply.setText(getString(ResourceIds.Strings.popup_menu_reply, mBroadCastComment.username));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Gravity 0 means x and y are screen coordinates, and the popup's top edge sits 8 px above
        // the anchor's bottom. An anchor at (40, 300) with height 50 shows the popup at (40, 342).
        mDelPopupWindow.showAtLocation(anchor, 0, location[0], location[1] + anchor.getHeight() - 8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes arrive here and close the comment popup. The event is
        // still passed on to the base class.
        if (mDelPopupWindow != null && mDelPopupWindow.isShowing()) {
            mDelPopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Confirm dialog for deleting either a Comment or the BroadCastNews, where the object's
     * runtime type picks which delete runs. Results arrive in onUpdateData, which closes the
     * loading dialog shown here.
     */
    private void showDeleteSecondConfirmDialog(int deleteMessageId, final Object object) {
        AlertDialogF.Builder builder = new AlertDialogF.Builder(BroadcastDetailActivity.this);
        builder.setTitle(getString(deleteMessageId));
        builder.setCancelable(true);
        builder.setPositiveButton(ResourceIds.Strings.comment_operation_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without network, confirming does nothing and shows no message. A null object
                // matches neither type and also does nothing.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    if (object instanceof Comment) {
                        BesideInitUtil.reportWrapper(90300014L);
                        Comment mBroadCastComment = (Comment) object;
                        if (mBroadCastComment.isown == 1) {
                            BesideInitUtil.reportWrapper(90300014L);
                        } else {
                            BesideInitUtil.reportWrapper(90300016L);
                        }
                        showLoadingDialog(ResourceIds.Strings.broadcast_detail_dialog_del_wait_prompt);
                        // Comments on personal posts are deleted against the post id, and comments
                        // on group posts against mGroupId.
                        long targetId = mFromPerson ? mBroadCastNews.broadid : mGroupId;
                        mCommentManager.deleteComment(BroadcastDetailActivity.this, mFromPerson, targetId,
                                mBroadCastComment.id);
                    } else if (object instanceof BroadCastNews) {
                        BesideInitUtil.reportWrapper(3270300012L);
                        BroadCastNews news = (BroadCastNews) object;
                        showLoadingDialog(ResourceIds.Strings.broadcast_detail_dialog_del_wait_prompt);
                        // Personal posts pass their markerid, and group posts pass mGroupId.
                        long belongtotype = mFromPerson ? news.markerid : mGroupId;
                        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.deleteBroadcast(
                                BroadcastDetailActivity.this, mFromPerson, belongtotype, news.broadid);

                    }
                }
            }
        });
        // Cancel only sends report events, choosing the id by object type and comment ownership.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (object instanceof Comment) {
                    Comment mBroadCastComment = (Comment) object;
                    BesideInitUtil.reportWrapper(90300015L);
                    if (mBroadCastComment.isown == 1) {
                        BesideInitUtil.reportWrapper(90300015L);
                    } else {
                        BesideInitUtil.reportWrapper(90300017L);
                    }
                } else if (object instanceof BroadCastNews) {
                    BesideInitUtil.reportWrapper(90300013L);
                }

            }
        });
        Dialog dialog = builder.create();
        // A touch outside closes the dialog without calling either button listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Click handler shared by the adapter's row views and the comment popup entries. It tells them
     * apart by view id and reads the comment from the view's tag.
     */
    private class ViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the comment popup before any action, so an entry tap never leaves it open.
            if (mDelPopupWindow != null && mDelPopupWindow.isShowing()) {
                mDelPopupWindow.dismiss();
            }
            int i = v.getId();
            if (i == ResourceIds.Id.comment_imageview_userphoto_id) { // 头像
                Intent intent = new Intent();
                intent.putExtra("extra_userid", Long.valueOf(v.getTag().toString()));
                intent.setClass(BroadcastDetailActivity.this, PersonalPageActivity.class);
                startActivity(intent);

            } else if (i == ResourceIds.Id.comment_img_more_id) { // 更多
                // The "more" button carries its Comment as tag. The popup is anchored to this
                // button, and the keyboard is hidden so it does not cover the popup.
                Comment mBroadCastComment = getCommentByTag(v);
                showCommentPopMenu(v, mBroadCastComment);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            } else if (i == ResourceIds.Id.broadcast_detail_popmenu_del_id) { // 删除评论
                // getCommentByTag returns null when the tag is not a Comment, and in that case
                // confirming the dialog does nothing.
                Comment mBroadCastComment = getCommentByTag(v);
                BesideInitUtil.reportWrapper(90300014L);
                showDeleteSecondConfirmDialog(ResourceIds.Strings.comment_operation_delete_title, mBroadCastComment);

            } else if (i == ResourceIds.Id.broadcast_detail_popmenu_report_id) { // 举报(评论)
                Comment mBroadCastComment = getCommentByTag(v);
                BesideInitUtil.reportWrapper(90300012L);
                Intent intent = new Intent(BroadcastDetailActivity.this, ReportBroadcastActivity.class);
                intent.putExtra("send_broadcast_from_person", mFromPerson);
                if (mFromPerson) {
                    // For a comment report, the info key carries the comment id, while the
                    // broadcast and user keys come from the comment itself.
                    intent.putExtra(BroadcastDetailActivity.BROADCAST_ID, mBroadCastComment.broadid);
                    intent.putExtra(BroadcastDetailActivity.BROADCAST_INFO_ID, mBroadCastComment.id);
                    intent.putExtra(BroadcastDetailActivity.BROADCAST_USER_ID, mBroadCastComment.userid);
                }
                startActivityForResult(intent, REQUEST_CODE_REPORT_BROADCAST);
            } else if (i == ResourceIds.Id.broadcast_detail_popmenu_reply_id) { // 回复评论
                Comment mBroadCastComment = getCommentByTag(v);
                // Same reply setup as a list row tap: mReplyName is cleared, and the prefix is
                // built from this comment's author.
                mReplyName = "";
                mStrReply = getString(ResourceIds.Strings.comment_operation_reply) + mBroadCastComment.username + ":";
                mResponseEdittext.setText(mStrReply);
                BesideInitUtil.reportWrapper(3270300002L);
                mResponseEdittext.requestFocus();
                mResponseEdittext.setSelection(mResponseEdittext.getText().length());
                mInputMethodManager.toggleSoftInput(0, 0);

            }
        }

        /**
         * Returns the Comment stored as the view's tag, or null for any other tag.
         */
        private Comment getCommentByTag(View v) {
            Object tag = v.getTag();
            Comment mBroadCastComment = null;
            if (tag instanceof Comment) {
                mBroadCastComment = ((Comment) tag);
            }
            return mBroadCastComment;
        }

    }

    /**
     * Returns true only when the disk cache maps the URL to a path and that file exists. Used
     * together with fromCache to skip reloading thumbnails that are already stored.
     */
    private boolean judgeUrlInSDCache(String thumburi) {
        String filePath = ICSDiskLruCache.getFilePathFromUrl(thumburi);
        boolean isVisable = false;
        if (filePath != null) {
            File file = new File(filePath);
            isVisable = file.exists();
        }
        return isVisable;
    }

    /**
     * Chooses the layout by attachment count. One item uses the single-thumbnail layout; 2 to 9
     * fill the grid row by row (slots 1–3, 4–6, 7–9); 10 shows only the first nine; 0 or more than
     * 10 change nothing. Each slot loads unless fromCache is true and the file is already on disk.
     * The play overlay is set only for the first slot.
     */
    private void showImageListByImageNumber(List<Attachment> allattachments, boolean fromCache) {
        String thumburi = "";

        switch (allattachments.size()) {
            case 1:
                mFourLinearLayout.setVisibility(View.VISIBLE);
                mSixLinearLayout.setVisibility(View.GONE);

                // A single image is sized to broadcast_image_list_one. A single video is sized to
                // broadcast_image_list_two_four and shows the play overlay.
                if (allattachments.get(0).type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mFourLinearLayout.findViewById(
                            ResourceIds.Id.four_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFourBroadcastImageOne.getLayoutParams();
                    layoutParams.width = this.getResources().getDimensionPixelOffset(ResourceIds.Dimen.broadcast_image_list_one);
                    layoutParams.height = this.getResources().getDimensionPixelOffset(ResourceIds.Dimen.broadcast_image_list_one);
                    mFourBroadcastImageOne.setLayoutParams(layoutParams);
                } else if (allattachments.get(0).type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mFourLinearLayout.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFourBroadcastImageOne.getLayoutParams();
                    layoutParams.width = (int) getResources().getDimension(
                            ResourceIds.Dimen.broadcast_image_list_two_four);
                    layoutParams.height = (int) getResources().getDimension(
                            ResourceIds.Dimen.broadcast_image_list_two_four);
                    mFourBroadcastImageOne.setLayoutParams(layoutParams);
                }
                Attachment attachment = allattachments.get(0);

                // The single case prefers thumburi_m and falls back to thumburi_s, the reverse of
                // the grid cases.
                thumburi = TextUtils.isEmpty(attachment.thumburi_m) ? attachment.thumburi_s : attachment.thumburi_m;
                // Example: with fromCache true and the file already on disk, the load is skipped
                // and the view keeps what it already shows.
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    int defaultid = ResourceIds.Drawable2.beside_send_image_default_icon;
                    if (attachment.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                        defaultid = ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg;
                    }
                    int imagedefaultid = defaultid;
                    mImageFetcher.loadImage(thumburi, mFourBroadcastImageOne, imagedefaultid,
                            ImageData.ImageSource.INTERNET, null);
                }

                // Only the first slot of the four layout is used, so the other three are hidden.
                mFourBroadcastImageTwo.setVisibility(View.GONE);
                mFourBroadcastImageThree.setVisibility(View.GONE);
                mFourBroadcastImageFour.setVisibility(View.GONE);
                break;
            case 2:

                // Two items fill part of the first grid row, and rows two and three are hidden.
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.GONE);
                mSixBroadcastImageThreeRow.setVisibility(View.GONE);
                Attachment attachment_first = allattachments.get(0);
                thumburi = TextUtils.isEmpty(attachment_first.thumburi_s) ? attachment_first.thumburi_m
                        : attachment_first.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    int defaultid = ResourceIds.Drawable2.beside_send_image_default_icon;
                    if (attachment_first.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                        defaultid = ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg;
                    }
                    int imagedefaultid = defaultid;
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageOne, imagedefaultid,
                            ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_second = allattachments.get(1);
                thumburi = TextUtils.isEmpty(attachment_second.thumburi_s) ? attachment_second.thumburi_m
                        : attachment_second.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }

                // Each used slot is tagged with the whole attachment list.
                mSixBroadcastImageOne.setTag(allattachments);
                mSixBroadcastImageTwo.setTag(allattachments);
                // Here the play overlay is looked up from the grid's parent. Cases five and up
                // look it up from the grid itself.
                if (attachment_first.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.GONE);
                } else if (attachment_first.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageOne.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the third slot's space in the row, whereas GONE would release
                // it.
                mSixBroadcastImageThree.setVisibility(View.INVISIBLE);
                mSixBroadcastImageFour.setVisibility(View.GONE);
                mSixBroadcastImageFive.setVisibility(View.GONE);
                mSixBroadcastImageSix.setVisibility(View.GONE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Three items fill the whole first row, and rows two and three stay hidden.
            case 3:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.GONE);
                mSixBroadcastImageThreeRow.setVisibility(View.GONE);
                Attachment attachment_Six_first = allattachments.get(0);
                thumburi = TextUtils.isEmpty(attachment_Six_first.thumburi_s) ? attachment_Six_first.thumburi_m
                        : attachment_Six_first.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    int defaultid = ResourceIds.Drawable2.beside_send_image_default_icon;
                    if (attachment_Six_first.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                        defaultid = ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg;
                    }
                    int imagedefaultid = defaultid;
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageOne, imagedefaultid,
                            ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_Six_second = allattachments.get(1);
                thumburi = TextUtils.isEmpty(attachment_Six_second.thumburi_s) ? attachment_Six_second.thumburi_m
                        : attachment_Six_second.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_Six_third = allattachments.get(2);
                thumburi = TextUtils.isEmpty(attachment_Six_third.thumburi_s) ? attachment_Six_third.thumburi_m
                        : attachment_Six_third.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                mSixBroadcastImageOne.setTag(allattachments);
                mSixBroadcastImageTwo.setTag(allattachments);
                mSixBroadcastImageThree.setTag(allattachments);
                if (attachment_Six_first.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.GONE);
                } else if (attachment_Six_first.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageOne.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
                mSixBroadcastImageThree.setVisibility(View.VISIBLE);
                mSixBroadcastImageFour.setVisibility(View.GONE);
                mSixBroadcastImageFive.setVisibility(View.GONE);
                mSixBroadcastImageSix.setVisibility(View.GONE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Four items fill the first row plus slot four of the second row. Slots five and six
            // are hidden.
            case 4:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.GONE);
                Attachment attachment_Six_aa = allattachments.get(0);
                thumburi = TextUtils.isEmpty(attachment_Six_aa.thumburi_s) ? attachment_Six_aa.thumburi_m
                        : attachment_Six_aa.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    int defaultid = ResourceIds.Drawable2.beside_send_image_default_icon;
                    if (attachment_Six_aa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                        defaultid = ResourceIds.Drawable2.beside_adapter_attachment_video_default_bg;
                    }
                    int imagedefaultid = defaultid;
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageOne, imagedefaultid,
                            ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_Six_bb = allattachments.get(1);
                thumburi = TextUtils.isEmpty(attachment_Six_bb.thumburi_s) ? attachment_Six_bb.thumburi_m
                        : attachment_Six_bb.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_Six_cc = allattachments.get(2);
                thumburi = TextUtils.isEmpty(attachment_Six_cc.thumburi_s) ? attachment_Six_cc.thumburi_m
                        : attachment_Six_cc.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                Attachment attachment_Six_dd = allattachments.get(3);
                thumburi = TextUtils.isEmpty(attachment_Six_dd.thumburi_s) ? attachment_Six_dd.thumburi_m
                        : attachment_Six_dd.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi)) {
                    mImageFetcher.loadImage(thumburi, mSixBroadcastImageFour,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                mSixBroadcastImageOne.setTag(allattachments);
                mSixBroadcastImageTwo.setTag(allattachments);
                mSixBroadcastImageThree.setTag(allattachments);
                mSixBroadcastImageFour.setTag(allattachments);
                if (attachment_Six_aa.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.GONE);
                } else if (attachment_Six_aa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    ((View) mSixLinearLayout.getParent()).findViewById(
                            ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video).setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageOne.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwo.setVisibility(View.VISIBLE);
                mSixBroadcastImageThree.setVisibility(View.VISIBLE);
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.GONE);
                mSixBroadcastImageSix.setVisibility(View.GONE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Five items fill the first row and slots four and five. This case builds all five
            // URLs before loading.
            case 5:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.GONE);
                Attachment attachment_Six_aaa = allattachments.get(0);
                Attachment attachment_Six_bbb = allattachments.get(1);
                Attachment attachment_Six_ccc = allattachments.get(2);
                Attachment attachment_Six_ddd = allattachments.get(3);
                Attachment attachment_Six_eee = allattachments.get(4);
                String thumburi_one = TextUtils.isEmpty(attachment_Six_aaa.thumburi_s) ? attachment_Six_aaa.thumburi_m
                        : attachment_Six_aaa.thumburi_s;
                String thumburi_two = TextUtils.isEmpty(attachment_Six_bbb.thumburi_s) ? attachment_Six_bbb.thumburi_m
                        : attachment_Six_bbb.thumburi_s;
                String thumburi_three = TextUtils.isEmpty(attachment_Six_ccc.thumburi_s) ? attachment_Six_ccc.thumburi_m
                        : attachment_Six_ccc.thumburi_s;
                String thumburi_four = TextUtils.isEmpty(attachment_Six_ddd.thumburi_s) ? attachment_Six_ddd.thumburi_m
                        : attachment_Six_ddd.thumburi_s;
                String thumburi_five = TextUtils.isEmpty(attachment_Six_eee.thumburi_s) ? attachment_Six_eee.thumburi_m
                        : attachment_Six_eee.thumburi_s;
                // In this case the placeholder is a Bitmap decoded from the resource, decoded
                // again for each slot that loads, instead of a resource id.
                if (!fromCache || !judgeUrlInSDCache(thumburi_one)) {
                    mImageFetcher
                            .loadImage(
                                    thumburi_one,
                                    mSixBroadcastImageOne,
                                    BitmapFactory.decodeResource(getResources(),
                                            ResourceIds.Drawable2.beside_send_image_default_icon),
                                    ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_two)) {
                    mImageFetcher
                            .loadImage(
                                    thumburi_two,
                                    mSixBroadcastImageTwo,
                                    BitmapFactory.decodeResource(getResources(),
                                            ResourceIds.Drawable2.beside_send_image_default_icon),
                                    ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_three)) {
                    mImageFetcher
                            .loadImage(
                                    thumburi_three,
                                    mSixBroadcastImageThree,
                                    BitmapFactory.decodeResource(getResources(),
                                            ResourceIds.Drawable2.beside_send_image_default_icon),
                                    ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_four)) {
                    mImageFetcher
                            .loadImage(
                                    thumburi_four,
                                    mSixBroadcastImageFour,
                                    BitmapFactory.decodeResource(getResources(),
                                            ResourceIds.Drawable2.beside_send_image_default_icon),
                                    ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_five)) {
                    mImageFetcher
                            .loadImage(
                                    thumburi_five,
                                    mSixBroadcastImageFive,
                                    BitmapFactory.decodeResource(getResources(),
                                            ResourceIds.Drawable2.beside_send_image_default_icon),
                                    ImageData.ImageSource.INTERNET, null);
                }
                // The play overlay depends only on the first attachment's type.
                if (attachment_Six_aaa.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.GONE);
                } else if (attachment_Six_aaa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.GONE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Six items fill the first two rows, and the third row stays hidden.
            case 6:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.GONE);
                Attachment attachment_Six_aaaa = allattachments.get(0);
                Attachment attachment_Six_bbbb = allattachments.get(1);
                Attachment attachment_Six_cccc = allattachments.get(2);
                Attachment attachment_Six_dddd = allattachments.get(3);
                Attachment attachment_Six_eeee = allattachments.get(4);
                Attachment attachment_Six_ffff = allattachments.get(5);
                String thumburi_one_ = TextUtils.isEmpty(attachment_Six_aaaa.thumburi_s) ? attachment_Six_aaaa.thumburi_m
                        : attachment_Six_aaaa.thumburi_s;
                String thumburi_two_ = TextUtils.isEmpty(attachment_Six_bbbb.thumburi_s) ? attachment_Six_bbbb.thumburi_m
                        : attachment_Six_bbbb.thumburi_s;
                String thumburi_three_ = TextUtils.isEmpty(attachment_Six_cccc.thumburi_s) ? attachment_Six_cccc.thumburi_m
                        : attachment_Six_cccc.thumburi_s;
                String thumburi_four_ = TextUtils.isEmpty(attachment_Six_dddd.thumburi_s) ? attachment_Six_dddd.thumburi_m
                        : attachment_Six_dddd.thumburi_s;
                String thumburi_five_ = TextUtils.isEmpty(attachment_Six_eeee.thumburi_s) ? attachment_Six_eeee.thumburi_m
                        : attachment_Six_eeee.thumburi_s;
                String thumburi_six_ = TextUtils.isEmpty(attachment_Six_ffff.thumburi_s) ? attachment_Six_ffff.thumburi_m
                        : attachment_Six_ffff.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi_one_)) {
                    mImageFetcher.loadImage(thumburi_one_, mSixBroadcastImageOne,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_two_)) {
                    mImageFetcher.loadImage(thumburi_two_, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_three_)) {
                    mImageFetcher.loadImage(thumburi_three_, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_four_)) {
                    mImageFetcher.loadImage(thumburi_four_, mSixBroadcastImageFour,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_five_)) {
                    mImageFetcher.loadImage(thumburi_five_, mSixBroadcastImageFive,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_six_)) {
                    mImageFetcher.loadImage(thumburi_six_, mSixBroadcastImageSix,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.VISIBLE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                if (attachment_Six_aaaa.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.GONE);
                } else if (attachment_Six_aaaa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.VISIBLE);
                mSixBroadcastImageSeven.setVisibility(View.GONE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Seven items show all three rows, using slot seven of the third row and hiding slots
            // eight and nine.
            case 7:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
                Attachment attachment_Six_aaaaa = allattachments.get(0);
                Attachment attachment_Six_bbbbb = allattachments.get(1);
                Attachment attachment_Six_ccccc = allattachments.get(2);
                Attachment attachment_Six_ddddd = allattachments.get(3);
                Attachment attachment_Six_eeeee = allattachments.get(4);
                Attachment attachment_Six_fffff = allattachments.get(5);
                Attachment attachment_Six_ggggg = allattachments.get(6);
                String thumburi_one__ = TextUtils.isEmpty(attachment_Six_aaaaa.thumburi_s) ? attachment_Six_aaaaa.thumburi_m
                        : attachment_Six_aaaaa.thumburi_s;
                String thumburi_two__ = TextUtils.isEmpty(attachment_Six_bbbbb.thumburi_s) ? attachment_Six_bbbbb.thumburi_m
                        : attachment_Six_bbbbb.thumburi_s;
                String thumburi_three__ = TextUtils.isEmpty(attachment_Six_ccccc.thumburi_s) ? attachment_Six_ccccc.thumburi_m
                        : attachment_Six_ccccc.thumburi_s;
                String thumburi_four__ = TextUtils.isEmpty(attachment_Six_ddddd.thumburi_s) ? attachment_Six_ddddd.thumburi_m
                        : attachment_Six_ddddd.thumburi_s;
                String thumburi_five__ = TextUtils.isEmpty(attachment_Six_eeeee.thumburi_s) ? attachment_Six_eeeee.thumburi_m
                        : attachment_Six_eeeee.thumburi_s;
                String thumburi_six__ = TextUtils.isEmpty(attachment_Six_fffff.thumburi_s) ? attachment_Six_fffff.thumburi_m
                        : attachment_Six_fffff.thumburi_s;
                String thumburi_seven__ = TextUtils.isEmpty(attachment_Six_ggggg.thumburi_s) ? attachment_Six_ggggg.thumburi_m
                        : attachment_Six_ggggg.thumburi_s;
                if (!fromCache || !judgeUrlInSDCache(thumburi_one__)) {
                    mImageFetcher.loadImage(thumburi_one__, mSixBroadcastImageOne,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_two__)) {
                    mImageFetcher.loadImage(thumburi_two__, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_three__)) {
                    mImageFetcher.loadImage(thumburi_three__, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_four__)) {
                    mImageFetcher.loadImage(thumburi_four__, mSixBroadcastImageFour,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_five__)) {
                    mImageFetcher.loadImage(thumburi_five__, mSixBroadcastImageFive,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_six__)) {
                    mImageFetcher.loadImage(thumburi_six__, mSixBroadcastImageSix,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_seven__)) {
                    mImageFetcher.loadImage(thumburi_seven__, mSixBroadcastImageSeven,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }

                if (attachment_Six_aaaaa.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.GONE);
                } else if (attachment_Six_aaaaa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.VISIBLE);
                mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
                mSixBroadcastImageEight.setVisibility(View.GONE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;

            // Eight items leave only the ninth slot hidden.
            case 8:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
                Attachment attachment_Six_aaaaaa = allattachments.get(0);
                Attachment attachment_Six_bbbbbb = allattachments.get(1);
                Attachment attachment_Six_cccccc = allattachments.get(2);
                Attachment attachment_Six_dddddd = allattachments.get(3);
                Attachment attachment_Six_eeeeee = allattachments.get(4);
                Attachment attachment_Six_ffffff = allattachments.get(5);
                Attachment attachment_Six_gggggg = allattachments.get(6);
                Attachment attachment_Six_hhhhhh = allattachments.get(7);
                String thumburi_one___ = TextUtils.isEmpty(attachment_Six_aaaaaa.thumburi_s) ? attachment_Six_aaaaaa.thumburi_m
                        : attachment_Six_aaaaaa.thumburi_s;
                String thumburi_two___ = TextUtils.isEmpty(attachment_Six_bbbbbb.thumburi_s) ? attachment_Six_bbbbbb.thumburi_m
                        : attachment_Six_bbbbbb.thumburi_s;
                String thumburi_three___ = TextUtils.isEmpty(attachment_Six_cccccc.thumburi_s) ? attachment_Six_cccccc.thumburi_m
                        : attachment_Six_cccccc.thumburi_s;
                String thumburi_four___ = TextUtils.isEmpty(attachment_Six_dddddd.thumburi_s) ? attachment_Six_dddddd.thumburi_m
                        : attachment_Six_dddddd.thumburi_s;
                String thumburi_five___ = TextUtils.isEmpty(attachment_Six_eeeeee.thumburi_s) ? attachment_Six_eeeeee.thumburi_m
                        : attachment_Six_eeeeee.thumburi_s;
                String thumburi_six___ = TextUtils.isEmpty(attachment_Six_ffffff.thumburi_s) ? attachment_Six_ffffff.thumburi_m
                        : attachment_Six_ffffff.thumburi_s;
                String thumburi_seven___ = TextUtils.isEmpty(attachment_Six_gggggg.thumburi_s) ? attachment_Six_gggggg.thumburi_m
                        : attachment_Six_gggggg.thumburi_s;
                String thumburi_eight___ = TextUtils.isEmpty(attachment_Six_hhhhhh.thumburi_s) ? attachment_Six_hhhhhh.thumburi_m
                        : attachment_Six_hhhhhh.thumburi_s;

                if (!fromCache || !judgeUrlInSDCache(thumburi_one___)) {
                    mImageFetcher.loadImage(thumburi_one___, mSixBroadcastImageOne,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_two___)) {
                    mImageFetcher.loadImage(thumburi_two___, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_three___)) {
                    mImageFetcher.loadImage(thumburi_three___, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_four___)) {
                    mImageFetcher.loadImage(thumburi_four___, mSixBroadcastImageFour,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_five___)) {
                    mImageFetcher.loadImage(thumburi_five___, mSixBroadcastImageFive,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_six___)) {
                    mImageFetcher.loadImage(thumburi_six___, mSixBroadcastImageSix,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_seven___)) {
                    mImageFetcher.loadImage(thumburi_seven___, mSixBroadcastImageSeven,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_eight___)) {
                    mImageFetcher.loadImage(thumburi_eight___, mSixBroadcastImageEight,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (allattachments.get(0).type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.GONE);
                } else if (allattachments.get(0).type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.VISIBLE);
                mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
                mSixBroadcastImageEight.setVisibility(View.VISIBLE);
                mSixBroadcastImageNine.setVisibility(View.GONE);
                break;
            // Nine and ten items share this branch. Only indexes 0 to 8 are read, so a tenth item
            // gets no slot, though it remains in mAllattachments.
            case 9:
            case 10:
                mFourLinearLayout.setVisibility(View.GONE);
                mSixLinearLayout.setVisibility(View.VISIBLE);
                mSixBroadcastImageTwoRow.setVisibility(View.VISIBLE);
                mSixBroadcastImageThreeRow.setVisibility(View.VISIBLE);
                Attachment attachment_Six_aaaaaaa = allattachments.get(0);
                Attachment attachment_Six_bbbbbbb = allattachments.get(1);
                Attachment attachment_Six_ccccccc = allattachments.get(2);
                Attachment attachment_Six_ddddddd = allattachments.get(3);
                Attachment attachment_Six_eeeeeee = allattachments.get(4);
                Attachment attachment_Six_fffffff = allattachments.get(5);
                Attachment attachment_Six_ggggggg = allattachments.get(6);
                Attachment attachment_Six_hhhhhhh = allattachments.get(7);
                Attachment attachment_Six_iiiiiii = allattachments.get(8);
                String thumburi_one____ = TextUtils.isEmpty(attachment_Six_aaaaaaa.thumburi_s) ? attachment_Six_aaaaaaa.thumburi_m
                        : attachment_Six_aaaaaaa.thumburi_s;
                String thumburi_two____ = TextUtils.isEmpty(attachment_Six_bbbbbbb.thumburi_s) ? attachment_Six_bbbbbbb.thumburi_m
                        : attachment_Six_bbbbbbb.thumburi_s;
                String thumburi_three____ = TextUtils.isEmpty(attachment_Six_ccccccc.thumburi_s) ? attachment_Six_ccccccc.thumburi_m
                        : attachment_Six_ccccccc.thumburi_s;
                String thumburi_four____ = TextUtils.isEmpty(attachment_Six_ddddddd.thumburi_s) ? attachment_Six_ddddddd.thumburi_m
                        : attachment_Six_ddddddd.thumburi_s;
                String thumburi_five____ = TextUtils.isEmpty(attachment_Six_eeeeeee.thumburi_s) ? attachment_Six_eeeeeee.thumburi_m
                        : attachment_Six_eeeeeee.thumburi_s;
                String thumburi_six____ = TextUtils.isEmpty(attachment_Six_fffffff.thumburi_s) ? attachment_Six_fffffff.thumburi_m
                        : attachment_Six_fffffff.thumburi_s;
                String thumburi_seven____ = TextUtils.isEmpty(attachment_Six_ggggggg.thumburi_s) ? attachment_Six_ggggggg.thumburi_m
                        : attachment_Six_ggggggg.thumburi_s;
                String thumburi_eight____ = TextUtils.isEmpty(attachment_Six_hhhhhhh.thumburi_s) ? attachment_Six_hhhhhhh.thumburi_m
                        : attachment_Six_hhhhhhh.thumburi_s;
                String thumburi_nine___ = TextUtils.isEmpty(attachment_Six_iiiiiii.thumburi_s) ? attachment_Six_iiiiiii.thumburi_m
                        : attachment_Six_iiiiiii.thumburi_s;

                if (!fromCache || !judgeUrlInSDCache(thumburi_one____)) {
                    mImageFetcher.loadImage(thumburi_one____, mSixBroadcastImageOne,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_two____)) {
                    mImageFetcher.loadImage(thumburi_two____, mSixBroadcastImageTwo,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_three____)) {
                    mImageFetcher.loadImage(thumburi_three____, mSixBroadcastImageThree,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_four____)) {
                    mImageFetcher.loadImage(thumburi_four____, mSixBroadcastImageFour,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_five____)) {
                    mImageFetcher.loadImage(thumburi_five____, mSixBroadcastImageFive,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_six____)) {
                    mImageFetcher.loadImage(thumburi_six____, mSixBroadcastImageSix,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_seven____)) {
                    mImageFetcher.loadImage(thumburi_seven____, mSixBroadcastImageSeven,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_eight____)) {
                    mImageFetcher.loadImage(thumburi_eight____, mSixBroadcastImageEight,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                if (!fromCache || !judgeUrlInSDCache(thumburi_nine___)) {
                    mImageFetcher.loadImage(thumburi_nine___, mSixBroadcastImageNine,
                            ResourceIds.Drawable2.beside_send_image_default_icon, ImageData.ImageSource.INTERNET, null);
                }
                mSixBroadcastImageFour.setVisibility(View.VISIBLE);
                mSixBroadcastImageFive.setVisibility(View.VISIBLE);
                mSixBroadcastImageSix.setVisibility(View.VISIBLE);
                mSixBroadcastImageSeven.setVisibility(View.VISIBLE);
                mSixBroadcastImageEight.setVisibility(View.VISIBLE);
                mSixBroadcastImageNine.setVisibility(View.VISIBLE);

                if (attachment_Six_aaaaaaa.type == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.GONE);
                } else if (attachment_Six_aaaaaaa.type == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    mSixLinearLayout.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one_play_video)
                            .setVisibility(View.VISIBLE);
                }
                break;
            // Zero items, or more than ten, leave both layouts as they were.
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the keyboard whenever the comment box loses focus.
        if (!hasFocus && mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void scrollChangeState(int scrollstate) {
        // While the list is being dragged or flung, the box is made unfocusable, so the scroll
        // does not give it focus or bring up the keyboard.
        switch (scrollstate) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mResponseEdittext.setFocusable(false);
                break;
            default:
                // setFocusable(false) also clears focusable-in-touch-mode, so both flags are
                // restored once scrolling stops.
                mResponseEdittext.setFocusableInTouchMode(true);
                mResponseEdittext.setFocusable(true);
                break;
        }
    }

    /**
     * Loads the post in two stages on a background thread. The cached copy is published through
     * onProgressUpdate, then the network copy goes to onPostExecute. Parameters are the user id
     * followed by the broadcast id.
     */
    class GetOneBroadcastDetail extends AsyncTask<Long, BroadCastNews, Object> {

        @Override
        protected Object doInBackground(Long... params) {
            // 首先取异步查询缓存
            BroadCastNews news = mDynamicCache.queryOneBroadcastNew(params[0], params[1]);
            // Cached comments for this broadcast and mBroadcastBelongType are attached to the
            // cached post before it is published. Nothing is published when the post is not
            // cached.
            if (news != null) {
                List<Comment> commentList = mDynamicCache.queryCommentByBroadId(params[1], mBroadcastBelongType);
                if (commentList != null && commentList.size() > 0) {
                    for (int i = 0; i < commentList.size(); i++) {
                        news.addComment(commentList.get(i));
                    }
                }
                // Shows the cached copy on the UI thread while the network request still runs.
                publishProgress(news);
            }
            // 网络请求异步
            Object result = null;
            try {
                // Without network, the result stays null. onPostExecute then checks the network
                // again before showing any toast.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    GetData getData = new GetData(mContext);
                    // The last argument passed is the constant 100.
                    result = getData.getOneBroadCastDetail(mFromPerson, params[0], params[1], 100);
                }
            } catch (IOException e) {
                // An IOException is returned as the result instead of thrown, so onPostExecute can
                // tell it apart from a response.
                result = e;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(BroadCastNews... values) {
            // Set before the update, so the later network update keeps fromCache true and skips
            // thumbnails already on disk.
            mProgressUpdate = true;
            dismissLoadingDialog();
            if (values != null && values.length > 0) {
                // The cached copy always passes false, so every one of its thumbnails is loaded.
                updateBroadCastDetail(values[0], false);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closes the loading dialog in every outcome before inspecting the result.
            dismissLoadingDialog();
            if (result != null) {
                // 异常等情况
                if (result instanceof IOException) {
                    ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                } else if (result instanceof BroadCastNewsResponse) {
                    final BroadCastNewsResponse broadCastNewsResponse = (BroadCastNewsResponse) result;
                    // Success needs status 200 and a non-empty data array. Only the first element
                    // is shown.
                    if (broadCastNewsResponse.status == HttpURLConnection.HTTP_OK
                            && broadCastNewsResponse.data != null && broadCastNewsResponse.data.length > 0) { // 获取成功
                        updateBroadCastDetail(broadCastNewsResponse.data[0], true);
                    } else if (broadCastNewsResponse.status == 207) {
                        switchView(true);
                    } else {
                        // 其他状态码，服务器忙
                        ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);

                    }
                }
                // Returns so that a non-null result never reaches the null-result toast below.
                return;
            }
            // A null result means the request was skipped or returned nothing. The toast appears
            // only if the network is available now.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Sends its report event before the base class handles the back action.
        BesideInitUtil.reportWrapper(90300000L);
        super.onTitleBackPressed();
    }
}
