/*
 * Shows the find-friends screen. onCreate sets the layout, then finds the views, binds the
 * join-group row's click listener and sets the title, in that order, because the later steps use
 * the views found first. The broadcast receiver built during onCreate is registered in onResume
 * and unregistered in onPause, so it is registered only while the activity is in the foreground.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fetionyh.R;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView                 mTextViewTitle;
    private RelativeLayout           mRelativeLayoutJoinGroup;
    private Context                  mContext;
    private IntentFilter             mIntentFilter;
    private BroadcastReceiver        mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriend);
        mContext = this;
        doFindView();
        doBindListener();
        // Must run after doFindView, because it writes to mTextViewTitle.
        doInit();
    }

    private void doFindView() {
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mRelativeLayoutJoinGroup = (RelativeLayout) findViewById(R.id.relativelayout_joingroup);

    }

    private void doBindListener() {
        mRelativeLayoutJoinGroup.setOnClickListener(this);
    }

    private void doInit() {
        mTextViewTitle.setText("找朋友");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
    }

    @Override
    protected void onResume() {
        mIntentFilter = new IntentFilter();

        // The receiver created in doInit is always non-null here, because onCreate runs before
        // onResume; each registration is undone in onPause.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered would throw, so the two calls must stay matched.
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
    }
}
