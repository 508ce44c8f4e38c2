/*
 * Notice-screen callbacks for the host: recent title, empty state, pause, resume.
 */
package com.obvalin.beside.prinofen;

/**
 * Callbacks registered through PrinofenBesideChannel.registerNoticeUIStateChangeListener.
 */
public interface NoticeUIState {
    void uiRecentTitle(String title);
    
    void uiNoData();
    
    void uiOnPause();
    
    
    void uiOnResume();
    
}
