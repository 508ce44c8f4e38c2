/*
 * Broadcast receiver that forwards LoginApi status intents to the ImsLoginManager held in its
 * manager field. The manager field must be set before use. Unlike ConnectStatusReceiver, it calls
 * the listener before releasing the manager, only logs on connecting, and always builds the call
 * intent on connected. On disconnected, the failure report is skipped once relogin has been
 * suppressed; disconnecting and idle always report failure. Every handled status except connecting
 * ends by releasing the manager.
 */
package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.activity.IMSAudioActivity;

import com.huawei.rcs.login.LoginApi;

class LoginApiStatusReceiver extends BroadcastReceiver {

    /**
     * Must be non-null and have a listener, since every handled status dereferences it.
     */
    ImsLoginManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        int oldStatus = intent.getIntExtra("old_status", -1);
        int newStatus = intent.getIntExtra("new_status", -1);
        int reason = intent.getIntExtra("reason", -1);
        switch (newStatus) {
            case LoginApi.STATUS_CONNECTING: // connecting
                manager.logDebug("Receiver------LoginApi.STATUS_CONNECTING == " + ImsLoginManager.reasonText(reason));
                break;
            case LoginApi.STATUS_DISCONNECTED: // disconnected
                manager.logDebug("Receiver------LoginApi.STATUS_DISCONNECTED == " + ImsLoginManager.reasonText(reason));
                if (!ImsLoginManager.reloginSuppressed) {
                	manager.listener.onLoginFailed();
                }
                // Release comes after the callback, so listener code runs while the manager's
                // receiver and the static context are still in place.
                manager.release();
                break;
            case LoginApi.STATUS_CONNECTED: // connected
                manager.logDebug("Receiver------LoginApi.STATUS_CONNECTED" + ImsLoginManager.reasonText(reason));
                manager.listener.onLoginSuccess();
                Intent callIntent = new Intent();
                // Only audio calls get a target class. For video the component stays null, the
                // launch check below fails, and no activity starts.
                if (manager.isVideoCall == false) {
                    callIntent.setClass(ImsLoginManager.context, IMSAudioActivity.class);
                }
                callIntent.putExtra("callee_number", manager.calleeNumber);
                callIntent.putExtra("callee_name", manager.calleeName);
                callIntent.putExtra("callee_status", manager.calleeStatus);
                callIntent.putExtra("is_video_call", manager.isVideoCall);
                callIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", manager.userId);
                callIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID", manager.userSid);
                callIntent.putExtra("preActivity", manager.preActivity);
                // startActivity needs the static context, which release() on the line after this
                // block sets to null, so the launch must come first.
                if (!ImsLoginManager.reloginSuppressed && callIntent.getComponent() != null) {
                	ImsLoginManager.context.startActivity(callIntent);
                }
                manager.release();
                break;
            case LoginApi.STATUS_DISCONNECTING: // disconnecting
                manager.logDebug("Receiver------STATUS_DISCONNECTING == " + ImsLoginManager.reasonText(reason));
                manager.listener.onLoginFailed();
                manager.release();
                break;
            case LoginApi.STATUS_IDLE: // idle
                manager.logDebug("Receiver------LoginApi.STATUS_IDLE == " + ImsLoginManager.reasonText(reason));
                manager.listener.onLoginFailed();
                manager.release();
                break;
            default:
                break;
        }
    }

}
