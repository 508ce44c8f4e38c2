/*
 * Shows a list of short-message templates and returns the one the user taps to the launching
 * screen as the activity result. A tab id of 0 from the launching intent lists stored favorites
 * from a content provider through a cursor adapter. Any other tab id pages through a remote list:
 * each page is requested with sendAction and its reply is appended to a list that the inner
 * adapter shares. A scroll listener asks for further pages and sets the footer state through the
 * shared fields currentPageIndex, isLoading and isloadFail. A tap on a row's store button is
 * routed into the list's item-click listener, which either toggles storage or returns the message.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.adapter.SmsBibleFavoriteAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.SmsBibleMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SmsBible List Activity
 */
public class SmsBibleListActivity extends BaseActivity
{

    public static final String START_ACTIVITY_TYPE = "start_activity_type";

    /**
     * 从会话ConversationActivity中打开
     */
    public static final int START_TYPE_CONVERSATIONACTIVITY = 1;

    /**
     * 从会话BulkSMSConversationActivity中打开
     */
    public static final int START_TYPE_BULKSMSCONVERSATIONACTIVITY = 2;

    /**
     * 从会话DiscussGroupConversationActivity中打开
     */
    public static final int START_TYPE_DISCUSSGROUPCONVERSATIONACTIVITY = 3;

    /**
     * 从会话PGGROUPConversationActivity中打开
     */
    public static final int START_TYPE_PGGROUPCONVERSATIONACTIVITY = 4;

    /**
     * 获取短信秘笈的Intent中的参数,Activity从哪里打开
     */
    public static final String ACTIVITY_INPUT_MODE = "cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE";

    /**
     * Page size for the paged list, used both to derive the number of pages and to decide when the
     * loaded rows end exactly on a page boundary.
     */
    public static int PAGESIZE = 12;

    private ListView mListView;

    private View mLinearlayoutNoSmsbiblelist;

    private View mLinearlayoutSmsbiblelist;

    private Intent mIntent;

    /**
     * 0 selects the favorites list backed by the content provider; every other value selects the
     * paged remote list for that tab.
     */
    private int mCurrentTabId = 0;

    private List<SmsBibleMsg> mList = new ArrayList<SmsBibleMsg>();

    private ProgressDialogF mProgressDialog;

    private View.OnClickListener mOnClickListener;

    /**
     * Used only in the paged mode; it holds the same list object as mList, so rows appended to
     * mList become visible once notifyDataSetChanged runs.
     */
    private SmsBibleListAdapter adapterSmsbible;

    /**
     * Used only in the favorites mode; it is replaced each time initListView runs again after a
     * delete.
     */
    private SmsBibleFavoriteAdapter adapter;

    private TextView mTextviewSmsbiblelistHint1;

    private TextView mTextviewSmsbiblelistHint2;

    private View footerView;

    /**
     * Number of the last page requested; updateSmsbible increments it before sending, so the first
     * request asks for page 1.
     */
    private int currentPageIndex = 0;

    /**
     * Ceiling of msgCount / PAGESIZE, set once in onCreate.
     */
    private int pageIndexCount = 0;

    private int msgCount;

    /**
     * True while a page request is outstanding, so that scroll events cannot send a second
     * request.
     */
    private boolean isLoading = false;

    /**
     * Star state the user has toggled during this session, keyed by message title; it overrides
     * the state the server delivered with each message when a row is drawn or tapped.
     */
    private final HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    /**
     * Set when a page request fails and cleared by the next onScroll, which steps currentPageIndex
     * back so that the same page is requested again.
     */
    private boolean isloadFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsbible_list);

        mIntent = getIntent();
        setTitle(mIntent.getStringExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_NAME"));
        mCurrentTabId = mIntent.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", 0);
        msgCount = mIntent.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCOUNT", 0);
        // Rounds up, for example 25 messages give 2 full pages plus 1, so 3 pages; 24 give exactly
        // 2, and 0 gives 0.
        pageIndexCount = msgCount % PAGESIZE == 0 ? (msgCount / PAGESIZE) : (msgCount / PAGESIZE + 1);
        mListView = (ListView) findViewById(R.id.listview_smsbiblelist);
        mLinearlayoutNoSmsbiblelist = findViewById(R.id.linearlayout_smsbiblelist_no);
        mTextviewSmsbiblelistHint1 = (TextView) findViewById(R.id.textview_smsbiblelist_hint1);
        mTextviewSmsbiblelistHint2 = (TextView) findViewById(R.id.textview_smsbiblelist_hint2);
        // Inflated without a parent because it is attached later through addFooterView, and only
        // in paged mode.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_smsbible_footer, null);
        mLinearlayoutSmsbiblelist = findViewById(R.id.linearlayout_smsbiblelist);

        // 点击发送&收藏方案
        mOnClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Position stored on the button under its own view id; SmsBibleListAdapter sets
                // that tag in getView.
                int position = (Integer) v.getTag(v.getId());
                // Passes the button itself rather than the row, so the listener can tell a star
                // tap from a row tap by the view id; this relies on initListView having set a
                // listener before any click.
                mListView.getOnItemClickListener().onItemClick(mListView, v, position, position);

            }
        };
        // 默认为滚动
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the first-page wait leaves the screen entirely, since the list would
        // otherwise stay empty.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                SmsBibleListActivity.this.finish();
            }
        });
        // Runs after mOnClickListener and the dialog are built, because both adapters and the
        // first page request use them.
        initListView();

        // The footer only shows progress and failure text, so it takes taps itself and they never reach the item-click listener.
        footerView.setClickable(true);
    }

    // 更新加载条目
    private void updateLoadItem()
    {
        ((TextView) footerView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(
                    R.string.activity_smsbible_loadfail));
        ((TextView) footerView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(
                    R.string.activity_smsbible_loading));
        // The footer ends up showing the loading text with the spinner visible, which resets it
        // after an earlier failure.
        footerView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);

    }

    // 更新短信秘笈
    private void updateSmsbible()
    {
        final Intent intent = new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO");
        currentPageIndex++;
        intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", mCurrentTabId);
        intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_PAGEINDEX", currentPageIndex);
        // Set before sending so that a scroll event arriving before the reply cannot trigger a
        // duplicate request.
        isLoading = true;
        sendAction(intent, new ActionCallback()
        {

            @Override
            public void onActionResult(Intent result)
            {
                String action = result.getAction();
                if ("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO".equals(action))
                {
                    if (mProgressDialog.isShowing())
                    {
                        // 收回
                        mProgressDialog.dismiss();
                    }
                    // The default of 1 means a reply without this extra counts as success; only an
                    // explicit 0 is a failure.
                    int returnCode = result.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_FAIL", 1);
                    if (0 == returnCode)
                    {
                        //处理失败
                        if (0 == mList.size())
                        {
                            // hidden
                            mLinearlayoutSmsbiblelist.setVisibility(View.GONE);
                            mLinearlayoutNoSmsbiblelist.setVisibility(View.VISIBLE);
                            mTextviewSmsbiblelistHint1.setVisibility(View.GONE);
                            mTextviewSmsbiblelistHint2.setVisibility(View.VISIBLE);
                            mTextviewSmsbiblelistHint2.setText(R.string.activity_smsbible_loadfail);

                        }
                        else
                        {
                            // 更新footerview
                            footerView.findViewById(R.id.progressbar_smsbible_footerview_loading)
                                    .setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.textview_smsbible_footerview_loading))
                                    .setText(R.string.activity_smsbible_loadfail);
                            footerView.requestLayout();

                        }
                        isLoading = false;
                        // onScroll consumes this flag and decrements currentPageIndex, so the next
                        // bottom-of-list scroll asks for the failed page again.
                        isloadFail = true;
                    }
                    else
                    {
                        ArrayList<SmsBibleMsg> list = result
                                .getParcelableArrayListExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_LIST");
                        if (null != list && list.size() > 0)
                        {
                            // Null entries are skipped, so mList can end up smaller than msgCount,
                            // which keeps the footer removal test in onScroll from matching.
                            for (int i = 0; i < list.size(); i++)
                            {
                                SmsBibleMsg info = list.get(i);
                                if (null != info)
                                {

                                    mList.add(info);
                                }
                            }
                        }

                        isLoading = false;
                        // mList is the adapter's own list already, so this call mainly triggers
                        // notifyDataSetChanged.
                        adapterSmsbible.setList(mList);
                    }
                }
            }
        });
    }

    /**
     * 发送给请求者
     * 
     * @param v
     */
    private void smsbibleStartActivity(View v, Intent resultIntent)
    {

        // 获取当前选项
        String content = (String) v.getTag(R.id.textview_smsbible_content);
        // resultIntent is the intent that started this activity, so the caller gets its own extras
        // back along with the chosen text.
        resultIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", content);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();

    }

    private void initListView()
    {
        if (0 == mCurrentTabId)
        {
            // The cursor adapter needs the _id column; rows come back newest first by create_time.
            String[] columns = new String[] { "_id", "message", };
            Cursor cursor = getContentResolver().query(ProviderUris.smsbibleMessageUri, columns, null, null,
                    "create_time DESC");

            adapter = new SmsBibleFavoriteAdapter(this, cursor, mOnClickListener);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new SmsBibleFavoriteOnItemClickListener());
            // A null cursor and an empty one are both treated as having no favorites.
            if (null == adapter.getCursor() || 0 == adapter.getCursor().getCount())
            {
                // hidden
                mLinearlayoutSmsbiblelist.setVisibility(View.GONE);
                mLinearlayoutNoSmsbiblelist.setVisibility(View.VISIBLE);
                mTextviewSmsbiblelistHint1.setText(R.string.activity_smsbible_nosmsbiblelist_click);
                mTextviewSmsbiblelistHint2.setVisibility(View.VISIBLE);

            }

        }
        else
        {
            // 加载更多
            if (msgCount > PAGESIZE)
            {
                // Added only when there is more than one page, and before setAdapter, which older
                // platform versions require for footers; it stays hidden until a later page is
                // requested.
                mListView.addFooterView(footerView);
                footerView.setVisibility(View.GONE);
            }
            adapterSmsbible = new SmsBibleListAdapter(this, mList, mOnClickListener);
            mListView.setAdapter(adapterSmsbible);
            mListView.setOnItemClickListener(new SmsBibleOnItemClickListener());
            // 如果数据未加载
            if (mList.size() <= 0)
            {
                mProgressDialog.setMessage(getString(R.string.hint_waiting));
                mProgressDialog.show();
            }
            // 加载新数据
            updateSmsbible();
            // 到底部
            updateLoadItem();
            mListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    // 滚动停止且到达已加载数据的底部时加载下一页
                    if (!isLoading && scrollState == SCROLL_STATE_IDLE)
                    {
                        // The adapter count includes the footer, so count - 1 is the number of
                        // loaded messages. For example, after page 1 with 12 rows and the footer,
                        // the count is 13 and 13 - 1 = 12 = 1 * 12. The last visible position must
                        // be the footer row.
                        if (((view.getAdapter().getCount() - 1) == (currentPageIndex * PAGESIZE) || (view
                                .getAdapter().getCount() - 1) == msgCount)
                                && (view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1)))
                        {
                            // With 25 messages, 3 pages exist; once all 25 have loaded, onScroll
                            // has already removed the footer, so the count test above no longer
                            // matches and no further page is requested.
                            if (currentPageIndex <= pageIndexCount)
                            {

                                updateSmsbible();
                                // 到底部
                                updateLoadItem();

                            }
                        }

                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // With every message loaded, the footer is the only extra row; removing it
                    // stops the paging test in onScrollStateChanged from matching.
                    if ((totalItemCount - 1) == msgCount)
                    {
                        mListView.removeFooterView(footerView);
                    }
                    if (isloadFail)
                    {
                        isloadFail = false;
                        currentPageIndex--;
                    }
                    // 第一页隐藏
                    if (currentPageIndex > 1)
                    {
                        // During the first page the progress dialog already shows the wait, so the
                        // footer appears only from the second request on.
                        footerView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    @Override
    protected void onTitleBackPressed()
    {
        // Marks the result as cancelled before the base class handles the back action, so the
        // caller can tell a back press from a choice.
        setResult(Activity.RESULT_CANCELED);
        super.onTitleBackPressed();
    }

    @Override
    protected void onResume()
    {

        super.onResume();

    }

    @Override
    protected void onDestroy()
    {

        if (null != adapter)
        {
            // Only favorites mode creates this adapter, so the null check covers paged mode.
            adapter.closeCursor();
        }
        mList = null;
        super.onDestroy();

    }

    // Adapter
    class SmsBibleListAdapter extends BaseAdapter
    {

        private SmsBibleListActivity mContext = null;

        private List<SmsBibleMsg> mList = new ArrayList<SmsBibleMsg>();

        private View.OnClickListener mOnClickListener = null;

        public SmsBibleListAdapter(SmsBibleListActivity context, List<SmsBibleMsg> list, View.OnClickListener onClicklistener)
        {
            super();
            this.mContext = context;
            if (null != list)
            {
                mList = list;
            }
            this.mOnClickListener = onClicklistener;

        }

        public List<SmsBibleMsg> getList()
        {
            return mList;
        }

        public void setList(List<SmsBibleMsg> list)
        {

            if (null != list)
            {
                mList = list;
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Rows are inflated without a parent and reused as convertView; the holder is
                // rebuilt on every call instead of being read back from the tag.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smsbible_list, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.textview_smsbible_content);
            holder.storeButton = (ImageView) convertView.findViewById(R.id.imageview_smsbible_store);
            holder.itemView = convertView.findViewById(R.id.relativeLayout_smsbible_item);

            holder.storeButton.setOnClickListener(mOnClickListener);
            // The position is stored under the button's own id, which is the key mOnClickListener
            // reads.
            holder.storeButton.setTag(holder.storeButton.getId(), position);
            String content = mList.get(position).getTitle();
            int number = position + 1;
            String numberedContent = number + ". " + content;
            // The message's text field is used as the store id, and its count field as the stored
            // state, where 1 means already stored.
            String storeId = mList.get(position).getText();
            int state = mList.get(position).getCount();
            holder.contentView.setText(numberedContent);
            holder.storeButton.setTag(R.id.textview_smsbible_content, content);
            holder.storeButton.setTag(R.id.textview_smsbible_name, storeId);
            holder.storeButton.setTag(R.id.imageview_smsbible_store, state);
            // 默认数据库
            if (state == 1)
            {
                holder.storeButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.activity_smsbible_store_hover));
            }
            else
            {
                holder.storeButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.activity_smsbible_store));
            }
            // 加载map
            if (map.containsKey(content))
            {
                if (map.get(content))
                {
                    holder.storeButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.activity_smsbible_store_hover));
                }
                else
                {
                    holder.storeButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.activity_smsbible_store));
                }

            }
            // A row tap reads this tag in smsbibleStartActivity, so the returned text is the bare
            // title without its number prefix.
            convertView.setTag(R.id.textview_smsbible_content, content);
            convertView.setTag(holder);
            // Row number 1 (position 0) is odd and takes the pressed color; row 2 takes the normal
            // color.
            if ((number + 2) % 2 == 0)
            {
                // 偶数行为灰色
                holder.itemView.setBackgroundDrawable(getResources().getDrawable(R.color.smsbible_background_normal_color));
            }
            else
            {
                holder.itemView.setBackgroundDrawable(getResources().getDrawable(
                        R.color.smsbible_background_pressed_color));
            }

            return convertView;
        }

        public final class ViewHolder
        {
            TextView contentView;

            ImageView storeButton;

            View itemView;
        }
    }

    class SmsBibleFavoriteOnItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The star button arrives here through mOnClickListener; ordinary row taps arrive from
            // the ListView with the row view.
            if (view.getId() == R.id.imageview_smsbible_store)
            {
                String content = (String) view.getTag(R.id.textview_smsbible_content);
                int state = (Integer) view.getTag(R.id.imageview_smsbible_store);
                Intent deleteIntent = new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG");
                deleteIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", content);
                // The id stored as an int tag on the button is sent as a string.
                deleteIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGID", String.valueOf(state));
                sendAction(deleteIntent);
                // The old cursor is closed only after initListView has set a new adapter, so the
                // list never keeps an adapter whose cursor is already closed.
                SmsBibleFavoriteAdapter oldAdapter = adapter;
                initListView();
                oldAdapter.closeCursor();
                // 收藏数据库删除数据,点击后刷新列表
                ActionStatistics.record(411020002);
            }
            else
            {
                // 发送给请求者
                smsbibleStartActivity(view, mIntent);
            }
        }

    }

    class SmsBibleOnItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (view.getId() == R.id.imageview_smsbible_store)
            {
                String content = (String) view.getTag(R.id.textview_smsbible_content);
                String storeId = (String) view.getTag(R.id.textview_smsbible_name);
                // This is the state captured when the row was drawn; the map checks below replace
                // it with any toggle made since.
                int state = (Integer) view.getTag(R.id.imageview_smsbible_store);
                Intent actionIntent = new Intent();
                actionIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", content);
                actionIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCODE", storeId);
                if (map.containsKey(content))
                {
                    if (map.get(content))
                    {
                        state = 1;
                    }
                }
                if (map.containsKey(content))
                {
                    if (!map.get(content))
                    {
                        state = 0;
                    }
                }
                // State 1 means the message is already stored, so the tap removes it; any other
                // value stores it.
                if (1 == state)
                {

                    actionIntent.setAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG");
                    // 取消
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store));
                    // The map records the new state so that later redraws and taps agree with the
                    // icon just set.
                    map.put(content, false);
                    // 收藏数据库删除数据
                    ActionStatistics.record(411020002);
                }
                else
                {
                    // 收藏
                    actionIntent.setAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_STORE_SMSBIBLEMSG");
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store_hover));
                    map.put(content, true);
                    // 收藏数据库添加数据
                    ActionStatistics.record(411020001);
                }
                // Fire-and-forget: the icon and the map change at once, with no callback to undo
                // them if the request fails.
                sendAction(actionIntent);
            }
            else
            {
                // 发送给请求者
                smsbibleStartActivity(view, mIntent);
            }
        }

    }

}
