package com.obvalin.beside.prinofen;

/**
 * Registered by the host through PrinofenBesideChannel.registNoticeTipListener; told whether the
 * new-notice tip of the nearby tab is to show (View.VISIBLE) or not (View.GONE).
 */
public interface BesideNoticeTipListener {
    void onNoticeTipChange(int visibility);
}
