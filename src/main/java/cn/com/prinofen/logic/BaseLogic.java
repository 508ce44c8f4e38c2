/*
 * Base for logic handlers: onIntent and onStop default to doing nothing.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.IntentListener;

public abstract class BaseLogic implements IntentListener {

    public void onStop() {

    }

    @Override
    public void onIntent(Intent intent) {
    }

}
