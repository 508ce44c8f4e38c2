/*
 * Shows the device's contacts in a sectioned list that has a search box as its header, a fast
 * letter index, voice search and a refresh button. onCreate binds the views and checks the
 * system-contact provider. If the provider is empty, syncContact uploads the contacts and its
 * callback builds the list; otherwise initContactList runs at once. Typing or voice results feed
 * the adapter's filter. Letter touches count provider rows to find the scroll position. Row taps
 * either return name and phone to the caller (when the "from" extra is set) or add/invite the
 * contact or open its detail screen.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.adapter.SystemContactAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.fetionyh.R;

public class SystemContactActivity extends BaseActivity implements OnClickListener {

	private PinnedHeaderListView mContactListView;

	private TextView mTextViewToastIndex;

	private FastLetterIndexView mFastLetterIndexView;

	/**
	 * Handler message id that hides the letter toast; it must differ from AUDIO_TO_TEXT_FINISH
	 * because both are case labels in the same handler switch.
	 */
	private final int fFastLetterToastIndex = 1;

	/**
	 * Delay after the finger leaves the letter index before the toast letter is hidden.
	 */
	private final long fMsgDelayMillisGoneToastIndex = 500L;

	private View.OnClickListener mOnClickListener;
	
	private EditText mEditTextSearch;
	
	private ImageView mAudioSearch;
	
	private Button mButtonClearSearch;
	private TextView mNoContactListLayout;
	private TextView mNoContactListLayoutLogo;
	
	private SystemContactAdapter mContactAdapter;

	private PopupWindow popupWindow;

	private Handler mHandler;

	private static final int AUDIO_TO_TEXT_FINISH = 0;
	
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
	
	private View mNoSearchContactList;
	
	private View mHeaderViewSearchbox;
	
	private ProgressDialogF progressDialog;
	
	private String name = null;
	private String phoneNo = null;
	
	/**
	 * Non-empty when the starting intent carries a "from" extra; this switches the screen into
	 * picker mode, where a tap returns the contact instead of acting on it.
	 */
	public String from = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_contact);
		setTitle(R.string.title_address);

		from = getIntent().getStringExtra("from");

		initView();
		
		setPopMenu();

		// Lets inner row views act like a row tap: the adapter stores the row position in the
		// view's tag keyed by the view's own id, and that position is forwarded to the list's item
		// listener as both position and id.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(v.getId());
				OnItemClickListener onItemClickListener = mContactListView.getOnItemClickListener();
				onItemClickListener.onItemClick(mContactListView, v, position, Long.valueOf(position));
			}

		};

		mContactListView.setOnItemClickListener(new OnContactListItemClickListener());
		// Touching the list drops focus from the search box and closes any popup; returning false
		// leaves scrolling and item clicks to the list.
		mContactListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@SuppressLint("DefaultLocale")
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// The trimmed length decides whether the clear or the voice button shows, so a
				// text of only spaces keeps the voice button, yet the untrimmed text is still
				// passed to the filter.
				if (s.toString().trim().length() > 0) {
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				} else {
					mButtonClearSearch.setVisibility(View.GONE);
					mAudioSearch.setVisibility(View.VISIBLE);
				}
				mContactAdapter.getFilter().filter(s);
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records a statistics event before every edit, so each keystroke is counted.
				ActionStatistics.record(416020011);
			}

			@Override
			public final void afterTextChanged(Editable s) {
			}
		});
		// An empty provider table triggers a first upload with the loading message; a null cursor
		// or any rows go straight to building the list.
		Cursor cursor = getContentResolver().query(ProviderUris.systemContactUri, null, null, null, null);
		if (cursor != null && cursor.getCount() <= 0)
			syncContact(false);
		else
			initContactList();
		if (cursor != null)
			cursor.close();

		// Created in onCreate on the UI thread, so its messages run there and may touch views.
		mHandler = new Handler() {
			@Override
			public final void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case fFastLetterToastIndex:
					mTextViewToastIndex.setVisibility(View.GONE);
					break;
				// Putting the recognized text into the search box fires the TextWatcher, which
				// filters again and updates the buttons.
				case AUDIO_TO_TEXT_FINISH:
					String resultstring = null;
					if (msg.obj != null)
						resultstring = (String) msg.obj;

					mEditTextSearch.setText(resultstring);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				}
			};
		};

		mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {
			@SuppressLint("DefaultLocale")
			@Override
            public final void onTouchLetter(android.view.MotionEvent event, int position, String value) {
				ActionStatistics.record(416020012);
				// Down cancels a pending hide and shows the toast; up or cancel schedules the hide
				// 500 ms later; moves change only the displayed letter.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(fFastLetterToastIndex);
					mTextViewToastIndex.setVisibility(View.VISIBLE);

					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				}
				if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
					mTextViewToastIndex.setText(value);
				}

				// The jump is attempted only when the list shows more than one child, i.e. the
				// search header plus at least one row.
				if (1 < mContactListView.getChildCount()) {
					int i = 0;
					// Index position 0 scrolls to the very top, where the search header sits, and
					// focuses the search box.
					if(0 == position) {
						mContactListView.setSelection(0);
						mEditTextSearch.requestFocus();
					} else {
						String letter = value;
						if (!letter.equals("#")) {
							// First checks that some contact's sort key starts with the touched
							// letter, case-insensitively; with no match i becomes -1 and the list
							// does not move.
							Cursor cursor = getContentResolver().query(ProviderUris.systemContactUri, null,
									"LOWER(SUBSTR(sort_key,1,1)) =?", new String[] { letter.toLowerCase() }, null);

							if (cursor != null && cursor.getCount() > 0 ) {
								// number of ordinary contacts sorted before the touched letter
								Cursor _cursor = getContentResolver().query(ProviderUris.systemContactUri, null,
										"LOWER(SUBSTR(sort_key,1,1))<? AND  special_characters=0", new String[] { letter.toLowerCase() }, null);
								
								if (_cursor != null && _cursor.getCount() >= 0)
									i = _cursor.getCount();
								else
									i = -1;

								_cursor.close();
								cursor.close();
							} else {
								if (cursor != null)
									cursor.close();
								i = -1;
							}
						} else {
							// For "#", the count of ordinary contacts with initials up to 'z' is
							// the index just past all of them.
							Cursor _cursor = getContentResolver().query(ProviderUris.systemContactUri, null,
									"LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0", null, null);
							i = _cursor.getCount();
							_cursor.close();
							
						}
						// Header views are added because list positions include the search box
						// header.
						if (-1 != i)
							mContactListView.setSelection(i + mContactListView.getHeaderViewsCount());
					}

				}
			}
		});

	}

	/**
	 * The search controls live in a separately inflated header layout, so they are looked up on
	 * that view and not on the activity. The letter index starts hidden. This must run before
	 * onCreate attaches its listeners.
	 */
	private void initView() {
		mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);
		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		mFastLetterIndexView.setVisibility(View.GONE);
		mNoContactListLayout = (TextView) findViewById(R.id.textview_systemcontact_emptyview);
		mNoContactListLayoutLogo = (TextView) findViewById(R.id.textview_systemcontact_emptyview_logo);
		mNoSearchContactList = findViewById(R.id.textview_noSearchContactList);
		mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_searchbox, null);
		mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
		mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
		mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
		mEditTextSearch.setHint(R.string.hint_address_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		mContactListView.addHeaderView(mHeaderViewSearchbox);
		
		progressDialog = new ProgressDialogF(this);
		
	}

	/**
	 * Shows or hides the "no search result" view.
	 */
	public void setSearchContactList(boolean visible) {
		if (visible)
			mNoSearchContactList.setVisibility(View.VISIBLE);
		else
			mNoSearchContactList.setVisibility(View.GONE);
		
	}

	/**
	 * Shows or hides both empty-contact views together.
	 */
	public void setNoContactList(boolean visible) {
		if (visible) {
			mNoContactListLayout.setVisibility(View.VISIBLE);
			mNoContactListLayoutLogo.setVisibility(View.VISIBLE);
		} else {
			mNoContactListLayout.setVisibility(View.GONE);
			mNoContactListLayoutLogo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True whenever the search text is non-empty; both clauses test the same condition.
	 */
	public boolean isSearchNow(){
		String searchText = mEditTextSearch.getText().toString();
		return (!TextUtils.isEmpty(searchText) || !searchText.equals("")) ? true : false;
	}

	/**
	 * Puts a refresh icon in the window title. The search is cleared first so the rebuilt list is
	 * not filtered.
	 */
	@SuppressWarnings("deprecation")
	private void setPopMenu() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.refresh_contact);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditTextSearch.setText("");
				syncContact(true);
			}
		});
		requestWindowTitle(true, imageView);
	}

	@Override
	protected void onResume() {
		// Keeps the search box from grabbing focus, and with it the keyboard, when the screen
		// returns.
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

	@Override
	protected void onDestroy() {

		// The adapter owns the list cursor, so it is closed here.
		if (mContactAdapter != null) {
			mContactAdapter.closeCursor();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_audio_search:
			// Voice search needs the network; the recognized text arrives in onActivityResult
			// under REQUEST_CODE_AUDIO_TO_TEXT.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				Intent intent = new Intent(this,AudioToTextDialogActivity.class);
				startActivityForResult(intent, REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				ToastHelper.makeToast(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_clear_search:
			// Clearing the text also fires the TextWatcher, which resets the filter and the
			// buttons.
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_address_search);
			mAudioSearch.setVisibility(View.VISIBLE);
			break;
		// Refresh from a view with the refresh id: closes any popup, then resyncs with the refresh
		// message.
		case R.id.refresh_contact:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			syncContact(true);
			break;
		default:
			break;
		}
	}

	private void initContactList() {
		
		// Only rows with a non-empty name and isfriend = 0 are listed.
		Cursor cursor = getContentResolver().query(ProviderUris.systemContactUri, null, "name <> '' and isfriend = 0", null, null);
		if(null != cursor) {
			// The previous adapter's cursor is closed before a new adapter takes the new cursor; a
			// null cursor leaves the previous adapter in place.
			if (mContactAdapter != null)
				mContactAdapter.closeCursor();
			// The last adapter argument is true only in picker mode.
			if(TextUtils.isEmpty(from)) {
				mContactAdapter = new SystemContactAdapter(this, cursor, mContactListView, mOnClickListener,false);
			} else {
				mContactAdapter = new SystemContactAdapter(this, cursor, mContactListView, mOnClickListener,true);
			}
		}
		mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section, mContactListView, false));
		mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		mContactListView.setAdapter(mContactAdapter);
		// Each scroll reports the first visible item so the pinned section header can update.
		mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mContactListView.onPinnedHeaderScroll(firstVisibleItem);
			}
		});
		
		// An empty result hides the letter index and shows both empty-state views; any rows hide
		// the empty-state views.
		if (cursor != null && cursor.getCount() <= 0) {
			mFastLetterIndexView.setVisibility(View.GONE);
		}
		if (cursor != null && cursor.getCount() > 0) {
			mNoContactListLayout.setVisibility(View.GONE);
			mNoContactListLayoutLogo.setVisibility(View.GONE);
		} else {
			mNoContactListLayout.setVisibility(View.VISIBLE);
			mNoContactListLayoutLogo.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Handles real row taps and taps forwarded by mOnClickListener. Phone and name are copied from
	 * view tags into fields, which keep their previous values when a tag is absent.
	 */
	class OnContactListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if(view.getTag(R.id.contact_phone_tag) != null) phoneNo = view.getTag(R.id.contact_phone_tag).toString();
			if(view.getTag(R.id.contact_name_tag) != null) name = view.getTag(R.id.contact_name_tag).toString();
			int isFesion = 0;
			if(view.getTag(R.id.contact_fesion_tag) != null)
				isFesion = (Integer) view.getTag(R.id.contact_fesion_tag);
			
			// Picker mode returns the phone and name under two numeric-string keys and closes the
			// screen, skipping the rest.
			if(!TextUtils.isEmpty(from)) {
				Intent result = new Intent();
				result.putExtra("2131230727", phoneNo);
				result.putExtra("2131230723", name);
				setResult(Activity.RESULT_OK, result);
				finish();
				return;
			}
			
			// The option image adds or invites the contact. Adding yourself is refused when the
			// phone equals the account's mobile number or its sid.
			if (view.getId() == R.id.imageview_contact_option) {
				String strTel = AccountSession.getMobileNo();
				int ssiId = AccountSession.getSid();
				if (phoneNo.equals(strTel) || phoneNo.equals(String.valueOf(ssiId))) {
					ToastHelper.makeToast(SystemContactActivity.this, R.string.toast_entry_self_error, Toast.LENGTH_SHORT).show();
					return;
				}

				// A contact tag of 1 shows the "adding" message; any other value shows "inviting".
				// The same value goes into the action so the receiving logic can tell the cases
				// apart.
				if (isFesion == 1)
					progressDialog.setMessage(R.string.progress_adding);
				else
					progressDialog.setMessage(R.string.progress_inviting);
				progressDialog.show();

				Intent addBuddy = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
				addBuddy.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE", phoneNo);
				addBuddy.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME", name);

				addBuddy.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", AccountSession.getNickName());

				addBuddy.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY", isFesion);
				ActionStatistics.record(416030012);
				// The progress dialog is dismissed whenever the callback runs, whatever the result
				// intent contains.
				sendAction(addBuddy, new ActionCallback() {
					@Override
					public void onActionResult(Intent result) {
						progressDialog.dismiss();
					}
				});

			} else {
				// Any other tap opens the contact's detail screen using its user id tag.
				Intent intent = new Intent(SystemContactActivity.this, ContactInfoActivity.class);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", view.getTag(R.id.contact_userid_tag).toString());
				startActivity(intent);
			}
			ActionStatistics.record(416030003);
		}
	}

	/**
	 * update = true shows the refresh message and false the loading message. The upload runs
	 * through sendAction, and its callback rebuilds the list from the provider before dismissing
	 * the dialog, so the list reflects the new data.
	 */
	public void syncContact(boolean update) {

		progressDialog.setMessage(update ? R.string.progress_refresh_system_contact
				: R.string.progress_loading);
		progressDialog.show();

		Intent action = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		sendAction(action, new ActionCallback() {
			@Override
			public void onActionResult(Intent result) {
				initContactList();
				progressDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			// The result is filtered at once, then posted to the handler to fill the search box;
			// that text change runs the filter a second time.
			if (Activity.RESULT_OK == resultCode && data != null) {
				String searchStr = data.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(searchStr)) {
					mContactAdapter.getFilter().filter(searchStr);

					Message msg = mHandler.obtainMessage();
					msg.obj = searchStr;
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
		// Back records two statistics events and then falls through to the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ActionStatistics.record(416020010);
			ActionStatistics.record(416030001);
		}
		return super.onKeyDown(keyCode, event);
	}

}
