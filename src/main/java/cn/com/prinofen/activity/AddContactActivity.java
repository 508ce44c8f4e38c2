/*
 * Collects a number, a display name and a self-description, checks them, and when every check
 * passes builds an add-buddy Intent, hands it to sendAction and closes. onCreate fills the fields
 * from the launching Intent's extras and from the signed-in user's nick_name row. It wires both
 * the title-bar OK button and the Done key of the description field to sendRequest. Picking from
 * the address book goes through SystemContactActivity with request code 200, and onActivityResult
 * copies the chosen number and name back into the fields.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PhoneNumbers;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

public class AddContactActivity extends BaseActivity implements OnClickListener
{

	/**
	 * Intent extra key read in onCreate; a non-null value fills the number field.
	 */
	public static final String ADDCONTACT_NO = "addcontact_no";

	/**
	 * Intent extra key whose non-null value fills mDisplayNameEditText, not mNameEditText.
	 */
	public static final String ADDCONTACT_NAME = "addcontact_name";

	private EditText mNumberEditText;
	/**
	 * Its text is sent as the request's description (EXTRA_ADDBUDDY_DESC) and starts out holding
	 * the current user's own nick_name.
	 */
	private EditText mNameEditText;
	/**
	 * Its text, trimmed, is sent as the contact's nickname extra and may be left empty.
	 */
	private EditText mDisplayNameEditText;
	private TextView descCount;
	private ImageView mAddContactFromAddressBook;

	private AlertDialogF mSelectGroupDialog;

	private String[] mGroupIds;

	private String[] mGroupDate; // 分组的数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		setTitle(R.string.add_contact_title);

		mNumberEditText = (EditText) findViewById(R.id.edittext_number);
		mDisplayNameEditText = (EditText) findViewById(R.id.edittext_display_name);
		mNameEditText = (EditText) findViewById(R.id.edittext_myname);

		mAddContactFromAddressBook = (ImageView) findViewById(R.id.addContact_to_addressbook);

		mAddContactFromAddressBook.setOnClickListener(this);
		
		
		mNumberEditText.setOnClickListener(this);
	
		mNameEditText.setOnClickListener(this);
		mDisplayNameEditText.setOnClickListener(this);
		String mNumberStr = getIntent().getStringExtra(ADDCONTACT_NO);
		String mNameStr = getIntent().getStringExtra(ADDCONTACT_NAME);
		/**
		 * 监听键盘回车
		 * */
		mNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Done on the description field submits just like the OK button, after hiding the
		// keyboard; returning true consumes the action so the IME's default handling does not also
		// run.
		mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
						sendRequest();
						return true;
					}
		});

		// A null extra leaves the field as laid out, so the screen also opens with no prefill.
		if (mNumberStr != null)
		{
			mNumberEditText.setText(mNumberStr);
		}
		if (mNameStr != null)
		{
			mDisplayNameEditText.setText(mNameStr);
		}

		// Looks up the signed-in user's row by appending the stored user id to userUri and, if a
		// row exists, fills the description with its nick_name; the finally block closes the
		// cursor even if the query or read throws.
		ContentResolver resolver = getContentResolver();
		int userId = AccountSession.getStoredUserId();
		Cursor userCursor = null;
		try
		{
			userCursor = resolver.query(Uri.withAppendedPath(
					ProviderUris.userUri, String.valueOf(userId)),
					null, null, null, null);
			if ((userCursor != null) && (userCursor.moveToFirst()))
			{
				String myName = userCursor.getString(userCursor
						.getColumnIndex("nick_name"));
				mNameEditText.setText(myName);
			}
		}
		finally
		{
			if (userCursor != null)
			{
				userCursor.close();
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// The OK button is inflated from a shared button layout and handed to requestWindowTitle
		// rather than placed in this screen's layout; its listener records a statistic and then
		// runs sendRequest.
		Button sendButton = (Button) inflater.inflate(
				R.layout.widget_style_button, null);
		sendButton.setText(android.R.string.ok);
		sendButton.setOnClickListener(new SendClickListener());
		requestWindowTitle(false, sendButton);

	}
	
	private class SendClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			ActionStatistics.record(416020003);
			sendRequest();
		}
	}

	/**
	 * Runs the checks in order, each showing a toast and returning on failure, all but the last
	 * also recording a statistic: empty number, too-short or non-numeric entry, malformed 11-digit
	 * mobile, the user's own mobile or sid, an existing active contact, then an empty description.
	 * Only when all pass is the Intent sent and the activity finished.
	 */
	private void sendRequest()
	{

		NetworkUtils.hideKeyboard(this, null);

		String number = mNumberEditText.getText().toString();
		String desc = mNameEditText.getText().toString();
		String nickName = mDisplayNameEditText.getText().toString();

		if (TextUtils.isEmpty(number))
		{
			ToastHelper.makeToast(this,
					R.string.add_contact_has_no_number,
					Toast.LENGTH_SHORT).show();
			ActionStatistics.record(416020019);
			return;
		} else if(number.length() < 11 && !StringCharUtil.regexFind("^\\d{5,}$", number)) {
			ToastHelper.makeToast(this,
					R.string.toast_add_buddy_error_404,
					Toast.LENGTH_SHORT).show();
			ActionStatistics.record(416020016);
			return;
		}
		// The user's own mobile number and sid are fetched only after the format checks, then
		// compared as strings, so neither identifier can be added as a buddy.
		String myNumber = AccountSession.getMobileNo();
		int sid = AccountSession.getSid();

		// An 11-character entry must be a 1, a digit from 3 to 8, then nine digits: "13812345678"
		// passes and "12812345678" is rejected. At exactly 11 characters the [3-8]+ can match only
		// one digit.
		if ( number.length() == 11 && !StringCharUtil.regexFind("^[1][3-8]+\\d{9}$", number)) {
			ToastHelper.makeToast(this,
					R.string.toast_add_buddy_error_404,
					Toast.LENGTH_SHORT).show();
			ActionStatistics.record(416020016);
			return;
		} else if (number.equals(myNumber) || number.equals(String.valueOf(sid)))
		{
			ToastHelper.makeToast(this,
					R.string.toast_entry_self_error,
					Toast.LENGTH_SHORT).show();
			ActionStatistics.record(416020017);
			return;
		}
		
		Cursor cursor = null;
		try
		{
			// Any active contact (contact_status=1) whose mobile_no or sid equals the entry counts
			// as a duplicate; the number is bound twice, once per placeholder. The finally block
			// closes the cursor even on the early return.
			cursor = getContentResolver().query(
					ProviderUris.contactUri,
					null,
					"contact_status=1 AND (mobile_no=? or sid=? )", new String[]{number,number} , null);

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				ToastHelper.makeToast(this,
						R.string.toast_buddy_already,
						Toast.LENGTH_SHORT).show();
				ActionStatistics.record(416020018);
				return;
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");

		// An entry that is not a 1, a digit from 3 to 8 and nine more digits is sent as a sid, so
		// "12345" goes out under the SID extra. A match is normalized by PhoneNumbers and sent as
		// the mobile extra, which is left out when normalization returns null.
		if (!StringCharUtil.regexFind("^[1][3-8]\\d{9}$", number)) {
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID", number);
		} else
		{
			String mobile = PhoneNumbers.normalizeMobile(number);
			if (mobile != null)
			{
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE", mobile);
			}
		}
		// The description is required after trimming; this check runs only after all number checks
		// have passed, so a bad number is reported first.
		desc = desc.trim();
		if (desc == null || desc.length() == 0){
			ToastHelper.makeToast(this, R.string.toast_entry_prinofen_desc_null, Toast.LENGTH_SHORT).show();
			return;
		}

		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME", nickName.trim());
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", desc);
		// finish follows sendAction, so the screen closes once the request is handed off and no
		// result is awaited here.
		sendAction(intent);
		finish();
	}

	
	/**
	 * Clicks on the input fields only record statistics; the address-book icon also opens
	 * SystemContactActivity for a result, which onActivityResult uses to fill the fields.
	 */
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.edittext_number:
			ActionStatistics.record(416020004);
			break;
		case R.id.addContact_to_addressbook:
			ActionStatistics.record(416020005);
			Intent callSystemContact = new Intent(getApplicationContext(), SystemContactActivity.class);
			callSystemContact.putExtra("from" , "addContactActivity");
			// 标识这次的系统通讯录是从添加好友那里来的
			this.startActivityForResult(callSystemContact, 200);
			break;
		case R.id.edittext_display_name:
			ActionStatistics.record(416020006);
			break;
		case R.id.edittext_myname:
			ActionStatistics.record(416020007);
			break;
		case R.id.button_confirm_cancel:
			NetworkUtils.hideKeyboard(this, null);
			break;
		}

	}

	@Override
	protected void onDestroy()
	{
		mGroupDate = null;
		mGroupIds = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, Activity.RESULT_OK, data);

		// Returned data overwrites both the number and the display-name fields with the picked
		// contact's values; with no data the fields keep what was typed.
		if (data != null)
		{
			String phoneNumber = data.getStringExtra("2131230727");
			String name = data.getStringExtra("2131230723");
			data.getStringExtra("iscmcc");
			mNumberEditText.setText(phoneNumber);
			mDisplayNameEditText.setText(name);
		}

	}

	private void initGroupDate()
	{

		if (mGroupDate == null)
		{
			Cursor contactGroupCursor = null;
			try

			{

				contactGroupCursor = getContentResolver()
						.query(ProviderUris.contactGroupUri, null,
								null, null, "group_sort_key");
				if (contactGroupCursor == null)
				{
					return;
				}
				else
				{
					int len = contactGroupCursor.getCount() + 1;
					mGroupDate = new String[len];
					mGroupIds = new String[len];
					mGroupDate[0] = getString(R.string.textview_default_group_name);
					mGroupIds[0] = "-2";
					int index = 1;
					if (contactGroupCursor.moveToFirst())
					{
						do
						{
							String groupName = contactGroupCursor
									.getString(contactGroupCursor
											.getColumnIndex("group_name"));
							mGroupDate[index] = groupName;
							int id = contactGroupCursor
									.getInt(contactGroupCursor
											.getColumnIndex("group_id"));
							mGroupIds[index] = String.valueOf(id);
							index++;
						} while (contactGroupCursor.moveToNext());
					}
				}
			}
			finally
			{
				if (contactGroupCursor != null)
				{
					contactGroupCursor.close();
				}
			}
		}
	}

	/**
	 * Back only records a statistic; closing is still left to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActionStatistics.record(416020001);
		}
		return super.onKeyDown(keyCode, event);
	}

}
