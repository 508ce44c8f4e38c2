/*
 * Shows the public-platform accounts the user follows, taken from a content provider as rows with
 * is_friend=1 and is_recommend=0. The list has a search-box header, pinned section headers and a
 * side letter index. On create it sends an action to fetch platform data, then reloads the list
 * through a background query handler. onQueryComplete hands each result to the adapter and shows
 * either the list or the empty layout. Typing in the search box filters the adapter and restarts
 * the query. Touching a letter counts matching rows with direct provider queries to find the row
 * to jump to.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.adapter.PublicPlatformShowAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.FastLetterIndexView.OnTouchLetterListener;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

import java.lang.ref.WeakReference;

public class PublicPlatformShowActivity extends BasePublicPlatformShowActivity
		implements OnClickListener, OnItemClickListener {

	/***
	 * 展示公共号码 Activity
	 */
	public static final String DEFAULT_GROUP_ID = "-2";
	public static final String ALL_GROUP_ID = "-1";
	/**
	 * String flags for the isfriend extra; every account opened from this list is sent with the
	 * yes value, because the list only holds followed accounts.
	 */
	public static final String PUBLIC_PLATFORM_CONTACT_VERIFY_NO = "0";
	public static final String PUBLIC_PLATFORM_CONTACT_VERIFY_YES = "1";

	private PinnedHeaderListView pubfriend_list_view;
	public PublicPlatformShowAdapter pfAdapter;
	private View mNoPubFriendListLayout;
	private View mNoSearchPubFriendList;
	private FastLetterIndexView mFastLetterIndexView;
	private TextView mTextViewToastIndex;// 按字母查询时显示的字母提示view
	/**
	 * Created in initHeaderView, which initView calls before the first startQueryContact, so it
	 * exists before any query is started.
	 */
	private BackgroundQueryHandler mBackgroundQueryHandler;

	private ImageView imageViewRight;// 添加按钮
	private OnClickListener mOnClickListener;
	/**
	 * Set by the text watcher: true when the trimmed search text is non-empty.
	 */
	private boolean keywordIsGreaterThanZero;// 搜索框是否有文本
	private Context mContext;

	/**
	 * Cursor from a synchronous query that gives the adapter its first data; closed in onDestroy.
	 */
	private Cursor mCursor;

	private LinearLayout mHeaderView;
	private Button mButtonClearSearch;
	private ImageView mButtonVoiceSearch;

	/**
	 * Main-thread handler for two message codes: the voice-search result and hiding the letter
	 * toast.
	 */
	private Handler mHandler;

	private LayoutInflater layout;

	/**
	 * Message code for hiding the letter toast; the letter listener also compares it against the
	 * list's child count.
	 */
	private final int fFastLetterToastIndex = 1;
	/**
	 * Delay in milliseconds between the finger leaving the letter index and the toast being
	 * hidden.
	 */
	private final long fMsgDelayMillisGoneToastIndex = 500L;

	/**
	 * Message code used by onActivityResult; it differs from fFastLetterToastIndex (1), so the
	 * handler's switch can tell the two apart.
	 */
	private static final int AUDIO_TO_TEXT_FINISH = 0;
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = PublicPlatformShowActivity.this;
		layout = LayoutInflater.from(this);
		setContentView(R.layout.activity_publicplatform_show);
		setTitle(R.string.publicplatform_title);
		// initView must run before sendAction, because the action callback calls
		// startQueryContact, which uses the handler built during initView.
		initView();

		// The loading dialog stays up until the fetch action reports back; the callback then
		// requeries with the same selection so the list shows the fetched rows.
		final ProgressDialogF progressDialog = new ProgressDialogF(
				PublicPlatformShowActivity.this);
		progressDialog.setMessage(R.string.progress_loading);
		progressDialog.show();
		this.sendAction(new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM"),
				new ActionCallback() {
					@Override
					public void onActionResult(Intent actionIntent) {
						startQueryContact(ProviderUris.publicPlatformUri,
								appendSelection(), null);
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * 点击监听
	 **/
	@Override
	public void onClick(View v) {
		Intent intent;
		// Compares view identity against the two views built in this class.
		if (v == imageViewRight) {
			intent = new Intent(this, AddPublicPlatformActivity.class);
			this.startActivity(intent);
			ActionStatistics.record(416030005);
		} else if (v == mButtonClearSearch) {
			// Setting empty text fires the text watcher, which hides the clear button, resets the
			// adapter filter and requeries.
			mEditTextSearch.setText("");
			NetworkUtils.hideKeyboard(this, (View) null);
		}
	}

	/**
	 * 初始化控件
	 **/
	private void initView() {
		// The add button is built in code and handed to the title bar, not inflated from the
		// layout.
		imageViewRight = new ImageView(this);
		imageViewRight.setImageResource(R.drawable.icon_addfriend_contactlist);
		imageViewRight.setClickable(true);
		imageViewRight.setOnClickListener(this);

		requestWindowTitle(false, imageViewRight);

		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.pubfriend_fastLetterListView);
		mTextViewToastIndex = (TextView) findViewById(R.id.pubfriend_tv_toast_index);

		// Must come before the list setup below, since it creates mHeaderView, the search field
		// and the query handler that the later steps use.
		initHeaderView();

		mNoSearchPubFriendList = findViewById(R.id.noSearchPubfriendList);
		mNoPubFriendListLayout = findViewById(R.id.noPubfriendListLayout);
		// Row click listener handed to the adapter; it reads tags set on the row view and adds
		// each optional extra only when its tag is present.
		mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionStatistics.record(415030003);
				Intent intent = new Intent(mContext,
						PublicPlatformContactInfoActivity.class);
				if (v.getTag(R.id.contact_userid_tag) != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
							v.getTag(R.id.contact_userid_tag).toString());
				}
				if (v.getTag(R.id.contact_name_tag) != null) {
					intent.putExtra("public_platform_contact_nickname", v
							.getTag(R.id.contact_name_tag).toString());
				}
				if (v.getTag(R.id.contact_groupid_tag) != null) {
					intent.putExtra(
							"public_platform_contact_open_show_id",
							v.getTag(R.id.contact_groupid_tag).toString());
				}
				intent.putExtra("public_platform_contact_isfriend",
						PublicPlatformShowActivity.PUBLIC_PLATFORM_CONTACT_VERIFY_YES);
				if (v.getTag(R.id.contact_sid_tag) != null) {
					intent.putExtra("public_platform_contact_open_sid", v
							.getTag(R.id.contact_sid_tag).toString());
				}
				startActivity(intent);
			}
		};
		String[] projection = new String[] { "nick_name",
				"local_name", "photo_path",
				"user_id", "uri",
				"open_show_id", "open_sid",
				"verify", "need_download_photo",
				"sort_key", "_id",
				"portrait_crc" };
		String selection = "is_friend=1 and is_recommend=0";
		// The adapter gets a cursor right away from this synchronous query; the asynchronous query
		// started below replaces it when onQueryComplete runs.
		mCursor = this.getContentResolver().query(
				ProviderUris.publicPlatformUri, projection, selection, null, null);
		pubfriend_list_view = (PinnedHeaderListView) findViewById(R.id.pubfriend_list_view);

		// The search header is added before setAdapter, so it occupies list position 0; the letter
		// jump adds the header count to its row offsets for this reason.
		pubfriend_list_view.addHeaderView(mHeaderView);

		mAdapter = new PublicPlatformShowAdapter(this, mCursor,
				pubfriend_list_view, mOnClickListener);
		pfAdapter = (PublicPlatformShowAdapter) mAdapter;
		pfAdapter.setSearchText(mEditTextSearch);
		// Builds the same filter that appendSelection returns.
		selection = "is_friend=1" + " and "
				+ "is_recommend=0";
		startQueryContact(ProviderUris.publicPlatformUri, selection, null);
		pubfriend_list_view.setAdapter(pfAdapter);

		pubfriend_list_view.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.widget_list_section, pubfriend_list_view, false));
		pubfriend_list_view.setEnabledPinnedHeaderDynamicAlphaEffect(true);

		pubfriend_list_view
				.setOnItemClickListener(new OnPubFriendListItemClickListener());
		// Touching the list takes focus from the search box and hides the keyboard; returning
		// false lets the list still scroll and handle clicks.
		pubfriend_list_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				NetworkUtils.hideKeyboard((Activity) PublicPlatformShowActivity.this, (View) null);
				return false;
			}

		});
		pubfriend_list_view.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 让顶部悬停头跟随列表位置变化
				if (pubfriend_list_view != null) {
					pubfriend_list_view.onPinnedHeaderScroll(firstVisibleItem);
				}
			}
		});

		// Created without an explicit looper, so it is bound to the thread running initView, the
		// UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PublicPlatformShowActivity.AUDIO_TO_TEXT_FINISH:
					String result = null;
					if (null != msg.obj) {
						result = (String) msg.obj;
					}
					// Puts the voice result into the search box, which also triggers the text
					// watcher and its requery.
					mEditTextSearch.setText(result);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					break;
				case fFastLetterToastIndex:
					mTextViewToastIndex.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};

		mFastLetterIndexView
				.setOnTouchLetterListener(new OnTouchLetterListener() {
					@Override
					public void onTouchLetter(MotionEvent event, int index,
							String letter) {
						// ACTION_DOWN cancels any pending hide and shows the toast; UP and CANCEL
						// schedule the hide after 500 ms. A new touch within that window removes
						// the pending message, so the toast stays up.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mHandler.removeMessages(fFastLetterToastIndex);
							mTextViewToastIndex.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							break;
						case MotionEvent.ACTION_CANCEL:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							break;
						default:
						}
						// The letter text is updated only while the toast is visible.
						if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
							mTextViewToastIndex.setText(letter);
						}
						// The jump is done only when the list has more than one child view, since
						// the constant compared here equals 1.
						if (fFastLetterToastIndex < pubfriend_list_view
								.getChildCount()) {
							// -1 means no matching row was found, and the list is left where it
							// is.
							int position = -1;
							Uri uri = ProviderUris.publicPlatformUri;
							// Index 0 scrolls to the top, including the search header, and focuses
							// the search box.
							if (0 == index) {
								pubfriend_list_view.setSelection(0);
								mEditTextSearch.requestFocus();
							} else if (!letter.equals("#")) {
								Cursor subCursor = null;
								Cursor filterCursor = null;
								try {
									String selection, selection2;
									// While the search box has text, the adapter's current
									// selection is used, so the counts match the filtered list the
									// user sees.
									if (!isSearchNow()) {
										selection = "(" + appendSelection() + ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ " =";
										// This counts listed rows with no special characters whose
										// lowercased first sort_key character is below the touched
										// letter. That count is used as the row offset of the
										// first entry for that letter. For example, with 3 rows
										// under 'a' and 2 under 'b', touching 'c' gives position
										// 5.
										selection2 = "special_characters"
												+ "=0"
												+ " AND (" + appendSelection() + ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ "<";
									} else {
										// Search-mode filter: the adapter's current selection
										// combined with the first-letter test.
										selection = "("
												+ pfAdapter
														.getSelection()
												+ ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ " =";
										selection2 = "special_characters"
												+ "=0"
												+ " AND ("
												+ pfAdapter
														.getSelection()
												+ ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ " <";
									}
									// The touched letter is lowercased and appended as a
									// double-quoted literal, completing both comparisons.
									selection += ("\"" + letter.toLowerCase() + "\"");
									selection2 += ("\"" + letter.toLowerCase() + "\"");
									// This first checks whether any row starts with the letter. If
									// none does, position stays -1 and the list does not move.
									filterCursor = getContentResolver().query(
											uri, null, selection, null, null);
									if (filterCursor != null
											&& filterCursor.getCount() > 0) {
										subCursor = getContentResolver().query(
												uri, null, selection2, null,
												null);
										if (subCursor != null
												&& subCursor.getCount() >= 0) {
											position = subCursor.getCount();
										} else {
											position = -1;
										}
									}
								} finally {
									// Both cursors are closed even if a query throws.
									if (subCursor != null) {
										subCursor.close();
									}
									if (filterCursor != null) {
										filterCursor.close();
									}
								}

							} else {
								// '#' jumps past every non-special row whose first character is at
								// most 'z'. For example, 5 such rows give position 5, so '#'
								// entries are taken to follow them.
								Cursor cursor = null;
								try {
									String selection2;
									if (!isSearchNow()) {
										selection2 = "(" + appendSelection() + ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ "<='z'"
												+ " AND "
												+ " " + "special_characters" + "=0";
									} else {
										selection2 = "("
												+ pfAdapter
														.getSelection()
												+ ") AND "
												+ "LOWER(SUBSTR(sort_key,1,1))"
												+ "<='z'"
												+ " AND " + " "
												+ "special_characters" + "=0";
									}
									cursor = getContentResolver().query(uri,
											null, selection2, null, null);
									if (cursor != null) {
										position = cursor.getCount();
									}
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}

							}
							// The header count is added because setSelection counts header rows.
							// With the single search header, position 5 becomes setSelection(6).
							if (-1 != position) {
								pubfriend_list_view
										.setSelection(position
												+ pubfriend_list_view
														.getHeaderViewsCount());
							}
						}

					}

				});
	}

	private void initHeaderView() {
		// The handler is built here, the earliest setup step, so it is ready before initView
		// starts its first query.
		mBackgroundQueryHandler = new BackgroundQueryHandler(this);
		mHeaderView = (LinearLayout) layout.inflate(
				R.layout.item_publicplatform_searchbox, null);
		mHeaderView.setBackgroundColor(getResources().getColor(
				R.color.gray_e8e8e8));

		mEditTextSearch = (EditText) mHeaderView
				.findViewById(R.id.edittext_search);
		mButtonClearSearch = (Button) mHeaderView
				.findViewById(R.id.button_clear_search);
		mButtonClearSearch.setOnClickListener(this);
		mButtonVoiceSearch = (ImageView) mHeaderView
				.findViewById(R.id.imageView_voice_search);
		// The voice-search button is kept hidden in this screen.
		mButtonVoiceSearch.setVisibility(View.GONE);

		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();

		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Whitespace-only text counts as empty for the clear button, but the raw text is
				// still passed to the filter.
				if (s.toString().trim().length() > 0) {
					keywordIsGreaterThanZero = true;
					mButtonClearSearch.setVisibility(View.VISIBLE);
				} else {
					keywordIsGreaterThanZero = false;
					mButtonClearSearch.setVisibility(View.GONE);
				}
				// The adapter filter runs on every change; afterTextChanged then restarts the
				// background query.
				mAdapter.getFilter().filter(s); // 查询搜索
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Restarts the background query with the base selection, through the
				// single-argument startQueryContact inherited from the base class.
				String selection = appendSelection();
				startQueryContact(selection);// 启动一个后台查询
			}
		});
	}

	@Override
	protected void refreshSearchResult(boolean notGoneKeyboard) {
		super.refreshSearchResult(notGoneKeyboard);
	}

	/**
	 * 添加查询组合
	 **/
	@Override
	public String appendSelection() {
		String selection = "is_friend=1 and "
				+ "is_recommend=0";
		return selection;
	}

	/**
	 * Starts a query executing in another thread
	 **/
	public void startQueryContact(Uri uri, String selection, String[] projectionIn) {
		// Cancelling token 1 first drops any query still pending, so only the latest request
		// reaches onQueryComplete.
		mBackgroundQueryHandler.cancelOperation(1);
		mBackgroundQueryHandler.startQuery(1, null, uri,
				null, selection, projectionIn, null);
	}

	/***
	 * 根据编辑框有无内容判断是否是搜索状态
	 * 
	 * @return true：编辑框有内容 false：编辑框无内容
	 **/
	public boolean isSearchNow() {
		// Any non-empty text, including spaces alone, counts as searching; the clear button
		// instead checks trimmed text.
		String searchContent = mEditTextSearch.getText().toString();
		if (TextUtils.isEmpty(searchContent) || searchContent.equals("")) {
			return false;
		} else {
			return true;

		}
	}

	/**
	 * Left empty; list clicks go to OnPubFriendListItemClickListener, which is set directly on the
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/***
	 * 显示或隐藏字母索引View
	 * 
	 * @param isShow true：显示字母索引View false：隐藏字母索引View
	 **/
	private void showFastLetterIndex(boolean isShow) {
		if (isShow) {
			mFastLetterIndexView.setVisibility(View.VISIBLE);
		} else {
			mFastLetterIndexView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置不同状态下的提示值
	 **/
	private void setPromptText(int resId) {
		// Reuses the no-search-result view as the prompt TextView.
		TextView textView = (TextView) findViewById(R.id.noSearchPubfriendList);
		textView.setText(resId);
	}

	/**
	 * 设置搜索列表中的显示
	 **/
	public void setSearchContactList(boolean isShow) {
		// The no-result view appears only when it is requested and the search box holds text.
		if (isShow && !mEditTextSearch.getText().toString().equals("")) {
			mNoSearchPubFriendList.setVisibility(View.VISIBLE);
		} else {
			mNoSearchPubFriendList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Clears the search box focus each time the screen returns, then reinitialises the
		// adapter's image loader before the base resume.
		if (mEditTextSearch != null) {
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();
		}
		mAdapter.initImageLoader();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the clear button is visible, Back empties the search instead of closing, and the
		// event is consumed by returning true.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mButtonClearSearch.isShown()) {
				mEditTextSearch.setEnabled(true);
				mEditTextSearch.setText("");
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onTitleBackPressed() {
		// Same rule as the Back key; two statistics events are recorded on every title-back press.
		if (mButtonClearSearch.isShown()) {
			mEditTextSearch.setEnabled(true);
			mEditTextSearch.setText("");
		} else {
			finish();
		}
		ActionStatistics.record(415030001);
		ActionStatistics.record(415030002);

	}

	@Override
	protected void onStop() {
		// Lets the adapter write its pending data on each stop.
		if (mAdapter != null) {
			mAdapter.synDB();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter, then the initial cursor, then the adapter's own cursor; the
		// adapter fields are nulled so late query results are discarded.
		if (mAdapter != null) {
			mAdapter.destory();
			mAdapter = null;
		}

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		if (pfAdapter != null) {
			pfAdapter.closeCursor();
			pfAdapter = null;
		}
		if (mContext != null) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			// Empty or missing results are ignored.
			if (RESULT_OK == resultCode && data != null) {
				String result = data.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(result)) {
					// The filter is applied at once; the text is set through the handler message,
					// which fills the search box and shows the clear button.
					mAdapter.getFilter().filter(result);
					Message msg = mHandler.obtainMessage();
					msg.obj = result;
					msg.what = PublicPlatformShowActivity.AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(msg);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs provider queries off the UI thread. It keeps only a weak reference, so a pending query
	 * does not keep a finished activity alive; the constructor casts its context to this activity.
	 */
	private final class BackgroundQueryHandler extends AsyncQueryHandler {
		protected final WeakReference<PublicPlatformShowActivity> activityRef;

		public BackgroundQueryHandler(Context con) {
			super(con.getContentResolver());
			activityRef = new WeakReference<PublicPlatformShowActivity>(
					(PublicPlatformShowActivity) con);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie,
				Cursor cursor) {
			PublicPlatformShowActivity activity = activityRef.get();
			// Results are applied only while the activity exists, is not finishing and still has
			// its adapter; otherwise the cursor is closed here, since nothing else will own it.
			if (activity != null && !activity.isFinishing()
					&& activity.pfAdapter != null) {
				// A null or empty result shows the empty layout and hides the letter index; any
				// rows bring the list back.
				if (cursor != null && cursor.getCount() > 0) {
					mNoPubFriendListLayout.setVisibility(View.GONE);
					showFastLetterIndex(true);
				} else {
					mNoPubFriendListLayout.setVisibility(View.VISIBLE);
					showFastLetterIndex(false);
				}
				switch (token) {
				case 1:
					// Registers the provider URI so the cursor is notified when platform data
					// changes.
					if (cursor != null) {
						cursor.setNotificationUri(getContentResolver(),
								ProviderUris.publicPlatformUri);
					}
					break;
				}
				activity.pfAdapter.changeCursor(cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Opens a conversation using the row's user id and sid tags; rows without a user id tag, such
	 * as the search header, are ignored.
	 */
	class OnPubFriendListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ActionStatistics.record(415030004);
			if (view.getTag(R.id.contact_userid_tag) != null) {
				String sid = view.getTag(R.id.contact_sid_tag).toString();
				Intent intent = new Intent(PublicPlatformShowActivity.this,
						PublicPlatformConversationActivity.class);
				intent.putExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						view.getTag(R.id.contact_userid_tag).toString());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
				PublicPlatformShowActivity.this.startActivity(intent);
			}

		}

	}

}
