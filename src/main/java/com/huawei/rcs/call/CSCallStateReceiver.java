/*
 * Tracks whether the phone's circuit-switched line is idle from system broadcasts, and forwards
 * ringing, idle and off-hook changes to SciCall. A new-outgoing-call broadcast clears the idle
 * flag only when the SIM is ready and the dialed number is all digits. Any other action is read as
 * a phone-state change. The flag is static, so every receiver instance shares it.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciLog;

public class CSCallStateReceiver extends BroadcastReceiver {

    private static final String TAG = "V2OIP";

    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";

    /**
     * Starts true and keeps its last value until a matching broadcast changes it.
     */
    private static boolean isCSCallStateIdle = true;


    @Override
    public void onReceive(Context _context, Intent _intent) {
        SciLog.d(TAG, "CSCallStateReceiver onReceive: action " + _intent.getAction());


        if (_intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String numuber = _intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            SciLog.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + numuber);
            if(!SysApi.PhoneUtils.isSimCardReady(_context)) {
                SciLog.d(TAG, "CSCallStateReceiver SimCard is not ready");
            } else {
                if(numuber != null && !"".equals(numuber)) {
                    // A number such as "+123" or "*#06#" fails this match and leaves the flag
                    // unchanged.
                    if(numuber.matches(REGEX_CONSTANT_NUMBERS)) {
                        isCSCallStateIdle = false;
                    }
                }
            }
        } else {
            String state = _intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = _intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            SciLog.d(TAG, "CSCallStateReceiver onReceive: cscall state " + state);

            // A null or unknown state matches none of these checks and changes nothing.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                isCSCallStateIdle = false;
                // An empty incoming number still clears the flag but skips the notification.
                if (number != null && !"".equals(number)) {
                    SciCall.notifyCSIncoming(number);
                }
            }

            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                isCSCallStateIdle = true;
                SciCall.notifyCSIdle();
            }

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                isCSCallStateIdle = false;
                SciCall.notifyCSOffHook();
            }
        }
    }

    public static boolean isCSCallStateIdle() {
        return isCSCallStateIdle;
    }
}
