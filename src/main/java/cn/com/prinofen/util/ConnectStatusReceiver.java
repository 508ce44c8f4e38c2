/*
 * Broadcast receiver that turns LoginApi status-change intents into results for the
 * ImsLoginManager held in its manager field. The manager field must be set before a broadcast
 * arrives. Each handled status first releases the manager and then reports to the manager's
 * listener. Only the connected status reports success; connecting, disconnecting, disconnected and
 * idle all report failure. On success, when autoLoginAfterConnect is set, it builds a call intent
 * from the callee fields stored on the manager and may start the audio call screen.
 */
package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.IMSAudioActivity;

import com.huawei.rcs.login.LoginApi;

/**
 * Package-private. The manager reference is its only state and is read on every handled broadcast,
 * so it must be non-null and have a listener.
 */
class ConnectStatusReceiver extends BroadcastReceiver {
    ImsLoginManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to -1. The reason is only turned into log text by reasonText,
        // which maps codes it does not list to "unknown".
        int oldStatus = intent.getIntExtra("old_status", -1);
        int newStatus = intent.getIntExtra("new_status", -1);
        int reason = intent.getIntExtra("reason", -1);
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("ImsCaasLoginTool", "LoginStatusChangedReceiver the status is " + newStatus);
        }

        // Every handled branch calls release() before the listener callback, so listener code runs
        // after the manager's status receiver has been unregistered.
        switch (newStatus) {
            case LoginApi.STATUS_CONNECTING: // connecting
                manager.logDebug("connect status: Connecting, Reason " + ImsLoginManager.reasonText(reason));
                manager.release();
                manager.listener.onLoginFailed();
                break;
            case LoginApi.STATUS_CONNECTED: // connected
                manager.logDebug("connect status: Connected");
                manager.release();
                manager.listener.onLoginSuccess();
                // The call intent gets a target class only for audio calls. With isVideoCall true
                // no class is set, getComponent() stays null, and the launch check below fails.
                if (manager.autoLoginAfterConnect) {
                    Intent callIntent = new Intent();
                    if (manager.isVideoCall == false) {
                        callIntent.setClass(ImsLoginManager.context, IMSAudioActivity.class);
                    }
                    callIntent.putExtra("callee_number", manager.calleeNumber);
                    callIntent.putExtra("callee_name", manager.calleeName);
                    callIntent.putExtra("callee_status", manager.calleeStatus);
                    callIntent.putExtra("is_video_call", manager.isVideoCall);
                    // These extra keys are literal strings, so the activity that receives the
                    // intent must read exactly the same text.
                    callIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", manager.userId);
                    callIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID", manager.userSid);
                    callIntent.putExtra("preActivity", manager.preActivity);
                    // Both conditions must hold: relogin must not have been suppressed through
                    // suppressRelogin(), and a component must have been set above.
                    if (!ImsLoginManager.reloginSuppressed && callIntent.getComponent() != null) {
                    	ImsLoginManager.context.startActivity(callIntent);
                    }
                }
                break;
            case LoginApi.STATUS_DISCONNECTING: // disconnecting
                manager.logDebug("connect status: Disconnecting");
                manager.release();
                manager.listener.onLoginFailed();
                break;
            case LoginApi.STATUS_DISCONNECTED: // disconnected
                manager.logDebug("connect status: Disconnected, Reason " + ImsLoginManager.reasonText(reason));
                manager.release();
                manager.listener.onLoginFailed();
                break;
            case LoginApi.STATUS_IDLE: // idle
                manager.logDebug("connect status: Disconnected");
                manager.release();
                manager.listener.onLoginFailed();
                break;
            default:
                break;
        }

    }

}
