/*
 * Shows a master switch for group message notifications and three lists of groups, sorted by
 * message receive policy 1, 2 or 3 as read from the group provider. The switch state lives in
 * UserPreferences under IS_GROUP_MESSAGE_NOTIFY, defaults to on, and hides the lists' container
 * when off. Each list reports a policy change through onFlush, which sends an update request. On
 * HTTP 200, showChangeInfoResult writes the new policy into the local row and reloads all three
 * lists through initData.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.net.HttpURLConnection;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FlushDataListener;
import cn.com.prinofen.view.CustomGroupMessageListview;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.fetionyh.R;

public class GroupMessageSettingActivity extends BaseActivity implements
		FlushDataListener {

	private PrinofenSwitch mGroupMessageSwitch;
	private CustomGroupMessageListview default_group_listview,
			show_num_group_listview, block_group_listview;
	private View group_messge_box_layout;
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_group_message);
		setTitle(R.string.activity_group_message_notify);

		// initUI must run first because initData fills the list views that initUI looks up.
		initUI();
		initData();
	}

	private void initUI() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog
				.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
		group_messge_box_layout = findViewById(R.id.group_messge_box_layout);
		mGroupMessageSwitch = (PrinofenSwitch) findViewById(R.id.switch_group_message_notify);
		// With no stored preference the switch starts on.
		boolean ischeck = PrinofenStore.UserPreferences
				.getBoolean("IS_GROUP_MESSAGE_NOTIFY", true);

		if (ischeck) {
			mGroupMessageSwitch.setBackgroundResource(R.drawable.switch_on);
			mGroupMessageSwitch.checkedChangeRight();
			group_messge_box_layout.setVisibility(View.VISIBLE);
		} else {
			mGroupMessageSwitch.setBackgroundResource(R.drawable.switch_off);
			mGroupMessageSwitch.checkedChangeLeft();
			group_messge_box_layout.setVisibility(View.GONE);
			ActionStatistics
					.record(418040015);
		}

		// setChecked runs before the change listener is attached, so restoring the saved state
		// records no toggle event and writes nothing back to the preferences.
		mGroupMessageSwitch.setChecked(ischeck);
		mGroupMessageSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		mGroupMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mGroupMessageSwitch
							.setBackgroundResource(R.drawable.switch_on);
					mGroupMessageSwitch.checkedChangeRight();
					ActionStatistics
							.record(418040011);
					group_messge_box_layout.setVisibility(View.VISIBLE);
				} else {
					mGroupMessageSwitch
							.setBackgroundResource(R.drawable.switch_off);
					mGroupMessageSwitch.checkedChangeLeft();
					ActionStatistics
							.record(418040012);
					group_messge_box_layout.setVisibility(View.GONE);
				}
				// The new state is saved on every toggle, so the next visit starts from it.
				if (isChecked)
					PrinofenStore.UserPreferences
							.putBoolean("IS_GROUP_MESSAGE_NOTIFY",
									true);
				else
					PrinofenStore.UserPreferences
							.putBoolean("IS_GROUP_MESSAGE_NOTIFY",
									false);
			}
		});

		default_group_listview = (CustomGroupMessageListview) findViewById(R.id.default_group_list);
		show_num_group_listview = (CustomGroupMessageListview) findViewById(R.id.show_num_group_list);
		block_group_listview = (CustomGroupMessageListview) findViewById(R.id.block_group_list);
		default_group_listview.setFlushDataListner(this);
		show_num_group_listview.setFlushDataListner(this);
		block_group_listview.setFlushDataListner(this);
	}

	private void initData() {

		// Each query selects the groups whose msg_receive_policy equals 1, 2 or 3, giving one
		// cursor per list, and each cursor goes to the matching list along with a fixed message
		// string.
		Cursor default_cursor = getContentResolver().query(
				ProviderUris.pgGroupUri,
				null,
				"msg_receive_policy = ? ",
				new String[] {
					String.valueOf(1) },
				null);
		Cursor show_num_cursor = getContentResolver().query(
				ProviderUris.pgGroupUri,
				null,
				"msg_receive_policy = ? ",
				new String[] {
					String.valueOf(2) },
				null);
		Cursor block_cursor = getContentResolver().query(
				ProviderUris.pgGroupUri,
				null,
				"msg_receive_policy = ? ",
				new String[] {
					String.valueOf(3) }, null);
		default_group_listview.renderViewData(default_cursor, "没有接受并提醒的群");
		show_num_group_listview.renderViewData(show_num_cursor, "没有不提醒仅显示数目的群");
		block_group_listview.renderViewData(block_cursor, "没有屏蔽消息的群");
	}

	@Override
	public void onFlush(final String groupUri, int type) {
		// groupUri identifies the group and type is the requested policy value; both travel in the
		// request extras.
		mProgressDialog.show();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO");
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", type);
		sendAction(intent, new ActionCallback() {
			@Override
			public final void onActionResult(Intent intent) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showChangeInfoResult(intent);
			}
		});
		// This reload runs right after sending, before any result arrives, so the lists still show
		// the old policy until the success path reloads them again.
		initData();
	}

	private void showChangeInfoResult(Intent intent) {
		// The callback has already dismissed the dialog, so this check keeps a second dismiss from
		// running.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		final int statuecode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statuecode) {
		case HttpURLConnection.HTTP_OK:
			ContentValues values = new ContentValues();
			// The policy and group uri are read back from the result intent, and the policy
			// defaults to 1 when its extra is missing. For example, a result carrying 3 for a
			// group moves that group to the third list after the reload.
			values.put(
					"msg_receive_policy",
					Integer.valueOf(intent.getIntExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							1)));
			getContentResolver().update(
					ProviderUris.pgGroupUri,
					values,
					"uri=?",
					new String[] {
						intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI") });
			initData();
			break;
		// Any other status, including -1 when the extra is missing, leaves the stored policy
		// unchanged and only shows a hint.
		default:
			ToastHelper.makeToast(this,
					R.string.hint_network_disconnected_setting,
					Toast.LENGTH_SHORT).show();
		}
	}
}
