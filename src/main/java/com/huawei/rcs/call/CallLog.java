package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

/**
 * call log object
 */
public class CallLog {
    public static final int TYPE_AUDIO_INCOMING = 1;
    public static final int TYPE_AUDIO_OUTGOING = 2;
    public static final int TYPE_AUDIO_MISSING = 3;

    public static final int TYPE_VIDEO_INCOMING = 4;
    public static final int TYPE_VIDEO_OUTGOING = 5;
    public static final int TYPE_VIDEO_MISSING = 6;

    protected static final String MISSCALL_UNREAD = "1";

    private PeerInfo peerInfo;

    /**
     * Epoch milliseconds as a decimal string. Long.parseLong in dateConvert/timeConvert throws on
     * anything else, including null.
     */
    private String beginTime;

    /**
     * Whole seconds as a decimal string, parsed by getDuration(String, String, String).
     */
    private String duration;

    private int type;

    private String dbId;

    private boolean isRead=false;


    /**
     * default constructor of CallLog
     *
     * @param peerInfo
     * @param beginTime
     * @param duration
     * @param type
     * @param isRead
     * @param dbId
     */
    protected CallLog(PeerInfo peerInfo, String beginTime, String duration, int type,boolean isRead, String dbId) {
        super();
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.isRead = isRead;
        this.dbId = dbId;
    }

    /**
     * get peerInfo
     *
     * @return PeerInfo
     */
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }
    /**
     * set peerInfo
     *
     * @param peerInfo
     */
    protected void setPeerInfo(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    /**
     * get call begin time
     *
     * @param dateFmt date pattern, eg. "yyyy-MM-dd"
     * @param timeFmt time pattern, eg. "hh:mm"
     * @return String
     */
    public String getBeginTime(String dateFmt, String timeFmt) {
        // Date and time are formatted separately, each in the default locale and time zone, and
        // joined by one space.
        return dateConvert(this.beginTime, dateFmt) + " " + timeConvert(this.beginTime, timeFmt);
    }

        /**
         * get call begin time
         *
         * @return String beginTime
         */
    public String getBeginTime() {
        return this.beginTime;
    }

    /**
     * set call begin time
     *
     * @param beginTime
     */
    protected void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * get call duration
     *
     * @return String
     */
    public String getDuration() {
        return this.duration;
    }

    /**
     * get call duration
     *
     * @param hourUnit hour unit
     * @param minuteUnit minute unit
     * @param secondUnit second unit
     * @return String
     */
    public String getDuration(String hourUnit, String minuteUnit, String secondUnit) {
        // Throws NumberFormatException if duration is null or not a number.
        return adjustCallDuration(Long.parseLong(this.duration), hourUnit, minuteUnit, secondUnit);
    }

    /**
     * set call duration
     *
     * @param duration
     */
    protected void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * get call type
     *
     * @return int
     */
    public int getType() {
        return this.type;
    }

    /**
     * set call type
     *
     * @param type
     */
    protected void setType(int type) {
        this.type = type;
    }

    /**
     * get id of call log
     *
     * @return String
     */
    public String getDbId() {
        return this.dbId;
    }

    /**
     * set id of call log
     *
     * @param dbId
     */
    protected void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * Check is the call log has been read
     *
     * @return
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     *	set call read flag
     *
     * @param isRead
     */
    protected void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * delete call log
     */
    public void remove() {
        // Deletes by dbId through the CallLogs singleton; the fields of this object are not
        // changed.
        CallLogs.getInstance().deleteCalllog(this.dbId);
    }

    /**
     * convert begin date
     *
     * @param date time in long
     * @param dateFmt pattern
     * @return
     */
    private String dateConvert(String date, String dateFmt) {
        long dateTime = Long.parseLong(date);
        // A new formatter is built on each call, so none is shared between threads. Formatting a
        // Long treats it as milliseconds since the epoch.
        return new SimpleDateFormat(dateFmt).format(dateTime).toString();
    }

    /**
     * convert begin time
     *
     * @param time time in long
     * @param timeFmt pattern
     * @return
     */
    private String timeConvert(String time, String timeFmt) {
        long dateTime = Long.parseLong(time);
        return new SimpleDateFormat(timeFmt).format(dateTime).toString();
    }

    /**
     * format call duration in seconds as a readable text
     *
     * @param mCallDuration
     * @param hourUnit
     * @param minuteUnit
     * @param secondUnit
     * @return
     */
    private String adjustCallDuration(long mCallDuration, String hourUnit, String minuteUnit, String secondUnit) {
        // Examples in seconds: 45 gives "45 s"; 120 gives "2 min " with a trailing space; 125
        // gives "2 min 5 s"; 3600 gives "1 hour"; 3725 gives "1 hour 3 min "; 7199 gives "2 hour".
        // From one hour up, seconds are never shown.
        long mHour = 0;
        long mMinute = 0;
        long mSecond = 0;
        String mDuration = "";
        if(mCallDuration < 60){
            mDuration = new StringBuffer().append(mCallDuration).append(" ").append(secondUnit).toString();
        } else if(mCallDuration < 3600) {
            mSecond = mCallDuration % 60;
            mMinute = (mCallDuration - mSecond) / 60;
            if(mSecond == 0) {
                mDuration = new StringBuffer().append(mMinute).append(" ").append(minuteUnit).append(" ").toString();
            } else {
                mDuration = new StringBuffer().append(mMinute).append(" ").append(minuteUnit).append(" ")
                        .append(mSecond).append(" ").append(secondUnit).toString();
            }
        } else {
            // Whole hours; mCallDuration then holds only the remainder, from 0 to 3599.
            mHour = (mCallDuration - mCallDuration % 3600) / 3600;
            mCallDuration = mCallDuration - mHour * 3600;
            if(mCallDuration == 0){
                mDuration = new StringBuffer().append(mHour).append(" ").append(hourUnit).toString();
            } else if(mCallDuration < 60){
                // A remainder of 1 to 59 seconds is shown as one minute, the same rounding up as
                // below. For example, 3630 gives "1 hour 1 min ".
                mDuration = new StringBuffer().append(mHour).append(" ").append(hourUnit).append(" 1 ").append(minuteUnit).append(" ").toString();
            } else if(mCallDuration < 3600){
                mMinute = (mCallDuration - mCallDuration % 60) / 60;
                mSecond = mCallDuration % 60;
                if(mSecond == 0){
                    mDuration = new StringBuffer().append(mHour).append(" ").append(hourUnit).append(" ").append(mMinute).append(" ").append(minuteUnit).append(" ").toString();
                } else {
                    // remaining seconds are rounded up to a full minute
                    mMinute += 1;
                    // 59 minutes plus leftover seconds rounds to the next hour. For example, 7199
                    // gives remainder 3599, which becomes 60 minutes and so "2 hour".
                    if(mMinute==60){
                        mHour += 1;
                        mDuration = new StringBuffer().append(mHour).append(" ").append(hourUnit).toString();
                    } else{
                        mDuration = new StringBuffer().append(mHour).append(" ").append(hourUnit).append(" ").append(mMinute).append(" ").append(minuteUnit).append(" ").toString();
                    }
                }
            }
        }
        return mDuration;
    }
}
