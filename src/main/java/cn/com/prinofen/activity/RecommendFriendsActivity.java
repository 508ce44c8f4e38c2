/*
 * Shows a list of recommended friends backed by a local content provider. Reading the stored
 * update version comes first, because the request built in initView needs it. When a credential
 * exists, initView sends a message-driven Handler and a LoadRecommendFriendsTask after it: the
 * task downloads recommendations, writes them into the recommend-friends provider, counts the
 * cached rows into totalCount, and then posts messages that make the UI thread load the first 20
 * contactType 3 rows into a RecommendFriendsAdapter. Scrolling to the footer reloads a larger
 * window 20 rows at a time, and item clicks either send an add-buddy action or open
 * ContactInfoActivity. The task and the UI thread share errorMessage, totalCount, updatever_new
 * and the Handler, and onDestroy cancels the task and clears pending messages.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.RecommendFriendsAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.GuideOverlay;
import cn.com.fetionyh.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen state is created in onCreate and initView, and onDestroy tears it down; most fields are
 * shared between UI callbacks and the background task.
 */
public class RecommendFriendsActivity extends BaseActivity {
    /**
     * Log tag passed to PrinofenLog in fetchRecommendFriends.
     */
    private final String fTag = "RecommendFriendsActivity";
    /**
     * Footer row inflated once in initView. It joins the list only on the network path, stays
     * hidden until a page load starts, and is removed for good when paging ends.
     */
    private View footView;
    /**
     * Keeps a second page load from starting while the 800 ms delayed reload is pending; only the
     * scroll listener and its posted runnable set and clear it.
     */
    private boolean isloading = false;
    /**
     * Count of cached contactType 3 rows, written by the background task in its finally block and
     * read by the scroll listener as the paging limit; while it is 0, paging stops at the first
     * attempt.
     */
    private int totalCount;
    TextView mTextView;
    ProgressBar mProgressBar;
    RelativeLayout mRelativeLoading;
    /**
     * Replaced wholesale by initRecommendList and given larger cursors during paging; onDestroy
     * calls closeCursor on it.
     */
    private RecommendFriendsAdapter mContactAdapter;
    private ListView mRecommendListView;
    /**
     * Created only when a credential exists; stays null otherwise, which is why onDestroy checks
     * it before clearing messages and delayed runnables.
     */
    private Handler mHandler;
    private String url;
    private int totaluser_new = -1;
    /**
     * URL-encoded credential sent as the c query parameter.
     */
    private String encode_c;
    private ImageView mTv;
    /**
     * Update version read from the "updatever" preference (default "0") and sent as the updatever
     * parameter; after a non-empty parse the task replaces it and writes it back.
     */
    private String updatever_new;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Handed to the adapter so clicks on child views are forwarded to the list's item click
     * listener with the row position.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Row limit for the paging query; it starts at 20 and grows by perCount on each page load, so
     * every reload starts again at offset 0 and takes one page more.
     */
    private int count = 20;
    private final int perCount = 20;
    private String myName = null;
    /**
     * Shown on handler message 3; every handler message dismisses it before being dispatched.
     */
    private ProgressDialogF mProgressDialog;
    private GuideOverlay mNoviceGuideView;
    /**
     * Kept so onDestroy can cancel the running download.
     */
    private LoadRecommendFriendsTask mGetRecommendFriendsInfo;
    private final String phone = null;
    private final String mSid = null;
    private final String nick_name = null;
    /**
     * Written by fetchRecommendFriends on the background thread and read in onPostExecute to
     * choose between message 0 (error text) and message 1 (cursor); onPreExecute resets it.
     */
    private String errorMessage = null;

    /**
     * Preferences are read before initView because initView builds the request URL from
     * updatever_new and the task later saves through msharedPreferences. Afterwards the current
     * user's nick_name is looked up by stored user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friends);
        setTitle(R.string.recommend_friends);
        msharedPreferences = getSharedPreferences("updatever", Context.MODE_PRIVATE);
        updatever_new = msharedPreferences.getString("updatever", "0");
        initView();

        ContentResolver contentResolver = this.getContentResolver();
        int userId = cn.com.prinofen.AccountSession.getStoredUserId();
        Cursor cursor = null;

        try {
            // The user row is addressed by appending the stored user id to userUri.
            final Uri userInfoUri = Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(userId));
            final String selection = null;
            final String[] selectionArgs = null;
            final String sortOrder = null;
            cursor = contentResolver.query(userInfoUri, null, selection, selectionArgs, sortOrder);

            // An empty result leaves myName null.
            if (cursor != null && cursor.moveToFirst()) {
                myName = cursor.getString(cursor.getColumnIndex("nick_name"));
            }
        } finally {
            // The finally block closes the cursor even when the query or the column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removing all callbacks and messages also drops a pending 800 ms paging runnable, so it
     * cannot reach the adapter after teardown. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so no cursor message is posted afterwards.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGetRecommendFriendsInfo != null) {
            mGetRecommendFriendsInfo.cancel(true);
        }
        if (mContactAdapter != null) {
            mContactAdapter.closeCursor();
        }
        if (mNoviceGuideView != null) {
            mNoviceGuideView.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Builds the views and picks one of two paths. With an empty credential it shows a toast and
     * loads cached rows directly, with no handler, footer or paging. Otherwise it sets up the
     * message handler, starts the download task and installs footer-based paging.
     */
    private void initView() {

        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.hint_waiting));
        mRecommendListView = (ListView) this.findViewById(R.id.pinnedheaderlistview_recommend);
        mTv = (ImageView) this.findViewById(R.id.view_norecommend);

        // Inflated with a null parent, so the footer's root layout parameters are not resolved
        // against the list here.
        footView = LayoutInflater.from(this).inflate(R.layout.item_recommendfriends_footerview, null);
        mRelativeLoading = (RelativeLayout) footView.findViewById(R.id.loading);
        mProgressBar = (ProgressBar) footView.findViewById(R.id.progress);
        mTextView = (TextView) footView.findViewById(R.id.txt_loading);

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Relies on the adapter having stored an Integer position under the clicked view's
                // own id as tag key; a missing tag would fail with a NullPointerException on
                // unboxing.
                int position = (Integer) v.getTag(v.getId());
                // The position doubles as the row id passed to the item listener.
                mRecommendListView.getOnItemClickListener().onItemClick(mRecommendListView, v, position,
                        Long.valueOf(position));
            }
        };
        mRecommendListView.setOnItemClickListener(new OnRecommendFriendsItemClickListener());

        String phone = cn.com.prinofen.AccountSession.getLoginName();
        String c = cn.com.prinofen.AccountSession.getCredential();
        // Without a credential no request can be built, so only the cached provider rows are
        // shown.
        if (TextUtils.isEmpty(c)) {
            ToastHelper.makeToast(RecommendFriendsActivity.this, "服务器忙，请稍后再试...", Toast.LENGTH_SHORT).show();
            // The paging clause is carried inside the sortOrder argument: "contactType, _id limit
            // 20 offset 0" orders by contactType then _id and returns at most the first 20 rows.
            final Cursor commpanyUserCursor = getContentResolver().query(ProviderUris.recommendFriendsUri,
                    null, "contactType= 3", null, "contactType, _id limit 20 offset 0");

            this.initRecommendList(commpanyUserCursor);
        } else {

            // Uses the single-argument URLEncoder.encode, which encodes with the platform default
            // charset.
            encode_c = URLEncoder.encode(c);
            if (TextUtils.isEmpty(c) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(encode_c)) {
                ToastHelper.makeToast(RecommendFriendsActivity.this, "服务器忙，请稍后再试...", Toast.LENGTH_SHORT).show();
                final Cursor commpanyUserCursor = getContentResolver().query(ProviderUris.recommendFriendsUri,
                        null, "contactType= 3", null, "contactType, _id limit 20 offset 0");

                this.initRecommendList(commpanyUserCursor);
            } else {
                // Message codes: 0 is error text to show before falling back to the cache, 1
                // carries a ready cursor, 2 (404 or exception) falls back to the cache silently,
                // and 3 shows the progress dialog.
                mHandler = new Handler() {
                    @Override
                    public final void handleMessage(Message msg) {

                        super.handleMessage(msg);
                        // Dismissing first means any result closes the dialog; for message 3 it is
                        // dismissed and then shown again.
                        mProgressDialog.dismiss();
                        switch (msg.what) {

                        case 0:
                            String errorMessage = (String) msg.obj;
                            Toast.makeText(RecommendFriendsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            Cursor selectCursor = getContentResolver().query(ProviderUris.recommendFriendsUri,
                                    null, "contactType= 3", null, "contactType, _id limit 20 offset 0");
                            // A non-empty cached result becomes the adapter's cursor; otherwise
                            // the list is hidden, the no-recommendation image is shown, and the
                            // unused cursor is closed here because no adapter owns it.
                            if (selectCursor != null && selectCursor.getCount() > 0) {
                                RecommendFriendsActivity.this.initRecommendList(selectCursor);
                            } else {

                                mRecommendListView.setVisibility(View.GONE);
                                mTv.setVisibility(View.VISIBLE);
                                if (selectCursor != null)
                                    selectCursor.close();

                            }
                            break;
                        case 1:
                            // The cursor was queried in onPostExecute and passes to the new
                            // adapter.
                            Cursor insertCursor = (Cursor) msg.obj;
                            RecommendFriendsActivity.this.initRecommendList(insertCursor);
                            break;
                        // Sent from the background thread. onPostExecute still runs afterwards
                        // and, with errorMessage left null, sends message 1, so the list is then
                        // rebuilt from the same query.
                        case 2:

                            Cursor getCursor = getContentResolver().query(ProviderUris.recommendFriendsUri, null,
                                    "contactType= 3", null, "contactType, _id limit 20 offset 0");

                            if (getCursor != null && getCursor.getCount() > 0) {
                                RecommendFriendsActivity.this.initRecommendList(getCursor);
                            } else {
                                mRecommendListView.setVisibility(View.GONE);
                                mTv.setVisibility(View.VISIBLE);
                                if (getCursor != null)
                                    getCursor.close();
                            }
                            break;
                        case 3:

                            mProgressDialog.show();
                            break;
                        default:
                            break;
                        }
                    }
                };

                // Example: with stored version "0" the request is the configured get-bossbuddy-url
                // value followed by ?c=<encoded
                // credential>&count=100&page=0&type=0&v=3&updatever=0.
                url = ServerConfig.getValue(this, phone, "get-bossbuddy-url", null) + "?c=" + encode_c
                        + "&count=100&page=0&type=0&v=3&updatever=" + updatever_new;
                // The task gets the URL as its single parameter and posts its results to the same
                // handler.
                mGetRecommendFriendsInfo = new LoadRecommendFriendsTask(mHandler);
                mGetRecommendFriendsInfo.execute(url);
                // Added here, before initRecommendList calls setAdapter from the handler, an order
                // that older ListView versions require for footer views.
                mRecommendListView.addFooterView(footView);
                footView.setVisibility(View.GONE);
                mRecommendListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                        // Paging is checked only when scrolling settles, not on every scroll
                        // frame.
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            int lastVisibleItem = view.getLastVisiblePosition();
                            int numItem = mContactAdapter.getCount();
                            // The footer sits right after the adapter rows, so reaching it makes
                            // the last visible position equal the adapter count: with 20 rows at
                            // positions 0–19, the footer is at 20.
                            if (lastVisibleItem == numItem) {
                                if (!isloading) {
                                    isloading = true;
                                    // Paging stops once every cached row is shown, or once 100
                                    // rows are shown, the count the server request asks for;
                                    // the footer is then removed for good and isloading is cleared
                                    // at once.
                                    if (numItem >= totalCount || numItem >= 100) {

                                        mRecommendListView.removeFooterView(footView);
                                        isloading = false;
                                    } else {
                                        // Example: count goes from 20 to 40, and the delayed query
                                        // asks for "limit 40 offset 0", reloading all 40 rows from
                                        // the start instead of appending 20.
                                        footView.setVisibility(View.VISIBLE);
                                        count = count + perCount;
                                        // Posted through mHandler so onDestroy's
                                        // removeCallbacksAndMessages also drops it; the 800 ms
                                        // delay keeps the footer visible meanwhile.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                footView.setVisibility(View.GONE);
                                                Cursor getCursor = getContentResolver().query(
                                                        ProviderUris.recommendFriendsUri,
                                                        null,
                                                        "contactType= 3",
                                                        null,
                                                        "contactType , _id limit " + count
                                                                + " offset 0");
                                                // The larger cursor is swapped into the existing
                                                // adapter, keeping the list and its footer in place.
                                                mContactAdapter.changeCursor(getCursor);
                                                mContactAdapter.notifyDataSetChanged();
                                                isloading = false;
                                            }
                                        }, 800);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }

                    }
                });
            }
        }
    }

    /**
     * Called from the no-credential path and from handler cases 0, 1 and 2. It calls closeCursor
     * on any previous adapter, then builds a new adapter that takes over contactCursor, which may
     * be null if the query returned none.
     */
    public void initRecommendList(Cursor contactCursor) {

        if (mContactAdapter != null) {
            mContactAdapter.closeCursor();
        }
        mContactAdapter = new RecommendFriendsAdapter(this, contactCursor, mRecommendListView, mOnClickListener);

        // Set Adapter for recommend list
        mRecommendListView.setAdapter(mContactAdapter);

    }

    /**
     * Inserts one recommendation row; the background task calls it for each recommendation not yet
     * cached.
     */
    public void insert_data(ContentResolver contentResolver, ContentValues contentValues) {
        contentResolver.insert(ProviderUris.recommendFriendsUri, contentValues);
    }

    /**
     * The back key is only recorded for statistics and is not consumed, so super still handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            ActionStatistics.record(416040001);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recommend list item click listener
     */
    class OnRecommendFriendsItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Clicks on the option image (or its parent) send an add-buddy action. Other row clicks
         * open contact details, provided the network is available.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // Clicks whose view has the id loading are ignored.
            if (view.getId() != R.id.loading) {
                if (view.getId() == R.id.imageview_contact_option
                        || view.getId() == R.id.imageview_contact_option_parent) {

                    View contact;
                    // When the parent is clicked, the child image is looked up because the contact
                    // tags are stored on it.
                    if (view.getId() == R.id.imageview_contact_option_parent) {
                        contact = view.findViewById(R.id.imageview_contact_option);
                    } else {
                        contact = view;
                    }
                    // Each add request gets its own dialog, dismissed either by the action
                    // callback or at once below.
                    final ProgressDialogF progressDialog = new ProgressDialogF(RecommendFriendsActivity.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(R.string.progress_adding);
                    progressDialog.show();
                    // User id, sid, mobile number and name come from tags the adapter set on the
                    // option image; each is added to the intent only when present.
                    Object userId = contact.getTag(R.id.contact_userid_tag);
                    Object sid = contact.getTag(R.id.recommend_friends_sid);
                    Object mobilenumString = contact.getTag(R.id.recommend_friends_mobileNo);
                    Object nickName = contact.getTag(R.id.recommend_friends_name);
                    Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");

                    // 添加当前联系人的userId
                    if (userId != null) {
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId.toString());
                    }
                    if (mobilenumString != null) {
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE",
                                mobilenumString.toString());
                    }

                    if (nickName != null) {
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME", nickName.toString());
                    }
                    // 添加当前登录用户的昵称
                    final ContentResolver contentResolver = RecommendFriendsActivity.this.getContentResolver();
                    // The sender name falls back in order: nick_name, then the mobile number when
                    // empty, then the sid when still empty or "0". Example: nick_name "" and
                    // mobile "0" gives the sid. With no user row it stays null.
                    int userntId = cn.com.prinofen.AccountSession.getStoredUserId();
                    String myName = null;
                    Cursor cursor = null;

                    try {
                        final Uri userInfoUri = Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(userntId));
                        final String selection = null;
                        final String[] selectionArgs = null;
                        final String sortOrder = null;
                        cursor = contentResolver.query(userInfoUri, null, selection, selectionArgs, sortOrder);

                        if (cursor != null && cursor.moveToFirst()) {
                            myName = cursor.getString(cursor.getColumnIndex("nick_name"));
                            if (myName == null || myName.equals("")) {
                                myName = cn.com.prinofen.AccountSession.getMobileNo();
                            }
                            if (myName == null || myName.equals("") || myName.equals("0")) {
                                myName = "" + cn.com.prinofen.AccountSession.getSid();
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Trimming turns a whitespace-only name into "", which keeps
                    // EXTRA_ADDBUDDY_DESC out of the intent.
                    if (myName != null) {
                        myName = myName.trim();
                    }

                    if (myName != null && myName.length() > 0) {
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", myName);
                    }

                    // The add-buddy action is sent only when a sid or a mobile number is tagged;
                    // the dialog is dismissed in the action callback, or at once when neither is tagged.
                    if (sid != null || mobilenumString != null) {

                        if (sid != null) {
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID", sid.toString());
                        }
                        // The statistic is recorded before the action is sent, whatever its
                        // result.
                        ActionStatistics.record(416040007);
                        sendAction(intent, new ActionCallback() {

                            @Override
                            public final void onActionResult(Intent intent) {

                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                    }

                } else {

                    // Details are opened only with a network connection; otherwise a
                    // network-unavailable toast is shown.
                    if (NetworkUtils.isNetworkAvailable(RecommendFriendsActivity.this)) {
                        Intent intent = new Intent(RecommendFriendsActivity.this, ContactInfoActivity.class);

                        // A user id tag of "0" ignores the click silently; the tag must be
                        // present, since toString on a missing tag throws.
                        if (!"0".equals(view.getTag(R.id.contact_userid_tag).toString())) {

                            Object contactUserId = view.getTag(R.id.contact_userid_tag);
                            Object contactName = view.getTag(R.id.recommend_friends_name);
                            // The contact type is read from a tag keyed by the relationship text
                            // view's id.
                            Object contactType = view.getTag(R.id.textview_contact_relationship);
                            Object contactSid = view.getTag(R.id.recommend_friends_sid);
                            Object contactMobilenum = view.getTag(R.id.recommend_friends_mobileNo);

                            if (contactName != null)
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", contactName.toString());


                            if (contactType != null)
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE",
                                        contactType.toString());
                            if (contactSid != null)
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_SID",
                                        contactSid.toString());
                            if (contactMobilenum != null)
                                intent.putExtra(
                                        "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM ",
                                        contactMobilenum.toString());
                            if (contactUserId != null) {

                                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                                        contactUserId.toString());
                                // The detail screen starts first, and the click statistic is
                                // recorded after.
                                startActivity(intent);

                                ActionStatistics.record(416040003);
                            } else {
                                ToastHelper.makeToast(RecommendFriendsActivity.this, "服务器忙，请稍后再试...",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        ToastHelper.makeToast(RecommendFriendsActivity.this, "网络连接不可用，请设置网络", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }

    }

    /**
     * Raw AsyncTask: the URL goes in, and a parsed list (or null) comes back. As an inner class it
     * reads and writes the activity's errorMessage, totalCount, updatever_new and editor directly.
     */
    private final class LoadRecommendFriendsTask extends AsyncTask {

        private final Handler handler;

        public LoadRecommendFriendsTask(final Handler handler) {

            this.handler = handler;
        }

        /**
         * Runs on the UI thread before the download, clearing the previous error and asking the
         * handler to show the progress dialog.
         */
        @Override
        protected final void onPreExecute() {

            errorMessage = null;
            handler.sendEmptyMessage(3);
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Object... params) {

            // params[0] is the URL string passed to execute in initView.
            return fetchRecommendFriends((String) params[0]);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(final Object result) {

            super.onPostExecute((ArrayList<RecommendFriendsParser.RecommendFriendsInfo>) result);
            final Message message = new Message();
            if (errorMessage != null) {
                message.what = 0;
                message.obj = errorMessage;
                handler.sendMessage(message);
            } else {
                final Cursor insertCursor = getContentResolver().query(ProviderUris.recommendFriendsUri,
                        null, "contactType= 3", null, "contactType, _id limit 20 offset 0");
                message.what = 1;
                message.obj = insertCursor;
                handler.sendMessage(message);
            }
        }

        /**
         * Sends a GET request with a 15 s read timeout and branches on the status. On 200 with a
         * non-empty parse it replaces the cached server rows and saves the new update version. The
         * finally block recounts rows either way. It returns the parsed list, or null for non-200
         * responses, empty bodies and failures before parsing.
         */
        private ArrayList<RecommendFriendsParser.RecommendFriendsInfo> fetchRecommendFriends(final String... params) {
            Cursor cursor = null;
            String urlStr = params[0].toString();
            ArrayList<RecommendFriendsParser.RecommendFriendsInfo> recommendFriendsInfos = null;
            HttpResponse2 response = null;
            HttpClient2 httpClient = new HttpClient2();
            httpClient.setReadTimeout(15000);
            httpClient.useLongConnectTimeout();
            HttpRequest request = new HttpRequest(urlStr, HttpRequest.GET);
            try {
                // Whether to route through a proxy is decided by NetworkUtils for this context.
                response = httpClient.sendWithProxy(request, NetworkUtils.useProxy(RecommendFriendsActivity.this));
                int responseCode = response.statusCode;
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(fTag, "getInfo responseCode = " + responseCode);
                }
                switch (responseCode) {
                case 200:
                    final byte[] body = response.body;
                    if (body != null && body.length > 0) {
                        // The body is decoded with the platform default charset.
                        String resultInfo = new String(body);
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(fTag, "getRecommendFriendsInfo result = " + resultInfo);
                        }
                        recommendFriendsInfos = RecommendFriendsParser.parseBuddies(resultInfo);
                        if (recommendFriendsInfos != null && !recommendFriendsInfos.isEmpty()) {
                            ContentValues contentValues = null;
                            ContentResolver contentResolver = RecommendFriendsActivity.this.getContentResolver();
                            // Old server rows (types boss, addressbook, space) for this owner are
                            // deleted only after a non-empty parse, so an empty or unparsable body
                            // keeps the previous cached list.
                            String deleteWhere = "ower_id = "
                                    + cn.com.prinofen.AccountSession.getStoredUserId() + " and type in (?,?,?)";
                            contentResolver.delete(ProviderUris.recommendFriendsUri, deleteWhere,
                                    new String[] { "boss", "addressbook", "space" });
                            String where;

                            RecommendFriendsParser.RecommendFriendsInfo recommendInstance = null;
                            contentValues = new ContentValues();
                            Cursor systemContactCursor = null;
                            String uid = null;
                            final Iterator<RecommendFriendsParser.RecommendFriendsInfo> iterator = recommendFriendsInfos
                                    .iterator();
                            // For each recommendation: build the row values, resolve a local
                            // display name from system contacts, then insert a new row or update
                            // an existing one.
                            while (iterator.hasNext()) {

                                recommendInstance = iterator.next();
                                // The values object is reused, so it is cleared first; otherwise a
                                // user_id left from the previous item would be kept when this
                                // item's uid is not numeric.
                                contentValues.clear();
                                contentValues.put("type", recommendInstance.type);

                                uid = recommendInstance.uid;
                                // user_id is stored only for all-digit ids: "12345" is kept, while
                                // "" or "u12" leaves the column unset.
                                if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
                                    contentValues.put("user_id", uid);
                                }

                                contentValues.put("sid", recommendInstance.sid);
                                contentValues.put("name", recommendInstance.name);
                                contentValues.put("friendcount",
                                        recommendInstance.friendCount);
                                contentValues.put("bosscount",
                                        recommendInstance.bossCount);
                                contentValues.put("addressbook",
                                        recommendInstance.addressBook);
                                contentValues.put("bothway", recommendInstance.bothWay);
                                contentValues.put("mobileNo", recommendInstance.mobileNo);
                                contentValues.put("userinfoex",
                                        recommendInstance.userInfoEx);
                                contentValues.put("ower_id",
                                        cn.com.prinofen.AccountSession.getStoredUserId());
                                where = "phone = ?";
                                systemContactCursor = null;
                                try {
                                    // localName is the system contact name whose phone matches the
                                    // mobile number, or else the server-provided name.
                                    systemContactCursor = contentResolver.query(ProviderUris.systemContactUri,
                                            new String[] { "name" }, where,
                                            new String[] { String.valueOf(recommendInstance.mobileNo) }, null);
                                    if (systemContactCursor != null && systemContactCursor.moveToFirst()) {
                                        contentValues
                                                .put("localName",
                                                        systemContactCursor.getString(0));
                                    } else {
                                        contentValues.put("localName",
                                                recommendInstance.name);
                                    }
                                } finally {
                                    if (systemContactCursor != null) {
                                        systemContactCursor.close();
                                    }
                                }

                                // An existing row with the same user_id is updated only when its
                                // contactType is "1"; rows of other types are left unchanged, and
                                // no row leads to an insert.
                                Cursor recommendCursor = contentResolver.query(ProviderUris.recommendFriendsUri,
                                        null, "user_id=?",
                                        new String[] { recommendInstance.uid }, null);

                                if (recommendCursor != null && recommendCursor.getCount() > 0 && recommendCursor.moveToFirst()) {
                                    String type = recommendCursor.getString(recommendCursor
                                            .getColumnIndex("contactType"));
                                    recommendCursor.close();
                                    if (type.equals("1")) {
                                        contentResolver.update(ProviderUris.recommendFriendsUri,
                                                contentValues, "user_id=?",
                                                new String[] { recommendInstance.uid });
                                    }
                                } else {
                                    if (recommendCursor != null) {
                                        recommendCursor.close();
                                    }
                                    insert_data(contentResolver, contentValues);
                                }

                            }
                            // The update version and total come from the parser after the loop.
                            // commit writes the preference synchronously on this background
                            // thread, and a non-numeric total makes parseInt throw, which the
                            // catch below turns into message 2.
                            updatever_new = RecommendFriendsParser.getUpdatever();
                            totaluser_new = Integer.parseInt(RecommendFriendsParser.getTotalCount());
                            editor = msharedPreferences.edit();
                            editor.putString("updatever", updatever_new);
                            editor.commit();
                        }

                    }
                    break;
                // 521 counts as no error, so onPostExecute sends message 1 with whatever rows are
                // cached.
                case 521:
                    errorMessage = null;
                    break;
                case 404:
                    // 404 makes the handler fall back to cached rows without an error text.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    break;
                case 401:
                    // 401 sets a fixed error text, which message 0 shows as a toast.
                    errorMessage = "未授权";
                    break;
                default:
                    // Any other status sets a generic load-failed text, which also leads to
                    // message 0.
                    errorMessage = "加载失败，请重新获取...";
                    break;
                }

            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                if (PrinofenLog.enabled) {
                    PrinofenLog.error(fTag, e.getMessage());
                }

            } finally {
                // Runs on every outcome; totalCount changes only when at least one contactType 3
                // row exists, otherwise it keeps its previous value.
                try {
                    cursor = getContentResolver().query(ProviderUris.recommendFriendsUri, null,
                            "contactType= 3", null, "contactType");

                    if (cursor != null && cursor.moveToFirst()) {
                        totalCount = cursor.getCount();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Null unless a 200 response had a non-empty body that reached the parser.
            return recommendFriendsInfos;
        }

    }

}
