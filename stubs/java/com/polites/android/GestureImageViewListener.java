// Stand-in for the gesture image view's listener (com.polites.android.GestureImageViewListener).
package com.polites.android;

public interface GestureImageViewListener {
    void onTouch(float x, float y);

    void onScale(float scale);

    void onPosition(float x, float y);
}
