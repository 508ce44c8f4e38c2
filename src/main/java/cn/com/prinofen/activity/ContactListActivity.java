/*
 * Shows the user's contacts from a content provider in a pinned-header list, with a header holding
 * a search box and four fixed entry rows, plus a fast letter index for jumping between sections.
 * onCreate wires views and listeners, then initContactList starts an asynchronous query whose
 * cursor BackgroundQueryHandler hands to the cursor adapter. Typing switches the list to a search
 * adapter over mQueryAllList and runs a chain of three queries on SearchQueryHandler: contacts,
 * then public-platform friends, then phone contacts. Each completion appends rows and starts the
 * next query. Picking a group from the title menu stores mSelectGroupId and requeries. Row clicks
 * go to one listener that branches on view tags.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.AllFriendSearchAdapter;
import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.adapter.ContactAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.PrinofenStore.UserPreferences;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.FastLetterIndexView.OnTouchLetterListener;
import cn.com.prinofen.view.GuideOverlay;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 
 * 通讯录联系人显示
 * 
 * 
 */
public class ContactListActivity extends BaseActivity implements OnClickListener{

	/**
     * OnItemClick事件
     * */
    class OnContactListItemClickListener implements OnItemClickListener {
        /**
         * Receives real row clicks and clicks forwarded by mOnClickListener from child views, so
         * it branches on the clicked view's id rather than on position: the avatar layer, the
         * option image or button, or anything else. All data is read from tags the adapters put on
         * the view. The type tag under contactImageView must hold an Integer, or the unboxing cast
         * throws.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	/** 普通头像弹出个人信息界面 **/
        	if(view.getId() == R.id.view_layer){//点击头像
        		
    			/** 个人联系人时，点击头像跳转到个人信息界面 **/
				int type = (Integer) view.getTag(R.id.contactImageView);
				if(type == 0){
					/** 统计：点击头像信息 **/
					ActionStatistics.record(415010006);
					
					Intent intent = new Intent(ContactListActivity.this, ContactInfoActivity.class);
					// The user id and group id extras are added only when the user-id tag is
					// present. Without it the info screen starts with neither extra.
					if(view.getTag(R.id.contact_userid_tag) != null){
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", view.getTag(R.id.contact_userid_tag).toString());
			        	Object groupid = view.getTag(R.id.contact_groupid_tag);
			            // Storing the group id in the field as well as the extra keeps mGroupId
			            // current for the add-friend dialogs, which read it when their button is
			            // pressed.
			            mGroupId = groupid == null ? null : groupid.toString();
			            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID", mGroupId);
					}
					startActivity(intent);
				}else if(type == 1){
					// For public-platform entries the sid tag carries the open sid. It is passed
					// under its own extra key, separate from the user id.
					Intent intent = new Intent(ContactListActivity.this, PublicPlatformContactInfoActivity.class);
					if(view.getTag(R.id.contact_userid_tag) != null){
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", view.getTag(R.id.contact_userid_tag).toString());
					}
					if(view.getTag(R.id.contact_sid_tag) != null){
						intent.putExtra("public_platform_contact_open_sid", view.getTag(R.id.contact_sid_tag).toString());//open sid
					}
					startActivity(intent);
				}
        	
			/** 点击联系人条目 **/
        	} else if (view.getId() != R.id.imageview_contact_option && view.getId() != R.id.button_contact_option) {
        		int type = (Integer) view.getTag(R.id.contactImageView);
        		// Type 1 opens a public-platform conversation, and type 2 gets no row action at
        		// all. Every other type is handled by contact status below.
        		if(type == 1){
        			/** 公共平台好友进入会话界面 **/
        			Intent intent = new Intent(ContactListActivity.this, PublicPlatformConversationActivity.class);
        			if(view.getTag(R.id.contact_userid_tag) != null){
        				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", view.getTag(R.id.contact_userid_tag).toString());
        			}
        			if(view.getTag(R.id.contact_sid_tag) != null){
        				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", view.getTag(R.id.contact_sid_tag).toString());
        			}
        			startActivity(intent);
        		}else if(type != 2){
	    			/** 根据联系人状态处理点击 **/
	        		String number = view.getTag(R.id.contact_sid_tag) != null ? view.getTag(R.id.contact_sid_tag).toString() : null;
	                mNumber = number;
	                String name = view.getTag(R.id.contact_name_tag) != null ? view.getTag(R.id.contact_name_tag).toString() : null;
	                mName = name;
	                Object groupid = view.getTag(R.id.contact_groupid_tag);
	                mGroupId = groupid == null ? null : groupid.toString();
	                // The status tag is parsed through toString, so it works whether the adapter
	                // stored an Integer or a String. The tag must be present.
	                int status = Integer.parseInt(view.getTag(R.id.contact_status_tag).toString());
	                
	            	/** 统计：点击联系人 **/
	            	ActionStatistics.record(415010007);
	            	
	                // Statuses 0 and 2 show the not-accepted dialog and status 1 opens the info
	                // screen. Status 3 asks whether to send a friend request, status 4 shows the
	                // blocked notice, and any other value is ignored. Example: status 3 leads to
	                // showDialog(DIALOG_ADD_FRIEND_REQUEST), whose positive button starts
	                // AddContactActivity with mNumber, mName and mGroupId.
	                switch(status){
	                case 0x00://未对方接受时
	                case 0x02:
	                	showDialog(DIALOG_ADD_FRIEND_NOT_ACCEPT);
	                	break;
	                case 0x01://对方成功接受
	                	/** 统计：进入联系人信息界面 **/
	                	ActionStatistics.record(415010006);
	                	
	                	// Unlike the avatar branch, this path passes only the user id and no group
	                	// id.
	                	Intent intent = new Intent(ContactListActivity.this, ContactInfoActivity.class);
	                	if(view.getTag(R.id.contact_userid_tag) != null){
	                		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", view.getTag(R.id.contact_userid_tag).toString());
	                	}
	                	startActivity(intent);
	                	break;
	                case 0x03://需要发送添加请求
	                	showDialog(DIALOG_ADD_FRIEND_REQUEST);
	                	break;
	                case 0x04://被拉黑
	                	showDialog(DIALOG_BLOCKED);
	                	break;
	                default:
	                	break;
	                }
        		}
        	} else {
        		/** 点击联系人操作按钮：添加好友 **/
    			String number = view.getTag(R.id.contact_userid_tag) != null ? view.getTag(R.id.contact_userid_tag).toString() : null;
				String name = view.getTag(R.id.contact_name_tag) != null ? view.getTag(R.id.contact_name_tag).toString() : null;
				// When the carrier flag tag is absent it defaults to 0, and that value is sent
				// with the add request.
				int iscmcc = view.getTag(R.id.contact_cmcc_tag) != null ? (Integer) view.getTag(R.id.contact_cmcc_tag) : 0;
				
				PrinofenLog.debug("prinofen", "phoneNo ======= ?  " + number);
				PrinofenLog.debug("prinofen", "name ======= ?  " + name);
				PrinofenLog.debug("prinofen", "cmcc ======= ?  " + iscmcc);
				
				String mobileno = AccountSession.getMobileNo();  	//获取自己的手机号
				int sid = AccountSession.getSid();				 	//获取自己的sid
				// Equality against both forms catches the own account whether the tag holds a
				// phone number or a numeric sid. Example: own sid 12345 and a tag value of "12345"
				// shows the error toast.
				if(number.equals(mobileno) || number.equals(String.valueOf(sid))){
					ToastHelper.makeToast(ContactListActivity.this, R.string.toast_entry_self_error, Toast.LENGTH_SHORT).show();
				}else{
					// The add request goes out as an action intent through sendAction. It carries
					// the number, nickname, a null description and the carrier flag; the activity
					// does not wait for a result here.
					Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE", number);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME", name);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", (String)null); // 描述为 null
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY", iscmcc);
					sendAction(intent);
				}	
            }
        }
        
    }
	
	/** 选择群组标示      ：-1所有联系人，空：联系人列表*/
	public static final String ALL_GROUP_ID = "-1";
	
	/** 选择群组标示      ：-2默认分组*/
	public static final String DEFAULT_GROUP_ID = "-2";
	
	/** 选择联系人请求码 **/
	private static final int REQUEST_CODE_SELECTED_CONTACT = 2;
	
	/** 接受好友对话框 */
	private static final int DIALOG_ADD_FRIEND_NOT_ACCEPT = 0;
	
	/** 添加好友对话框 */
	private static final int DIALOG_ADD_FRIEND_REQUEST = 1;
	
	/** 对方黑名单对话框 */
	private static final int DIALOG_BLOCKED = 2;
	
	/** 联系人查询日志标签 */
	private static final String CONTACT_QUERY_TAG = "contact_query_tag";
	
	/** 后台联系人查询标示*/
    protected static final int CONTACT_QUERY_TOKEN = 0x1;
    
    /** 后台联系ID方式人查询标示*/
    protected static final int CONTACT_GROUP_QUERY_TOKEN = 0x2;

    /**后台联系人公共好友查询标识**/
    protected static final int CONTACT_QUERY_PUBFRIEND_TOKEN = 0x3;
    
    /**后台联系人vcard通讯录**/
    protected static final int CONTACT_QUERY_COTACTS = 0x4;
    
    /** 联系人分组Dialog */
    protected PopMenuDialog mGroupDialog;
    
    /** PinnedHeader的ListView */
    private PinnedHeaderListView mContactListView;
    
    /** 标题栏中间布局 */
    private LinearLayout mTitleLayout;
    
    /** 公共Provider Handler */
    protected BackgroundQueryHandler mBackgroundQueryHandler;
    
    /** 异步查询Cursor 适配器*/
    protected BaseContactAdapter bmAdapter;
    /**
     * Holds the same object as bmAdapter, cast to ContactAdapter; both are set in initContactList.
     * bmAdapter receives new cursors from BackgroundQueryHandler, while mAdapter is restored to
     * the list when search ends and is released in onDestroy.
     */
    private ContactAdapter mAdapter;
    
    /** 头部view */
    private View mHeaderView;
    
    /** 搜索栏view */
    private View mHeaderViewSearchbox;
    
    /** 语音搜索*/
    private ImageView mAudioSearch;

    /**true语音搜索正在进行**/
    private boolean mIsAudioRecognizing;
    
    /** 语音识别完成*/
    private static final int AUDIO_TO_TEXT_FINISH = 0x0;

    /**语音识别标示**/
    private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
    
    /** 分组头部view */
    private View mHeaderViewPgDgGroup;
    
    /** 短信助手头部view */
    private View mHeaderViewMessage;
    
    /** 公共平台*/
	private View mHeaderViewPublicPlatform;
	
	/** 推荐用户*/
	private View mHeaderViewRecommendFriends;
    
    /** 搜索框text */
    protected EditText mEditTextSearch;
    
    /** 搜索中view */
    private View mSearch;
    
    /** true:代表搜索联系人*/
    private boolean isSearching;

    /** 过滤后的所有联系人集合到这里*/
    public List<ContactItem> mQueryAllList;
    
    /** 分组标识*/
    protected String mSelectGroupId;
    
    /** 联系人分组title */
    private String mContactTitle;
    
    /** 搜索结果适配器 */
    public AllFriendSearchAdapter searchAdapter;
    
    /** 查看过滤后的结果 */
    protected SearchQueryHandler mSearchBkQueryHandler;

    /** 添加好友按钮view */
	private ImageButton mButtonAddFriend;
	
	/** 清除搜索 */
	private Button mButtonClearSearch;
	
	/** 列表为空，查询结果为空**/
	private View mNoSearchContactList;
	
	/**搜索结果为空布局**/
	private View noSearchContactList_Search;

	/** 列表为空，网络请求结果为空*/
	private View mNoContactListLayout;
	
	/** 列表为空，网络请求结果为空*/
	private View mNoContactListLayoutAdd;
	
	/** 短信助手小图标view */
	private ImageView mMessageImageView;
	
	/** 短信助手名称 */
	private TextView mMessageTextView;
	
	/**
	 * Reused in setHeaderView for the public-platform label and then the recommended-friends
	 * label. After setup it refers to the latter.
	 */
	private TextView mPgGroupTextView;
	
	/** 讨论组/固定组 */
	private TextView mDiscussGroupTextView;
	
	/** 固定组 */
	private ImageView mPgDgGroupImageView;
	
	/** 公共平台view */
	private ImageView mPublicPlatformImageView;
	
	/**
	 * Avatar of the recommended-friends header row. Its icon and background colour are set once in
	 * setHeaderView.
	 */
	private ImageView mRecommendFriendsImageView;
		
	/** 快速索引字母view */
	private FastLetterIndexView mFastLetterIndexView;
	
	/** 新手引导 */
	private GuideOverlay mNoviceGuideViewContact;
	
	/** 隐藏快速索引字母提示的消息 */
	private final int fFastLetterToastIndex = 1;
	
	/** 快速图标延时  延时500毫秒*/
	private final long fMsgDelayMillisGoneToastIndex = 500;
	
	/** 显示快速索引字母Toast */
	private TextView mTextViewToastIndex;
	
	/**
	 * Main-thread handler for two message kinds. AUDIO_TO_TEXT_FINISH (0) puts a voice result into
	 * the search box, and fFastLetterToastIndex (1) hides the letter bubble. The two values
	 * differ, so one switch tells them apart.
	 */
	private Handler mHandler;
	
    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The list view must be found before setHeaderView adds its header,
        // and setHeaderView creates mEditTextSearch before the search listeners are attached. The
        // header is added before initContactList sets the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // The guide overlay is only built while the preference flag is unset. The end of onCreate
        // shows it and sets the flag, so it appears once per stored preferences.
        if(mNoviceGuideViewContact==null&&!UserPreferences.getBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT", false)){
			mNoviceGuideViewContact=new GuideOverlay(this, R.drawable.internal_guide_view_friends); //新手引导
		}
        /** 初始化标题条点击事件 **/
        initTitleEvent();
        
        /** 初始化搜索查询 **/
        mSearchBkQueryHandler = new SearchQueryHandler(this);
        /** 过滤后的所有联系人集合到这里 **/
        mQueryAllList = new ArrayList<ContactItem>();
        
        /** 初始化Provider查询 **/
        mBackgroundQueryHandler = new BackgroundQueryHandler(this);

        // The add-friend button is built in code rather than inflated. updateTitleUI places it in
        // the title bar through requestWindowTitle.
        mButtonAddFriend = new ImageButton(this);
        mButtonAddFriend.setBackgroundResource(R.drawable.icon_addfriend_contactlist);
		mButtonAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getCurrentContext(), AddContactCategoryActivity.class));
				/** 统计：点击添加好友 **/
				ActionStatistics.record(415010002);
				
				/** 统计：判定联系人列表数目是否为0 **/
				if(mAdapter.getCursor() == null || mAdapter.getCursor().getCount() == 0){
					ActionStatistics.record(415010015);
				}
			}
		});
        
        /** findviewbyid */
        mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);
        mTextViewToastIndex =(TextView) findViewById(R.id.textview_toast_index);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        mNoSearchContactList = findViewById(R.id.noSearchContactList);
        noSearchContactList_Search = findViewById(R.id.noSearchContactList_Search);
        /** 分组的Dialog */
        mGroupDialog = new PopMenuDialog(this);
        // The title arrow points up while the group menu is open and back down on dismiss, whether
        // the dismiss comes from a choice, an outside tap or the back key.
        mGroupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
            	setTitleDrawable(getResources().getDrawable(R.drawable.icon_contactlist_group_select_up));
            }
        });
        
        mGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				setTitleDrawable(getResources().getDrawable(R.drawable.icon_contactlist_group_select_down));
			}
        });
        
        /** 设置headerview*/
        setHeaderView();
        
    	//清除联系人搜索字符
    	isSearching = false;
    	// The search box starts unselected and unfocused. onResume and touches on the list repeat
    	// this.
    	mEditTextSearch.setSelected(false);//取消搜索框的选中和焦点
		mEditTextSearch.clearFocus();
        /** 搜索的监听 */
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**获取内容**/
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            	// While mIsAudioRecognizing is true, edits neither toggle the header rows nor
            	// start a search.
            	if(mIsAudioRecognizing){
            		return;
            	}
                // This check uses the trimmed text, so whitespace-only input keeps the header rows
                // visible. afterTextChanged checks the raw length and still runs a search for such
                // input.
                if (s.toString().trim().length() > 0) {
                	mHeaderViewMessage.setVisibility(View.GONE);
                	/** 公共平台 **/
                	mHeaderViewPublicPlatform.setVisibility(View.GONE);
                	mHeaderViewRecommendFriends.setVisibility(View.GONE);
                	mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                    mHeaderViewPgDgGroup.setVisibility(View.GONE);
                } else {
                	mHeaderViewMessage.setVisibility(View.VISIBLE);
                	mHeaderViewPublicPlatform.setVisibility(View.VISIBLE);
                	mHeaderViewRecommendFriends.setVisibility(View.VISIBLE);
                	mButtonClearSearch.setVisibility(View.GONE);
                	mAudioSearch.setVisibility(View.VISIBLE);
                	mHeaderViewPgDgGroup.setVisibility(View.VISIBLE);
                	
                }
            }

            /**获取全部内容**/
            @Override
            public final void afterTextChanged(Editable s) {
            	if(mIsAudioRecognizing){
            		return;
            	}
            	
                // Emptying the box restores the cursor adapter and the letter index, and leaves
                // search mode so the title returns to the group name and arrow.
                if (s.length() == 0) {
                	mContactListView.setAdapter(mAdapter);
                	mFastLetterIndexView.setVisibility(View.VISIBLE);
                    isSearching = false;
                    updateTitleUI();
                    /**搜索结果为空时加载布局**/
                    noSearchContactList_Search.setVisibility(View.GONE);
                } else {
                	/** 刚开始查询 */
                    if (!isSearching) {
                        // The search adapter is created only on the first non-empty edit, bound to
                        // mQueryAllList. Later keystrokes reuse it; the list is cleared and
                        // refilled by each query chain. mOnClickListener is read here at call
                        // time, after onCreate has assigned it.
                        isSearching = true;
                        updateTitleUI();
                        searchAdapter = new AllFriendSearchAdapter((Activity)ContactListActivity.this, mQueryAllList, mOnClickListener);
                        mContactListView.setSearchAdapter(searchAdapter);
                        mEditTextSearch.setFocusable(true);
                        mEditTextSearch.setFocusableInTouchMode(true);
                        mEditTextSearch.requestFocus();
                        /**搜索结果为空时加载布局**/
                        noSearchContactList_Search.setVisibility(View.GONE);
                    }
                    
                    /** 查询后续处理 */
                    mFastLetterIndexView.setVisibility(View.GONE);
                    
                    /** 查询条件 */
                    String selfSelection = appendSelection();
                    // appendSelection returns null in this class, so the search selection is only
                    // the text filter plus the blocked-contact clause.
                    startSearchQueryContact(selfSelection);
                    
                } 
            }
        });

        // Returning false leaves the editor's default IME action handling in place.
        mEditTextSearch.setOnEditorActionListener(new OnEditorActionListener() {
            /** 点击搜索的监听 */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }

        });
        // Returning false lets the touch continue to the EditText's own focus and cursor handling.
        mEditTextSearch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
        	  
          });  
        mEditTextSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 统计：点击搜索 **/
				ActionStatistics.record(415010003);
			}
        });
        /** 列表项内部控件的点击转交给列表点击事件处理 */
        mOnClickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Child views inside rows keep their list position in a tag keyed by their own id.
            	// The click is forwarded with that position as both position and id. Because the
            	// item listener branches on the view id, a forwarded option-button click lands in
            	// its add-friend branch.
            	int position = (Integer) v.getTag(v.getId()) ;
            	mContactListView.getOnItemClickListener().onItemClick(mContactListView, v, position, position);
            }
        };
        
        /** 联系人列表item的监听 */
        mContactListView.setOnItemClickListener(new OnContactListItemClickListener());
        
        // Touching the list drops search focus and hides the keyboard. Returning false lets
        // scrolling and clicks go on normally.
        mContactListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);//取消搜索框的选中和焦点
				mEditTextSearch.clearFocus();
				NetworkUtils.hideKeyboard(ContactListActivity.this, null);
				return false;
			}
		});
        /** 联系人列表滚动的监听 */
        mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
        mContactListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// The pinned section header follows the first visible item only while the cursor
            	// list is shown. It is not updated during search.
            	if (null != mContactListView) {
            	    if (!isSearching) {
                        mContactListView.onPinnedHeaderScroll(firstVisibleItem);
                    }
            	}
            }
        });
		
        /** 分组头部监听*/
        mHeaderViewPgDgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 统计点击固定组或讨论组进入Activity **/
                ActionStatistics.record(415010011);
                
            	Intent intent = new Intent(getCurrentContext(), PgDgListActivity.class);
                startActivity(intent);
            }
        });
		
        /** 短信助手头部监听*/
        mHeaderViewMessage.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		/** 统计：点击短信助手 **/
        		ActionStatistics.record(415010010);
        		
        		String mobilecard = null;
            	// A synchronous query on the main thread reads the carrier column of the user's
            	// own row, using the id from PrinofenStore.getUserId(). The cursor is closed even
            	// when it has no rows.
            	Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, Long.valueOf(PrinofenStore.getUserId()).longValue()),
	            		 				new String[]{"carrier"}, null, null, null);
	    		if (cursor != null && cursor.moveToFirst()) {
	    			mobilecard = cursor.getString(0);
	    		}
	    		if (cursor != null) {
	    			cursor.close();
	    		}
				// Only the two carrier codes listed open the bulk SMS list; any other or missing
				// carrier makes the tap do nothing. The label greying in setHeaderView uses the
				// USER_CARRIER preference, a different source.
				if (mobilecard != null) {
					if (mobilecard.equals("CMCC") || mobilecard.equals("CMHK")) {
						Intent intent = new Intent(getCurrentContext(), BulkSMSListActivity.class);
						startActivity(intent);
					}
				}
        	}
        });
        
        mHeaderViewPublicPlatform.setOnClickListener(new View.OnClickListener() {
        	/** 点击公共平台 */
        	@Override
        	public void onClick(View v) {
        		/** 统计：点击公共平台 **/
        		ActionStatistics.record(415010012);
        		
        		Intent intent = new Intent(getCurrentContext(), PublicPlatformShowActivity.class);
				startActivity(intent);
        	}
        });
        
        mHeaderViewRecommendFriends.setOnClickListener(new View.OnClickListener() {
        	/** 点击推荐好友 */
        	@Override
        	public void onClick(View v) {
        		/** 统计：点击推荐好友 **/
        		ActionStatistics.record(415010009);
        		
        		Intent intent = new Intent(getCurrentContext(), RecommendFriendsActivity.class);
				startActivity(intent);
        	}
        });
		
        /** 初始化联系人列表 **/
        initContactList(getContentResolver());
        
        // Created after initContactList but before the letter listener is attached. Both message
        // senders, the letter touches and onActivityResult, can only run after this point.
        mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
		        switch (msg.what) {
		        // Setting the recognised text goes through the TextWatcher. Unless
		        // mIsAudioRecognizing is true, that starts a search exactly as typing would. The
		        // clear button is then shown and the voice icon hidden.
		        case AUDIO_TO_TEXT_FINISH:
		            String audioToTextResult=null;
		            if(msg.obj!=null){
		            	 audioToTextResult = (String) msg.obj; 
					}
		            mEditTextSearch.setText(audioToTextResult);
		            //设置搜索删除按钮的显隐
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
        mFastLetterIndexView.setOnTouchLetterListener(new OnTouchLetterListener() {
			@Override
			public void onTouchLetter(MotionEvent ev, int position, String letter) {
				// Down shows the bubble and cancels a pending hide. Up or cancel schedule a hide
				// after 500 ms. Move events do neither, so the bubble stays up while the finger
				// slides across letters.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(fFastLetterToastIndex);
					mTextViewToastIndex.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				}
				
				// The letter text is only updated while the bubble is visible, so a touch after a
				// hide has run does not rewrite hidden text.
				if(mTextViewToastIndex.getVisibility()==View.VISIBLE){
					mTextViewToastIndex.setText(letter);
				}		
				
				// Jumping is skipped unless the list shows more than one child view. With only the
				// header visible, or nothing at all, a letter touch only updates the bubble.
				if(1<mContactListView.getChildCount()){
					String selection= null;
					Uri uri = ProviderUris.contactGroupViewUri;
					
		        	// This picks the uri and group clause the same way startQueryContact does.
		        	// All-contacts or no group uses the contact uri with no group clause, the
		        	// default group matches a null or 0 group_id, and any other id matches
		        	// group_id exactly on the group view.
		        	if (mSelectGroupId == null || ALL_GROUP_ID.equals(mSelectGroupId) || TextUtils.isEmpty(mSelectGroupId)) {
		        		uri = ProviderUris.contactUri;
		        	} else {
		        		if (DEFAULT_GROUP_ID.equals(mSelectGroupId)) {
		                    selection = "group_id is null or group_id=0";
		                } else {
		                	selection = "group_id=" + mSelectGroupId;
		                }
		        	}
					
					// Index position 0 returns to the top and focuses the search box in the
					// header.
					if(position==0){//回到顶部
				        mContactListView.setSelection(0);   
						mEditTextSearch.requestFocus();
					}else{
						// sectionPosition is the number of rows that sort before the chosen
						// section, or -1 when the section has no rows. It is then offset by the
						// header count. Example: 12 rows before "c" and one header view give
						// setSelection(13).
						int sectionPosition=-1;
						Cursor cursor = null;
						Cursor precedingCursor = null;
						String selection4SlavelSQL=null;
						String selection4MasterSQL=null;
						//特殊字符匹配#
						if(letter.equals("#")){
							if(isSearchNow()){
								selection4SlavelSQL = "("+mAdapter.getSelection()+") AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
							}else{
								selection4SlavelSQL = "LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
							}
							
							if (!TextUtils.isEmpty(selection)) {
								selection4SlavelSQL = selection4SlavelSQL + " and (" + selection +")";
							}

							try {
								// The cursor only supplies a row count and is closed in the
								// finally block.
								precedingCursor = getContentResolver().query(uri, null, selection4SlavelSQL, null, null);
								sectionPosition=precedingCursor.getCount();
							} finally {
								if (precedingCursor != null) {
									precedingCursor.close();
								}
							}
						}else{
							try {
								if (!isSearchNow()) {//不是搜索则为联系列表
									// The master clause finds rows starting with the letter and
									// the slave clause counts rows before it. Example for "B"
									// outside search: the master clause is contact_status=1 AND
									// LOWER(SUBSTR(sort_key,1,1)) ="b", and the slave clause ends
									// <"b" with special_characters=0 added.
									selection4MasterSQL = "contact_status=1 AND LOWER(SUBSTR(sort_key,1,1)) =";
									selection4SlavelSQL = "contact_status=1 AND special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
								} else {//是搜索
									selection4MasterSQL = "("+mAdapter.getSelection()+") AND LOWER(SUBSTR(sort_key,1,1)) =";
									selection4SlavelSQL = "special_characters=0 AND ("+mAdapter.getSelection()+") AND LOWER(SUBSTR(sort_key,1,1)) <";
								}
								if (!TextUtils.isEmpty(selection)) {
									selection4MasterSQL = selection4MasterSQL + "\"" + letter.toLowerCase() + "\" and (" + selection +")";
									selection4SlavelSQL = selection4SlavelSQL + "\"" + letter.toLowerCase() + "\" and (" + selection +")";
								} else {
									selection4MasterSQL = selection4MasterSQL + "\"" + letter.toLowerCase()+"\"";
									selection4SlavelSQL = selection4SlavelSQL + "\"" + letter.toLowerCase()+"\"";
								}
								cursor = getContentResolver().query(uri, null, selection4MasterSQL, null, null);
								// When no row starts with the letter there is no section to reach.
								// The preceding count is skipped and sectionPosition stays -1.
								if (cursor != null && cursor.getCount() > 0) {
									precedingCursor = getContentResolver().query(uri, null, selection4SlavelSQL, null, null);
									if (precedingCursor != null && precedingCursor.getCount() >= 0) {
										sectionPosition = precedingCursor.getCount();
									} else {
										sectionPosition = -1;
									}
								} else {
									precedingCursor = null;
									sectionPosition = -1;
								}
							} finally {
								// Both cursors are closed whether or not the count queries
								// succeeded or threw.
								if (precedingCursor != null) {
									precedingCursor.close();
								}
								if (cursor != null) {
									cursor.close();
								}	
							}
						}	
						
						// -1 leaves the list where it is, so touching a letter with no contacts
						// does not scroll.
						if(-1!=sectionPosition){
							mContactListView.setSelection(sectionPosition+mContactListView.getHeaderViewsCount());
						}
					}
				}
			}
		});
        
		mFastLetterIndexView.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				/**快速索引字母点击统计**/
				ActionStatistics.record(415010008);
			}
		});
    	// The flag is written right after showing the overlay, so it is not shown again on the
    	// next onCreate.
    	if(!UserPreferences.getBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT", false) && mNoviceGuideViewContact!=null){
			mNoviceGuideViewContact.show();
			UserPreferences.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT", true);
		}
		
        //设置标题栏内容
        updateTitleUI();
    }

	/**
	 * Reads the box directly rather than the isSearching flag. Any non-empty text, including only
	 * spaces, counts as searching.
	 */
	public boolean isSearchNow(){
		boolean flag = false;
		String strSearch = mEditTextSearch.getText().toString();//通讯录搜索框的搜索字符
		if(!TextUtils.isEmpty(strSearch) || !strSearch.equals("")){//有过滤现象
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}
    /**
     * 初始化标题条点击事件 
     * */
    private void initTitleEvent(){
    	// Makes the middle of the title bar clickable and routes it to onClick, which opens the
    	// group menu. updateTitleUI turns clickability off during search.
    	mTitleLayout = (LinearLayout)findViewById(R.id.linearlayout_middle);
    	mTitleLayout.setOnClickListener(this);
    	mTitleLayout.setClickable(true);
    }
    /**
     * 初始化联系人查询
     * 
     * @param uri 查询所有联系人时使用的Uri
     * @param projection 
     * @param selectionArgs 
     * */
    public void startQueryContact(Uri uri, String projection, String[] selectionArgs){
    	/** 取消异步查询 */
    	mBackgroundQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
    	// Cancelling both tokens drops any still-queued earlier query of either kind, so it does
    	// not later deliver an older cursor to the adapter.
    	mBackgroundQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);
    	
        // A group other than all-contacts queries the group view. The default group matches a null
        // or 0 group_id. Both group forms also require contact_status=1 and is_blocked=0.
        if(mSelectGroupId != null && !ALL_GROUP_ID.equals(mSelectGroupId)){
        	if (DEFAULT_GROUP_ID.equals(mSelectGroupId)) {
        		projection = "(group_id is null or group_id=0 )  and contact_status=1  and is_blocked =0";
        	} else {
        		/**添加联系人状态和是否黑名单的筛选条件**/
            projection = "group_id=" + mSelectGroupId + " and contact_status=1  and is_blocked = 0";
        	}
            // The token tells BackgroundQueryHandler which uri to register for change
            // notifications on the returned cursor.
            mBackgroundQueryHandler.startQuery(CONTACT_GROUP_QUERY_TOKEN, null, ProviderUris.contactGroupViewUri, null,	
                    projection,null, null);
        }else {//除指定分组外的所有联系人查询
        	/** 将所有分组联系人进行过滤 **/
     	   mBackgroundQueryHandler.startQuery(CONTACT_QUERY_TOKEN, null,uri, null , 
				 "is_blocked=0 and contact_status=?", new String[]{String.valueOf(1)}, null);
        }
    }
    
    /**
     * 初始化联系人查询
     * 
     * @param selfSelection 附加的查询条件
     * */
    public void startQueryContact(String selfSelection){
    	/** 取消异步查询 */
    	mBackgroundQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
    	// Both cursor-list tokens are cancelled so only the newest query feeds the adapter.
    	mBackgroundQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);
    	
    	// Each typed character is wrapped in % so the match is a subsequence. Example: "ab"
    	// becomes %a%b%, which matches "abc" and "a1b". Single quotes are doubled for the SQL
    	// literal, so o'k becomes %o%''%k%.
    	String content = mEditTextSearch.getText().toString();//通讯录搜索框的搜索字符
    	String filter = null;
    	if (!TextUtils.isEmpty(content)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < content.length(); i++) {
				buffer.append(content.charAt(i)).append("%");
			}
			// 转义单引号
			filter=buffer.toString().replace("'", "''");
			filter = "(sort_key LIKE '"+filter+"' or mobile_no LIKE '"+filter+"' or sid LIKE '"+filter+"' or nick_name LIKE '"+filter
        			+"' or local_name LIKE '"+filter+"')";
        }
    	Uri uri = ProviderUris.contactGroupViewUri;
    	String groupSelection = null;
    	int handlerToken=CONTACT_QUERY_TOKEN;
    	// A null, empty or all-contacts id queries the contact uri under CONTACT_QUERY_TOKEN. Any
    	// other id queries the group view under CONTACT_GROUP_QUERY_TOKEN.
    	if (mSelectGroupId == null || ALL_GROUP_ID.equals(mSelectGroupId) || TextUtils.isEmpty(mSelectGroupId)) {
    		uri = ProviderUris.contactUri;
    		groupSelection = "contact_status=1";
    		handlerToken=CONTACT_QUERY_TOKEN;	
    	} else {
    		if (DEFAULT_GROUP_ID.equals(mSelectGroupId)) {
    			groupSelection="(group_id is null or group_id=0) and contact_status=1";
    		} else {
            	groupSelection = "group_id=" + mSelectGroupId + " and contact_status=1";
            }
    		handlerToken=CONTACT_GROUP_QUERY_TOKEN;	
    	} 
    	if (!TextUtils.isEmpty(groupSelection)) {
    		if (PrinofenLog.enabled) {
    			PrinofenLog.debug(CONTACT_QUERY_TAG, "append groupSelection,sql = " +groupSelection);
    		}
        }else{
        	groupSelection=null;
        }
     	// Clauses are joined as group and (filter) and (self). Each non-empty part wraps what came
     	// before, and empty parts are skipped.
     	if (!TextUtils.isEmpty(filter)) {
     		String filterSelection = filter;
     		if (!TextUtils.isEmpty(groupSelection)) {
     			filterSelection = groupSelection + " and (" + filterSelection +")";
         	} 
     		if (PrinofenLog.enabled) {
     			PrinofenLog.debug(CONTACT_QUERY_TAG, "append searchSelection,sql = " +filterSelection);
     		}
     		groupSelection=filterSelection;
        }
     	if (!TextUtils.isEmpty(selfSelection)) {
        	String resultSelection = selfSelection;
        	if (!TextUtils.isEmpty(groupSelection)) {
        		resultSelection = groupSelection + " and (" + resultSelection +")";
        	}
        	if (PrinofenLog.enabled) {
        		PrinofenLog.debug(CONTACT_QUERY_TAG, "append selfSelection,sql = " +resultSelection);
        	}
        	groupSelection=resultSelection;
        }
     	// Blocked contacts are always excluded. Example: group 5, text "ab", no extra clause gives
     	// group_id=5 and contact_status=1 and ((sort_key LIKE '%a%b%' or ...)) and is_blocked=0.
     	if (!TextUtils.isEmpty(groupSelection)) {
     		selfSelection=groupSelection+" and is_blocked=0"; 
     	}else{
     		selfSelection="is_blocked=0";
     	}
     	if (PrinofenLog.enabled) {
     		PrinofenLog.debug(CONTACT_QUERY_TAG, "append blackSelection,query sql = " +selfSelection);
     	}
        // The cursor arrives in BackgroundQueryHandler.onQueryComplete, which swaps it into
        // bmAdapter.
        mBackgroundQueryHandler.startQuery(handlerToken, null, uri, null,	
        		selfSelection, null, null);
    }

    /**
     * 搜索联系人，结果进入mQueryAllList
     * 
     * @param selfSelection 附加的查询条件
     * */
    public void startSearchQueryContact(String selfSelection){
    	/** 取消异步查询 */
    	mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
    	// All four tokens are cancelled so queued stages of an earlier search chain cannot append
    	// rows to the list that is cleared below.
    	mSearchBkQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);
    	mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_PUBFRIEND_TOKEN);
    	mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_COTACTS);
    	
    	String content = mEditTextSearch.getText().toString();//通讯录搜索框的搜索字符
    	String filter = null;
    	if (!TextUtils.isEmpty(content)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < content.length(); i++) {
				buffer.append(content.charAt(i)).append("%");
			}
			// 转义单引号
			filter=buffer.toString().replace("'", "''");
			filter = "(sort_key LIKE '"+filter+"' or mobile_no LIKE '"+filter+"' or sid LIKE '"+filter+"' or nick_name LIKE '"+filter
        			+"' or local_name LIKE '"+filter+"')";
        }
    	// Search always covers the whole contact uri, whatever group is selected. Contact status
    	// is filtered row by row in SearchQueryHandler instead of in SQL.
    	Uri uri = ProviderUris.contactUri;
    	String groupSelection = null;
    	// The list is emptied before the query starts. The adapter only shows the change once the
    	// chain reaches its last stage and calls notifyDataSetChanged.
    	mQueryAllList.clear();
    	if (!TextUtils.isEmpty(groupSelection) && PrinofenLog.enabled) {
    		PrinofenLog.debug(CONTACT_QUERY_TAG, "append groupSelection,sql = " +groupSelection);
    	}
     	if (!TextUtils.isEmpty(filter)) {
     		String filterSelection = filter;
     		if (!TextUtils.isEmpty(groupSelection)) {
     			filterSelection = groupSelection + " and (" + filterSelection +")";
         	} 
     		if (PrinofenLog.enabled) {
     			PrinofenLog.debug(CONTACT_QUERY_TAG, "append searchSelection,sql = " +filterSelection);
     		}
     		groupSelection=filterSelection;
        }
     	if (!TextUtils.isEmpty(selfSelection)) {
        	String resultSelection = selfSelection;
        	if (!TextUtils.isEmpty(groupSelection)) {
        		resultSelection = groupSelection + " and (" + resultSelection +")";
        	}
        	if (PrinofenLog.enabled) {
        		PrinofenLog.debug(CONTACT_QUERY_TAG, "append selfSelection,sql = " +resultSelection);
        	}
        	groupSelection=resultSelection;
        }
     	if (!TextUtils.isEmpty(groupSelection)) {
     		// Example for "ab": (sort_key LIKE '%a%b%' or mobile_no LIKE ... or local_name LIKE
     		// '%a%b%') and (is_blocked=0).
     		selfSelection=groupSelection+" and (is_blocked=0)"; 
     	}else{
     		selfSelection="is_blocked=0";
     	}
     	if (PrinofenLog.enabled) {
     		PrinofenLog.debug(CONTACT_QUERY_TAG, "append blackSelection,query sql = " +selfSelection);
     	}
        // Starts the first of three chained stages. Its completion starts the public-friend query,
        // whose completion starts the phone-contact query.
        mSearchBkQueryHandler.startQuery(CONTACT_QUERY_TOKEN, null, uri, null,	
        		selfSelection, null, null);
    }
    /**
     * 添加动态条件用作过滤
     * @return
     */
    protected String appendSelection(){
    	// Returns null here, so callers add no extra clause. Being protected, it can be overridden
    	// to add a condition to both list and search queries.
    	return null;
    }
    /**
     * 异步查询
     * */
    private final class BackgroundQueryHandler extends AsyncQueryHandler {
    	/**
    	 * Holds the activity weakly, and onQueryComplete checks that it is still alive before
    	 * using the cursor.
    	 */
    	protected final WeakReference<ContactListActivity> activityRef;
        public BackgroundQueryHandler(Context context) {
            super(context.getContentResolver());
            // The cast requires the context to be this activity, which is how onCreate constructs
            // it.
            activityRef = new WeakReference<ContactListActivity>((ContactListActivity) context);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        	final ContactListActivity activity = activityRef.get();
            // When the activity is gone or finishing, the cursor is only closed.
            if (activity != null && !activity.isFinishing()) {
                if (cursor != null && cursor.getCount()>0) {
                    refreshSearchResult(true);
                } else {
                    refreshSearchResult(false);
                }
                if (bmAdapter != null){
                    if (cursor != null){
                    	// Group-view cursors watch the group view uri and all others watch the
                    	// contact uri. This matches the uri each token was queried on, so provider
                    	// changes notify the right cursor.
                    	if (CONTACT_GROUP_QUERY_TOKEN == token) {
                    		cursor.setNotificationUri(getContentResolver(), ProviderUris.contactGroupViewUri);
                    	} else {
                    		cursor.setNotificationUri(getContentResolver(), ProviderUris.contactUri);
                    	}
                        cursor.getCount();  
                        // changeCursor replaces the adapter's cursor and closes the previous one.
                        bmAdapter.changeCursor(cursor);
                    }
                }
            } else {
                if ( cursor != null){
                	cursor.close();
                }
            }
        }
    }
    
    /**
     * Receives whether the latest query returned rows. It does nothing in this class, but both
     * query handlers call it on every completion.
     */
    protected void refreshSearchResult(boolean isResult){
        
    }
    
    /**
     * 异步查询
     * */
    private final class SearchQueryHandler extends AsyncQueryHandler {
    	/**
    	 * Same weak-reference pattern as BackgroundQueryHandler, but its results are copied into
    	 * mQueryAllList instead of handed to an adapter.
    	 */
    	protected final WeakReference<ContactListActivity> activityRef;
        public SearchQueryHandler(Context context) {
            super(context.getContentResolver());
            activityRef = new WeakReference<ContactListActivity>((ContactListActivity) context);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        	final ContactListActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Each of the three stages records the empty or non-empty statistic for its own
                // cursor.
                if (cursor != null && cursor.getCount()>0) {
                    refreshSearchResult(true);
                    /** 统计：查询联系人结果不为空 **/
                    ActionStatistics.record(415010005);
                } else {
                    refreshSearchResult(false);
                    /** 统计：查询联系人结果为空 **/
                    ActionStatistics.record(415010004);
                }
                
				if (cursor != null){
                	// First stage: only rows with contact_status 1 become type "0" items. The
                	// first such row carries the section header. If no row qualifies, the section
                	// gets no header and no rows.
                	if (CONTACT_QUERY_TOKEN == token) {						
						 if(cursor.moveToFirst()){
								boolean showAllHead = false;
								do{
									int contact_status = cursor.getInt(cursor.getColumnIndex("contact_status"));
								    if (contact_status == 1 ) {
										ContactItem contactItem = new ContactItem(); 
										int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
										String sid = cursor.getString(cursor.getColumnIndex("sid"));
										String localname = cursor.getString(cursor.getColumnIndex("local_name"));
										String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
										String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
										String mobileno = cursor.getString(cursor.getColumnIndex("mobile_no"));
										String uri = cursor.getString(cursor.getColumnIndex("uri"));
										// The contact uri may have no group_id column;
										// getColumnIndex then returns -1 and the group id stays 0.
										int group_index = cursor.getColumnIndex("group_id");
										int groupid = 0;
										if(group_index >= 0){
											groupid = cursor.getInt(group_index);
										}
				
										contactItem.displayName = localname;
										contactItem.nickname = nickName;
										contactItem.sid = sid;
										contactItem.userId = userid;
										contactItem.mobileNo = mobileno;
										contactItem.moodPhrase = impresa;
										contactItem.portraitUri = uri;
										contactItem.exteraInfo = null;
										contactItem.type = "0";//0：个人通讯录对象
										contactItem.contactStatus = contact_status;
										contactItem.groupId = groupid;
					
										if(!showAllHead){
											showAllHead = true;
											contactItem.isHeader = 1;
											contactItem.headerText = getString(R.string.mis_fection_friend);
										}else{
											contactItem.isHeader = 0;
										}
										
										mQueryAllList.add(contactItem);
				
									}
					            }while(cursor.moveToNext());
					  
						 }
						 
						 // The next stage starts whether or not this stage found rows.
						 startQueryPublicFriend("");//查询公共号的好友
					} else if (CONTACT_QUERY_PUBFRIEND_TOKEN == token) {
				
						// Second stage: public-platform friends become type "1" items. The display
						// name falls back to nick_name when local_name is empty, and open_sid is
						// stored in the sid field.
						if(cursor.moveToFirst()){
							boolean isShowHead = false;
							do{
								ContactItem contactItem = new ContactItem(); 
								int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
								String localname = cursor.getString(cursor.getColumnIndex("local_name"));
								if(TextUtils.isEmpty(localname)){
									localname =  cursor.getString(cursor.getColumnIndex("nick_name"));
								}
								String uri = cursor.getString(cursor.getColumnIndex("uri"));
								int opensid = cursor.getInt(cursor.getColumnIndex("open_sid"));
								
								contactItem.displayName = localname;
								contactItem.sid = String.valueOf(opensid);//公共平台将opensid存成sid
								contactItem.nickname = null;
								contactItem.userId = userid;
								contactItem.mobileNo = null;
								contactItem.moodPhrase = null;
								contactItem.portraitUri = uri;
								contactItem.exteraInfo = null;
								contactItem.type = "1";//1：公共平台对象
								contactItem.contactStatus = 0;
								contactItem.groupId = 0;
			
								if(!isShowHead){
									isShowHead = true;
									contactItem.isHeader = 1;
									contactItem.headerText = getString(R.string.mis_public_friend);
								}else{
									contactItem.isHeader = 0;
								}
								
								mQueryAllList.add(contactItem);
								
							}while(cursor.moveToNext());
						}
					
						// The phone-contact stage is started next, again regardless of this
						// stage's row count.
						startQueryNativeContacts("");//查询手机原生通讯录数据
					}else if(CONTACT_QUERY_COTACTS == token ){
						// Final stage: phone contacts become type "2" items. The sub_prinofen
						// column is kept as carrierType.
						if(cursor.moveToFirst()){
							boolean isShowHead = false;
							do{
								ContactItem contactItem = new ContactItem(); 
								String name = cursor.getString(cursor.getColumnIndex("name"));
								String phone = cursor.getString(cursor.getColumnIndex("phone"));
								cursor.getInt(cursor.getColumnIndex("iscmcc"));
								int isfriend = cursor.getInt(cursor.getColumnIndex("sub_prinofen"));
								
								contactItem.displayName = name;
								contactItem.sid = null;
								contactItem.nickname = null;
								contactItem.userId = 0;
								contactItem.mobileNo = phone;
								contactItem.moodPhrase = null;
								contactItem.portraitUri = null;
								contactItem.exteraInfo = null;
								contactItem.type = "2";//2：手机通讯录对象
								contactItem.contactStatus = 0;
								contactItem.groupId = 0;
								contactItem.carrierType = isfriend;
								
								if(!isShowHead){
									isShowHead = true;
									contactItem.isHeader = 1;
									contactItem.headerText = getString(R.string.mis_contacts);//"手机通讯录"
								}else{
									contactItem.isHeader = 0;
								}
								
								mQueryAllList.add(contactItem);
								
							}while(cursor.moveToNext());
						}
						
						// An empty list after the last stage shows the empty-search layout.
						// notifyDataSetChanged runs only here, so the list redraws once per
						// completed chain.
						if(mQueryAllList.size()<=0){
							setSearchContactList(true);
							/**搜索联系人列表为空布局显示**/						
							noSearchContactList_Search.setVisibility(View.VISIBLE);
						}
						searchAdapter.notifyDataSetChanged();
					}
					// The cursor can be closed right away because every value has been copied into
					// ContactItem objects.
					cursor.close();
		        	// After any stage, a non-empty list hides the empty-search layout.
		        	if (mQueryAllList.size()>0) {
		        		setSearchContactList(false);
		        		/**搜索联系人列表为空布局隐藏**/
		        		noSearchContactList_Search.setVisibility(View.GONE);
    	    		} 
                }
            } else {
                if ( cursor != null){
                	cursor.close();
                }
            }
        }
    }
    
		/**
		 * The filter is built like the contact search but matches open_sid instead of sid. Friends
		 * that are not recommendations are always required. Example for "ab": (sort_key LIKE
		 * '%a%b%' or ... ) and (is_friend=1 and is_recommend=0).
		 */
		public void startQueryPublicFriend(String selfSelection) {
			mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_PUBFRIEND_TOKEN);
			// 搜索条件
			String content = mEditTextSearch.getText().toString();
			String filter = null;
			if (!TextUtils.isEmpty(content)) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("%");
				for (int i = 0; i < content.length(); i++) {
					buffer.append(content.charAt(i)).append("%");
				}
				// 转义单引号
				filter = buffer.toString().replace("'", "''");
				filter = "(sort_key LIKE '" + filter + "' or mobile_no LIKE '" + filter + "' or open_sid LIKE '" + filter
						+ "' or nick_name LIKE '" + filter + "' or local_name LIKE '" + filter + "')";
			}
			Uri uri = ProviderUris.publicPlatformUri;
			String groupSelection = null;
			if(!TextUtils.isEmpty(filter)){
				String filterSelection = filter;
				if(!TextUtils.isEmpty(groupSelection)){
					filterSelection=groupSelection+" and ("+filterSelection+")";
				}else{
					filterSelection = filter;
				}
				groupSelection=filterSelection;
			}
			if (!TextUtils.isEmpty(selfSelection)) {
				String resultSelection = selfSelection;
				if (!TextUtils.isEmpty(groupSelection)) {
					resultSelection = groupSelection + " and (" + resultSelection + ")";
				}
				groupSelection = resultSelection;
			}
			if (!TextUtils.isEmpty(groupSelection)) {
				selfSelection = groupSelection + " and (is_friend=1 and is_recommend=0)";
			}else{
				selfSelection="is_friend=1 and is_recommend=0";
			}
			mSearchBkQueryHandler.startQuery(CONTACT_QUERY_PUBFRIEND_TOKEN, null, uri, null,
					selfSelection, null, null);
			
		}
    
		/***
		 * 查询原生联系人
		 * 
		 * @param selfSelection
		 */
		public void startQueryNativeContacts(String selfSelection){

			// The filter matches sort_key, phone and name, and the clause then requires a
			// non-empty name with isfriend = 0. The selfSelection argument is replaced, not
			// combined.
			mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_COTACTS);
			// 搜索条件
			String content = mEditTextSearch.getText().toString();
			String filter = null;
			if (!TextUtils.isEmpty(content)) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("%");
				for (int i = 0; i < content.length(); i++) {
					buffer.append(content.charAt(i)).append("%");
				}
				// 转义单引号
				filter = buffer.toString().replace("'", "''");
				filter = "(sort_key LIKE '" + filter + "' or phone LIKE '" + filter + "' or name LIKE '" + filter + "')";
			}
			Uri uri = ProviderUris.systemContactUri;
			selfSelection = filter + " and ( name <> '' and isfriend = 0 )";

			mSearchBkQueryHandler.startQuery(CONTACT_QUERY_COTACTS, null, uri, null,
					selfSelection, null, null);
		}
    /** 
     * 设置标题text 
     * */
    private void updateTitleUI() {
        // Search mode titles the screen "搜索" and removes the arrow. It also makes the title
        // unclickable so the group menu cannot open mid-search.
        if (isSearching) {
        	setTitle("搜索");
            setTitleDrawable(null);
            mTitleLayout.setClickable(false);
        } else {
        	// Outside search the title is the chosen group name, or the default contacts title
        	// when none has been chosen.
        	if(TextUtils.isEmpty(mContactTitle)){
        		setTitle(R.string.textview_contact_and_conversationlist_title_contact);
        	}else{
        		setTitle(mContactTitle);
        	}
        	mTitleLayout.setClickable(true);
            /** 分组标题*/
        	setTitleDrawable(getResources().getDrawable(R.drawable.icon_contactlist_group_select_down));

			//动态设置右上添加好友按钮
        	requestWindowTitle(false, mButtonAddFriend);
        }
		// The left title view is hidden in both modes.
		mTitleViewLeft.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The title is recomputed when the activity is reused with a new intent.
        updateTitleUI();
        super.onNewIntent(intent);
    }
    @Override
    protected void onResume() {
		// Search focus is dropped each time the screen returns to the foreground.
		if(mEditTextSearch!=null){
			mEditTextSearch.setSelected(false);//取消搜索框的选中和焦点
			mEditTextSearch.clearFocus();
		}
		
        super.onResume();
    }

    @Override
    public void onClick(View view) {
		// Handles three views: the title middle opens the group menu, the voice icon starts
		// recognition, and the clear button empties the search.
		switch (view.getId()) {
		case R.id.linearlayout_middle:/**联系人按钮**/
			onContactGroupClick();
			/** 统计：点击分组 **/
			ActionStatistics.record(415010001);
			break;
		case R.id.imageview_audio_search:
			/** 统计：点击语音搜索**/
			ActionStatistics.record(415010013);
			// Voice search starts only with a network connection. Its result comes back in
			// onActivityResult under REQUEST_CODE_AUDIO_TO_TEXT.
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
				Intent spokenIntent=new Intent(this, AudioToTextDialogActivity.class);
				startActivityForResult(spokenIntent,REQUEST_CODE_AUDIO_TO_TEXT);
			}else{
				ToastHelper.makeToast(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
			}			
			break;
		case R.id.button_clear_search:
			// The flag is cleared before the text is emptied, so the TextWatcher acts on the
			// change and leaves search mode.
			if(mIsAudioRecognizing){
				mIsAudioRecognizing=false;
				mEditTextSearch.setEnabled(true);
			}
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_search);
			break;
		default:
			break;
		}
    }

	/**
	 * Listview的Header
	 */
	private void setHeaderView() {
		// One inflated header holds the search box and four entry rows. Three of the rows are set
		// up through the same child ids: textview_nick_name, imageview_contact_avatar and
		// view_layer.
		mHeaderView = getLayoutInflater().inflate(
				R.layout.widget_contact_header_view, null);
		/** 搜索栏 **/
		mHeaderViewSearchbox = mHeaderView
				.findViewById(R.id.item_header_view_search);
		/** 讨论组，固定组 **/
		mHeaderViewPgDgGroup = mHeaderView
				.findViewById(R.id.item_header_view_pgdg_group);
		/** 短信助手 **/
		mHeaderViewMessage = mHeaderView
				.findViewById(R.id.item_header_view_message);
		/** 公共平台 **/
		mHeaderViewPublicPlatform = mHeaderView
				.findViewById(R.id.item_header_view_publicplatform);
		/** 推荐好友 **/
		mHeaderViewRecommendFriends = mHeaderView
				.findViewById(R.id.item_header_view_recommend_friends);
		/** 设置头部公有布局 */
		mMessageTextView = (TextView)mHeaderViewMessage.findViewById(R.id.textview_nick_name);
        mMessageTextView.setMaxWidth((int)getResources().getDimension(R.dimen.nickname_status_no_confirm_widthmax));
		mMessageTextView.setText(R.string.message_helper);
		// The SMS helper label is greyed unless the stored carrier preference is one of the two
		// listed codes.
		if (UserPreferences.getString("USER_CARRIER", null) != null
				&&(UserPreferences.getString("USER_CARRIER", null).equals("CMCC")
					|| UserPreferences.getString("USER_CARRIER", null).equals("CMHK"))){//短信助手可用		
		}else{
			mMessageTextView.setTextColor(getResources().getColor(R.color.gray_8a8a8a));
		}

		mMessageTextView.setVisibility(View.VISIBLE);
		mMessageImageView = (ImageView)mHeaderViewMessage.findViewById(R.id.imageview_contact_avatar);
		View v = mHeaderViewMessage.findViewById(R.id.view_layer);
		mMessageImageView.setBackgroundColor(Color.parseColor("#EEB82F"));
		// The avatar layer is made non-clickable so it does not take the tap as its own click. The
		// row's listener set in onCreate gets it instead.
		v.setClickable(false);
		mMessageImageView.setImageResource(R.drawable.icon_sms_helper);
		
		/** 设置头部公有布局 */
		mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
		mEditTextSearch.setHint(R.string.hint_search_friends);
		/** 设置头部公有布局 */
		mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
		mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		
		/** 设置分组公有布局 **/
		mDiscussGroupTextView = (TextView) mHeaderViewPgDgGroup.findViewById(R.id.textview_nick_name);
		mDiscussGroupTextView.setText(R.string.pg_dg_group);
		mDiscussGroupTextView.setVisibility(View.VISIBLE);
		mPgDgGroupImageView = (ImageView)mHeaderViewPgDgGroup.findViewById(R.id.imageview_contact_avatar);
		v = mHeaderViewPgDgGroup.findViewById(R.id.view_layer);
		mPgDgGroupImageView.setBackgroundColor(Color.parseColor("#41B660"));
		v.setClickable(false);
		mPgDgGroupImageView.setImageResource(R.drawable.icon_contact_group);// 分组固定图标
		
		/** 公共平台 **/
		mPgGroupTextView = (TextView) mHeaderViewPublicPlatform.findViewById(R.id.textview_nick_name);
		mPublicPlatformImageView = (ImageView)mHeaderViewPublicPlatform.findViewById(R.id.imageview_contact_avatar);
		mPublicPlatformImageView.setImageResource(R.drawable.icon_contact_publicplatform);
		v = mHeaderViewPublicPlatform.findViewById(R.id.view_layer);
		v.setClickable(false);
		mPublicPlatformImageView.setBackgroundColor(Color.parseColor("#F35A46"));
		
		mPgGroupTextView.setText(R.string.publicplatform_title);//公共平台
		mPgGroupTextView.setVisibility(View.VISIBLE);
		
		/** 推荐好友*/
		mPgGroupTextView = (TextView) mHeaderViewRecommendFriends.findViewById(R.id.textview_nick_name);
		mRecommendFriendsImageView = (ImageView)mHeaderViewRecommendFriends.findViewById(R.id.imageview_contact_avatar);
		mRecommendFriendsImageView.setImageResource(R.drawable.icon_contact_recommend);
		v = mHeaderViewRecommendFriends.findViewById(R.id.view_layer);
		v.setClickable(false);
		mRecommendFriendsImageView.setBackgroundColor(Color.parseColor("#60A1DC"));
		mPgGroupTextView.setText(R.string.recommend_friends);//推荐好友
		mPgGroupTextView.setVisibility(View.VISIBLE);
		
		/** ListView添加Header */
		mContactListView.addHeaderView(mHeaderView);
	}

	/**
     * 初始化联系人列表
     * 
     * @param cr ContentResolver
     * */
    private void initContactList(ContentResolver cr){
        // The adapter starts with a null cursor. The first cursor arrives later through
        // BackgroundQueryHandler and changeCursor.
        mNoContactListLayout = findViewById(R.id.noContactListLayout);
        mNoContactListLayoutAdd = findViewById(R.id.noContactListLayoutAdd);
        
    	/** 初始化适配器 **/
    	bmAdapter = new ContactAdapter(this, null, mContactListView, this.mOnClickListener);
    	// The cast holds because bmAdapter was just built as a ContactAdapter.
    	mAdapter = (ContactAdapter) bmAdapter;
    	
    	/** 联系人列表查询 **/
        startQueryContact(ProviderUris.contactUri,null,null);
        mContactListView.setAdapter(mAdapter);
        // The pinned header is inflated against the list with attachToRoot false, so it gets list
        // layout params without being added as a child.
        mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section, mContactListView, false));

        /** 启用PinnedHeader透明效果 */
        mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
    }

    /**
     * 列表项内部控件的点击
     * */
    private View.OnClickListener mOnClickListener;
    /**
     * 获取联系人列表
     * 
     * @return
     */
    public PinnedHeaderListView getContactListView(){
    	return this.mContactListView;
    }
    
    /** 号码 **/
    private String mNumber;
   
    /** 名称 */
    private String mName;
    
    /** 分组标识 */
    private String mGroupId;
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// showDialog caches each dialog after the first creation. The buttons read mNumber, mName
    	// and mGroupId when pressed, so a cached dialog still uses the last clicked contact. An
    	// unknown id returns null.
    	Dialog dialog = null;
        switch (id) {
        case DIALOG_ADD_FRIEND_NOT_ACCEPT:
        	dialog = new AlertDialogF.Builder(getCurrentContext())
                .setTitle(R.string.title_add_friend)
                .setMessage(getString(R.string.dialog_contact_add_friend_not_accept))
                .setPositiveButton(R.string.button_add_friend, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                    	Intent intent = new Intent();
                    	// The not-accepted dialog sends only the number and group, while the
                    	// request dialog below also sends the name.
                    	intent.putExtra("addcontact_no", mNumber);
                    	intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID", mGroupId);
                    	intent.setClass(getCurrentContext(), AddContactActivity.class);
                    	startActivity(intent);
                    	dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
            break;
        case DIALOG_ADD_FRIEND_REQUEST:
            dialog = new AlertDialogF.Builder(getCurrentContext())
                .setTitle(R.string.title_add_friend)
                .setMessage(getString(R.string.dialog_contact_add_friend_request))
                .setPositiveButton(R.string.button_add_friend, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                    	Intent intent = new Intent();
                    	intent.putExtra("addcontact_no", mNumber);
                    	intent.putExtra("addcontact_name", mName);
                    	intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID", mGroupId);
                    	intent.setClass(getCurrentContext(), AddContactActivity.class);
                    	startActivity(intent);
                    	dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
            break;
        case DIALOG_BLOCKED:
        	dialog = new AlertDialogF.Builder(getCurrentContext())
                .setTitle(R.string.title_blocked_notice)
                .setMessage(getString(R.string.dialog_contact_blocked))
                .setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                    	dialog.dismiss();
                    }
                })
                .create();
            break;
        }
        return dialog;
    }
    
    /**
	 * 隐藏联系人为空的各提示布局
	 */
	public void setSearchContactList(boolean isShow) {
		// Hides the list-level empty layouts. The search-specific empty layout is toggled
		// separately by SearchQueryHandler.
		mNoSearchContactList.setVisibility(View.GONE);
		mNoContactListLayout.setVisibility(View.GONE);
		mNoContactListLayoutAdd.setVisibility(View.GONE);
	}
	
    /** 显示联系人分组选择框
     * */
    protected void onContactGroupClick() {
		// The menu always lists two fixed entries first, all contacts and the default group.
		// Provider groups follow, ordered by group_sort_key. The query runs synchronously on the
		// main thread.
		final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    	Cursor cursor = null;
    	try {
    		cursor = getContentResolver().query(ProviderUris.contactGroupUri, null, null, null, "group_sort_key");
			Map<String,String> map = new HashMap<String, String>();
			map.put("group_name", getString(R.string.textview_all_contact));
			map.put("group_id", ALL_GROUP_ID);
			data.add(map);
			
			// 默认分组
			map = new HashMap<String, String>();
            map.put("group_name", getString(R.string.textview_default_group_name));
            map.put("group_id", DEFAULT_GROUP_ID);
            data.add(map);
            
			if (cursor != null && cursor.moveToFirst()) {
				do {
					map = new HashMap<String, String>();
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
					map.put("group_name",
							cursor.getString(cursor.getColumnIndex("group_name")));
					map.put("group_id", String.valueOf(groupId));
                    data.add(map);
				} while (cursor.moveToNext());
			}
			
			LayoutInflater inflater = getLayoutInflater();
			View pmenu = inflater.inflate(R.layout.group_dialog_listview, null);
			LinearLayout layout = (LinearLayout)pmenu.findViewById(R.id.linear_listview_contact_group);
			// Tapping the dialog's outer layout dismisses the menu without changing the group.
			layout.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mGroupDialog.dismiss();
				}});
			
			ListView listview = (ListView)pmenu.findViewById(R.id.listview_contact_group);
			listview.setAdapter(new SimpleAdapter(getCurrentContext(), data,
				R.layout.group_dialog_item,new String[]{"group_name"},new int[]{R.id.group_item}){
					@Override
					public View getView(final int position,View convertView, ViewGroup parent){
					// Each bound row gets its own click listener that captures its position.
					// Picking a row stores the group id and title and requeries the list.
					View group = super.getView(position, convertView, parent);
					final TextView tv = (TextView)group.findViewById(R.id.group_item);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							mGroupDialog.dismiss();
							Map<String, String> map = data.get(position);
							mContactTitle = map.get("group_name");
							// The all-contacts entry is shown under the default contacts title
							// rather than its menu label.
							mContactTitle = mContactTitle.equals(getString(R.string.textview_all_contact)) ? 
									getString(R.string.textview_contact_and_conversationlist_title_contact) : mContactTitle;
							mSelectGroupId = map.get("group_id");
		                    String selfSelection = appendSelection();
							startQueryContact(selfSelection);
							setTitle(mContactTitle);
						}
					});
					
					// The label is captured at bind time. The touch listener recolours it through
					// an Html font tag on press and restores it on release or cancel. Returning
					// false lets the click still fire.
					final String label = tv.getText().toString();
					tv.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch(event.getAction()){
							case MotionEvent.ACTION_DOWN:
								tv.setText(Html.fromHtml(label.replace(label, "<font color='#60A1DE'>"+label+"</font>")));
								tv.setBackgroundResource(R.drawable.popmenu_item_pressed);
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								tv.setText(Html.fromHtml(label.replace(label, "<font color='#FFFFFF'>"+label+"</font>")));
								tv.setBackgroundResource(R.color.transparent);
								break;
							default:
									break;
							}
							return false;
						}
					});
					return group;
				}
            });
			
			// The menu is sized to its content and placed at the top centre. The cursor is closed
			// in finally because the group data was already copied into maps.
			mGroupDialog.setContentView(pmenu,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			mGroupDialog.setDialogLoaction(null,Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			mGroupDialog.setCanceledOnTouchOutside(true);
			mGroupDialog.show();
    	} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back while searching only clears the search and consumes the key. Otherwise
    		// moveActivityToBack runs, and the key is still passed to super.
    		if (isSearching ){
    			// The voice flag is cleared and the box re-enabled before the text is emptied, so
    			// the TextWatcher sees the change and restores the contact list.
    			mIsAudioRecognizing=false;
    			mEditTextSearch.setEnabled(true);
                mEditTextSearch.setText("");
                return true;
            }else{
                mApp.moveActivityToBack(this);
            }
    	}

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
    	// The adapter is released and the guide overlay dismissed before the base class tears down
    	// the activity.
    	if(mAdapter != null)mAdapter.destory();
    	if(mNoviceGuideViewContact!=null) mNoviceGuideViewContact.dismiss();
        super.onDestroy();
    }
    
    private Context getCurrentContext(){
    	// Gives anonymous listeners a way to reach the activity as a Context, since this inside
    	// them is the listener.
    	return this;
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The two request codes, 1 for voice and 2 for contact selection, are distinct, so this
		// switch can route each result.
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			String audioToTextResult=null;
			if (RESULT_OK == resultCode && null!=intent) {
				audioToTextResult =intent.getStringExtra("audio_search_result"); 
				// A non-empty voice result hides the SMS helper row and is posted to mHandler,
				// which puts it into the search box. An empty result shows the row again.
				if(!TextUtils.isEmpty(audioToTextResult)){
					mHeaderViewMessage.setVisibility(View.GONE);//隐藏短信助手
					//发送给handler
					Message handlerMsg = mHandler.obtainMessage();
					handlerMsg.obj=audioToTextResult;
					handlerMsg.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(handlerMsg);
				}else{
					mHeaderViewMessage.setVisibility(View.VISIBLE);//显示短信助手
				}
			}
			break;
		case REQUEST_CODE_SELECTED_CONTACT:
			//选择联系人后，跳转到会话界面
			if (RESULT_OK == resultCode && null!=intent) {
				Intent startConversationIntent=new Intent(this, ConversationActivity.class);
				startConversationIntent.putExtras(intent);
				startActivity(startConversationIntent);
			}
			break;
		default:
			break;
		}
	}
}
