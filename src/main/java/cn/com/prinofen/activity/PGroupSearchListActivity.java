/*
 * Lets the user look up groups either by a numeric identifier or by keywords, then opens a group's
 * info screen from the results. A popup menu behind a title-bar button switches the mode: it sets
 * byKey and reconfigures the search field's hint, input type and length limit. The search button
 * sends a search action carrying the trimmed text under the number or keyword extra, and the
 * asynchronous reply goes to showSearchResult, which fills the list or shows a toast. A progress
 * dialog stays up from sending the search until the reply arrives.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.adapter.PGroupSearchListAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.fetionyh.R;

import java.util.ArrayList;

public class PGroupSearchListActivity extends BaseActivity {

    /**
     * Indeterminate and not dismissed by outside taps; shown when a search is sent and dismissed
     * in showSearchResult.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * Made visible only after a successful reply with no group uris, and hidden again before each
     * new search is sent.
     */
    private TextView mSearchNoResultView;

    private PopupWindow popupWindow;

    /**
     * false selects search by number, which is the starting mode, and true selects search by
     * keywords; set from the popup menu and read on each search to choose which extra carries the
     * text.
     */
    private boolean byKey = false;

    private EditText mSearchEditText;

    private Button mSearchClearButton;

    private ListView mListView;

    private Button mSearchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pggroup_search_list);
        doInitView();
    }

    private void doInitView() {
        setTitle(R.string.textview_prinofen_group_search);
        mListView = (ListView) findViewById(R.id.listview_pggroup);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read as a String array of at least five entries, in the order uri,
                // name, introduction, members, photo url.
                String[] strings = (String[]) mListView.getItemAtPosition(position);
                
                Intent intent = new Intent(PGroupSearchListActivity.this, PGroupInfoActivity.class);
                intent.putExtra("SHOW_INFO_BY_URI", strings[0]);
                intent.putExtra("SHOW_INFO_NAME", strings[1]);
                intent.putExtra("SHOW_INFO_INTRODUCE", strings[2]);
                intent.putExtra("SHOW_INFO_MEMBERS", strings[3]);
                intent.putExtra("SHOW_INFO_PHOTO_URL", strings[4]);
                startActivity(intent);
                ActionStatistics.record(416060008);
            }
        });
        // Item views carry their list position as a tag keyed by their own id
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(v.getId());
                // Reuses the list's own item click handler, so a tap on a child view opens the
                // same info screen; the position is also passed as the row id.
                mListView.getOnItemClickListener().onItemClick(mListView, v, position, position);
            }
        };
        mSearchEditText = (EditText) findViewById(R.id.edittext_search);
        mSearchEditText.setHint(R.string.activity_pg_search_by_num_hint);
        // Number mode allows digits only and at most 10 characters, the same setup the popup
        // restores when number mode is picked again.
        mSearchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSearchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        mSearchEditText.requestFocus();
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which runs before afterTextChanged, so it already holds the
            // new text when afterTextChanged reads it.
            private CharSequence lastText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ActionStatistics.record(416060006);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear and search buttons are active only while the field holds at least one
                // character; spaces count here, but the search handler trims them and sends
                // nothing for a blank query.
                if (lastText.length() > 0) {
                    mSearchClearButton.setVisibility(View.VISIBLE);
                    mSearchButton.setClickable(true);
                } else {
                    mSearchClearButton.setVisibility(View.INVISIBLE);
                    mSearchButton.setClickable(false);
                }
            }
        });
        mSearchClearButton = (Button)findViewById(R.id.button_clear_search);
        mSearchClearButton.setVisibility(View.INVISIBLE);
        mSearchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the adapter removes old results; setting empty text also fires the
                // watcher, which hides this button and makes search unclickable.
                mSearchEditText.setText("");
                mListView.setAdapter(null);
            }
        });
        findViewById(R.id.imageview_audio_search).setVisibility(View.GONE);
        mSearchButton = (Button) findViewById(R.id.pgroup_search_button);
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionStatistics.record(416060007);
                String search = mSearchEditText.getText().toString();
                search = search.trim();
                // Text that is empty after trimming sends nothing and shows no dialog.
                if (!TextUtils.isEmpty(search)) {
                    mSearchNoResultView.setVisibility(View.INVISIBLE);
                    mProgressDialog.show();
                    Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP");
                    if (byKey) {
                        intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS", search);
                    } else {
                        intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_SID", search);
                    }
                    // The callback receives the reply intent; showSearchResult is where the
                    // progress dialog shown above is dismissed.
                    sendAction(intent, new ActionCallback() {
                        @Override
                        public void onActionResult(Intent intent) {
                            showSearchResult(intent);
                        }
                    });
                } 
            }
        });
        // The watcher reacts only to changes, so the starting clickable state is set here from the
        // current text.
        if (!TextUtils.isEmpty(mSearchEditText.getText())) {
            mSearchButton.setClickable(true);
        } else {
            mSearchButton.setClickable(false);
        }
        // Assigned after the search button listener is installed; that listener reads it only on a
        // later click.
        mSearchNoResultView = (TextView) findViewById(R.id.listview_pggroup_no_result);
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
        createPopupWindow();
    }

    private boolean isNumeric(String s) {
        int i = s.length();
        while (--i >= 0) {
            int chr = s.charAt(i);
            if (chr < 48 || chr > 57)
                return false;
        }
        return true;
    }

    /**
     * Dismisses the progress dialog, then branches on the status code extra, which defaults to -1
     * when absent. On 200 the five parallel lists go to a new adapter, and the no-result label
     * shows unless uris is non-empty: uris of size 3 hides it, while a null or empty uris shows
     * it. Any other code, the -1 default included, shows a failure toast and leaves the current
     * adapter in place.
     */
    private void showSearchResult(Intent intent) {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (statueCode) {
        case 200:
            ArrayList<String> names = intent
                    .getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES");
            ArrayList<String> uris = intent
                    .getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS");
            ArrayList<String> introduces = intent
                    .getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES");
            ArrayList<String> members = intent
                    .getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS");
            ArrayList<String> photo_urls = intent
                    .getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS");
            mListView.setAdapter(new PGroupSearchListAdapter(PGroupSearchListActivity.this, names, uris, introduces,
                    members, photo_urls, mOnClickListener));
            if (null != uris && uris.size() > 0) {
                mSearchNoResultView.setVisibility(View.INVISIBLE);
            } else {
                mSearchNoResultView.setVisibility(View.VISIBLE);
            }
            break;
        default:
            ToastHelper.makeToast(this, R.string.textview_prinofen_group_search_fail, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Forwards clicks from views inside result rows; built in doInitView and handed to every new
     * result adapter.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Builds the full-screen mode menu and the title-bar button that drops it down. The last
     * constructor argument makes the window focusable. Both menu entries share the same listener
     * class, and taps on the root layout close the window.
     */
    private void createPopupWindow() {
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.dialog_popmenu_search_pgroup, null, true);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.search_by_num).setOnClickListener(new onPopupMenuItemClickListener());
        view.findViewById(R.id.search_by_key).setOnClickListener(new onPopupMenuItemClickListener());
        final ImageButton mButtonMore = new ImageButton(this);
        mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
        mButtonMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anchored below the title button and shifted down by the popmenu_margin_top
                // dimension.
                popupWindow.showAsDropDown(mButtonMore, 0, (int) getResources().getDimension(R.dimen.popmenu_margin_top));
                popupWindow.update();
                ActionStatistics.record(416060003);
            }
        });
        RelativeLayout popwindow_layout = (RelativeLayout)view.findViewById(R.id.popwindow_layout);
        popwindow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss(popupWindow);
            }
        });
        requestWindowTitle(true, mButtonMore);
    }

    /**
     * Handles both menu entries: it closes the popup, empties the field, then switches the mode.
     * Any id other than the keyword entry falls into number mode.
     */
    class onPopupMenuItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
                    popupWindow.dismiss();
                    // Clearing before the input type changes keeps letters typed in keyword mode
                    // out of the numeric field.
                    mSearchEditText.setText("");
                    switch (v.getId()) {
                    case R.id.search_by_key:
                        byKey = true;
                        mSearchEditText.setHint(R.string.activity_pg_search_by_key_hint);
                        mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        // Keyword mode replaces the filters with an empty array, so it has no
                        // length limit.
                        mSearchEditText.setFilters(new InputFilter[] {});
                        ActionStatistics.record(416060005);
                        break;
                    case R.id.search_by_num:
                    default:
                        mSearchEditText.setHint(R.string.activity_pg_search_by_num_hint);
                        mSearchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        mSearchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                        byKey = false;
                        ActionStatistics.record(416060004);
                        break;
                    }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the back press, then defers to the superclass for the actual key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionStatistics.record(416060001);
        }
        return super.onKeyDown(keyCode, event);
    }
}
