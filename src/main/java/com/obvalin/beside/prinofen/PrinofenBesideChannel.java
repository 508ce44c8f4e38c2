/*
 * Single access point the host uses to reach Beside. It keeps the host-supplied Application,
 * callbacks and base URL, and turns initBeside and saveNofityToDB into explicit intents for
 * Prinofen2BesideService. initApplication must come first, since startService throws without it.
 * getRecentNewsImg forwards to the registered BesideInterface with the stored Application, and
 * changeTipVisible to the single tip listener.
 */
package com.obvalin.beside.prinofen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obvalin.beside.model.NoticeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared entry point for the host app. It holds the callbacks and settings the host supplies and
 * starts Prinofen2BesideService through an explicit component.
 */
public class PrinofenBesideChannel {

    private static PrinofenBesideChannel INSTANCE = null;
    
    private static final String BESIDE_SERVICE_PKG_NAME = "cn.com.prinofen";
    
    private static final String BESIDE_SERVICE_NAME = "com.obvalin.beside.prinofen.Prinofen2BesideService";
    
    /**
     * Explicit component, so the service class name and package must match Prinofen2BesideService as
     * installed.
     */
    private static final ComponentName COMPONENT = new ComponentName(BESIDE_SERVICE_PKG_NAME, BESIDE_SERVICE_NAME);

    private static String sBesideBasUrl;
    

    /**
     * Takes the lock on every call, not just the first; the instance is created at most once.
     */
    public static final PrinofenBesideChannel getChannelInstance() {
        synchronized (PrinofenBesideChannel.class) {
            if (INSTANCE == null) {
                INSTANCE = new PrinofenBesideChannel();
            }
        }
        return INSTANCE;
    }

    private IUserBehaviorCounter counter;

    public void setUserBehaviorCounter(IUserBehaviorCounter c) {
        this.counter = c;
    }

    public IUserBehaviorCounter getUserBehaviorCounter() {
        return counter;
    }
    
    /**
     * No duplicate check, so the same callback registered twice appears twice; getNoticeUIStates
     * returns null before the first registration.
     */
    public void registerNoticeUIStateChangeListener(NoticeUIState uiChange) {
        if(noticeUIStateList == null) {
            noticeUIStateList = new ArrayList<NoticeUIState>();
        }
        noticeUIStateList.add(uiChange);
    }
    
    private ArrayList<NoticeUIState> noticeUIStateList;
    
    public List<NoticeUIState> getNoticeUIStates() {
        return noticeUIStateList;
    }

    /**
     * Static, so one Application is shared by every caller.
     */
    private static Application app;
    
    public void initApplication(Application api) {
        app = api;
    }
    
    public Application getApplication() {
        return app;
    }
	
	public void initBeside(){
	    Intent intent = new Intent();
        intent.putExtra("extra_key", "extra_service_init_beside");
        intent.setComponent(COMPONENT);
        startService(intent);
	}
	
	public void setBesideBaseUrl(String url) {
	    sBesideBasUrl = url;
	}
	
	public String getBesideBaseUrl() {
	    return sBesideBasUrl;
	}

    public void saveNofityToDB(NoticeData noticeData){
        Intent intent = new Intent();
        intent.putExtra("extra_key", "extra_service_notice");
        // Travels as a Parcelable extra under the key the service reads back.
        intent.putExtra("extra_service_notice_data", noticeData);
        intent.setComponent(COMPONENT);
        startService(intent);
   }
    
    private static BesideInterface besideInterface;
    
    public void setBesideInterface(BesideInterface besideInterface1) {
        besideInterface = besideInterface1;
    }
    
    /**
     * Returns null when no BesideInterface is set; otherwise the call runs on the caller's thread.
     */
    public List<String> getRecentNewsImg(int pageId) {
        List<String> imgList = null;
        if(besideInterface != null) {
            final BesideInterface besideInterface1 = besideInterface;
            imgList = besideInterface1.getPersonalNewestImg(pageId, app);
        }
        return imgList;
    }

    private void startService(Intent intent) {
        if(app == null) {
            throw new IllegalArgumentException("PrinofenBesideChannel must initApplication");
        }
        app.getApplicationContext().startService(intent);
    }
    
    private static BesideNoticeTipListener listener;
    
    public void changeTipVisible(int visible) {
        if(listener != null) {
            listener.onNoticeTipChange(visible);
        }
    }
    /**
     * Replaces any previous listener; passing null makes changeTipVisible do nothing.
     */
    public void registNoticeTipListener(BesideNoticeTipListener l){
        listener = l;
    }
   
    
}
