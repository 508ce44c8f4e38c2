/*
 * Lists groups from the provider's group table, leaving out rows whose identity is 5, and opens a
 * group's conversation when a row is tapped. An AsyncQueryHandler loads the rows; on completion it
 * creates PgGroupListAdapter the first time and swaps the cursor on later results. That completion
 * handler and onCursorChanged both show the guide views only while the list is empty. A row whose
 * status is 4 asks the user to apply to join instead of opening, and the join reply is turned into
 * a toast or dialog by showJoinResult; a title-bar button opens the search screen.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.adapter.PgGroupListAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import java.util.Arrays;

public class PgGroupListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PgGroupListAdapter.OnCursorChangedListener {


    private PgGroupListAdapter mAdapter;
    private GroupListQueryHandler mAsyncQueryHandler;
    private ListView mListView;
    private View mGuideView;
    private View mGuideViewBottom;
    private Button mButtonSearch;
    /**
     * Set in onDestroy before the pending query is cancelled, so a query that still completes
     * afterwards closes its cursor instead of binding it to a finished activity.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pggroup_list);
        doInitView();
        doInit();
    }

    private void doInitView() {
        setTitle(R.string.activity_pg_list_title);
        mListView = (ListView) findViewById(R.id.listview_pggroup);
        mListView.setOnItemClickListener(this);
        mGuideView = findViewById(R.id.guide_textview);
        mGuideViewBottom = findViewById(R.id.guide_textview_1);
        
    	// The title-bar add button opens the search screen, which is how new groups are found from
    	// here.
    	Button button = (Button)LayoutInflater.from(this).inflate(R.layout.widget_style_button, null);
		button.setText(R.string.activity_vientiane_add);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStatistics.record(416060009);
				Intent intent = new Intent(PgGroupListActivity.this, PGroupSearchListActivity.class);
				startActivity(intent);
			}
		});
		requestWindowTitle(false, button);
    }

    private void doInit() {
        // Columns handed to the adapter's cursor; the selection keeps only rows whose identity
        // differs from 5, passed as a selection argument rather than written into the clause.
        String[] projection = new String[] { "_id", "name", "identity", "msg_receive_policy",
                "uri", "name", "version", "group_id", "need_download_group_photo", };
        mAsyncQueryHandler = new GroupListQueryHandler(getContentResolver());
        // Token 0 is the same token that onDestroy cancels; no cookie and no sort order are given.
        mAsyncQueryHandler.startQuery(0, null, ProviderUris.pgGroupUri, projection,
                "identity!=?", new String[] { String.valueOf(5) }, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view carries the group's uri, nickname, version and status as tags under these
        // ids, and this handler reads them from there.
        String uri = (String)view.getTag(R.id.tag_pg_uri);
        final String groupNickName = (String)view.getTag(R.id.tag_pg_nickname);
        final String version = (String)view.getTag(R.id.tag_pg_version);
        final int status = (Integer)view.getTag(R.id.tag_pg_status);
        if (verifyGroup(uri, groupNickName, version, status)) {
            Intent intent = new Intent(this, PGGroupConversationActivity.class);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            startActivity(intent);
        }
    }

    /**
     * Returns true when the conversation may open. For status 4 it returns false at once and shows
     * a join dialog. The positive button sends the apply-join action with the uri, nickname and
     * version, and shows the request-sent toast before any reply arrives. The reply then goes to
     * showJoinResult.
     */
    private boolean verifyGroup(final String uri, final String groupNickName, final String version, int status) {
        boolean call = true;
        if (4 == status) {
            call = false;
            new AlertDialogF.Builder(this).setTitle(R.string.activity_pg_list_join_group)
                    .setMessage(R.string.activity_pg_list_join_tip)
                    .setPositiveButton(R.string.activity_pg_list_join, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	ActionStatistics.record(416060009);
                            Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
                            intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", uri);
                            intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME", groupNickName);
                            intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION", version);
                            ToastHelper.makeToast(PgGroupListActivity.this, R.string.textview_pgroup_info_join_send_success,
                                    Toast.LENGTH_SHORT).show();
                            ActionStatistics.record(412020020);
                            sendAction(intent, new ActionCallback() {

                                @Override
                                public void onActionResult(Intent intent) {
                                    showJoinResult(intent);
                                }
                            });
                        }
                    }).setNegativeButton(R.string.activity_pg_list_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return call;
    }
    
    

    /**
     * Handles clicks only from views with id view_layer, which carry the group uri as a tag, by
     * opening the group info screen; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.view_layer:
            ActionStatistics.record(416060008);
            String uri = (String)v.getTag(R.id.tag_pg_uri);
            Intent intent = new Intent(this, PGroupInfoActivity.class);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Maps the status code extra (default -1) to user feedback, mostly a single toast per code.
     * Codes without their own case are looked up in PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR: a
     * code found there gives the server-error toast, and any other code, including -1 unless the
     * array holds it, gives the generic failure toast.
     */
    private void showJoinResult(Intent intent) {
        int stateCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (stateCode) {
        case 200:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_ok, Toast.LENGTH_SHORT).show();
            break;
        case 202:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_reapply_sucess, Toast.LENGTH_SHORT).show();
            break;
        case 520:
            ActionStatistics.record(416060012);
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_out_number, Toast.LENGTH_SHORT).show();
            break;
        case 400:
            ToastHelper
                    .makeToast(this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 521:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_all_refused, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 403:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__forbidden, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 404:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__not_exist, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 3: // verifying
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_wait_verify, Toast.LENGTH_SHORT).show();
            break;
        case 2: // refused
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_refused, Toast.LENGTH_SHORT).show();
            break;
        case 1: // Agreed
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_agreed, Toast.LENGTH_SHORT).show();
            break;
        case 523: // need be applied
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_need_beapplied, Toast.LENGTH_SHORT).show();
            break;
        case 461: // already be a member
            ActionStatistics.record(412020021);
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_already_member, Toast.LENGTH_SHORT).show();
            break;
        case 401: // include sensitive word
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_sensitive_word, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 522:
            ActionStatistics.record(412020022);
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_max_limit, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 409:
            // VIP users get only a toast; others get a dialog offering to open VIP, and both of
            // its buttons record a statistic before dismissing.
            if (AccountSession.isVip()) {
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_excess_total_vip, Toast.LENGTH_SHORT)
                        .show();
            } else {
                new AlertDialogF.Builder(this).setTitle(R.string.title_kicked)
                        .setMessage(R.string.textview_pgroup_info_join_excess_total)
                        .setPositiveButton(R.string.textview_pgroup_info_open_vip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActionStatistics.record(416060012);
                                AmsBrowserActivity.openVip(PgGroupListActivity.this);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActionStatistics.record(416060011);
                            }
                        }).show();
            }
            break;
        case 416:
            ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_highrank_freeze, Toast.LENGTH_SHORT)
                    .show();
            break;
        default:
            // binarySearch relies on the array being sorted ascending; a non-negative index means
            // the code is in the array.
            int index = Arrays.binarySearch(PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, stateCode);
            if (index >= 0 && index < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length)
                ToastHelper
                        .makeToast(this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_SHORT)
                        .show();
            else
                ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_fail, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Called by the adapter with the new row count and applies the same rule as the first load, so
     * the guides stay in step as the cursor changes later.
     */
    @Override
    public void onCursorChanged(int count) {
        if (count > 0) {
            mGuideView.setVisibility(View.GONE);
            mGuideViewBottom.setVisibility(View.GONE);
        } else {
            mGuideView.setVisibility(View.VISIBLE);
            mGuideViewBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mAsyncQueryHandler != null) {
            mAsyncQueryHandler.cancelOperation(0);
        }
        if (mAdapter != null) {
            // Closes the adapter's cursor; a cursor delivered after this point is closed in
            // onQueryComplete because mDestroyed is already true.
            mAdapter.closeCursor();
        }
        super.onDestroy();
    }

    /**
     * Created in onCreate, so its completion callbacks run on the UI thread and can touch views
     * directly.
     */
    private final class GroupListQueryHandler extends AsyncQueryHandler {

        public GroupListQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (mDestroyed) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // The first result builds the adapter, registers this activity for cursor-count
            // changes and attaches the adapter to the list; later results only swap in the new
            // cursor.
            if (mAdapter == null) {
                mAdapter = new PgGroupListAdapter(PgGroupListActivity.this, cursor,
                        mListView, PgGroupListActivity.this);
                mAdapter.setOnCursorChangedListener(PgGroupListActivity.this);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.changeCursor(cursor);
            }
            // The guide views show only when the query returned no rows.
            if (cursor.getCount() > 0) {
                mGuideView.setVisibility(View.GONE);
                mGuideViewBottom.setVisibility(View.GONE);
            } else {
                mGuideView.setVisibility(View.VISIBLE);
                mGuideViewBottom.setVisibility(View.VISIBLE);
            }
        }
    }
}
