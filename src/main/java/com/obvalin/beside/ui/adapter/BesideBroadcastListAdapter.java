/*
 * Binds a list of BroadCastNews items to rows that show the author, time, text, marker name,
 * attachment thumbnails, comment count and inline comments, and routes row clicks to other screens
 * or to one shared reply dialog. The host activity creates the adapter with a list and some flags.
 * It then keeps the adapter in step through the add, delete and update methods, which edit
 * broadcastList (and the DynamicCache for adds and comment deletion) before calling
 * notifyDataSetChanged. getView reuses row views through the ViewHolder and stores the data each
 * click needs in view tags, which onClick reads back. showResponseDialog copies the clicked view's
 * tag onto the send button, and sendBrodcastComment reads it to decide whether the comment answers
 * a broadcast or another comment.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BroadcastAttarchmentManager;
import com.obvalin.beside.manager.BroadcastAttarchmentManager.ViewHolder;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.SendType;
import com.obvalin.beside.ui.activity.BesideBroadcastListActivity;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.MarkerAroundBroadcastListActivity;
import com.obvalin.beside.ui.activity.PersonalPageActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.LinearLayoutAsListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so a single onClick serves every row widget and the dialog's
 * send button, telling them apart by view id.
 */
public class BesideBroadcastListAdapter extends BaseAdapter implements OnClickListener
{
    /** 默认从广播列表进入 */
    public static final int START_FROM_BROADCAST_LIST = 1;
    /** 从我的广播列表进入 */
    public static final int START_FROM_MY_BROADCAST_LIST = 2;
    /** 从标注周围广播列表进入 */
    public static final int START_FROM_MARKER_AROUND_BROADCAST_LIST = 3;
    /** 从某个人的广播列表进入 */
    public static final int START_FROM_PERSONAL_BROADCAST_LIST = 4;

    /** 来自全部广播列表 */
    public static final int BESIDE_AROUND_TYPE = 1;
    /** 来自标注周围广播列表 */
    public static final int MAKER_AROUND_TYPE = 2;

    /**
     * Compared with MAKER_AROUND_TYPE in getView; when equal, the marker area stays hidden even
     * for person lists.
     */
    private final int mType;
    /**
     * Shared loader taken from the BesideInitUtil singleton and used in getView to fill each row's
     * portrait.
     */
    private final ImageFetcher mImageFetcher;

    /** 广播列表项是否显示二次读取的标记 */
    private ArrayList<Boolean> showContinueReadLists = new ArrayList<Boolean>();
    /**
     * Log tag used when a broadcast is removed by id or uuid.
     */
    private final static String TAG = BesideBroadcastListAdapter.class.getSimpleName();
    /**
     * Public and replaced by reference in setListAndRefresh and addListDataAndRefresh, so after
     * those calls the adapter and the caller share the same list object.
     */
    public ArrayList<BroadCastNews> broadcastList;
    /**
     * Host screen used to inflate views, read strings, start activities and find the focused
     * window; onClick also checks its concrete class to route continue-read clicks.
     */
    private final Activity mActivity;

    /**
     * Read from the BesideInitUtil singleton once, at construction.
     */
    private List<SendType> sendTypeList;
    /**
     * Created lazily on the first getView with the mIsOnClickEnable value of that moment, so later
     * changes to that flag do not reach it.
     */
    private BroadcastAttarchmentManager mBroadcastAttarchmentManager;
    /**
     * Used only when a user click comes from a list opened with
     * START_FROM_PERSONAL_BROADCAST_LIST.
     */
    private UISwitch mUiSwitch;
    /** 是否显示评论 */
    private boolean mCommentFlag;
    /** 用于从某个人的广播列表过来 */
    private boolean mFromPerson;
    /** 是否显示发送结果条 */
    private boolean mIsSendResultDiaplay;
    /** 整个列表是否支持全部点击操作 */
    private boolean mIsOnClickEnable;
    /** 从哪里过来的，主要区分 是自己的广播列表过来的标示还是某个人的广播列表过来的标示 */
    private int mComeFrom;

    /**
     * Looked up once in the constructor; shows the keyboard for the reply dialog and hides it when
     * the dialog closes.
     */
    private InputMethodManager mInputMethodManager;

    protected long mGroupId = 0l;
    /**
     * Passed unchanged to sendCommentToBroadcast; stays empty unless setmGroupUri is called.
     */
    private String mGroupUri = "";

    /** 标记该条广播所属类型 */
    private int mBroadcastBelongType = 12;

    /**
     * Per-activity cache that mirrors added broadcasts and added or deleted comments, so those
     * changes reach it as well as the in-memory list.
     */
    private DynamicCache mDynamicCache;

    /**
     * Created on first use in showLoadingDialog and reused afterwards.
     */
    private ProgressDialogF mProgressDialogF;

    /**
     * ======================================================================<BR>
     *
     * 变量定义块 <BR>
     *
     * ======================================================================<BR>
     */
    private View mResponseView;

    /**
     * Send button inside the reply dialog; its tag holds the BroadCastNews or Comment being
     * answered.
     */
    private Button mSendCommentImageView;
    /**
     * Reply text box; it stays non-focusable until the dialog is shown, so it cannot take focus
     * while the dialog is hidden.
     */
    private EditText mCommentMessageEdittext;
    private OnClickListener mOnCommentClickListener;

    /**
     * A single dialog reused for every reply in every row.
     */
    private PopMenuDialog mResponseBroadcastDialog;

    /**
     * ======================================================================<BR>
     *
     * 函数定义块<BR>
     *
     * ======================================================================<BR>
     */

    /**
     * 构造方法
     */
    public BesideBroadcastListAdapter(Activity context, ArrayList<BroadCastNews> broadcastList, int type, boolean commentFlag, boolean fromPerson,
                                      int comeFrom)
    {
        // Must be assigned before the steps below, because they inflate views and read system
        // services through it.
        mActivity = context;
        mUiSwitch = new UISwitch();
        this.broadcastList = broadcastList;
        // Runs after broadcastList is set because getCount reads it; a null list gives a count of
        // 0 and an empty flag list.
        initShowContinueReadLists(getCount(), false);
        mType = type;

        mCommentFlag = commentFlag;
        mFromPerson = fromPerson;

        sendTypeList = BesideInitUtil.getBesideInitUtilInstance().sendTypes;

        mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();

        mIsSendResultDiaplay = false;
        mIsOnClickEnable = true;

        // Fetched once here so both showResponseDialog and dimissResponseDialog can reuse it.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        mDynamicCache = new DynamicCache(context);

        mComeFrom = comeFrom;

        // Called last, after mActivity is set, because it inflates the dialog layout through the
        // activity.
        initResponseDialogView();
    }

    /**
     * 描述：描述广播的类型
     */
    public void setmBroadcastBelongType(int mBroadcastBelongType)
    {
        // Value that onClick sends to MarkerAroundBroadcastListActivity under
        // EXTRA_BROADCAST_BELONG_TYPE; it stays 12 if this is never called.
        this.mBroadcastBelongType = mBroadcastBelongType;
    }

    public void setmGroupUri(String mUri)
    {
        // Only read when a comment is sent.
        this.mGroupUri = mUri;
    }

    public void setmOnCommentClickListener(OnClickListener mOnCommentClickListener)
    {
        // Stored but not read anywhere in this adapter's code.
        this.mOnCommentClickListener = mOnCommentClickListener;
    }

    public void setmIsSendResultDiaplay(boolean mIsSendResultDiaplay)
    {
        this.mIsSendResultDiaplay = mIsSendResultDiaplay;
    }

    public void setmIsOnClickEnable(boolean mIsOnClickEnable)
    {
        // Decides in getView where attachments come from and whether marker and attachment clicks
        // do anything; set it before the first getView, since the attachment manager keeps the
        // first value.
        this.mIsOnClickEnable = mIsOnClickEnable;
    }

    private void initResponseDialogView()
    {
        // Inflated with a null parent because setContentView below supplies the layout params.
        mResponseView = mActivity.getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_response_broadcast, null);

        mSendCommentImageView = (Button) mResponseView.findViewById(ResourceIds.Id.beside_dialog_comment_imageview_id);
        // The button's clicks come back to onClick, which sends the comment.
        mSendCommentImageView.setOnClickListener(this);

        mCommentMessageEdittext = (EditText) mResponseView.findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id);
        // The text box stays non-focusable until showResponseDialog enables it, so the hidden
        // dialog cannot hold input focus.
        mCommentMessageEdittext.setFocusableInTouchMode(false);
        mCommentMessageEdittext.setFocusable(false);

        mResponseBroadcastDialog = new PopMenuDialog(mActivity);
        mResponseBroadcastDialog.setContentView(mResponseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside or pressing back closes the dialog; the text is only cleared through
        // dimissResponseDialog.
        mResponseBroadcastDialog.setCanceledOnTouchOutside(true);
        mResponseBroadcastDialog.setCancelable(true);
    }

    @SuppressWarnings("deprecation")
    public void showResponseDialog(View view)
    {
        // Does nothing while the dialog is already showing, so repeated taps neither reset the
        // text nor change the reply target.
        if ((mResponseBroadcastDialog != null) && !mResponseBroadcastDialog.isShowing())
        {
            mResponseBroadcastDialog.setDialogLoaction(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Focus is switched on here, just before showing, to undo the non-focusable state set
            // in initResponseDialogView.
            mCommentMessageEdittext.setFocusableInTouchMode(true);
            mCommentMessageEdittext.setFocusable(true);
            mCommentMessageEdittext.requestFocus();
            // The tag of the tapped view becomes the send button's tag; this is how
            // sendBrodcastComment later knows what is being answered.
            final Object tag = view.getTag();
            mSendCommentImageView.setTag(tag);
            if (tag != null)
            {
                // Replying to a broadcast starts with empty text, which also drops any draft left
                // from an earlier reply.
                if (tag instanceof BroadCastNews)
                {
                    mCommentMessageEdittext.setText("");
                }
                else if (tag instanceof Comment)
                {
                    // Replying to a comment pre-fills the localized reply prefix plus the target's
                    // name and a colon, for example prefix + "Li" + ":", then puts the cursor at
                    // the end so typing follows it.
                    mCommentMessageEdittext.setText(new StringBuilder(mActivity.getString(ResourceIds.Strings.comment_operation_reply))
                            .append(((Comment) tag).username).append(":").toString());
                    mCommentMessageEdittext.setSelection(mCommentMessageEdittext.getText().length());
                }
            }
            // Tags of any other type leave the previous text in place, and the dialog is shown
            // anyway.
            mResponseBroadcastDialog.show();

            // The keyboard toggle is posted 100 ms after show(), so it runs after the dialog and
            // the focused text box have been put on screen.
            new Handler().postDelayed(new Runnable() {
                public void run()
                {
                    // toggleSoftInput flips the keyboard state, so it opens the keyboard only if
                    // the keyboard was hidden.
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        }
    }

    public void dimissResponseDialog()
    {
        // Safe to call when the dialog is already closed; the text and keyboard steps below still
        // run.
        if ((mResponseBroadcastDialog != null) && mResponseBroadcastDialog.isShowing())
        {
            mResponseBroadcastDialog.dismiss();
        }

        if (mCommentMessageEdittext != null)
        {
            // Clearing here means the next broadcast reply starts empty even if the dialog was
            // closed mid-draft.
            mCommentMessageEdittext.setText("");
        }

        // A list behind another screen may have no focused view.
        if (null != mInputMethodManager && null != mActivity.getCurrentFocus())
        {

            // Uses the focused view's window token, which the check above has found to be
            // non-null.
            mInputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 功能： 描述：添加一条评论数据是，调用此方法
     * 
     */
    public void addOneComment(Comment mComment, String listUrl)
    {
        // Set only when a new comment is really appended, so a duplicate causes no redraw.
        boolean isChange = false;

        if (mComment != null)
        {
            for (BroadCastNews news : broadcastList)
            {
                // Only the first broadcast with the same broadid is handled, because of the break
                // below.
                if (mComment.broadid == news.broadid)
                {
                    // Maps listUrl to a numeric belong code by exact string match against the
                    // Config URLs and falls back to 12 when none matches; listUrl must not be
                    // null, since equals is called on it.
                    int _type = 12;
                    if (listUrl.equals(Config.get_broadcast_list_all_url()))
                    {
                        _type = 11;
                    }
                    else if (listUrl.equals(Config.get_broadcast_list_around_url()))
                    {
                        _type = 13;
                    }
                    else if (listUrl.equals(Config.get_group_boradcast_list_all_url()))
                    {
                        _type = 31;
                    }
                    else if (listUrl.equals(Config.get_broadcast_list_other_url()))
                    {
                        _type = 21;
                    }
                    else if (listUrl.equals(Config.get_broadcast_list_mark_url()))
                    {
                        _type = 41;
                    }
                    mComment.commentBelong = _type;
                    // Stamps the comment with the current account before it is stored in the
                    // cache.
                    mComment.login_user_id = Account.getUserId();

                    boolean isExist = false;
                    // A comment counts as a duplicate when any comment in the list has the same
                    // id; duplicates are neither added nor counted again.
                    for (Comment comment : news.commentlist)
                    {
                        if (comment.id == mComment.id)
                        {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist == false)
                    {
                        news.commentlist.add(mComment);
                        // The count rises together with the list, so a broadcast showing 3
                        // comments shows 4 after one new comment.
                        news.comments += 1;
                        isChange = true;
                    }
                    // Runs even for a duplicate, passing the unchanged count, so the cache is
                    // written whether or not the list changed.
                    mDynamicCache.addOneBroadcastComment(mComment.broadid, news.comments, mComment);
                    break;
                }
            }
        }

        if (isChange)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * 功能： 描述：删除一条评论时，调用
     * 
     */
    public void deleteOneComment(Comment mComment, String listUrl)
    {

        // Stays false when no matching comment is found, and then the view is not refreshed.
        boolean isChange = false;

        if (mComment != null)
        {
            // Unlike addOneComment, the outer loop has no break, so each broadcast with the same
            // broadid is searched.
            for (BroadCastNews news : broadcastList)
            {
                if (mComment.broadid == news.broadid)
                {
                    for (Comment comment : news.commentlist)
                    {
                        if (mComment.id == comment.id)
                        {

                            // Same URL-to-code mapping as in addOneComment, with 12 as the
                            // fallback; here the code picks which cache entries to delete.
                            int _type = 12;
                            if (listUrl.equals(Config.get_broadcast_list_all_url()))
                            {
                                _type = 11;
                            }
                            else if (listUrl.equals(Config.get_broadcast_list_around_url()))
                            {
                                _type = 13;
                            }
                            else if (listUrl.equals(Config.get_group_boradcast_list_all_url()))
                            {
                                _type = 31;
                            }
                            else if (listUrl.equals(Config.get_broadcast_list_other_url()))
                            {
                                _type = 21;
                            }
                            else if (listUrl.equals(Config.get_broadcast_list_mark_url()))
                            {
                                _type = 41;
                            }
                            // The list is changed inside its own for-each loop; the break right
                            // after stops the iteration before the next step would throw
                            // ConcurrentModificationException.
                            news.commentlist.remove(comment);
                            // Decrements without a floor, so the count follows whatever value the
                            // item already held.
                            news.comments -= 1;

                            isChange = true;
                            // The cache is cleared by broadcast id and belong code, not by comment
                            // id.
                            mDynamicCache.delCommentByBroadId(mComment.broadid, _type);
                            break;
                        }
                    }

                }
            }
        }

        if (isChange)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * 功能： 描述：添加一条广播列表时，调用此方法
     * 
     */
    public void addOneBroadcast(BroadCastNews broadCastNews, String listUrl)
    {
        // The new broadcast goes to the top, and a false flag is inserted at index 0 as well, so
        // the flag for each row stays at the same index as its broadcast.
        broadcastList.add(0, broadCastNews);
        showContinueReadLists.add(0, false);

        // Same URL-to-code mapping as for comments (fallback 12), stored on the broadcast itself
        // before it is cached.
        int _type = 12;
        if (listUrl.equals(Config.get_broadcast_list_all_url()))
        {
            _type = 11;
        }
        else if (listUrl.equals(Config.get_broadcast_list_around_url()))
        {
            _type = 13;
        }
        else if (listUrl.equals(Config.get_group_boradcast_list_all_url()))
        {
            _type = 31;
        }
        else if (listUrl.equals(Config.get_broadcast_list_other_url()))
        {
            _type = 21;
        }
        else if (listUrl.equals(Config.get_broadcast_list_mark_url()))
        {
            _type = 41;
        }
        broadCastNews.broadcastBelong = _type;
        broadCastNews.login_user_id = Account.getUserId();
        // Each added broadcast is written to the cache; there is no check for duplicates in the
        // list or the cache.
        mDynamicCache.addOneBroadcastNews(broadCastNews);
        notifyDataSetChanged();
    }

    /**
     * 设置list，并刷新
     * 
     * @param broadCastList
     */
    public void setListAndRefresh(ArrayList<BroadCastNews> broadCastList)
    {
        this.broadcastList = broadCastList;
        // Passes true, so existing flags are kept and only padded with false when the new list is
        // longer; with 3 flags and 5 items, two flags are appended.
        initShowContinueReadLists(broadCastList.size(), true);
        notifyDataSetChanged();
    }

    /**
     * 追加list数据，并刷新
     * 
     * @param broadCastList
     */
    public void addListDataAndRefresh(ArrayList<BroadCastNews> broadCastList)
    {
        // When the current list is empty, the incoming list object is adopted as is and the flags
        // are rebuilt from scratch.
        if (this.broadcastList.isEmpty())
        {
            this.broadcastList = broadCastList;
            initShowContinueReadLists(this.broadcastList.size(), false);
        }
        else
        {
            // Otherwise the new items are appended to the current list, and the flags are padded
            // up to the new size; for example, 10 current items plus 5 new ones add 5 false flags.
            this.broadcastList.addAll(broadCastList);
            initShowContinueReadLists(this.broadcastList.size(), true);
        }
        notifyDataSetChanged();
    }

    /**
     * 功能： 描述：使用broadId作为广播的唯一标识删除一条广播
     * 
     */
    public void deleteOneBroadcast(BroadCastNews broadCastNews)
    {
        // Matches on broadid; when nothing matches, the list is unchanged but the view is still
        // refreshed.
        for (BroadCastNews news : broadcastList)
        {
            if (news.broadid == broadCastNews.broadid)
            {
                // The flag is removed by index before the broadcast is removed, so the two lists
                // stay aligned; the int returned by indexOf selects remove(int) rather than
                // remove(Object).
                showContinueReadLists.remove(broadcastList.indexOf(news));
                boolean remove = broadcastList.remove(news);
                LogSystem.d(TAG, "删除的广播id : " + news.broadid + " 删除成功: " + remove);
                // Breaking right after the removal ends the for-each before it could throw
                // ConcurrentModificationException; only the first match is removed.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /** 更改某条广播的评论数 */
    public void updateOneBroadcast(long broadid, int commentNumber)
    {
        // Overwrites the comment count of the first broadcast with that broadid and leaves its
        // comment list alone; the view is refreshed even without a match.
        for (BroadCastNews news : broadcastList)
        {
            if (news.broadid == broadid)
            {
                news.comments = commentNumber;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 功能： 描述：使用broadUuid作为广播的唯一标识删除一条广播
     * 
     */
    public void deleteOneBroadcastWithUuid(BroadCastNews broadCastNews)
    {
        // Matches uuids ignoring case; every list entry needs a non-null broadcastUuid, since
        // equalsIgnoreCase is called on the entry's value.
        for (BroadCastNews news : broadcastList)
        {
            if (news.broadcastUuid.equalsIgnoreCase(broadCastNews.broadcastUuid))
            {
                // Same index-first removal and break as deleteOneBroadcast, keeping the flag list
                // aligned.
                showContinueReadLists.remove(broadcastList.indexOf(news));
                boolean remove = broadcastList.remove(news);
                LogSystem.d(TAG, "删除的广播uuid : " + news.broadcastUuid + " 删除成功: " + remove);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateOneBroadcast(BroadCastNews broadCastNews)
    {
        for (BroadCastNews news : broadcastList)
        {
            // Only broadcastResult is copied over; all other fields of the item in the list are
            // kept.
            if (news.broadcastUuid.equalsIgnoreCase(broadCastNews.broadcastUuid))
            {
                news.broadcastResult = broadCastNews.broadcastResult;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void showLoadingDialog()
    {
        // Built and configured once; later calls only show it again.
        if (mProgressDialogF == null)
        {
            mProgressDialogF = new ProgressDialogF(mActivity);
            // Touching outside does not close it; it stays until dimissLoadingDialog is called.
            mProgressDialogF.setCanceledOnTouchOutside(false);
            mProgressDialogF.setMessage(mActivity.getString(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body));
        }

        // The isShowing check keeps repeated calls, such as several sends in a row, from calling
        // show again on a visible dialog.
        if (!mProgressDialogF.isShowing())
        {
            mProgressDialogF.show();
        }
    }

    public void dimissLoadingDialog()
    {
        // Safe to call before any loading dialog exists or while none is showing.
        if ((mProgressDialogF != null) && mProgressDialogF.isShowing())
        {
            mProgressDialogF.dismiss();
        }
    }

    /**
     * 返回广播列表项（item）的数目，此方法为重载方法
     * 
     * @return 返回广播列表项（item）的数目
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the constructor and the list view can query a list that
        // was never supplied.
        return broadcastList == null ? 0 : broadcastList.size();
    }

    /**
     * 取第position个位置的对象，此方法为重载方法
     * 
     * @param position 对象位置
     * @return 返回第position个位置的对象
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        // Has no null check, unlike getCount; it is only valid for positions below getCount.
        return broadcastList.get(position);
    }

    /**
     * 取第position个位置的对象id，此方法为重载方法
     * 
     * @param position 对象位置
     * @return 返回第position个位置的对象id
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The id is the position itself, so ids change whenever items are inserted or removed.
        return position;
    }

    /**
     * 获取第position个位置的适配View，此方法为重载方法
     * 
     * @param position 适配器位置
     * @param convertView
     * @param parent 此View所属ViewGroup对象
     * @return 返回第position个位置的适配View
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row is inflated, and its widgets are looked up and given listeners only once;
        // recycled rows reuse the holder kept in the view's tag.
        if (convertView == null)
        {
            convertView = mActivity.getLayoutInflater().inflate(ResourceIds.Layout2.beside_item_besidebroadcast, null);
            viewHolder = new ViewHolder();

            viewHolder.mBroadCastMessage = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_message_id);
            viewHolder.mBroadCastUserName = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_username_id);
            // The name, time and portrait views carry the user id as their tag; onClick parses it
            // back with Long.valueOf.
            viewHolder.mBroadCastUserName.setOnClickListener(this);
            viewHolder.mBroadCastAddress = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_address_id);
            viewHolder.mBroadCastTime = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_time_id);
            viewHolder.mBroadCastTime.setOnClickListener(this);
            viewHolder.mUserPhotoImageView = (ImageView) convertView.findViewById(ResourceIds.Id.imageview_userphoto_id);
            viewHolder.mCommentsSizeTextView = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_commentsize);
            viewHolder.mBroadCastType = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_type_id);
            viewHolder.mDistanceTextView = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_distance_id);
            viewHolder.mDibiaoIconImageView = (ImageView) convertView.findViewById(ResourceIds.Id.imageview_dibiaoicon_id);
            viewHolder.mSixLinearLayout = (LinearLayout) convertView.findViewById(ResourceIds.Id.layout_image_six);
            viewHolder.mFourLinearLayout = (LinearLayout) convertView.findViewById(ResourceIds.Id.layout_image_four);

            viewHolder.mContinueReadLinearLayout = (LinearLayout) convertView.findViewById(ResourceIds.Id.linearlayout_continue_read_id);
            // Clicks on the continue-read bar go to onClick, which passes the row's BroadCastNews
            // tag to the hosting activity.
            viewHolder.mContinueReadLinearLayout.setOnClickListener(this);

            /**四张图片列表控件初始化*/
            viewHolder.mFourBroadcastImageOne = (ImageView) convertView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one);
            viewHolder.mFourBroadcastImageOne.setOnClickListener(this);
            viewHolder.mFourBroadcastImageTwo = (ImageView) convertView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_two);
            viewHolder.mFourBroadcastImageTwo.setOnClickListener(this);
            viewHolder.mFourBroadcastImageThree = (ImageView) convertView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_three);
            viewHolder.mFourBroadcastImageThree.setOnClickListener(this);
            viewHolder.mFourBroadcastImageFour = (ImageView) convertView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_four);
            viewHolder.mFourBroadcastImageFour.setOnClickListener(this);

            /**六张图片列表控件初始化*/
            viewHolder.mSixBroadcastImageOne = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_one);
            viewHolder.mSixBroadcastImageOne.setOnClickListener(this);
            viewHolder.mSixBroadcastImageTwo = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_two);
            viewHolder.mSixBroadcastImageTwo.setOnClickListener(this);
            viewHolder.mSixBroadcastImageThree = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_three);
            viewHolder.mSixBroadcastImageThree.setOnClickListener(this);
            viewHolder.mSixBroadcastImageFour = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_four);
            viewHolder.mSixBroadcastImageFour.setOnClickListener(this);
            viewHolder.mSixBroadcastImageFive = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_five);
            viewHolder.mSixBroadcastImageFive.setOnClickListener(this);
            viewHolder.mSixBroadcastImageSix = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_six);
            viewHolder.mSixBroadcastImageSix.setOnClickListener(this);
            viewHolder.mSixBroadcastImageSeven = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_seven);
            viewHolder.mSixBroadcastImageSeven.setOnClickListener(this);
            viewHolder.mSixBroadcastImageEight = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_eight);
            viewHolder.mSixBroadcastImageEight.setOnClickListener(this);
            viewHolder.mSixBroadcastImageNine = (ImageView) convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_id_nine);
            viewHolder.mSixBroadcastImageNine.setOnClickListener(this);

            /**四张，六张图片的两行显示view控件初始化*/
            viewHolder.mFourBroadcastImageTwoRow = convertView.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_two_row_view_id);
            viewHolder.mSixBroadcastImageTwoRow = convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_two_row_view_id);
            viewHolder.mSixBroadcastImageThreeRow = convertView.findViewById(ResourceIds.id.six_imageview_broadcast_image_list_three_row_view_id);

            viewHolder.mBroadcastResultToast = (LinearLayout) convertView.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_id);
            viewHolder.mBroadcastToastText = (TextView) convertView.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_text_id);
            viewHolder.mBroadcastWaitingImage = (ProgressBar) convertView.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_waiting_image_id);
            viewHolder.mBroadcastSendingImage = (ProgressBar) convertView.findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_sending_image_id);
            
            // Inline comment area; it is filled with a fresh comment adapter on each bind.
            viewHolder.mCommentListLayout = (LinearLayoutAsListView) convertView.findViewById(ResourceIds.Id.layout_broadcast_list_comment_id);
            
            // The holder goes in the view's untagged slot; the broadcast itself is stored later
            // under a keyed tag, so the two do not overwrite each other.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Everything below runs on each bind, new or recycled, so each visible field and tag must
        // be set again here.
        final BroadCastNews broadCastNews = broadcastList.get(position);

        // With no text, both the message and the continue-read bar are hidden.
        if (TextUtils.isEmpty(broadCastNews.content))
        {
            viewHolder.mBroadCastMessage.setVisibility(View.GONE);
            viewHolder.mContinueReadLinearLayout.setVisibility(View.GONE);
        }
        else
        {
            // A final copy of the holder is needed so the posted runnable can reach it.
            final ViewHolder viewHolder2 = viewHolder;
            viewHolder.mBroadCastMessage.setVisibility(View.VISIBLE);
            viewHolder.mBroadCastMessage.setText(broadCastNews.content);
            // The runnable is posted so it runs after the text has been laid out, once
            // getLineCount reflects the real wrapped line count.
            viewHolder.mBroadCastMessage.post(new Runnable() {
                /**
                 * 
                 * 描述：广播内容行数大于8行是，处理二次读取控件显示内容
                 * 
                 */
                @Override
                public void run()
                {
                    // Text of 8 or more lines is capped at 8 and the continue-read bar is shown;
                    // text of 10 lines shows 8 lines and the bar, while 5 lines shows all 5 and no
                    // bar.
                    if (viewHolder2.mBroadCastMessage.getLineCount() >= 8)
                    {
                        viewHolder2.mBroadCastMessage.setMaxLines(8);
                        // For one manufacturer and model pair read from Build, horizontal
                        // scrolling is turned off instead of setting an end ellipsis.
                        final boolean mOldBrandSet = Build.MANUFACTURER.equals("Sony Ericsson") && Build.MODEL.equals("X10i");
                        // 索爱X10i 单独处理
                        if (mOldBrandSet)
                        {
                            viewHolder2.mBroadCastMessage.setHorizontallyScrolling(false);
                        }
                        else
                        {
                            viewHolder2.mBroadCastMessage.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        viewHolder2.mContinueReadLinearLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder2.mContinueReadLinearLayout.setVisibility(View.GONE);
                    }
                }
            });

        }

        viewHolder.mBroadCastType.setVisibility(View.GONE);
        viewHolder.mBroadCastUserName.setText(broadCastNews.username);
        viewHolder.mBroadCastUserName.setTag(broadCastNews.userid);//为用户名保存用户的ID
        // The count text appears only for a positive count; 0 or less leaves it empty.
        if (broadCastNews.comments > 0)
        {
            viewHolder.mCommentsSizeTextView.setText(String.format(mActivity.getString(ResourceIds.Strings.commen_size_string), broadCastNews.comments));
        }
        else
        {
            viewHolder.mCommentsSizeTextView.setText("");
        }
        // Tagged with the broadcast so onClick can open the reply dialog for it.
        viewHolder.mCommentsSizeTextView.setTag(broadCastNews);
        // The listener is only added when comments are enabled; when the flag is off, taps on the
        // count do nothing.
        if (mCommentFlag == true)
        {
            viewHolder.mCommentsSizeTextView.setOnClickListener(this);
        }

        // 来自个人且有标注时显示标注区域
        if ((mFromPerson && (broadCastNews.markerid > 0)) && (mType != MAKER_AROUND_TYPE))
        {
            viewHolder.mBroadCastAddress.setText(broadCastNews.markername);
            viewHolder.mBroadCastAddress.setVisibility(View.VISIBLE);
            viewHolder.mDistanceTextView.setVisibility(View.INVISIBLE);
            viewHolder.mDibiaoIconImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mBroadCastAddress.setVisibility(View.INVISIBLE);
            viewHolder.mDistanceTextView.setVisibility(View.INVISIBLE);
            viewHolder.mDibiaoIconImageView.setVisibility(View.INVISIBLE);
        }

        // The time is shown as a relative string built by UIUtils from the broadcast time.
        viewHolder.mBroadCastTime.setText(UIUtils.getTimeAgo(broadCastNews.time, mActivity));
        viewHolder.mBroadCastTime.setTag(broadCastNews.userid);//为时间保存用户的ID

        // Loads the portrait from the internet into the image view, with the default contact
        // drawable as the placeholder.
        mImageFetcher.loadImage(broadCastNews.portraituri, viewHolder.mUserPhotoImageView, ResourceIds.Drawable2.beside_contact_default, ImageData.ImageSource.INTERNET, null);
        viewHolder.mUserPhotoImageView.setTag(broadCastNews.userid);//保存用户的ID
        viewHolder.mUserPhotoImageView.setOnClickListener(this);

        // Keyed tag on the whole row that holds the broadcast, separate from the holder tag.
        convertView.setTag(ResourceIds.id.textview_broadcast_message_id, broadCastNews);
        viewHolder.mContinueReadLinearLayout.setTag(broadCastNews);

        // The address, distance and marker-icon views all carry the broadcast, so onClick can
        // build a Marker from its markerid and markername.
        viewHolder.mBroadCastAddress.setOnClickListener(this);
        viewHolder.mBroadCastAddress.setTag(broadCastNews);

        viewHolder.mDistanceTextView.setOnClickListener(this);
        viewHolder.mDistanceTextView.setTag(broadCastNews);

        viewHolder.mDibiaoIconImageView.setOnClickListener(this);
        viewHolder.mDibiaoIconImageView.setTag(broadCastNews);

        List<Attachment> attachmentList = null;
        // With clicks enabled, videos are placed first and images after, in a new list; otherwise
        // the broadcast's combined attachment list is used as is.
        if (mIsOnClickEnable)
        {
            attachmentList = new ArrayList<Attachment>();
            List<Attachment> imageList = broadCastNews.images;
            List<Attachment> videoList = broadCastNews.videos;
            if ((videoList != null) && !videoList.isEmpty())
            {
                attachmentList.addAll(videoList);
            }
            if ((imageList != null) && !imageList.isEmpty())
            {
                attachmentList.addAll(imageList);
            }
        }
        else
        {
            attachmentList = broadCastNews.attachment;
        }
        // Created once per adapter and reused for all rows.
        if (mBroadcastAttarchmentManager == null)
        {
            mBroadcastAttarchmentManager = new BroadcastAttarchmentManager(mIsOnClickEnable);
        }
        // A null or empty attachment list hides both the four-image and six-image layouts, so a
        // recycled row does not keep old thumbnails.
        if ((attachmentList != null) && !attachmentList.isEmpty())
        {
            mBroadcastAttarchmentManager.showImageListByImageNumber(viewHolder, attachmentList, mActivity);
        }
        else
        {
            viewHolder.mFourLinearLayout.setVisibility(View.GONE);
            viewHolder.mSixLinearLayout.setVisibility(View.GONE);
        }
        
        // Comments appear only when comments are enabled and the list is non-empty; in every other
        // case the area is hidden so a recycled row does not show stale comments.
        if (mCommentFlag)
        {
            ArrayList<Comment> commentlist = broadCastNews.commentlist;
            if ((null != commentlist) && (!commentlist.isEmpty()))
            {
                // A new comment adapter is created on each bind, given this adapter, the broadcast
                // and the come-from value.
                BroadListCommentAdapter mListCommentAdapter = new BroadListCommentAdapter(mActivity, commentlist, this, broadCastNews, mComeFrom);
                viewHolder.mCommentListLayout.setAdpter(mListCommentAdapter);
                viewHolder.mCommentListLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.mCommentListLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.mCommentListLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 描述：广播列表内各种点击响应处理
     */
    @Override
    public void onClick(View view)
    {
        // Marker-related taps open the marker-around list, but only while clicks are enabled.
        if ((view.getId() == ResourceIds.id.textview_broadcast_address_id) || (view.getId() == ResourceIds.id.textview_broadcast_distance_id)
                || (view.getId() == ResourceIds.Id.imageview_dibiaoicon_id))
        {
            if (mIsOnClickEnable)
            {
                // Reports the click with a fixed numeric code before navigating.
                BesideInitUtil.reportWrapper(3270400002l);
                Intent intent = new Intent(mActivity, MarkerAroundBroadcastListActivity.class);
                BroadCastNews broadCastNews = (BroadCastNews) view.getTag();
                // A Marker built from only the id and name of the broadcast's marker is passed
                // under the "extra_maker" key.
                Marker marker = new Marker();
                marker.id = broadCastNews.markerid;
                marker.name = broadCastNews.markername;
                intent.putExtra("extra_maker", marker);
                intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, mBroadcastBelongType);
                mActivity.startActivity(intent);
            }
        }
        else if ((view.getId() == ResourceIds.id.textview_broadcast_username_id) || (view.getId() == ResourceIds.Id.imageview_userphoto_id) || (view.getId() == ResourceIds.id.textview_broadcast_time_id))
        {
            // User taps open the personal data view through UISwitch when the list was opened from
            // a personal list; otherwise they open PersonalPageActivity with "extra_userid".
            if (mComeFrom == START_FROM_PERSONAL_BROADCAST_LIST)
            {
                // The tag holds the user id set in getView; toString then Long.valueOf turn it
                // back into a long.
                mUiSwitch.lookupOrConversationPersonData(mActivity, true, Long.valueOf(view.getTag().toString()));
            }
            else
            {
                Intent intent = new Intent(mActivity, PersonalPageActivity.class);
                intent.putExtra("extra_userid", Long.valueOf(view.getTag().toString()));
                mActivity.startActivity(intent);
            }
            BesideInitUtil.reportWrapper(3270400003l);
        }
        else if (view.getId() == ResourceIds.id.textview_broadcast_commentsize)
        {
            // Opens the reply dialog only when the tag is a broadcast; the click is reported
            // either way.
            if (null != view.getTag())
            {
                if (view.getTag() instanceof BroadCastNews)
                {
                    showResponseDialog(view);
                }
            }
            BesideInitUtil.reportWrapper(90200012l);
        }
        else if (view.getId() == ResourceIds.Id.beside_dialog_comment_imageview_id)
        {
            // The send button carries the reply target set in showResponseDialog.
            sendBrodcastComment(view);
        }
        else if (view.getId() == ResourceIds.Id.linearlayout_continue_read_id)
        {
            BroadCastNews broadCastNews = (BroadCastNews) view.getTag();

            // Only the two host activity types handled here open the detail screen; with any other
            // host the tap does nothing.
            if (mActivity instanceof BesideBroadcastListActivity)
            {
                ((BesideBroadcastListActivity) mActivity).doGoToBroadcastDetailUI(view, broadCastNews);
            }
            else if (mActivity instanceof PersonalPageActivity)
            {
                ((PersonalPageActivity) mActivity).doGoToBroadcastDetailUI(view, broadCastNews);
            }
        }
        else if (mIsOnClickEnable)
        {
            // Any other view reaching this branch must carry an ArrayList of Attachment as its
            // tag, or the cast fails; when external storage is not mounted, a toast is shown
            // instead of opening the attachment.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                ArrayList<Attachment> attachMentList = (ArrayList<Attachment>) view.getTag();
                UIUtils.attachMentViewClick(mActivity, view, attachMentList);
            }
            else
            {
                ToastUtils.showShortToast(mActivity, ResourceIds.StringRes.toast_sdcard_unavailable_str);
            }

        }
    }

    public void sendBrodcastComment(View sendButtonView)
    {
        // Leading and trailing whitespace is trimmed first, so text made only of spaces counts as
        // empty.
        String content = mCommentMessageEdittext.getText().toString().trim();
        // Element 1 of SmsMessage.calculateLength is the number of code units the text uses;
        // "hello" gives 5, and empty text gives 0.
        int number = SmsMessage.calculateLength(content, false)[1];
        if (number > 0)
        {
            // Without a network connection the method returns silently, with no toast, and the
            // dialog stays open.
            if (NetworkHelpers.isNetworkAvailable(mActivity))
            {
                long broadid = 0, markerid = 0, commentid = 0, targetUserid = 0;
                // The limit is checked only after the network check passes; 401 or more units
                // shows a toast and sends nothing.
                if (number > 400)
                {
                    ToastUtils.showShortToast(mActivity, ResourceIds.Strings.toast_input_word_number_outof_limit);
                    return;
                }
                // With no tag on the send button nothing is sent; with a tag that is neither type,
                // all ids stay 0 but the send still happens.
                if (sendButtonView.getTag() != null)
                {
                    CommentManager commentManager = new CommentManager(mActivity);

                    if (sendButtonView.getTag() instanceof BroadCastNews)
                    {
                        BroadCastNews broadCastNews = (BroadCastNews) sendButtonView.getTag();
                        markerid = broadCastNews.markerid;
                        broadid = broadCastNews.broadid;
                        // When answering a broadcast, its broadid is also sent as the comment id;
                        // a reply to a comment sends that comment's own id and author.
                        commentid = broadCastNews.broadid;
                        targetUserid = broadCastNews.userid;
                    }
                    else if (sendButtonView.getTag() instanceof Comment)
                    {
                        Comment comment = (Comment) sendButtonView.getTag();
                        markerid = comment.markerid;
                        broadid = comment.broadid;
                        commentid = comment.id;
                        targetUserid = comment.userid;
                    }

                    // The loading dialog opens before the send and is not closed in this method;
                    // dimissLoadingDialog must be called once the send finishes.
                    showLoadingDialog();
                    commentManager.sendCommentToBroadcast(mFromPerson, markerid, broadid, mGroupUri, content, commentid, targetUserid);
                }

            }
        }
        else
        {
            ToastUtils.showLongToast(mActivity, ResourceIds.Strings.send_comment_to_broadcast_content_ban_empty);
        }
    }

    /**
     * 
     * 描述：初始化保存是否需要显示二次读取的list集合
     * @param listsize 广播列表集合大小
     * @param isLoadMore 是否是加载更多
     * 
     */
    private void initShowContinueReadLists(int listsize, boolean isLoadMore)
    {
        // isLoadMore false rebuilds the list as listsize false values; true keeps existing entries
        // and appends false values from the current size up to listsize, and adds nothing when
        // listsize is not larger.
        if (showContinueReadLists != null)
        {
            if (isLoadMore == false)
            {
                showContinueReadLists.clear();
                for (int i = 0; i < listsize; i++)
                {
                    showContinueReadLists.add(false);
                }
            }
            else
            {
                // Starting from the current size makes repeated calls with the same size
                // idempotent; for example, 5 flags and listsize 5 add nothing.
                for (int i = showContinueReadLists.size(); i < listsize; i++)
                {

                    showContinueReadLists.add(false);
                }
            }
        }
    }

}
