/*
 * Stand-in for the Unity engine's player view (com.unity3d.player), written from this app's
 * calls. It is an empty FrameLayout that the activity can add, pause, resume and quit; no scene
 * runs. UnitySendMessage keeps each message, in order, in the public list `messages` where a test
 * can read it; nothing answers them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Set by the app to the activity that hosts the player. */
    public static Activity currentActivity;

    /** Every message sent, oldest first, as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] { gameObject, method, message });
    }

    public UnityPlayer(ContextWrapper context) {
        super(context);
    }

    /** Empty, so the app's defaults apply. */
    public Bundle getSettings() {
        return new Bundle();
    }

    // There is no engine to start, stop or tell about changes.

    public void init(int glesMode, boolean trueColor8888) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
