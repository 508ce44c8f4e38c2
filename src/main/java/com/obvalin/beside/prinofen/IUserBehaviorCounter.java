package com.obvalin.beside.prinofen;

/**
 * Usage statistics sink the host app hands to PrinofenBesideChannel; BesideInitUtil.reportWrapper
 * passes every behaviour id to it.
 */
public interface IUserBehaviorCounter {
    void setUserBehavior(long behavior);
}
