// Stand-in for the Huawei RCS SDK's call session (com.huawei.rcs.call.CallSession). It carries no
// media. Each change of state goes out as the local broadcast com.huawei.rcs.call.STATUS_CHANGED
// with the extras call_session, old_status and new_status (0 idle, 2 outgoing, 4 connected); a
// session that could not be placed has a non-zero error code and stays idle.
package com.huawei.rcs.call;

import java.io.Serializable;

import com.huawei.rcs.common.PeerInfo;

public class CallSession implements Serializable {

    private static final long serialVersionUID = 1L;

    static final int STATUS_IDLE = 0;
    static final int STATUS_OUTGOING = 2;
    static final int STATUS_CONNECTED = 4;

    final long id;
    final boolean video;
    private final PeerInfo peer;
    private final long occurDate = System.currentTimeMillis();
    int status = STATUS_IDLE;
    int errCode;
    long connectedDate;

    CallSession(long id, PeerInfo peer, boolean video) {
        this.id = id;
        this.peer = peer;
        this.video = video;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getErrCode() {
        return errCode;
    }

    public long getOccurDate() {
        return occurDate;
    }

    /** Ends the call in any state but idle. */
    public void terminate() {
        _CallApi.endCall(this);
    }

    /** No call comes in to the stand-in, so there is never a ringing call to take. */
    public void accept(int type) {
    }

    // No microphone is open in the stand-in, so there is nothing to silence.
    public void mute() {
    }

    public void unMute() {
    }
}
