/*
 * Shows recommended public accounts and lets the user search for others. On creation it shows the
 * recommended rows cached in the content provider, then requests page 1 from the server. Scrolling
 * to the bottom while idle requests further pages until mCurPage reaches mTotalPage. A search from
 * the button or the keyboard sends one request whose results replace mSearchArrayList, and
 * emptying the search text switches back to the recommended list. Each request runs in
 * PlatformListLoadTask, which parses the XML reply, changes the lists on the UI thread and then
 * posts viewHandler messages that pick the adapter's data and attach or drop the footer; mState
 * decides which list clicks, refreshes and paging act on.
 */
package cn.com.prinofen.activity;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.PublicPlatformContactListAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.parse.xml.OpenUserListParser;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The list view, search field, clear button, progress dialog and header field used here are
 * inherited from BasePublicPlatformActivity, which also calls the setHeaderView and
 * onEditTextChanged hooks overridden below.
 */
public class AddPublicPlatformActivity extends BasePublicPlatformActivity {
    /**
     * What viewHandler messages mean; a request always sends HANDLER_REFRESH_FOOTER after its list
     * message.
     */
    private static final int HANDLER_REFRESH_PUB_LIST = 0; // 显示推荐列表
    private static final int HANDLER_REFRESH_FOOTER = 1; // 刷新footerView状态
    private static final int HANDLER_REFRESH_PUB_SEARCH_LIST = 2; // 显示搜索列表
    /**
     * Last recommend page requested: set to 1 in onCreate, raised before each page request and
     * lowered again when that page fails to load.
     */
    private int mCurPage;
    /**
     * Stays 0 until the first recommend reply, so the paging test mCurPage < mTotalPage is false
     * before then.
     */
    private int mTotalPage;
    /**
     * Set in onPreExecute and cleared at the end of a request; while it is true, scrolling starts
     * no new page request.
     */
    private boolean isLoadingData;
    /**
     * True until the first recommend reply with a parsed list, which then replaces the cached
     * recommend rows and the on-screen list.
     */
    private boolean isFistLoading = true;
    private View mFooterView;
    private final int PAGESIZE = 20;
    /**
     * Cleared before each request and set once a list is parsed; checked afterwards to decide
     * whether mCurPage is rolled back.
     */
    private boolean isLoadSuccess = false;

    private static final int STATE_RECOMMEND = 0;
    private static final int STATE_SEARCH = 1;
    /**
     * Starts as STATE_RECOMMEND, the int field default of 0.
     */
    private int mState; // 默认显示推荐列表

    private PublicPlatformContactListAdapter mPublicPlatformContactAdapter;
    private OnPublicContactClickListener mOnPublicContactClickListener;

    /**
     * Starts with the cached provider rows and backs the adapter in recommend state; onDestroy
     * sets it to null, which the handler and posted runnables check.
     */
    private ArrayList<OpenUserListParser.UserItem> mArrayList;
    /**
     * Backs the adapter in search state; each search reply replaces its contents.
     */
    private ArrayList<OpenUserListParser.UserItem> mSearchArrayList;
    private Button mSearchButton;
    /**
     * Only the latest recommend task is kept, so a new page request replaces it; back and
     * onDestroy cancel this one.
     */
    private PlatformListLoadTask mRecommendPublicPlatformTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returns before any setup when the activity is finishing, and also when the base onCreate
        // throws, so no views, listeners or tasks are set up in either case.
        if (isFinishing()) {
            return;
        }        
        try {
            super.onCreate(savedInstanceState);    
        } catch (Exception e) {
            return;
        }
        setTitle(R.string.activity_add_public_platform_title_new);

        mOnPublicContactClickListener = new OnPublicContactClickListener();
        setSerachTextSize();
        // The image view is hidden; the search button found below and the keyboard search action
        // start a search.
        mImageViewSearch.setVisibility(View.GONE);
        mSearchButton = (Button) findViewById(R.id.imageview_public_platform_search);
        mSearchButton.setOnClickListener(mOnPublicContactClickListener);
        mButtonClearSearch.setOnClickListener(mOnPublicContactClickListener);

        // Only rows with is_recommend=1 are read; manageDBRecommendQuary uses five of these
        // columns: nick_name, mood, verify, open_sid and open_show_id.
        String[] columnNames = new String[] {"nick_name", "local_name", "mood", "photo_path", "user_id", "uri",
                "open_show_id", "open_sid", "verify", "need_download_photo", "sort_key", "_id", };
        Cursor c = getContentResolver().query(ProviderUris.publicPlatformUri, columnNames,
                "is_recommend=1", null, null);
        mArrayList = manageDBRecommendQuary(c);
        mSearchArrayList = new ArrayList<OpenUserListParser.UserItem>();

        mPublicPlatformContactAdapter = new PublicPlatformContactListAdapter(this);
        mPublicPlatformContactAdapter.setData(mArrayList);

        // Inflated once and kept; it is added to or removed from the list as paging changes, and
        // clicks on it are ignored by the item listener.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_smsbible_footer, null);
        mFooterView.setClickable(false);

        // 数据库中已有推荐数据时添加脚布局
        if (mArrayList.size() > 0) {
            // 挂一个脚
            mPublicAccountListView.addFooterView(mFooterView);
            // 脚布局处开始不能显示，在是第2页时才显示
            mFooterView.setVisibility(View.GONE);
        }

        mPublicAccountListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
        mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);
        mPublicAccountListView.setOnItemClickListener(new OnPublicContactListItemClickListener());

        // With mTotalPage at 0 no scroll paging happens until the first recommend reply sets it.
        mTotalPage = 0;
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action reuses the search button's click path; returning
                // false leaves the event to the default handling.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                    // 后台进行搜索
                    mSearchButton.performClick();
                }
                return false;
            }

        });

        // Paging runs only in recommend state and only when no request is in flight.
        mPublicAccountListView.setOnScrollListener(new AbsListView.OnScrollListener() {// 滑动时动态加载

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是有在推荐页面
                if (mState == STATE_RECOMMEND) {
                    // 判断当前数据未加载
                    if (!isLoadingData) {
                        // Paging starts only when scrolling has stopped and the last adapter
                        // position is visible; the adapter's count includes any header and footer
                        // views the list wraps in.
                        boolean scrollEnd = false;// 判断滚动是否结束
                        boolean isLastItem = false;// 判断是否滚动到底部

                        // 判断滚动是否结束
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            scrollEnd = true;
                        }
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                            isLastItem = true;
                        }

                        // For example, with mCurPage 2 and mTotalPage 5, stopping at the bottom
                        // requests p=3; with both at 5 only the "no more" toast is shown.
                        if (scrollEnd && isLastItem && mCurPage < mTotalPage) {
                            
                            // 0: 推荐请求
                            mRecommendPublicPlatformTask = new PlatformListLoadTask(0);
                            
                            // 当没请求成功或最后一条记录时，给footerview赋值
                            TextView tv3 = (TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading);
                            tv3.setText(getResources().getString(R.string.activity_smsbible_loadfail));
                            // 显示“正在加载”并且显示progress
                            TextView tv2 = (TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading);
                            tv2.setText(getResources().getString(R.string.activity_smsbible_loading));
                            // Both lookups find the same TextView, so the footer ends up showing
                            // the loading text with its progress bar.
                            View progress = mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading);
                            progress.setVisibility(View.VISIBLE);
                            // 更新要加载哪一页
                            mCurPage++;
                            // The page number is raised before the URL is built, so p names the
                            // page being asked for; the credential goes through the one-argument
                            // URLEncoder.encode, which uses the platform default charset.
                            String local = PrinofenStore.navUrl(ServerConfig.baseUrl) + "/HttpInterface/Mobile/recommend?c="
                                    + URLEncoder.encode(String.valueOf(AccountSession.getCredential())) + "&p=" + mCurPage;
                            // 发送网络请求
                            isLoadSuccess = false;                         
                            mRecommendPublicPlatformTask.execute(local);
                        }
                        // 判断如果加载结束，则显示没有更多数据
                        else if (isLastItem && scrollEnd && mCurPage == mTotalPage) {// 判断滚动停止
                            // 如果到最后一页，显示已全部加载
                            ToastHelper.makeToast(AddPublicPlatformActivity.this, R.string.no_more_information, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只有当前状态时推荐状态时才有自动加载，搜索时没有
                if (mState == STATE_RECOMMEND) {
                    // 当超过1页后, 显示footview
                    if (mCurPage > 1) {
                        // Once a second page has been requested the footer becomes visible; until
                        // then it stays GONE as set in onCreate.
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The first recommend page is always requested on creation, whatever was cached.
        mRecommendPublicPlatformTask = new PlatformListLoadTask(0);
        mCurPage = 1;
        String local = PrinofenStore.navUrl(ServerConfig.baseUrl) + "/HttpInterface/Mobile/recommend?c=" + URLEncoder.encode(String.valueOf(AccountSession.getCredential())) + "&p="
                + mCurPage;
        isLoadSuccess = false;
        mRecommendPublicPlatformTask.execute(local);
    }

    /**
     * The search text size changes only for three exact portrait resolutions; any other size,
     * including their landscape forms such as 800 by 480, keeps the default.
     */
    @SuppressWarnings("deprecation")
    private void setSerachTextSize() {
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        if ((w == 480 && h == 800) || (w == 720 && h == 1280) || (w == 1080 && h == 1920)) {
            mEditTextSearch.setTextSize(getResources().getDimension(R.dimen.public_plat_search_text));
        }
    }

    @Override
    protected void setHeaderView() {
        mHeaderView = getLayoutInflater().inflate(R.layout.public_platform_search_header_view, null);
    }

    @Override
    protected void onEditTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the field while in search state returns to recommend state with mArrayList back
        // in the adapter; non-empty text changes nothing here, since a search starts only from the
        // button or the keyboard.
        String content = s.toString().trim();
     // 当搜索框没有内容时，返回到初始状态
        if (TextUtils.isEmpty(content) && mState == STATE_SEARCH) {
            // 改为推荐关注,则显示推荐好友标题
            findViewById(R.id.recommend_friend_title).setVisibility(View.VISIBLE);
            // 改变当前状态为推荐状态
            mState = STATE_RECOMMEND;
            // 更新ui
            updateUiAfterSearch(true);
            // 为适配器重新设置数据
            mPublicPlatformContactAdapter.setData(mArrayList);
            // 按有推荐朋友处理
            if (viewHandler != null) {
                // viewHandler is null after onDestroy, so no refresh is posted then.
                viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_LIST);
            }
        } else if (!TextUtils.isEmpty(content)) {
            if (mState == STATE_RECOMMEND) {
            }
        }
    }
    

    @Override
    protected void onStop() {
        super.onStop();
        // Image cache is dropped whenever the activity stops.
        if (mPublicPlatformContactAdapter != null) {
            mPublicPlatformContactAdapter.clearImgCache();
        }
    }

    @Override
    protected void onDestroy() {
        // viewHandler is cleared first so a task still running posts no more messages; the lists
        // are then set to null so runnables it already posted return early.
        viewHandler = null;

        if (mRecommendPublicPlatformTask != null && !mRecommendPublicPlatformTask.isCancelled()) {
            mRecommendPublicPlatformTask.cancel(true);
        }
        if (mPublicPlatformContactAdapter != null) {
            mPublicPlatformContactAdapter = null;
        }
        if (mArrayList != null) {
            mArrayList.clear();
            mArrayList = null;
        }
        if (mSearchArrayList != null) {
            mSearchArrayList.clear();
            mSearchArrayList = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Records a statistics event for the back key.
            ActionStatistics.record(416050001);

            // Only the stored recommend task is cancelled; a search task is not kept in a field.
            if (!mRecommendPublicPlatformTask.isCancelled()) {
                mRecommendPublicPlatformTask.cancel(true);
            }
            // While a request is loading in search state, returning to recommend state stops a
            // search reply from posting HANDLER_REFRESH_PUB_SEARCH_LIST, which needs STATE_SEARCH.
            if (isLoadingData) {
                if (mState == STATE_SEARCH) {
                    mState = STATE_RECOMMEND;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * The position indexes whichever list mState says the adapter is showing; footer clicks are
     * filtered out before this is called.
     */
    private void toPbulicPlatformContactInfoActivity(int pos) {
        OpenUserListParser.UserItem item = null;
        // 当状态为推荐状态，则点击的内容为推荐状态内容
        if (mState == STATE_RECOMMEND) {
            item = mArrayList.get(pos);
        }
        // 当状态为搜索状态，则点击的内容为搜索状态内容
        else {
            item = mSearchArrayList.get(pos);
        }
        // 转到详细信息页面
        Intent intent = new Intent(AddPublicPlatformActivity.this, PublicPlatformContactInfoActivity.class);
        if (item != null) {
            // The info screen receives the item's nickname, show id, friend flag and sid as
            // extras.
            intent.putExtra("public_platform_contact_nickname", item.nickname); // 昵称
            intent.putExtra("public_platform_contact_open_show_id", item.openShowId);
            intent.putExtra("public_platform_contact_isfriend", item.isFriend);
            intent.putExtra("public_platform_contact_open_sid", item.openSid);
            startActivity(intent);
        }

    }

    // 判断是否在推荐联系人与搜索联系人重复
    private void listAddFocus(ArrayList<OpenUserListParser.UserItem> list) {
        Cursor c = null;     
        try {          
            String[] projection = new String[] {"open_sid"};
            c = getContentResolver().query(ProviderUris.publicPlatformUri, projection, null, null, null);        
    
            if (c != null && list != null) {
                for (OpenUserListParser.UserItem item : list) {
                    String open_sid = item.openSid;
                    boolean ret = c.moveToFirst();
                    if (ret) {
                        do {
                            if (open_sid.equals(c.getString(c
                                    .getColumnIndex(projection[0])))) {
                                item.isFriend = "1";
                                break;
                            }
                        } while (c.moveToNext());
                    }
                }
                
                // The index only moves on when nothing is removed, so adjacent matches are not
                // skipped: from [A, B, C, D] with B and C marked, removal at index 1 happens
                // twice, leaving [A, D].
                int i = 0;
                while (i < list.size()) {
                    if ("1".equals(list.get(i).isFriend)) {
                        list.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Collapses the footer by giving it zero height; showFooter restores a wrap_content height.
     */
    private void hideFooter() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.height = 0;
        mFooterView.setLayoutParams(p);
    }

    private void showFooter() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mFooterView.setLayoutParams(p);
    }

    /**
     * 从数据库读取的推荐联系人实体
     * 
     * @param cursor 推荐联系人查询结果
     * @return 推荐联系人列表
     */
    private ArrayList<OpenUserListParser.UserItem> manageDBRecommendQuary(Cursor cursor) {
        // A null cursor gives an empty list. The two ids are read as integers and turned back into
        // text, so a stored 42 becomes "42"; isFriend is left unset.
        ArrayList<OpenUserListParser.UserItem> list = new ArrayList<OpenUserListParser.UserItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OpenUserListParser.UserItem item = new OpenUserListParser.UserItem();
                item.nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
                item.mood = cursor.getString(cursor.getColumnIndex("mood"));
                item.verify = cursor.getString(cursor.getColumnIndex("verify"));
                item.openSid = String.valueOf(cursor.getInt(cursor.getColumnIndex("open_sid")));
                item.openShowId = String.valueOf(cursor.getInt(cursor.getColumnIndex("open_show_id")));
                list.add(item);
            }
        }

        return list;

    }

    /**
     * Copies an item into provider values: nickname and description are stored when not null, sid,
     * portrait, verify and friend flag only when non-empty, under the column names shown;
     * is_recommend is always 1.
     */
    private void fillContent(OpenUserListParser.UserItem item, ContentValues values) {
        String nickName = item.nickname;
        if (item.description != null) {
            values.put("impresa", item.description);
        }
        if (nickName != null) {
            values.put("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(item.openSid)) {
            values.put("open_sid", item.openSid);
        }
        if (!TextUtils.isEmpty(item.portrait)) {
            values.put("portrait_url", item.portrait);
        }
        if (!TextUtils.isEmpty(item.verify)) {
            values.put("verify", item.verify);
        }
        if (!TextUtils.isEmpty(item.isFriend)) {
            values.put("is_friend", item.isFriend);
        }
        values.put("is_recommend", 1);
    }

    
    // 请求类型：0 推荐请求，1 搜索请求
    private  final class PlatformListLoadTask extends AsyncTask<String, Integer, String> {
        /**
         * Parsing, database writes and paging state happen on the background thread. The lists
         * and the UI change on the UI thread, through posted runnables and viewHandler messages,
         * so onPostExecute has nothing to do.
         */
        protected final String doInBackground(String[] urls) {
            
            requestPlatformList(urls);
            return null;
        }
        
        /**
         * Chooses whether a reply sets paging, rewrites the cache and fills mArrayList (0), or
         * replaces mSearchArrayList (1), and which list message is sent.
         */
        private final int erequestType;

        public PlatformListLoadTask(int rt) {
            super();
            erequestType = rt;
        }

        @Override
        protected final void onPreExecute() {
            isLoadingData = true;
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(String result) {
            
        }
        
        /**
         * Always returns null; results reach the screen only through the fields, posted runnables
         * and handler messages. Sends a GET with a 15 second read timeout, through a proxy when
         * NetworkUtils.useProxy says so.
         */
        private ArrayList<OpenUserListParser.UserItem> requestPlatformList(String... urls) {
            String url = urls[0];
            HttpClient2 client = new HttpClient2();
            client.setReadTimeout(15000);
            HttpRequest webRequest = new HttpRequest(url, HttpRequest.GET);
            webRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try {
                HttpResponse2 response = client.sendWithProxy(webRequest, NetworkUtils.useProxy(AddPublicPlatformActivity.this));
                int responseCode = response.statusCode;
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("PublicPlatform", "recommend or search responseCode = " + responseCode);
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byte[] data = response.body;
                    if (data != null && data.length > 0) {
                        // The body is decoded with the platform default charset.
                        String xml = new String(data);
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug("PublicPlatform", "recommend or search result = " + xml);
                        }
                        ArrayList<OpenUserListParser.UserItem> list = OpenUserListParser.parseUserList(xml);
                        if (erequestType == 0 && OpenUserListParser.totalPage != null) {
                            // totalPage is a static field on the parser, so it holds whatever the
                            // most recent parse left there. A missing value counts as one page. A
                            // search response leaves the recommend list's paging as it is.
                            mTotalPage = Integer.parseInt(OpenUserListParser.totalPage);
                        } else if (erequestType == 0) {
                            mTotalPage = 1;
                        }
                        // A null parse result changes neither the lists nor the cache and leaves
                        // isLoadSuccess false, so a recommend page is rolled back below.
                        if (list != null) {
                            // 推荐请求
                            if (erequestType == 0) {
                                // The flag is copied here because isFistLoading is cleared below,
                                // before the posted runnable runs.
                                final boolean firstPage = isFistLoading;
                                // Recommend rows not marked as followed are deleted; rows with
                                // is_friend=1 stay.
                                if (isFistLoading) {
                                    // 先删除所有推荐关注
                                    getContentResolver().delete(ProviderUris.publicPlatformUri,
                                            "is_recommend= 1 and is_friend=0", null);
                                    // 存入所有推荐关注
                                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                    // Items already followed are not cached, but every parsed
                                    // item, followed or not, is still added to mArrayList.
                                    for (OpenUserListParser.UserItem item : list) {
                                        if (!"1".equals(item.isFriend)) { // 不是我关注的人则显示推荐关注
                                            ContentValues value = new ContentValues();
                                            fillContent(item, value);
                                            operations.add(ContentProviderOperation.newInsert(ProviderUris.publicPlatformUri)
                                                    .withValues(value).build());
                                        }
                                    }
                                    try {
                                        // A failed batch is only logged; the cache is not retried,
                                        // since isFistLoading is still cleared and the list is
                                        // still shown.
                                        getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                                    } catch (OperationApplicationException e) {
                                        if (PrinofenLog.enabled) {
                                            PrinofenLog.error("PublicPlatform", e.getMessage());
                                        }
                                    } catch (RemoteException e) {
                                        if (PrinofenLog.enabled) {
                                            PrinofenLog.error("PublicPlatform", e.getMessage());
                                        }
                                    }
                                    isFistLoading = false;
                                }
                                // 当页加载完成，设置为加载成功
                                isLoadSuccess = true;
                                // The lists back the adapter, so they change on the UI thread
                                // and the adapter hears of it in the same step, ahead of the
                                // refresh posted below, and not once onDestroy has dropped them.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mArrayList == null) {
                                            return;
                                        }
                                        // The first page replaces the rows loaded from the
                                        // provider in onCreate; every later page is appended.
                                        if (firstPage) {
                                            mArrayList.clear();
                                        }
                                        mArrayList.addAll(list);
                                        mPublicPlatformContactAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // 当页加载完成，设置为加载成功
                                isLoadSuccess = true;
                                // A search reply replaces the whole search list rather than
                                // appending.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mSearchArrayList == null) {
                                            return;
                                        }
                                        // 所有搜索数据
                                        mSearchArrayList.clear();
                                        mSearchArrayList.addAll(list);
                                        mPublicPlatformContactAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // A network error is only logged, and control falls through to the page rollback
                // and refresh.
                if (PrinofenLog.enabled) {
                    PrinofenLog.error("PublicPlatform", e.getMessage());
                }
            }
            // A recommend page that did not load (a network error, a status other than 200, an
            // empty body or a list that parsed to null) steps mCurPage back, so the next scroll to
            // the bottom requests the same page again. For example, if p=3 fails, mCurPage goes
            // back to 2.
            if (erequestType == 0 && !isLoadSuccess) {// 加载不成功
                isLoadSuccess = false;
                // 页数恢复以前
                mCurPage--;
            }
            // 关闭progressdialog
            mProgressDialog.dismiss();
            // 通知handler刷新界面
            if (viewHandler != null) {
                // 当请求为推荐请求并且当前状态为推荐状态，更新推荐列表
                if (erequestType == 0 && mState == STATE_RECOMMEND) {
                    // A reply for the state that is no longer shown updates its list but sends no
                    // list message.
                    viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_LIST);
                }
                // 当请求为搜索请求并且当前状态为搜索状态，更新搜索列表
                else if (erequestType == 1 && mState == STATE_SEARCH) {
                    viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_SEARCH_LIST);
                }

                // The footer is refreshed after every request, recommend or search, because a
                // recommend page may have changed mTotalPage.
                viewHandler.sendEmptyMessage(HANDLER_REFRESH_FOOTER);

                isLoadingData = false;
            }
            
            return null;
        }

    }

    // PubLicContact列表项点击事件
    class OnPublicContactListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Footer clicks are ignored; any other item opens the info screen and records a
            // statistics event.
            if (view == mFooterView) {
                return;
            } else {
                toPbulicPlatformContactInfoActivity(position);
                ActionStatistics.record(416050008);
            }
        }

    }

    // PubLicContact界面点击事件
    class OnPublicContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_clear_search:
                    // Hides the keyboard and empties the field.
                    NetworkUtils.hideKeyboard(AddPublicPlatformActivity.this, null);
                    mEditTextSearch.setText("");
                    break;
                case R.id.imageview_public_platform_search:
                    // State becomes STATE_SEARCH even when no request is sent below.
                    mState = STATE_SEARCH;
                    ActionStatistics.record(416050007);
                    String enCodeUrl = null;
                    try {
                        // Encoded as UTF-8, so "a b" becomes "a+b"; empty text encodes to an empty
                        // string and sends nothing.
                        enCodeUrl = URLEncoder.encode(mEditTextSearch.getText().toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.error("PublicPlatform", e.getMessage());
                        }
                    }

                    // 编码失败或内容为空时不搜索
                    if (!TextUtils.isEmpty(enCodeUrl)) {
                        // The search task is not stored, so back and onDestroy do not cancel it.
                        PlatformListLoadTask searchPublicPlatformTask = new PlatformListLoadTask(1);
                        searchPublicPlatformTask.execute(PrinofenStore.navUrl(ServerConfig.baseUrl) + "/HttpInterface/Mobile/search?c="
                                + URLEncoder.encode(String.valueOf(AccountSession.getCredential())) + "&key=" + enCodeUrl);
                        // Shown after the task starts; requestPlatformList dismisses it when the
                        // request ends, whatever the outcome.
                        mProgressDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

   
    /**
     * Created while the activity is built, so it is bound to the main looper and its messages are
     * handled on the UI thread, after any runnables the task posted first.
     */
    private Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A message that a task posted before onDestroy dropped the lists refreshes nothing.
            if (mArrayList == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_REFRESH_PUB_LIST:
                    // The list's emptiness picks the argument for updateUiAfterSearch before the
                    // adapter is pointed at mArrayList.
                    if (mArrayList.size() == 0) {
                        updateUiAfterSearch(false);
                    } else {
                        updateUiAfterSearch(true);
                    }
                    if (mPublicPlatformContactAdapter != null) {
                        mPublicPlatformContactAdapter.setData(mArrayList);
                    }
                    break;
                case HANDLER_REFRESH_PUB_SEARCH_LIST:
                    // Search results hide the footer and the recommend title before the adapter is
                    // pointed at the search list.
                    mFooterView.setVisibility(View.GONE);
                    findViewById(R.id.recommend_friend_title).setVisibility(View.GONE);
                    if (mSearchArrayList.size() == 0) {
                        updateUiAfterSearch(false);
                    } else {
                        updateUiAfterSearch(true);
                    }

                    if (mPublicPlatformContactAdapter != null) {
                        mPublicPlatformContactAdapter.setData(mSearchArrayList);
                    }
                    break;
                case HANDLER_REFRESH_FOOTER:
                    // For example, with mTotalPage 3, a loaded p=3 makes mCurPage 3 and the footer
                    // is removed; if p=3 failed, mCurPage went back to 2 and the footer stays or
                    // is added again.
                    if (mCurPage == mTotalPage) {
                        // 移除脚,必须先移除脚再改变
                        if (mPublicAccountListView.getFooterViewsCount() > 0) {
                            // 将脚去掉
                            mPublicAccountListView.removeFooterView(mFooterView);
                        }
                        
                    } else {
                        if (mPublicAccountListView.getFooterViewsCount() == 0) {
                            // 重新挂脚到上面去
                            mPublicAccountListView.addFooterView(mFooterView);
                            mFooterView.setVisibility(View.GONE);
                            // The adapter is set again after addFooterView because on older
                            // Android releases a footer added after setAdapter is not wrapped into
                            // the list.
                            mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);

                        }

                    }

                    break;
                default:
                    break;
            }

        };
    };
}
