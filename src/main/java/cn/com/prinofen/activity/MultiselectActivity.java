/*
 * Lets the user pick contacts from the local contact provider, either one at a time or several
 * with a running strip of avatars, and then acts on the choice according to the caller. onCreate
 * reads the caller's preset ids and source code and builds the search header, voice search and
 * letter index. initContactList queries the contacts that pass appendSelection and attaches the
 * click listener for the selection mode. Multi picks go through
 * OnContactListItemMultiClickListener, which enforces a server-configured size limit and keeps the
 * adapter's checked map, the avatar strip and the submit button in step. multiselectSubmit then
 * returns the ids, opens a two-person conversation, or creates a discussion group through
 * doCreateDg and doInvitedFriend, which chain two asynchronous actions.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.MultiselectContactAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.openapi.OpenApiHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Fields mAdapter, mEditTextSearch, mSelectGroupId and mContactTitle, and the helpers
 * startQueryContact, sendAction, getUserId and registerFinishActivityReceiver, are used here
 * without being declared in this class.
 */
public class MultiselectActivity extends BaseContactActivity implements View.OnClickListener {
    /**
     * SELECTED_MODE is a value indicating which selected mode have selected from
     * or will be used for. SELECTED_MODE_SINGLE is single-selected mode, user
     * could select only one contact item. SELECTED_MODE_MULTISELECT is
     * multi-selected mode, user could select more than one contact item.
     */
    public static final String SELECTED_MODE = "cn.com.prinofen.activity.MultiselectActivity.SELECTED_MODE";

    /**
     * SELECTED_CONTACT is a relative identifier used as the key to restore the
     * selected contact user id. The value of SELECTED_CONTACT is a List<Integer>
     * object, implemented by ArrayList, contains the selected contact user id.
     */
    public static final String SELECTED_CONTACT = "selected_contact";

    /**
     * Key of an int extra naming the caller, compared against the FROM_* codes. When the extra is
     * absent it reads as -1, which matches none of them, so the pick limit is skipped and the
     * caller-specific submit switch falls to its default.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.MultiselectActivity.EXTRA_SOURCE";
    private static final String fTag = "MultiselectActivity";
    /** Single-Selected Mode, which allow user to selected single contact item. */
    public static final int SELECTED_MODE_SINGLE = 1;
    /** Multi-Selected Mode, which allow user to selected more than one contact item. */
    public static final int SELECTED_MODE_MULTISELECT = 2;
    /**
     * Set first in onCreate; the dialogs, toasts and intents built inside callbacks use it as
     * their context.
     */
    Context mContext;
    /** 组的标签，表示从哪个Activity或其它源来到Multiselect界面. */
    public int mSourceActivity;

    /**
     * Caller codes carried in EXTRA_SOURCE_ACTIVITY; each selects a different pick limit in the
     * multi click listener and a different outcome in multiselectSubmit.
     */
    public static final int FROM_DGLIST_ACTIVITY = 0;

    public static final int FROM_DGINFO_ACTIVITY = 1;

    public static final int FROM_CONVERSATION_LIST_ACTIVITY = 2;

    public static final int FROM_TWO_PERSON_CONVERSATION_ACTIVITY = 3;
    
    public static final int FROM_BULKSMS_ACTIVITY = 4;

    /** 选择模式：单选或多选. */
    private int mSelectedMode;
    /**
     * Ids handed in through SELECTED_CONTACT. onCreate replaces this initial list with the intent
     * extra, which may be null. appendSelection and getSelectedSelection exclude these ids from
     * the queries, and multiselectSubmit either appends the new picks to it or replaces it.
     */
    private ArrayList<Integer> mSelectedList = new ArrayList();
    private LinearLayout linearLayout_selected_friends;
    private LinearLayout selected_friends_layout;
    private CheckBox mCheckBoxChooseAll;
    private LinearLayout mTitleLayout;
    private PinnedHeaderListView mContactListView;
    private FastLetterIndexView mFastLetterIndexView;
    private TextView mTextViewToastIndex;
    /**
     * Handler message code that hides the letter toast; within the same handler
     * AUDIO_TO_TEXT_FINISH uses 0, so the two do not collide.
     */
    private final int fFastLetterToastIndex = 1;
    /**
     * Delay in milliseconds between lifting the finger from the letter index and hiding the letter
     * toast; a new press within it cancels the hide.
     */
    private final long fMsgDelayMillisGoneToastIndex = 500L;
    private View mHeaderView;
    /** The guide panel view be used when no data. */
    private View mGuideView;
    private View mHeaderViewChooseAll;
    private View mHeaderViewSearchbox;
    private View mMultiSelectConetntView;
    private Button buttonOkView;
    private Button mButtonClearSearch;
    /**
     * Cursor over the contacts that pass appendSelection when the list is first built. It drives
     * the empty-state switch, choose-all and the all-selected check, and is closed in onDestroy;
     * it is not reassigned when the search text changes.
     */
    private Cursor mCursor;
    private Handler mHandler;
    private MultiselectContactAdapter mMutiAdapter;
    /**
     * Running count of selected contacts compared with the pick limit. For bulk SMS it starts at
     * the preset list size, otherwise at 0; each checked click adds one, each uncheck removes one,
     * and an over-limit pick clamps it back to the limit.
     */
    public int mSelectedListSize;
    private Button btn_multiselect_submit;
    /**
     * Picks as "userId#sid" strings in click order; multiselectSubmit reads the first entry to
     * open a two-person conversation when only one contact is checked.
     */
    private final ArrayList<String> recordSelectedItemList = new ArrayList();
    /**
     * Count of checked rows kept by the multi click listener; chooseAll overwrites it with the
     * adapter count returned by updateUi.
     */
    private int mCheckedCounter = 0;
    /**
     * Current member count of the group being extended from the group info screen. onCreate takes
     * it from the preset list size, and the multi click listener falls back to the discussion
     * group table while it is still 0.
     */
    private int memberCount = 0;
    private ImageView noSelectedFirend;
    private ImageView mAudioSearch;
    /**
     * True after a voice result fills the search box; while set, the text watcher neither filters
     * nor re-queries, and the box stays disabled until the clear button resets it.
     */
    private boolean mIsAudioRecognizing;
    /**
     * AUDIO_TO_TEXT_FINISH is a handler message code while AUDIO_TO_TEXT_REQUEST_CODE is an
     * activity request code, so sharing the value 0 causes no clash.
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;
    private static final int AUDIO_TO_TEXT_REQUEST_CODE = 0;
    private static final int REQUEST_CODE_NEED_LOGIN = 1;
    private ProgressDialogF mProgressDialog;
    private final NetworkErrorHandler mInnerUtils = new NetworkErrorHandler();
    /**
     * Raw SELECTED_MODE extra with default 0 rather than multiselect;
     * OnContactListItemClickListener opens a conversation only when it equals SELECTED_MODE_SINGLE
     * and otherwise returns the pick as the activity result.
     */
    public int singleConversation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiselect);
        mContext = this;
        // Wires the title layout to onClick, whose title branch hands the tap to
        // onContactGroupClick.
        initTitleEvent();

        // An absent id list leaves mSelectedList null, which the query builders treat as no
        // exclusion; an absent source code gives -1.
        mSelectedList = getIntent().getIntegerArrayListExtra(SELECTED_CONTACT);
        mSourceActivity = getIntent().getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);

        // Only bulk SMS seeds the limit counter with the preset ids, because for bulk those ids
        // are kept beside the new picks and count toward the receiver limit.
        if ((null != mSelectedList)&&((FROM_BULKSMS_ACTIVITY == mSourceActivity))) {
            mSelectedListSize = mSelectedList.size();
        }
        
        if(FROM_DGINFO_ACTIVITY == mSourceActivity)
        {
            // For the group info caller the preset ids are the existing members, so their count is
            // what the multi click listener subtracts from the group size limit.
            memberCount = mSelectedList.size();
        }

        setTitle(R.string.title_choose_friend);

        // Read separately from mSelectedMode: the same extra but with default 0, consulted only by
        // OnContactListItemClickListener.
        singleConversation = getIntent().getIntExtra(SELECTED_MODE, 0);

        // Share intents, either the platform SEND action or an open-API content intent, always use
        // single selection. If nobody is logged in the login screen is started first, and
        // canceling it closes this screen through onActivityResult.
        if ("android.intent.action.SEND".equals(getIntent().getAction()) || OpenApiHelper.isSetContentIntent(getIntent())) {
            // 分享到飞信功能
            if (!PrinofenStore.UserPreferences.isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class).setAction("ACTION_NEED_LOGIN");
                startActivityForResult(intent, REQUEST_CODE_NEED_LOGIN);
            }
            mSelectedMode = SELECTED_MODE_SINGLE;
        } else {
            // 取得选择模式，默认为多选模式
            mSelectedMode = getIntent().getIntExtra(SELECTED_MODE, SELECTED_MODE_MULTISELECT);
        }

        mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contactlist);
        mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index_contactlist);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView_contactlist);
        selected_friends_layout = (LinearLayout) findViewById(R.id.selected_friends_layout);

        // 搜索框
        mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_searchbox, null);
        // The search box is a list header, so it counts in getHeaderViewsCount, which is why the
        // letter index adds that count to the computed row.
        mContactListView.addHeaderView(mHeaderViewSearchbox);
        mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
        mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
        mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);
        mMultiSelectConetntView=findViewById(R.id.multiselect_content_view);
        mGuideView = findViewById(R.id.guide_textview);
        // initContactList runs before the listeners below are set, so any mHandler it creates is
        // replaced by the one assigned further down in onCreate.
        initContactList();

        // 搜索框隐藏系统软键盘
        mContactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list drops focus from the search box and hides the keyboard;
                // returning false lets the list still scroll and handle the tap.
                mEditTextSearch.setSelected(false);
                mEditTextSearch.clearFocus();
                NetworkUtils.hideKeyboard(MultiselectActivity.this, null);
                return false;
            }
        });
        // 设置搜索查询
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        // Each edit of the search text both filters the adapter and restarts the contact query,
        // unless a voice result has locked the box.
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-blank query after trimming swaps the voice button for the clear button;
                // blank text swaps them back. The filter itself gets the untrimmed text.
                if (!mIsAudioRecognizing) {
                    if (0 < s.toString().trim().length()) {
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                    } else {
                        mButtonClearSearch.setVisibility(View.GONE);
                        mAudioSearch.setVisibility(View.VISIBLE);
                    }
                     mAdapter.getFilter().filter(s);
                }

            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Do nothing */
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (!mIsAudioRecognizing) {
                    // The restarted query uses the base selection from appendSelection, alongside
                    // the adapter filter applied in onTextChanged.
                    startQueryContact(appendSelection());
                }
            }
        });

        // Returning false from these listeners leaves editor actions and touches to the text
        // field's default handling.
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mEditTextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // 处理语音识别完成事件 , 延时消除快速字母索引提示
        mHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUDIO_TO_TEXT_FINISH:
                        // The flag is set here rather than in onActivityResult, so the setText
                        // there has already passed through the text watcher before the box is
                        // locked.
                        mIsAudioRecognizing = true;
                        mEditTextSearch.setEnabled(false);
                        mEditTextSearch.setHint(R.string.activity_conversation_audio_to_text_result);
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                        break;
                    case fFastLetterToastIndex:
                        mTextViewToastIndex.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        // 处理快速字母索引视图手势按下、松起、移动时事件
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {
            @Override
            public final void onTouchLetter(MotionEvent event, int selection, String letter) {
                // 当手势事件敏感时，恢复快速字母索引提示
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press cancels a pending hide so the toast does not vanish while
                        // the finger is still on the index.
                        mHandler.removeMessages(fFastLetterToastIndex);
                        mTextViewToastIndex.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // After release the toast stays for fMsgDelayMillisGoneToastIndex, 500 ms,
                        // before the handler hides it.
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
                        break;
                    default:
                        break;
                }
                if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
                    mTextViewToastIndex.setText(letter);
                }
                // 如果Header View的子项数小于等于1，没有必要再快速定位到某一项
                if (1 < mContactListView.getChildCount()) {
                    Cursor c = null, cc = null;
                    // The group filter comes from mSelectGroupId: "-1" or empty queries the plain
                    // contact uri with no group clause, "-2" matches contacts whose group_id is
                    // null or 0, and any other value matches that group id in the group view.
                    Uri uri = ProviderUris.contactGroupViewUri;
                    String selectGroup = null;
                    if ("-1".equals(mSelectGroupId)
                            || TextUtils.isEmpty(mSelectGroupId)) {
                        uri = ProviderUris.contactUri;
                    } else if ("-2".equals(mSelectGroupId)) {
                        selectGroup = "group_id is null or group_id=0";
                    } else {
                        selectGroup = "group_id=" + mSelectGroupId;
                    }

                    try {
                        // Index 0 scrolls to the top, where the search header sits, and puts focus
                        // in the search box.
                        if (selection == 0) {
                            mContactListView.setAdapter(mAdapter);
                            mContactListView.setSelection(0);
                            mEditTextSearch.requestFocus();
                        } else {
                            int sc = -1;
                            // For a letter, the row to jump to is the number of matching contacts
                            // sorted before it. Example: letter "c", not searching, and 12 rows
                            // whose first sort_key character is below "c" with
                            // special_characters=0 give sc = 12; with the single search header the
                            // list scrolls to row 13.
                            if (!letter.equals("#")) {
                                // 统计排在当前字母之前的联系人数，用于定位
                                String leftChk = "";
                                String leftExcluding = "";
                                if (!isSearchNow()) {
                                    // Without search the clauses repeat the active-contact
                                    // condition plus the preset-id exclusion; with search they
                                    // wrap the adapter's current selection instead.
                                    leftChk = "contact_status=1" + getSelectedSelection() + " AND LOWER(SUBSTR(sort_key,1,1)) =";
                                    leftExcluding = "contact_status=1" + getSelectedSelection() + " AND special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
                                } else {
                                    leftChk = "(" + mMutiAdapter.getSelection()
                                            + ") AND LOWER(SUBSTR(sort_key,1,1)) =";
                                    leftExcluding = "special_characters=0 AND ("
                                            + mMutiAdapter.getSelection()
                                            + ") AND LOWER(SUBSTR(sort_key,1,1)) <";

                                }
                                if (!TextUtils.isEmpty(selectGroup)) {
                                    // The letter is lower-cased and double-quoted to compare
                                    // against LOWER(SUBSTR(sort_key,1,1)); the group clause is
                                    // appended in parentheses so the OR inside the "-2" clause
                                    // does not bind to the preceding conditions.
                                    leftChk += "\"" + letter.toLowerCase() + "\" and (" + selectGroup
                                            + ")";
                                    leftExcluding += "\"" + letter.toLowerCase() + "\" and ("
                                            + selectGroup + ")";
                                    // 带群组条件
                                } else {
                                    leftChk += "\"" + letter.toLowerCase() + "\"";
                                    leftExcluding += "\"" + letter.toLowerCase() + "\"";
                                    // 不带群组条件
                                }

                                // Bulk SMS adds the same carrier and status conditions that
                                // appendSelection adds, so the counts cover the same subset of
                                // contacts.
                                if(FROM_BULKSMS_ACTIVITY == mSourceActivity)
                                {
                                    leftChk += " AND (carrier='CMCC' or carrier ='CMHK' )";
                                    leftChk += " AND sms_online_status= '0.0:0:0' ";

                                    leftExcluding += " AND (carrier='CMCC' or carrier ='CMHK' )";
                                    leftExcluding += " AND sms_online_status= '0.0:0:0' ";
                                }
                                
                                // The first query only checks that some contact starts with the
                                // letter; if none does, sc stays -1 and the list does not move.
                                c = getContentResolver().query(uri, null, leftChk, null, null);
                                if (c != null && 0 < c.getCount()) {
                                    cc = getContentResolver().query(uri, null,
                                            leftExcluding,
                                            null, null);
                                    if (cc != null && 0 <= cc.getCount()) {
                                        sc = cc.getCount();
                                    }
                                }
                            } else {
                                // For "#" the jump target is the count of contacts whose first
                                // sort_key character is at most 'z' and that have
                                // special_characters=0, so the list lands just after all of them.
                                String rightIncluding = "";
                                if (isSearchNow()) {
                                    rightIncluding = "contact_status=1 AND ("
                                            + mMutiAdapter.getSelection()
                                            + ") AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
                                } else {
                                    rightIncluding = "contact_status=1" + getSelectedSelection() + " AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
                                }
                                if (!TextUtils.isEmpty(selectGroup)) {
                                    rightIncluding += " and (" + selectGroup + ")";
                                    // 带群组条件
                                }
                                
                                if(FROM_BULKSMS_ACTIVITY == mSourceActivity)
                                {
                                    rightIncluding += " AND (carrier='CMCC' or carrier ='CMHK' )";
                                    rightIncluding += " AND sms_online_status= '0.0:0:0' ";
                                }
                                cc = getContentResolver().query(uri, null, rightIncluding, null,
                                        null);
                                if (cc != null && 0 <= cc.getCount()) {
                                    sc = cc.getCount();
                                }
                            }
                            // -1 means nothing matched and the list keeps its position; otherwise
                            // the adapter is set again before setSelection, as in the index-0
                            // branch.
                            if (-1 != sc) {
                                mContactListView.setAdapter(mAdapter);
                                mContactListView.setSelection(
                                        sc + mContactListView.getHeaderViewsCount());
                            }
                        }
                    } finally {
                        // Both cursors are closed in finally, so an exception in a query or in
                        // setSelection does not leave them open.
                        if (cc != null) {
                            cc.close();
                        }

                        if (c != null) {
                            c.close();
                        }

                    }
                }
            }
        });
        noSelectedFirend = (ImageView) findViewById(R.id.no_selected_firend_icon);
        linearLayout_selected_friends = (LinearLayout) findViewById(R.id.linearLayout_selected_friend);
        btn_multiselect_submit = (Button) findViewById(R.id.btn_multiselect_submit);
        // The submit button starts disabled with the plain OK label; updateUi enables it and shows
        // the count once enough contacts are checked.
        btn_multiselect_submit.setText(android.R.string.ok);
        btn_multiselect_submit.setEnabled(false);
        btn_multiselect_submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiselectSubmit();
            }
        });
    }

    /**
     * Builds the " AND user_id not in (...)" suffix for the preset ids, starting with a space and
     * AND so it can follow another clause. Example: ids [5, 9] give " AND user_id not in (5,9)"; a
     * null or empty list gives "", adding no condition.
     */
    public String getSelectedSelection() {
        // 提供修改sql语句接口
        String selection = "";
        if (mSelectedList != null && mSelectedList.size() != 0) {
            String selectedList = " AND user_id not in (" + String.valueOf(mSelectedList.get(0));
            for (int i = 1; i < mSelectedList.size(); i++) {
                selectedList += "," + String.valueOf(mSelectedList.get(i));
            }
            selectedList += ")";
            selection = selectedList;
        }
        return selection;
    }

    /**
     * True when the search box holds any text, spaces included, since the untrimmed string is
     * checked; the letter index uses it to choose between the adapter's search selection and the
     * base filter.
     */
    public boolean isSearchNow() {
        // 是否在搜索
        String content = mEditTextSearch.getText().toString();
        return (!TextUtils.isEmpty(content) || !content.equals(""));
    }

    @Override
    protected void onResume() {
        // Drops selection and focus from the search box each time the screen resumes, so focus
        // does not carry over from the previous visit.
        if (mEditTextSearch != null) {
            mEditTextSearch.setSelected(false);
            mEditTextSearch.clearFocus();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dispatches taps on the title layout, the voice-search button, the clear button and the
     * choose-all header row.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.linearlayout_middle:
                onContactGroupClick();
                break;
            case R.id.imageview_audio_search:
                // Voice search needs a network; its text comes back in onActivityResult under
                // AUDIO_TO_TEXT_REQUEST_CODE.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(MultiselectActivity.this, AudioToTextDialogActivity.class);
                    startActivityForResult(intent, AUDIO_TO_TEXT_REQUEST_CODE);
                } else {
                    ToastHelper
                            .makeToast(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork,
                                    Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.button_clear_search:
                // Clearing ends a voice-result lock first, so the setText("") that follows reaches
                // the text watcher and restarts the query with empty search text.
                if (mIsAudioRecognizing) {
                    mIsAudioRecognizing = false;
                    mEditTextSearch.setEnabled(true);
                }
                mEditTextSearch.setText("");
                mEditTextSearch.setHint("");
                break;
            case R.id.item_header_view_choose_all:
                // The header row toggles its checkbox itself, then chooseAll applies the new state
                // to every row of mCursor.
                boolean choose = !mCheckBoxChooseAll.isChecked();
                mCheckBoxChooseAll.setChecked(choose);
                chooseAll(choose);
                break;
        }
    }

    /**
     * Creates a discussion group named after two people, then invites the picked friends once
     * creation succeeds. Callers show mProgressDialog before calling; every create outcome except
     * 200 dismisses it here, and on 200 doInvitedFriend dismisses it.
     */
    private void doCreateDg(final ArrayList<Integer> selectFriendsIdList) {
        Cursor cr = null;
        String[] name = new String[2];
        String[] userIdStr = new String[2];
        userIdStr[0] = String.valueOf(selectFriendsIdList.get(0));
        // With two or more picks the name uses the first two friends; with only one, the second
        // name is the current user's own nick_name, or sid when that is empty, from the user
        // table.
        if (selectFriendsIdList.size() >= 2) {
            userIdStr[1] = String.valueOf(selectFriendsIdList.get(1));
        } else {
            // 只选择了一个朋友
            String[] projectionUser = new String[] {
                    "nick_name", "mobile_no",
                    "sid"
            };
            try {
                cr = getContentResolver().query(ProviderUris.userUri, projectionUser,
                        "_id=?",
                        new String[] {
                                String.valueOf(getUserId(-1))
                        },
                        null);
                if (cr.moveToNext()) {
                    name[1] = cr.getString(cr.getColumnIndex("nick_name"));
                    if (TextUtils.isEmpty(name[1])) {
                        name[1] = cr.getString(cr.getColumnIndex("sid"));
                    }
                }
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }

        String[] projection = new String[] {
                "local_name", "nick_name", "mobile_no",
                "sid"
        };
        // Both ids go into one IN query and the names are taken in row order, so name[0] is
        // whichever row comes first, not necessarily the first pick. Each name falls back from
        // local_name to nick_name (and for the second row to mobile_no) and then to sid. With a
        // single pick userIdStr[1] is null, so name[1] keeps the user's own name unless a second
        // row appears.
        String selelt = "user_id in (" + userIdStr[0] + "," + userIdStr[1] + ")";
        try {
            cr = getContentResolver().query(ProviderUris.contactUri, projection,
                    selelt, null,
                    null);
            if (cr.moveToNext()) {
                name[0] = cr.getString(cr.getColumnIndex("local_name"));
                if (TextUtils.isEmpty(name[0])) {
                    name[0] = cr.getString(cr.getColumnIndex("nick_name"));
                }
                if (TextUtils.isEmpty(name[0])) {
                    name[0] = cr.getString(cr.getColumnIndex("sid"));
                }
            }
            if (cr.moveToNext()) {
                name[1] = cr.getString(cr.getColumnIndex("local_name"));
                if (TextUtils.isEmpty(name[1])) {
                    name[1] = cr.getString(cr.getColumnIndex("nick_name"));
                }
                if (TextUtils.isEmpty(name[1])) {
                    name[1] = cr.getString(cr.getColumnIndex("mobile_no"));
                }
                if (TextUtils.isEmpty(name[1])) {
                    name[1] = cr.getString(cr.getColumnIndex("sid"));
                }
            }
            // Closing the cursor here and nulling it keeps the finally block from closing it a
            // second time.
            if (null != cr && !cr.isClosed()) {
                cr.close();
                cr = null;
            }
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        // The two names are joined with the full-width list mark; a theme of 20 or more characters
        // keeps only the first 20. Example: names of 12 and 10 characters give 23 characters, cut
        // to 20.
        String theme = name[0] + "、" + name[1];
        // 讨论组名称最多取前20个字符
        int maxLength = 20;
        if (theme.length() >= maxLength) {
            theme = theme.substring(0, maxLength);
        }

        Intent createDg = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE");
        createDg.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", theme);
        // The callback receives the create outcome; only server code 200 continues to the invite
        // step, passing the new group's conversation target as dgUri.
        sendAction(createDg, new ActionCallback() {

            @Override
            public void onActionResult(Intent result) {
                // 获取返回码
                int statusCode = result.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", -1);
                boolean isServerCode = result.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);

                // isServerCode separates server status codes from local error codes, which
                // NetworkErrorHandler turns into toasts.
                if (isServerCode) {
                    switch (statusCode) {
                        case 200:
                            String dgUri = result.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                            doInvitedFriend(selectFriendsIdList, dgUri, true);
                            break;
                        case 406:
                            // 群主题包含不合法内容
                            mProgressDialog.dismiss();
                            ToastHelper.makeToast(mContext, R.string.dg_toast_theme_sensitive, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 409:
                            // 超过允许创建的群个数
                            mProgressDialog.dismiss();
                            ToastHelper.makeToast(mContext, R.string.dg_toast_more_than_group_limit, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 522:
                            // 超过创建次数上限
                            mProgressDialog.dismiss();
                            ToastHelper.makeToast(mContext,
                                    R.string.activity_multiselect_dg_toast_more_than_createtimes, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        // Unlisted server codes only dismiss the dialog and log the code; the user
                        // sees no toast.
                        default:
                            mProgressDialog.dismiss();
                            if (PrinofenLog.enabled) {
                                PrinofenLog.error(fTag, "GroupLogic.ACTION_DG_CREATE return unhandled error code "
                                        + statusCode);
                            }
                            break;
                    }
                } else {
                    // native异常
                    mProgressDialog.dismiss();
                    mInnerUtils.handleErrorCode(statusCode);
                }
            }
        });
    }

    /**
     * Sends the invite action for the picked ids into dgUri. isAfterCreate is put on the request
     * and read back from the result, where it decides between the create-then-invite path and a
     * plain invite.
     */
    private void doInvitedFriend(final ArrayList<Integer> selectFriendsIdList,
            final String dgUri, final boolean isAfterCreate) {
        Intent invit2Dg = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP");
        invit2Dg.putIntegerArrayListExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS", selectFriendsIdList);
        invit2Dg.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI", dgUri);
        invit2Dg.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", isAfterCreate);

        sendAction(invit2Dg, new ActionCallback() {
            @Override
            public void onActionResult(Intent result) {
                // The dialog is dismissed before any branch, so every invite outcome, errors
                // included, closes it.
                mProgressDialog.dismiss();
                int statusCode = result.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", -1);
                boolean isServerCode = result.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
                boolean isafterCreate = result.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", false);
                // After a fresh create the result carries a separate creation-success flag:
                // success opens the new group's conversation and closes this screen, failure shows
                // a toast. The status switch below is skipped either way.
                if (isafterCreate) {
                    boolean createSuccess = result.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS", false);
                    if (createSuccess) {
                        Intent intent = new Intent(mContext, DiscussGroupConversationActivity.class);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", dgUri);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastHelper.makeToast(mContext, R.string.activity_multiselect_dg_toast_dg_create_failed,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    return;
                }

                // For a plain invite, 200 opens the group conversation and finishes; the other
                // listed codes only show a toast and keep this screen open.
                if (isServerCode) {
                    switch (statusCode) {
                    // 邀请成功
                        case 200:
                            Intent intent = new Intent(mContext, DiscussGroupConversationActivity.class);
                            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", dgUri);
                            startActivity(intent);
                            finish();
                            break;
                        case 522:
                            // 超过邀请次数上限
                            ToastHelper.makeToast(mContext, R.string.dg_toast_more_than_invited_times, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 409:
                            // 超过群成员上限
                            ToastHelper.makeToast(mContext, R.string.dg_toast_more_than_groupmember_limit,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 404:
                            // 群不存在
                            ToastHelper.makeToast(mContext, R.string.dg_toast_dg_not_exist, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 403:
                            // 不是群成员
                            ToastHelper.makeToast(mContext, R.string.dg_toast_not_member, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            if (PrinofenLog.enabled) {
                                PrinofenLog.error(fTag, "GroupLogic.ACTION_DG_INVITEJOINGROUP return unhandled error code "
                                        + statusCode);
                            }
                            break;
                    }
                } else {
                    mInnerUtils.handleErrorCode(statusCode);
                }
            }
        });
    }

    /**
     * Builds the contact list. mCursor feeds the empty-state check and choose-all, while the
     * adapter starts with no cursor and gets its rows from startQueryContact. The selection mode
     * decides which click listener is attached and whether the avatar strip shows.
     */
    private void initContactList() {
        mCursor = getContentResolver().query(ProviderUris.contactUri,
                null, appendSelection(), null, null);

        if (mCursor != null) {
            // On each contact change the empty state is re-evaluated from mCursor's count: no rows
            // hides the list and avatar strip and shows the guide text, any rows do the reverse.
            mCursor.registerContentObserver(new ContentObserver(new Handler()) {
                @Override
                public final void onChange(final boolean selfChange) {
                    super.onChange(selfChange);
                    if (mCursor.getCount() <= 0) {
                    	mMultiSelectConetntView.setVisibility(View.GONE);
                    	mGuideView.setVisibility(View.VISIBLE);
                    	selected_friends_layout.setVisibility(View.GONE);
                    }else{
                    	mMultiSelectConetntView.setVisibility(View.VISIBLE);
                    	mGuideView.setVisibility(View.GONE);
                    	selected_friends_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Creates the list adapter
        mMutiAdapter = new MultiselectContactAdapter(this, null,
                mContactListView, mSelectedMode, mSelectedList);

        // mAdapter is the adapter used by the search filter and the letter index, so pointing it
        // at the multiselect adapter makes both act on this list.
        mAdapter = mMutiAdapter;
        startQueryContact(appendSelection());

        // Sets list adapter
        mContactListView.setAdapter(mAdapter);
        /**
         * 判断引导界面是否显示
         */
        if (mCursor != null && mCursor.getCount() <= 0) {
        	mMultiSelectConetntView.setVisibility(View.GONE);
	        mGuideView.setVisibility(View.VISIBLE);
	        selected_friends_layout.setVisibility(View.GONE);
        }else{
        	// Also reached when mCursor is null. The pinned section header, the scroll callback
        	// and the item click listener are set only in this branch, so a list that starts empty
        	// gets none of them.
        	mGuideView.setVisibility(View.GONE);
        	selected_friends_layout.setVisibility(View.VISIBLE);
        	mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section,
                    mContactListView, false));
            mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);

            mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    if (mContactListView != null) {
                        // Each scroll passes the first visible row so the pinned header can follow
                        // the section under it.
                        mContactListView.onPinnedHeaderScroll(firstVisibleItem);
                    }
                }
            });
            // 根据选择模式设置列表项点击事件
            if (mSelectedMode == SELECTED_MODE_SINGLE) {
                // Single mode hides the avatar strip and acts on the first tap; multiselect shows
                // the strip and tracks picks through the adapter's checked map.
                selected_friends_layout.setVisibility(View.GONE);
                mContactListView.setOnItemClickListener(new OnContactListItemClickListener());
            } else if (mSelectedMode == SELECTED_MODE_MULTISELECT) {
                selected_friends_layout.setVisibility(View.VISIBLE);
                mContactListView.setOnItemClickListener(new OnContactListItemMultiClickListener());
                int sourceActivity = getIntent().getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);
                String dgUri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                // From the group info screen with a target uri, registerFinishActivityReceiver is
                // called with that uri.
                if (FROM_DGINFO_ACTIVITY == sourceActivity && !TextUtils.isEmpty(dgUri)) {
                    registerFinishActivityReceiver(dgUri);
                }
            }
            // 延时消除快速字母索引提示
            mHandler = new Handler() {
                // This handler only hides the letter toast; onCreate later assigns its own handler
                // to mHandler, which takes its place.
                @Override
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        case fFastLetterToastIndex:
                            mTextViewToastIndex.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the first-load cursor and the adapter's own cursor are closed when the screen is
        // destroyed.
        if (null != mCursor) {
            mCursor.close();
        }
        if (null != mMutiAdapter) {
            mMutiAdapter.closeCursor();
        }
    }

    private void initTitleEvent() {
        mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);
        mTitleLayout.setOnClickListener(this);
        mTitleLayout.setClickable(true);
        // mContactTitle starts as the all-contacts label.
        mContactTitle = getString(R.string.textview_all_contact);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // A non-empty voice result filters the adapter, fills the search box and then posts
            // AUDIO_TO_TEXT_FINISH, which locks the box after the watcher has already run on the
            // new text.
            case AUDIO_TO_TEXT_REQUEST_CODE:
                if (RESULT_OK == resultCode && null != data) {
                    String text = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(text)) {
                        mMutiAdapter.getFilter().filter(text);
                        mEditTextSearch.setText(text);
                        mHandler.sendMessage(mHandler.obtainMessage(AUDIO_TO_TEXT_FINISH));
                    }
                }
                break;
        	    case REQUEST_CODE_NEED_LOGIN:
        	        // Canceling the login started for a share ends this screen with
        	        // RESULT_CANCELED through onBackPressed.
        	        if (resultCode == Activity.RESULT_CANCELED) {
        	            onBackPressed();
        	        }
       	        break;
            default:
            break;
        }
    }

    /**
     * Back always reports RESULT_CANCELED, so the caller gets no ids even if some rows were
     * checked.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Base selection for contact queries: active contacts (contact_status=1) minus the preset ids,
     * plus the carrier and status conditions for bulk SMS. Example: ids [3, 7] from a non-bulk
     * caller give "contact_status=1 AND user_id not in (3,7)"; no ids give just
     * "contact_status=1".
     */
    @Override
    public String appendSelection() {
        // 提供修改sql语句接口，判断是否有记录需要屏蔽id
        String selectedList = "contact_status=1";
        if (mSelectedList != null && mSelectedList.size() != 0) {
            selectedList = "contact_status=1 AND user_id not in (" + String.valueOf(mSelectedList.get(0));
            for (int i = 1; i < mSelectedList.size(); i++) {
                selectedList += "," + String.valueOf(mSelectedList.get(i));
            }
            selectedList += ")";
        }
    	// Bulk SMS shows only contacts that pass this carrier and status filter.
    	if(FROM_BULKSMS_ACTIVITY == mSourceActivity)
    	{
    	    selectedList += " AND (carrier='CMCC' or carrier ='CMHK' )";
    	    selectedList += " AND sms_online_status= '0.0:0:0' ";
    	}

        return selectedList;
    }

    /**
     * Selects or clears every row of mCursor, the list as first loaded, whatever the current
     * search text is. Checking rebuilds the checked map and adds one avatar per row; clearing
     * removes those avatars and empties both the map and the pick records. The adapter is then
     * refreshed and the submit button updated.
     */
    private void chooseAll(final boolean isChecked) {
        if (isChecked) {
            mMutiAdapter.getCheckedMap().clear();
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    int userId = mCursor.getInt(mCursor.getColumnIndex("user_id"));
                    mMutiAdapter.getCheckedMap().put(userId, true);
                    // changeAllselectedFriend drops an existing avatar with the same id before
                    // adding one, so choosing all twice does not duplicate avatars.
                    changeAllselectedFriend(userId, true);
                } while (mCursor.moveToNext());
            }
        } else {
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    int userId = mCursor.getInt(mCursor.getColumnIndex("user_id"));
                    // chooseAll button unselect remove every item from
                    // linearLayout_selected friends
                    View removed = linearLayout_selected_friends.findViewById(userId);
                    // Avatars are found by view id, which changeSelectedFriend and
                    // changeAllselectedFriend set to the user id.
                    if (removed != null) {
                        linearLayout_selected_friends.removeView(removed);
                    }

                } while (mCursor.moveToNext());
            }
            mMutiAdapter.getCheckedMap().clear();
            recordSelectedItemList.clear();
        }
        mMutiAdapter.notifyDataSetChanged();
        mCheckedCounter = updateUi();
    }

    /**
     * Enables the submit button from the adapter's checked count and returns that count. From the
     * group list at least two picks are needed: 1 keeps the button disabled with OK, 3 enables it
     * with the count filled into sure_number. Other callers need at least one, and zero also shows
     * the no-selection icon.
     */
    private int updateUi() {
        int counter = mMutiAdapter.getCountNumber();
        if (counter > 0) {
            noSelectedFirend.setVisibility(View.GONE);
        }
        if (mSourceActivity == FROM_DGLIST_ACTIVITY && counter <= 1) {
            // 如果在群列表页中创建群组，需要至少选择两个人,所以选人数为0,1个的时候,按钮不可点击
            btn_multiselect_submit.setEnabled(false);
            btn_multiselect_submit.setText(android.R.string.ok);
        } else if (mSourceActivity == FROM_DGLIST_ACTIVITY && counter > 1) {
            // 在群列表页中创建群组
            btn_multiselect_submit.setEnabled(true);
            btn_multiselect_submit.setText(String.format(getResources().getString(
                    R.string.sure_number), counter));
        } else {
            if (counter > 0) {
                noSelectedFirend.setVisibility(View.GONE);
                btn_multiselect_submit.setEnabled(true);
                btn_multiselect_submit.setText(String.format(getResources().getString(
                        R.string.sure_number), counter));
            } else {
                noSelectedFirend.setVisibility(View.VISIBLE);
                btn_multiselect_submit.setEnabled(false);
                btn_multiselect_submit.setText(android.R.string.ok);
            }
        }
        return counter;
    }

    /**
     * Adds an avatar for uid after dropping any existing one with that id, keeping one view per
     * user in the strip. The image is the cached portrait file named after the uid, or the default
     * contact drawable when that file is missing.
     */
    private synchronized void changeAllselectedFriend(int uid, boolean isAdd) {
        View child = linearLayout_selected_friends.findViewById(uid);
        if (child != null) {
            linearLayout_selected_friends.removeView(child);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.selected_frined_icon),
                (int) getResources().getDimension(R.dimen.selected_frined_icon), 1);
        // The margins are raw pixel values, not scaled by density; width and height come from the
        // selected_frined_icon dimension with weight 1.
        layoutParams.setMargins(5, 5, 5, 5);
        ImageView img_selected = new ImageView(this);
        img_selected.setId(uid);
        String path = PrinofenStore.getPublicDir(PrinofenStore.portraitDir) + "/" + uid
                + PrinofenStore.pngSuffix;
        File file = new File(path);
        if (file.exists()) {
            img_selected.setBackgroundDrawable(Drawable.createFromPath(path));
        } else {
            // 先设置头像为默认头像
            img_selected.setBackgroundResource(R.drawable.contact_default);
        }
        img_selected.setLayoutParams(layoutParams);

        linearLayout_selected_friends.addView(img_selected);
    }

    /**
     * Toggles one avatar in the strip: an uncheck, or a check for a uid that already has a view,
     * removes it; otherwise a new avatar with id uid is added so later clicks and choose-all can
     * find it.
     */
    private synchronized void changeSelectedFriend(int uid, boolean isAdd) {
        View child = linearLayout_selected_friends.findViewById(uid);
        if (!isAdd || child != null) {
            linearLayout_selected_friends.removeView(child);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.selected_frined_icon),
                    (int) getResources().getDimension(R.dimen.selected_frined_icon), 1);
            layoutParams.setMargins(5, 5, 5, 5);
            ImageView img_selected = new ImageView(this);
            img_selected.setId(uid);
            String path = PrinofenStore.getPublicDir(PrinofenStore.portraitDir) + "/" + uid
                    + PrinofenStore.pngSuffix;
            File file = new File(path);
            if (file.exists()) {
                img_selected.setBackgroundDrawable(Drawable.createFromPath(path));
            } else {
                // 先设置头像为默认头像
                img_selected.setBackgroundResource(R.drawable.contact_default);
            }
            img_selected.setLayoutParams(layoutParams);
            linearLayout_selected_friends.addView(img_selected);
        }

    }

    /**
     * Collects the ids whose checked-map value is true, records statistics by size, merges them
     * with the preset ids where the caller keeps those, and then acts per caller. An empty result
     * just finishes.
     */
    private void multiselectSubmit() {
        Intent intent = new Intent();
        Iterator iterator = mMutiAdapter.getCheckedMap().entrySet().iterator();
        ArrayList<Integer> list = new ArrayList();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>)iterator.next();
            Integer key = entry.getKey();
            boolean value = entry.getValue().booleanValue();
            if (value) {
                list.add(key);
            }
        }
        
        // From the group list a base statistics code is recorded plus one code for the size band
        // 2–5, 6–10, 11–15, 16–20 or over 20.
        switch (mSourceActivity) {
            case FROM_DGLIST_ACTIVITY:
                // 在 群聊列表界面
                ActionStatistics.record(413010003);
                if (list.size() <= 5 && list.size() > 1) {
                    ActionStatistics.record(413010004);
                } else if (list.size() <= 10 && list.size() > 5) {
                    ActionStatistics.record(413010005);
                } else if (list.size() <= 15 && list.size() > 10) {
                    ActionStatistics.record(413010006);
                } else if (list.size() > 15 && list.size() <= 20) {
                    ActionStatistics.record(413010007);
                } else if (list.size() > 20) {
                    ActionStatistics.record(413010008);
                }
                break;
            // From the conversation list one code is recorded for the band 1, 2–5, 6–10, 11–15 or
            // 20 and more.
            case FROM_CONVERSATION_LIST_ACTIVITY:
                // 在 消息列表界面
                if (list.size() == 1) {
                    ActionStatistics.record(405040004);
                } else if (list.size() <= 5 && list.size() > 1) {
                    ActionStatistics.record(405040005);
                } else if (list.size() <= 10 && list.size() > 5) {
                    ActionStatistics.record(405040006);
                } else if (list.size() <= 15 && list.size() > 10) {
                    ActionStatistics.record(405040007);
                } else if (list.size() >= 20) {
                    ActionStatistics.record(405040008);
                }
                break;
        }

        // 两人会话邀请和短信群发时，在已有的选择上追加
        if (mSelectedList != null && mSelectedList.size() > 0 && ((FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity) || FROM_BULKSMS_ACTIVITY == mSourceActivity)) {
            // Two-person and bulk callers keep their preset ids and add the new picks, e.g. bulk
            // presets [4, 8] plus a pick of 10 give [4, 8, 10]; any other caller, or an empty
            // preset list, gets only the new picks.
            mSelectedList.addAll(list);
        } else {
            mSelectedList = list;
        }

        /**
         * 如果点击确定的时候，已选列表为空，则不做任何处理并返回上一层
         */
        if (mSelectedList != null && mSelectedList.size() == 0) {
            // No result is set before finishing, so the caller receives the platform default
            // RESULT_CANCELED.
            finish();
            return;
        }
        
        switch (mSourceActivity) {
            case FROM_DGLIST_ACTIVITY:
                /**
                 * 如果在群列表页中创建群组，如果只选择了一人,直接进入两个人的会话界面.
                 */
                if (mMutiAdapter.getCountNumber() == 1 && recordSelectedItemList.size() > 0) {
                    // A single pick from the group list opens a two-person conversation instead of
                    // creating a group; the first record supplies both values, e.g. "42#abc"
                    // splits into target "42" and sid "abc".
                    Intent singleConversationSelectIntent = new Intent(
                            MultiselectActivity.this, ConversationActivity.class);
                    String SingleIntentItem = recordSelectedItemList.get(0);
                    String target;
                    String sid;
                    if (SingleIntentItem.contains("#")) {
                        // Splitting with limit -1 keeps an empty trailing part, so "42#" yields
                        // sid "" and takes the toast path instead of failing on the array index.
                        String singleIntentTemplateRecordArray[] = SingleIntentItem.split("#", -1);
                        target = singleIntentTemplateRecordArray[0];
                        sid = singleIntentTemplateRecordArray[1];
                    } else {
                        sid = "";
                        target = "";
                    }
                    if (!TextUtils.isEmpty(target)) {
                        singleConversationSelectIntent
                                .putExtra(
                                        "cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
                                        sid);
                    }

                    // An empty sid shows a toast and keeps the screen open; the conversation
                    // starts only with a sid present.
                    if (TextUtils.isEmpty(sid)) {
                        Toast.makeText(MultiselectActivity.this,
                                getResources().getString(R.string.multi_select_uid_is_null),
                                Toast.LENGTH_LONG).show();
                    } else {
                        singleConversationSelectIntent.putExtra(
                                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        startActivity(singleConversationSelectIntent);
                        finish();
                    }
                    break;
                } else {
                    // The progress dialog is created once and reused; it has to be showing before
                    // doCreateDg, whose callbacks dismiss it.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialogF(mContext);
                        mProgressDialog
                                .setMessage(R.string.activity_multiselect_dg_creating);
                    }
                    mProgressDialog.show();
                    doCreateDg(mSelectedList);
                }
                break;

            case FROM_DGINFO_ACTIVITY:
                /**
                 * 在 群资料界面
                 */
                intent.putIntegerArrayListExtra(SELECTED_CONTACT, mSelectedList);
                // The group info caller receives only the new picks, since it is not one of the
                // callers whose preset ids are kept.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case FROM_CONVERSATION_LIST_ACTIVITY:
                /**
                 * 如果点击了多选的选项，进行新建会话动作，需要手动选人，其中如果只选择了一人，
                 * 直接进入两个人的会话界面，否则创建讨论组
                 */
                if (mMutiAdapter.getCountNumber() == 1 && FROM_CONVERSATION_LIST_ACTIVITY == mSourceActivity && recordSelectedItemList.size() > 0) {
                    // Same single-pick shortcut as for the group list; two or more picks fall
                    // through to group creation below.
                    Intent singleConversationSelectIntent = new Intent(
                            MultiselectActivity.this, ConversationActivity.class);
                    String SingleIntentItem = recordSelectedItemList.get(0);
                    String target;
                    String sid;
                    if (SingleIntentItem.contains("#")) {
                        String singleIntentTemplateRecordArray[] = SingleIntentItem.split("#", -1);
                        target = singleIntentTemplateRecordArray[0];
                        sid = singleIntentTemplateRecordArray[1];
                    } else {
                        sid = "";
                        target = "";
                    }
                    if (!TextUtils.isEmpty(target)) {
                        singleConversationSelectIntent
                                .putExtra(
                                        "cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
                                        sid);
                    }

                    if (TextUtils.isEmpty(sid)) {
                        Toast.makeText(MultiselectActivity.this,
                                getResources().getString(R.string.multi_select_uid_is_null),
                                Toast.LENGTH_LONG).show();
                    } else {
                        singleConversationSelectIntent.putExtra(
                                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        startActivity(singleConversationSelectIntent);
                        finish();
                    }
                    break;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialogF(mContext);
                    mProgressDialog
                            .setMessage(R.string.activity_multiselect_dg_creating);
                }
                mProgressDialog.show();
                doCreateDg(mSelectedList);
                break;

            // When preset ids were passed from a two-person conversation they were merged in
            // above, so the group is created from them plus the new picks.
            case FROM_TWO_PERSON_CONVERSATION_ACTIVITY:
                /**
                 * 从单独会话页面邀请用户进群
                 */
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialogF(mContext);
                    mProgressDialog
                            .setMessage(R.string.activity_multiselect_dg_creating);
                }
                mProgressDialog.show();
                doCreateDg(mSelectedList);
                break;
            // Bulk statistics band the full returned list, presets included: 1, 2–5, 6–10, 11–15,
            // or over 20.
            case FROM_BULKSMS_ACTIVITY:
                /**
                 * 短信群发
                 */
                
                //短信群发已发统计
            	if(mSelectedList.size() == 1)
            	{
            		ActionStatistics.record(414010011);
            	}else if((mSelectedList.size() >= 2) &&(mSelectedList.size() <= 5))
            	{
            		ActionStatistics.record(414010012);
            	}
            	else if((mSelectedList.size() >= 6) &&(mSelectedList.size() <= 10))
            	{
            		ActionStatistics.record(414010013);
            	}
            	else if((mSelectedList.size() >= 11) &&(mSelectedList.size() <= 15))
            	{
            		ActionStatistics.record(414010014);
            	}
            	else if((mSelectedList.size() > 20))
            	{
            		ActionStatistics.record(414010015);
            	}

                    // Bulk SMS returns the merged id list to the caller with RESULT_OK.
                    intent.putIntegerArrayListExtra(SELECTED_CONTACT, mSelectedList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                break;
            default:
                break;
        }
    }
    /**
     * For the group list caller the title back button also records two statistics codes after the
     * base handling.
     */
    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        if (mSourceActivity == FROM_DGLIST_ACTIVITY) {
            ActionStatistics.record(413010001);
            ActionStatistics.record(413010002);
        }
    }
    /**
     * Maps local error codes from action results to toasts: -100 and -102 have their own messages,
     * and every other code gets the general request-failed toast.
     */
    private final class NetworkErrorHandler {

        public final void handleErrorCode(int errorCode) {
            switch (errorCode) {
                /*****************
                 * native errors
                 *****************/
                case -100:
                    ToastHelper.makeToast(mContext, R.string.nativecode_error_toast_network_timeout,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -102:
                    ToastHelper.makeToast(mContext, R.string.nativecode_error_toast_request_send_failed,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    ToastHelper.makeToast(mContext, R.string.nativecode_error_toast_request_failed,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }

    /**
     * Single-selection tap handler. Tags on the row view carry the contact's user id and sid; the
     * caller's intent then decides between sharing an image, sharing text, an open-API share,
     * opening a conversation and returning the pick.
     */
    class OnContactListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                final long id) {            
            final int target = (Integer)view.getTag(R.id.contact_userid_tag);
            final String sid = (String)view.getTag(R.id.contact_sid_tag);
            final String action = getIntent().getAction();
            if ("android.intent.action.SEND".equals(action)
                    && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                // An image stream is copied on a background thread before the confirmation dialog;
                // shared text is confirmed directly since nothing has to be prepared.
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    // 分享图片到朋友
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // The source image is saved as "<millis>_big.<ext>" in the message
                            // image folder and compressed into "<millis>.<ext>" beside it; the big
                            // file's path is returned only if both steps succeed, otherwise null.
                            // Example: a ".JPG" source at time t gives "t_big.jpg" and "t.jpg".
                            String filePath = BitmapUtil
                                    .getImagePath(mContext, getIntent());
                            String fileExt = FileUtil.getExtension(filePath);
                            if (!TextUtils.isEmpty(fileExt)) {
                                fileExt = fileExt.toLowerCase();
                            }
                            String fileName = String.valueOf(System
                                    .currentTimeMillis());
                            File bigImage = new File(PrinofenStore
                                    .getPublicDir(PrinofenStore.messageImageDir),
                                    fileName + "_big." + fileExt);
                            File previewImage = new File(PrinofenStore
                                    .getPublicDir(PrinofenStore.messageImageDir),
                                    fileName + "." + fileExt);
                            if (!TextUtils.isEmpty(filePath)) {
                                File sourceFile = new File(filePath);
                                if (sourceFile.exists()) {
                                    if (BitmapUtil.saveImage(sourceFile, bigImage)) {
                                        if (BitmapUtil
                                                .compressImage(bigImage, previewImage)) {
                                            return bigImage.getAbsolutePath();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            final String path = (String) result;
                            // A null path means the copy or compression failed, and no dialog
                            // appears.
                            if (path != null) {
                                new AlertDialogF.Builder(MultiselectActivity.this)
                                        .setTitle(R.string.dialog_send_image_title)
                                        .setMessage(
                                                getString(R.string.dialog_send_image_tip))
                                        .setPositiveButton(android.R.string.ok,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // Confirming sends the image to the tapped contact
                                                        // through the offline-send action, using target and
                                                        // sid captured from the row, then closes the screen.
                                                        Intent sendImageMsg = new Intent(
                                                                "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
                                                        sendImageMsg
                                                                .putExtra(
                                                                        "cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
                                                                        sid);
                                                        sendImageMsg
                                                                .putExtra(
                                                                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                                                        String.valueOf(target));
                                                        sendImageMsg
                                                                .putExtra(
                                                                        "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                                                                        "text/html-fragment");
                                                        sendImageMsg
                                                                .putExtra(
                                                                        "cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
                                                                        1);
                                                        sendImageMsg
                                                                .putExtra(
                                                                        "cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",
                                                                        path);
                                                        sendAction(sendImageMsg);
                                                        finish();
                                                    }
                                                }).setNegativeButton(
                                                android.R.string.cancel,
                                                null).show();
                            }
                        }
                    }.execute();

                } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
                    // 分享文字到朋友
                    final String text = extras.getString(Intent.EXTRA_TEXT);
                    new AlertDialogF.Builder(MultiselectActivity.this)
                            .setTitle(R.string.dialog_send_image_title)
                            .setMessage(
                                    getString(R.string.dialog_send_content_tip))
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Text shares put the same text in both the plain and
                                            // the formatted content extras, with a text/plain
                                            // type.
                                            Intent sendImageMsg = new Intent(
                                                    "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
                                            sendImageMsg
                                                    .putExtra(
                                                            "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
                                                            text);
                                            sendImageMsg
                                            .putExtra(
                                                    "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
                                                    text);
                                            sendImageMsg
                                                    .putExtra(
                                                            "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                                            String.valueOf(target));
                                            sendImageMsg
                                                    .putExtra(
                                                            "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                                                            "text/plain");
                                            sendAction(sendImageMsg);
                                            finish();
                                        }
                                    }).setNegativeButton(android.R.string.cancel, null).show();
                }
            } else if (OpenApiHelper.isSetContentIntent(getIntent())) {
                // Open-API content intents hand the tapped user id to OpenApiHelper, which shows
                // its own share dialog.
                OpenApiHelper.showShareDialog(MultiselectActivity.this, getIntent(), target, true);
            } else {
                
            	// Only when SELECTED_MODE was passed as SELECTED_MODE_SINGLE does a tap open a
            	// conversation, leaving this screen open; any other value returns target and sid
            	// as the result and finishes.
            	if(singleConversation == SELECTED_MODE_SINGLE){
            		Intent singleConversationSelectIntent = new Intent(MultiselectActivity.this,
                            ConversationActivity.class);
                    if (!TextUtils.isEmpty(sid)) {
                        singleConversationSelectIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
                    }
                    
                    if(TextUtils.isEmpty(target + "")){
                        Toast.makeText(MultiselectActivity.this, 
                                getResources().getString(R.string.multi_select_uid_is_null),
                                Toast.LENGTH_LONG).show();
                    } else {
                        singleConversationSelectIntent.putExtra(
                                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(target));
                        startActivity(singleConversationSelectIntent);
                    }
            	}else{
            		Intent intent = new Intent();
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(target));
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
                    MultiselectActivity.this.setResult(Activity.RESULT_OK, intent);
                    MultiselectActivity.this.finish();
            	}
            }
        }
    }

    /**
     * Multi-selection tap handler. It reads the row's checked state from the list, updates the
     * counters and pick records, enforces the caller's size limit, and on success stores the state
     * in the adapter's checked map and refreshes the avatar strip and submit button.
     */
    class OnContactListItemMultiClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                final long id) {

            // The list's own checked state for the row is taken as the new state of this pick.
            boolean current_selected_item_status = mContactListView.isItemChecked(position);
            CheckBox checkbox = ((CheckBox)view.findViewById(R.id.checkBox));
            int target = (Integer)view.getTag(R.id.contact_userid_tag);
            String contactSid = (String)view.getTag(R.id.contact_sid_tag);
            // The "userId#sid" format matches what multiselectSubmit splits on "#".
            String selectedItemTemplate = target + "#" + contactSid;

            if (current_selected_item_status) {
                // 已经选定项目计数增加
                mCheckedCounter++;
                mSelectedListSize++;
                recordSelectedItemList.add(selectedItemTemplate);
            } else {
                // 已经选定项目计数减少
                mCheckedCounter--;
                mSelectedListSize--;
                recordSelectedItemList.remove(selectedItemTemplate);
            }

            int selectedAllUserCounter = 0;
            int screenSourceType = getIntent().getIntExtra(
                    EXTRA_SOURCE_ACTIVITY, -1);
            
            // Group size limit from server configuration; the stored value must be numeric, since
            // Integer.parseInt throws on anything else.
            int MAX_DISCUSS_GROUP_COUNT = Integer.parseInt(ServerConfig.getValue(MultiselectActivity.this, AccountSession.getLoginName(), 
            		"max-discussgroup-user-count", null));
            
            // Only the known callers have a limit; any other source code stores the pick without a
            // check.
            if ((FROM_DGLIST_ACTIVITY == screenSourceType )
            		|| (FROM_DGINFO_ACTIVITY == screenSourceType)
            		|| (FROM_TWO_PERSON_CONVERSATION_ACTIVITY == screenSourceType)
            		|| (FROM_CONVERSATION_LIST_ACTIVITY == screenSourceType) 
            		|| (FROM_BULKSMS_ACTIVITY == screenSourceType) ) {
            	// 读取配置，计算本次还能选择的人数

                switch (screenSourceType) {
                	/**
                	 * FROM_DGLIST_ACTIVITY和
                	 * FROM_CONVERSATION_LIST_ACTIVITY
                	 * 要算上自己，所以要提前-1
                	 * 
                	 * FROM_TWO_PERSON_CONVERSATION_ACTIVITY
                	 * 这个两人聊天变成多人聊天，因为已经存在了2个人，
                	 * 所以要提前-2
                	 * 
                	 */
                    case FROM_CONVERSATION_LIST_ACTIVITY:
                    case FROM_DGLIST_ACTIVITY:
                        // Group list and conversation list leave one seat for the current user.
                        // Example: a limit of 20 allows 19 picks.
                        selectedAllUserCounter = MAX_DISCUSS_GROUP_COUNT - 1;
                        break;
                    case FROM_DGINFO_ACTIVITY:
                    	String uri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                        Cursor dgNullCheckCursor = null;
                        try{
                        	// The member count is looked up only while it is 0; a value found here
                        	// is reused on later clicks.
                        	if(memberCount == 0)
                        	{
	                            dgNullCheckCursor = getContentResolver().query(
	                                    ProviderUris.discussionGroupUri, 
	                                    new String[]{"invite_group_current_member_count"}, 
	                                    "group_uri=?", 
	                                    new String[] { uri }, 
	                                    null
	                                    );
	                            if(dgNullCheckCursor != null && dgNullCheckCursor.moveToNext()){
	                                memberCount = dgNullCheckCursor.getInt(dgNullCheckCursor
	                                        .getColumnIndex("invite_group_current_member_count"));
	                            }
                        	}
                        }finally{
                            if(dgNullCheckCursor != null){
                                dgNullCheckCursor.close();
                            }
                        }

                        // Example: a limit of 20 with 12 current members allows 8 more picks.
                        selectedAllUserCounter = MAX_DISCUSS_GROUP_COUNT - memberCount;
                        break;
                    // Example: a limit of 20 allows 18 picks, since the two people of the
                    // conversation already count.
                    case FROM_TWO_PERSON_CONVERSATION_ACTIVITY:
                        //从两人会话界面进来的，在创建的时候，会有两个人。所以最多还能选择上限-2个。
                        selectedAllUserCounter = MAX_DISCUSS_GROUP_COUNT - 2;
                        break;
                    case FROM_BULKSMS_ACTIVITY:
                        // Bulk SMS uses its own receiver limit, checked against mSelectedListSize,
                        // which already includes the preset receivers.
                        selectedAllUserCounter = Integer.parseInt(ServerConfig.getValue(MultiselectActivity.this, AccountSession.getLoginName(), 
                        		"batch-sms-max-receivers", null));
                        break;
                    default:
                        break;
                }

                // Over the limit the pick is undone: the counter is clamped to the limit, the
                // record just appended (the last entry) is dropped, the row is unchecked and a
                // toast shown. Example: limit 19 and a 20th pick give 19 - 20 < 0. The early
                // return leaves the avatar strip and button unchanged.
                if (selectedAllUserCounter - mSelectedListSize < 0) {
                    // 超过可选人数上限，取消本次选择
                    mSelectedListSize = selectedAllUserCounter;
                    if (current_selected_item_status) {
                        mCheckedCounter--;
                        recordSelectedItemList.remove(recordSelectedItemList.size() - 1);
                    }
                    mContactListView.setItemChecked(position, false);
                    if(FROM_BULKSMS_ACTIVITY == screenSourceType)
                    {
                        ToastHelper.makeToast(mContext, getString(R.string.activity_multiselect_dg_toast_can_add_xxperson), Toast.LENGTH_SHORT).show();
                    }else
                    {
                        ToastHelper.makeToast(mContext, getString(R.string.dg_toast_more_than_groupmember_limit), Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // Within the limit the adapter's checked map and the row's checkbox take the
                    // new state.
                    mMutiAdapter.putValue(target, current_selected_item_status);
                    checkbox.setChecked(current_selected_item_status);
                }
            } else {
                mMutiAdapter.putValue(target, current_selected_item_status);
                checkbox.setChecked(current_selected_item_status);
            }
            // The avatar strip follows the click: an avatar is added on check and removed on
            // uncheck.
            changeSelectedFriend(target, current_selected_item_status);
            int counter = updateUi();// 更新已点项目

            if (mCheckBoxChooseAll != null) {
                // The choose-all box is checked only when the selected count equals the number of
                // rows in mCursor.
                mCheckBoxChooseAll.setChecked(counter == mCursor.getCount());
            }
        }
    }
}
