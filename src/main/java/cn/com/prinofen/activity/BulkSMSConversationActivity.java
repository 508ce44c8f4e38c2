/*
 * Composes one SMS for several contacts at once, adding a recipient strip above the inherited
 * conversation screen. Recipient user IDs come from the launching intent's extras, from the
 * contact picker's result, or from the strip itself through updateCount. setSelectEdit turns those
 * IDs into display names through the contact provider and pushes both back into the strip. On
 * send, the IDs and names are handed to the logic layer with sendAction, and the activity
 * finishes. A server-configured limit on the number of recipients blocks opening the picker once
 * the list is full.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.ParticipantEditText;
import cn.com.fetionyh.R;

import java.util.ArrayList;

public class BulkSMSConversationActivity extends BaseConversationUiActivity implements View.OnClickListener, View.OnTouchListener,
		ParticipantEditText.ParticipantCountListener {

	/** EditText 展开高度 */
	private static final int		EDIT_TEXT_MAX_HEIGHT		= 100;
	/**
	 * Request code for the contact picker; onActivityResult acts only on this code.
	 */
	private static final int		REQUEST_CODE_SELECT_LIST	= 0;
	private ImageView				mAddRecipient;
	private ParticipantEditText		mBulkSelectEdit;
	private LinearLayout			mBulkSelectLinear;
	/**
	 * Current recipient user IDs. This is null when no extra was supplied, and then setSelectEdit
	 * leaves the strip untouched.
	 */
	public ArrayList<Integer>		mBulkTargetIds;
	/**
	 * One display name per contact row found by setSelectEdit, in the order the provider returns
	 * the rows.
	 */
	public ArrayList<String>		mBulkTargetNames;

	private IntentFilter			mIntentFilter;
	private int						upLimitCount	=0;	// 群发短信人数上限
	/**
	 * Extra keys read in doInitContent; BulkSMSListActivity uses them to prefill recipients and
	 * text.
	 */
	public static final String SELECTED_CONTACT_ID = "selected_contact_id";

	public static final String SELECTED_CONTACT_NAME = "selected_contact_name";

	public static final String SEND_CONTENT = "send_content";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestPrinofenFeature(FEATURE_SMS);
		super.onCreate(savedInstanceState);
		addAbility(3);
		addAbility(5);
		// doInit and doInitContent use inherited views such as mConversationListView,
		// mRootLinearLayout and mSmsContentEditText, so they run after super.onCreate.
		doInit();
		doInitContent();
		mTypeOfActivity = TYPE_BULKSMSCONVERSATIONACTIVITY;
		// A server config value must be a decimal integer string, because parseInt throws
		// otherwise; a config without one sets no limit. Until this line runs, the limit is 0.
		upLimitCount = Integer.parseInt(ServerConfig.getValue(BulkSMSConversationActivity.this, AccountSession.getLoginName(), "batch-sms-max-receivers", String.valueOf(Integer.MAX_VALUE)));
	}



	@Override
	protected String getConversationTitle() {
		return getResources().getString(R.string.title_send_sms);
	}

	/**
	 * 初始化,添加群发编辑框
	 * 
	 */
	private void doInit() {
		// Touches on the message list collapse or unfocus the recipient strip; see onTouch.
		mConversationListView.setOnTouchListener(this);
		// Inflated with no parent, then inserted at index 0 of the root layout so the strip sits
		// above everything else.
		mBulkSelectLinear = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_buklsms_multiselect_layout, null);
		mBulkSelectLinear.setVisibility(View.VISIBLE);
		mAddRecipient = (ImageView) mBulkSelectLinear.findViewById(R.id.add_recipient);
		mAddRecipient.setOnClickListener(this);

		mBulkSelectEdit = (ParticipantEditText) mBulkSelectLinear.findViewById(R.id.multiselect_eidt);
		// The 100 dp expanded height is converted to pixels; at 480 dpi that is 480 * 100 / 160 =
		// 300 px.
		mBulkSelectEdit.setItemScalHeight(DensityUtil(EDIT_TEXT_MAX_HEIGHT));
		mBulkSelectEdit.setParticipantCountChangeListener(this);
		mRootLinearLayout.addView(mBulkSelectLinear, 0);

	}

	/**
	 * @Title: doInitContent
	 * @Description: 群发短信入口差异处理
	 * @return void
	 */
	private void doInitContent() {
		// Both lists stay null when the launching intent lacks these extras.
		mBulkTargetIds = getIntent().getIntegerArrayListExtra(SELECTED_CONTACT_ID);
		mBulkTargetNames = getIntent().getStringArrayListExtra(SELECTED_CONTACT_NAME);
		mSmsContentEditText.setText(getIntent().getStringExtra(SEND_CONTENT));
		mSmsContentEditText.requestFocus();
		mSmsContentEditText.setOnClickListener(this);
		// Resolves the incoming IDs into names before the user sees the strip.
		setSelectEdit();
		sendAction(new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE"));
	}

	@Override
	protected void onResume() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS");
		mIntentFilter.addAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE");
		// Reruns on every resume so that names reflect contact changes made while the activity was
		// paused.
		setSelectEdit();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mBulkSelectEdit.clearFocus();
		// Empties this extra on the stored intent, so a later read of it after pausing finds no
		// pending message.
		getIntent().putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", "");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.add_recipient:
				// A null list always passes. With a limit of 200 and 200 IDs selected, only the
				// toast appears.
				if(mBulkTargetIds != null && mBulkTargetIds.size() >= upLimitCount){
					ToastHelper.makeToast(this, getString(R.string.activity_multiselect_dg_toast_can_add_xxperson), Toast.LENGTH_SHORT).show();
				}else{
					// Stops and resets a running voice-to-text session before leaving for the
					// picker.
					if (mAudioToTextLayout.isShown()) {
						mAudioToTextLayout.kedaCancel();
						mAudioToTextLayout.kedaFinishAndReset();
					}				
					Intent intent = new Intent(this, SelectContactsActivity.class);
					// The current IDs go to the picker under the same key that onActivityResult
					// reads the new selection from.
					intent.putIntegerArrayListExtra("selected_contact", mBulkTargetIds);
					intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", SelectContactsActivity.FROM_BULKSMS_ACTIVITY);
					startActivityForResult(intent, REQUEST_CODE_SELECT_LIST);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LIST:
			// On cancel or a null result the old list is kept, but the strip is still rebuilt
			// below.
			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					mBulkTargetIds = data.getIntegerArrayListExtra("selected_contact");
				}
			}
			setSelectEdit();
			break;
		}
	}

	/**
	 * @Title: checkMessage
	 * @Description: 判断编辑框内容
	 * @return boolean
	 */
	private boolean checkMessage() {
		// True only for non-empty text; whitespace-only text counts as content.
		return mSmsContentEditText.getText() != null && mSmsContentEditText.getText().toString() != null && !"".equals(mSmsContentEditText.getText().toString());
	}

	/**
	 * @Title: checkTargetId
	 * @Description: 判断短信目标用户
	 * @return boolean
	 */
	private boolean checkTargetId() {
		return mBulkTargetIds != null && mBulkTargetIds.size() != 0;
	}



	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		int viewId = view.getId();
		switch (viewId) {
			// Only the message list is handled. Returning false lets the list still scroll. A
			// touch first clears focus from the strip; later touches collapse it to one line.
			case R.id.bulksms_conversationListView:
				int action = motion.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if(mBulkSelectEdit.isFocused()){
							mBulkSelectEdit.clearFocus();
						}else{
							mBulkSelectEdit.oneLineView();
						}				
						break;
					case MotionEvent.ACTION_MOVE:
						break;
				}
				break;
		}
		return false;
	}

	// 隐藏键盘
	private void hideKeyBord() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置联系人和名字
	 * 
	 */
	private void setSelectEdit() {
		// A non-null but empty list runs no query and pushes empty lists, which clears the strip.
		if (null != mBulkTargetIds) {
			Cursor contactlist = null;
			ArrayList<Integer> targetids = new ArrayList<Integer>();
			ArrayList<String> targetnames = new ArrayList<String>();
			StringBuilder where = null;
			// Builds the selection from the IDs, e.g. [12, 34, 56] becomes user_id in (12,34,56).
			// The elements are Integers, so only numbers enter the clause.
			if (null != mBulkTargetIds && 0 != mBulkTargetIds.size()) {
				where = new StringBuilder("user_id");
				where.append(" in (");
				where.append(mBulkTargetIds.get(0));
				for (int i = 1; i < mBulkTargetIds.size(); i++) {
					where.append(",").append(mBulkTargetIds.get(i));
				}
				where.append(")");
			} else {
				where = null;
			}

			ContentResolver cr = getContentResolver();
			try {
				contactlist = where == null ? null : cr.query(ProviderUris.contactUri, null, where.toString(), null, null);
				while (null != contactlist && contactlist.moveToNext()) {
					targetids.add(contactlist.getInt(contactlist.getColumnIndex("user_id")));
					String sid = contactlist.getString(contactlist.getColumnIndex("sid"));
					String localName = contactlist.getString(contactlist.getColumnIndex("local_name"));
					String nickName = contactlist.getString(contactlist.getColumnIndex("nick_name"));
					String mobile = contactlist.getString(contactlist.getColumnIndex("mobile_no"));
					// Name fallback order: local name, then nickname, then mobile number, then
					// sid.
					if (TextUtils.isEmpty(localName)) {
						if (!TextUtils.isEmpty(nickName)) {
							localName = nickName;
						} else if (!TextUtils.isEmpty(mobile)) {
							localName = mobile;
						} else {
							localName = sid;
						}
					}
					targetnames.add(localName);
				}
			} finally {
				if (null != contactlist) {
					contactlist.close();
				}
			}
			// Only IDs that matched a contact row reach the strip; mBulkTargetIds itself is not
			// changed here.
			mBulkTargetNames = targetnames;
			mBulkSelectEdit.updateTargets(targetids);
			mBulkSelectEdit.clearSpannable();
			mBulkSelectEdit.setUserName(targetnames);
			mBulkSelectEdit.oneLineView();
		}
	}

	/**
	 * dp 转换为像素
	 * 
	 */
	private int DensityUtil(int dp) {
		// Integer arithmetic truncates; at 240 dpi, 100 dp gives 240 * 100 / 160 = 150 px.
		return getApplicationContext().getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;

	}

	@Override
	public void updateCount() {
		if (null != mBulkSelectEdit) {
			// The strip calls this when its participant count changes, so later limit checks and
			// sends use the strip's current contacts.
			mBulkTargetIds = mBulkSelectEdit.getTargetContacts();
		}
	}

	@Override
	protected void sendPrinofenSMSMessage(String msg, boolean needPrivate) {
		// An empty or null recipient list shows a toast and keeps the activity open with its text.
		boolean canSend = checkTargetId();
		if (!canSend) {
			ToastHelper.makeToast(this, "请选择好友", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", msg);
			// Both ArrayLists are Serializable, so this putExtra overload stores them as
			// serializable extras.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERIDS", mBulkTargetIds);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERNAMES", mBulkTargetNames);
			sendAction(intent);
			hideKeyBord();
			// The input is cleared before finish once the send action has been handed off.
			mSmsContentEditText.setText("");
			finish();
		}
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// After the base class handles back, the keyboard is hidden using the content field's
		// window token.
		m.hideSoftInputFromWindow(mSmsContentEditText.getWindowToken(), 0);
	}
}
