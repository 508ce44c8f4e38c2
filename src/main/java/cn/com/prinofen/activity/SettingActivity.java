/*
 * Builds the settings screen: one click handler routes each settings row to another screen, a
 * version check, or logout, and a switch stores a boolean user preference. `onCreate` inflates the
 * layout and then calls `doInit`, which finds every row, registers listeners and builds the shared
 * progress dialog. The update check shows that dialog, sends an action, and in its callback either
 * shows a toast or rebroadcasts the received Intent under an update action. Each user action also
 * records a numbered statistic through `ActionStatistics`.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.fetionyh.R;

/**
 * One `onClick` serves every row registered in `doInit`; it tells the rows apart only by view id,
 * so the field a view is stored in does not affect routing.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View mButtonLogout;

    /**
     * This field holds the view with id `settingcheckupdatelayout`, and `mViewcheckupdate` holds
     * `settinghelplayout`; `onClick` branches on those ids.
     */
    private View mViewsettinghelp;

    private View mViewaboutfetion;

    private View mFeedBackView;

    private View mViewcheckupdate;

    private View mnmnotisyView;

    private TextView mTextViewVersion;

    /**
     * Created once in `doInit` and reused by every update check, so `doInit` must run before any
     * row can be clicked.
     */
    private ProgressDialogF mVersionDialog;

    /**
     * Shows and edits the `IS_ONLINE_WITH_COMPUTER` preference; its background and thumb side are
     * set by hand wherever its state is applied.
     */
    private PrinofenSwitch mSwitchOlineWithOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.setting_center);
        // `doInit` looks views up with `findViewById`, so it has to come after `setContentView`.
        doInit();
    }

    private void doInit() {
        mButtonLogout = findViewById(R.id.btn_settinglogout);
        mButtonLogout.setOnClickListener(this);

        mViewsettinghelp = findViewById(R.id.settingcheckupdatelayout);
        mViewsettinghelp.setOnClickListener(this);

        mViewcheckupdate = findViewById(R.id.settinghelplayout);
        mViewcheckupdate.setOnClickListener(this);

        mViewaboutfetion = findViewById(R.id.aboutfetion);
        mViewaboutfetion.setOnClickListener(this);

        mFeedBackView = findViewById(R.id.feedback_settinglogout);
        mFeedBackView.setOnClickListener(this);

        mnmnotisyView = this.findViewById(R.id.nmnofity);
        mnmnotisyView.setOnClickListener(this);
        mSwitchOlineWithOther = (PrinofenSwitch) findViewById(R.id.switch_online_with_other);
        mSwitchOlineWithOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Each toggle first sets the matching drawable and thumb side, then records a
        // state-specific statistic, then saves the new value.
        mSwitchOlineWithOther
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            mSwitchOlineWithOther
                                    .setBackgroundResource(R.drawable.switch_on);
                            mSwitchOlineWithOther.checkedChangeRight();
                            ActionStatistics
                                    .record(418040017);
                        } else {
                            mSwitchOlineWithOther
                                    .setBackgroundResource(R.drawable.switch_off);
                            mSwitchOlineWithOther.checkedChangeLeft();
                            ActionStatistics
                                    .record(418040018);
                        }
                        // Saving here is what lets the next `doInit` restore the switch in the
                        // state the user left it.
                        if (isChecked) {
                            PrinofenStore.UserPreferences.putBoolean(
                                    "IS_ONLINE_WITH_COMPUTER", true);
                        } else {
                            PrinofenStore.UserPreferences.putBoolean(
                                    "IS_ONLINE_WITH_COMPUTER", false);
                        }
                    }
                });
        // When the key has never been written, the default `true` makes the switch start on.
        boolean isOnline = PrinofenStore.UserPreferences.getBoolean(
                "IS_ONLINE_WITH_COMPUTER", true);
        // The look is applied directly before `setChecked`, so the switch matches the stored value
        // whether or not the checked listener fires.
        if (isOnline) {
            mSwitchOlineWithOther.setBackgroundResource(R.drawable.switch_on);
            mSwitchOlineWithOther.checkedChangeRight();
        } else {
            mSwitchOlineWithOther.setBackgroundResource(R.drawable.switch_off);
            mSwitchOlineWithOther.checkedChangeLeft();
        }
        mSwitchOlineWithOther.setChecked(isOnline);
        mVersionDialog = new ProgressDialogF(SettingActivity.this);
        mVersionDialog.setIndeterminate(true);
        // Touches outside the dialog are ignored; a cancel by other means closes the whole
        // settings screen through `finish`, not just the dialog.
        mVersionDialog.setCanceledOnTouchOutside(false);
        mVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.nmnofity:
                Intent notifyIntent = new Intent();
                notifyIntent.setClass(this, NmNotifyActivity.class);
                startActivity(notifyIntent);
                ActionStatistics
                        .record(418040003);
                break;
            case R.id.settingcheckupdatelayout:
                // The waiting dialog is shown before the action is sent, so the user sees it for
                // the whole round trip.
                mVersionDialog.setMessage(getString(R.string.hint_waiting));
                mVersionDialog.show();
                // The check result comes back through onActionResult; the dialog stays up until
                // then.
                Intent action = new Intent(
                        "cn.com.prinofen.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE");
                sendAction(action, new ActionCallback() {
                    @Override
                    public final void onActionResult(Intent action) {
                        // The callback may run after the dialog was already cancelled, which also
                        // finished the activity, so it is dismissed only while still showing.
                        if (mVersionDialog.isShowing()) {
                            mVersionDialog.dismiss();
                        }
                        String version = action
                                .getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_VERSION_INFO");
                        ActionStatistics
                                .record(418040019);
                        // The network is checked only once the result is back; without a
                        // connection the user gets a long toast instead of any update result.
                        if (NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
                            // A missing version counts as "already latest". The comparison goes
                            // component by component, numerically where both are digits: with a
                            // local "2.1.0" and a server "2.0.5", 1 > 0 makes the local copy
                            // newer, so no update is offered.
                            if (version == null
                                    || ClientInfo.compareVersions(ClientInfo
                                            .getVersion(SettingActivity.this),
                                                    version) >= 0) {
                                ToastHelper.makeToast(
                                        SettingActivity.this,
                                        R.string.notification_latest_version,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                action.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST");
                                String compatible = action
                                        .getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE");
                                boolean forceDisplay = action
                                        .getBooleanExtra(
                                                "cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW",
                                                false);
                                String install = action
                                        .getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL");
                                String desc = action
                                        .getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION");
                                // The received Intent itself is reused: `EXTRA_VERSION_HIGHEST` is
                                // overwritten with the server version from `EXTRA_VERSION_INFO`,
                                // and the other update extras are put back as read, including null
                                // ones.
                                action.putExtra(
                                        "cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST", version);
                                action.putExtra(
                                        "cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE",
                                        compatible);
                                action.putExtra(
                                        "cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL",
                                        install);
                                action.putExtra(
                                        "cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION",
                                        desc);
                                action.putExtra(
                                        "cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW",
                                        forceDisplay);
                                // Changing the action on the same Intent turns the callback result
                                // into an `ACTION_UPDATE` broadcast that carries all the extras
                                // above.
                                action.setAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
                                sendBroadcast(action);
                            }
                        } else {
                            // This toast, which says the network is unavailable, is shown for
                            // `LENGTH_LONG`, unlike the short latest-version notice.
                            ToastHelper.makeToast(SettingActivity.this,
                                    "网络连接不可用，请设置网络", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.settinghelplayout:
                Intent helpIntent = new Intent();
                // The help page opens in `AmsBrowserActivity`; the help URL resource is passed
                // through `PrinofenStore.navUrl`, and the setting-help string is passed as the
                // page title.
                helpIntent.setClass(this, AmsBrowserActivity.class);
                helpIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG",
                        PrinofenStore.navUrl(this.getString(R.string.fettion_help_url)));
                helpIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
                        this.getString(R.string.setting_help));
                startActivity(helpIntent);
                ActionStatistics
                        .record(418040022);
                break;
            case R.id.feedback_settinglogout:
                Intent feedBackIntent = new Intent();
                feedBackIntent.setClass(this, FeedBackActivity.class);
                startActivity(feedBackIntent);
                ActionStatistics
                        .record(418040025);
                break;
            case R.id.aboutfetion:
                // The about screen is started with an explicit-class Intent built in one step; it
                // behaves the same as the two-step `setClass` form used above.
                startActivity(new Intent(this, AboutActivity.class));
                ActionStatistics
                        .record(418040028);
                break;
            case R.id.btn_settinglogout:
                // The statistic is recorded only after requestLogout() returns.
                mApp.requestLogout();
                ActionStatistics.record(418040029);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key records a statistic; every key, back included, is still passed to the
        // superclass, so the normal back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionStatistics
                    .record(418040001);
        }
        return super.onKeyDown(keyCode, event);
    }
}
