/*
 * Lets the user pick contacts from a content-provider list. In single mode one tap shares an
 * incoming image or text, opens a conversation or returns the pick. In multiselect mode the user
 * checks several contacts, up to a limit, and then submits them. onCreate reads the preselected
 * user ids, the source and the mode from the intent, computes upLimitCount and builds the list
 * with a search header, then runs the first query through appendSelection. Selection state lives
 * in the adapter's checked map, mSelecteArray, recordSelectedItemList and mCurGroupSelectedCount,
 * and item clicks, choose/clear-all and RefreshResultTask keep these in step. multiselectSubmit
 * then returns the picks, opens a conversation, or creates a dg and invites the picks through
 * sendAction callbacks.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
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
import cn.com.prinofen.adapter.SelectContactsAdapter;
import cn.com.prinofen.adapter.SelecteFriendAdapter;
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
import cn.com.prinofen.view.HorizontalListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen for choosing contacts; the deprecation suppression covers calls such as
 * getResources().getDrawable in onCreate.
 */
@SuppressWarnings("deprecation")
public class SelectContactsActivity extends BaseContactActivity implements
		View.OnClickListener {

	private static final String fTag = "SelectContactsActivity";
	/**
	 * Extra key for an Integer ArrayList of user ids; onCreate reads it as the preselected list,
	 * and multiselectSubmit writes it back in the result for the dginfo and bulk-SMS sources.
	 */
	public static final String SELECTED_CONTACT = "selected_contact";

	public static final int SELECTED_MODE_SINGLE = 1;
	public static final int SELECTED_MODE_MULTISELECT = 2;

	/**
	 * Read twice in onCreate: into singleConversation with default 0, and into mSelectedMode with
	 * default SELECTED_MODE_MULTISELECT.
	 */
	public static final String SELECTED_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";

	public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";
	/**
	 * Values for EXTRA_SOURCE_ACTIVITY; they pick the upper limit, the extra SQL filters and the
	 * submit path. A missing extra gives -1, which matches none of them.
	 */
	public static final int FROM_DGLIST_ACTIVITY = 0;
	public static final int FROM_DGINFO_ACTIVITY = 1;
	public static final int FROM_CONVERSATION_LIST_ACTIVITY = 2;
	public static final int FROM_TWO_PERSON_CONVERSATION_ACTIVITY = 3;
	public static final int FROM_BULKSMS_ACTIVITY = 4;

	private SelectContactsAdapter mContactsAdapter;
	private PinnedHeaderListView mContactListView;
	private HorizontalListView mHorizontalList;

	private TextView mTextViewToastFIndex;
	private FastLetterIndexView mFastLetterIndexView;
	private LinearLayout selected_friends_layout;

	private Button btn_multiselect_submit;

	/**
	 * Either SELECTED_MODE_SINGLE or SELECTED_MODE_MULTISELECT; initContactList uses it to choose
	 * the item click listener.
	 */
	private int mSelectedMode;

	/* 搜索部分 */
	private Button mButtonClearSearch;
	private ImageView mAudioSearch;
	private View mHeaderViewSearchbox;

	/**
	 * Request codes for onActivityResult (login is 1, audio-to-text is 0) and message "what"
	 * values for mHandler (0, 1 and 3); each set must stay distinct within its own switch.
	 */
	private static final int REQUEST_CODE_NEED_LOGIN = 1;
	private final int AUDIO_TO_TEXT_REQUEST_CODE = 0;
	private final int WHAT_AUDIO_TO_TEXT_FINISH = 0;
	private final int WHAT_FAST_LETTER_toast_INDEX = 1;
	private final int WHAT_QUERY_COMPLETE = 3;
	private Handler mHandler;

	/**
	 * Time the fast-index letter stays visible after the finger lifts, in milliseconds.
	 */
	private final long fMsgDelayMillisGoneToastFIndex = 500;

	Context mContext;
	
	private final ErrorNotifier mInnerUtils = new ErrorNotifier();

	public int mSourceActivity;
	/**
	 * User ids in the order they were checked; the horizontal strip shows them. Each add is
	 * preceded by a remove, so an id appears at most once and a re-check moves it to the end.
	 */
	private List<Integer> mSelecteArray;
	private SelecteFriendAdapter mSelecteFriendAdapter;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the caller passed none; every
	 * later use checks for null first.
	 */
	private ArrayList<Integer> mSelectedList = new ArrayList<Integer>();
	/**
	 * Raw SELECTED_MODE extra; in single mode it decides between opening a conversation (value 1)
	 * and returning the pick as a result.
	 */
	public int singleConversation = 0;
	/**
	 * Number of members already present on the target side. It is the size of the passed list for
	 * the bulk-SMS and dginfo sources, or the provider's member count for dginfo when that size is
	 * 0. Limit checks subtract it.
	 */
	public int mPrevSelectedListSize = 0;
	private ProgressDialogF mProgressDialog;
	/**
	 * Entries of the form "userId#sid" for checked rows, e.g. "42#abc"; multiselectSubmit splits
	 * the first entry to open a one-to-one conversation.
	 */
	private final ArrayList<String> recordSelectedItemList = new ArrayList<String>();
	private View mMultiSelectConetntView;
	
	private LinearLayout mTitleLayout;
	/**
	 * True while recognised speech is shown in the search box; the text watcher then ignores
	 * edits, and only the clear button resets it.
	 */
	private boolean mIsAudioRecognizing;
	/*引导图界面*/
	private View mGuideView;

	/**
	 * Title-bar button that toggles between "choose all" and "clear"; resetTitleRight keeps its
	 * label in line with mCurGroupSelectedCount.
	 */
	private Button mAllOrClear;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		mContext = this;
		initTitleEvent();
		initTitleRight();
		setTitleDrawable(getResources().getDrawable(R.drawable.icon_contactlist_group_select_down));
		// May be null; every later use of mSelectedList is guarded.
		mSelectedList = getIntent().getIntegerArrayListExtra(SELECTED_CONTACT);
		mSourceActivity = getIntent()
				.getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);
		if (mSelectedList != null) {
			// Only these two sources treat the passed ids as already counted against the limit.
			if (FROM_BULKSMS_ACTIVITY == mSourceActivity
					|| FROM_DGINFO_ACTIVITY == mSourceActivity) {
				mPrevSelectedListSize = mSelectedList.size();
			}
		}

		// Must run after mSourceActivity and mPrevSelectedListSize are set, because it reads both.
		initUpLimitCount();
		setTitle(R.string.title_choose_friend);
		singleConversation = getIntent().getIntExtra(SELECTED_MODE, 0);
		// Shared content from outside (ACTION_SEND or an open-API set-content intent) always uses
		// single mode. If the user is not logged in, login opens first, and cancelling it leaves
		// the screen through onActivityResult.
		if (Intent.ACTION_SEND.equals(getIntent().getAction())
				|| OpenApiHelper.isSetContentIntent(getIntent())) {
			if (!PrinofenStore.UserPreferences.isLoggedIn()) {
				startActivityForResult(new Intent(this, LoginActivity.class)
						.setAction("ACTION_NEED_LOGIN"),
						REQUEST_CODE_NEED_LOGIN);
			}
			mSelectedMode = SELECTED_MODE_SINGLE;
		} else {
			mSelectedMode = getIntent().getIntExtra(SELECTED_MODE,
					SELECTED_MODE_MULTISELECT);
		}
		mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contactlist);
		mTextViewToastFIndex = (TextView) findViewById(R.id.textview_toast_index_contactlist);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView_contactlist);
		selected_friends_layout = (LinearLayout) findViewById(R.id.selected_friends_layout);
		mHorizontalList = (HorizontalListView) findViewById(R.id.horizontallist_selected_friend);

		// The search box is added as a list header, so getHeaderViewsCount includes it when the
		// fast index computes a scroll position.
		mHeaderViewSearchbox = getLayoutInflater().inflate(
				R.layout.item_contact_searchbox, null);
		mContactListView.addHeaderView(mHeaderViewSearchbox);
		mEditTextSearch = (EditText) mHeaderViewSearchbox
				.findViewById(R.id.edittext_search);
		mButtonClearSearch = (Button) mHeaderViewSearchbox
				.findViewById(R.id.button_clear_search);
		mAudioSearch = (ImageView) mHeaderViewSearchbox
				.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		mSelecteArray = new ArrayList<Integer>();
		mSelecteFriendAdapter = new SelecteFriendAdapter(this, mSelecteArray);
		mHorizontalList.setAdapter(mSelecteFriendAdapter);
		mMultiSelectConetntView = findViewById(R.id.multiselect_content_view);
		mGuideView = findViewById(R.id.guide_textview);
		// Needs the list, guide view, multiselect content view and selected-friends layout found
		// above, since it toggles their visibility.
		initContactList();
		// Touching the list drops search focus and hides the keyboard; returning false lets the
		// list still scroll and handle item clicks.
		mContactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				NetworkUtils.hideKeyboard(SelectContactsActivity.this, null);
				return false;
			}

		});
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		// onTextChanged switches between the clear and audio buttons and filters the adapter.
		// afterTextChanged re-runs the provider query with the base selection. Both are skipped
		// while audio text is locked in.
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {

				if(!mIsAudioRecognizing){
					if (s.toString().trim().length() > 0) {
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
			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public final void afterTextChanged(Editable s) {
				if(!mIsAudioRecognizing){
					startQueryContact(appendSelection());
				}
				
			}
		});

		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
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
			public void onClick(View v) {
			}
		});

		// Created in onCreate on the main thread, so every message below runs on the UI thread.
		mHandler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_FAST_LETTER_toast_INDEX:
					mTextViewToastFIndex.setVisibility(View.GONE);
					break;
				// Posted by RefreshResultTask once the checked count for the new cursor has been
				// recomputed.
				case WHAT_QUERY_COMPLETE:
					resetTitleRight();
					break;
				// Runs after an audio result has been written into the box. It locks the field and
				// shows the clear button as the only way back to typing.
				case WHAT_AUDIO_TO_TEXT_FINISH:
					mIsAudioRecognizing = true;
					mEditTextSearch.setEnabled(false);
					mEditTextSearch.setHint(R.string.activity_conversation_audio_to_text_result);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		// First load of the list, with preselected ids excluded and the bulk-SMS filters applied.
		startQueryContact(appendSelection());
		mFastLetterIndexView
				.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

					@Override
					public final void onTouchLetter(MotionEvent event, int all,
							String letter) {
						Cursor cursor = null;
						switch (event.getAction()) {
						// On press, cancel any pending hide so the letter stays shown while
						// dragging; on release or cancel, hide it after
						// fMsgDelayMillisGoneToastFIndex.
						case MotionEvent.ACTION_DOWN:
							mHandler.removeMessages(WHAT_FAST_LETTER_toast_INDEX);
							mTextViewToastFIndex.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mHandler.sendEmptyMessageDelayed(
									WHAT_FAST_LETTER_toast_INDEX,
									fMsgDelayMillisGoneToastFIndex);
							break;
						}
						if (mTextViewToastFIndex.getVisibility() == View.VISIBLE) {
							mTextViewToastFIndex.setText(letter);
						}
						// Acts only when the list has more than its search header as children.
						if (1 < mContactListView.getChildCount()) {
							// Chooses the source of the counts from mSelectGroupId. "-1" or empty
							// uses the plain contact uri with no group clause, "-2" keeps contacts
							// with a null or 0 group_id, and any other value matches that
							// group_id.
							Uri nUri = ProviderUris.contactGroupViewUri;
							String nGroupSelection = null;
							if("-1".equals(mSelectGroupId)
									|| TextUtils.isEmpty(mSelectGroupId)){
								nUri = ProviderUris.contactUri;
							}else if("-2".equals(mSelectGroupId)){
								nGroupSelection = "group_id is null or group_id" + "=" + 0;
							}else{
								nGroupSelection = "group_id" + "=" + mSelectGroupId;
							}
							// A count of 0 from the index view scrolls to the top and puts focus
							// back on the search box.
							if (all == 0) {
								mContactListView.setAdapter(mAdapter);
								mContactListView.setSelection(0);
								mEditTextSearch.requestFocus();
								return;
							}

							// Number of contacts sorted before the touched letter, -1 if none
							int prev = -1;
							// For a letter, the first query only checks that some contact starts
							// with it. The second query counts rows whose first sort_key character
							// sorts lower and that have special_characters=0. With 12 such rows
							// and one header, the list scrolls to position 13.
							if (!letter.equals("#")) {
								String from;
								Cursor prevCursor = null;
								try{
									// The base clauses filter on contact_status and exclude the
									// preselected ids. While a search is active, the adapter's
									// current selection replaces them, so the count matches the
									// filtered rows on screen.
									String sort_key = "contact_status=1" + getSelectedSelection() + " AND LOWER(SUBSTR(sort_key,1,1)) =";
									String sort_key_prev = "contact_status=1" + getSelectedSelection() + " AND special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
									if(isSearchNow()){
										sort_key = "(" + mContactsAdapter.getSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) =";
										sort_key_prev = "special_characters=0 AND (" + mContactsAdapter.getSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) <";
									}
									if (!TextUtils.isEmpty(nGroupSelection)) {
										from = sort_key+ "\"" + letter.toLowerCase() + "\"" + " and ("
												+ nGroupSelection + ")";
										// Same bulk-SMS clauses as appendSelection, so counts
										// match the rows the list shows.
										if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
											from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
											from = from  +" AND sms_online_status= '0.0:0:0' ";
										}
										cursor = getContentResolver().query(nUri, null,
												from, null, null);
										if (cursor != null && cursor.getCount() > 0) {
											from = sort_key_prev + "\"" + letter.toLowerCase()
													+ "\"" + " and (" + nGroupSelection + ")";
											if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
												from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
												from = from  +" AND sms_online_status= '0.0:0:0' ";
											}
											prevCursor = getContentResolver().query(nUri,
													null, from, null, null);
											if (prevCursor != null
													&& prevCursor.getCount() >= 0) {
												prev = prevCursor.getCount();
											}
										}
									} else {
										from = sort_key+ "\"" + letter.toLowerCase() + "\"";
										if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
											from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
											from = from  +" AND sms_online_status= '0.0:0:0' ";
										}
										cursor = getContentResolver().query(nUri, null,
												from, null, null);
										if (cursor != null && cursor.getCount() > 0) {
											from = sort_key_prev + "\"" + letter.toLowerCase()
													+ "\"";
											if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
												from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
												from = from  +" AND sms_online_status= '0.0:0:0' ";
											}
											prevCursor = getContentResolver().query(nUri,
													null, from, null, null);
											if (prevCursor != null
													&& prevCursor.getCount() >= 0) {
												prev = prevCursor.getCount();
											}
										}
									}
								}finally {
									if (prevCursor != null) {
										prevCursor.close();
									}
									if (cursor != null) {
										cursor.close();
									}
								}
								
							} else {
								String from;
								if(isSearchNow()){
									from = "contact_status=1 AND (" + mContactsAdapter.getSelection()
											+ ") AND LOWER(SUBSTR(sort_key,1,1))<='z' AND " + " special_characters=0";
								}else{
									from = "contact_status=1" + getSelectedSelection() + " AND LOWER(SUBSTR(sort_key,1,1))<='z' AND " + " special_characters=0";
								}
								
								if (!TextUtils.isEmpty(nGroupSelection)) {
									from = from + " and (" + nGroupSelection + ")";
									if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
										from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
										from = from  +" AND sms_online_status= '0.0:0:0' ";
									}
									cursor = getContentResolver().query(nUri, null,
											from, null, null);
									if (cursor != null && cursor.getCount() >= 0) {
										prev = cursor.getCount();
									}
								} else {
									if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
										from = from  +" AND (carrier='CMCC' or carrier ='CMHK' )";
										from = from  +" AND sms_online_status= '0.0:0:0' ";
									}
									cursor = getContentResolver().query(nUri, null,
											from, null, null);
									if (cursor != null && cursor.getCount() >= 0) {
										prev = cursor.getCount();
									}
								}
								if (cursor != null) {
									cursor.close();
								}
							}
							// A letter with no contacts leaves prev at -1, so the list does not
							// move.
							if (-1 != prev) {
								int index = prev
										+ mContactListView
												.getHeaderViewsCount();
								
								mContactListView.setAdapter(mAdapter);
								mContactListView.setSelection(index);
							}
						}
					}
				});

		// Stays disabled with plain "OK" until updateUi finds enough checked contacts.
		btn_multiselect_submit = (Button) findViewById(R.id.btn_multiselect_submit);
		btn_multiselect_submit.setText(android.R.string.ok);
		btn_multiselect_submit.setEnabled(false);
		btn_multiselect_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				multiselectSubmit();

			}
		});

	}

	/**
	 * Returns " AND user_id not in (5,9)" for a list [5,9], and an empty string when there is no
	 * list. The leading " AND" lets it follow "contact_status=1" directly.
	 */
	public String getSelectedSelection() {
		String selection = "";
		if (mSelectedList == null || mSelectedList.size() == 0) {
			return selection;
		}
		selection = " AND user_id not in (" + mSelectedList.get(0);
		for (int index = 1; index < mSelectedList.size(); index++) {
			selection = selection + "," + mSelectedList.get(index);
		}
		selection = selection + ")";
		return selection;
	}

	/**
	 * True whenever the search box holds any text, including only spaces.
	 */
	public boolean isSearchNow() {
		final String filterStr = mEditTextSearch.getText().toString();
		return !TextUtils.isEmpty(filterStr) || !filterStr.equals("");
	}
	
	@Override
	protected void onResume() {
		// The search box is an inherited field, checked for null before focus is cleared on return
		// to the screen.
		if(mEditTextSearch != null){
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		// Speech search opens only with a network connection; otherwise a long toast explains why.
		case R.id.imageview_audio_search:
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
				startActivityForResult(new Intent(this, AudioToTextDialogActivity.class),AUDIO_TO_TEXT_REQUEST_CODE);
			}else{
				ToastHelper.makeToast(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork,
						Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.button_clear_search:
			// mIsAudioRecognizing is reset before setText(""), so the text watcher runs again,
			// refilters with an empty string and re-queries the full list.
			if(mIsAudioRecognizing){
				mIsAudioRecognizing = false;
				mEditTextSearch.setEnabled(true);
			}
			mEditTextSearch.setText("");
			mEditTextSearch.setHint("");
			break;
		// The title area opens the group chooser; initTitleEvent registers this activity as its
		// click listener.
		case R.id.linearlayout_middle:
			onContactGroupClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Names the new dg after the first two invitees. With only one invitee, the second name is the
	 * current user's nick_name, or sid if that is empty, taken from the user row whose _id is
	 * getUserId(-1).
	 */
	private void doCreateDg(final ArrayList<Integer> invitedFriends) {
		StringBuilder dgNameBuilder = new StringBuilder();
		String friend1Name = null;
		String friend2Name = null;
		String userId1 = String.valueOf(invitedFriends.get(0));
		String userId2 = "";
		if (invitedFriends.size() >= 2) {
			userId2 = String.valueOf(invitedFriends.get(1));
		} else {
			userId2 = null;
			String[] contactsUserProject2 = {
					"nick_name",
					"mobile_no","sid"};
			Cursor mycontactItem = null;
			try {
				mycontactItem = getContentResolver().query(ProviderUris.userUri,
						contactsUserProject2,
						"_id" + "=?",
						new String[] { String.valueOf(getUserId(-1)) }, null);
				if (mycontactItem.moveToNext()) {
					friend2Name = mycontactItem
					.getString(mycontactItem
							.getColumnIndex("nick_name"));
					if (TextUtils.isEmpty(friend2Name)) {
						friend2Name = mycontactItem
						.getString(mycontactItem
								.getColumnIndex("sid"));
					}
				}
			} finally {
				if (mycontactItem != null) {
					mycontactItem.close();
				}
			}
		}

		// One contact query covers both ids and passes no sort order. The first row's name falls
		// back from local_name to nick_name to sid; the second row also tries mobile_no before
		// sid.
		String selection = "user_id" + " in (" + userId1 + ","
				+ userId2 + ")";
		String[] contactsUserProject = {
				"local_name",
				"nick_name",
				"mobile_no","sid"};
		Cursor contactItem = null;
		try {
			contactItem = getContentResolver().query(ProviderUris.contactUri,
					contactsUserProject, selection, null, null);
			if (contactItem.moveToNext()) {
				friend1Name = contactItem.getString(contactItem
						.getColumnIndex("local_name"));
				if (TextUtils.isEmpty(friend1Name)) {
					friend1Name = contactItem.getString(contactItem
							.getColumnIndex("nick_name"));
				}
				if (TextUtils.isEmpty(friend1Name)) {
					friend1Name = contactItem.getString(contactItem
							.getColumnIndex("sid"));
				}
			}
			if (contactItem.moveToNext()) {
				friend2Name = contactItem.getString(contactItem
						.getColumnIndex("local_name"));
				if (TextUtils.isEmpty(friend2Name)) {
					friend2Name = contactItem.getString(contactItem
							.getColumnIndex("nick_name"));
				}
				if (TextUtils.isEmpty(friend2Name)) {
					friend2Name = contactItem.getString(contactItem
							.getColumnIndex("mobile_no"));
				}
				if (TextUtils.isEmpty(friend2Name)) {
					friend2Name = contactItem.getString(contactItem
							.getColumnIndex("sid"));
				}
			}
			// Closing and nulling here stops the finally block from closing the cursor a second
			// time.
			if (contactItem != null && !contactItem.isClosed()) {
				contactItem.close();
				contactItem = null;
			}
		} finally {
			if (contactItem != null) {
				contactItem.close();
			}
		}

		// The name is "first、second"; anything of 20 or more characters is cut to its first 20.
		dgNameBuilder.append(friend1Name);
		dgNameBuilder.append("、");
		dgNameBuilder.append(friend2Name);

		String dgName = dgNameBuilder.toString();
		if (dgName.length() >= 20) {
			dgName = dgName.substring(0, 20);
		}

		Intent action = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE");
		action.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", dgName);
		sendAction(action, new BaseActivity.ActionCallback() {

			// isServerCode separates server status codes from local failure codes, which go to
			// mInnerUtils. On 200 the progress dialog stays up, because doInvitedFriend's callback
			// dismisses it after the invite finishes.
			@Override
			public final void onActionResult(Intent data) {
				int errorCode = data.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
						-1);
				boolean isServerCode = data.getBooleanExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				if (isServerCode) {
					switch (errorCode) {
					case 200: {
						String dgConversationTarget = data
								.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
						doInvitedFriend(invitedFriends, dgConversationTarget,
								true);
						break;
					}
					case 522: {
						mProgressDialog.dismiss();
						ToastHelper.makeToast(mContext,
								R.string.activity_multiselect_dg_toast_more_than_createtimes,
								Toast.LENGTH_SHORT).show();
						break;
					}
					case 406: {
						mProgressDialog.dismiss();
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_theme_sensitive,
								Toast.LENGTH_SHORT).show();
						break;
					}
					case 409: {
						mProgressDialog.dismiss();
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_more_than_group_limit,
								Toast.LENGTH_SHORT).show();
						break;
					}
					default: {
						mProgressDialog.dismiss();
						if (PrinofenLog.enabled) {
							PrinofenLog.error(fTag, "GroupLogic."
									+ "ACTION_DG_CREATE"
									+ " return unhandled error code "
									+ errorCode);
						}
						break;
					}
					}
				} else {
					mProgressDialog.dismiss();
					mInnerUtils.showErrorToast(errorCode);
				}
			}

		});
	}

	/**
	 * Sends the invite action for the chosen ids to the dg uri. The reply carries isAfterCreateDg
	 * back, so one callback handles both the invite after a new dg and an invite on its own.
	 */
	private void doInvitedFriend(final ArrayList<Integer> invitedFriends,
			String dgConversationTarget, boolean isAfterCreateDg) {
		Intent action = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP");
		action.putIntegerArrayListExtra(
				"cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS", invitedFriends);
		action.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI", dgConversationTarget);
		action.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", isAfterCreateDg);
		// Final copy so the anonymous callback can open the dg conversation.
		final String plConversationTarget = dgConversationTarget;
		sendAction(action, new BaseActivity.ActionCallback() {

			@Override
			public final void onActionResult(Intent data) {
				// The progress dialog shown in multiselectSubmit is dismissed first on every
				// outcome.
				mProgressDialog.dismiss();
				int errorCode = data.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
						-1);
				boolean isServerCode = data.getBooleanExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				boolean isAfterCreateDg = data
						.getBooleanExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", false);
				// After a fresh creation, only EXTRA_IS_FIRST_CREATE_SUCCESS decides: on success
				// the dg conversation opens and this screen finishes, otherwise a create-failed
				// toast appears.
				if (isAfterCreateDg) {
					boolean isFirstCreateSuccess = data.getBooleanExtra(
							"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS", false);
					if (!isFirstCreateSuccess) {
						ToastHelper.makeToast(mContext,
								R.string.activity_multiselect_dg_toast_dg_create_failed,
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext,
								DiscussGroupConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								plConversationTarget);
						startActivity(intent);
						finish();
					}
				} else {
					if (!isServerCode) {
						mInnerUtils.showErrorToast(errorCode);
					} else {
						switch (errorCode) {
						case 200: {
							Intent intent = new Intent(mContext,
									DiscussGroupConversationActivity.class);
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
									plConversationTarget);
							startActivity(intent);
							finish();
							break;
						}
						case 403:
							ToastHelper.makeToast(mContext,
									R.string.dg_toast_not_member,
									Toast.LENGTH_SHORT).show();
							break;
						case 404:
							ToastHelper.makeToast(mContext,
									R.string.dg_toast_dg_not_exist,
									Toast.LENGTH_SHORT).show();
							break;
						case 409:
							ToastHelper.makeToast(mContext,
									R.string.dg_toast_more_than_groupmember_limit,
									Toast.LENGTH_SHORT).show();
							break;
						case 522:
							ToastHelper.makeToast(mContext,
									R.string.dg_toast_more_than_invited_times,
									Toast.LENGTH_SHORT).show();
							break;
						default:
							if (PrinofenLog.enabled) {
								PrinofenLog.error(fTag, "GroupLogic."
										+ "ACTION_DG_INVITEJOINGROUP"
										+ " return unhandled error code "
										+ errorCode);
							}
							break;
						}
					}
				}
			}

		});
	}

	/**
	 * The adapter is built with a null cursor, so at this point getCursor() is null and the list
	 * branch runs. The guide view appears only when a cursor exists with zero rows.
	 */
	private void initContactList() {
		mContactsAdapter = new SelectContactsAdapter(this, null,
				mContactListView, mSelectedMode, mSelectedList);

		mAdapter = mContactsAdapter;
		mContactListView.setAdapter(mAdapter);
        if (mContactsAdapter.getCursor() == null
                || mContactsAdapter.getCursor().getCount() > 0) {
			mGuideView.setVisibility(View.GONE);
			selected_friends_layout.setVisibility(View.VISIBLE);
			// 添加通讯录好友悬浮Header
			mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(
					R.layout.widget_list_section, mContactListView, false));

			mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);

			// Each scroll passes the first visible position to the pinned header so the section
			// title follows the list.
			mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

                @Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (mContactListView != null) {
						mContactListView.onPinnedHeaderScroll(firstVisibleItem);
					}
				}

			});

			if (mSelectedMode == SELECTED_MODE_SINGLE) {
				selected_friends_layout.setVisibility(View.GONE);
				mContactListView
						.setOnItemClickListener(new OnContactListItemClickListener());
			} else if (mSelectedMode == SELECTED_MODE_MULTISELECT) {

				selected_friends_layout.setVisibility(View.VISIBLE);
				mContactListView
						.setOnItemClickListener(new OnContactListItemMultiClickListener());

				// For the dginfo source with a dg uri, a receiver is registered for that dg.
				int source = getIntent().getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);
				final String dgConversationTarget = getIntent()
						.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
				if (FROM_DGINFO_ACTIVITY == source
						&& !TextUtils.isEmpty(dgConversationTarget)) {
					registerFinishActivityReceiver(dgConversationTarget);
				}
			}
		}else{
			mMultiSelectConetntView.setVisibility(View.GONE);
			mGuideView.setVisibility(View.VISIBLE);
			selected_friends_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the list's own check state for the clicked row and updates the counter and record list
	 * first. If the limit is hit on a check, those updates are undone and a toast appears; the
	 * adapter, checkbox and strip change only when the click is accepted.
	 */
	class OnContactListItemMultiClickListener implements AdapterView.OnItemClickListener {
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean checked = mContactListView.isItemChecked(position);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            final Integer userId = (Integer) view.getTag(R.id.contact_userid_tag);
            final String sid = (String) view.getTag(R.id.contact_sid_tag);
            String mSelectStr = userId + "#" + sid;
            if (checked) {
                mCurGroupSelectedCount++;
                recordSelectedItemList.add(mSelectStr);
            } else {
                mCurGroupSelectedCount--;
                recordSelectedItemList.remove(mSelectStr);
            }
            // Room left under the limit. With upLimitCount 20 and 20 already counted by the
            // adapter, remained is 0, so checking another row is refused. Bulk-SMS also subtracts
            // the ids passed in, e.g. 200 - 150 - 50 = 0.
            int remained = upLimitCount - mContactsAdapter.getCountNumber();
            // The limit applies only to the five known sources; any other source value, such as
            // -1, checks without a limit.
            if (FROM_DGINFO_ACTIVITY == mSourceActivity
                    || mSourceActivity == FROM_DGLIST_ACTIVITY
                    || FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity
                    || FROM_CONVERSATION_LIST_ACTIVITY == mSourceActivity
                    || FROM_BULKSMS_ACTIVITY == mSourceActivity) {
                int prevSelect = mPrevSelectedListSize;
                if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
                    remained = upLimitCount
                            - mContactsAdapter.getCountNumber()
                            - prevSelect;
                }

                if (remained <= 0 && checked) {
                    mCurGroupSelectedCount--;
                    // Undoes the add made above; that entry is the last one in the list.
                    recordSelectedItemList.remove(recordSelectedItemList.size() - 1);
					if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
						ToastHelper.makeToast(mContext, getString(R.string.activity_select_contacts_toast_limit_reched),
								Toast.LENGTH_SHORT).show();
					}else{
						ToastHelper.makeToast(mContext, getString(R.string.dg_toast_more_than_groupmember_limit),
								Toast.LENGTH_SHORT).show();
					}
                } else {
                    mContactsAdapter.putValue(userId, checked);
                    checkBox.setChecked(checked);
                    // Remove-then-add keeps mSelecteArray free of duplicates, and unchecking only
                    // removes.
                    mSelecteArray.remove(userId);
                    if (checked) {
                        mSelecteArray.add(userId);
                    }
                    mSelecteFriendAdapter.notifyDataSetChanged();
                    updateUi();
                    resetTitleRight();
                }
            } else {
                mContactsAdapter.putValue(userId, checked);
                checkBox.setChecked(checked);
                mSelecteArray.remove(userId);
                if (checked) {
                    mSelecteArray.add(userId);
                }
                mSelecteFriendAdapter.notifyDataSetChanged();
                updateUi();
                resetTitleRight();
            }

        }
	}

	/**
	 * Single-mode tap. Shared content (stream or text) is sent to the tapped contact after
	 * confirmation, and an open-API intent shows the share dialog. Otherwise the tap opens a
	 * conversation or returns the pick, depending on singleConversation.
	 */
	class OnContactListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
			final int userId = (Integer) view
					.getTag(R.id.contact_userid_tag);
			final String sid = (String) view.getTag(R.id.contact_sid_tag);

			if (Intent.ACTION_SEND.equals(getIntent().getAction())
					&& getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle.containsKey(android.content.Intent.EXTRA_STREAM)) {
					// Image work runs off the UI thread. The shared image is saved as
					// "<millis>_big.<ext>" and compressed into "<millis>.<ext>" in the public
					// message image dir. The big file's path is returned only if the source exists
					// and both steps succeed, and a null result shows no dialog.
					new AsyncTask<Void, Void, String>() {
						@Override
						protected final String doInBackground(Void... param) {
							String path = BitmapUtil.getImagePath(
									mContext, getIntent());
							String extension = FileUtil.getExtension(path);
							if (!TextUtils.isEmpty(extension)) {
								extension = extension.toLowerCase();
							}
							String fileName = String.valueOf(System
									.currentTimeMillis());
							File bigFile = new File(
									PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
									fileName + "_big." + extension);
							File smallFile = new File(
									PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
									fileName + "."+ extension);
							if (!TextUtils.isEmpty(path)) {
								File srcFile = new File(path);
								if (srcFile.exists()
										&& BitmapUtil.saveImage(srcFile, bigFile)
										&& BitmapUtil.compressImage(bigFile, smallFile)) {
									return bigFile.getAbsolutePath();
								}
							}
							return null;
						}

						@Override
						protected final void onPostExecute(
								final String imagePath) {
							if (imagePath != null) {
								new AlertDialogF.Builder(
										SelectContactsActivity.this)
										.setTitle(
												R.string.dialog_send_image_title)
										.setMessage(
												getString(R.string.dialog_send_image_tip))
										.setPositiveButton(
												android.R.string.ok,
												new DialogInterface.OnClickListener() {
                                                    @Override
													public final void onClick(
															DialogInterface dialog,
															int which) {
														// On confirm, the image path is sent as rich text to
														// the tapped user id and this screen closes.
														Intent intent = new Intent(
																"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
														intent.putExtra(
																"cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
																sid);
														intent.putExtra(
																"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
																String.valueOf(userId));
														intent.putExtra(
																"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
																"text/html-fragment");
														intent.putExtra(
																"cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
																1);
														intent.putExtra(
																"cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",
																imagePath);
														sendAction(intent);
														finish();
													}
												})
										.setNegativeButton(
												android.R.string.cancel, null)
										.show();
							}
						}
					}.execute();
				} else if (bundle.containsKey(android.content.Intent.EXTRA_TEXT)) {
					// Shared text is sent both as content and as formatted content, as plain text.
					final String text = bundle
							.getString(android.content.Intent.EXTRA_TEXT);
					new AlertDialogF.Builder(SelectContactsActivity.this)
							.setTitle(R.string.dialog_send_image_title)
							.setMessage(
									getString(R.string.dialog_send_content_tip))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
                                        @Override
										public final void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
											intent.putExtra(
													"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
													text);
											intent.putExtra(
													"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
													text);
											intent.putExtra(
													"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
													String.valueOf(userId));
											intent.putExtra(
													"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
													"text/plain");
											sendAction(intent);
											finish();
										}
									})
							.setNegativeButton(android.R.string.cancel, null)
							.show();
				}
			} else if (OpenApiHelper.isSetContentIntent(getIntent())) {
				OpenApiHelper.showShareDialog(SelectContactsActivity.this,
						getIntent(), userId, true);
			} else {
				if (singleConversation == SELECTED_MODE_SINGLE) {
					Intent intent = new Intent(SelectContactsActivity.this,
							ConversationActivity.class);
					if (!TextUtils.isEmpty(sid)) {
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
					}
					if (!TextUtils.isEmpty(String.valueOf(userId))) {
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								String.valueOf(userId));
						startActivity(intent);
					} else {
						ToastHelper.makeToast(
								SelectContactsActivity.this,
								getResources().getString(
										R.string.multi_select_uid_is_null),
								Toast.LENGTH_LONG).show();
					}

				} else {
					// Returns the tapped contact to the caller as the conversation target plus
					// sid.
					Intent intent = new Intent();
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							String.valueOf(userId));
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's cursor is closed here; mSelecteArray is cleared and dropped.
		if (mContactsAdapter != null) {
			mContactsAdapter.closeCursor();
		}
		mSelecteFriendAdapter = null;
		if (mSelecteArray != null) {
			mSelecteArray.clear();
			mSelecteArray = null;
		}
	}

	/**
	 * Sets the title to the all-contacts string, or the contact title if that string is empty, and
	 * makes the title area clickable so onClick reaches onContactGroupClick.
	 */
	private void initTitleEvent() {
		mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);
		mTitleLayout.setOnClickListener(this);
		mTitleLayout.setClickable(true);
		mContactTitle = getString(R.string.textview_all_contact);

		if (TextUtils.isEmpty(mContactTitle)) {
			setTitle(R.string.textview_contact_and_conversationlist_title_contact);
		} else {
			setTitle(mContactTitle);
		}
		mTitleLayout.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_NEED_LOGIN:
			// Cancelling the required login leaves this screen through onBackPressed, with
			// RESULT_CANCELED.
			if (resultCode == RESULT_CANCELED) {
				onBackPressed();
			}
			break;
		case AUDIO_TO_TEXT_REQUEST_CODE:

			// The audio result is filtered and written into the box. The lock message is then
			// queued, so the text watcher still runs for this setText, and the box is locked only
			// afterwards on the UI thread.
			if(RESULT_OK == resultCode&&data!=null){
				final String audioSearchStr = data.getStringExtra("audio_search_result");
				if(!TextUtils.isEmpty(audioSearchStr))
				{
					mContactsAdapter.getFilter().filter(audioSearchStr);
					mEditTextSearch.setText(audioSearchStr);
					mHandler.sendMessage(mHandler.obtainMessage(WHAT_AUDIO_TO_TEXT_FINISH));
				}
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public String appendSelection() {
		String selection = "contact_status=1";
		if (mSelectedList != null && mSelectedList.size() != 0) {
			selection += " AND user_id not in (" + mSelectedList.get(0);
			for (int index = 1; index < mSelectedList.size(); index++) {
				selection += "," + mSelectedList.get(index);
			}
			selection += ")";
		}
		if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
			selection = selection  +" AND (carrier='CMCC' or carrier ='CMHK' )";
			selection = selection  +" AND sms_online_status= '0.0:0:0' ";
		}
		return selection;
	}

	/**
	 * all=true checks rows of the current cursor from the first until the room left runs out. For
	 * example, upLimitCount 10 and 3 checked leave 7; a 12-row cursor then checks 7 rows and shows
	 * the limit toast. all=false unchecks only the rows in the current cursor and drops their
	 * "userId#" records.
	 */
	private void chooseOrCearAll(boolean all) {
		// Reset first, so after a clear the count is 0, and after choose-all it equals the number
		// of rows checked here.
		mCurGroupSelectedCount = 0;
		if (all) {
			int remained;
			if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {

				remained = upLimitCount
						- mContactsAdapter.getCountNumber()
						- mPrevSelectedListSize;
			} else {
				 remained = upLimitCount
					- mContactsAdapter.getCountNumber();
			}
			if (mContactsAdapter.getCursor() != null) {
				boolean morethanlimit = false;
				int rowCount = mContactsAdapter.getCursor().getCount();
				if (rowCount > 0) {
					if (rowCount > remained) {
						morethanlimit = true;
					}
					mContactsAdapter.getCursor().moveToFirst();
					do {
						if (morethanlimit && remained <= 0) {
							if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {

								ToastHelper
										.makeToast(
												mContext,
												getString(R.string.activity_select_contacts_toast_limit_reched),
												Toast.LENGTH_SHORT).show();
							} else {
								ToastHelper
										.makeToast(
												mContext,
												getString(R.string.dg_toast_more_than_groupmember_limit),
												Toast.LENGTH_SHORT).show();
							}

							break;
						}
						// Choose-all does not add entries to recordSelectedItemList; only row
						// clicks do.
						int userId = mContactsAdapter.getCursor().getInt(
								mContactsAdapter.getCursor().getColumnIndex(
										"user_id"));
						mCurGroupSelectedCount++;
						remained--;
						mContactsAdapter.putValue(userId, true);
						mSelecteArray.remove(Integer.valueOf(userId));
						mSelecteArray.add(Integer.valueOf(userId));

					} while (mContactsAdapter.getCursor().moveToNext());
				}
			}
		} else if (mContactsAdapter.getCursor() != null
				&& mContactsAdapter.getCursor().getCount() > 0) {

			mContactsAdapter.getCursor().moveToFirst();
			do {
				int userId = mContactsAdapter.getCursor().getInt(
						mContactsAdapter.getCursor().getColumnIndex(
								"user_id"));
				mContactsAdapter.putValue(userId, false);
				mSelecteArray.remove(Integer.valueOf(userId));
				Iterator<String> recordIt = recordSelectedItemList.iterator();
				while (recordIt.hasNext()) {
					if (recordIt.next().startsWith(userId + "#")) {
						recordIt.remove();
					}
				}
			} while (mContactsAdapter.getCursor().moveToNext());
		}

		mContactsAdapter.notifyDataSetChanged();
		mSelecteFriendAdapter.notifyDataSetChanged();
		// When a clear leaves no picks, the strip's layout is reset.
		if (!all && mSelecteArray.isEmpty()) {
			mHorizontalList.resetLayout();
		}
		updateUi();
		resetTitleRight();
	}

	/**
	 * Enables submit with a count label once enough contacts are checked: more than 1 for the
	 * dglist source, at least 1 for any other. For example, dglist with 1 checked keeps "OK"
	 * disabled. Returns the adapter's count.
	 */
	private int updateUi() {
		int sum = mContactsAdapter.getCountNumber();
		if (!(mSourceActivity == FROM_DGLIST_ACTIVITY && sum <= 1)) {

			if (mSourceActivity == FROM_DGLIST_ACTIVITY && sum > 1) {
				btn_multiselect_submit.setEnabled(true);
				btn_multiselect_submit.setText(String.format(
						getResources().getString(R.string.sure_number), sum));
				return sum;
			} else if (sum > 0) {
				btn_multiselect_submit.setEnabled(true);
				btn_multiselect_submit.setText(String.format(
						getResources().getString(R.string.sure_number), sum));
				return sum;
			}
		}
		btn_multiselect_submit.setEnabled(false);
		btn_multiselect_submit.setText(android.R.string.ok);
		return sum;

	}

	/**
	 * Collects the ids whose value in the adapter's checked map is true, records size buckets for
	 * two sources, then merges with or replaces mSelectedList and picks the exit path by source.
	 */
	private void multiselectSubmit() {
		Intent intentResult = new Intent();
		Iterator<Map.Entry<Integer, Boolean>> iterator = mContactsAdapter
				.getCheckedMap().entrySet().iterator();
		ArrayList<Integer> list = new ArrayList<Integer>();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if ((Boolean) val) {
				list.add((Integer) key);
			}
		}

        switch (mSourceActivity) {
            case FROM_DGLIST_ACTIVITY:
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
            case FROM_CONVERSATION_LIST_ACTIVITY:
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

            default:
                break;
        }

		// For two-person and bulk-SMS sources with preselected ids, the new picks are appended to
		// them. Otherwise the list becomes only the new picks.
		if (mSelectedList != null && mSelectedList.size() > 0
				&& (FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity || FROM_BULKSMS_ACTIVITY == mSourceActivity)) {
			mSelectedList.addAll(list);
		} else {
			mSelectedList = list;
		}

		// No picks ends the screen with no result set.
		if (mSelectedList != null && mSelectedList.size() == 0) {
			finish();
			return;
		} else {
			// A single pick from dglist opens a one-to-one conversation instead of creating a dg.
			// split with limit -1 keeps an empty trailing sid, e.g. "12#" gives ["12", ""]; an
			// empty sid then stops with a toast.
			if (mSourceActivity == FROM_DGLIST_ACTIVITY
					&& mContactsAdapter.getCountNumber() == 1) {
				if (recordSelectedItemList.size() > 0) {
					Intent intent = new Intent(this,
							ConversationActivity.class);

					String target = recordSelectedItemList.get(0);

					String uId = "";
					String sid = "";
					if (target.contains("#")) {
						String[] sourceStrArray = target.split("#", -1);
						uId = sourceStrArray[0];
						sid = sourceStrArray[1];
					}
					if (!TextUtils.isEmpty(uId)) {
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
					}
					if (!TextUtils.isEmpty(String.valueOf(sid))) {
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								String.valueOf(uId));
					} else {
						ToastHelper.makeToast(
								this,
								getResources().getString(
										R.string.multi_select_uid_is_null),
								Toast.LENGTH_LONG).show();
						return;
					}
					startActivity(intent);
					finish();
					return;
				}
			}
			// Same single-pick shortcut for the conversation-list source.
			if (mSourceActivity == FROM_CONVERSATION_LIST_ACTIVITY
					&& mContactsAdapter.getCountNumber() == 1
					&& recordSelectedItemList.size() > 0) {
				Intent intent = new Intent(this, ConversationActivity.class);

				String target = recordSelectedItemList.get(0);

				String uId = "";
				String sid = "";
				if (target.contains("#")) {
					String[] sourceStrArray = target.split("#", -1);
					uId = sourceStrArray[0];
					sid = sourceStrArray[1];
				}
				if (!TextUtils.isEmpty(uId)) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
				}
				if (!TextUtils.isEmpty(String.valueOf(sid))) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							String.valueOf(uId));
				} else {
					ToastHelper.makeToast(
							this,
							getResources().getString(
									R.string.multi_select_uid_is_null),
							Toast.LENGTH_LONG).show();
					return;
				}
				startActivity(intent);
				finish();
				return;
			}
			// dginfo gets the chosen ids back as a result, and the caller does the invite.
			if (mSourceActivity == FROM_DGINFO_ACTIVITY) {
				intentResult.putIntegerArrayListExtra(
						SelectContactsActivity.SELECTED_CONTACT,
						mSelectedList);
				setResult(RESULT_OK, intentResult);
				finish();
				return;
			}
			if (mSelectedList != null && mSelectedList.size() == 1) {

				if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					ActionStatistics.record(414010011);
				}
			} else if (mSelectedList != null && mSelectedList.size() >= 2
					&& mSelectedList.size() <= 5) {

				if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					ActionStatistics.record(414010012);
				}
			} else if (mSelectedList != null && mSelectedList.size() >= 6
					&& mSelectedList.size() <= 10) {

				if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					ActionStatistics.record(414010013);
				}
			} else if (mSelectedList != null && mSelectedList.size() >= 11
					&& mSelectedList.size() <= 15) {

				if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					ActionStatistics.record(414010014);
				}
			} else if (mSelectedList != null && mSelectedList.size() > 20) {
				if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					ActionStatistics.record(414010015);
				}
			}
			// Bulk-SMS returns the merged id list. dglist, conversation-list and two-person
			// sources show progress and start dg creation, which then invites the same list.
			if (FROM_DGLIST_ACTIVITY == mSourceActivity
					|| FROM_CONVERSATION_LIST_ACTIVITY == mSourceActivity
					|| FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity
					|| FROM_BULKSMS_ACTIVITY == mSourceActivity) {
				if(FROM_BULKSMS_ACTIVITY == mSourceActivity){
					intentResult.putIntegerArrayListExtra(
							SelectContactsActivity.SELECTED_CONTACT,
							mSelectedList);
					setResult(RESULT_OK, intentResult);
					finish();
				}else{
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialogF(mContext);
						mProgressDialog
								.setMessage(R.string.activity_multiselect_dg_creating);
					}
					mProgressDialog.show();
					doCreateDg(mSelectedList);
				}
				
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		// Back from the title bar on the dglist source records two statistics events.
		if (FROM_DGLIST_ACTIVITY == mSourceActivity) {
			ActionStatistics.record(413010001);
			ActionStatistics.record(413010002);
		}
	}

	/**
	 * Stays 0 unless the source is one of the five known values.
	 */
	private int upLimitCount = 0;

	/**
	 * Reads the server's max member count and subtracts who is already counted. dginfo subtracts
	 * the current member count, e.g. 50 - 8 = 42; dglist and conversation-list subtract 1 and
	 * two-person subtracts 2. Bulk-SMS uses its own receiver limit.
	 */
	private void initUpLimitCount() {
		 String count = ServerConfig.getValue(this, AccountSession.getLoginName(),
				 "max-discussgroup-user-count", null);
		int max_count =Integer.parseInt(count);
		if (FROM_DGINFO_ACTIVITY == mSourceActivity
				|| mSourceActivity == FROM_DGLIST_ACTIVITY
				|| FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity
				|| FROM_CONVERSATION_LIST_ACTIVITY == mSourceActivity
				|| FROM_BULKSMS_ACTIVITY == mSourceActivity) {
			if (FROM_DGINFO_ACTIVITY == mSourceActivity) {
				String dgConversationTarget = getIntent().getStringExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
				Cursor cursor = null;
				try {
					// The provider is queried only when the caller passed no preselected ids.
					if (mPrevSelectedListSize == 0) {
						String[] project = { "invite_group_current_member_count" };
						cursor = getContentResolver()
								.query(ProviderUris.discussionGroupUri,
										project, "group_uri"
												+ "=?",
										new String[] { dgConversationTarget },
										null);

						if (cursor != null) {
							if (cursor.moveToNext()) {
								mPrevSelectedListSize = cursor
										.getInt(cursor
												.getColumnIndex("invite_group_current_member_count"));
							}
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				upLimitCount = max_count - mPrevSelectedListSize;
			} else {
				if (mSourceActivity == FROM_DGLIST_ACTIVITY
						|| FROM_CONVERSATION_LIST_ACTIVITY == mSourceActivity) {
					upLimitCount = max_count - 1;
				} else if (FROM_TWO_PERSON_CONVERSATION_ACTIVITY == mSourceActivity) {
					upLimitCount = max_count - 2;
				} else if (FROM_BULKSMS_ACTIVITY == mSourceActivity) {
					final String name = AccountSession.getLoginName();
					// Bulk SMS uses its own receiver limit instead of the discussion-group size;
					// a config without one sets no limit.
					upLimitCount = Integer.parseInt(ServerConfig.getValue(this, name,
							"batch-sms-max-receivers", String.valueOf(Integer.MAX_VALUE)));
				}
			}
		}
	}

	/**
	 * Builds the title-bar toggle. With no rows it shows a toast; with any checked row in the
	 * current cursor it clears, otherwise it checks all up to the limit.
	 */
	private void initTitleRight() {
		 LayoutInflater inflater = LayoutInflater.from(this) ;
		mAllOrClear=(Button)inflater.inflate(R.layout.widget_style_button, null) ;
		mAllOrClear.setText(R.string.activity_select_contacts_choose_all);
		mAllOrClear.setOnClickListener(new View.OnClickListener() {

	            @Override
				public void onClick(View v) {
	            	if(mContactsAdapter.getCursor()==null||mContactsAdapter.getCursor().getCount()==0){
	            		ToastHelper.makeToast(SelectContactsActivity.this, getString(R.string.activity_select_contacts_toast_no_enable),
	    						Toast.LENGTH_SHORT).show();
	            	}else{
	            		if (mCurGroupSelectedCount > 0) {
	    		            	chooseOrCearAll(false);
	    		            } else {
	    		            	chooseOrCearAll(true);

	    		            }
	            	}
	            	
	            }
	        });
		 
		 requestWindowTitle(false, mAllOrClear);
	}

	private void resetTitleRight() {
		// The label follows mCurGroupSelectedCount, so callers must update that count before
		// calling this.
		if (mCurGroupSelectedCount > 0) {
			mAllOrClear.setText(R.string.activity_select_contacts_choose_clear);
		} else {
			mAllOrClear.setText(R.string.activity_select_contacts_choose_all);
		}
	}

	
	@Override
	protected void refreshSearchResult(boolean isClearSearch) {
		// Debounces refreshes. Each call cancels the pending run, so quick calls lead to one run
		// 400 ms after the last.
		mHandler.removeCallbacks(mRefreshResultTask);
		mHandler.postDelayed(mRefreshResultTask, 400);
	}
	
	private final RefreshResultTask mRefreshResultTask = new RefreshResultTask();
	
	/**
	 * Recounts how many rows of the current cursor are checked in the adapter's map, so the title
	 * toggle matches a newly filtered list. Removing an unhandled WHAT_QUERY_COMPLETE first keeps
	 * at most one queued.
	 */
	private final class RefreshResultTask implements Runnable {
		@Override
		public final void run() {

			mCurGroupSelectedCount = 0;
			if (mContactsAdapter.getCursor() != null
					&& mContactsAdapter.getCursor().getCount() > 0) {

				mContactsAdapter.getCursor().moveToFirst();
				do {
					int userId = mContactsAdapter.getCursor().getInt(
							mContactsAdapter.getCursor().getColumnIndex(
									"user_id"));
					if (mContactsAdapter.getCheckedMap().containsKey(userId)) {
						if (mContactsAdapter.getCheckedMap().get(userId)) {
							mCurGroupSelectedCount++;
						}
					}
				} while (mContactsAdapter.getCursor().moveToNext());
			}
			mHandler.removeMessages(WHAT_QUERY_COMPLETE);
			mHandler.sendEmptyMessage(WHAT_QUERY_COMPLETE);
		}
	}

	/**
	 * Turns local failure codes into toasts: -102 and -100 each have their own message, and any
	 * other code shows the generic request-failed message.
	 */
	private final class ErrorNotifier {
		public final void showErrorToast(int errorCode) {
			switch (errorCode) {
			case -102: {
				ToastHelper.makeToast(mContext,
						R.string.nativecode_error_toast_request_send_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case -100: {
				ToastHelper.makeToast(mContext,
						R.string.nativecode_error_toast_network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default: {
				ToastHelper.makeToast(mContext,
						R.string.nativecode_error_toast_request_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
}
