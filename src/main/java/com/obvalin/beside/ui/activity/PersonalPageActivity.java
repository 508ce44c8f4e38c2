/*
 * Shows one user's profile page: a header with name, mood, constellation, area, sex icon, portrait
 * and cover, above a pull-to-refresh, paged list of that user's broadcasts. On resume, the stored
 * profile row is drawn at once. GetPersonInfo then publishes cached broadcasts, fetches and stores
 * the profile, and in onPostExecute starts GetBroadcastNews for the first page. Scrolling to the
 * end requests more pages keyed by the last broadcast id. The volatile flag mRequestCanceled, read
 * on background threads, makes both tasks skip their network work and most view updates. Comment
 * and broadcast changes arrive through onUpdateData, and the owner can replace the cover with a
 * picked, processed and uploaded image.
 */
package com.obvalin.beside.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.manager.BroadCastHandlerManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ICSDiskLruCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as the click listener for the cover, portrait, title button, empty view, comment counts and
 * failed-send banner. Also acts as the list scroll listener that shows or hides that banner.
 */
public class PersonalPageActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener {

    private static final String      TAG                  = PersonalPageActivity.class
            .getSimpleName();
    /**
     * One GetPersonInfo per instance of this page; a new fetch starts only after the previous one
     * of this page has finished.
     */
    private GetPersonInfo            personInfoTask       = null;

    /**
     * Holds the network pages in display order, and the adapter is handed this list after each
     * non-empty result. Cached items shown by GetPersonInfo are passed to the adapter directly and
     * never added here.
     */
    private ArrayList<BroadCastNews> mListBroadCastNews   = new ArrayList<BroadCastNews>();
    /**
     * End-of-list footer. It is added when the server answers 200 with no items and removed at the
     * start of every GetBroadcastNews result, so a later refresh takes it away again.
     */
    private View                     mOverFootView;
    /**
     * Only the progress dialog's cancel listener and onDestroy assign it, and both set it to true.
     * Once set, it stays true for this instance, and later fetches skip their requests and list
     * updates.
     */
    private volatile boolean         mRequestCanceled     = false;
    private TextView                 mSendBroadNumberToast;
    /**
     * True while setSendFailedToast has a positive count. Only then may onListViewScrollListener
     * show or hide the banner.
     */
    private boolean                  mSendBroadNumberToastEnable = false;

    public static final String       EXTRA_USERID         = "extra_userid";                       // 用户id
    private static final String      EXTRA_BROADCAST_MODEL= "extra_broadcast";                    // 广播内容实体
    private CustomListView           mBroadCastListView;                                          // 动态信息列表
    private ImageView                mHeaderView;                                                 // 头像
    private ImageView                mCover;                                                      // 封面
    /**
     * URL handed to the adapter when a comment or a broadcast is added. Comment deletion uses the
     * user list URL instead.
     */
    protected String                 mCurrentTypeUri      = Config
                                                                  .get_broadcast_list_other_url(); // 当前请求的动态请求地址

    private BesideBroadcastListAdapter mBesideBroadCastListAdapter;
    private TextView                 mTitleDynamicTitle;                                           // 动态标题
    private TextView                 mName;                                                        // 姓名
    private TextView                 mMood;                                                        // 心情
    private TextView                 mConstellation;                                               // 星座
    private ImageView                mSex;                                                         // 性别
    private TextView                 mArea;                                                        // 地区
    private View                     headerView;
    private View                     footView;
    private TextView                 mTips;
    private Button                   mSendBroadcastBtn;                                       // 空界面发动态按钮
    private View                     mEmptyView;                                                   // 空布局

    private ProgressDialogF          mProgressDialog;                                              // 加载进入对话框

    /**
     * Stays -1 when the intent carries no user id. It is compared with Account.getUserId() to
     * decide whether this is the viewer's own page, which changes the title, the cover click and
     * the empty-view text.
     */
    private long                     mPersonid            = -1;                                  // intent中携带的用户id
    private PersonInfo               mPersonInfo;                                                 // 用户信息
    private GetBroadcastNews         mGetNewBroadcasts;                                           // 获取动态任务
    private static final int         REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;                     // 进入动态详情
    private DynamicCache             mDynamicCache;                                               // 动态缓存

    /**
     * True until the first non-empty network page arrives. That page clears mListBroadCastNews
     * before appending, so the adapter moves from cached items to network items instead of mixing
     * them.
     */
    private boolean                  mIsCache             = true;                                // 是否显示缓存数据

    /**
     * Broadcast reported as deleted by the detail screen. onBackPressed hands it back to whoever
     * opened this page.
     */
    private BroadCastNews            delBroadCastNews;

    /**
     * Lets GetPersonInfo publish cached broadcasts only on its first run. Its onPostExecute clears
     * the flag.
     */
    private boolean                  needGetBroadcastNews = true;
    /**
     * onClick clears this on every click and only the portrait branch sets it again. Returning
     * from the image picker, the send screen or the draft box therefore does not refetch the
     * profile in onResume.
     */
    private boolean                  needGetPersonInfo    = true;
    private boolean                  mEnterPersonPage     = false;

    public static final int          REQUEST_CODE_SELECT_IMAGE  = 2;
    public static final int          REQUEST_CODE_CAPTURE_IMAGE = 3;
    public static final int          REQUEST_CODE_PROCESS_IMAGE = 4;
    /**
     * Second argument of GetBroadcastNews. A first-page result clears the list when items arrive
     * and dismisses the progress dialog; a next-page result only appends.
     */
    private static final int         FLAG_FIRST_PAGE            = 0;
    private static final int         FLAG_NEXT_PAGE             = 1;


    /**
     * Path of the processed cover image. UploadCoverImageTask deletes it when the upload fails and
     * renames it to the cache key when the upload succeeds.
     */
    private String                   mCurrentCoverFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_personal_page);
        mContext = this;
        // Read before initViews, which uses the id to pick the title, the right title button and
        // whether the cover is clickable.
        mPersonid = getIntent().getLongExtra(EXTRA_USERID, -1);
        initViews();
        initProgressDialog();

        // Created after the views but before any task. GetPersonInfo reads the cache when onResume
        // first starts it.
        mDynamicCache = new DynamicCache(PersonalPageActivity.this);

        // The dialog stays up until cached broadcasts appear, the profile fetch ends or the first
        // page arrives. Canceling it with the back key sets mRequestCanceled and leaves the page.
        showProgressDialog();
    }



    @Override
    protected void onResume() {
        if (needGetPersonInfo) {
            // 重复请求 必须一个执行完了 才能执行下一个
            if (personInfoTask == null || personInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
                // The stored profile row for this user is drawn before the network fetch, so the
                // header shows the last saved data at once. Passing true makes initPersonInfo
                // decode the cover straight from its disk-cache file.
                Object result = HappySQL.sql2VO(this.getContentResolver(),
                        BesideContract.PersonalInforDB.buildPersonalInfoUri(String.valueOf(mPersonid)),
                        PersonInfo.class);

                if (result != null && result instanceof PersonInfo) {
                    mPersonInfo = (PersonInfo) result;
                    initPersonInfo(mPersonInfo, true);
                }

                // A fresh task object is needed on every run because an AsyncTask instance can
                // execute only once.
                personInfoTask = new GetPersonInfo();
                personInfoTask.execute(mPersonid);
                LogSystem.e(TAG, "personInfoTask  execute!");
            }
        }
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // On the viewer's own page, the right title button becomes an add-broadcast button routed
        // to onClick. On other pages it is hidden but keeps its space.
        if (mPersonid == Account.getUserId()) {
            setBackgroundRightView(ResourceIds.Drawable2.beside_add_defalut_broadcast_button_drawable);
            mTitleRightView.setOnClickListener(this);
            mTitleTextView
                    .setText(ResourceIds.Strings.beside_person_page_title_my_page);
        } else {

            mTitleRightView.setVisibility(View.INVISIBLE);
            mTitleTextView
                    .setText(ResourceIds.Strings.beside_person_page_title_personal_page);
        }

        // header part
        headerView = getLayoutInflater().inflate(
                ResourceIds.Layout2.beside_view_personal_header_view, null);
        mBroadCastListView = (CustomListView) findViewById(ResourceIds.id.listview_broadcast);
        // The profile header is added as a list header, so it scrolls with the broadcasts and
        // shifts the positions reported to the item click listener.
        mBroadCastListView.addHeaderView(headerView);
        mTitleDynamicTitle = (TextView) headerView
                .findViewById(ResourceIds.Id.beside_person_page_title_1);
        mEmptyView = findViewById(ResourceIds.Id.activity_common_broadcast_error_layout);
        mEmptyView.setOnClickListener(this);
        mTips = (TextView) mEmptyView.findViewById(ResourceIds.Id.activity_common_broadcast_error_tips);
        mSendBroadcastBtn = (Button) mEmptyView.findViewById(ResourceIds.Id.activity_common_broadcast_error_btn);
        mSendBroadcastBtn.setOnClickListener(this);
        mCover = (ImageView) headerView.findViewById(ResourceIds.Id.beside_personal_page_cover);
        // Only the owner's cover reacts to clicks, which opens the image picker. The portrait is
        // clickable on every page.
        if (mCover != null && mPersonid == Account.getUserId()) {
            mCover.setOnClickListener(this);
        }
        mHeaderView = (ImageView) headerView
                .findViewById(ResourceIds.Id.beside_personal_page_header);
        if (mHeaderView != null) {
            mHeaderView.setOnClickListener(this);
        }
        mSendBroadNumberToast    = (TextView) findViewById(ResourceIds.Id.view_newbroadcast_failed_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);
        // The shared broadcast handler manager is created lazily on the singleton before its
        // failed-broadcast query is made with this activity.
        if (BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager==null) {
            BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager = new BroadCastHandlerManager(mContext);
        }
        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getSendFailedBroadcasts(PersonalPageActivity.this,1);
        mName = (TextView) headerView.findViewById(ResourceIds.Id.beside_personal_page_name);
        mMood = (TextView) headerView.findViewById(ResourceIds.Id.beside_personal_page_mood);
        mConstellation = (TextView) headerView
                .findViewById(ResourceIds.Id.beside_personal_page_constellation);
        mArea = (TextView) headerView.findViewById(ResourceIds.Id.beside_personal_page_area);
        mSex = (ImageView) headerView.findViewById(ResourceIds.Id.beside_personal_page_sex);



        // The adapter starts with an empty list. The belong type 21 set here is the same value
        // this page passes to the broadcast cache and to the detail screen.
        mBesideBroadCastListAdapter = new BesideBroadcastListAdapter(this, new ArrayList<BroadCastNews>(), 1, true, true, 4);
        mBesideBroadCastListAdapter.setmBroadcastBelongType(21);
        mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
        mBesideBroadCastListAdapter.setmOnCommentClickListener(this);
        mBroadCastListView.setOnListViewScrollListener(this);
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                // Any footer means a page request is running, or the server already reported no
                // more items. The scroll event is closed without a new request, and only a later
                // GetBroadcastNews result removes the footers.
                if (mBroadCastListView.getFooterViewsCount() != 0) {
                    mBroadCastListView.handEventComplete();
                    return;
                }
                // The loading footer is added before the request starts. The check above then
                // blocks a second request until onPostExecute removes the footer.
                mBroadCastListView.addFooterView(footView);
                BesideInitUtil.reportWrapper(3270200004L);
                try {
                    // The next page uses the id of the last shown broadcast as its offset and asks
                    // for up to 10 items. For example, if the last row has broadid 500, the
                    // request passes offset 500 with REFRESH_MORE and FLAG_NEXT_PAGE.
                    new GetBroadcastNews(mPersonid,
                            ((BroadCastNews) mBesideBroadCastListAdapter.getItem(mBesideBroadCastListAdapter
                                    .getCount() - 1)).broadid).execute(
                            DynamicCache.REFRESH_MORE,
                            FLAG_NEXT_PAGE);
                } catch (RejectedExecutionException e) {
                }
            }
        });

        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                BesideInitUtil.reportWrapper(3270200003L);

                // When offline, a pull only closes the refresh header. When online, it restarts
                // from the first page with offset -1, which also removes the footers and lets
                // paging resume.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    mGetNewBroadcasts = new GetBroadcastNews(mPersonid, -1);
                    mGetNewBroadcasts.execute(
                            DynamicCache.REFRESH_NEWEST,
                            FLAG_FIRST_PAGE);
                } else {
                    mBroadCastListView.onRefreshComplete();
                }
            }
        });

        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is ignored. Other rows open the detail screen only when their view
                // carries a BroadCastNews under the message-id tag.
                if (position != 1) {
                    BesideInitUtil.reportWrapper(3270400001L);
                    if (view.getTag(ResourceIds.id.textview_broadcast_message_id) != null) {
                        BroadCastNews dynamicNews = (BroadCastNews) view
                                .getTag(ResourceIds.id.textview_broadcast_message_id);
                        doGoToBroadcastDetailUI(view, dynamicNews);
                    }

                }
            }
        });

        // 初始化尾部视图
        footView = getLayoutInflater().inflate(
                ResourceIds.Layout2.beside_listview_foot_view, null);
        // Both footers are inflated once and reused. The loading footer is added only when the
        // list has no footer, and the end footer only after both were removed, so the two never
        // sit in the list together.
        mOverFootView = getLayoutInflater().inflate(
                ResourceIds.Layout2.beside_listview_over_foot_view, null);
    }

    /**
     * 跳转到动态详情界面
     * 
     * @param dynamicNews
     *            当前的动态model
     */
    public void doGoToBroadcastDetailUI(View view, BroadCastNews dynamicNews) {
        // Started for a result, so a deletion made on the detail screen comes back to
        // onActivityResult as REQUEST_CODE_VISIT_BROADCAST_DETAIL. The input method is not shown
        // there.
        Intent intent = new Intent(PersonalPageActivity.this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", true);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, dynamicNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, dynamicNews.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 21);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    /**
     * 初始化dialog
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialogF(PersonalPageActivity.this);
        mProgressDialog.setCancelable(true);
        // The back key can cancel the dialog, but touches outside it cannot.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The flag is set before the broadcast task is canceled so that both tasks see it.
                // The title back handler then leaves the page.
                mRequestCanceled = true;
                if (mGetNewBroadcasts != null) {
                    mGetNewBroadcasts.cancel(true);
                }
                onTitleBackPressed();

            }
        });
        mProgressDialog.setMessage(getString(ResourceIds.Strings.
                activity_broadcastlist_progress_dialog_body));

    }

    @Override
    public void onClick(View v) {
        // Cleared first so that only the portrait branch below re-enables the profile refetch on
        // the next onResume.
        needGetPersonInfo = false;
        if (v.getId() == ResourceIds.Id.beside_personal_page_cover) {
            selectLocalImage();
            BesideInitUtil.reportWrapper(92000002L);
        } else if (v.getId() == ResourceIds.Id.beside_personal_page_header) {
            // Opens the person's data screen for mPersonid, and the profile is fetched again when
            // this page resumes.
            new UISwitch().lookupOrConversationPersonData(this, true, mPersonid);
            needGetPersonInfo = true;
            mEnterPersonPage  = true;
            BesideInitUtil.reportWrapper(92000003L);
        } else if (v.getId() == ResourceIds.Id.activity_common_broadcast_error_layout) {
            // 点击空布局不做处理
        } else if (v.getId() == ResourceIds.Id.beside_view_title_right_id ||
                v.getId() == ResourceIds.Id.activity_common_broadcast_error_btn) {
            // The title button and the empty view's button both open the send screen, marked as
            // started from this page.
            Intent intent = new Intent();
            intent.putExtra("send_broadcast_from_person",true);
            intent.setClass(this, SendBroadcastActivity.class);
            this.startActivity(intent);
            BesideInitUtil.reportWrapper(92000001L);
        } else if (v.getId() == ResourceIds.id.textview_broadcast_commentsize) {
            // Comment-count views carry their BroadCastNews as the plain tag and open the same
            // detail screen as a row click.
            if (v.getTag() != null && v.getTag() instanceof BroadCastNews) {
                BroadCastNews broadCastNews = (BroadCastNews) v.getTag();
                doGoToBroadcastDetailUI(v, broadCastNews);
            }
        }
        else if (v.getId()==ResourceIds.Id.view_newbroadcast_failed_number_toast_id) {
            Intent intent = new Intent();
            // CLEAR_TOP reuses an existing draft box instance in the task instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BesideInitUtil.reportWrapper(3270200002L);
            intent.putExtra("send_broadcast_from_person",true);
            intent.setClass(PersonalPageActivity.this, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 补充数据
     * 
     * @param info
     */
    private void initPersonInfo(PersonInfo info, boolean readFromCache) {
        // 人员类别
        if (mPersonid == Account.getUserId()) {
            // The own page uses a fixed dynamic title. Another user's title is formatted with
            // their nickname.
            mTitleDynamicTitle
                    .setText(ResourceIds.Strings.beside_person_page_title_1_my_dynamic);
        } else {
            mTitleDynamicTitle.setText(getString(
                    ResourceIds.Strings.beside_person_title_1_person_dynamic, info.nickname));
        }

        // 设置背景
        if (!TextUtils.isEmpty(info.originalUri)) {
            // A cached profile decodes the cover file synchronously on the UI thread. An
            // OutOfMemoryError is caught, which leaves the previous cover in place.
            if (readFromCache) {
                // 从缓存中取 直接解码本地文件
                String filePathLocal = ICSDiskLruCache.getFilePathFromUrl(info.originalUri);
                try {
                    mCover.setImageBitmap(BitmapFactory.decodeFile(filePathLocal));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // 网络图片不在SDCARD缓存中时 从网络加载
            else if (!judgeUrlInSDCache(info.originalUri)) {
                // For fresh network data, the cover is fetched only when its file is not on disk
                // yet. Otherwise the cover view is left as it is.
                BesideInitUtil
                        .getBesideInitUtilInstance()
                        .getImageFetcher()
                        .loadImage(
                                info.originalUri,
                                mCover,
                                ResourceIds.Drawable2.beside_personal_page_default_cover,
                                ImageData.ImageSource.INTERNET, null);
            }

        }
        // The portrait always goes through the image fetcher with a default contact drawable,
        // whether the data came from the cache or the network.
        if (!TextUtils.isEmpty(info.portraituri)) {
            BesideInitUtil.getBesideInitUtilInstance().getImageFetcher()
                    .loadImage(info.portraituri,
                            mHeaderView,
                            ResourceIds.Drawable2.beside_contact_default,
                            ImageData.ImageSource.INTERNET, null);
        }
        // 名字
        mName.setText(info.nickname);
        mMood.setText(info.mood);
        // 判断是否有星座
        if (TextUtils.isEmpty(info.constellation)) {
            mConstellation.setVisibility(View.GONE);
        } else {
            mConstellation.setText(info.constellation);
            mConstellation.setVisibility(View.VISIBLE);
        }
        // 判断是否有地区 只显示最后一个'.'之后的部分
        if (!TextUtils.isEmpty(info.userregion)) {
            // Only the part after the last dot is shown. For example, "a.b.c" has the dot at 3 and
            // shows "c", "abc" has none and shows itself, ".x" has the dot at 0 and keeps ".x",
            // and "a." yields "" and is hidden.
            int site = info.userregion.lastIndexOf('.');
            String area = info.userregion;
            if (site > 0) {
                area = area.substring(site + 1);
            }

            // The literal text "null" is hidden like an empty area. An empty userregion skips this
            // block, so mArea keeps whatever visibility it had.
            if (!TextUtils.isEmpty(area) && !area.equals("null")) {
                mArea.setVisibility(View.VISIBLE);
                mArea.setText(area);
            } else {
                mArea.setVisibility(View.GONE);
            }
        }

        // 设置性别
        int resId = cn.com.prinofen.ResourceIds.Drawable2.beside_person_sex_unknown;
        // Two fixed strings select the female or male icon. Any other value, including null, keeps
        // the unknown icon.
        if ("\u5973".equals(info.sex)) {
            resId = cn.com.prinofen.ResourceIds.Drawable2.beside_person_sex_female;
        } else if ("\u7537".equals(info.sex)) {
            resId = cn.com.prinofen.ResourceIds.Drawable2.beside_person_sex_male;
        }
        mSex.setBackgroundResource(resId);

    }

    /**
     * 判断这个url是否在sdcache 中
     * 
     * @param url
     * @return
     */
    private boolean judgeUrlInSDCache(String url) {
        // Returns true only when the cache yields a path and a file exists there. A null path
        // counts as not cached.
        boolean findInLocal = false;
        String filePathLocal = ICSDiskLruCache.getFilePathFromUrl(url);
        if (filePathLocal != null) {
            File file = new File(filePathLocal);
            findInLocal = file.exists();
        }
        return findInLocal;
    }

    /**
     * 隐藏图层
     */
    private void hideEmptyView() {
        // Only a visible view is hidden and only a gone one is shown, so an INVISIBLE state is
        // left untouched by both helpers.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示图层
     */
    private void showEmptyView() {
        if (mEmptyView != null && mEmptyView.getVisibility() == View.GONE) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示dialog
     */
    private void showProgressDialog() {
        // Both dialog helpers do nothing before initProgressDialog has run.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏dialog
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 选择本地图片
     * */
    protected void selectLocalImage() {
        // Any image provider can answer, and its result arrives as REQUEST_CODE_SELECT_IMAGE.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results return before the switch, so every case below runs only with
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // The picked image is resolved to a file path. An empty path ends the flow
                        // silently; otherwise the preview screen gets image type 2 and its result
                        // returns as REQUEST_CODE_PROCESS_IMAGE.
                        String path = BitmapUtils.getImagePathByIntent(PersonalPageActivity.this,
                                data);
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(PersonalPageActivity.this,
                                    ShowPhotoImageActivity.class);
                            intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", path);
                            intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE",
                                    2);
                            startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                        }
                    }
                }
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                // The camera path relies on the shared imgFileUri set before capture. If the
                // returned data is exactly that URI, no media scan is requested; otherwise a scan
                // broadcast is sent before the processor opens.
                if (BesideInitUtil.imgFileUri != null) {
                    LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                    if (null != data && data.getData() != null
                            && data.getData().equals(BesideInitUtil.imgFileUri)) {
                        LogSystem.e(TAG, "返回了数据,无需刷新图库");
                    } else {
                        // scan the picture to the media store
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, BesideInitUtil.imgFileUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    Intent intent = new Intent();
                    intent.setClass(PersonalPageActivity.this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_capture");
                    intent.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                } else {
                    LogSystem.e(TAG, "imgFileUri is null");
                }
                break;
            case REQUEST_CODE_PROCESS_IMAGE:
                if (data == null) {
                    ToastUtils.showShortToast(mContext,
                            ResourceIds.StringRes.toast_process_image_failed);
                } else {
                    // The processed file's path comes back as big_img_out_path. A missing path
                    // means no upload is started and no message is shown.
                    mCurrentCoverFile = data
                            .getStringExtra("big_img_out_path");
                    if (mCurrentCoverFile != null) {
                        UploadCoverImageTask uploadCoverImage = new UploadCoverImageTask();
                        uploadCoverImage.execute(mCurrentCoverFile);
                    }
                }
                break;
            case REQUEST_CODE_VISIT_BROADCAST_DETAIL:
                if (data != null) {
                    // The deleted broadcast is kept for onBackPressed and removed from the list.
                    // If that leaves the adapter empty, the empty view appears.
                    delBroadCastNews = (BroadCastNews) data.getSerializableExtra("com.obvalin.beside.del_broadcast");
                    mBesideBroadCastListAdapter.deleteOneBroadcast(delBroadCastNews);
                    if (mBesideBroadCastListAdapter.getCount() == 0) {
                        showEmptyView();
                    }
                }
            default:
                break;

        }
    }

    @Override
    public void onUpdateData(int nType, int operationType, Object obj) {
        // In each handled case the flag starts true and only a recognised reply clears it. The
        // generic server error toast therefore appears only for unrecognised replies while the
        // network is available.
        boolean bServerBadToast = false;
        super.onUpdateData(nType, operationType, obj);
        if (nType == DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW) {
            // In this branch the dialog and the adapter's loading dialog are dismissed for every
            // operationType, including unknown ones.
            dismissProgressDialog();
            mBesideBroadCastListAdapter.dimissLoadingDialog();
            switch (operationType) {
                case DataMonitor.ACT_TYPE_OPERATION_ADD:// 插入一个评论
                    bServerBadToast = true;
                    if (obj != null && obj instanceof CommentListResponse) {
                        CommentListResponse response = (CommentListResponse) obj;
                        // Status 200 adds the first returned comment to its broadcast. Status 206
                        // shows the server's own message. Any other status, such as 500, shows the
                        // generic toast when online and nothing when offline.
                        if (response.status == 200) {
                            mBesideBroadCastListAdapter.dimissResponseDialog();
                            mBesideBroadCastListAdapter.addOneComment(response.data[0],
                                    mCurrentTypeUri);
                            bServerBadToast = false;
                        } else if (response.status == 206) {
                            bServerBadToast = false;
                            ToastUtils.showLongToast(mContext, response.errormsg);
                        }
                    }
                    if (bServerBadToast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext,
                                ResourceIds.StringRes.toast_serverbad);
                    }
                    break;

                case DataMonitor.ACT_TYPE_OPERATION_DELETE: // 删除评论用到
                    bServerBadToast = true;
                    if (obj != null && obj instanceof OneCommentResponse) {
                        OneCommentResponse responseDel = (OneCommentResponse) obj;
                        if (responseDel.status == 200) {
                            // A deleted comment is removed using the user list URL, not
                            // mCurrentTypeUri.
                            mBesideBroadCastListAdapter.deleteOneComment(responseDel.data,
                                    Config.get_broadcast_list_user_url());
                            bServerBadToast = false;
                        }
                    }
                    if (bServerBadToast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext,
                                ResourceIds.StringRes.toast_serverbad);
                    }
                    break;
                default:
                    break;
            }
        } else if (nType == DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT) {
            switch (operationType) {
                case DataMonitor.ACT_TYPE_OPERATION_DELETE: // 删除动态
                    bServerBadToast = true;
                    // A BroadCastNewsResponse clears the error flag whatever its status. When it
                    // holds items, the first one is removed from the list.
                    if (obj != null && obj instanceof BroadCastNewsResponse) {
                        BroadCastNewsResponse lResponse = (BroadCastNewsResponse) obj;
                        if (lResponse.data.length > 0) {
                            mBesideBroadCastListAdapter.deleteOneBroadcast(lResponse.data[0]);
                        }
                        bServerBadToast = false;
                    }
                    if (bServerBadToast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext,
                                ResourceIds.StringRes.toast_serverbad);
                    }
                    break;
                case DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_NUMBER: // 发送失败的动态条数
                    // Here obj is the count of failed sends, boxed as an Integer.
                    setSendFailedToast((Integer) obj);
                    break;
                case DataMonitor.ACT_TYPE_OPERATION_ADD: // 发送了一条动态
                    bServerBadToast = true;
                    if (obj != null && obj instanceof BroadCastNewsResponse) {
                        BroadCastNewsResponse response = (BroadCastNewsResponse) obj;
                        // The first returned broadcast is inserted, and the empty view is hidden
                        // even when the reply holds no items.
                        if (response.data.length > 0) {
                            mBesideBroadCastListAdapter
                                    .addOneBroadcast(response.data[0], mCurrentTypeUri);
                        }
                        hideEmptyView();
                        bServerBadToast = false;
                    }
                    if (bServerBadToast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext,
                                ResourceIds.StringRes.toast_serverbad);
                    }
                    break;
            }
        }

    }


    /**
     * 设置顶上的发送失败条数提示
     * 
     * @param count
     */
    public void setSendFailedToast(int count) {
        LogSystem.e(TAG,"===setSendFailedToast==="+"count=="+count);
        // A positive count builds the banner text. For example, 3 failures while offline give the
        // network-unavailable prefix followed by the notification format filled with 3 and the
        // failed label; online there is no prefix.
        if (count>0) {
            mSendBroadNumberToastEnable = true;
            String headMsg = "";
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                headMsg = mContext
                        .getString(ResourceIds.Strings.broadcast_queue_draftbox_network_invailable);
            }
            String lContent = String
                    .format(mContext
                            .getString(ResourceIds.Strings.broadcast_queue_send_state_notification),
                            count,
                            mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_failed));
            headMsg += lContent;
            // The text is replaced only when the banner is hidden or its text differs, so repeated
            // equal counts cause no redundant view updates.
            if (mSendBroadNumberToast.getVisibility() != View.VISIBLE
                    || !mSendBroadNumberToast.getText().toString().equals(headMsg)) {
                mSendBroadNumberToast.setText(headMsg);
                mSendBroadNumberToast.setVisibility(View.VISIBLE);
            }
        }else {
            // Zero or a negative count disables the banner, and the scroll gestures can no longer
            // bring it back.
            mSendBroadNumberToastEnable = false;
            if (mSendBroadNumberToast.getVisibility() != View.GONE) {
                mSendBroadNumberToast.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super so that tasks still running skip their network work and most view
        // updates for this destroyed page.
        mRequestCanceled = true;
    }
    
    
    /**
     * Works in three steps that depend on order. publishProgress first shows cached broadcasts,
     * doInBackground then fetches and stores the profile, and onPostExecute updates the header and
     * starts the first page of GetBroadcastNews.
     */
    class GetPersonInfo extends AsyncTask<Long, Object, PersonInfo> {

        /**
         * Kept as a field so that onPostExecute can inspect the status when no profile came back.
         */
        private PersonInfoResponse response = null;

        @Override
        protected void onProgressUpdate(Object... values) {
            // A null or empty cache result leaves the dialog, the empty view and the list
            // untouched.
            if (mRequestCanceled || values == null || values[0] == null) {
                return;
            }
            List list = (List) (values[0]);
            if (null != list && list.size() > 0) {
                dismissProgressDialog();
                // Raw cached rows become BroadCastNews objects and go straight to the adapter.
                // They are not added to mListBroadCastNews.
                ArrayList<BroadCastNews> ignoreList = mDynamicCache
                        .makeBroadCastNews(list);
                hideEmptyView();
                mBesideBroadCastListAdapter.setListAndRefresh(ignoreList);
                mBroadCastListView.onRefreshComplete();
            }
        }

        @Override
        protected PersonInfo doInBackground(Long... params) {
            // Read on the background thread. Only the first run of this page publishes the cache.
            if (needGetBroadcastNews) {
                // 去缓存 显示在界面上
                publishProgress(mDynamicCache
                        .queryPersonPageDynamicCache(21,
                                mPersonid));
            }

            // An IOException leaves response null, which onPostExecute treats like a failed fetch.
            if (!mRequestCanceled) {
                try {
                    response = new GetData(PersonalPageActivity.this)
                            .getPersonInfo(mPersonid);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response != null && response.data != null
                        && response.data.length > 0) {
                    PersonInfo info = response.data[0];
                    if (info != null && !mRequestCanceled) {
                        // The stored row is replaced by deleting and then inserting. This happens
                        // only for a non-null profile while not canceled, and a null first element
                        // still returns null.
                        HappySQL.deleteData(
                                getContentResolver(),
                                BesideContract.PersonalInforDB
                                        .buildPersonalInfoUri(String
                                                .valueOf(mPersonid)),
                                null, 0L);
                        HappySQL.addVO(getContentResolver(),
                                BesideContract.PersonalInforDB.CONTENT_URI, info);
                    }
                    return info;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(PersonInfo result) {
            // The dialog is dismissed even when canceled. The header is updated only when a
            // profile arrived.
            dismissProgressDialog();
            if (!mRequestCanceled) {
                if (result != null) {
                    mPersonInfo = result;
                    initPersonInfo(result, false);
                } else {
                    if (NetworkHelpers
                            .isNetworkAvailable(mContext)) {
                        // The server toast shows only when online and the server answered with a
                        // non-200 status. A null response or a 200 without data shows nothing.
                        if (response != null
                                && response.status != 200) {
                            ToastUtils.showLongToast(
                                    mContext,
                                    ResourceIds.StringRes.toast_serverbad);
                        } else {
                            if (response != null) {
                                int networkStatus = response.status;
                            }
                        }
                    }
                }
            }

            // Later runs of this task, such as after returning from the portrait screen, skip the
            // cached broadcasts.
            if (needGetBroadcastNews) {
                needGetBroadcastNews = false;
            }
            // The first page is requested even when the profile fetch failed or was canceled. That
            // task checks mRequestCanceled itself.
            mGetNewBroadcasts = new GetBroadcastNews(mPersonid, -1);
            mGetNewBroadcasts
                    .execute(
                            DynamicCache.REFRESH_NEWEST,
                            FLAG_FIRST_PAGE);
        }
    };

    /**
     * Each instance fetches one page of up to 10 broadcasts for userid at the given offset, where
     * -1 asks for the newest. Its result rebuilds or extends the list, adds end-of-list footers
     * and switches the empty view.
     */
    class GetBroadcastNews extends
            AsyncTask<Integer, Void, List<BroadCastNews>> {
        private int mRefreshType;
        private BroadCastNewsResponse newsResponse = null;
        private int flag = FLAG_FIRST_PAGE;

        private long userid = -1;
        private long offset = -1;

        public GetBroadcastNews(long userid, long offset) {
            this.userid = userid;
            this.offset = offset;
        }

        @Override
        protected List<BroadCastNews> doInBackground(Integer... params) {
            // The execute call must pass the refresh type first and the page flag second, and both
            // are stored for onPostExecute.
            mRefreshType = params[0];
            flag = params[1];
            List<BroadCastNews> ignoreList = null;
            if (!mRequestCanceled) {
                try {
                    newsResponse = new GetData(PersonalPageActivity.this)
                            .getUserBroadCastNews(
                                    Config.get_broadcast_list_other_url(),
                                    userid, 10, offset);
                    // A non-null response yields a list, which is empty when data is null. A null
                    // response or an IOException yields null, and onPostExecute tells these apart
                    // only through newsResponse.
                    if (newsResponse != null) {
                        ignoreList = new ArrayList<BroadCastNews>();
                        if (newsResponse.data != null) {
                            ignoreList.addAll(Arrays.asList(newsResponse.data));
                        }

                        // A non-empty newest page replaces this user's cached broadcasts of type
                        // 21 on the background thread. Next pages leave the cache alone.
                        if (ignoreList.size() > 0
                                && mRefreshType == DynamicCache.REFRESH_NEWEST
                                && !mRequestCanceled) {
                            // 需要第一个删除之前的缓存 直接调用 然后缓存现在的
                            mDynamicCache
                                    .delCacheDynamicByTypeAndUserId(
                                            21,
                                            mPersonid);
                            ArrayList<BroadCastNews> cacheList = new ArrayList<BroadCastNews>();
                            cacheList.addAll(ignoreList);
                            mDynamicCache
                                    .cacheDynamic(
                                            cacheList,
                                            21,
                                            mPersonid);
                        }
                        return ignoreList;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<BroadCastNews> result) {
            // Both footers are removed and the scroll-last event is closed first, so a later
            // scroll to the end can start a new request.
            mBroadCastListView.removeFooterView(footView);
            mBroadCastListView.handEventComplete();
            mBroadCastListView.removeFooterView(mOverFootView);
            // On a first page the dialog is dismissed even if the request was canceled; the list
            // is cleared only when items arrived.
            if (flag == FLAG_FIRST_PAGE) {
                // 请求第一页时清空动态集合
                if (result != null && result.size() > 0) {
                    mListBroadCastNews.clear();
                }
                dismissProgressDialog();
            }
            if (!mRequestCanceled) {
                // For example, a first page of 10 items is cleared and refilled, so the adapter
                // shows 10; a next page of 4 then appends for 14.
                if (result != null && result.size() > 0) {
                    hideEmptyView();
                    // 第一次拿到网络数据时 清掉之前显示的缓存数据
                    if (mIsCache) {
                        mListBroadCastNews.clear();
                        mIsCache = false;
                    }
                    mListBroadCastNews.addAll(result);
                    mBesideBroadCastListAdapter
                            .setListAndRefresh(mListBroadCastNews);
                    mBroadCastListView.onRefreshComplete();
                    if (mRefreshType == DynamicCache.REFRESH_NEWEST) {
                        mDynamicCache
                                .cacheDynamic(
                                        result,
                                        21,
                                        mPersonid);
                    }
                } else {
                    mBroadCastListView.onRefreshComplete();

                    // Status 200 with no items marks the end of the list. Other failures add no
                    // footer and show no toast.
                    if (newsResponse != null
                            && newsResponse.status == 200) {
                        // 服务器返回成功但没有更多数据时 加上到底的尾部视图
                        mBroadCastListView.addFooterView(mOverFootView);
                        ToastUtils
                                .showLongToast(
                                        mContext,
                                        ResourceIds.Strings.beside_person_group_toast_message);
                    }
                    // The empty view appears only when the adapter holds nothing at all, cached
                    // rows included. The own page offers the send button and resets the title;
                    // another user's page uses their nickname or a fixed fallback name.
                    if (mBesideBroadCastListAdapter.getCount() == 0) {
                        // 显示出空界面
                        if (mPersonid == Account.getUserId()) {
                            mTips.setText(ResourceIds.Strings.beside_person_page_my_page_no_broadcast);
                            mTitleDynamicTitle.setText(getResources().getString(ResourceIds.Strings.beside_person_page_title_1_my_dynamic));
                            mSendBroadcastBtn.setVisibility(View.VISIBLE);
                        } else {
                            mTips.setText(mContext.getString(ResourceIds.Strings.beside_person_page_personal_page_no_broadcast,
                                    (mPersonInfo != null && mPersonInfo.nickname != null) ?
                                            mPersonInfo.nickname : "好友"));
                            mSendBroadcastBtn.setVisibility(View.GONE);
                        }
                        showEmptyView();
                    }
                }
            }
        }
    }

    /**
     * Uploads the processed cover file, stores the returned profile and media record, moves the
     * file to its cache key and returns the decoded bitmap for the cover view.
     */
    public class UploadCoverImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                PersonInfoResponse response = new GetData(PersonalPageActivity.this)
                        .uploadCoverImage(params[0]);
                // A failed upload or an empty reply deletes the processed file and returns null,
                // which leads to the failure toast.
                if (response == null || response.status != 200
                        || response.data == null || response.data.length <= 0) {
                    if (mCurrentCoverFile != null) {
                        FileUtils.deleteFile(mCurrentCoverFile);
                    }
                    return null;
                }

                PersonInfo info = response.data[0];

                // A successful reply without an originalUri returns null without touching the file
                // or the database.
                if (info == null || TextUtils.isEmpty(info.originalUri)) {
                    return null;
                }

                // Updates the stored profile row whose userid equals mPersonid with the returned
                // profile.
                HappySQL.updateVO(getContentResolver(),
                        BesideContract.PersonalInforDB.CONTENT_URI, info, "userid = " + mPersonid,
                        null);


                // The disk key comes from hashing the new cover URL. The MediaStore row records
                // that key, the shared subdirectory name, the URL and type 1.
                String filekey = ImageCache.hashKeyForDisk(info.originalUri);
                MediaStore media = new MediaStore();
                media.key = filekey;
                media.dirname = BesideInitUtil.SUBDIRNAME;
                media.url = info.originalUri;
                media.type = 1;
                HappySQL.addVO(getContentResolver(),
                        BesideContract.MediatStoreDB.CONTENT_URI, media);
                File file = null;
                if (mCurrentCoverFile != null) {
                    if (filekey != null) {
                        // The processed file is renamed to the key in its own directory. The
                        // rename result is not read, but the existence check below decides whether
                        // decoding happens.
                        File oldFile = new File(mCurrentCoverFile);
                        File newFile = new File(oldFile.getParentFile(), filekey);
                        oldFile.renameTo(newFile);
                        file = newFile;
                    }
                }
                if (file != null && file.exists()) {
                    try {
                        // The bitmap is decoded and added to the memory cache under the same key.
                        // An OutOfMemoryError is caught and leaves bitmap null.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        BesideInitUtil.getBesideInitUtilInstance().getImageCache()
                                .addBitmapToMemCache(filekey, bitmap);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

                return bitmap;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result from any step shows the change-cover failure toast, and a bitmap
            // replaces the cover.
            if (result != null && mCover != null) {
                mCover.setImageBitmap(result);
            } else {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.toast_change_cover_failed);
            }
        }
    }


    @Override
    public void onListViewScrollListener(float deltaX, float deltaY) {
        // Only mostly vertical moves count. For example, deltaX 20 with deltaY 150 shows the
        // banner, deltaY -150 hides it, and deltaY 50 changes nothing.
        if (mSendBroadNumberToastEnable && deltaX < 100) {
            if (deltaY > 100) { // 向下平滑
                mSendBroadNumberToast.setVisibility(View.VISIBLE);
            } else if (deltaY < -100) { // 向上平滑
                mSendBroadNumberToast.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A broadcast deleted on the detail screen is returned with RESULT_OK. Otherwise the page
        // finishes without setting a result here.
        if (delBroadCastNews != null) {
            Intent intent = new Intent();
            intent.putExtra("com.obvalin.beside.del_broadcast", delBroadCastNews);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        // The report is sent after super.onBackPressed, once the page has begun to finish.
        BesideInitUtil.reportWrapper(92000000L);
    }
}
