package com.obvalin.beside.prinofen;

/**
 * Callbacks registered through PrinofenBesideChannel.registerNoticeUIStateChangeListener.
 */
public interface NoticeUIState {
    void uiRecentTitle(String titile1);
    
    void uiNoData();
    
    void uiOnPause();
    
    
    void uiOnResume();
    
}
