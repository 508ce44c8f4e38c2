/*
 * Shows the locally stored discussion groups in a list, backed by a content-provider cursor that a
 * content observer requeries whenever the data changes. Two guide views are shown only while the
 * list is empty. The title-bar button opens the contact picker in multi-select mode to start a new
 * group, or shows a toast once the listed count reaches the server-configured limit. Tapping a row
 * opens the group conversation. Clicking a view whose id is view_layer first sends an init-session
 * action when the stored need_init flag is 1, then opens the group info screen. onDestroy closes
 * the adapter's cursor.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.adapter.DiscussGroupListAdapter;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

/**
 * 群聊天列表界面
 */
public class DiscussGroupListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String Tag = "DiscussGroupListActivity";

    private Context mContext;

    private ListView mListView;

    private DiscussGroupListAdapter mAdapter;

    private View mGuideView;
    private View mGuideViewAdd;

    private Button mTextViewNewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussgrouplist);

        mContext = this;

        // Views must be found before listeners are bound to them, and the new-group click handler
        // reads mAdapter, which only doInit creates.
        doFindView();

        doBindListener();

        doInit();
    }

    /**
     * The new-group button is inflated from a shared button layout rather than found in the
     * content view, and is placed in the title bar by requestWindowTitle.
     */
    private void doFindView() {
        mTextViewNewGroup = (Button) LayoutInflater.from(this).inflate(
                R.layout.widget_style_button, null);
        mTextViewNewGroup.setText(R.string.activity_dg_list_new);
        requestWindowTitle(false, mTextViewNewGroup);

        mListView = (ListView) findViewById(R.id.listview_discussgroup);
        mGuideView = findViewById(R.id.guide_textview);
        mGuideViewAdd = findViewById(R.id.guide_textview_add);
    }

    private void doBindListener() {
        mTextViewNewGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The group limit is stored in server config as a string. If it is missing or not
                // an integer, the contact picker opens. With a limit of 10, reaching 10 listed
                // groups shows the limit toast instead of opening the contact picker.
                boolean overLimit = false;
                try {
                    overLimit = mAdapter.getCount() >= Integer.parseInt(ServerConfig.getValue(
                            DiscussGroupListActivity.this, AccountSession.getLoginName(),
                            "max-join-discussgroup-count", null));
                } catch (NumberFormatException e) {
                    overLimit = false;
                }
                if (overLimit) {
                    ToastHelper.makeToast(mContext, R.string.dg_toast_more_than_group_limit,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent selectContactIntent = new Intent(DiscussGroupListActivity.this,
                            SelectContactsActivity.class);
                    // No contacts are preselected; the source and mode extras tell the picker it
                    // was opened from this list for multi-selection.
                    selectContactIntent.putIntegerArrayListExtra("selected_contact", null);
                    selectContactIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", SelectContactsActivity.FROM_DGLIST_ACTIVITY);
                    selectContactIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", SelectContactsActivity.SELECTED_MODE_MULTISELECT);
                    startActivity(selectContactIntent);
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void doInit() {

        setTitle(R.string.activity_dg_list_title);

        // 查询本地数据库，并将它们显示在群聊天列表页面上
        String[] projection = new String[] {
                "group_name",
                "group_uri",
                "_id"
        };
        // No selection or sort order is given, so every stored group row is returned in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(ProviderUris.discussionGroupUri, projection, null,
                null, null);
        mAdapter = new DiscussGroupListAdapter(mContext, cursor, this);
        mListView.setAdapter(mAdapter);

        if (mAdapter.getCursor() != null) {
            // On each provider change the cursor is requeried in place and the guide views follow
            // the new row count; the closed check stops a notification that arrives after
            // onDestroy from requerying a closed cursor.
            mAdapter.getCursor().registerContentObserver(new ContentObserver(new Handler()) {

                @Override
                public final void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (mAdapter.getCursor() != null
                            && !mAdapter.getCursor().isClosed()) {
                        mAdapter.getCursor().requery();
                        if (mAdapter.getCursor().getCount() > 0) {
                            mGuideView.setVisibility(View.GONE);
                            mGuideViewAdd.setVisibility(View.GONE);
                        } else {
                            mGuideView.setVisibility(View.VISIBLE);
                            mGuideViewAdd.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Sets the initial guide state, since the observer fires only on later changes; if the
            // query returned null, the guide views keep their layout defaults.
            if (mAdapter.getCursor().getCount() > 0) {
                mGuideView.setVisibility(View.GONE);
                mGuideViewAdd.setVisibility(View.GONE);
            } else {
                mGuideView.setVisibility(View.VISIBLE);
                mGuideViewAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views with id view_layer are handled, and their plain tag must hold the group URI
        // string.
        switch (v.getId()) {
            case R.id.view_layer:
                toDiscussGroupInfoActivity((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 需要初始化时发送初始化会话请求，然后跳转到群信息设置界面
     *
     * @param dgUri 群聊唯一标识，即群的URI
     */
	private void toDiscussGroupInfoActivity(String dgUri) {
		
		// Defaults to 1, so a group with no local row is treated as needing initialization.
		int needInit = 1;
		Cursor cursor = null;
		try {
			// 查询此dg是否需要初始化
			cursor = getContentResolver().query(ProviderUris.discussionGroupUri,
					new String[] { "need_init" },
					"group_uri=?",
					new String[] { dgUri }, null);
			if (cursor.moveToFirst()) { // exist
				needInit = cursor.getInt(cursor
						.getColumnIndex("need_init"));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		// The init action is sent without waiting for a result, and the info screen opens right
		// after in either case.
		if (1 == needInit) {
			Intent actiIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INIT_SESSION");
			actiIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", dgUri);
			sendAction(actiIntent);
		}
        Intent toDGInfoIntent = new Intent(mContext, DiscussGroupInfoActivity.class);
        toDGInfoIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", dgUri);
        startActivity(toDGInfoIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view carries the group URI under the tag_dg_uri key, separate from the plain tag
        // read in onClick.
        String dgUri = (String) view.getTag(R.id.tag_dg_uri);
        Intent conversationIntent = new Intent(mContext, DiscussGroupConversationActivity.class);
        conversationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", dgUri);
        startActivity(conversationIntent);
    }

    @Override
    protected void onDestroy() {
        // Closing through the adapter releases the same cursor the observer was registered on.
        if (mAdapter != null) {
            mAdapter.closeCursor();
        }
        super.onDestroy();
    }
}
