/*
 * Connects a native audio engine to Android's AudioTrack, AudioRecord and AudioManager for mono
 * 16-bit voice audio. A stream is built by InitPlayback or InitRecording, started by StartPlayback
 * or StartRecording, fed frame by frame through PlayAudio and RecordAudio, and torn down by
 * StopPlayback or StopRecording. PlayAudio reads each frame from one 960-byte direct buffer and
 * RecordAudio fills the other. The first stream to start calls SetAudioMode(true) and the last to
 * stop calls SetAudioMode(false), using the static _isPlaying and _isRecording flags. A
 * BroadcastReceiver tracks Bluetooth SCO, headset profile and wired headset events, updates the
 * static connection flags, switches routes through enableBluetooth and setSpeakerphoneOn, and
 * reports to native through Notify via updateRouteStatusNow.
 */
package com.huawei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Java side of the native audio device: playback, recording, audio routing
 * and route change notifications sent to native through Notify().
 */
public class AudioDeviceAndroid {
    
    /**
     * These flags are static and shared by every instance. Each Start method sets its flag after a
     * successful start and each Stop method clears it; each stop path checks the other flag before
     * restoring the audio mode.
     */
    private static boolean  _isRecording = false;
    private static boolean  _isPlaying = false;
    /**
     * Holds the last speaker state requested through SetPlayoutSpeaker; the actual route is read
     * back from AudioManager by GetJavaRouteStatus.
     */
    private static boolean  _loudspeakerOn = false;
    /**
     * AudioTrack buffer size in bytes for devices outside InitPlayback's model list; at 16-bit
     * mono and 8000 Hz, 17640 bytes hold 8820 samples, about 1.1 s.
     */
    private static int      _PlayBufSize = 17640; //!< default size of internal play buffer
    
    /**
     * Written by the headset profile broadcasts and by isBluetoothConnected. Below API 14 it
     * becomes true whenever A2DP is seen on and is only cleared again by a disconnect broadcast.
     */
    private static boolean  _BlueToothConnectStatus = false;
    
    /**
     * True while the SCO broadcast reports audio in use. GetJavaRouteStatus reports the Bluetooth
     * route only when this is set, and SetPlayoutSpeaker stops SCO first when it is set.
     */
    private static boolean  _BlueToothInuseStatus = false;
    
    /**
     * Set on a wired headset plug in and cleared on plug out.
     */
    private static boolean  _HeadSetConnectStatus = false;
    /**Bluetooth SCO support of the device, detected by isBluetoothSupported()*/
    private static boolean  _BlueToothSupport = false;
    
    /**bluetooth headset connection states*/
    private static int STATE_CONNECTED = 2;
    /**
     * Compared with the headset state extras in the receiver; 2 and 0 equal
     * BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED.
     */
    private static int STATE_DISCONNECTED = 0;
    
    /**set true once GetCPU_ABI() has been called*/
    private static boolean  _JavaInitialized = false; 
    
    /** notify types sent to native */
    private static int _BlueToothConnect = 1;
    /**
     * Event codes passed as Notify's first argument. A route change (7) carries the
     * GetJavaRouteStatus value as its second argument; the other events sent pass 0.
     */
    private static int _BlueToothDisconnect = 2;
    private static int _BlueToothInuse = 3;
    private static int _BlueToothUnuse = 4;
    private static int _HeadsetPlugIn = 5;
    private static int _HeadSetPlugOut = 6;
    private static int _RouteChange = 7;
    /**
     * Last route reported to native. It starts at 3, the earpiece value of GetJavaRouteStatus.
     * Several events send a route change only when a freshly read route differs from it.
     */
    private static int _RouteStatusNow = 3;
    
    /**
     * Filled only by isBluetoothSupported. Until then it is 0, so the API 14 checks in
     * isBluetoothConnected, StopPlayback and the receiver take their lower-API branches.
     */
    private static int _APILEVEL = 0;
    
    /** legacy bluetooth headset state broadcast */
    private static String BT_STAT_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";                
    /**
     * Action and extra of a headset state broadcast matched by string. It is handled like
     * BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, but with a single 500 ms wait.
     */
    private static String BT_EXTRA = "android.bluetooth.headset.extra.STATE";
    
    /** set on headset plug in, cleared once the plug out has been notified */
    private static int notifyFlag = 0;
    /**
     * Code of the most recent Notify call; it is overwritten before each call.
     */
    private static int NotifyType = 0;
    /**
     * Master switch set by SetBlueToothStatus. When false, the Bluetooth helpers return early and
     * the receiver ignores Bluetooth broadcasts, but wired headset events are still handled.
     */
    private static boolean _blueToothStatus = true; //bluetooth Type Enable/Disable 
	
    private AudioManager    _audioManager;
    /**
     * Recomputed from Build.MODEL by SetPlayoutSpeaker and SetAudioMode before each use.
     */
    static boolean 			samsung; 
    private BluetoothAdapter _bluetoothAdapter;
    private Context         _context;
    private AudioTrack      _audioTrack = null;
    private AudioRecord     _audioRecord = null;

    /**
     * Each lock pairs one stream's I/O method with its stop method. PlayAudio therefore cannot
     * write to an AudioTrack that StopPlayback is releasing, and RecordAudio cannot read while
     * StopRecording releases the recorder.
     */
    private final ReentrantLock _playLock = new ReentrantLock();
   	private final ReentrantLock _recLock = new ReentrantLock();
    /**
     * True at construction and set again after each stop. The next PlayAudio or RecordAudio then
     * raises its calling thread to urgent audio priority once.
     */
    private boolean         _doPlayInit = true;
    private boolean         _doRecInit = true;
    /**
     * _bufferedPlaySamples estimates the samples written to the track but not yet played;
     * _playPosition is the playback head seen at the previous PlayAudio.
     */
    private int             _bufferedRecSamples = 0;
    private int             _bufferedPlaySamples = 0;
    private int             _playPosition = 0;

    final String logTag = "iMedia HME AD java";
    
    /**
     * Top of the 0 to 255 scale used by SetPlayoutVolume and GetPlayoutVolume.
     */
    private int maxLevel = 255;
    private int headseton=0;
    /**
     * Event types chosen by the receiver, enableBluetooth and SetPlayoutSpeaker, then dispatched
     * by updateRouteStatusNow. Type_JustUpdateRoute matches no branch there, so it sends nothing.
     */
    private int Type_HeadSetPlugOut = 1;
    private int Type_HeadSetPlugIn = 2;
    private int Type_BlueToothDisconnect = 3;
    private int Type_BlueToothConnect = 4;
    private int Type_BlueToothInUse = 5;
    private int Type_BlueToothEnable = 6;
    private int Type_SetSpeakerOn = 0;
    private int Type_JustUpdateRoute = 10;
    
    /**
     * Direct buffers that PlayAudio reads from and RecordAudio fills, copied through same-sized
     * heap arrays. 960 bytes hold 480 16-bit samples, which is 30 ms at 16000 Hz.
     */
    private ByteBuffer      _playBuffer;
    private ByteBuffer      _recBuffer;
    private byte[]          _tempBufPlay;
    private byte[]          _tempBufRec;
    
    
    /**
     * _musicPause is set when music was active while initializing playback and
     * audio focus was requested; after stop playing, we check the flag and abandon focus 
     */
    private boolean _musicPause = false;
    
    /**
     * _startSco is default false, when startBluetoothSco is called, it turns to true;
     * _startSco turns false on stopBluetoothSco;
     */
    private boolean _startSco = false; 
    
    /**
     * An exception while allocating the direct buffers is only logged; the heap arrays and the
     * Bluetooth adapter are set up regardless.
     */
    public  AudioDeviceAndroid(){
        try {
            _playBuffer = ByteBuffer.allocateDirect(960);
            _recBuffer  = ByteBuffer.allocateDirect(960);
        } catch (Exception e) {
            DoLog(e.getMessage());
        }
            _tempBufPlay = new byte[960];
            _tempBufRec = new byte[960];
        initBluetoothAdapter();
    }
        
    /**
     * Synchronized and guarded by the null check, so the default adapter is looked up at most once
     * per instance. getDefaultAdapter returns null on hardware without Bluetooth, and
     * isBluetoothAvailable checks for that.
     */
    private synchronized void initBluetoothAdapter() {
        if (_bluetoothAdapter == null) {
            _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }
    
    @SuppressWarnings("static-access")
	public static void SetContext(Context context) {
        // Passes the context and this class's JNI path to the native side.
        setAndroidObjects(context, "com/huawei/AudioDeviceAndroid");
    }
    
    /**
     * Enables or disables all bluetooth handling.
     * @param enable
     * @return 0
     */
    private int SetBlueToothStatus(boolean enable) {
        // The flag is static, so this switches Bluetooth handling for every instance at once.
        _blueToothStatus = enable;
        DoLog("====>SetBlueToothStatus : " + _blueToothStatus);
        return 0;
    }
    
    /**
     * Argument 1 starts SCO, 0 stops it, and other values do nothing. Returns 0 when handling is
     * off, when SCO is already started or when nothing is playing. Returns -1 without an
     * AudioManager, or when enabling with no connected headset.
     */
    private int enableBluetooth(int enable)
    {
        int result = 0;
        if(!_blueToothStatus)
        {
            return result;
        }
        
        getAudioManager();
        if (_audioManager == null) {
            DoLog("Could not enableBluetooth - no audio manager");
            return -1;
        }
        
        if(1 == enable)
        {
        	// SCO is only brought up after StartPlayback has set _isPlaying.
        	if(!_isPlaying)
        	{
        		DoLogErr(" can not enable blueTooth when not calling!");
        		return result;
        	}
        	// _startSco prevents a second startBluetoothSco; it is cleared by the stop branch and
        	// by StopPlayback.
        	if(_startSco == true)
        	{
        		DoLogErr("BlueToothSco Already started!");
        		return result;
        	}
        	
            if(isBluetoothConnected())
            {
                // SCO routing is switched on before startBluetoothSco, and the stop branch
                // reverses that order. The route is then re-read, and native is told if it
                // changed.
                _audioManager.setBluetoothScoOn(true);
                _audioManager.startBluetoothSco();
                _startSco = true;
                updateRouteStatusNow(Type_BlueToothEnable);
            }
            else
            {
                result = -1;
            }
        }
        else if(0 == enable)
        {
        	// Stopping runs even if SCO was never started, so the receiver uses enableBluetooth(0)
        	// as a reset before restarting.
        	_audioManager.stopBluetoothSco();
        	_audioManager.setBluetoothScoOn(false);
        	_startSco = false;
        	DoLog(" ===>enableBluetooth stopBluetoothSco ; setBluetoothScoOn:false");
        }
        
        return result;
    }
	
	
	/**
	 * don\'t close Bluetooth pipe with this function
	 */
	private int isA2dpMusicOn()
    {
        // Only reads state. Returns 1 when A2DP is on and music is active, 0 otherwise, and -1
        // when handling is off or there is no AudioManager.
        int a2dpMusicOn = -1;
        
        if(!_blueToothStatus)
        {
        	return a2dpMusicOn;
        }
        
        getAudioManager();
        
        if (_audioManager == null) {
            return a2dpMusicOn;
        }
        
        boolean bluetoothA2dpOn = _audioManager.isBluetoothA2dpOn();
        boolean musicActive = _audioManager.isMusicActive();
        DoLog("====>BlueTooth a2dp is "+bluetoothA2dpOn+"  musicActive is "+musicActive);
        //get A2DP Audio Stream state
        if(bluetoothA2dpOn && musicActive ) //a2dp stream is on and music active
        {
            a2dpMusicOn = 1;
        }
        else
        {
        	a2dpMusicOn = 0;
        }
        
        return a2dpMusicOn;
    }
    
    /**
     * Returns 1 only when isBluetoothSupported has detected support and the adapter exists and is
     * enabled. Returns 0 otherwise, and -1 when handling is off. _BlueToothSupport starts false,
     * so isBluetoothSupported must run first for a 1.
     */
    private int isBluetoothAvailable()
    {
        int result = 0;
        
        if(!_blueToothStatus)
        {
            return -1;
        }
        
        if(!_BlueToothSupport)
        {
            DoLog("Local Bluetooth is not Support ");
            return result;
        } 
        
        if(_bluetoothAdapter != null)
        {
            if(!_bluetoothAdapter.isEnabled())
            {
                DoLog(" Local Bluetooth is unAvailable ");
            }
            else {
                result = 1;
            }
                
        } 
        return result;
    }
    
    /**
     * Probes SCO support and caches it in _BlueToothSupport and _APILEVEL. Returns 1 if supported,
     * 0 if not, and -1 when handling is off or there is no AudioManager.
     */
    private int isBluetoothSupported()
    {
        int isSupprt = -1;
        
        if(!_blueToothStatus)
        {
            return isSupprt;
        }
        
        getAudioManager();
        if (_audioManager == null) {
            return isSupprt;
        }
        
        // Build.VERSION.SDK holds the API level as a string; parseInt turns "15" into 15.
        _APILEVEL = Integer.parseInt(Build.VERSION.SDK);
        
        // Below API 8, SCO counts as unsupported without asking AudioManager.
        if(_APILEVEL < 8)
        {
            isSupprt = 0; 
            _BlueToothSupport = false;
            return isSupprt;
        }
        
        if(_audioManager.isBluetoothScoAvailableOffCall())
        {
            _BlueToothSupport = true;
            isSupprt = 1;
            // Retries the adapter lookup in case the constructor got null; an exception here
            // returns 0.
            if(_bluetoothAdapter ==null)
            {
                try
                {
                    _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                catch (Exception e) {
                    DoLog(e.getMessage());
                    isSupprt = 0; //error, so not support
                    return isSupprt;
                }
                
            }
        }
        else 
        {
            _BlueToothSupport = false;
            isSupprt = 0;
            DoLogErr("Bluetooth is Not Supported");
        }
        
        return isSupprt;
    }
    
    /**
     * Needs isBluetoothAvailable to return 1, which in turn needs isBluetoothSupported to have
     * run. It refreshes _BlueToothConnectStatus as a side effect.
     */
    public boolean isBluetoothConnected() {
        boolean connected = false;
        
        if(isBluetoothAvailable() == 1 && _blueToothStatus)
        {
        	// From API 14 the adapter reports the headset profile state directly, so the cached
        	// flag is overwritten in both directions.
        	if (_APILEVEL >= 14) {
                 int profileconnectionState = _bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                 if(profileconnectionState == BluetoothProfile.STATE_CONNECTED){
                    _BlueToothConnectStatus = true;
                    connected = _BlueToothConnectStatus;
                     DoLog("BlueTooth Headset is connected!");
                 }else{
                	 _BlueToothConnectStatus = false;
                     connected = _BlueToothConnectStatus;
                     DoLog("BlueTooth Headset is disConnected!");
                 }
              }
             else {
            	 // Below API 14, A2DP being on sets the flag; otherwise the last value from the
            	 // broadcasts is returned unchanged.
            	 getAudioManager();
                 if (_audioManager == null) {
                	 connected = _BlueToothConnectStatus;
                	 return connected;
                 }
                 if(_audioManager.isBluetoothA2dpOn()){ //use isBluetoothA2dpOn() to get blueTooth state
                	_BlueToothConnectStatus = true;
                	connected = _BlueToothConnectStatus;
                 }
                 else
                 {
                	 connected = _BlueToothConnectStatus;
                 }
             }
         } 
         else 
         {
        	 connected = false;
         }
        
        return connected;
    }
    
    /*
     ***************************************************************************
    * § 10 InitRecording
    * 功能描述：function which used to init the audio record aera when create the audio record instance
    * 输入参数：parameters included as follow:
    *           @audioSource:tag which means set as microphone or headset mic;
    *           @sampleRate:sample rate ;
    *返回值  ：return the minRecBufSize, or -1 means error
    ***************************************************************************
    */
    private int InitRecording(int audioSource, int sampleRate) {

        // get the minimum buffer size that can be used
        int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min rec buf size is " + minRecBufSize);

        // The record buffer is four times the minimum on the listed device and three times the
        // minimum elsewhere; a 640-byte minimum gives 1920 bytes.
        int recBufSize;
        if (Build.DEVICE.contains("k3v2oem1"))
        {
        		recBufSize = minRecBufSize * 4;
    			DoLogErr("=================DEVICE is FrontPro       :" + Build.DEVICE);
        }
        else
        {
    		recBufSize = minRecBufSize * 3;
        }
        // 25 ms of samples; at 16000 Hz this is 5 * 16000 / 200 = 400.
        _bufferedRecSamples = (5 * sampleRate) / 200;
        // release the object
        if (_audioRecord != null) 
        {
        	try {
        		_audioRecord.release();
        		_audioRecord = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
            
        }

        try {
            // A constructor exception or an uninitialized state both make the method return -1,
            // leaving _audioRecord non-null in the second case.
            _audioRecord = new AudioRecord(
                    audioSource,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    recBufSize);

        } catch (Exception e) {
            DoLog(e.getMessage());
            return -1;
        }
            
        if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            DoLogErr(" AudioRecord state is not ready to be used !");
            return -1;
        }
        
        // Returns the minimum size, not the enlarged size given to AudioRecord.
        return minRecBufSize;
    }
    
    /*
     ***************************************************************************
    * § 消息监控接口 StartRecording
    * 功能描述: 启动录音
    * 输入参数: 无
    * 输出参数: 0 成功, -1 失败, -2 录音设备被占用
    ***************************************************************************
    */
    private int StartRecording() {
        // If playback already runs, the audio mode is left as it is.
        if(!_isPlaying)
        {
            SetAudioMode(true);
        }
        
        if (_audioRecord != null) {
            try {
                _audioRecord.startRecording();
            } catch (IllegalStateException e) {
                DoLogErr(e.getMessage());
                return -1;
            }

            // startRecording can return without throwing while the microphone is held elsewhere,
            // so the recording state is checked and -2 reported.
            if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                DoLogErr("==========> AudioRecord Device has being used by other Process!!!");
                return -2;
            }
            _isRecording = true;
            return 0;
        }
        return -1;
    }

    /*
     ***************************************************************************
    * § 10 InitPlayback
    * 功能描述：function which used to init the audio track aera when create the audio track instance
    * 输入参数：parameters included as follow:
    *           @sampleRate:sample rate ;
    *返回值  ：return the minPlayBufSize, or -1 means error
    ***************************************************************************
    */
    private int InitPlayback(int sampleRate) {
		
        // Returns 0 when there is no AudioManager.
        getAudioManager();
        if (_audioManager == null) {
            return 0;
        }
        
        // Music is paused only after GetCPU_ABI has set _JavaInitialized. _musicPause then makes
        // StopPlayback release the focus later.
        if (_audioManager.isMusicActive() && _JavaInitialized) {
            _musicPause = true;
            if(AudioManager.AUDIOFOCUS_REQUEST_FAILED == _audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                DoLogErr(" Rsequest AudioFocus failed!");
            }
        }
        
        // With a connected headset, SCO routing is switched on and the thread sleeps 200 ms before
        // the track is created.
        if(isBluetoothConnected())
        {
            _audioManager.setBluetoothScoOn(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }  
        // get the minimum buffer size that can be used
        int minPlayBufSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min play buf size is " + minPlayBufSize);

        /*
         * on these devices the play buffer is three times the minimum buffer size
         */
        int playBufSize;

        // On the listed devices the buffer is three times the minimum; all other devices use the
        // fixed _PlayBufSize.
        if (Build.DEVICE.contains("k3v2oem1")|| Build.DEVICE.contains("umts_milestone2")
        		|| Build.DEVICE.contains("hwu8860")) {
            playBufSize = minPlayBufSize * 3;
            DoLogErr("=================DEVICE is :" + Build.DEVICE);
        } else {
            playBufSize = _PlayBufSize;
        }

        // The buffered-sample estimate restarts with each new track.
        _bufferedPlaySamples = 0;
        // release the object
        if (_audioTrack != null) {
            try {
                _audioTrack.stop();
                _audioTrack.release();
                _audioTrack = null;
            } catch (Exception e) {
                DoLogErr(e.toString());
            }

        }

        try {
            // STREAM_VOICE_CALL ties this track to the call stream whose volume SetPlayoutVolume
            // and GetPlayoutVolume control.
            _audioTrack = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    playBufSize,
                    AudioTrack.MODE_STREAM);
                    
        } catch (Exception e) {
            DoLog(e.getMessage());
            return -1;
        }

        if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            DoLogErr(" AudioTrack state is not ready to be used !");
            return -1;
        }

        // As in InitRecording, the minimum size is returned, not playBufSize.
        return minPlayBufSize;
    }

    /*
     ***************************************************************************
    * § 消息监控接口 StartPlayback
    * 功能描述: 启动播放
    * 输入参数: 无
    * 输出参数: 0 成功, -1 失败
    ***************************************************************************
    */
    private int StartPlayback() {
        // Mirrors StartRecording: communication mode is set only if recording is not already
        // running.
        if(!_isRecording)
        {
            SetAudioMode(true);
        }
        
        
        if (_audioTrack != null)
        {
            // SCO is started here directly, because enableBluetooth(1) would refuse while
            // _isPlaying is still false.
            if(isBluetoothConnected())
            {
                _audioManager.startBluetoothSco();
                _startSco = true; // when startBluetoothSco, update _startSco to true
            }
            try {
                // Assume no previous states
                _audioTrack.play();
            } catch (IllegalStateException e) {
                DoLogErr(e.toString());
                return -1;
            }

            // If _playPosition is left over from an earlier track, PlayAudio's wrap check resets
            // it on the first smaller head position.
            _audioTrack.setPlaybackHeadPosition(0);
            _isPlaying = true;
            return 0;
        }
        return -1;

    }

    /*
     ***************************************************************************
    * § 消息监控接口 StopRecording
    * 功能描述: 停止录制Record流
    * 输入参数: 无
    * 输出参数: 返回值
    ***************************************************************************
    */
    private int StopRecording() {
        // Returns -1 without a recorder, or when stop throws; in that case the recorder is kept
        // and _isRecording stays true.
        if (_audioRecord != null) {
        	// Holding _recLock keeps RecordAudio out while the recorder is stopped and nulled;
        	// RecordAudio then sees null and returns -2.
        	_recLock.lock();
            try{
            	// only stop if we are recording
                if (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) 
                {
                	try {
                		_audioRecord.stop();
    				} catch (IllegalStateException e) {
    					e.printStackTrace();
    					_doRecInit = true;
    					return -1;
    				}
                }
                
                // The recorder is released even when it was not recording, so a stop after a
                // failed start still frees it.
                _audioRecord.release();
                
                _audioRecord = null;
                _doRecInit = true;
            }
            finally{
                _recLock.unlock();
            }
            // The mode returns to normal only when playback is idle too.
            if(!_isPlaying)
            {
                SetAudioMode(false);
            }
            _isRecording = false;
            return 0;
        }

        return -1;
    }

    /*
     ***************************************************************************
    * § 消息监控接口 StopPlayback
    * 功能描述: 停止Playback流
    * 输入参数: 无
    * 输出参数: 返回值
    ***************************************************************************
    */
    private int StopPlayback() {
        if (_audioTrack != null) 
        {
            _playLock.lock();
            try{
              
                // stop and flush run only on a playing track, dropping unplayed data before
                // release.
                if (_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) 
                {
                    try {
                        _audioTrack.stop();
                    } catch (IllegalStateException e) {
                        DoLogErr(e.toString());
                        _doPlayInit = true;
                        return -1;
                    }
                    _audioTrack.flush();
                }
                _audioTrack.release();
                _audioTrack = null;
                _doPlayInit = true;
                
            } 
            finally
            {
                _playLock.unlock();
            } 
            if(!_isRecording)
            {
                SetAudioMode(false);
            }
            //stop bluetooth or not, on the basis of bluetooth status
            if(isBluetoothConnected())
            {
            	// stopBluetoothSco is skipped until GetCPU_ABI has run, but SCO routing is
            	// switched off either way while a headset is connected.
            	if(_JavaInitialized)
            	{
                    _audioManager.stopBluetoothSco();
            	}
            	
            	_audioManager.setBluetoothScoOn(false);
            	_startSco = false;  // start == false when setBluetoothScoOn false
            }
            _isPlaying = false;

            // Audio focus is handled only when InitPlayback paused music.
            if(!_musicPause)
            {
                return 0;
            }
            else
            {
                // Below API 14, and for the model matched next, focus is requested again around
                // the abandon. All other devices abandon it once.
                if(_APILEVEL < 14) {
                    _audioManager.abandonAudioFocus(null);
                    _audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    _audioManager.abandonAudioFocus(null);
                }
                else if(Build.MODEL.contains("MI-ONE")) {
                    _audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    _audioManager.abandonAudioFocus(null);
                }
                else {
                    _audioManager.abandonAudioFocus(null);
                }
                _musicPause = false;
                return 0;
            } 
        }

        return -1;
    }

    /*
     ***************************************************************************
    * § 消息监控接口 PlayAudio
    * 功能描述: 播放播放缓冲区中的数据
    * 输入参数: 待播放数据大小
    * 输出参数: 缓冲中的播放样本数, -1 写入不完整, -2 未初始化
    ***************************************************************************
    */
    private int PlayAudio(int lengthInBytes) {
        // Returns the estimated samples still buffered, -1 when the track took fewer bytes than
        // asked, or -2 with no track.
        _playLock.lock();
        try
        {
        	if (_audioTrack == null)
        		return -2;	
        	// On first PlayAudio, set the thread to PRIORITY_URGENT_AUDIO.     
        	if (_doPlayInit) 
        	{
        		try {
        			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        		} 
        		catch (Exception e) {
        			DoLog("Set play thread priority failed: " + e.getMessage());
        		}
        		_doPlayInit = false;
        	}
        	// get copies a full 960 bytes whatever lengthInBytes is, so lengthInBytes must not
        	// exceed 960. rewind lets the next call read from the start again.
        	_playBuffer.get(_tempBufPlay);
        	int written = _audioTrack.write(_tempBufPlay, 0, lengthInBytes);
        	_playBuffer.rewind(); // will be read by another thread

        	// Written bytes are halved into 16-bit samples; 320 bytes add 160.
        	_bufferedPlaySamples += written >> 1;
        	// Samples played since the last call are subtracted: a head moving from 1000 to 1160
        	// lowers the estimate by 160. A head below the previous value restarts _playPosition
        	// at 0, so the whole head count is subtracted.
        	int playBufSample = _audioTrack.getPlaybackHeadPosition();
        	if(playBufSample < _playPosition)
        		_playPosition = 0;
        	_bufferedPlaySamples -= playBufSample - _playPosition;
        	_playPosition = playBufSample;
        	// A short write is reported as -1 after the estimate has been updated.
        	if (written != lengthInBytes) 
        	{
        		return -1;
        	}
        	if(!_isRecording)
        		return _bufferedPlaySamples;
        }
        finally
        {
        	_playLock.unlock();
        } 	
        return _bufferedPlaySamples;
    }

    /*
     ***************************************************************************
    * § 消息监控接口 RecordAudio
    * 功能描述: JAVA层录音
    * 输入参数: 待录制数据大小
    * 输出参数: 缓冲中的播放样本数, -1 读取不完整, -2 未初始化
    ***************************************************************************
    */
    private int RecordAudio(int lengthInBytes) {
    	// Returns -2 with no recorder and -1 on a short read. Otherwise it returns
    	// _bufferedPlaySamples, including after a caught and logged exception.
    	_recLock.lock();
        try
        {
            if (_audioRecord == null) 
                return -2; // Return if recording is being stopped.
            
            // On first RecordAudio, set the thread to PRIORITY_URGENT_AUDIO.
            if (_doRecInit) 
            {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                } 
                catch (Exception e) {
                    DoLog("Set rec thread priority failed: " + e.getMessage());
                }
                _doRecInit = false;
            }

            // Resets the position to 0, so put writes the new frame from the start of the direct
            // buffer.
            _recBuffer.rewind(); // will write from the beginning

            int read = _audioRecord.read(_tempBufRec, 0, lengthInBytes);

            // The whole 960-byte array is copied even when fewer bytes were read, so bytes past
            // lengthInBytes keep earlier contents.
            _recBuffer.put(_tempBufRec);
            
            if (read != lengthInBytes) 
                return -1;
                
            return _bufferedPlaySamples;
        }
        catch (Exception e)
        {
            DoLogErr("RecordAudio try failed: " + e.getMessage());
        }
        finally{
            _recLock.unlock();
        }
        return _bufferedPlaySamples;
    }

    /*
    ***************************************************************************
    * § 消息监控接口 SetPlayoutSpeaker
    * 功能描述: 控制播放音频输出设备，是听筒还是外放
    * 输入参数: 是否是外放音频
    * 输出参数: 控制结果
    ***************************************************************************
    */
    private int SetPlayoutSpeaker(boolean loudspeakerOn) {
        //create audio manager if needed
        getAudioManager();
        // Returns -1 without an AudioManager, otherwise 0. Nothing changes when the current route
        // already matches the request.
        if (_audioManager == null) {
            DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }
        _loudspeakerOn = loudspeakerOn;
        // A plugged wired headset with the speaker off gives route 4, so a request for speaker off
        // only logs.
        int route = GetJavaRouteStatus();
        if(route == 1 && loudspeakerOn) //wiredHeadsetOn = 4 bluetoothScoOn = 2 speakerphoneOn = 1
        {
            DoLog("already loudSpeaker now !");     
        }
        else if((route == 3 || route == 4) && !loudspeakerOn) //headset or earpiece
        {
            DoLog("already earPiece or headset now !");
        }
        else
        {
        	// An active SCO link is stopped and followed by a 500 ms wait before the speakerphone
        	// is touched.
        	if(_BlueToothInuseStatus)
            {
                enableBluetooth(0); 
                try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            
        	// On API 3 and 4 only the audio mode is switched.
        	int sdkVersion=Integer.parseInt(android.os.Build.VERSION.SDK);
         if (3 == sdkVersion || 4 == sdkVersion) 
         {   
             // only the audio mode is switched on these versions
             if (loudspeakerOn)
                 _audioManager.setMode(AudioManager.MODE_NORMAL);
             else 
                 _audioManager.setMode(AudioManager.MODE_IN_CALL);
         }
         else
         {
        	 samsung = Build.MODEL.contains("SAMSUNG") || Build.MODEL.contains("SPH-")
        			 || Build.MODEL.contains("SGH-") || Build.MODEL.contains("GT-");

        	 // For the matched models on API 5 to 7, the order of the mode and speakerphone calls
        	 // depends on the direction of the change.
        	 if(samsung && (5 == sdkVersion || 6 == sdkVersion || 7 == sdkVersion))
        	 {
        		 if(!loudspeakerOn)
            	 {	
            		  _audioManager.setSpeakerphoneOn(loudspeakerOn);
            		  _audioManager.setMode(AudioManager.MODE_NORMAL); 
            	 }             	 
            	 else
            	 {	
            		  _audioManager.setMode(AudioManager.MODE_IN_CALL);
            		  _audioManager.setSpeakerphoneOn(loudspeakerOn);             		    
            	 }
        	 }
        	 else if (sdkVersion >= 14)
        	 {
        		 // From API 14, communication mode is forced only while both streams run, except
        		 // on the device picked out by checkDevice_MODE_IN_COMMUNICATION.
        		 if((_isPlaying) && (_isRecording))
        		 {
        			 if(!checkDevice_MODE_IN_COMMUNICATION())
        			 {
        				 _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);   
        			 }
        		 }
        		 _audioManager.setSpeakerphoneOn(loudspeakerOn);
        	 }
        	 else  // set playout speaker directly
        	 {
        		 _audioManager.setSpeakerphoneOn(loudspeakerOn);
        	 }  
         }
         
        // Reached only when a change was made; native receives a route change with the freshly
        // read route.
        updateRouteStatusNow(Type_SetSpeakerOn); //notify route change
        }
        return 0;

    }


    /*
     ***************************************************************************
    * § 消息监控接口 SetPlayoutVolume
    * 功能描述: 设置播放对端音量
    * 输入参数: level 0-maxLevel
    * 输出参数: 操作结果
    ***************************************************************************
    */
    private int SetPlayoutVolume(int level) {
        
        // Returns -1 when level is outside 0..maxLevel.
        int retVal = -1;
        int sdkVersion=Integer.parseInt(android.os.Build.VERSION.SDK);
        DoLogErr("enter SetPlayoutVolume" + level);
        if(level>maxLevel || level<0)
        {
            return retVal;
        }
        getAudioManager();
        //setStreamVolume is not called if SDK = 15 && Build.INCREMENTAL contains 2.3.30,
        //nor without audio manager or audio track
        if ( !((Build.VERSION.INCREMENTAL.contains("2.3.30")) && (sdkVersion == 15))
                && _audioManager != null && _audioTrack != null )
        {
            int maxVol = _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            DoLogErr("leve getStreamMaxVolume" + maxVol);
            if (maxVol == 0) {
                return retVal;
            }
            // Integer scaling rounds down: level 128 with a maximum of 5 gives 128 * 5 / 255 = 2.
            int iDestLevelStream = level * maxVol/maxLevel;
            _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,iDestLevelStream,0);
            DoLogErr("iDestLevelStream" + iDestLevelStream);
            retVal = 0;
        }
        DoLogErr("leave SetPlayoutVolume" + retVal);
        return retVal;
           
    }
    
    
    /**
     * returns the voice call stream volume scaled to 0-maxLevel, or -1 without audio manager
     */
    private int GetPlayoutVolume() {
        // Scales back with the same truncation: stream volume 3 of 5 gives 3 * 255 / 5 = 153.
        int playVol = -1;
        
        getAudioManager();
        if (_audioManager == null) {
            return playVol;
        }
        
        int iCurLevelStream = _audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        playVol = iCurLevelStream * maxLevel / _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        
        return playVol;
    }
    
    /**
     * Called from SetAudioMode only when a track exists. Every mode sets the track's stereo volume
     * to maximum. MODE_IN_CALL also rescales the call stream by streamVolume out of 50 when the
     * stored "oldring" preference is positive.
     */
    private void restoreVolume(int streamVolume) {
        
        getAudioManager();
        if (_audioManager == null) {
            DoLogErr("Could not restoreVolume - no audio manager");
            return;
        }
        
        switch (_audioManager.getMode()) {

            case AudioManager.MODE_IN_CALL: //scale the call stream volume when "oldring" is set
				SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(_context);
				// With a stream maximum of 5 and streamVolume 40, this sets 5 * 40 / 50 = 4.
				if(sp.getInt("oldring", 0) > 0) {
                _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * streamVolume/ 50, 0);
				}
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;

            case AudioManager.MODE_IN_COMMUNICATION:
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
                
            case AudioManager.MODE_NORMAL:
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
                
            default: //some other MODES
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
        }

    }

    /*
     ***************************************************************************
    * § 消息监控接口 SetAudioMode
    * 功能描述: 设置系统音频控制模式
    * 输入参数: isCom-是否是通信模式
    * 输出参数: 无
    ***************************************************************************
    */
    private void SetAudioMode(boolean isCom)
    {
        // Maps the communication or normal request onto an AudioManager mode; the matched
        // manufacturer models on API 8 use their own mapping.
        int sdkVersion=Integer.parseInt(android.os.Build.VERSION.SDK);

        getAudioManager();
        if (_audioManager == null) {
            DoLogErr("Could not set audio mode - no audio manager");
            return;
        }
        if (Build.MODEL.contains("SAMSUNG") || Build.MODEL.contains("SPH-") 
                || Build.MODEL.contains("SGH-") || Build.MODEL.contains("GT-")) {
        	 samsung = true;
        } else {
        	 samsung = false;
        }
        // audio exception 1
        if(samsung && (8== sdkVersion)) {
            /*
             * Samsung devices on API 8: MODE_IN_CALL while in communication,
             * except GT-I9000 which stays in MODE_NORMAL; MODE_NORMAL otherwise
             */
        		boolean isMODEL_9000=Build.DEVICE.contains("GT-I9000");
        		
                // On those models a communication request gives MODE_IN_CALL, except on the one
                // device that stays in MODE_NORMAL.
                int mode = isCom ? (isMODEL_9000 ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL) : AudioManager.MODE_NORMAL;
                _audioManager.setMode(mode);
                if(_audioTrack != null && isMODEL_9000) {//only for I9000
				    restoreVolume(5);
				}
                // The mode is read back because setMode may not take effect; a mismatch is only
                // logged.
                if (_audioManager.getMode() != mode) {
                    DoLogErr("Could not set audio mode for Samsung device");
                }
				DoLogErr("samsung device set mode and volume " + mode);
             //other audio exception   
                } else {
        		// audio exception 2
                if (14<=sdkVersion &&(!checkDevice_MODE_IN_COMMUNICATION()))
                {
                    if(isCom)
                    {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    else {
                        _audioManager.setMode(AudioManager.MODE_NORMAL);
                    } 
                }
                
                // With a track present, volume is restored with 40, which is 40/50 of the call
                // stream maximum when "oldring" is set.
                if(_audioTrack != null) {
                    restoreVolume(40);
                }
				DoLogErr("other device set mode and volume ");
            }

    }
    
    private int checkVision(int a)
    {	
        int sdkVersion= Integer.parseInt(android.os.Build.VERSION.SDK); 
        String Android_Device = android.os.Build.DEVICE.toString();
        String android_Model = android.os.Build.MODEL.toString();
        // Sends the device string, API level and model to native, then returns 1.
        setVision(Android_Device,sdkVersion,android_Model);
        return 1;
    }
    
    /**
     * true for the device whose audio mode is not switched to MODE_IN_COMMUNICATION
     */ 
    private boolean checkDevice_MODE_IN_COMMUNICATION()
    {
        // Depends on _APILEVEL, so it returns false until isBluetoothSupported has set the level.
        if ((_APILEVEL==15)
            && (Build.MODEL.equals("U8836D") ))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Maps isBluetoothConnected's answer to 1 or 0, with the same side effect on
     * _BlueToothConnectStatus.
     */
    private int GetBlueToothConnectStatus() {
      
      
      if(isBluetoothConnected())
      {
          return 1;
      } 
      else 
      {
          return 0;
      }
    }
    
    /**
     * Returns -1 if Process.setThreadPriority throws, otherwise 0.
     */
    private int setThreadPriority(int priority)
    {
        int returnValue = 0;
        try {
            android.os.Process.setThreadPriority(priority);
        } catch (Exception e) {
            returnValue = -1;
            DoLog("Set thread priority failed: " + e.getMessage());
        }
        DoLogErr("Set thread priority success");
        return returnValue;
    }
    
    /**
     * returns the current route: 1 loudspeaker, 2 bluetooth, 3 earpiece, 4 wired headset,
     * -1 without audio manager
     */
    private int GetJavaRouteStatus() {
        
        int route = -1; //default: invalid
        
        getAudioManager();
        if (_audioManager == null) {
            return route;
        }
        
        //check connect
        boolean wiredHeadsetOn = _audioManager.isWiredHeadsetOn();
        boolean bluetoothScoOn = _audioManager.isBluetoothScoOn();
        boolean speakerphoneOn = _audioManager.isSpeakerphoneOn();
        
        // Later checks override earlier ones, so the order is speaker, Bluetooth, wired headset,
        // earpiece; a plugged headset with the speakerphone on gives 1.
        route = 3; // default earpiece
        if (wiredHeadsetOn)
        {
            route = 4; // wired headset
        }
        // SCO being on is not enough: the SCO broadcast must also have marked Bluetooth in use.
        if (bluetoothScoOn && _BlueToothInuseStatus && _blueToothStatus)
        {      
            route = 2; // bluetooth
        }
        if (speakerphoneOn)
        {
            route = 1; // loudspeaker
        }
        return route;
    }
    
    /**
     * returns the connected devices: 3 wired headset and bluetooth, 1 wired headset,
     * 2 bluetooth, 0 none, -1 without audio manager
     */
    private int GetConnectDevType() {
        // Reports what is connected rather than the active route; a wired headset plus a connected
        // Bluetooth headset gives 3.
        int connType = 0; 
        
        getAudioManager();
        if (_audioManager == null) {
            return -1;
        }
        
        //check connect
        boolean headsetAndEarpiece = _audioManager.isWiredHeadsetOn();
        boolean loudSpeackerAndEarpiece = isBluetoothConnected();
        
        if (headsetAndEarpiece && loudSpeackerAndEarpiece)
        {
            connType = 3; 
        }
        else if (headsetAndEarpiece)
        {
            connType = 1; // wired headset
        }
        else if(loudSpeackerAndEarpiece)
        {
            connType = 2; // bluetooth
        }
        else
        {
        	connType = 0;//others
        }
        
        return connType;

    }
    
	/**
	 * Lazily fetches the AudioManager from _context. With no context it stays null, so every
	 * caller checks for null afterwards.
	 */
	private void getAudioManager() 
	{
		
		if (_audioManager == null) {
			if (_context != null) {
				_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
			} 
		}
		return;
	}

        /**
         * notifies native of device and route changes
         */
        private void updateRouteStatusNow(int plugType) 
        {
            // A plug out is reported only after a plug in has been seen (notifyFlag 1); the flag
            // is then reset.
            if(plugType == Type_HeadSetPlugOut && notifyFlag == 1) 
            {
                NotifyType = _HeadSetPlugOut;
                Notify(NotifyType,0);
                // The route is re-read only after a 500 ms wait, and a change is sent only when it
                // differs from the last one reported.
                try {
    						Thread.sleep(500);
    					} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
                int newRouteStatus = GetJavaRouteStatus();
                if(_RouteStatusNow != newRouteStatus)
                {
                    NotifyType = _RouteChange;
                    Notify(NotifyType, newRouteStatus);
                    _RouteStatusNow = newRouteStatus;
                } 
                notifyFlag = 0; //reset
                
            } 
            else if(plugType == Type_HeadSetPlugIn) 
            {
                // A plug in sends both the plug event and a route change, even if the route number
                // has not changed.
                NotifyType = _HeadsetPlugIn;
                Notify(NotifyType, 0);
                try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					e.printStackTrace();
				}
                _RouteStatusNow = GetJavaRouteStatus();
                NotifyType = _RouteChange;
                Notify(NotifyType, _RouteStatusNow);

            } 
            else if(plugType == Type_BlueToothDisconnect)
            {
                // A Bluetooth disconnect sends a route change only when the route differs from
                // _RouteStatusNow.
                NotifyType = _BlueToothDisconnect;
                Notify(NotifyType, 0);
                int newRouteStatus = GetJavaRouteStatus();
                if(_RouteStatusNow != newRouteStatus)
                {
                    NotifyType = _RouteChange;
                    Notify(NotifyType, newRouteStatus);
                } 
                
                _RouteStatusNow = newRouteStatus;
            } 
            else if(plugType == Type_BlueToothConnect)
            {
                // A connect notifies only the event. A route change follows later from
                // enableBluetooth(1) or the SCO in-use broadcast.
                NotifyType = _BlueToothConnect;
                Notify(NotifyType, 0);
            }
            
            else if(plugType == Type_SetSpeakerOn)
            {
                // A speaker change reports the route without comparing it to the previous one.
                _RouteStatusNow = GetJavaRouteStatus();
                NotifyType = _RouteChange;
                Notify(NotifyType, _RouteStatusNow);
            }
            else if(plugType == Type_BlueToothInUse)
            {
                int newRouteStatus = GetJavaRouteStatus();
                if(_RouteStatusNow != newRouteStatus)
                {
                    NotifyType = _RouteChange;
                    Notify(NotifyType, newRouteStatus);
                } 
                
                _RouteStatusNow = newRouteStatus;
            }
            else if(plugType == Type_BlueToothEnable)
            {                         
                int newRouteStatus = GetJavaRouteStatus();
                if(_RouteStatusNow != newRouteStatus)
                {
                    NotifyType = _RouteChange;
                    Notify(NotifyType, newRouteStatus);
                } 
                
                _RouteStatusNow = newRouteStatus;
            }
        }
        
        /**
         * returns 1 for armeabi-v7a, 0 for armeabi and armeabi-v6a, 2 otherwise
         */
        private int GetCPU_ABI() {
            int retVal ;
            // "armeabi-v7a" is tested first because the later "armeabi" test would also match it
            // and give 0.
            if (Build.CPU_ABI.contains("armeabi-v7a")) {
                retVal = 1;
            } else if (Build.CPU_ABI.contains("armeabi-v6a")
                    || Build.CPU_ABI.contains("armeabi")) {
                retVal = 0;
            } else {
                retVal = 2;
            }
            // From here on, InitPlayback may pause music and StopPlayback may call
            // stopBluetoothSco.
            _JavaInitialized = true;
            return retVal;
        }
        /*
         **********************************************************************************************************
         * § UTILITY METHODS
         **********************************************************************************************************
         */
        
        // Debugging
        private void DoLog(String msg)
        {
            Log.d(logTag, msg);
        }
        
        private void DoLogErr(String msg)
        {
            Log.e(logTag, msg);
        }
        
        
        // Native functions
        private static native void setAndroidObjects(Context context,String path);
        /**
         * Notify sends an event code and a value to the native side; setVision sends device
         * details.
         */
        public native void Notify(int NotifyType,int Data);
        public native void setVision(String device,int sdkVersion, String model);
        
        //receiver for bluetooth and wired headset notifications
        public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
        {
            // Picks an event type from the broadcast, adjusts SCO, speakerphone and mode, updates
            // the static flags, then passes the type to updateRouteStatusNow. The sleeps below can
            // hold this callback for up to 2 s on the API 15 and above path.
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(logTag, "into BroadcastReceiver!");
               
                int plugType = Type_JustUpdateRoute;
                String mActionInfo = intent.getAction();
                // Fills _audioManager from the broadcast's context if none was obtained yet.
                if (_audioManager == null && context != null) {
        			_audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        		} 
        		if (_audioManager == null) {
        		DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
        		return ;
        		}
                
                if(mActionInfo.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED) && _blueToothStatus)
                {                     
                    
                    // An SCO disconnect marks Bluetooth unused but leaves plugType at
                    // Type_JustUpdateRoute, so native is not notified from here.
                    if(AudioManager.SCO_AUDIO_STATE_DISCONNECTED == 
                        intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1))
                    {
                        NotifyType = _BlueToothUnuse;  //stop bluetooth Sco;
                        _BlueToothInuseStatus = false; 
                        Log.i(logTag, "BroadcastReceiver BlueTooth is Unuse 1");
                    }
                    
                    else
                    {
                        // Any other SCO state counts as in use while Bluetooth is available;
                        // otherwise SCO is stopped.
                        if(1 == isBluetoothAvailable()) {
                            _BlueToothInuseStatus = true; //bluetooth is connected and start to use it.
                            _BlueToothConnectStatus = true;  
                            plugType = Type_BlueToothInUse;  
                            Log.i(logTag, "BroadcastReceiver BlueTooth is Inuse");
                        } else { 
                            _BlueToothInuseStatus = false;
                            enableBluetooth(0);
                            Log.i(logTag, "BroadcastReceiver BlueTooth is Unuse 2");
                        }
                    }
                }
                /*
                 * bluetooth headset profile connection state
                 */
                else if (mActionInfo.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) && _blueToothStatus)
                {
                    // A missing extra counts as disconnected.
                    int status = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, STATE_DISCONNECTED);
                    if (status == STATE_CONNECTED)
                    {
                        _BlueToothConnectStatus = true;
                        plugType = Type_BlueToothConnect;
                        
                        // SCO is stopped first, so that the later enableBluetooth(1) is not
                        // refused because _startSco is still set.
                        enableBluetooth(0);
                        // Only while playing: switch to communication mode on API 14 and above,
                        // turn the speakerphone off between waits of 1000 ms above API 14 or 500
                        // ms otherwise, then restart SCO.
                        if (1 == isBluetoothAvailable() && _isPlaying) {
                              if(_APILEVEL >= 14  && !checkDevice_MODE_IN_COMMUNICATION())
                                 {
                                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                 }
                                 try{
                                    if(_APILEVEL > 14 ) {
                                        Thread.sleep(1000);
                                    } else {
                                        Thread.sleep(500);
                                    }
                                 } catch (InterruptedException e) {
                                    e.printStackTrace();

                                 }
                                 _audioManager.setSpeakerphoneOn(false);
                                 try {
                                     if(_APILEVEL > 14 ) {
                                         Thread.sleep(1000);
                                     } else {
                                         Thread.sleep(500);
                                     }
                                 } catch (InterruptedException e) {
                                     e.printStackTrace();
                                    
                                 }
                                 enableBluetooth(1); //control is centralized here
                        }        
                        Log.i(logTag, "BroadcastReceiver OS 3.0 BlueTooth is connected");
                    } 
                    else if (status == STATE_DISCONNECTED)
                    {
                        // On disconnect, SCO is stopped only while the adapter still counts as
                        // available.
                        if(1 == isBluetoothAvailable()) {
                            enableBluetooth(0);
                        }
                        _BlueToothConnectStatus = false;
                        _BlueToothInuseStatus = false;
                        plugType = Type_BlueToothDisconnect;
                        Log.i(logTag, "BroadcastReceiver OS 3.0 BlueTooth is disconnected");
                    }
                }
                else if(BT_STAT_CHANGED.equals(mActionInfo)&& _blueToothStatus) {
                    int status = intent.getIntExtra(BT_EXTRA, STATE_DISCONNECTED);
                    if (status == STATE_CONNECTED)
                    {
                        _BlueToothConnectStatus = true;   
                        plugType = Type_BlueToothConnect;
                        enableBluetooth(0);
                        if (1 == isBluetoothAvailable() && _isPlaying) {
                            
                            if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION())
                            {
                                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            _audioManager.setSpeakerphoneOn(false);
                            try{
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                            enableBluetooth(1); //control is centralized here
                        }        
                        Log.i(logTag, "BroadcastReceiver BlueTooth is connected");
                    } 
                    else if (status == STATE_DISCONNECTED)
                    {   
                        if(1 == isBluetoothAvailable()) {
                            enableBluetooth(0);
                        }
                        _BlueToothConnectStatus = false;
                        _BlueToothInuseStatus = false;
                        plugType = Type_BlueToothDisconnect;                                   
                        Log.i(logTag, "BroadcastReceiver BlueTooth is Disconnected ");
                    }
                    
                }
                else if(mActionInfo.equals(Intent.ACTION_HEADSET_PLUG))
                {
                    //wired headset notification
                    int iState = intent.getIntExtra("state",0);

                    // A state of 1 means plugged in; any other value is handled as unplugged.
                    if (iState == 1)
                    {
                        // Records the plug in, so that the matching plug out gets reported.
                        notifyFlag = 1;
                        if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION()
                                && (_isPlaying) && (_isRecording)) {
                            _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }

                        // While playing, the wired headset takes over from Bluetooth: SCO is
                        // stopped, after a 500 ms wait below API 14.
                        if((_isPlaying) && _blueToothStatus && 1 == isBluetoothAvailable())
                        {
                            if(_APILEVEL < 14)
                            {
                               try {
								Thread.sleep(500);
	                           } catch (InterruptedException e) {
								e.printStackTrace();
	                           }
                            }
                            enableBluetooth(0);
                        }                       
                        // The speakerphone is turned off on every plug in.
                        _audioManager.setSpeakerphoneOn(false); 
                        _HeadSetConnectStatus = true;  
                        plugType = Type_HeadSetPlugIn;
                        Log.i(logTag, "BroadcastReceiver headset plugged in!");               
                    }
                    else
                    {
                        
                        // Unplug events without an earlier plug in return here, with no
                        // notification.
                        if(notifyFlag == 0) //no plug in has been seen
                        {
                            return;
                        }
                        
                        // After an unplug, SCO is restarted after 500 ms if a Bluetooth headset is
                        // still marked connected; enableBluetooth refuses this if nothing is
                        // playing.
                        if(_BlueToothConnectStatus && _blueToothStatus)
                        {
                            try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                            enableBluetooth(1);
                        }
                        
                        _HeadSetConnectStatus = false;  
                        plugType = Type_HeadSetPlugOut;
                        Log.i(logTag, "BroadcastReceiver headset plugged out!");
                        
                    }
                    
                }
                
                // Every branch that did not return ends here, including broadcasts that set no
                // specific type.
                updateRouteStatusNow(plugType);
            }
        };
	
}
