/*
 * Shows the members of one group as a sectioned, letter-indexed list read from the group-member
 * content provider, with the group chosen by a URI passed in the launching intent. On create it
 * binds the adapter to the rows already stored, shows a progress dialog and sends an action
 * requesting the member list; when that action reports back, it requeries and swaps the new cursor
 * into the adapter. A search box, added as a list header, filters the adapter as text changes, and
 * voice input returned by another activity feeds the same filter. The letter bar jumps the list by
 * counting members whose sort_key begins before the touched letter, and tapping a member opens
 * either the user's own profile or that contact's page.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.adapter.PGroupMemberAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

/**
 * 飞聊群成员列表
 */
public class PGroupMemberActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both this code and fFastLetterToastIndex (1) are case labels in mHandler's switch, so the
	 * two values must stay distinct.
	 */
	private final static int AUDIO_TO_TEXT_FINISH = 0;// 语音转换文字时候的消息handler
	/**
	 * Matched in onActivityResult to pick up the voice search result.
	 */
	private final static int REQUEST_CODE_AUDIO_TO_TEXT = 1;
	/**
	 * ListView控件
	 */
	private PinnedHeaderListView groupMemberListView;

	/**
	 * 群成员的adapter
	 */
	private PGroupMemberAdapter groupmemberAdapter;

	/**
	 * FastLetterIndexView
	 */
	private FastLetterIndexView fastLetterIndexView;

	private TextView textViewToastIndex;
	/**
	 * Handler message that hides the letter bubble; it is posted with a delay when the finger
	 * leaves the letter bar.
	 */
	private final int fFastLetterToastIndex = 1;
	/**
	 * Delay in milliseconds before the letter bubble hides after ACTION_UP or ACTION_CANCEL.
	 */
	private final long fMsgDelayMillisGoneToastIndex = 500;

	private EditText etSearch;
	private ImageView imageViewAudioSearch;
	private Button buttonClearSearch;
	private View noSearchMember;
	private TextView textviewNoMember;
	private View headerViewSearchbox;
	/**
	 * Group key taken from the intent; every member query uses it as its group_uri selection
	 * argument.
	 */
	private String groupUri;
	private ProgressDialogF progressDialog;
	// ListView对应的点击事件
	private View.OnClickListener onClickListener;

	/**
	 * 处理语音搜索结果和隐藏字母提示的handler
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case fFastLetterToastIndex:
				textViewToastIndex.setVisibility(View.GONE);
				break;
			case PGroupMemberActivity.AUDIO_TO_TEXT_FINISH:
				String audio_res = null;
				if (msg.obj != null) {
					audio_res = (String) msg.obj;
				}
				// setText also fires the TextWatcher, which filters again with the same text and
				// recomputes button visibility.
				etSearch.setText(audio_res);
				buttonClearSearch.setVisibility(View.VISIBLE);
				imageViewAudioSearch.setVisibility(View.GONE);
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		groupUri = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		setContentView(R.layout.activity_group_member);
		setTitle(R.string.group_member);
		// initView must run first, because initAdapter uses the list view, the row click listener
		// and the empty views it assigns.
		initView();
		initGroupMember();
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		groupMemberListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_groupmember);
		textViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		fastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		textviewNoMember = (TextView) findViewById(R.id.textview_groupmember_emptyview);
		noSearchMember = findViewById(R.id.textview_noSearchGroupmember);

		headerViewSearchbox = getLayoutInflater().inflate(
				R.layout.item_contact_searchbox, null);
		etSearch = (EditText) headerViewSearchbox
				.findViewById(R.id.edittext_search);
		etSearch.setHint(R.string.group_member_search_hint);
		buttonClearSearch = (Button) headerViewSearchbox
				.findViewById(R.id.button_clear_search);
		imageViewAudioSearch = (ImageView) headerViewSearchbox
				.findViewById(R.id.imageview_audio_search);
		imageViewAudioSearch.setOnClickListener(this);
		buttonClearSearch.setOnClickListener(this);
		// The search box becomes list position 0, so member rows start after
		// getHeaderViewsCount(); the fast-index jump adds that offset.
		groupMemberListView.addHeaderView(headerViewSearchbox);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Child views in a row carry their row position as a tag keyed by their own id.
				// The click is forwarded to the item listener, with the position also used as the
				// id, so the child view passed must carry the user-id tag too.
				int position = (Integer) v.getTag(v.getId());
				groupMemberListView.getOnItemClickListener().onItemClick(
						groupMemberListView, v, position, position);
			}
		};

		groupMemberListView
				.setOnItemClickListener(new OnGroupMemberItemClickListener());
		groupMemberListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list takes focus off the search box; returning false lets the list
				// still scroll and handle clicks.
				etSearch.setSelected(false);
				etSearch.clearFocus();
				return false;
			}
		});
		etSearch.setSelected(false);
		etSearch.clearFocus();
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
				ActionStatistics.record(412020010);
				// Whitespace-only text counts as empty for the buttons, but the filter below still
				// receives the raw text.
				if (s.toString().trim().length() > 0) {
					buttonClearSearch.setVisibility(View.VISIBLE);
					imageViewAudioSearch.setVisibility(View.GONE);
				} else {
					buttonClearSearch.setVisibility(View.GONE);
					imageViewAudioSearch.setVisibility(View.VISIBLE);
				}
				groupmemberAdapter.getFilter().filter(s);
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public final void afterTextChanged(Editable s) {

			}
		});
		fastLetterIndexView
				.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

					/**
					 * 滑动字母条时的效果
					 */
					@Override
					public final void onTouchLetter(MotionEvent event, int position,
							String mark) {
						Cursor cursor = null;
						Cursor precedingCursor = null;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Cancels a pending hide so that a new touch within 500 ms keeps the
							// bubble visible.
							mHandler.removeMessages(fFastLetterToastIndex);
							textViewToastIndex.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							ActionStatistics.record(412020011);
							break;
						case MotionEvent.ACTION_CANCEL:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							break;
						default:
							break;
						}
						if (textViewToastIndex.getVisibility() == View.VISIBLE) {
							textViewToastIndex.setText(mark);
						}
						// The search header is itself a child, so the jump needs at least one
						// member row on screen.
						if (groupMemberListView.getChildCount() > 1) {
							// Index 0 of the letter bar scrolls to the very top and focuses the
							// search box.
							if (position == 0) {
								groupMemberListView.setSelection(0);
								etSearch.requestFocus();

							} else {

								int fastPosition = -1;

								try {
									// The first query only checks that some member's sort_key
									// starts with the letter; if none does, fastPosition stays -1
									// and the list does not move.
									cursor = getContentResolver()
											.query(ProviderUris.groupMemberUri,
													null,
													"group_uri=? AND LOWER(SUBSTR(sort_key,1,1)) =?",
													new String[] { groupUri, mark
															.toLowerCase() },
													"sort_key COLLATE LOCALIZED ASC");
									if (cursor != null && cursor.getCount() > 0) {
										// Counts the members whose first letter is lower than the
										// mark; with the adapter's same ascending sort_key order,
										// that count is the index of the first matching member.
										// Example: 3 members under 'a' and 2 under 'b', touch 'C':
										// count 5, plus 1 header, gives selection 6.
										precedingCursor = getContentResolver()
												.query(ProviderUris.groupMemberUri,
														null,
														"group_uri=? AND LOWER(SUBSTR(sort_key,1,1))<?",
														new String[] { groupUri, mark
																.toLowerCase() },
														"sort_key COLLATE LOCALIZED ASC");
										if (precedingCursor != null
												&& precedingCursor.getCount() >= 0) {
											fastPosition = precedingCursor.getCount();
										}
									}
								} finally {
									// Both cursors are closed even if a query throws.
									if (precedingCursor != null) {
										precedingCursor.close();
									}
									if (cursor != null) {
										cursor.close();
									}
								}

								if (-1 != fastPosition) {
									groupMemberListView
											.setSelection(fastPosition
													+ groupMemberListView
															.getHeaderViewsCount());
								}
							}
						}
					}
				});

	}

	public void setSearchMember(boolean isSearchNoMember) {

		if (isSearchNoMember) {
			noSearchMember.setVisibility(View.VISIBLE);
		} else {
			noSearchMember.setVisibility(View.GONE);
		}
	}

	public void setNoMember(boolean isNoMember) {

		if (isNoMember) {
			textviewNoMember.setVisibility(View.VISIBLE);
		} else {
			textviewNoMember.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the button logic, text made only of spaces counts as an active search here.
	 */
	public boolean isSearchNow() {
		final String defStr = "";
		String key = "";
		key = etSearch.getText().toString();
		if (TextUtils.isEmpty(key) || key.equals(defStr)) {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Each time the screen comes back, the search box loses focus and selection.
		if (null != etSearch) {
			etSearch.setSelected(false);
			etSearch.clearFocus();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (null != groupmemberAdapter) {
			// The adapter holds the list cursor, so it is closed here; the adapter is null when
			// the first query returned null.
			groupmemberAdapter.closeCursor();

		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_clear_search:
			// Emptying the text fires the watcher, which hides the clear button and filters with
			// an empty string.
			etSearch.setText("");
			etSearch.setHint(R.string.group_member_search_hint);
			imageViewAudioSearch.setVisibility(View.VISIBLE);
			break;
		case R.id.imageview_audio_search:
			// Voice search needs a network connection; without one, a toast is shown and nothing
			// is started.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				ToastHelper
						.makeToast(
								getApplicationContext(),
								R.string.activity_conversation_audio_to_text_nonetwork,
								Toast.LENGTH_LONG).show();
			} else {
				intent = new Intent(this, AudioToTextDialogActivity.class);
				startActivityForResult(intent,
						PGroupMemberActivity.REQUEST_CODE_AUDIO_TO_TEXT);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化群成员
	 */
	private void initGroupMember() {
		initAdapter();
		// Dismissed in updateGroupMember when the member request reports back.
		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.progress_loading);
		progressDialog.show();
		Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBER");
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
		sendAction(intent, new ActionCallback() {
			@Override
			public void onActionResult(Intent intent) {
				updateGroupMember();
			}
		});
	}

	/**
	 * 初始化群成员列表的adapter
	 */
	private void initAdapter() {
		Cursor cursor = null;
		// Uses the same selection and sort_key order as updateGroupMember and the letter-index
		// queries; the jump position depends on this order matching.
		cursor = getContentResolver().query(ProviderUris.groupMemberUri, null,
				"group_uri=?", new String[] { groupUri },
				"sort_key COLLATE LOCALIZED ASC");
		if (cursor != null) {
			groupmemberAdapter = new PGroupMemberAdapter(this, cursor,
					groupMemberListView, onClickListener, groupUri);
			groupMemberListView.setAdapter(groupmemberAdapter);
		}
		View pinnedHeaderView = getLayoutInflater().inflate(
				R.layout.widget_list_section, groupMemberListView, false);
		groupMemberListView.setPinnedHeaderView(pinnedHeaderView);
		groupMemberListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		groupMemberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the search header, so the pinned section header tracks
				// the real scroll position.
				groupMemberListView.onPinnedHeaderScroll(firstVisibleItem);
			}
		});
		// With no stored members, the letter bar is hidden; updateGroupMember shows it again once
		// rows arrive.
		if (cursor != null && cursor.getCount() > 0) {
			textviewNoMember.setVisibility(View.GONE);
		} else {
			textviewNoMember.setVisibility(View.VISIBLE);
			fastLetterIndexView.setVisibility(View.GONE);
		}
	}

	public void updateGroupMember() {
		// The dialog was shown in initGroupMember before the request was sent.
		progressDialog.dismiss();
		Cursor newCursor = null;
		// Requeries the stored members after the request completes, with the same filter and order
		// as initAdapter.
		newCursor = getContentResolver().query(ProviderUris.groupMemberUri,
				null, "group_uri=?",
				new String[] { groupUri },
				"sort_key COLLATE LOCALIZED ASC");
		if (newCursor != null) {
			groupmemberAdapter.changeCursor(newCursor);
		}
		if (newCursor != null && newCursor.getCount() > 0) {
			textviewNoMember.setVisibility(View.GONE);
			fastLetterIndexView.setVisibility(View.VISIBLE);
		} else {
			textviewNoMember.setVisibility(View.VISIBLE);
			fastLetterIndexView.setVisibility(View.GONE);
		}
	}

	/**
	 * 事件监听
	 */
	class OnGroupMemberItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The adapter tags each row with the member's user id. Comparing it as a string with
			// the stored account id decides between the own profile and a contact page; only the
			// contact page gets the user id extra and a statistics record.
			Object userIdTag = view.getTag(R.id.contact_userid_tag);
			String contactId = userIdTag.toString();
			Intent intent = new Intent();
			if (String.valueOf(AccountSession.getStoredUserId()).equals(
					contactId)) {
				intent.setClass(PGroupMemberActivity.this,
						UserInfoActivity.class);
			} else {
				intent.setClass(PGroupMemberActivity.this,
						ContactInfoActivity.class);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", contactId);
				ActionStatistics.record(412020012);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PGroupMemberActivity.REQUEST_CODE_AUDIO_TO_TEXT:
			// A cancelled result or a missing intent leaves the list and the search box unchanged.
			if (RESULT_OK == resultCode && null != data) {
				String AudioResult = data
						.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(AudioResult)) {
					// Filters at once, then posts the text to the handler, which puts it in the
					// box and switches the mic button to the clear button.
					groupmemberAdapter.getFilter().filter(AudioResult);
					Message msg = mHandler.obtainMessage();
					msg.obj = AudioResult;
					msg.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(msg);
				}
			}
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Records the back key, then defers to the default handling so back still closes the
			// screen.
			ActionStatistics.record(412020009);
		}
		return super.onKeyDown(keyCode, event);
	}

}
